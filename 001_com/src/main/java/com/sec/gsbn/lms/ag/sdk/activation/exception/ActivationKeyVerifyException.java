package com.sec.gsbn.lms.ag.sdk.activation.exception;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * An activation key failed decoding, decryption, parsing or its signature check (402x, 4600 codes).
 */
public class ActivationKeyVerifyException extends BaseException {
	public ActivationKeyVerifyException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
