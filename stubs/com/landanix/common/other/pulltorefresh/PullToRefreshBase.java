// Stand-in for the part of Android-PullToRefresh's PullToRefreshBase that the app uses: a vertical
// layout wrapping a refreshable view, with a pull-down-to-refresh gesture and a small text header.
package com.landanix.common.other.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final float mThreshold;
	private OnRefreshListener<T> mListener;
	private boolean mRefreshing, mTracking, mDragging;
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The real library decides release from its header's size; this stub uses a fixed 60dp
		// instead, 120 px at density 2.
		mThreshold = 60 * getResources().getDisplayMetrics().density;
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether a downward drag may start a pull now; by default when scrolled to the top. */
	protected boolean isReadyForPull() {
		return mRefreshableView.getScrollY() == 0;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Leaves the refreshing state. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	/** Children declared inside this view in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev) && mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	/** Tracks a pull; returns whether the gesture is being tracked. */
	private boolean handleTouch(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = !mRefreshing && isReadyForPull();
			mDragging = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
				mDragging = true;
				mHeader.setVisibility(VISIBLE);
			}
			if (mDragging) {
				mHeader.setText(dy > mThreshold ? "松开刷新" : "下拉刷新");
			}
			return mTracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean tracked = mTracking;
			boolean refresh = mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dy > mThreshold;
			mTracking = mDragging = false;
			if (refresh) {
				mRefreshing = true;
				mHeader.setText("正在刷新");
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (!mRefreshing) {
				mHeader.setVisibility(GONE);
			}
			return tracked;
		default:
			return mTracking;
		}
	}
}
