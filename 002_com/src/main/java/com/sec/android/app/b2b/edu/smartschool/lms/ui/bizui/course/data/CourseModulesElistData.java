/*
 * Pairs one course module's data with whether its row in the expandable list is expanded. The
 * fields start as false and null.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

public class CourseModulesElistData {
	private boolean isExpand;			// 토글리스트 확장 상태
	private CourseModuleData moduleData;
	
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public CourseModuleData getModuleData() {
		return moduleData;
	}

	public void setModuleData(CourseModuleData moduleData) {
		this.moduleData = moduleData;
	}

}
