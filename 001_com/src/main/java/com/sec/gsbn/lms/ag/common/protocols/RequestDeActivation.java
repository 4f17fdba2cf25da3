package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestDeActivation
 * <p>* De Activation 절차에 필요한 Message 중 <b>Client에서 요청하는 Message을 정의 한다.</b><br>
 * <p>
 * ex) 
 * 	<br>{
 * <br>	&nbsp;requestDactMsg = new RequestDeActivation(connectionDomain);
 * <br> &nbsp;requestDactMsg.setUri(uri);
 * <br>	&nbsp;requestDactMsg.setDeActivationKey(deActivationKey);
 * <br>	&nbsp;requestDactMsg.requestProcess(); 
 * <br> }
 * <p>
 */
public class RequestDeActivation extends RequestProcess {
	
	/**
	 * Instantiates a new request de activation.
	 *
	 */
	public RequestDeActivation( String ConnectionDomain ){
		// The parent constructor takes only the connection domain, so the command code is set
		// afterwards. "DACT" is the command this request carries.
		super(ConnectionDomain);
		super.setRequestCommand("DACT");
	}
	
	/**
	 * <p>* Wrapping setURI 
	 * @param UriString
	 */
	public void setUri(String UriString) {
		super.setURI(UriString);
	}
	
	/**
	 * <p>* Wrapping setDeActivationKey 
	 * @param deActivationKey
	 */
	@Override
	public void setDeActivationKey(String deActivationKey) {
		super.setDeActivationKey(deActivationKey);
	}

	/**
	 * Every overload validates first and then calls request. The overloads differ only in the
	 * timeout or proxy arguments they pass on, and each returns the reply wrapped as a
	 * ResponseDeActivation.
	 */
	public ResponseDeActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		// If the key is missing, this throws InvalidedRequestMessageException before request is
		// called, so nothing is sent.
		checkMandatory();
		return new ResponseDeActivation(super.request());
	}	
	
	public ResponseDeActivation requestProcess(int timeOut)throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseDeActivation(super.request(timeOut));
	}	
	
	public ResponseDeActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseDeActivation(super.request(proxyServer, proxyport));
	}	

	public ResponseDeActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception  {
		checkMandatory();
		return new ResponseDeActivation(super.request(timeOut, proxyServer, proxyport));
	}

	public ResponseDeActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseDeActivation(super.request(timeOut, proxy));
	}
	/**
	 * <p>* Client에서 요청하는 de activation 요청 Message에 필요한 필수(Mandatory) 데이터 항목들에 대하여 확인 한다.<br>
	 * <p>* 필수데이터 항목이 없는 경우에는 InvalidedRequestMessageException을 처리한다.
	 * @throws InvalidedRequestMessageException
	 */
	private void checkMandatory() throws InvalidedRequestMessageException{
		// A null key and an empty key both fail with code 1007. A whitespace-only key passes,
		// because only equals("") is tested.
		if(super.getDeActivationKey()==null||super.getDeActivationKey().equals("")) 
			throw new InvalidedRequestMessageException(1007, "De Activation Key is null", null);
	}

}
