package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestChangeActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseChangeActivation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.key.verify.LicenseKeyVerifiedException;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;
import com.sec.gsbn.lms.ag.sdk.license.verify.LicenseKeyVerify;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Automatic linkage between old-H/W unique key and new-H/W unique key
 */
public class ChangeActivationKeyRequest extends CommonRequestProcess  {
	
	/**
	 * Built once in the constructor. beforeRequestProcess then writes the keys and uri into it, so
	 * each process call reuses and overwrites the same request object.
	 */
	private RequestChangeActivation request = null;
	private String connectionDomain = null;
	private String uri = null;
	private String returnActKey = null;
	private String liceseKeyInActKey = null;
	private String hwUniqueKeyInActKey = null;
	
	/**
	 * Set only when the request fails with MalformedURLException or IOException, or copied from
	 * the completion request. It is never cleared, so it can outlast a later successful call.
	 */
	private Exception communicationException = null;
	
	/**
	 * Set domain information
	 * @param connectinDomain
	 */
	public ChangeActivationKeyRequest(String connectinDomain){
		this.connectionDomain = connectinDomain;
		this.request = new RequestChangeActivation(connectionDomain);
	}

	/**
	 * Set domain information
	 * @param connectinDomain
	 * @param uri
	 */
	public ChangeActivationKeyRequest(String connectinDomain, String uri){
		this.request = new RequestChangeActivation(connectinDomain);
		this.connectionDomain = connectinDomain;
		this.uri = uri;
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
	 * Sending change activation Key request message to LMS Server after verifying local(old) Activation Key
	 * This methods used when activation key is stored disk 
	 * @param actKeyFilePath - local Activation Key file path
	 * @return - whether to check whether successful (error code or 0-Success)
	 */
	public int process(String actKeyFilePath){
		// Decodes the file bytes with the platform default charset. The same path then becomes the
		// save path, so the new key replaces the old file at that location.
		String actKeyString;
		byte[] readByte;
		int rtn;
		try {
			readByte = ActivationKeyIO.read(new File(actKeyFilePath));
			actKeyString = new String(readByte);
		} catch (ActivationKeyIOException e1) {
			rtn = e1.getErrorCode();
			return rtn;
		}

		rtn = process(actKeyString, actKeyFilePath);
		return rtn;
	}
	/**
	 * Sending change activation Key request message to LMS Server after verifying local(old) Activation Key
	 * @param actKeyString - local Activation Key
	 * @param actKeySavePath - Activation Key file path to save
	 * @return - whether to check whether successful (error code or 0-Success)
	 */
	public int process (String actKeyString, String actKeySavePath){
		
		int rtn = beforeRequestProcess(actKeyString);

		if(rtn == 0){
			com.sec.gsbn.lms.ag.common.protocols.ResponseChangeActivation resp;
			// Preset so that an LMSServerReceivedErrorException, whose catch assigns nothing,
			// returns 4327.
			rtn = 4327;
			try{
				
				// Only ever switches SSL on. With SSL false, the request keeps whatever setting it
				// already had.
				if(SSL){
					request.setisSSL(true);
				}

				// With a proxy, a timeout must be passed, so a non-positive timeout falls back to
				// the request's own getTimeOut(). Without a proxy, the no-argument call is used.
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
				rtn = 4326;
				this.communicationException = e;
				return rtn;
			} catch (IOException e) {
				rtn = 4326;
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
				rtn = 4326;
				return rtn;
			}
			// The keys come from fields filled by beforeRequestProcess, not from the URL-encoded
			// values set on the request.
			rtn = afterRequestProcess(resp, actKeySavePath, this.liceseKeyInActKey, this.hwUniqueKeyInActKey);
		}
		return rtn;
	}
	/**
	 * Pre-process of sending to LMS Server
	 * 1. Verify local Activation Key and the License Key in it
	 * @param actKeyStr
	 * @return
	 */
	private int beforeRequestProcess(String actKeyStr){
		String hwUniqueKey;
		String licenseKey;
		boolean verifingKey;
		int rtn;

		try{
			validateConnectionDomain(connectionDomain);
		}catch(ActivationKeyRequestException e){
			rtn = e.getErrorCode();
			return rtn;
		}

		// Activation Key verification

		ActivationKeyHandler keyHandler = new ActivationKeyHandler(actKeyStr);
		// verify must succeed before parserLoad is tried. A verify failure gives 4322, a parse
		// failure 4321, and a missing key 4323.
		if(keyHandler.verify() == 0){

			if(keyHandler.parserLoad() == 0){

				hwUniqueKey = keyHandler.getHwUniqueKey();
				licenseKey = keyHandler.getLicenseKey();
				
				// Stored before the null check, so both fields reflect the last parsed key even
				// when this step then returns 4323.
				this.liceseKeyInActKey = licenseKey;
				this.hwUniqueKeyInActKey = hwUniqueKey;
				
				if(hwUniqueKey != null && licenseKey != null ){
					try {
						verifingKey = LicenseKeyVerify.verifingKey(licenseKey);
					} catch (LicenseKeyVerifiedException e) {
						rtn = e.getErrorCode();
						return rtn;
					}
				}else{
					rtn = 4323;
					return rtn;
				}
			}else{
				rtn = 4321;
				return rtn;
			}
		}else{
			rtn = 4322;
			return rtn;
		}

		// Both keys are URL-encoded as UTF-8 before being set on the request.
		if(verifingKey){		
			try {
				request.setHwUniqueKey(convertURLEncoding(hwUniqueKey));
				request.setLicenseKey(convertURLEncoding(licenseKey));
				
				// An empty uri is treated like null and leaves the request's default in place.
				if(uri != null && !uri.equals(""))
					request.setUri(uri);
				
				rtn = 0;
			} catch (ActivationKeyRequestException e) {
				rtn = e.getErrorCode();
			}
		}else{
			rtn = 4324;
		}
		return rtn;
	}

	/**
	 * Post-process of sending to LMS Server
	 * 1. Delete Local(old) Activation Key
	 * 2. Create request CompleteChangeActivationKeyRequest instance to use completing change activation
	 * : processing completing change activation key request message to LMS Server
	 * @param resp
	 * @param actSavedPath
	 * @param licenseKey
	 * @param hwUniqueKey
	 * @return
	 */
	private int afterRequestProcess(
			ResponseChangeActivation resp, 
			String actSavedPath, 
			String licenseKey, 
			String hwUniqueKey
			){
		int rtn;
		if(resp != null){
			// Any status other than "S" returns the server's error code. It must be a decimal
			// integer string, or parseInt throws NumberFormatException out of process.
			if(resp.getStatus().equals("S")){

				// 1. Delete Local(old) Activation Key

				if(actSavedPath != null){
					try {
						ActivationKeyIO.delete(actSavedPath);
					} catch (ActivationKeyIOException e) {
						rtn = e.getErrorCode();
						return rtn;
					}
				}
								
				// 2. processing completing change activation key request message to LMS Server
				
				CompleteChangeActivationKeyRequest completeRequest = new CompleteChangeActivationKeyRequest(connectionDomain);

				completeRequest.setIsSSL(SSL);

				// Copies this instance's SSL, timeout and proxy settings. When timeout <= 0 and
				// there is no proxy, nothing is set, so the completion request also uses its
				// no-argument call.
				if(timeout > 0){
					if(proxy != null){
						completeRequest.setProxy(proxy);
						completeRequest.setTimeOut(timeout);
					}else{
						completeRequest.setTimeOut(timeout);
					}
				}else{ // timeout <= 0
					if(proxy != null){
						completeRequest.setProxy(proxy);
						completeRequest.setTimeOut(request.getTimeOut());
					}
				}

				// The hardware key here is the one parsed from the old activation key. The
				// completion request rejects it if it is empty or longer than 17 characters.
				rtn = completeRequest.process(licenseKey, hwUniqueKey, actSavedPath);
				
				if(rtn != 0 && completeRequest.getCommunicationException()!=null){
					this.communicationException = completeRequest.getCommunicationException();
				}
				// The new key is kept in memory only when no save path was given. Otherwise it was
				// written to actSavedPath.
				if(actSavedPath==null && rtn == 0){
					returnActKey = completeRequest.getActivationKey();
				}
			}else{
				rtn = Integer.parseInt(resp.getErrorCode());
			}
		}else{
			rtn = 4325;
		}
		return rtn;
	}
}
