/*
 * Binder service object that relays commands and byte payloads between client processes, keyed by
 * each caller's pid. initialize stores the caller's callback and process name. The process whose
 * name equals the package name becomes the main process. sendCommunicationMessage only queues the
 * message. A daemon MessageDispatcher thread routes it by command range: requests go to the main
 * process, responses go back to waiting requesters, register and unregister commands edit listener
 * lists, and callback commands are broadcast. When the main process calls stop, every client is
 * told to unbind and the dispatcher is shut down.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

final class ExtCommunicationInterface extends IExtCommunicationInterface.Stub {
	private final String TAG = ExtCommunicationInterface.class.getSimpleName();
	/**
	 * One callback per client pid, written by binder threads and read by the dispatcher thread,
	 * hence the synchronized wrapper.
	 */
	private Map<Integer, IExtCommunicationInterfaceCallback> mInterfaceCallbackMap;
	/**
	 * Process names found for each pid at initialize; every queued message carries this name.
	 */
	private Map<Integer, String> mProcessMap;
	/**
	 * Unbounded queue: binder threads add to it and the dispatcher thread takes from it.
	 */
	private BlockingQueue<ExtCommunicationMessage> mMessageQueue;
	private PackageManager mPM;
	private Handler mHandler;
	private Looper mLooper;
	private Context mContext;
	/**
	 * 0 means no main process has been found yet; initialize sets it and stop compares against it.
	 */
	private int mMainPid;
	private String mMainProcessName;
	private Thread mThread;
	/**
	 * Keyed only by the register commands added in the constructor; getCallbackListenerList maps
	 * the matching register, callback and unregister commands onto these lists.
	 */
	private Map<Integer, List<IExtCommunicationInterfaceCallback>> callbackListenerMap = null;

	/**
	 * The dispatcher starts here, so messages can be queued before any client calls initialize.
	 */
	public ExtCommunicationInterface(Service service) {
		mContext = service.getApplicationContext();
		mLooper = service.getMainLooper();
		mHandler = new Handler(mLooper);
		mInterfaceCallbackMap = Collections
				.synchronizedMap(new HashMap<Integer, IExtCommunicationInterfaceCallback>());
		mProcessMap = Collections
				.synchronizedMap(new HashMap<Integer, String>());
		mMessageQueue = new LinkedBlockingQueue<ExtCommunicationMessage>();
		callbackListenerMap = new HashMap<Integer, List<IExtCommunicationInterfaceCallback>>();

		// One listener list per register command
		for (int i = ExtCommunicationUDM.CMD.REGISTER_COMMAND_BASE; i <= ExtCommunicationUDM.CMD.REGISTER_COMMAND_MAX; i++) {
			callbackListenerMap.put(i,
					Collections
							.synchronizedList(new ArrayList<IExtCommunicationInterfaceCallback>()));
		}

		mPM = service.getPackageManager();
		mMainPid = 0;
		mMainProcessName = mContext.getPackageName();
		mThread = new Thread(new MessageDispatcher(mMessageQueue));
		mThread.setDaemon(true);
		mThread.start();

	}

	@Override
	public void initialize(IExtCommunicationInterfaceCallback callback) throws RemoteException {

		// The Binder caller's pid is the key for every per-client structure.
		int pid = getCallingPid();
		// finalizeInterface sets mThread to null, so after the main process stops, the next
		// initialize starts a new dispatcher with an empty waiting list.
		if (mThread == null) {
			mThread = new Thread(new MessageDispatcher(mMessageQueue));
			mThread.setDaemon(true);
			mThread.start();
		}
		mInterfaceCallbackMap.put(pid, callback);

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		// If the process lookup fails, the error is only logged, the pid keeps its callback, and
		// it gets no process name.
		try {
			List<RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.pid == pid) {
					mProcessMap.put(pid, appProcess.processName);
					// Only an exact name match counts: a process named after the package becomes
					// main, but one named package plus ":suffix" does not.
					if (mMainProcessName.equals(appProcess.processName))
						mMainPid = pid;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		Log.d(TAG, "PID = " + pid);

		// While no main process is known, every registered client, including this caller, is sent
		// the unbind command.
		if (mMainPid == 0) {
			requestUnbindService();
		}
	}

	@Override
	public void stop() throws RemoteException {
		int pid = getCallingPid();

		// The caller's callback is taken out of every listener list before its map entry is
		// removed, because afterwards get(pid) would return null and the lists could no longer be
		// cleaned.
		Set<Entry<Integer, List<IExtCommunicationInterfaceCallback>>> listenerMap = callbackListenerMap
				.entrySet();
		for (Entry<Integer, List<IExtCommunicationInterfaceCallback>> value : listenerMap) {
			value.getValue().remove(mInterfaceCallbackMap.get(pid));
		}

		mInterfaceCallbackMap.remove(pid);
		mProcessMap.remove(pid);

		// When the main process stops, the others are told to unbind, the dispatcher is stopped and
		// the maps are cleared.
		if (pid == mMainPid) {
			// The unbind broadcast must come before finalizeInterface, which clears the callback
			// map that requestUnbindService walks.
			requestUnbindService();
			finalizeInterface();
		}
	}

	@Override
	public int sendCommunicationMessage(int cmd, byte[] message)
			throws RemoteException {
		// The caller is identified here, on the binder thread, because the dispatcher thread has
		// no calling pid. The return value is always 0 and does not report whether delivery
		// succeeded.
		int pid = getCallingPid();
		ExtCommunicationMessage msg = new ExtCommunicationMessage(cmd, pid,
				mProcessMap.get(pid), message);
		mMessageQueue.offer(msg);
		return 0;
	}

	private void finalizeInterface() {
		if (mThread != null) {
			// The interrupt makes take() in the dispatcher throw InterruptedException, and the run
			// loop then exits.
			mThread.interrupt();
			mThread = null;
		}
		mMessageQueue.clear();
		mInterfaceCallbackMap.clear();
		mProcessMap.clear();

	}

	private void requestUnbindService() {
		// A synchronized map must be locked by hand while it is iterated. One client failing to
		// receive the message is printed and does not stop the others.
		synchronized (mInterfaceCallbackMap) {
			Set<Entry<Integer, IExtCommunicationInterfaceCallback>> entrySet = mInterfaceCallbackMap
					.entrySet();
			Iterator<Entry<Integer, IExtCommunicationInterfaceCallback>> iter = entrySet
					.iterator();
			while (iter.hasNext()) {
				Entry<Integer, IExtCommunicationInterfaceCallback> item = iter
						.next();
				try {
					// 4097: unbind request to every connected process
					item.getValue()
							.onReceiveCommunicationMessage(
									ExtCommunicationUDM.CMD.UNBIND_SERVICE,
									null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class MessageDispatcher implements Runnable {
		private BlockingQueue<ExtCommunicationMessage> mQueue;
		/**
		 * Pending requests live only in this dispatcher instance, so they are lost when the thread
		 * is replaced.
		 */
		private List<ExtCommunicationMessage> mWaitingQueue;

		public MessageDispatcher(
				BlockingQueue<ExtCommunicationMessage> blockingQueue) {
			mQueue = blockingQueue;
			mWaitingQueue = Collections
					.synchronizedList(new ArrayList<ExtCommunicationMessage>());

		}

		@Override
		public void run() {
			while (true) {
				try {
					// Blocks until a message arrives; this is the point where an interrupt ends
					// the loop.
					ExtCommunicationMessage msg = mQueue.take();
					if (msg == null)
						continue;

					int cmd = msg.getCmd();

					if ((cmd >= ExtCommunicationUDM.CMD.REQUEST_COMMAND_BASE)
							&& (cmd <= ExtCommunicationUDM.CMD.REQUEST_COMMAND_MAX)) {

						// Request: forward to the main process and wait for its response (cmd + 4096)
						IExtCommunicationInterfaceCallback mainCallback = mInterfaceCallbackMap
								.get(mMainPid);
						// If no main process is registered, the null callback throws here; the
						// outer catch logs it, and no waiting entry is recorded because add comes
						// after this call.
						mainCallback.onReceiveCommunicationMessage(
								msg.getCmd(), msg.getMessage());

						// Example: a request with cmd c from pid p leaves an entry (c + 4096, p);
						// a later response whose cmd is c + 4096 goes back to p.
						mWaitingQueue
								.add(new ExtCommunicationMessage(
										msg.getCmd()
												+ 4096,
										msg.getPid(), msg.getPName(), null));

					} else if ((cmd >= ExtCommunicationUDM.CMD.RESPONSE_COMMAND_BASE)
							&& (cmd <= ExtCommunicationUDM.CMD.RESPONSE_COMMAND_MAX)) {
						// Response: deliver to every process waiting for this command
						Iterator<ExtCommunicationMessage> iter = mWaitingQueue
								.iterator();
						// Every waiting entry with the same command gets the same response payload
						// and is removed; a response nobody waits for is dropped.
						if (iter != null)
							while (iter.hasNext()) {
								ExtCommunicationMessage nextItem = iter.next();
								int itemCmd = nextItem.getCmd();
								if (itemCmd == msg.getCmd()) {
									iter.remove();
									IExtCommunicationInterfaceCallback cb = mInterfaceCallbackMap
											.get(nextItem.getPid());
									try {
										cb.onReceiveCommunicationMessage(itemCmd,
												msg.getMessage());
									} catch (Exception e) {
										Log.w(TAG, "Exception while response dispatch : "
												+ e.toString());
									}
								}
							}

					} else if ((cmd >= ExtCommunicationUDM.CMD.REGISTER_COMMAND_BASE)
							&& (cmd <= ExtCommunicationUDM.CMD.REGISTER_COMMAND_MAX)) {

						registerListener(msg.getCmd(), msg.getPid());
					} else if ((cmd >= ExtCommunicationUDM.CMD.CALLBACK_COMMAND_BASE)
							&& (cmd <= ExtCommunicationUDM.CMD.CALLBACK_COMMAND_MAX)) {

						sendCallbackMessage(msg.getCmd(), msg.getMessage());
					} else if ((cmd >= ExtCommunicationUDM.CMD.UNREGISTER_COMMAND_BASE)
							&& (cmd <= ExtCommunicationUDM.CMD.UNREGISTER_COMMAND_MAX)) {

						unregisterListener(msg.getCmd(), msg.getPid());
					} else {

						// A command outside every range is dropped, and the dispatcher pauses 100
						// ms before taking the next one.
						Thread.sleep(100);
					}

				} catch (Exception e) {
					if (e instanceof InterruptedException) {
						// mQueue is the same object as mMessageQueue, so this also drops messages
						// still queued by binder threads.
						mQueue.clear();
						mQueue = null;
						mWaitingQueue.clear();
						mWaitingQueue = null;

						return;
					} else {
						Log.w(TAG, "Exception while message dispatch : "
								+ e.toString());
					}
				}
			}
		}
	}

	/**
	 * A repeated register for the same command and pid adds nothing, because of the contains
	 * check.
	 */
	private void registerListener(int cmd, int pid) {

		IExtCommunicationInterfaceCallback callback = mInterfaceCallbackMap
				.get(pid);
		List<IExtCommunicationInterfaceCallback> list = getCallbackListenerList(cmd);

		if (!list.contains(callback)) {
			list.add(callback);
		}
	}

	private void unregisterListener(int cmd, int pid) {
		IExtCommunicationInterfaceCallback callback = mInterfaceCallbackMap
				.get(pid);
		List<IExtCommunicationInterfaceCallback> list = getCallbackListenerList(cmd);

		if (list.contains(callback)) {
			list.remove(callback);
		}
	}

	/**
	 * A DeadObjectException means that listener's process has died, so its callback is removed
	 * through the iterator. Other failures are printed and the broadcast goes on.
	 */
	private void sendCallbackMessage(int cmd, byte[] message) {

		List<IExtCommunicationInterfaceCallback> list = getCallbackListenerList(cmd);

		Iterator<IExtCommunicationInterfaceCallback> iter = list.iterator();
		while (iter.hasNext()) {
			IExtCommunicationInterfaceCallback call = iter.next();
			try {
				call.onReceiveCommunicationMessage(cmd, message);
			} catch (DeadObjectException e) {
				iter.remove();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Maps register (2048x), notify (2457x) and unregister (2867x) commands to their listener list
	private List<IExtCommunicationInterfaceCallback> getCallbackListenerList(
			int cmd) {
		// Any command not listed below gets a fresh empty list that is not kept in the map, so
		// register, unregister and callback commands outside these families have no lasting
		// effect.
		List<IExtCommunicationInterfaceCallback> list = new ArrayList<IExtCommunicationInterfaceCallback>();

		switch (cmd) {
		case ExtCommunicationUDM.CMD.REGISTER_MEMBER_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_MEMBER_STATUS:
		// CALLBACK_ALL_MEMBER_STATUS also goes to the member-status listeners.
		case ExtCommunicationUDM.CMD.CALLBACK_ALL_MEMBER_STATUS:
		case ExtCommunicationUDM.CMD.UNREGISTER_MEMBER_STATUS:
			list = callbackListenerMap
					.get(ExtCommunicationUDM.CMD.REGISTER_MEMBER_STATUS);
			break;
		case ExtCommunicationUDM.CMD.REGISTER_TEACHER_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS:
		case ExtCommunicationUDM.CMD.UNREGISTER_TEACHER_STATUS:
			list = callbackListenerMap
					.get(ExtCommunicationUDM.CMD.REGISTER_TEACHER_STATUS);
			break;
		case ExtCommunicationUDM.CMD.REGISTER_COURSE_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_COURSE_STATUS:
		case ExtCommunicationUDM.CMD.UNREGISTER_COURSE_STATUS:
			list = callbackListenerMap
					.get(ExtCommunicationUDM.CMD.REGISTER_COURSE_STATUS);
			break;
		case ExtCommunicationUDM.CMD.REGISTER_MODULE_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_MODULE_STATUS:
		case ExtCommunicationUDM.CMD.UNREGISTER_MODULE_STATUS:
			list = callbackListenerMap
					.get(ExtCommunicationUDM.CMD.REGISTER_MODULE_STATUS);
			break;
		case ExtCommunicationUDM.CMD.REGISTER_RECEIVE_MESSAGE:
		case ExtCommunicationUDM.CMD.CALLBACK_RECEIVE_MESSAGE:
		case ExtCommunicationUDM.CMD.UNREGISTER_RECEIVE_MESSAGE:
			list = callbackListenerMap
					.get(ExtCommunicationUDM.CMD.REGISTER_RECEIVE_MESSAGE);
			break;
		default:
			break;
		}

		return list;
	}
}
