/*
 * Holds the year, week number and sequence id of one group.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data;

public class TimeContents {
	public int year = 0;
	public int weekofYear = 0;
	public int id = 0;
}
