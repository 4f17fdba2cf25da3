/*
 * Relays byte messages over Binder between one main process, identified by the package name, and
 * other client processes, each known by its calling pid and callback. sendCommunicationMessage
 * only queues a message. A daemon dispatcher thread routes it by command range: requests go to the
 * main process and wait for a matching response, register and unregister commands edit per-topic
 * listener lists, and callback commands fan out to those lists. A timer polls running processes
 * and tells every callback once that the course stopped when the main process is gone. The main
 * process's stop shuts down the dispatcher and timer, and the next initialize restarts them.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.sec.android.app.imsutils.MLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

final class ExtCommunicationInterface extends IExtCommunicationInterface.Stub {

	private final String TAG = ExtCommunicationInterface.class.getSimpleName();
	private Context mContext;
	private Looper mLooper;
	private Handler mHandler;
	
	/**
	 * Keyed by Binder calling pid. It is synchronized because Binder threads, the dispatcher
	 * thread and the timer thread all read or change it.
	 */
	private Map<Integer, IExtCommunicationInterfaceCallback> mInterfaceCallbackMap;
	private BlockingQueue<ExtCommunicationMessage> mMessageQueue;
	/**
	 * Filled by initialize from the running-process list. The name is stored in each queued
	 * message, and it is null for a caller that never initialized.
	 */
	private Map<Integer, String> mProcessMap;
	/**
	 * Keyed by each REGISTER command and filled only in the constructor, so later access only
	 * reads the map and changes the synchronized lists inside it.
	 */
	private Map<Integer, List<IExtCommunicationInterfaceCallback>> callbackListenerMap = null;
	
	/**
	 * Stays 0 until a caller whose process name equals the package name calls initialize. Request
	 * commands go to the callback stored under this pid.
	 */
	private int mMainPid;
	private String mMainProcessName;
	private PackageManager mPM;
	private Thread mThread;
	
	private TimerTask mProcessChecker;
	private Timer mMainProcessWatcher;
	
	public ExtCommunicationInterface(Service service) {
		mContext = service.getApplicationContext();
		mLooper = service.getMainLooper();
		mHandler = new Handler(mLooper);
		mInterfaceCallbackMap = Collections.synchronizedMap(new HashMap<Integer, IExtCommunicationInterfaceCallback>());
		mProcessMap = Collections.synchronizedMap(new HashMap<Integer, String>());
		mMessageQueue = new LinkedBlockingQueue<ExtCommunicationMessage>();
		callbackListenerMap = new HashMap<Integer, List<IExtCommunicationInterfaceCallback>>();
		// one listener list per callback registration command
		for (int i = ExtCommunicationUDM.CMD.REGISTER_COMMAND_BASE; i <= ExtCommunicationUDM.CMD.REGISTER_COMMAND_MAX; i++) {
			callbackListenerMap.put(i, Collections.synchronizedList(new ArrayList<IExtCommunicationInterfaceCallback>()));
		}
		mPM = service.getPackageManager();
		mMainPid = 0;
		mMainProcessName = mContext.getPackageName();
		
		startDispatcherAndWatcher();
	}
	
	private void startDispatcherAndWatcher() {
		mThread = new Thread(new MessageDispatcher(mMessageQueue));
		mThread.setDaemon(true);
		mThread.start();
		
		mMainProcessWatcher = new Timer();
		mProcessChecker = new ProcessChecker();
		// The first check runs after one second, then every two seconds on the timer's own thread.
		mMainProcessWatcher.schedule(mProcessChecker, 1000, 2000);
	}
	
	/**
	 * mNotified allows one died notification per absence. It is reset whenever the main process is
	 * seen again, so a later absence notifies again.
	 */
	private class ProcessChecker extends TimerTask {
		private boolean mNotified = false;
		
		public ProcessChecker() {
		}
		
		@Override
		public void run() {
			boolean isMainProcessRunning = false;
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			try {
				// If this list is null, the loop throws, the catch leaves isMainProcessRunning
				// false, and the check counts the main process as gone.
				List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
				
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					
					if (info.processName.equals(mMainProcessName)) {
						MLog.i(TAG, mMainProcessName + "(" + info.pid +")" + " is running now... ");
						isMainProcessRunning = true;
						mNotified = false;
					}
				}
					
			}catch(Exception e) {
				MLog.e(e);
			}
			
			if (!isMainProcessRunning && !mNotified) {
				MLog.w(TAG, "Main Process " + mMainProcessName + " is not running now...");
				mNotified = true;
				notifyMainProcessDied();
			}
		}
		
	}
	
	private class MessageDispatcher implements Runnable {
		private BlockingQueue<ExtCommunicationMessage> mQueue;
		
		/**
		 * Holds one placeholder per pending request, carrying the expected response command and
		 * the requester's pid. It is touched only by this thread.
		 */
		private List<ExtCommunicationMessage> mWaitingQueue;
		public MessageDispatcher(BlockingQueue<ExtCommunicationMessage> queue) {
			mQueue = queue;
			mWaitingQueue = Collections.synchronizedList(new ArrayList<ExtCommunicationMessage>());
		}

		@Override
		public void run() {
			while(true) {
				
				try {
					// Blocks until a message arrives, so the thread idles without polling.
					ExtCommunicationMessage message = mQueue.take();
					
					if (message != null) {
						
						int iMsgCmd = message.getCmd();
						
						if (iMsgCmd >= ExtCommunicationUDM.CMD.REQUEST_COMMAND_BASE && iMsgCmd <= ExtCommunicationUDM.CMD.REQUEST_COMMAND_MAX) {
							// request to the main process; the response is expected as cmd + 0x1000
							IExtCommunicationInterfaceCallback mCallback = 
									mInterfaceCallbackMap.get(mMainPid);
							mCallback.onReceiveCommunicationMessage(message.getCmd(), message.getMessage());
							// For a request with command C, the placeholder stores C + 0x1000,
							// which the response branch matches against an incoming response
							// command.
							mWaitingQueue.add(new ExtCommunicationMessage(message.getCmd() + 0x1000, message.getPid(), message.getPName(), null));
							
						} else if (iMsgCmd >= ExtCommunicationUDM.CMD.RESPONSE_COMMAND_BASE && iMsgCmd <= ExtCommunicationUDM.CMD.RESPONSE_COMMAND_MAX) {
							// response from the main process to the waiting requesters
							Iterator<ExtCommunicationMessage> iterator = mWaitingQueue.iterator();
							if (iterator != null) {
								while(iterator.hasNext()) {
									ExtCommunicationMessage msg = iterator.next();
									int cmd = msg.getCmd();
									if (cmd == message.getCmd()) 
									{
										IExtCommunicationInterfaceCallback mIntercace =
												mInterfaceCallbackMap.get(msg.getPid());
										// The placeholder is dropped before the callback runs, so
										// a requester whose callback is no longer registered is
										// also cleared.
										iterator.remove();
										if (mIntercace != null)
											mIntercace.onReceiveCommunicationMessage(cmd, message.getMessage());
									}
								}
							}
							
						} else if (iMsgCmd >= ExtCommunicationUDM.CMD.REGISTER_COMMAND_BASE && iMsgCmd <= ExtCommunicationUDM.CMD.REGISTER_COMMAND_MAX) {
							
							// The callback is taken from the sender's pid, so a process can only
							// register itself.
							registerListener(message.getCmd(), message.getPid());
							
						} else if (iMsgCmd >= ExtCommunicationUDM.CMD.CALLBACK_COMMAND_BASE && iMsgCmd <= ExtCommunicationUDM.CMD.CALLBACK_COMMAND_MAX) {
							
							// The callback command itself is passed on, and
							// getCallbackListenerList turns it into its topic's list.
							sendCallbackMessage(message.getCmd(), message.getMessage());
							
						} else if (iMsgCmd >= ExtCommunicationUDM.CMD.UNREGISTER_COMMAND_BASE && iMsgCmd <= ExtCommunicationUDM.CMD.UNREGISTER_COMMAND_MAX) {
							
							unregisterListener(message.getCmd(), message.getPid());
							
						} else {
							
							// Unknown commands are discarded after a short pause.
							Thread.sleep(100);
						}
					}
					
				}catch (Exception e){
					// Interrupted by finalizeInterface. Clearing mQueue empties the shared
					// mMessageQueue, and a restarted dispatcher receives that same queue again
					// from startDispatcherAndWatcher.
					if (e instanceof InterruptedException) {
						mQueue.clear();
						mQueue = null;
						mWaitingQueue.clear();
						mWaitingQueue = null;
						return;
					}
					MLog.w(TAG,"Exception while message dispatch : " + e.toString());
				}
				
			}
		}
	}
	
	/**
	 * Setting mThread to null is what makes the next initialize restart the dispatcher and
	 * watcher. mMainPid and the listener lists are not reset here.
	 */
	private void finalizeInterface() { 
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		if (mProcessChecker != null) {
			mProcessChecker.cancel();
			mProcessChecker = null;
		}
		if (mMainProcessWatcher != null) {
			mMainProcessWatcher.cancel();
			mMainProcessWatcher = null;
		}
		
		mMessageQueue.clear();
		
		mInterfaceCallbackMap.clear();
		
		mProcessMap.clear();
	}
	
	private void requestUnbindService() {
		// Iterating a synchronized map requires holding its lock. A failing callback is printed
		// and the loop continues to the rest.
		synchronized (mInterfaceCallbackMap) {
			for (Map.Entry<Integer, IExtCommunicationInterfaceCallback> entry : mInterfaceCallbackMap.entrySet()) {
				try {
					entry.getValue().onReceiveCommunicationMessage(4097, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends {"COURSE_STATUS":"STOPPED"} as UTF-8 directly to every registered callback, not only
	 * to course-status listeners.
	 */
	private void notifyMainProcessDied() {
		JSONObject statusRequest = new JSONObject();
		
		byte[] data = null;
		try {
			statusRequest.put("COURSE_STATUS","STOPPED");
			data = statusRequest.toString().getBytes(Charset.forName("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MLog.i(TAG, "Notify main process is died");
		// Iterating a copy lets entries be removed from the live map inside the loop. A callback
		// that throws is removed as unreachable.
		HashMap<Integer, IExtCommunicationInterfaceCallback> tempCallbackMap = new HashMap<Integer, IExtCommunicationInterfaceCallback>(mInterfaceCallbackMap);
		Iterator<Map.Entry<Integer, IExtCommunicationInterfaceCallback>> iterator = tempCallbackMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Integer, IExtCommunicationInterfaceCallback> entry = iterator.next();
			try {
				entry.getValue().onReceiveCommunicationMessage(ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS, data);
			} catch( Exception e) {
				mInterfaceCallbackMap.remove(entry.getKey());
				MLog.e(e);
			}
		}
	}
	
	@Override
	public void initialize(IExtCommunicationInterfaceCallback mCallback) throws RemoteException {
		// The pid of the process making this Binder call. It keys all state for that caller.
		int pid = getCallingPid();
		
		// finalizeInterface stopped the dispatcher and the watcher when the main process stopped,
		// so they are started again here.
		if (mThread == null) {
			startDispatcherAndWatcher();
		}
		
		// A second initialize from the same pid replaces the earlier callback.
		mInterfaceCallbackMap.put(pid, mCallback); 
		
		
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		try
		{
			List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.pid == pid) {
					mProcessMap.put(pid, info.processName);
					
					if (mMainProcessName.equals(info.processName))
					mMainPid = pid;
				}
			}
		}catch(Exception e) {
			MLog.e(e);
		}
		
		
		MLog.d(TAG, "PID = "+pid);
		
		// While no main process is known, command 4097 is sent to every registered callback,
		// including the one just added.
		if (mMainPid == 0) {
			requestUnbindService();
		}
	}
	
	@Override
	public void stop() throws RemoteException {
		int pid = getCallingPid();
		
		for (List<IExtCommunicationInterfaceCallback> listCallback : callbackListenerMap.values()) {
			// Lists hold callback objects, not pids, so the callback must be looked up before its
			// map entry is removed on the next line.
			listCallback.remove(mInterfaceCallbackMap.get(pid));
		}
		mInterfaceCallbackMap.remove(pid);
		mProcessMap.remove(pid);
		
		// 메인 프로세스가 종료한 경우
		if (pid == mMainPid) { 
			requestUnbindService();
			finalizeInterface();
		}
	}
	
	@Override
	public int sendCommunicationMessage(int cmd, byte[] message) throws RemoteException {
		int pid = getCallingPid();
		// Processing is asynchronous on the dispatcher thread. The return value is 0 whatever the
		// outcome.
		ExtCommunicationMessage communicationMessage = new ExtCommunicationMessage(cmd, pid, mProcessMap.get(pid),message);
		mMessageQueue.offer(communicationMessage);
		return 0;
	}
	
	private void registerListener(int cmd, int pid) {
		IExtCommunicationInterfaceCallback myCallbackListener = mInterfaceCallbackMap.get(pid);
		List<IExtCommunicationInterfaceCallback> listListeners = getCallbackListenerList(cmd);
		// Guards against adding the same callback twice when a register command repeats.
		if (!listListeners.contains(myCallbackListener)) {
			listListeners.add(myCallbackListener);
		}
	}
	private void unregisterListener(int cmd, int pid) {
		IExtCommunicationInterfaceCallback myCallbackListener = mInterfaceCallbackMap.get(pid);
		List<IExtCommunicationInterfaceCallback> listListeners = getCallbackListenerList(cmd);
		if (listListeners.contains(myCallbackListener)) {
			listListeners.remove(myCallbackListener);
		}
	}
	
	private void sendCallbackMessage(int cmd, byte[] message){
		List<IExtCommunicationInterfaceCallback> listCallback = getCallbackListenerList(cmd);
		
		Iterator<IExtCommunicationInterfaceCallback> iterator = listCallback.iterator();
		while (iterator.hasNext()) {
			IExtCommunicationInterfaceCallback callBack = iterator.next();
			try {
				callBack.onReceiveCommunicationMessage(cmd, message);
			}catch(DeadObjectException e) {
				// when process is terminated..
				iterator.remove();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps the register, callback and unregister variants of one topic to the list stored under
	 * that topic's REGISTER command. The member topic also accepts CALLBACK_ALL_MEMBER_STATUS.
	 * Unknown commands get a new empty list, so registrations for them are lost and callbacks
	 * reach no one.
	 */
	private List<IExtCommunicationInterfaceCallback> getCallbackListenerList(int cmd) {
		List<IExtCommunicationInterfaceCallback> listListeners;
		
		switch(cmd) {
			case 	ExtCommunicationUDM.CMD.REGISTER_MEMBER_STATUS:
			case 	ExtCommunicationUDM.CMD.CALLBACK_MEMBER_STATUS:
			case 	ExtCommunicationUDM.CMD.CALLBACK_ALL_MEMBER_STATUS:
			case 	ExtCommunicationUDM.CMD.UNREGISTER_MEMBER_STATUS:
				listListeners = callbackListenerMap.get(ExtCommunicationUDM.CMD.REGISTER_MEMBER_STATUS);
				break;
				
			case 	ExtCommunicationUDM.CMD.REGISTER_TEACHER_STATUS:
			case 	ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS:
			case 	ExtCommunicationUDM.CMD.UNREGISTER_TEACHER_STATUS:
				listListeners = callbackListenerMap.get(ExtCommunicationUDM.CMD.REGISTER_TEACHER_STATUS);
				break;
				
			case 	ExtCommunicationUDM.CMD.REGISTER_COURSE_STATUS:
			case 	ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS:
			case 	ExtCommunicationUDM.CMD.UNREGISTER_COURSE_STATUS:
				listListeners = callbackListenerMap.get(ExtCommunicationUDM.CMD.REGISTER_COURSE_STATUS);
				break;
			
			case 	ExtCommunicationUDM.CMD.REGISTER_MODULE_STATUS:
			case 	ExtCommunicationUDM.CMD.CALLBACK_MODULE_STATUS:
			case 	ExtCommunicationUDM.CMD.UNREGISTER_MODULE_STATUS:
				listListeners = callbackListenerMap.get(ExtCommunicationUDM.CMD.REGISTER_MODULE_STATUS);
				break;
			
			case 	ExtCommunicationUDM.CMD.REGISTER_RECEIVE_MESSAGE:
			case 	ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE:
			case 	ExtCommunicationUDM.CMD.UNREGISTER_RECEIVE_MESSAGE:
				listListeners = callbackListenerMap.get(ExtCommunicationUDM.CMD.REGISTER_RECEIVE_MESSAGE);
				break;
				
			default:
				listListeners = new ArrayList<IExtCommunicationInterfaceCallback>();
		}
		
		return listListeners;
	}
}
