/*
 * Asks the server how many activations remain for a license key and keeps the available and total
 * counts as strings for the getters. process validates the domain, URL-encodes the key into the
 * request, and sends it with the inherited timeout, proxy and SSL settings. On status "S" it
 * copies both counts and returns 0. Every failure returns a non-zero code and leaves both counts
 * as they were.
 */
package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestActivationCount;
import com.sec.gsbn.lms.ag.common.protocols.ResponseActivationCount;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Get remaining activation count request
 */
public class GetActivationCountRequest extends CommonRequestProcess  {
	private RequestActivationCount request = null;
	private String connectionDomain = null;
	private String uri = null;
	
	private Exception communicationException = null;
	
	/**
	 * Null until a process call succeeds; it is set together with totalActivationCount from the
	 * same response.
	 */
	private String availableActivationCount = null;	
	private String totalActivationCount = null;
	
	/**
	 * Set domain information
	 * @param connectionDomain
	 * @param uri
	 */
	public GetActivationCountRequest(String connectionDomain, String uri){
		this.connectionDomain = connectionDomain;
		this.uri = uri;
		this.request = new RequestActivationCount(connectionDomain);
	}

	/**
	 * Always returns null, since this request yields counts and not an activation key.
	 */
	@Override
	@Deprecated
	public String getActivationKey() {
		return null;
	}

	public Exception getCommunicationException(){
		return communicationException;
	}
	
	public String getAvailableActivationCount(){
		return availableActivationCount;
	}
	
	public String getTotalActivationCount(){
		return totalActivationCount;
	}
	
	/**
	 * Send get activation count request message to LMS Server
	 * @param licenseKey
	 * @return
	 */
	public int process(String licenseKey){
		int rtn;
		
		try{
			validateConnectionDomain(connectionDomain);
		}catch(ActivationKeyRequestException e){
			rtn = e.getErrorCode();
			return rtn;
		}
		
		try {
			request.setLicenseKey(convertURLEncoding(licenseKey));
			if(uri != null && !uri.equals("")){
				request.setUri(uri);
			}
			// Preset so that the LMSServerReceivedErrorException catch, which returns rtn
			// unchanged, reports 4722; the other outcomes overwrite it.
			rtn = 4722;
		} catch (ActivationKeyRequestException e) {
			rtn = e.getErrorCode();
			return rtn;
		}


		ResponseActivationCount resp;
		try{
			if(SSL){
				request.setisSSL(true);
			}

			// Timeout rule: a positive timeout set here wins; with 0 and a proxy the request's own
			// timeout goes with the proxy; with neither, the no-argument call is used.
			if(timeout > 0){
				if(proxy != null){
					resp = request.requestProcess(timeout, proxy);
				}else{
					resp = request.requestProcess(timeout);
				}
			}else{ // timeout <= 0
				if(proxy != null){
					resp = request.requestProcess(request.getTimeOut(),proxy);
				}else{
					resp = request.requestProcess();
				}
			}
		} catch (MalformedURLException e) {
			rtn = 4721;
			this.communicationException = e;
			return rtn;
		} catch (IOException e) {
			rtn = 4721;
			this.communicationException = e;
			return rtn;
		} catch (LMSServerReceivedErrorException e) {
			return rtn;
		} catch (InvalidedRequestMessageException e) {
			rtn = 4306;
			return rtn;
		} catch (UnHandleCommandException e) {
			rtn = 4305;
			return rtn;
		}catch (Exception e) {
			// Other exceptions also map to 4721, but they are not stored in
			// communicationException.
			rtn = 4721;
			return rtn;
		}
		if(resp != null){
			if(resp.getStatus().equals("S")){
				availableActivationCount = resp.getAvailableActivationCount();
				totalActivationCount = resp.getTotalActivationCount();
				rtn = 0;
			}else{
				// A non-"S" status returns the server's error code parsed as an int.
				rtn = Integer.parseInt(resp.getErrorCode());
			}
		}else{
			// A null response returns 4723.
			rtn = 4723;
		}
		return rtn;
	}
}
