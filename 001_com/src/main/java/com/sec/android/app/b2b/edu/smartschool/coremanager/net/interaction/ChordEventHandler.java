/*
 * Turns Chord service events into calls on an IInteractionCallback, running on the handler's
 * looper thread. Each event arrives as a Handler message whose what is a ChordUDM code and whose
 * obj is a ChordCommType. The handler remembers the local IP from the service-started event and
 * compares each later event's IP with it to tell the callback whether the event is local. A
 * logging-only callback stands in whenever none is registered, so dispatch never meets a null
 * callback.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.imsutils.MLog;

import java.nio.charset.Charset;

final class ChordEventHandler extends Handler {
	private final String TAG = ChordEventHandler.class.getSimpleName();
	private Context mContext;
	/**
	 * Local IP, replaced only by CHORD_SERVICE_STARTED; events that arrive before that are
	 * compared against this initial value.
	 */
	private String mIp = "";
	private IInteractionCallback mInteractionCallback;

	public ChordEventHandler(Context context) {
		mContext = context;
		// Field initializers run before this constructor body, so the dummy callback already
		// exists here even though it is declared further down.
		mInteractionCallback = mDummyIInteractionCallback;
	}

	public void registerInteractionCallback(IInteractionCallback interactionCallback) {
		if (interactionCallback == null) {
			mInteractionCallback = mDummyIInteractionCallback;
		} else {
			mInteractionCallback = interactionCallback;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		ChordCommType commType;
		String ip;
		MLog.d(TAG, "Handle Chord Service Event = " + msg.what);
		switch (msg.what) {
		case ChordUDM.CHORD_DATA_RECEIVED:
			commType = (ChordCommType) msg.obj;
			ip = commType.getIp();
			mInteractionCallback.onReceiveData(commType.getPayloadData(), ip, commType.getNodeName(), mIp.equals(ip));
			return;
		case ChordUDM.CHORD_NET_DISCONNECTED:
			commType = (ChordCommType) msg.obj;
			mInteractionCallback.onNetworkStatusChanged(false);
			break;
		case ChordUDM.CHORD_NET_CONNECTED:
			commType = (ChordCommType) msg.obj;
			mInteractionCallback.onNetworkStatusChanged(true);
			break;
		case ChordUDM.CHORD_NET_IP_RECONFIGURED:
			commType = (ChordCommType) msg.obj;
			ip = commType.getIp();
			String node = commType.getNodeName();
			// The payload carries the port as decimal UTF-8 text: the bytes "5000" decode to 5000.
			// Non-numeric text throws NumberFormatException out of handleMessage.
			int portnum = Integer.valueOf(new String(commType.getPayloadData(), Charset.forName("UTF-8")));
			mInteractionCallback.onAppStatusChangeReconfigured(ip, node, portnum);
			break;
		case ChordUDM.CHORD_SERVICE_STARTED:
			commType = (ChordCommType) msg.obj;
			// Stores the local IP used by every later isMine comparison.
			mIp = commType.getIp();
			mInteractionCallback.onServiceStarted();
			return;
		case ChordUDM.CHORD_NODE_JOINED:
			commType = (ChordCommType) msg.obj;
			ip = commType.getIp();
			mInteractionCallback.onAppStatusChangeAdd(ip, commType.getNodeName(), mIp.equals(ip));
			return;
		case ChordUDM.CHORD_NODE_LEFT:
			commType = (ChordCommType) msg.obj;
			ip = commType.getIp();
			mInteractionCallback.onAppStatusChangeRemove(ip, commType.getNodeName(), mIp.equals(ip));
			return;
		case ChordUDM.CHORD_NODE_RECONNECTED:
			commType = (ChordCommType) msg.obj;
			ip = commType.getIp();
			mInteractionCallback.onAppStatusChangeReconnected(ip, commType.getNodeName(), mIp.equals(ip));
			return;
		}
		// Reached only by the three network cases, which break instead of returning, and by codes
		// not listed in the switch.
		super.handleMessage(msg);
	}

	/**
	 * Fallback callback that only logs; registerInteractionCallback(null) restores it.
	 */
	private IInteractionCallback mDummyIInteractionCallback = new IInteractionCallback() {

		@Override
		public void onServiceStarted() {
			MLog.d(TAG, "D/ Service Started");
		}

		@Override
		public void onServiceStartError() {
			MLog.d(TAG, "D/ Service Start error");
		}

		@Override
		public void onReceiveData(byte[] buf, String szIP, String szNodeName, boolean isLocalData) {
			MLog.d(TAG, "D/ Data received");
		}

		@Override
		public void onAppStatusChangeAdd(String szIP, String szNodeName, boolean isLocalIP) {
			MLog.d(TAG, "D/ App status changed add");

		}

		@Override
		public void onAppStatusChangeRemove(String szIP, String szNodeName, boolean isLocalIP) {
			MLog.d(TAG, "D/ App status changed remove");

		}

		@Override
		public void onAppStatusChangeDisconnected(String szIP, String szNodeName, boolean isLocalIP) {
			MLog.d(TAG, "D/ App status changed disconneted");

		}

		@Override
		public void onAppStatusChangeReconnected(String szIP, String szNodeName, boolean isLocalIP) {
			MLog.d(TAG, "D/ App status changed reconnected");
		}

		@Override
		public void onAppStatusChangeReconfigured(String szIP, String szNodeName, int portnum) {
			MLog.d(TAG, "D/ App status changed reconfigured");
		}

		@Override
		public void onNetworkStatusChanged(boolean fConnected) {
			MLog.d(TAG, "D/ Network statuc changed " + fConnected);
		}
	};
}
