package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * A version check failed (407x codes or the server's error code).
 */
public class VersionCheckException extends BaseException {
	public VersionCheckException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
