/*
 * Implements InteractionBuilder on top of a bound IChordService. start binds to the service by
 * action, and once connected the service is initialized with this class's Binder callback and
 * started. Events come back through that callback: received data goes to the registered
 * IInteractionCallback at once, while every other event is wrapped in a ChordCommType and queued
 * to ChordEventHandler. The remaining methods forward to the service and, when it throws, log and
 * return a neutral value. setRegisterCallback should come before start, because the direct data
 * path reads mInteractionCallback with no fallback.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChordNetMgr extends InteractionBuilder {
	private final String TAG = ChordNetMgr.class.getSimpleName();

	private final String CHORD_SERVICE_START = "com.sec.android.app.b2b.edu.smartschool.chord.START_ACTION";
	private final String CHORD_SERVICE_BIND = "com.sec.android.app.b2b.edu.smartschool.chord.BIND_ACTION";
	private final String CHORD_SERVICE_STOP = "com.sec.android.app.b2b.edu.smartschool.chord.STOP_ACTION";

	private final Context mContext;
	private final boolean USE_HANDER = true;
	/**
	 * Set only in onServiceConnected and cleared by stop; a forwarding method called while this is
	 * null throws inside its try and returns its fallback.
	 */
	private IChordService mChordService = null;
	private IInteractionCallback mInteractionCallback = null;
	private ChordEventHandler mHandler;
	private String mAppName;

	public ChordNetMgr(Context context) {
		mContext = context;
		mHandler = new ChordEventHandler(context);
	}

	@Override
	public boolean start() {
		MLog.d(TAG, "Start ChordManager");
		try {
			if (mChordService == null) {
				// Binds by action string; a call made while already connected does nothing because
				// mChordService is set.
				Intent bindIntent = new Intent(CHORD_SERVICE_BIND);
				mContext.bindService(bindIntent, mChordServiceConnection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			MLog.w(e.toString());
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void stop() {
		// Drops queued events first so none reach the callback after stopping.
		mHandler.removeCallbacksAndMessages(null);
		try {

			if (mChordService != null) {
				mChordService.stop();
				mContext.unbindService(mChordServiceConnection);
			}
		} catch (Exception e) {
			MLog.w(e.toString());
			e.printStackTrace();
		}
		// Cleared even when stop or unbind threw, so the next start binds again.
		mChordService = null;

	}

	private IChordServiceCallback mChordServiceCallback = new IChordServiceCallback.Stub() {
		@Override
		public void chordEventCallback(int msg, String node, String ip, String payloadType, byte[] payload)
				throws RemoteException {
			// Fetched from the service on each event, for the isMine flag.
			String mIp = getLocalIp();

			// Received data goes straight to the callback; all other events pass through the handler
			switch (msg) {
			case ChordUDM.CHORD_DATA_RECEIVED:
				// Called on the binder thread that delivered the event, unlike the other events,
				// which reach the callback on the handler's thread.
				mInteractionCallback.onReceiveData(payload, ip, node, mIp.equals(ip));
				break;
			default:
				ChordCommType commType = new ChordCommType(node, ip, payloadType, payload);
				mHandler.sendMessage(mHandler.obtainMessage(msg, commType));
			}

		}
	};

	private ServiceConnection mChordServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mChordService = IChordService.Stub.asInterface(service);
			try {
				mChordService.initialize(mChordServiceCallback);
				// The callback is registered before start so that events produced by starting have
				// a receiver.
				mChordService.start(0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public void setRegisterCallback(IInteractionCallback callback) {
		mInteractionCallback = callback;
		// Also handed to the handler, which substitutes its logging fallback when this is null.
		mHandler.registerInteractionCallback(mInteractionCallback);
	}

	@Override
	public int registerApp(String appName, String fileRecvPath) {
		// Only records the name; fileRecvPath is not used here, and the result is always 0.
		mAppName = appName;
		return 0;
	}

	@Override
	public int unregisterApp() {

		mAppName = null;
		return 0;
	}

	@Override
	public void discoverNode(String node, String ip, int portnum) {
		try {
			mChordService.discoverNode(node, ip, portnum);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void discoverNode(String ip, int portnum) {
		try {
			String node = mChordService.getNodeName(ip);
			mChordService.discoverNode(node, ip, portnum);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void discoverNode(List<String> nodeList) {

		try {
			int portnum = 0;
			String node = null;
			for (String ip : nodeList) {
				// Each IP needs a known node name and a positive port before discovery; otherwise
				// it is logged and skipped. A RemoteException ends the loop, so later IPs are not
				// discovered.
				node = mChordService.getNodeName(ip);
				if (StringUtil.isNotNull(node)) {
					portnum = mChordService.getNodePort(node);
					if (portnum > 0)
						mChordService.discoverNode(node, ip, portnum);
					else
						MLog.e("discoverNode - not found node port");
				} else
					MLog.e("discoverNode - not found node name");
			}
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void undiscoverNode(String node) {
	}

	@Override
	public String getLocalNode() {
		try {
			return mChordService.getLocalNodeName();
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return "";
	}

	@Override
	public int getLocalPort() {
		try {
			// Any failure, in the call or in converting its result, yields 0.
			return Integer.valueOf(mChordService.getLocalPortNum());
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return 0;
	}

	@Override
	public String getLocalIp() {
		try {
			return mChordService.getLocalIpAddress();
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return "";
	}

	@Override
	public int getNodePort(String node) {
		try {
			return mChordService.getNodePort(node);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return 0;

	}

	@Override
	public String getNodeIpAddress(String node) {
		try {
			return mChordService.getIpAddress(node);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return null;
	}

	@Override
	public void setIsTeacher(boolean fRecv) {
		try {
			mChordService.setAsProvider(fRecv);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}

	}

	@Override
	public int sendTcpData(byte[] data, String ip) {
		try {
			// Failures are only logged, and 0 is returned either way.
			mChordService.sendData(data, ip);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}

		return 0;
	}

	@Override
	public int sendUdpData(byte[] data, String ip) {
		// UDP requests take the same sendData path as TCP.
		return sendTcpData(data, ip);
	}

	@Override
	public int broadcast(byte[] data) {
		try {
			mChordService.broadcast(data);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return 0;
	}

	@Override
	public List<String> getInteractionIpList() {
		try {
			// A null argument is passed to the service; on failure an empty list is returned
			// rather than null.
			return mChordService.getJoinedNodeIpList(null);
		} catch (RemoteException re) {
			MLog.e(re.toString());
		} catch (Exception e) {
			e.toString();
		}
		return new ArrayList<>();
	}

	@Override
	public boolean isLocalDevice(String devicePeerAddr) {

		String my_ip = getLocalIp();
		return (my_ip.equals(devicePeerAddr));
	}

}
