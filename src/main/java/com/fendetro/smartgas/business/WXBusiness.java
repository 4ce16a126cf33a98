/*
 * Wraps one WXPayApi created once with the application context, so the shared instance holds no
 * activity. pay fills a PayReq from the order and registers a response listener before it sends
 * the request. The listener shows a toast for each error code and then notifies the caller.
 */
package com.fendetro.smartgas.business;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.view.ToastView;
import com.fendetro.smartgas.wxpay.WXPayListener;
import com.tencent.mm.sdk.WXPayApi;

import java.util.UUID;

/**
 * 微信支付
 */
public class WXBusiness {

	// 微信开放平台应用ID
	public static final String APP_ID = "wx0000000000000000";

	private static WXBusiness intance;
	private final WXPayApi api;

	private WXBusiness(Context context) {
		api = WXPayApi.create(context.getApplicationContext(), APP_ID);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized WXBusiness getIntance(Context context) {
		if (intance == null) {
			intance = new WXBusiness(context);
		}
		return intance;
	}

	public void pay(final Activity activity, GasCardOrder gasCardOrder, final WXPayListener listener) {
		WXPayApi.PayReq req = new WXPayApi.PayReq();
		req.appId = APP_ID;
		req.prepayId = gasCardOrder.getPayOrderId();
		// A UUID with its dashes removed gives a 32-character hex nonce; timeStamp is in seconds,
		// not milliseconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// 支付结果回调（主线程）
		api.registerListener(new WXPayApi.RespListener() {

			@Override
			public void onResp(int errCode) {
				if (errCode == 0) {
					ToastView.show(activity, R.string.pay_success, Toast.LENGTH_SHORT);
				} else if (errCode == -2) {
					ToastView.show(activity, R.string.pay_cancelled, Toast.LENGTH_SHORT);
				} else {
					ToastView.show(activity, R.string.pay_failed, Toast.LENGTH_SHORT);
				}
				if (listener != null) {
					listener.onFinish();
				}
			}
		});
		api.sendReq(req);
	}
}
