/*
 * Callback that receives a request id, its response (possibly null) and the caller's context
 * object.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif;

public interface IImsRequestResult {

    public void updateResult(int reqId, ImsResponseObject result, Object chatInfo);
}
