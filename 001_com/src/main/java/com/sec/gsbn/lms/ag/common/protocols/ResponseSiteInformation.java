package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.message.ResponseMessage;
import com.sec.gsbn.lms.ag.common.site.SiteInformation;

/**
 * The server's answer to a GSTI request, parsed from its "NAME=value&..." body.
 */
public class ResponseSiteInformation extends ResponseMessage {

	/**
	 * @param rspMsg the reply body
	 * @throws UnHandleCommandException when the reply carries a response command other than GSTI
	 */
	public ResponseSiteInformation(String rspMsg) throws UnHandleCommandException {
		super(rspMsg);
		if(!RESPONSE_GETSITEINFO_COMMAND.equals(super.getResponseCommand())) {
			throw new UnHandleCommandException(4305, "Unexpected response command: " + super.getResponseCommand(), null);
		}
	}

	@Override
	public String getStatus() {
		return super.getStatus();
	}

	@Override
	public SiteInformation getSiteInformation() {
		return super.getSiteInformation();
	}

	@Override
	public String getErrorCode() {
		return super.getErrorCode();
	}
}
