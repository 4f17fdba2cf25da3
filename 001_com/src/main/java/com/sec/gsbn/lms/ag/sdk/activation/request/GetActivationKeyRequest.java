/*
 * Requests an activation key for a license key and a hardware key. process first validates the
 * domain and the hardware key and checks the license key with LicenseKeyVerify. It then sends the
 * URL-encoded keys with the inherited timeout, proxy and SSL settings. The key in a successful
 * response must be verified, parsed and matched against the requested license key. It is then
 * saved to the given path or, when the path is null, kept for getActivationKey. Every outcome is
 * an int code, 0 on success.
 */
package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestGetActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseGetActivation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.key.verify.LicenseKeyVerifiedException;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;
import com.sec.gsbn.lms.ag.sdk.license.verify.LicenseKeyVerify;

import java.io.IOException;
import java.net.MalformedURLException;

public class GetActivationKeyRequest extends CommonRequestProcess  {

	private RequestGetActivation request = null;
	private String connectionDomain = null;
	private String uri = null;
	/**
	 * Set only when process succeeds with a null save path.
	 */
	private String returnActKey = null;
	
	private Exception communicationException = null;
	
	/**
	 * Set domain information
	 * @param connectionDomain
	 */
	public GetActivationKeyRequest(String connectionDomain){
		this.connectionDomain = connectionDomain;
		this.request = new RequestGetActivation(connectionDomain);
	}

	/**
	 * Set domain information
	 * @param connectionDomain
	 * @param uri
	 */
	public GetActivationKeyRequest(String connectionDomain, String uri){
		this.request = new RequestGetActivation(connectionDomain);
		this.uri = uri;
		this.connectionDomain = connectionDomain;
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
	 * Send get Activation Key request message to LMS Server after verifying License Key
	 * @param licenseKey
	 * @param hwUniqueKey
	 * @param actKeySavePath
	 * @return
	 */
	public int process(
			String licenseKey, 
			String hwUniqueKey, 
			String actKeySavePath){
		
		int rtn = beforeRequestProcess(licenseKey, hwUniqueKey);
		if(rtn == 0){
			com.sec.gsbn.lms.ag.common.protocols.ResponseGetActivation resp;
			// Returned unchanged when the server's error arrives as
			// LMSServerReceivedErrorException; the other paths replace it.
			rtn = 4346;
			try{
				
				if(SSL){
					request.setisSSL(true);
				}

				// Timeout rule: a positive timeout set here wins; with 0 and a proxy, the
				// request's own timeout goes with the proxy; with neither, the request uses its
				// defaults.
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
				rtn = 4345;
				this.communicationException = e;
				return rtn;
			} catch (IOException e) {
				rtn = 4345;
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
				rtn = 4345;
				return rtn;
			}
			rtn = afterRequestProcess(resp, licenseKey, actKeySavePath);
		}
		return rtn;
	}

	
	private int beforeRequestProcess(
			String licenseKey, 
			String hwUniqueKey){
		boolean verifingKey;
		int rtn;
		
		try{
			validateConnectionDomain(connectionDomain);
			// The domain is validated first, so with both inputs invalid the domain's 4301 wins
			// over the hardware key's 4302.
			validateHWUniqueKey(hwUniqueKey);
		}catch(ActivationKeyRequestException e){
			rtn = e.getErrorCode();
			return rtn;
		}

		try {
			// When the license key check throws, its exception's code is returned; when it returns
			// false, the result is 4341 below.
			verifingKey = LicenseKeyVerify.verifingKey(licenseKey);
		} catch (LicenseKeyVerifiedException e) {
			rtn = e.getErrorCode();
			return rtn;
		}

		if(verifingKey){
			
			try {
				// The hardware key is encoded first; if that encoding fails, the license key is
				// never set and the encoding error code is returned.
				request.setHwUniqueKey(convertURLEncoding(hwUniqueKey));
				request.setLicenseKey(convertURLEncoding(licenseKey));
				
				if(uri != null && !uri.equals("")){
					request.setUri(uri);
				}
				
				rtn = 0;
			} catch (ActivationKeyRequestException e) {
				rtn = e.getErrorCode();
			}
		}else{
			rtn = 4341;
		}

		return rtn;

	}

	private int afterRequestProcess(
			ResponseGetActivation resp, 
			String licenseKey, 
			String actSavedPath){
		int rtn;
		if(resp != null){
			if(resp.getStatus().equals("S")){
				String activationKey = resp.getActivationKey();
				
				ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);
				if(keyHandler.verify() == 0){
					if(keyHandler.parserLoad() == 0){
						// The issued key must contain the same license key that was requested;
						// otherwise it returns 4304 and the key is discarded.
						if(keyHandler.getLicenseKey().equals(licenseKey)){
							// With a path, the key's bytes are saved in the default charset and
							// returnActKey stays null; without one, the key is only kept in
							// memory.
							if(actSavedPath != null){
								try {
									ActivationKeyIO.save(actSavedPath, activationKey.getBytes());
									rtn = 0;
								} catch (ActivationKeyIOException e) {
									rtn = e.getErrorCode();
								}
							}else{
								returnActKey = activationKey;
								rtn = 0;
							}
						}else{
							rtn = 4304;
						}
					}else{
						// 4344 means the key passed verify but could not be parsed; 4343 below
						// means verify itself failed.
						rtn = 4344;
					}
				}else{
					rtn = 4343;
				}
			}else{
				rtn = Integer.parseInt(resp.getErrorCode());
			}
		}else{
			// A null response returns 4342.
			rtn = 4342;
		}
		return rtn;
	}
}
