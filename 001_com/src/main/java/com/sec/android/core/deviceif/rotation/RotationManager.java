package com.sec.android.core.deviceif.rotation;

import android.content.Context;
import android.os.Build;

public class RotationManager {
	/**
	 * The lower-case manufacturer name of this device 
	 */
	private final String manufacturer;
	/**
	 * The singleton {@link RotationManager} instance
	 */
	private static RotationManager instance;
	/**
	 * A {@link Context} instance that gives information about an application environment
	 */
	private Context context;
	/**
	 * Monitor for checking/updating the rotation status
	 */
	private IRotationChangedMonitor monitor;
	
	private RotationManager(Context context)
	{
		manufacturer = Build.MANUFACTURER.toLowerCase();
		this.context = context;
		
		// On other manufacturers construction throws RuntimeException, so getInstance throws and
		// instance stays null.
		if(manufacturer.contains("samsung") == false) {
			throw new RuntimeException("Cannot execute");
		}
	}
	
	/**
	 * Not synchronized. The first caller's context is kept and later contexts are ignored.
	 */
	public static RotationManager getInstance(Context context) {
		if(instance == null) {
			instance = new RotationManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Any exception, including one from a monitor that was never created, is swallowed. monitor is
	 * null afterwards either way.
	 */
	public void finalizeRotationManager() {
		try {
			monitor.finishRotationMonitoring();
		} catch (Exception e) {
			return;
		} finally {
			monitor = null;
		}		
	}
	
	public IRotationChangedMonitor getRotationChangedMonitor() {
		if(monitor == null) {
			monitor = new RotationChangedMonitor(context);
		}
		
		return monitor;
	}
}
