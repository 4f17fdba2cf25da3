/*
 * Integer codes for the quiz categories MY_BOX, PUBLIC_BOX and COURSE_QUIZ.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public class CategoryType {
	public static final int MY_BOX = 1;
	public static final int PUBLIC_BOX = 2;
	public static final int COURSE_QUIZ = 3;
}
