package com.samsung.android.sdk.chord;

import com.samsung.android.sdk.chord.event.ChannelEventData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A joined channel: sends through the Chord agent and hands the agent's channel events to the
 * application's listener. State 0 is connected, 1 temporarily shut down (network lost), 2 shut
 * down (left or stopped); only a connected channel sends.
 */
class ChordChannelImpl implements IChordChannel {
	private final ChordAgent agent;
	private final String name;
	private final boolean secure;
	private IChordChannelListener listener;
	private int state = 0;
	private List<String> remoteChannelNames = new ArrayList<String>();

	ChordChannelImpl(ChordAgent agent, String name, boolean secure, IChordChannelListener listener) {
		this.agent = agent;
		this.name = name;
		this.secure = secure;
		this.listener = listener;
	}

	synchronized int getState() {
		return state;
	}

	synchronized void setState(int state) {
		this.state = state;
	}

	synchronized void setListener(IChordChannelListener listener) {
		this.listener = listener;
	}

	/**
	 * The public channel keeps the manager's list of channel names seen on other nodes.
	 */
	void setRemoteChannelNames(List<String> names) {
		remoteChannelNames = names;
	}

	private boolean isConnected() {
		return getState() == 0 && agent != null;
	}

	@Override
	public boolean isName(String name) {
		return this.name.equals(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isSecureChannel() {
		return secure;
	}

	@Override
	public String getNodeIpAddress(String nodeName) {
		return agent == null ? "" : agent.getNodeIp(nodeName);
	}

	@Override
	public int getNodePort(String nodeName) {
		return agent == null ? -1 : agent.getNodePort(nodeName);
	}

	@Override
	public List<String> getJoinedNodeList() {
		return isConnected() ? agent.getJoinedNodes(name) : Collections.<String>emptyList();
	}

	@Override
	public boolean sendData(String to, String type, byte[][] data) {
		return isConnected() && to != null && type != null && data != null && agent.sendData(name, to, type, data);
	}

	@Override
	public boolean sendDataToAll(String type, byte[][] data) {
		return isConnected() && type != null && data != null && agent.sendDataToAll(name, type, data);
	}

	@Override
	public String sendFile(String to, String type, String path, long totalSendSize) {
		return isConnected() ? agent.sendFiles(name, to, type, Collections.singletonList(path), false) : null;
	}

	/**
	 * Only the transaction id is used; the transfer runs in chunks of the agent's size.
	 */
	@Override
	public boolean acceptFile(String transactionId, long offset, int errorCode, long fileSize) {
		return isConnected() && agent.acceptFile(transactionId, 0);
	}

	@Override
	public boolean rejectFile(String transactionId) {
		return isConnected() && agent.rejectFile(transactionId);
	}

	@Override
	public boolean cancelFile(String transactionId) {
		return agent != null && agent.cancelFile(transactionId);
	}

	/**
	 * The files go one after another under one transaction id; offset is not used.
	 */
	@Override
	public String sendMultiFiles(String to, String type, List<String> paths, long offset) {
		return isConnected() ? agent.sendFiles(name, to, type, paths, true) : null;
	}

	@Override
	public boolean acceptMultiFiles(String transactionId, long offset, int errorCode, long fileSize) {
		return isConnected() && agent.acceptFile(transactionId, 0);
	}

	@Override
	public boolean rejectMultiFiles(String transactionId) {
		return rejectFile(transactionId);
	}

	@Override
	public boolean cancelMultiFiles(String transactionId) {
		return cancelFile(transactionId);
	}

	/**
	 * Runs on the manager's event looper. On the public channel a node counts as joined or left
	 * when it joins or leaves the public channel itself; its other channels only feed the
	 * manager's remote channel names.
	 */
	void handleEvent(int what, Object obj) {
		IChordChannelListener l;
		synchronized (this) {
			l = listener;
			if (l == null || state == 2 || !(obj instanceof ChannelEventData)) {
				return;
			}
		}
		ChannelEventData d = (ChannelEventData) obj;
		boolean nodeEvent = !ChordManager.PUBLIC_CHANNEL.equals(name) || name.equals(d.remoteChannelName);
		switch (what) {
		case 3101:
			if (nodeEvent) {
				l.onNodeJoined(name, d.nodeName);
			}
			break;
		case 3102:
			if (nodeEvent) {
				l.onNodeLeft(name, d.nodeName, d.reason);
			}
			break;
		case 3200:
			l.onDataReceived(name, d.nodeName, d.type, d.payload);
			break;
		case 3300:
			l.onFileWillReceive(name, d.nodeName, d.transactionId, d.type, d.path, d.hash, d.fileSize);
			break;
		case 3301:
			l.onFileChunkReceived(name, d.nodeName, d.transactionId, d.type, d.path, d.hash, d.totalSize, d.chunkSize);
			break;
		case 3302:
			l.onFileReceived(name, d.nodeName, d.transactionId, d.type, d.path, d.hash, d.fileSize, d.savePath);
			break;
		case 3304:
			l.onFileChunkSent(name, d.nodeName, d.transactionId, d.type, d.path, d.hash, d.totalSize, d.chunkSize, d.fileSize);
			break;
		case 3305:
			l.onFileSent(name, d.nodeName, d.transactionId, d.type, d.path, d.hash);
			break;
		case 3306:
			l.onFileFailed(name, d.nodeName, d.transactionId, d.type, d.path, d.errorCode);
			break;
		case 3320:
			l.onMultiFilesWillReceive(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.path, d.fileSize);
			break;
		case 3321:
			l.onMultiFilesChunkReceived(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.path, d.totalSize, d.chunkSize);
			break;
		case 3322:
			l.onMultiFilesReceived(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.path, d.fileSize, d.savePath);
			break;
		case 3324:
			l.onMultiFilesChunkSent(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.path, d.totalSize, d.chunkSize, d.fileSize);
			break;
		case 3325:
			l.onMultiFilesSent(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.path);
			break;
		case 3326:
			l.onMultiFilesFailed(name, d.nodeName, d.transactionId, d.type, d.fileIndex, d.errorCode);
			break;
		case 3327:
			l.onMultiFilesFinished(name, d.nodeName, d.transactionId, d.fileCount);
			break;
		}
	}
}
