/*
 * A TextView that draws its own string and scrolls it leftwards by one pixel every 30 ms, using a
 * Handler loop of message 0. setText clears the inherited text, measures the new string and
 * restarts the loop after two seconds. Once the offset passes the text width plus 100, it resets
 * to 0 and waits two seconds again. Attaching to a window restarts the loop, and detaching sets
 * paused and drops pending ticks.
 */
package com.landanix.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动TextView,当文本框被 {@link #setText(String)}之后开始滚动
 * 
 * 
 */
public class MarqueeTextView extends TextView {

	/** 当前文本内容 **/
	private String text;

	/** 文本宽度 **/
	private float textWidth;

	/** 水平滚动距离 **/
	private float scrollOffset;

	/** 标识是否暂停滚动 **/
	private boolean paused;

	private Handler scrollHandler;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler is bound to the thread that constructs the view, so the ticks and invalidate
		// run there.
		scrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// For example, with textWidth 200 the reset happens when the offset reaches
					// -301, after 301 ticks or about nine seconds.
					if (Math.abs(scrollOffset) > textWidth + 100) {// 已经移除屏幕
						scrollOffset = 0;
						invalidate();
						// 等待两秒后滚动
						if (!paused) {
							sendEmptyMessageDelayed(0, 2000);
						}
					} else {
						scrollOffset--;
						invalidate();
						if (!paused) {
							sendEmptyMessageDelayed(0, 30);
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void setText(String text) {
		// The inherited text is blanked so that only the string drawn in onDraw appears.
		super.setText("");
		this.text = text;
		textWidth = getPaint().measureText(this.text);
		// Removing the pending tick keeps a single scroll loop running when the text changes.
		if (scrollHandler.hasMessages(0)) {
			scrollHandler.removeMessages(0);
		}
		scrollHandler.sendEmptyMessageDelayed(0, 2000);// 等待两秒后滚动
	}

	@Override
	protected void onAttachedToWindow() {
		paused = false;
		if (!TextUtils.isEmpty(text)) {
			// A tick left by a setText before attaching is dropped, so one scroll loop runs.
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 2000);// 等待两秒后滚动
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// paused stops rescheduling by a tick that is already being handled.
		paused = true;
		if (scrollHandler.hasMessages(0)) {
			scrollHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			Paint.FontMetrics fm = getPaint().getFontMetrics();
			// Centres the glyph box vertically. For example, with top -20, bottom 5 and height 50:
			// 25/2 - 5 + 25 gives a baseline at 32.5.
			float textOriginY = (fm.bottom - fm.top) / 2 - fm.bottom
					+ getHeight() / 2;
			canvas.drawText(text, scrollOffset, textOriginY, getPaint());
		}
	}

}
