package com.sec.gsbn.lms.ag.sdk.service;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * The local agent answered with a non-zero result code.
 */
public class ServiceClientException extends BaseException {
	public ServiceClientException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
