package com.sec.gsbn.lms.ag.sdk.deactivation.exception;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * A deactivation step failed (420x codes or the server's error code).
 */
public class DeAcivationException extends BaseException {
	public DeAcivationException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
