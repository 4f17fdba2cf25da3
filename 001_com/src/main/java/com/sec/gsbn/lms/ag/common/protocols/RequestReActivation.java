package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestReActivation
 * <p>* Re Activation 절차에 필요한 Message 중 <b>Client에서 요청하는 Message을 정의 한다.</b><br>
 * <p>
 * ex) 
 * 	<br>{
 * <br>	&nbsp;requestMsg = new RequestReActivation(connectionDomain);
 * <br> &nbsp;requestMsg.setUri(uri);
 * <br>	&nbsp;requestMsg.setLicenseKey(licenseKey);
 * <br>	&nbsp;requestMsg.setOldLicenseKey(oldlicenseKey);
 * <br>	&nbsp;requestMsg.setHwUniqueKey(hwUniqueKey);
 * <br>	&nbsp;requestMsg.requestProcess(); 
 * <br> }
 * <p>
 */
@Deprecated
public class RequestReActivation extends RequestProcess {
	
	/**
	 * Instantiates a new request re activation.
	 *
	 */
	public RequestReActivation( String ConnectionDomain ){
		// The parent constructor takes only the connection domain, so the command code is set
		// afterwards. "RACT" is the command this deprecated request carries.
		super(ConnectionDomain);
		super.setRequestCommand("RACT");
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
	 * <p>* Wrapping setOldLicenseKey 
	 * @param oldlicenseKey
	 */
	@Override
	public void setOldLicenseKey(String oldlicenseKey) {
		super.setOldLicenseKey(oldlicenseKey);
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
	 * Every overload validates before calling request, so a missing field throws and nothing is
	 * sent. The overloads differ only in the timeout or proxy arguments they pass on.
	 */
	public ResponseReActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseReActivation(super.request());
	}
	
	public ResponseReActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseReActivation(super.request(timeOut));
	}	
	
	public ResponseReActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseReActivation(super.request(proxyServer, proxyport));
	}	

	public ResponseReActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseReActivation(super.request(timeOut, proxyServer, proxyport));
	}

	public ResponseReActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseReActivation(super.request(timeOut, proxy));
	}

	/**
	 * <p>* Client에서 요청하는 RACT 요청 Message에 필요한 필수(Mandatory) 데이터 항목들에 대하여 확인 한다.<br>
	 * <p>* 필수데이터 항목이 없는 경우에는 InvalidedRequestMessageException을 처리한다.
	 * @throws InvalidedRequestMessageException
	 */
	private void checkMandatory() throws InvalidedRequestMessageException{
		// The first missing field wins. With all three missing, code 1008 is thrown. With only the
		// old key and the hardware key missing, 1003 is thrown. Null and empty count as missing;
		// whitespace passes.
		if(super.getLicenseKey()==null||super.getLicenseKey().equals("")) 
			throw new InvalidedRequestMessageException(1008, "LicenseKey is null", null);
		// The codes here differ from the ones GACT uses for the same fields: 1008 and 1009 here
		// against 1051 and 1052 there.
		if(super.getOldLicenseKey()==null||super.getOldLicenseKey().equals("")) 
			throw new InvalidedRequestMessageException(1003, "Old LicenseKey is null", null);
		if(super.getHwUniqueKey()==null||super.getHwUniqueKey().equals("")) 
			throw new InvalidedRequestMessageException(1009, "H/W Unique Key is null", null);
	}

}
