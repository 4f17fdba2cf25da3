/*
 * Declares the layout command key and its student and teacher callbacks, named by constants that
 * UIDivider resolves through reflection.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface LayoutDividerListener extends DividerListener {
	final static public String LAYOUT = "layout";
	final static public String STUDENT_LAYOUT = "setLayoutForStudent";
	final static public String TEACHER_LAYOUT = "setLayoutForTeacher";

	void setLayoutForStudent();

	void setLayoutForTeacher();

}
