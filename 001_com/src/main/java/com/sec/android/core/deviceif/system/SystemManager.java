package com.sec.android.core.deviceif.system;

import android.content.Context;
import android.os.Build;

/**
 * Singleton entry point. Construction throws RuntimeException unless the manufacturer name
 * contains the checked string.
 */
public class SystemManager {
	/**
	 * A constant {@link String} value that holds the lower-case manufacturer name of
	 * this device
	 */
	private final String manufacturer;
	/**
	 * A {@link Context} instance that gives an information about this application environments
	 */
	private Context context;
	/**
	 * An object of {@link SystemManager} for managing the entire system
	 */
	private static SystemManager instance;
	/**
	 * A controller for system-level operations like shutdown and reboot
	 */
	private ISystemController systemController;
	/**
	 * A monitor instance for the system-level status
	 */
	private ISystemStatusMonitor statusMonitor;
	/**
	 * An event requester which manages the special keys on the device
	 */
	private ISystemKeyEventRequester keyEventRequester;
	/**
	 * A default {@link ISystemRunningTasksObserver} instance that observes the number of the
	 * running tasks
	 */
	private ISystemRunningTasksObserver runningTasksObserver;
	/**
	 * An observer for checking system memory usage on current device
	 */
	private ISystemMemoryUsageObserver memoryUsageObserver;
	/**
	 * A policy for this system manager that defines the system monitor and controller's feature
	 */
	private SystemPolicy policy;
	
	/**
	 * A simple constructor
	 * @param context The {@link #context}
	 */
	private SystemManager(Context context) {
		manufacturer = Build.MANUFACTURER.toLowerCase();
		this.context = context;
		
		if(manufacturer.contains("samsung") == false) {
			throw new RuntimeException("Cannot execute");
		}
		
		policy = new SystemPolicy();
	}
	
	/**
	 * Gets the singleton instance of this class. The initialization will be preceded
	 * if this method is called first
	 * @param context The {@link #context}
	 * @return The {@link SystemManager} instance
	 */
	public static SystemManager getInstance(Context context) {
		// Not synchronized. The first caller's context is kept and later contexts are ignored.
		if(instance == null) {
			instance = new SystemManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Performs the force clean up the system memory usage and clean up tasks
	 * @param bundled {@link ISystemStatusMonitor#forceSystemCleanUp(boolean)}
	 */
	public void forceSystemCleanUp(boolean bundled) {
		// Does nothing until makeSystemMonitoring has created the monitor, and again after
		// stopSystemMonitoring.
		if(statusMonitor != null) {
			statusMonitor.forceSystemCleanUp(bundled);
		}
	}
	
	/**
	 * Gets the instance that contains the method of system status monitoring
	 * @param context Context
	 * @return ISystemStatusMonitor
	 */
	public ISystemStatusMonitor getISystemStatusMonitor(Context context) {
		// Ignores its argument and does not set statusMonitor. The policy caches the monitor, so
		// this returns the same instance that makeSystemMonitoring uses. The register methods here
		// still require makeSystemMonitoring.
		return policy.makeSystemStatusMonitor(this.context);
	}
	
	/**
	 * Gets the instance that contains a method of system controlling
	 * @param context Context
	 * @return ISystemController
	 */
	public ISystemController getSystemController(Context context) {
		if(systemController == null) {
			// Built once. Permissions are checked against the first caller's context at that
			// moment, so permissions granted later have no effect.
			systemController = policy.makeSystemController(context);
		}
		
		return systemController;
	}
	
	/**
	 * Gets the instance that contains a method of requesting special key events system-wide like
	 * power button, back button, etc.
	 * @param context The context
	 * @see {@link ISystemKeyEventRequester}
	 */
	public ISystemKeyEventRequester getSystemKeyEventRequester(Context context) {
		if(keyEventRequester == null) {
			// Built once with the first caller's context; later arguments are ignored.
			keyEventRequester = policy.makeSystemKeyEventRequester(context);
		}
		
		return keyEventRequester;
	}
	
	/**
	 * Gets {@link ISystemMemoryUsageObserver} instance that an observer for checking system
	 * memory usage for current running status
	 * @return {@link #memoryUsageObserver}
	 */
	public ISystemMemoryUsageObserver getSystemMomoryUsageObserver() {
		// null until makeSystemMonitoring has run with a null memory observer.
		return memoryUsageObserver;
	}
	
	/**
	 * Makes the system monitoring service started with the corresponding argument for 
	 * indicating the memory usage observer and clean up tasks observer.
	 * @param memoryUsageObserver {@link #memoryUsageObserver}
	 * @param taskObserver {@link #runningTasksObserver}
	 */
	public void makeSystemMonitoring(ISystemMemoryUsageObserver memoryUsageObserver, 
			ISystemRunningTasksObserver taskObserver) {
		// A null argument selects the default observer, which is created once and reused on later
		// calls. A non-null observer is registered but not stored, so getSystemMomoryUsageObserver
		// does not return it.
		if(statusMonitor == null) {
			statusMonitor = policy.makeSystemStatusMonitor(context);
		}
		
		if(memoryUsageObserver == null) {
			if(this.memoryUsageObserver == null) {		
				this.memoryUsageObserver =
						new DefaultSystemMemoryUsageObserver(context);
			}
			
			statusMonitor.registerSystemMemoryUsageObserver(this.memoryUsageObserver);
		} else {
			statusMonitor.registerSystemMemoryUsageObserver(memoryUsageObserver);
		}
		
		if(taskObserver == null) {
			if(runningTasksObserver == null) {
				runningTasksObserver =
						new DefaultSystemRunningTasksObserver(context);
			}
			
			statusMonitor.registerSystemRunningTasksObserver(runningTasksObserver);
		} else {
			statusMonitor.registerSystemRunningTasksObserver(taskObserver);
		}
	}
	
	/**
	 * Registers the observer instance that observes the system memory usages
	 * @param observer {@link ISystemMemoryUsageObserver}
	 */
	public void registerMemoryUsageObserver(ISystemMemoryUsageObserver observer) {
		// The register and unregister methods throw until makeSystemMonitoring has run, and again
		// after stopSystemMonitoring.
		if(statusMonitor == null) {
			throw new RuntimeException("System status monitor is not running");
		}
		
		if(observer == null) {
			throw new RuntimeException("Invalid observer");
		}
		
		statusMonitor.registerSystemMemoryUsageObserver(observer);
	}
	/**
	 * Registers the observer instance that observes the system running tasks
	 * @param observer {@link ISystemRunningTasksObserver}
	 */
	public void registerRunningTasksObserver(ISystemRunningTasksObserver observer) {
		if(statusMonitor == null) {
			throw new RuntimeException("System status monitor is not running");
		}
		
		if(observer == null) {
			throw new RuntimeException("Invalid observer");
		}
		
		statusMonitor.registerSystemRunningTasksObserver(observer);
	}
	
	/**
	 * Controls the monitor service status
	 * @param start Whether monitoring should be started or not
	 */
	public void startSystemMonitoring(boolean start) {
		if(statusMonitor != null) {
			statusMonitor.startSystemMonitor(start);
		}
	}
	
	/**
	 * Stops the system monitor watching the running tasks and memory usage
	 */
	public void stopSystemMonitoring() {
		if(statusMonitor != null) {
			// Passes null, which unregisterMemoryUsageObserver and unregisterRunningTasksObserver
			// reject.
			statusMonitor.unregisterSystemMemoryUsageObserver(null);
			statusMonitor.unregisterSystemRunningTasksObserver(null);
			// Only this reference is cleared. The policy keeps its cached monitor, so a later
			// makeSystemMonitoring gets the same instance back.
			statusMonitor = null;
		}
	}
	
	/**
	 * Unregisters the {@link ISystemMemoryUsageObserver}
	 * @param observer {@link ISystemMemoryUsageObserver}
	 */
	public void unregisterMemoryUsageObserver(ISystemMemoryUsageObserver observer) {
		if(statusMonitor == null) {
			throw new RuntimeException("System status monitor is not running");
		}
		
		if(observer == null) {
			throw new RuntimeException("Invalid observer");
		}
		
		statusMonitor.unregisterSystemMemoryUsageObserver(observer);
	}
	
	/**
	 * Unregisters the {@link ISystemRunningTasksObserver}
	 * @param observer {@link ISystemRunningTasksObserver}
	 */
	public void unregisterRunningTasksObserver(ISystemRunningTasksObserver observer) {
		if(statusMonitor == null) {
			throw new RuntimeException("System status monitor is not running");
		}
		
		if(observer == null) {
			throw new RuntimeException("Invalid observer");
		}

		statusMonitor.unregisterSystemRunningTasksObserver(observer);
	}
}
