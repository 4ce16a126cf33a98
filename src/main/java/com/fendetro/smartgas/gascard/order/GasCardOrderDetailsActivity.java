/*
 * Shows the details of one gas card order and lets the user resume payment, cancel the order or
 * open its installment details. The order comes either as a serialized GasCardOrder in the intent
 * or, when an "orderId" extra is present, from a server query whose first result is used. Both
 * paths fill the same text views and set which buttons are visible from the order's status and pay
 * type. The click handler and the cancel request act on whichever order object was last stored in
 * gasCardOrder. Cancelling goes through a confirmation dialog, then a server request that closes
 * the screen on success.
 */
package com.fendetro.smartgas.gascard.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.business.PayBussiness;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetGasCardOrder;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;
import com.fendetro.smartgas.wxpay.WXPayListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 燃气卡订单详情页面
 */
public class GasCardOrderDetailsActivity extends BiActivity implements View.OnClickListener {

	TextView orderIdTV;// 订单编号
	TextView orderNameTV;// 订单名称
	TextView orderStatusTV;// 订单状态
	TextView gasCardTypeTV;// 燃气卡类型
	TextView gasCardNumberTV;// 燃气卡卡号
	TextView buyDateTV;// 购买日期
	TextView payTypeTV;// 支付方式
	TextView payLshTV;// 支付流水号
	TextView payAccountTV;// 支付账号
	TextView moneyTV;// 支付金额

	Button continuePayBtn;// 继续支付按钮
	Button cancelOrderBtn;// 取消订单

	View tipView;
	Button viewDetalisBtn;// 查看分期详情按钮
	/**
	 * The order being shown; set from the intent or replaced by the first server result, and read
	 * by every click action and by the cancel request.
	 */
	GasCardOrder gasCardOrder;
	/**
	 * Order number from the intent; when it is non-empty it takes precedence over a passed order
	 * object and triggers a server lookup.
	 */
	String orderId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_card_order_detils);
		tipView = findViewById(R.id.tipView);
		// The content block stays hidden until an order is available to fill it; both the intent
		// path and the server path make it visible.
		findViewById(R.id.contentLL).setVisibility(View.GONE);
		orderIdTV = (TextView) findViewById(R.id.orderIdTV);
		orderNameTV = (TextView) findViewById(R.id.orderNameTV);
		orderStatusTV = (TextView) findViewById(R.id.orderStatusTV);
		gasCardTypeTV = (TextView) findViewById(R.id.gasCardTypeTV);
		gasCardNumberTV = (TextView) findViewById(R.id.gasCardNumberTV);
		buyDateTV = (TextView) findViewById(R.id.buyDateTV);
		payTypeTV = (TextView) findViewById(R.id.payTypeTV);
		payLshTV = (TextView) findViewById(R.id.payLshTV);
		payAccountTV = (TextView) findViewById(R.id.payAccountTV);
		moneyTV = (TextView) findViewById(R.id.moneyTV);

		continuePayBtn = (Button) findViewById(R.id.continuePayBtn);
		// All three action buttons start hidden, and only the status and pay-type checks below
		// reveal them, so a screen with no order never shows them.
		continuePayBtn.setVisibility(View.GONE);
		continuePayBtn.setOnClickListener(this);
		cancelOrderBtn = (Button) findViewById(R.id.cancelOrderBtn);
		cancelOrderBtn.setVisibility(View.GONE);
		cancelOrderBtn.setOnClickListener(this);

		viewDetalisBtn = (Button) findViewById(R.id.viewDetalisBtn);
		viewDetalisBtn.setVisibility(View.GONE);
		viewDetalisBtn.setOnClickListener(this);
		initTitleBar();

		// Any failure while reading the extras is swallowed, leaving both fields null so the code
		// falls through to the empty view.
		try {
			gasCardOrder = (GasCardOrder) getIntent().getSerializableExtra("GasCardOrder");
			orderId = getIntent().getStringExtra("orderId");
		} catch (Exception e) {
		}
		// When both extras are present, the passed object is ignored here and is later overwritten
		// by the server result.
		if (!TextUtils.isEmpty(orderId)) {
			// 只有订单号时从服务器查询订单详情
			getOrderDetails();
		} else if (gasCardOrder != null) {

			findViewById(R.id.contentLL).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(gasCardOrder.getOrderId()))
				orderIdTV.setText(gasCardOrder.getOrderId());
			if (!TextUtils.isEmpty(gasCardOrder.getProductName()))
				orderNameTV.setText(gasCardOrder.getProductName());

			// Status 1 means unpaid and also shows the tip view, 2 paid, 3 refunding, 4 refunded;
			// 0 or any other value leaves the status text and tip as they are in the layout.
			if (0 != gasCardOrder.getStatus()) {
				switch (gasCardOrder.getStatus()) {
				case 1:
					orderStatusTV.setText(R.string.order_status_no_pay);
					tipView.setVisibility(View.VISIBLE);
					break;
				case 2:
					orderStatusTV.setText(R.string.order_status_payed);
					tipView.setVisibility(View.GONE);
					break;
				case 3:
					orderStatusTV.setText(R.string.order_status_refunding);
					tipView.setVisibility(View.GONE);
					break;
				case 4:
					orderStatusTV.setText(R.string.order_status_refunded);
					tipView.setVisibility(View.GONE);
					break;
				}
			}

			if (!TextUtils.isEmpty(gasCardOrder.getCompany()))
				gasCardTypeTV.setText(gasCardOrder.getBuyGasCompany());
			if (!TextUtils.isEmpty(gasCardOrder.getGasAccount()))
				gasCardNumberTV.setText(gasCardOrder.getBuyGasAccount());
			if (!TextUtils.isEmpty(gasCardOrder.getCreateTime()))
				buyDateTV.setText(gasCardOrder.getCreateTime());
			// Pay type 1 is Alipay, 2 offline payment and 3 WeChat Pay; any other value leaves the
			// pay type text unchanged.
			if (0 != gasCardOrder.getPayType()) {
				switch (gasCardOrder.getPayType()) {
				case 1:
					payTypeTV.setText(R.string.alipay);
					break;
				case 2:
					payTypeTV.setText(R.string.offline_pay);
					break;
				case 3:
					payTypeTV.setText(R.string.wx_pay);
					break;
				}
			}
			// An empty payment serial number hides its whole row, not just the text, and the pay
			// account below is handled the same way.
			if (!TextUtils.isEmpty(gasCardOrder.getPayOrderId()))
				payLshTV.setText(gasCardOrder.getPayOrderId());
			else {

				findViewById(R.id.payLshRL).setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(gasCardOrder.getPayAccount()))
				payAccountTV.setText(gasCardOrder.getPayAccount());
			else {

				findViewById(R.id.payAccountRL).setVisibility(View.GONE);
			}
			// A zero sum leaves the amount text as laid out; otherwise the sum's string form is
			// inserted into the yuan format string.
			if (gasCardOrder.getSum() != 0)
				moneyTV.setText(getResources().getString(R.string.yuan, gasCardOrder.getSum() + ""));

			// An unpaid order can always be cancelled, but continue-pay appears only for pay types
			// 1 and 3, so an unpaid offline order (type 2) can be cancelled but not paid from
			// here.
			if (1 == gasCardOrder.getStatus()) {

				// 如果订单状态未支付，取消订单按钮可见

				cancelOrderBtn.setVisibility(View.VISIBLE);

				// 如果当前订单支付方式是支付宝或者微信，显示继续支付按钮，支付方式是线下支付，支付按钮不可见

				if (1 == gasCardOrder.getPayType()) {
					// 支付方式是支付宝
					continuePayBtn.setVisibility(View.VISIBLE);
				} else if (3 == gasCardOrder.getPayType()) {
					// 支付方式是微信
					continuePayBtn.setVisibility(View.VISIBLE);
				}
			}

			// Installment details need a sub-product id and a status other than unpaid; for
			// example, a paid order (status 2) with a sub-product id shows the button, and an
			// unpaid one never does.
			if (TextUtils.isEmpty(gasCardOrder.getSubProductId()) || 1 == gasCardOrder.getStatus()) {
				viewDetalisBtn.setVisibility(View.GONE);
			} else {
				viewDetalisBtn.setVisibility(View.VISIBLE);
			}

		} else {

			// 没有对应的订单，显示为空

			findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The back icon closes this screen.
		TitleView.initTitleBar(this, R.string.order_details, R.drawable.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Continue-pay restarts payment through the channel stored on the order; a null order or
		// any pay type other than 1 or 3 does nothing.
		case R.id.continuePayBtn:
			// 继续支付
			if (gasCardOrder != null) {
				if (gasCardOrder.getPayType() == 1) {
					// 支付宝支付
					PayBussiness.aliPay(this, gasCardOrder);
				} else if (gasCardOrder.getPayType() == 3) {
					// 微信支付
					PayBussiness.wxPay(this, gasCardOrder, new WXPayListener() {

						// The completion callback is empty, so this screen is not refreshed after
						// a WeChat payment finishes.
						@Override
						public void onFinish() {
						}
					});
				}
			}
			break;
		// Cancelling is not sent directly; it waits for the user to confirm in a dialog.
		case R.id.cancelOrderBtn:
			// 取消订单
			showCancelOrderDialog();
			break;
		case R.id.viewDetalisBtn:
			// 查看详情
			Intent intent = new Intent();
			// Passes the current order object under the same "GasCardOrder" key that the
			// installment screen reads.
			intent.putExtra("GasCardOrder", gasCardOrder);
			intent.setClass(GasCardOrderDetailsActivity.this, GasCardOrderStagingDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 显示取消订单按钮的弹出框
	 */
	private void showCancelOrderDialog() {
		// Only a positive button is set; confirming starts the cancel request and then dismisses
		// the dialog while the request runs.
		SimpleDialog dialog = new SimpleDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.cancel_order_tip).setPositiveButton(R.string.ok, new SimpleDialog.OnClickListener() {
			@Override
			public void onClick(SimpleDialog dialog, View v) {
				cancelOrder();
				dialog.dismiss();
			}
		}).create();

		dialog.show();
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder() {
		// Needs a non-null gasCardOrder; this holds because the cancel button is only made visible
		// once an order has been displayed.
		Map<String, String> params = new HashMap<String, String>();
		// The request identifies the order by its oId value, not by the displayed order number,
		// and sends status "1" with the user id.
		params.put("oId", gasCardOrder.getoId() + "");
		params.put("status", "1");
		params.put("userId", Bussiness.getUserID(this) + "");

		// Hides the empty view before the request so it does not stay on screen over a cancel that
		// is in progress.
		findViewById(R.id.emptyLL).setVisibility(View.GONE);
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/cancelOrder.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastView.show(GasCardOrderDetailsActivity.this, R.string.cancel_order_faild, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A success code toasts and closes the screen, an invalid token toasts and sends
				// the user to log in again, and any other code shows the server's message; a
				// transport failure only toasts and the screen stays open.
				NormalResult resultBean = GsonUtils.toObject(arg0.result, NormalResult.class);
				if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
					ToastView.show(GasCardOrderDetailsActivity.this, R.string.cancel_order_success, Toast.LENGTH_SHORT);
					finish();
				} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
					ToastView.show(GasCardOrderDetailsActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
					Bussiness.relogin(GasCardOrderDetailsActivity.this);
				} else {
					ToastView.show(GasCardOrderDetailsActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 查询订单详情
	 */
	public void getOrderDetails() {
		// Looks up the order through the user's order list, filtered by the order number taken
		// from the intent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Bussiness.getUserID(this) + "");
		params.put("orderId", orderId);
		// 发送请求
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/getUserOrderList.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a transport failure the content stays hidden and only the empty view is
				// shown.
				findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GetGasCardOrder resultBean = GsonUtils.toObject(arg0.result, GetGasCardOrder.class);
				if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
					GasCardOrder[] data = resultBean.getObject();
					if (data != null && data.length > 0) {
						findViewById(R.id.contentLL).setVisibility(View.VISIBLE);
						// Only the first returned order is used, and it replaces any passed order,
						// so later clicks act on the server copy.
						gasCardOrder = data[0];
						// The rendering below repeats the block in onCreate step by step, so a
						// change to how an order is displayed has to be made in both places.
						if (!TextUtils.isEmpty(gasCardOrder.getOrderId()))
							orderIdTV.setText(gasCardOrder.getOrderId());
						if (!TextUtils.isEmpty(gasCardOrder.getProductName()))
							orderNameTV.setText(gasCardOrder.getProductName());

						if (0 != gasCardOrder.getStatus()) {
							switch (gasCardOrder.getStatus()) {
							case 1:
								orderStatusTV.setText(R.string.order_status_no_pay);
								tipView.setVisibility(View.VISIBLE);
								break;
							case 2:
								orderStatusTV.setText(R.string.order_status_payed);
								tipView.setVisibility(View.GONE);
								break;
							case 3:
								orderStatusTV.setText(R.string.order_status_refunding);
								tipView.setVisibility(View.GONE);
								break;
							case 4:
								orderStatusTV.setText(R.string.order_status_refunded);
								tipView.setVisibility(View.GONE);
								break;
							}
						}

						if (!TextUtils.isEmpty(gasCardOrder.getCompany()))
							gasCardTypeTV.setText(gasCardOrder.getBuyGasCompany());
						if (!TextUtils.isEmpty(gasCardOrder.getGasAccount()))
							gasCardNumberTV.setText(gasCardOrder.getBuyGasAccount());
						if (!TextUtils.isEmpty(gasCardOrder.getCreateTime()))
							buyDateTV.setText(gasCardOrder.getCreateTime());
						if (0 != gasCardOrder.getPayType()) {
							switch (gasCardOrder.getPayType()) {
							case 1:
								payTypeTV.setText(R.string.alipay);
								break;
							case 2:
								payTypeTV.setText(R.string.offline_pay);
								break;
							case 3:
								payTypeTV.setText(R.string.wx_pay);
								break;
							}
						}
						if (!TextUtils.isEmpty(gasCardOrder.getPayOrderId()))
							payLshTV.setText(gasCardOrder.getPayOrderId());
						else {

							findViewById(R.id.payLshRL).setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(gasCardOrder.getPayAccount()))
							payAccountTV.setText(gasCardOrder.getPayAccount());
						else {

							findViewById(R.id.payAccountRL).setVisibility(View.GONE);
						}
						if (gasCardOrder.getSum() != 0)
							moneyTV.setText(getResources().getString(R.string.yuan, gasCardOrder.getSum() + ""));

						if (1 == gasCardOrder.getStatus()) {

							// 如果订单状态未支付，取消订单按钮可见

							cancelOrderBtn.setVisibility(View.VISIBLE);

							// 如果当前订单支付方式是支付宝或者微信，显示继续支付按钮，支付方式是线下支付，支付按钮不可见

							if (1 == gasCardOrder.getPayType()) {
								// 支付方式是支付宝
								continuePayBtn.setVisibility(View.VISIBLE);
							} else if (3 == gasCardOrder.getPayType()) {
								// 支付方式是微信
								continuePayBtn.setVisibility(View.VISIBLE);
							}
						}

						if (TextUtils.isEmpty(gasCardOrder.getSubProductId()) || 1 == gasCardOrder.getStatus()) {
							viewDetalisBtn.setVisibility(View.GONE);
						} else {
							viewDetalisBtn.setVisibility(View.VISIBLE);
						}
					} else {
						// A success code with a null or empty order array is treated the same as
						// no order.
						findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					}
				} else {
					// Any non-success code shows the empty view first, then either forces a new
					// login for an invalid token or shows the server's message.
					findViewById(R.id.emptyLL).setVisibility(View.VISIBLE);
					if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
						ToastView.show(GasCardOrderDetailsActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
						Bussiness.relogin(GasCardOrderDetailsActivity.this);
					} else {
						ToastView.show(GasCardOrderDetailsActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
}
