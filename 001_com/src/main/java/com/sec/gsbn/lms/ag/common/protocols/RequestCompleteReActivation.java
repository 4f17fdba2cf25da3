/*
 * Sends a request with the fixed command RAOK via RequestProcess and wraps the returned value in a
 * ResponseCompleteReActivation; the class is marked deprecated. It needs three fields set
 * beforehand: the license key, the old license key and the hardware unique key. Each
 * requestProcess overload validates them in that order and then delegates to the matching
 * super.request variant for plain, timed or proxied sending.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * @deprecated
 *
 */
@Deprecated
public class RequestCompleteReActivation extends RequestProcess {

    public RequestCompleteReActivation(String ConnectionDomain) {
        super(ConnectionDomain);
        // The command is fixed to RAOK at construction.
        super.setRequestCommand("RAOK");
    }

    public void setUri(String UriString) {
        super.setURI(UriString);
    }
    
    public void setLicenseKey(String licenseKey) {
        super.setLicenseKey(licenseKey);
    }
    
    /**
     * Stored separately from the current license key; both must be non-empty for any
     * requestProcess call to proceed.
     */
    public void setOldLicenseKey(String oldlicenseKey) {
        super.setOldLicenseKey(oldlicenseKey);
    }
    
    public void setHwUniqueKey(String hwUniqueKey) {
        super.setHwUniqueKey(hwUniqueKey);
    }

    /**
     * Validation comes before super.request, so an instance missing any of the three keys fails
     * before sending; the other overloads follow the same order.
     */
    public ResponseCompleteReActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteReActivation( super.request() );
    }
    
    public ResponseCompleteReActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteReActivation( super.request(timeOut) );
    }
    
    public ResponseCompleteReActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteReActivation( super.request(proxyServer, proxyport) );
    }
    
    public ResponseCompleteReActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteReActivation( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseCompleteReActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteReActivation( super.request(timeOut, proxy) );
    }

    /**
     * The first missing field decides the code: license key 1022, old license key 1023, hardware
     * key 1024. For example, with the license key set but the old key empty and the hardware key
     * null, the caller gets 1023. Empty strings are treated like null.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1022, "LicenseKey is null" , null);
        if(super.getOldLicenseKey() == null || super.getOldLicenseKey().equals("")) throw new InvalidedRequestMessageException(1023, "Old LicenseKey is null" , null);
        if(super.getHwUniqueKey() == null || super.getHwUniqueKey().equals("")) throw new InvalidedRequestMessageException(1024, "H/W Unique Key is null" , null);
    }
}
