package com.sec.gsbn.lms.ag.common.ini;

import java.io.IOException;

/**
 * A line of an ini text is neither a section header, a key=value pair, a comment nor blank.
 */
public class InvalidIniFormatException extends IOException {
	public InvalidIniFormatException(String message) {
		super(message);
	}
}
