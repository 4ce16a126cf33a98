/*
 * Launches WebViewActivity with an Intent that sets its URL, title, top-bar layout, back view,
 * back background and title view. The test then checks the title text and the loaded start page.
 * It also checks that the back key first walks the web history and then finishes the activity,
 * that a pull gesture reloads the start URL, and that the title-bar back button finishes the
 * activity.
 */
package com.landanix.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.landanix.common.other.pulltorefresh.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebViewActivityTest extends AppTestCase {

	private static final String START = "http://203.0.113.10/pages/activity.html";
	private static final String NEXT = "http://203.0.113.10/pages/next.html";
	/**
	 * This id finds the pull-to-refresh wrapper; the WebView inside it is reached through
	 * getRefreshableView.
	 */
	private static final int WEB = com.bistoreapp.commom.android.lib.R.id.webview;

	@Test
	public void titleBarBackKeyWalksHistoryAndPullReloadsTheStartPage() {
		WebViewActivity web = launch(page());
		assertEquals("活动", text(web, R.id.tv_title));
		WebView view = webView(web);
		assertEquals(START, shadowOf(view).getLastLoadedUrl());
		// the stand-in WebView keeps no history of its own: the start page loads, then a link opens NEXT
		shadowOf(view).pushEntryToHistory(START);
		shadowOf(view).pushEntryToHistory(NEXT);
		// With two history entries, the first back goes to START and keeps the activity open; the
		// second has nothing left to go back to and finishes it.
		back(web);
		assertEquals(START, view.getUrl());
		assertFalse(web.isFinishing());
		back(web);
		assertTrue(web.isFinishing());

		WebViewActivity other = launch(page());
		// Loading NEXT first means the START check that follows proves the pull reloads the start
		// URL and not the current page.
		webView(other).loadUrl(NEXT);
		pull(other.findViewById(WEB));
		assertEquals(START, shadowOf(webView(other)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, other.findViewById(R.id.btn_left).getVisibility());
		click(other, R.id.btn_left);
		assertTrue(other.isFinishing());
	}

	private static WebView webView(WebViewActivity web) {
		return ((PullToRefreshWebView) web.findViewById(WEB)).getRefreshableView();
	}

	private static Intent page() {
		return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.URL, START).putExtra(WebViewActivity.TITLE, "活动")
				.putExtra(WebViewActivity.TOP_BAR_ID, R.layout.title_level2)
				.putExtra(WebViewActivity.BACK_VIEW_ID, R.id.btn_left)
				.putExtra(WebViewActivity.BACK_VIEW_BG_ID, R.drawable.btn_back_nor)
				.putExtra(WebViewActivity.TITLE_TEXTVIEW_ID, R.id.tv_title);
	}

	private static void back(WebViewActivity web) {
		// Only a key-down event is dispatched, and the assertions rely on that event alone.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void pull(View view) {
		// The finger moves from y 10 to y 400 at a fixed x of 100, a 390-pixel vertical drag with
		// no sideways movement, which is well past the touch slop and a 60 dp threshold (180 px at
		// density 3).
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		// Runs the work posted to the main thread during the gesture, such as the reload, before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
