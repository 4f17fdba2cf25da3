package com.sec.android.b2b.crm.crashlogger.acrareporter;

/**
 * The fields of a crash report (CrashReportData).
 */
public enum ReportField {
	/** Time of the crash, milliseconds since the epoch, as a decimal string. */
	USER_CRASH_DATE,
	/** Name of the file the report's content is uploaded as. */
	LOG_FILE_NAME,
	/** What the user wrote in the crash dialog ("" when nothing). */
	USER_COMMENT,
	/** The report text: app and device details and the stack trace, with the marker
	 * CCR_TAG_FILLER_COMMENT where the user comment goes. */
	LOG_FILE_CONTENT
}
