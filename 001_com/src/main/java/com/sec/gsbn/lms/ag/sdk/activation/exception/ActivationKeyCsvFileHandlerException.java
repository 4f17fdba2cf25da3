package com.sec.gsbn.lms.ag.sdk.activation.exception;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * Reading the activation key CSV file failed (440x codes).
 */
public class ActivationKeyCsvFileHandlerException extends BaseException {
	public ActivationKeyCsvFileHandlerException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
