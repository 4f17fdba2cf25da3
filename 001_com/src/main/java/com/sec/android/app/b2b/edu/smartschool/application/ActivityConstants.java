/*
 * Integer tab identifiers: teacher tabs take consecutive values from 0x1000 and student tabs
 * consecutive values from 0x2000.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

public class ActivityConstants {
	
	public static final int TAB_TEACHER_COURSE = 0x1000;
	public static final int TAB_TEACHER_STUDENTS = 0x1001;
	public static final int TAB_TEACHER_STUDENTS_GROUP = 0x1002;

	public static final int TAB_STUDENT_COURSE = 0x2000;
	public static final int TAB_STUDENT_GROUP = 0x2001;
}
