/*
 * Runs the teacher-side screen sharing of a class session. It shares the teacher's own screen,
 * asks a student to share theirs, and handles private teaching. On start it launches the screen
 * caster and waits on a background thread for its broadcaster. Each start or stop sends a TCP
 * command (451–456) carrying a JSON description of the stream. It also updates the local state,
 * tells registered callbacks and fires an Intent. Incoming updates and devices coming online are
 * served from that state, and late joiners get a message after a delay.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenBroadcaster;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenCasterStub;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Two ids hold the state. mBroadcastId is the screen this device started or requested.
 * mRemoteRequestBroadcastId is the id from the last network update. Most request methods compare
 * against the remote id so they don't re-announce a share that is already running.
 */
public class ServerScreenBroadcastMgr extends ServerCoreApplicationBase implements IServerScreenBroadcastMgr, ITeacherStudentStatusChangedListener {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created in onStart, so callbacks can only be added or removed after onStart has run.
	 */
	private List<IScreenShareInfoCallback> mInfoCallbackAdapter;
	
	private ScreenCasterStub mScreenCaster;
	private IScreenBroadcaster mScreenBroadcaster;
	private ScreenSharInfo mScreenShareInfo;
	
	/**
	 * Set only by startScreenBroadcast. onStop compares it with mBroadcastId to decide whether to
	 * stop sending or stop receiving. It starts non-null so that comparison never throws.
	 */
	private String mId;
	private String mBroadcastId;
	private String mRemoteRequestBroadcastId;
	
	/**
	 * Created on the constructing thread, so delayed sends run on that thread's Looper.
	 */
	private Handler mDelayHandler = new Handler();
	/**
	 * Delay in milliseconds before an online device is told about a running share.
	 */
	private final int DELAY_TIME = 10 * 1000;
	
	public ServerScreenBroadcastMgr(Context context, IServerCoreAppMediator mediator) {
		super(context, mediator);
		mCoreMediator = mediator;
		mScreenShareInfo = new ScreenSharInfo();
		mId = "";
	}
	
	/**
	 * The broadcaster becomes available only some time after startScreenBroadcaster. Until the
	 * polling thread sets mScreenBroadcaster, any method that uses it would see null.
	 */
	public void onStart() {
		mInfoCallbackAdapter = new ArrayList<IScreenShareInfoCallback>();
		
		try {
			mScreenCaster = ScreenCasterStub.getInstance(mContext);
			mScreenCaster.startScreenBroadcaster();
			
			// Poll for the screen broadcaster on a background thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					
					try {
						// Retries every 100 ms with no upper bound. An interrupt leaves through
						// the catch and ends the thread.
						while (true) {
							mScreenBroadcaster = mScreenCaster.getScreenBroadcaster();	
							if (mScreenBroadcaster != null) {
								break;
							}
							MLog.w("Waiting screen broadcaster...");
							Thread.sleep(100);
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}).start();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	public void onStarted() {
		
	}
	
	/**
	 * Callbacks are dropped first, so nothing is notified during shutdown.
	 */
	public void onStop() {
		if (mInfoCallbackAdapter != null) {
			mInfoCallbackAdapter.clear();
		}
		
		try {
			// Equal ids mean the last operation was the teacher's own broadcast. Anything else is
			// treated as a receive session.
			if (mId.equals(mBroadcastId)) {
				mScreenBroadcaster.stopScreenBroadcast();
				
				sendIntentBroadcast(1, false);
			} else {
				mScreenBroadcaster.stopScreenReceive();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		
		try {
			if (mScreenCaster != null) {
				mScreenCaster.stopScreenBroadcaster();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
		mScreenCaster = null;
	}
	
	public void onUpdate(int cmd, byte[] data, String ipAddr) {
		JSONObject jsonData = ImsJsonUtil.getJSONObject(data);
		update(cmd, jsonData, ipAddr);
	}
	
	/**
	 * Tracks shares reported by other devices. Commands 451, 453 and 455 record the announced id,
	 * and 452, 454 and 456 clear it.
	 */
	private void update(int cmd, JSONObject data, String ipAddr) {
		String id = null;
		
		try {
			// ipAddr and port are read only to check that the keys exist, and their values are
			// discarded. A failure is logged, and id keeps whatever was read before it.
			id = data.getString("id");
			data.getString("ipAddr");
			data.getInt("port");
		} catch (Exception e) {
			MLog.e(e);
		}
		
		switch (cmd) {
		case 451: // screen share started
			mRemoteRequestBroadcastId = id;
			
			// Another device announced a share under the id this device is broadcasting. The local
			// broadcast is shut down and state cleared before callbacks and the Intent report it,
			// so both see a null id.
			if (id.equals(mBroadcastId)) {
				ImsToast.showRunnable(mContext, R.string.i_info_screenshare_other_device_started, Toast.LENGTH_LONG);
				mScreenShareInfo.clean();
				mBroadcastId = null;
				mScreenBroadcaster.stopScreenBroadcast();
				
				notifyScreenShareInfo();
				
				sendIntentBroadcast(1, false);
			}
			break;
		case 452: // screen share stopped
			mRemoteRequestBroadcastId = null;
			break;
		case 453: // screen receive started
			mRemoteRequestBroadcastId = id;
			break;
		case 454: // screen receive stopped
			mRemoteRequestBroadcastId = null;
			break;
		case 455: // private teaching started
			mRemoteRequestBroadcastId = id;
			break;
		case 456: // private teaching stopped
			mRemoteRequestBroadcastId = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onStudentOnline(String studentId, String studentIp) {
		JSONObject jsonObject;
		ImsCoreServerMgr imsCoreServerMgr;
		String broadcastIp;
		ExecuteRunnable exeRunnable;
		
		if (mBroadcastId == null && mRemoteRequestBroadcastId == null) {
			return;
		}
		
		String id = (mBroadcastId == null) ? mRemoteRequestBroadcastId : mBroadcastId;
		
		imsCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
		// A matching course id means the teacher's screen is the one being shared.
		if (id.equals(imsCoreServerMgr.getServerCourseInfo().getID())) {
			// Tell the new student about the teacher's running screen share.
			if (isScreenBroadcasting()) {
				broadcastIp = mCoreMediator.getLocalIPAddr();	
			} else {
				ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
				if (imsCoreServerMgr.getMonitoringMode() == ImsCoreUDM.SETTING.FALSE) {
					broadcastIp = networkUtil.getTeacherMonitoringIpAddr();
				} else if (imsCoreServerMgr.getMonitoringMode() == ImsCoreUDM.SETTING.TRUE) {
					broadcastIp = networkUtil.getTeacherMainIpAddr();
				} else {
					MLog.w("Invalid screen share mode");
					return;
				}
			}
			
			jsonObject = makeJSONObject(
					imsCoreServerMgr.getServerCourseInfo().getID(),
					mScreenShareInfo.getBroadcastAddress(broadcastIp),
					mScreenShareInfo.getBroadcastPort());
			exeRunnable = new ExecuteRunnable(451, jsonObject, studentIp);
			mDelayHandler.postDelayed(exeRunnable, DELAY_TIME);
		} else {
			// Tell the new student about the student screen being shared.
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			broadcastIp = networkUtil.getStudentIp(id);
			jsonObject = makeJSONObject(
					id,
					mScreenShareInfo.getBroadcastAddress(broadcastIp),
					mScreenShareInfo.getBroadcastPort());
			exeRunnable = new ExecuteRunnable(453, jsonObject, studentIp);
			mDelayHandler.postDelayed(exeRunnable, DELAY_TIME);
		}
	}

	@Override
	public void onStudentOffline(String studentId, String studenIp) {
		
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		JSONObject jsonObject;
		ImsCoreServerMgr imsCoreServerMgr;
		String broadcastIp;
		ExecuteRunnable exeRunnable;
		
		if (mBroadcastId != null) {
			imsCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
			if (mBroadcastId.equals(imsCoreServerMgr.getServerCourseInfo().getID())) {
				broadcastIp = mCoreMediator.getLocalIPAddr();
				jsonObject = makeJSONObject(
						imsCoreServerMgr.getServerCourseInfo().getID(),
						mScreenShareInfo.getBroadcastAddress(broadcastIp),
						mScreenShareInfo.getBroadcastPort());
				exeRunnable = new ExecuteRunnable(451, jsonObject, teacherIp);
				mDelayHandler.postDelayed(exeRunnable, DELAY_TIME);
			} else {
				ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
				broadcastIp = networkUtil.getStudentIp(mBroadcastId);
				jsonObject = makeJSONObject(
						mBroadcastId,
						mScreenShareInfo.getBroadcastAddress(broadcastIp),
						mScreenShareInfo.getBroadcastPort());
				exeRunnable = new ExecuteRunnable(453, jsonObject, teacherIp);
				mDelayHandler.postDelayed(exeRunnable, DELAY_TIME);
			}
		}
	}

	@Override
	public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {

	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		
	}
	
	@Override
	public void startScreenBroadcast() {
		JSONObject jsonObject;
		ImsServerNetworkUtil networkUtil;
		String broadcastIp;
		int port;
		
		String id = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID();
		
		// If the network already reports the teacher's screen as shared, a stop (452) goes out
		// first. Receivers then drop the old stream before the new start.
		if (id.equals(mRemoteRequestBroadcastId)) {
			jsonObject = makeJSONObject(
					ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID(),
					mScreenShareInfo.getBroadcastAddress(mCoreMediator.getLocalIPAddr()),
					mScreenShareInfo.getBroadcastPort());

			networkUtil = new ImsServerNetworkUtil(mContext);
			networkUtil.sendDataTCPBroadcast(452, jsonObject);
		}
		
		mId = id;
		
		broadcastIp = mScreenShareInfo.getBroadcastAddress(mCoreMediator.getLocalIPAddr());
		port = mScreenShareInfo.getBroadcastPort();
		jsonObject = makeJSONObject(ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID(), broadcastIp, port);
		networkUtil = new ImsServerNetworkUtil(mContext);
		networkUtil.sendDataTCPBroadcast(451, jsonObject);
		
		// Set before startScreenBroadcast and notifyScreenShareInfo, so callbacks receive the new
		// id.
		mBroadcastId = id;
		
		mScreenBroadcaster.startScreenBroadcast(broadcastIp, port);
		sendIntentBroadcast(1, true);
		notifyScreenShareInfo();
	}
	
	@Override
	public void stopScreenBroadcast() {
		// The stop message describes the same address and port the start used, because both derive
		// from the local IP.
		JSONObject jsonObject = makeJSONObject(
				ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID(),
				mScreenShareInfo.getBroadcastAddress(mCoreMediator.getLocalIPAddr()),
				mScreenShareInfo.getBroadcastPort());
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		networkUtil.sendDataTCPBroadcast(452, jsonObject);
		
		// The state is cleared before notify, so callbacks get a null id.
		mScreenShareInfo.clean();
		mBroadcastId = null;
		
		mScreenBroadcaster.stopScreenBroadcast();
		notifyScreenShareInfo();
		
		sendIntentBroadcast(1, false);
	}
	
	@Override
	public void requestStartScreenBroadcast(String id) {
		if (id.equals(mRemoteRequestBroadcastId)) {
			return;
		}
		
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		String broadcastIp = networkUtil.getStudentIp(id);
		int port = mScreenShareInfo.getBroadcastPort();
		
		JSONObject jsonObject = makeJSONObject(id, mScreenShareInfo.getBroadcastAddress(broadcastIp), port);
		networkUtil.sendDataTCPBroadcast(453, jsonObject);
		
		mBroadcastId = id;
		
		notifyScreenShareInfo();
		sendIntentBroadcast(2, true);
	}

	@Override
	public void requestStartScreenBroadcast(String id, SurfaceView surfaceView) {
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		String broadcastIp = mScreenShareInfo.getBroadcastAddress(networkUtil.getStudentIp(id));
		int port = mScreenShareInfo.getBroadcastPort();
		JSONObject jsonObject;

		if (!id.equals(mRemoteRequestBroadcastId)) {
			jsonObject = makeJSONObject(id, broadcastIp, port);
			networkUtil.sendDataTCPBroadcast(453, jsonObject);
			
			mBroadcastId = id;
			
			notifyScreenShareInfo();
			sendIntentBroadcast(2, true);
		}
		
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface is set to push buffers before its Surface is handed to the receiver.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mScreenBroadcaster.startScreenReceive(broadcastIp, port, surfaceHolder.getSurface());
	}

	@Override
	public void requestStopScreenBroadcast(String id) {
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		String broadcastIp = mScreenShareInfo.getBroadcastAddress(networkUtil.getStudentIp(id));
		int port = mScreenShareInfo.getBroadcastPort();
		JSONObject jsonObject;
		
		if (!id.equals(mRemoteRequestBroadcastId)) {
			jsonObject = makeJSONObject(id, broadcastIp, port);
			networkUtil.sendDataTCPBroadcast(454, jsonObject);
			
			mScreenShareInfo.clean();
			mBroadcastId = null;
			
			notifyScreenShareInfo();
			sendIntentBroadcast(2, false);
		}

		mScreenBroadcaster.stopScreenReceive();
	}
	
	@Override
	public void requestStartPrviateTeaching(String id, SurfaceView surfaceView) {
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		String broadcastIp = mScreenShareInfo.getBroadcastAddress(networkUtil.getStudentIp(id));
		int port = mScreenShareInfo.getBroadcastPort();
		JSONObject jsonObject;
		
		if(!id.equals(mRemoteRequestBroadcastId)) {
			jsonObject = makeJSONObject(id, broadcastIp, port);
			networkUtil.sendDataTCPBroadcast(455, jsonObject);
			
			mBroadcastId = id;
			
			notifyScreenShareInfo();
			sendIntentBroadcast(4, true);
		}
		
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mScreenBroadcaster.startScreenReceive(broadcastIp, port, surfaceHolder.getSurface());
	}
	
	@Override
	public void requestStopPrivateTeaching(String id) {
		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		String broadcastIp = mScreenShareInfo.getBroadcastAddress(networkUtil.getStudentIp(id));
		int port = mScreenShareInfo.getBroadcastPort();
		JSONObject jsonObject;
		
		if(!id.equals(mRemoteRequestBroadcastId)) {
			jsonObject = makeJSONObject(id, broadcastIp, port);
			networkUtil.sendDataTCPBroadcast(456, jsonObject);
			
			mScreenShareInfo.clean();
			mBroadcastId = null;
			
			notifyScreenShareInfo();
			sendIntentBroadcast(4, false);
		}
		
		mScreenBroadcaster.stopScreenReceive();
	}
	
	@Override
	public boolean isScreenBroadcasting() {
		boolean broadcasting = false;
		
		try {
			String teacherId = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID();
			broadcasting = teacherId.equals(mBroadcastId);
		} catch (Exception e) {
			
		}
		
		return broadcasting;
	}
	
	@Override
	public boolean isRemoteScreenBroadcasting() {
		boolean remoteBroadcasting = false;
		
		try {
			String teacherId = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID();
			remoteBroadcasting = teacherId.equals(mRemoteRequestBroadcastId);
		} catch (Exception e) {
			
		}
		
		return remoteBroadcasting;
	}
	
	@Override
	public void addIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
		mInfoCallbackAdapter.add(infoCallback);
	}

	@Override
	public void removeIScreenShareInfoCallback(IScreenShareInfoCallback infoCallback) {
		mInfoCallbackAdapter.remove(infoCallback);
	}
	
	/**
	 * Builds the payload sent with every command. For a student id, mode is 2 and the name comes
	 * from the course's student info. Returns null if building the JSON throws.
	 */
	private JSONObject makeJSONObject(String id, String ipAddr, int port) {
		// 1: teacher screen, 2: student screen
		int mode = id.equals(ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getID()) ?
				1 : 2;
		
		JSONObject jsonObject = null;
		String name = "";
		
		if (mode == 2) {
			name = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getStudentInfo(id).getName();
		}
		
		try {
			jsonObject = new JSONObject();
			jsonObject.put("mode", mode);
			jsonObject.put("id", id);
			jsonObject.put("name", name);
			jsonObject.put("ipAddr", ipAddr);
			jsonObject.put("port", port);
		} catch (Exception e) {
			MLog.e(e);
			jsonObject = null;
		}
		
		return jsonObject;
	}
	
	private void notifyScreenShareInfo() {
		// Each callback gets the current mBroadcastId, which is null after a stop.
		for (IScreenShareInfoCallback infoCallback : mInfoCallbackAdapter) {
			infoCallback.screenShareInfoChanged(mBroadcastId);
		}
	}
	
	/**
	 * The mode values used by callers are 1 for the teacher's screen, 2 for a student screen and 4
	 * for private teaching.
	 */
	private void sendIntentBroadcast(int mode, boolean isStarted) {
		Intent intent = new Intent("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity");
		intent.putExtra("mode", mode);
		intent.putExtra("isStarted", isStarted);
		
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * A delayed point-to-point send of a command to one device's IP.
	 */
	private class ExecuteRunnable implements Runnable {
		private int mCmd;
		private JSONObject mJObj;
		private String mIp;
		
		public ExecuteRunnable(int command, JSONObject jsonObject, String ip) {
			mCmd = command;
			mJObj = jsonObject;
			mIp = ip;
		}
		
		@Override
		public void run() {
			try {
				// Rechecks at run time, using the same local-over-remote priority as
				// onStudentOnline. A share that stopped or switched ids during the delay sends
				// nothing.
				String currentId = (mBroadcastId == null) ? mRemoteRequestBroadcastId : mBroadcastId;
				if (currentId != null && currentId.equals(mJObj.optString("id"))) {
					ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
					networkUtil.sendDataTCPToNet(mCmd, mJObj, mIp);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}
	
	/**
	 * Derives the multicast address and fixed port for a stream from a device's IPv4 address.
	 */
	private class ScreenSharInfo {
		private final int STREAM_PORT = 49002;
		private final String SRM_MULTI_IP = "239.255";
		private final String DEFAULT_SRM_MULTI_IP = "239.255.255.250";
		private String mBroadcastIP;
		
		public ScreenSharInfo() {
			
		}
		
		public String getBroadcastAddress(String ip) {
			try {
				String[] ipTokens = ip.split("\\.");
				mBroadcastIP = SRM_MULTI_IP;
				
				for (int i = 2; i < ipTokens.length; i++) {
					mBroadcastIP = mBroadcastIP + "." + ipTokens[i];
				}
			} catch (Exception e) {
				MLog.e(e);
				mBroadcastIP = DEFAULT_SRM_MULTI_IP;
			}
			
			return mBroadcastIP;
		}
		
		public int getBroadcastPort() {
			return STREAM_PORT;
		}
		
		/**
		 * Clears only the cached address. Each getBroadcastAddress call rebuilds it.
		 */
		public void clean() {
			mBroadcastIP = null;
		}
	}
}
