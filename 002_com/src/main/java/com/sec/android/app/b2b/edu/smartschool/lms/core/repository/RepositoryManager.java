/*
 * Runs network requests one at a time on its own worker thread and hands each result back to the
 * thread that constructed the object. Callers queue RequestItems through login, logout or
 * placeRequest. run takes them from requestQueue, sends each through the IRepositoryManager given
 * to setRepositoryManager, puts a ResponsePair on responseQueue, and posts handleResponse to the
 * Handler, which delivers the pair to the request's listener. After a NetException the worker
 * blocks on exceptionMonitor until resumeHandlingRequest, clearRequest, cleanUp or handleResponse
 * dropping that reply wakes it; resumeHandlingRequest(true) makes it resend the same request.
 * setRepositoryManager must be called before any request is queued.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.repository;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ExecutionMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnResponseListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RepositoryManager extends Thread
{
	/**
	 * Values for RequestItem.specialCommand, where general requests use 0; the value reaches the
	 * listener as its second argument.
	 */
	private static final int LOGIN_REQUEST = 1;
	private static final int LOGOUT_REQUEST = 3;
	
	/**
	 * Pre-incremented for each request, so the first id handed out is 2, and 0 stays free as the
	 * reject value the request methods return.
	 */
	private long requestId = 1;
	private IRepositoryManager __repositoryMgr = null;
	private boolean retry = false;

	private ConcurrentLinkedQueue<RequestItem> requestQueue = new ConcurrentLinkedQueue<RequestItem>();
	private ConcurrentLinkedQueue<ResponsePair> responseQueue = new ConcurrentLinkedQueue<ResponsePair>();

	/**
	 * The request the worker is sending or last sent; cancelRequest and clearRequest flag it under
	 * the requestQueue lock, and a retry sends it again.
	 */
	private RequestItem currentRequest;

	/**
	 * Bound to the constructing thread, so that thread needs a Looper, and every listener callback
	 * runs on it.
	 */
	private Handler resultUpdateHandler = new Handler();
	/**
	 * The worker waits here after posting an exception reply, and any notify on it lets the worker
	 * move on or retry.
	 */
	private Object exceptionMonitor = new Object();
	private boolean isRunning = false;

	/**
	 * Ends the loop only when run next tests the flag; a worker already inside wait keeps waiting
	 * until it is notified.
	 */
	void Stop()
	{
		isRunning = false;
	}
	
	/**
	 * Starts the worker at once; it sits in waitForCommand until the first request is queued.
	 */
	public RepositoryManager(ExecutionMode mode)
	{		
		setName("RepositoryManager");
		start();
	}

	public RepositoryManager()
	{
		this(ExecutionMode.REAL);
	}
	
	public void setRepositoryManager(IRepositoryManager repositoryManager)
	{
		__repositoryMgr = repositoryManager;
	}

	public boolean setCache(Context ctx, boolean enable, String fileName)
	{
		return false;
	}
	
	public long login(Object requester, String url,
			IOnResponseListener callback, Object anyway)
	{
		return login(requester, MethodType.GET, url, callback, anyway);
	}

	public long login(Object requester, String url, RequestParam requestParam,
			IOnResponseListener callback, Object anyway)
	{
		return login(requester, MethodType.GET,
				RequestParam.makeApiWithParam(url, requestParam), callback,
				anyway);
	}
	
	public long login(Object requester, MethodType method, String url, RequestParam requestParam,
			IOnResponseListener callback, Object anyway)
	{
		return login(requester, method,
				RequestParam.makeApiWithParam(url, requestParam), callback,
				anyway);
	}

	
	/**
	 * Returns 0 without queueing when callback is null. Otherwise cleanUp flags the current
	 * request and drops every queued request and pending reply first, so no earlier replies reach
	 * listeners after the login is placed.
	 */
	public long login(Object requester, MethodType method, String url,
			IOnResponseListener callback, Object anyway)
	{
		if (callback == null) return 0;
		cleanUp();
		return placeRequest(requester, method, url, null, callback, anyway,
				LOGIN_REQUEST);
	}

	/**
	 * Cancels the requester's work, then clears everything else too through cleanUp.
	 */
	public void cancelLogin(Object requester)
	{
		cancelRequest(requester);
		cleanUp();
	}

	public void cancelLogin(long id)
	{
		cancelRequest(id);
		cleanUp();
	}

	
	public long logout(Object requester, String url,
			IOnResponseListener callback, Object anyway)
	{
		return logout(requester, MethodType.GET, url, callback, anyway);
	}
	
	/**
	 * Unlike login, this queues behind pending work without clearing it; handleResponse clears
	 * once the logout reply or error arrives.
	 */
	public long logout(Object requester, MethodType method, String url,IOnResponseListener callback, Object anyway)
	{
		if (callback == null) return 0;
		return placeRequest(requester, method, url, null, callback, anyway,
				LOGOUT_REQUEST);
	}

	// general request
	public long placeRequest(Object requester, MethodType method, String url,
			IOnResponseListener callback, Object anyway)
	{
		return placeRequest(requester, method, url, null, callback, anyway, 0);
	}

	public long placeRequest(Object requester, MethodType method, String url,
			RequestParam requestParam, IOnResponseListener callback, Object anyway)
	{
		return placeRequest(requester, method, RequestParam.makeApiWithParam(
				url, requestParam), null, callback, anyway, 0);
	}

	public long placeRequest(Object requester, MethodType method, String url,
			RequestParam requestParam, byte[] postData,
			IOnResponseListener callback, Object anyway)
	{
		return placeRequest(requester, method, RequestParam.makeApiWithParam(
				url, requestParam), postData, callback, anyway, 0);
	}

	public long placeRequest(Object requester, MethodType method, String url,
			byte[] postData, IOnResponseListener callback, Object anyway)
	{
		return placeRequest(requester, method, url, postData, callback, anyway, 0);
	}

	/**
	 * Returns 0 when requester is null; a null callback is accepted here, and its reply is dropped
	 * in handleResponse. The id is incremented under the requestQueue lock, so concurrent callers
	 * get distinct ids. notify runs under this object's lock, which waitForCommand also holds
	 * while testing isEmpty. A request added before that test is therefore seen, and one added
	 * after it wakes the wait.
	 */
	private long placeRequest(Object requester, MethodType method, String url,
			byte[] postData, IOnResponseListener callback, Object anyway,
			int specialCommand)
	{
		if (requester == null) return 0;
		synchronized (requestQueue)
		{
			if (requestQueue.add(new RequestItem(++requestId, requester,
					callback, url, method, postData, anyway, specialCommand)))
			{
				synchronized (this)
				{
					notify();
				}
				return requestId;
			}
		}
		
		return 0;
	}

	/**
	 * Requesters are matched by reference (==), not equals.
	 */
	public void cancelRequest(Object requester)
	{
		if (requester == null) return;

		// cancel current if matched
		synchronized (requestQueue)
		{
			if (currentRequest != null)
			{
				if (requester == currentRequest.requester)
					currentRequest.isCanceled = true;
			}
		}

		// cancel for all remaining requests
		synchronized (requestQueue)
		{
			Iterator<RequestItem> reqIter = requestQueue.iterator();
			while (reqIter.hasNext())
			{
				RequestItem req = reqIter.next();
				if (req.requester == requester)
					reqIter.remove();
			}
		}
		
		// cancel for all remaining response messages
		synchronized (responseQueue)
		{
			Iterator<ResponsePair> respIter = responseQueue.iterator();
			while (respIter.hasNext())
			{
				ResponsePair resp = respIter.next();
				if (resp.request.requester == requester)
				{
					if (resp.response instanceof Exception)
						resp.request.isCanceled = true;
					else
						respIter.remove();
				}
			}
		}
	}

	/**
	 * The final notify releases a worker blocked after an exception, which then finds the request
	 * queue empty.
	 */
	public void clearRequest()
	{
		// cancel current request and drop pending ones
		synchronized (requestQueue)
		{
			if (currentRequest != null) currentRequest.isCanceled = true;
			requestQueue.clear();
		}
		synchronized (responseQueue) {
			responseQueue.clear();
		}
		
		synchronized (exceptionMonitor)
		{
			exceptionMonitor.notify();
		}
	}

	/**
	 * true makes the next loop pass resend currentRequest instead of taking a new one, and false
	 * moves on. The flag is set before the notify, so the woken worker reads the new value.
	 */
	public void resumeHandlingRequest(boolean retry)
	{
		synchronized (this)
		{
			this.retry = retry;
		}
		synchronized (exceptionMonitor)
		{
			exceptionMonitor.notify();
		}
	}

	/**
	 * On top of clearRequest, notifyAll wakes the worker out of waitForCommand; it finds the queue
	 * empty and waits again.
	 */
	void cleanUp()
	{
		clearRequest();
		synchronized (exceptionMonitor)
		{
			exceptionMonitor.notify();
		}
		synchronized (this)
		{
			notifyAll();
		}
	}

	/**
	 * isEmpty is tested under the lock placeRequest notifies under, so a request queued just
	 * before the wait is not missed. An interrupt simply ends the wait.
	 */
	private void waitForCommand()
	{
		synchronized (this)
		{
			Log.d("RepositoryManager", "Waiting for new a command...");
			try
			{
				if (requestQueue.isEmpty())
					wait();
			}
			catch (InterruptedException e)
			{
			}
			Log.d("RepositoryManager", "Awaken");
		}
	}
	
	@Override
	public void run()
	{
		isRunning = true;
		
		while (isRunning)
		{
			// Copied under the lock into a local, so one pass acts on a single value even if
			// resumeHandlingRequest changes it meanwhile.
			boolean retry;
			
			synchronized (this) {
				retry = this.retry;
			}
			
			// Get Request Item from queue 
			if (!retry)
			{

				try
				{
					synchronized (requestQueue)
					{
						// remove throws NoSuchElementException on an empty queue, and that is the
						// cue to sleep.
						currentRequest = requestQueue.remove();
					}
				}
				catch (NoSuchElementException e)
				{
					waitForCommand(); // goes here when no command in the request queue
					continue;
				}
			}
			else
			{
				synchronized(this)
				{
					// Cleared so that one resumeHandlingRequest(true) causes one resend.
					this.retry = false;
				}
			}
			
			Log.d("RepositoryManager", "Handing Request: " + currentRequest.url);
			
			// Send http request & Receive
			Object response;
			try {
				// A failure becomes the reply itself, tagged with the URL as its op, so both
				// outcomes travel through the same queue.
				response = __repositoryMgr.doRequest(currentRequest.url, currentRequest.data);
			}
			catch(NetException e)
			{
				e.setOp(currentRequest.url);
				response = e;
			}
			
			Log.d("RepositoryManager", "Posting Response: " + currentRequest.url + ", " + response);
			
			// add response to the queue
			synchronized (responseQueue) { 
				// Queued before the post, so the posted handler finds this pair.
				responseQueue.add(new ResponsePair(currentRequest, response)); 
			}
			
			// 1) Exception -> wait for main thread to send another command
			if (response instanceof Exception)
			{
				// The post happens while exceptionMonitor is held, and any notify from the Handler
				// thread needs that lock. So no notify can land before wait has started and
				// released it.
				synchronized(exceptionMonitor)
				{
					resultUpdateHandler.post(handleResponse);
					Log.d("RepositoryManager", "Waiting for handling exception");
					try {
						exceptionMonitor.wait();
					}
					catch (InterruptedException e)
					{						
					}
					Log.d("RepositoryManager", "Awaken after handling exception");
				}
			}
			// 2) General data -> trigger 
			else
			{
				// Success does not block; the worker goes straight on to the next request.
				synchronized(exceptionMonitor)
				{
					resultUpdateHandler.post(handleResponse);
				}
			}
		}
		
		isRunning = false;
	}
	
	/**
	 * Runs on the Handler's thread, and each post removes the oldest pair. Replies with no
	 * listener or a canceled request are dropped.
	 */
	private Runnable handleResponse = new Runnable()
	{
		@Override
		public void run()
		{	
			// get response
			ResponsePair responsePair;
			try {
				synchronized(responseQueue) {
					responsePair = responseQueue.remove();
				}
			}
			catch(NoSuchElementException e)
			{
				return;
			}
			
			Log.d("RepositoryManager", "Starting Response Handler: " + responsePair.request.url);
			
			// check response handler's existence
			if (responsePair.request.handler == null || responsePair.request.isCanceled)
			{
				Log.d("RepositoryManager", "In handler, Null Response Handler or Request Cancelled: " + responsePair.request.url);
				// The worker is blocked on this very exception, so even a dropped one must wake
				// it.
				if (responsePair.response instanceof Exception)
				{
					synchronized(exceptionMonitor)
					{
						exceptionMonitor.notify();
					}
				}
				return;
			}
			
			if (responsePair.response instanceof Exception)
			{
				
				boolean shouldClean = false;
				// A failed login or logout clears all queued work before the listener runs. That
				// cleanUp also wakes the worker, so those listeners need not resume it.
				if (responsePair.request.specialCommand == LOGIN_REQUEST || responsePair.request.specialCommand == LOGOUT_REQUEST)
				{
					shouldClean = true; // immediate clean up
				}
				
				if (shouldClean)
					cleanUp();
				responsePair.request.handler.onExceptionReceived(responsePair.request.id,
						responsePair.request.specialCommand, (NetException) responsePair.response, responsePair.request.tag);
			}
			else
			{

				// once logout, cleanup quickly!
				if (responsePair.request.specialCommand == LOGOUT_REQUEST)
				{
					cleanUp();
				}
				
				responsePair.request.handler.onResponseReceived(responsePair.request.id,
						responsePair.request.specialCommand, responsePair.response, responsePair.request.tag);
			}
			
		}
	};

	/**
	 * One queued call. tag is the caller's anyway object, handed back unchanged to the listener,
	 * and requester is the key cancelRequest matches on.
	 */
	private class RequestItem
	{
		private long id;
		private Object requester;
		private String url;
		private byte[] data;
		private IOnResponseListener handler;
		private Object tag;
		private MethodType methodType;
		/**
		 * Set from other threads while the request is in flight; handleResponse checks it to drop
		 * the reply.
		 */
		private boolean isCanceled = false;
		private int specialCommand = 0;

		RequestItem(long id, Object requester, IOnResponseListener handler,
				String url, MethodType methodType, byte[] data, Object tag,
				int specialCommand)
		{
			this.id = id;
			this.requester = requester;
			this.handler = handler;
			this.url = url;
			this.methodType = null;
			this.data = data;
			this.tag = tag;
			this.specialCommand = specialCommand;
		}
	}
	
	/**
	 * Links a reply, either the raw result or the NetException, to the request it answers.
	 */
	private class ResponsePair
	{
		private RequestItem request;
		private Object response;

		public ResponsePair(RequestItem request, Object response)
		{
			this.request = request;
			this.response = response;
		}
	}
}
