package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK pay task (the real SDK is a billing service that cannot be had here).
 * It shows no UI and always answers unpaid (6001, user cancelled); only a test may switch it to paid.
 */
public class PayTask {

	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** Test-only: make later pay() calls answer 9000 (paid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo, boolean showLoading) {
		return paidForTest ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}
}
