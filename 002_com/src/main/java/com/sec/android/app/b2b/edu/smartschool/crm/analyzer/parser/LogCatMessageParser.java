package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser;

/**
 * Parses one line of "logcat -v threadtime" output for the analyzer's live view. The parsing is the
 * crash logger's (com.sec.android.b2b.crm.crashlogger.logreader.LogCatMessageParser); this class
 * turns its result into the analyzer's LogcatInfo, whose pid and tid are numbers.
 */
public final class LogCatMessageParser {

	private static LogCatMessageParser sInstance;

	private LogCatMessageParser() {
	}

	public static synchronized LogCatMessageParser getInstance() {
		if (sInstance == null) {
			sInstance = new LogCatMessageParser();
		}
		return sInstance;
	}

	/**
	 * @return the parsed line, or null when it is not a threadtime log line
	 */
	public LogcatInfo processLogLine(String line) {
		com.sec.android.b2b.crm.crashlogger.model.LogcatInfo info =
				com.sec.android.b2b.crm.crashlogger.logreader.LogCatMessageParser.getInstance().processLogLine(line);
		if (info == null) {
			return null;
		}
		return new LogcatInfo(info.getLogLevel(), Integer.parseInt(info.getPid()), Integer.parseInt(info.getTid()),
				info.getTag(), info.getTime(), info.getMessage());
	}
}
