/*
 * Describes one course row of the member's course list: id, name, icon, description, teacher, the
 * lesson module and three state flags. Only id, name and icon have setters. Every other field is
 * read-only here and keeps its Java default unless filled from received data.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.ModuleInfo;
import java.io.Serializable;

/**
 * One course of the signed-in member, as listed under "courses". module is the lesson now running in
 * the course, if any.
 */
public class CourseList implements Serializable {

	private int courseId;
	private String courseName;
	private CourseIcon courseIcon;
	private String description;
	private ModuleInfo module;
	private String teacherName;
	/**
	 * The boolean fields keep the is prefix in their names, and their getters reuse those names:
	 * isActivate() returns the isActivate field.
	 */
	private boolean isActivate;
	private boolean isDuringLesson;
	private boolean isNew;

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

	public CourseIcon getCourseIcon() {
		return courseIcon;
	}

	public void setCourseIcon(CourseIcon courseIcon) {
		this.courseIcon = courseIcon;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns null when no module was filled in for the course.
	 */
	public ModuleInfo getModule() {
		return module;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public boolean isActivate() {
		return isActivate;
	}

	public boolean isDuringLesson() {
		return isDuringLesson;
	}

	public boolean isNew() {
		return isNew;
	}

}
