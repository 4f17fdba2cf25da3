/*
 * Single-method shutdown contract that takes a boolean confirm flag.
 */
package com.sec.android.core.deviceif.system;

interface ISystemShutdown {
	public void sysShutdown(boolean confirm);
}
