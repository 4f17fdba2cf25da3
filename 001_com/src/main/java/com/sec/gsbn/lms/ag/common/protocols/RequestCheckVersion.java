/*
 * Sends a request with the fixed command CKUP through RequestProcess and wraps the returned value
 * in a ResponseCheckVersion. Unlike the key-only requests, this one needs four fields set
 * beforehand: license key, product ID, product version and product type. Each requestProcess
 * overload validates them and then delegates to the super.request variant with the same timeout or
 * proxy arguments. A validation failure stops the call before super.request runs.
 */
package com.sec.gsbn.lms.ag.common.protocols;

import com.sec.gsbn.lms.ag.common.protocols.process.LMSServerReceivedErrorException;
import com.sec.gsbn.lms.ag.common.protocols.process.RequestProcess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;

public class RequestCheckVersion extends RequestProcess {
    
    public RequestCheckVersion(String ConnectionDomain) {
        super(ConnectionDomain);
        // Fixed here, so each instance sends CKUP whichever setters are used.
        super.setRequestCommand("CKUP");
    }
    
    public void setUri(String UriString) {
        super.setURI(UriString);
    }
    public void setProductVersion(String productVersion) {
        super.setProductVersion(productVersion);
    }
    public void setLicenseKey(String licenseKey) {
        super.setLicenseKey(licenseKey);
    }
    public void setProductId(String productId) {
        super.setProductId(productId);
    }
    public void setProductType(String productType) {
        super.setProductType(productType);
    }

    /**
     * Uses the same check-then-request order as the other overloads, which differ only in the
     * timeout and proxy arguments they pass on.
     */
    public ResponseCheckVersion requestProcess() throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCheckVersion( super.request() );
    }
    
    public ResponseCheckVersion requestProcess(int timeOut) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCheckVersion( super.request(timeOut) );
    }
    
    public ResponseCheckVersion requestProcess(String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCheckVersion( super.request(proxyServer, proxyport) );
    }
    
    public ResponseCheckVersion requestProcess(int timeOut, String proxyServer, int proxyport) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCheckVersion( super.request(timeOut, proxyServer, proxyport) );
    }
    
    public ResponseCheckVersion requestProcess(int timeOut, Proxy proxy) throws MalformedURLException, IOException, LMSServerReceivedErrorException, Exception {
        
        checkMandatory();
        
        return new ResponseCheckVersion( super.request(timeOut, proxy) );
    }

    /**
     * Fields are checked in a fixed order, and the first missing one decides the code: license key
     * 1000, product ID 1005, product version 1006, product type 1054. For example, with the
     * license key and product type set but the product ID empty and the version null, the caller
     * gets 1005. Empty strings count as missing.
     */
    private void checkMandatory() throws InvalidedRequestMessageException {
        if(super.getLicenseKey() == null || super.getLicenseKey().equals("")) throw new InvalidedRequestMessageException(1000, "LicenseKey is null" , null);
        if(super.getProductId() == null || super.getProductId().equals("")) throw new InvalidedRequestMessageException(1005, "Product ID is null" , null);
        if(super.getProductVersion() == null || super.getProductVersion().equals("")) throw new InvalidedRequestMessageException(1006, "Product Version is null" , null);
        if(super.getProductType() == null || super.getProductType().equals("")) throw new InvalidedRequestMessageException(1054, "Product Install Type is null" , null);
        
    }
    
    
}
