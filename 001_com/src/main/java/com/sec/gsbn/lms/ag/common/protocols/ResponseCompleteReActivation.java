package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;

/**
 * The server's answer to a RAOK request, parsed from its "NAME=value&..." body.
 */
public class ResponseCompleteReActivation extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than RAOK
	 */
	public ResponseCompleteReActivation(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_COMPLETE_REACTIVATION_COMMAND.equals(super.getResponseCommand())) {
			throw new UnHandleCommandException(4305, "Unexpected response command: " + super.getResponseCommand(), null);
		}
	}
}
