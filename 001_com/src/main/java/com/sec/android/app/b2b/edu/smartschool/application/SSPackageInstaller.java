/*
 * Copies an APK bundled in the app's assets into private file storage, compares its package and
 * version with what is already installed, and hands it to the device installer, reporting the
 * outcome to one IPackageInstallObserver. The outcome arrives by one of three paths. An up-to-date
 * installed copy reports skip at once. An ACTION_PACKAGE_ADDED receiver for the same package name
 * reports success. A one-shot Timer reports failure after the wait and deletes the package. All
 * three paths share the observer, timer and receiver fields, and finishInstallAction tears them
 * down. Because these fields are overwritten on each call, the class follows one install at a
 * time.
 */
package com.sec.android.app.b2b.edu.smartschool.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class SSPackageInstaller {
	private final String TAG = this.getClass().getSimpleName();
	private final boolean DEBUG = Build.TYPE.equals("eng");

	private IApplicationInstaller mApplicationInstaller;
	private Context mContext;
	private PackageManager mPackageManager;
	private BroadcastReceiver mBroadcastReceiver;
	private boolean isRegistered = false;
	private IPackageInstallObserver mInstallObserver;
	private TimerTask mInstallTimerTask;
	private Timer mInstallTimer;
	/**
	 * Timeout in milliseconds: 120000 ms is two minutes before InstallTimerTask runs.
	 */
	private final int INSTALL_WAITING_TIME = 120000;
	private String mInstallPackageName;

	public interface IPackageInstallObserver {
		public void onInstallSuccess();

		public void onInstallFailed();

		public void onInstallSkip();
		
		public void onInstallStarted();
	}

	public SSPackageInstaller(Context context) {
		mContext = context;
		mApplicationInstaller = ApplicationControllerManager
				.getInstance(mContext).getApplicationInstaller();
		mPackageManager = mContext.getPackageManager();
	}

	/**
	 * Throws before storing anything if the name is null or blank or the observer is null. If the
	 * asset cannot be copied, onInstallFailed is called directly and no receiver or timer is set
	 * up.
	 */
	public void installPackage(String apkName, IPackageInstallObserver observer)
			throws NullPointerException {
		if (StringUtil.isNull(apkName))
			throw new NullPointerException("APK Name is not valid");
		if (observer == null)
			throw new NullPointerException("Install observer is null");
		mInstallObserver = observer;
		File apk = readPackageFromAsset(apkName);
		if (apk != null) {
		
			// Reads the manifest from the copy that readPackageFromAsset just wrote, found through
			// the same getFileStreamPath(apkName) path.
			PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(
					mContext.getFileStreamPath(apkName).getAbsolutePath(), 0);
			List<PackageInfo> appInfos = mContext.getPackageManager()
					.getInstalledPackages(PackageManager.GET_META_DATA);
			boolean needInstall = true;
			boolean isPackageReplace = false;

			// Installs unless the same package is present with an equal or higher versionCode and
			// the same versionName. For example, archive code 5 against installed code 4 installs.
			// Equal codes with names "1.1" and "1.0" also install. Equal codes and names skip. A
			// package not found leaves needInstall true and isPackageReplace false.
			for (PackageInfo pi : appInfos) {
				if (packageInfo.packageName.equals(pi.packageName)) {
					if (packageInfo.versionCode > pi.versionCode) {
						needInstall = true;
					} else if (!packageInfo.versionName.equals(pi.versionName)) {
						needInstall = true;
					} else {
						needInstall = false;
					}
					isPackageReplace = true;
					break;
				}
			}
			
			// The receiver is registered before the skip check, so the skip path also goes through
			// finishInstallAction to unregister it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addDataScheme("package");
			mBroadcastReceiver = new AppInstallReceiver(packageInfo.packageName);
			MLog.w("Package to be installed" + packageInfo.packageName);
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
			isRegistered = true;
    	
			if (!needInstall) {
				notifyInstallSkip();
				return;
			}
			
			// A replacement waits 120000 ms and a fresh install waits 120010 ms.
			int waitingTime = isPackageReplace?INSTALL_WAITING_TIME: INSTALL_WAITING_TIME + 10;
			try {
				mInstallTimerTask = new InstallTimerTask();
				mInstallTimer = new Timer();
				mInstallTimer.schedule(mInstallTimerTask, waitingTime);
			} catch (Exception ex) {
				MLog.e(ex);
			}
			// Stored so InstallTimerTask knows which package to delete on timeout.
			mInstallPackageName = packageInfo.packageName;
			mInstallObserver.onInstallStarted();
			MLog.w("Going to Install Package ");
			mApplicationInstaller.installPackage(apk);
		}
		else{
			mInstallObserver.onInstallFailed();
		}
	}

	/**
	 * Shared teardown for success, skip and timeout. Nulling the fields and clearing isRegistered
	 * makes later calls do nothing more, and any exception is only logged.
	 */
	private void finishInstallAction() {
		try{
			if (mInstallTimerTask != null) {
				mInstallTimerTask.cancel();
				mInstallTimerTask = null;
			}
			if (mInstallTimer != null) {
				mInstallTimer.cancel();
				mInstallTimer = null;
			}
			
			if (isRegistered) {
				mContext.unregisterReceiver(mBroadcastReceiver);
				isRegistered = false;
			}
		}catch(Exception e){
			MLog.e(e);
		}
	}

	/**
	 * Streams the asset in 10240-byte chunks into an app file with the same name. It returns null
	 * if anything throws, such as a missing asset, which installPackage treats as failure. Both
	 * streams are closed in finally either way.
	 */
	private File readPackageFromAsset(String apkName) {
		AssetManager assetManager = mContext.getAssets();
		InputStream inputStream = null;
		FileOutputStream fos = null;
		File apk = null;
		try {
			inputStream = assetManager.open(apkName);
			fos = mContext.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[10240];

			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1)
					break;
				fos.write(buffer, 0, read);
			}
			apk = mContext.getFileStreamPath(apkName);
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return apk;
	}
	
	/**
	 * Tears down first so the receiver and timer are gone before the observer runs. Observer
	 * exceptions are logged, not thrown.
	 */
	private void notifyInstallSkip(){
		
		finishInstallAction();
		try {
    		mInstallObserver.onInstallSkip();
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}
	
	private void notifyInstallSuccess(){
		
		finishInstallAction();
		try {
    		mInstallObserver.onInstallSuccess();
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}
	
	/**
	 * ACTION_PACKAGE_ADDED is broadcast for every package, so the name taken from the "package:"
	 * data URI is compared with the expected one before success is reported.
	 */
	private class AppInstallReceiver extends BroadcastReceiver {
		private String mPackageName;

		public AppInstallReceiver(String packageName) {
			mPackageName = packageName;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (mPackageName.equals(packageName)) {
					notifyInstallSuccess();
				}
			}
		}
	}
	
	/**
	 * Asks for at most one running task. The loop's update clause reads the top activity's class
	 * name after each next(), so activityName ends as that task's top activity, or null if the
	 * list is empty. Only a match with the consent dialog class stops the timer and returns true.
	 */
	public boolean updateInstallationProcess() {
		
		String activityName = null;
		boolean bRet = false;

		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		@SuppressWarnings("unused")
		RunningTaskInfo runningTaskInfoObject;
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = taskInfo.iterator(); iterator
				.hasNext(); activityName = runningTaskInfoObject.topActivity
				.getClassName())
			runningTaskInfoObject = (RunningTaskInfo) iterator
					.next();
		MLog.w("Activity on top of stack "+ activityName);
		if (activityName!=null && activityName.equals("com.google.android.vending.verifier.ConsentDialog")) {
			MLog.w("Google consent dialog is getting shown ");
			cancelInstallationTimer();
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Stops only the timeout. The receiver stays registered, so a later ACTION_PACKAGE_ADDED still
	 * reports success.
	 */
	public void cancelInstallationTimer() {
		MLog.w("Terminating the timer if google consent(verification) dialog appears on the screen");
		if (mInstallTimerTask != null) {
			mInstallTimerTask.cancel();
			mInstallTimerTask = null;
		}
		if (mInstallTimer != null) {
			mInstallTimer.cancel();
			mInstallTimer = null;
		}
	}
	/**
	 * Runs on the Timer's own thread after the wait. When the consent dialog is on top, the timer
	 * is cancelled and no failure is reported. Otherwise the package is deleted, state is torn
	 * down and the observer hears onInstallFailed.
	 */
	private class InstallTimerTask extends TimerTask {
		@Override
		public void run() {
			MLog.w("Install failed because of timeout");
			if (updateInstallationProcess()) {
				MLog.w("Terminated the timer as google consent(verification) dialog appeared on the screen during timeout");
				return;
			}
			mApplicationInstaller.deletePackage(mInstallPackageName, false);
			finishInstallAction();
			try {
	    		mInstallObserver.onInstallFailed();
			} catch (Exception ex) {
				MLog.e(ex);
			}
		}
	}
}
