/*
 * Callback that lets a layout be given a scroll view id.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller;

public interface IBaseMeasureLayout {
	public void setScrollView(int id);
}
