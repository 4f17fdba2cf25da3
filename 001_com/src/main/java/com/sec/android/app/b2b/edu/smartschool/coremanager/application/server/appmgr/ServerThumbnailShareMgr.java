/*
 * Runs the teacher-side server part that asks student devices for thumbnail images, feeds the
 * received images to a generator, and tells registered listeners when a student's thumbnail
 * changes. onStart builds the generator, caster stub, screenshot helper and share records, and
 * registers for IP-reconfiguration notices. onStop tears these down again. Start and stop requests
 * go out as TCP commands, either broadcast or to one IP. They are guarded by the isThumbEnabled
 * flag and refused while a student share is active locally. Online and offline callbacks resend
 * the thumbnail request or the current share to devices that rejoin; the share is resent after a
 * delay.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.CoreAppUpdateMonitor;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ScreenShot;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ThumbnailCasterStub;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.ThumbnailGenerator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Manages student thumbnails and the local/remote screen share state.
 */
public final class ServerThumbnailShareMgr extends ServerCoreApplicationBase
		implements IServerThumbnailShareMgr, ITeacherStudentStatusChangedListener {

	private final String TAG = "ServerThumbnailShareMgr";
	/**
	 * Prefixes for log lines about received commands (onUpdate) and sent commands (start, stop and
	 * resend paths).
	 */
	private final String RXTAG = "[RX] [ServerThumbnailShare]";
	private final String TXTAG = "[TX] [ServerThumbnailShare]";

	/**
	 * Built in the constructor rather than in onStart, so callbacks registered before onStart stay
	 * until onStop or an explicit unregister clears them.
	 */
	private ThumbnailShareEvent mScreenShareEvent = null;
	private ThumbnailGenerator mThumbnailGenerator = null;
	private ThumbnailCasterStub mThumbnailCasterStub = null;
	private CurrentScreenShare mCurrentScreenShare = null;
	private ScreenShot mScreenShot = null;

	/**
	 * Set true by the broadcast startThumbnail and false by stopThumbnail and onStop. The unicast
	 * startThumbnail proceeds only while it is true, so only students who rejoin during a running
	 * session get the request.
	 */
	private boolean isThumbEnabled = false;

	// local screen share state
	private SharedInfo mLocalShared = null;
	// remote screen share state
	private SharedInfo mRemoteShared = null;

	/**
	 * Only the listener list and the two share records are created here; the generator, caster and
	 * screenshot helper wait for onStart.
	 */
	public ServerThumbnailShareMgr(Context context, IServerCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
		mScreenShareEvent = new ThumbnailShareEvent();
		mLocalShared = new SharedInfo();
		mRemoteShared = new SharedInfo();
	}

	@Override
	public void onStart() {
		try {
			// onUpdate hands received image bytes straight to this generator, so it has to exist
			// before any image command arrives.
			mThumbnailGenerator = new ThumbnailGenerator();
			mThumbnailGenerator.initialize();
			mThumbnailGenerator.setEventListener(mIThumbnailGenerator);

			// reset stores cmd -1 and null data, which makes ReservedData.isValid false, so
			// delayed resends do nothing until setData stores a share.
			mCurrentScreenShare = new CurrentScreenShare();
			mCurrentScreenShare.reset();

			// Both share records are replaced with fresh, deactivated ones, so a restart begins
			// with no local or remote share active.
			if (mLocalShared != null) {
				mLocalShared = new SharedInfo();
			}
			mLocalShared.deActivated();

			if (mRemoteShared != null) {
				mRemoteShared = new SharedInfo();
			}
			mRemoteShared.deActivated();
		} catch (Exception e) {
			MLog.e(e);
		}

		// Kept in a separate try, so a failure while setting up the generator still lets the
		// caster register with the network server and start.
		try {
			mThumbnailCasterStub = ThumbnailCasterStub.getInstance(mContext);
			mCoreMediator.getImsNetServer().registerCallback(mThumbnailCasterStub);
			mThumbnailCasterStub.startScreenCaster();
		} catch (Exception e) {
			MLog.e(e);
		}

		// Not wrapped in a try, so an exception from the screenshot helper or the class manager
		// lookup reaches the caller of onStart.
		mScreenShot = new ScreenShot(mContext);
		mScreenShot.start();

		IServerClassMgr classMgr = (IServerClassMgr) mCoreMediator.getCoreApplicationMgr(0);
		classMgr.registerMonitoringListener(ipReconfiguredListener);
	}

	@Override
	public void onStop() {
		if (mScreenShot != null) {
			mScreenShot.stop();
		}

		// Clearing the reserved share here makes any resend runnables still queued on the handler
		// find invalid data and send nothing.
		mCurrentScreenShare.reset();

		try {
			if (mThumbnailCasterStub != null) {
				mThumbnailCasterStub.stopScreenCaster();
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		try {
			if (mScreenShareEvent != null) {
				// Clears every listener, so a component that wants events after a restart must
				// register again.
				mScreenShareEvent.removeAllEventCallback();
			}

			if (mThumbnailGenerator != null) {
				mThumbnailGenerator.finalize();
			}

			mThumbnailGenerator = null;
		} catch (Exception e) {
			MLog.e(e);
		}

		// Only the local flag is cleared here; unlike stopThumbnail, nothing is sent to students.
		isThumbEnabled = false;

		if (mLocalShared != null) {
			mLocalShared.deActivated();
		}

		if (mRemoteShared != null) {
			mRemoteShared.deActivated();
		}

		IServerClassMgr classMgr = ImsCoreServerMgr.getInstance(mContext).getClassMgr();
		classMgr.unregisterMonitoringListener(ipReconfiguredListener);
	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onUpdate(int cmd, byte[] byteData, String invokerIP) {
		try {
			ImsStudentInfo studentInfo;

			switch (cmd) {

			// thumbnail image received from a student
			case 602:
				// A null or empty payload is logged and dropped before it reaches the generator.
				if (byteData == null || byteData.length == 0) {
					MLog.e(RXTAG + " onUpdate() - Invalid param data is null or empty, cmd:"
							+ cmd + ", IP:" + invokerIP);
					break;
				}

				// The student is found by the sender's IP, so the image is attributed to whichever
				// student record holds that address.
				studentInfo = ImsCoreServerMgr.getInstance(mContext)
						.getServerCourseInfo().getStudentInfoByIpAddr(invokerIP);

				mThumbnailGenerator.putData(studentInfo, byteData, invokerIP);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			MLog.e(TAG + " ScreenShareMgr command proc. exception cmd:" + cmd + ", IP:" + invokerIP, e);
		}
	}

	@Override
	public void onStudentOnline(String id, String studentIP) {
		// When thumbnails are running, a student who comes online gets the unicast start request
		// at once. The stored share, if any, is queued for resend about 10 seconds later.
		if (isThumbnailEnabled()) {
			MLog.d(TAG + " onStudentOnline() - start thumbnail to studentId:" + id + ", IP:" + studentIP);
			startThumbnail(studentIP);
		}

		mCurrentScreenShare.sendData(id, studentIP);
	}

	@Override
	public void onStudentOffline(String studentId, String studentIP) {
		// Touches only the stored share data: it is cleared when this student is the stored id,
		// otherwise the student is dropped from its list.
		mCurrentScreenShare.reset(studentId);
	}

	@Override
	public void onTeacherOnline(String teacherId, String teacherIP, boolean isMonitoring) {
		try {
			// When a teacher rejoins during a local share, the stored share parameters are resent:
			// command 506 when mode is 2 (student share), 510 otherwise.
			if (isScreenShared()) {
				int cmd = (mLocalShared.mode == 2) ? 506 : 510;

				ImsServerNetworkUtil network = new ImsServerNetworkUtil(mContext);
				network.sendDataTCPToNet(cmd, mLocalShared.paramObj, teacherIP);

				MLog.i(TAG + ", onTeacherOnline - screenshare send mode:" + mLocalShared.mode
						+ ", json:" + mLocalShared.paramObj.toString());
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onTeacherOffline(String teacherId, String teacherIP, boolean isMonitoring) {
		// The remote share record is cleared and the thumbnail caster toward this teacher's IP is
		// stopped.
		MLog.i(TAG + ", onTeacherOffline teacherIp:" + teacherIP + ", isMonitoring:" + isMonitoring);

		try {
			if (mRemoteShared != null) {
				mRemoteShared.deActivated();
			}

			if (mThumbnailCasterStub != null) {
				mThumbnailCasterStub.stopThumbnailCaster(teacherIP);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void registryScreenShareEventCallback(IServerThumbnailShareEventCallback callback) {
		// Duplicate registrations are ignored by ThumbnailShareEvent.addEventCallback.
		mScreenShareEvent.addEventCallback(callback);
	}

	@Override
	public void unregistryScreenShareEventCallback(IServerThumbnailShareEventCallback callback) {
		mScreenShareEvent.removeEventCallback(callback);
	}

	@Override
	public void unregistryAllScreenShareEventCallback() {
		mScreenShareEvent.removeAllEventCallback();
	}

	@Override
	public int startThumbnail() {
		// Returns 0 on success and 100000 on refusal or failure; do/while(false) lets each break
		// jump straight to the return. The flag is set before sending, so if the broadcast throws
		// it stays true while 100000 is returned.
		int retError = 100000;
		ImsServerNetworkUtil network = null;
		JSONObject paramObj = null;
		int cmd = 601;

		// Width and height come from ImsCommonUDM and are sent as the JSON object {"width":...,
		// "height":...}.
		int MAX_WIDTH = ImsCommonUDM.SCREEN_SHARE.THUMB_WIDTH;
		int MAX_HEIGHT = ImsCommonUDM.SCREEN_SHARE.THUMB_HEIGHT;

		do {
			if (isStudentScreenShare()) {
				MLog.e(TXTAG + " Start thumbnail (broadcast) failed, student share:"
						+ isStudentScreenShare());
				break;
			}

			if (isThumbEnabled) {
				MLog.w(TXTAG + " Already thumbnail (broadcast) running");
				break;
			}

			try {
				paramObj = convertJSONObject(MAX_WIDTH, MAX_HEIGHT);

				isThumbEnabled = true;

				network = new ImsServerNetworkUtil(mContext);
				network.sendDataTCPBroadcast(cmd, paramObj);
				MLog.i(TXTAG + " Start thumbnail (broadcast) json:" + paramObj.toString());
				retError = 0;
			} catch (Exception e) {
				MLog.e(TXTAG + " Start thumbnail (broadcast) failed cmd:" + cmd, e);
			}
		} while (false);

		return retError;
	}

	@Override
	public int startThumbnail(String studentIP) {
		// Example: studentIP null, or the flag still false because no broadcast start happened,
		// gives 100000 with nothing sent; otherwise command 601 goes to that one IP.
		int retError = 100000;
		ImsServerNetworkUtil network = null;
		JSONObject paramObj = null;
		int cmd = 601;

		int MAX_WIDTH = ImsCommonUDM.SCREEN_SHARE.THUMB_WIDTH;
		int MAX_HEIGHT = ImsCommonUDM.SCREEN_SHARE.THUMB_HEIGHT;

		do {
			if (isStudentScreenShare() || StringUtil.isNull(studentIP)) {
				MLog.e(TXTAG + " Start thumb failed, "
						+ " student share:" + isStudentScreenShare() + ", student IP:" + studentIP);
				break;
			}

			if (isThumbEnabled == false) {
				MLog.w(TXTAG + " Start thumbnail (unicast) failed, enabled:" + isThumbEnabled
						+ ", cmd:" + cmd + ", student IP:" + studentIP);
				break;
			}

			try {
				paramObj = convertJSONObject(MAX_WIDTH, MAX_HEIGHT);

				network = new ImsServerNetworkUtil(mContext);
				network.sendDataTCPToNet(cmd, paramObj, studentIP);
				MLog.i(TXTAG + " Start thumbnail (unicast) json:" + paramObj.toString()
						+ ", IP:" + studentIP);
				retError = 0;

			} catch (Exception e) {
				MLog.e(TXTAG + ", Start thumbnail (unicast) exception - cmd:" + cmd
						+ ", student IP:" + studentIP, e);
				break;
			}
		} while(false);

		return retError;
	}

	@Override
	public int stopThumbnail() {
		// Returns 0 even when nothing is running, which only logs a warning; 100000 comes only
		// from an exception.
		int retError = 0;
		ImsServerNetworkUtil network = null;

		do {
			try {
				if (!isThumbEnabled) {
					MLog.w(TXTAG + " Stop thumbnail (broadcast) failed"
							+ " enabled:" + isThumbEnabled + ", cmd:" + 603);
					break;
				}

				// The flag is cleared before the broadcast, so students who come online later get
				// no 601 even if sending 603 throws.
				isThumbEnabled = false;

				network = new ImsServerNetworkUtil(mContext);
				network.sendDataTCPBroadcast(603);
				MLog.i(TXTAG + " Stop thumbnail enabled:" + isThumbEnabled);

			} catch (Exception e) {
				retError = 100000;
				MLog.e(e);
			}
		} while(false);

		return retError;
	}

	@Override
	public boolean isThumbnailEnabled() {
		return isThumbEnabled;
	}

	@Override
	public boolean isStudentScreenShare() {
		// True only for an active local record in mode 2; after deActivated the mode is 0, so this
		// and isTeacherScreenShare both return false.
		return (mLocalShared.isShared
				&& mLocalShared.mode == 2)
				? true : false;
	}

	@Override
	public boolean isTeacherScreenShare() {
		return (mLocalShared.isShared
				&& mLocalShared.mode == 1)
				? true : false;
	}

	@Override
	public void screenshot(IScreenShotListener listener) {
		// Passes the current course name and the caller's listener to the screenshot helper
		// started in onStart.
		mScreenShot.shot(ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getCourseName(), listener);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	private ThumbnailGenerator.IThumbnailGenerator mIThumbnailGenerator =
			new ThumbnailGenerator.IThumbnailGenerator() {
		@Override
		public void onComplete(ImsStudentInfo studentInfo) {
			// Called by the generator once a student's image is processed, and forwarded to every
			// registered listener.
			try {
				if (mScreenShareEvent != null) {
					mScreenShareEvent.onChangeThumbnail(studentInfo);
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	};

	/**
	 * Within this class only onChangeThumbnail is invoked, through ThumbnailShareEvent.
	 */
	public interface IServerThumbnailShareEventCallback {
		void onChangeThumbnail(ImsStudentInfo studentInfo);

		void onThumbnailDetail(int cmd, String ip, byte[] data);
	}

	private class ThumbnailShareEvent {

		private List<IServerThumbnailShareEventCallback> mEventCallbackList = null;

		public ThumbnailShareEvent() {
			// The wrapped list makes each single add, remove or clear synchronized; the contains
			// check keeps each callback at most once.
			mEventCallbackList = Collections.synchronizedList(new ArrayList<IServerThumbnailShareEventCallback>());
		}

		public void addEventCallback(IServerThumbnailShareEventCallback callback) {
			if (!mEventCallbackList.contains(callback)) {
				mEventCallbackList.add(callback);
			}
		}

		public void removeEventCallback(IServerThumbnailShareEventCallback callback) {
			if (mEventCallbackList.contains(callback)) {
				mEventCallbackList.remove(callback);
			}
		}

		public void removeAllEventCallback() {
			mEventCallbackList.clear();
		}

		public void onChangeThumbnail(ImsStudentInfo studentInfo) {
			try {
				// Iterates over a copy, so a callback that registers or unregisters during
				// dispatch does not change the list being walked. Each call has its own try, so
				// one failing listener does not stop the rest.
				List<IServerThumbnailShareEventCallback> eventList = new ArrayList<IServerThumbnailShareEventCallback>();
				eventList.addAll(mEventCallbackList);
				for (IServerThumbnailShareEventCallback callback : eventList) {
					try {
						callback.onChangeThumbnail(studentInfo);
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
	}

	/**
	 * Mode 0 means no share, 1 a teacher share and 2 a student share, following the case comments
	 * in activated; paramObj is what onTeacherOnline resends.
	 */
	private class SharedInfo {
		public boolean isShared = false;
		public int mode = 0;
		public String studentId = null;
		public String studentIp = null;
		public String teacherIp = null;
		public JSONObject paramObj = null;

		public SharedInfo() {
		}

		/**
		 * isShared and mode are set before the switch, so an unknown mode such as 3 still marks
		 * the record shared, but isScreenShared stays false because it checks only 1 and 2.
		 */
		public void activated(int mode, String invokerIP, JSONObject param) {
			try {
				this.mode = mode;
				this.isShared = true;

				switch (mode) {
				// teacher screen share
				case 1:
					this.mode = mode;
					this.isShared = true;

					// The teacher address comes from the parameters when present and falls back to
					// the invoking IP otherwise.
					if (param.has("teacherIp")) {
						this.teacherIp = param.getString("teacherIp");
					} else {
						this.teacherIp = invokerIP;
					}

					this.paramObj = param;
					break;

				// student screen share
				case 2:
					// Missing id or ip keys leave whatever values the fields already held.
					if (param.has("id")) {
						this.studentId = param.getString("id");
					}

					if (param.has("ip")) {
						this.studentIp = param.getString("ip");
					}

					if (param.has("teacherIp")) {
						this.teacherIp = param.getString("teacherIp");
					} else {
						this.teacherIp = invokerIP;
					}

					this.paramObj = param;
					break;

				default:
					break;
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		public void deActivated() {
			// Returns the record to mode 0 with every field null, the same state a new record
			// starts in.
			this.isShared = false;
			this.mode = 0;
			this.studentId = null;
			this.studentIp = null;
			this.teacherIp = null;
			this.paramObj = null;
		}
	}

	private CoreAppUpdateMonitor.IIpReconfiguredListener ipReconfiguredListener = new CoreAppUpdateMonitor.IIpReconfiguredListener() {
		@Override
		public void onIpReconfigured(String destIp, String name) {
			// Forwards to destIpReconfigured, which treats the reconfigured address like a student
			// coming online.
			destIpReconfigured(destIp, name);
		}
	};

	@Override
	public void destIpReconfigured(String destIp, String name) {
		try {
			// The caster stub is told about the address first, then the student ID for that IP
			// goes through onStudentOnline, which restarts thumbnails if they are enabled and
			// queues a share resend.
			mThumbnailCasterStub.notifyAppChangeAdd(destIp, name, false);

			onStudentOnline(ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getStudentID(destIp), destIp);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	Intent mServiceIntent = null;

	@Override
	public boolean isScreenShared()	{
		return (isTeacherScreenShare() || isStudentScreenShare());
	}

	@Override
	public boolean isRemoteScreenShared() {
		// Reflects only the remote record, which onTeacherOffline and onStop deactivate.
		return (mRemoteShared.isShared) ? true : false;
	}

	private JSONObject convertJSONObject(int width, int height) {
		// If put throws, the error is logged and the object is returned anyway, possibly without
		// one or both keys.
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("width", width);
			paramObj.put("height", height);
		} catch (Exception e) {
			MLog.e(e);
		}

		return paramObj;
	}

	
	/**
	 * Holds the last share command (reserved id, command, JSON, student list) and resends it to
	 * rejoining students after a delay. new Handler() binds to the looper of the thread that
	 * builds this object in onStart.
	 */
	private class CurrentScreenShare {
		private Object mSync = new Object();

		private ReservedData mReservedData = new ReservedData();

		private Handler mDelayHandler = new Handler();
		/**
		 * Milliseconds, so each resend runs about 10 seconds after the student comes online.
		 */
		private final int DELAY_TIME = 10000;

		public CurrentScreenShare() {
		}

		public void reset() {
			setData(null, -1, null, null);
		}

		public void reset(String studentId) {
			// Example: stored id "A" with list ["B","C"]. If "A" goes offline everything is
			// cleared; if "B" goes offline the list becomes ["C"]. A null id or invalid stored
			// data does nothing.
			if (StringUtil.isNull(studentId)) {
				return;
			}

			ReservedData rData = getReservedData();
			if (rData == null || rData.isValid() == false) {
				return;
			}

			if (studentId.equals(rData.id)) {
				reset();
			} else {
				removeId(studentId);
			}
		}

		public void setData(String id, int cmd, JSONObject data, List<String> studentList) {
			// The list is kept by reference, so removeId changes the caller's list object.
			synchronized (mSync) {
				mReservedData.id = id;
				mReservedData.cmd = cmd;
				mReservedData.data = data;
				mReservedData.studentList = studentList;
			}
		}

		public void sendData(String id, String ip) {
			// Each call posts its own runnable, and every check happens when it runs, not now.
			ExecuteRunnable executeRunnable = new ExecuteRunnable(id, ip);

			mDelayHandler.postDelayed(executeRunnable, DELAY_TIME);
		}

		private void removeId(String id) {
			// Removes only while the stored data is valid; any exception is swallowed.
			synchronized (mSync) {
				try {
					if (mReservedData.isValid()) {
						mReservedData.studentList.remove(id);
					}
				} catch (Exception e) {
				}
			}
		}

		private ReservedData getReservedData() {
			synchronized (mSync) {
				// Returns the live object, not a copy; the lock covers only reading the reference,
				// and callers read its fields without it.
				return mReservedData;
			}
		}

		private class ExecuteRunnable implements Runnable {

			public String id = null;
			public String ip = null;

			public ExecuteRunnable(String id, String ip) {
				this.id = id;
				this.ip = ip;
			}

			@Override
			public void run() {
				try {
					// Example: list ["B"]. If B rejoins nothing is sent; if D rejoins the stored
					// command goes to D's IP, but only if a local share is still active when this
					// runs.
					ReservedData rData = getReservedData();
					if (rData == null || rData.isValid() == false) {
						return;
					}

					if (rData.studentList.contains(id)) {
						return;
                    }

                    MLog.d("CurrentScreenShare sendData() - id:" + id + ", IP:" + ip
                            + ", cmd:" + rData.cmd + ", json:" + rData.data.toString()
                            + ", isTeacherScreenShare:" + isTeacherScreenShare()
                            + ", isStudentScreenShare:" + isStudentScreenShare());
					if (isScreenShared()) {
						ImsServerNetworkUtil network = new ImsServerNetworkUtil(mContext);
						network.sendDataTCPToNet(rData.cmd, rData.data, ip);
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		}

		private class ReservedData {

			public String id = null;
			public int cmd = -1;
			public JSONObject data = null;
			public List<String> studentList = null;

			public ReservedData() {
			}

			public boolean isValid() {
				// All four parts are needed. Since an empty list fails, removing the last listed
				// id through removeId makes the data invalid and stops later resends.
				return (StringUtil.isNull(id) == false
						&& cmd != -1
						&& data != null
						&& mReservedData.studentList != null && mReservedData.studentList.isEmpty() == false)
						? true : false;
			}
		}
	}
}
