/*
 * Network callback whose only active path relays a tablet's student info response to the external
 * communication service. The raw bytes are parsed into JSON, the sender's IP is added, and the
 * object is sent on under the same command number. Every other callback, including the
 * two-argument onReceiveData, is empty.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtNetworkCallbackListener implements IImsNetCallback {
	Context mContext = null;
	
	public ExtNetworkCallbackListener(Context context) {
		mContext = context;
	}
	
	/**
	 * Wifi, network, service and app status callbacks are all no-ops in this listener.
	 */
	@Override
	public void onWifiChanged(int wifiState) {

	}

	@Override
	public void onNetworkStatusChanged(boolean connected) {
		
	}

	@Override
	public void onServiceStarted() {

	}

	@Override
	public void onServiceStartError(int errorCode) {
		
	}

	@Override
	public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice) {
		
	}

	@Override
	public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice) {
		
	}

	@Override
	public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice) {
		
	}

	@Override
	public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice) {
		
	}
	
	@Override
	public void onAppStatusChangeReconfigured(String ipAddr, String appName, int port) {
	}
	
	@Override
	public void onSendDataResult(int cmd, boolean result, int ticketNo, byte[] data) {
	}

	@Override
	public void onReceiveData(int cmd, String remoteIp) {
	}
	
	@Override
	public void onReceiveData(int cmd, byte[] data, String remoteIp) {
		ExtCommunicationManager extCommunicationManager = null;
		JSONObject json = null;
		// Any command other than 24581 is ignored here.
		switch (cmd) {
			// This is the command that ExtRequestListener sends to a tablet for
			// REQUEST_SEND_MESSAGE_TO_NET, so this case carries the tablet's reply back to the
			// requester.
			case 24581 : // student info response
				// get manager & get message from tablet
				extCommunicationManager = ExtCommunicationManager.getExtCommunicationManager(mContext);
				json = ImsJsonUtil.getJSONObject(data);
				
				try {
					// SENDER_IP lets the external service tell which tablet answered. If the put
					// fails, it is only logged and the JSON is still sent without that key.
					json.put("SENDER_IP", remoteIp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// send message to external service
				extCommunicationManager.sendMessageToCommunicationService(24581, json);
				break;
		}
	}
}
