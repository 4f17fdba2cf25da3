/*
 * Declares two command keys for UIDivider, each mapped to a student method and a teacher method.
 * The name constants must match the declared method names exactly, since UIDivider finds the
 * methods by reflection and only prints the exception when that lookup fails.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface CourseOverViewDividerListener extends DividerListener {
	final static public String REQUEST_TEACHER_INFO = "request_teacher_info";
	final static public String STUDENT_REQUEST_TEACHER_INFO = "requestTeacherInfoForStudent";
	final static public String TEACHER_REQUEST_TEACHER_INFO = "requestTeacherInfoForTeacher";

	final static public String WAIT_TEACHER_INFO = "wait_teacher_info";
	final static public String STUDENT_WAIT_TEACHER_INFO = "waitTeacherInfoForStudent";
	final static public String TEACHER_WAIT_TEACHER_INFO = "waitTeacherInfoForTeacher";

	void requestTeacherInfoForStudent();

	void requestTeacherInfoForTeacher();

	void waitTeacherInfoForStudent();

	void waitTeacherInfoForTeacher();
}
