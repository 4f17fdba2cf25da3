/*
 * Sends a request with the fixed command CACT via RequestProcess and wraps the returned value in a
 * ResponseChangeActivation. Callers must set both a license key and a hardware unique key before
 * calling any requestProcess overload; this class does not check that the URI has been set. Every
 * overload validates the two keys and then calls the super.request variant that matches its
 * timeout and proxy arguments, and exceptions from that call propagate unchanged.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestChangeActivation extends RequestProcess {
    
    public RequestChangeActivation(String ConnectionDomain) {
        super(ConnectionDomain);
        // Command CACT is set once in the constructor, and no setter here changes it.
        super.setRequestCommand("CACT");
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

    /**
     * checkMandatory must come before super.request so that missing keys fail locally with a
     * numbered error rather than during the request.
     */
    public ResponseChangeActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseChangeActivation( super.request() );
    }
    
    public ResponseChangeActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseChangeActivation( super.request(timeOut) );
    }
    
    public ResponseChangeActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseChangeActivation( super.request(proxyServer, proxyport) );
    }
    
    public ResponseChangeActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseChangeActivation( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseChangeActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseChangeActivation( super.request(timeOut, proxy) );
    }

    /**
     * The license key is checked first (code 1002) and then the hardware key (code 1004); if both
     * are null or empty, only 1002 is reported.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1002, "LicenseKey is null" , null);
        if(super.getHwUniqueKey() == null || super.getHwUniqueKey().equals("")) throw new InvalidedRequestMessageException(1004, "H/W Unique Key is null" , null);
    }
}
