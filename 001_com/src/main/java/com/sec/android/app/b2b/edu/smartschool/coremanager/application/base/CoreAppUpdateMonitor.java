/*
 * Keeps two listener lists, one for student status changes and one for IP reconfiguration, and
 * sends each notification to its list in registration order. The register and unregister methods
 * accept either kind, choosing the list from the listener's runtime type.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.ArrayList;
import java.util.List;

public final class CoreAppUpdateMonitor {	
	private List<IStudentStatusChangedListener> mStudentStatusChangedListener = new ArrayList<IStudentStatusChangedListener>();
	private List<IIpReconfiguredListener> mIpReconfiguredListener = new ArrayList<IIpReconfiguredListener>();

	public static interface IStudentStatusChangedListener {
		public void onStudentStatusChanged(String studentName, ImsStudentInfo.STATUS status);
	}
	
	public static interface IIpReconfiguredListener {
		public void onIpReconfigured(String serverIp, String deviceName);
	}
	
	/**
	 * A listener implementing both interfaces is matched to the student-status list only; any
	 * other type yields null, which register and unregister treat as a no-op.
	 */
	private <T> ArrayList<T> getListenerList(T listener) {
		if (listener instanceof IStudentStatusChangedListener) {
			return (ArrayList<T>) mStudentStatusChangedListener;
		} else if (listener instanceof IIpReconfiguredListener) {
			return (ArrayList<T>) mIpReconfiguredListener;
		} else {
			return null;
		}
	}
	
	public <T> void registerIStudentStatusChangedListener(T listener) {
		ArrayList<T> listenerList = getListenerList(listener);
		
		// The contains check keeps a listener from being added twice, so it is notified once per
		// event.
		if (listenerList != null && !listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}
	
	public <T> void unregisterIStudentStatusChangedListener(T listener) {
		ArrayList<T> listenerList = getListenerList(listener); 
		if (listenerList != null && listenerList.contains(listener)) {
			listenerList.remove(listener);
		}
	}
	
	public void notifyStudentStatusChanged(String studentName, ImsStudentInfo.STATUS status) {
		for (IStudentStatusChangedListener listener : mStudentStatusChangedListener) {
			listener.onStudentStatusChanged(studentName, status);
		}
	}
	
	public void notifyIpReconfigured(String serverIp, String deviceName) {
		for (IIpReconfiguredListener listener : mIpReconfiguredListener) {
			listener.onIpReconfigured(serverIp, deviceName);
		}
	}

}
