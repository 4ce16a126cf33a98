/*
 * A WebChromeClient that turns page alerts into toasts, drives an optional progress bar and copies
 * page titles into an optional TextView. The context-only constructor leaves both views null, so
 * only the alert handling acts.
 */
package com.landanix.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Title: CommonChromeClient.java
 * Description: WebChromeClient implement
 * 
 */
public class CommonChromeClient extends WebChromeClient {
	private Context context = null;

	private ProgressBar progressBar;
	private TextView titleView;

	public CommonChromeClient(Context context) {
		this.context = context;
	}

	public CommonChromeClient(Context context, TextView titleView,
			ProgressBar progressBar) {
		this.context = context;
		this.progressBar = progressBar;
		this.titleView = titleView;
	}

	// shows window.alert messages as a toast
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// The result is confirmed before the toast so the page's alert call returns. Returning
		// true tells the WebView the alert was handled, so no dialog appears; false is returned
		// only if something threw.
		boolean isOK = false;
		try {
			result.confirm();
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			isOK = true;
		} catch (Exception e) {

		}
		return isOK;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			if (progressBar != null) {
				// At 100 the bar is hidden, and any lower value shows it again, so a later load
				// after a finished one brings it back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		} catch (Exception e) {

		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Null titles are ignored, which leaves the previous text in place.
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
	}
}
