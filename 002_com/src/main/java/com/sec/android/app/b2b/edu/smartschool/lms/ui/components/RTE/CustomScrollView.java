package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose interception of child touch events can be turned off, so children keep
 * gestures the scroll view would otherwise take for scrolling.
 */
public class CustomScrollView extends ScrollView {
	/**
	 * Starts true, so the view acts as a plain ScrollView until setEnableScrolling(false) is
	 * called.
	 */
	private boolean enableScrolling=true;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}


	
	@Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false means the scroll view never takes a gesture away from its children.
		// Events that reach its own onTouchEvent are not blocked here.
		if(isEnableScrolling())
			return super.onInterceptTouchEvent(ev);
		else
			return false;
    }


	
}
