/*
 * Converts between bytes and standard Base64 text using the charSet alphabet, with '=' padding on
 * output. encode turns every three input bytes into four characters, and decode reverses this by
 * taking each character's position modulo four.
 */
package com.sec.gsbn.lms.ag.common;

/**
 * Base64 Utility
 */
public class Base64 {

	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] encodeData;
	static {
		// Built once, this table maps each 6-bit value from 0 to 63 to its alphabet byte.
		encodeData = new byte[64];
		for (int i = 0; i < 64; i++) {
			byte c = (byte) charSet.charAt(i);
			encodeData[i] = c;
		}
	}
	
	private Base64(){}
	
	/**
	 * @param s
	 * @return 검증 데이터
	 */
	public static String encode (String s) {
		return encode (s.getBytes());
	}
	/**
	 * @param src
	 * @return 검증 데이터
	 */
	public static String encode (byte[] src) {
		return encode (src, 0, src.length);
	}
	
	/**
	 * @param src
	 * @param start
	 * @param length
	 * @return
	 */
	public static String encode (byte[] src, int start, int length) {
		// Each started group of three bytes needs four characters, so 4 bytes give (4+2)/3*4 = 8
		// characters.
		byte[] dst = new byte[(length + 2) / 3 * 4];
		int x = 0, dstIndex = 0, state = 0, old = 0, max = length + start;
		for (int srcIndex = start; srcIndex < max; srcIndex++) {
			x = src[srcIndex];
			// state counts 1 to 3 through each group, and old keeps the previous byte so its low
			// bits can join the next character. The masks remove the sign extension of negative
			// bytes.
			switch (++state & 0xFF) {
			case 1:
				dst[dstIndex++] = encodeData[(x >> 2) & 0x3F];
				break;
			case 2:
				dst[dstIndex++] = encodeData[((old << 4) & 0x30) | ((x >> 4) & 0xF)];
				break;
			case 3:
				dst[dstIndex++] = encodeData[((old << 2) & 0x3C) | ((x >> 6) & 0x3)];
				dst[dstIndex++] = encodeData[x & 0x3F];		
				state = 0;
				break;
			}
			old = x;
		}
		// One leftover byte gives two characters and "==", and two leftover bytes give three
		// characters and "=", so "M" encodes to "TQ==".
		switch (state & 0xFF) {
		case 1:
			dst[dstIndex++] = encodeData[(old << 4) & 0x30];
			dst[dstIndex++] = (byte) '=';
			dst[dstIndex++] = (byte) '=';
			break;
		case 2:
			dst[dstIndex++] = encodeData[(old << 2) & 0x3C];
			dst[dstIndex++] = (byte) '=';
			break;
		}
		return new String(dst);
	}
	
	/**
	 * @param s
	 * @return 검증 데이터
	 */
	public static byte[] decode(String s) {
		int end, len;
		end = 0;
		if (s.endsWith("=")) {
			end++;
		}
		if (s.endsWith("==")) {
			end++;
		}
		// For "TQ==", the length is (4+3)/4*3 - 2 = 1 byte.
		len = (s.length() + 3) / 4 * 3 - end;
		byte[] result = new byte[len];
		try {
			int code, dst = 0, src = 0;
			while (src < s.length()) {
				code = charSet.indexOf(s.charAt(src));
				if (code == -1) {
					// Decoding stops at the first character outside the alphabet, including the
					// '=' padding.
					break;
				}
				switch (src % 4) {
				case 0:
					result[dst] = (byte) (code << 2);
					break;
				case 1:
					try {
						result[dst++] |= (byte) ((code >> 4) & 0x3);
						result[dst] = (byte) (code << 4);
					} catch (ArrayIndexOutOfBoundsException aioobe) {
						// A write past the computed length returns the bytes filled so far; for
						// "TQ==", 'Q' completes byte 77 and the next write ends decoding.
						return result;
					}
					break;
				case 2:
					try {
						result[dst++] |= (byte) ((code >> 2) & 0xF);
						result[dst] = (byte) (code << 6);
					} catch (ArrayIndexOutOfBoundsException aioobe) {
						return result;
					}
					break;
				case 3:
					try {
						result[dst++] |= (byte) (code & 0x3F);
					} catch (ArrayIndexOutOfBoundsException aioobe) {
						return result;
					}
					break;
				}
				src++;
			}
		} catch (ArrayIndexOutOfBoundsException aioobe0) {
		}
		return result;
	}
}
