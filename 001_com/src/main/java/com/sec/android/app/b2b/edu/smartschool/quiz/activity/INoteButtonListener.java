package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

/**
 *  Interface to listen to note button clicks
 */
public interface INoteButtonListener {
	
	/**
	 * Invoked when a note button is clicked
	 * 
	 */
	boolean OnNoteButtonClicked(int nButtonID);
}
