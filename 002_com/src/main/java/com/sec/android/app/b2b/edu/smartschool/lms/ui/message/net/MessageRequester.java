/*
 * Places network requests through the shared connection manager and adapts that manager's response
 * listener to the simpler IResultHandler. Both executeRequest overloads wrap the caller's callback
 * in an anonymous IOnResponseListener. That listener forwards responses, exceptions and
 * cancellations under the request's private id. Each overload returns the manager's request id
 * cast to int. The first looks up the URL from the request id, catches any exception and returns 0
 * on failure. The second takes the URL directly and lets exceptions propagate to the caller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;

public class MessageRequester {
	
		public interface IResultHandler{
			public void updateResult(int requestId, Object response, Object tag);
			public void cancelRequest(int requestId, Object tag);
			public void handleException(int requestId, NetException ne, Object tag);
		}
		
		public static int executeRequest(Object requester, int requestId, MethodType methodType, RequestParam param, byte[] postingData, final IResultHandler callback, String tag, String contentType){
			// Stays 0 when the URL lookup or placing the request throws, and that 0 is what the
			// caller receives.
			int nRequestId = 0;
			try {
				String url = RequestURL.getURL(requestId);		
				
				// The long id from placeRequest is cast to int, which keeps only its low 32 bits.
				nRequestId = (int)ConnectionManagerFactory.getInstance().placeRequest(requester, requestId, methodType, url,param , postingData, new IOnResponseListener(){
					public void onResponseReceived(long requestId, int privateId, Object response, Object tag) {
						callback.updateResult(privateId, response, tag);	
					}

					public void onExceptionReceived(long requestId, int privateId, NetException ne, Object tag) {
						callback.handleException(privateId, ne, tag);
					}

					// The five-argument exception callback discards the response object and
					// reports only the exception.
					public void onExceptionReceived(long requestId, int privateId, NetException ne, Object tag, Object response) {
						callback.handleException(privateId, ne, tag);
					}

					public void onRequestCancelled(long requestId, int privateId, Object tag) {
						callback.cancelRequest(privateId, tag);
					}
				}, tag, contentType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nRequestId;
		}
		
		public static int executeRequest(Object requester, int requestId, MethodType methodType, String url, RequestParam param, byte[] postingData, final IResultHandler callback, String tag, String contentType){
			// Same adapter as the overload above, except that the URL is passed in and any
			// exception reaches the caller.
			int nRequestId = (int)ConnectionManagerFactory.getInstance().placeRequest(requester, requestId, methodType, url,param , postingData, new IOnResponseListener(){
				public void onResponseReceived(long requestId, int privateId, Object response, Object tag) {
					callback.updateResult(privateId, response, tag);	
				}

				public void onExceptionReceived(long requestId, int privateId, NetException ne, Object tag) {
					callback.handleException(privateId, ne, tag);
				}

				public void onExceptionReceived(long requestId, int privateId, NetException ne, Object tag, Object response) {
					callback.handleException(privateId, ne, tag);
				}

				public void onRequestCancelled(long requestId, int privateId, Object tag) {
					callback.cancelRequest(privateId, tag);
				}
			}, tag, contentType);
			return nRequestId;
		}
}
