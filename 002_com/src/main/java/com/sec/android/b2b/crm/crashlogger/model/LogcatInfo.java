package com.sec.android.b2b.crm.crashlogger.model;

import com.sec.android.b2b.crm.crashlogger.logreader.Log;

/**
 * A single logcat message. All fields except the application name are fixed
 * at construction.
 */
public final class LogcatInfo {
	private final Log.LogLevel level;
	private final String pid;
	private final String tid;
	private final String tag;
	private final String date;
	private final String text;

	/**
	 * The only field that can change after construction. It stays null until setAppName is called.
	 */
	private String mAppName;

	/**
	 * Creates a new LogcatInfo.
	 * 
	 * @param logLevel
	 *            level of the LogcatInfo.
	 * @param pid
	 *            pid of the LogcatInfo.
	 * @param tid
	 *            tid of the LogcatInfo; "?" is kept if it cannot be parsed.
	 * @param tag
	 *            tag of the LogcatInfo.
	 * @param time
	 *            time of the LogcatInfo.
	 * @param text
	 *            text of the LogcatInfo.
	 */
	public LogcatInfo(Log.LogLevel logLevel, String pid, String tid, String tag, String time, String text) {
		level = logLevel;
		this.pid = pid;
		this.tag = tag;
		date = time;
		this.text = text;

		// The tid is trimmed and read by Long.decode, so " 0x1A " is kept as "26" and "012" is
		// read as octal, giving "10". Text that does not parse, or a value of -1, becomes "?". A
		// null tid throws.
		long longTid = -1;

		try {
			longTid = Long.decode(tid.trim());
		} catch (NumberFormatException e) {
		}

		if (longTid == -1) {
			this.tid = "?";
		} else {
			this.tid = Long.toString(longTid);
		}
	}

	/** Sets the application name. */
	public void setAppName(String appName) {
		mAppName = appName;
	}

	public Log.LogLevel getLogLevel() {
		return level;
	}

	/** Returns the pid. */
	public String getPid() {
		return pid;
	}

	/** Returns the tid. */
	public String getTid() {
		return tid;
	}

	/** Returns the application name. */
	public String getAppName() {
		return mAppName;
	}

	/** Returns the tag. */
	public String getTag() {
		return tag;
	}

	/** Returns the time as text. */
	public String getTime() {
		return date;
	}

	/** Returns the message text. */
	public String getMessage() {
		return text;
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(date)).append(": ").append(level.getPriorityLetter()).append("/").append(tag)
				.append("(").append(pid).append("): ").append(text).toString();
	}

}
