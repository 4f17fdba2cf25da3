/*
 * Base for server-side core applications: it keeps the Android context and, when the two-argument
 * constructor is used, the server mediator for subclasses. With the one-argument constructor,
 * mCoreMediator stays null.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.server;

import android.content.Context;

public abstract class ServerCoreApplicationBase implements IServerCoreApplication {
	protected IServerCoreAppMediator mCoreMediator = null;
	protected Context mContext = null;
	
	public ServerCoreApplicationBase(Context context) {
		mContext = context;
	}
	
	public ServerCoreApplicationBase(Context context, IServerCoreAppMediator mediatorCallback) {
		mContext = context;
		mCoreMediator = mediatorCallback;
	}
}
