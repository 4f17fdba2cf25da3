package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;

/**
 * The server's answer to a CACT request, parsed from its "NAME=value&..." body.
 */
public class ResponseChangeActivation extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than CACT
	 */
	public ResponseChangeActivation(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_CHANGEACTIVATION_COMMAND.equals(super.getResponseCommand())) {
			throw new UnHandleCommandException(4305, "Unexpected response command: " + super.getResponseCommand(), null);
		}
	}

	@Override
	public String getStatus() {
		return super.getStatus();
	}

	@Override
	public String getErrorCode() {
		return super.getErrorCode();
	}
}
