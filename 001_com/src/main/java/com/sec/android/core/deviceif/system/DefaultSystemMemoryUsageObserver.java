package com.sec.android.core.deviceif.system;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Low-memory handler that force-stops background packages unless a package of the process is in
 * keepApplications.
 */
final class DefaultSystemMemoryUsageObserver implements ISystemMemoryUsageObserver {
	/**
	 * A runtime SDK version build for corresponding the system status monitoring
	 */
	private static final int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * A {@link ActivityManager} instance for managing the activities
	 */
	private ActivityManager activityManager;
	/**
	 * A {@link Context} instance that gives an information about this application environments
	 */
	private Context context;
	/**
	 * An object type instance of the service that manages the various activities
	 */
	private Object activityManagerService;
	/**
	 * An initialized method used for killing the process forcibly
	 */
	private Method forceStopMethod;
	/**
	 * The {@link List} instance of contains the application packages that should be excluded
	 * instead of killing
	 */
	private List keepApplications;
	
	public DefaultSystemMemoryUsageObserver(Context context) {
		this.context = context;		
		keepApplications = new ArrayList();
		activityManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);

		try {
			Class<?> clazz = Class.forName("android.app.ActivityManagerNative");
			Method m = clazz.getMethod("getDefault");
			m.setAccessible(true);
			activityManagerService = m.invoke(null);
			
			clazz = activityManagerService.getClass();
			
			// Before API 17 forceStopPackage takes only the package name; from API 17 it also
			// takes an int.
			if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				forceStopMethod = clazz.getMethod("forceStopPackage", 
						new Class[] {String.class});
			} else {
				forceStopMethod = clazz.getMethod("forceStopPackage", 
						new Class[] {String.class, int.class});
			}
		} catch (Exception e) {
			// On failure forceStopMethod stays null, and onNotifyLowMemory then throws inside its
			// try and only logs.
			e.printStackTrace();
		}
		
		// Home packages are kept so that low-memory handling never stops the launcher.
		keepApplications.addAll(getHomePackages());
	}
	
	/**
	 * Gets the list of application package that are related with the home application
	 * @return the package names of the home applications, or null on failure
	 */
	private List getHomePackages() {
		try {
			PackageManager pm = context.getPackageManager();
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			List pkgList = new ArrayList<String>();
			
			for(ResolveInfo info : list) {
				pkgList.add(info.activityInfo.packageName);
			}
			
			return pkgList;
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}
	
	@Override
	public final void addKeepApplication(String pkgName) {
		keepApplications.add(pkgName);
	}
	
	@Override
	public final void onNotifyCurrentUsage(int current) {
		/* NOT USED */
	}

	@Override
	public final void onNotifyLowMemory(int levelRequested) {
		List<ActivityManager.RunningAppProcessInfo> plist = activityManager.getRunningAppProcesses();
		
		if(plist != null) {
			try {
				for(ActivityManager.RunningAppProcessInfo proc : plist) {				
					String[] pkgList = proc.pkgList;
					List<String> pkgNames = new ArrayList<String>();

					for(String name : pkgList) {						
						pkgNames.add(name);
					}
					
					// A process is spared if any one of its packages is a kept application.
					boolean check = false;
					Iterator<String> iter = keepApplications.iterator();
					
					while(iter.hasNext() == true) {
						String pkg = iter.next();
						if(pkgNames.contains(pkg) == true) {
							check = true;
							break;
						}
					}
					
					if(check == false) {
						// Higher importance values mean less important, so foreground, visible and
						// service processes are never stopped.
						if(proc.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {	
							for(String name : pkgList) {
								if(name != null) {
									forceStopMethod.setAccessible(true);
									
									if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
										forceStopMethod.invoke(activityManagerService, name);
									} else {
										// On API 17 and later the process is killed before each
										// force-stop, with -1 as the int argument. Older versions
										// only force-stop.
										Process.killProcess(proc.pid);
										forceStopMethod.invoke(activityManagerService, name, -1);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// One failure ends the scan, and the remaining processes are left running.
				e.printStackTrace();
			} finally {
				// The garbage collector is requested whether or not the scan completed; a null
				// process list requests it too.
				System.gc();
			}
		} else {
			System.gc();
		}
	}
	
	@Override
	public final void trimMemory() {
		// The level is passed on, but onNotifyLowMemory never reads it.
		onNotifyLowMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
	}
}
