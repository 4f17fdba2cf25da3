package com.sec.android.app.b2b.edu.smartschool.coremanager.core;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetBase;

import java.util.List;

/**
 * Contract shared by the client and server mediators: registration of core applications by
 * command, lookup, dispatch of received commands and the start/stop of all applications.
 */
public interface IImsCoreAppMediator {
	public int addCoreApplicationMgr(List<Integer> cmdList, IImsCoreApplication appMgr);
	public int addCoreApplicationMgr(int cmdBase, int cmdMax, IImsCoreApplication appMgr);
	public boolean removeCoreApplicationMgr(IImsCoreApplication coreMgr);
	
	/**
	 * Returns the application registered for this command, or null.
	 */
	public IImsCoreApplication getCoreApplicationMgr(int appId);
	public List<IImsCoreApplication> getApplicationMgrList();
	public List<Integer> getAddedCoreApplicationMgrCommandList();
	
	public void dispatchControlEvent(int cmd, byte[] data, String nameInfo);
	
	public void startAllCoreApplications();
	public void startedAllCoreApplications();
	public void stopAllCoreApplications();
	
	public IImsNetBase getImsNetServer();
}
