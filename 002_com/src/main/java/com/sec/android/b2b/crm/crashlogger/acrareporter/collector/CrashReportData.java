package com.sec.android.b2b.crm.crashlogger.acrareporter.collector;

import com.sec.android.b2b.crm.crashlogger.acrareporter.ReportField;

import java.util.EnumMap;

/**
 * One crash report: the value of each ReportField.
 */
public class CrashReportData extends EnumMap<ReportField, String> {

	private static final long serialVersionUID = 1L;

	public CrashReportData() {
		super(ReportField.class);
	}

	/**
	 * @return the field's value, or null when it is not set
	 */
	public String getProperty(ReportField key) {
		return get(key);
	}
}
