/*
 * Sends a request whose command is fixed to NACT through the inherited RequestProcess, and wraps
 * whatever super.request returns in a ResponseActivation. Callers first store the license key and
 * hardware unique key through the setters, plus an optional URI and site information, and then
 * call one requestProcess overload. Each overload runs checkMandatory before it delegates to the
 * super.request variant with the same arguments. Missing keys therefore raise
 * InvalidedRequestMessageException before any request variant runs.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;
import com.sec.gsbn.lms.ag.common.site.SiteInformation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestActivation extends RequestProcess {
    
    public RequestActivation(String ConnectionDomain) {
        super(ConnectionDomain);
        // The command is set once here, so every instance sends NACT; the setters below only store
        // other fields in RequestProcess.
        super.setRequestCommand("NACT");
    }
    
    public void setUri(String UriString) {
        super.setURI(UriString);
    }
    
    public void setLicenseKey(String licenseKey) {
        super.setLicenseKey(licenseKey);
    }
    
    public void setHwUniqueKey(String hwUniqueKey) {
        super.setHwUniqueKey(hwUniqueKey);
    }
    public void setSiteInformation(SiteInformation siteInformation) {
        super.setSiteInformation(siteInformation);
    }        

    /**
     * Validating first keeps an incomplete request from reaching super.request; the other
     * overloads repeat this order and differ only in the timeout and proxy arguments they pass on.
     */
    public ResponseActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivation( super.request() );
    }
    
    public ResponseActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivation( super.request(timeOut) );
    }
    
    public ResponseActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivation( super.request(proxyServer, proxyport) );
    }
    
    public ResponseActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivation( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseActivation( super.request(timeOut, proxy) );
    }

    /**
     * The license key is checked before the hardware key, so with both missing the error code is
     * 1000, not 1001; an empty string fails the same way as null.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1000, "LicenseKey is null" , null);
        if(super.getHwUniqueKey() == null || super.getHwUniqueKey().equals("")) throw new InvalidedRequestMessageException(1001, "H/W Unique Key is null" , null);
    }
    
    
}
