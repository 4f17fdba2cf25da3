/*
 * Shuts down external communication whenever its listener callback fires, whatever command or data
 * arrives. The Context given at construction is used to get the ExtCommunicationManager whose
 * stopCommunication it calls.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;

import org.json.JSONObject;

public class ImsUnbindListener implements IExtCommunicationMessageListener {
	private final String TAG = ImsUnbindListener.class.getSimpleName();
	private Context mContext = null;

	public ImsUnbindListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onReceiveMessage(int command, JSONObject data) {
		Log.d(TAG, "Ext-rev unbind service");
		ExtCommunicationManager extManager = ExtCommunicationManager
				.getExtCommunicationManager(this.mContext);
		extManager.stopCommunication();
	}
}
