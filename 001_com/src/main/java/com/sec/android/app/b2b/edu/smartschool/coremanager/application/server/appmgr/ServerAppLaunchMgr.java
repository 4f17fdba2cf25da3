/*
 * Relays app and browser launch requests over TCP and answers requests for the device's manageable
 * app list. Each outgoing launch builds a small JSON message, sends it through sendData, then
 * launches locally through the device application launcher. Incoming commands arrive in onUpdate
 * and are passed to update. Routing depends on core application 0 cast to IServerClassMgr and its
 * monitoring mode: one setting broadcasts to every peer, the other sends to a teacher IP. The
 * public calls return 0 on success and 100000 on failure.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationInfoManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAppLaunchMgr extends ServerCoreApplicationBase implements IServerAppLaunchMgr {
	private final String TAG = "AppLauncher";

	/**
	 * Supplies app labels and the list of manageable apps; it is set once in the constructor from
	 * the ApplicationControllerManager instance for this context.
	 */
	private IApplicationInfoManager mApplicationInfoManager;
	private IApplicationLauncher mApplicationLauncher;
	public ServerAppLaunchMgr(Context context, IServerCoreAppMediator coreMediator) {
		super(context, coreMediator);
		mApplicationInfoManager = ApplicationControllerManager.getInstance(mContext).getApplicationInfoManager();
		mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();


	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {

	}

    @Override
    public void onUpdate(int cmd, byte[] data, String ipAddr) {
		// Raw command bytes are decoded to JSON here, so update and the relay path work only on
		// JSON.
		JSONObject dataJson = ImsJsonUtil.getJSONObject(data);
		update(cmd, dataJson, ipAddr);
    }

	@Override
	public void onStarted() {}

	/**
	 * Command 155 is a request for the app list and is answered with applicationListing through
	 * sendDataToTeacher. Any other command is rebroadcast unchanged to all peers, but only when
	 * monitoring mode is SETTING.FALSE; otherwise it is dropped.
	 */
	private void update(int cmd, JSONObject dataJson, String ip) {
		if(cmd == 155) {
			sendDataToTeacher(155, applicationListing());
		}else{
			IServerClassMgr sClassMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
			if(sClassMgr.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
				MLog.d("AppLaunchMgr - from monitoring cmd:" + cmd + ", IP:" + ip + ", data:" + dataJson.toString());
				ImsServerNetworkUtil imsServerUtil = new ImsServerNetworkUtil(mContext);
				imsServerUtil.sendDataTCPBroadcast(cmd, dataJson);
			}
		}
	}

	//STUDENT_MONITORING
	@Override
	public int studentBrowserLaunch(String browserAddress) {

		Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"studentBrowserLaunch: The name of browser is : address"+" "+browserAddress);

		// 100000 is the failure code; it remains when the address is null or when any step throws.
		int result = 100000;
		if (null != browserAddress) {

			if (!browserAddress.startsWith("http://") &&
					!browserAddress.startsWith("https://")) {
				browserAddress = "http://" + browserAddress;
			}
			try {
				JSONObject studentInfo = new JSONObject();
				studentInfo.put("url", browserAddress);
				Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"studentBrowserLaunch: The name of browser is : url"+" "+browserAddress);
				// The 151 message goes out before the local launch. sendData catches its own
				// errors, so a failed send still leaves result 0.
				sendData(151, studentInfo);
				mApplicationLauncher.launchUrl(browserAddress);
				result = 0;
			}catch(Exception e) {
				MLog.e(TAG,"STUDENT_MONITORING: exception is: "+e);
			}

		}

		return result;
	}

	@Override
	public int studentAppLaunch(String packageName, String activityName) {
		Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"studentAppLaunch: The name of package is : packageName"+" "+packageName);
		Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"studentAppLaunch: The name of activity Name is : activityName"+" "+activityName);

		int result = 100000;
		if(null != packageName) {
			try {
				JSONObject studentInfo = new JSONObject();
				studentInfo.put("packageName", packageName);
				studentInfo.put("activityName", activityName);
				studentInfo.put("appName", mApplicationInfoManager.getApplicationName(packageName));
				sendData(152, studentInfo);
				// For this app's own package, only activities whose name contains LocalLibrary are
				// launched locally, but the 152 message has already been sent for any activity.
				if (packageName.equals(mContext.getPackageName())) {
					if (activityName.contains("LocalLibrary")) {
						mApplicationLauncher.launchApplication(mContext.getPackageName(), activityName);
					}
				} else {
					mApplicationLauncher.launchApplication(packageName, activityName);
				}
				result = 0;
			}catch(Exception e) {
				MLog.e(TAG,"STUDENT_MONITORING: exception is:"+e);
			}
		}
		return result;
	}

	/**
	 * Tells peers to start or stop app monitoring through message 153, with the boolean stored
	 * under appMonitoring; no local action is taken.
	 */
	@Override
	public int studentAppMonitorLaunch(boolean isStart) {

		int result = 100000;

		try {
			JSONObject studentInfo = new JSONObject();
			studentInfo.put("appMonitoring", isStart);
			sendData(153, studentInfo);
			result = 0;
		}catch(Exception e) {
			MLog.e(TAG,"STUDENT_MONITORING: exception is:"+e);
		}

		return result;
	}


	/**
	 * Routes by monitoring mode: SETTING.FALSE broadcasts to all peers, and any other value sends
	 * only to the teacher main IP. Returns 0, or 100000 if an exception was caught.
	 */
	private int sendData(int appInternalCmd, JSONObject data) {

		int result = 0;
		try {
			IServerClassMgr sClassMgr = (IServerClassMgr)mCoreMediator.getCoreApplicationMgr(0);
			if(sClassMgr.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
				ImsServerNetworkUtil imsServerUtil = new ImsServerNetworkUtil(mContext);
				imsServerUtil.sendDataTCPBroadcast(appInternalCmd, data);
			}else{
				ImsServerNetworkUtil imsServerUtil = new ImsServerNetworkUtil(mContext);
				imsServerUtil.sendDataTCPToNet(appInternalCmd, data, imsServerUtil.getTeacherMainIpAddr());
			}
		}catch(Exception e) {
			MLog.e(TAG,"STUDENT_MONITORING: exception is:"+e);
			result = 100000;
		}

		return result;
	}

	/**
	 * Uses the opposite routing test from sendData: SETTING.TRUE sends to the teacher main IP and
	 * any other value to the teacher monitoring IP, so nothing is broadcast.
	 */
	private int sendDataToTeacher(int appInternalCmd, JSONObject data) {
		int result = 0;

		try {
			IServerClassMgr sClassMgr = (IServerClassMgr) mCoreMediator.getCoreApplicationMgr(0);
			if (sClassMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
				ImsServerNetworkUtil imsServerUtil = new ImsServerNetworkUtil(mContext);
				imsServerUtil.sendDataTCPToNet(appInternalCmd, data, imsServerUtil.getTeacherMainIpAddr());
			} else {
				ImsServerNetworkUtil imsServerUtil = new ImsServerNetworkUtil(mContext);
				imsServerUtil.sendDataTCPToNet(appInternalCmd, data, imsServerUtil.getTeacherMonitoringIpAddr());
			}
		} catch (Exception e) {
			MLog.e(TAG,"STUDENT_MONITORING: exception is:"+e);
			result = 100000;
		}

		return result;
	}

	/**
	 * Builds {packageInfo: [{appName, packageName, activityName}, ...]} from the manageable app
	 * list, one entry per ResolveInfo, with each label loaded through PackageManager; an empty
	 * list gives an empty array.
	 */
	private JSONObject applicationListing() {

		try {
			PackageManager pm = mContext.getPackageManager();
			Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"applicationListing: The name of package is : PackageManager"+" "+pm);
			List<ResolveInfo> packageList = this.mApplicationInfoManager.getManageabelAppInfo();
			Log.d(TAG, "STUDENT_MONITORING: ServerAppLaunchMgr: "+"applicationListing: The name of package is : packageList"+" "+packageList);
			JSONObject object = new JSONObject();

			JSONArray jsonArray = new JSONArray();
			for (ResolveInfo packageInfo : packageList) {
				JSONObject subObject = new JSONObject();
				subObject.put("appName", packageInfo.loadLabel(pm).toString());
				subObject.put("packageName", packageInfo.activityInfo.packageName);
				subObject.put("activityName", packageInfo.activityInfo.name);
				jsonArray.put(subObject);
			}

			object.put("packageInfo", jsonArray);
			return object;
		}catch(Exception e) {
			MLog.e(TAG,"STUDENT_MONITORING: exception is:"+e);
		}
		// Any exception yields null, and update passes that null to sendDataToTeacher as the
		// payload.
		return null;
	}
}
