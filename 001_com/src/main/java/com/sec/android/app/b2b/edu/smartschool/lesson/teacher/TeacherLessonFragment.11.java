package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener {
	private static final String TAG = TeacherLessonFragment.class.getSimpleName();

	private LessonManager mLessonManager;
	private CourseTeacherLeftView mCourseTeacherLeftView;

	/**
	 * Per-transaction share state keyed by transaction id. Entries are removed only when a
	 * send-all-done event for that id finishes or is found stale.
	 */
	private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap;

	/**
	 * The index of the newest whiteboard share. A transaction whose stored index differs is
	 * treated as closed.
	 */
	private int mWhiteboardShareCount;

	/**
	 * Canonical paths resolve ".." and symlinks before comparing, and the trailing separator stops
	 * a sibling like "/x/submit2" from matching base "/x/submit". Example: "/x/submit/../etc/a"
	 * becomes "/x/etc/a" and is rejected. Throws IOException if a path cannot be resolved.
	 */
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Handles file-share server events for the teacher lesson screen: send progress,
	 * submitted files, received contents and whiteboard share completion.
	 */
	private class ServerFileShareDataChangedListener implements IServerFileShareDataChangedListener {
		@Override
		public void onServerFileShareDataChanged(JSONObject jsonObj) {
			int cmd = jsonObj.optInt(FSConstants.JSON_TAG_CMD);
			int nTranId = jsonObj.optInt(FSConstants.JSON_TAG_TRAN_ID);
			int nAppId = jsonObj.optInt(FSConstants.JSON_TAG_APP_ID);
			Log.i(TAG, String.format("onServerFileShareDataChanged() %s %d %s", CoreAppConstants.cmdToString(cmd), nAppId, jsonObj.toString()));
			switch (cmd) {
			case 402:
				try {
					int sendResult = jsonObj.getInt(FSConstants.JSON_TAG_SEND_RESULT);
					// Results equal to 708 are not counted toward progress.
					if (sendResult != 708) {
						switch (nAppId) {
						case 4:
						case 5:
							WhiteboardFileShareInfo fileShareInfo =mWhiteboardFileShareInfoMap.get(nTranId);  
							if(fileShareInfo != null && fileShareInfo.mShowProgressDialog) {
								mCurrentSendedCount +=1;

								// Integer division. Example: 3 files to 4 people, 6th result gives
								// sendPerson 6/3=2 and sendPercent 600/12=50. Zero totals throw
								// ArithmeticException, which the catch below only logs.
								int sendPerson = (mCurrentSendedCount / mTotalSendFileCount);
								int sendPercent = ((mCurrentSendedCount * 100) / (mTotalSendFileCount * mTotalSendPersonCount));
								Log.e(TAG, "[IMS_FILE_SHARE_SEND_FILE_RESULT] mCurrentSendedCount : " + mCurrentSendedCount);
								Log.e(TAG, "[IMS_FILE_SHARE_SEND_FILE_RESULT] sendPerson : " + sendPerson + ", sendPercent : " + sendPercent);

								mHandler.sendMessage(mHandler.obtainMessage(1005, sendPerson, sendPercent));
							}
							break;
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "" + e);
				}
				break;
			case 403:
				try {
					Log.i(TAG, String.format("IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE %s", jsonObj.toString()));

					String fileName = "";
					String fileFullName = "";
					long fileSize = 0;
					String studentId = "";
					String synchronizationId =  "";
					// A missing tag gives ordinal 0, the first constant. An out-of-range ordinal
					// throws and falls to the catch, so nothing is shown.
					FSConstants.TYPE_SEND typeSend = FSConstants.TYPE_SEND.values()[jsonObj.optInt(FSConstants.JSON_TAG_TYPE_SEND)];
					if(typeSend == FSConstants.TYPE_SEND.FTP_PUSH){
						studentId = jsonObj.optString(FSConstants.JSON_TAG_SRC_ID);
						jsonObj.optString(FSConstants.JSON_TAG_SRC_NAME);
						fileFullName = jsonObj.optString(FSConstants.JSON_TAG_DST_FILE);
						if(jsonObj.has(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID)){
							synchronizationId = jsonObj.optString(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID);
						}
						fileName = FileUtil.getFileName(fileFullName);
						fileSize = FileUtil.getFileSize(fileFullName); // submit/Revision/F3-3.jpg
					}else{ 
						studentId = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_ID);
						jsonObj.getString(FSConstants.JSON_TAG_STUDENT_NAME);
						fileName = jsonObj.getString(FSConstants.JSON_TAG_FILE_NAME);  // F3-3.jpg
						if(jsonObj.has(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID)){
							synchronizationId = jsonObj.optString(FSConstants.JSON_TAG_MULTI_DEVICE_SYNC_ID);
						}
						// Doubles "%" so a later String.format keeps it as a literal.
						if(fileName.contains("%")) {
							fileName = fileName.replace("%", "%%");
						}
						fileFullName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH + "/" + fileName;
						// The student-supplied name is joined to the submit dir, so a name
						// containing ".." could point outside it. Such files are ignored, and the
						// break leaves the switch.
						if (!isInsideDir(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, fileFullName)) {
							Log.w(TAG, "IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE invalid file name");
							break;
						}
						fileSize = FileUtil.getFileSize(fileFullName); // submit/Revision/F3-3.jpg
					}
					
					ImsContentInfo contentRec = null;
					// A content counts as already known only when both name and size match. If
					// several match, the last one wins.
					for(int i = 0; i < mCoreServerMgr.getCourseContentsList().size(); i++){
						if(mCoreServerMgr.getCourseContentsList().get(i).getFileName().equals(fileName)&&
								mCoreServerMgr.getCourseContentsList().get(i).getFileSize()==fileSize){
							contentRec = mCoreServerMgr.getServerCourseInfo().getContentInfoByFileName(fileName, fileFullName);
						}
					}

					if (contentRec == null) {
						final ImsContentInfo local = new ImsContentInfo(ContentsUtils.getLocalContentId(), fileName, fileFullName, fileSize, true, 1);
						local.setCategoryType(2);
						local.setSenderId(studentId);
						local.setSynchronizationId(synchronizationId);
						// Only a teacher registers the new content in the course info, but the
						// view below is updated either way.
						if (mLessonManager.isTeacher()) {
							mCoreServerMgr.getServerCourseInfo().addContentInfo(local);
						}
						// View calls are posted to mHandler rather than made from the listener's
						// calling context.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCourseTeacherLeftView.setUpdateContentInfo(local);
								mCourseTeacherLeftView.showMiniView(local);
								mCourseTeacherLeftView.setContentClearChoices();
								mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
							}
						});

					} else {
						final ImsContentInfo local = contentRec;

						local.setSenderId(studentId);
						local.setSynchronizationId(synchronizationId);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCourseTeacherLeftView.setUpdateContentInfo(local);
								mCourseTeacherLeftView.showMiniView(local);
								mCourseTeacherLeftView.setContentClearChoices();
								mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
							}
						});
					}
				} catch (Exception e) {
					MLog.e(TAG, e);
				}
				break;
			case 404:
			{
				boolean addContent = false;
				boolean isExist = true;
				switch (nAppId) {
				case 0:
				case 3:
				case 10:
					try {
						String contentId = jsonObj.optString(FSConstants.JSON_TAG_CONTENT_ID);
						String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
						String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
						long fileLength = jsonObj.getLong(FSConstants.JSON_TAG_FILE_SIZE);
						// Only contents whose id starts with "IMSCONTENT" are registered or
						// announced; others are ignored.
						if(contentId.startsWith("IMSCONTENT")) {
							ImsContentInfo local = mCoreServerMgr.getClassMgr().getServerCourseInfo().getContentInfoByFile(targetFilePath);
							if(local == null) {
								isExist = false;
								ImsContentInfo newContent = new ImsContentInfo(ContentsUtils.getLocalContentId(), targetFileName, targetFilePath, fileLength, true, 1);
								addContent = mCoreServerMgr.getServerCourseInfo().addContentInfo(newContent);
							}
							Log.i(TAG, String.format("onServerFileShareDataChanged() RECEIVED CONTENTS exist[%s] added[%s] [%s]", isExist, addContent, targetFileName));
							// View transfer files are not announced to the user
							if(!mContext.isRestricted() 
									&& !targetFileName.equalsIgnoreCase("contentViewFile.ams")
									&& !targetFileName.equalsIgnoreCase("whiteboardViewFile.ams")) {
								ImsToast.showRunnable(mContext, R.string.i_send_contents_toast_receive_file, 0, new Object[]{targetFileName});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 7:
					try {
						String fileName = ContentsUtils.getName(jsonObj.getString(FSConstants.JSON_TAG_DST_FILE));
						if(fileName.contains("%")) {
							fileName = fileName.replace("%", "%%");
						}
						String targetIP = jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
						String sendPersonName = mCoreServerMgr.getClassMgr().getServerCourseInfo().getStudentName(targetIP);
						if(sendPersonName == null) {
							sendPersonName = mContext.getResources().getString(R.string.course_schedule_contents_student);
						}
						Message msg = Message.obtain();
						msg.what = 10001;
						// The resource string is already formatted by getString, then passed
						// through String.format again. The doubled "%" in fileName survives that
						// second pass.
						msg.obj = String.format(mContext.getResources().getString(R.string.i_send_contents_toast_notice_submit_file, sendPersonName, fileName));
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
				break;
			case 405:
				String data = String.format("[IMS_FILE_SHARE_SEND_CANCEL]\n%s", jsonObj.toString());
				Log.d(TAG, data);
				break;
			case 406:
			{
				String strContentId = jsonObj.optString(FSConstants.JSON_TAG_CONTENT_ID);
				int cntTotal = 0;
				int cntSuccess = 0;
				int cntFail = 0;
				int cntOffline = 0;
				
				if(!jsonObj.isNull(FSConstants.JSON_TAG_TCINFO)) {
					JSONObject countInfo = jsonObj.optJSONObject(FSConstants.JSON_TAG_TCINFO);
					cntTotal = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_TOT);
					cntSuccess = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_SUCCESS);
					cntFail = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_FAIL);
					cntOffline = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_OFFLINE);
				}

                Log.i(TAG, String.format("IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE tranId:%d TOT/OK/FAIL/OFF[%d:%d:%d:%d]", 
                        nTranId,
                        cntTotal,
                        cntSuccess,
                        cntFail,
                        cntOffline));

				switch (nAppId) {
				case 3:
					if(!mContext.isRestricted()) {
						// Offline devices are expected to fail. A notice is sent only if some
						// device failed while online.
						if(cntFail > cntOffline) {
							Message msg = Message.obtain(mHandler, 10005, nTranId, 1, jsonObj);
							mHandler.sendMessage(msg);
						}
					}
					break;
				case 4:
				case 5:
					WhiteboardFileShareInfo fileShareInfo =mWhiteboardFileShareInfoMap.get(nTranId);  
					if(fileShareInfo != null) {
						Log.i(TAG, "[onChangeFileShareServerData] fileShareInfo.mWhiteboardShareIndex : "
								+ fileShareInfo.mWhiteboardShareIndex + ", mWhiteboardShareCount : "
								+ mWhiteboardShareCount);

						// A mismatched index means a newer share has started since this one. Its
						// entry is dropped without sending any completion message.
						if (fileShareInfo.mWhiteboardShareIndex ==  mWhiteboardShareCount) {
							HashSet<Long> retrySet = new HashSet<Long>();
							boolean isWB = ("IMSWHITEBOARDCONTENT".compareTo(strContentId) == 0);
							int nRetryCount = jsonObj.optInt(FSConstants.JSON_TAG_TRAN_CMD_COUNT);
							// Retry once for the devices that failed while online
							if(cntFail > cntOffline && nRetryCount < 1) {
								try {
									JSONArray array = jsonObj.optJSONArray(FSConstants.JSON_TAG_TCINFO_FAIL_LIST); 
									if(array != null && array.length() > 0 ) {
										for(int i = 0; i < array.length(); i++) {
											long recId = array.getJSONObject(i).getLong(FSConstants.JSON_TAG_REC_ID);
											// Non-positive record ids are skipped and never
											// retried.
											if(recId > 0) {
												retrySet.add(recId);
												Log.i(TAG, String.format("ShareRetry [%d] recId[%d]", i, recId));
											}
										}
										if(retrySet.size() > 0) {
											mCoreServerMgr.retryFileShare(retrySet);
										}
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
							}

							// While a retry is pending the entry stays in the map and no
							// completion is sent. A later done event for this id finishes it.
							if (retrySet.size() <= 0) {

								if (mCoreServerMgr.isWhiteboardShareEnabled() && fileShareInfo.mSingleWhiteboardShare) {
									if (fileShareInfo.mSingleWhiteboardShare) {
										// 2 for whiteboard content, 1 otherwise. The single target
										// IP travels as obj after a 1000 ms delay.
										int msgId = isWB? 2 : 1;
										mSingleWhiteboardShareHandler.sendMessageDelayed
										(mSingleWhiteboardShareHandler.obtainMessage(msgId, fileShareInfo.mSingleIp), 1000);
									}
								} else {
									// arg1 carries the screen-share flag as 1/0, and the content
									// info travels as obj. The 1000 ms delay is the only wait
									// before the message is handled.
									int nResult = fileShareInfo.mStartScreenShare? 1 : 0; 
									int msgId = isWB? 1001 : 1000;

									MLog.d(TAG, "Ready time");
									mHandler.sendMessageDelayed(mHandler.obtainMessage(msgId, nResult, 0, fileShareInfo.mContentInfo), 1000);
								}

								mWhiteboardFileShareInfoMap.remove(Integer.valueOf(nTranId));

							}
							
						} else {
							Log.e(TAG, "[onChangeFileShareServerData] This session is closed!! - nTranId : "
									+ nTranId);

							mWhiteboardFileShareInfoMap.remove(Integer.valueOf(nTranId));
						}
					}
					
					break;
				}
			}
				break;
			case 407:
				data = String.format("[IMS_FILE_SHARE_SEND_EACH_DEVICE_DONE]\n%s", jsonObj.toString());
				Log.d(TAG, data);
				break;
			case 408:
				try {
					int sendResult = jsonObj.getInt(FSConstants.JSON_TAG_SEND_RESULT);
					switch (sendResult) {
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * State for one whiteboard share transaction: whether to start screen sharing, show progress,
	 * or send to a single IP, plus the share index used to detect a newer share.
	 */
	private class WhiteboardFileShareInfo {
		public boolean mStartScreenShare = false;
		public boolean mShowProgressDialog = false;
		public boolean mSingleWhiteboardShare = false;
		public String mSingleIp = null;
		public int mWhiteboardShareIndex = 0;
		public ImsContentInfo mContentInfo = null;

		public WhiteboardFileShareInfo(boolean shareScreen, boolean showProgress,boolean singleWhiteboardShare, String ip, int index){
			mStartScreenShare = shareScreen;
			mShowProgressDialog = showProgress;
			mSingleWhiteboardShare = singleWhiteboardShare;
			mSingleIp = ip;
			mWhiteboardShareIndex = index;
		}
	}
	
	Handler mHandler;
	
    protected Handler mSingleWhiteboardShareHandler;
	
}
