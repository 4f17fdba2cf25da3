/*
 * Three course modes, with no data or behaviour of their own.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

public enum CourseMode {
	
	FULL_VER_REGULAR, 
	FULL_VER_TEMP,
	STANDALONE_VER;

}
