package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

/**
 * Overview of one course as shown on the course detail screen: id, name, description, state and
 * its icon (preset id or image URL, with the text colour).
 */
public class CourseDataInfo {

	private int courseId;
	private String courseName;
	private String courseDescription;
	private boolean activate;
	private Integer courseIconId;
	private String courseIconUrl;
	private String courseColor;

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseDescription() {
		return courseDescription;
	}
	public void setCourseDescription(String courseDescription) {
		this.courseDescription = courseDescription;
	}
	public boolean isActivate() {
		return activate;
	}
	public void setActivate(boolean activate) {
		this.activate = activate;
	}
	public Integer getCourseIconId() {
		return courseIconId;
	}
	public void setCourseIconId(Integer courseIconId) {
		this.courseIconId = courseIconId;
	}
	public String getCourseIconUrl() {
		return courseIconUrl;
	}
	public void setCourseIconUrl(String courseIconUrl) {
		this.courseIconUrl = courseIconUrl;
	}
	public String getCourseColor() {
		return courseColor;
	}
	public void setCourseColor(String courseColor) {
		this.courseColor = courseColor;
	}
}
