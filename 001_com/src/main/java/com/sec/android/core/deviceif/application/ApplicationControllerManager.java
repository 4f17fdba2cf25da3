/*
 * Hands out controllers that are each built on first request and all read the Context kept by the
 * creating getInstance call. The application list comes from PackageManager launcher queries, the
 * launcher starts activities and browser views, the installer streams an APK into a
 * PackageInstaller session, and the lock manager keeps a set of screen keys. The inner classes are
 * non-static, so every controller reads the outer context field.
 * finalizeApplicationControllerManager empties the key set and drops the controllers and the
 * singleton, so the next getInstance starts over with that caller's context.
 */
package com.sec.android.core.deviceif.application;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point to the application controllers of this device: the application list, the
 * launcher, the package installer and the application lock.
 */
public class ApplicationControllerManager {
	private static final String TAG = ApplicationControllerManager.class.getSimpleName();

	/**
	 * Action of the broadcast that carries the result of a package session.
	 */
	private static final String ACTION_PACKAGE_RESULT = "com.sec.android.core.deviceif.application.PACKAGE_RESULT";

	private static ApplicationControllerManager instance;

	private Context context;
	private IApplicationInfoManager infoManager;
	private IApplicationLauncher launcher;
	private IApplicationInstaller installer;
	private ApplicationLockManager lockManager;

	private ApplicationControllerManager(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized. The first caller's context is kept until finalizeApplicationControllerManager.
	 */
	public static ApplicationControllerManager getInstance(Context context) {
		// While an instance exists, the context passed on later calls is ignored.
		if (instance == null) {
			instance = new ApplicationControllerManager(context);
		}
		return instance;
	}

	/**
	 * Drops the controllers and the lock list. The next getInstance builds a new manager.
	 */
	public void finalizeApplicationControllerManager() {
		if (lockManager != null) {
			// The set is emptied before the reference is dropped, so a caller still holding the
			// lock manager sees no keys.
			lockManager.lockKeys.clear();
		}
		infoManager = null;
		launcher = null;
		installer = null;
		lockManager = null;
		// Only the static reference is cleared; on this object, the getters still rebuild a
		// controller when asked.
		instance = null;
	}

	public IApplicationInfoManager getApplicationInfoManager() {
		if (infoManager == null) {
			infoManager = new ApplicationInfoManager();
		}
		return infoManager;
	}

	public IApplicationLauncher getApplicationLauncher() {
		if (launcher == null) {
			launcher = new ApplicationLauncher();
		}
		return launcher;
	}

	public IApplicationInstaller getApplicationInstaller() {
		if (installer == null) {
			installer = new ApplicationInstaller();
		}
		return installer;
	}

	/**
	 * The key names the screen that asks for the lock. It is put on the lock list until
	 * removeAppLockList(key).
	 */
	public IApplicationLockManager getApplicationLockManager(String key) {
		if (lockManager == null) {
			lockManager = new ApplicationLockManager();
		}
		// A null key returns the manager without touching the set. Because the set is a HashSet,
		// adding a key twice stores it once, and one removeAppLockList call removes it.
		if (key != null) {
			lockManager.lockKeys.add(key);
		}
		return lockManager;
	}

	private class ApplicationInfoManager implements IApplicationInfoManager {
		@Override
		public List<ResolveInfo> getManageabelAppInfo() {
			// Matches every MAIN/LAUNCHER activity, so an application with two launcher icons
			// gives two entries.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			return context.getPackageManager().queryIntentActivities(intent, 0);
		}

		@Override
		public String getApplicationName(String packageName) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				return pm.getApplicationLabel(info).toString();
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "getApplicationName : not installed " + packageName);
				return packageName;
			}
		}
	}

	private class ApplicationLauncher implements IApplicationLauncher {
		@Override
		public void launchUrl(String url) {
			String address = url.trim();
			if (Uri.parse(address).getScheme() == null) {
				address = "http://" + address;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
			// NEW_TASK lets the start succeed from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		@Override
		public void launchApplication(String packageName, String activityName) {
			Intent intent;
			// Without an activity name, the package's own launch intent is used; a package without
			// one throws IllegalArgumentException.
			if (activityName == null || activityName.length() == 0) {
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent == null) {
					throw new IllegalArgumentException("No launcher activity in " + packageName);
				}
			} else {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(packageName, activityName));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		}
	}

	private class ApplicationInstaller implements IApplicationInstaller {
		@Override
		public void installPackage(File apk) {
			PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			PackageInstaller.Session session = null;
			try {
				int sessionId = packageInstaller.createSession(params);
				session = packageInstaller.openSession(sessionId);
				InputStream in = new FileInputStream(apk);
				// The APK's length is passed to the session as the expected size of the write.
				OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
				try {
					byte[] buffer = new byte[65536];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					// fsync makes the written bytes durable before the streams close and the
					// session commits.
					session.fsync(out);
				} finally {
					in.close();
					out.close();
				}
				// commit returns at once; the outcome arrives later as the ACTION_PACKAGE_RESULT
				// broadcast, with the session id as its request code.
				session.commit(resultSender(sessionId));
			} catch (Exception e) {
				Log.e(TAG, "installPackage : " + apk + " : " + e);
				if (session != null) {
					session.abandon();
				}
			} finally {
				// The session is closed on every path, after either commit or abandon.
				if (session != null) {
					session.close();
				}
			}
		}

		@Override
		public void deletePackage(String packageName, boolean keepData) {
			// The public uninstaller has no keep-data option; the data goes with the package.
			Log.d(TAG, "deletePackage : " + packageName + " keepData " + keepData);
			try {
				// Every uninstall uses request code 0, so with FLAG_UPDATE_CURRENT they all share
				// one PendingIntent.
				context.getPackageManager().getPackageInstaller().uninstall(packageName, resultSender(0));
			} catch (Exception e) {
				Log.e(TAG, "deletePackage : " + packageName + " : " + e);
			}
		}

		private android.content.IntentSender resultSender(int requestCode) {
			Intent intent = new Intent(ACTION_PACKAGE_RESULT);
			// Setting the package limits delivery of the result broadcast to this application.
			intent.setPackage(context.getPackageName());
			return PendingIntent.getBroadcast(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
		}
	}

	private class ApplicationLockManager implements IApplicationLockManager {
		/**
		 * The set is package-private so the outer manager can add and clear keys directly.
		 */
		final Set<String> lockKeys = new HashSet<String>();

		@Override
		public void removeAppLockList(String key) {
			lockKeys.remove(key);
		}

		@Override
		public void killProcess(String packageName) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// This stops only processes that are not in the foreground.
			am.killBackgroundProcesses(packageName);
		}
	}
}
