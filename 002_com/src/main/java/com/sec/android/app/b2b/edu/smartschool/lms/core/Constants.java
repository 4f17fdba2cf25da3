/*
 * String keys and flags shared across the learning module, plus two integer message codes.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core;

public class Constants {

	public static final boolean smbENABLE_ANIMATION = true;
	/**
	 * 512 and 101 are plain codes; nothing here links them to each other.
	 */
	public static final int DOWNLOAD_QUESTION = 512;
	public static final int MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK = 101;

	public static final String SAVE_PATH = "savePath";
	public static final String TITLE = "title";
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_TYPE = "categoryType";
	public static final String NUM_DRAWING_AREA = "num_of_drawing_area";

	public static final String CALL_FROM_ASSIGNMENT = "CallFromAssgn";
	public static final String CALL_FROM_LIBRARY = "CallFromLibrary";
}
