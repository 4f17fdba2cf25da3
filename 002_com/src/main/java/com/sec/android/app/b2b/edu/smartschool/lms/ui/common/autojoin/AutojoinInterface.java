/*
 * Callback that AutoJoinCourse runs after recording a started course and module.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.common.autojoin;

public interface AutojoinInterface  {
	
	public void onAutojoinCourse();

}
