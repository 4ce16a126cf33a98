/*
 * Logs a warning under the PullToRefresh tag naming a deprecated attribute and its replacement.
 */
package com.landanix.common.other.pulltorefresh.internal;

import android.util.Log;

public class Utils {

	public static void warnDeprecation(String depreacted, String replacement) {
		Log.w("PullToRefresh", "You're using the deprecated " + depreacted
				+ " attr, please switch over to " + replacement);
	}

}
