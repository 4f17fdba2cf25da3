package com.sec.gsbn.lms.ag.sdk.activation.exception;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * Reading, saving or deleting the activation key file failed (403x codes).
 */
public class ActivationKeyIOException extends BaseException {
	public ActivationKeyIOException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
