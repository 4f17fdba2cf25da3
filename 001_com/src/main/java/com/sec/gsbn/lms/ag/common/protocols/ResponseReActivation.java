package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;

/**
 * The server's answer to a RACT request, parsed from its "NAME=value&..." body.
 */
public class ResponseReActivation extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than RACT
	 */
	public ResponseReActivation(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_REACTIVATION_COMMAND.equals(super.getResponseCommand())) {
			throw new UnHandleCommandException(4305, "Unexpected response command: " + super.getResponseCommand(), null);
		}
	}
}
