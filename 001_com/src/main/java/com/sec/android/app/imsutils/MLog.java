package com.sec.android.app.imsutils;

import android.util.Log;

/**
 * Static wrapper of android.util.Log for the classroom modules. Every call logs under one tag and
 * prefixes the message with the caller as "[file:method:line]". d and v print only while DEBUG is
 * set; i, w and e always print.
 */
public class MLog {
	public static final String TAG = "IMS";
	public static boolean DEBUG = true;

	// Stack index of the caller of an MLog method: getStackTrace, getFuncInfo, build, the MLog
	// method, then the caller.
	private static final int CALLER_INDEX = 4;

	private static String getFuncInfo() {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length <= CALLER_INDEX) {
			return "";
		}
		return String.format("[%s:%s:%d] ", ste[CALLER_INDEX].getFileName(),
				ste[CALLER_INDEX].getMethodName(), ste[CALLER_INDEX].getLineNumber());
	}

	private static String build(String tag, String msg) {
		StringBuilder sb = new StringBuilder(getFuncInfo());
		if (tag != null) {
			sb.append(tag).append(" : ");
		}
		sb.append(msg);
		return sb.toString();
	}

	// --- verbose ---
	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, build(null, msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(TAG, build(tag, msg));
		}
	}

	// --- debug ---
	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, build(null, msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(TAG, build(tag, msg));
		}
	}

	// --- info ---
	public static void i(String msg) {
		Log.i(TAG, build(null, msg));
	}

	public static void i(String tag, String msg) {
		Log.i(TAG, build(tag, msg));
	}

	public static void i(String msg, Throwable tr) {
		Log.i(TAG, build(null, msg), tr);
	}

	// --- warning ---
	public static void w(String msg) {
		Log.w(TAG, build(null, msg));
	}

	public static void w(String tag, String msg) {
		Log.w(TAG, build(tag, msg));
	}

	// --- error ---
	public static void e(String msg) {
		Log.e(TAG, build(null, msg));
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, build(tag, msg));
	}

	/** Logs the throwable with its stack trace. */
	public static void e(Throwable tr) {
		Log.e(TAG, build(null, String.valueOf(tr)), tr);
	}

	/** Logs the message followed by the throwable's stack trace. */
	public static void e(String msg, Throwable tr) {
		Log.e(TAG, build(null, msg), tr);
	}
}
