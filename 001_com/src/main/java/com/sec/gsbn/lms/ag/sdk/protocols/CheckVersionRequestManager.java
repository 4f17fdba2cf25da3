/*
 * Sends a check-version request for one product and reports either whether the server's version
 * equals the caller's version, or the server's version, download URL and file size. The public
 * isNewVersionCheck and newVersionCheck overloads go to isNewVersion and getnewVersion, and both
 * use requestCheckVersion. That method checks productId with ProductIdCheck, URL-encodes the four
 * fields, picks a requestProcess overload by timeout and proxy, and turns each transport or
 * protocol exception into a VersionCheckException with its own code. The domain, uri and SSL flag
 * belong to the instance, while setTimeout and setProxy matter only to the four-argument
 * overloads, which read them at call time.
 */
package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.protocols.InvalidedRequestMessageException;
import com.sec.gsbn.lms.ag.common.protocols.RequestCheckVersion;
import com.sec.gsbn.lms.ag.common.protocols.ResponseCheckVersion;
import com.sec.gsbn.lms.ag.common.protocols.UnHandleCommandException;
import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URLEncoder;

/**
 * 버전체크를 위한 핵심 모듈이다 ..<br>
 * @ Example
 * CheckVersionRequestManager manager = new CheckVersionRequestManager("hostname");
 * 
 * manager.isNewVersionCheck(productId, version, productType, licenseKey); 
 * productId는 ProductIdCheck로 길이와 특수문자를 검사하며, 실패 시 ProductIdCheckException이 발생한다 ..<br>
 */
public class CheckVersionRequestManager {
	
	private String connectionDomain;
	/**
	 * On by default. requestCheckVersion calls setisSSL only while this is true, so setting false
	 * just skips that call.
	 */
	private boolean ssl = true;
	private String uri;
	
	/**
	 * Zero or less means no instance timeout: the four-argument overloads then pass -1, which
	 * requestCheckVersion treats as "use the request's own timeout handling".
	 */
	private int timeout = 0;
	private Proxy proxy = null; 
	
	public CheckVersionRequestManager(String connectionDomain) {
		this.connectionDomain = connectionDomain;
	}
	
	public CheckVersionRequestManager(String connectionDomain, String uri) {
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
	
	/**
	 * Uses the instance timeout and proxy: timeout 5000 with no proxy calls isNewVersion(...,
	 * 5000, null), while timeout 0 with a proxy passes -1 and that proxy.
	 */
	public boolean isNewVersionCheck(String productId, String version, String productType, String licenseKey)
			throws VersionCheckException, ProductIdCheckException {
				
		boolean rtn = false;
		
		if(timeout > 0) {
			if(proxy != null) {
				rtn =  isNewVersion(productId, version, productType, licenseKey, timeout, proxy);
			}
			else {
				rtn =  isNewVersion(productId, version, productType, licenseKey, timeout, null);
			}
		}
		else {
			if(proxy != null) {
				rtn =  isNewVersion(productId, version, productType, licenseKey, -1, proxy);
			}
			else {
				rtn =  isNewVersion(productId, version, productType, licenseKey, -1, null);
			}
		}
		
		return rtn;
	}
	
	/**
	 * Ignores the instance timeout and proxy and always sends without a proxy.
	 */
	public boolean isNewVersionCheck(String productId, String version, String productType, String licenseKey,
			int timeOut) throws VersionCheckException, ProductIdCheckException {
		
		return isNewVersion(productId, version, productType, licenseKey, timeOut, null);
	}
	
	public boolean isNewVersionCheck(String productId, String version, String productType, String licenseKey,
			int timeOut, Proxy proxy) throws VersionCheckException, ProductIdCheckException {
		
		return isNewVersion(productId, version, productType, licenseKey, timeOut, proxy);
	}
	
	/**
	 * Same timeout and proxy choice as isNewVersionCheck, but returns the server's version data
	 * instead of a comparison.
	 */
	public String[] newVersionCheck(String productId, String version, String productType, String licenseKey)
			throws VersionCheckException, ProductIdCheckException {
		
		String[] rtn;
		
		if(timeout > 0) {
			if(proxy != null) {
				rtn =  getnewVersion(productId, version, productType, licenseKey, timeout, proxy);
			}
			else {
				rtn =  getnewVersion(productId, version, productType, licenseKey, timeout, null);
			}
		}
		else {
			if(proxy != null) {
				rtn =  getnewVersion(productId, version, productType, licenseKey, -1, proxy);
			}
			else {
				rtn =  getnewVersion(productId, version, productType, licenseKey, -1, null);
			}
		}
		
		return rtn;
	}
	
	public String[] newVersionCheck(String productId, String version, String productType, String licenseKey,
			int timeOut) throws VersionCheckException, ProductIdCheckException {
		
		return getnewVersion(productId, version, productType, licenseKey, timeOut, null);			
	}
	
	public String[] newVersionCheck(String productId, String version, String productType, String licenseKey,
			int timeOut, Proxy proxy) throws VersionCheckException, ProductIdCheckException {
		
		return getnewVersion(productId, version, productType, licenseKey, timeOut, proxy);			
	}
	
	/**
	 * Gives true only when the server reports status "S" and its version string equals the
	 * caller's. Any other status is thrown with the server's numeric error code and message.
	 */
	private boolean isNewVersion(String productId, String version, String productType,
			String licenseKey, int timeOut, Proxy proxy) throws VersionCheckException, ProductIdCheckException {		
		
		boolean versionResult = false;
		
		ResponseCheckVersion cvmsg = requestCheckVersion(productId, version, productType, licenseKey, timeOut, proxy);
		
		if( cvmsg == null) {
			throw new VersionCheckException(4074, "Does not receive a response to a Check Version Request", null);
		}
		
		if(!(cvmsg.getStatus().equals("S"))) {
			throw new VersionCheckException(Integer.parseInt(cvmsg.getErrorCode()), cvmsg.getErrorMessage(), null);
		}
		
		// Exact, case-sensitive string match, so "1.0" and "1.00" count as different versions.
		if(version.equals(cvmsg.getProductVersion())){ 
			versionResult = true;
		}else{
			versionResult = false;
		}
		
		return versionResult;
	}
	
	
	private String[] getnewVersion(String productId, String version, String proudctType,
			String licenseKey, int timeOut, Proxy proxy) throws VersionCheckException, ProductIdCheckException {
		
		// Index 0 holds the server's product version, index 1 the download URL and index 2 the
		// download file size, all as the server sent them.
		String[] versionResult = new String[3];
		
		ResponseCheckVersion cvmsg = requestCheckVersion(productId, version, proudctType, licenseKey, timeOut, proxy);
		
		if( cvmsg == null) {
			throw new VersionCheckException(4074, "Does not receive any version request", null);
		}
		
		if(!(cvmsg.getStatus().equals("S"))) {
			throw new VersionCheckException(Integer.parseInt(cvmsg.getErrorCode()), cvmsg.getErrorMessage(), null);
		}
		
		versionResult[0] = cvmsg.getProductVersion();
		versionResult[1] = cvmsg.getDownLoadURL();
		versionResult[2] = cvmsg.getDownLoadFileSize();
					
		return versionResult;
	}
	
	/**
	 * Builds and sends one RequestCheckVersion. It returns the response, or null if requestProcess
	 * gave none; callers turn null into error 4074.
	 */
	private ResponseCheckVersion requestCheckVersion(String productId, String version, String proudctType,
			String licenseKey, int timeOut, Proxy proxy) throws VersionCheckException, ProductIdCheckException {
		
		ResponseCheckVersion cvmsg = null;
		RequestCheckVersion rcv = new RequestCheckVersion(connectionDomain);
		
		if(uri != null) rcv.setUri(uri);
		
		// productId is checked with the limit 6 before any network work, and a failure leaves as
		// ProductIdCheckException.
		ProductIdCheck.validLength(productId, 6, "productId");
		ProductIdCheck.specialLetterCheck(productId, "productId");
		
		if(uri != null && !(uri.equals(""))) rcv.setUri(uri);
		
		// Each field is URL-encoded as UTF-8, so "a b&c" is sent as "a+b%26c".
		rcv.setLicenseKey(convertURLEncoding(licenseKey));
		rcv.setProductId(convertURLEncoding(productId));
		rcv.setProductVersion(convertURLEncoding(version));
		rcv.setProductType(convertURLEncoding(proudctType));
		
		try {
			if(ssl) rcv.setisSSL(ssl);
			
			if(timeOut > 0) {
				if(proxy != null) {
					cvmsg = rcv.requestProcess(timeOut, proxy);
				}
				else {
					cvmsg = rcv.requestProcess(timeOut);
				}
			}
			else {
				// With a proxy but no positive timeout, the request's own getTimeOut value is
				// passed, since the proxy overload takes a timeout.
				if(proxy != null) {
					cvmsg = rcv.requestProcess(rcv.getTimeOut(), proxy);
				}
				else {
					cvmsg = rcv.requestProcess();
				}
			}
		} catch (MalformedURLException e) {
			throw new VersionCheckException(4070, e.getMessage(), e);
		} catch (LMSServerReceivedErrorException e) {
			throw new VersionCheckException(4071, e.getMessage(), e);
		} catch (IOException e) {
			throw new VersionCheckException(4070, e.getMessage(), e);
		} catch (InvalidedRequestMessageException e) {
			throw new VersionCheckException(4306, e.getMessage(), e);			
		} catch (UnHandleCommandException e) {
			throw new VersionCheckException(4305, e.getMessage(), e);
		} catch (Exception e) {
			throw new VersionCheckException(4070, e.getMessage(), e);
		}
		
		return cvmsg;
	}
	
	/**
	 * Failure to find UTF-8 is reported as 4303.
	 */
	private String convertURLEncoding(String value) throws VersionCheckException {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new VersionCheckException(4303, 
					e.getMessage(), e);
		}
	}
}
