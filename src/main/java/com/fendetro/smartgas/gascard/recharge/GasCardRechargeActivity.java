/*
 * Lets the user top up a gas card by picking a recharge package, a card and optionally a coupon,
 * then starting payment. On start one request loads both the package list and the user's card; the
 * first package becomes the selection and fills the amount fields. The card, coupon and add-card
 * screens come back through onActivityResult with request codes 0, 1 and 2. changePay recomputes
 * the amount to pay from the package and coupon into payMoney, which the submit button sends with
 * the package and card to PayBussiness.
 */
package com.fendetro.smartgas.gascard.recharge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.business.PayBussiness;
import com.fendetro.smartgas.coupon.CouponActivity;
import com.fendetro.smartgas.coupon.bean.Coupon;
import com.fendetro.smartgas.gascard.AddGasCardActivity;
import com.fendetro.smartgas.gascard.ChooseGasCardActivity;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;
import com.fendetro.smartgas.gascard.order.GasCardOrderActivity;
import com.fendetro.smartgas.gascard.recharge.adapter.GasCardRechargeAdapter;
import com.fendetro.smartgas.gascard.recharge.bean.RechargeInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetRechargeInfo;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class GasCardRechargeActivity extends BiActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    

    /**
     * 燃气卡号
     */
    TextView gasCardLabelTV;
    
    /**
     * Shows the last four digits of the card and the owner's name without its first character, set
     * by setGasCard.
     */
    TextView gasCardNumberTV;
    
    /**
     * 提交按钮
     */
    Button submitBtn;
    
    /**
     * 选择金额
     */
    Dialog chooseMoneyDialog = null;
    
    /**
     * Lives inside chooseMoneyDialog, not the activity layout; its item clicks go to onItemClick.
     */
    ListView moneyLV;
    
    /**
     * 金额列表
     */
    GasCardRechargeAdapter mMoneyAdapter;
    
    /**
     * 最原始的选中的充值套餐
     */
    GasCardMeal mOriginalMeal = null;
    
    /**
     * 充值金额
     */
    TextView rechargeAmountTV;
    
    /**
     * 实付金额
     */
    TextView payAmountTV;
    
    /**
     * 优惠金额
     */
    TextView offerTV;
    
    /**
     * 使用优惠券
     */
    Coupon mCoupon;
    
    /**
     * 燃气卡信息
     */
    GasCardInfo mGasCardInfo;
    
    /**
     * 实际的支付的金额
     */
    double payMoney;
    
    /**
     * Views and listeners are wired before refresh runs, because the refresh callback writes to
     * moneyLV, the amount TextViews and submitBtn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_card_recharge);
        initTitleBar();
        
        gasCardLabelTV = (TextView) findViewById(R.id.gasCardLabelTV);
        gasCardNumberTV = (TextView) findViewById(R.id.gasCardNumberTV);
        // The label depends on whether a card is stored; the number line stays empty until
        // setGasCard runs.
        if(Bussiness.hasGasCard(this)){
            gasCardLabelTV.setText(R.string.gas_card_num);
        }else{
            gasCardLabelTV.setText(R.string.please_add_gas_card);
        }
        submitBtn = (Button) findViewById(R.id.submitBtn);
        findViewById(R.id.selectCardRL).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        

        // The money dialog is built once here and reused; its list gets an adapter only after
        // refresh succeeds with a package list.
        chooseMoneyDialog = new Dialog(this, R.style.FullHeightDialog);
        chooseMoneyDialog.setContentView(R.layout.dialog_choose_money);
        moneyLV = (ListView) chooseMoneyDialog.findViewById(R.id.moneyLV);
        moneyLV.setOnItemClickListener(this);
        findViewById(R.id.chooseMoney).setOnClickListener(this);
        
        rechargeAmountTV = (TextView) findViewById(R.id.rechargeAmountTV);
        payAmountTV = (TextView) findViewById(R.id.payAmountTV);
        offerTV = (TextView) findViewById(R.id.offerTV);
        findViewById(R.id.useCouponRL).setOnClickListener(this);
        refresh();
    }
    
    /**
     * 刷新界面
     */
    private void refresh(){
        // Asks for products of type "1" for the current user; the same reply carries both the
        // package list and the user's gas card.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", ""+Bussiness.getUserID(this));
        params.put("productType", "1");
        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getType1Product.do", params, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastView.show(GasCardRechargeActivity.this, R.string.get_gas_card_meal_detail_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A transport failure shows a toast; a reply with an invalid-token code also sends
                // the user to log in again, and other error codes show the server's message.
                GetRechargeInfo resultBean = GsonUtils.toObject(responseInfo.result, GetRechargeInfo.class);
                if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    RechargeInfo bean = resultBean.getObject();
                    if (bean != null) {
                        GasCardMeal[] meals=bean.getProductList();
                        if(meals != null){
                            mMoneyAdapter = new GasCardRechargeAdapter(GasCardRechargeActivity.this, meals);
                            moneyLV.setAdapter(mMoneyAdapter);
                        }
                        // The first package is taken only while none is chosen, so a refresh after
                        // adding a card keeps the package the user picked.
                        if(meals != null && meals.length>0){
                            if(mOriginalMeal == null){
                                mOriginalMeal = meals[0];
                                changePay();
                            }
                        }
                        
                        GasCardInfo gasCardInfo = bean.getGasCard();
                        if (gasCardInfo != null) {
                            // isCanPay enables submit only when a card is stored; setGasCard then
                            // fills the card fields, but only if the card has account, company and
                            // owner.
                            isCanPay();
                            setGasCard(gasCardInfo);
                        }
                    }
                } else {
                    if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                        ToastView.show(GasCardRechargeActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                        Bussiness.relogin(GasCardRechargeActivity.this);
                    } else {
                        ToastView.show(GasCardRechargeActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
    
    /**
     * 初始化导航
     */
    private void initTitleBar() {
        TitleView.initTitleBar(this, R.string.gas_recharge, R.drawable.btn_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, null);
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setText(R.string.recharge_record);
        rightBtn.setTextColor(getResources().getColor(R.color.android_black));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_right:
            // Opens the order list with productType 1, the same product type this screen loads.
            Intent intent = new Intent(this, GasCardOrderActivity.class);
            intent.putExtra("productType", 1);
            startActivity(intent);
            break;

        case R.id.submitBtn:
            // Payment starts only once both a package and a complete card are set; otherwise the
            // tap does nothing. The amount is payMoney rounded to two places half up, e.g. 98.901
            // becomes "98.90", and without a coupon both coupon arguments are empty strings.
            if(mOriginalMeal != null && mGasCardInfo != null){
                if(mCoupon != null){
                    PayBussiness.pay(this, "" + mOriginalMeal.getProductId(), "", "" + mGasCardInfo.getGasId(), 
                            mGasCardInfo.getGasAccount(), mGasCardInfo.getCompany(), mGasCardInfo.getPhone(),
                            "" + mCoupon.getId(), "" + mCoupon.getCouponId(), "" + new BigDecimal(payMoney).setScale(2, BigDecimal.ROUND_HALF_UP),
                            "1");
                } else {
                    PayBussiness.pay(this, "" + mOriginalMeal.getProductId(), "", "" + mGasCardInfo.getGasId(),
                            mGasCardInfo.getGasAccount(), mGasCardInfo.getCompany(), mGasCardInfo.getPhone(),
                            "", "", "" + new BigDecimal(payMoney).setScale(2, BigDecimal.ROUND_HALF_UP), "1");
                }
            }
            break;
            
        case R.id.chooseMoney:
            if(chooseMoneyDialog != null){
                chooseMoneyDialog.show();
            }
            break;
        case R.id.selectCardRL:
            // Request code 0 opens card choice when a card exists; otherwise code 2 opens the
            // add-card screen, whose OK result reloads the whole screen.
            if (Bussiness.hasGasCard(this)) { 
                Intent gasCardIntent = new Intent(this, ChooseGasCardActivity.class);
                startActivityForResult(gasCardIntent, 0);
            } else {
                Intent addGasCardIntent = new Intent(this, AddGasCardActivity.class);
                startActivityForResult(addGasCardIntent, 2);
            }
            break;
        case R.id.useCouponRL:
            // Coupons can only be picked once a package is set, and its id goes along as
            // PACKAGE_ID; this also keeps changePay from running with no package.
            if(mOriginalMeal != null){
                Intent mealIntent = new Intent(this, CouponActivity.class);
                mealIntent.putExtra("FROM", CouponActivity.FROM_USE);
                 mealIntent.putExtra("PACKAGE_ID", mOriginalMeal.getProductId());
                 startActivityForResult(mealIntent, 1);
            }
                break;
        default:
            break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 takes the chosen card from the "GAS_CARD" extra and passes it through the same
        // checks in setGasCard.
        if (requestCode == 0) {
            if (RESULT_OK == resultCode) {
                GasCardInfo gasCardInfo = (GasCardInfo) data.getSerializableExtra("GAS_CARD");
                setGasCard(gasCardInfo);
            }
        } else if (requestCode == 1) {
            // For code 1, an OK result applies the "Coupon" extra or, if that is absent, clears
            // the discount text; any other result drops the coupon. Either way the amounts are
            // recomputed.
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    mCoupon = (Coupon) data.getSerializableExtra("Coupon");
                    if (mCoupon == null) {
                        offerTV.setVisibility(View.INVISIBLE);
                        offerTV.setText("");
                    } else {
                        
                        offerTV.setVisibility(View.VISIBLE);
                        // The discount string is filled with the coupon's sum.
                        offerTV.setText(getResources().getString(R.string.discount, mCoupon.getSum()));
                    }
                    
                    changePay();
                }
            } else {
                mCoupon = null;
                offerTV.setVisibility(View.INVISIBLE);
                offerTV.setText("");
                
                changePay();
            }
        } else if (requestCode == 2) {
            if (RESULT_OK == resultCode) {
                refresh();
            }
        }
    }
    
    /**
     * Called after each successful load; without a card, submit is disabled and the label goes
     * back to the add-card prompt.
     */
    public void isCanPay(){
        submitBtn.setEnabled(Bussiness.hasGasCard(this));
        if(!Bussiness.hasGasCard(this)){
            gasCardLabelTV.setText(getResources().getString(R.string.please_add_gas_card));
        }
    }
    
    public void setGasCard(GasCardInfo gasCardInfo){
        // Cards missing account, company or owner are ignored and leave mGasCardInfo as it was.
        // For account "6212345678" and owner "ABC" the number line shows the last-number text
        // followed by "5678(*BC)".
        if (!TextUtils.isEmpty(gasCardInfo.getGasAccount()) && !TextUtils.isEmpty(gasCardInfo.getCompany())
                && !TextUtils.isEmpty(gasCardInfo.getOwner())) {
            //有卡
            mGasCardInfo = gasCardInfo;
            gasCardLabelTV.setText(gasCardInfo.getCompany());
            gasCardNumberTV.setText(getResources().getString(R.string.last_number)+gasCardInfo.getGasAccount().substring(
                    gasCardInfo.getGasAccount().length() - 4,
                    gasCardInfo.getGasAccount().length())
                    + "(*" + gasCardInfo.getOwner().substring(1) + ")");
        }
    }
    public void changePay(){
        // Needs mOriginalMeal set. The price is multiplied by 0.99, the coupon sum is taken off
        // and a negative result is clamped to 0: price 100 with a 20 coupon gives 79.00, with a
        // 120 coupon 0.00. payMoney keeps the unrounded value; rounding happens only for display
        // and at submit.
        rechargeAmountTV.setText(getResources().getString(R.string.yuan, mOriginalMeal.getPrice()));
        double amount = mOriginalMeal.getPrice() * 0.99;
        if (mCoupon != null) {
            amount = amount - mCoupon.getSum();
        }
        payMoney = amount;
        if (payMoney < 0) {
            payMoney = 0;
        }
        payAmountTV.setText(getResources().getString(R.string.yuan, 
                new BigDecimal(payMoney).setScale(2, BigDecimal.ROUND_HALF_UP)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a package drops any coupon and its discount text, so a coupon chosen against the
        // old package id is not carried over, then the amounts are recomputed and the dialog
        // closes.
        mOriginalMeal = mMoneyAdapter.getItem(position);
        mCoupon =null;
        offerTV.setVisibility(View.INVISIBLE);
        offerTV.setText("");
        
        changePay();
        chooseMoneyDialog.dismiss();
    }
}
