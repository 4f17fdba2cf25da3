package com.sec.gsbn.lms.ag.sdk.service;

import com.sec.gsbn.lms.ag.common.BaseException;

/**
 * The local agent sent a code the receiver does not handle.
 */
public class AgentMessageReceiverException extends BaseException {
	public AgentMessageReceiverException(int errorCode, String errorMessage, Exception e) {
		super(errorCode, errorMessage, e);
	}
}
