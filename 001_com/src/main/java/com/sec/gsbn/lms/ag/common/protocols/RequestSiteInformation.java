package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestSiteInformation
 * <p>* Site Information 절차에 필요한 Message 중 <b>Client에서 요청하는 Message을 정의 한다.</b><br>
 * <p>
 * ex) 
 * 	<br>{
 * <br>	&nbsp;requestMsg = new RequestSiteInformation(connectionDomain);
 * <br> &nbsp;requestMsg.setUri(uri);
 * <br>	&nbsp;requestMsg.setLicenseKey(licenseKey);
 * <br>	&nbsp;requestMsg.requestProcess(); 
 * <br> }
 * <p>
 */
public class RequestSiteInformation extends RequestProcess {
	
	/**
	 * Instantiates a new request site information.
	 *
	 */
	public RequestSiteInformation( String ConnectionDomain ){
		// The parent constructor takes only the connection domain, so the command code is set
		// afterwards. "GSTI" is the command this request carries.
		super(ConnectionDomain);
		super.setRequestCommand("GSTI");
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
	 * Every overload validates before calling request, so an empty license key throws and nothing
	 * is sent. The overloads differ only in the timeout or proxy arguments they pass on.
	 */
	public ResponseSiteInformation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseSiteInformation(super.request());
	}	
	
	public ResponseSiteInformation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseSiteInformation(super.request(timeOut));
	}	
	
	public ResponseSiteInformation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseSiteInformation(super.request(proxyServer, proxyport));
	}
	
	public ResponseSiteInformation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseSiteInformation(super.request(timeOut, proxyServer, proxyport));
	}

	public ResponseSiteInformation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseSiteInformation(super.request(timeOut, proxy));
	}

	/**
	 * <p>* Client에서 요청하는 GSTI 요청 Message에 필요한 필수(Mandatory) 데이터 항목들에 대하여 확인 한다.<br>
	 * <p>* 필수데이터 항목이 없는 경우에는 InvalidedRequestMessageException을 처리한다.
	 * @throws InvalidedRequestMessageException
	 */
	private void checkMandatory() throws InvalidedRequestMessageException{
		// The license key is the single mandatory field. Null or empty throws code 1055, which
		// differs from the codes GACT and RACT throw for the same missing key. Whitespace-only
		// passes.
		if(super.getLicenseKey()==null||super.getLicenseKey().equals("")) 
			throw new InvalidedRequestMessageException(1055, "LicenseKey is null", null);
	}

}
