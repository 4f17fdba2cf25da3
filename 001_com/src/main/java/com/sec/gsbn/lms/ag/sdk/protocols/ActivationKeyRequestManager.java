/*
 * Wraps the activation-server request classes behind one object that is bound to a connection
 * domain and an optional URI. Each public call builds a fresh request object, applies the SSL
 * flag, timeout and proxy to it, runs its process method, and then stores that request's
 * communication exception for getCommunicationException. Overloads come in three shapes: one uses
 * the timeout and proxy saved by the setters, one takes an explicit timeout, and one takes an
 * explicit timeout and proxy. The int variants return only the result code. The Object[] variants
 * also return what the request holds after processing.
 */
package com.sec.gsbn.lms.ag.sdk.protocols;

import com.sec.gsbn.lms.ag.common.site.SiteInformation;
import com.sec.gsbn.lms.ag.sdk.activation.request.ChangeActivationKeyRequest;
import com.sec.gsbn.lms.ag.sdk.activation.request.GetActivationCountRequest;
import com.sec.gsbn.lms.ag.sdk.activation.request.GetActivationKeyRequest;
import com.sec.gsbn.lms.ag.sdk.activation.request.GetSiteInformationRequest;
import com.sec.gsbn.lms.ag.sdk.activation.request.NewActivationKeyRequest;

import java.net.Proxy;

public class ActivationKeyRequestManager {
	/**
	 * Every method passes this to the request constructor. When uri is null, most methods use the
	 * one-argument constructor, but getSiteInformation and getActivationCount always pass uri,
	 * even when it is null.
	 */
	private String connectionDomain;
	private String uri;
	private boolean ssl = true;
	/**
	 * Only the overloads without a timeout parameter read this and proxy. In those overloads, a
	 * timeout of 0 or less, or a null proxy, means the matching request setter is never called.
	 */
	private int timeout = 0;
	private Proxy proxy = null;
	/**
	 * Each request call overwrites this, so it always reflects the most recent call. Read it right
	 * after the call it belongs to.
	 */
	private Exception communicationException = null;

	public ActivationKeyRequestManager(String connectionDomain) {
		this.connectionDomain = connectionDomain;
	}

	public ActivationKeyRequestManager(String connectionDomain, String uri) {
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

	public int newActivationRequest(String licenseKey, String hwUniqueKey, String actSavePath) {
		return newActivationRequest(licenseKey, hwUniqueKey, actSavePath, null);
	}

	public int newActivationRequest(String licenseKey, String hwUniqueKey, String actSavePath, SiteInformation siteInfo) {
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else
			request = new NewActivationKeyRequest(connectionDomain, uri);
		request.setIsSSL(ssl);
		
		// The nested branches add up to applying each setting on its own. For example,
		// timeout=5000 with a null proxy calls only setTimeOut(5000), and timeout=0 with a proxy
		// set calls only setProxy.
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		// The save path goes to the request as given, and the request's return code is passed back
		// unchanged.
		int rtn = request.process(licenseKey, hwUniqueKey, actSavePath, siteInfo);
		communicationException = request.getCommunicationException();
		return rtn;
	}

	
	public int newActivationRequest(int timeout, String licenseKey, String hwUniqueKey, String actSavePath) {
		return newActivationRequest(timeout, licenseKey, hwUniqueKey, actSavePath, null);
	}
	
	/**
	 * The explicit timeout reaches setTimeOut whatever its value, including 0. No proxy is set
	 * here, even if setProxy was called on this manager.
	 */
	public int newActivationRequest(int timeout, String licenseKey, String hwUniqueKey, String actSavePath, SiteInformation siteInfo) {
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else
			request = new NewActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(licenseKey, hwUniqueKey, actSavePath, siteInfo);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	public int newActivationRequest(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey, String actSavePath) {
		return newActivationRequest(timeout, proxy, licenseKey, hwUniqueKey, actSavePath, null);
	}
	
	/**
	 * Both the timeout and the proxy come from the arguments. The stored timeout and proxy are
	 * ignored, and a null proxy is still passed to setProxy.
	 */
	public int newActivationRequest(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey, String actSavePath, SiteInformation siteInfo) {
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else
			request = new NewActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(licenseKey, hwUniqueKey, actSavePath, siteInfo);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	public Object[] newActivationRequest(String licenseKey, String hwUniqueKey) {
		// A typed null local picks the SiteInformation overload. A bare null would be ambiguous
		// with the String actSavePath overload and would not compile.
		SiteInformation siteInfo = null;
		return newActivationRequest(licenseKey, hwUniqueKey, siteInfo);
	}
	
	/**
	 * Returns a two-slot array. Slot 0 is the boxed Integer result code and slot 1 is whatever
	 * getActivationKey returns, so callers must cast both.
	 */
	public Object[] newActivationRequest(String licenseKey, String hwUniqueKey, SiteInformation siteInfo) {
		Object[] rtnObj = new Object[2];
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else 
			request = new NewActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		// A null save path is passed, so the caller gets the key from the returned array rather
		// than from a file path.
		int rtn = request.process(licenseKey, hwUniqueKey, null, siteInfo);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	public Object[] newActivationRequest(int timeout, String licenseKey, String hwUniqueKey) {
		// The typed null avoids ambiguity with the (int, String, String, String) overload.
		SiteInformation siteInfo = null;
		return newActivationRequest(timeout, licenseKey, hwUniqueKey, siteInfo);
	}
	
	/**
	 * This is the in-memory counterpart of the explicit-timeout variant above: the same settings,
	 * with no proxy.
	 */
	public Object[] newActivationRequest(int timeout, String licenseKey, String hwUniqueKey, SiteInformation siteInfo) {
		Object[] rtnObj = new Object[2];
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else
			request = new NewActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(licenseKey, hwUniqueKey, null, siteInfo);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	public Object[] newActivationRequest(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey) {
		// The typed null avoids ambiguity with the (int, Proxy, String, String, String) overload.
		SiteInformation siteInfo = null;
		return newActivationRequest(timeout, proxy, licenseKey, hwUniqueKey, siteInfo);
	}
	
	public Object[] newActivationRequest(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey, SiteInformation siteInfo) {
		Object[] rtnObj = new Object[2];
		NewActivationKeyRequest request;
		
		if( uri == null )
			request = new NewActivationKeyRequest(connectionDomain);
		else
			request = new NewActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(licenseKey, hwUniqueKey, null, siteInfo);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		
		return rtnObj;
	}
	
	/**
	 * Runs a change-activation request against the activation data at the given saved path. It
	 * uses the stored timeout and proxy under the same rules as newActivationRequest.
	 */
	public int changeActivationRequest(String actSavedPath) {
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		int rtn = request.process(actSavedPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * The explicit timeout is applied even when it is 0, and no proxy is set.
	 */
	public int changeActivationRequest(int timeout, String actSavedPath) {
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(actSavedPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * The arguments replace both stored settings, and setProxy runs even with null.
	 */
	public int changeActivationRequest(int timeout, Proxy proxy, String actSavedPath) {
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(actSavedPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * Uses the two-argument process form, with the activation key text and a null second argument.
	 * It returns the code and the resulting key in the same two-slot array layout as
	 * newActivationRequest.
	 */
	public Object[] changeActivationRequestFromString(String actKeyString) {
		Object[] rtnObj = new Object[2];
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		// Slot 1 is filled from getActivationKey, whatever process returned.
		int rtn = request.process(actKeyString, null);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	/**
	 * Same as above, but the explicit timeout is always applied and the stored proxy is ignored.
	 */
	public Object[] changeActivationRequestFromString(int timeout, String actKeyString) {
		Object[] rtnObj = new Object[2];
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(actKeyString, null);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	public Object[] changeActivationRequestFromString(int timeout, Proxy proxy, String actKeyString) {
		Object[] rtnObj = new Object[2];
		ChangeActivationKeyRequest request;
		
		if( uri == null )
			request = new ChangeActivationKeyRequest(connectionDomain);
		else
			request = new ChangeActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(actKeyString, null);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	/**
	 * Fetches an activation through GetActivationKeyRequest. The actKeyPath argument goes straight
	 * to process, and only the result code comes back.
	 */
	public int requestGetActivation(String licenseKey, String hwUniqueKey, String actKeyPath) {
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		int rtn = request.process(licenseKey, hwUniqueKey, actKeyPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * This is the explicit-timeout form: setTimeOut always runs and no proxy is set.
	 */
	public int requestGetActivation(int timeout, String licenseKey, String hwUniqueKey, String actKeyPath) {
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(licenseKey, hwUniqueKey, actKeyPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * Both the timeout and the proxy come from the arguments, and neither stored setting is read.
	 */
	public int requestGetActivation(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey, String actKeyPath) {
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(licenseKey, hwUniqueKey, actKeyPath);
		communicationException = request.getCommunicationException();
		return rtn;
	}
	
	/**
	 * Passes a null path and returns [result code, activation key], like the in-memory
	 * newActivationRequest variants.
	 */
	public Object[] requestGetActivation(String licenseKey, String hwUniqueKey) {
		Object[] rtnObj = new Object[2];
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		if(timeout > 0) {
			if(proxy != null) {
				request.setTimeOut(timeout);
				request.setProxy(proxy);
			} else {
				request.setTimeOut(timeout);
			}
		} else {
			if(proxy != null)
				request.setProxy(proxy);
		}
		
		// Slot 1 is read after process, so it holds whatever the request kept, even when the code
		// reports a failure.
		int rtn = request.process(licenseKey, hwUniqueKey, null);
		communicationException = request.getCommunicationException();

		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	public Object[] requestGetActivation(int timeout, String licenseKey, String hwUniqueKey) {
		Object[] rtnObj = new Object[2];
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		
		int rtn = request.process(licenseKey, hwUniqueKey, null);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	/**
	 * The caller's timeout and proxy are applied unconditionally, including a null proxy.
	 */
	public Object[] requestGetActivation(int timeout, Proxy proxy, String licenseKey, String hwUniqueKey) {
		Object[] rtnObj = new Object[2];
		GetActivationKeyRequest request;
		
		if( uri == null )
			request = new GetActivationKeyRequest(connectionDomain);
		else
			request = new GetActivationKeyRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(licenseKey, hwUniqueKey, null);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		rtnObj[1] = request.getActivationKey();
		return rtnObj;
	}
	
	/**
	 * Unlike the other default-setting overloads, this forwards the stored timeout and proxy as
	 * they are. A timeout of 0 or a null proxy is therefore still passed to the setters.
	 */
	public Object[] getSiteInformation(String licenseKey) {
		return getSiteInformation(this.timeout, this.proxy, licenseKey);
	}
	
	/**
	 * Passes a null proxy explicitly, so any proxy set with setProxy is ignored.
	 */
	public Object[] getSiteInformation(int timeout, String licenseKey) {
		return getSiteInformation(timeout, null, licenseKey);
	}
	
	public Object[] getSiteInformation(int timeout, Proxy proxy, String licenseKey) {
		Object[] rtnObj = new Object[2];
		// Always uses the two-argument constructor, so a null uri reaches the request as is.
		GetSiteInformationRequest request = new GetSiteInformationRequest(connectionDomain, uri);
		
		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);
		
		int rtn = request.process(licenseKey);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		// Returns [result code, site information], with slot 0 boxed as an Integer.
		rtnObj[1] = request.getSiteInformation();
		return rtnObj;
	}

	/**
	 * Forwards the stored timeout and proxy unchanged, the same as getSiteInformation(String).
	 */
	public Object[] getActivationCount(String licenseKey) {
		return getActivationCount(this.timeout, this.proxy, licenseKey);
	}
	
	public Object[] getActivationCount(int timeout, String licenseKey) {
		return getActivationCount(timeout, null, licenseKey);
	}

	/**
	 * Unlike the other Object[] methods, this fills three slots: the result code, the available
	 * activation count and the total activation count, in that order.
	 */
	public Object[] getActivationCount(int timeout, Proxy proxy, String licenseKey) {
		Object[] rtnObj = new Object[3];
		GetActivationCountRequest request = new GetActivationCountRequest(connectionDomain, uri);

		request.setIsSSL(ssl);
		request.setTimeOut(timeout);
		request.setProxy(proxy);

		int rtn = request.process(licenseKey);
		communicationException = request.getCommunicationException();
		rtnObj[0] = rtn;
		// Both counts are read after process, whatever code it returned, so check slot 0 before
		// trusting them.
		rtnObj[1] = request.getAvailableActivationCount();
		rtnObj[2] = request.getTotalActivationCount();
		return rtnObj;
	}
}
