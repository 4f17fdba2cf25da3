/*
 * Logs a module-tagged message both to the Android log and, through DBManager, to a stored log
 * table. Each level has two forms: one taking a debug flag that does nothing when the flag is
 * false, and one that always logs. The tag is SSLog-, the module's value, a dash and the error
 * code, and that same tag, the message, the level string and the code go into the stored row.
 */
package com.sec.android.b2b.crm.crashlogger;

import android.util.Log;

import com.sec.android.b2b.crm.crashlogger.db.DBManager;
import com.sec.android.b2b.crm.crashlogger.logreader.Log.LogLevel;
import com.sec.android.b2b.crm.eventlogger.Event.Module;

public class SSLog {
	
	/**
	 * A false debug flag skips both the Android log and the stored row, so callers can leave the
	 * call in place and switch it off.
	 */
	public static void v(Module mId, boolean debug, int errorCode, String msg)	{
		if (debug) {
			v(mId, errorCode, msg);
		}
	}
	
	public static void v(Module mId, int errorCode, String msg) {
		Log.v("SSLog-" + mId.value + "-" + errorCode, msg);
		// The context passed on is whatever CRMCrashLogger.mContext holds, which is null until
		// CRMCrashLogger.init has run.
		DBManager.insertSSLog(CRMCrashLogger.mContext, "SSLog-" + mId.value + "-" + errorCode, msg, LogLevel.VERBOSE.mStringValue,
				errorCode);
	}
	
	public static void w(Module mId, boolean debug, int errorCode, String msg)	{
		if (debug) {
			w(mId, errorCode, msg);
		}
	}
	
	public static void w(Module mId, int errorCode, String msg) {
		Log.w("SSLog-" + mId.value + "-" + errorCode, msg);
		DBManager.insertSSLog(CRMCrashLogger.mContext, "SSLog-" + mId.value + "-" + errorCode, msg, LogLevel.WARN.mStringValue,
				errorCode);
	}
	
	public static void d(Module mId, boolean debug, int errorCode, String msg)	{
		if (debug) {
			d(mId, errorCode, msg);
		}
	}
	
	public static void d(Module mId, int errorCode, String msg) {
		Log.w("SSLog-" + mId.value + "-" + errorCode, msg);
		DBManager.insertSSLog(CRMCrashLogger.mContext, "SSLog-" + mId.value + "-" + errorCode, msg, LogLevel.DEBUG.mStringValue,
				errorCode);
	}
	
	public static void i(Module mId, boolean debug, int errorCode, String msg)	{
		if (debug) {
			i(mId, errorCode, msg);
		}
	}
	
	public static void i(Module mId, int errorCode, String msg) {
		Log.i("SSLog-" + mId.value + "-" + errorCode, msg);
		DBManager.insertSSLog(CRMCrashLogger.mContext, "SSLog-" + mId.value + "-" + errorCode, msg, LogLevel.INFO.mStringValue,
				errorCode);
	}
	
	public static void e(Module mId, boolean debug, int errorCode, String msg)	{
		if (debug) {
			e(mId, errorCode, msg);
		}
	}
	
	public static void e(Module mId, int errorCode, String msg) {
		Log.e("SSLog-" + mId.value + "-" + errorCode, msg);
		DBManager.insertSSLog(CRMCrashLogger.mContext, "SSLog-" + mId.value + "-" + errorCode, msg, LogLevel.ERROR.mStringValue,
				errorCode);
	}
}
