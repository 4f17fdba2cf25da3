/*
 * Maps Android log priorities to their names and single-letter codes, so a priority letter read
 * from log text can be turned back into a LogLevel. Lookups scan the six constants in declaration
 * order.
 */
package com.sec.android.b2b.crm.crashlogger.logreader;

public final class Log {
	public enum LogLevel {
		VERBOSE(android.util.Log.VERBOSE, "VERBOSE", 'V'),
		DEBUG(android.util.Log.DEBUG, "DEBUG", 'D'),
		INFO(android.util.Log.INFO, "INFO", 'I'),
		WARN(android.util.Log.WARN, "WARN", 'W'),
		ERROR(android.util.Log.ERROR, "ERROR", 'E'),
		ASSERT(android.util.Log.ASSERT, "ASSERT", 'A');

		private int mPriorityLevel;
		public String mStringValue;
		private char mPriorityLetter;

		LogLevel(int intPriority, String stringValue, char priorityChar) {
			mPriorityLevel = intPriority;
			mStringValue = stringValue;
			mPriorityLetter = priorityChar;
		}

		/**
		 * Returns null when no constant uses the letter, for example 'X', so callers must check
		 * the result.
		 */
		public static LogLevel getByLetter(char letter) {
			for (LogLevel mode : values()) {
				if (mode.mPriorityLetter == letter)
					return mode;
			}
			return null;
		}

		public static LogLevel getByLetterString(String letter) {
			// Only the first character counts, so "Warning" yields WARN; an empty string yields
			// null.
			return letter.length() > 0 ? getByLetter(letter.charAt(0)) : null;
		}

		/**
		 * Returns the priority Letter.
		 */
		public char getPriorityLetter() {
			return mPriorityLetter;
		}

		public String getStringValue() {
			return mStringValue;
		}
	}
}
