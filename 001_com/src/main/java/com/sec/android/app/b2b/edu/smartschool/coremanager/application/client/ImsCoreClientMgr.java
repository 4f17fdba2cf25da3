/*
 * Drives the client side of a class session as a process-wide singleton. It registers twelve
 * managers with the core mediator, each against a range of command numbers. Typed getters then
 * fetch a manager by the first command of its range. startClass wires the network callback, the
 * class-event observer and the loader observer, then runs the loader under a timer, and the two
 * observers move the shared core state from LOADING to STARTED. Incoming network data and
 * app-status events are forwarded to the core queue or to the class manager, and stopClass tears
 * down the receivers, dispatcher, managers, controllers and network in a fixed order.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.CoreAppUpdateMonitor;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.IImsCoreCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientAppLaunchMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientFileShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientLuckyStampMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClientWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.CoreLoaderMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientAppLaunchMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCollaborationMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCoreLoaderMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientCourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientDevControlMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientGroupReportMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientLuckyStampMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenBroadcastMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenH264Mgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetClient;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.control.DeviceControllerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImsCoreClientMgr
{
	/**
	 * Prefix added to every log line written from this class and its anonymous callbacks.
	 */
	private static final String TAG = "IMS core client";
	/**
	 * The single shared instance; it is set only inside createInstance and cleared only in
	 * destroyInstance, both under the class lock.
	 */
	private static ImsCoreClientMgr mInstance = null;

	private Context mContext = null;

	private IImsNetClient mImsNetClient = null;

	/**
	 * Shared core that owns the mediator, core state, loader timer, command dispatcher and
	 * callback adapter; almost every method here goes through it.
	 */
	private ImsCoreClient mImsCore = null;

	/**
	 * Receives the loader's outcome after startClass calls execute. On success the timer is
	 * restarted so it now covers the class-start stage that startClass begins. On failure the
	 * timer is stopped and the code goes to listeners through onError, while the core state is
	 * left as it was.
	 */
	private CoreLoaderMgr.ICoreLoaderObserver mICoreLoaderObserver = new CoreLoaderMgr.ICoreLoaderObserver()
	{
		@Override
		public void onSuccess()
		{
			MLog.i(TAG + " CoreLoaderObserver onSuccess()");
			mImsCore.restartLoaderTimer();
			// Assumes the class manager is registered; the loader only runs after startClass has
			// checked that both managers are non-null.
			getClassMgr().startClass();
		}

		@Override
		public void onFailure(int code)
		{
			MLog.i(TAG + " CoreLoaderObserver onFailure() - code:" + code);
			mImsCore.stopLoaderTimer();
			mImsCore.getCoreCallbackAdapter().onError(code);
		}
	};

	/**
	 * Set on the class manager by startClass. It ends the loader timer on every terminal outcome
	 * (start, start failure, stop) and relays each to the registered core callbacks.
	 * onRestartLoaderTimer lets the class manager extend the timeout during a long step.
	 */
	private ClassMgr.IClassEventObserver mIClassEventObserver = new ClassMgr.IClassEventObserver()
	{
		@Override
		public void onStartClass()
		{
			Log.e(TAG, "----------------------onStart is called from observer");
			mImsCore.stopLoaderTimer();
			// The state becomes STARTED only here, after the class manager reports success;
			// requestCourseLeave and the reconnect handlers check for this value.
			setClientCoreState(ImsCoreUDM.CORE_STATE.STARTED);
			MLog.i(TAG + " ClassEventObserver onStartClass() - Core state:" + getClientCoreState());
			mImsCore.getCoreCallbackAdapter().onStartClass();
		}

		@Override
		public void onStartClassFailure(int code)
		{
			MLog.e(TAG + " ClassEventObserver onStartClassFailure() - Core state:" + getClientCoreState() + ", code:" + code);
			mImsCore.stopLoaderTimer();
			mImsCore.getCoreCallbackAdapter().onError(code);
		}

		@Override
		public void onStopClass(ImsCommonUDM.STOP_CODE stopCode)
		{
			MLog.i(TAG + " ClassEventObserver onStopClass() - Core state:" + getClientCoreState() + ", stop code:" + stopCode);
			mImsCore.stopLoaderTimer();
			mImsCore.getCoreCallbackAdapter().onStopClass(stopCode);
		}

		@Override
		public void onRestartLoaderTimer()
		{
			MLog.i(TAG + " ClassEventObserver onRestartLoaderTimer() - Core state:" + getClientCoreState());
			mImsCore.restartLoaderTimer();
		}
	};

	/**
	 * Registered with the network client in startClass and removed in stopClass. Data events feed
	 * the command queue. App-status events from other devices update the class manager's view of
	 * peers, while events about the local device drive reconnection or stopping.
	 */
	private IImsNetCallback mImsNetCallback = new IImsNetCallback()
	{
		@Override
		public void onServiceStarted()
		{
		}

		@Override
		public void onServiceStartError(int errorCode)
		{
		}

		@Override
		public void onSendDataResult(int taskId, boolean bResult, int cmd, byte[] data)
		{
		}

		@Override
		public void onReceiveData(int cmd, String ip)
		{
			// Commands that carry no payload are queued with null data, so both overloads reach
			// the same dispatcher.
			mImsCore.putCommand(cmd, null, ip);
		}

		@Override
		public void onReceiveData(int cmd, byte[] data, String ip)
		{
			mImsCore.putCommand(cmd, data, ip);
		}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice)
		{
			MLog.i(TAG + " onAppStatusChangeAdd() - state:" + getClientCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice);
			// Only another device's arrival changes membership; the local device joining is
			// ignored.
			if (isLocalDevice == false)
			{
				if (getClassMgr() != null)
					getClassMgr().appChangeAdd(ipAddr, appName);
				else
					MLog.e(TAG + " class manager instance null");
			}
		}

		@Override
		public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice)
		{
			MLog.i(TAG + " onAppStatusChangeRemove() - state:" + getClientCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice);
			if (isLocalDevice == false)
			{
				if (getClassMgr() != null)
					getClassMgr().appChangeRemove(ipAddr);
				else
					MLog.e(TAG + " class manager instance null");
			}
		}

		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice)
		{
			MLog.i(TAG + " onAppStatusChangeReconnected() - state:" + getClientCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice);
			// Only the local device reconnecting matters here, and only once the class has
			// started; a peer's reconnection is ignored.
			if (isLocalDevice == true)
			{
				if (getClientCoreState() == ImsCoreUDM.CORE_STATE.STARTED)
				{
					if (getClassMgr() != null)
						getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTING);
					else
						MLog.e(TAG + " class manager instance null");
				}
			}
		}

		@Override
		public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice)
		{
			MLog.i(TAG + " onAppStatusChangeDisconnected() - state:" + getClientCoreState() + ", IP:" + ipAddr + ", isLocalDevice:" + isLocalDevice);
			try
			{
				// Losing the local device's connection is reported to listeners as a NETWORK stop.
				// stopClass is not called from here, so teardown is left to whoever receives
				// onStopClass.
				if (isLocalDevice == true)
				{
					mImsCore.getCoreCallbackAdapter().onStopClass(ImsCommonUDM.STOP_CODE.NETWORK);
				}
				else
				{
					if (getClassMgr() != null)
						getClassMgr().appChangeRemove(ipAddr);
					else
						MLog.e(TAG + " onAppStatusChangeDisconnected() failed - core state:" + getClientCoreState() + ", IP:" + ipAddr);
				}
			}
			catch (Exception e)
			{
				MLog.e(e);
			}
		}

		@Override
		public void onAppStatusChangeReconfigured(String ipAddr, String appName, int portnum)
		{
			MLog.i(TAG + " onAppStatusChangeReconfigured() - state:" + getClientCoreState() + ", IP:" + ipAddr + ", port:" + portnum);
			try
			{
				// Reconfiguration is passed on only while STARTED; before that the port change is
				// logged and dropped.
				if (getClientCoreState() == ImsCoreUDM.CORE_STATE.STARTED)
				{
					if (getClassMgr() != null)
						getClassMgr().appChangeReconfigured(ipAddr, appName, portnum);
					else
						MLog.e(TAG + " onAppStatusChangeReconfigured() failed - core state:" + getClientCoreState() + ", IP:" + ipAddr
								+ ", appName:" + appName + ", portnum:" + portnum);
				}
			}
			catch (Exception e)
			{
				MLog.e(e);
			}
		}

		@Override
		public void onNetworkStatusChanged(boolean connected)
		{
			MLog.i(TAG + " onNetworkStatusChanged() - state:" + getClientCoreState() + ", connected:" + connected);
		}

		@Override
		public void onWifiChanged(int state)
		{
			try
			{
				ImsCoreUDM.CORE_RECOVERY_STATE recoveryState;
				// With no class manager the recovery state is taken as STOPPED. The disabled case
				// then needs a manager anyway, so no reconnect is requested.
				if (getClassMgr() == null)
					recoveryState = ImsCoreUDM.CORE_RECOVERY_STATE.STOPPED;
				else
					recoveryState = getClassMgr().getRecoveryState();
				
				switch (state)
				{
				// Labelled WIFI_STATE_DISABLED in the log. Reconnect starts only if the class has
				// started and recovery is currently CONNECTED, so a recovery already in progress
				// is not restarted.
				case 0:
					MLog.e(TAG + " [WifiMonitor] WIFI_STATE_DISABLED - IMS core state:" + mImsCore.getCoreState() + ", recovery state:" + recoveryState);
					if ((getClassMgr() != null) && (getClientCoreState() == ImsCoreUDM.CORE_STATE.STARTED) && (recoveryState == ImsCoreUDM.CORE_RECOVERY_STATE.CONNECTED))
						getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.STARTED);
					break;

				// Labelled NETWORK_STATE_CONNECTED in the log. Unlike the disabled case, the
				// recovery state is not checked, so every connected event during a started class
				// asks the class manager to begin reconnecting.
				case 7:
					MLog.e(TAG + " [WifiMonitor] NETWORK_STATE_CONNECTED - IMS core state:" + mImsCore.getCoreState() + ", recovery state:" + recoveryState);
					if ((getClassMgr() != null) && (getClientCoreState() == ImsCoreUDM.CORE_STATE.STARTED))
						getClassMgr().appChangeReconnect(ImsCoreUDM.CORE_RECOVERY_STATE.STARTED);
					break;
				default:
				}
			}
			catch (Exception e)
			{
				MLog.e(e);
			}
		}
	};

	/**
	 * Private so that only createInstance can build it. The network client and core are fetched
	 * from their own getInstance methods, and the managers are registered at once, so every getter
	 * works right after creation.
	 */
	private ImsCoreClientMgr(Context context)
	{
		mContext = context;
		mImsNetClient = ImsNetMgr.getInstance(context);
		mImsCore = ImsCoreClient.getInstance(mContext);

		initializeCoreAppList(mImsCore.getCoreAppMediator());
	}

	/**
	 * Thread-safe lazy creation. It stores the application context rather than the caller's
	 * context, so the singleton does not keep an activity alive. Later calls return the first
	 * instance and ignore their argument.
	 */
	public static ImsCoreClientMgr createInstance(Context context)
	{
		synchronized (ImsCoreClientMgr.class)
		{
			if (mInstance == null)
				mInstance = new ImsCoreClientMgr(context.getApplicationContext().getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * Returns the instance made by createInstance, or null if none exists yet or it was destroyed;
	 * the context parameter is not used.
	 */
	public static ImsCoreClientMgr getInstance(Context context)
	{
		return mInstance;
	}

	/**
	 * Removes every registered manager and destroys the shared core before clearing the singleton,
	 * so the next createInstance builds and registers everything again.
	 */
	public void destroyInstance()
	{
		synchronized (ImsCoreClientMgr.class)
		{
			if (mInstance != null)
			{
				cleanCoreApplications();
				mInstance = null;
			}
		}
	}

	// Registers each client manager with its command range (min, max).
	private void initializeCoreAppList(IImsCoreAppMediator imsCallback)
	{
		// The cast requires the mediator to be a client mediator; any other mediator would throw
		// ClassCastException during construction.
		IClientCoreAppMediator callback = (IClientCoreAppMediator) imsCallback;

		IImsCoreApplication mClassMgr = new ClassMgr(mContext, callback, new CoreAppUpdateMonitor());
		// Commands 0 to 49 go to the class manager; getClassMgr and setCourseInterface look it up
		// with command 0.
		callback.addCoreApplicationMgr(0, 49, mClassMgr);

		IImsCoreApplication mAppLaunchMgr = new ClientAppLaunchMgr(mContext, callback);
		callback.addCoreApplicationMgr(150, 199, mAppLaunchMgr);

		IImsCoreApplication mScreenShareMgr = new ClientScreenShareMgr(mContext, callback);
		callback.addCoreApplicationMgr(500, 549, mScreenShareMgr);

		IImsCoreApplication mScreenH264Mgr = new ClientScreenH264Mgr(mContext, callback);
		callback.addCoreApplicationMgr(550, 599, mScreenH264Mgr);

		IImsCoreApplication mThumbnailShareMgr = new ClientThumbnailShareMgr(mContext, callback);
		callback.addCoreApplicationMgr(600, 649, mThumbnailShareMgr);

		IImsCoreApplication mCollaborationMgr = new ClientCollaborationMgr(mContext, callback);
		callback.addCoreApplicationMgr(250, 299, mCollaborationMgr);

		IImsCoreApplication mWhiteboardShareMgr = new ClientWhiteboardShareMgr(mContext, callback);
		callback.addCoreApplicationMgr(200, 249, mWhiteboardShareMgr);

		IImsCoreApplication mCoreLoaderMgr = new CoreLoaderMgr(mContext, callback);
		// The loader owns the single command 50, so its range is 50 to 50.
		callback.addCoreApplicationMgr(50, 50, mCoreLoaderMgr);

		IImsCoreApplication mGroupReportMgr = new ClientGroupReportMgr(mContext, callback);
		callback.addCoreApplicationMgr(300, 349, mGroupReportMgr);

		IImsCoreApplication mLuckyStampMgr = new ClientLuckyStampMgr(mContext, callback);
		callback.addCoreApplicationMgr(350, 399, mLuckyStampMgr);

		IImsCoreApplication mFileShareMgr = new ClientFileShareMgr(mContext, callback);
		callback.addCoreApplicationMgr(400, 449, mFileShareMgr);

		IImsCoreApplication mDevControlMgr = new ClientDevControlMgr(mContext, callback);
		// Registration order differs from numeric order. Ranges run in steps of fifty from 0 to
		// 649, with 50 to 99 used only by command 50 and 450 to 499 left unregistered here.
		callback.addCoreApplicationMgr(100, 149, mDevControlMgr);
	}

	private void cleanCoreApplications()
	{
		// Each manager is taken out through the core before the core itself is destroyed below.
		List<IImsCoreApplication> appMgrList = mImsCore.getCoreAppMediator().getApplicationMgrList();
		for (IImsCoreApplication appMgr : appMgrList)
		{
			mImsCore.removeApplicationMgr(appMgr);
		}

		ImsCoreClient.destoryInstance();
	}

	/**
	 * Lets outside code add a manager for a command range beyond those set up in
	 * initializeCoreAppList; the mediator's result is returned unchanged.
	 */
	public int addApplication(int baseCmd, int maxCmd, IImsCoreApplication app)
	{
		return mImsCore.getCoreAppMediator().addCoreApplicationMgr(baseCmd, maxCmd, app);
	}

	public void deleteApplication(IImsCoreApplication app)
	{
		mImsCore.getCoreAppMediator().removeCoreApplicationMgr(app);
	}

	/**
	 * Each getter passes the first command of the range its manager was registered with, and casts
	 * the result to the manager's client interface. Callers null-check the result because the
	 * lookup may find nothing.
	 */
	public IClientClassMgr getClassMgr()
	{
		return (IClientClassMgr) mImsCore.getCoreApplicationMgr(0);
	}

	public IClientCoreLoaderMgr getCoreLoaderMgr()
	{
		return (IClientCoreLoaderMgr) mImsCore.getCoreApplicationMgr(50);
	}

	public IClientScreenShareMgr getScreenShareMgr()
	{
		return (IClientScreenShareMgr) mImsCore.getCoreApplicationMgr(500);
	}

	public IClientThumbnailShareMgr getThumbnailShareMgr()
	{
		return (IClientThumbnailShareMgr) mImsCore.getCoreApplicationMgr(600);
	}

	public IClientScreenH264Mgr getScreenH264Mgr()
	{
		return (IClientScreenH264Mgr) mImsCore.getCoreApplicationMgr(550);
	}

	public IClientScreenBroadcastMgr getScreenBroadcastMgr()
	{
		// 450 lies in none of the ranges that initializeCoreAppList registers.
		return (IClientScreenBroadcastMgr) mImsCore.getCoreApplicationMgr(450);
	}

	public IClientGroupReportMgr getGroupReportMgr()
	{
		return (IClientGroupReportMgr) mImsCore.getCoreApplicationMgr(300);
	}

	public IClientLuckyStampMgr getLuckyStampMgr()
	{
		return (IClientLuckyStampMgr) mImsCore.getCoreApplicationMgr(350);
	}

	public IClientDevControlMgr getDevControlMgr()
	{
		return (IClientDevControlMgr) mImsCore.getCoreApplicationMgr(100);
	}

	/**
	 * Starts every core application, but only when the class name in the frame at index 3 of the
	 * current stack trace contains "lessonmanager", compared in lower case. Other callers fall
	 * through silently. Any exception, including a stack shorter than four frames, is only logged.
	 */
	public synchronized void startApplications()
	{
		try
		{
			// Only start the core applications when called from the lesson manager
			StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
			if (ste.getClassName().toLowerCase().contains("lessonmanager") == true)
			{
				mImsCore.startAllCoreApplications();
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}

	public synchronized void runApplications()
	{
		try
		{
			// Tells the mediator that all core applications have been started; failures are logged
			// and not rethrown.
			mImsCore.getCoreAppMediator().startedAllCoreApplications();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}

	/**
	 * Returns false and reports an error code on each early exit. Steps run in order: reject an
	 * already started core, mark LOADING, require Wi-Fi, start the managers, require the class and
	 * loader managers, and build course info from the intent. Only after that does it start the
	 * dispatcher and hook up the receivers and observers. It then launches the loader, whose
	 * result arrives later through the loader observer, so true means loading began, not that the
	 * class started.
	 */
	public synchronized boolean startClass(Intent intentInfo)
	{
		// Clears any timer left from an earlier attempt before the checks below can return.
		mImsCore.stopLoaderTimer();
		if (mImsCore.getCoreState() == ImsCoreUDM.CORE_STATE.STARTED)
		{
			MLog.e(TAG + " Already IMS Client begin or has begun. !! - core state:" + getClientCoreState());
			mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERR_LOAD_LECTURE_ALEADY_STARTED);
			return false;
		}
		setClientCoreState(ImsCoreUDM.CORE_STATE.LOADING);

		if (mImsNetClient.isWifiAvailable() == false)
		{
			MLog.e(TAG + " WIFI disabled. !!");
			mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERR_LOAD_WIFI_DISABLED);
			return false;
		}

		try
		{
			// A failure here is reported as ERROR but does not stop the start; the null checks on
			// the managers decide whether to go on.
			mImsCore.startAllCoreApplications();
		}
		catch (Exception e)
		{
			MLog.e(e);
			mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
		}

		if (getClassMgr() == null || getCoreLoaderMgr() == null)
		{
			MLog.e(TAG + " classMgr, coreLoaderMgr is null");
			mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
			return false;
		}

		if (getClassMgr().createCourseInfo(intentInfo) == false)
		{
			MLog.e(TAG + " Create course info. failed, Check LMS intent(course ID, course Name, lecture ID) info.");
			mImsCore.getCoreCallbackAdapter().onError(ImsCommonUDM.RESULT_CODE.ERROR);
			return false;
		}

		// The dispatcher starts only after course info exists, so queued network commands are
		// handled against a built course.
		mImsCore.startCommandDispatcher();

		// On device shutdown during a class, asks the class manager to leave the lecture. Null or
		// empty intents and actions are logged and ignored.
		mImsCore.registerShutdownBroadcastReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				try
				{
					if (context != null && intent != null)
					{
						if (StringUtil.isNull(intent.getAction()) == true)
						{
							MLog.e(TAG + " broadcast receiver intent action is null or empty"); 
						}
						else
						{
							MLog.d(TAG + " broadcast receiver intent action:" + intent.getAction());
							if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()))
							{
								if (getClassMgr() != null)
									getClassMgr().requestLectureLeave();
							}
						}
					}
					else
					{
						MLog.e(TAG + " broadcast receiver context or intent is null"); 
					}
				}
				catch (Exception e)
				{
					MLog.e(e);
				}
			}
		});
		
		mImsNetClient.registerCallback(mImsNetCallback);

		// Observers are attached before execute so that a loader result reported at once still
		// reaches them.
		getClassMgr().setClassEventObserver(mIClassEventObserver);

		getCoreLoaderMgr().setObserver(mICoreLoaderObserver);
		getCoreLoaderMgr().execute();
		// Starts the timeout that the observers later restart or stop depending on the outcome.
		mImsCore.restartLoaderTimer();

		return true;
	}

	/**
	 * Tears down in a fixed order. First network callbacks are detached so no new events arrive.
	 * In standalone mode the class is closed and contents are saved. Then the shutdown receiver
	 * and dispatcher go, then the managers, then the app and device controllers, then the network,
	 * and finally the listeners. Each risky stage has its own catch, so one failure does not skip
	 * the rest. The state ends as STOPPED.
	 */
	public synchronized void stopClass(ImsCommonUDM.STOP_CODE stopCode)
	{
		MLog.i(TAG + "============================================================");
		MLog.i(TAG + " === IMS Client core stop class code:" + stopCode);
		MLog.i(TAG + "============================================================");

		if (mImsNetClient != null)
			mImsNetClient.unregisterAllCallback();

		try
		{
			if (isStandAlone() == true)
			{
				// closeClass runs on its own thread, so stopClass does not wait for it. The
				// content list below is stored on the calling thread meanwhile.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Log.i(TAG, "==================IMSCore===Client=======================================");
						if (mContext != null)
							if (ImsStandAloneData.getInstance(mContext) != null)
								ImsStandAloneData.getInstance(mContext).closeClass();
					}
				}).start();

				ImsClientCourseInfo courseInfo = getClientCourseInfo();
				if (courseInfo != null)
				{
					List<ImsContentInfo> contentList = courseInfo.getContentsInfoList();
					if (contentList != null)
					{
						// Uses the instance created above; a null context is passed because only
						// an existing instance is wanted here.
						ImsStandAloneData.getInstance(null).storeImsContentList(contentList);
						MLog.i(TAG + " StandAlone stopClass() - Save content count:" + contentList.size());
					}
				}
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		mImsCore.unregisterShutdownBroadcastReceiver();
		mImsCore.stopCommandDispatcher();
		MLog.i(TAG + " === IMS stop command dispatcher");

		try
		{
			mImsCore.stopAllCoreApplications();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		MLog.i(TAG + " === IMS stop core manager");

		try
		{
			ApplicationControllerManager.getInstance(mContext).finalizeApplicationControllerManager();
			DeviceControllerManager.getInstance(mContext).finalizeDeviceControlManager();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		MLog.i(TAG + " === IMS stop finalize app. & device controller");

		try
		{
			if (mImsNetClient != null)
			{
				mImsNetClient.unregisterAllCallback();
				mImsNetClient.stop();
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		MLog.i(TAG + " === IMS stop network");

		// Listeners are dropped last, after every teardown step that might still report to them.
		mImsCore.removeAllRegisterCallback();
		setClientCoreState(ImsCoreUDM.CORE_STATE.STOPPED);
		MLog.i(TAG + " === IMS Client core stop sucess");
	}

	/**
	 * Null when no class manager is registered; the class manager may also return null before
	 * course info has been created.
	 */
	public ImsClientCourseInfo getClientCourseInfo()
	{
		return (getClassMgr() != null ? getClassMgr().getClientCourseInfo() : null);
	}

	/**
	 * A core whose state was never set reads as STOPPED, so callers never see null.
	 */
	public ImsCoreUDM.CORE_STATE getClientCoreState()
	{
		return (mImsCore.getCoreState() == null ? ImsCoreUDM.CORE_STATE.STOPPED : mImsCore.getCoreState() );
	}

	private void setClientCoreState(ImsCoreUDM.CORE_STATE coreState)
	{
		mImsCore.setCoreState(coreState);
	}

	public IClientAppLaunchMgr getAppLaunchMgr()
	{
		return (IClientAppLaunchMgr) mImsCore.getCoreApplicationMgr(150);
	}

	public IClientFileShareMgr getFileShareMgr()
	{
		return (IClientFileShareMgr) mImsCore.getCoreApplicationMgr(400);
	}

	public IClientCollaborationMgr getCollaborationMgr()
	{
		return (IClientCollaborationMgr) mImsCore.getCoreApplicationMgr(250);
	}

	/**
	 * Returns an empty string when there is no network client.
	 */
	public String getLocalIpAddress()
	{
		return (mImsNetClient != null ? mImsNetClient.getLocalIpAddress() : "");
	}

	public boolean isWifiAvailable()
	{
		return (mImsNetClient != null ? mImsNetClient.isWifiAvailable() : false);
	}

	public boolean isStandAlone()
	{
		// False when no class manager is registered.
		return (getClassMgr() == null ? false : getClassMgr().isStandAlone());
	}

	/**
	 * Unlike most wrappers here, any failure is logged and swallowed, so callers cannot tell
	 * whether the interface was set.
	 */
	public void setCourseInterface(IClientCourseMgrInterface courseInterface)
	{
		try
		{
			IClientClassMgr classMgr = (IClientClassMgr) mImsCore.getCoreApplicationMgr(0);
			if (classMgr == null)
				MLog.e(TAG + " class manager is null");
			else
				classMgr.setCourseInterface(courseInterface);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
	}

	public boolean isRegistryCourseInterface()
	{
		// False when no class manager is registered.
		return (getClassMgr() == null ? false : getClassMgr().isRegistryCourseInterface());
	}

	/**
	 * A null course info makes the call chain throw; the exception is logged and the result is
	 * false. The same holds for existTeacherMonitoring.
	 */
	public boolean existTeacherMain()
	{
		try
		{
			if (getClassMgr() != null)
				return getClassMgr().getClientCourseInfo().isTeacherMainExist();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return false;
	}

	public boolean existTeacherMonitoring()
	{
		try
		{
			if (getClassMgr() != null)
				return getClassMgr().getClientCourseInfo().isTeacherMonitoringExist();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		return false;
	}

	/**
	 * Returns an empty string if the class manager, course info or main teacher is missing,
	 * because the null in the chain throws and is caught. getTeacherMainID behaves the same way.
	 */
	public String getTeacherMainIPAddr()
	{
		try
		{
			if (getClassMgr() != null)
				return getClassMgr().getClientCourseInfo().getTeacherMainInfo().getIPAddr();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		return "";
	}

	/**
	 * Checks each link explicitly, so a missing monitoring teacher gives an empty string without
	 * an exception being logged.
	 */
	public String getTeacherMonitoringIPAddr()
	{
		try
		{
			if (getClassMgr() != null)
			{
				ImsClientCourseInfo info = getClassMgr().getClientCourseInfo();
				if (info != null)
				{
					ImsTeacherInfo hostTeacher = info.getTeacherMonitoringInfo();
					if (hostTeacher != null)
						return hostTeacher.getIPAddr();
				}
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		return "";
	}

	public String getTeacherMainID()
	{
		try
		{
			if (getClassMgr() != null)
				return getClassMgr().getClientCourseInfo().getTeacherMainInfo().getID();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		return "";
	}

	public IClientWhiteboardShareMgr getWhiteboardShareMgr()
	{
		return (IClientWhiteboardShareMgr) mImsCore.getCoreApplicationMgr(200);
	}

	/**
	 * Unlike the whiteboard start and stop wrappers, this and whiteboardShareData have no try
	 * block, so a missing manager throws NullPointerException to the caller.
	 */
	public void setWhiteboardMgrInterface(IClientWhiteboardMgrInterface clientWhiteboardInterface)
	{
		IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
		whiteboardShareMgr.setWhiteboardShareMgrInterface(clientWhiteboardInterface);
	}

	public void whiteboardShareData(IDataQueue shareData)
	{
		IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
		whiteboardShareMgr.whiteboardShareData(shareData);
	}

	/**
	 * Starts sharing from a content item. Any exception, including a missing manager, is logged
	 * and the call returns normally.
	 */
	public void startWhiteboardShare(String contentID, String contentName, int contentPageNum, String password)
	{
		MLog.d("[UI -> CoreClientMgr] ===== startWhiteboardShare[base Content]");
		try
		{
			IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
			whiteboardShareMgr.whiteboardShareStart(contentID, contentName, contentPageNum, password);
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
	}

	/**
	 * Starts sharing from a whiteboard document, passing its current page, page count, save path
	 * and background type per page. Errors are logged and swallowed.
	 */
	public void startWhiteboardShare(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList)
	{
		MLog.d("[UI -> CoreClientMgr] ===== startWhiteboardShare[base Whiteboard]");
		try
		{
			IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
			whiteboardShareMgr.whiteboardShareStart(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList);
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
	}

	public void stopWhiteboardShare()
	{
		MLog.d("[UI -> CoreClientMgr] ===== stopWhiteboardShare");
		try
		{
			IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
			whiteboardShareMgr.whiteboardShareStop();
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
	}

	/**
	 * False when the manager is missing or throws.
	 */
	public boolean isWhiteboardShareEnabled()
	{
		try
		{
			IClientWhiteboardShareMgr whiteboardShareMgr = getWhiteboardShareMgr();
			return whiteboardShareMgr.isWhiteboardShareEnabled();
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
		return false;
	}

	/**
	 * Works only while STARTED; in any other state it returns false without contacting the class
	 * manager. True means the leave request was made, not that the lecture has been left.
	 */
	public boolean requestCourseLeave()
	{
		try
		{
			if (mImsCore.getCoreState() != ImsCoreUDM.CORE_STATE.STARTED)
					return false;

			IClientClassMgr classMgr = getClassMgr();
			classMgr.requestLectureLeave();

			return true;
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return false;
	}

	/**
	 * Listener registration goes straight to the core. stopClass removes all listeners, so they
	 * must be added again for each class.
	 */
	public void addRegisterCallback(IImsCoreCallback imsCoreCallback)
	{
		mImsCore.addRegisterCallback(imsCoreCallback);
	}

	public void removeRegisterCallback(IImsCoreCallback imsCoreCallback)
	{
		mImsCore.removeRegisterCallback(imsCoreCallback);
	}

	public void removeAllRegisterCallback()
	{
		mImsCore.removeAllRegisterCallback();
	}
	/**
	 * Shares multiple files to multiple members.
	 *
	 * @param lstFiles a file information list
	 * @param lstMembers a member list to receive the files
	 * @param dstPath a path where the shared files are saved
	 * @param contentInfo a content information object
	 * @return the file share manager's result, or -1 on failure
	 */
	public int fileShare(JSONArray lstFiles, JSONArray lstMembers, String dstPath, JSONObject contentInfo)
	{
		// Any exception, including a missing file share manager, becomes -1 without being logged.
		// The other fileShare overload and pushFile behave the same way.
		try
		{
			IClientFileShareMgr clientFileShareMgr = getFileShareMgr();
			return clientFileShareMgr.fileShare(lstFiles, lstMembers, dstPath, contentInfo);
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	/**
	 * Shares multiple files to multiple members.
	 *
	 * @param lstFiles a file object list
	 * @param lstMembers a member object list to receive the files
	 * @param dstPath a path where the shared files are saved
	 * @param cInfo a content information object
	 * @return the file share manager's result, or -1 on failure
	 */
	public int fileShare(List<FSObjFile> lstFiles, List<FSObjMember> lstMembers, String dstPath, FSObjContentInfo cInfo)
	{
		try
		{
			IClientFileShareMgr clientFileShareMgr = getFileShareMgr();
			return clientFileShareMgr.fileShare(lstFiles, lstMembers, dstPath, cInfo);
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	/**
	 * Shares a file to a device.
	 *
	 * @param file a file information object
	 * @param dst the destination to receive the file
	 * @param dstPath a path where the shared file is saved
	 * @param contentInfo a content information object
	 * @return the file share manager's result, or -1 on failure
	 */
	public int pushFile(JSONObject file, JSONObject dst, String dstPath, JSONObject contentInfo)
	{
		try
		{
			IClientFileShareMgr clientFileShareMgr = getFileShareMgr();
			return clientFileShareMgr.pushFile(file, dst, dstPath, contentInfo);
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	/**
	 * Resends the transfers whose send IDs are given. Failures print a stack trace and return -1.
	 */
	public int retryFileShare(Set<Long> sendIdSet)
	{
		try
		{
			IClientFileShareMgr clientFileShareMgr = getFileShareMgr();
			return clientFileShareMgr.retryFileShare(sendIdSet);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	/**
     * Checks whether a specific student is online or not
     *
     * @param studentId
     * the unique identifier of student
     * @return
     * false if there is no class manager.
     */
	public boolean isOnline(String studentId)
	{
		return (getClassMgr() == null ? false : getClassMgr().isOnline(studentId));
	}

	/**
     * Checks whether the class is online or not
     *
     * @return
     * false if there is no class manager.
     */
	public boolean isOnline()
	{
		return (getClassMgr() == null ? false : getClassMgr().isOnline());
	}

	/**
	 * Defaults to true when no class manager is registered, while the other boolean queries here
	 * default to false.
	 */
	public boolean isRegularLecture()
	{
		return (getClassMgr() == null ? true : getClassMgr().isRegularLecture());
	}

	/**
	 * Returns null if the class manager or course info is missing; the exception is logged.
	 */
	public ArrayList<ImsContentInfo> getCourseContentsList()
	{
		ArrayList<ImsContentInfo> cInfoList = null;

		try
		{
			cInfoList = getClassMgr().getClientCourseInfo().getContentsInfoList();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return cInfoList;
	}

	/**
	 * Returns the ID of the content with the largest last-opened time. For example, times 100, 300
	 * and 200 give the ID of the second item. Ties keep the earlier item because the comparison is
	 * strict. Since the search starts from 0, a list where every time is 0 or less, an empty list
	 * or a null list all give null.
	 */
	public String getCourseLastOpenedContentId()
	{
		ArrayList<ImsContentInfo> cInfoList = getCourseContentsList();
		String cId = null;
		long recentOpendTime = 0;

		if (cInfoList == null)
			return null;

		for (ImsContentInfo cInfo : cInfoList)
		{
			long lastOpenedTime = cInfo.getLastOpenedTime();
			if (lastOpenedTime > recentOpendTime)
			{
				recentOpendTime = lastOpenedTime;
				cId = cInfo.getID();
			}
		}

		return cId;
	}

	/**
	 * Passes true to the course info's student-list getter. Returns null on any failure in the
	 * chain.
	 */
	public ArrayList<ImsStudentInfo> getCourseStudentsList(){
		ArrayList<ImsStudentInfo> studlist = null;
		
		try
		{
			studlist = getClassMgr().getClientCourseInfo().getStudentInfoList(true);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		
		return studlist;
	}
	
	/**
	 * Returns null if the class manager or course info is missing.
	 */
	public ArrayList<ImsGroupInfo> getCourseGroupList()
	{
		ArrayList<ImsGroupInfo> grouplist = null;
		
		try
		{
			grouplist = getClassMgr().getClientCourseInfo().getGroupInfoList();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}
		
		return grouplist;		
	}
	
	/**
	 * Returns null rather than an empty string when the course ID cannot be read.
	 */
	public String getCourseId()
	{
		String courseID = null;

		try
		{
			courseID = getClassMgr().getClientCourseInfo().getCourseID();
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return courseID;
	}

	/**
	 * Null when this device has no group or when the chain to course info fails.
	 */
	public ArrayList<ImsStudentInfo> getCourseMyGroupStudentsList()
	{
		try
		{
			ImsGroupInfo groupInfo = getClassMgr().getClientCourseInfo().getMyGroupInfo();
			if (groupInfo != null)
				return groupInfo.getGroupStudentList(true);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return null;
	}
	
	/**
	 * Compares the local student ID with the group leader ID ignoring case, so "s01" and "S01"
	 * match. A missing ID, missing group or any exception gives false.
	 */
	public boolean isGroupLeader()
	{
		boolean isGroupLeader = false;

		try
		{
			String myStudentId = getClassMgr().getClientCourseInfo().getMyStudentID();
			ImsGroupInfo groupInfo = getClassMgr().getClientCourseInfo().getMyGroupInfo();
			String leaderId = (groupInfo != null) ? groupInfo.getGroupLeader() : null;
			if (myStudentId != null && leaderId != null)
			{
				if (myStudentId.compareToIgnoreCase(leaderId) == 0)
					isGroupLeader = true;
			}
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return isGroupLeader;
	}
	
	/**
	 * A null or empty ID returns null without a lookup. getStudentInfo checks its argument the
	 * same way.
	 */
	public ImsContentInfo getContentInfo(String contentId)
	{
		try
		{
			if (StringUtil.isNotNull(contentId) == true)
				return getClassMgr().getClientCourseInfo().getContentInfo(contentId);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return null;
	}

	public ImsStudentInfo getStudentInfo(String studentId)
	{
		try
		{
			if (StringUtil.isNotNull(studentId) == true)
				return getClassMgr().getClientCourseInfo().getStudentInfo(studentId);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return null;
	}

	/**
	 * Never throws to the caller. If the manager is missing or the request throws, the listener
	 * gets onFailure, and any exception from that listener call is ignored.
	 */
	public void screenshot(IScreenShotListener listener)
	{
		try
		{
			IClientScreenShareMgr clientScreenShareMgr = getScreenShareMgr();
			clientScreenShareMgr.screenshot(listener);
		}
		catch (Exception e)
		{
			MLog.e(e);
			if (listener != null)
			{
				try
				{
					listener.onFailure();
				}
				catch (Exception ignored)
				{
				}
			}
		}
	}

	/**
	 * Copies the network client's list into a new list, so the result is never null and is empty
	 * on failure. Callers may change it freely.
	 */
	public List<String> getInteractionIpList()
	{
		List<String> ipList = new ArrayList<String>();

		try
		{
			List<String> ipInteractionList = mImsNetClient.getInteractionAppIpInfo();
			if (ipInteractionList != null)
				ipList.addAll(ipInteractionList);
		}
		catch (Exception e)
		{
			MLog.e(e);
		}

		return ipList;
	}
	
	/**
	 * Returns null when the core has no mediator; otherwise the mediator must be a client mediator
	 * for the cast to succeed.
	 */
	public String createMultiDeviceContentSyncId()
	{
		if (mImsCore.getCoreAppMediator() == null)
			return null;
		return ((IClientCoreAppMediator) mImsCore.getCoreAppMediator()).createMultiDeviceContentSyncId();
	}
}
