package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;

/**
 * The server's answer to a GSTM request, parsed from its "NAME=value&..." body.
 */
public class ResponseGetServerTime extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than GSTM
	 */
	public ResponseGetServerTime(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_GETSERVERTIME_COMMAND.equals(super.getResponseCommand())) {
			throw new UnHandleCommandException(4305, "Unexpected response command: " + super.getResponseCommand(), null);
		}
	}

	@Override
	public String getServerTime() {
		return super.getServerTime();
	}
}
