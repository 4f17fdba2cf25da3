package com.sec.gsbn.lms.ag.sdk.protocols;

/**
 * Checks a product id before it is sent to the licence server.
 */
public class ProductIdCheck {

	/**
	 * @param value the id to check
	 * @param length the exact length it must have
	 * @param name the field's name, used in the message
	 * @throws ProductIdCheckException (4081) when the value is null or not exactly length long
	 */
	public static void validLength(String value, int length, String name) throws ProductIdCheckException {
		if (value == null || value.length() != length) {
			throw new ProductIdCheckException(4081, name + " must be " + length + " characters long", null);
		}
	}

	/**
	 * @param value the id to check
	 * @param name the field's name, used in the message
	 * @throws ProductIdCheckException (4082) when the value is null or holds a character other than
	 *             an ASCII letter or digit
	 */
	public static void specialLetterCheck(String value, String name) throws ProductIdCheckException {
		if (value == null || !value.matches("[0-9A-Za-z]*")) {
			throw new ProductIdCheckException(4082, name + " must hold letters and digits only", null);
		}
	}
}
