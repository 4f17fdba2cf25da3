/*
 * Sends one request through the shared ConnectionManager and turns its listener callbacks into a
 * single IResultHandler call. A normal response passes the result on. The four-argument exception
 * callback passes null instead, so handlers must treat a null value as a failure. Cancellation and
 * the five-argument exception callback only log and never reach the handler. The caller's request
 * code comes back unchanged, letting one handler tell several requests apart.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.net;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;

public class BoardRequester {
    public interface IResultHandler {
        public void updateResult(int resultCode, Object value, Object tag);
    }

    public static int executeRequest(Object requester, int code, MethodType methodType, String requestUrl, RequestParam params, byte[] postJsonBody,
            final IResultHandler callback, String requestKey, String contentType) {
        // Returned as is when no ConnectionManager exists, so 0 means nothing was sent and no
        // callback will follow.
        int requestId = 0;
        ConnectionManager randomConnectionManager = ConnectionManagerFactory.getInstance();
        if (randomConnectionManager == null) {
            return requestId;
        }

        // The manager's long id is narrowed to int. callback is invoked without a null check, so
        // it must not be null for responses and exceptions.
        requestId = (int) randomConnectionManager.placeRequest(requester, code, methodType, requestUrl, params, postJsonBody, new IOnResponseListener() {

            @Override
            public void onResponseReceived(long requestId, int requestCode, Object result, Object tag) {
                callback.updateResult(requestCode, result, tag);
            }

            @Override
            public void onRequestCancelled(long requestId, int requestCode, Object tag) {
                Log.e("TEST", "onRequestCancelled");
            }

            @Override
            public void onExceptionReceived(long requestId, int requestCode, NetException exception, Object tag) {
                callback.updateResult(requestCode, null, tag);
            }

            @Override
            public void onExceptionReceived(long requestId, int requestCode, NetException exception, Object tag, Object result) {
                Log.e("TEST", "onExceptionReceived");
            }
        }, requestKey, contentType);

        return requestId;

    }
}
