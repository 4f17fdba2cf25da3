/*
 * Contract to send a key request for a component with an intercept flag, and to query whether it
 * is set.
 */
package com.sec.android.core.deviceif.system;

import android.content.ComponentName;

public interface ISystemKeyEventRequester {
	public void requestKeyEvent(int key, ComponentName name, boolean intercept);
	public boolean isKeyEventRequesting(int key, ComponentName name);
}
