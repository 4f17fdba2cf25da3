/*
 * Handler base class that routes two message codes to abstract hooks, UPDATE_UI to updateUI and
 * UPDATE_STATUS to updateStatus, which run on the handler's thread. Every message, matched or not,
 * is then passed to the default Handler handling.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.Listener;

import android.os.Handler;
import android.os.Message;

public abstract class ExtMessageHanlder extends Handler {
	protected static final int UPDATE_UI = 0x1000;
	protected static final int UPDATE_STATUS = 0x1001;
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case UPDATE_UI :
				updateUI();
				break;
			case UPDATE_STATUS :
				updateStatus();
				break;
		}
 
		super.handleMessage(msg);
	}
	
	protected abstract void updateUI();
	protected abstract void updateStatus();
}
