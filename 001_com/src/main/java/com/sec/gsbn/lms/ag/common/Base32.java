package com.sec.gsbn.lms.ag.common;

/**
 * Base32 with the RFC 4648 alphabet (A-Z, 2-7). encode writes no '=' padding; decode accepts
 * upper or lower case, skips '=' padding and rejects any other character.
 * Five bits per character: 16 characters hold 10 bytes, 32 characters hold 20 bytes.
 */
public class Base32 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length * 8 + 4) / 5);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < data.length; i++) {
			buffer = (buffer << 8) | (data[i] & 0xFF);
			bits += 8;
			while (bits >= 5) {
				sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 0x1F));
				bits -= 5;
			}
		}
		if (bits > 0) {
			// the last group is filled up with zero bits
			sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 0x1F));
		}
		return sb.toString();
	}

	/**
	 * Bits left over after the last whole byte are dropped.
	 * @throws IllegalArgumentException on a character outside the alphabet
	 */
	public static byte[] decode(String encoded) {
		int len = 0;
		for (int i = 0; i < encoded.length(); i++) {
			if (encoded.charAt(i) != '=') len++;
		}
		byte[] out = new byte[len * 5 / 8];
		int buffer = 0;
		int bits = 0;
		int index = 0;
		for (int i = 0; i < encoded.length(); i++) {
			char c = Character.toUpperCase(encoded.charAt(i));
			if (c == '=') continue;
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				throw new IllegalArgumentException("Illegal Base32 character: " + encoded.charAt(i));
			}
			buffer = (buffer << 5) | value;
			bits += 5;
			if (bits >= 8) {
				out[index++] = (byte) (buffer >> (bits - 8));
				bits -= 8;
			}
		}
		return out;
	}
}
