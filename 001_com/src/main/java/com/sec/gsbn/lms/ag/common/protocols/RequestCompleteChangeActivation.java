/*
 * Sends a request with the fixed command CAOK via RequestProcess and wraps the returned value in a
 * ResponseCompleteChangeActivation. It takes the same license key and hardware unique key as the
 * CACT request but validates them with its own error codes. Every requestProcess overload checks
 * both keys before calling the matching super.request variant for plain, timed or proxied sending.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestCompleteChangeActivation extends RequestProcess {
    
    public RequestCompleteChangeActivation(String ConnectionDomain) {
        super(ConnectionDomain);
        // The command is fixed to CAOK for the life of the instance.
        super.setRequestCommand("CAOK");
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
     * Validation comes first, so an instance missing either key never reaches super.request; the
     * other overloads follow the same order.
     */
    public ResponseCompleteChangeActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteChangeActivation( super.request() );
    }
    
    public ResponseCompleteChangeActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteChangeActivation( super.request(timeOut) );
    }
    
    public ResponseCompleteChangeActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteChangeActivation( super.request(proxyServer, proxyport) );
    }
    
    public ResponseCompleteChangeActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteChangeActivation( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseCompleteChangeActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteChangeActivation( super.request(timeOut, proxy) );
    }

    /**
     * The license key is checked before the hardware key. A null or empty license key gives 1020
     * even if the hardware key is also missing; otherwise a missing hardware key gives 1021.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1020, "LicenseKey is null" , null);
        if(super.getHwUniqueKey() == null || super.getHwUniqueKey().equals("")) throw new InvalidedRequestMessageException(1021, "H/W Unique Key is null" , null);
    }
}
