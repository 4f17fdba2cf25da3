/*
 * Deactivates an activation key. It checks and parses the key, makes a deactivation key from its
 * license key (dashes removed) and hardware key, sends a deactivation request and then a
 * completion request, and deletes the key file between the two when a file was given. The
 * requestDeActivateProcess overloads return 0 on success or the DeAcivationException's error code
 * instead of throwing, and the File forms read the key with ActivationKeyIO first.
 * generateDeactivationKey does only the local part and returns the key in dashed groups of six.
 * The deprecated doOnline and doOffLine methods pass the key through the licenseKey and
 * hwUniqueKey fields, so verifyAndParseActivationKey must run before generateDeActivationKey, and
 * they send no completion request.
 */
package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestCompleteDeActivation;
import com.sec.gsbn.lms.ag.common.protocols.RequestDeActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseCompleteDeActivation;
import com.sec.gsbn.lms.ag.common.protocols.ResponseDeActivation;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.deactivation.generator.DeActivationKeyGenerator;
import com.sec.gsbn.lms.ag.sdk.activation.ActivationKeyHandler;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;
import com.sec.gsbn.lms.ag.sdk.deactivation.exception.DeAcivationException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URLEncoder;

public class DeActivationRequestManager {

	private String connectionDomain;
	
	private boolean ssl = true;
	
	private String uri;
	
	private int timeout = 0;
	private Proxy proxy = null; 
	
	/**
	 * Set only when either request method catches MalformedURLException or IOException. It is
	 * never reset, so after a later success it still holds the last such failure.
	 */
	private Exception communicationException = null;

	/**
	 * Leaves connectionDomain null, so it only serves the deprecated methods: doOnlineDeActivation
	 * sets the domain itself and doOffLineDeActivation sends nothing.
	 */
	@Deprecated
	public DeActivationRequestManager() {
		
	}
	
	public DeActivationRequestManager(String connectionDomain) {
		this.connectionDomain = connectionDomain;
	}
	
	public DeActivationRequestManager(String connectionDomain, String uri) {
		this.connectionDomain = connectionDomain;
		this.uri = uri;
	}
	
	public void setIsSSL(boolean ssl) {
		this.ssl = ssl;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}
	
	public Exception getCommunicationException() {
		return communicationException;
	}

	/**
	 * Returns 0 on success or the failure's code, so a key that fails verification gives 4201 and
	 * a non-"S" server status gives the server's own code.
	 */
	public int requestDeActivateProcess(String activationKey) {

		// Stays -1 only when ActivationKeyIOException is caught.
		int rtnval = -1;

		try {
			if(timeout > 0) {
				
				if(proxy != null) {
					rtnval =  deactivateProcess(activationKey, null, timeout, proxy);
				}
				else {
					rtnval =  deactivateProcess(activationKey, null , timeout, null);
				}
			}
			else {
				if(proxy != null) {
					rtnval =  deactivateProcess(activationKey, null , -1, proxy);
				}
				else {
					rtnval =  deactivateProcess(activationKey, null , -1, null);
				}
			}

		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		} catch (ActivationKeyIOException  e) {
			// Ignored: no key file is involved here.
		}
		return rtnval;
	}

	
	/**
	 * Ignores the instance timeout and proxy and sends without a proxy.
	 */
	public int requestDeActivateProcess(String activationKey, int timeOut) {

		int rtnval = -1;

		try {
			rtnval = deactivateProcess(activationKey, null, timeOut, null);
		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		} catch (ActivationKeyIOException  e) {
			// Ignored: no key file is involved here.
		}
		return rtnval;
	}

	public int requestDeActivateProcess(String activationKey, int timeOut, Proxy proxy) {

		int rtnval = -1;

		try {
			rtnval = deactivateProcess(activationKey, null, timeOut, proxy);
		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		} catch (ActivationKeyIOException  e) {
			// Ignored: no key file is involved here.
		}
		return rtnval;
	}
	
	/**
	 * A read failure is thrown before any network call. The file is also deleted after a
	 * successful deactivation request, and a delete failure is thrown as ActivationKeyIOException
	 * rather than returned as a code.
	 */
	public int requestDeActivateProcess(File activationKey)
			throws ActivationKeyIOException {
		
		int rtnval;

		// The bytes become a String through new String(byte[]), which uses the platform's default
		// charset.
		byte[] actKey = ActivationKeyIO.read(activationKey);

		try {
			if(timeout > 0) {
				if(proxy != null) {
					rtnval = deactivateProcess(new String(actKey), activationKey, timeout, proxy);
				}
				else {
					rtnval = deactivateProcess(new String(actKey), activationKey, timeout, null);
				}
			}
			else {
				if(proxy != null) {
					rtnval = deactivateProcess(new String(actKey), activationKey, -1, proxy);
				}
				else {
					rtnval = deactivateProcess(new String(actKey), activationKey, -1, null);
				}				
			}
		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		}
		return rtnval;
	}
	
	/**
	 * Ignores the instance timeout and proxy, and sends without a proxy.
	 */
	public int requestDeActivateProcess(File activationKey, int timeOUt)
			throws ActivationKeyIOException {

		int rtnval;
		
		byte[] actKey = ActivationKeyIO.read(activationKey);
		
		try {
			rtnval = deactivateProcess(new String(actKey), activationKey, timeOUt, null);
		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		}
		return rtnval;
	}

	public int requestDeActivateProcess(File activationKey, int timeOUt, Proxy proxy)
			throws ActivationKeyIOException {

		int rtnval;
		
		byte[] actKey = ActivationKeyIO.read(activationKey);
		
		try {
			rtnval = deactivateProcess(new String(actKey), activationKey, timeOUt, proxy);
		} catch (DeAcivationException e) {
			rtnval = e.getErrorCode();
		}
		return rtnval;
	}	
	
	/**
	 * The order matters. The key file is deleted only after the deactivation request succeeds, so
	 * a failed request leaves the file in place. It is deleted before the completion request, so
	 * if completion fails the file is already gone.
	 */
	private int deactivateProcess(String activationKey, File fileType, 
			int timeOut, Proxy proxy)
			throws DeAcivationException, ActivationKeyIOException {

		// 1. Activation Key의 검증과 파싱을 수행한다.
		ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);
		// verify must return 0 before parserLoad runs. A nonzero result becomes 4201 (or 4202 for
		// parsing), and the handler's code goes into the message text.
		int resultCode = keyHandler.verify();
		if (resultCode != 0) {
			throw new DeAcivationException(4201,
					"Activation key verification failed. This is because Error Code ("
							+ resultCode + ")", null);
		}
		resultCode = keyHandler.parserLoad();
		if (resultCode != 0) {
			throw new DeAcivationException(4202,
					"Activation key parse failed. This is because Error Code ("
							+ resultCode + ")", null);
		}

		// 2. 비활성 키를 생성한다.
		DeActivationKeyGenerator coreGenerator = new DeActivationKeyGenerator();
		// - LicenseKey의 "-" 기호를 제거한다.
		String deActivationKey = coreGenerator.Generation(keyHandler.getLicenseKey()
				.replace("-", ""), keyHandler.getHwUniqueKey());

		// 3. LMS 서버에 요청
		requestDeActivation(deActivationKey, timeOut, proxy);

		// 4. Activation Key File인 경우에 삭제.
		if (fileType != null) {
			ActivationKeyIO.delete(fileType.getAbsolutePath());
		}

		// 5. DeActivation Complete 요청
		requestDeActivationComplete(deActivationKey, timeOut, proxy);
		// The only normal exit. Every failure leaves as an exception, which the callers turn into
		// return codes.
		return 0;
	}

	/**
	 * 비활성화 키 생성
	 * 
	 * @param activationKey 유효한 정상적인 데이터임을 가정
	 * @throws DeAcivationException
	 */
	public String generateDeactivationKey(String activationKey) throws DeAcivationException {
		
		String rtnVal = null;
		try {
			rtnVal = generateDeactivationKey(activationKey, null);
		} catch (ActivationKeyIOException  e) {
			// Ignored: no key file is involved here.
		}
		
		return appendDash(rtnVal);
	}

	/**
	 * 비활성화 키 생성
	 * 
	 * @param activationKey 유효한 정상적인 데이터임을 가정  
	 * @throws DeAcivationException
	 * @throws ActivationKeyIOException 
	 */
	public String generateDeactivationKey(File activationKey) throws ActivationKeyIOException, DeAcivationException {

		String rtnVal;
		
		byte[] actKey = ActivationKeyIO.read(activationKey);
		try {
			rtnVal = generateDeactivationKey(new String(actKey), activationKey);
		} catch (DeAcivationException  e) {
			throw e;
		}
		
		return appendDash(rtnVal);
	}	
	
	/**
	 * Does the same checks and key making as deactivateProcess, but sends nothing to the server.
	 * It returns the raw key without dashes.
	 */
	private String generateDeactivationKey(String activationKey, File fileType)
			throws DeAcivationException, ActivationKeyIOException {

		// 1. Activation Key의 검증과 파싱을 수행한다.
		ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);
				
		int resultCode = keyHandler.verify();
		if (resultCode != 0) {
				throw new DeAcivationException( 4201,
						"Activation key verification failed. This is because Error Code ("
								+ resultCode + ")", null);
		}
		resultCode = keyHandler.parserLoad();
		if (resultCode != 0) {
			throw new DeAcivationException( 4202,
					"Activation key parse failed. This is because Error Code ("
							+ resultCode + ")", null);
		}

		// 2. 비활성 키를 생성한다.
		DeActivationKeyGenerator coreGenerator = new DeActivationKeyGenerator();
		// - LicenseKey의 "-" 기호를 제거한다.
		String rtnval = coreGenerator.Generation(keyHandler.getLicenseKey()
				.replace("-", ""), keyHandler.getHwUniqueKey());

		// 3. Activation Key File인 경우에 삭제.
		if (fileType != null) {
			ActivationKeyIO.delete(fileType.getAbsolutePath());
		}

		return rtnval;
	}
	
	/**
	 * Filled only by verifyAndParseActivationKey and read by generateDeActivationKey. Calls from
	 * several threads on one instance would overwrite each other's values.
	 */
	private String licenseKey;
	private String hwUniqueKey;

	/**
	 * Overwrites the instance's connectionDomain and uri, which later calls on this object then
	 * use. The file is deleted only after the deactivation request succeeds.
	 */
	@Deprecated
	public String doOnlineDeActivation(String connectionDomain, String uri, String activationKey,
			String activationFullPathFile) throws DeAcivationException {
		
		this.connectionDomain = connectionDomain;
		this.uri = uri;
		
		// 1. Activation Key의 검증과 파싱을 수행한다.
		verifyAndParseActivationKey(activationKey);

		// 2. 비활성 키를 생성한다.
		String deActivationKey = generateDeActivationKey();

		// 3. LMS 서버에 요청
		requestDeActivation(deActivationKey, -1, null);

		// 4. Activation Key File을 삭제
		deleteActivationFile(activationFullPathFile);

		// Returns the key as the generator made it, without appendDash.
		return deActivationKey;
	}

	@Deprecated
	public String doOffLineDeActivation(String activationKey,
			String activationFullPathFile) throws DeAcivationException {

		// 1. Activation Key의 검증과 파싱을 수행한다.
		verifyAndParseActivationKey(activationKey);

		// 2. 비활성 키를 생성한다.
		String deActivationKey = generateDeActivationKey();

		// 3. Activation Key Data 삭제.
		deleteActivationFile(activationFullPathFile);

		return deActivationKey;
	}

	private void verifyAndParseActivationKey(String activationKey) throws DeAcivationException {
		
		ActivationKeyHandler keyHandler = new ActivationKeyHandler(activationKey);	

		int resultCode = keyHandler.verify();
		
		if (resultCode != 0) {
			throw new DeAcivationException(4201, 
					"activation key verification failed(" + resultCode + ")", null);
		}
		resultCode = keyHandler.parserLoad();
		
		if (resultCode != 0) {
			throw new DeAcivationException(4202, 
					"activation key parse error(" + resultCode + ")", null);
		}
		
		this.licenseKey = keyHandler.getLicenseKey();
		this.hwUniqueKey = keyHandler.getHwUniqueKey();
	}

	private String generateDeActivationKey() {
		DeActivationKeyGenerator coreGenerator = new DeActivationKeyGenerator();
		String deActivationKey = coreGenerator.Generation(licenseKey, hwUniqueKey);
		return deActivationKey;
	}

	/**
	 * A delete failure becomes 4203, with the I/O error code in the message and the cause kept.
	 */
	private void deleteActivationFile(String activationFullPathFile) throws DeAcivationException {
		try {
			ActivationKeyIO.delete(activationFullPathFile);
		} catch (ActivationKeyIOException e) {
			throw new DeAcivationException(4203, 
					"activation file delete error(" + e.getErrorCode() + ")", e);
		}
	}

	/**
	 * Sends the first step, the deactivation request. It throws on any failure, and returns the
	 * response only when its status is "S".
	 */
	private ResponseDeActivation requestDeActivation(String deActivationKey, int timeOut, Proxy proxy)
			throws DeAcivationException {
		
		RequestDeActivation request = new RequestDeActivation(connectionDomain);
		request.setDeActivationKey(convertURLEncoding(deActivationKey));
		
		ResponseDeActivation response = null;
		
		// An empty uri is ignored, just like null, so the request keeps its own path.
		if(uri != null && !(uri.equals(""))) request.setUri(uri);
		
		try {
			if(ssl) request.setisSSL(ssl);
			
			if(timeOut > 0) {
				if(proxy != null) {
					response = request.requestProcess(timeOut, proxy);
				}
				else {
					response = request.requestProcess(timeOut);
				}
			}
			else {
				if(proxy != null) {
					response = request.requestProcess(request.getTimeOut(), proxy);
				}
				else {
					response = request.requestProcess();
				}
			}
		} catch (MalformedURLException e) {
			communicationException = e;
			throw new DeAcivationException( 4204, e.getMessage(), e);
		} catch (IOException e) {
			communicationException = e;
			throw new DeAcivationException( 4204, e.getMessage(), e);
		} catch (LMSServerReceivedErrorException e) {
			throw new DeAcivationException( 4209,e.getMessage(), e);
		} catch (InvalidedRequestMessageException e) {
			throw new DeAcivationException(4306, e.getMessage(), e);			
		} catch (UnHandleCommandException e) {
			throw new DeAcivationException(4305, e.getMessage(), e);		
		} catch (Exception e) {
			throw new DeAcivationException( 4204, e.getMessage(), e);
		}

		// No response at all is reported as 4207.
		if (response == null) {
			throw new DeAcivationException(4207, "DeActivation response is null", null);
		}
		
		// Any status other than "S" is thrown with the server's error code parsed as an int, plus
		// its message.
		if(!(response.getStatus().equals("S"))) {
			throw new DeAcivationException(Integer.parseInt(response.getErrorCode()), response.getErrorMessage(), null);
		}
		
		return response;
	}
	
	
	/**
	 * Sends the second step, the completion request, with the same timeout, proxy and error
	 * mapping as requestDeActivation.
	 */
	private ResponseCompleteDeActivation requestDeActivationComplete(String deActivationKey, int timeOut, Proxy proxy)
			throws DeAcivationException {
		
		RequestCompleteDeActivation request = new RequestCompleteDeActivation(connectionDomain);
		request.setDeActivationKey(convertURLEncoding(deActivationKey));
		
		ResponseCompleteDeActivation response = null;
		
		if(uri != null && !(uri.equals(""))) request.setUri(uri);
		
		try {
			if(ssl) request.setisSSL(ssl);
			
			if(timeOut > 0) {
				if(proxy != null) {
					response = request.requestProcess(timeOut, proxy);
				}
				else {
					response = request.requestProcess(timeOut);
				}
			}
			else {
				if(proxy != null) {
					response = request.requestProcess(request.getTimeOut(), proxy);
				}
				else {
					response = request.requestProcess();
				}
			}
		} catch (MalformedURLException e) {
			communicationException = e;
			throw new DeAcivationException( 4204, e.getMessage(), e);
		} catch (IOException e) {
			communicationException = e;
			throw new DeAcivationException( 4204, e.getMessage(), e);
		} catch (LMSServerReceivedErrorException e) {
			throw new DeAcivationException( 4209,e.getMessage(), e);
		} catch (InvalidedRequestMessageException e) {
			throw new DeAcivationException(4306, e.getMessage(), e);		
		} catch (UnHandleCommandException e) {
			throw new DeAcivationException(4305, e.getMessage(), e);	
		} catch (Exception e) {
			throw new DeAcivationException( 4204, e.getMessage(), e);
		}

		if (response == null) {
			throw new DeAcivationException(4207, "DeActivation(complete) response is null", null);
		}
		
		if(!(response.getStatus().equals("S"))) {
			throw new DeAcivationException(Integer.parseInt(response.getErrorCode()), response.getErrorMessage(), null);
		}
		
		return response;
	}		

	/**
	 * Failure to find UTF-8 is reported as 4208.
	 */
	private String convertURLEncoding(String value) throws DeAcivationException {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new DeAcivationException( 4208,
					e.getMessage(), e);
		}
	}
	
	/**
	 * Splits the raw key into groups of six joined by dashes. A length that is not a multiple of
	 * six fails with 4210, so a 13-character key is rejected, and an empty key returns "".
	 */
	private String appendDash(String deActivationKey) throws DeAcivationException {
		
		StringBuffer sb = new StringBuffer();
		
		if(deActivationKey.length() % 6 != 0) {
			throw new DeAcivationException(4210, "De-Activation Key Generation Fail", null);
		}
		
		for (int i = 0; i < deActivationKey.length(); i += 6) {
			// i only takes multiples of six, so this test reduces to i != 0: a dash goes before
			// every group except the first.
			if ((i % 6 == 0) && (i != 0)) {			
				sb.append("-");
				sb.append(deActivationKey.substring(i, i + 6));
			} else {
				sb.append(deActivationKey.substring(i, i + 6));
			}
		}
		return sb.toString();
	}
}
