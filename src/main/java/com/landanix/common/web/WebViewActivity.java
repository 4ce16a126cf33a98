/*
 * An activity showing one web page in a pull-to-refresh WebView, configured entirely by intent
 * extras: the URL, a title, and optional layout, view and drawable ids for a custom header
 * inflated into the top bar. The header's title view first receives the TITLE extra, then later
 * page titles through CommonChromeClient. Pulling down reloads the starting URL, and the back key
 * walks the page history before closing the activity.
 */
package com.landanix.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanix.common.other.pulltorefresh.PullToRefreshBase;
import com.landanix.common.other.pulltorefresh.PullToRefreshWebView;
import com.bistoreapp.commom.android.lib.R;

public class WebViewActivity extends Activity {

	/**
	 * These are intent extra keys; the four id extras hold resource ids.
	 */
	public static final String URL = "URL";
	public static final String TITLE = "TITLE";

	/** 标题栏布局id **/
	public static final String TOP_BAR_ID = "TOP_BAR_ID";
	/** 返回键id, 点击后关闭网页界面 **/
	public static final String BACK_VIEW_ID = "BACK_VIEW_ID";
	/** 返回键背景图id **/
	public static final String BACK_VIEW_BG_ID = "BACK_VIEW_BG_ID";
	/**
	 * 标题文本框id.
	 */
	public static final String TITLE_TEXTVIEW_ID = "TITLE_TEXTVIEW_ID";

	private WebView webView;
	private String url;
	private String pageTitle;
	private RelativeLayout topBar;

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);

		topBar = (RelativeLayout) findViewById(R.id.topBar);

		mContext = this;
		url = getIntent().getStringExtra(URL);
		pageTitle = getIntent().getStringExtra(TITLE);

		// -1 marks an absent extra, and each header feature is skipped when its id is missing.
		int topBarId = getIntent().getIntExtra(TOP_BAR_ID, -1);
		int backViewId = getIntent().getIntExtra(BACK_VIEW_ID, -1);
		int backBgResId = getIntent().getIntExtra(BACK_VIEW_BG_ID, -1);
		int titleTvId = getIntent().getIntExtra(TITLE_TEXTVIEW_ID, -1);

		TextView tv = null;
		if (topBarId != -1) { // 有标题栏
			View head = View.inflate(this, topBarId, null);

			topBar.addView(head);

			// The back control is set up only when both its view id and drawable are given. An
			// ImageView gets the drawable as its image, and any other view gets it as its
			// background.
			if (backViewId != -1 && backBgResId != -1) {
				View back = head.findViewById(backViewId);
				if (back instanceof ImageView) {
					((ImageView) back).setImageResource(backBgResId);
				} else {
					back.setBackgroundResource(backBgResId);
				}
				// Made visible explicitly, so the header layout can hide it by default.
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			// tv stays null when there is no header or no title id, and then the chrome client
			// leaves titles alone.
			if (titleTvId != -1) {
				tv = (TextView) head.findViewById(titleTvId);
				if (!TextUtils.isEmpty(pageTitle) && tv != null) {
					tv.setText(pageTitle);
				}
			}
		}

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);

		final PullToRefreshWebView refreshWebView = (PullToRefreshWebView) findViewById(R.id.webview);
		refreshWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						// Reloads the URL from the intent rather than the page currently shown,
						// and closes the refresh indicator at once instead of when loading ends.
						webView.loadUrl(url);
						refreshWebView.onRefreshComplete();
					}
				});

		webView = refreshWebView.getRefreshableView();

		WebSettings settings = webView.getSettings();
		// Password saving is turned off and JavaScript is turned on for the loaded pages.
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new CommonChromeClient(mContext,
				tv, progressBar));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();

		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed: it steps back in history when possible and otherwise closes the
		// activity. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			result = true;
		}
		return result;
	}
}
