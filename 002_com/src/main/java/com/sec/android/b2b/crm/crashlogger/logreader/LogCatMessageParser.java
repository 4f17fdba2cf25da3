package com.sec.android.b2b.crm.crashlogger.logreader;

import com.sec.android.b2b.crm.crashlogger.model.LogcatInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses lines of "logcat -v threadtime" output:
 * <pre>
 * 01-23 12:34:56.789  1234  5678 I ActivityManager: Start proc ...
 * </pre>
 * into LogcatInfo. Lines in another format (buffer banners such as "--------- beginning of main",
 * blank lines) and lines with an unknown level letter give null.
 */
public final class LogCatMessageParser {

	private static final Pattern THREADTIME = Pattern.compile(
			"^(\\d\\d-\\d\\d\\s+\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+(\\d+)\\s+(\\d+)\\s+([A-Z])\\s+(.*?)\\s*:\\s?(.*)$");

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
		if (line == null) {
			return null;
		}
		Matcher m = THREADTIME.matcher(line);
		if (!m.matches()) {
			return null;
		}
		Log.LogLevel level = Log.LogLevel.getByLetterString(m.group(4));
		if (level == null) {
			return null;
		}
		return new LogcatInfo(level, m.group(2), m.group(3), m.group(5), m.group(1), m.group(6));
	}

	/**
	 * Reads a file of logcat output.
	 *
	 * @param filePath the file to read
	 * @param fromLine number of leading lines to skip (0 reads the whole file)
	 * @return the parsed lines in file order; lines that do not parse are left out, and a missing or
	 *         unreadable file gives what was read so far (an empty list when nothing was)
	 */
	public ArrayList<LogcatInfo> parseLogFile(String filePath, int fromLine) {
		ArrayList<LogcatInfo> result = new ArrayList<LogcatInfo>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			String line;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				if (lineNo++ < fromLine) {
					continue;
				}
				LogcatInfo info = processLogLine(line);
				if (info != null) {
					result.add(info);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
