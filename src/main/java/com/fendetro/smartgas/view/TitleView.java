/*
 * Fills a title bar found by id in the activity's current layout, so the activity must already
 * have set a content view containing tv_title, btn_left and btn_right. Both initTitleBar overloads
 * end in the String version. initSimpleTitleBar builds on them with a left button that finishes
 * the activity and no right button.
 */
package com.fendetro.smartgas.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fendetro.smartgas.R;

/**
 * 标题栏(title_level2)：左按钮、标题、右按钮；按钮背景为0时隐藏
 */
public class TitleView {

	public static void initTitleBar(Activity activity, int titleResId, int leftResId, View.OnClickListener leftListener,
			int rightResId, View.OnClickListener rightListener) {
		initTitleBar(activity, activity.getString(titleResId), leftResId, leftListener, rightResId, rightListener);
	}

	public static void initTitleBar(Activity activity, String title, int leftResId, View.OnClickListener leftListener,
			int rightResId, View.OnClickListener rightListener) {
		((TextView) activity.findViewById(R.id.tv_title)).setText(title);
		initButton(activity.findViewById(R.id.btn_left), leftResId, leftListener);
		initButton(activity.findViewById(R.id.btn_right), rightResId, rightListener);
	}

	/**
	 * 标题加返回按钮，返回关闭界面
	 */
	public static void initSimpleTitleBar(final Activity activity, int titleResId, int leftResId) {
		initTitleBar(activity, titleResId, leftResId, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		}, 0, null);
	}

	/**
	 * A resId of 0 hides the button. The listener is set either way, so passing null clears any
	 * earlier one.
	 */
	private static void initButton(View button, int resId, View.OnClickListener listener) {
		if (resId == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setBackgroundResource(resId);
			button.setVisibility(View.VISIBLE);
		}
		button.setOnClickListener(listener);
	}
}
