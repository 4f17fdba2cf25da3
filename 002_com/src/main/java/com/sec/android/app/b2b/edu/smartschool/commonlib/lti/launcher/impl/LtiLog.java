/*
 * Static log helper. Each level method writes to logcat under one tag while the debugging constant
 * is true, and always appends the message to a shared in-memory buffer. clearBuffer empties that
 * buffer, and flushToFile appends it to a timestamped file on external storage. The launcher
 * thread clears the buffer at the start of each run and flushes it on success.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

class LtiLog {
	private static final String mTag = "LtiLog";
	private static final boolean mDebugging = true;
	/**
	 * Static and shared by all callers. It grows with every log call until clearBuffer runs.
	 */
	private static StringBuilder mSbMessage = new StringBuilder();
	
	public static void d(String message) {
		if (mDebugging) {
			Log.d(mTag, "[devuser] " + message);
		}
		
		mSbMessage.append(message + "\n");
	}
	
	public static void i(String message) {
		if (mDebugging) {
			Log.i(mTag, "[devuser] " + message);
		}
		
		mSbMessage.append(message + "\n");
	}
	
	public static void w(String message) {
		if (mDebugging) {
			Log.w(mTag, "[devuser] " + message);
		}
		
		mSbMessage.append(message + "\n");
	}
	
	public static void v(String message) {
		if (mDebugging) {
			Log.v(mTag, "[devuser] " + message);
		}
		
		mSbMessage.append(message + "\n");
	}
	
	public static void e(String message) {
		if (mDebugging) {
			Log.e(mTag, "[devuser] " + message);
		}
		
		mSbMessage.append(message + "\n");
	}
	
	public static void clearBuffer() {
		mSbMessage.setLength(0);
	}
	
	public static void flushToFile() {
		// file logging is enabled only when the "sec_lti" directory exists
		String externlStoragePath = Environment.getExternalStorageDirectory().toString() + "/sec_lti";
		File checkFile = new File (externlStoragePath);
		boolean isFileLogMode = false;
		if(checkFile != null){
			if(checkFile.isDirectory()){
				if(checkFile.exists())
					isFileLogMode = true;
			}
		}
		if(!isFileLogMode)
			return;

		// The file is written under the "lti" directory of external storage and opened in append
		// mode, so flushes within the same second add to one file. Write errors are printed and
		// not rethrown.
		String fileName = "ltiLog_" + getCurrentTime() + ".txt";
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/lti/" + fileName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, true);
			if (fos != null) {
				fos.write(mSbMessage.toString().getBytes("utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String getCurrentTime() {
		String strTime;
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1, so month index 0 prints as 01. The result is
		// eight digits, a dash, then six digits.
		strTime = String.format("%4d%02d%02d-%02d%02d%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		return strTime;
	}
}
