package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * The server answered with a response command other than the one requested.
 */
public class UnHandleCommandException extends BaseException {
	public UnHandleCommandException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
