/*
 * Holds one course's display and selection state as boxed fields set through paired accessors.
 * getCourseId, isActivate and isSelected return primitives, so each needs its setter called first.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseIcon;

public class HomeCourseManageData {

	/**
	 * The fields are boxed, so any of them can be null until set.
	 */
	private Integer courseId;
	private String courseName;
	private Boolean isActivate;
	private Boolean isSelected;
	private CourseIcon iconInfo;
	private Integer orderNo;
	private Integer moduleId;
	private Boolean isDuringLesson;
	
	/**
	 * Unboxes courseId; before setCourseId it is null and this throws NullPointerException.
	 */
	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	/**
	 * Unboxes isActivate, so setActivate must be called first.
	 */
	public boolean isActivate() {
		return isActivate;
	}

	public void setActivate(boolean isActivate) {
		this.isActivate = isActivate;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * Unboxes isSelected, so setSelected must be called first.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public CourseIcon getIconInfo() {
		return iconInfo;
	}

	public void setIconInfo(CourseIcon iconInfo) {
		this.iconInfo = iconInfo;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Returns the boxed value as stored, null until set.
	 */
	public Boolean getIsDuringLesson() {
		return isDuringLesson;
	}

	public void setIsDuringLesson(Boolean isDuringLesson) {
		this.isDuringLesson = isDuringLesson;
	}

}
