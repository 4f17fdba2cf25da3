/*
 * Server-side mediator contract: the shared mediator operations, plus local IP lookup, access to
 * the network server, sync-id creation and MAC-based node-name prefixes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.server;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetServer;

public interface IServerCoreAppMediator extends IImsCoreAppMediator {
	public String getLocalIPAddr();
	public IImsNetServer getImsNetServer();
	
	public String createMultiDeviceContentSyncId();
	/**
	 * Returns null when the MAC cannot be parsed.
	 */
	public String makePrefixNodeName(String mac);
}
