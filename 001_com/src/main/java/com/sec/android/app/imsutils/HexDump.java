/*
 * Builds the log text for a byte array. dumpHexString appends each byte as " XX", and once 16 are
 * on a line, appendAscii closes it with the printable characters and a new line starts with its
 * offset as 8 hex digits from toHexString.
 */
package com.sec.android.app.imsutils;

/**
 * Formats bytes for the log: 16 bytes a line, each line the offset, the bytes in hex and the
 * printable ASCII characters ('.' for others).
 */
public class HexDump {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };

	public static String dumpHexString(byte[] array) {
		if (array == null) {
			return "null";
		}
		return dumpHexString(array, 0, array.length);
	}

	private static String dumpHexString(byte[] array, int offset, int length) {
		StringBuilder result = new StringBuilder();
		byte[] line = new byte[16];
		int lineIndex = 0;

		result.append("\n0x");
		result.append(toHexString(offset));

		for (int i = offset; i < offset + length; i++) {
			// The full line is flushed only when the next byte arrives, so a length that is an
			// exact multiple of 16 leaves the last line for the flush after the loop.
			if (lineIndex == 16) {
				appendAscii(result, line, 16);
				result.append("\n0x");
				result.append(toHexString(i));
				lineIndex = 0;
			}

			byte b = array[i];
			result.append(" ");
			result.append(HEX_DIGITS[(b >>> 4) & 0x0F]);
			result.append(HEX_DIGITS[b & 0x0F]);

			line[lineIndex++] = b;
		}

		if (lineIndex != 16) {
			// Each missing byte takes three spaces, the width of " XX", so the text column lines
			// up: 4 bytes left over gives 12 × 3 = 36 spaces.
			int count = (16 - lineIndex) * 3;
			for (int i = 0; i < count; i++) {
				result.append(" ");
			}
		}
		appendAscii(result, line, lineIndex);

		return result.toString();
	}

	private static void appendAscii(StringBuilder result, byte[] line, int count) {
		result.append(" ");
		for (int j = 0; j < count; j++) {
			// Bytes are signed, so 0x80 and above are negative and print as '.', as do space and
			// '~'.
			if (line[j] > ' ' && line[j] < '~') {
				result.append((char) line[j]);
			} else {
				result.append(".");
			}
		}
	}

	private static String toHexString(int i) {
		char[] buf = new char[8];
		for (int j = 7; j >= 0; j--) {
			buf[j] = HEX_DIGITS[i & 0x0F];
			i >>>= 4;
		}
		return new String(buf);
	}
}
