/*
 * Helpers that answer a request at once, on the caller's thread, with an empty outcome: a null
 * response for request callbacks, or a STOPPED status with zero values for download and upload
 * listeners.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;

class DummyServerInterface
{
    protected void answerNullResult(int nReqId, IImsRequestResult ui, String objReqId)
    {
        // A null callback is skipped, so callers may pass none.
        if( ui != null ) {
            ui.updateResult(nReqId, null, objReqId);
        }
    }
    
    protected void answerNullResult(IOnDownloadListener l, String tag)
    {
        if( l != null ) {
            l.onDownload(0L, 0, IOnDownloadListener.Status.STOPPED, 0, null, tag);
        }
    }
    
    protected void answerNullResult(IOnUploadListener l)
    {
        if( l != null ) {
            l.onUpload(0L, 0, IOnUploadListener.Status.STOPPED, 0, null, "");
        }
    }
    
}
