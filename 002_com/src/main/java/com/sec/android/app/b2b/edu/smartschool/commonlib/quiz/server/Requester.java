/*
 * Sends quiz-server HTTP requests and hands each result back through IResultHandler. Each
 * executeRequest overload picks the URL, content type and body for the method, then passes them
 * with a listener to the shared ConnectionManagerFactory instance. On success the listener parses
 * the response text with Gson into a QuizResponseObject. On error it forwards the NetException
 * instead. The id returned by placeRequest is stored in a static list, and cancelReqeust only
 * cancels ids found there.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server;

import android.util.Log;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;

import java.util.ArrayList;

public class Requester {
    private static final String TAG = "Requester";
    /**
     * Static, so it is shared by every caller and every instance; each request placed by either
     * overload adds its private id here, and cancelReqeust checks it.
     */
    private static ArrayList<Integer> mRequestList = new ArrayList<Integer>();
    /**
     * The first argument is the connection manager's private id, not the requestId passed to
     * executeRequest. The second is a parsed QuizResponseObject on success or the NetException on
     * failure. The third is the tag that was passed in.
     */
    public static interface IResultHandler {
        public void updateResult(int requestId, Object i, Object arg);
    }
        
    /**
     * What data holds depends on the method. For GET and DELETE, data[0] is a path suffix or a
     * full URL. For POST, data[0] is the JSON body. For PUT, data[0] is an item suffix and data[1]
     * is the body. Any other method leaves api and the content type as empty strings and the body
     * null.
     */
    public static int executeRequest(Object requester, MethodType methodType, int requestId, RequestParam param, final IResultHandler callback, String tag, String... data) {
        Log.d("Requester","executeRequest"+methodType);
        String contentTypeStr ="";
        String apiList = "";
        String api = "";
        String dataStr= "";
        byte[] postingData =null;
        if (methodType == MethodType.GET || methodType == MethodType.DELETE ) {
        	contentTypeStr = "application/x-www-form-urlencoded";
        	// With no data, apiList stays "", so the null branch is skipped and the "" suffix
        	// leaves the base URL unchanged; with data[0] "/12", the URL is getURL(requestId) +
        	// "/12".
        	if(data != null && data.length > 0)
        		apiList = data[0];
        	
			// A full service URL is used as is, anything else is appended to the request's base URL
			if(apiList == null)
				api = RequestURL.getURL(requestId);
			else if(apiList.contains("//edu-ws/rest/"))
				api = apiList;
			else
				api = RequestURL.getURL(requestId) + apiList;
        	
        } else if (methodType == MethodType.POST) {
			// Varargs with no arguments gives an empty array, not null, so POST callers must pass
			// at least one entry. If data itself is null, dataStr stays "" and an empty JSON body
			// is sent. If data[0] is null, the request goes as multipart with no body.
			if(data != null)
				dataStr = data[0];
			api = RequestURL.getURL(requestId);
			if(dataStr==null){
				contentTypeStr = "multipart/form-data;";
			} else {
				contentTypeStr = "application/json";
				// String.getBytes() encodes with the platform default charset.
				postingData = dataStr.getBytes();
			}
        } else if (methodType == MethodType.PUT) {
        	String item = "";
        	// PUT reads data[0] and data[1] unchecked, so callers must pass two entries; a null
        	// data[0] leaves item "" and the URL is just the base URL.
        	if(data[0] != null)
        		item = data[0];
        	
			if(data[1] != null)
				dataStr = data[1];
			
			api = RequestURL.getURL(requestId) + item;
			
			if(dataStr==null){
				contentTypeStr = "multipart/form-data;";
			} else {
				contentTypeStr = "application/json";
				postingData = dataStr.getBytes();
			}
        }

        Log.d(TAG, "requester "+ requester + " requestId " + requestId + " methodType " + methodType + " api " + api + " param " + param + " postingData " + postingData + " tag " + tag + " contentType "+ contentTypeStr);
        Log.d(TAG, "callback " + callback);
        Log.d(TAG, "ConnectionManagerFactory.getInstance() " + ConnectionManagerFactory.getInstance());

        // placeRequest returns a long that is narrowed to int. The listener reports this same
        // value as privateId, and it is the id callers use for cancelReqeust.
        int privateId = (int)ConnectionManagerFactory.getInstance().placeRequest(requester, requestId, 
                methodType, api, param, postingData, new IOnResponseListener() {
            @Override
            public void onResponseReceived(long requestId, int privateId, Object i, Object arg) {
                Log.d(TAG, "onResponseReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nresponse: " + i +
                        "\ntag: " + arg);
                Gson gson = new Gson();
                // The raw response is turned into text with toString() before Gson parses it, so
                // whatever the manager delivers must print as the JSON of a QuizResponseObject.
                callback.updateResult(privateId, gson.fromJson(i.toString(),QuizResponseObject.class), arg);
            }

            @Override
            public void onExceptionReceived(long requestId, int privateId, NetException ex, Object arg) {
            	Log.e(TAG, "onExceptionReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nex: " + ex +
                        "\ntag: " + arg);
            	Log.d(TAG, "ex.getCode() : "+ex.getCode()+"   ex.getMessage() : " +ex.getMessage());
                // The exception itself goes in the result slot, so a handler must check the
                // object's type to tell a failure from a QuizResponseObject.
                callback.updateResult(privateId, ex, arg);
            }

			@Override
			public void onExceptionReceived(long requestId,
					int privateId,
					NetException ex,
					Object arg,
					Object i) {
				Log.e(TAG, "onExceptionReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nex: " + ex +
                        "\ntag: " + arg +
                        "\nresponse: " + i);
				callback.updateResult(privateId, ex, arg);
			}

			// A cancellation is only logged; the handler is never called, so it gets no result for
			// that id.
			@Override
			public void onRequestCancelled(long requestId, int privateId,
					Object arg) {
				Log.w(TAG, "onRequestCancelled() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\ntag: " + arg);
			}
        }, tag, contentTypeStr);
        
        // Stored so that cancelReqeust will accept this id later.
        mRequestList.add(privateId);
        return privateId;
    }
    /**
     * Upload variant: the raw bytes and fileName go to the manager's file overload of
     * placeRequest. For any method other than POST, nothing is placed and -1 is returned.
     */
    public static int executeRequest(Object requester, MethodType methodType, int requestId, RequestParam param,String fileName, 
    		final IResultHandler callback, String tag, byte[] data) {
        Log.d("Requester","executeRequest"+methodType);
        String contentTypeStr ="";
    	byte[] postingData=null;
    	int privateId = -1;
    	
        // Only POST uploads are supported here
        if (methodType == MethodType.POST) {
        	
			// A null body becomes a zero-length array, so the manager always gets a non-null byte
			// array.
			if(data != null)
				postingData = data;
			else
				postingData = new byte[0];
			
			String api = RequestURL.getURL(requestId);
			contentTypeStr = "multipart/form-data;";
        		
        Log.d(TAG, "requester "+ requester + " requestId " + requestId + " methodType " + methodType + " api " + api + " fileName " + fileName + " postingData " + postingData + " tag " + tag + " contentType "+ contentTypeStr);
        Log.d(TAG, "callback " + callback);
        Log.d(TAG, "ConnectionManagerFactory.getInstance() " + ConnectionManagerFactory.getInstance());
        privateId = (int)ConnectionManagerFactory.getInstance().placeRequest(requester, requestId, 
                methodType, api, param, fileName, postingData, new IOnResponseListener() {
            @Override
            public void onResponseReceived(long requestId, int privateId, Object i, Object arg) {
                Log.d(TAG, "onResponseReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nresponse: " + i +
                        "\ntag: " + arg);
                Gson gson = new Gson();
                callback.updateResult(privateId, gson.fromJson(i.toString(),QuizResponseObject.class), arg);
            }

            @Override
            public void onExceptionReceived(long requestId, int privateId, NetException ex, Object arg) {
                Log.e(TAG, "onExceptionReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nex: " + ex +
                        "\ntag: " + arg);
            	callback.updateResult(privateId, ex, arg);
            }
            
        	@Override
			public void onExceptionReceived(long requestId,
					int privateId,
					NetException ex,
					Object arg,
					Object i) {
				Log.e(TAG, "onExceptionReceived() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\nex: " + ex +
                        "\ntag: " + arg +
                        "\nresponse: " + i);
				callback.updateResult(privateId, ex, arg);
			}

			@Override
			public void onRequestCancelled(long requestId, int privateId,
					Object arg) {
				Log.w(TAG, "onRequestCancelled() \nrequestId: " + requestId +
                        "\nprivateId: " + privateId +
                        "\ntag: " + arg);
			}
        }, tag, contentTypeStr);
        // Only reached on the POST path, so the -1 returned for other methods is never stored.
        mRequestList.add(privateId);
        }
        
        return privateId;
    }
    /**
     * The int is autoboxed, so contains compares by value; an id never placed through this class
     * is ignored rather than sent to the manager.
     */
    public void cancelReqeust(int privatId)
    {
    	if(mRequestList.contains(privatId)){
    		ConnectionManagerFactory.getInstance().cancelRequest(privatId);
    	}
    }
}
