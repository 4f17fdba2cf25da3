/*
 * Sends a request with the fixed command GCNT through RequestProcess and wraps the returned value
 * in a ResponseActivationCount. Only the license key is required here, and unlike the activation
 * request no hardware key setter is exposed. Each requestProcess overload validates that key and
 * then calls the super.request variant that takes the same timeout or proxy arguments.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestActivationCount extends RequestProcess {
    
    public RequestActivationCount(String ConnectionDomain) {
        super(ConnectionDomain);
        // Set at construction, so instances of this class always send GCNT.
        super.setRequestCommand("GCNT");
    }
    
    public void setUri(String UriString) {
        super.setURI(UriString);
    }
    
    public void setLicenseKey(String licenseKey) {
        super.setLicenseKey(licenseKey);
    }

    /**
     * Throws before super.request when the license key is missing; the other overloads keep the
     * same check-then-request order.
     */
    public ResponseActivationCount requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivationCount( super.request() );
    }
    
    public ResponseActivationCount requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivationCount( super.request(timeOut) );
    }
    
    public ResponseActivationCount requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivationCount( super.request(proxyServer, proxyport) );
    }
    
    public ResponseActivationCount requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivationCount( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseActivationCount requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivationCount( super.request(timeOut, proxy) );
    }

    /**
     * Null and empty both count as missing and map to error code 1057, which differs from the
     * codes the other request classes use.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1057, "LicenseKey is null" , null);
    }
    
    
}
