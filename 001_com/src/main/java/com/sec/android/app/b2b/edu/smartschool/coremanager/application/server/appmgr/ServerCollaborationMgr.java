/*
 * Receives the files group leaders submit with command 255 and turns them into group results on
 * the server. While a group is active, each submission's path is remapped to the local file root
 * and passed to GroupResultMaker. It is then reported to the large-canvas listener and announced
 * in a toast naming the leader. Group result listeners are held by the inherited
 * mGroupResultEventListener, which each method that uses it null-checks and onStop clears.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsFileDirUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import org.json.JSONObject;

public final class ServerCollaborationMgr extends ServerGroupBaseMgr implements IServerCollaborationMgr{
	private final String TAG = "[CollaborationMgr-Server]";
	/**
	 * Must be set before a 255 submission carrying a file path arrives; if it is null, the call
	 * throws inside onUpdate's try and the toast is skipped.
	 */
	private IReceiveFileLargeCanvasChangeListener mReceiveLargeCanvasChangedListener;
	public interface IReceiveFileLargeCanvasChangeListener {
		public void onStatusChanged(String filePath, String name);
	}
	public ServerCollaborationMgr(Context context, IServerCoreAppMediator coreMediator) {
		super(context, coreMediator);
	}
	@Override
	public void onStart() {
	
	}
	
	@Override
	public void onStop(){
		if(mGroupResultEventListener != null) {
			mGroupResultEventListener.removeAllListener();
		}
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String ip) {

		// Only command 255 is handled; every other command is ignored.
		switch(cmd) {
			case 255:
				try {
					ImsCoreServerMgr cCoreServerMgr = ImsCoreServerMgr.getInstance(mContext);
					// Submissions are processed only while the core server manager reports an
					// active group; otherwise they are logged and dropped.
					if(cCoreServerMgr.isGroupActive()) {
						JSONObject jsonObj = ImsJsonUtil.getJSONObject(data);
						if(jsonObj == null) {
							MLog.e(TAG+" cmd : " + cmd + ", IP : " + ip + ", json is null");
							return;
						}

						makeDirectory();
						MLog.i(TAG+" cmd : " + cmd + ", IP : " + ip + ", json : " + jsonObj.toString());

						String revFilePath = null, revLeaderID = null, revLeaderName = null, revGroupID = null, revGroupName = null;

						// Every field is optional and a missing key leaves its value null. Without
						// filePath, no processing happens after the log line.
						if(jsonObj.has("leaderId")) {
							revLeaderID = jsonObj.getString("leaderId");
						}
						if(jsonObj.has("groupId")) {
							revGroupID = jsonObj.getString("groupId");
						}
						if(jsonObj.has("filePath")) {
							revFilePath = jsonObj.getString("filePath");
						}
						if(jsonObj.has("groupName")) {
							revGroupName = jsonObj.getString("groupName");
						}

						MLog.i(TAG+" revLeaderID : " + revLeaderID + ", revGroupID : " + revGroupID + ", revFilePath : " + revFilePath + ", EXT_HOME_DIR:" + ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH);

						if(mContext != null) {
							if(revFilePath != null) {
								// Maps the sender's path onto this device's file root before it is
								// used.
								revFilePath = ImsFileDirUtil.changeMyFileRootDir(revFilePath);

								// The path ends up in a string that goes through String.format a
								// second time, so each % is doubled. For example, a%b.png becomes
								// a%%b.png and shows as a%b.png in the toast. GroupResultMaker and
								// the listener receive the doubled form.
								if(revFilePath.contains("%")) {
									revFilePath = revFilePath.replace("%", "%%");
								}

								if(revLeaderID != null) {
									// The leader's display name falls back to the raw leader ID
									// when no student record matches; with no leaderId, the toast
									// shows null.
									ImsStudentInfo studentInfo = cCoreServerMgr.getStudentInfo(revLeaderID);
									if(studentInfo != null) {
										revLeaderName = studentInfo.getName();
									} else {
										revLeaderName = revLeaderID;
									}
								}
								makeDirectory();
								new GroupResultMaker().execute(revGroupID, revFilePath, null, true);
								mReceiveLargeCanvasChangedListener.onStatusChanged(revFilePath, revGroupName);

								String toastString = String.format(mContext.getResources().getString(R.string.i_send_contents_toast_notice_submit_file, revLeaderName,  FileUtil.getFileName(revFilePath)));
								MLog.i(TAG+" toastString : "+ toastString);
								ImsToast.showRunnable(mContext, toastString, Toast.LENGTH_LONG);
							}
						}
					} else {
						MLog.w(TAG+" cmd : " + cmd + ", IP : " + ip + ", Group is not activity");
					}
				} catch(Exception e) {
					MLog.e("", e);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onStarted() {

	}
	
	@Override
	public void addGroupResultEventListener(IGroupResultEventListener groupEventListener) {
		if(mGroupResultEventListener != null) {
			mGroupResultEventListener.addListener(groupEventListener);
		}
	}

	@Override
	public void removeGroupResultEventListener(IGroupResultEventListener groupEventListener) {
		if(mGroupResultEventListener != null) {
			mGroupResultEventListener.removeListener(groupEventListener);
		}
	}
	
	@Override
	public void setReceiveFileLargeCanvasChangeListener(IReceiveFileLargeCanvasChangeListener statusListener) {
		mReceiveLargeCanvasChangedListener = statusListener;
	}
}
