package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestGetServerTime
 * <p>* Asks the licence server for its current time (GSTM). The request carries no other field.
 * <p>
 * ex)
 * 	<br>{
 * <br>	&nbsp;requestMsg = new RequestGetServerTime(connectionDomain);
 * <br> &nbsp;requestMsg.setUri(uri);
 * <br>	&nbsp;requestMsg.requestProcess();
 * <br> }
 * <p>
 */
public class RequestGetServerTime extends RequestProcess {

	public RequestGetServerTime(String ConnectionDomain) {
		super(ConnectionDomain);
		super.setRequestCommand("GSTM");
	}

	/**
	 * <p>* Wrapping setURI
	 * @param UriString
	 */
	public void setUri(String UriString) {
		super.setURI(UriString);
	}

	public ResponseGetServerTime requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		return new ResponseGetServerTime(super.request());
	}

	public ResponseGetServerTime requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		return new ResponseGetServerTime(super.request(timeOut));
	}

	public ResponseGetServerTime requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		return new ResponseGetServerTime(super.request(timeOut, proxy));
	}
}
