package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

/**
 * The course of a student's lesson as the message screen reads it: who teaches it.
 */
public class CourseInfo implements Serializable {

	private int teacherId;
	private String teacherName;
	private String teacherImageUrl;

	public int getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}

}
