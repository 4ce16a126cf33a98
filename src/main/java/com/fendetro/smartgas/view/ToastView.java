/*
 * Shows toasts; the resource overload always shows, while the String overload skips null or empty
 * text.
 */
package com.fendetro.smartgas.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一的提示
 */
public class ToastView {

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void show(Context context, String text, int duration) {
		// 服务器未返回提示信息时不显示
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, duration).show();
		}
	}
}
