/*
 * Carries out launch commands on a student device: onUpdate parses the JSON payload, then opens a
 * URL or an application through the device's application launcher. For an application, the package
 * is first checked against the package manager. The outcome goes to the observer set by
 * registerAppLaunchObserver, named by the application name or, when none was sent, by the package
 * name. URL launches report nothing, and the lifecycle hooks do no work.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;

import org.json.JSONObject;

/**
 * Student side of the launch commands (150-199): the teacher opens a URL (151, {url}) or an
 * application (152, {packageName, activityName, appName}) on the student devices. The outcome of
 * an application launch goes to the registered observer: success with the application name, or
 * failure (not installed, or the launch threw) with the name to show.
 */
public class ClientAppLaunchMgr extends ClientCoreApplicationBase implements IClientAppLaunchMgr {

	private final String TAG = ClientAppLaunchMgr.class.getSimpleName();
	private IAppLaunchObserver mObserver = null;

	public ClientAppLaunchMgr(Context context, IClientCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String teacherIp) {
		// When no JSON object comes back for the payload, the command ends here with no launch and
		// no observer report.
		JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
		if (jsonObj == null) {
			MLog.e(TAG + " onUpdate - json is null, cmd:" + cmd + ", teacher IP:" + teacherIp);
			return;
		}
		MLog.i(TAG + " onUpdate - cmd:" + cmd + ", teacher IP:" + teacherIp + ", json:" + jsonObj.toString());

		switch (cmd) {
		case 151: // launch URL
			// optString with a null fallback yields null for a missing key, which launchUrl
			// rejects.
			launchUrl(jsonObj.optString("url", null));
			break;
		case 152: // launch application
			launchApplication(jsonObj.optString("packageName", null), jsonObj.optString("activityName", null),
					jsonObj.optString("appName", null));
			break;
		default:
			// Other launch commands are logged and ignored on this side.
			MLog.w(TAG + " onUpdate - command not handled on the student side, cmd:" + cmd);
			break;
		}
	}

	@Override
	public void registerAppLaunchObserver(IAppLaunchObserver listener) {
		// Only one observer is kept; a later call replaces it, and null stops the reports.
		mObserver = listener;
	}

	private void launchUrl(String url) {
		if (url == null || url.length() == 0) {
			MLog.e(TAG + " launchUrl - url is null or empty");
			return;
		}
		try {
			ApplicationControllerManager.getInstance(mContext).getApplicationLauncher().launchUrl(url);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void launchApplication(String packageName, String activityName, String appName) {
		// Example: appName "" with packageName "com.x.y" reports "com.x.y"; with both missing the
		// reported name is null.
		String displayName = (appName == null || appName.length() == 0) ? packageName : appName;
		// Stays false for a missing package, a package that is not installed, or a launch that
		// throws, so each of these is reported as a failure.
		boolean isSuccess = false;

		if (packageName == null || packageName.length() == 0) {
			MLog.e(TAG + " launchApplication - package name is null or empty");
		} else if (!isInstalled(packageName)) {
			MLog.e(TAG + " launchApplication - not installed:" + packageName);
		} else {
			try {
				ApplicationControllerManager.getInstance(mContext).getApplicationLauncher()
						.launchApplication(packageName, activityName);
				// Reached only when the launcher call returns without throwing.
				isSuccess = true;
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		// Without an observer, the outcome appears only in the log.
		if (mObserver != null) {
			mObserver.onLaunchResult(isSuccess, displayName);
		}
	}

	private boolean isInstalled(String packageName) {
		try {
			// Flags 0 only asks whether the package exists; NameNotFoundException means it is not
			// installed.
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
