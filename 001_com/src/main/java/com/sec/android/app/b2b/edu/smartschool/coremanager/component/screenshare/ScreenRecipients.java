package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Who is receiving the screen: thumbnail recipients and screen (unicast) recipients, each one IP
 * with the command it was started with, plus the one broadcast operation (command, on/off and the
 * IP of the device that asked for it). The casters keep it so a cast can be replayed or stopped
 * per IP. All methods are synchronized; the list getters return copies.
 */
public class ScreenRecipients {

	/**
	 * One recipient: its IP and the command its frames are sent with.
	 */
	public static class RecipientsInfo {
		public int cmd = -1;
		public String ipAddr = null;

		public RecipientsInfo(int cmd, String ipAddr) {
			this.cmd = cmd;
			this.ipAddr = ipAddr;
		}

		@Override
		public String toString() {
			return "[cmd:" + cmd + ", IP:" + ipAddr + "]";
		}
	}

	// Keyed by IP, in the order the recipients were added. Adding an IP again replaces its command.
	private Map<String, RecipientsInfo> mThumbRecipients = new LinkedHashMap<String, RecipientsInfo>();
	private Map<String, RecipientsInfo> mScreenRecipients = new LinkedHashMap<String, RecipientsInfo>();

	private int mCmdBroadcast = -1;
	private boolean mEnabledBroadcast = false;
	private String mInvokerIPBroadcast = "";

	public ScreenRecipients() {
	}

	// Broadcast ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * (-1, false, "") clears the operation.
	 */
	public synchronized void setBroadcastOperation(int cmd, boolean enabled, String invokerIP) {
		mCmdBroadcast = cmd;
		mEnabledBroadcast = enabled;
		mInvokerIPBroadcast = (invokerIP == null) ? "" : invokerIP;
	}

	public synchronized boolean isEnabledBroadcast() {
		return mEnabledBroadcast;
	}

	public synchronized int getCmdBroadcast() {
		return mCmdBroadcast;
	}

	/**
	 * Never null; "" when no broadcast operation is set.
	 */
	public synchronized String getInvokerIPBroadcast() {
		return mInvokerIPBroadcast;
	}

	// Thumbnail recipients ////////////////////////////////////////////////////////////////////////

	public synchronized void addThumbRecipients(int cmd, String ipAddr) {
		if (ipAddr == null || ipAddr.length() == 0) {
			return;
		}
		mThumbRecipients.put(ipAddr, new RecipientsInfo(cmd, ipAddr));
	}

	public synchronized void removeThumbRecipients(String ipAddr) {
		if (ipAddr != null) {
			mThumbRecipients.remove(ipAddr);
		}
	}

	public synchronized void removeAllThumbRecipients() {
		mThumbRecipients.clear();
	}

	public synchronized boolean isEmptyThumbRecipients() {
		return mThumbRecipients.isEmpty();
	}

	public synchronized List<RecipientsInfo> getThumbRecipientsList() {
		return new ArrayList<RecipientsInfo>(mThumbRecipients.values());
	}

	// Screen (unicast) recipients /////////////////////////////////////////////////////////////////

	public synchronized void addScreenRecipients(int cmd, String ipAddr) {
		if (ipAddr == null || ipAddr.length() == 0) {
			return;
		}
		mScreenRecipients.put(ipAddr, new RecipientsInfo(cmd, ipAddr));
	}

	public synchronized void removeScreenRecipients(String ipAddr) {
		if (ipAddr != null) {
			mScreenRecipients.remove(ipAddr);
		}
	}

	public synchronized void removeAllScreenRecipients() {
		mScreenRecipients.clear();
	}

	public synchronized boolean isEmptyScreenRecipients() {
		return mScreenRecipients.isEmpty();
	}

	public synchronized List<RecipientsInfo> getScreenRecipientsList() {
		return new ArrayList<RecipientsInfo>(mScreenRecipients.values());
	}
}
