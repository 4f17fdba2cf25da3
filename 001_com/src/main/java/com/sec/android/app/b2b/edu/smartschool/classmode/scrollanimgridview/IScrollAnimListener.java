/*
 * Callback pair told when a grid scroll begins in a direction and when it settles.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.scrollanimgridview;

public interface IScrollAnimListener {
	public void onScrollDown(boolean scroll_down);
	public void onScrollIdle(boolean scroll_down);
}
