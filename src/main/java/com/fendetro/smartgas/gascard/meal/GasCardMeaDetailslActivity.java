/*
 * Runs the purchase screen for a gas-card package. It reads the package and the current card from
 * the launching Intent, then fetches the package's month options from the server into a dialog
 * list. The user sets a quantity of 1 to 50, a month option, a coupon and a card, and each change
 * re-runs changePay. changePay recomputes the breakdown and stores the amount due in payPrice,
 * which the buy button passes to PayBussiness.pay. Card and coupon choices come back through
 * onActivityResult under request codes 0 (choose card), 1 (coupon) and 2 (add card).
 */
package com.fendetro.smartgas.gascard.meal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.fendetro.smartgas.gascard.meal.adapter.GasCardMealDetailsMonthAdapter;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMeal;
import com.fendetro.smartgas.gascard.meal.bean.GasCardMealDetails;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardMealDetails;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 加气卡套餐详情
 * 
 */
public class GasCardMeaDetailslActivity extends BiActivity implements
		OnClickListener, OnItemClickListener {
	Button addBtn, reduceBtn;
	Dialog chooseMonthDialog = null;
	GasCardMealDetailsMonthAdapter mMonthAdapter;
	ListView monthLV;
	/**
	 * Quantity multiplier for the package price, kept between 1 and 50 by the add and reduce
	 * handlers.
	 */
	int index = 1;
	TextView monthNumTV, moneyTV, offerTV, discountTV, originalPriceTV,
			discountPriceTV, totalSaveTV, couponTV, payAmountTV;
	/**
	 * Amount due as last computed by changePay; the buy handler sends it rounded half-up to two
	 * decimals.
	 */
	double payPrice;
	/**
	 * Coupon returned by the coupon picker; null means no coupon, which removes it from both the
	 * price and the pay call.
	 */
	Coupon mCoupon;
	GasCardMeal mGasCardMeal;
	/**
	 * Month option currently selected; stays null until refresh succeeds, and the buy handler
	 * refuses to pay while it is null.
	 */
	GasCardMealDetails gasCardMealDetails;
	GasCardInfo mGasCardInfo;

	TextView gasCardLabelTV, gasCardNumberTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_card_meal_detail);
		initTitleBar();
		// A failed cast or read is swallowed, leaving the field null, and later code reads
		// mGasCardMeal directly.
		try {
			mGasCardMeal = (GasCardMeal) getIntent().getSerializableExtra(
					"GasCardMeal");
			mGasCardInfo = (GasCardInfo) getIntent().getSerializableExtra(
					"GasCardInfo");
		} catch (Exception e) {
		}

		moneyTV = (TextView) findViewById(R.id.moneyTV);
		moneyTV.setText("" + mGasCardMeal.getPrice());

		reduceBtn = (Button) findViewById(R.id.reduceBtn);
		// The quantity starts at 1, so reducing is disabled until the add button raises it.
		reduceBtn.setEnabled(false);
		reduceBtn.setOnClickListener(this);
		addBtn = (Button) findViewById(R.id.addBtn);
		addBtn.setOnClickListener(this);
		monthNumTV = (TextView) findViewById(R.id.monthNumTV);
		offerTV = (TextView) findViewById(R.id.offerTV);
		discountTV = (TextView) findViewById(R.id.discountTV);
		originalPriceTV = (TextView) findViewById(R.id.originalPriceTV);
		discountPriceTV = (TextView) findViewById(R.id.discountPriceTV);
		totalSaveTV = (TextView) findViewById(R.id.totalSaveTV);
		couponTV = (TextView) findViewById(R.id.couponTV);
		couponTV.setVisibility(View.GONE);
		payAmountTV = (TextView) findViewById(R.id.payAmountTV);

		findViewById(R.id.chooseMonthRL).setOnClickListener(this);
		findViewById(R.id.useCouponRL).setOnClickListener(this);

		// The month dialog and its list are built before refresh(), because the refresh callback
		// installs its adapter on monthLV.
		chooseMonthDialog = new Dialog(this, R.style.FullHeightDialog);
		chooseMonthDialog.setContentView(R.layout.dialog_choose_month);
		monthLV = (ListView) chooseMonthDialog.findViewById(R.id.monthLV);
		monthLV.setOnItemClickListener(this);

		refresh();

		findViewById(R.id.bugBtn).setOnClickListener(this);
		findViewById(R.id.selectCardRL).setOnClickListener(this);
		gasCardLabelTV = (TextView) findViewById(R.id.gasCardLabelTV);
		gasCardNumberTV = (TextView) findViewById(R.id.gasCardNumberTV);
		// Shows the card passed in, if it has an account, company and owner, then enables or
		// disables the buy button to match.
		setGasCard(mGasCardInfo);
		isCanPay();
	}

	/**
	 * 初始化标题部分
	 */
	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.meal_detail, R.drawable.btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}

	/**
	 * 实现刷新数据
	 */
	private void refresh() {
		// Requests the month options for this package for the current user through a
		// token-authenticated GET that shows a dialog. An empty or missing array leaves the list
		// and the selection unchanged. A rejected token shows a message and triggers relogin, and
		// any other error code shows the server's message.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + Bussiness.getUserID(this));
		params.put("productId", mGasCardMeal.getProductId());
		SmartGasHttpUtils.getWithTokenWithDialog(this,
				"http://203.0.113.10/api/getSubProductList.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastView.show(GasCardMeaDetailslActivity.this,
								R.string.get_gas_card_meal_detail_faild,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						GetGasCardMealDetails resultBean = GsonUtils.toObject(
								arg0.result, GetGasCardMealDetails.class);
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
							GasCardMealDetails[] details = resultBean
									.getObject();
							if (details == null
									|| details.length == 0) {
							} else {
								mMonthAdapter = new GasCardMealDetailsMonthAdapter(
										 GasCardMeaDetailslActivity.this,details);
								monthLV.setAdapter(mMonthAdapter);
								// Preselects the first returned option so changePay has a detail
								// to price; until this succeeds, gasCardMealDetails stays null and
								// changePay shows only the quantity's price.
								gasCardMealDetails = mMonthAdapter.getItem(0);
								changePay();
							}
						} else {
							if (SmartGasHttpUtils.isTokenInValid(resultBean
									.getCode())) {
								ToastView.show(
										GasCardMeaDetailslActivity.this,
										R.string.token_error,
										Toast.LENGTH_SHORT);
								Bussiness
										.relogin(GasCardMeaDetailslActivity.this);

							} else {
								ToastView.show(GasCardMeaDetailslActivity.this,
										resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the card chooser when the user already has a card, otherwise the add-card screen;
		// the request codes 0 and 2 select the branch in onActivityResult.
		case R.id.selectCardRL:
			if (Bussiness.hasGasCard(GasCardMeaDetailslActivity.this)) {
				Intent chooseGasIntent = new Intent(
						GasCardMeaDetailslActivity.this,
						ChooseGasCardActivity.class);
				startActivityForResult(chooseGasIntent, 0);
			} else {
				Intent addGasIntent = new Intent(GasCardMeaDetailslActivity.this,
						AddGasCardActivity.class);
				startActivityForResult(addGasIntent, 2);
			}
			break;
		case R.id.reduceBtn:
			// Decrementing to 1 disables reduce, and any decrement re-enables add, since the value
			// is then at most 49.
			index--;
			if (1 == index) {
				reduceBtn.setEnabled(false);
			}
			if (index <= 50) {
				addBtn.setEnabled(true);
			}
			changePay();
			break;
		case R.id.addBtn:
			// Incrementing to 50 disables add, so index cannot exceed 50 through the buttons.
			index++;
			if (index > 1) {
				reduceBtn.setEnabled(true);
			}
			if (index >= 50) {
				addBtn.setEnabled(false);
			}
			changePay();
			break;
		case R.id.chooseMonthRL:
			chooseMonthDialog.show();
			break;
		case R.id.useCouponRL:
			Intent couponHomeIntent = new Intent(
					GasCardMeaDetailslActivity.this, CouponActivity.class);
			// The coupon screen is opened in use mode for this package id, so the coupon list can
			// be limited to the package; the result arrives under request code 1.
			couponHomeIntent.putExtra("FROM", CouponActivity.FROM_USE);
			couponHomeIntent.putExtra("PACKAGE_ID",
					mGasCardMeal.getProductId());
			startActivityForResult(couponHomeIntent, 1);
			break;
		case R.id.bugBtn:

			// Both a month option and a card are required. With a coupon, its two ids are sent;
			// without one, empty strings take their place. The amount is payPrice formatted to two
			// decimals, and index is sent as the quantity.
			if (gasCardMealDetails != null && mGasCardInfo != null) {
				if (mCoupon != null) {
					PayBussiness.pay(GasCardMeaDetailslActivity.this,
							"" + gasCardMealDetails.getProductId(),
							gasCardMealDetails.getSubProductId(),
							"" + mGasCardInfo.getGasId(),
							mGasCardInfo.getGasAccount(),
							mGasCardInfo.getCompany(), mGasCardInfo.getPhone(),
							"" + mCoupon.getId(), "" + mCoupon.getCouponId(),
							""
									+ (new BigDecimal(payPrice).setScale(2,
											BigDecimal.ROUND_HALF_UP)),
							""+index);
				} else {
					PayBussiness.pay(GasCardMeaDetailslActivity.this,
							"" + gasCardMealDetails.getProductId(),
							gasCardMealDetails.getSubProductId(),
							"" + mGasCardInfo.getGasId(),
							mGasCardInfo.getGasAccount(),
							mGasCardInfo.getCompany(), mGasCardInfo.getPhone(),
							"", "",
							""
									+ (new BigDecimal(payPrice).setScale(2,
											BigDecimal.ROUND_HALF_UP)),
							""+index);
				}
			}else{
				ToastView.show( GasCardMeaDetailslActivity.this, R.string.please_add_gascard, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Any result other than RESULT_OK from the coupon picker clears the chosen coupon.
			if (RESULT_OK == resultCode) {
				// A RESULT_OK with no data keeps the previous coupon, but the price is still
				// recomputed.
				if (data != null) {
					mCoupon = (Coupon) data
							.getSerializableExtra("Coupon");
					if (mCoupon == null) {
						offerTV.setVisibility(View.INVISIBLE);
						offerTV.setText("");
					} else {
						offerTV.setVisibility(View.VISIBLE);
						offerTV.setText(getResources().getString(
								R.string.discount, mCoupon.getSum()));
					}
				}

			} else {
				mCoupon = null;
				offerTV.setVisibility(View.INVISIBLE);
				offerTV.setText("");
			}
			changePay();
		}else if (requestCode == 0) {
			if (RESULT_OK == resultCode) {
				// A chosen card only replaces the current one if setGasCard accepts it; other
				// result codes leave the card unchanged.
				GasCardInfo gasCardInfo = (GasCardInfo) data
						.getSerializableExtra("GAS_CARD");
				setGasCard(gasCardInfo);
				isCanPay();
			}
		}else if (requestCode == 2) {
			if (RESULT_OK == resultCode) {
				GasCardInfo gasCardInfo = (GasCardInfo) data
						.getSerializableExtra("GAS_CARD");
				setGasCard(gasCardInfo);
				isCanPay();
				// After a card is added, the month options are fetched again, which resets the
				// selection to the first option.
				refresh();
			}
		}

	}

	/**
	 * 设置卡号
	 * 
	 * @param gasCardInfo
	 */
	public void setGasCard(GasCardInfo gasCardInfo) {
		// A card is accepted only when account, company and owner are all non-empty; otherwise the
		// previous card and labels stay. The number label shows the last four characters of the
		// account, followed by the owner name without its first character inside "(*...)".
		if (gasCardInfo != null
				&& !TextUtils.isEmpty(gasCardInfo.getGasAccount())
				&& !TextUtils.isEmpty(gasCardInfo.getCompany())
				&& !TextUtils.isEmpty(gasCardInfo.getOwner())) {
			this.mGasCardInfo = gasCardInfo;
			gasCardLabelTV.setText(gasCardInfo.getCompany());
			gasCardNumberTV.setText(getResources().getString(R.string.last_number)
					+ gasCardInfo.getGasAccount().substring(
							gasCardInfo.getGasAccount().length() - 4,
							gasCardInfo.getGasAccount().length())
					+ "(*" + gasCardInfo.getOwner().substring(1) + ")");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selecting a row makes that option current, closes the dialog and reprices.
		gasCardMealDetails = mMonthAdapter.getItem(position);
		chooseMonthDialog.dismiss();
		changePay();
	}

	/**
	 * 修改价格
	 */
	public void changePay() {
		// The subtotal of quantity times unit price is shown even before any option exists, so the
		// quantity buttons still update moneyTV while gasCardMealDetails is null.
		double returnPrice = index * mGasCardMeal.getPrice();
		moneyTV.setText("" + returnPrice);
		if (gasCardMealDetails == null) {
			return;
		}
		monthNumTV.setText(getResources().getString(R.string.month,
				gasCardMealDetails.getMonth()));
		// The discount is a fraction shown on a ten-point scale, e.g. 0.9 becomes 9.0. The result
		// replaces every "-" in the sale string, and the other labels below are filled the same
		// way.
		double discount = gasCardMealDetails.getDiscount() * 10;
		discountTV.setText(getResources().getString(R.string.sale).replace("-",
				"" + new BigDecimal(discount).setScale(1, BigDecimal.ROUND_HALF_UP)));
		// For example, unit price 30, quantity 1 and 12 months give an original price of 360.
		double originalPrice = returnPrice * gasCardMealDetails.getMonth();
		originalPriceTV.setText(getResources().getString(
				R.string.original_price).replace("-", "" + new BigDecimal(originalPrice).setScale(2, BigDecimal.ROUND_HALF_UP)));
		originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加横线
		// This value is the amount saved by the discount, not the discounted price; with a
		// discount of 0.9, it is 360 × 0.1 = 36.
		double discountPrice = originalPrice
				* (1 - gasCardMealDetails.getDiscount());
		discountPriceTV.setText(getResources().getString(
				R.string.discount_price).replace("-", "" + new BigDecimal(discountPrice).setScale(2, BigDecimal.ROUND_HALF_UP)));
		double coupon = 0;
		if (mCoupon != null) {
			coupon = mCoupon.getSum();
			couponTV.setText(getResources().getString(R.string.coupon_price).replace("-",
					"" + new BigDecimal(coupon).setScale(2, BigDecimal.ROUND_HALF_UP)));
			couponTV.setVisibility(View.VISIBLE);
		} else {
			couponTV.setText(R.string.coupon_price);
			couponTV.setVisibility(View.GONE);
		}

		// The total saving adds the coupon sum to the discount saving.
		double totalSave = discountPrice + coupon;
		totalSaveTV.setText(getResources().getString(R.string.total_save).replace("-",
				"" + new BigDecimal(totalSave).setScale(2, BigDecimal.ROUND_HALF_UP)));
		// Amount due is subtotal minus all savings, e.g. 600 - 90 - 20 coupon = 490, floored at zero
		// when the coupon is larger than the rest.
		payPrice = Math.max(0, originalPrice - totalSave);
		payAmountTV.setText(getResources().getString(
				R.string.yuan,
				"" + new BigDecimal(payPrice).setScale(2, BigDecimal.ROUND_HALF_UP)));

	}

	public void isCanPay() {
		// The buy button is enabled when the card has an account and company; the owner is not
		// checked here, unlike in setGasCard. If the user has no card at all, the label is
		// replaced with a prompt to add one.
		findViewById(R.id.bugBtn).setEnabled(
				mGasCardInfo != null
						&& !TextUtils.isEmpty(mGasCardInfo.getGasAccount())
						&& !TextUtils.isEmpty(mGasCardInfo.getCompany()));
		if (!Bussiness.hasGasCard(GasCardMeaDetailslActivity.this)){
			gasCardLabelTV.setText(R.string.please_add_gas_card);
		}
	}
}
