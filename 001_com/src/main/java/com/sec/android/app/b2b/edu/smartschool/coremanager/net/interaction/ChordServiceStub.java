/*
 * Runs one Chord session on behalf of a remote client. start creates the ChordManager once and
 * starts it, onStarted then joins the public channel, and stop ends the session and forgets every
 * peer. Peers are tracked in two maps keyed by node name; they are filled from discoverNode and
 * from node joins, and every access locks mNodeIpMap. Lookups ask the live channel first and fall
 * back to these maps, while outgoing data names a peer by IP, which getNodeName turns back into a
 * node. Each manager and channel event becomes a ChordUDM code for the callback given to
 * initialize; events that arrive while no callback is set are logged and dropped.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.sdk.chord.ChordManager;
import com.samsung.android.sdk.chord.IChordChannel;
import com.samsung.android.sdk.chord.IChordChannelListener;
import com.samsung.android.sdk.chord.IChordManagerListener;
import com.sec.android.app.imsutils.MLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Chord session behind ChordService. All peers meet on the public channel; a peer is addressed
 * by its IP address, which is mapped to its node name from the joins and discoveries seen. Events
 * go to the registered IChordServiceCallback with the ChordUDM codes.
 * <p>
 * The teacher is the provider and waits for connections; a student connects out to the node it
 * discovers (TCP node discovery).
 */
public class ChordServiceStub extends IChordService.Stub {

	private static final String TAG = ChordServiceStub.class.getSimpleName();
	/**
	 * This tag goes on every send and is handed back with every event; received data is forwarded
	 * whatever type it carries.
	 */
	private static final String PAYLOAD_TYPE = "IMS";

	private final Context mContext;
	private ChordManager mChordManager = null;
	/**
	 * Set only in onStarted and cleared by stop; readers copy it to a local first, so the null
	 * check and the use see the same channel.
	 */
	private IChordChannel mChannel = null;
	private IChordServiceCallback mCallback = null;
	/**
	 * Read by discoverNode to choose between waiting for the peer and connecting to it; for
	 * example, after setAsProvider(true) Chord is passed false.
	 */
	private boolean mIsProvider = false;

	/** node name -> IP address, and node name -> port, of every peer seen */
	private final Map<String, String> mNodeIpMap = new HashMap<String, String>();
	/**
	 * Both maps change together under the mNodeIpMap lock, and every reader takes that lock too.
	 */
	private final Map<String, Integer> mNodePortMap = new HashMap<String, Integer>();

	public ChordServiceStub(Context context) {
		mContext = context;
	}

	@Override
	public void initialize(IChordServiceCallback callback) throws RemoteException {
		mCallback = callback;
	}

	@Override
	public int start(int interfaceType, int discoveryType) throws RemoteException {
		try {
			// The manager is created once and reused across later stop and start calls.
			if (mChordManager == null) {
				mChordManager = ChordManager.getInstance(mContext);
			}
			// Until the listener's onStarted runs, mChannel stays null, so sends and broadcasts
			// return 1.
			int ret = mChordManager.start(discoveryType, interfaceType, mManagerListener);
			MLog.i(TAG + " start - interface:" + interfaceType + ", discovery:" + discoveryType + ", ret:" + ret);
			return ret;
		} catch (Exception e) {
			MLog.e(e);
		}
		// Any exception, including one from getInstance, is logged and turned into ERROR_FAILED
		// instead of crossing the binder.
		return ChordManager.ERROR_FAILED;
	}

	@Override
	public void stop() throws RemoteException {
		try {
			if (mChordManager != null) {
				mChordManager.stop();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		// After this, sends fail and lookups return null or 0 until a new onStarted and new joins
		// refill the channel and maps.
		mChannel = null;
		synchronized (mNodeIpMap) {
			mNodeIpMap.clear();
			mNodePortMap.clear();
		}
	}

	@Override
	public void setAsProvider(boolean isProvider) throws RemoteException {
		mIsProvider = isProvider;
	}

	/**
	 * A provider waits for the node to connect; otherwise this node connects to it.
	 */
	@Override
	public int discoverNode(String node, String ip, int port) throws RemoteException {
		if (mChordManager == null) {
			return ChordManager.ERROR_INVALID_STATE;
		}
		// The peer is recorded before discovery, so sendData can turn its IP into the node name
		// even before the peer has joined.
		putNode(node, ip, port);
		return mChordManager.discoverNode(node, ip, port, !mIsProvider);
	}

	@Override
	public String getNodeName(String ip) throws RemoteException {
		if (ip == null) {
			return null;
		}
		synchronized (mNodeIpMap) {
			// The IP is matched by a linear scan. If two nodes share an IP, whichever the HashMap
			// yields first is returned.
			for (Map.Entry<String, String> entry : mNodeIpMap.entrySet()) {
				if (ip.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	@Override
	public int getNodePort(String node) throws RemoteException {
		IChordChannel channel = mChannel;
		if (channel != null && node != null) {
			// A port of 0 or less from the channel falls back to the last recorded port; 0 is
			// returned when neither knows one, including for a null node.
			int port = channel.getNodePort(node);
			if (port > 0) {
				return port;
			}
		}
		synchronized (mNodeIpMap) {
			Integer port = mNodePortMap.get(node);
			return port == null ? 0 : port.intValue();
		}
	}

	@Override
	public String getIpAddress(String node) throws RemoteException {
		IChordChannel channel = mChannel;
		if (channel != null && node != null) {
			String ip = channel.getNodeIpAddress(node);
			// An empty IP from the channel counts as unknown, the same as null.
			if (ip != null && ip.length() > 0) {
				return ip;
			}
		}
		synchronized (mNodeIpMap) {
			return mNodeIpMap.get(node);
		}
	}

	@Override
	public String getLocalNodeName() throws RemoteException {
		// Before the first start these return placeholders: an empty name here, port 0 and an
		// empty IP in the next two methods.
		return mChordManager == null ? "" : mChordManager.getName();
	}

	@Override
	public int getLocalPortNum() throws RemoteException {
		return mChordManager == null ? 0 : mChordManager.getDiscoveryPortNumber();
	}

	@Override
	public String getLocalIpAddress() throws RemoteException {
		String ip = (mChordManager == null) ? null : mChordManager.getIp();
		return ip == null ? "" : ip;
	}

	/**
	 * Returns 0 when the data was handed to Chord, 1 otherwise (no session, unknown peer).
	 */
	@Override
	public int sendData(byte[] data, String ip) throws RemoteException {
		IChordChannel channel = mChannel;
		// The node is found through the maps only, so a peer never recorded by discoverNode or by
		// a join cannot be sent to.
		String node = getNodeName(ip);
		if (channel == null || node == null || data == null) {
			MLog.e(TAG + " sendData - not sent, channel:" + (channel != null) + ", IP:" + ip + ", node:" + node);
			return 1;
		}
		// The data goes as a one-element array; onDataReceived on the receiving side forwards only
		// element 0.
		return channel.sendData(node, PAYLOAD_TYPE, new byte[][] { data }) ? 0 : 1;
	}

	@Override
	public int broadcast(byte[] data) throws RemoteException {
		IChordChannel channel = mChannel;
		if (channel == null || data == null) {
			return 1;
		}
		return channel.sendDataToAll(PAYLOAD_TYPE, new byte[][] { data }) ? 0 : 1;
	}

	/**
	 * IP addresses of the nodes joined on the public channel (the channel name is not used:
	 * every peer is on that channel).
	 */
	@Override
	public List<String> getJoinedNodeIpList(String channelName) throws RemoteException {
		List<String> ipList = new ArrayList<String>();
		IChordChannel channel = mChannel;
		if (channel == null) {
			return ipList;
		}
		List<String> nodes = channel.getJoinedNodeList();
		if (nodes != null) {
			for (String node : nodes) {
				String ip = getIpAddress(node);
				if (ip != null && ip.length() > 0 && !ipList.contains(ip)) {
					ipList.add(ip);
				}
			}
		}
		return ipList;
	}

	private void putNode(String node, String ip, int port) {
		if (node == null) {
			return;
		}
		synchronized (mNodeIpMap) {
			// Empty IPs and ports of 0 or less are not stored, so an entry keeps its last good
			// value instead of being overwritten with nothing.
			if (ip != null && ip.length() > 0) {
				mNodeIpMap.put(node, ip);
			}
			if (port > 0) {
				mNodePortMap.put(node, port);
			}
		}
	}

	private void notifyEvent(int msg, String node, String ip, byte[] payload) {
		// The callback is read once, so a concurrent initialize cannot swap it between the null
		// check and the call.
		IChordServiceCallback callback = mCallback;
		if (callback == null) {
			MLog.w(TAG + " notifyEvent - no callback, msg:" + msg);
			return;
		}
		try {
			// Exceptions thrown by the callback, such as a RemoteException, are caught and logged
			// so they do not propagate into the Chord listener that raised the event.
			callback.chordEventCallback(msg, node, ip, PAYLOAD_TYPE, payload);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private final IChordManagerListener mManagerListener = new IChordManagerListener() {
		@Override
		public void onStarted(String name, int startedBy) {
			MLog.i(TAG + " onStarted - node:" + name + ", by:" + startedBy);
			// The channel is joined on every start, reconnections included, and replaces any
			// earlier reference.
			mChannel = mChordManager.joinChannel(ChordManager.PUBLIC_CHANNEL, mChannelListener);
			String ip = mChordManager.getIp();
			// A reconnection sends three events in order: connected, then IP reconfigured with the
			// discovery port as UTF-8 decimal text (port 3333 gives the bytes of "3333"), then
			// node reconnected. A first start sends only SERVICE_STARTED.
			if (startedBy == IChordManagerListener.STARTED_BY_RECONNECTION) {
				notifyEvent(ChordUDM.CHORD_NET_CONNECTED, name, ip, null);
				byte[] port = String.valueOf(mChordManager.getDiscoveryPortNumber()).getBytes(Charset.forName("UTF-8"));
				notifyEvent(ChordUDM.CHORD_NET_IP_RECONFIGURED, name, ip, port);
				// This node is back: the cores take it (own IP) as the start of their recovery.
				notifyEvent(ChordUDM.CHORD_NODE_RECONNECTED, name, ip, null);
			} else {
				notifyEvent(ChordUDM.CHORD_SERVICE_STARTED, name, ip, null);
			}
		}

		@Override
		public void onNetworkDisconnected() {
			MLog.w(TAG + " onNetworkDisconnected");
			notifyEvent(ChordUDM.CHORD_NET_DISCONNECTED, null, null, null);
		}

		@Override
		public void onError(int error) {
			MLog.e(TAG + " onError - error:" + error);
			// Only an unexpected stop is passed on, as a disconnect; every other error code is
			// only logged.
			if (error == IChordManagerListener.ERROR_UNEXPECTED_STOP) {
				notifyEvent(ChordUDM.CHORD_NET_DISCONNECTED, null, null, null);
			}
		}

		@Override
		public void onDiscoverNodeFailed(String nodeName, String nodeIp, int errorcode) {
			// No event reaches the callback here, so a failed discovery is never signalled to the
			// client.
			MLog.e(TAG + " onDiscoverNodeFailed - node:" + nodeName + ", IP:" + nodeIp + ", error:" + errorcode);
		}
	};

	private final IChordChannelListener mChannelListener = new IChordChannelListener() {
		@Override
		public void onNodeJoined(String channelName, String fromNode) {
			// The IP and port are read from the channel when the node joins and are saved, so
			// sends and the leave event can find them later.
			String ip = mChannel == null ? null : mChannel.getNodeIpAddress(fromNode);
			int port = mChannel == null ? 0 : mChannel.getNodePort(fromNode);
			putNode(fromNode, ip, port);
			notifyEvent(ChordUDM.CHORD_NODE_JOINED, fromNode, ip, null);
		}

		@Override
		public void onNodeLeft(String channelName, String fromNode, int reason) {
			// The IP comes from the map alone; entries are not removed on leave, so a node that
			// comes back keeps its mapping.
			String ip;
			synchronized (mNodeIpMap) {
				ip = mNodeIpMap.get(fromNode);
			}
			// A leave caused by reconnection is reported as RECONNECTED rather than LEFT.
			if (reason == IChordChannelListener.NODE_LEFT_RECONNECT) {
				notifyEvent(ChordUDM.CHORD_NODE_RECONNECTED, fromNode, ip, null);
			} else {
				notifyEvent(ChordUDM.CHORD_NODE_LEFT, fromNode, ip, null);
			}
		}

		@Override
		public void onDataReceived(String channelName, String fromNode, String type, byte[][] payload) {
			// Empty deliveries are dropped, and of several payload parts only the first is
			// forwarded.
			if (payload == null || payload.length == 0) {
				return;
			}
			String ip;
			synchronized (mNodeIpMap) {
				ip = mNodeIpMap.get(fromNode);
			}
			// A sender that is not yet recorded in the map is looked up on the channel instead.
			if (ip == null && mChannel != null) {
				ip = mChannel.getNodeIpAddress(fromNode);
			}
			notifyEvent(ChordUDM.CHORD_DATA_RECEIVED, fromNode, ip, payload[0]);
		}

		// Files go over FTP in this app, not over Chord: the file events are not used.
		@Override
		public void onFileWillReceive(String channelName, String fromNode, String transactionId, String type, String path, String hash, long size) {
		}

		@Override
		public void onFileChunkReceived(String channelName, String fromNode, String transactionId, String type, String path, String hash, long totalRecvdSize, long recvSize) {
		}

		@Override
		public void onFileChunkSent(String channelName, String toNode, String transactionId, String type, String path, String hash, long totalSentSize, long sentSize, long fileSize) {
		}

		@Override
		public void onFileReceived(String channelName, String fromNode, String transactionId, String type, String path, String hash, long fileSize, String savePath) {
		}

		@Override
		public void onFileSent(String channelName, String toNode, String transactionId, String type, String path, String hash) {
		}

		@Override
		public void onFileFailed(String channelName, String nodeName, String transactionId, String type, String path, int errorCode) {
		}

		@Override
		public void onMultiFilesWillReceive(String channelName, String fromNode, String transactionId, String type, int fileIndex, String path, long size) {
		}

		@Override
		public void onMultiFilesChunkReceived(String channelName, String fromNode, String transactionId, String type, int fileIndex, String path, long totalRecvdSize, long recvSize) {
		}

		@Override
		public void onMultiFilesChunkSent(String channelName, String toNode, String transactionId, String type, int fileIndex, String path, long totalSentSize, long sentSize, long fileSize) {
		}

		@Override
		public void onMultiFilesReceived(String channelName, String fromNode, String transactionId, String type, int fileIndex, String path, long fileSize, String savePath) {
		}

		@Override
		public void onMultiFilesSent(String channelName, String toNode, String transactionId, String type, int fileIndex, String path) {
		}

		@Override
		public void onMultiFilesFailed(String channelName, String fromNode, String transactionId, String type, int fileIndex, int errorCode) {
		}

		@Override
		public void onMultiFilesFinished(String channelName, String fromNode, String transactionId, int fileCount) {
		}
	};
}
