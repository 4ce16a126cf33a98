/*
 * Handles payment for gas-card orders. pay shows a chooser with three buttons. Each button sends
 * the same order fields through submitOrder, and they differ only in payType: "1" for the ali
 * button, "3" for wx, and "2" for offline, which first asks for confirmation. On success, the
 * returned GasCardOrder goes to AliPayBusiness or WXBusiness, while an offline order just closes
 * the activity. Every response handler reads the server code the same way: success, then invalid
 * token (toast and relogin), then anything else (show the server's msg).
 */
package com.fendetro.smartgas.business;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.SubmitGasCardOrder;
import com.fendetro.smartgas.view.ToastView;
import com.fendetro.smartgas.wxpay.WXPayListener;

import java.util.HashMap;
import java.util.Map;

public class PayBussiness {

	/**
	 * All values are passed to submitOrder unchanged as strings; sum is also shown in the offline
	 * confirm dialog.
	 */
	public static void pay(final Activity activity, final String productId, final String subProductId, final String gasId, final String buyGasAccount, final String buyGasCompany, final String buyGasPhone, final String userCouponId, 
			final String couponId, final String sum, final String amount) {
		final Dialog payDialog = new Dialog(activity, R.style.FullHeightDialog);
		payDialog.setContentView(R.layout.dialog_choose_pay_type);
		Button aliPayBtn = (Button) payDialog.findViewById(R.id.aliPayBtn);
		Button wxPayBtn = (Button) payDialog.findViewById(R.id.wxPayBtn);
		Button offlinePayBtn = (Button) payDialog.findViewById(R.id.offlinePayBtn);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all three buttons and branches on the clicked view's id.
				switch (v.getId()) {
				case R.id.aliPayBtn:
					submitOrder(activity, productId, subProductId, gasId, buyGasAccount, buyGasCompany, buyGasPhone, userCouponId, couponId, sum, "1", amount, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastView.show(activity, R.string.submit_order_faild, Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The response body is parsed into SubmitGasCardOrder before its code
							// is checked.
							SubmitGasCardOrder resultBean = GsonUtils.toObject(responseInfo.result, SubmitGasCardOrder.class);
							if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
								GasCardOrder gasCardOrder = resultBean.getObject();
								aliPay(activity, gasCardOrder);
							} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
								ToastView.show(activity, R.string.token_error, Toast.LENGTH_SHORT);
								Bussiness.relogin(activity);
							} else {
								ToastView.show(activity,resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					});
					break;
				case R.id.wxPayBtn:
					// The install check runs before any request. Returning early here skips
					// payDialog.dismiss, so the chooser stays open.
					if(!Bussiness.isInstalledApp(activity, "com.tencent.mm")){
						ToastView.show(activity, R.string.no_install_wx_client ,  Toast.LENGTH_SHORT);
						return;
					}
					submitOrder(activity, productId, subProductId, gasId, buyGasAccount, buyGasCompany, buyGasPhone, userCouponId, couponId, sum, "3", amount, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastView.show(activity, R.string.submit_order_faild, Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							SubmitGasCardOrder resultBean = GsonUtils.toObject(responseInfo.result, SubmitGasCardOrder.class);
							if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
								GasCardOrder gasCardOrder = resultBean.getObject();
								wxPay(activity, gasCardOrder, new WXPayListener() {
									
									@Override
									public void onFinish() {
									}
								});
							} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
								ToastView.show(activity, R.string.token_error, Toast.LENGTH_SHORT);
								Bussiness.relogin(activity);
							} else {
								ToastView.show(activity, resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					});
					break;
				case R.id.offlinePayBtn:
					offlinePay(activity, productId, subProductId, gasId, buyGasAccount, buyGasCompany, buyGasPhone, userCouponId, couponId, sum, amount);
					break;

				default:
					break;
				}
				// The chooser closes as soon as a request is sent, before any response arrives;
				// the callbacks still use activity.
				payDialog.dismiss();
			}
		};
		aliPayBtn.setOnClickListener(listener);
		wxPayBtn.setOnClickListener(listener);
		offlinePayBtn.setOnClickListener(listener);
		payDialog.show();
	}

	private static void submitOrder(Activity activity, String productId, String subProductId, String gasId, String buyGasAccount, String buyGasCompany,
			String buyGasPhone, String userCouponId, String couponId, String sum, String payType, String amount,
			RequestCallBack<String> callback) {
		// userId comes from the stored login and is 0 when none is stored. The other values are
		// put in as given, null included.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", Bussiness.getUserID(activity) + "");
		params.put("buyGasAccount", buyGasAccount);
		params.put("buyGasCompany", buyGasCompany);
		params.put("buyGasPhone", buyGasPhone);
		params.put("productId", productId);
		params.put("subProductId", subProductId);
		params.put("gasId", gasId);
		params.put("userCouponId", userCouponId);
		params.put("couponId", couponId);
		params.put("sum", sum);
		params.put("payType", payType);
		params.put("amount", amount);

		// Sends the request through the variant that adds the token and shows a dialog; the
		// callback gets the raw response string.
		SmartGasHttpUtils.getWithTokenWithDialog(activity, "http://203.0.113.10//api/createOrder.do", params, callback);
	}

	public static void aliPay(Activity activity, GasCardOrder gasCardOrder) {
		AliPayBusiness.pay(activity, gasCardOrder);
	}

	public static void wxPay(Activity activity, GasCardOrder gasCardOrder, WXPayListener listener) {
		WXBusiness.getIntance(activity).pay(activity, gasCardOrder, listener);
	}

	public static void offlinePay(final Activity activity, final String productId, final String subProductId, final String gasId, final String buyGasAccount, final String buyGasCompany, final String buyGasPhone, final String userCouponId, 
			final String couponId, final String sum, final String amount) {
		// Shows the amount as sum followed by "元" and asks for confirmation before the offline
		// order is created.
		final Dialog confirmPayDialog = new Dialog(activity, R.style.FullHeightDialog);
		confirmPayDialog.setContentView(R.layout.dialog_confirm_pay);
		TextView moneyTV = (TextView) confirmPayDialog.findViewById(R.id.moneyTV);
		moneyTV.setText(sum + "元");
		Button cancelBtn = (Button) confirmPayDialog.findViewById(R.id.cancelBtn);
		Button okBtn = (Button) confirmPayDialog.findViewById(R.id.okBtn);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.okBtn:
					// Only the OK button creates an order, with payType "2"; cancel falls through
					// to the dismiss below.
					submitOrder(activity, productId, subProductId, gasId, buyGasAccount, buyGasCompany, buyGasPhone, userCouponId, couponId, sum, "2", amount, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastView.show(activity, R.string.submit_order_faild, Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							SubmitGasCardOrder resultBean = GsonUtils.toObject(responseInfo.result, SubmitGasCardOrder.class);
							if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
								ToastView.show(activity, R.string.please_pay_offline, Toast.LENGTH_SHORT);
								confirmPayDialog.dismiss();
								// On success the calling activity is finished after the toast.
								activity.finish();
							} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
								ToastView.show(activity, R.string.token_error, Toast.LENGTH_SHORT);
								Bussiness.relogin(activity);
							} else {
								ToastView.show(activity, resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					});
					break;
				case R.id.cancelBtn:
				default:
					break;
				}
				// The confirm dialog closes right after either button is pressed, before the order
				// response comes back.
				confirmPayDialog.dismiss();
			}
		};
		cancelBtn.setOnClickListener(listener);
		okBtn.setOnClickListener(listener);
		confirmPayDialog.show();
	}
}
