package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The Class RequestUploadError
 * <p>* Upload Error 절차에 필요한 Message 중 <b>Client에서 요청하는 Message을 정의 한다.</b><br>
 * <p>
 * ex) 
 * 	<br>{
 * <br>	&nbsp;requestMsg = new RequestUploadError(connectionDomain);
 * <br> &nbsp;requestMsg.setUri(uri);
 * <br>	&nbsp;requestMsg.setProductId(productId);
 * <br>	&nbsp;requestMsg.setProductVersion(productVersion);
 * <br>	&nbsp;requestMsg.setErrorMessage(errorMessage);
 * <br>	&nbsp;requestMsg.requestProcess(); 
 * <br> }
 * <p>
 */
public class RequestUploadError extends RequestProcess {
	
	/**
	 * Instantiates a new request upload error.
	 *
	 */
	public RequestUploadError(String ConnectionDomain){
		// The parent constructor takes only the connection domain, so the command code is set
		// afterwards. "ULER" is the command this request carries.
		super(ConnectionDomain);
		super.setRequestCommand("ULER");
	}
	
	/**
	 * <p>* Wrapping setURI 
	 * @param UriString
	 */
	public void setUri(String UriString) {
		super.setURI(UriString);
	}
	
	/**
	 * <p>* Wrapping setErrorMessage 
	 * @param errorMessage
	 */
	@Override
	public void setErrorMessage(String errorMessage) {
		super.setErrorMessage(errorMessage);
	}
	
	/**
	 * <p>* Wrapping setProductId 
	 * @param productId
	 */
	@Override
	public void setProductId(String productId) {
		super.setProductId(productId);
	}
	
	/**
	 * <p>* Wrapping setProductVersion 
	 * @param productVersion
	 */
	@Override
	public void setProductVersion(String productVersion) {
		super.setProductVersion(productVersion);
	}

	/**
	 * Every overload validates before calling request, so a missing field throws and nothing is
	 * sent. The overloads differ only in the timeout or proxy arguments they pass on, and each
	 * returns a ResponseUploadError.
	 */
	public ResponseUploadError requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseUploadError(super.request());
	}	
	
	public ResponseUploadError requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseUploadError(super.request(timeOut));
	}	

	public ResponseUploadError requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseUploadError(super.request(proxyServer, proxyport));
	}	
	
	public ResponseUploadError requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseUploadError(super.request(timeOut, proxyServer, proxyport));
	}

	public ResponseUploadError requestProcess(int timeOut, Proxy proxy) throws MalformedURLException,
			IOException, LMSServerReceivedErrorException, Exception {
		checkMandatory();
		return new ResponseUploadError(super.request(timeOut, proxy));
	}

	/**
	 * <p>* Client에서 요청하는 ULER 요청 Message에 필요한 필수(Mandatory) 데이터 항목들에 대하여 확인 한다.<br>
	 * <p>* 필수데이터 항목이 없는 경우에는 InvalidedRequestMessageException을 처리한다.
	 * @throws InvalidedRequestMessageException
	 */
	private void checkMandatory() throws InvalidedRequestMessageException{
		// The checks run as product ID, then product version, then error message, and the first
		// missing one decides the code. With all three missing, 1005 is thrown. With only the
		// version and the message missing, 1006 is thrown.
		if(super.getProductId()==null||super.getProductId().equals("")) 
			throw new InvalidedRequestMessageException(1005, "Product ID is null", null);
		if(super.getProductVersion()==null||super.getProductVersion().equals("")) 
			throw new InvalidedRequestMessageException(1006, "Product Version is null", null);
		// No license or hardware key is checked for this request. Null and empty values fail, but
		// whitespace-only text passes, because only equals("") is tested.
		if(super.getErrorMessage()==null||super.getErrorMessage().equals("")) 
			throw new InvalidedRequestMessageException(1010, "Error Message is nu0ll", null);
	}

	
}
