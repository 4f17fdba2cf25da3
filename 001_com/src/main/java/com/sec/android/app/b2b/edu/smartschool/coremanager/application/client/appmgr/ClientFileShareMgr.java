package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FileShareManager;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.imsutils.MLog;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClientFileShareMgr extends ClientCoreApplicationBase implements IClientFileShareMgr,
														ITeacherStudentStatusChangedListener{
	private final String TAG = ClientFileShareMgr.class.getSimpleName();
	private FileShareManager mFileShareMgr = null;
	private IClientClassMgr mClassMgr;
	
	private IImsNetCallback mImsNetCallback = new IImsNetCallback() {

		@Override
		public void onServiceStarted() {}

		@Override
		public void onServiceStartError(int reason) {}

		@Override
		public void onReceiveData(int cmd, byte[] data, String netInfo) {}

		@Override
		public void onReceiveData(int cmd, String netInfo) {}

		@Override
		public void onSendDataResult(int taskId, boolean result, int cmd, byte[] data) {}

		@Override
		public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice){}

		@Override
		public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice) {}

		@Override
		public void onAppStatusChangeReconfigured(String ipAddr, String appName, int port) {}

		@Override
		public void onNetworkStatusChanged(boolean isConnected) {}

		@Override
		public void onWifiChanged(int connectedState) {
			switch(connectedState) {
			case 7:
				if (mFileShareMgr != null)
					mFileShareMgr.deinitSRM();
				break;
			};
		}
	};
	

	public ClientFileShareMgr(Context context, IClientCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
		MLog.d(TAG);

		mCoreMediator.getImsNetClient().registerCallback(mImsNetCallback);
		mFileShareMgr = FileShareManager.getInstance(mContext);
	}

	@Override
	public void onStart() {
		if (mFileShareMgr != null)
			mFileShareMgr.onStart();
	}

	@Override
	public void onStarted() {
		if (mFileShareMgr != null)
			mFileShareMgr.onStarted();
	}

	@Override
	public void onStop() {
		if (mFileShareMgr != null)
			mFileShareMgr.onStop();
	}

	@Override
	public void onStudentOnline(String id, String ip) {
		if (mFileShareMgr != null)
			mFileShareMgr.onStudentOnline(id, ip);
	}

	@Override
	public void onStudentOffline(String id, String ip) {
		if (mFileShareMgr != null)
			mFileShareMgr.onStudentOffline(id, ip);
	}

	@Override
	public void onTeacherOnline(String id, String ip, boolean isMainTeacher) {
		if (mFileShareMgr != null)
			mFileShareMgr.onTeacherOnline(id, ip, isMainTeacher);
	}

	@Override
	public void onTeacherOffline(String id, String ip, boolean isMainTeacher) {
		if (mFileShareMgr != null)
			mFileShareMgr.onTeacherOffline(id, ip, isMainTeacher);
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
		if (mFileShareMgr != null)
			mFileShareMgr.onRemoveStudent(studentList);
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String from) {
		// commands 410..412 are passed on as raw data
		if (cmd >= 410 
				&& cmd <= 412) {
			if (mFileShareMgr != null) 
				mFileShareMgr.onUpdate(cmd, data, from);
		} else {
			JSONObject jObj = ImsJsonUtil.getJSONObject(data);
			if (jObj != null) {
				update(cmd, jObj, from);
			} else {
				if (mFileShareMgr != null) mFileShareMgr.onUpdate(cmd, data, from);
			}
		}
		
	}
	
	private void update(int cmd, JSONObject data, String from) {
		if (mFileShareMgr != null) mFileShareMgr.onUpdate(cmd, data, from);
	}

	@Override
	public void registerDataChangeListener(IClientFileShareDataChangedListener listener) {
		if (mFileShareMgr != null)
			mFileShareMgr.registerListener(listener);
	}

	@Override
	public void unregisterDataChangeListener(IClientFileShareDataChangedListener listener) {
		if (mFileShareMgr != null)
			mFileShareMgr.unregisterListener(listener);
	}

	public void unregisterAllDataChangeListener() {
		if (mFileShareMgr != null)
			mFileShareMgr.unregisterListenerAll();
	}

	@Override
	public int fileShare(List<FSObjFile> fsFileList, List<FSObjMember> fsMemberList, String dstPath,
										FSObjContentInfo contentInfo) {
		return (mFileShareMgr != null)? mFileShareMgr.fileShare(fsFileList, fsMemberList, dstPath, contentInfo)
									: -1;
	}

	@Override
	public int fileShare(JSONArray froms, JSONArray rcvrs, String dstPath, JSONObject contentInfo) {
		return (mFileShareMgr != null)? mFileShareMgr.fileShare(froms, rcvrs, dstPath, contentInfo)
									: -1;
	}
	
	@Override
	public int pushFile(JSONObject fromFile, JSONObject rcvr, String dstPath, JSONObject contentInfo){
		return (mFileShareMgr != null)? mFileShareMgr.pushFile(fromFile, rcvr, dstPath, contentInfo)
									: -1;
	}

	@Override
	public int retryFileShare(Set<Long> sendID) {
		return (mFileShareMgr != null)? mFileShareMgr.retryFileShare(sendID)
									: -1;
	}

	@Override
	public int cancelFileShare(int fileShareType) {
		return (mFileShareMgr != null)? mFileShareMgr.cancelFileShare(fileShareType)
									: 0;
	}

	@Override
	public int noticeSubmittedFile(JSONObject jObj, String ip) {
		return (mFileShareMgr != null)? mFileShareMgr.noticeSubmittedFile(jObj, ip)
							: 0;
	}
	
	@Override
	public void setUserInfo(boolean isTeacher, String id) {
		if (mFileShareMgr != null) mFileShareMgr.setUserInfo(isTeacher, id);
	}
}
