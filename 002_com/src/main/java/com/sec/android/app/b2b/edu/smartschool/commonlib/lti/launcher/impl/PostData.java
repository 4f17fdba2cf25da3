/*
 * One form field, a name and a value, taken from an input line.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

public class PostData {
	public String name = null;
	public String value = null;
}
