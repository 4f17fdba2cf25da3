/*
 * Reaches the window service's binder interface through reflection and forwards key event requests
 * and queries to it. The constructor fetches the binder from ServiceManager, loads the interface
 * class named by its descriptor, and resolves both methods once. Any failure there is printed and
 * leaves the fields null. Both public methods then catch every exception, so after a failed setup
 * a query returns false and a request does nothing.
 */
package com.sec.android.core.deviceif.system;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

class SystemKeyEventRequester implements ISystemKeyEventRequester {
	private Object service;
	private Method requestKeyEventMethod;
	private Method isKeyEventRequestedMethod;
	
	public SystemKeyEventRequester(Context context) {
		try {
			Class<?> clazz;
			clazz = Class.forName("android.os.ServiceManager");
			Method m = clazz.getMethod("getService", 
					new Class[] {String.class});
			IBinder binder = (IBinder) m.invoke(clazz, 
					new Object[] {Context.WINDOW_SERVICE});
			clazz = Class.forName(binder.getInterfaceDescriptor());
			// The first nested class of the interface supplies asInterface, which wraps the raw
			// binder into a proxy the resolved methods can be invoked on.
			m = clazz.getClasses()[0].getMethod("asInterface", 
					new Class[] {IBinder.class});
			service = m.invoke(null, new Object[] {binder});		
			requestKeyEventMethod = clazz.getMethod("requestSystemKeyEvent", 
					new Class[] {int.class, ComponentName.class, boolean.class});
			isKeyEventRequestedMethod = clazz.getMethod("isSystemKeyEventRequested", 
					new Class[]{int.class, ComponentName.class});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isKeyEventRequesting(int key, ComponentName name) {
		boolean result = false;
		
		try {
			// The result goes through its string form, so only text equal to "true", ignoring
			// case, gives true.
			result = Boolean.valueOf(isKeyEventRequestedMethod.invoke(
					service, new Object[]{key, name}).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void requestKeyEvent(int key, ComponentName name, boolean intercept) {
		try {
			requestKeyEventMethod.invoke(service, 
					new Object[] {key, name, intercept});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
