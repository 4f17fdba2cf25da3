package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

/**
 * A course as the message screen lists it, with its teacher. The server sends the teacher id as text.
 */
public class CourseList implements Serializable {

	private int courseId;
	private String courseName;
	private String teacherId;
	private String teacherName;
	private String teacherImageUrl;

	public int getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}

}
