package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * Uploading an error report failed (407x/4080 codes or the server's error code).
 */
public class ReportErrorException extends BaseException {
	public ReportErrorException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
