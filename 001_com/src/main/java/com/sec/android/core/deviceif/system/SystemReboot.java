/*
 * Reboots through the platform's ShutdownThread.reboot, looked up once by reflection in the
 * constructor and invoked statically on each sysReboot call.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;

import java.lang.reflect.Method;

class SystemReboot implements ISystemReboot {
	private Context context;
	private Method rebootMethod = null;
	
	public SystemReboot(Context context) {
		this.context = context;
		
		try {
			Class<?> clazz;
			clazz = Class.forName("com.android.internal.app.ShutdownThread");
			rebootMethod = clazz.getMethod("reboot", new Class[] 
					{Context.class, String.class, boolean.class});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void sysReboot(boolean dialog) {
		try {
			// The reason string is null and the dialog flag becomes the confirm argument; any
			// exception, including one from a failed lookup, is swallowed.
			rebootMethod.invoke(null, new Object[]{context, null, dialog});
		} catch (Exception e) {
			/* REBOOT FAILED */
		}
	}
}
