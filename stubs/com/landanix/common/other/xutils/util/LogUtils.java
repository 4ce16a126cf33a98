// Stand-in for xUtils 2's LogUtils, reduced to the error log the view injection uses.
package com.landanix.common.other.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	public static void e(String msg, Throwable tr) {
		// Always logs under the fixed tag "xUtils". xUtils builds the tag from the calling class,
		// method and line, and skips logging when error logging is turned off.
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
