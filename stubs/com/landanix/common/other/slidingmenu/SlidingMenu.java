// Stand-in for the part of the SlidingMenu library that the app calls: a frame that takes over the
// activity's content and shows a left menu panel over it on toggle (no sliding, shadow or fade).
package com.landanix.common.other.slidingmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private int mode;
	private int shadowWidth;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private float fadeDegree;
	private int touchModeAbove;
	private View menu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/**
	 * The mode is only stored and the menu always sits left, whereas the real library also offers
	 * right and both sides.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** Sets the menu width to the screen width minus this offset. */
	public void setBehindOffsetRes(int resId) {
		behindWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId);
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/**
	 * Moves the activity's current content view (set by setContentView before) into this frame and
	 * puts this frame in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		if (above != null) {
			content.removeView(above);
			addView(above);
		}
		content.addView(this);
	}

	/** Inflates the menu as a hidden left panel of the behind width, on top of the content. */
	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setClickable(true);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	/** Shows or hides the menu; there is no animation either way. */
	public void toggle(boolean animate) {
		if (menu != null) {
			menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
		}
	}
}
