/*
 * ScrollView whose scrolling can be switched on and off, starting disabled in every constructor.
 * While disabled it never intercepts touches from its children and declines ACTION_DOWN itself.
 */
package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SCCanvasScrollView extends ScrollView {

	private boolean mScrollable;

	public SCCanvasScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScrollable = false;
	}

	public SCCanvasScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollable = false;
	}

	public SCCanvasScrollView(Context context) {
		super(context);
		mScrollable = false;
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is gated. Returning false there means this view gets no more events of
		// that gesture, so the later moves are not scrolled.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mScrollable) {
				return super.onTouchEvent(ev);
			} else {
				return mScrollable;
			}
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, every touch goes on to the child views.
		if (!mScrollable) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
}
