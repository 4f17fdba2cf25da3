/*
 * Declares the contents-info command key and its student and teacher callbacks. UIDivider resolves
 * the callbacks by these name strings, so renaming a method means changing its constant.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface CourseScheuduleContentListener extends DividerListener {
	final static public String REQUEST_CONTENTS_INFO = "request_contents_info";
	final static public String STUDENT_REQUEST_CONTENTS_INFO = "requestTeacherContentsForStudent";
	final static public String TEACHER_REQUEST_CONTENTS_INFO = "requestTeacherContentsForTeacher";

	void requestTeacherContentsForStudent();

	void requestTeacherContentsForTeacher();
}
