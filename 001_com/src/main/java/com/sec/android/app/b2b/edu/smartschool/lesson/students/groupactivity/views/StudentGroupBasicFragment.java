/*
 * Runs a student's screen during a group activity, hosting a content viewer and a group whiteboard
 * that are handed in from outside, a left panel of contents and group members, and action-bar
 * items for sync, whiteboard, notes and help. File-share events arrive as JSON on
 * mFileShareClientDataChangeListener, which only parses them and posts messages to mHandler, where
 * the progress dialog is updated, received files are added to the list, or whiteboard sharing is
 * started once transfers finish. A leader starts content sync by serializing page state into the
 * .ContentSync folder, zipping that folder and sending the zip plus the open file to every other
 * online group member. After the transfers finish it hands over to the whiteboard-share manager.
 * onAttach must set fragEvents before onCreateView builds the action bar. setWhiteBoard and
 * setContentViewaa must supply both views before initalizeOpenContentforStartFragment adds them to
 * the layout.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.CoreAppConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonConstants;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IViewManager;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.GroupActivityMain;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.interfaces.IDialogDismisslistener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview.GroupStudentLeftView;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util.FileSendingDialogListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.util.ReceiveFileShareData;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.LmsContentsExchanger;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SCDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SendContentsGroupDialogView;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.GroupWhiteboardMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLauncher;
import com.sec.android.core.deviceif.rotation.RotationConfigConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Acts as click and hover listener for its own action-bar items and full-screen buttons.
 * Implements IDialogDismisslistener so the send-files dialog can be closed through dismissDialog.
 */
public class StudentGroupBasicFragment extends BaseLessonFragment implements View.OnClickListener, IDialogDismisslistener, View.OnHoverListener {

	private static final String TAG = StudentGroupBasicFragment.class.getSimpleName();

	/**
	 * Message code carrying the list of files picked in the local library. onActivityResult posts
	 * it 1500 ms late, and mHandler handles it through addContent.
	 */
	private static final int ACTION_ADD_SEND_CONTENT = 1010;
	/**
	 * Request code given to startActivityForResult by openNewFileDialog. onActivityResult only
	 * acts on results that carry it.
	 */
	private static final int REQUEST_CODE_ADD_NEW_FILE = 1001;

	/**
	 * Set in onAttach by casting the host to GroupActivityMain. Used to show action-bar tabs, draw
	 * the border during a share and swap to other group modes.
	 */
	private IFragmentEventManager fragEvents;
	/**
	 * True while the send-files dialog is open. During that time onRotation passes on only
	 * landscape rotations.
	 */
	private boolean isSendFileDialogShowing;
	private LinearLayout mActionbarNoteItemLayout;

	private LinearLayout mHelpButtonLayout = null;

	private GroupStudentLeftView mGroupLeftView = null;

	private ImsCoreClientMgr mCoreClientMgr = null;
	private IClientClassMgr mClientClassMgr = null;
	private IClientWhiteboardShareMgr mClientWhiteboardMgr = null;

	private FrameLayout mGroupStudentLeftViewLayout = null;

	private ImsStudentInfo mMyStudentInfo = null;

	/**
	 * Refreshed from the core client manager in onCreateView and startGroupActive. Decides who
	 * sees the sync items and whose write access is handed over.
	 */
	private boolean mIsLeader = false;
	/**
	 * Set by startGroupActive and cleared by stopGroupActive. Opening or sending files is refused
	 * with a toast while it is false.
	 */
	private boolean mStartGroupActive = false;

	/**
	 * The group member who currently holds write access on the shared board, or null. Reset to
	 * null whenever a new share is packaged.
	 */
	private ImsStudentInfo mPresenterStudentInfo = null;
	private Menu mMainMenu;

	private MenuItem mShowWhiteboardMenuItem = null;
	private MenuItem mHideWhiteboardMenuItem = null;
	private MenuItem mContentsSaveMenuItem = null;
	private MenuItem mContentSyncStart = null;
	private MenuItem mContentSyncEnd = null;
	private MenuItem mHelpPopUp = null;

	
    //--FullScreen Layout--//
    private LinearLayout mCourseFullScreenToolbarLayout = null;
    private LinearLayout mCourseNormalScreenToolbarLayout = null;
    private ImageButton mShowToolbarImageButton = null;
    private ImageButton mHideToolbarImageButton = null;
    private ImageButton mNoteToolbarImageButton = null;
    private ImageButton mSNoteToolbarImageButton = null;
	
	// Group notice layout
	private FrameLayout mGroupNoticeRootLayout = null;
	private RelativeLayout mGroupNoticeCenterGuideLayout = null;
	private TextView mGroupNoticeStartText = null;
	private RelativeLayout mGroupNoticeLeaderButtonLayout = null;

	/**
	 * Content that a content-based share is sending. It is read and cleared when
	 * ACTION_START_WHITEBOARDSHARE_CONTENT is handled.
	 */
	private ImsContentInfo mShareContentInfo = null;

	/**
	 * True for a fresh share start and false for a content change inside a running share. After
	 * the transfers complete it is passed on to startWhiteboardShare.
	 */
	private boolean mStartScreenShare = false;
	/**
	 * Id returned by fileShare for the current transfer. Send results with another sessionId are
	 * ignored, and the cancel button is wired only when the id is above zero.
	 */
	private int mShareSessionID = 0;
	private int mContentShareTotalCount = 0;

	/**
	 * Target IPs still pending for a content share. Each send result removes its target IP, and an
	 * empty map is one of the two conditions that start the share.
	 */
	private HashMap<String, ImsStudentInfo> mContentShareSessionMap = new HashMap<String, ImsStudentInfo>();

	private int mWhiteboardShareTotalCount = 0;

	/**
	 * Targets of a whiteboard-based share, keyed by IP. It is filled while packaging and cleared
	 * if sending throws.
	 */
	private HashMap<String, ImsStudentInfo> mWhiteboardShareSessionMap = new HashMap<String, ImsStudentInfo>();

	/**
	 * Canvas input mode saved when a presenter is assigned. Cancelling the presenter sets it back
	 * to false.
	 */
	private boolean mBackupCanvasInputMode = false;
	/**
	 * Cleared by setContentPath, so the delayed help popup in startGroupActive is skipped when the
	 * fragment was opened with a file.
	 */
	private boolean showHelp = true;

	/**
	 * Content the viewer had open before this fragment took it over. Captured in
	 * initalizeOpenContentforStartFragment and given back to the viewer in onDestroyView.
	 */
	private ImsContentInfo restoreContentInfo = null;
	
	private GroupActivityHelpPopup helpPopup;
	private Toast mActionbarNoteItemToast = null;
	private Toast mActionbarEndSyncItemToast = null;
	private Button memberTabWidgetButtonTwo;

	/**
	 * Target of the serialized ContentSyncHelper. Because it sits inside the .ContentSync folder,
	 * prepareContentForStrokeData zips it along with the rest of that folder.
	 */
	private String mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator + "NoteDocData.ser";

	/**
	 * Passes content and module-list changes to the left panel when the panel exists; the other
	 * callbacks do nothing here. onDestroyView unregisters this listener and drops it.
	 */
	ILessonInfoChangedListener mFragmentDataChangeListener = new ILessonInfoChangedListener() {
		@Override
		public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
			if (mGroupLeftView != null) {
				mGroupLeftView.setUpdateContentInfo(contentInfo);
			}
		}

		@Override
		public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
			if (mGroupLeftView != null) {
				mGroupLeftView.setUpdateModuleContent(moduleId, moduleName, moduleContentList);
			}
		}

		@Override
		public void onChangeModule(String moduleId, String moduleName) {
		}

		@Override
		public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
		}

		@Override
		public void onChangeStudentList(ImsStudentInfo.STATUS status) {
		}

		@Override
		public void onChangeContentList() {
		}

		@Override
		public void onChangeGroupList() {
		}

		@Override
		public void onRemoveStudents(List<ImsStudentInfo> studentList) {
		}
	};

	/**
	 * Turns file-share JSON events into mHandler messages. All view work happens later in
	 * handleMessage, not in this callback.
	 */
	IClientFileShareDataChangedListener mFileShareClientDataChangeListener = new IClientFileShareDataChangedListener() {
		@Override
		public void onClientFileShareDataChanged(JSONObject jsonObj) {
			MLog.d("[StudentBasicGroupFragment - onClientFileShareDataChanged]");
			// If the command tag cannot be read, cmd stays 0 and the switch below picks its case
			// by that value.
			int cmd = 0;
			try {
				cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MLog.i("[StudentBasicGroupFragment - onClientFileShareDataChanged] jsonObj : " + jsonObj);

			switch (cmd) {
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_FILE_RESULT:
				MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_SEND_FILE_RESULT");
				try {
					int sendResult = jsonObj.getInt(FSConstants.JSON_TAG_SEND_RESULT);
					MLog.i("[Command - IMS_FILE_SHARE_SEND_FILE_RESULT] sendResult : " + sendResult);
					// Any send result other than 708 is counted toward progress. A result equal to
					// 708 is dropped.
					if (sendResult != 708) {
						String contentID = jsonObj.getString(FSConstants.JSON_TAG_CONTENT_ID);
						int sessionId = jsonObj.getInt("sessionId");
						MLog.d("[onServerFileShareDataChanged] sessionId : " + sessionId);
						// Results from any session other than the one this fragment started are
						// skipped.
						if (sessionId == mShareSessionID) {
							// In a whiteboard share every result advances the counter. sendPerson
							// counts whole recipients done, and sendPercent covers all file
							// transfers. Example: 2 files to 3 members make 6 transfers; after the
							// third result sendPerson = 3/2 = 1 and sendPercent = 300/6 = 50.
							if (contentID.compareTo("IMSWHITEBOARDCONTENT") == 0) {
								MLog.d("[onServerFileShareDataChanged] Whiteboard Share!!");
								mCurrentSendedCount++;
								int sendPerson = mCurrentSendedCount / mTotalSendFileCount;
								int sendPercent = mCurrentSendedCount * 100 / (mTotalSendFileCount * mTotalSendPersonCount);
								MLog.e("[IMS_FILE_SHARE_SEND_FILE_RESULT] mCurrentSendedCount : " + mCurrentSendedCount);
								MLog.e("[IMS_FILE_SHARE_SEND_FILE_RESULT] sendPerson : " + sendPerson + ", sendPercent : " + sendPercent);
								mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD, sendPerson, sendPercent));
							} else {
								MLog.d("[onServerFileShareDataChanged] Contents Share!!");
								String studentIp = jsonObj.getString("targetIp");
								// Each result removes its target IP. The share starts once the map
								// is empty and the counter already stands at total minus one;
								// otherwise progress advances. Example: 2 files to 1 member. The
								// first result empties the map but finds the counter at 0, not 1,
								// so it only advances. The second finds 1 and posts
								// ACTION_START_WHITEBOARDSHARE_CONTENT.
								if (mContentShareSessionMap.size() > 0) {
									mContentShareSessionMap.remove(studentIp);
								}
								if (mContentShareSessionMap.size() == 0 && mCurrentSendedCount == mTotalSendFileCount * mTotalSendPersonCount - 1) {
									mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_CONTENT);
								} else {
									mCurrentSendedCount++;
									int sendPerson = mCurrentSendedCount / mTotalSendFileCount;
									int sendPercent = mCurrentSendedCount * 100 / (mTotalSendFileCount * mTotalSendPersonCount);
									MLog.e("[IMS_FILE_SHARE_SEND_FILE_RESULT] mCurrentSendedCount : " + mCurrentSendedCount);
									MLog.e("[IMS_FILE_SHARE_SEND_FILE_RESULT] sendPerson : " + sendPerson + ", sendPercent : " + sendPercent);
									mHandler.sendMessage(mHandler.obtainMessage(BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_CONTENT, sendPerson, sendPercent));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A group member reports a submitted file. Its name is joined to the submit directory
			// and handed to the handler as a ReceiveFileShareData.
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE:
				try {
					MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_NOTICE_SUBMITTED_FILE");
					String senderId = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_ID);
					String senderName = jsonObj.getString(FSConstants.JSON_TAG_STUDENT_NAME);
					String fileName = jsonObj.getString(FSConstants.JSON_TAG_FILE_NAME);
					// Every % in the name is doubled before the path is built, so the stored path
					// carries %% wherever the name had %.
					if (fileName.contains("%")) {
						fileName = fileName.replace("%", "%%");
					}
					String filePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH + "/" + fileName;
					// The canonical path must lie under the submit directory. A name whose ..
					// segments resolve elsewhere ends the case without posting anything, and an
					// IOException from the check lands in the catch below.
					if (!isPathInsideDirectory(ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_SUBMIT_DIR_PATH, filePath)) {
						MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] file is outside submit directory : " + fileName);
						break;
					}

					ReceiveFileShareData revData = new ReceiveFileShareData();
					revData.mReceiveFilePath = filePath;
					revData.mReceiveStudentName = senderName;
					revData.mReceiveStudentID = senderId;
					MLog.i("mReceiveFilePath : " + filePath);
					MLog.i("mReceiveStudentName : " + senderName);
					MLog.i("mReceiveStudentID : " + senderId);

					Message msg = Message.obtain();
					msg.what = BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE;
					msg.obj = revData;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					MLog.e(e);
				}
				break;
			// Received files are split by content id prefix. Group content is credited to the
			// member found by source IP, and course content is credited to the teacher's main
			// info.
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_RECEIVE_FILE_RESULT:
				MLog.e("[StudentBasicGroupFragment - onClientFileShareDataChanged] cmd - IMS_FILE_SHARE_RECEIVE_FILE_RESULT");
				try {
					String contentID = jsonObj.getString(FSConstants.JSON_TAG_CONTENT_ID);
					if (contentID.startsWith("IMSGROUPCONTENT")) {
						String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
						String studentName = "";
						String studentId = "";
						String sourceIp = jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
						// If no student matches the source IP, the id and name stay empty strings.
						ImsStudentInfo senderStudentInfo = mCoreClientMgr.getClientCourseInfo().getStudentInfoByIpAddr(sourceIp);
						if (senderStudentInfo != null) {
							studentId = senderStudentInfo.getID();
							studentName = senderStudentInfo.getName();
						}

						ReceiveFileShareData revData = new ReceiveFileShareData();
						revData.mReceiveFilePath = targetFilePath;
						revData.mReceiveStudentName = studentName;
						revData.mReceiveStudentID = studentId;

						Message msg = Message.obtain();
						msg.what = BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE;
						msg.obj = revData;
						mHandler.sendMessage(msg);
					} else if (contentID.startsWith("IMSCONTENT")) {
						String targetFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
						String teacherName = "";
						String teacherId = "";
						jsonObj.getString(FSConstants.JSON_TAG_MGR_IP);
						// Only the teacher's main info is used as sender here; if it is null, the
						// id and name stay empty.
						ImsTeacherInfo senderInfo = mCoreClientMgr.getClientCourseInfo().getTeacherMainInfo();
						if (senderInfo != null) {
							teacherId = senderInfo.getID();
							teacherName = senderInfo.getName();
						}

						ReceiveFileShareData revData = new ReceiveFileShareData();
						revData.mReceiveFilePath = targetFilePath;
						revData.mReceiveStudentName = teacherName;
						revData.mReceiveStudentID = teacherId;

						Message msg = Message.obtain();
						// Teacher files get their own message code, so they are added to the list
						// without being put into the course info.
						msg.what = BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER;
						msg.obj = revData;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A whiteboard share waits for this all-devices-done event before it starts. A content
			// share counts individual results instead.
			case CoreAppConstants.Cmd.IMS_FILE_SHARE_SEND_ALL_DEVICE_DONE:
				try {
					String contentID = jsonObj.getString(FSConstants.JSON_TAG_CONTENT_ID);
					if (contentID.compareTo("IMSWHITEBOARDCONTENT") == 0) {
						mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_WHITEBOARD);
					}
				} catch (Exception e) {
					MLog.e(e);
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Public no-argument form that Android needs to re-create the fragment. With it mContext stays
	 * null, so onCreate fetches the manager with a null context.
	 */
	public StudentGroupBasicFragment() {

	}

	/**
	 * Resolves both paths to canonical form, which collapses .. and links, then requires the
	 * target to start with the base plus a separator. Example: /a/sub/../x.txt resolves to
	 * /a/x.txt and fails against /a/sub. The added separator keeps /a/subx/f from counting as
	 * inside /a/sub.
	 */
	private static boolean isPathInsideDirectory(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	private Context mContext;

	/**
	 * Fetches the core client manager and class manager at construction; onCreate fetches them
	 * again.
	 */
	public StudentGroupBasicFragment(Context context) {
		super(context);
		mContext = context;
		mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		mClientClassMgr = mCoreClientMgr.getClassMgr();
	}

	/**
	 * Records the portrait orientation, turns off landscape mode on the viewer and relayouts. In
	 * content mode a zoom message follows the relayout. The show-whiteboard item is hidden without
	 * a null check, so this must run after onCreateOptionsMenu.
	 */
	public void setPortraitChangeFragment(boolean reverse){
		MLog.d("[StudentCourseFragment] setPortraitChangeFragment");

		if (reverse) {
			mFragmentOrientation = RotationConfigConstants.PORTRAIT_REV;
		} else {
			mFragmentOrientation = RotationConfigConstants.PORTRAIT_NOR;
		}
		
		if(mContentView != null){
			mContentView.setLandScapeMode(false);
		}
		
		changeFragmentLayout();
		
		if (mViewMode == VIEWMODE_CONTENT) {
			mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_PORTRAIT);
		}
		
		mShowWhiteboardMenuItem.setVisible(false);
	}

	/**
	 * Records landscape, relayouts and lets an open send dialog adapt. In content mode it reopens
	 * the left panel when the action bar shows but the panel is not visible, then sends a zoom
	 * message. The show-whiteboard item becomes visible again.
	 */
	public void setLandscapeChangeFragment(boolean reverse){
		MLog.d("[StudentCourseFragment] setLandscapeChangeFragment");

		if (reverse) {
			mFragmentOrientation = RotationConfigConstants.LANDSCAPE_REV;
		} else {
			mFragmentOrientation = RotationConfigConstants.LANDSCAPE_NOR;
		}

		if(mContentView != null){
			mContentView.setLandScapeMode(true);
		}
		
		changeFragmentLayout();
		
		if(mSCDialog != null){
			mSCDialog.changeDialogLayout();
		}
		
		if (mViewMode == VIEWMODE_CONTENT) {
			if (getActivity().getActionBar().isShowing() && mGroupLeftView.getVisibility() != View.VISIBLE) {
				setShowLeftView(true);
			}
			mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_ORIENTATION_ZOOM_LANDSCAPE);
		}
		
		mShowWhiteboardMenuItem.setVisible(true);
	}

	@Override
	public void onCAStudentSelected(int notify, Object item) {

	}

	/**
	 * Acts only while whiteboard share is on: null cancels the current presenter, and any other
	 * student is made presenter. A short toast is shown in every case.
	 */
	@Override
	public void onCAStudentSelected(ImsStudentInfo item) {
		MLog.d("[StudentBasicGroupFragment] onCAStudentSelected");
		ImsToast.show(mContext, "IN STUDENT CAS SELECTED", Toast.LENGTH_SHORT);
		if (isWhiteboardShareEnable()) {
			if (item == null) {
				MLog.e("[StudentBasicGroupFragment] onCAStudentSelected - Stop share writing @@@@@@@@@@");
				cancelWhiteboardPresenter(true);
			} else {
				MLog.e("[StudentBasicGroupFragment] onCAStudentSelected - Start share writing ##########");
				assignWhiteboardPresenter(item);
			}
		}

	}

	@Override
	public View getEndContentsSyncButtonView() {
		return null;
	}

	@Override
	protected void customAction_PolarisOpenFail() {
	}

	/**
	 * Continues the step that was queued before a save: close the progress, open the queued
	 * content, or clear the list selection and show the whiteboard.
	 */
	@Override
	protected void customAction_SaveComplete() {
		int nextStep = mNextStepAfterSaveContent;
		switch (nextStep) {
		case NEXTSTEP_NONE:
			ContentsManager.getInstance(mContext).closeProgress();
			break;
		case NEXTSTEP_CONTENTOPEN:
			// A local file the viewer cannot render goes to an external app. Bookmarks, supported
			// files and items not yet downloaded go through initializeContentData, which decides
			// between opening and downloading.
			if (mNextOpenContentInfo != null) {
				if (mNextOpenContentInfo.isExistContentInLocalDisk()) {
					String filePath = mNextOpenContentInfo.getFileFullName();
					if (mNextOpenContentInfo.isBookmark()) {
						initializeContentData(mNextOpenContentInfo);
					} else if (!mContentView.isSupportContents(filePath)) {
						ActivityUtils.executeExternalActivity(mContext, filePath);
					} else {
						initializeContentData(mNextOpenContentInfo);
					}
				} else {
					initializeContentData(mNextOpenContentInfo);
				}
			}
			// Cleared in every branch, so a later save cannot reopen the same content.
			mNextOpenContentInfo = null;
			break;
		case NEXTSTEP_WHITEBOARDOPEN:
			if (mGroupLeftView != null) {
				mGroupLeftView.setContentClearChoices();
			}
			mHandler.sendEmptyMessage(BaseLessonConstants.ACTION_SHOW_WHITEBOARD);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Redraws both action-bar states, then sets the sync and note items by view mode. In content
	 * mode the note item needs a non-empty lesson content list and an opened content. The
	 * start-sync item shows only for a leader while no share runs.
	 */
	@Override
	protected void actionBarRedraw() {
		redrawActionbar(false);
		redrawActionbar(true);

		if (mViewMode == VIEWMODE_CONTENT) {
			if (mLessonManager.getContentsList().size() > 0 && mIsContentOpened) {
				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);

				if (mIsLeader) {
					if (!mCoreClientMgr.isWhiteboardShareEnabled()) {
						mContentSyncStart.setVisible(true);
					} else {
						mContentSyncStart.setVisible(false);
					}
				}
			} else {
				mActionbarNoteItemLayout.setVisibility(View.GONE);
				mContentSyncStart.setVisible(false);
				mContentSyncEnd.setVisible(false);
			}
		} else if (mViewMode == VIEWMODE_WHITEBOARD) {
			if (mIsLeader) {
				if (!mCoreClientMgr.isWhiteboardShareEnabled()) {
					mContentSyncStart.setVisible(true);
				} else {
					mContentSyncStart.setVisible(false);

					// During a running share on the whiteboard with no current content,
					// hide-whiteboard is disabled.
					if (ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
						mHideWhiteboardMenuItem.setEnabled(false);
					}
				}
			}
		}
	}

	@Override
	protected void customAction_PolarisPageMove() {
	}

	@Override
	protected void customAction_OpenNewFile() {
		MLog.d("[StudentBasicGroupFragment] customAction_OpenNewFile");

		// Opening a file is refused until startGroupActive has run.
		if (!mStartGroupActive) {
			ImsToast.show(mContext, mContext.getResources().getString(R.string.ims_group_is_not_started), Toast.LENGTH_SHORT);
		} else {
			openNewFileDialog(false);
		}
	}

	@Override
	protected void customAction_SendContents() {
		MLog.d("[StudentBasicGroupFragment] customAction_SendContents");

		if (!mStartGroupActive) {
			ImsToast.show(mContext, mContext.getResources().getString(R.string.ims_group_is_not_started), Toast.LENGTH_SHORT);
		} else {
			String[] files = null;
			// A filtered image list is built only for view modes above 5; in every other mode the
			// dialog gets null.
			if(mViewMode > 5){	
				files = createFilterImageFile();
			}
			
			mSCDialog = new SCDialog(getActivity(), new SendContentsGroupDialogView(getActivity(),files, new FileSendingDialogListener(getActivity() ,mCoreClientMgr, this)));
			// Dismissing the dialog restores the app theme and clears isSendFileDialogShowing,
			// which lets onRotation pass portrait rotations again.
			mSCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialoginterface) {
					// Setting Back the Default Theme
					mContext.setTheme(R.style.Theme_IMS);
					isSendFileDialogShowing = false;
				}
			});

			Log.i(TAG, "SendFile showDialog currentOrientation = " + mFragmentOrientation);
			isSendFileDialogShowing = true;
			showDialog(mSCDialog);
			
			
			// From portrait the parent handler is asked to rotate to landscape. While the dialog
			// shows, onRotation then ignores portrait rotations.
			if (mFragmentOrientation == RotationConfigConstants.PORTRAIT_NOR || mFragmentOrientation == RotationConfigConstants.PORTRAIT_REV) {
				Log.i(TAG, "SendFile showDialog Force Orientation to LANDSCAPE");
				mParentHandler.sendEmptyMessage(IViewManager.VIEW_HANDLER_ORIENTATION_LANDSCAPE_NOR);
			}
		}
	}

	/**
	 * Marks the panel shown, fades it in and shifts the page-navigation buttons.
	 * customAction_CloseLeftViewList does the mirror image.
	 */
	@Override
	protected void customAction_OpenLeftViewList() {

		mShowLeftView = true;
		if (mGroupLeftView != null) {
			mGroupLeftView.animationFadeInOut(1);
		}
		
		if (mContentView != null) {
			mContentView.changeLayout_pageNavigationBtn(0);
		}
	}

	@Override
	protected void customAction_CloseLeftViewList() {

		mShowLeftView = false;
		if (mGroupLeftView != null) {
			mGroupLeftView.animationFadeInOut(0);
		}
		
		if (mContentView != null) {
			mContentView.changeLayout_pageNavigationBtn(1);
		}
	}

	/**
	 * Selects the viewer's last content in the left list, keeping the list in step with what is
	 * open.
	 */
	@Override
	protected void customAction_select_left_content() {

		if (mContentView != null && mContentView.getLastContentInfo() != null) {
			ImsContentInfo info = mContentView.getLastContentInfo();
			if (mGroupLeftView != null)
				mGroupLeftView.selectContentInfo(info);
		}

	}

	/**
	 * After the document check passes, stores the on-disk size on the item before the viewer opens
	 * it. The action bar is redrawn whether or not the check passed.
	 */
	protected void openContentData(ImsContentInfo item) {
		MLog.d(TAG + " " + "openContentData");

		String fullPath = item.getFileFullName();
		if (mContentView.checkDocument(fullPath, item)) {
			long fileSize = FileUtil.getFileSize(fullPath);
			item.setFileSize(fileSize);
			if (mContentView != null) {
				mContentView.openContent(item);
			}
		}
		actionBarRedraw();
	}

	@Override
	protected void initializeContentData(ImsContentInfo item) {
		initializeContentData(item, true);
	}

	/**
	 * Chooses how to show an item. A local file opens in the viewer if its format is supported,
	 * otherwise in an external app. A missing bookmark opens its address through the application
	 * launcher. A missing IMSCONTENT item only shows an error. Any other missing item is
	 * downloaded by the LMS exchanger, whose listener opens it when done.
	 */
	private void initializeContentData(ImsContentInfo item, boolean checkChangeContent) {
		MLog.d(TAG + " " + "initializeContentData");

		if (item.isExistContentInLocalDisk()) {
			if (mContentView.isSupportFormat(item.getFileFullName())) {
				openContentData(item);
			} else {
				ActivityUtils.executeExternalActivity(mContext, item.getFileFullName());
			}
		} else {
			if (item.isBookmark()) {
				if (mGroupLeftView != null) {
					mGroupLeftView.setUpdatedContents(true);
				}
				
				IApplicationLauncher mApplicationLauncher = ApplicationControllerManager.getInstance(mContext).getApplicationLauncher();
				String address = item.getFileFullName();
				
				Log.d(TAG, "Student group basic :- initializeContentData address :: --" + address);
				
				if (address != null) {
					if (!address.startsWith("http://") && !address.startsWith("https://")) {
						address = "http://" + address;
					}
					
					Log.d(TAG, "Student group basic :- initializeContentData address :: --" + address);
					
					mApplicationLauncher.launchUrl(address);
				}
				return;

			} else if (item.getID().startsWith("IMSCONTENT")) {
				ImsToast.show(mContext, R.string.i_error_file_exist, Toast.LENGTH_SHORT, new Object[0]);
			} else {
				// Remembered so mContentsExchangeResultListener knows which item finished or
				// failed.
				mRequestDownloadContents = item;
				mClientClassMgr.requestLmsDownloadContents(item.getID(), new LmsContentsExchanger(mContext, false, false, mContentsExchangeResultListener));
			}
		}
		actionBarRedraw();
	}

	/**
	 * If the panel is marked shown, it fades out (code 0 when bVisible, 2 otherwise) and is marked
	 * hidden. If it is already marked hidden but still visible, it is made invisible at once. The
	 * navigation buttons are moved either way.
	 */
	@Override
	protected void setHideLeftView(boolean bVisible) {
		if (mShowLeftView) {
			if (bVisible) {
				if (mGroupLeftView != null) {
					mGroupLeftView.animationFadeInOut(0);
				}
			} else {
				if (mGroupLeftView != null) {
					mGroupLeftView.animationFadeInOut(2);
				}
			}
			mShowLeftView = false;
		} else {
			if (mGroupLeftView.getVisibility() == View.VISIBLE) {
				mGroupLeftView.setVisibility(View.INVISIBLE);
			}
		}
		mContentView.changeLayout_pageNavigationBtn(2);
	}

	/**
	 * Does nothing when the panel is already marked shown. Otherwise it makes the panel visible;
	 * with isOnlyVisible it stops there and leaves mShowLeftView false. Without it, the panel
	 * fades in and is recorded as shown.
	 */
	@Override
	protected void setShowLeftView(boolean isOnlyVisible) {
		MLog.d(TAG + " " + "setShowLeftView - isOnlyVisible : " + isOnlyVisible);
		if (!mShowLeftView) {
			if (mGroupLeftView.getVisibility() != View.VISIBLE) {
				mGroupLeftView.setVisibility(View.VISIBLE);

				if (isOnlyVisible) {
					if (mContentView != null) {
						mContentView.changeLayout_pageNavigationBtn(1);
					}
					
					return;
				}
			}
			if (mGroupLeftView != null) {
				mGroupLeftView.animationFadeInOut(1);
			}

			mShowLeftView = true;
		}
	}

	private String mContentPath;

	/**
	 * Opening with a file suppresses the start help popup and closes the service dialog. If the
	 * file exists it is added as local content and opened.
	 */
	public void setContentPath(String inContentPath) {
		showHelp = false;
		mContentPath = inContentPath;
		dismissServiceDialog();
		
		if(mContentPath != null){
			String resultLastFileName = FileUtil.getFileName(inContentPath);
			ImsContentInfo localContent = addLocalContent(inContentPath, resultLastFileName);
			if(localContent != null){
				initializeContentData(localContent);
			}
		}
	}

	@Override
	protected void actionButtonSelect_MoreMenu() {

	}

	/**
	 * Switches to the started state: hides the notice root, sets the leader or member text and
	 * help layout, places the guide, fills members if the panel has none yet and marks attendees.
	 * A leader's start button is enabled only when more than one member attends. The button text
	 * is shrunk after layout, and the help popup follows 100 ms later unless a file was opened.
	 */
	public void startGroupActive() {
		MLog.i("[StudentBasicGroupFragment - startGroupActive]");
		mStartGroupActive = true;
		mIsLeader = mCoreClientMgr.isGroupLeader();

		mGroupNoticeRootLayout.setVisibility(View.GONE);
			
		int topMargin;
		
		// Leaders get a top margin of 194 px and members 314 px, both at left 324 px. Only the
		// leader layout shows the button guide.
		if (mIsLeader) {
			topMargin = 194;
			mGroupNoticeStartText.setText(R.string.ims_group_activity_start_leader);
			mGroupNoticeLeaderButtonLayout.setVisibility(View.VISIBLE);
			helpPopup.setContentLayout(R.layout.ims_help_group_act_start);
		} else {
			topMargin = 314;
			mGroupNoticeStartText.setText(R.string.ims_group_activity_start_member);
			mGroupNoticeLeaderButtonLayout.setVisibility(View.GONE);
			helpPopup.setContentLayout(R.layout.ims_help_group_act_member_start);
		}
		
		FrameLayout.LayoutParams centerGuideLayoutParams = (FrameLayout.LayoutParams) mGroupNoticeCenterGuideLayout.getLayoutParams();
		centerGuideLayoutParams.setMargins(324, topMargin, 0, 0);
		
		mGroupNoticeCenterGuideLayout.setLayoutParams(centerGuideLayoutParams);
		mGroupNoticeCenterGuideLayout.setVisibility(View.VISIBLE);
		
		// Member list is set only if no adapter exists yet
		if(mGroupLeftView.getMemberListAdapter() == null) {
			mGroupLeftView.setMemberListData(mCoreClientMgr.getCourseMyGroupStudentsList());
		}
		// Its return value drives the leader's button: 2 or more attendees enable it, 1 or 0
		// disable it.
		int attendMember = mGroupLeftView.markGroupActiveAttendMember();

		if (mIsLeader) {
			mGroupLeftView.setChangedViewLayout(1010);
			
			if (attendMember > 1) {
				mGroupLeftView.enableGroupActiveButton(true);
			} else {
				mGroupLeftView.enableGroupActiveButton(false);
			}
		} else {
			mGroupLeftView.setChangedViewLayout(1012);
		}

		setShowLeftView(false);

		getActivity().getActionBar().setDisplayShowCustomEnabled(true);
		// Posted so the line count is read after the button has been laid out. Text that wraps
		// onto more than one line is reduced to 15 dip.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				memberTabWidgetButtonTwo = (Button) mGroupLeftView.findViewById(R.id.i_s_group_bt_start_largecanvas);
				int lineCountForButtonTwo = memberTabWidgetButtonTwo.getLineCount();
				if(lineCountForButtonTwo>1)
				{
					memberTabWidgetButtonTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}

			}
		});
		// After 100 ms the service dialog is closed and, unless setContentPath cleared showHelp,
		// the help popup appears.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissServiceDialog();
				if (showHelp) {
					showHelpPopup();
				}

			}
		}, 100);
	}

	/**
	 * Returns to the not-started state. The guide shows the end text at the member position (324,
	 * 314) and the leader buttons are hidden. Attendance marks are cleared and the view mode
	 * resets to none.
	 */
	public void stopGroupActive() {
		MLog.e("[stopGroupActive] ======================= ");
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				memberTabWidgetButtonTwo = (Button) mGroupLeftView.findViewById(R.id.i_s_group_bt_start_largecanvas);
				int lineCount = memberTabWidgetButtonTwo.getLineCount();
				if(lineCount>1)
				{
					memberTabWidgetButtonTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}

			}
		});
		mStartGroupActive = false;

		// Group end notice on whiteboard
		mGroupNoticeStartText.setText(R.string.ims_group_activity_end);
		
		FrameLayout.LayoutParams centerGuideLayoutParams = (FrameLayout.LayoutParams) mGroupNoticeCenterGuideLayout.getLayoutParams();
		centerGuideLayoutParams.setMargins(324, 314, 0, 0);
		
		mGroupNoticeCenterGuideLayout.setLayoutParams(centerGuideLayoutParams);
		
		mGroupNoticeLeaderButtonLayout.setVisibility(View.GONE);
		
		// A leader ends a running share without a progress dialog. Outside a share, large-canvas
		// and report modes are only logged.
		if (isWhiteboardShareEnable()) {
			if (mIsLeader) {
				menuAction_EndWhiteboardShare(false);
			}
		} else {
			if (mViewMode == VIEWMODE_LARGECANVAS || mViewMode == VIEWMODE_GROUPREPORT) {
				MLog.e("[stopGroupActive] = mViewMode : " + mViewMode);
			}
		}

		mGroupLeftView.setChangedViewLayout(1012);
		mGroupLeftView.clearAttendMark();
		mViewMode = VIEWMODE_NONE;
		mNoCourseFilesLayout.setVisibility(View.INVISIBLE);
		
		getActivity().getActionBar().setDisplayShowCustomEnabled(true);
		
		
	}

	@Override
	protected void customAction_ChangeScreenMode() {
	}

	/**
	 * Opens the given content id, or the first openable content when the id is null. An absent
	 * item or one missing from disk falls back to the whiteboard. A local item that fails
	 * checkDocument opens neither.
	 */
	@Override
	protected void openContentatStartFragment(String sContentId) {
		MLog.d(TAG + " " + "openContentatStartFragment");

		ImsContentInfo item = null;
		if (sContentId != null) {
			item = mGroupLeftView.getContentInfo(sContentId);
		} else {
			item = getExecutableFirstContent();
		}
		
		if (item != null) {
			if (item.isExistContentInLocalDisk()) {
				if (mContentView.checkDocument(item.getFileFullName(), item)) {
					initializeContentData(item);
				}
			} else {
				showWhiteboard();
			}
		} else {
			showWhiteboard();
		}
		actionBarRedraw();
	}

	/**
	 * Switches to the group whiteboard layout, clears the list selection and applies
	 * mShowActionBar. It also detaches content rotation handling, which the hide-whiteboard item
	 * registers again.
	 */
	@Override
	protected void showWhiteboard() {
		selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED);
		clearCourseLeftSelectedContentInfo();
		setLayout_ShowWhiteboard();
		removeOnRotationChangeListener();
	}


	/**
	 * Sends toolbar code 50001 to the active view, the same code OnToolbarSelectListener maps to
	 * hiding the toolbar. It then deselects both note controls and restores gestures; in content
	 * mode the page-move layout is hidden too.
	 */
	@Override
	protected void closeToolbar() {
		if(mViewMode==VIEWMODE_GROUP_WHITEBOARD)
        {
        	if(mGroupWhiteboardView!=null)
        		mGroupWhiteboardView.OnToolbarBtnSelected(50001);
        }
    	else
    	{    		  	
		if(mViewMode==VIEWMODE_CONTENT)
			if(mContentView!=null)
				mContentView.OnToolbarBtnSelected(50001);
    	}
		mActionbarNoteItemLayout.setSelected(false);
		mNoteToolbarImageButton.setSelected(false);
		setGestureMode(true);
		if (mViewMode == VIEWMODE_CONTENT) {
			if (mContentView != null) {
				mContentView.showPageMoveLayout(false);
			}
		}
	}

	

	/**
	 * Tears down in order: gives the viewer back its earlier content, unregisters both lesson
	 * listeners and the file-share listener, and dismisses progress. It then clears and recycles
	 * the panel, contents and root views and empties the share maps, and finally removes every
	 * pending message before nulling mHandler.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		Log.d(TAG, " - Lifecycle onDestroyView()");
		
		Log.d(TAG, "StudentGroupBasicFragment: onDestroyView(): restoreContentInfo:" + restoreContentInfo);
		if (mContentView != null) {
			mContentView.setLastContentInfo(restoreContentInfo);
		}
		
		if (mLessonManager != null) {
			mLessonManager.unregisterILessonInfoChangedListener(mFragmentDataChangeListener);
		}
		mFragmentDataChangeListener = null;
		
		// The contents layout is emptied first, so the injected viewer and whiteboard are no
		// longer its children when it is recycled below.
		mContentsLayout.removeAllViewsInLayout();
		mContentsLayout.removeAllViews();
		
		if (mLessonManager != null) {
			mLessonManager.unregisterILessonInfoChangedListener(mStudentDataChangeListener);
		}
		mStudentDataChangeListener = null;

		ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().unregisterDataChangeListener(mFileShareClientDataChangeListener);
		mFileShareClientDataChangeListener = null;
		
		if (mProgressDlg != null) {
			dismissProgressDialog();
		}

		if(mGroupLeftView != null) {
			mGroupLeftView.clear();
			try {
				RecycleUtils.recursiveRecycle(mGroupLeftView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		
		if(mContentsLayout != null) {
			try {
				RecycleUtils.recursiveRecycle(mContentsLayout);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		
		if(mRootView != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
		}

		if (mContentShareSessionMap != null) {
			mContentShareSessionMap.clear();
		}
		if (mWhiteboardShareSessionMap != null) {
			mWhiteboardShareSessionMap.clear();
		}

		mWhiteboardShareSessionMap = null;
		mContentShareSessionMap = null;
		
		memberTabWidgetButtonTwo = null;
		mGroupLeftView = null;
		mFileShareClientDataChangeListener = null;
		mStudentDataChangeListener = null;
		helpPopup = null;
		memberTabWidgetButtonTwo = null;
		
		// Removes queued messages and delayed runnables, such as the help popup and button resize,
		// so none of them runs against views nulled here.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		
		mRootView = null;
	}

	@Override
	public void setCourseNormalScreenToolbarLayout(boolean visible) {
		
	}

	public boolean isWhiteboardShareEnable() {
		return mCoreClientMgr.isWhiteboardShareEnabled();
	}
	
	/**
	 * Fetches the managers again from mContext, which the context constructor sets; with the
	 * no-argument constructor it is still null here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MLog.d(TAG + " " + " - Lifecycle onCreate()");
		
		mCoreClientMgr = ImsCoreClientMgr.getInstance(mContext);
		mClientClassMgr = mCoreClientMgr.getClassMgr();
	}

	/**
	 * Inflates the layout and builds the left panel, action bar, toolbar and full-screen buttons.
	 * It shows the start progress dialog when a lesson-start service manager exists and registers
	 * for file-share events. initLeftView must come after the inflate because it looks up views in
	 * mRootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.ims_s_tab_course, container, false);
		
		mContentsLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_contents);
		mNoCourseFilesLayout = (LinearLayout) mRootView.findViewById(R.id.ims_no_course);

		setHasOptionsMenu(true);
		initLeftView();
		initializeActionBar();
		addToolbarInRootView(container);
		
		initFullScreenLayout();
		
		if (mLessonStartServiceManager != null) {
			mLessonStartServiceManager.showDialog(R.string.ims_group_activity_start);
			mLessonStartServiceManager.changeDialogType(1);
			mLessonStartServiceManager.setProgressTitle(R.string.ims_group_activity_start);
			mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_whiteboard);
		}
		
		mIsLeader = mCoreClientMgr.isGroupLeader();

		ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().registerDataChangeListener(mFileShareClientDataChangeListener);
		
		return mRootView;
	}

	/**
	 * Runs after both views are injected. The whiteboard is added before the viewer, so in the
	 * FrameLayout the viewer draws on top. It also saves and clears the viewer's last content for
	 * onDestroyView, opens the course's last opened content, and prepares the help popup for a
	 * leader or a member.
	 */
	public void initalizeOpenContentforStartFragment()
	{
		MLog.e("[StudentBasicGroupFragment - onCreateView] mIsLeader : " + mIsLeader);
		Log.d("GROUPACTIVITY","StudentBasicGroupFragment: initalizeOpenContentforStartFragment");
		// Only a leader gets the pointer.
		mShowPointer = mIsLeader;
		
		long time = System.currentTimeMillis();
		time = System.currentTimeMillis() - time;
		Log.d("TIME_TAKEN","TIME " + time);
		if (mContentsLayout != null && mGroupWhiteboardView != null &&  mContentView != null) {
			mContentsLayout.addView(mGroupWhiteboardView);
			mContentsLayout.addView(mContentView);
		}

		restoreContentInfo= mContentView.getLastContentInfo();
		Log.d("GROUPACTIVITY","StudentBasicGroupFragment: initalizeOpenContentforStartFragment: restoreContentInfo"+restoreContentInfo);
		mContentView.setLastContentInfo(null);
		
		String contentId = mCoreClientMgr.getCourseLastOpenedContentId();
		Log.d("GROUPACTIVITY","StudentBasicGroupFragment: initalizeOpenContentforStartFragment: contentId"+contentId);
			
		initalizeOpenContentforStartFragment(contentId);

		if(helpPopup == null) {
			helpPopup = new GroupActivityHelpPopup(mContext);
		}

		if(mIsLeader)
			helpPopup.setContentLayout(R.layout.ims_help_group_act_start);
		else
			helpPopup.setContentLayout(R.layout.ims_help_group_act_member_start);
		
		mMyStudentInfo = mClientClassMgr.getClientCourseInfo().getMyStudentInfo();
	}
	
	/**
	 * Unlike showWhiteboard, it also sets the view mode, selects the note item and redraws the
	 * action bar.
	 */
	private void action_ShowWhiteboard() {

		MLog.d(TAG + " " + " setLayout_ShowGroupWhiteboard");

		mViewMode = VIEWMODE_GROUP_WHITEBOARD;
		clearCourseLeftSelectedContentInfo();
		selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED);
		mActionbarNoteItemLayout.setSelected(true);
		setLayout_ShowWhiteboard();
		actionBarRedraw();
	}

	/**
	 * With the action bar hidden, the left panel is hidden too, with fade code 2.
	 */
	private void setLayout_ShowWhiteboard() {

		MLog.d(TAG + " " + " setLayout_ShowWhiteboard");

		if (mShowActionBar) {
			setActionBarVisible(true);
		} else {
			setActionBarVisible(false);
			setHideLeftView(false);
		}
	}

	private void setActionBarVisible(boolean visible) {

		MLog.d(TAG + " " + "setActionBar - visible : " + visible);

		ActionBar bar = getActivity().getActionBar();
		if (visible) {
			bar.show();
		} else {
			bar.hide();
		}
	}

	private void clearCourseLeftSelectedContentInfo() {

		MLog.d(TAG + " " + " clearCourseLeftSelectedContentInfo");

		 mGroupLeftView.setContentClearChoices();
	}

	/**
	 * Sets the start dialog message to content or whiteboard depending on whether the chosen item
	 * is on disk, then asks the initialize handler to check opening for this fragment type.
	 */
	private void initalizeOpenContentforStartFragment(String sContentId) {
	
		ImsContentInfo item = null;
		
		if (sContentId != null) {
			Log.d("GROUPACTIVITY","StudentBasicGroupFragment: initalizeOpenContentforStartFragment: sContentId"+sContentId);
			item = mGroupLeftView.getContentInfo(sContentId);
			Log.d("GROUPACTIVITY","StudentBasicGroupFragment: initalizeOpenContentforStartFragment: item"+item);
		} else {
			item = getExecutableFirstContent();
			
		}
		
		// Lets the download listener close the start dialog and reset the viewer's start flag when
		// a download completes.
		mStartClassDialog = true;

		if (item != null) {
			if (item.isExistContentInLocalDisk()) {
				mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_content);
			} else {
				mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_whiteboard);
			}
		} else {
			mLessonStartServiceManager.setProgressMessage(R.string.ims_opening_whiteboard);
		}

		// The second argument names this fragment type, so the initialize handler knows which
		// fragment asked.
		mInitializeHandler.sendMessage(mInitializeHandler.obtainMessage(CHECK_CONTENTS_OPEN, CURRENT_FRAGMENT_IS_STUDENT_GROUP_FRAGMENT, 0));
	}

	/**
	 * Returns the first content of the group list that has a supported format, is not a user content,
	 * and is either on the local disk or small enough to be downloaded automatically.
	 * 
	 * @return the content found, or null
	 */
	private ImsContentInfo getExecutableFirstContent() {
		ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
		// index is post-incremented on every fetch, so the loop walks positions 0, 1, 2 and so on.
		// A null from getContentInfo ends the search and null is returned.
		int index = 0;
		ImsContentInfo item = mGroupLeftView.getContentInfo(index++);
		// Iterate while content item is not null
		while (item != null) {
			// Check Support Format
			if (!imsConMgr.isSupportFormat(item.getFileFullName())) {
				MLog.e(TAG + " " + "-openTopContent] - Skip Format : " + item.getFileFullName()); 
				item = mGroupLeftView.getContentInfo(index++);
				continue;
			}

			MLog.e(TAG + " " + "-openTopContent ===== index : " + index); 
			MLog.e(TAG + " " + "-openTopContent ===== isSupportFormat : " + item.getFileFullName()); 
			// Except local contents
			if (item.isUserContents()) {
				MLog.e(TAG + " " + "-openTopContent] - is Local Contents : " + item.getFileFullName()); 
				item = mGroupLeftView.getContentInfo(index++);
				continue;
			}

			// Check Local Disk or File Size
			if (!FileUtil.isExistFile(item.getFileFullName()) && !imsConMgr.isAutoDownloadableSize((int) item.getFileSize())) {
				MLog.e(TAG + " " + "-openTopContent] - Content is too big : " + item.getFileSize());
				item = mGroupLeftView.getContentInfo(index++);
				continue;
			}

			break;
		}

		return item;
	}

	/**
	 * Builds the left panel with the course content list and group members and registers the
	 * member list's change listener with the lesson manager. It also looks up the group notice
	 * views, which startGroupActive and stopGroupActive later use without null checks.
	 */
	private void initLeftView() {
		mGroupLeftView = new GroupStudentLeftView(getActivity().getBaseContext());

		List<ImsContentInfo> groupContentList = mClientClassMgr.getClientCourseInfo().getContentsInfoList();
		mGroupLeftView.setContentListData(groupContentList);
		
		mGroupNoticeRootLayout = (FrameLayout) mRootView.findViewById(R.id.ims_group_guide_layout);
		mGroupNoticeCenterGuideLayout = (RelativeLayout) mRootView.findViewById(R.id.ims_group_guide_center_layout);
		mGroupNoticeStartText = (TextView) mGroupNoticeRootLayout.findViewById(R.id.ims_group_guide_tv_started);
		mGroupNoticeLeaderButtonLayout = (RelativeLayout) mGroupNoticeRootLayout.findViewById(R.id.ims_group_guide_button_guide);

		mStudentDataChangeListener = mGroupLeftView.setMemberListData(mCoreClientMgr.getCourseMyGroupStudentsList());
		mLessonManager.registerILessonInfoChangedListener(mStudentDataChangeListener);
		
		mGroupLeftView.setCustomActionListener(this);

		mGroupStudentLeftViewLayout = (FrameLayout) mRootView.findViewById(R.id.i_s_tab_course_left);
		mGroupStudentLeftViewLayout.addView(mGroupLeftView);

		// Returning true consumes touches that the panel's children do not take, so they stop at
		// this container.
		mGroupStudentLeftViewLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private ActionBar bar;
	/**
	 * Installs the custom action-bar view whose note item starts selected. It asks the host to
	 * show the tabs, which requires onAttach to have set fragEvents.
	 */
	private void initializeActionBar() {
		bar = getActivity().getActionBar();
		bar.setLogo(SchoolLogoImage.getLogoImage());
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		
		RelativeLayout actionbarLayout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_student_lesson_fragment_actionbar_layout, null, false);
		
		//Toolbar layout--//
		mActionbarNoteItemLayout = (LinearLayout) actionbarLayout.findViewById(R.id.ims_student_lesson_fragment_actionbar_note_item_layout);
		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);
		mActionbarNoteItemLayout.setSelected(true);
				
		bar.setCustomView(actionbarLayout);
		bar.show();
		
		fragEvents.setShowActionBarTabInFragment(true, 2);
		
	}
	

    //--Initialize FullScreen Layout--//
    private void initFullScreenLayout() {
        // Starts in normal-screen mode: the back-screen button layout is visible and the
        // full-screen layout is gone.
        mCourseFullScreenToolbarLayout = (LinearLayout) mRootView.findViewById(R.id.i_fullscreen_button_layout);
        mCourseNormalScreenToolbarLayout = (LinearLayout) mRootView.findViewById(R.id.i_backscreen_button_layout);
        mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
        mCourseFullScreenToolbarLayout.setVisibility(View.GONE);
        
        mShowToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_backscreen_button);
        mShowToolbarImageButton.setOnClickListener(this);
        mHideToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_backscreen_fullscreen_button);
        mHideToolbarImageButton.setOnClickListener(this);
        mNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_note_button);
        mNoteToolbarImageButton.setOnClickListener(this);
        mSNoteToolbarImageButton = (ImageButton) mRootView.findViewById(R.id.i_fullscreen_snote_button);
        mSNoteToolbarImageButton.setOnClickListener(this);
        // The memo button is hidden when LessonMainActivity.isSNoteinstalled reports false.
        if (!LessonMainActivity.isSNoteinstalled()) {
        	mSNoteToolbarImageButton.setVisibility(View.GONE);
        }
		mCourseFullScreenToolbarLayout.findViewById(R.id.i_fullscreen_snote_button).setOnClickListener(this);
    }

	
	/**
	 * Caches the menu items other methods toggle without null checks, and attaches custom views
	 * for the divider, help and end-sync items. The memo item is hidden under the same installed
	 * check as the memo button.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.ims_student_group_fragment_layout_menu, menu);
		mMainMenu = menu;

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout emptyLayout = (LinearLayout) layoutInflater.inflate(R.layout.ims_actionbar_empty_view, null);
		menu.findItem(R.id.ims_student_group_fragment_layout_menu_left_divider).setActionView(emptyLayout);

		mShowWhiteboardMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_showwhiteboard);
		mHideWhiteboardMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_hidewhiteboard);
		mContentsSaveMenuItem = menu.findItem(R.id.ims_student_group_fragment_layout_menu_moremenu_sub_save);
		mContentSyncStart = menu.findItem(R.id.ims_student_group_fragment_layout_menu_contentssync);
		mContentSyncEnd = menu.findItem(R.id.ims_student_group_fragment_layout_menu_endcontentssync);
		mHelpPopUp = menu.findItem(R.id.ims_student_group_fragment_layout_menu_help);

		mHelpButtonLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_actionbar_help_button_view, null);
		mHelpPopUp.setActionView(mHelpButtonLayout);
		mHelpButtonLayout.findViewById(R.id.ims_action_help_button).setOnClickListener(this);
		
		mEndSyncItemLayout = (LinearLayout) layoutInflater.inflate(R.layout.ims_ga_actionbar_end_screen_share_layout, null);
		mEndSyncItemLayout.setOnClickListener(this);
		mEndSyncItemLayout.setOnHoverListener(this);
		mContentSyncEnd.setActionView(mEndSyncItemLayout);

		if (!LessonMainActivity.isSNoteinstalled()) {
			menu.findItem(R.id.ims_student_group_fragment_layout_menu_snote).setVisible(false);
		}

		// Initial sync items: a leader sees start-sync, or end-sync while a share runs; a member
		// sees neither.
		changeMode();
		if (mIsLeader) {
			if (!mCoreClientMgr.isWhiteboardShareEnabled()) {
				showContentSync(true, false);
			} else {
				showContentSync(false, true);
			}
		} else {
			showContentSync(false, false);	
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.ims_student_group_fragment_layout_menu_help:
				showHelpPopup();
				
				break;
	
			case R.id.ims_student_group_fragment_layout_menu_sendfiles:
				customAction_SendContents();
				break;
	
			// Mini memo
			case R.id.ims_student_group_fragment_layout_menu_snote:
				actionButtonSelect_MiniMemo();
				break;
			// During a share a leader regains write access on the whiteboard, and the share
			// manager switches to whiteboard view before the layout changes. Outside a share only
			// the local layout, menu and panel change.
			case R.id.ims_student_group_fragment_layout_menu_showwhiteboard:
				if (mCoreClientMgr.isWhiteboardShareEnabled()) {
					if (mIsLeader) {
						mGroupWhiteboardView.setWritePermission(true);
					}
					action_switchScreenShareMode(true);
					showWhiteboard();
				} else {
					selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_GROUP_WHITEBOARD_OPENED);
					changeMode();
	
					clearCourseLeftSelectedContentInfo();
					if (mGroupLeftView != null && mGroupLeftView.isLeftViewOpened()) {
						customAction_CloseLeftViewList();
					}
				}
				
				mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
				mActionbarNoteItemLayout.setSelected(true);
				removeOnRotationChangeListener();
				break;
	
			// Mirrors show-whiteboard for the viewer: closes the pen settings, reselects the last
			// content in the list and registers content rotation again.
			case R.id.ims_student_group_fragment_layout_menu_hidewhiteboard:
				if (mCoreClientMgr.isWhiteboardShareEnabled()) {
					mGroupWhiteboardView.closeSpenSettingView();
					if (mIsLeader) {
						mContentView.setWritePermission(true);
					}
					action_switchScreenShareMode(false);
					selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
					if (mGroupLeftView != null && mContentView != null && mContentView.getLastContentInfo() != null) {
						mGroupLeftView.selectContentInfo(mContentView.getLastContentInfo());
					}
					registerContentsRotation();
				} else {
					mGroupWhiteboardView.closeSpenSettingView();
					selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
					changeMode();
		
					if (mGroupLeftView != null && mContentView != null && mContentView.getLastContentInfo() != null) {
						mGroupLeftView.selectContentInfo(mContentView.getLastContentInfo());
					}
		
					if (mGroupLeftView != null && mGroupLeftView.isLeftViewOpened()) {
						customAction_CloseLeftViewList();
					}
					registerContentsRotation();
				
				}
				break;
	
			case R.id.ims_student_group_fragment_layout_menu_contentssync:
				menuAction_StartWhiteboardShare();
				break;
	
			case R.id.ims_student_group_fragment_layout_menu_endcontentssync:
				menuAction_EndWhiteboardShare(true);
				break;
	
			// Saving runs only when isNewSObject reports new data for this view mode; otherwise a
			// toast says saving is unavailable.
			case R.id.ims_student_group_fragment_layout_menu_moremenu_sub_save:
				// Save
				if (isNewSObject(SAVABLE_CHECK_VIEWMODE_THIS))
					actionMenuSelect_SaveContents();
				else {
					Toast.makeText(mContext, R.string.ids_vdoe_pop_save_unavailable, Toast.LENGTH_SHORT).show();
				}
				break;
	
			default:
				break;
	
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 50000 shows and 50001 hides the toolbar. Drawing tools go to the viewer in content mode,
	 * otherwise to the whiteboard when one is set. Always returns true.
	 */
	@Override
	public boolean OnToolbarSelectListener(int menuID)
    {
       switch(menuID)
        {    	
            case 50000:
            	showToolbar(true);
                break;
            case 50001:
            	showToolbar(false);
                break;
            case FlexableToolbar.MENU_POINTER:
            case FlexableToolbar.MENU_TEXT:
            case FlexableToolbar.MENU_PEN:
            case FlexableToolbar.MENU_ERASER:
            case FlexableToolbar.MENU_WBG_LINE:
            case FlexableToolbar.MENU_UNDO:
            case FlexableToolbar.MENU_REDO:
            	if(mViewMode==VIEWMODE_CONTENT)
            		mContentView.OnToolbarBtnSelected(menuID);
            	else if(mGroupWhiteboardView!=null)
            		mGroupWhiteboardView.OnToolbarBtnSelected(menuID);
            	
            	break;
            default:
            	break;
        }
        return true;
    }
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ims_action_help_button:
			showHelpPopup();
			break;
		// The note item and full-screen note button share one toggle keyed on the action-bar
		// item's selected state. When selected, it closes the toolbar through
		// mNoteToolbarInterface and re-enables gestures. Otherwise it selects both controls, shows
		// the toolbar and disables gestures. In content mode the page-move layout follows the
		// toggle.
		case R.id.i_fullscreen_note_button:
		case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
			if(mActionbarNoteItemLayout.isSelected()) {
				mNoteToolbarInterface.onCloseToolbar();
				
				if (mNoteToolbarImageButton != null){	
					mNoteToolbarImageButton.setSelected(false);
				}
				setGestureMode(true);
				if (mViewMode == VIEWMODE_CONTENT) {
					mContentView.showPageMoveLayout(false);
				}
			} else {
				mActionbarNoteItemLayout.setSelected(true);
				if (mNoteToolbarImageButton != null){
					mNoteToolbarImageButton.setSelected(true);
				}
				showToolbar(true);
				setGestureMode(false);
				if (mViewMode == VIEWMODE_CONTENT) {
					mContentView.showPageMoveLayout(true);
					mContentView.hideFastScrollLayout();
				}
			}
			
			break;
		case R.id.i_fullscreen_snote_button:
			actionButtonSelect_MiniMemo();
			break;
		case R.id.i_fullscreen_backscreen_button:
			changeToFullScreen();
			break;
		// Going back to normal screen copies the action-bar note item's selected state and its
		// visible or invisible state onto the full-screen note button.
		case R.id.i_backscreen_fullscreen_button:
			changeToNormalScreen();
			 if(getNoteToolsLayout()!=null && mNoteToolbarImageButton!=null&&getNoteToolsLayout().isSelected()==false){
		        	mNoteToolbarImageButton.setSelected(false);
		        }else if (getNoteToolsLayout()!=null && mNoteToolbarImageButton!=null &&getNoteToolsLayout().isSelected()==true){
		   		mNoteToolbarImageButton.setSelected(true);
		   	}
			if (getNoteToolsLayout()!=null && mNoteToolbarImageButton!=null &&getNoteToolsLayout().getVisibility() == View.INVISIBLE) {
				mNoteToolbarImageButton.setVisibility(View.INVISIBLE);
			} else if (getNoteToolsLayout()!=null && mNoteToolbarImageButton!=null &&getNoteToolsLayout().getVisibility() == View.VISIBLE) {
				mNoteToolbarImageButton.setVisibility(View.VISIBLE);
			} 
			
			break;
		case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:
			menuAction_EndWhiteboardShare(true);
			break;
		
		default:
			break;
		}
		
		
	}

	/**
	 * Tells the share manager whether members should show the whiteboard or the content.
	 */
	private void action_switchScreenShareMode(boolean isWhiteboardView) {
		mCoreClientMgr.getWhiteboardShareMgr().switchScreenShareMode(isWhiteboardView);
	}

	/**
	 * Code 105 moves to joint work and 106 to group report, showing a titled progress first. Code
	 * 1 clears the panel's updated-contents flag, and any other code goes to the base class.
	 */
	@Override
	public void onCASInfoNotify(int notify) {
		switch (notify) {
		case 1:
			mGroupLeftView.setUpdatedContents(false);
			break;
		case 105:
			detachFragment(this, GroupActivityMain.GROUP_ACTIVITY_MODE.JOINT_WORK);
			break;
		case 106:
			showGroupTransitionProgress(R.string.ims_start_groupreport);
			detachFragment(this, GroupActivityMain.GROUP_ACTIVITY_MODE.GROUP_REPORT);
			break;
		default:
			super.onCASInfoNotify(notify);
			break;
		}
	}

	/**
	 * The host must be a GroupActivityMain; any other activity is rethrown as a ClassCastException
	 * that names it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragEvents = (GroupActivityMain) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IFragmentEventManager Interface");
		}
	}

	/**
	 * Content mode offers show-whiteboard; every other mode offers hide-whiteboard.
	 */
	private void changeMode() {
		if (mViewMode == VIEWMODE_CONTENT) {
			mShowWhiteboardMenuItem.setVisible(true);
			mHideWhiteboardMenuItem.setVisible(false);
		} else {
			mShowWhiteboardMenuItem.setVisible(false);
			mHideWhiteboardMenuItem.setVisible(true);
		}
	}

	/**
	 * Starts a share based on the open content or on the whiteboard. On success it swaps the sync
	 * items and changes the panel layout, and disables hide-whiteboard when sharing the whiteboard
	 * with no current content. A leader in content mode also gets the note item selected, the
	 * toolbar shown and gestures off.
	 */
	private void menuAction_StartWhiteboardShare() {
		boolean result = false;
		if (mViewMode == VIEWMODE_CONTENT && mContentView.getLastContentInfo() != null) {
			result = action_startScreenShareBaseContent(mContentView.getLastContentInfo(), true);
		} else if (mViewMode == VIEWMODE_GROUP_WHITEBOARD) {
			result = action_startScreenShareBaseWhiteboard(true);
		}

		if (result) {
			showContentSync(false, true);
			mGroupLeftView.setChangedViewLayout(1011);
			if (mViewMode == VIEWMODE_GROUP_WHITEBOARD  && ContentsManager.getInstance(mContext).getCurContentInfo() == null) {
				mHideWhiteboardMenuItem.setEnabled(false);
			}
			
			if(mIsLeader && mViewMode == VIEWMODE_CONTENT){
				mActionbarNoteItemLayout.setSelected(true);
				
				if (mActionbarNoteItemLayout.isSelected()) {
					showToolbar(true);
					setGestureMode(false);
				}
				if (mActionbarNoteItemLayout.isSelected()) {					
					mContentView.showPageMoveLayout(true);
					mContentView.hideFastScrollLayout();
				}
			}
		}
	}

	/**
	 * Ends the share, then restores the start-sync item and panel layout and re-enables
	 * hide-whiteboard.
	 */
	private void menuAction_EndWhiteboardShare(boolean showDialog) {
		actionMenuSelect_EndScreenShare(showDialog);
		showContentSync(true, false);
		mGroupLeftView.setChangedViewLayout(1010);
		mHideWhiteboardMenuItem.setEnabled(true);
	}

	private void showContentSync(boolean start, boolean end) {
		mContentSyncStart.setVisible(start);
		mContentSyncEnd.setVisible(end);
	}

	/**
	 * Saves both views' pages and serializes their page info into a ContentSyncHelper: content id,
	 * name, page, password and page count, plus whiteboard page, page count and Gson background
	 * map. It then zips the sync folder and sends the zip and any open file to the other online
	 * members. Returns false only when isExecuteStartScreenShare refuses.
	 */
	public boolean action_startScreenShareBaseWhiteboard(boolean start) {
		MLog.e("[StudentBasicGroupFragment] action_startScreenShareBaseWhiteboard - start : " + start);
		if (!isExecuteStartScreenShare()) {
			return false;
		}

		if (mProgressDlg == null) {
			showShareContentDialog(1);
		}

		mPresenterStudentInfo = null;
		mStartScreenShare = start;

		String myIP = mCoreClientMgr.getLocalIpAddress();
		ImsContentInfo contents = mContentView.getLastContentInfo();
		mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
		mGroupWhiteboardView.saveCurrentPage(mGroupWhiteboardView.getCurrentPageNum());
		
		Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());
		HashMap< String, String> noteDocInfoMap = new HashMap<String, String>();
		if (contents != null) {
			
			noteDocInfoMap.put("contentID", contents.getID());
			noteDocInfoMap.put("contentName", contents.getFileFullName());
			noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
			noteDocInfoMap.put("password", contents.getPassword());
			noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
		}
		
		HashMap< String, String> noteDocWBInfoMap = new HashMap<String, String>();
		noteDocWBInfoMap.put("pageNum", Integer.toString(mGroupWhiteboardView.getCurrentPageNum()));
		noteDocWBInfoMap.put("totalPage", Integer.toString(mGroupWhiteboardView.getTotalPageNum()));
		Gson json = new GsonBuilder().create();
		String pageBgString = json.toJson(mGroupWhiteboardView.mWhiteBoardBGTypeMap);
		noteDocWBInfoMap.put("bginfo", pageBgString);
		
		ContentSyncHelper cshelper = new ContentSyncHelper();
		cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
		cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;

		// Java serialization writes the helper into .ContentSync. An IOException is only printed,
		// and the zip is still built.
		try {
			FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(cshelper);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			i.printStackTrace();
		}
		
		prepareContentForStrokeData();	
		
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync.zip";

		// Compared with >= 0, so sending proceeds whenever getObjectCount returns a non-negative
		// count.
		if (mGroupWhiteboardView.getObjectCount(true) >= 0) {
			try {
				FSObjContentInfo cInfo = new FSObjContentInfo(9, "IMSWHITEBOARDCONTENT", FSConstants.TYPE_SEND.FTP);
				
				List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
				lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
				
				if (contents != null) {
					lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
				}
							
				List<FSObjMember> lstDst = new ArrayList<FSObjMember>();
				for (ImsStudentInfo student : mCoreClientMgr.getClientCourseInfo().getMyGroupInfo().getGroupStudentList(true)) {
					// A receiver must be online, have an IP, and differ from this device's IP.
					// Each receiver is also recorded in the whiteboard session map.
					if (student.isOnline() && !TextUtils.isEmpty(student.getIPAddr()) && myIP.compareTo(student.getIPAddr()) != 0) {
						lstDst.add(new FSObjMember(student.getIPAddr(), student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
						mWhiteboardShareSessionMap.put(student.getIPAddr(), student);

						MLog.e("[Whiteboard Share] Add Student IP : " + student.getIPAddr());
					}
				}

				mWhiteboardShareTotalCount = mWhiteboardShareSessionMap.size();

				// lstFile always holds the zip and cInfo is never null here, so this path is taken
				// only when there are no receivers. It starts the share at once with page numbers
				// raised by one and an empty background map.
				if (lstFile.size() <= 0 || lstDst.size() <= 0 || cInfo == null) {
					HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
					startWhiteboardShare(mGroupWhiteboardView.getCurrentPageNum() + 1, mGroupWhiteboardView.getTotalPageNum() + 1,
										mGroupWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, start);
				} else {
					mShareSessionID = mCoreClientMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

					MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare SessionID : " + mShareSessionID);
					MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare Total Count : " + mWhiteboardShareTotalCount);

					// These totals feed the progress math in the send-result handler and are reset
					// before any result for the new session can count.
					mTotalSendFileCount = lstFile.size();
					mTotalSendPersonCount = lstDst.size();
					mCurrentSendedCount = 0;

					showShareContentDialog(2);
					setSendContentCancelBtn(start);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				mWhiteboardShareSessionMap.clear();
			}
		} else {
			HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
			startWhiteboardShare(mGroupWhiteboardView.getCurrentPageNum() + 1, 1, mGroupWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, start);
		}
		return true;
	}

	/**
	 * Uses the same packaging as the whiteboard variant, but with type 8 and id IMSGROUPCONTENT,
	 * and it sends even when there are no receivers. It keeps the content in mShareContentInfo for
	 * when all results are in. sendNotedocData calls it with start false to push a content change
	 * during a running share.
	 */
	public boolean action_startScreenShareBaseContent(ImsContentInfo contents, boolean start) {
		MLog.e("[StudentBasicGroupFragment] action_startScreenShareBaseContent - start : " + start);
		if (!isExecuteStartScreenShare()) {
			return false;
		}

		if (mProgressDlg == null) {
			showShareContentDialog(1);
		}

		mPresenterStudentInfo = null;
		mStartScreenShare = start;

		String myIP = mCoreClientMgr.getLocalIpAddress();
		mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
		mGroupWhiteboardView.saveCurrentPage(mGroupWhiteboardView.getCurrentPageNum());
		
		Log.d("CONTENTSYNCTEST","START TIME---------- "+System.currentTimeMillis());
		HashMap< String, String> noteDocInfoMap = new HashMap<String, String>();
		if (contents != null) {
			
			noteDocInfoMap.put("contentID", contents.getID());
			noteDocInfoMap.put("contentName", contents.getFileFullName());
			noteDocInfoMap.put("pageNum", Integer.toString(contents.getRecentPage()));
			noteDocInfoMap.put("password", contents.getPassword());
			noteDocInfoMap.put("totalPage", Integer.toString(contents.getTotalPage()));
		}
		
		HashMap< String, String> noteDocWBInfoMap = new HashMap<String, String>();
		noteDocWBInfoMap.put("pageNum", Integer.toString(mGroupWhiteboardView.getCurrentPageNum()));
		noteDocWBInfoMap.put("totalPage", Integer.toString(mGroupWhiteboardView.getTotalPageNum()));
		Gson json = new GsonBuilder().create();
		String pageBgString = json.toJson(mGroupWhiteboardView.mWhiteBoardBGTypeMap);
		noteDocWBInfoMap.put("bginfo", pageBgString);
		
		ContentSyncHelper cshelper = new ContentSyncHelper();
		cshelper.cmvNoteDocInfoMap = noteDocInfoMap;
		cshelper.wbNoteDocInfoMap = noteDocWBInfoMap;
		
		try {
			FileOutputStream fileOut = new FileOutputStream(mSpenNoteDocSaveFilePath);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(cshelper);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			i.printStackTrace();
		}
		prepareContentForStrokeData();
		
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync.zip";
		
		// The IMSGROUPCONTENT id makes receivers treat this as group content in their
		// receive-result handling.
		FSObjContentInfo cInfo = new FSObjContentInfo(8, "IMSGROUPCONTENT", FSConstants.TYPE_SEND.FTP);
		List<FSObjFile> lstFile = new ArrayList<FSObjFile>();
		
		lstFile.add(new FSObjFile(zipfile, new File(zipfile).length()));
		if (contents != null) {
			lstFile.add(new FSObjFile(contents.getFileFullName(), contents.getFileSize()));
		}

		List<FSObjMember> lstDst = new ArrayList<FSObjMember>();
		for (ImsStudentInfo student : mCoreClientMgr.getClientCourseInfo().getMyGroupInfo().getGroupStudentList(true)) {
			if (student.isOnline() && !TextUtils.isEmpty(student.getIPAddr()) && myIP.compareTo(student.getIPAddr()) != 0) {
				lstDst.add(new FSObjMember(student.getIPAddr(), student.getName(), student.getID(), FSConstants.ST_DEVICE.ON));
				mContentShareSessionMap.put(student.getIPAddr(), student);

				MLog.e("[Content Share] Add Student IP : " + student.getIPAddr());
			}
		}

		// If fileShare throws, the pending map is cleared but the method still returns true.
		mContentShareTotalCount = mContentShareSessionMap.size();
		try {
			mShareSessionID = mCoreClientMgr.fileShare(lstFile, lstDst, ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH, cInfo);

			MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare SessionID : " + mShareSessionID);
			MLog.d("[OnImsMenuSelectListener - ACTION_ID_SCREEN_SHARE] ScreenShare FileShare Total Count : " + mContentShareTotalCount);

			mShareContentInfo = contents;

			mTotalSendFileCount = lstFile.size();
			mTotalSendPersonCount = lstDst.size();
			mCurrentSendedCount = 0;

			showShareContentDialog(2);
			setSendContentCancelBtn(start);
		} catch (Exception e) {
			e.printStackTrace();
			mContentShareSessionMap.clear();
		}

		return true;
	}

	/**
	 * A share needs the content or group whiteboard view and at least one other online member.
	 * Each refusal shows its own toast.
	 */
	private boolean isExecuteStartScreenShare() {
		if (mViewMode != VIEWMODE_CONTENT && mViewMode != VIEWMODE_GROUP_WHITEBOARD) {
			ImsToast.show(mContext, R.string.i_error_canot_screen_share_group_active, Toast.LENGTH_SHORT, new Object[0]);
			return false;

		} else if (!isExistOnlineUserInMyGroup()) {
			ImsToast.show(mContext, R.string.i_failed_execute_whiteboardshare_no_online_student, Toast.LENGTH_SHORT, new Object[0]);
			return false;
		}

		return true;
	}

	/**
	 * mMyStudentInfo must already be set by initalizeOpenContentforStartFragment.
	 */
	private boolean isExistOnlineUserInMyGroup() {
		return ImsCoreClientMgr.getInstance(null).getClientCourseInfo().getMyGroupInfo().isExistOnlineStudentInGroup(mMyStudentInfo.getID());
	}

	/**
	 * With start true, starts a share, registers mClientWhiteboardMgrInterface, enables drawing
	 * and refreshes the member list. Otherwise it changes the running share's content. Either way
	 * the whiteboard becomes writable, home navigation is disabled and the host draws its border.
	 */
	private void startWhiteboardShare(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, boolean start) {
		MLog.d("[StudentBasicGroupFragment] startWhiteboardShare - by Whiteboard");
		showShareContentDialog(1);
		mClientWhiteboardMgr = mCoreClientMgr.getWhiteboardShareMgr();

		if (start) {
			mCoreClientMgr.startWhiteboardShare(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList);
			mClientWhiteboardMgr.setWhiteboardShareMgrInterface(mClientWhiteboardMgrInterface);
			mClientWhiteboardMgr.setIsDrawable(true);
			showContentSync(false, true);
			mGroupLeftView.updateStudentList();
		} else {
			mClientWhiteboardMgr.whiteboardShareChangeContent(currentPage, totalPage, spenNoteDocSaveFilePath, pageBGTypeList);
		}
		mGroupWhiteboardView.setWritePermission(true);
		
		// 3000 ms plus 700 ms for each background entry beyond three. Callers pass an empty map,
		// so the delay is 3000 − 3×700 = 900 ms.
		long delayTime = 3000 + (pageBGTypeList.size() - 3) * 700;
		MLog.d("[startWhiteboardShare] delayTime : " + delayTime);
		mProgressClosehandler.sendEmptyMessageDelayed(0, delayTime);
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		if (fragEvents != null) {
			fragEvents.setDrawBolderActivity(true);
		}
		
		// For a content change the view is switched to the whiteboard afterwards.
		if (!start) {
			action_ShowWhiteboard();
		}
	}

	/**
	 * Creates and shows the dialog only once, then switches its type. Type 2 resets the progress
	 * to 0 of mTotalSendPersonCount at 0 percent.
	 */
	private void showShareContentDialog(int dialogMode) {
		if (mProgressDlg == null) {
			mProgressDlg = new ShareContentDialog(mContext);
			mProgressDlg.show();
		}

		((ShareContentDialog) mProgressDlg).changeDialogType(dialogMode);

		switch (dialogMode) {
		case 2:
			setWbShareProgressText(0, mTotalSendPersonCount, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * With a live session id, the cancel button cancels the transfer, zeroes the id, empties the
	 * content map, hides itself, closes the dialog and, for a fresh start, restores start-sync.
	 * Otherwise the button is cleared and hidden. Returns false if wiring the button throws.
	 */
	private boolean setSendContentCancelBtn(final boolean isStart) {
		ImageView cancelButton = ((ShareContentDialog) mProgressDlg).getCancelButton();

		try {
			if (mShareSessionID > 0) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MLog.e("[ACTION_ID_SCREEN_SHARE] Cancel FileShare SessionID : " + mShareSessionID);
						mCoreClientMgr.getFileShareMgr().cancelFileShare(mShareSessionID);

						mShareSessionID = 0;

						mContentShareSessionMap.clear();
						v.setVisibility(View.GONE);
						dismissProgressDialog();
						if (isStart) {
							showContentSync(true, false);
						}
					}
				});
				cancelButton.setVisibility(View.VISIBLE);

				MLog.i(String.format("action_startScreenShare() set button id[%d]", mShareSessionID));
			} else {
				cancelButton.setTag(null);
				cancelButton.setOnClickListener(null);
				cancelButton.setVisibility(View.GONE);

				MLog.i(String.format("action_startScreenShare() clear button"));
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when the context or the dialog is null.
	 */
	private void setWbShareProgressText(int cntSended, int cntTotal, int percent) {
		if (mContext == null || mProgressDlg == null) {
			return;
		}

		((ShareContentDialog) mProgressDlg).setProgressStatus(cntSended, cntTotal, percent);

	}

	/**
	 * Stops the share, unhooks the data interface, clears any presenter locally and hides the
	 * panel's dialogs. It then re-enables home navigation and removes the host border. With
	 * showDialog the progress dialog opens now and closes 3000 ms later.
	 */
	private void actionMenuSelect_EndScreenShare(boolean showDialog) {
		MLog.d("[StudentBasicGroupFragment] actionMenuSelect_EndScreenShare");

		if (showDialog) {
			showWhiteboardShareProgressDialog(true, false);
		}
		mCoreClientMgr.stopWhiteboardShare();
		if (mClientWhiteboardMgr != null) {
			mClientWhiteboardMgr.setWhiteboardShareMgrInterface(null);
		}
		
		// Canceling whiteboard writer
		if (mPresenterStudentInfo != null) {
			setCancelStatusInCancelWhiteboardPresenter(true);
		}
		mGroupLeftView.hideAllCustomDialog();
		if (showDialog) {
			mProgressClosehandler.sendEmptyMessageDelayed(0, 3000);
		}
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		if (fragEvents != null) {
			fragEvents.setDrawBolderActivity(false);
		}
	}

	/**
	 * Clears the presenter and gives write access back to whichever view is active.
	 */
	private void setCancelStatusInCancelWhiteboardPresenter(boolean showNoteIcon) {
		MLog.d("[StudentBasicGroupFragment] setCancelStatusInCancelWhiteboardPresenter - showNoteIcon : " + showNoteIcon);
		
		mPresenterStudentInfo = null;

		if (mViewMode == VIEWMODE_CONTENT) {
			mContentView.setWritePermission(true);
			mBackupCanvasInputMode = false;
		} else {
			mGroupWhiteboardView.setWritePermission(true);
			mBackupCanvasInputMode = false;
		}
	}

	/**
	 * Revokes the presenter on the share before restoring local write access. Without a presenter
	 * it does nothing.
	 */
	public void cancelWhiteboardPresenter(boolean showNoteIcon) {
		MLog.d("[StudentBasicGroupFragment] cancelWhiteboardPresenter - showNoteIcon : " + showNoteIcon);
		if (mPresenterStudentInfo != null) {
			mCoreClientMgr.getWhiteboardShareMgr().whiteboardChangeWriter(false, mPresenterStudentInfo.getID());
			setCancelStatusInCancelWhiteboardPresenter(showNoteIcon);
		}
	}

	/**
	 * Reassigning the same id does nothing, and a different earlier presenter is revoked first.
	 * The new presenter is granted writing, and the active view here saves its input mode and
	 * loses write access.
	 */
	public void assignWhiteboardPresenter(ImsStudentInfo presenterInfo) {
		MLog.d("[StudentBasicGroupFragment] assignWhiteboardPresenter - presenterID : " + presenterInfo.getID());
		if (mPresenterStudentInfo != null) {
			if (mPresenterStudentInfo.getID().equals(presenterInfo.getID())) {
				return;
			}

			mCoreClientMgr.getWhiteboardShareMgr().whiteboardChangeWriter(false, mPresenterStudentInfo.getID());
		}

		mPresenterStudentInfo = presenterInfo;
		mCoreClientMgr.getWhiteboardShareMgr().whiteboardChangeWriter(true, mPresenterStudentInfo.getID());

		if (mViewMode == VIEWMODE_CONTENT) {
			mBackupCanvasInputMode = mContentView.getCanvasInputMode();
			mContentView.setWritePermission(false);
		} else {
			mBackupCanvasInputMode = mGroupWhiteboardView.getCanvasInputMode();
			mGroupWhiteboardView.setWritePermission(false);
		}
	}

	/**
	 * Launches the local library to pick files to add, limited to five image extensions when
	 * onlyImage is true. The pick returns to onActivityResult under REQUEST_CODE_ADD_NEW_FILE.
	 */
	private void openNewFileDialog(boolean onlyImage) {
		MLog.d("[StudentBasicGroupFragment] customAction_OpenNewFile - onlyImage : " + onlyImage);
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (onlyImage) {
			ArrayList<String> extensionList = new ArrayList<String>();
			extensionList.add("bmp");
			extensionList.add("png");
			extensionList.add("jpg");
			extensionList.add("jpeg");
			extensionList.add("gif");
			intent.putExtra("isStandAlone_local_send_contents_extension_list", extensionList);
		}
		intent.putExtra("isStandAlone_local_library", true);
		intent.putExtra("isStandAlone_local_send_contents", true);
		intent.putExtra("isStandAlone_local_send_contents_title", mContext.getResources().getString(R.string.i_button_open_new_file));
		intent.putExtra("isStandAlone_local_send_contents_course_name", mLessonManager.getLessonInfo().getCourseName());
		startActivityForResult(intent, REQUEST_CODE_ADD_NEW_FILE);
	}

	/**
	 * A non-empty pick for the add-file request shows save progress and posts
	 * ACTION_ADD_SEND_CONTENT 1500 ms later. A null intent or an empty list does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        
        if (intent == null) {
            MLog.e("[StudentBasicGroupFragment- onActivityResult] intent is null!");
            return;
        }
        ContentsManager.getInstance(mContext);
		ArrayList<String> mList = intent.getExtras().getStringArrayList("isStandAlone_local_send_contents");
        
        if (mList != null && mList.size() > 0) {
        	MLog.d("[StudentBasicGroupFragment] onActivityResult - mList.size() : " + mList.size());
        	if (requestCode == REQUEST_CODE_ADD_NEW_FILE) {
  				try{	
  					saveProgress(mContext);
 
  	 				mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_ADD_SEND_CONTENT, mList), 1500);
  				}
  				catch (Exception e){
  					e.printStackTrace();
  				}
        	}
        }
	}

	/**
	 * Reuses a list entry that matches the path and length cast to int. Otherwise it creates local
	 * content with a fresh local id and adds it to the course info and the panel. Returns null
	 * when the file does not exist.
	 */
	private ImsContentInfo addLocalContent(String filePath, String fileName) {
		File file = new File(filePath);
		ImsContentInfo localContent = null;
		if (!file.exists()) {
			MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
		} else {
			localContent = mGroupLeftView.getContentInfo(filePath, (int) file.length());
			if (localContent == null) {
				String LocalContentsID = ContentsUtils.getLocalContentId();
				localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
				mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
				mGroupLeftView.setUpdateContentInfo(localContent);
			}
		}
		return localContent;
	}

	/**
	 * Anchors the popup to the help item's action view; before onCreateOptionsMenu the item is
	 * null and nothing shows.
	 */
	private void showHelpPopup() {
		if (helpPopup != null && mHelpPopUp != null) {
			helpPopup.showPopup(mHelpPopUp.getActionView(), GroupActivityHelpPopup.DEFAULT_TIME);
		}
	}

	@Override
	public void dismissDialog(){
		if(mSCDialog != null){
			mSCDialog.dismiss();
		}
	}

	/**
	 * Skips the three internal sync files in the contents directory: contentViewFile.ams,
	 * whiteboardViewFile.ams and .ContentSync.zip, compared ignoring case. An existing entry is
	 * marked not deleted. A new entry is marked received with the sender id and added to the
	 * course info. Returns null for skipped or missing files.
	 */
	private ImsContentInfo addReceivedContent(String filePath, String fileName, String senderId) {
		ImsContentInfo localContent = null;
		File file = new File(filePath);
		if (!file.exists()) {
			MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
		} else {
			// Internal sync files are not added to the content list
			String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
				loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
				if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
					loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
					if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
						localContent = mGroupLeftView.getContentInfo(filePath, (int) file.length());
						if (localContent != null) {
							localContent.setDelete(false);
						} else {
							String LocalContentsID = ContentsUtils.getLocalContentId();
							localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
							localContent.setCategoryType(ImsContentInfo.RECEIVED);
							localContent.setSenderId(senderId);
							mCoreClientMgr.getClientCourseInfo().addContentInfo(localContent);
						}
						mGroupLeftView.setUpdateContentInfo(localContent);
					}
				}
			}
		}
		return localContent;
	}

	/**
	 * Filters like addReceivedContent, but a new entry's sender is the teachers label resource and
	 * it is not added to the course info.
	 */
	private ImsContentInfo addReceivedContentExceptForCourseInfo(String filePath, String fileName, String senderId) {
		ImsContentInfo localContent = null;
		File file = new File(filePath);
		if (!file.exists()) {
			MLog.e("Not found file, path:" + filePath + ", name:" + fileName);
		} else {
			String loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
				loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
				if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
					loadSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
					if (!filePath.equalsIgnoreCase(loadSAMMFilePath)) {
						localContent = mGroupLeftView.getContentInfo(filePath, (int) file.length());
						if (localContent != null) {
							localContent.setDelete(false);
						} else {
							String LocalContentsID = ContentsUtils.getLocalContentId();
							localContent = new ImsContentInfo(LocalContentsID, fileName, filePath, FileUtil.getFileSize(filePath), true, 1);
							localContent.setCategoryType(ImsContentInfo.RECEIVED);
							localContent.setSenderId(getResources().getString(R.string.recipient_teachers));
						}
						mGroupLeftView.setUpdateContentInfo(localContent);
					}
				}
			}
		}
		return localContent;
	}

	/**
	 * Content-based counterpart of the page-based startWhiteboardShare. The viewer's note data is
	 * saved to its note file before the share starts or changes content, and the progress dialog
	 * closes after a fixed 3000 ms.
	 */
	private void startWhiteboardShare(ImsContentInfo content, String fileFullPath, boolean start) {
		MLog.d("[StudentBasicGroupFragment] startWhiteboardShare - by Content :: contentID : " + content);
		showShareContentDialog(1);

		// For a change, the content is shown first: if it is already the viewer's last content
		// only the layout switches, otherwise it is opened through initializeContentData.
		if (!start) {
			if (mContentView.getLastContentInfo() != null && mContentView.getLastContentInfo() == content) {
				selectVisibleLayout(BaseLessonConstants.VIEW_LAYOUT_CONTENTS_OPENED);
				dismissProgressDialog();
			} else if (mContentView.checkDocument(content.getFileFullName(), content)) {
				initializeContentData(content, false);
			}
		}

		// The saved note file is what members load alongside the content.
		long sendSObjectDataLength = mContentView.saveNoteDocToFile(mContentView.getSpenNoteDocSaveFilePath());
		MLog.d("[startWhiteboardShare] sendSObjectDataLength : " + sendSObjectDataLength);
		mClientWhiteboardMgr = mCoreClientMgr.getWhiteboardShareMgr();

		if (start) {
			mCoreClientMgr.startWhiteboardShare(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword());
			mClientWhiteboardMgr.setWhiteboardShareMgrInterface(mClientWhiteboardMgrInterface);
			mClientWhiteboardMgr.setIsDrawable(true);
			showContentSync(false, true);
			mGroupLeftView.updateStudentList();
		} else {
			mClientWhiteboardMgr.whiteboardShareChangeContent(content.getID(), fileFullPath, content.getRecentPage(), content.getPassword());
		}
		mContentView.setWritePermission(true);

		long delayTime = 3000;
		MLog.d("[startWhiteboardShare] delayTime : " + delayTime);
		mProgressClosehandler.sendEmptyMessageDelayed(0, delayTime);
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		if (fragEvents != null) {
			fragEvents.setDrawBolderActivity(true);
		}
	}

	/**
	 * Finishes downloads started by initializeContentData, using mRequestDownloadContents as the
	 * item in flight.
	 */
	private IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
		
		// Deletes the partial file, shows a cancel or failure toast, shows the action bar and
		// clears the list selection.
		@Override
		public void onFailed(boolean cancel) {
			FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
			if (cancel) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT, new Object[0]);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT, new Object[0]);
			}

			setActionBarVisible(true);
			mGroupLeftView.setContentClearChoices();
			mRequestDownloadContents = null;
		}
		
		// Opens the downloaded item unless the viewer already shows it, closing the start dialog
		// first while it is up. If the check fails and nothing is open yet, the whiteboard is
		// shown instead.
		@Override
		public void onCompleted() {
			if (mContentView.getLastContentInfo() != mRequestDownloadContents) {
				
				if(mStartClassDialog){
					dismissServiceDialog();
					mContentView.setStartFragment(false);
				}
				
				if (mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
					initializeContentData(mRequestDownloadContents);
				} else {
					if(mViewMode == VIEWMODE_NONE && mIsContentOpened == false){
						showWhiteboard();
					}
				}
			} 
			mRequestDownloadContents = null;
		}
	};
	
	private LinearLayout mEndSyncItemLayout = null;
	
	/**
	 * Does all the view work for file-share events and added files; any code not listed goes to
	 * commonHandleMessage.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_CONTENT: {
				MLog.d("[handleMessage - ACTION_START_WHITEBOARDSHARE_CONTENT] Start Whiteboard Share!!");
				// Cleared on read, so a repeated message finds null and does nothing.
				ImsContentInfo contents = mShareContentInfo;
				mShareContentInfo = null;
				if (contents != null) {
					dismissProgressDialog();
					// The file is expected in the received directory under its plain name, and
					// that path is passed to the share start.
					String imagefile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH + "/" + contents.getFileName();
					startWhiteboardShare(contents, imagefile , mStartScreenShare);
				}
			}
				break;
			case BaseLessonConstants.ACTION_START_WHITEBOARDSHARE_WHITEBOARD: {
				MLog.d("[handleMessage - ACTION_START_WHITEBOARDSHARE_WHITEBOARD] Start Whiteboard Share!!");
				dismissProgressDialog();
				HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
				
				// Page numbers go in one higher than the view reports, with an empty background
				// map, so the progress closes after 900 ms.
				startWhiteboardShare(mGroupWhiteboardView.getCurrentPageNum() + 1, mGroupWhiteboardView.getTotalPageNum() + 1,
						mGroupWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, mStartScreenShare);
			}
				break;
			case BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_CONTENT:
				MLog.d("[handleMessage - ACTION_UPDATE_FILESHARESTATUS_CONTENT] Update Dialog");
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);
				break;
			case BaseLessonConstants.ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD:
				MLog.d("[handleMessage - ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD] Update Dialog");
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);
				break;
			// Adds the picked files, then closes and nulls any progress dialog.
			case ACTION_ADD_SEND_CONTENT: {
				ArrayList<String> mList = (ArrayList<String>)msg.obj;
				Log.d("TEST1","mList : "+mList);
				
				addContent(mList);
				
				if (mProgressDlg != null) {
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
			}
				break;
			case BaseLessonConstants.NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE: {
				MLog.d("[handleMessage - NOTIFY_FILESHARE_STUDENT_RECEIVE_FILE]");
				
				ReceiveFileShareData revData = (ReceiveFileShareData) msg.obj;
				String targetFilePath = revData.mReceiveFilePath;
				String targetFileName = FileUtil.getOnlyFileName(targetFilePath);
				ImsContentInfo local = addReceivedContent(targetFilePath, targetFileName, revData.mReceiveStudentID);
				// The toast appears only when the file was added, so the internal sync files pass
				// silently.
				if (local != null) {
					ImsToast.show(mContext, R.string.i_send_contents_toast_notice_submit_file, Toast.LENGTH_SHORT, new Object[] { revData.mReceiveStudentName, local.getFileName() });
				}
			}
				break;
			case BaseLessonConstants.NOTIFY_FILESHARE_SENDCOMPLETE:
				break;
			// If the open content's file changed, content mode falls back to the whiteboard.
			case BaseLessonConstants.NOTIFY_CLOSECONTENT_FILECHANGED:
				if (mViewMode == VIEWMODE_CONTENT) {
					mViewMode = VIEWMODE_GROUP_WHITEBOARD;
					action_ShowWhiteboard();
				}
				break;
			case BaseLessonConstants.NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER: {
				MLog.d("[handleMessage - NOTIFY_FILESHARE_GROUP_STUDENT_RECEIVE_FILE_FROM_TEACHER]");
				
				ReceiveFileShareData revData = (ReceiveFileShareData) msg.obj;
				String targetFilePathFromTeacher = revData.mReceiveFilePath;
				String targetFileNameFromTeacher = FileUtil.getOnlyFileName(targetFilePathFromTeacher);
				
				addReceivedContentExceptForCourseInfo(targetFilePathFromTeacher,targetFileNameFromTeacher, revData.mReceiveStudentID);
			}
				break;
			case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_LARGECANVAS:
				detachFragment(StudentGroupBasicFragment.this, GroupActivityMain.GROUP_ACTIVITY_MODE.JOINT_WORK);					
				break;	
			case BaseLessonConstants.NOTIFY_STUDENTGROUP_START_GROUPREPORT:
				detachFragment(StudentGroupBasicFragment.this, GroupActivityMain.GROUP_ACTIVITY_MODE.GROUP_REPORT);
				break;	
			default:
				commonHandleMessage(msg);
				break;
			}
		}
	};
	
	/**
	 * Acts only when a host is attached. It dismisses help, closes the panel and shows transition
	 * progress, except for group report, then lets the host swap fragments.
	 */
	private void detachFragment(Fragment frg, GroupActivityMain.GROUP_ACTIVITY_MODE mode) {
		if(fragEvents != null) {
		helpPopup.dismissHelpPopup();
		customAction_CloseLeftViewList();
		if (mode != GroupActivityMain.GROUP_ACTIVITY_MODE.GROUP_REPORT) {
			showGroupTransitionProgress();
		}
		fragEvents.detachFragment(frg, mode);
		}
	}

	public boolean isGroupActive(){
		return mStartGroupActive;		
	}

	/**
	 * The help popup is closed before the base class shows the progress.
	 */
	@Override
	public void showGroupTransitionProgress() {
		helpPopup.dismissHelpPopup();
		super.showGroupTransitionProgress();
	}

	@Override
	public void showGroupTransitionProgress(int resId) {
		helpPopup.dismissHelpPopup();
		super.showGroupTransitionProgress(resId);
	}

	public LinearLayout getNoteToolsLayout() {
		return mActionbarNoteItemLayout;
	}

	public FlexableToolbar getNoteToolsToolbar() {
		return mToolbar;
	}

	/**
	 * Pushes the current content to the group as a change within the running share (start false).
	 */
	@Override
	protected void sendNotedocData() {
		ImsContentInfo info = ContentsManager.getInstance(mContext).getCurContentInfo();
		action_startScreenShareBaseContent(info, false);
	}

	/**
	 * Must run before the whiteboard is used: it wires the shared toolbar and routes the board's
	 * custom actions here.
	 */
	public void setWhiteBoard(GroupWhiteboardMultiView gwbmv) {
		mGroupWhiteboardView = gwbmv;
		mGroupWhiteboardView.setToolbarButton(mToolbar);
		mGroupWhiteboardView.setCustomActionListener(this);
	}

	/**
	 * Must run before the viewer is used: it wires the shared toolbar and routes the viewer's
	 * custom actions here.
	 */
	public void setContentViewaa(ContentMultiView cmv) {
		mContentView = cmv;
		mContentView.setToolbarButton(mToolbar);
		mContentView.setCustomActionListener(this);
	}

	/**
	 * Shows a tooltip toast under the hovered item on API levels above 13, removed on hover exit.
	 * Always returns false, so the hover is not consumed.
	 */
	@Override
	public boolean onHover(View v, MotionEvent event) {
		if (isAdded() && mHoverEnabled) {
			String msg;
			switch (v.getId()) {
			case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:
				msg = getResources().getString(R.string.i_end_contents_sync);
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					int xOffset = 0;
					int yOffset = 0;
					try {
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);
						Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						// The offset from the screen's right edge to the item's centre, so the
						// right-aligned toast is placed relative to that centre. Example: a
						// 1280-wide screen and an item spanning 1100–1200 give 1280 − 1200 + 50 =
						// 130. yOffset is the item height, and 2 px more is added below.
						xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
						yOffset = r.bottom - r.top;
					} catch (Exception e) {
						MLog.e(TAG, e);
					}
					if (Build.VERSION.SDK_INT > 13) {
						mActionbarEndSyncItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
						mActionbarEndSyncItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
						mActionbarEndSyncItemToast.setMargin(0.0f, 0.0f);
						mActionbarEndSyncItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);
						mActionbarEndSyncItemToast.show();
					}
				} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && mActionbarEndSyncItemToast != null) {
					mActionbarEndSyncItemToast.cancel();
					mActionbarEndSyncItemToast = null;
				}
				break;
			case R.id.ims_student_lesson_fragment_actionbar_note_item_layout:
				msg = getResources().getString(R.string.i_note_status);
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					int xOffset = 0;
					int yOffset = 0;
					try {
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);
						Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						xOffset = display.getWidth() - r.right + (r.right - r.left) / 2;
						yOffset = r.bottom - r.top;
					} catch (Exception e) {
						MLog.e(TAG, e);
					}
					if (Build.VERSION.SDK_INT > 13) {
						mActionbarNoteItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
						mActionbarNoteItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset + 2);
						mActionbarNoteItemToast.setMargin(0.0f, 0.0f);
						mActionbarNoteItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);
						mActionbarNoteItemToast.show();
					}
				} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && mActionbarNoteItemToast != null) {
					mActionbarNoteItemToast.cancel();
					mActionbarNoteItemToast = null;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Sends incoming shared stroke data to the viewer in content mode and to the whiteboard
	 * otherwise; the other callbacks do nothing here.
	 */
	IClientWhiteboardMgrInterface mClientWhiteboardMgrInterface = new IClientWhiteboardMgrInterface() {
		@Override
		public void onWhiteboardShareData(IDataQueue shareData) {
			if (mViewMode == VIEWMODE_CONTENT) {
				mContentView.processWhiteboardShareData(shareData);
			} else {
				mGroupWhiteboardView.processWhiteboardShareData(shareData);
			}
		}

		@Override
		public void onWhiteboardShareSwitchScreenShareMode(boolean isWhiteboardView) {
		}

		@Override
		public void onWhiteboardShareStop() {
		}

		@Override
		public void onWhiteboardShareChangeWriter(boolean isWriter) {
		}

		@Override
		public void onWhiteboardShareTerminate(Handler returnHandler) {
		}

		@Override
		public void onWhiteboardShareChangeContents(ImsSharedContentInfo sharedContent) {
		}
	};

	// Zips the content sync folder into the content sync archive
	private void prepareContentForStrokeData(){
		// Overwrites .ContentSync.zip with the folder tree, so the serialized helper and other
		// sync files travel as one file. A failure is only logged, leaving whatever was written.
		String folderPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync";
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH+File.separator+".ContentSync.zip";
		
		Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: folderPath"+folderPath);
		Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: zipfile"+zipfile);
		
		try {
			FileOutputStream fos = new FileOutputStream(zipfile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			addFolder(zos, folderPath, folderPath);
			zos.close();
			
		}
		catch (Exception e) {
			Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: exception"+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the tree recursively. Each subfolder gets an entry ending in the separator, and each
	 * file is copied in 1024-byte chunks. The base folder itself gets no entry, and an exception
	 * ends only the current branch.
	 */
	private void addFolder(ZipOutputStream zos, String folderName, String baseFolderName) {
		Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: folderName"+folderName);
		Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: baseFolderName"+baseFolderName);
	    File f = new File(folderName);

	    try {
	        Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: f.exists()"+f.exists());
	        if (f.exists()) {
	            Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: f.isDirectory())"+f.isDirectory());
	            if (f.isDirectory()) {
	                if (!folderName.equalsIgnoreCase(baseFolderName)) {
	                    // Entry names drop the base and one separator. Example: base
	                    // /x/.ContentSync and folder /x/.ContentSync/a give the entry a/.
	                    String entryName = folderName.substring(baseFolderName.length() + 1, folderName.length()) + File.separatorChar;
	                    Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: entryName"+entryName);
	                    ZipEntry ze = new ZipEntry(entryName);
	                    zos.putNextEntry(ze);
	                }
	                File f2[] = f.listFiles();
	                for (int i = 0; i < f2.length; i++) {
	                    addFolder(zos, f2[i].getAbsolutePath(), baseFolderName);
	                }
	            } else {
	                String entryName = folderName.substring(baseFolderName.length() + 1, folderName.length());
	                Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: entryName"+entryName);
	                ZipEntry ze = new ZipEntry(entryName);
	                zos.putNextEntry(ze);

	                // With that base, /x/.ContentSync/a/b.ser is stored as a/b.ser.
	                FileInputStream in = new FileInputStream(folderName);
	                byte[] buffer = new byte[1024];
	                int len;
	                while ((len = in.read(buffer)) > 0) {
	                    zos.write(buffer, 0, len);
	                }
	                in.close();
	                zos.closeEntry();
	            }
	        }
	    } catch (Exception e) {
	    	Log.d("CONTENTSYNCTEST","StudentGroupBasicFragment: addFolder: exception in zipping"+e);
	        e.printStackTrace();
	    }
	}

	/**
	 * While the send dialog is open only landscape rotations are passed on, which keeps the dialog
	 * in landscape.
	 */
	@Override
	public void onRotation(int rotate) {
		if (!isSendFileDialogShowing) {
			super.onRotation(rotate);
		} else if (rotate == RotationConfigConstants.LANDSCAPE_REV || rotate == RotationConfigConstants.LANDSCAPE_NOR) {
			super.onRotation(rotate);
		}
	}
	
	/**
	 * Registers each picked path as local content and opens a single pick: refused with a toast
	 * during a share if the format is unsupported, or opened directly when the viewer has nothing
	 * open.
	 */
	private void addContent(ArrayList<String> mList) {
		ContentsManager imsConMgr = ContentsManager.getInstance(mContext);
		
        for (String result : mList) {
            if (result == null)
                continue;
            
            File fileInfo = new File(result);

            String filePath = fileInfo.getAbsolutePath();
            String fileName = fileInfo.getName();
            ContentsUtils.getLocalContentId();
            ImsContentInfo localContent = addLocalContent(filePath, fileName);

            // Only one picked file is opened; with several, each is just added to the list.
            if(mList.size() == 1){
            	
	            if (isWhiteboardShareEnable()) {
	                if (!imsConMgr.isSupportFormat(localContent.getFileFullName())) {
	                    ImsToast.show(mContext, R.string.i_error_content_open_fail_in_whiteboard_share, Toast.LENGTH_SHORT, new Object[0]);
	                    break;
	                }
	            }
				Log.d(TAG,"mList size 1 addContent mContentView "+mContentView);

	            if (mContentView != null && mContentView.getLastContentInfo() == null) {
					if (mContentView.checkDocument(localContent)) {
						initializeContentData(localContent);
					}
				} else if (isNewSObject(SAVABLE_CHECK_VIEWMODE_CONTENT)) {
					mNextOpenContentInfo = localContent;
					startSaveContent(NEXTSTEP_CONTENTOPEN);
				} else {
					Log.d(TAG,"else -- addContent mContentView "+mContentView);
					// If the current view has new data, it is saved first and the new content
					// opens after the save. Otherwise it opens directly only when its name and its
					// size both differ from the open content.
					if (mContentView != null && 
							!mContentView.getLastContentInfo().getFileName().equals(localContent.getFileName()) && 
							mContentView.getLastContentInfo().getFileSize() != localContent.getFileSize()) {
						if (mContentView.checkDocument(localContent)) {
							initializeContentData(localContent);
						}
					}
				}
            }
        }
	}
	
}
