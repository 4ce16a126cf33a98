/*
 * Static helpers that show or hide the soft keyboard for a view through InputMethodManager, and
 * switch a view between hardware and software layer rendering.
 */
package com.landanix.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Context context, View view) {
		// A null context or view makes the call do nothing.
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void showKeyboard(Context context, View view) {
		if (null != context && null != view) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.showSoftInput(view, 0);
			}
		}
	}

	public static void enableHardware(View v, boolean enable) {
		// Before Honeycomb, setLayerType does not exist, so the call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (enable) {
				v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

}
