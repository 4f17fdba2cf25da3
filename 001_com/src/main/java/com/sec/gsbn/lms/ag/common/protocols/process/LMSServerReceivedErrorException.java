package com.sec.gsbn.lms.ag.common.protocols.process;

/**
 * The request reached the licence server but the answer could not be used: a status other than
 * HTTP 200, or a failure while reading the reply.
 */
public class LMSServerReceivedErrorException extends Exception {
	public LMSServerReceivedErrorException(String message) {
		super(message);
	}
}
