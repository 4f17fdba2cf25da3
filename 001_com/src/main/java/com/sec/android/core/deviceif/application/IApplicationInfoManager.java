package com.sec.android.core.deviceif.application;

import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Gives the applications of this device that a lesson may launch, lock or list.
 */
public interface IApplicationInfoManager {
	/**
	 * Returns the launcher activities installed on the device, one entry per activity.
	 */
	public List<ResolveInfo> getManageabelAppInfo();

	/**
	 * Returns the label of the given package, or the package name itself if it is not installed.
	 */
	public String getApplicationName(String packageName);
}
