/*
 * Keeps each registration in two places: mApplicationMap finds the application for a command, and
 * mApplicationList fixes the order of the lifecycle calls. An application joins the list only when
 * the map accepts its commands, and appears there once however many command sets it registers. The
 * start, started and stop passes walk a snapshot of the list, so a callback that adds or removes
 * an application does not disturb the pass under way.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsCmdHashMap;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Command-to-application table behind a mediator. Applications are started, told started and
 * stopped in the order they were registered. Subclasses decide how a received command is
 * dispatched (handleEvent) and which applications exist from the start.
 */
public abstract class ImsCoreApplicationMap {

	protected Context mContext = null;
	
	protected ImsCmdHashMap<IImsCoreApplication> mApplicationMap = null;
	
	/**
	 * Registered applications, in registration order.
	 */
	private final List<IImsCoreApplication> mApplicationList = new ArrayList<IImsCoreApplication>();
	
	public ImsCoreApplicationMap(Context context, IImsCoreAppMediator callback) {
		mContext = context;
		mApplicationMap = new ImsCmdHashMap<IImsCoreApplication>();
		
		// mApplicationMap must exist before this call so that registrations made here succeed; the
		// call runs before the subclass's own field initializers and constructor body, so its
		// fields are still at their defaults here.
		initializeDefaultCoreApp(callback);
	}
	
	protected abstract void initializeDefaultCoreApp(IImsCoreAppMediator callback);
	
	public abstract void handleEvent(int cmd, byte[] data, String nameInfo);
	
	public int addCoreApplicationMgr(List<Integer> cmdList, IImsCoreApplication appMgr) {
		// An empty command list is refused like a null one, since it would register an application
		// for nothing.
		if (appMgr == null || cmdList == null || cmdList.isEmpty()) {
			MLog.e("addCoreApplicationMgr - invalid parameter");
			return ImsCoreUDM.Code.FAIL;
		}
		
		int ret = mApplicationMap.addCommand(cmdList, appMgr);
		if (ret == ImsCoreUDM.Code.SUCCESS) {
			// Added only on success, so a failed registration never gets lifecycle calls.
			addToList(appMgr);
		} else {
			MLog.e("addCoreApplicationMgr - command already registered, app:" + appMgr);
		}
		return ret;
	}

	public int addCoreApplicationMgr(int cmdBase, int cmdMax, IImsCoreApplication appMgr) {
		// cmdBase equal to cmdMax is a one-command range; base 10 with max 9 is refused.
		if (appMgr == null || cmdMax < cmdBase) {
			MLog.e("addCoreApplicationMgr - invalid parameter, base:" + cmdBase + ", max:" + cmdMax);
			return ImsCoreUDM.Code.FAIL;
		}
		
		int ret = mApplicationMap.addCommand(cmdBase, cmdMax, appMgr);
		if (ret == ImsCoreUDM.Code.SUCCESS) {
			addToList(appMgr);
		} else {
			MLog.e("addCoreApplicationMgr - command already registered, base:" + cmdBase + ", max:" + cmdMax);
		}
		return ret;
	}

	public boolean removeCoreApplicationMgr(IImsCoreApplication coreMgr) {
		boolean ret = false;
		if (coreMgr != null) {
			// The result reflects the map only; the list entry is removed either way.
			ret = mApplicationMap.removeCommand(coreMgr);
			synchronized (mApplicationList) {
				mApplicationList.remove(coreMgr);
			}
		}
		return ret;
	}

	public IImsCoreApplication getCoreApplicationMgr(int appId) {
		return mApplicationMap.getCommandProcessor(appId);
	}

	/**
	 * A copy in registration order.
	 */
	public List<IImsCoreApplication> getApplicationMgrList() {
		synchronized (mApplicationList) {
			return new ArrayList<IImsCoreApplication>(mApplicationList);
		}
	}

	public List<Integer> getApplicationMgrCommandList() {
		return mApplicationMap.getAllCommandList();
	}

	/**
	 * A failing application is logged and the others still start.
	 */
	public void startAllCoreApplications() {
		// getApplicationMgrList returns a copy, so an application may register or unregister from
		// onStart without a ConcurrentModificationException here.
		for (IImsCoreApplication app : getApplicationMgrList()) {
			try {
				app.onStart();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	public void startedAllCoreApplications() {
		for (IImsCoreApplication app : getApplicationMgrList()) {
			try {
				app.onStarted();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	public void stopAllCoreApplications() {
		for (IImsCoreApplication app : getApplicationMgrList()) {
			try {
				app.onStop();
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}
	
	/**
	 * Hands one received command to its application; an exception there is logged so the
	 * dispatcher goes on with the next command.
	 */
	protected void updateData(IImsCoreApplication app, int cmd, byte[] data, String nameInfo) {
		try {
			app.onUpdate(cmd, data, nameInfo);
		} catch (Exception e) {
			MLog.e("updateData - cmd:" + cmd + ", from:" + nameInfo, e);
		}
	}
	
	private void addToList(IImsCoreApplication appMgr) {
		synchronized (mApplicationList) {
			// contains uses equals, so the same application registered under two ranges stays one
			// entry.
			if (!mApplicationList.contains(appMgr)) {
				mApplicationList.add(appMgr);
			}
		}
	}
}
