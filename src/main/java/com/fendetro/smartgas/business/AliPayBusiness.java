/*
 * Builds an order string from the order and passes it to the Alipay PayTask on a new thread,
 * because pay blocks until the payment ends. getResultStatus pulls resultStatus out of the result,
 * and the UI thread maps it to a toast. Only "9000" also finishes the activity.
 */
package com.fendetro.smartgas.business;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.view.ToastView;

import java.util.Locale;

/**
 * 支付宝支付
 */
public class AliPayBusiness {

	/**
	 * total_fee is formatted with Locale.US and two decimals, so a sum of 12.5 becomes "12.50"
	 * with a dot on any device locale.
	 */
	public static void pay(final Activity activity, GasCardOrder gasCardOrder) {
		// 订单信息
		final String orderInfo = "out_trade_no=\"" + gasCardOrder.getOrderId() + "\"&subject=\"" + gasCardOrder.getProductName()
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", gasCardOrder.getSum()) + "\"";
		// 支付为耗时操作，放在子线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String status = getResultStatus(new PayTask(activity).pay(orderInfo, true));
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if ("9000".equals(status)) {
							ToastView.show(activity, R.string.pay_success, Toast.LENGTH_SHORT);
							activity.finish();
						} else if ("8000".equals(status)) {
							// 结果确认中
							ToastView.show(activity, R.string.pay_confirming, Toast.LENGTH_SHORT);
						} else if ("6001".equals(status)) {
							ToastView.show(activity, R.string.pay_cancelled, Toast.LENGTH_SHORT);
						} else {
							ToastView.show(activity, R.string.pay_failed, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}).start();
	}

	// 解析 resultStatus={xxxx}
	private static String getResultStatus(String result) {
		// For example, "resultStatus={6001};memo={}" gives "6001". A null result, a missing key or
		// a missing closing brace gives "", which falls into the pay_failed branch.
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
