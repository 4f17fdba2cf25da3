/*
 * Package-private factory contract that builds the system controller, key event requester and
 * status monitor, each from a Context.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;

interface ISystemPolicy {
	public ISystemController makeSystemController(Context context);
	public ISystemKeyEventRequester makeSystemKeyEventRequester(Context context);
	public ISystemStatusMonitor makeSystemStatusMonitor(Context context);
}
