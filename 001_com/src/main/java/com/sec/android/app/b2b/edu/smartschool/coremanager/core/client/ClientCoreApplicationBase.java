/*
 * Base for client-side core applications: it keeps the Android context and an optional mediator
 * for subclasses, and sends network requests through the shared ImsNetMgr instance. Each helper
 * looks that instance up from the stored context on every call and returns its result unchanged.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.client;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;

public abstract class ClientCoreApplicationBase implements IClientCoreApplication {

    /**
     * Left null when the one-argument constructor is used, so subclasses built that way have no
     * mediator to call back into.
     */
    protected IClientCoreAppMediator mCoreMediator = null;
	protected Context mContext = null;
	
	public ClientCoreApplicationBase(Context context) {
		this.mContext = context;
	}
	
	public ClientCoreApplicationBase(Context context, IClientCoreAppMediator callback) {
		this.mContext = context;
		this.mCoreMediator = callback;
	}
	
	public String getRemoteMacAddress(String ip) {
		IImsNetBase net = ImsNetMgr.getInstance(mContext);
		return net.getRemoteMacAddress(ip);
	}
	
	public int sendDataMcastToNet(int cmd, byte[] sendData) {
		IImsNetBase net = ImsNetMgr.getInstance(mContext);
		return net.sendMcastData(cmd, sendData);
	}
}
