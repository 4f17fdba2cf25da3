/*
 * Client-side mediator contract: the shared mediator operations, plus local IP lookup, a
 * foreground activity check, access to the network client and sync-id creation.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.client;

import android.content.ComponentName;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetClient;

public interface IClientCoreAppMediator extends IImsCoreAppMediator {
	public String getLocalIpAddr();
	public boolean isCompareTopActivity(ComponentName componentName);
	public IImsNetClient getImsNetClient();
	
	/**
	 * The string is meant to tag content synced across devices; the implementation returns null on
	 * failure.
	 */
	public String createMultiDeviceContentSyncId();
}
