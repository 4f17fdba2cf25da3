/*
 * Sends debug and error messages to Android's log under the fixed tag "CRM".
 */
package com.sec.android.b2b.crm.crashlogger.util;

public class Log {
	
	public static final String TAG = "CRM";
	
	public static void d(String msg) {
			android.util.Log.d(TAG, msg);
	}
	
	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
