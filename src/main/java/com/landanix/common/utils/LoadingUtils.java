/*
 * Shows one shared, non-cancelable loading dialog with an animated image, and closes it on request
 * or after 20 seconds. The state is static: the dialog reference and a handler on the main looper.
 */
package com.landanix.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bistoreapp.commom.android.lib.R;

public class LoadingUtils {
	public static Handler handler = new Handler(Looper.getMainLooper());

	public static Dialog loadingDialog = null;

	public static void showLoading(Activity activity, int drawable) {
		// While a dialog exists, further calls do nothing and their drawable is ignored.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.loadingDialog);
			loadingDialog.setContentView(R.layout.loading_dialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);

			final ImageView loadingIV = (ImageView) loadingDialog
					.findViewById(R.id.loadingIV);
			loadingIV.setImageResource(drawable);

			loadingIV.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.loading));

			loadingDialog.show();

			// The timeout of 20000 ms closes the dialog even if no one dismisses it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
				}
			}, 20000);
		}
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			final ImageView loadingIV = (ImageView) loadingDialog
					.findViewById(R.id.loadingIV);
			// The animation and the pending timeout are stopped before dismissing. Clearing the
			// reference lets the next showLoading build a fresh dialog.
			loadingIV.clearAnimation();
			// This clears everything pending on the shared public handler, not only the timeout.
			handler.removeCallbacksAndMessages(null);

			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
