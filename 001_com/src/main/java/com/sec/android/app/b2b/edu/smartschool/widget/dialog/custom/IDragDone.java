/*
 * Declares one callback, hideActionViews, with no arguments or result.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

public interface IDragDone {
	public void hideActionViews();
}
