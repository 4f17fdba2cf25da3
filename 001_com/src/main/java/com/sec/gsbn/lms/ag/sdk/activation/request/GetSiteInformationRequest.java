/*
 * Fetches site information from the server for a license key and turns every outcome into an int
 * status code. process() checks the connection domain, fills the RequestSiteInformation built in
 * the constructor with the URL-encoded license key and an optional URI, then sends it using the
 * SSL, timeout and proxy settings from CommonRequestProcess. On status "S" it stores the returned
 * SiteInformation and returns 0, otherwise a code. Callers read getSiteInformation() or
 * getCommunicationException() only after process() returns.
 */
package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestSiteInformation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseSiteInformation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.site.SiteInformation;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;

import java.io.IOException;
import java.net.MalformedURLException;

public class GetSiteInformationRequest extends CommonRequestProcess {
	/** ConnectionDomain 값 */
	private String connectionDomain = null;

	/** URI 값 */
	private String uri = null;

	/** GetSiteInfo 요청 값 */
	private RequestSiteInformation request = null;

	private Exception communicationException = null;
	private SiteInformation siteInfo = null; 


	public GetSiteInformationRequest(String connectionDomain, String uri) {
		this.connectionDomain = connectionDomain;
		this.uri = uri;
		this.request = new RequestSiteInformation(this.connectionDomain);
	}

	/**
	 * Always returns null, because a site-information request never produces an activation key.
	 */
	public String getActivationKey() {
		return null;
	}	
	
	public Exception getCommunicationException() {
		return this.communicationException;
	}
	
	public SiteInformation getSiteInformation() {
		return this.siteInfo;
	}

	public int process(String licenseKey) {
		
		// Starts at 4700 and becomes 4701 once the request is filled in, so a later
		// LMSServerReceivedErrorException returns 4701.
		int rtn = 4700;
		
		try {
			validateConnectionDomain(connectionDomain);
		} catch (ActivationKeyRequestException e1) {
			return e1.getErrorCode();
		}
				
		try {
			request.setLicenseKey(convertURLEncoding(licenseKey));

			// A null or empty URI leaves the request's own URI unchanged.
			if ( uri != null && !uri.equals("") ) {
				request.setUri(uri);
			}
					    	
			rtn = 4701;
			
		} catch ( ActivationKeyRequestException e ) {
			// 요청 실패
			return e.getErrorCode();
		}
		
		// Site 정보 요청시의 요청값 필요.
	    ResponseSiteInformation resp = null;
	    
	    // 요청전처리 작업 완료.
    	try {
    		if(SSL) {
    			request.setisSSL(true);
    		}
    		
    		// 요청 패킷 전송
    		if(this.timeout > 0) {
    			if (this.proxy != null) {
    				resp = request.requestProcess(this.timeout, this.proxy);
    			} else {
    				resp = request.requestProcess(this.timeout);    				
    			}
    		} else {
    			if (this.proxy != null) {
    				resp = request.requestProcess(request.getTimeOut(), this.proxy);
    			} else {
    				resp = request.requestProcess();    				    				
    			}
    		}
    	} catch (MalformedURLException e) {
    		// URL Connection 예외 처리
    		rtn = 4700;
    		// Only MalformedURLException and IOException are kept here; other failures leave this
    		// field as it was. The subclass MalformedURLException has to be caught before
    		// IOException.
    		this.communicationException = e;
    		return rtn;
    	} catch (IOException e) {
    		// IOException
    		rtn = 4700;
    		this.communicationException = e;
    		return rtn;
    	} catch (LMSServerReceivedErrorException e) {
    		return rtn;
    	} catch (InvalidedRequestMessageException e) {
    		return 4306;
    	} catch (UnHandleCommandException e) {
    		return 4305;
    	} catch (Exception e) {
    		return 4700;    	
    	}
    	
    	if ( resp != null ) {
    		// 응답 정상 수신
    		if ( resp.getStatus().equals("S") ) {
    			// 응답 성공시
    			this.siteInfo = resp.getSiteInformation();
    			rtn = 0;
    		} else {
    			// A non-numeric error code throws NumberFormatException out of process(), since
    			// this line is outside the try block.
    			rtn = Integer.parseInt(resp.getErrorCode());
    		}
    	} else {
    		// 응답 실패
    		rtn = 4702;    		
    	}
		
		return rtn;
	}

}
