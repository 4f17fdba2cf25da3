/*
 * Callbacks that a toolbar uses to report drag moves and its closing.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.toolbar;

import android.view.MotionEvent;

public interface IFlexableToolbarInterface {
	public void onMoveToolbar(MotionEvent evt);
	public void onCloseToolbar();
}
