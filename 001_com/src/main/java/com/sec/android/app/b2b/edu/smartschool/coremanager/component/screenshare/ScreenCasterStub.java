/*
 * Keeps one shared proxy to a remotely bound screencast service and to a locally bound screen
 * broadcaster service, and forwards broadcast, unicast and app-status calls to the remote
 * interface only while it is bound. Next to each forward it records restore state: the broadcast
 * command and invoker address, the unicast recipients, and the non-local peer addresses seen
 * through app-status callbacks. If the remote service disconnects while enabled, mNeedRestore is
 * set, and the next onServiceConnected restarts the service and replays peers, then unicasts, then
 * broadcast from that state. Construction first kills any leftover process named after the package
 * plus ":RemoteScreencast" on a background thread.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.imsutils.MLog;

import java.util.HashSet;
import java.util.Set;

public class ScreenCasterStub implements IImsNetCallback {
	private final String TAG = ScreenCasterStub.class.getSimpleName();

	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static ScreenCasterStub mInstance = null;

	private Context mContext = null;
	private IImsRemoteScreenCasterInterface mIImsRemoteScreenCasterInterface = null;
	private IScreenBroadcaster mScreenBroadcaster = null;

	// Broadcast/Unicast Restore parameter
	private ScreenRecipients mRestoreRecipients = new ScreenRecipients();
	/**
	 * Non-local peer addresses, added on app add and dropped on remove or disconnect; reconnect
	 * leaves it unchanged, and restore replays from a copy.
	 */
	private Set<String> mRestoreIPSet = new HashSet<String>();
	/**
	 * True once startScreenCasterService has been called on a bound interface; cleared only by
	 * stopScreenCaster, so a disconnect while true marks the session for restore.
	 */
	private boolean mServiceEnabled = false;
	/**
	 * Set only when the remote service disconnects while enabled, and cleared as soon as a restore
	 * begins, so each reconnection replays at most once.
	 */
	private boolean mNeedRestore = false;

	private ScreenCasterStub(Context context) {
		mContext = context;
		cleanScreencastProcess(); // Clean waste process
	}

	/**
	 * The context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public synchronized static ScreenCasterStub getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ScreenCasterStub(context);
		}
		return mInstance;
	}

	/**
	 * Returns 0 if the bind request was accepted or an already bound service was started, and 1 if
	 * bindService returns false or anything throws. When binding, the service is actually started
	 * later in onServiceConnected, so 0 does not mean it is running yet.
	 */
	public int startScreenCaster() {
		int ret = 1;
		try {
			if (mIImsRemoteScreenCasterInterface == null) {
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREENCAST_SERVICE");
				if (mContext
						.bindService(intent, mRemoteServiceConnection,
								Context.BIND_AUTO_CREATE)) {
					return 0;
				}
			} else {
				mIImsRemoteScreenCasterInterface.startScreenCasterService();
				mServiceEnabled = true;
				return 0;
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
		MLog.e(TAG + " Start Screencast service bind failed");
		return ret;
	}

	/**
	 * Returns 1 only when binding throws; a false result from bindService still yields 0.
	 * mScreenBroadcaster is filled in later by the connection callback, so it stays null right
	 * after this returns.
	 */
	public int startScreenBroadcaster() {
		int ret = 0;
		try {
			if (mScreenBroadcaster == null) {
				Intent intent = new Intent();
				intent.setAction("com.sec.android.app.b2b.edu.smartschool.ACTION_SCREEN_BROADCASTER_SERVICE");
				mContext.bindService(intent, mScreenBroadcastServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		} catch (Exception ex) {
			ret = 1;
			MLog.e(ex);
			MLog.e(TAG + " Start screenbroadcast service bind failed");
		}
		return ret;
	}

	public void stopScreenCaster() {
		// Cleared before unbinding so that any later disconnect callback does not set mNeedRestore
		// and trigger a replay.
		mServiceEnabled = false;
		try {
			if (mRestoreRecipients != null) {
				mRestoreRecipients.removeAllThumbRecipients();
				mRestoreRecipients.removeAllScreenRecipients();
				// -1, false and an empty address are the same reset values stopScreenBroadCaster
				// uses, so no broadcast is replayed later.
				mRestoreRecipients.setBroadcastOperation(-1, false, "");
			}
			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.stopScreenCasterService();
				mContext.unbindService(mRemoteServiceConnection);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		// Cleared even when stop or unbind threw, so the next startScreenCaster binds afresh
		// instead of calling a dead interface.
		mIImsRemoteScreenCasterInterface = null;
	}

	public void stopScreenBroadcaster() {
		// The three calls share one try, so if any throws the rest are skipped; the finally block
		// still stops the service by explicit class intent.
		try {
			mScreenBroadcaster.stopScreenBroadcast();
			mScreenBroadcaster.stopScreenReceive();
			mContext.unbindService(mScreenBroadcastServiceConnection);
		} catch (Exception ex) {
			MLog.e(ex);
		} finally {
			Intent intent = new Intent(mContext, ScreenBroadcaster.class);
			mContext.stopService(intent);
		}
		mScreenBroadcaster = null;
	}

	public IScreenBroadcaster getScreenBroadcaster() {
		return mScreenBroadcaster;
	}

	public boolean startScreenBroadCaster(int cmd, int w, int h,
			String invokerIPAddress) {
		try {
			// Set Restore Broadcast info
			mRestoreRecipients
					.setBroadcastOperation(cmd, true, invokerIPAddress);

			if (isRemoteScreenCasterConnected()) {
				return mIImsRemoteScreenCasterInterface.startScreenBroadCaster(
						cmd, w, h, invokerIPAddress);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
		return false;
	}

	public void stopScreenBroadCaster() {
		try {
			mRestoreRecipients.setBroadcastOperation(-1, false, "");

			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.stopScreenBroadCaster();
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	public String getInvokerIPBroadcast() {
		return (mRestoreRecipients == null) ? "" : mRestoreRecipients
				.getInvokerIPBroadcast();
	}

	public boolean startScreenUniCaster(int cmd, int w, int h, String ipAddr) {
		try {
			// Set Restore Unicast info
			mRestoreRecipients.addScreenRecipients(cmd, ipAddr);

			if (isRemoteScreenCasterConnected()) {
				return mIImsRemoteScreenCasterInterface.startScreenUniCaster(
						cmd, w, h, ipAddr);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
		return false;
	}

	public void stopScreenUniCaster(String ipAddr) {
		try {
			// Set Restore Unicast info
			mRestoreRecipients.removeScreenRecipients(ipAddr);

			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.stopScreenUniCaster(ipAddr);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	/**
	 * The four notify methods only forward to the remote service and record nothing; restore state
	 * for peers is kept by the onAppStatus callbacks.
	 */
	public void notifyAppChangeAdd(String ipAddr, String appName,
			boolean isLocalDevice) {
		try {
			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.notifyAppChangeAdd(ipAddr,
						appName, isLocalDevice);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	public void notifyAppChangeRemove(String ipAddr, String appName,
			boolean isLocalDevice) {
		try {
			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.notifyAppChangeRemove(ipAddr,
						appName, isLocalDevice);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	public void notifyAppChangeDisconnected(String ipAddr, String appName,
			boolean isLocalDevice) {
		try {
			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.notifyAppChangeDisconnected(
						ipAddr, appName, isLocalDevice);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	public void notifyAppChangeReconnected(String ipAddr, String appName,
			boolean isLocalDevice) {
		try {
			if (isRemoteScreenCasterConnected()) {
				mIImsRemoteScreenCasterInterface.notifyAppChangeReconnected(
						ipAddr, appName, isLocalDevice);
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	private ServiceConnection mRemoteServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.i("====================================================");
			MLog.i("=== Remote screencast service onServiceConnected");
			MLog.i("====================================================");
			try {
				mIImsRemoteScreenCasterInterface = IImsRemoteScreenCasterInterface.Stub
						.asInterface(service);

				mIImsRemoteScreenCasterInterface.startScreenCasterService();
				mServiceEnabled = true;

				// Does nothing on a first connection, because mNeedRestore is set only by a
				// disconnect that happened while enabled.
				restoreScreenCastService(); // Internal service is killed and
											// restarted automatically - So
											// restore is needed
			} catch (Exception ex) {
				MLog.e(ex);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.i("====================================================");
			MLog.i("=== Remote screencast service onServiceDisconnected");
			MLog.i("====================================================");
			mIImsRemoteScreenCasterInterface = null;

			// A disconnect after stopScreenCaster leaves mNeedRestore false, so nothing is
			// replayed.
			if (mServiceEnabled == true) {
				mNeedRestore = true;
			}
		}
	};

	private ServiceConnection mScreenBroadcastServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.i("====================================================");
			MLog.i("=== Screen broadcast service onServiceConnected");
			MLog.i("====================================================");

			// The cast works only when the service hands back its own ScreenBroadcasterBinder
			// object in this process rather than a cross-process proxy.
			ScreenBroadcasterBinder binder = (ScreenBroadcasterBinder) service;
			mScreenBroadcaster = binder.getIScreenBroadcaster();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.i("====================================================");
			MLog.i("=== Screen broadcast service onServiceDisconnected");
			MLog.i("====================================================");
			mScreenBroadcaster = null;
		}
	};

	@Override
	public void onServiceStarted() {

	}

	@Override
	public void onServiceStartError(int errorCode) {

	}

	@Override
	public void onReceiveData(int cmd, byte[] data, String senderIp) {
	}

	@Override
	public void onReceiveData(int cmd, String senderIp) {
	}

	@Override
	public void onSendDataResult(int taskId, boolean retVal, int cmd,
			byte[] data) {

	}

	@Override
	public void onAppStatusChangeAdd(String ipAddr, String appName,
			boolean isLocalDevice) {
		// Save IP address to restore
		if (mRestoreIPSet != null && mRestoreIPSet.contains(ipAddr) == false
				&& isLocalDevice == false) {
			mRestoreIPSet.add(ipAddr);

		}

		notifyAppChangeAdd(ipAddr, appName, isLocalDevice);
	}

	@Override
	public void onAppStatusChangeRemove(String ipAddr, String appName,
			boolean isLocalDevice) {
		// Drop IP address from restore set
		if (mRestoreIPSet != null && mRestoreIPSet.contains(ipAddr) == true
				&& isLocalDevice == false) {
			mRestoreIPSet.remove(ipAddr);
		}

		notifyAppChangeRemove(ipAddr, appName, isLocalDevice);
	}

	@Override
	public void onAppStatusChangeDisconnected(String ipAddr, String appName,
			boolean isLocalDevice) {
		// Drop IP address from restore set
		if (mRestoreIPSet != null && mRestoreIPSet.contains(ipAddr) == true
				&& isLocalDevice == false) {
			mRestoreIPSet.remove(ipAddr);
		}

		notifyAppChangeDisconnected(ipAddr, appName, isLocalDevice);
	}

	@Override
	public void onAppStatusChangeReconnected(String ipAddr, String appName,
			boolean isLocalDevice) {

		// Reconnected peers are not added to mRestoreIPSet, so only an earlier add keeps them in
		// the restore list.
		notifyAppChangeReconnected(ipAddr, appName, isLocalDevice);
	}

	@Override
	public void onNetworkStatusChanged(boolean isConnected) {
	}

	@Override
	public void onWifiChanged(int wifi_state) {
	}

	@Override
	public void onAppStatusChangeReconfigured(String ipAddr, String appName,
			int port) {
	}

	/**
	 * Runs the scan on a new thread so the constructor returns at once; every running process
	 * whose name equals the computed name is killed by pid.
	 */
	private void cleanScreencastProcess() {
		final ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		final String SCREENCAST_PROCNAME = mContext.getPackageName()
				+ ":RemoteScreencast";

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (ActivityManager.RunningAppProcessInfo service : manager
							.getRunningAppProcesses()) {
						if (SCREENCAST_PROCNAME.equals(service.processName)) {
							MLog.w(" > Found IMS kill process serivce name:"
									+ service.processName + ", pid:"
									+ service.pid);
							android.os.Process.killProcess(service.pid);
						}
					}
				} catch (Exception ex) {
					MLog.e(ex);
				}
			}
		}).start();
	}

	private boolean isRemoteScreenCasterConnected() {
		if (mIImsRemoteScreenCasterInterface == null) {
			MLog.e(TAG + " Remote screencast interface is null");
			return false;
		}
		return true;
	}

	private void restoreScreenCastService() {

		// Order matters: peers are re-announced before their streams are restarted, and broadcast
		// comes last. Each stage has its own try, so a failure in one still lets the later stages
		// run. Example: peers {A, B, C}, thumb recipient A, unicast recipient B: A is announced, B
		// is announced and its unicast restarted, C is announced in the last stage, then broadcast
		// restarts if it was enabled.
		if (mServiceEnabled == true && mNeedRestore == true) {
			MLog.e(TAG + " === Restore screencast service enabled:"
					+ mServiceEnabled + ", Restore need:" + mNeedRestore
					+ ", IP size:" + mRestoreIPSet.size() + ", list:"
					+ mRestoreIPSet.toString());
			mNeedRestore = false;
			// Works on a copy so that removing already-handled addresses does not change the saved
			// peer set.
			Set<String> restoreIPSet = new HashSet<String>(mRestoreIPSet);

			// Restore thumbnail (ThumbCast)
			try {
				if (mRestoreRecipients.isEmptyThumbRecipients() == false) {
					for (ScreenRecipients.RecipientsInfo info : mRestoreRecipients
							.getThumbRecipientsList()) {
						notifyAppChangeAdd(info.ipAddr, "", false);
						restoreIPSet.remove(info.ipAddr);
					}
				}
			} catch (Exception e) {
				MLog.e(TAG + " Restore thumbnail cast failed (exception)", e);
			}

			// Restore Unicast
			try {
				if (mRestoreRecipients.isEmptyScreenRecipients() == false) {
					for (ScreenRecipients.RecipientsInfo info : mRestoreRecipients
							.getScreenRecipientsList()) {
						notifyAppChangeAdd(info.ipAddr, "", false);
						restoreIPSet.remove(info.ipAddr);
						// Width and height are not saved with recipients, so replays use a fixed
						// 1088 by 680; this call also records the recipient again in
						// mRestoreRecipients.
						startScreenUniCaster(info.cmd, 1088,
								680, info.ipAddr);
					}
				}
			} catch (Exception e) {
				MLog.e(TAG
						+ " Restore Restore screen cast (Unicast) failed (exception)",
						e);
			}

			// Restore else devices, then Broadcast
			try {
				for (String ip : restoreIPSet) {
					notifyAppChangeAdd(ip, "", false);
				}

				restoreIPSet.clear();

				if (mRestoreRecipients.isEnabledBroadcast()) {
					startScreenBroadCaster(mRestoreRecipients.getCmdBroadcast(),
							1088, 680,
							mRestoreRecipients.getInvokerIPBroadcast());
				}
			} catch (Exception e) {
				MLog.e(TAG
						+ " Restore screen cast (Broadcast) failed (exception)",
						e);
			}
		}
	}

}
