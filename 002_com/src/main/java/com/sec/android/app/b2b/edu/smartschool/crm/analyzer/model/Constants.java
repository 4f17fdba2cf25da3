/*
 * Holds shared constants for the log and crash analyzer: content URIs for three providers, the
 * column and table names used when querying them, log level labels, chart and bulk-insert limits,
 * color channel bounds, and the preference file and key that hold how many logs to read. The class
 * has no methods, so nothing depends on any order of use.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model;

import android.net.Uri;

public class Constants {

	public static final String AUTHORITY = "com.sec.android.app.b2b.edu.smartschool.crm.analyzer.provider.logcatDatabaseProvider";

	/**
	 * Not final, unlike the other two URIs, so code can point crash queries at another provider at
	 * runtime.
	 */
	public static Uri CONTENT_URI_CRASH = Uri.parse("content://com.sec.android.b2b.crm.crashlogger.db.crashDatabaseProvider/crash_details");
	public static final Uri CONTENT_URI_SSLOG = Uri.parse("content://com.sec.android.b2b.crm.crashlogger.db.crashDatabaseProvider/sslog_details");
	public static final Uri CONTENT_URI_LOG = Uri.parse("content://" + Constants.AUTHORITY + "/logcat");

	public static final String ALL_SSLOG_DATA = "all_ssLog_data";
	public static final String COL_SS_LOG_DATETIME = "log_datetime";
	public static final String COL_SS_LOG_PID = "log_pid";
	public static final String COL_SS_LOG_TID = "log_tid";
	public static final String COL_SS_LOG_LEVEL = "log_level";
	public static final String COL_SS_LOG_TAG = "log_tag";
	public static final String COL_SS_LOG_APP = "log_app";
	public static final String COL_SS_LOG_MESSAGE = "log_message";
	public static final String COL_LOG_ID = "_id";
	public static final String COL_LOG_ERROR_CODE = "log_error_code";

	public static final String TBL_LOGCAT_NAME = "logcat";
	public static final String COL_WIFI_DATA = "wifi_data";
	public static final String COL_CRASH_DATA = "crash_data";

	public static final String SSLOG_DATA = "ssLog_data";

	public static final String INFO = "INFO";
	public static final String ERROR = "ERROR";
	public static final String WARN = "WARN";
	public static final String DEBUG = "DEBUG";
	public static final String VERBOSE = "VERBOSE";

	public static final String DEF_PASS = "123456";
	/**
	 * Not final, so the value can be changed at runtime.
	 */
	public static int PASS_EXP_DAYS = 5;

	public static final int MAX_X_AXIS = 50;
	public static final int NO_OF_Y_AXIS = 1;
	public static final int BULK_INSERT_LIMIT = 1000;
	public static final int THOUSAND = 1000;
	public static final int TEN_THOUSAND = 10000;
	public static final int TWENTY_THOUSAND = 20000;
	public static final int THIRTY_THOUSAND = 30000;
	public static final int FORTY_THOUSAND = 40000;
	public static final int FIFTY_THOUSAND = 50000;
	public static final int SIXTY_THOUSAND = 60000;
	public static final int SEVENTY_THOUSAND = 70000;
	public static final int EIGHTY_THOUSAND = 80000;
	public static final int NINTY_THOUSAND = 90000;
	public static final int HUNDRED_THOUSAND = 100000;

	/**
	 * Each channel bound keeps its min below its max (R 50..200, G 50..150, B 100..255).
	 */
	public static final int maxR = 200;
	public static final int maxG = 150;
	public static final int maxB = 255;
	public static final int minR = 50;
	public static final int minG = 50;
	public static final int minB = 100;
	public static final String LOG_PATH = "logcat";

	/**
	 * Byte codes that tell the two log element kinds apart.
	 */
	public static final byte LOG_ELEMENT_WIFI = 0;
	public static final byte LOG_ELEMENT_MEMORY = 1;
	public static final String NUMBER_OF_LOGS_TO_BE_READ = "number_of_logs_to_be_read";
	public static final String PREFERENCES_LOGS_TO_BE_READ_FILE_NAME = "com.sec.android.b2b.crm.analyzer.numberOfLogsToBeRead";
}
