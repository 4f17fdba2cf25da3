/*
 * Callback receiving scroll-direction start and idle events from ScrollAnimGridView, with the
 * current direction.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.anim.customgrid;

public interface IScrollAnimListener {
	public void onScrollDown(boolean status);
	public void onScrollIdle(boolean status);
}
