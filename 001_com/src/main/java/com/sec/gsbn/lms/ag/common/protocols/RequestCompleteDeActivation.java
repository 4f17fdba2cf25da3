/*
 * Sends a request with the fixed command DAOK via RequestProcess and wraps the returned value in a
 * ResponseCompleteDeActivation. The only field it validates is the deactivation key, and no
 * license key or hardware key setter is exposed. Each requestProcess overload validates that key
 * and then calls the super.request variant with the same timeout or proxy arguments.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestCompleteDeActivation extends RequestProcess {

    public RequestCompleteDeActivation(String ConnectionDomain) {
        super(ConnectionDomain);
        // Set once here, so every instance sends DAOK.
        super.setRequestCommand("DAOK");
    }

    public void setUri(String UriString) {
        super.setURI(UriString);
    }
    
    public void setDeActivationKey(String deActivationKey) {
        super.setDeActivationKey(deActivationKey);
    }

    /**
     * Checks the deactivation key before super.request, so a missing key fails without sending;
     * the other overloads repeat this order.
     */
    public ResponseCompleteDeActivation requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteDeActivation( super.request() );
    }
    
    public ResponseCompleteDeActivation requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteDeActivation( super.request(timeOut) );
    }
    
    public ResponseCompleteDeActivation requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteDeActivation( super.request(proxyServer, proxyport) );
    }
    
    public ResponseCompleteDeActivation requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteDeActivation( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseCompleteDeActivation requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCompleteDeActivation( super.request(timeOut, proxy) );
    }

    /**
     * A null or empty deactivation key raises code 1007; any other non-empty value passes, since
     * no format check is made here.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getDeActivationKey() == null || super.getDeActivationKey().equals("")) throw new InvalidedRequestMessageException(1007, "De Activation Key is null" , null);
    }
}
