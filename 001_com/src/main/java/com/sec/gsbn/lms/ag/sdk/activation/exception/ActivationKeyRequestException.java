package com.sec.gsbn.lms.ag.sdk.activation.exception;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * An activation request was refused before sending: bad domain, bad hardware key or encoding (430x codes).
 */
public class ActivationKeyRequestException extends BaseException {
	public ActivationKeyRequestException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
