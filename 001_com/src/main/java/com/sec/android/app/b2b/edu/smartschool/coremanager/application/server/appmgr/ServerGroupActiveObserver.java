/*
 * Hands group-activity events to registered IGroupActiveObserver objects on the thread of the
 * Looper this Handler was bound to when it was built. Each notify method only posts a message and
 * returns before any observer runs. handleMessage later maps the message code to the matching
 * observer call. Observers sit in a synchronized list that is copied before each dispatch.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerGroupActiveObserver extends Handler {
	/**
	 * These codes are used only as Message.what values between the notify methods and
	 * handleMessage.
	 */
	private final int MSG_GROUP_STARTING = 1;
	private final int MSG_GROUP_STARTED = 2;
	private final int MSG_GROUP_STOPPED = 3;
	private final int MSG_GROUP_EDIT_START = 4;
	private final int MSG_GROUP_EDIT_STOP = 5;
	
	private List<IGroupActiveObserver> mObservers = Collections.synchronizedList(new ArrayList<IGroupActiveObserver>());
	
	/**
	 * The contains check keeps duplicates out, so an observer is called once per message.
	 */
	public void registryObserver(IGroupActiveObserver observer) {
		if (!mObservers.contains(observer))
			mObservers.add(observer);
	}
	
	public void unregistryObserver(IGroupActiveObserver observer) {
		if (mObservers.contains(observer))
			mObservers.remove(observer);
	}
	
	public void unregistryAllObserver() {
		mObservers.clear();
	}
	
	public void notifyStartingGroupActive() {
		sendMessage(Message.obtain(this, MSG_GROUP_STARTING));
	}
	
	public void notifyStartedGroupActive() {
		sendMessage(Message.obtain(this, MSG_GROUP_STARTED));
	}
	
	public void notifyStoppedGroupActive() {
		sendMessage(Message.obtain(this, MSG_GROUP_STOPPED));
	}

	/**
	 * The boolean is encoded as one of two message codes and turned back into true or false in
	 * handleMessage.
	 */
	public void notifyGroupEditEnabled(boolean enabled) {
		if (enabled) {
			sendMessage(Message.obtain(this, MSG_GROUP_EDIT_START));
		} else {
			sendMessage(Message.obtain(this, MSG_GROUP_EDIT_STOP));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Dispatching over a copy lets observers register or unregister during a callback. The
			// change applies from the next message.
			List<IGroupActiveObserver> list = new ArrayList<IGroupActiveObserver>();
			list.addAll(mObservers);
			
			for (IGroupActiveObserver l : list) {
				// Each observer call has its own catch, so an observer that throws is logged and
				// the remaining observers are still notified.
				try {
					switch (msg.what) {
						case MSG_GROUP_STARTING:
							l.onStarting();
							break;
						case MSG_GROUP_STARTED:
							l.onStarted();
							break;
						case MSG_GROUP_STOPPED:
							l.onStopped();
							break;
						case MSG_GROUP_EDIT_START:
							l.onRemoteGroupEditEnabled(true);
							break;
						case MSG_GROUP_EDIT_STOP:
							l.onRemoteGroupEditEnabled(false);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		} catch (Exception e) {
		}
	}
	
}
