package com.sec.android.core.deviceif.application;

import java.io.File;

/**
 * Installs and removes packages. Both calls only start the work; the result arrives as the
 * system's package broadcasts.
 */
public interface IApplicationInstaller {
	public void installPackage(File apk);

	public void deletePackage(String packageName, boolean keepData);
}
