package com.sec.gsbn.lms.ag.sdk.activation.request;

import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyRequestException;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Holds connection settings shared by all requests. The fields are package-private so subclasses
 * read them directly.
 */
public abstract class CommonRequestProcess {
	int proxyServerPort = 0;
	/**
	 * 0 means "not set": subclasses then use the protocol request's own timeout, or its
	 * no-argument call when there is no proxy.
	 */
	int timeout = 0;
	Proxy proxy = null;
	/**
	 * SSL is on unless setIsSSL(false) is called.
	 */
	boolean SSL = true;

	/**
	 * This setting is not currently being used.
	 * @param proxyPort : Proxy server port
	 */
	public void setProxyPort(int proxyPort){
		this.proxyServerPort = proxyPort;
	}
	/**
	 * Set timeout for server connection and reading
	 * @param timeout : 0 <= timeout <= Integer.MAX_VALUE  
	 */
	public void setTimeOut(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * Set Proxy information
	 * @param proxy : Proxy object
	 */
	public void setProxy(Proxy proxy){
		this.proxy = proxy;
	}
	/**
	 * Set SSL Encription
	 * @param ssl : true - use SSL, false - not use SSL
	 */
	public void setIsSSL(boolean ssl){
		this.SSL = ssl;
	}
	/**
	 * Return Activation Key
	 * @return - Activation Key
	 */
	public abstract String getActivationKey();
	
	/**
	 * URL Encoding
	 * @param orgStr
	 * @return
	 * @throws ActivationKeyRequestException
	 */
	String convertURLEncoding(String orgStr) throws ActivationKeyRequestException{
		try {
			// Example: "a b+c" becomes "a+b%2Bc". UTF-8 is always available in Java, so the 4303
			// path is not reached for a non-null input.
			return URLEncoder.encode(orgStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ActivationKeyRequestException(4303, e.getMessage(), e);
		}
	}
	
	/**
	 * Check the domain of LMS server
	 * @param connectionDomain
	 * @throws ActivationKeyRequestException
	 */
	void validateConnectionDomain(String connectionDomain) throws ActivationKeyRequestException {
		String regExIp		= "^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}(:[0-9]{1,5})?$";
		// Requires a final label of at least two letters. "lms.example.com:443" passes;
		// "localhost" and a bare IP-like string with a bad octet fail.
		String regExDomain	= "^[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})(:[0-9]{1,5})?$";
		if(connectionDomain == null || connectionDomain.equals(""))
		{
			throw new ActivationKeyRequestException(4301, "Invalid domain", null);
		}else{
			// A scheme prefix is rejected: only host[:port] is accepted.
			if(connectionDomain.startsWith("http://") || connectionDomain.startsWith("https://")){
				throw new ActivationKeyRequestException(4301, "Invalid domain", null);
			}
			boolean isvalidate =Pattern.matches(regExIp, connectionDomain);
			if(!isvalidate){
				isvalidate = Pattern.matches(regExDomain, connectionDomain);
				if(!isvalidate){
					throw new ActivationKeyRequestException(4301, "Invalid domain", null);
				}
							
			}
			
		}
	}
	
	/**
	 * Check Device Key(H/W Unique Key)
	 * @param hwKey
	 * @throws ActivationKeyRequestException
	 */
	void validateHWUniqueKey(String hwKey) throws ActivationKeyRequestException {
		// Accepts 1 to 17 characters, so a null, empty or 18-character key gives 4302.
		if(hwKey == null || hwKey.equals("") || hwKey.length() > 17){
			throw new ActivationKeyRequestException(4302, "Invalid Hardware Key", null);
		}
	}
}
