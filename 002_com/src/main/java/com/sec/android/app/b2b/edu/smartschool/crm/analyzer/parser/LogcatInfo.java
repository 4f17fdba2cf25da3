/*
 * Immutable record of one parsed logcat line; only the app name can be set after construction.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser;

import com.sec.android.b2b.crm.crashlogger.logreader.Log;

public final class LogcatInfo {
	private final Log.LogLevel level;
	private final int pid;
	private final int tid;
	private final String tag;

	private final String date;
	private final String text;

	private String mAppName;

	public LogcatInfo(final Log.LogLevel level, final int pid, final int tid, final String tag, final String date, final String text) {
		super();
		this.level = level;
		this.pid = pid;
		this.tag = tag;
		this.date = date;
		this.text = text;

		// A thread id of -1 is stored as 0, so getTid never returns -1; for example, tid -1 gives
		// 0 and tid 42 stays 42.
		int prevTid = tid;
		if (prevTid == -1) {
			this.tid = 0;
		} else {
			this.tid = prevTid;
		}
	}

	/**
	 * mAppName stays null until this is called.
	 */
	public void setAppName(String appName) {
		this.mAppName = appName;
	}

	public Log.LogLevel getLogLevel() {
		return this.level;
	}

	public int getPid() {
		return this.pid;
	}

	public int getTid() {
		return this.tid;
	}

	public String getAppName() {
		return this.mAppName;
	}

	public String getTag() {
		return this.tag;
	}

	public String getTime() {
		return this.date;
	}

	public String getMessage() {
		return this.text;
	}

	@Override
	public String toString() {
		// For example, date "01-01 10:00", level letter E, tag "Net", pid 12 and text "fail" give
		// "01-01 10:00: E/Net(12): fail".
		return date + ": " + level.getPriorityLetter() + "/" + tag + "(" + pid + "): " + text;
	}
}
