/*
 * Declares the detail-info command key and its student and teacher callbacks. Interface constants
 * are implicitly public, so UIDivider reads these like the others.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface GroupMemberDividerListener extends DividerListener {
	static final String DETAIL_INFO = "detail_info";
	static final String STUDENT_DETAIL_INFO = "setDetailInfoForStudent";
	static final String TEACHER_DETAIL_INFO = "setDetailInfoForTeacher";

	void setDetailInfoForStudent();

	void setDetailInfoForTeacher();

}
