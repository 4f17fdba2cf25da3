package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;

/**
 * The server's answer to a DAOK request, parsed from its "NAME=value&..." body.
 */
public class ResponseCompleteDeActivation extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than DAOK
	 */
	public ResponseCompleteDeActivation(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_COMPLETE_DEACTIVATION_COMMAND.equals(super.getResponseCommand())) {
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

	@Override
	public String getErrorMessage() {
		return super.getErrorMessage();
	}
}
