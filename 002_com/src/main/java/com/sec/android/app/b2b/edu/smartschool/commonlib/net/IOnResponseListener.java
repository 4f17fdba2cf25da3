/*
 * Callbacks for a request's outcome, each tagged with request id, response type and caller data: a
 * response, an exception (optionally with missed content infos) or a cancellation.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public interface IOnResponseListener {
	public void onResponseReceived(long requestId, int responseType, Object response, Object threadData);
	public void onExceptionReceived(long requestId, int responseType, NetException exception, Object threadData);
	public void onExceptionReceived(long requestId, int responseType, NetException exception, Object threadData, Object missedContentInfos);
	public void onRequestCancelled(long requestId, int responseType, Object threadData);
}
