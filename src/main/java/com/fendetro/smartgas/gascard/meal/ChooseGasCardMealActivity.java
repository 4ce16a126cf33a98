/*
 * Lists the gas card meal products offered to the signed-in user and opens a detail screen for the
 * one tapped. onCreate attaches an initially empty list to ChooseGasCardMealAdapter. onResume then
 * calls getGasCardMealData, which requests the products, refills the shared gasCardMealData list
 * in place and notifies the adapter. The same reply may carry a GasCardInfo; it is kept in
 * mGasCardInfo and passed along with the chosen meal. An empty layout appears when the request
 * fails, the reply reports an error or no products arrive. The right title button opens a meal
 * introduction page in WebViewActivity.
 */
package com.fendetro.smartgas.gascard.meal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.web.WebViewActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.gascard.meal.adapter.ChooseGasCardMealAdapter;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;
import com.fendetro.smartgas.gascard.recharge.bean.RechargeInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetRechargeInfo;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择气卡套餐界面
 */
public class ChooseGasCardMealActivity extends BiActivity implements View.OnClickListener {

    ListView gasCardMealLV;
    /**
     * Shared with the adapter, which reads it directly; it is cleared and refilled in place so the
     * adapter's reference stays current.
     */
    List<GasCardMeal> gasCardMealData = new ArrayList<GasCardMeal>();
    ChooseGasCardMealAdapter chooseGasCardMealAdapter;

    /**
     * Stays null until a reply carrying a gas card arrives, so a tap before that sends it as null.
     */
    GasCardInfo mGasCardInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gas_card_meal);

        initTitleBar();

        gasCardMealLV = (ListView) findViewById(R.id.gasCardMealLV);
        chooseGasCardMealAdapter = new ChooseGasCardMealAdapter(this, gasCardMealData);
        gasCardMealLV.setAdapter(chooseGasCardMealAdapter);
        gasCardMealLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChooseGasCardMealActivity.this, GasCardMeaDetailslActivity.class);
                // Both objects travel as Intent extras, so their classes must be Serializable or
                // Parcelable.
                intent.putExtra("GasCardMeal", gasCardMealData.get(position));
                intent.putExtra("GasCardInfo", mGasCardInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here instead of in onCreate refreshes the products each time the screen returns
        // to the foreground, such as after coming back from the detail screen.
        getGasCardMealData();
    }

    private void initTitleBar() {
        TitleView.initTitleBar(this, R.string.choose_gas_card_meal, R.drawable.btn_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, null);

        // The right button is looked up after TitleView has set up the bar, and its clicks are
        // handled by this activity's onClick.
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setText(R.string.meal_introduce);
        rightBtn.setTextColor(getResources().getColor(R.color.android_black));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 获取气卡套餐信息
     */
    public void getGasCardMealData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Bussiness.getUserID(this) + "");
        // productType is always sent as the fixed value "2"; the user id is turned into text by
        // concatenation.
        params.put("productType", "2");

        // Hidden before each request so an earlier failure does not linger; the callbacks show it
        // again where needed.
        findViewById(R.id.emptyLL).setVisibility(View.GONE);

        SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/getType1Product.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                ToastView.show(ChooseGasCardMealActivity.this, R.string.get_gas_card_meal_faild, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The reply body is parsed into GetRechargeInfo before its code is checked.
                GetRechargeInfo resultBean = GsonUtils.toObject(arg0.result, GetRechargeInfo.class);
                if(SmartGasHttpUtils.isSucess(resultBean.getCode())) {
                    RechargeInfo info = resultBean.getObject();
                    // A successful reply without an object changes neither the list nor the empty
                    // layout.
                    if(info != null) {
                        GasCardMeal[] data = info.getProductList();
                        // The old list is cleared on every reply, so an empty or null list leaves
                        // only the empty view.
                        gasCardMealData.clear();
                        if(data != null && data.length > 0) {
                            for(int i = 0; i < data.length; i++) {
                                gasCardMealData.add(data[i]);
                            }
                            if(gasCardMealData.size() <= 0) {
                                findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                        }
                        chooseGasCardMealAdapter.notifyDataSetChanged();

                        // An earlier gas card is kept when the reply carries none.
                        GasCardInfo gasCardInfo =  info.getGasCard();
                        if(gasCardInfo != null) {
                            mGasCardInfo = gasCardInfo;
                        }
                    }
                }
                else {
                    findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
                    // On an invalid token the user is shown the token error and sent to log in
                    // again, and the return skips the server-message toast.
                    if(SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
                        ToastView.show(ChooseGasCardMealActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
                        Bussiness.relogin(ChooseGasCardMealActivity.this);
                        return;
                    }
                    ToastView.show(ChooseGasCardMealActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                Intent i = new Intent(this, WebViewActivity.class);
                // The remaining extras tell WebViewActivity which title bar layout and which view
                // ids to use for its back button and title.
                i.putExtra("URL", "http://www.gasapp.example/tcsm/");
                i.putExtra("TITLE", getResources().getString(R.string.meal_introduce));
                i.putExtra("TOP_BAR_ID", R.layout.title_level2);
                i.putExtra("BACK_VIEW_ID", R.id.btn_left);
                i.putExtra("BACK_VIEW_BG_ID", R.drawable.btn_back_nor);
                i.putExtra("TITLE_TEXTVIEW_ID", R.id.tv_title);
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
