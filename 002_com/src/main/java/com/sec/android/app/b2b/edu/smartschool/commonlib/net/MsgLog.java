/*
 * Filters Android log calls through one process-wide level kept in a static field. Each of d, i,
 * e, v and w logs only when its own priority is at or above logLevel. After resetLogLevel, each
 * call instead asks Log.isLoggable about the fixed "[MsgLog]" tag, whatever tag was passed in.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public class MsgLog {
	public static final String TAG = "[MsgLog]";
	private static final int LVL_UNKNOWN = -1;
	/**
	 * Android priorities rise from VERBOSE to ERROR. With the level at INFO, for example, i, w and
	 * e are logged and d and v are dropped.
	 */
	private static int logLevel = android.util.Log.VERBOSE;

	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * The change notice is written with Log.v directly, so it bypasses the filter.
	 */
	public static void setLogLevel(int lev) {
		if (logLevel != lev) {
			logLevel = lev;
			android.util.Log.v("[ConnMgr v0.9.1]", String.format("lev:%d", lev));
		}
	}

	public static void resetLogLevel() {
		android.util.Log.v(TAG, "resetLogLevel");
		logLevel = LVL_UNKNOWN;
	}

	/**
	 * Builds "[file:method:line]" from the frame four entries down the array returned by
	 * getStackTrace. It returns an empty string when that frame is in MsgLog.java or
	 * CommonUtil.java.
	 */
	private static String getFuncInfo() {
		String retData = "";
		int nIdx = 4;
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();		
		
		if (!ste[nIdx].getFileName().equals("MsgLog.java")
				&& !ste[nIdx].getFileName().equals("CommonUtil.java")
				&& ste.length > nIdx) {
			retData = String.format("[%s:%s:%d]", ste[nIdx].getFileName(),
					ste[nIdx].getMethodName(), ste[nIdx].getLineNumber());
		}
		return retData;
	}

	public static void d(String tag, String msg) {
		if (logLevel == LVL_UNKNOWN) {
			if (android.util.Log.isLoggable(MsgLog.TAG, android.util.Log.DEBUG)) {
				android.util.Log.d(tag, msg);
			}
			return;
		}

		if (logLevel <= android.util.Log.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel == LVL_UNKNOWN) {
			if (android.util.Log.isLoggable(MsgLog.TAG, android.util.Log.INFO)) {
				android.util.Log.i(tag, msg);
			}
			return;
		}

		if (logLevel <= android.util.Log.INFO) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logLevel == LVL_UNKNOWN) {
			if (android.util.Log.isLoggable(MsgLog.TAG, android.util.Log.ERROR)) {
				android.util.Log.e(tag, msg);
			}
			return;
		}

		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (logLevel == LVL_UNKNOWN) {
			if (android.util.Log.isLoggable(MsgLog.TAG, android.util.Log.VERBOSE)) {
				android.util.Log.v(tag, msg);
			}

			return;
		}

		if (logLevel <= android.util.Log.VERBOSE) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (logLevel == LVL_UNKNOWN) {
			if (android.util.Log.isLoggable(MsgLog.TAG, android.util.Log.WARN)) {
				android.util.Log.w(tag, msg);
			}
			return;
		}

		if (logLevel <= android.util.Log.WARN) {
			android.util.Log.w(tag, msg);
		}
	}

}
