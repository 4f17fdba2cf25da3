package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * Example values: [TRUE, FALSE]
 */
public class QuizExampleConstants {
	// TRUE_FALSE = O/X questions has only 2 answers also
	public static final String EXAMPLE_TRUE  = "TRUE";
	/**
	 * Text forms; parsed O/X answers use order numbers 1 and 2 instead.
	 */
	public static final String EXAMPLE_FALSE = "FALSE";
}
