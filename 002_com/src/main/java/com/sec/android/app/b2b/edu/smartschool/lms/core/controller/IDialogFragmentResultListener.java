/*
 * Callback for dialog results: the caller passes one of the type codes below with two strings, a
 * flag and any object.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller;

public interface IDialogFragmentResultListener {

	/**
	 * Types 0 to 8 follow one after another; the info dialogs use 4000 and 4001 apart from them.
	 */
	public static final int DIALOG_TYPE_NEW_MESSAGE = 0;
	public static final int DIALOG_TYPE_READ_MESSAGE = 1;
	public static final int DIALOG_TYPE_REPLY_MESSAGE = 2;
	public static final int DIALOG_TYPE_ADD_WEB = 3;
	public static final int DIALOG_TYPE_FIND_RECEIVER = 4;
	public static final int DIALOG_TYPE_NURSING = 5;
	public static final int DIALOG_TYPE_TITLE_INPUT = 6;
	public static final int DIALOG_TYPE_MEMO = 7;
	public static final int DIALOG_TYPE_RECORD = 8;

	public static final int DIALOG_TYPE_USAGE_INFO = 4000;
	public static final int DIALOG_TYPE_EXCEPTION_INFO = 4001;


	public void setResult(int type, String myVal, String friendVal, boolean check, Object obj);

	void dismissDialog();

}
