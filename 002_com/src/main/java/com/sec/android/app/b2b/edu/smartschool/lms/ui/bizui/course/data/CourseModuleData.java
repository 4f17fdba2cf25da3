/*
 * Plain holder of one module's ids, name, description, order number, state, end time and selection
 * flag, filled through setters and read through getters. Java serialization writes every
 * non-static field, including isSelected.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import java.io.Serializable;

/**
 * One module (lesson) of a course as listed on the course detail screen. Serializable because
 * the edit dialog receives it as the "module" extra.
 */
public class CourseModuleData implements Serializable {

	/**
	 * Fixed at 1: serialization compares this value, and changing it makes objects serialized with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int moduleId;
	private int courseId;
	private String moduleName;
	private String moduleDescription;
	private int orderNo;
	private int state;
	/**
	 * Kept as the text it was given; nothing here parses it.
	 */
	private String endTime;
	/**
	 * Not transient, so the selection state is serialized along with the data.
	 */
	private boolean isSelected;

	public int getModuleId() {
		return moduleId;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getModuleDescription() {
		return moduleDescription;
	}
	public void setModuleDescription(String moduleDescription) {
		this.moduleDescription = moduleDescription;
	}
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
