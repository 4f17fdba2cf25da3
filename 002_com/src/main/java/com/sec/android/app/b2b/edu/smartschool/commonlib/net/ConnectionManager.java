/*
 * Runs HTTP API requests one by one on its own thread and hands each result to a listener. It also
 * runs file downloads and multipart uploads on worker threads. placeRequest builds a RequestItem
 * with the full URL, queues it in requestQueue and wakes run(). run() executes the item through
 * mainConnection, adds a ResponsePair to responseQueue and posts handleResponse to a Handler;
 * handleResponse parses the body as JSON, keeps the session id as a cookie and calls the listener.
 * After a NetException, run() blocks on exceptionMonitor until the handler, clearRequest,
 * resumeHandlingRequest or cleanupSession notifies it. Workers wait in maps keyed by request id;
 * beginNextDownloadThread and beginNextUploadThread start one when the matching busy flag is
 * clear, and each worker calls them again when it ends.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConnectionManager extends Thread
{
	private static final String TAG = ConnectionManager.class.getSimpleName(); 
	private static final String version = "[ConnMgr v0.9.1]";
	
	/**
	 * Made with the no-argument constructor, so it is bound to the Looper of the thread that loads
	 * this class. Every listener callback here is posted through it, so callbacks run on that
	 * thread and not on the request thread or a worker.
	 */
	private static Handler resultUpdateHandler = new Handler();

	// [[ Download & Upload variable.
	private boolean mDownloadStatus = false;
	private boolean mUploadStatus = false;
	
	/**
	 * The worker last started by beginNext*Thread. A worker removes its own map entry as soon as
	 * it runs, so stopAll* and stop*(requestId) reach the running worker only through these
	 * fields.
	 */
	private Downloader mCurrentDownloader = null;
	private Uploader mCurrentUploader = null;
	
	/**
	 * Hold the running worker's request id cast to int, and are set to -1 when that worker
	 * finishes. stopDownload and stopUpload compare the caller's long id against them.
	 */
	private int mCurrDLRequestId;
	private int mCurrUploadRequestId;
	// ]] Download & Upload variable.
	
	private ExecutionMode executionMode = ExecutionMode.REAL; 	
	/**
	 * Workers retry after an IOException up to this many times, sleeping mRetryInterval ms (5000)
	 * before each retry. A download therefore makes at most 4 attempts spread over about 15
	 * seconds of sleeps.
	 */
	private int mRetryTotalCount = 3;
	private int mRetryInterval = 5000;
	
	/**
	 * Written only by getRequestId, which increments it before returning it, so the first id
	 * handed out is 2. Request, download and upload ids come from this one counter, so no two of
	 * them are equal. The values 0 and -1 are left free to signal failure to callers.
	 */
	private long requestId = 1;
	private String addr;
	/**
	 * The default port that setAddress(String) reuses.
	 */
	private int port = 80;
	private boolean isHttpsEnabled;
	/**
	 * Set by resumeHandlingRequest. When it is true, run() sends currentRequest again instead of
	 * taking the next queued item.
	 */
	private boolean retry = false;
	/**
	 * Written by run() and read by the cancel methods, both while holding the requestQueue lock.
	 */
	private RequestItem currentRequest;
	private ConcurrentLinkedQueue<RequestItem> requestQueue = new ConcurrentLinkedQueue<RequestItem>();
	private ConcurrentLinkedQueue<ResponsePair> responseQueue = new ConcurrentLinkedQueue<ResponsePair>();
	/**
	 * The request thread waits on this monitor after posting an exception response, and continues
	 * only when something calls notify on it.
	 */
	private Object exceptionMonitor = new Object();
	/**
	 * Guards isSessionTimedout, which waitForCommand reads.
	 */
	private Object sessionMonitor = new Object();
	private boolean isRunning = false;
	private ConcurrentHashMap<Long, Downloader> downloaderMap = new ConcurrentHashMap<Long, Downloader>();
	private ConcurrentHashMap<Long, Uploader> uploaderMap = new ConcurrentHashMap<Long, Uploader>();
	private CacheManager cacheManager;
	private boolean isSessionTimedout = false;
	private boolean isCallbackNeededForCancellation = true;

	private int testDelay = 0;
	
	private transient HttpConnection mainConnection;
	
	/**
	 * The thread starts at once. URLs are built when a request is placed, from the address, port
	 * and scheme current at that moment, so setAddress and setHTTPSEnabled must be called before
	 * placeRequest, download or upload.
	 */
	public ConnectionManager(ExecutionMode e) {
		this.setName("Controller");
		executionMode = e;
		mainConnection = new HttpConnection(e);
		
		start();
	}

	public ConnectionManager() {
		this(ExecutionMode.REAL);
	}

	/**
	 * synchronized, so two concurrent callers never get the same id.
	 */
	private synchronized long getRequestId() 
	{
		return ++requestId;
	}

	/**
	 * cleanupSession already wakes a request thread that waits on exceptionMonitor or on this. The
	 * final notify wakes waitForCommand after isRunning is false, so the loop in run() ends.
	 */
	public void stopRunning()
	{
		cleanupSession();
		clearRequest();
		isRunning = false;
		synchronized (this) {
			this.notify();
		}
	}

	public HttpConnection getHttpConnection() {
		return mainConnection;
	}
	
	/**
	 * A negative delay keeps the previous testDelay. The error rate goes to the connection,
	 * provided one exists.
	 */
	public void setTestMode(int errorDelayInMilis, float errorRate)
	{
		if ( errorDelayInMilis >= 0 ) {
			testDelay = errorDelayInMilis;
		}
	
		if ( mainConnection != null ) {
			mainConnection.setTestErrorRate(errorRate);
		}
	}

	/**
	 * With enable true, the cache comes from CacheManager.getInstance for the execution mode and
	 * demoPath. If that throws, cacheManager becomes null and the method returns false. Disabling
	 * detaches the cache from mainConnection as well.
	 */
	public boolean setCache(Context context, boolean enable, String demoPath)
	{

		if ( enable ) {
			try {
				cacheManager = CacheManager.getInstance(context, executionMode, demoPath);
				
				mainConnection.setCache(cacheManager);	
			}
			catch (Exception e) {
				cacheManager = null;

				return false;
			}
		}
		else {
			cacheManager = null;
			mainConnection.setCache(null);
		}
		
		return true;
	}
	
	/**
	 * run() asks NetworkStatus whether the device is online, and the DownloadManager path reads
	 * the Context from mainConnection. Call this before placing requests or DownloadManager
	 * downloads.
	 */
	public void setContext(Context _context)
	{
		mainConnection.setContext(_context);
		NetworkStatus.setContext(_context);		// Network 상태 Monitoring을 위해 Context 를 전달해 줌.
		FileManager.setContext(_context);
	}

	public void setCacheSize(int imgCacheSize) {
		if ( cacheManager != null ) {
			cacheManager.setCacheSize(imgCacheSize);
		}
	}
	
	public void setHTTPSEnabled(boolean isHTTPSEnabled)
	{
		this.isHttpsEnabled = isHTTPSEnabled;
	}
	
	public boolean isHTTPSEnabled()
	{
		return isHttpsEnabled;
	}
	
	public boolean setAddress(String aAddress) 
	{
		return setAddress(aAddress, this.port);
	}
	
	/**
	 * The host lookup result is discarded and every exception from it is swallowed, so any host
	 * string is accepted. Only a port outside 0..65535 returns false. On success, cleanupSession
	 * cancels every pending request and stops all downloads and uploads.
	 */
	public boolean setAddress(String aAddress, int aPort) 
	{
		/* checking valid address */
		try { 
			InetAddress.getByName(aAddress); 
		} catch (UnknownHostException exception) {
		} catch (Exception e) {
		}

		if (aPort<0 || aPort>65535) return false;

		this.addr = aAddress;
		this.port = aPort;
		cleanupSession();
		return true;
	}

	public String getAddress() 
	{
		return addr;
	}

	public int getPort() 
	{
		return port;
	}

	public void setConnectionTimeout (int aTimeout)
	{
		mainConnection.setConnectionTimeout(aTimeout);
	}

	public int getConnectionTimeout ()
	{
		return mainConnection.getConnectionTimeout();
	}

	public void setReadTimeout (int aTimeout)
	{
		mainConnection.setReadTimeout(aTimeout);
	}

	public int getReadTimeout ()
	{
		return mainConnection.getReadTimeout();
	}
	
	/**
	 * Chooses how cancellation is handled. With true, cancelled items stay queued with isCanceled
	 * set, and handleResponse reports them through onRequestCancelled. With false, they are
	 * removed silently.
	 */
	public void setCancelCallbackMode(boolean needed)
	{
		isCallbackNeededForCancellation = needed;
	}

	/**
	 * The public overloads all fall through to the private placeRequest with specialCommand 0.
	 * Those taking aAPI and aParam first merge them with RequestParam.makeApiWithParam.
	 */
	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String apiWithParams, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, apiWithParams, null, null, aHandler, aTag, 0, contentType);
	}

	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String aAPI, RequestParam aParam, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, RequestParam.makeApiWithParam(aAPI, aParam), null, null, aHandler, aTag, 0, contentType);
	}

	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String aAPI, RequestParam aParam, byte[] aData, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, RequestParam.makeApiWithParam(aAPI, aParam), null, aData, aHandler, aTag, 0, contentType);
	}
	
	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String apiWithParams, byte[] aData, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, apiWithParams, null, aData, aHandler, aTag, 0, contentType);
	}

	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String aAPI, RequestParam aParam, String aFilename, byte[] aData, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, RequestParam.makeApiWithParam(aAPI, aParam), aFilename, aData, aHandler, aTag, 0, contentType);
	}

	public long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String apiWithParams, String aFilename, byte[] aData, IOnResponseListener aHandler, Object aTag, String contentType) 
	{
		return placeRequest(requester, privateId, aMethodType, apiWithParams, aFilename, aData, aHandler, aTag, 0, contentType);
	}

	/**
	 * Returns 0 for a null requester, otherwise the new id. The id is taken inside the
	 * requestQueue lock, so items enter the queue in increasing id order. The notify is done under
	 * the lock of this, the monitor waitForCommand waits on.
	 */
	private long placeRequest(Object requester, int privateId,
			MethodType aMethodType, String apiWithParams, String aFilename, byte[] aData, IOnResponseListener aHandler, Object aTag, int specialCommand, String contentType) 
	{
		if (requester==null) return 0;
		synchronized(requestQueue) {
			long thisRequestId = getRequestId();
			RequestItem d = new RequestItem(thisRequestId, privateId, requester, aHandler, apiWithParams, aMethodType, aFilename, aData, aTag, specialCommand, contentType);
			if ( requestQueue.add(d) ) {
				synchronized (this) {
					this.notify();
				}
				return thisRequestId;
			}
			else return 0;
		}
	}

	/**
	 * 지정한 request Id에 해당하는 명령을 취소
	 * @param aRequestId
	 */
	public void cancelRequest(long aRequestId) 
	{
		// The running request is flagged and its connection stopped. Its result, usually a
		// NetException, still goes through run() and handleResponse, which sees the flag.
		synchronized (requestQueue) {
			if (currentRequest != null) {
				if (aRequestId == currentRequest.requestId) {
					currentRequest.isCanceled = true;
					mainConnection.stopRequest();
				}
			}
		}

		// 처리 대기열에 있는 지정 ID와 동일한 요청을 취소
		synchronized (requestQueue) {
			// In callback mode the item is only flagged. run() does not check the flag before
			// sending, so the request still reaches the server and handleResponse then calls
			// onRequestCancelled instead of delivering a result.
			Iterator<RequestItem> iterator = requestQueue.iterator();
			while (iterator.hasNext()) {
				RequestItem item = iterator.next();
				if (item.requestId == aRequestId) {
					if (isCallbackNeededForCancellation) {
						item.isCanceled = true;
					} else {
						iterator.remove();
					}
				}
			}
		}

		// 응답 대기열에 있는 지정 ID와 동일한 요청을 취소
		synchronized (responseQueue) {
			// In silent mode, exception responses are flagged rather than removed. run() waits on
			// exceptionMonitor until handleResponse takes that very pair and notifies; removing it
			// would leave the request thread waiting.
			Iterator<ResponsePair> iterator = responseQueue.iterator();
			while (iterator.hasNext()) {
				ResponsePair pair = iterator.next();
				RequestItem item = pair.request;
				if (item.requestId == aRequestId) {
					if (isCallbackNeededForCancellation) {
						item.isCanceled = true;
					} else {
						if(pair.response instanceof NetException){
							pair.request.isCanceled = true;
						} else { // 응답을 제거하는 경우
							iterator.remove();
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * 지정한 객체 또는 Private ID와 일치하는 명령을 취소
	 * @param aObject
	 * @param aPrivateId
	 */
	public void cancelRequest(Object aObject, int aPrivateId) 
	{
		// Matches by requester identity or by privateId; -1 turns off privateId matching. For
		// example, cancelRequest(screen, -1) cancels everything placed with that requester, while
		// cancelRequest(screen, 7) also cancels items from other requesters whose privateId is 7.
		if ( aObject == null ) {
			return;
		}
		
		synchronized (requestQueue) {
			if (currentRequest != null) {
				if (aObject == currentRequest.requester || (aPrivateId != -1 && aPrivateId == currentRequest.privateId)) {
					currentRequest.isCanceled = true;
					mainConnection.stopRequest();
				}
			}
		}

		// 처리 대기열에 있는 지정 Object와 동일한 요청을 취소
		synchronized (requestQueue) {
			Iterator<RequestItem> iterator = requestQueue.iterator();
			while (iterator.hasNext()) {
				RequestItem item = iterator.next();
				if (item.requester == aObject || (aPrivateId != -1 && aPrivateId == item.privateId)) {
					if (isCallbackNeededForCancellation) {
						item.isCanceled = true;
					} else {
						iterator.remove();
					}
				}
			}
		}

		// 응답 대기열에 있는 지정 Object와 동일한 요청을 취소
		synchronized (responseQueue) {
			Iterator<ResponsePair> iterator = responseQueue.iterator();
			while (iterator.hasNext()) {
				ResponsePair pair = iterator.next();
				RequestItem item = pair.request;
				if (item.requester == aObject || (aPrivateId != -1 && aPrivateId == item.privateId)) {
					if (isCallbackNeededForCancellation) {
						item.isCanceled = true;
					} else {
						if( pair.response instanceof NetException ) {
							pair.request.isCanceled = true;
						} else { // 응답을 제거하는 경우
							iterator.remove();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 모든 Request를 취소한다.
	 * 
	 * 실행중인 명령과 대기열의 요청 명령들에 대한 취소.
	 */
	public void clearRequest()
	{
		// Cancels the running request and all queued requests and responses. In silent mode a
		// queued exception response may be dropped here, so the closing notify on exceptionMonitor
		// releases a request thread that was waiting on it.
		synchronized (requestQueue) {
			if ( currentRequest != null ) {
				currentRequest.isCanceled = true;
				mainConnection.stopRequest();		// 현재 실행중인 명령 중지
			}

			if (isCallbackNeededForCancellation) {
				Iterator<RequestItem> iterator = requestQueue.iterator();
				while (iterator.hasNext()) {
					iterator.next().isCanceled = true;
				}
			} else {
				requestQueue.clear();
			}
		}

		synchronized (responseQueue) {
			if (isCallbackNeededForCancellation) {
				Iterator<ResponsePair> iterator = responseQueue.iterator();
				while (iterator.hasNext()) {
					iterator.next().request.isCanceled = true;
				}
			} else {
				responseQueue.clear();
			}
		}

		synchronized (exceptionMonitor) {
			exceptionMonitor.notify();
		}
	}

	/**
	 * Has an effect while run() waits on exceptionMonitor after an exception. With true, the same
	 * currentRequest is sent again; with false, run() goes on to the next queued item.
	 */
	public void resumeHandlingRequest(boolean withRetry)
	{
		synchronized (this) {
			retry = withRetry;
		}
		synchronized (exceptionMonitor) {
			exceptionMonitor.notify();
		}
	}
	
	/**
	 * Order: cancel requests, drop the main connection, stop every download and upload worker,
	 * then wake the request thread both in its exception wait and in waitForCommand.
	 */
	public void cleanupSession()
	{
		clearRequest();
		mainConnection.disconnect();

		stopAllDownload();
		
		stopAllUpload();
		
		synchronized (exceptionMonitor) {
			exceptionMonitor.notify();
		}
		synchronized(this) {
			notifyAll();
		}
	}
	
	private boolean waitForCommand()
	{
		// Waits only while the queue is empty. Any wake-up, spurious or not, just makes run() try
		// the queue again.
		synchronized (this) {
			MsgLog.d(version + TAG, "Waiting for new a command...");
			try {
				// No wake-up can be lost. The isEmpty check runs inside the lock of this, and
				// placeRequest must take the same lock to notify, so an item added after the check
				// can only notify once wait() has released the lock.
				if (requestQueue.isEmpty()) {
					this.wait();
				}
			} catch (InterruptedException exception) {
			}
			MsgLog.d(version + TAG, "Awaken");
		}

		// run() calls this but does not act on the result.
		synchronized (sessionMonitor) {
			return isSessionTimedout==false;
		}
	}
	
	public void run()
	{
		isRunning = true;
		Object response = null;

		MsgLog.i(version+TAG, ">>>>>>>> being connectionManager thread..");
		while ( isRunning ) 
		{
			boolean withRetry = false;
			synchronized (this) {
				withRetry = retry;
			}
			
			// When not retrying, the head of the queue becomes currentRequest. An empty queue
			// throws NoSuchElementException, and the thread sleeps in waitForCommand and then
			// loops.
			if (withRetry==false) {
				try {
					synchronized (requestQueue) {
						currentRequest = requestQueue.remove();
					}

				} catch (NoSuchElementException exception) {
					if (waitForCommand()==false)	;

					continue;
				}
			} else {
				// Retry path: currentRequest is left as it was, so the request that failed is sent
				// again.
				synchronized (this) {
					retry = false;
				}
			}
			
			try 
			{
				// When NetworkStatus reports offline, a NetException with error code -3 is built
				// without touching the network, and it takes the exception path below.
				if (NetworkStatus.isOnline() == false) {
					NetException netEx = new NetException(0, -3, null, null);
					throw netEx;
				}

				response = null;
				// In test mode, waits testDelay ms before each request.
				if (testDelay!=0) {
					try { sleep(testDelay);
					} catch (Exception e) {}
				}

				
				response = mainConnection.doRequest(currentRequest.methodType, currentRequest.url, currentRequest.filename, currentRequest.data, currentRequest.contentType);

			} 
			catch (NetException neterr) {
				neterr.setOp(currentRequest.url);
				response = neterr;
			}
			catch (Exception exception) {
				NetException neterr = new NetException(0, 405, exception);
				neterr.setOp(currentRequest.url);
				response = neterr;
			}

			MsgLog.d(version+TAG, "Posting Response: " + currentRequest.url + ", " + response);
			// Exactly one handleResponse is posted per pair added. Each run of the handler removes
			// the queue head, so results reach listeners in the order the requests ran.
			synchronized (responseQueue) {
				responseQueue.add(new ResponsePair(currentRequest, response));
			}

			// The post happens while exceptionMonitor is held. The handler's notify needs the same
			// lock, so it cannot fire before wait() starts. The thread stays here until
			// handleResponse, clearRequest, resumeHandlingRequest or cleanupSession notifies.
			if (response instanceof NetException) {
				synchronized (exceptionMonitor) {
					resultUpdateHandler.post(handleResponse);
					MsgLog.d(version+TAG, "Waiting for handling exception");
					try {
						exceptionMonitor.wait();
					} catch (InterruptedException e) {
					}
					MsgLog.d(version+TAG, "Awaken after handling exception");
				}
			}
			else {
				resultUpdateHandler.post(handleResponse);
			}
		}

		isRunning = false;
	}


	/**
	 * Runs on the Handler thread. If the queue is empty because cancellation removed the pair, it
	 * returns without doing anything.
	 */
	private Runnable handleResponse = new Runnable() 
	{
		public void run() 
		{
			ResponsePair responsePair;
			try {
				synchronized (responseQueue) {
					responsePair = responseQueue.remove();
				}
			} catch (NoSuchElementException exception) {
				return;
			}

			MsgLog.i(version + TAG, ">> Begin thread responseHanlder : "+ responsePair.request.url);

			// A cancelled pair or one without a handler produces no result callback. Cancelled
			// items get onRequestCancelled only in callback mode, and any exception it throws is
			// swallowed. For exception responses the monitor is still notified so that run()
			// continues.
			if (responsePair.request.handler == null || responsePair.request.isCanceled == true) 
			{ // NullHandler or callback is skipped.
				MsgLog.d(version+TAG, "In handler, Null Response Handler or the request was cancelled: " + responsePair.request.url);

				if(responsePair.request.isCanceled == true && isCallbackNeededForCancellation){
					try {
						responsePair.request.handler.onRequestCancelled(
							responsePair.request.requestId,
							responsePair.request.privateId,
							responsePair.request.tag);
					} catch (Exception e) {
						// 무시
					}
				}
				
				if ( responsePair.response instanceof NetException ) {
					synchronized (exceptionMonitor) {
						exceptionMonitor.notify();
					}
				}
			}
			else if (responsePair.response instanceof NetException) 
			{ // Http Network ( Transport )에 대한 Exception 처리.
				try {
					responsePair.request.handler.onExceptionReceived(
							responsePair.request.requestId,
							responsePair.request.privateId, 
							(NetException) responsePair.response, 
							responsePair.request.tag);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				synchronized (exceptionMonitor) {
					exceptionMonitor.notify();
				}
			}
			else { // 100% success transport and non-message	
				try {
					// Http Response 에 대한 추가 Parsing
					if ( responsePair.response == null) {
						responsePair.request.handler.onExceptionReceived(responsePair.request.requestId, responsePair.request.privateId, 
								new NetException(HttpURLConnection.HTTP_OK, -1, null, responsePair.request.url), responsePair.request.tag);
						
					}
					else {
						
						// json parsing
						InputStream is = new ByteArrayInputStream(responsePair.response.toString().getBytes());
						Reader r = new InputStreamReader(is);
						Gson gson = new Gson();
						DefaultResponseObject respObj = gson.fromJson(r, DefaultResponseObject.class);
						
						if ( respObj != null ) {
							// A sessionId in the body becomes the cookie JSESSIONID=<id> on
							// mainConnection. It is sent with later requests and copied into each
							// downloader and uploader created afterwards.
							if ( respObj.getSessionId() != null ) {
								mainConnection.setCookie("JSESSIONID="+respObj.getSessionId());
							}
							else {
								MsgLog.d(version+TAG, "session id is not exist.");
							}
							
							// resultCode 200 or 0 counts as success and passes the raw body to
							// onResponseReceived. Any other code goes to onExceptionReceived with
							// the server's code and message; codes 712, 713, 719, 750 and 751 use
							// the overload that also receives the raw body.
							if ( (respObj.getResultCode() != 200) && (respObj.getResultCode() != 0) ) {
								// edu-ws 에서 에러발생한 경우.
								MsgLog.d(version+TAG, "Server has internal error.(responseId : "+respObj.getResponseId()+", responseCode :"+respObj.getResultCode()+")");
								
								switch ( respObj.getResultCode() ) {
									case 712 :
									case 713 :
									case 719 :
									case 750 :
									case 751 :
										responsePair.request.handler.onExceptionReceived(
												responsePair.request.requestId, 
												responsePair.request.privateId, 
												new NetException(HttpURLConnection.HTTP_OK, respObj.getResultCode(), respObj.getResultMessage(), responsePair.request.url), 
												responsePair.request.tag, responsePair.response.toString());
									break;
									
									default :
										responsePair.request.handler.onExceptionReceived(responsePair.request.requestId, responsePair.request.privateId, 
												new NetException(HttpURLConnection.HTTP_OK, respObj.getResultCode(), respObj.getResultMessage(), responsePair.request.url), 
												responsePair.request.tag);
									break;
								}
							}
							else {
								responsePair.request.handler.onResponseReceived(responsePair.request.requestId, responsePair.request.privateId, 
										responsePair.response.toString(), responsePair.request.tag);
							}
						}
						else {
							// When Gson yields no object, the listener gets a NetException with
							// HTTP 200 and code -1.
							MsgLog.d(version+TAG, "Cannot parsed json data. json object is null");
							responsePair.request.handler.onExceptionReceived(responsePair.request.requestId, responsePair.request.privateId, 
									new NetException(HttpURLConnection.HTTP_OK, -1, null, responsePair.request.url), responsePair.request.tag);
						}
					}
				}
				catch( Exception e ) {
					e.printStackTrace();
					responsePair.request.handler.onExceptionReceived(responsePair.request.requestId, responsePair.request.privateId, 
							new NetException(HttpURLConnection.HTTP_OK, -1, null, responsePair.request.url), responsePair.request.tag);
				}
			}
		}
	};

	private class RequestItem {
		private long requestId;
		private int privateId;
		private Object requester;
		private IOnResponseListener handler;
		private String url;
		private MethodType methodType;
		private String filename;
		private byte[] data;
		private Object tag;
		/**
		 * Written by the cancel methods on caller threads and read in handleResponse on the
		 * Handler thread.
		 */
		private boolean isCanceled = false;
		private int specialCommand = 0;
		private String contentType;

		RequestItem(long requestId, int privateId, Object aRequester,
				IOnResponseListener aHandler, String apiWithParams, MethodType aMethodType,
				String aFilename, byte[] aData, Object aTag, int aSpecialCommand, String content_type) {

			this.requestId = requestId;
			this.privateId = privateId;
			this.requester = aRequester;
			this.handler = aHandler;
			this.url = (isHttpsEnabled?"https":"http") + "://" + addr + ":" + port + "/" + apiWithParams;
			this.methodType = aMethodType;
			this.filename = aFilename;
			this.data = aData;
			this.tag = aTag;
			this.specialCommand = aSpecialCommand;
			this.contentType = content_type;
		}
	}

	private class ResponsePair {
		private RequestItem request;
		/**
		 * Either the object returned by doRequest, read through toString(), or a NetException.
		 */
		private Object response;
		public ResponsePair(RequestItem aRequest, Object aResponse) {
			this.request = aRequest;
			this.response = aResponse;
		}
	}

	// Download와 관련된 부분.
	public boolean download(String apiWithParams, OutputStream os, int len) {

		String fUrl = null;
		if(apiWithParams.indexOf("http") == -1){
			fUrl = (isHttpsEnabled?"https":"http") + "://" + addr + ":" + port + "/" + "edu-ws" + apiWithParams;
		} else {
			fUrl = apiWithParams;
		}
		HttpDownloadConnection tmp_hdc = new HttpDownloadConnection();
		tmp_hdc.setConnectionTimeout(getConnectionTimeout());
		tmp_hdc.setReadTimeout(getReadTimeout());
		// Copies the cookie current at this moment, including any JSESSIONID set by
		// handleResponse.
		tmp_hdc.setCookie(mainConnection.getCookie());
		return tmp_hdc.startDownload(fUrl, os, len);
	}
	
	/**
	 * For POST, aParams is not merged into the URL; the request body travels in data instead.
	 */
	public long download(int privateId, IOnDownloadListener listener, String api, RequestParam aParams, FileOutputStream fos, Object tag, MethodType methodType, byte[] data) {

		if( methodType == MethodType.POST ){
			return download(privateId, listener, api, fos, getConnectionTimeout(), getReadTimeout(), tag, methodType, data, null);
		} else {
			return download(privateId, listener, RequestParam.makeApiWithParam(api, aParams), fos, getConnectionTimeout(), getReadTimeout(), tag, methodType, data, null);
		}
	}
	
	public long download(int privateId, IOnDownloadListener listener, String api, RequestParam aParams, FileOutputStream fos, Object tag) {

		return download(privateId, listener, RequestParam.makeApiWithParam(api, aParams), fos, getConnectionTimeout(), getReadTimeout(), tag, MethodType.GET, null, null);
	}
	
	/**
	 * A non-null toFilePath makes the worker use the system DownloadManager; fos may then be null.
	 */
	public long download(int privateId, IOnDownloadListener listener, String apiWithParams, FileOutputStream fos, Object tag, String toFilePath) {
		
		return download(privateId, listener, apiWithParams, fos, getConnectionTimeout(), getReadTimeout(), tag, MethodType.GET, null, toFilePath);
	}

	public long download(int privateId, IOnDownloadListener listener, String api, RequestParam aParams, FileOutputStream fos, int connectionTimeout, int readTimeout, Object tag) {

		return download(privateId, listener, RequestParam.makeApiWithParam(api, aParams), fos, connectionTimeout, readTimeout, tag, MethodType.GET, null, null);
	}
	
	
	/**
	 * Returns -1 when the listener or URL is missing, or when there is neither a stream nor a file
	 * name. Otherwise the worker is stored under a new id and beginNextDownloadThread is called
	 * while the map lock is held.
	 */
	public long download(int privateId, IOnDownloadListener listener, String apiWithParams, FileOutputStream fos, int connectionTimeout, int readTimeout, Object tag, MethodType methodType, byte[] data, String fileName) {

		if (listener == null || apiWithParams == null || (fos == null && fileName == null)) {
			MsgLog.i(version+TAG, "download is not continue..");
			return -1;
		}

		long firstRequestId = 0;
		firstRequestId = getRequestId();
		synchronized (downloaderMap) {
			downloaderMap.put(firstRequestId, new Downloader(firstRequestId, privateId,
							listener, apiWithParams, fos, connectionTimeout, readTimeout, tag, methodType, data, fileName));
			beginNextDownloadThread();
		}
		
		return firstRequestId;
	}

	/**
	 * Only downloaders still in the map are found. Downloader.run removes its own entry when it
	 * starts, so the running download returns -1 here; the same holds for the pause and resume
	 * lookups below.
	 */
	public int pickDownloadedSize(long requestId)  {

		Downloader downloader;
		synchronized (downloaderMap) {
			downloader = downloaderMap.get(requestId);
		}
		if (downloader == null) return -1;
		return downloader.getDownloadedSize();
	}
	
	public int pickDownloadedSizeByPid(int privateId)  {

		synchronized (downloaderMap) {
			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();) 
			{
				Downloader downloader = iterator.next();
				if (downloader.privateId == privateId)	return downloader.getDownloadedSize();
			}
		}
		return -1;
	}

	/**
	 * Stops the running worker and every queued one, then empties the map. Queued workers never
	 * started are dropped without a STOPPED callback.
	 */
	public void stopAllDownload() {

		synchronized (downloaderMap) {
			Downloader current = mCurrentDownloader;
			if ( current != null ) {
				current.stopDownload(null);
			}

			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iter = values.iterator(); iter.hasNext();) 
			{
				Downloader downloader = iter.next();
				downloader.stopDownload(null);
			}
			downloaderMap.clear();
		}
	}

	public boolean stopDownload(long requestId) {

		return stopDownload(requestId, null);
	}
	
	public boolean stopDownloadByPid(int privateId) {

		return stopDownloadByPid(privateId, null);
	}
	
	/**
	 * The running download is stopped and reports STOPPED through its listener. A queued one is
	 * only removed from the map, with no callback. The method returns true in every case.
	 */
	public boolean stopDownload(long requestId, NetException ex) {

		MsgLog.i(version+TAG, "Stop download. request id is " + requestId);
		if (requestId == mCurrDLRequestId) {
		
			MsgLog.i(version+TAG, "Current Downloader is stopped !!!");
			mCurrentDownloader.stopDownload(ex);
			
		} else {

			synchronized (downloaderMap) {
				downloaderMap.remove(requestId);
			}

			MsgLog.i(version+TAG, "Remove buffered downloader by Stop signal");

		}
		
		return true;
	}
	
	/**
	 * stopDownload removes entries from the map while its values are being iterated.
	 * ConcurrentHashMap iterators tolerate this and throw no ConcurrentModificationException.
	 * Returns false when no downloader matched privateId.
	 */
	public boolean stopDownloadByPid(int privateId, NetException ex) {

		MsgLog.i(version+TAG, "Stop download. private id is " + privateId);
		int count = 0;
		synchronized (downloaderMap) {
			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();) 
			{
				Downloader downloader = iterator.next();
				if (downloader.privateId == privateId) {
					MsgLog.i(version+TAG, "Buffered Downloader is cleared !!!");
					stopDownload(downloader.requestId, ex);
					count++;
				}
			}
		}
		if(count == 0) return false;
		return true;
	}
	
	/**
	 * Stops every queued downloader, removing each from the map. The return value tells whether
	 * the iteration visited as many entries as the map held when the loop began.
	 */
	public boolean stopDownloadAll(NetException ex) {
		
		synchronized (downloaderMap) {
			int count = 0;
			Collection<Downloader> values = downloaderMap.values();
			int nPreviousCount = downloaderMap.size();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();) 		
			{
				Downloader downloader = iterator.next();
				stopDownload(downloader.requestId, ex);
				count++;
			} 
			if(count == nPreviousCount) return true;
			else return false;
		}
	}

	/**
	 * Sets the worker's pause flag; the return value says whether a downloader with that id was
	 * found in the map.
	 */
	public boolean pauseDownload(long requestId)  {

		Downloader downloader;
		synchronized (downloaderMap) {
			downloader = downloaderMap.get(requestId);
		}
		if (downloader == null) return false;
		downloader.pauseDownload();
		return true;
	}
	
	public boolean pauseDownloadByPid(int privateId)  {

		synchronized (downloaderMap) {
			int count = 0;
			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();) 			
			{
				Downloader downloader = iterator.next();
				if (downloader.privateId == privateId)
					{ 
						downloader.pauseDownload();
						count++;
					}
			}
			if (count == 0) return false;
		}
		return true;
	}
	
	public boolean resumeDownload(long requestId) {

		Downloader downloader;
		synchronized (downloaderMap) {
			downloader = downloaderMap.get(requestId);
		}
		if (downloader == null) return false;
		downloader.resumeDownload();
		return true;
	}
	
	public boolean resumeDownloadByPid(int privateId) {

		synchronized (downloaderMap) {
			int count = 0;
			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();) 
			{
				Downloader downloader = iterator.next();
				if (downloader.privateId == privateId)	{
					downloader.resumeDownload();
					count++;
				}
			}
			if(count == 0) return false;
		}
		return true;
	}
		
	/**
	 * A worker thread for one download, run at minimum priority. It either copies the body through
	 * HttpDownloadConnection into fos in 100 KiB chunks, or hands the URL to the system
	 * DownloadManager. The listener gets IDLE at construction, STARTED with the total size,
	 * ONGOING with progress, then DONE or STOPPED.
	 */
	private class Downloader extends Thread {
		private long requestId;
		private int privateId;
		private IOnDownloadListener listener;
		private String url;
		private int totalSize;
		private FileOutputStream fos;
		private int chunkSize = 100 * 1024;
		private long currentFilePos = 0;
		private boolean isRunning = true;
		private boolean isPaused = false;
		private long downloadedSize = 0;
		private Object tag;
		private MethodType type = MethodType.GET;
		private byte[] data;
		private int connectionTimeout;
		private int readTimeout;
		private String localFileName;
		private DownloadManager downloadManager;
		private DownloadManager.Request request;
		private boolean mUseDownloadManager = false;

		private HttpDownloadConnection conn;

		private Downloader(long requestId, int privateId, IOnDownloadListener listener,
				String apiWithParams, FileOutputStream fos, int connectionTimeout, int readTimeout, Object tag, MethodType methodType, byte[] data, String toFilePath) {
			this.requestId = requestId;
			this.privateId = privateId;
			this.listener = listener;
			// Same URL rule as download(String, OutputStream, int): absolute if it contains
			// "http", otherwise it gets the server prefix and /edu-ws.
			if(apiWithParams.indexOf("http") == -1){
				url = (isHttpsEnabled?"https":"http") + "://" + addr + ":" + port + "/" + "edu-ws" + apiWithParams;
			} else {
				url = apiWithParams;
			}
			this.fos = fos;
			this.tag = tag;
			this.type = methodType;
			this.data = data;
			this.connectionTimeout = connectionTimeout;
			this.readTimeout = readTimeout;
			if (toFilePath != null) {
				localFileName = toFilePath;            
				mUseDownloadManager = true;
			}
			else {
				mUseDownloadManager = false;
			}

			MsgLog.i(version+TAG, String.format("create Download (URL : %s, use DownloadManager : %s)", url, String.valueOf(mUseDownloadManager)));
			
			// Posted from the constructor, so IDLE is queued before the worker has even started.
			triggerListener(IOnDownloadListener.Status.IDLE, 0, null);
			setPriority(Thread.MIN_PRIORITY);
		}

		/**
		 * Each attempt first records the stream position; on a retry it truncates the file back to
		 * that position and resets downloadedSize, so a failed attempt leaves no partial bytes.
		 * For example, if a first attempt writes 300 KiB from position 0 and then throws, the
		 * retry truncates to 0 and downloads again.
		 */
		private void runDownload() {
			byte[] chunk = new byte[chunkSize];
			NetException err = null;
			long startPos = 0;
			int retry_count=0;
			boolean bRetry = false;
			
			conn = new HttpDownloadConnection();
			conn.setConnectionTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setCookie(mainConnection.getCookie());
			do {
				bRetry = false;
				downloadedSize = 0;
				try {
					if (retry_count == 0) {
						startPos = fos.getChannel().position();
					} else {
						fos.getChannel().truncate(startPos);
					}
					totalSize = conn.startDownload(url, type, data, chunkSize,
								chunk, currentFilePos);
					triggerListener(IOnDownloadListener.Status.STARTED, totalSize, null);
					
					do {
						// continueDownload returns the byte count placed in chunk; 0 means the
						// end. ONGOING is posted after every read, including the final 0.
						// stopDownload clears isRunning, which ends the loop after the current
						// read.
						int read = conn.continueDownload();
						if (read != 0) {
							downloadedSize += read;
							fos.write(chunk, 0, read);
						}
						triggerListener(IOnDownloadListener.Status.ONGOING, (int) downloadedSize, err);
	
						if (read == 0) {
							break;
						}
					} while (isRunning);
					
				} catch (NetException Ex) {
					// 다운로드가 중지되어야 하는 에러인 경우.
					isRunning = false;
					conn.stopDownload();
					err = Ex;
	
				} catch (IOException Ex) {			
					if (retry_count < mRetryTotalCount) {
						bRetry = true;
						retry_count++;
						
						MsgLog.d(version+TAG, "retry download (" + retry_count + "/" + mRetryTotalCount +")");
						try {
							sleep(mRetryInterval);
						} catch (Exception e) {
							Ex.printStackTrace();
							conn.stopDownload();
							err = new NetException(HttpURLConnection.HTTP_OK, -11, null, null, Ex);
						}
						
						
					} else {
						MsgLog.d(version+TAG, "retry count is exceed.");
						isRunning = false;
						conn.stopDownload();
						err = new NetException(HttpURLConnection.HTTP_OK, -4, null, null, Ex);
					}
					
					
				} catch (Exception Ex) {
					isRunning = false;
					err = new NetException(HttpURLConnection.HTTP_OK, -11, null, null, Ex);
				}
			
			} while(bRetry);
			
			// The caller's FileOutputStream is flushed and closed here whatever the outcome, so
			// the caller must not write to it afterwards.
			conn.stopDownload();
			try {
				fos.flush();
				fos.close();
			} catch (IOException Ex) {
				MsgLog.d(version+TAG, "IOException in fos.flush() and fos.close()");
				
			} catch (Exception Ex) {
				MsgLog.d(version+TAG, "Exception in fos.flush() and fos.close()");
			}
			
			// isRunning is cleared by stopDownload, by a NetException, by any other exception or by
			// retries running out. Any of these reports STOPPED instead of DONE.
			if (isRunning) {
				MsgLog.d(version+TAG, "call callback function that download is done. ");
				triggerListener(IOnDownloadListener.Status.DONE, (int) downloadedSize, err);
			}
			else {  // 에러가 발생해서 stop() 된 경우나 사용자가 명시적으로 stop한 경우 이렇게 처리한다.
				MsgLog.d(version+TAG, "call callback function that download is failed ");
				triggerListener(IOnDownloadListener.Status.STOPPED, (int) downloadedSize, err);
			}
		}

		private void runDownloadManager() {
			NetException err = null;

			downloadManager = (DownloadManager) mainConnection.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

			//set the download request
			request = new DownloadManager.Request(Uri.parse(url));

			try {
				String dir = localFileName.substring(0, localFileName.lastIndexOf("/"));
				String fileName = localFileName.substring(localFileName.lastIndexOf("/")+1, localFileName.length());
				request.setTitle(fileName);
				request.setDescription("");
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.allowScanningByMediaScanner();
				MsgLog.i(version+TAG, String.format(">> download location - dir:%s,  fileName:%s", dir, fileName));
				request.setDestinationUri(Uri.parse("file://"+localFileName));
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				File f = Environment.getExternalStoragePublicDirectory(dir);
				f.mkdirs();
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}

			//start download
			long latestId = downloadManager.enqueue(request);

			boolean bLoop = true;
			boolean bFirst = true;
			int status = 0;
			DownloadManager.Query query = new DownloadManager.Query();
			// Polls every 500 ms until the system reports SUCCESSFUL or FAILED, the download is
			// stopped or its entry is gone. STARTED is sent
			// once a positive total size is known, and only after that are ONGOING updates sent.
			query.setFilterById(latestId);

			// checking download status
			while ( bLoop && isRunning ) {
				Cursor c = downloadManager.query(query);

				// The first rows read only the total size. ONGOING updates start only after a
				// positive total has produced STARTED, and report COLUMN_BYTES_DOWNLOADED_SO_FAR.
				// A row that disappears ends the loop with the last status seen.
				if (c.moveToFirst()) {
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

					if ( (DownloadManager.STATUS_SUCCESSFUL == status) || (DownloadManager.STATUS_FAILED == status) ) {
						bLoop = false;
					}

					if ( bFirst ) {
						totalSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						if (totalSize > 0 && bFirst) {
							MsgLog.i(version+TAG, String.format(">> download started.. (total size : %d)", totalSize));
							triggerListener(IOnDownloadListener.Status.STARTED, totalSize, null);
							bFirst = false;
						}
					}
					else {
						downloadedSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						triggerListener(IOnDownloadListener.Status.ONGOING, (int) downloadedSize, err);
					}
				}
				else {
					bLoop = false;
				}

				//keep loop until download success or fail
				try { sleep(500); } catch (Exception e) { e.printStackTrace(); }

				// The cursor is closed after the 500 ms sleep and reopened on the next pass.
				c.close();
			}

			// case 1. download success
			if ( DownloadManager.STATUS_SUCCESSFUL == status ) {
				MsgLog.i(version+TAG, String.format(">> download success"));
				triggerListener(IOnDownloadListener.Status.DONE, (int) downloadedSize, err);
			}
			// case 2. download fail,
			else {
				MsgLog.i(version+TAG, String.format(">> download failed."));
				triggerListener(IOnDownloadListener.Status.STOPPED, (int) downloadedSize, err);
			}
		}

		/**
		 * The worker removes its own map entry first, which is why lookups by id no longer find
		 * it. When it ends, it clears the current-worker fields and starts the next queued
		 * download from this same thread.
		 */
		public void run() {
			mDownloadStatus = true;
			downloaderMap.remove(requestId);

			if ( mUseDownloadManager ) {
				runDownloadManager();
			}
			else {
				runDownload();
			}

			mDownloadStatus = false;
			mCurrentDownloader = null;
			mCurrDLRequestId = -1;

			beginNextDownloadThread();
		}

		/**
		 * Captures status, size and error when it is posted. Exceptions thrown by the listener are
		 * swallowed so the Handler thread keeps running.
		 */
		private class MyRunnable implements Runnable {
			private IOnDownloadListener.Status status;
			private int size;
			private NetException e;

			MyRunnable(IOnDownloadListener.Status status, int size, NetException e) {
				this.status = status;
				this.size = size;
				this.e = e;
			}

			public void run() {
				try {
					listener.onDownload(requestId, privateId, status, size, e, tag);
				} catch (Exception exception) {
					// 무시
				}
			}
		}

		private void triggerListener(IOnDownloadListener.Status status, int size, NetException e) {
			Runnable runnable = new MyRunnable(status, size, e);
			resultUpdateHandler.post(runnable);
		}

		/**
		 * Clearing isRunning ends the read loop or the polling loop. Stopping conn unblocks a
		 * pending read, and resuming a paused worker wakes anything waiting on its monitor. The
		 * worker then reports STOPPED.
		 */
		private void stopDownload(NetException ex) {

			isRunning = false;
			
			if (conn != null) {
				conn.stopDownload();
			}
			if (isPaused) {
				resumeDownload();
			}
		}

		private void pauseDownload() {
			isPaused = true;
		}
		
		/**
		 * Notifies on the worker object itself, the monitor a paused worker waits on.
		 */
		private void resumeDownload() {
			isPaused = false;
			
			synchronized (this) {
				this.notify();
			}
		}

		private boolean isPaused() {
			return isPaused;
		}
		private int getDownloadedSize() {
			return (int) downloadedSize;
		}
		
		public int getPrivateId()
		{
			return privateId;
		}
	}
	
	// Upload와 관련된 부분.
	public long upload(int privateId, IOnUploadListener listener, String apiWithParams, Object tag, Object multipart)
	{
		if (listener == null || apiWithParams == null) return 0;

		long firstRequestId = getRequestId();
		synchronized (uploaderMap) {
			uploaderMap.put(firstRequestId, new Uploader(firstRequestId, privateId, listener, apiWithParams,getConnectionTimeout(), getReadTimeout(), tag, multipart, MethodType.POST));
			beginNextUploadThread();
		}
	
		return firstRequestId;
	}
	
	public long upload(int privateId, IOnUploadListener listener, String apiWithParams, Object tag, Object multipart, MethodType method)
	{
		if (listener == null || apiWithParams == null) return 0;

		long firstRequestId = getRequestId();
		synchronized (uploaderMap) {
			uploaderMap.put(firstRequestId, new Uploader(firstRequestId, privateId, listener, apiWithParams,getConnectionTimeout(), getReadTimeout(), tag, multipart, method));
			beginNextUploadThread();
		}
	
		return firstRequestId;
	}

	public int pickUploadedSize(long requestId)  {
	
		Uploader uploader;
		synchronized (uploaderMap) {
			uploader = uploaderMap.get(requestId);
		}
		if (uploader == null) return -1;
	
		return uploader.getUploadedSize();
	}

	public int pickUploadedSizeByPid(int privateId)  {
	
		synchronized (uploaderMap) {
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iterator = values.iterator(); iterator.hasNext();) 			{
				Uploader uploader = iterator.next();
				if (uploader.privateId == privateId)	return uploader.getUploadedSize();
			}
		}
		return -1;
	}

	/**
	 * Stops the running uploader and every queued one, then empties the map. Queued uploaders that
	 * never ran get no callback.
	 */
	public void stopAllUpload() {

		synchronized (uploaderMap) {
			//현재 실행중인 Upload Task도 포함해서 전부 Stop 되길 바람.
			if ( mCurrentUploader != null ) {
				mCurrentUploader.stopUpload(null);
			}
			
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iter = values.iterator(); iter.hasNext();) 
			{
				Uploader uploader = iter.next();
				uploader.stopUpload(null);
			}
			uploaderMap.clear();
		}
	}

	public boolean stopUpload(long requestId) {
	
		return stopUpload(requestId, null);
	}

	public boolean stopUploadByPid(int privateId) {
	
		return stopUploadByPid(privateId, null);
	}
	
	/**
	 * Follows the same rule as stopDownload: the running uploader is stopped and reports STOPPED,
	 * a queued one is only removed from the map, and the result is true in every case.
	 */
	public boolean stopUpload(long requestId, NetException ex) {
	
		MsgLog.i(version+TAG, "Stop upload. request id is " + requestId);
		if (requestId == mCurrUploadRequestId) {
		
			MsgLog.i(version+TAG, "Current Downloader is stopped !!!");
			mCurrentUploader.stopUpload(ex);
			
		} else {
	
			synchronized (uploaderMap) {
				uploaderMap.remove(requestId);
			}
	
			MsgLog.i(version+TAG, "Remove buffered uploader by Stop signal");
	
		}
		
		return true;
	}

	/**
	 * Removing entries inside the loop works because ConcurrentHashMap iterators tolerate
	 * concurrent changes. Returns false when no uploader had privateId.
	 */
	public boolean stopUploadByPid(int privateId, NetException ex) {
	
		int count = 0;
		synchronized (uploaderMap) {
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iterator = values.iterator(); iterator.hasNext();) 
			{
				Uploader uploader = iterator.next();
				if (uploader.privateId == privateId) { 
				
					stopUpload(uploader.requestId, ex);
					count++;
				}
			}
			if(count == 0) return false;
			return true;
		}
	}

	public boolean pauseUpload(long requestId)  {
	
		Uploader uploader;
		synchronized (uploaderMap) {
			uploader = uploaderMap.get(requestId);
		}
		if (uploader == null) return false;
		uploader.pauseUpload();
		return true;
	}

	public boolean pauseUploadByPid(int privateId)  {
	
		synchronized (uploaderMap) {
			int count = 0;
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iterator = values.iterator(); iterator.hasNext();) 			
			{
				Uploader uploader = iterator.next();
				if (uploader.privateId == privateId)
					{ 
						uploader.pauseUpload();
						count++;
					}
			}
			if (count == 0) return false;
			return true;
		}
		
	}

	public boolean resumeUpload(long requestId) {
	
		Uploader uploader;
		synchronized (uploaderMap) {
			uploader = uploaderMap.get(requestId);
		}
		if (uploader == null) return false;
		uploader.resumeUpload();
		return true;
	}

	public boolean resumeUploadByPid(int privateId) {
	
		synchronized (uploaderMap) {
			int count = 0;
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iterator = values.iterator(); iterator.hasNext();) 
			{
				Uploader uploader = iterator.next();
				if (uploader.privateId == privateId)	{
					uploader.resumeUpload();
					count++;
				}
			}
			if(count == 0) return false;
			return true;
		}
		
	}
	
	
	private class Uploader extends Thread {
		private long requestId;
		private int privateId;
		private IOnUploadListener listener;
		private MultiPartContentContainer multiPartData;
		private String url;
	
		private int chunkSize = 100 * 1024;
	
		private boolean isRunning = true;
		private boolean isPaused = false;
		private int uploadedSize = 0;
		
		private Object tag;
		private MethodType methodType = MethodType.POST;
		
		private HttpUploadConnection conn;
	
		private Uploader(long requestId, int privateId, IOnUploadListener listener,
				String apiWithParams, int connectionTimeout, int readTimeout, Object tag, Object multipartData) {
			
			initUploader(requestId, privateId, listener, apiWithParams,
					connectionTimeout, readTimeout, tag, multipartData, MethodType.POST);
		}
	
		private Uploader(long requestId, int privateId, IOnUploadListener listener,
				String apiWithParams, int connectionTimeout, int readTimeout, Object tag, Object multipartData, MethodType method) {
	
			initUploader(requestId, privateId, listener, apiWithParams,
					connectionTimeout, readTimeout, tag, multipartData, method);
		}
	
		private void initUploader(long requestId, int privateId, IOnUploadListener listener,
				String apiWithParams, int connectionTimeout, int readTimeout, Object tag, Object multipartData, MethodType method) {
	
			this.methodType = method;
			this.requestId = requestId;
			this.privateId = privateId;
			this.listener = listener;
			if(apiWithParams.indexOf("http") >= 0){
				url = apiWithParams;
			} else {
				url = (isHttpsEnabled?"https":"http") + "://" + addr + ":" + port + "/" + apiWithParams;
			}
			MsgLog.i(version+TAG, "uploader (url : "+url+")");
			this.tag = tag;
			this.multiPartData = (MultiPartContentContainer) multipartData;
			
			conn = new HttpUploadConnection();
			conn.setConnectionTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setCookie(mainConnection.getCookie());
			setPriority(Thread.MIN_PRIORITY);
		}
	
		/**
		 * Sends every part through one connection. MODE_BODY and MODE_BINARY_STREAM parts go
		 * straight to conn, and MODE_FILE_URL parts are streamed by uploadContentFile. A retry
		 * after an IOException restarts from startUpload and the first part, so parts sent before
		 * the failure are sent again.
		 */
		public void run() {
			String response = null;
			NetException err = null;
			mUploadStatus = true;
			
			uploaderMap.remove(requestId);
			
			int retry_count=0;
			boolean bRetry = false;
			
			do {
			
			// Counts the parts whose content type is application/octet-stream in this attempt; it
			// is reset on every retry.
			int octet_stream_count=0;
			bRetry = false;
				try {
					MsgLog.i(version+TAG, "startUpload");
					conn.startUpload(methodType, url, chunkSize);
	
					for ( UploadContentInfo info : multiPartData.getInfos() ) {
						switch(info.getContentMode()) {
							case MODE_BODY :
								conn.uploadBodyData(info);
							break;
							
							case MODE_FILE_URL:
								uploadContentFile(info);
							break;
							
							case MODE_BINARY_STREAM :
								conn.uploadBinaryStream(info);
							break;
							
							default :
							break;
						}
						
						if ( info.getContentType() != null ) {
							if ( info.getContentType().equalsIgnoreCase("application/octet-stream") ) {
								octet_stream_count++;
								MsgLog.i(version+TAG, "octet_stream_count : "+octet_stream_count);
								
							}
							
						}
						
						if ( conn.isStopUpload() ) {
							break;
						}
					}
	
					// A stopped upload skips the closing multipart step and the response read, and
					// afterwards reports STOPPED.
					if ( !conn.isStopUpload() ) {
						conn.finishUpload();
					}
					conn.closeUploadStream();

					// MULTIPART_ONE_DONE carries the octet-stream part count, or 1 when there was
					// none. For example, three parts of which two are octet-stream give 2.
					if ( octet_stream_count > 0 ) {
						triggerListener(IOnUploadListener.Status.MULTIPART_ONE_DONE, octet_stream_count, null);
					}
					else {
						triggerListener(IOnUploadListener.Status.MULTIPART_ONE_DONE, 1, null);
					}

					if (!conn.isStopUpload()) {
						response = conn.receiveResponse();
						MsgLog.i(version+TAG, "received ok(response : "+response+")");
					}
					conn.disconnect();
					
				} catch (NetException Ex) {
					Ex.printStackTrace();
					isRunning = false;
					conn.stopUpload();
					err = Ex;
					
				} catch (IOException Ex) {
					Ex.printStackTrace();
					
					if (retry_count < mRetryTotalCount) {
						bRetry = true;
						retry_count++;
						MsgLog.i(version+TAG, "retry upload (" + retry_count + "/" + mRetryTotalCount +")");
						try {
							sleep(mRetryInterval);
						} catch (Exception e) {
							err = new NetException(HttpURLConnection.HTTP_OK, -11, null, null, Ex);
						}
						
					} else {
						MsgLog.i(version+TAG, "retry count is exceed.");
						bRetry = false;
						retry_count = 0;
						isRunning = false;
						err = new NetException(HttpURLConnection.HTTP_OK, -11, null, null, Ex);
					}
				} catch (Exception Ex) {
					isRunning = false;
					Ex.printStackTrace();
					conn.stopUpload();
					err = new NetException(HttpURLConnection.HTTP_OK, -11, null, null, Ex);
				}
			
			} while(bRetry && !conn.isStopUpload());
	
			// The part list is released and the field set to null after the last attempt, so the
			// part data is not kept once the upload has ended.
			multiPartData.ReleaseList();
			multiPartData = null;
	
			// DONE goes through the four-argument MyRunnable, which writes response into this
			// Uploader's tag field. The listener therefore receives the server response in the tag
			// position instead of the caller's tag.
			if (isRunning) {
				triggerListener(IOnUploadListener.Status.DONE, uploadedSize, err, response);
			}
			else {  // 에러가 발생해서 stop() 된 경우나 사용자가 명시적으로 stop한 경우 이렇게 처리한다.
				triggerListener(IOnUploadListener.Status.STOPPED, uploadedSize, err);
			}
			
			mUploadStatus = false;
			mCurrentUploader = null;
			mCurrUploadRequestId = -1;
			
			beginNextUploadThread();
		}
		
	
		/**
		 * Requires tag to be a FileProgressInfo. Otherwise the cast throws, and run() reports
		 * STOPPED with code -11. If the file cannot be opened, the error is printed and fis stays
		 * null, so the first read throws and run() reports STOPPED the same way.
		 */
		private void uploadContentFile(UploadContentInfo info) throws IOException, NetException {
	
	    	try {
	    		conn.writeMultiPartHeader(info);
	    	} catch (NetException Ex) {
				isRunning = false;
				conn.stopUpload();
				throw Ex;
			}
	    	
			FileProgressInfo fpi = (FileProgressInfo)tag;
			
	        byte[] chunk = new byte[chunkSize];
	        try {
	        	File srcFile = new File(info.getContentURL());
	            FileInputStream fis = null;
	            
	            // open a input stream
	            try {
		            fis = new FileInputStream(srcFile);
	            } catch (FileNotFoundException Ex) {
	            	Ex.printStackTrace();
	            } catch (Exception Ex) {
	            	Ex.printStackTrace();
	            }
	
	            // STARTED carries this file's length, and uploadedSize restarts at 0 for each file
	            // part. With files of 300 KiB and 200 KiB, ONGOING climbs to 300 KiB and then
	            // starts again from 0.
	            fpi.setCurrentSize(0);
	            fpi.setTotalSize(srcFile.length());
	            
	            int read;
	            
	            triggerListener(IOnUploadListener.Status.STARTED, (int)fpi.getTotalSize(), null);
	            
	            uploadedSize = 0;
	            do {
	            	read = fis.read(chunk, 0, chunkSize);
	                if (read > 0) {
	                    conn.continueUpload(chunk, read);
	                    uploadedSize += read;
	                    triggerListener(IOnUploadListener.Status.ONGOING, uploadedSize, null);
	                }
                
	                try {
	                	// Checked after each chunk. A running upload sleeps 1 ms; a paused one
	                	// waits on this object until resumeUpload or stopUpload notifies it.
	                	if ( !isPaused ) {
		                	sleep(1);
	                	} 
	                	else {synchronized (this) { this.wait(); }}
	                } 
	                catch (InterruptedException e) { e.printStackTrace(); }
	                
	            } while (read != -1 && isRunning);
	            
	            MsgLog.i(version+TAG, "isRunning : " + isRunning);
	            
	            conn.flushUpload();
	            if ( fis != null )  {
		            fis.close();           
	            }
	            
	        } catch (IOException ioex) {
	        	
	            throw ioex;
	        } catch (NetException Ex) {
	        	
	            isRunning = false;
				conn.stopUpload();
				throw Ex;
	        }
		}

		private class MyRunnable implements Runnable {
			private IOnUploadListener.Status status;
			private int size;
			private NetException e;
	
			MyRunnable(IOnUploadListener.Status status, int size, NetException e) {
				this.status = status;
				this.size = size;
				this.e = e;
			}
	
			/**
			 * Writes param into the enclosing Uploader's tag field, which run() below then passes
			 * to the listener.
			 */
			MyRunnable(IOnUploadListener.Status status, int size, NetException e, Object param) {
				this.status = status;
				this.size = size;
				this.e = e;
				tag = param;
			}
	
			public void run() {
				try {
					listener.onUpload(requestId, privateId, status, size, e, tag);
				} catch (Exception exception) {
					// Do nothing
				}
			}
		}
	
		private void triggerListener(IOnUploadListener.Status status, int size, NetException e) {
			Runnable runnable = new MyRunnable(status, size, e);
			resultUpdateHandler.post(runnable);
		}
		
		private void triggerListener(IOnUploadListener.Status status, int size, NetException e, Object param) {
			Runnable runnable = new MyRunnable(status, size, e, param);
			resultUpdateHandler.post(runnable);
		}
	
		/**
		 * Stopping conn makes isStopUpload() true, which breaks both the part loop and the retry
		 * loop in run(). A paused worker is resumed so it can see the stop.
		 */
		private void stopUpload(NetException ex) {
			isRunning = false;
			conn.stopUpload();
			
			if (isPaused) {
				resumeUpload();
			}
		}
	
		private void pauseUpload() {
			isPaused = true;
		}
		
		private void resumeUpload() {
			isPaused = false;
			
			synchronized (this) {
				this.notify();
			}
		}
	
		private boolean isPaused() {
			return isPaused;
		}
	
		private int getUploadedSize() {
			return uploadedSize;
		}
	}
	
	
	/**
	 * Writes the cookie directly into mainConnection. Workers already created keep the cookie they
	 * copied when they were built; only later ones pick up this value.
	 */
	public boolean setSessionCookie(String aCookie)
	{
		MsgLog.d(version+TAG, "set sessionCookie : "+ aCookie);
		mainConnection.cookie = aCookie;
		return true;
	}
	

	/**
	 * Returns the cookie mainConnection currently holds, which may be the JSESSIONID that
	 * handleResponse set.
	 */
	public String getSessionCookie(String aCookie)
	{
		MsgLog.d(version+TAG, "getSessionCookie : "+ mainConnection.cookie);
		return mainConnection.cookie;
	}
	
	
	/**
	 * Returns false only while mUploadStatus is set. Otherwise it starts the first uploader in map
	 * iteration order, which for ConcurrentHashMap is not placement order. A thread that is
	 * already RUNNABLE is not started again, and an IllegalThreadStateException from start is
	 * printed and ignored.
	 */
	public boolean beginNextUploadThread() {
		if ( mUploadStatus ) {
		}
		else 
		{
			MsgLog.i(version+TAG, ">> beginUploadThread ");

			// Thread가 대기열에 존재하면
			boolean bLoop = false;
			Collection<Uploader> values = uploaderMap.values();
			for (Iterator<Uploader> iterator = values.iterator(); iterator.hasNext();)
			{
				try {
					Uploader uploader = iterator.next();

					if ( uploader.getState() != Thread.State.RUNNABLE ) {
						uploader.start();
					}

					mCurrentUploader = uploader;
					mCurrUploadRequestId = (int)uploader.requestId;

					MsgLog.i(version+TAG, ">> download's request id is " + mCurrDLRequestId);
				}
				catch ( IllegalThreadStateException e ) {
					e.printStackTrace();
				}

				bLoop = true;
				break;
			}

			if ( bLoop == false ) {
				mUploadStatus = false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Called from download() while the map lock is held, and from a finishing Downloader's run()
	 * without it. It sets mDownloadStatus before starting the first downloader in map iteration
	 * order. With an empty map, it clears the flag and still returns true.
	 */
	public boolean beginNextDownloadThread() {
		if ( mDownloadStatus ) {
		}
		else
		{ 
			MsgLog.i(version+TAG, ">> beginNextDownloadThread ");

			// Thread가 대기열에 존재하면
			boolean bLoop = false;
			Collection<Downloader> values = downloaderMap.values();
			for (Iterator<Downloader> iterator = values.iterator(); iterator.hasNext();)
			{
				try {
					Downloader downloader = iterator.next();
					mDownloadStatus = true;

					if ( downloader.getState() != Thread.State.RUNNABLE ) {
						downloader.start();
					}

					mCurrentDownloader = downloader;
					mCurrDLRequestId = (int)downloader.requestId;

					MsgLog.i(version+TAG, ">> download's request id is " + mCurrDLRequestId);
				}
				catch ( IllegalThreadStateException e ) {
					e.printStackTrace();
				}

				bLoop = true;
				break;
			}

			if ( bLoop == false ) {
				mDownloadStatus = false;
			}

			return true;
		}

		return false;
	}
}
