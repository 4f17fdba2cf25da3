/*
 * Callbacks that MessageEventReceiver fires when broadcasts report a received message,
 * multi-device receives or deletions, a group message, or a new unread count.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.net;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IMessageChangeListener {
	public void onMessageReceived(String type, String recipient, String info);
	public void onMessageReceivedForMultiDevice(int logonId, int userId, String json);
	public void onMessageDeletedForMultiDevice(JSONArray jaDelete);
	public void onMessageReceivedGroupForMultiDevice(JSONObject jo);
	public void onReadMessage(int unreadCount);
}
