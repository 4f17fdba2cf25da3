/*
 * Runs requests, downloads and uploads tagged by caller-chosen ids, reporting through
 * IImsRequestResult or download and upload listeners, plus session setup and teardown.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;

public interface ILmsRequest {

    /**
     * Header values come last as varargs, so any number of them, or none, may follow chatInfo.
     */
    public int executeRequest(MethodType method, int reqId, String url, RequestParam param, IImsRequestResult to, String chatInfo, String... header);
    /**
     * The three download overloads differ only in whether a RequestParam, a MethodType and a raw
     * byte body are given.
     */
    public int executeDownload(int reqId, String fileName, String uri, RequestParam param, IOnDownloadListener onDataLoadListener, String chatInfo);
    public int executeDownload(int reqId, String fileName, String uri, RequestParam param, IOnDownloadListener onDataLoadListener, String chatInfo, MethodType method, byte[] entity);
    public int executeDownload(int reqId, String fileName, String uri, IOnDownloadListener onDataLoadListener, String chatInfo);
    public int executeUpload(int reqId, IOnUploadListener onDataUploadListener, String... param);
    
    public void cleanUpSession();
    
    public void initConnectionManager(String address, int port, boolean httpsEnabled, String sessionId);
    
    public void removeRequest(int nReqId);
}
