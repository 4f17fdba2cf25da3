/*
 * Single-method reboot contract that takes a boolean confirm flag.
 */
package com.sec.android.core.deviceif.system;

interface ISystemReboot {
	public void sysReboot(boolean confirm);
}
