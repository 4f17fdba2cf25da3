/*
 * Sends the second, completing request of an activation-key change. It takes the license key from
 * the old key and a new hardware key, asks the server for a new activation key, checks that key,
 * and then saves it to a file or keeps it for getActivationKey. process runs beforeRequestProcess
 * to validate the input and load the URL-encoded keys into the request. It then sends the request
 * with the timeout, proxy and SSL settings inherited from CommonRequestProcess, and
 * afterRequestProcess judges the response. Each step yields an int code where 0 means success, and
 * the first non-zero code ends the chain.
 */
package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestCompleteChangeActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseCompleteChangeActivation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Automatic linkage between old-H/W unique key and new-H/W unique key
 */
public class CompleteChangeActivationKeyRequest extends CommonRequestProcess {
	/**
	 * Protocol message created once per instance from the domain; beforeRequestProcess fills in
	 * its keys and URI before it is sent.
	 */
	private RequestCompleteChangeActivation request = null;
	private String connectionDomain = null;
	private String uri = null;
	/**
	 * Set only when process succeeds with a null save path; otherwise it stays null.
	 */
	private String returnActKey = null;
	
	/**
	 * Holds the exception from a malformed URL or an I/O failure, so a caller can inspect the
	 * cause after process returns 4328.
	 */
	private Exception communicationException = null;
	
	public CompleteChangeActivationKeyRequest(String connectionDomain){
		this.connectionDomain = connectionDomain;
		this.request = new RequestCompleteChangeActivation(connectionDomain);
	}

	/**
	 * Set domain information
	 * @param connectinDomain
	 * @param uri
	 */
	public CompleteChangeActivationKeyRequest(String connectinDomain, String uri){
		this.request = new RequestCompleteChangeActivation(connectinDomain);
		this.uri = uri;
		this.connectionDomain = connectinDomain;
	}
	/**
	 * Return new Activation Key string
	 * @return
	 */
	@Override
	public String getActivationKey(){
		return returnActKey;
	}
	
	public Exception getCommunicationException(){
		return communicationException;
	}
	
	/**
	 * Sending complete change activation Key request message to LMS Server
	 * @param licenseKey - license key in old-Activation Key
	 * @param hwUniqueKey - new-hw unique key
	 * @param actKeySavePath - new-Activation Key file save Path
	 * @return
	 */
	public int process (String licenseKey, String hwUniqueKey, String actKeySavePath){
		
		int rtn = beforeRequestProcess(hwUniqueKey, licenseKey);
		if(rtn == 0){
			com.sec.gsbn.lms.ag.common.protocols.ResponseCompleteChangeActivation resp;
			// Preset so that the LMSServerReceivedErrorException catch, which returns rtn
			// unchanged, reports 4329; every other path overwrites it.
			rtn = 4329;
			try{
				
				if(SSL){
					request.setisSSL(true);
				}

				// A positive timeout set on this object wins. With timeout 0 and a proxy, the
				// request's own timeout is passed along with the proxy. With neither, the request
				// runs on its own defaults.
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
				rtn = 4328;
				this.communicationException = e;
				return rtn;
			} catch (IOException e) {
				rtn = 4328;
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
				rtn = 4328;
				return rtn;
			}
			rtn = afterRequestProcess(resp, licenseKey, actKeySavePath);
		}
		return rtn;
	}
	private int beforeRequestProcess(
			String hwUniqueKey, 
			String licenseKey){
		int rtn;
		try{
			validateConnectionDomain(connectionDomain);
			// Checked after the domain, so when both are invalid the domain's 4301 is returned. A
			// hardware key that is null, empty or longer than 17 characters gives 4302.
			validateHWUniqueKey(hwUniqueKey);
		}catch(ActivationKeyRequestException e){
			rtn = e.getErrorCode();
			return rtn;
		}

		try {
			
			// URLEncoder with UTF-8 turns for example "a b+c" into "a+b%2Bc", so spaces and
			// reserved characters reach the server intact.
			request.setHwUniqueKey(convertURLEncoding(hwUniqueKey));
			request.setLicenseKey(convertURLEncoding(licenseKey));
			
			// A null or empty URI leaves the request's default URI in place.
			if(uri != null && !uri.equals(""))
				request.setUri(uri);
			rtn = 0;
		} catch (ActivationKeyRequestException e) {
			rtn = e.getErrorCode();
		}

		return rtn;

	}

	private int afterRequestProcess(
			ResponseCompleteChangeActivation resp, 
			String licenseKey, 
			String actSavePath){
		int rtn;
		if(resp != null){
			// Any status other than "S" becomes the return value by parsing the server's
			// error-code string as an int, so "4401" returns 4401.
			if(resp.getStatus().equals("S")){
				String activationKey = resp.getActivationKey();
				
				// The returned key must pass verify (else 4331) and then parse (else 4332) before
				// its contents are compared.
				ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);
				if(keyHandler.verify() == 0){
					if(keyHandler.parserLoad() == 0){
						// The new key must carry the same license key that was sent; on a mismatch
						// it returns 4304 and nothing is saved or kept.
						if(keyHandler.getLicenseKey().equals(licenseKey)){
							if(actSavePath != null){
								try {
									// Writes the key's bytes in the platform default charset; a
									// save failure returns the I/O exception's code instead of 0.
									ActivationKeyIO.save(actSavePath, activationKey.getBytes());
									rtn = 0;
								} catch (ActivationKeyIOException e) {
									rtn = e.getErrorCode();
								}
							}else{
								rtn = 0;
								returnActKey = activationKey;
							}
						}else{
							rtn = 4304;
						}
					}else{
						rtn = 4332;
					}
				}else{
					rtn = 4331;
				}
			}else{
				rtn = Integer.parseInt(resp.getErrorCode());
			}
		}else{
			// A null response returns 4330.
			rtn = 4330;
		}
		return rtn;
	}
}
