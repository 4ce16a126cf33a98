/*
 * WXBusiness calls onFinish once per payment response, after the result toast, whatever the error
 * code.
 */
package com.fendetro.smartgas.wxpay;

/**
 * 微信支付结束回调
 */
public interface WXPayListener {

	void onFinish();
}
