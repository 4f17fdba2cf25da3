package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestGetActivation
 * <p>* Get Activation 절차에 필요한 Message 중 <b>Client에서 요청하는 Message을 정의 한다.</b><br>
 * <p>
 * ex) 
 * 	<br>{
 * <br>	&nbsp;requestMsg = new RequestGetActivation(connectionDomain);
 * <br> &nbsp;requestMsg.setUri(uri);
 * <br>	&nbsp;requestMsg.setLicenseKey(licenseKey);
 * <br>	&nbsp;requestMsg.setHwUniqueKey(hwUniqueKey);
 * <br>	&nbsp;requestMsg.requestProcess(); 
 * <br> }
 * <p>
 */
public class RequestGetActivation extends RequestProcess {
	
	/**
	 * Instantiates a new request get activation.
	 *
	 */
	public RequestGetActivation( String ConnectionDomain ){
		// The parent constructor takes only the connection domain, so the command code is set
		// afterwards. "GACT" is the command this request carries.
		super(ConnectionDomain);
		super.setRequestCommand("GACT");
	}
	
	/**
	 * <p>* Wrapping setURI 
	 * @param UriString
	 */
	public void setUri(String UriString) {
		super.setURI(UriString);
	}
	
	/**
	 * <p>* Wrapping setLicenseKey 
	 * @param licenseKey
	 */
	@Override
	public void setLicenseKey(String licenseKey) {
		super.setLicenseKey(licenseKey);
	}
	
	/**
	 * <p>* Wrapping setHwUniqueKey 
	 * @param hwUniqueKey
	 */
	@Override
	public void setHwUniqueKey(String hwUniqueKey) {
		super.setHwUniqueKey(hwUniqueKey);
	}

	/**
	 * Every overload validates before calling request, so an incomplete message throws and nothing
	 * is sent. The overloads differ only in the timeout or proxy arguments they pass on.
	 */
	public ResponseGetActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseGetActivation(super.request());
	}	
	
	public ResponseGetActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseGetActivation(super.request(timeOut));
	}	
	
	public ResponseGetActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseGetActivation(super.request(proxyServer, proxyport));
	}	

	public ResponseGetActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseGetActivation(super.request(timeOut, proxyServer, proxyport));
	}

	public ResponseGetActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseGetActivation(super.request(timeOut, proxy));
	}

	/**
	 * <p>* Client에서 요청하는 GACT 요청 Message에 필요한 필수(Mandatory) 데이터 항목들에 대하여 확인 한다.<br>
	 * <p>* 필수데이터 항목이 없는 경우에는 InvalidedRequestMessageException을 처리한다.
	 * @throws InvalidedRequestMessageException
	 */
	private void checkMandatory() throws InvalidedRequestMessageException{
		// Checks run in order, and the first missing field decides the error. If both keys are
		// missing, code 1051 is thrown, not 1052. Null and empty count as missing; whitespace-only
		// values pass.
		if(super.getLicenseKey()==null||super.getLicenseKey().equals("")) 
			throw new InvalidedRequestMessageException(1051, "LicenseKey is null", null);
		// The hardware key is reached only after the license key has passed.
		if(super.getHwUniqueKey()==null||super.getHwUniqueKey().equals("")) 
			throw new InvalidedRequestMessageException(1052, "H/W Unique Key is null", null);
	}

}
