/*
 * Merges the reboot and shutdown contracts into one controller interface.
 */
package com.sec.android.core.deviceif.system;

public interface ISystemController extends ISystemReboot, ISystemShutdown {}
