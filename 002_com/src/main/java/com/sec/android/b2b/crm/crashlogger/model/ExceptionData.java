/*
 * Plain holder of four public string fields, with no behavior.
 */
package com.sec.android.b2b.crm.crashlogger.model;

public class ExceptionData {
	public String error_log;
	public String crash_date;
	public String fileName;
	public String reportFileName;
}
