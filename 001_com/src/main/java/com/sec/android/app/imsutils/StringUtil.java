package com.sec.android.app.imsutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Null-safe string helpers. A string is "null" here when it is null or has no characters.
 */
public class StringUtil {

	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/** Returns "" for a null or empty string, otherwise the string itself. */
	public static String replaceNull(String str) {
		return replaceNull(str, "");
	}

	/** Returns defaultStr for a null or empty string, otherwise the string itself. */
	public static String replaceNull(String str, String defaultStr) {
		return isNull(str) ? defaultStr : str;
	}

	/** Current local date and time as "yyyyMMdd_HHmmss", used in generated file names. */
	public static String parseCurrentDateTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		return format.format(new Date());
	}

	/**
	 * Replaces every occurrence of the literal text from with to. A null source gives null; an
	 * empty or null from leaves the source unchanged.
	 */
	public static String replace(String src, String from, String to) {
		if (src == null || isNull(from)) {
			return src;
		}
		if (to == null) {
			to = "";
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int idx;
		while ((idx = src.indexOf(from, start)) >= 0) {
			sb.append(src, start, idx).append(to);
			start = idx + from.length();
		}
		sb.append(src.substring(start));
		return sb.toString();
	}

	/**
	 * Splits the string at any of the delimiter characters, as StringTokenizer does, so empty
	 * tokens are dropped. A null string gives an empty array.
	 */
	public static String[] toTokenArray(String str, String delim) {
		if (str == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(str, delim);
		ArrayList<String> tokens = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/** Removes trailing whitespace. A null string gives null. */
	public static String rtrim(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(0, end);
	}

	/** Removes leading whitespace. A null string gives null. */
	public static String ltrim(String str) {
		if (str == null) {
			return null;
		}
		int start = 0;
		while (start < str.length() && Character.isWhitespace(str.charAt(start))) {
			start++;
		}
		return str.substring(start);
	}

	/** Removes leading and trailing whitespace. A null string gives null. */
	public static String trim(String str) {
		return ltrim(rtrim(str));
	}
}
