package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces;

/**
 * Listen Dialog Dismiss Event
 * 
 */
public interface IDialogDismisslistener {

	/**
	 * Implementers run their own handling once the dialog goes away.
	 */
	void dismissDialog();
}
