/*
 * Declares the data-request command key and the student and teacher callbacks that UIDivider
 * invokes by the method names given here.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface RequestDataDividerListener extends DividerListener {
	final static public String REQUEST_DATA = "request_data";
	final static public String STUDENT_REQUEST = "requestDataForStudent";
	final static public String TEACHER_REQUEST = "requestDataForTeacher";

	void requestDataForStudent();

	void requestDataForTeacher();
}
