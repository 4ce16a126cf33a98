package com.tencent.mm.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the WeChat Pay SDK (the real SDK is a billing service that cannot be had here).
 * sendReq() always answers errCode -2 (user cancelled) on the main thread; only a test may switch it to paid (0).
 */
public class WXPayApi {

	public interface RespListener {
		void onResp(int errCode);
	}

	public static class PayReq {
		public String appId;
		public String prepayId;
		public String nonceStr;
		public String timeStamp;
		public String packageValue;
	}

	private static volatile boolean paidForTest;
	private RespListener listener;

	private WXPayApi() {
	}

	/** Test-only: make later sendReq() calls answer 0 (paid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static WXPayApi create(Context context, String appId) {
		return new WXPayApi();
	}

	public void registerListener(RespListener listener) {
		this.listener = listener;
	}

	public boolean sendReq(PayReq req) {
		final RespListener l = listener;
		final int errCode = paidForTest ? 0 : -2;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onResp(errCode);
				}
			});
		}
		return true;
	}
}
