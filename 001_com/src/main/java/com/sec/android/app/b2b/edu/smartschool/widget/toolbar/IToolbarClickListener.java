/*
 * Callback that gets the id of a pressed toolbar button and returns a boolean.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.toolbar;

public interface IToolbarClickListener {
	public boolean OnToolbarSelectListener(int buttonId);
}
