/*
 * Builds a system controller according to the permissions the caller holds, and caches one key
 * event requester and one status monitor. Each granted permission set gets the real shutdown or
 * reboot implementation, and anything missing gets a no-op. The returned controller forwards to
 * whichever policy is stored in the fields at the time of the call.
 */
package com.sec.android.core.deviceif.system;

import android.content.Context;
import android.content.pm.PackageManager;

class SystemPolicy implements ISystemPolicy {
	/**
	 * A shutdown process policy which performs the shutdown command
	 */
	ISystemShutdown shutdownPolicy;
	ISystemReboot rebootPolicy;
	private ISystemStatusMonitor statusMonitor;
	private ISystemKeyEventRequester keyEventRequester;
	
	@Override
	public ISystemController makeSystemController(Context context) {
		final int necessaryShutdownPermission = 
				context.checkCallingOrSelfPermission("android.permission.SHUTDOWN");
		final int necessaryRebootPermission = 
				context.checkCallingOrSelfPermission("android.permission.REBOOT");
		final int necessaryMasterClearPermission = 
				context.checkCallingOrSelfPermission("android.permission.MASTER_CLEAR");
		
		if(necessaryShutdownPermission == PackageManager.PERMISSION_GRANTED) {
			shutdownPolicy = new SystemShutdown(context);
		} else {
			// An empty policy
			shutdownPolicy = new ISystemShutdown() {
				@Override
				public void sysShutdown(boolean dialog) {				
					/* EMPTY FUNCTION */				
				}
			};
		}
		
		// Reboot needs both permissions; with REBOOT alone, reboot requests do nothing.
		if(necessaryRebootPermission == PackageManager.PERMISSION_GRANTED && 
				necessaryMasterClearPermission == PackageManager.PERMISSION_GRANTED) {
			rebootPolicy = new SystemReboot(context);
		} else {
			// An empty policy
			rebootPolicy = new ISystemReboot() {		
				@Override
				public void sysReboot(boolean dialog) {					
					/* EMPTY FUNCTION */
				}
			};
		}
		
		// The fields are read on every call, so a later makeSystemController call also changes
		// what controllers returned earlier do.
		return new ISystemController() {
			@Override
			public void sysShutdown(boolean dialog) {
				shutdownPolicy.sysShutdown(dialog);
			}
			
			@Override
			public void sysReboot(boolean dialog) {
				rebootPolicy.sysReboot(dialog);
			}
		};
	}
	
	@Override
	public ISystemKeyEventRequester makeSystemKeyEventRequester(Context context) {
		// Built once per policy; later calls reuse it and ignore their context argument.
		if(keyEventRequester == null) {
			keyEventRequester = new SystemKeyEventRequester(context);
		}
		
		return keyEventRequester;
	}
	
	@Override
	public ISystemStatusMonitor makeSystemStatusMonitor(Context context) {
		// Built once per policy; later contexts are ignored, so every caller shares the first
		// monitor.
		if(statusMonitor == null) {
			statusMonitor = new SystemStatusMonitor(context);
		}
		
		return statusMonitor;
	}
}
