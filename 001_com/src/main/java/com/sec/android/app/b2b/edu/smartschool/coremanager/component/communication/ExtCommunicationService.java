package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the ExtCommunicationInterface binder that the classroom app and the LMS app bind with
 * ExtCommunicationUDM.ACTION.INTERFACE_BIND. One interface serves every bind, so requests of one
 * process reach the callback of the main (classroom) process and its answers come back.
 */
public class ExtCommunicationService extends Service {

	private ExtCommunicationInterface mInterface = null;

	@Override
	public IBinder onBind(Intent intent) {
		if (!ExtCommunicationUDM.ACTION.INTERFACE_BIND.equals(intent.getAction())) {
			return null;
		}
		if (mInterface == null) {
			mInterface = new ExtCommunicationInterface(this);
		}
		return mInterface;
	}
}
