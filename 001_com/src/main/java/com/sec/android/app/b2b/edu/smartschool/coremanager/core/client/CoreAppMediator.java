/*
 * Client-side mediator that hands every registration, lookup, event dispatch and start/stop call
 * to an ImsClientApplicationMap, which it creates with itself as the callback. Network questions
 * such as the local IP or MAC go to the IImsNetClient passed to the constructor. It also checks
 * which activity is in the foreground. It builds sync ids from the local MAC plus a counter kept
 * on this instance, so ids are unique only per mediator.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.ImsCoreApplicationMap;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetClient;
import com.sec.android.app.imsutils.MLog;

import java.util.List;

public class CoreAppMediator implements IClientCoreAppMediator {

	private Context mContext = null;
	private ImsCoreApplicationMap mManager = null;
	
	private IImsNetClient mImsNetClient = null;
	
	/**
	 * Counter behind createMultiDeviceContentSyncId; it is bumped before use, so the first id ends
	 * in "_1".
	 */
	private long mMultiDeviceContentSyncNo = 0;

	public CoreAppMediator(Context context, IImsNetClient imsNetClient) {
		mContext = context;
		mImsNetClient = imsNetClient;
		// The map receives this mediator, so core applications reached through it can call back
		// into these methods.
		mManager = new ImsClientApplicationMap(context, this);
	}
	
	@Override
    public int addCoreApplicationMgr(List<Integer> cmdList, IImsCoreApplication appMgr) {
		return mManager.addCoreApplicationMgr(cmdList, appMgr);
	}

	@Override
    public int addCoreApplicationMgr(int cmdBase, int cmdMax, IImsCoreApplication appMgr) {
		return mManager.addCoreApplicationMgr(cmdBase, cmdMax, appMgr);
	}

	@Override
    public boolean removeCoreApplicationMgr(IImsCoreApplication coreMgr) {
		return mManager.removeCoreApplicationMgr(coreMgr);
	}

	@Override
    public IImsCoreApplication getCoreApplicationMgr(int appId) {
		return mManager.getCoreApplicationMgr(appId);
	}

	@Override
    public List<IImsCoreApplication> getApplicationMgrList() {
		return mManager.getApplicationMgrList();
	}

	@Override
    public List<Integer> getAddedCoreApplicationMgrCommandList() {
		return mManager.getApplicationMgrCommandList();
	}

	@Override
    public void dispatchControlEvent(int cmd, byte[] data, String nameInfo) {
		mManager.handleEvent(cmd, data, nameInfo);
	}

	@Override
    public void startAllCoreApplications() {
		mManager.startAllCoreApplications();
	}
	
	@Override
    public void startedAllCoreApplications() {
		mManager.startedAllCoreApplications();
	}
	
	@Override
    public void stopAllCoreApplications() {
		mManager.stopAllCoreApplications();
	}

	@Override
	public String getLocalIpAddr() {
		return mImsNetClient.getLocalIpAddress();
	}

	/**
	 * Returns true only when the top activity of the most recent running task compares equal to
	 * componentName. A null argument, a null task list or a null top activity gives false, and so
	 * does any exception, which is logged.
	 */
	@Override
	public boolean isCompareTopActivity(ComponentName componentName) {
		boolean retVal = false;
		try {
			if(componentName != null) {
				ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);		
				// Asks for just one task, the most recently active, so index 0 is the task whose
				// top activity is compared.
				List<ActivityManager.RunningTaskInfo> rt = activityManager.getRunningTasks(1);
				ComponentName topActivity = null;
				if(rt != null) {
					topActivity = rt.get(0).topActivity;
				}
				
				if(topActivity != null) {
					int compareRet = topActivity.compareTo(componentName);
					if(compareRet == 0) {
						retVal = true;
					}
				}
			}

		} catch(Exception ex) {
			MLog.e(ex);
		}
		
		return retVal;
	}

	@Override
	public IImsNetClient getImsNetClient() {
		return mImsNetClient;
	}
	
	/**
	 * Builds an id of the form "<local MAC>_<counter>". Starting from 0, calls give "<mac>_1",
	 * "<mac>_2" and so on. If the MAC lookup throws, the error is logged, the counter is left as
	 * it was and null is returned.
	 */
	@Override
	public String createMultiDeviceContentSyncId() {
		String syncId = null;
		try {
			String mac = mImsNetClient.getLocalMacAddress();
			mMultiDeviceContentSyncNo++;
			// Incrementing past Long.MAX_VALUE wraps to a negative value; resetting to 0 keeps the
			// suffix non-negative, so that id ends in "_0".
			if(mMultiDeviceContentSyncNo < 0) {
				mMultiDeviceContentSyncNo = 0;
			}
			syncId = mac + "_" + String.valueOf(mMultiDeviceContentSyncNo);
		} catch(Exception ex) {
			MLog.e(ex);
		}

		return syncId;
	}

	/**
	 * Returns the same client object, typed as IImsNetBase, so shared code can reach the network
	 * layer without knowing it runs on a client.
	 */
	@Override
	public IImsNetBase getImsNetServer() {
		return mImsNetClient;
	}
}
