package com.selberia.testlistview4_0;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * ListView whose rows may hold text fields. In keypad support mode the rows can take focus and
 * the window pans instead of resizing when the soft keypad opens, so a field being edited keeps
 * its focus and stays in view.
 */
public class ListView extends android.widget.ListView {

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The activity's window gets the pan mode while enabled and the resize mode when disabled.
	 */
	public void setKeyPadSupportMode(boolean enabled, Activity activity) {
		setItemsCanFocus(enabled);
		setDescendantFocusability(enabled ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		if (activity != null) {
			activity.getWindow().setSoftInputMode(enabled
					? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
}
