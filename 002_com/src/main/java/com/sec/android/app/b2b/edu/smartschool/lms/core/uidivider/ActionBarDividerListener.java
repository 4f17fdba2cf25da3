/*
 * Declares the action-bar callbacks that UIDivider invokes by reflection, with constants that must
 * equal the method names.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider;

public interface ActionBarDividerListener extends DividerListener {
	final static public String ACTION_BAR = "action_bar";
	final static public String STUDENT_ACTION_BAR = "setActionBarForStudent";
	final static public String TEACHER_ACTION_BAR = "setActionBarForTeacher";

	void setActionBarForStudent();

	void setActionBarForTeacher();
}
