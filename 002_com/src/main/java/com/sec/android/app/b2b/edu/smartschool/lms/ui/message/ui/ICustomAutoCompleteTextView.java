/*
 * Declares the single call, dismissDropDown, that an implementing auto-complete view must provide.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

interface ICustomAutoCompleteTextView {

	void dismissDropDown();
}
