package com.sec.gsbn.lms.ag.common.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/**
 * A parsed ini text: sections in the order they appear, each a map of key to value in the order
 * the keys appear.
 * <pre>
 * [section]
 * key=value
 * ; comment
 * # comment
 * </pre>
 * A value runs from the first '=' to the end of the line, so it may hold further '=' (Base64).
 * Keys and values are trimmed. A repeated section adds to the earlier one, a repeated key keeps the
 * last value.
 */
public class Ini extends LinkedHashMap<String, Ini.Section> {

	private static final long serialVersionUID = 1L;

	public static class Section extends LinkedHashMap<String, String> {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Reads the text as UTF-8.
	 * @throws InvalidIniFormatException on a line that is neither a header, a pair, a comment nor
	 *             blank, or on a pair before the first header
	 */
	public void load(InputStream input) throws IOException, InvalidIniFormatException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		Section current = null;
		String line;
		int lineNo = 0;
		while ((line = reader.readLine()) != null) {
			lineNo++;
			String text = line.trim();
			if (text.length() == 0 || text.startsWith(";") || text.startsWith("#")) {
				continue;
			}
			if (text.startsWith("[")) {
				if (!text.endsWith("]") || text.length() < 3) {
					throw new InvalidIniFormatException("Invalid section header at line " + lineNo);
				}
				String sectionName = text.substring(1, text.length() - 1).trim();
				current = get(sectionName);
				if (current == null) {
					current = new Section();
					put(sectionName, current);
				}
				continue;
			}
			int eq = text.indexOf('=');
			if (eq <= 0) {
				throw new InvalidIniFormatException("Invalid line " + lineNo);
			}
			if (current == null) {
				throw new InvalidIniFormatException("Key outside of a section at line " + lineNo);
			}
			current.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
		}
	}
}
