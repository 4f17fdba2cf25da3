/*
 * Forwards server-side file share work to the FileShareManager instance obtained in the
 * constructor: sends, pushes, retries and cancels, lifecycle hooks, teacher and student presence
 * changes, and incoming update commands. Every forwarding call first checks that the manager is
 * present. Methods that return a value give -1 or 0 when it is absent. The constructor also
 * registers a network callback with the mediator's net server, and only that callback's Wi-Fi
 * handler does anything. Incoming updates are routed by command number: some pass through as raw
 * bytes, and the rest are parsed as JSON, falling back to bytes when parsing gives null.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FileShareManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerFileShareMgr extends ServerCoreApplicationBase implements IServerFileShareMgr, ITeacherStudentStatusChangedListener {
	private final String TAG = ServerFileShareMgr.class.getSimpleName();
	private IServerClassMgr mClassMgr;
	/**
	 * Assigned once in the constructor and never reassigned here; each use still checks it for
	 * null.
	 */
	private FileShareManager mFileShareMgr = null;

	public ServerFileShareMgr(Context context, IServerCoreAppMediator m) {
		super(context, m);
		MLog.d(TAG);
		// Field initializers run after super(...) returns, so mImsNetCallback is already built
		// here. Its Wi-Fi handler null-checks mFileShareMgr, so a call that lands before the next
		// line assigns it does nothing.
		mCoreMediator.getImsNetServer().registerCallback(mImsNetCallback);

		mFileShareMgr = FileShareManager.getInstance(mContext);
	}

	@Override
	public void registerDataChangeListener(IServerFileShareDataChangedListener listener) {
		if(mFileShareMgr != null) {
			mFileShareMgr.registerListener(listener);
		}
	}

	@Override
	public void unregisterDataChangeListener(IServerFileShareDataChangedListener listener) {
		if(mFileShareMgr != null) {
			mFileShareMgr.unregisterListener(listener);
		}
	}

	/**
	 * Not an interface override; it clears the listeners through unregisterListenerAll instead of
	 * removing one listener at a time.
	 */
	public void unregisterAllDataChangeListener() {
		if(mFileShareMgr != null) {
			mFileShareMgr.unregisterListenerAll();
		}
	}

	/**
	 * Only onWifiChanged acts. The other callbacks are required by IImsNetCallback and are left
	 * empty.
	 */
	private IImsNetCallback mImsNetCallback = new IImsNetCallback() {
		@Override
		public void onSendDataResult(int taskId, boolean bResult, int cmd, byte[] data) {
		}
		@Override
		public void onServiceStartError(int errorCode) {
		}
		@Override
		public void onServiceStarted() {
		}
		@Override
		public void onReceiveData(int cmd, byte[] extra, String ipAddr) {
		}

		@Override
		public void onReceiveData(int cmd, String ipAddr) {
		}

		@Override
		public void onWifiChanged(int wifiStatus) {
			switch (wifiStatus) {
				// Release the file share resources when this Wi-Fi state is reported
				case 7:
					if(mFileShareMgr != null) {
						mFileShareMgr.deinitSRM();
					}
					break;
				// Every other Wi-Fi status is ignored, so file share resources stay in place.
				default:
					break;
			}
		}

		@Override
		public void onNetworkStatusChanged(boolean isActive) {
		}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String type, boolean isOwner) {

		}
		@Override
		public void onAppStatusChangeRemove(String ipAddr, String type, boolean isOwner) {
		}
		@Override
		public void onAppStatusChangeDisconnected(String ipAddr, String type, boolean isOwner) {

		}
		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String type, boolean isOwner) {
		}
		@Override
		public void onAppStatusChangeReconfigured(String ipAddr, String type, int port) {

		}
	};

	/**
	 * The base-class lifecycle hooks are passed through unchanged, so the manager sees them in the
	 * order the caller makes them.
	 */
	@Override
	public void onStart() {
		if(mFileShareMgr != null) {
			mFileShareMgr.onStart();
		}
	}

	@Override
	public void onStarted() {
		if(mFileShareMgr != null) {
			mFileShareMgr.onStarted();
		}
	}

	@Override
	public void onStop() {
		if(mFileShareMgr != null) {
			mFileShareMgr.onStop();
		}
	}

	/**
	 * The presence callbacks below come from ITeacherStudentStatusChangedListener and reach the
	 * manager with their arguments untouched.
	 */
	@Override
	public void onStudentOnline(String deviceId, String ip) {
		if(mFileShareMgr != null) {
			mFileShareMgr.onStudentOnline(deviceId, ip);
		}
	}

	@Override
	public void onStudentOffline(String deviceId, String ip) {
		if(mFileShareMgr != null) {
			mFileShareMgr.onStudentOffline(deviceId, ip);
		}
	}

	@Override
	public void onTeacherOnline(String deviceId, String ip, boolean isMonitoring) {
		if(mFileShareMgr != null) {
			mFileShareMgr.onTeacherOnline(deviceId, ip, isMonitoring);
		}
	}

	@Override
	public void onTeacherOffline(String deviceId, String ip, boolean isMonitoring) {
		if(mFileShareMgr != null) {
			mFileShareMgr.onTeacherOffline(deviceId, ip, isMonitoring);
		}
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		if(mFileShareMgr != null) {
			mFileShareMgr.onRemoveStudent(studentList);
		}
	}

	/**
	 * Example: updateType 411 goes straight to the byte overload even when its payload is JSON.
	 * Type 500 with parseable JSON goes through update() to the JSON overload. Type 500 whose data
	 * gives no JSONObject still reaches the manager as bytes, so no update type is dropped while
	 * the manager exists.
	 */
	@Override
	public void onUpdate(int updateType, byte[] data, String senderIp) {
		// Commands 410..412 carry raw file share payloads rather than JSON
		if (updateType >= 410 && updateType <= 412) {
			if (mFileShareMgr != null) {
				mFileShareMgr.onUpdate(updateType, data, senderIp);
			}
		} else {
			JSONObject jObj = ImsJsonUtil.getJSONObject(data);
			if (jObj != null)
				update(updateType, jObj, senderIp);
			else if (mFileShareMgr != null)
				mFileShareMgr.onUpdate(updateType, data, senderIp);
		}
	}

	/**
	 * Only selects the JSONObject overload of onUpdate. The payload has already been parsed by the
	 * caller.
	 */
	private void update(int updateType, JSONObject data, String senderIp) {
		if(mFileShareMgr != null) {
				mFileShareMgr.onUpdate(updateType, data, senderIp);
		}
	}

    /**
     * -1 signals that no manager is present. The same value is used by the array-based fileShare,
     * pushFile and retryFileShare.
     */
    @Override
    public int fileShare(List<FSObjFile> lstFiles, List<FSObjMember> lstMembers, String strProtocol, FSObjContentInfo cInfo) {
        return mFileShareMgr != null ? mFileShareMgr.fileShare(lstFiles, lstMembers, strProtocol, cInfo) : -1;
    }

	@Override
	public int fileShare(JSONArray lstFiles, JSONArray lstMembers, String strProtocol, JSONObject cInfo) {
		return mFileShareMgr != null ? mFileShareMgr.fileShare(lstFiles, lstMembers, strProtocol, cInfo) : -1;
	}

    @Override
    public int pushFile(JSONObject jParam, JSONObject membersObj, String strProtocol, JSONObject cInfo) {
        return mFileShareMgr != null ? mFileShareMgr.pushFile(jParam, membersObj, strProtocol, cInfo) : -1;
    }

	@Override
	public int retryFileShare(Set<Long> seqIds) {
		return mFileShareMgr != null ? mFileShareMgr.retryFileShare(seqIds) : -1;
	}

	/**
	 * With no manager this and noticeSubmittedFile return 0, not the -1 used by the share methods.
	 */
	@Override
	public int cancelFileShare(int tranId) {
		return mFileShareMgr != null ? mFileShareMgr.cancelFileShare(tranId) : 0;
	}

	@Override
	public int noticeSubmittedFile(JSONObject data, String targetIP) {
		return mFileShareMgr != null ? mFileShareMgr.noticeSubmittedFile(data, targetIP) : 0;
	}

	@Override
    public void setUserInfo(boolean isTeacher, String userId) {
        if (mFileShareMgr != null) {
            mFileShareMgr.setUserInfo(isTeacher, userId);
        }
    }
}
