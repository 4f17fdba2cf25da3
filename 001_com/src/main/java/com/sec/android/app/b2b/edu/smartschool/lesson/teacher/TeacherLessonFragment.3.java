package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerScreenShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.BaseLessonFragment;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.IStudentSelectListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.updown.IContentsRequestListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.IAssignAsPresenterListener;
import com.sec.android.app.b2b.edu.smartschool.monitor.detailview.StudentDetailViewDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Teacher side of a lesson. Drives whiteboard and content sharing to students, presenter selection
 * and the left-hand course panel.
 */
public class TeacherLessonFragment extends BaseLessonFragment implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, IAssignAsPresenterListener {
	private static final String TAG = TeacherLessonFragment.class.getSimpleName();

	private final int CODE_PICK = 100;
	private ActionBar bar = null;
	private Toast mActionbarNoteItemToast = null;
	private Toast mActionbarEndSyncItemToast = null;
	private MenuItem mShowWhiteboardMenuItem = null;
	private MenuItem mHideWhiteboardMenuItem = null;
	private MenuItem mContentsSyncMenuItem = null;
	private MenuItem mEndContentsSyncMenuItem = null;
	private MenuItem mQuizMenuItem = null;
	private MenuItem mMonitoringMenuItem = null;
	private MenuItem mMoreMenuItem = null;
	private MenuItem mContentsSaveMenuItem = null;
	private MenuItem mMessageMenuItem = null;
	private MenuItem mAllShareCastStartMenuItem = null;
	private MenuItem mAllShareCastEndMenuItem = null;
	private TextView mAppTitle = null;
	private CourseTeacherLeftView mCourseTeacherLeftView = null;
	private FrameLayout mCourseTeacherLeftViewLayout = null;
	private LinearLayout mCourseFullScreenToolbarLayout = null;
	private LinearLayout mCourseNormalScreenToolbarLayout = null;
	private ImageButton mShowToolbarImageButton = null;
	private ImageButton mHideToolbarImageButton = null;
	private ImageButton mNoteToolbarImageButton = null;
	private ImageButton mSNoteToolbarImageButton = null;
	private IServerWhiteboardShareMgr mServerWhiteboardMgr = null;
	private StudentDetailViewDialog mStudentDetailDialog = null;
	private IAssignAsPresenterListener mAssignAsPresenterListener = null;
	private RemoveStudentHelper mRemoveStudentHelper = null;
	private HashMap<Integer, WhiteboardFileShareInfo> mWhiteboardFileShareInfoMap = new HashMap<Integer, WhiteboardFileShareInfo>();
	private boolean mIsActiveWhiteboardShareStatusInUI = false;
	private ArrayList<ImsStudentInfo> mSingleShareStudentInfos = new ArrayList<ImsStudentInfo>();
	private int mWhiteboardShareCount = 1;

	private HashMap<String, ImsStudentInfo> mPresenterStudentList = new HashMap<String, ImsStudentInfo>();

	private String mSpenNoteDocSaveFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator
			+ ".ContentSync" + File.separator + "NoteDocData.ser";

	/**
	 * Created with the no-argument constructor, so messages run on the thread that built this
	 * fragment. Codes not handled here go to commonHandleMessage().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Start whiteboard share for a content (1000) or for the whiteboard (1001)
			case 1000:
			case 1001:
				if (msg.what == 1000) {
					MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_CONTENT] Start Whiteboard Share!!");
					ImsContentInfo contents = (ImsContentInfo) msg.obj;
					if (contents != null) {
						String contentFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH + "/" + contents.getFileName();
						// arg1 == 1 asks for screen share to start along with the whiteboard
						// share. Any other value leaves it off.
						boolean startScreenShare = (msg.arg1 == 1) ? true : false;
						
						startWhiteboardShare(contents, contentFilePath, startScreenShare);
					}
				} else {
					MLog.d(TAG, "[handleMessage - ACTION_START_WHITEBOARDSHARE_WHITEBOARD] Start Whiteboard Share!!");
					boolean _start = msg.arg1 == 1;
					HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();
					// Both page values are passed one higher than the view reports. A view
					// reporting page 0 and total 4 sends 1 and 5. The background-type map is
					// always empty here.
					startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1, mWhiteboardView.getTotalPageNum() + 1, mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, _start);
				}
				break;
			case 1004:
				MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_CONTENT] Update Dialog - msg.arg1 : " + msg.arg1 + ", msg.arg2 : " + msg.arg2);
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);

				break;
			case 1005:
				MLog.d(TAG, "[handleMessage - ACTION_UPDATE_FILESHARESTATUS_WHITEBOARD] Update Dialog - msg.arg1 : " + msg.arg1 + ", msg.arg2 : " + msg.arg2);
				setWbShareProgressText(msg.arg1, mTotalSendPersonCount, msg.arg2);

				break;
			case 1003:
				showWhiteboard();
				break;
			// Create the whiteboard view
			case 2000:
				long whiteboardStartTime = System.currentTimeMillis();
				mWhiteboardView = new WhiteboardMultiView(mContext);
				mWhiteboardView.setToolbarButton(mToolbar);
				mWhiteboardView.setCustomActionListener(TeacherLessonFragment.this);
				long whiteboardEndTime = System.currentTimeMillis();
				MLog.i(TAG, "WhiteboardView Creation Time" + ((whiteboardEndTime - whiteboardStartTime)/1000.0f) + "Seconds");
				break;
			// Create the content view and attach both views to the layout
			case 2001:
				ImsContentInfo item = (ImsContentInfo) msg.obj;
				long contentStartTime = System.currentTimeMillis();
				mContentView = new ContentMultiView(mContext);
				mContentView.setToolbarButton(mToolbar);
				mContentView.setCustomActionListener(TeacherLessonFragment.this);
				long contentEndTime = System.currentTimeMillis();
				MLog.i(TAG, "ContentView Creation Time" + ((contentEndTime - contentStartTime)/1000.0f) + "Seconds");

				if (item != null) {
					mContentView.setStartFragment(true);
				}
				// Case 2001 depends on case 2000 having already created mWhiteboardView. If it has
				// not, neither view is added. The content view is added after the whiteboard view
				// and starts visible, with the whiteboard hidden.
				if (mContentsLayout != null && mWhiteboardView != null && mContentView != null) {
					mContentsLayout.addView(mWhiteboardView);
					mContentsLayout.addView(mContentView);
					mContentView.setVisibility(View.VISIBLE);
					mWhiteboardView.setVisibility(View.GONE);
				}
				break;
				
			case 1008:
				MLog.d(TAG, "[handleMessage - ACTION_SENDDATA_FOR_WHITEBOARDSHARE] Send File share.. ");
				// Once the UI share flag is cleared, any pending 1008 message is dropped here,
				// which also ends the retry loop below.
				if (!mIsActiveWhiteboardShareStatusInUI) {
					break;
				}

				if (mCoreServerMgr.isWhiteboardShareEnabled()) {
					startFileShareAfterWhiteboardShare((ImsStudentInfo) msg.obj);
				} else { // retry until whiteboard share is enabled
					// Retries once a second with no limit. The loop stops only when whiteboard
					// share becomes enabled or the UI share flag is cleared.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1008, msg.obj), 1000);
				}
				break;

			case 1010:
				ArrayList<String> mList = (ArrayList<String>) msg.obj; 
				Log.d("TEST1", "mList : " + mList);
				addContent(mList);
				if(mProgressDlg != null){
					mProgressDlg.dismiss();
					mProgressDlg = null;
				}
				break;
			case 10004:
				if (msg.obj != null) {
					ImsToast.show(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
				}
				break;
			case 10005:
				// A retry is sent only for a positive arg1, arg2 == 1 and a non-null JSON payload.
				// Anything else is ignored.
				if ((msg.arg1 > 0) && (msg.arg2 == 1) && (msg.obj != null)) {
					customAction_SendContentsRetry(msg.arg1,  (JSONObject) msg.obj);
				}
				
				break;
			default:
				commonHandleMessage(msg);
				break;
			}
		}
	};

	public TeacherLessonFragment(Context context) {
		super(context);
	}

	private ServerScreenShareMgr.IScreenShareEventCallback mScreenShareEventCallback = new ServerScreenShareMgr.IScreenShareEventCallback() {
		@Override
		public void onChangeThumbnail(ImsStudentInfo studentInfo) {
		}

		@Override
		public void onStopScreenShare(int mode, String id) {
			// Only mode 1 is handled. Start and stop react the same way: while whiteboard share is
			// off, content sync and hiding the whiteboard are offered again.
			switch (mode) {
			case 1:
				if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
					setContentsSyncMenuItemVisible(true);
					mHideWhiteboardMenuItem.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStartScreenShare(int mode, String id) {
			switch (mode) {
			case 1:
				if (!mCoreServerMgr.isWhiteboardShareEnabled()) {
					setContentsSyncMenuItemVisible(true);
					mHideWhiteboardMenuItem.setEnabled(true);
				}
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onThumbnailDetail(int cmd, String studentId, byte[] data) {
		}
		@Override
		public void onFullScreenImage(int cmd, String studentId, byte[] data) {
		}
	};

	IStudentSelectListener mStudentSelectListener = new IStudentSelectListener() {
		@Override
		public void onStudentSelect(List<ImsStudentInfo> list) {
			// An empty or null selection cancels all presenters and returns. In that case
			// mPresenterStudentList keeps its old entries.
			if (mCoreServerMgr.isWhiteboardShareEnabled()) {
				if (list == null || list.size() == 0) {
					Log.e(TAG, "[IStudentSelectListener] Select Student is null!!");
					
					cancelAllWhiteboardPresenter();
					return;
				}

				Log.i(TAG, "[IStudentSelectListener] Select Student is not null!! Cancel & Set Writer!!");
				HashMap<String, ImsStudentInfo> tempStudentList = new HashMap<String, ImsStudentInfo>();
				for (ImsStudentInfo studentInfo : list) {
					tempStudentList.put(studentInfo.getID(), studentInfo);
					// Students who are already presenting are removed from the old map instead of
					// being made writers again. The old map is replaced only after
					// cancelAllWhiteboardPresenter() runs. At that moment it holds just the
					// previous presenters who were not reselected.
					if (mPresenterStudentList.containsKey(studentInfo.getID())) {
						mPresenterStudentList.remove(studentInfo.getID());
					} else {
						mCoreServerMgr.whiteboardChangeWriter(true, studentInfo.getID());
					}
				}

				cancelAllWhiteboardPresenter();

				mPresenterStudentList = tempStudentList;
			} else {
				ImsToast.show(mContext, R.string.i_info_not_assign_presenter , Toast.LENGTH_SHORT);
			}
		}
	};

	ILessonInfoChangedListener mFragmentDataChangeListener = new ILessonInfoChangedListener() {
		@Override
		public void onChangeStudentList(ImsStudentInfo.STATUS status) {
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS status) {
			Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] studentId : " + studentId);
			// Students already flagged for note share are skipped. Setting the flag below stops
			// later change events from scheduling a second send to the same student.
			if (!studentInfo.isNoteShare()) {
				if (!studentInfo.isOnline() && mSingleShareStudentInfos.contains(studentInfo)) {
					mSingleShareStudentInfos.remove(studentInfo);
				}
				
				if (studentInfo.isOnline()) {
					if (mIsActiveWhiteboardShareStatusInUI) {
						if (!mSingleShareStudentInfos.contains(studentInfo)) {
							Log.i(TAG, "[ICourseDataChangeListener - onChangeStudent] Send Content to " + studentId);
							mSingleShareStudentInfos.add(studentInfo);

							studentInfo.setNoteShare(true);
							// Sending waits one second. The 1008 case then keeps retrying until
							// whiteboard share is enabled.
							mHandler.sendMessageDelayed(mHandler.obtainMessage(1008, studentInfo), 1000);
						} else {
							Log.e(TAG, "[ICourseDataChangeListener - onChangeStudent] Already Send Content to " + studentId);
						}
					} else {
						// When no share is active, an online student is dropped from the
						// single-share list. A later share can then send to them again.
						if (mSingleShareStudentInfos.contains(studentInfo)) {
							mSingleShareStudentInfos.remove(studentInfo);
						}
					}
				} else {
					if (mSingleShareStudentInfos.contains(studentInfo)) {
						mSingleShareStudentInfos.remove(studentInfo);
					}
				}
			}
			//Update NumberOfStudents
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onRemoveStudents(List<ImsStudentInfo> studentList) {
			for (ImsStudentInfo studentInfo : studentList) {
				if (studentInfo != null && mSingleShareStudentInfos.contains(studentInfo)) {
					mSingleShareStudentInfos.remove(studentInfo);
				}
			}
			mCourseTeacherLeftView.updateNoStudent();
		}

		@Override
		public void onChangeContentList() {
		}

		@Override
		public void onChangeContent(String contentId, ImsContentInfo contentInfo) {
			mCourseTeacherLeftView.setUpdateContentInfo(contentInfo);
		}

		@Override
		public void onChangeGroupList() {

		}

		@Override
		public void onChangeModule(String moduleId, String moduleName) {

		}

		@Override
		public void onChangeContentList(String moduleId, String moduleName, List<ImsContentInfo> moduleContentList) {
			mCourseTeacherLeftView.setUpdateModuleContent(moduleId, moduleName, moduleContentList);
		}
	};
	
	IServerWhiteboardMgrInterface mWhiteboardMgrInterface = new IServerWhiteboardMgrInterface() {
		
		@Override
		public void onWhiteboardShareData(DataQueue shareData) {
			// View mode 1 routes incoming share data to the content view. Every other mode routes
			// it to the whiteboard view.
			if (mViewMode == 1) {
				mContentView.processWhiteboardShareData(shareData);
			} else {
				mWhiteboardView.processWhiteboardShareData(shareData);
			}
		}
	};

	/**
	 * msg.obj carries the target student's IP. Code 1 shares the last opened content and code 2
	 * shares the whiteboard. Both are ignored unless the UI share flag is set and whiteboard share
	 * is enabled.
	 */
	protected Handler mSingleWhiteboardShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "mSingleWhiteboardShareHandler - handleMessage");
			String studentIP = (String) msg.obj;
			if (mIsActiveWhiteboardShareStatusInUI && mCoreServerMgr.isWhiteboardShareEnabled()) {
				switch (msg.what) {
				case 1:
					ImsContentInfo contents = mContentView.getLastContentInfo();
					// The note document is written out before sharing, so the student receives the
					// current annotations.
					mContentView.saveNoteDocToFile(mContentView.getSpenNoteDocSaveFilePath());
					mCoreServerMgr.startWhiteboardShare(contents.getID(), contents.getFileFullName(),
							contents.getRecentPage(), contents.getPassword(), studentIP);
					break;
				case 2:
					HashMap<Integer, Integer> mBGTypeMap = new HashMap<Integer, Integer>();

					mCoreServerMgr.startWhiteboardShare(mWhiteboardView.getCurrentPageNum() + 1,
							mWhiteboardView.getTotalPageNum() + 1,
							mWhiteboardView.getSpenNoteDocSaveFilePath(), mBGTypeMap, studentIP);
					break;
				}
			}
		}
	};

	IContentsRequestListener mContentsExchangeResultListener = new IContentsRequestListener() {
		@Override
		public void onFailed(boolean cancel) {
			//Delete File
			FileUtil.removeFile(mRequestDownloadContents.getFileFullName());
			
			if (cancel) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT);
			}
			setActionBarVisible(true);
			mCourseTeacherLeftView.setContentClearChoices();
			mRequestDownloadContents = null;
		}

		@Override
		public void onCompleted() {
			// Compared by reference. If the downloaded item is already the last content shown,
			// nothing is reopened, but the request is still cleared.
			if (mContentView.getLastContentInfo() != mRequestDownloadContents) {
				if (mStartClassDialog) {
					dismissServiceDialog();
					mContentView.setStartFragment(false);
				}
				if (mContentView.checkDocument(mRequestDownloadContents.getFileFullName(), mRequestDownloadContents)) {
					initializeContentData(mRequestDownloadContents);
				} else {
					// If the document cannot be opened, the view falls back to the whiteboard.
					// This happens only in view mode 0 with no content open.
					if (mViewMode == 0 && !mIsContentOpened) {
						showWhiteboard();
					}
				}
			}
			mRequestDownloadContents = null;

		}
	};

	/**
	 * Registers a locally added file, taken from the "filePath" and "groupName" extras, as a
	 * category-2 content. It then resets the panel selection to the content currently shown. Any
	 * exception is logged and the broadcast is otherwise ignored.
	 */
	private BroadcastReceiver addLeftViewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				String LocalContentsID = ContentsUtils.getLocalContentId();

				String revFilePath = intent.getStringExtra("filePath");
				String groupName = intent.getStringExtra("groupName");
				ImsContentInfo localContent = new ImsContentInfo(LocalContentsID, FileUtil.getFileName(revFilePath), revFilePath,
						FileUtil.getFileSize(revFilePath), true, 1);
				localContent.setCategoryType(2);
				localContent.setSenderId(groupName);

				mCoreServerMgr.getServerCourseInfo().addContentInfo(localContent);
				mCourseTeacherLeftView.setUpdateContentInfo(localContent);
				mCourseTeacherLeftView.setContentClearChoices();
				mCourseTeacherLeftView.selectContentInfo(mContentView.getLastContentInfo());
			} catch (Exception e) {
				MLog.i(TAG + "Add content Info exceptions");
				e.printStackTrace();
			}
		}
	};
}
