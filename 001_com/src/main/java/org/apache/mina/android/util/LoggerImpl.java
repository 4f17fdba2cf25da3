/*
 * Sends each logging call of the network code to the Android log under the tag "mina", through one
 * shared instance. The debug methods write without consulting isDebugEnabled, so callers check it
 * themselves to skip debug output.
 */
package org.apache.mina.android.util;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public final class LoggerImpl implements Logger {
	private static final String TAG = "mina";
	/**
	 * Built when the class loads, so getInstance needs no locking.
	 */
	private static final LoggerImpl instance = new LoggerImpl();

	private LoggerImpl() {
	}

	public static LoggerImpl getInstance() {
		return instance;
	}

	public boolean isDebugEnabled() {
		// True only when the system's log level for the tag allows DEBUG.
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public void debug(String msg) {
		Log.d(TAG, msg);
	}

	public void debug(String msg, Throwable t) {
		Log.d(TAG, msg, t);
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void info(String msg, Throwable t) {
		Log.i(TAG, msg, t);
	}

	public void warn(String msg) {
		Log.w(TAG, msg);
	}

	public void warn(String msg, Throwable t) {
		Log.w(TAG, msg, t);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}

	public void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
