/*
 * Declares the grid-mode command key and the student and teacher callbacks that UIDivider calls
 * reflectively by the constant method names.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface GroupGridDividerListener extends DividerListener {
	final static public String GRID_MODE = "grid_mode";
	final static public String STUDENT_GRID_MODE = "setGridModeForStudent";
	final static public String TEACHER_GRID_MODE = "setGridModeForTeacher";

	void setGridModeForStudent();

	void setGridModeForTeacher();

}
