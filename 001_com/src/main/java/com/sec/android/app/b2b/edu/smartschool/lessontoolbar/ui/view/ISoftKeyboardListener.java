package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.ui.view;

/**
* 
* callback interfaces for soft-keyboard listener
* 
*/
public interface ISoftKeyboardListener {
	
	/**
     * Called when the soft keyboard is shown.
     */
	public abstract void softKeyboardShown();
	
	/**
     * Called when the soft keyboard is hidden.
     */
	public abstract void softKeyboardHidden();

}
