package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans the core's class events out to every registered IImsCoreCallback. A callback that throws
 * is logged and the others are still called.
 */
public class ImsCoreCallbackAdapter implements IImsCoreCallback {

	private final List<IImsCoreCallback> mCallbackList = new ArrayList<IImsCoreCallback>();

	public ImsCoreCallbackAdapter() {
	}

	/**
	 * A callback already registered is not added twice.
	 */
	public void addRegisterCallback(IImsCoreCallback callback) {
		if (callback == null) {
			return;
		}
		synchronized (mCallbackList) {
			if (!mCallbackList.contains(callback)) {
				mCallbackList.add(callback);
			}
		}
	}

	public void removeRegisterCallback(IImsCoreCallback callback) {
		synchronized (mCallbackList) {
			mCallbackList.remove(callback);
		}
	}

	public void removeAllRegisterCallback() {
		synchronized (mCallbackList) {
			mCallbackList.clear();
		}
	}

	@Override
	public void onError(int resultCode) {
		for (IImsCoreCallback callback : getCallbackList()) {
			try {
				callback.onError(resultCode);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	@Override
	public void onStartClass() {
		for (IImsCoreCallback callback : getCallbackList()) {
			try {
				callback.onStartClass();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	@Override
	public void onStopClass(ImsCommonUDM.STOP_CODE stopcode) {
		for (IImsCoreCallback callback : getCallbackList()) {
			try {
				callback.onStopClass(stopcode);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	@Override
	public void onPostMessage(Message message) {
		for (IImsCoreCallback callback : getCallbackList()) {
			try {
				callback.onPostMessage(message);
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * Callbacks run on a copy, so one may unregister itself while being called.
	 */
	private List<IImsCoreCallback> getCallbackList() {
		synchronized (mCallbackList) {
			return new ArrayList<IImsCoreCallback>(mCallbackList);
		}
	}
}
