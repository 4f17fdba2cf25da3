package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * A request message lacks a mandatory field; thrown before anything is sent.
 */
public class InvalidedRequestMessageException extends BaseException {
	public InvalidedRequestMessageException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
