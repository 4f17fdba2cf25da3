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
	
	private Map<Integer, IExtCommunicationInterfaceCallback> mInterfaceCallbackMap;
	private BlockingQueue<ExtCommunicationMessage> mMessageQueue;
	private Map<Integer, String> mProcessMap;
	private Map<Integer, List<IExtCommunicationInterfaceCallback>> callbackListenerMap = null;
	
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
		for (int i = 20480; i <= 20485; i++) {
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
		mMainProcessWatcher.schedule(mProcessChecker, 1000, 2000);
	}
	
	private class ProcessChecker extends TimerTask {
		private boolean mNotified = false;
		
		public ProcessChecker() {
		}
		
		@Override
		public void run() {
			boolean isMainProcessRunning = false;
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			try {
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
		
		private List<ExtCommunicationMessage> mWaitingQueue;
		public MessageDispatcher(BlockingQueue<ExtCommunicationMessage> queue) {
			mQueue = queue;
			mWaitingQueue = Collections.synchronizedList(new ArrayList<ExtCommunicationMessage>());
		}

		@Override
		public void run() {
			while(true) {
				
				try {
					ExtCommunicationMessage message = mQueue.take();
					
					if (message != null) {
						
						int iMsgCmd = message.getCmd();
						
						if (iMsgCmd >= 12288 && iMsgCmd <= 12294) {
							// request to the main process; the response is expected as cmd + 0x1000
							IExtCommunicationInterfaceCallback mCallback = 
									mInterfaceCallbackMap.get(mMainPid);
							mCallback.onReceiveCommunicationMessage(message.getCmd(), message.getMessage());
							mWaitingQueue.add(new ExtCommunicationMessage(message.getCmd() + 0x1000, message.getPid(), message.getPName(), null));
							
						} else if (iMsgCmd >= 16384 && iMsgCmd <= 16390) {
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
										iterator.remove();
										if (mIntercace != null)
											mIntercace.onReceiveCommunicationMessage(cmd, message.getMessage());
									}
								}
							}
							
						} else if (iMsgCmd >= 20480 && iMsgCmd <= 20485) {
							
							registerListener(message.getCmd(), message.getPid());
							
						} else if (iMsgCmd >= 24576 && iMsgCmd <= 24581) {
							
							sendCallbackMessage(message.getCmd(), message.getMessage());
							
						} else if (iMsgCmd >= 28672 && iMsgCmd <= 28677) {
							
							unregisterListener(message.getCmd(), message.getPid());
							
						} else {
							
							Thread.sleep(100);
						}
					}
					
				}catch (Exception e){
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
		HashMap<Integer, IExtCommunicationInterfaceCallback> tempCallbackMap = new HashMap<Integer, IExtCommunicationInterfaceCallback>(mInterfaceCallbackMap);
		Iterator<Map.Entry<Integer, IExtCommunicationInterfaceCallback>> iterator = tempCallbackMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Integer, IExtCommunicationInterfaceCallback> entry = iterator.next();
			try {
				entry.getValue().onReceiveCommunicationMessage(24579, data);
			} catch( Exception e) {
				mInterfaceCallbackMap.remove(entry.getKey());
				MLog.e(e);
			}
		}
	}
	
	@Override
	public void initialize(IExtCommunicationInterfaceCallback mCallback) throws RemoteException {
		int pid = getCallingPid();
		
		// finalizeInterface stopped the dispatcher and the watcher when the main process stopped,
		// so they are started again here.
		if (mThread == null) {
			startDispatcherAndWatcher();
		}
		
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
		
		if (mMainPid == 0) {
			requestUnbindService();
		}
	}
	
	@Override
	public void stop() throws RemoteException {
		int pid = getCallingPid();
		
		for (List<IExtCommunicationInterfaceCallback> listCallback : callbackListenerMap.values()) {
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
		ExtCommunicationMessage communicationMessage = new ExtCommunicationMessage(cmd, pid, mProcessMap.get(pid),message);
		mMessageQueue.offer(communicationMessage);
		return 0;
	}
	
	private void registerListener(int cmd, int pid) {
		IExtCommunicationInterfaceCallback myCallbackListener = mInterfaceCallbackMap.get(pid);
		List<IExtCommunicationInterfaceCallback> listListeners = getCallbackListenerList(cmd);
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
	
	private List<IExtCommunicationInterfaceCallback> getCallbackListenerList(int cmd) {
		List<IExtCommunicationInterfaceCallback> listListeners;
		
		switch(cmd) {
			case 	20480:
			case 	24576:
			case 	24577:
			case 	28672:
				listListeners = callbackListenerMap.get(20480);
				break;
				
			case 	20482:
			case 	24578:
			case 	28674:
				listListeners = callbackListenerMap.get(20482);
				break;
				
			case 	20483:
			case 	24579:
			case 	28675:
				listListeners = callbackListenerMap.get(20483);
				break;
			
			case 	20484:
			case 	24580:
			case 	28676:
				listListeners = callbackListenerMap.get(20484);
				break;
			
			case 	20485:
			case 	24581:
			case 	28677:
				listListeners = callbackListenerMap.get(20485);
				break;
				
			default:
				listListeners = new ArrayList<IExtCommunicationInterfaceCallback>();
		}
		
		return listListeners;
	}
}
