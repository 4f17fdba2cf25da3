/*
 * Picks a shutdown delegate by SDK level, using the legacy one below Jelly Bean. It prepares the
 * delegate once at construction, and sysShutdown then runs it.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;
import android.os.Build;

class SystemShutdown implements ISystemShutdown {
	private ShutdownDelegate delegate;
	Context context;
	
	public SystemShutdown(Context context) {
		this.context = context;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			delegate = new LegacyShutdownDelegate(this);
		} else {
			delegate = new ModernShutdownDelegate(this);
		}
		
		delegate.prepare();
	}
	
	@Override
	public void sysShutdown(boolean dialog) {
		delegate.shutdown();
	}
}
