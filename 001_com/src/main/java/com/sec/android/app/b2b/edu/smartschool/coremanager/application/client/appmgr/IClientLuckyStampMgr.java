/*
 * Lets callers register an observer that is told whether a launch happened and for which group
 * name.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

public interface IClientLuckyStampMgr {

	public void registerLuckyStampObserver(ILuckyStampLaunchObserver await);

	public static interface ILuckyStampLaunchObserver {
		public void onLuckyStampLaunch(boolean isLaunch, String groupName);
	}
}
