/*
 * Runs the student side of a shared lesson screen. It unpacks a received zip into a .ContentSync
 * folder, reads a serialized ContentSyncHelper for page and note data, and works out the
 * ImsContentInfo to show. Half a second after onPostCreate, the IMS_START_SHARING message builds
 * the content and whiteboard views and opens the one the start intent names. Share-manager
 * callbacks in mWhiteboardMgrInterface pass drawing data to the visible view and post messages to
 * mCourseShareHandler, which switches views, changes content, grants write permission or finishes.
 * Finishing and content changes force-save changed canvases first, and onCASInfoNotify resumes the
 * pending step through mNextStepAfterSave.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.sdk.pen.document.SpenInvalidPasswordException;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenUnsupportedTypeException;
import com.samsung.android.sdk.pen.document.SpenUnsupportedVersionException;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.ClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientWhiteboardShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.IScreenShotListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.lesson.LessonMainActivity;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ContentSyncHelper;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.manager.contentmanager.ContentsManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonStatusListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonUDM;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.FileProcessDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.ShareContentDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.FlexableToolbar;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.IFlexableToolbarInterface;
import com.sec.android.app.b2b.edu.smartschool.widget.toolbar.IToolbarClickListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ContentMultiView;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.b2b.edu.smartschool.widget.view.SchoolLogoImage;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ViewCommonConstants;
import com.sec.android.app.b2b.edu.smartschool.widget.view.WhiteboardMultiView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.application.IApplicationLockManager;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;
import com.sec.android.core.deviceif.system.ISystemKeyEventRequester;
import com.sec.android.core.deviceif.system.SystemManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click, long-click and hover listener for the action bar note item, the touch
 * listener for the full-screen touch layout, the toolbar menu listener, and the lesson-status and
 * custom-action listener for both drawing views.
 */
public class StudentContentsSyncActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnHoverListener, View.OnTouchListener, IToolbarClickListener,
		ILessonStatusListener, ICustomActionListener{

	/**
	 * Used as the log tag and also as the key passed to the status bar controller and the
	 * application lock manager.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context	mContext = null;
	
	private ImsCoreClientMgr mCoreClientMgr = null;
	/**
	 * Receives mWhiteboardMgrInterface in onCreate, so share events start arriving from then on;
	 * onDestroy sets the interface back to null.
	 */
	private IClientWhiteboardShareMgr mClientWhiteboardMgr = null;
	
	private ActionBar bar = null;
	private LinearLayout mActionbarNoteItemLayout = null;
	private Toast mActionbarNoteItemToast = null;
	/**
	 * Second item of the options menu. It is disabled while a screenshot request is pending and
	 * re-enabled in both the success and the failure callback, so the user cannot start a second
	 * capture before the first one answers.
	 */
	private MenuItem mMenuCaptureScreen = null;
	
	/**
	 * These two overlay button layouts are shown in turn: changeToFullScreen shows the
	 * normal-screen layout and hides the full-screen one, changeToNormalScreen does the reverse,
	 * and both stay hidden for a student without write permission.
	 */
	private LinearLayout mCourseFullScreenToolbarLayout = null;
	private LinearLayout mCourseNormalScreenToolbarLayout = null;
	private ImageButton mShowToolbarImageButton = null;
	private ImageButton mHideToolbarImageButton = null;
	private ImageButton mNoteToolbarImageButton = null;
	private ImageButton mSNoteToolbarImageButton = null;
	
	public static final int	VIEWMODE_NONE = 0;
	public static final int	VIEWMODE_CONTENT = 1;
	public static final int	VIEWMODE_WHITEBOARD = 2;
	/**
	 * Decides which view receives toolbar commands, touch toggling and the action bar title. It
	 * stays VIEWMODE_NONE until selectVisibleLayout runs for the first time.
	 */
	protected int	mViewMode = VIEWMODE_NONE;
	
	private LinearLayout mContainerLayout = null;
	private RelativeLayout mContentLayout = null;
	/**
	 * Both views are null until IMS_START_SHARING takes them from ViewInitilizer, and they become
	 * null again in finishActivity and onDestroy, which is why nearly every method checks them for
	 * null first.
	 */
	private WhiteboardMultiView mWhiteboardView = null;
	private ContentMultiView mContentView = null;
	private LinearLayout mVirtualStatusbarLayout = null;
	private FrameLayout mTouchLayout = null;
	
	private TextView mAppTitle = null;
	/**
	 * Set once selectVisibleLayout has shown the matching view. The switch messages read these
	 * flags so that a view's data is loaded only on its first switch and is just made visible
	 * after that.
	 */
	private boolean mIsContentViewOpened = false;
	private boolean mIsWhiteboardViewOpened = false;
	
	protected FlexableToolbar mToolbar = null;
	/**
	 * Values in dp; DisplayUtil converts them to pixels for the toolbar's first position and again
	 * whenever write permission is granted.
	 */
	private static final int NOTETOOLBAR_BASE_LEFTMARGIN = 580;
	private static final int NOTETOOLBAR_BASE_TOPMARGIN = 60;
	/**
	 * Offset of the finger inside the toolbar, taken on ACTION_DOWN. moveToolbarPosition subtracts
	 * it from the raw screen position so the toolbar keeps the same point under the finger while
	 * it is dragged.
	 */
	protected int mMoveStartX = 0;
	protected int mMoveStartY = 0;
	
	private LessonManager mLessonManager = null;
	/**
	 * True when the shared item is a document rather than a whiteboard. It comes from the start
	 * intent and is replaced by the change intent in executeChangeContents.
	 */
	private boolean mIsContents = false;
	private boolean mIsGroupShare = false;
	
	private ImsContentInfo mContentsInfo = null;
	private ImsPreferences mImsPreferences;
	private Intent mIntent = null;
	/**
	 * Built by onWhiteboardShareChangeContents and read by executeChangeContents, which does
	 * nothing while it is null.
	 */
	private Intent mChangeContentIntent = null;
	/**
	 * Holds either a ShareContentDialog or a CustomProgressDialog; both creators dismiss the
	 * previous dialog before making a new one, so at most one is kept here.
	 */
	private CustomProgressDialog mProgressDlg = null;
	/**
	 * Total download size from onStartContentDownload, used as the denominator for every progress
	 * update.
	 */
	private int mProgressContentSize = 0;
	protected FileProcessDialog mFileProcessDlg = null;
	
	private int mWhiteboardCurrentPageNum = 0;
	private int mWhiteboardTotalPageNum = 0;
	/**
	 * Filled from the pageInfo array of the WhiteboardInfo JSON, keeping only pages whose bgType
	 * is above zero.
	 */
	private HashMap<Integer, Integer> 	mWhiteboardBGTypeMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> mWhiteboardPageImageFileMap = new HashMap<Integer, String>();
	/**
	 * Path of the working note document. getNoteDocFileHeight and insertSObjectList reassign it,
	 * and onWhiteboardShareStop deletes the file it names.
	 */
	private String mSpenNoteDocFile = "";
	
	private ContentsManager mContentsManager = null;
	
	private IStatusBarController mStatusBarController = null;
	
	/**
	 * Read by reflection in onCreate; -1 means the platform lacks the field, and setFullScreenMode
	 * then leaves the system UI alone.
	 */
	private int mSystemUiFlagRemoveNavigation;
	private int mSystemUiFlagLayoutHideNavigation;
	
	/**
	 * Request id of the running download. The cancel button passes it to cancelLmsRequestContent;
	 * it is reset to 0 on completion, error or cancel, and 0 means there is nothing to cancel.
	 */
	private int mLmsRequestPrivateId = 0;
	/**
	 * Chosen just before a forced save and read when the save-complete or save-cancel notification
	 * arrives in onCASInfoNotify, so the save callback knows whether to change content, save the
	 * content view next, or finish.
	 */
	private int mNextStepAfterSave = NEXTSTEP_FINISHACTIVITY;
	
	/**
	 * Handler passed in by onWhiteboardShareTerminate; onDestroy sends it a message when the
	 * activity goes away.
	 */
	private Handler mReturnHandler = null;
	private static final int NEXTSTEP_FINISHACTIVITY = 0;
	private static final int NEXTSTEP_CHANGECONTENTS = 1;
	private static final int NEXTSTEP_SAVECONTENT = 2;
	/**
	 * Current write permission from the share manager. selectVisibleLayout and
	 * executeChangeContents read it to decide what the toolbar, note item and views allow.
	 */
	private boolean mIsWhiteboardShareWriter = false;
	private ISystemKeyEventRequester mKeyRequester = null;
	
	private IApplicationLockManager mAppLockManager = null;
	
	/**
	 * Makes sure IMS_FINISH_ACTIVITY is posted only once, whether the share stop or the
	 * lesson-stopped event comes first.
	 */
	private boolean mCloseActivity = false;
	private boolean mChangeContents = false;
	/**
	 * Drops taps on the touch layout while the action bar is being shown or hidden; the delayed
	 * runnables in onTouch clear it again.
	 */
	private boolean mIsDuringAnimation = false;
	
	/**
	 * The content info that was current before this activity started; finishActivity puts it back
	 * into ContentsManager.
	 */
	private ImsContentInfo mPreContentsInfo = null;

	/**
	 * Values read from the serialized note map. When the intent says the share is a document,
	 * onCreate replaces the ID, name, password and page from the intent extras.
	 */
	private String contentID = null;
	private String contentName = null;
	private String password = null;
	private int recentPage = 0;
	private int totalPage = 0;
	private int wbcurrentPage = 0;
	/**
	 * Defaults to 1 when the whiteboard map has no totalPage entry.
	 */
	private int wbtotalPage = 1;
	/**
	 * Page-to-background map parsed from the bginfo JSON of the whiteboard map. It is kept apart
	 * from mWhiteboardBGTypeMap and is the map passed to insertSObjectListForWb.
	 */
	private HashMap<Integer , Integer > WhiteboardBGTypeMap = new HashMap<Integer , Integer>();

	/**
	 * Replaced by the maps of the deserialized ContentSyncHelper. When that object cannot be read
	 * they stay empty, so every lookup returns null and the defaults above stay in place.
	 */
	private HashMap<String,String> NoteDataMap  = new HashMap<String,String>();
	private HashMap<String,String> WbDataMap  = new HashMap<String,String>();


	
	/**
	 * This function 	overrides onCreate method.
	 * @param	savedInstanceState (Bundle)
	 * @return  None (void)
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Student onCreate started---------- " + System.currentTimeMillis());

		// The theme and both window features are applied before loadLayout calls setContentView,
		// because Android rejects requestWindowFeature once content has been added.
		setTheme(R.style.Theme_IMS);
		mContext = this;

		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		try {
			// Works on a copy of the start intent. IMS_START_SHARING later passes this copy to
			// insertSObjectList for the whiteboard case.
			mIntent = (Intent)getIntent().clone();
			mIsGroupShare = mIntent.getBooleanExtra("isGroupShare", false);
			mIsContents = mIntent.getBooleanExtra("isContent", false);
			MLog.i(TAG, "[StudentContentsSyncActivity] isContent : "+mIsContents +", mIsGroupShare : " + mIsGroupShare);
		} catch (Exception e) {
			MLog.e(e);
		}
		
		// The layout and toolbar must exist before initFullScreenLayout, setFullScreenMode and
		// addToolbarInRootView further down look up or use views.
		loadLayout();
	
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Student onCreate lESSON mANAGER init");
		mLessonManager = LessonManager.getInstance(mContext);
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Student onCreate lESSON mANAGER register");
		mLessonManager.registerILessonStatusListener(this);
				
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Student onCreate mCoreClientMgr instance");
		mCoreClientMgr = ImsCoreClientMgr.getInstance(this);
		
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Student onCreate mContentsManager instance");
		mContentsManager = ContentsManager.getInstance(this);
		// Remembers the current content info and clears it, so that finishActivity can restore the
		// previous state when the sync ends.
		mPreContentsInfo = mContentsManager.getCurContentInfo();
		mContentsManager.setCurContentInfo(null);
		// Hidden View constants read through reflection; either value is -1 when the field does
		// not exist on this platform.
		mSystemUiFlagRemoveNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
		mSystemUiFlagLayoutHideNavigation = getDeclaredIntField(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
		
		mStatusBarController = DeviceControllerManager.getInstance(mContext).getStatusBarController();
		mSpenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";

		// The serialized note data sits inside the folder that UnZipContentFiles recreates, so the
		// zip has to be extracted before this path is read.
		String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator +".ContentSync"+ File.separator + "NoteDocData.ser";
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Path for NoteDocData.ser file ---- "+ path);
		String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Path for recieved zip file ---- "+ zipfile);

		// Extraction wipes and recreates the .ContentSync folder first. If the zip is missing, the
		// folder stays empty and the .ser check below finds no file.
		UnZipContentFiles(zipfile);
		ContentSyncHelper cshelper = null;
		File f = new File(path);
		if(f.exists()) {
			try {
				FileInputStream fileIn = new FileInputStream(path);
				ObjectInputStream in = new ObjectInputStream(fileIn) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// resolveClass runs for each class descriptor in the stream, so only names
						// that isNoteDocDataClass accepts can be loaded. Any other name throws
						// InvalidClassException, which is an IOException, so the catch below
						// leaves the helper unset.
						if (!isNoteDocDataClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in note doc data");
						}
						return super.resolveClass(desc);
					}
				};
				cshelper = (ContentSyncHelper) in.readObject();
				in.close();
				fileIn.close();
			} catch (IOException ee) {
				Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Exception" + ee.getMessage());
				// An unreadable file or a rejected class leaves the helper unset, and onCreate
				// goes on with empty maps.
				cshelper = null;
			} catch (ClassNotFoundException c) {
				Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Exception"+ c );
				c.printStackTrace();
				cshelper = null;
			}
		}
		else {
			Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate:.ser file not recieved successfully..." );
		}

		// The maps are replaced only when a helper object was read; otherwise the empty maps keep
		// all the page and name fields at their defaults.
		if( cshelper != null) {
			NoteDataMap = cshelper.cmvNoteDocInfoMap;
			WbDataMap = cshelper.wbNoteDocInfoMap;
		}


		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: NoteDataMap" + NoteDataMap.toString() );
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: WbDataMap" + WbDataMap.toString() );

		// Page numbers are stored as strings in the map and are turned into ints here.
		if(WbDataMap.get("pageNum") !=null) {
			wbcurrentPage = Integer.parseInt(WbDataMap.get("pageNum"));
		}

		if(WbDataMap.get("totalPage") !=null) {
			wbtotalPage = Integer.parseInt(WbDataMap.get("totalPage"));
		}

		// bginfo holds a JSON object of page to background type. Gson reads it into an
		// Integer-to-Integer map through the TypeToken, so for example {"2":1} becomes a map with
		// key 2 and value 1.
		if(WbDataMap.get("bginfo") !=null) {
			String data = WbDataMap.get("bginfo");
			JsonObject jsonNoteData = null;
			JsonParser parser = new JsonParser();
			try {
				jsonNoteData = (JsonObject) parser.parse(data);
			} catch (Exception e) {

			}
			Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: onCreate: Recieved map---------- " + jsonNoteData.toString());
			Gson gson = new GsonBuilder().create();
			Type typeOfHashMap = new TypeToken<Map<Integer, Integer>>() {
			}.getType();
			WhiteboardBGTypeMap = gson.fromJson(jsonNoteData, typeOfHashMap);
		}

		if(NoteDataMap.get("contentID") !=null) {
			contentID = NoteDataMap.get("contentID");
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: OnCreate: contentID: "+contentID);

		}

		if(NoteDataMap.get("contentName") !=null) {
			contentName = NoteDataMap.get("contentName");
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: OnCreate: contentName: "+contentName);

		}

		if(NoteDataMap.get("password") !=null) {
			password = NoteDataMap.get("password");
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: OnCreate: password received");

		}

		if(NoteDataMap.get("pageNum") !=null) {
			recentPage = Integer.parseInt(NoteDataMap.get("pageNum"));
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: OnCreate: recentPage: "+recentPage);

		}

		if(NoteDataMap.get("totalPage") !=null) {
			totalPage = Integer.parseInt(NoteDataMap.get("totalPage"));
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: OnCreate: totalPage: "+totalPage);

		}
		// The zip is removed once it has been extracted; a second check only logs when the file is
		// still there.
		File file = new File(zipfile);
		if(file.exists())
			FileUtil.removeFile(zipfile);
		if(file.exists())
			Log.d("CONTENTSYNCTEST", "StudentContentsSyncActivity: onCreate:Zip file still not deleted ");

		// For a shared document the intent extras win over the serialized note data; pageNum falls
		// back to 1. totalPage is not in the intent and keeps its serialized value.
		if(mIsContents) {
			contentID = mIntent.getStringExtra("contentID");
			contentName = mIntent.getStringExtra("contentName");
			password = mIntent.getStringExtra("password");
			recentPage = mIntent.getIntExtra("pageNum", 1);
		}
		
		// A content record is looked up only when a non-empty name exists. The name is first
		// rebuilt as a path under CONTENTS_DIR_PATH from FileUtil.getFileName of the received
		// name.
		if(contentName != null && !(contentName.equalsIgnoreCase(""))){

			contentName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + FileUtil.getFileName(contentName);
			if(contentID != null) {
				// IDs starting with IMSCONTENT skip the course lookup and always take the
				// file-name path below.
				if(contentID.startsWith("IMSCONTENT")) {
					mContentsInfo = null;
				} else {
					mContentsInfo = mCoreClientMgr.getClientCourseInfo().getContentInfo(contentID);
				}
				
				// Fallback lookup by file name in the group or the user content list. If nothing
				// matches, a new user-content record is created and added to the same list, so
				// later lookups by that name find it.
				if(mContentsInfo == null) {
					String fullPathName = contentName;
					String fileName = FileUtil.getOnlyFileName(fullPathName);
					String fileNamewithExtension = FileUtil.getFileName(fullPathName);
					
					MLog.i(TAG, "[StudentContentsSyncActivity] [1] mContentsInfo is null! - fileName : " + fileName);
					MLog.i(TAG, "[StudentContentsSyncActivity] [1] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
					
					if(mIsGroupShare) {
						mContentsInfo = mCoreClientMgr.getClientCourseInfo().getUserGroupContentInfoFromFileName(fileNamewithExtension);
						
						if(mContentsInfo == null) {
							MLog.i(TAG, "[StudentContentsSyncActivity-Group] [2] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
							mContentsInfo = new ImsContentInfo();
							mContentsInfo.setID(contentID);
							mContentsInfo.setName(fileName);
							mContentsInfo.setFileFullName(contentName);
							mContentsInfo.setUserContents(true);
							mCoreClientMgr.getClientCourseInfo().addGroupContentInfo(mContentsInfo);
						} else {
							MLog.i(TAG, "[StudentContentsSyncActivity-Group] [2] mContentsInfo is found! - mContentsInfo ID : " + mContentsInfo.getID());
						}
					} else {
						mContentsInfo = mCoreClientMgr.getClientCourseInfo().getUserContentInfoFromFileName(fileNamewithExtension);
						
						if(mContentsInfo == null) {
							MLog.i(TAG, "[StudentContentsSyncActivity-Teacher] [2] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
							mContentsInfo = new ImsContentInfo();
							mContentsInfo.setID(contentID);
							mContentsInfo.setName(fileName);
							mContentsInfo.setFileFullName(contentName);
							mContentsInfo.setUserContents(true);
							mCoreClientMgr.getClientCourseInfo().addContentInfo(mContentsInfo);
						} else {
							MLog.i(TAG, "[StudentContentsSyncActivity-Teacher] [2] mContentsInfo is found! - mContentsInfo ID : " + mContentsInfo.getID());
						}
					}
					
					// A record found by file name or newly built gets page, total page, password
					// and file size and becomes the current content info. A record found by ID
					// only gets page and password here, and IMS_SWITCH_TO_CONTENTVIEW makes it
					// current later.
					mContentsInfo.setRecentPage(recentPage);
					mContentsInfo.setTotalPage(totalPage);
					mContentsInfo.setPassword(password);
					mContentsInfo.setFileSize(FileUtil.getFileSize(mContentsInfo.getFileFullName()));
					mContentsManager.setCurContentInfo(mContentsInfo);
				} else {
					mContentsInfo.setRecentPage(recentPage);
					mContentsInfo.setPassword(password);
					MLog.i(TAG, "[StudentContentsSyncActivity] contentID : " + mContentsInfo.getID());
					MLog.i(TAG, "[StudentContentsSyncActivity] contentName : " + mContentsInfo.getFileName());
					MLog.i(TAG, "[StudentContentsSyncActivity] mContentPath : " + mContentsInfo.getFileFullName());
					MLog.i(TAG, "[StudentContentsSyncActivity] pageNum : " + mContentsInfo.getRecentPage());
				}
			}
		}

		mImsPreferences = ImsPreferences.getInstance(mContext);
		mClientWhiteboardMgr = mCoreClientMgr.getWhiteboardShareMgr();
		// From here on, share events arrive through mWhiteboardMgrInterface.
		mClientWhiteboardMgr.setWhiteboardShareMgrInterface(mWhiteboardMgrInterface);
		
		mKeyRequester = SystemManager.getInstance(mContext).getSystemKeyEventRequester(mContext);
		mAppLockManager = ApplicationControllerManager.getInstance(mContext).getApplicationLockManager(TAG);

		initFullScreenLayout();
		showActionBar(false);
		
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
						
		try {
			setFullScreenMode(true);
		} catch (Exception e) {
			MLog.e(e);
		}
		
		mVirtualStatusbarLayout.setVisibility(View.GONE);
		// Get Contents Sync Cache Directory
		ContentsUtils.checkAndMakeDir(ContentsManager.CACHE_WHITEBOARD_CONTENTSYNC_FILE_PATH);
		
		//drawing toolbar
		addToolbarInRootView(mContainerLayout);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mToolbar.getLayoutParams();
		params.leftMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_LEFTMARGIN);
		params.topMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_TOPMARGIN);
		mToolbar.setLayoutParams(params);

		ActivityUtils.isNoteExist(mContext);
		// mViewMode is still VIEWMODE_NONE here, so the title is the whiteboard string until
		// selectVisibleLayout sets it again.
		setActionbarTitle();
		//create view here
		openCreateViewProgress();
		Log.i("CONTENTSYNCTEST","Student onCreate finish---------- " + System.currentTimeMillis());
	}
	
	
	/**
	 * This funciton	overrides onPostCreate method.
	 * @param	saveInstanceState (Bundle)
	 * @return  None (void)
	*/
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.i("CONTENTSYNCTEST","Student onPostCreate started---------- " + System.currentTimeMillis());

		// The views are built half a second later through IMS_START_SHARING, after the progress
		// dialog from onCreate is already on screen.
		mCourseShareHandler.sendEmptyMessageDelayed(IMS_START_SHARING, 500);
	} 
	
	
	/**
	 * This function	loads all layouts.
	 * @param	None (void)
	 * @return  None (void)
	*/
	private void loadLayout() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.ims_student_contents_sync_activity_layout);
		
		// initializeActionBar calls the toolbar close path while mToolbar and both views are still
		// null, so that call changes nothing at this point and only the null checks run.
		initializeActionBar();
		bar.hide();
		
		mToolbar = new FlexableToolbar(mContext);
		mToolbar.setFlexableToolbarInterface(mNoteToolbarInterface);
		mToolbar.setToolbarButtonListener(this);
		// The toolbar stays hidden until the student gains write permission or taps the note
		// button.
		mToolbar.setVisibility(View.GONE);
				
		mContainerLayout = (LinearLayout)findViewById(R.id.ims_student_contents_sync_activity_container_layout);
		mContentLayout = (RelativeLayout)findViewById(R.id.ims_student_contents_sync_activity_canvas_layout);
		
		mVirtualStatusbarLayout = (LinearLayout)findViewById(R.id.ims_student_contents_sync_activity_virtual_statusbar_layout);
		mTouchLayout = (FrameLayout)findViewById(R.id.ims_student_contents_sync_activity_touch_layout);
		// Touches on this layout reach onTouch, which toggles the action bar for students without
		// write permission.
		mTouchLayout.setOnTouchListener(this);
	}
	
	
	@SuppressWarnings("deprecation")
	private void initFullScreenLayout() {
		mCourseFullScreenToolbarLayout = (LinearLayout)findViewById(R.id.i_fullscreen_button_layout);
		mCourseNormalScreenToolbarLayout = (LinearLayout)findViewById(R.id.i_backscreen_button_layout);
		// Both button layouts start hidden; write-permission changes and changeToFullScreen or
		// changeToNormalScreen show them later.
		mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
		mCourseFullScreenToolbarLayout.setVisibility(View.GONE);
		
		mShowToolbarImageButton = (ImageButton) findViewById(R.id.i_fullscreen_backscreen_button);
		mShowToolbarImageButton.setOnClickListener(this);
		
		mHideToolbarImageButton = (ImageButton) findViewById(R.id.i_backscreen_fullscreen_button);
		mHideToolbarImageButton.setOnClickListener(this);
		
		mNoteToolbarImageButton = (ImageButton) findViewById(R.id.i_fullscreen_note_button);
		mNoteToolbarImageButton.setOnClickListener(this);

		mSNoteToolbarImageButton = (ImageButton) findViewById(R.id.i_fullscreen_snote_button);
		
		// The SNote button is hidden when SNote is not installed, but it still gets the click
		// listener.
		if(!LessonMainActivity.isSNoteinstalled())
			mSNoteToolbarImageButton.setVisibility(View.GONE);
		mSNoteToolbarImageButton.setOnClickListener(this);

	}

	
	private void setFullScreenMode(boolean isFullMode) {
		// API levels up to 15 and missing reflected flags both leave the system UI unchanged.
		// Otherwise full mode applies the remove-navigation flag and normal mode the layout-hide
		// flag.
		if(Build.VERSION.SDK_INT <= 15) {
			Log.d(TAG, "Cannot support hide mode");
		} else {
			if((mSystemUiFlagRemoveNavigation == -1) || (mSystemUiFlagLayoutHideNavigation == -1)) {
				Log.d(TAG, "Cannot support hide mode - 1");
			} else {
				if(isFullMode) {
					mContainerLayout.setSystemUiVisibility(mSystemUiFlagRemoveNavigation);
				} else {
					mContainerLayout.setSystemUiVisibility(mSystemUiFlagLayoutHideNavigation);
				}
			}
		}
	}
	
	
	/**
	 * Whitelist used by resolveClass in onCreate. It accepts HashMap, String, ContentSyncHelper
	 * and every superclass of ContentSyncHelper up to Object, and rejects every other class name.
	 */
	private static boolean isNoteDocDataClass(String name) {
		if (HashMap.class.getName().equals(name) || String.class.getName().equals(name)) {
			return true;
		}
		for (Class<?> c = ContentSyncHelper.class; c != null; c = c.getSuperclass()) {
			if (c.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Reads a static int field of the given class by reflection and returns -1 when the field is
	 * not declared on that class or cannot be read. getDeclaredField does not see inherited
	 * fields.
	 */
	private int getDeclaredIntField(Class<?> clz, String fieldName){
        int ret = -1;
        Field field;
       
        try{
            field = clz.getDeclaredField(fieldName);
            ret = (Integer) field.get(null);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
        }
       return ret;
    }
	
	
	/**
	 * This function	initializes on actionbar.
	 * @param	None (void)
	 * @return  None (void)
	*/
	private void initializeActionBar() {
		bar = getActionBar();
		bar.setLogo(SchoolLogoImage.getLogoImage());
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayUseLogoEnabled(true);

		// The custom action bar view comes from the teacher lesson layout; its note item stays
		// hidden until setLayoutChangeWriter shows it for a writer.
		RelativeLayout actionbarLayout = (RelativeLayout)((LayoutInflater)mContext.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ims_teacher_lesson_fragment_actionbar_layout, null, false);

		mAppTitle = (TextView)actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_layout_title_textview);
		
		mActionbarNoteItemLayout = (LinearLayout)actionbarLayout.findViewById(R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout);
		mActionbarNoteItemLayout.setOnClickListener(this);
		mActionbarNoteItemLayout.setOnLongClickListener(this);
		mActionbarNoteItemLayout.setOnHoverListener(this);
		mActionbarNoteItemLayout.setVisibility(LinearLayout.GONE);

		mNoteToolbarInterface.onCloseToolbar();
		setGestureMode(true);
		if(mContentView != null && mViewMode == VIEWMODE_CONTENT)
			mContentView.showPageMoveLayout(false);
		
		bar.setCustomView(actionbarLayout);
	}	
	
	
	/**
	 * This function	sets on the action bar title.
	 * @param	None (void)
	 * @return  True (boolean) : success / False (boolean) : error
	*/
	private boolean setActionbarTitle() {
		// Returns false only when the title view does not exist. In content mode the content name
		// is shown; if reading it throws, for example while mContentsInfo is null, the title
		// becomes empty instead.
		if(mAppTitle == null){
			return false;
		}else{
			try{
				if(mViewMode == VIEWMODE_CONTENT)
					mAppTitle.setText(mContentsInfo.getName());
				else
					mAppTitle.setText(R.string.i_activity_whiteboard);
			} catch (Exception e) {
				mAppTitle.setText("");
			}
		}
		
		return true;
	}
	
	
	/**
	 * Starts the activity with the same extras that onWhiteboardShareChangeContents builds. A
	 * document carries ID, name, page and password, while a whiteboard carries the JSON read later
	 * by insertSObjectList. NEW_TASK lets a non-activity context start it; any exception is only
	 * logged.
	 */
	public static void imsStartActivity(Context context, ImsSharedContentInfo info) {
		try{
			Intent intent = new Intent(context, StudentContentsSyncActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			intent.putExtra("isGroupShare", info.isGroupShare());
			intent.putExtra("isContent", info.hasContent());
			if(info.hasContent()) {
				intent.putExtra("contentID", info.getContentID());
				intent.putExtra("contentName", info.getContentName());
				intent.putExtra("pageNum", info.getPageNum());
				intent.putExtra("password", info.getPassword());
				intent.putExtra("SAMM", info.getSamm());
			} else {
				intent.putExtra("SAMM", info.getSamm());
				intent.putExtra("WhiteboardInfo", info.getJsonString());
			}
			
			context.startActivity(intent);
		} catch(Exception e){
			MLog.e(e);
		}
	}
	
	
	/**
	 * This function	 overrides onCreateOptoinsMenu method.
	 * @param	menu (Menu)
	 * @return  boolean (boolean) : success / failure
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ims_student_contents_sync_activity_menu, menu);
		// Takes the capture item by its position, so it depends on that item being second in the
		// menu resource.
		mMenuCaptureScreen = menu.getItem(1);
		if(!LessonMainActivity.isSNoteinstalled())
			mMenuCaptureScreen.setVisible(false);
				
		return super.onCreateOptionsMenu(menu);
	}
	

	
	/**
	 * This functoin overrides onOptionsItemSelected method.
	 * @param	item (MenuItem)
	 * @return  super..onOptionsItemSelected(item) (boolean) : 
	*/
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {			
			case R.id.ims_student_contents_sync_activity_menu_screencapture:
			{	
				// Disabled until one of the screenshot callbacks answers, so only one capture
				// request is pending at a time.
				mMenuCaptureScreen.setEnabled(false);
				ImsCoreClientMgr.getInstance(mContext).screenshot(new IScreenShotListener() {
					
					/**
					 * This function	overrides onSuccess method.
					 * @param	filePath (String)
					 * @return  None (void)
					*/
					@Override
					public void onSuccess(String filePath) {
						Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onOptionsItemSelected: Toasted filepath:"+ filePath);
						Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: onOptionsItemSelected: Toast message:"+mContext.getResources().getString(R.string.i_screenshot_success, filePath));

						ImsToast.showRunnable(mContext, mContext.getResources().getString(R.string.i_screenshot_success, filePath), Toast.LENGTH_LONG);
						mMenuCaptureScreen.setEnabled(true);
					}
					
					
					/**
					 * This function	overrides onFailuer method.
					 * @param	None (void)
					 * @return  None (void)
					*/
					@Override
					public void onFailure() {
						ImsToast.showRunnable(mContext, mContext.getResources().getString(R.string.i_screenshot_failure), Toast.LENGTH_LONG);
						mMenuCaptureScreen.setEnabled(true);
					}
				});
								
				break;
			}
			case R.id.ims_student_contents_sync_activity_menu_snote:
			{
				Set<String> allowedPackageSet = mImsPreferences.getAllowedPackage();
				// A missing allowed-package set is treated as empty, which blocks SNote with the
				// app-locked toast.
				if(allowedPackageSet == null){
					allowedPackageSet = new HashSet<String>();
				}
				
				if(!allowedPackageSet.contains("com.sec.android.app.snotebook")){
					ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, Toast.LENGTH_SHORT);
					break;
				}
				
				ActivityUtils.executeSNoteActivity(mContext);
				break;					
			}
	
			default:
				break;
		}
	
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * This function	 overrides onPause method.
	 * @param	None (void)
	 * @return  None (void)
	*/
	@Override
	protected void onPause() {
		MLog.i( TAG + " onPause()");
		// Releases the status bar lock and the CLEAR key request. onResume requests every key
		// code, but only onDestroy releases all of them.
		mStatusBarController.disableStatusBar(TAG, false);
		mStatusBarController.disableStatusBarParam(53411840);
	
		ComponentName compName = getComponentName();
		mKeyRequester.requestKeyEvent(KeyEvent.KEYCODE_CLEAR, compName, false);

		super.onPause();	
	}

	
	/**
	 * This function overrides onResume method.
	 * @param	None (void)
	 * @return  None (void)
	*/
	@Override
	protected void onResume() {
		MLog.i( TAG + " onResume()");
		super.onResume();
		
		mStatusBarController.disableStatusBarParam(0);
		mStatusBarController.disableStatusBar(TAG, true);
		ComponentName compName = getComponentName();
		// Claims every key code from 0 up to KeyEvent.getMaxKeyCode for this component while the
		// activity is in the foreground.
		for(int i=0; i<=KeyEvent.getMaxKeyCode(); i++){
			mKeyRequester.requestKeyEvent(i, compName, true);
		}
	}
		
	/**
	 * This function overrides OnClickListener method.
	 * @param	View (v)
	 * @return  None (void)
	*/
	@Override
	public void onClick(View v) {
		MLog.i(TAG + " onClick()");
		
		switch (v.getId()) {
			case R.id.i_fullscreen_note_button:
			case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
			{				
				// The action bar note item's selected state decides the toggle. Closing goes
				// through onCloseToolbar, which also deselects both buttons; opening selects both,
				// shows the toolbar and turns gesture mode off so pen input draws.
				if(mActionbarNoteItemLayout.isSelected()) {
					mNoteToolbarInterface.onCloseToolbar();
					setGestureMode(true);
					if(mContentView != null && mViewMode == VIEWMODE_CONTENT)
						mContentView.showPageMoveLayout(false);
				} else {
					mActionbarNoteItemLayout.setSelected(true);
					mNoteToolbarImageButton.setSelected(true);
					showToolbar(true);
					setGestureMode(false);
					if(mContentView != null && mViewMode == VIEWMODE_CONTENT) {
						mContentView.showPageMoveLayout(true);
						mContentView.hideFastScrollLayout();
					}
				}
				
				break;
			}	
			case R.id.i_fullscreen_snote_button:
			{
				actionButtonSelect_MiniMemo();
				break;
			}
			case R.id.i_fullscreen_backscreen_button:
			{		
				changeToFullScreen();
				break;					
			}
			case R.id.i_backscreen_fullscreen_button:
			{
				changeToNormalScreen();
				break;					
			}
			
			default:
				break;
		}
	}

	
	/**
	 * This function overrides OnLongClickListener method.
	 * @param	v (View)
	 * @return  true (boolean)
	*/
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onLongClick(View v) {
		// The tooltip text depends on the pressed view; other views leave it null.
		String msg = null;
		
		switch(v.getId()) {
			case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
				msg = getResources().getString(R.string.i_action_note);
				break;
			case R.id.ims_teacher_lesson_fragment_actionbar_endsync_item_layout:
				msg = getResources().getString(R.string.i_end_contents_sync);
				break;
			default:
				break;
		}	
		
		int xOffset = 0;
		int yOffset = 0;
		try{
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Places the TOP|RIGHT toast under the view's center. For a 1280-pixel-wide screen and
			// a view from x 1100 to 1200, the x offset is 80 plus 50, which is 130, and the y
			// offset is the view's height.
			xOffset = (display.getWidth() - r.right) + ((r.right-r.left)/2);
			yOffset = (r.bottom-r.top);
		}catch(Exception e){
			MLog.e(e);
		}
	
		if(android.os.Build.VERSION.SDK_INT > 13){
			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
			toast.setMargin(0, 0);
			toast.show();
		}
			return true;
	}
	
	
	/**
	 * This function overrides OnHoverListener method.
	 * @param	v (Veiw)
	 * @param	event (MotionEvent)
	 * @return  false (boolean) : success
	*/
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onHover(View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.ims_teacher_lesson_fragment_actionbar_note_item_layout:
			{
				String msg = getResources().getString(R.string.i_action_note);
				// The hover toast is kept in a field so that ACTION_HOVER_EXIT can cancel it. It
				// sits 2 pixels lower than the long-click toast and uses the tooltip background.
				if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER){
					int xOffset = 0;
					int yOffset = 0;
					try{
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);
						Display display = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						xOffset = (display.getWidth() - r.right) + ((r.right-r.left)/2);
						yOffset = (r.bottom-r.top);
					}catch(Exception e){
						MLog.e(e);
					}
					
					if(android.os.Build.VERSION.SDK_INT > 13){
						mActionbarNoteItemToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
						mActionbarNoteItemToast.setGravity(Gravity.TOP | Gravity.RIGHT, xOffset, yOffset+2);
						mActionbarNoteItemToast.setMargin(0, 0);
						mActionbarNoteItemToast.getView().setBackgroundResource(R.drawable.hover_tooltip_bg_w);
						mActionbarNoteItemToast.show();
					}
				}else if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
				}else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT){
					if(mActionbarNoteItemToast != null){
						mActionbarNoteItemToast.cancel();
						mActionbarNoteItemToast = null;
					}
				}
				break;
			}
		}
	
		// Returns false so the hover event is not consumed.
		return false;
	}

	
	/**
	 * This function overrides OnTouchListner method.
	 * @param	v (View)
	 * @param	event (MotionEvent)
	 * @return  true (boolean) when the current view is missing, otherwise false
	*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MLog.i(TAG + " onTouch()");
		
		// Consumes the event only when the current view is missing. The action bar is toggled only
		// for a view without write permission, on a single-finger ACTION_DOWN; writers' touches
		// pass through untouched.
		if(mViewMode == VIEWMODE_CONTENT) {
			if(mContentView == null)
				return true;
				
			if(!mContentView.hasWritePermission()){
				if( event.getPointerCount() != 1 ) 
					return false; 
				
				if( event.getAction() == MotionEvent.ACTION_DOWN) {
					int i = (int)event.getX();
					int i1 = (int)event.getY();
					
					if(mIsDuringAnimation)
						return false;
					
					// Example: a tap at time 0 with the bar hidden shows it and sets the flag.
					// About 1000 ms later the first runnable hides the bar and the second clears
					// the flag, so taps are accepted again after roughly a second.
					if (bar.isShowing()) {
						mIsDuringAnimation = true;
						bar.hide();
					} else {
						mIsDuringAnimation = true;
						bar.show();
						mCourseShareHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(bar.isShowing()) {
									mIsDuringAnimation = true;
									bar.hide();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mIsDuringAnimation = false;
										}
									}, 1000);
								}
							}
						}, 1000);

					}

					mCourseShareHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mIsDuringAnimation = false;
						}
					}, 1000);
		        }
			}
		} else {
			// The same toggle as above for the whiteboard view, used in every mode other than
			// content, including VIEWMODE_NONE.
			if(mWhiteboardView == null)
				return true;
				
			if(!mWhiteboardView.hasWritePermission()){
				if( event.getPointerCount() != 1 ) 
					return false; 
				
				if( event.getAction() == MotionEvent.ACTION_DOWN) {
					int i = (int)event.getX();
					int i1 = (int)event.getY();
					
					if(mIsDuringAnimation)
						return false;
					
					if (bar.isShowing()) {
						mIsDuringAnimation = true;
						bar.hide();
					} else {
						mIsDuringAnimation = true;
						bar.show();
						mCourseShareHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(bar.isShowing()) {
									mIsDuringAnimation = true;
									bar.hide();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mIsDuringAnimation = false;
										}
									}, 1000);
								}
							}
						}, 1000);
					}

					mCourseShareHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mIsDuringAnimation = false;
						}
					}, 1000);
				}	
			}
		}

		return false;
	}
	
	
	/**
	 * This function overrides onWindowFocusChanged method.
	 * @param	hasFocus (boolean)
	 * @return  None (void)
	*/
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
   
        // When focus is lost, asks the system to close its dialogs, such as the notification
        // shade, so they do not stay over the shared screen.
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
	
	
	/**
	 * This function overrides onBackPressed method.
	 * @param	None (void)
	 * @return	None (void)
	*/
	@Override
	public void onBackPressed() {
	}

	
	/**
	 * Opens a note document from a timestamped copy in the cache folder and deletes the copy after
	 * opening. It returns null when opening throws; the source file itself is never changed.
	 */
	public SpenNoteDoc loadTempContentViewNoteDoc(String fileName) {
		String NoteFileBackupPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_CACHE_DIR_PATH + File.separator+"noteDocFile_"+System.currentTimeMillis();
		File srcFile = new File(fileName);
		File dstFile = new File(NoteFileBackupPath);
		SpenNoteDoc tmpSpenNoteDoc = null;
		try {
			if(srcFile.exists())
				FileUtil.copyFile(srcFile, dstFile);
			tmpSpenNoteDoc = new SpenNoteDoc(mContext, NoteFileBackupPath, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH, 0);
			if(dstFile.exists())
				dstFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tmpSpenNoteDoc;
	}
	
	
	/**
	 * Needs both the root view and the toolbar; otherwise it does nothing. Adding the same toolbar
	 * a second time would fail, since a view can have only one parent.
	 */
	protected void addToolbarInRootView(View view) {
		View rootView = view.getRootView();
		if(rootView == null)
			return;

		if(mToolbar == null)
			return;
		
		((ViewGroup)rootView).addView(mToolbar);
	}
	
	
	/**
	 * Callbacks from the toolbar itself. Closing hides the toolbar and resets the note buttons and
	 * gesture mode; dragging records the finger offset on down and repositions on move and up.
	 */
	protected IFlexableToolbarInterface mNoteToolbarInterface = new IFlexableToolbarInterface() {
		@Override
		public void onCloseToolbar() {
			if(mToolbar != null) {
				showToolbar(false);
				closeToolbar();
			}
		}

		@Override
		public void onMoveToolbar(MotionEvent event) {
			if(mToolbar != null) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						mMoveStartX = (int)event.getX();
						mMoveStartY = (int)event.getY(); 			
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						moveToolbarPosition(event);
						break;
					}
					case MotionEvent.ACTION_UP: {
						// On ACTION_UP the offset is read again from this event before the last
						// repositioning.
						mMoveStartX = (int)event.getX();
						mMoveStartY = (int)event.getY();
						moveToolbarPosition(event);	
						break;
					}
					default:
						break;
				}
			}
		}
	};
	
	
	/**
	 * This function overrides OnToolbarSelectListner method.
	 * @param	menuID (int)
	 * @return  true (boolean)
	*/
	@Override
	public boolean OnToolbarSelectListener(int menuID) {
		// Always returns true. Drawing tool commands go to the content view only in content mode
		// and to the whiteboard view in every other mode, including VIEWMODE_NONE.
		MLog.i(TAG + " OnToolbarSelectListener()");
		
		switch(menuID) {
			case 50000:	// open toolbar
				showToolbar(true);
				break;
			case 50001:	// close toolbar
				showToolbar(false);
				break;
			// drawing tool buttons are forwarded to the visible view
			case FlexableToolbar.MENU_POINTER:
			case FlexableToolbar.MENU_TEXT: 
			case FlexableToolbar.MENU_PEN:
			case FlexableToolbar.MENU_ERASER:
			case FlexableToolbar.MENU_WBG_LINE:	
			case FlexableToolbar.MENU_UNDO:	
			case FlexableToolbar.MENU_REDO: {
				if(mContentView != null && mViewMode == VIEWMODE_CONTENT) 
					mContentView.OnToolbarBtnSelected(menuID);
				else if(mWhiteboardView != null)
					mWhiteboardView.OnToolbarBtnSelected(menuID);

				break;
			}	
			default:
				break;
		}
		
		return true;
	}


	/*******************************************************************************
	* Override functions for interface
	*******************************************************************************/	
	@Override
	public void onCAStudentSelected(ImsStudentInfo item) {
	}

	
	/**
	 * These selection and tab callbacks do nothing in this activity; only onCASInfoNotify reacts
	 * to notifications from the views.
	 */
	@Override
	public void onCAStudentSelected(int mode, Object extra) {
	}
	
	
	@Override
	public void onCAContentSelected(ImsContentInfo item) {
	}
	
	
	@Override
	public void onCATabChanged(String tag) {
	}
	
	
	@Override
	public void onCASInfoNotify(int msg_notify){
		MLog.i(TAG, "onCASInfoNotify] notify : " + msg_notify);
		switch(msg_notify)
		{
		case 4:	// content data loaded
			// After content data loads, the content view is shown, strokes are reloaded from its
			// save file when that file exists, and the share manager is allowed to draw.
			selectVisibleLayout(VIEWMODE_CONTENT);
			if(mContentView != null && FileUtil.isExistFile(mContentView.getSpenNoteDocSaveFilePath())) mContentView.insertSObjectList(mContentView.getSpenNoteDocSaveFilePath(),false);
			if( mClientWhiteboardMgr != null ) mClientWhiteboardMgr.setIsDrawable(true);
			break;
		case 104:{	// close
			Log.i(TAG, "onCASInfoNotify notify INFO_SELECTBTN_CLOSE_LEFTLIST : removeProgressDialog " + msg_notify);
			removeProgressDialog();
			break;
			}
		case 7:	// save complete
		case 8:	// save cancel
		{
			Log.d(TAG,"StudentContentsSyncActivity: INFO_NOTIFY_POLARIS_SAVE_COMPLETE/INFO_NOTIFY_POLARIS_SAVE_CANCEL");
			// Example: finishing with both canvases changed saves the whiteboard with
			// NEXTSTEP_SAVECONTENT. Its completion posts IMS_FINISH_ACTIVITY again, which now
			// decides from isCanvasChanged of both views, saves the content with
			// NEXTSTEP_FINISHACTIVITY, and the next completion reaches finishActivity.
			if( mNextStepAfterSave == NEXTSTEP_CHANGECONTENTS ) {
				Log.d(TAG,"StudentContentsSyncActivity: INFO_NOTIFY_POLARIS_SAVE_COMPLETE/INFO_NOTIFY_POLARIS_SAVE_CANCEL: NEXTSTEP_CHANGECONTENTS: mNextStepAfterSave::-- " + mNextStepAfterSave);
				if( mContentsManager != null )
					mContentsManager.closeProgress();

				createChangeContentProgress();
				mCourseShareHandler.sendEmptyMessage(IMS_CHANGE_CONTENT);
			}
			else if( mNextStepAfterSave == NEXTSTEP_SAVECONTENT ) {
				Log.d(TAG,"StudentContentsSyncActivity: INFO_NOTIFY_POLARIS_SAVE_COMPLETE/INFO_NOTIFY_POLARIS_SAVE_CANCEL: NEXTSTEP_SAVECONTENT: mNextStepAfterSave::-- " + mNextStepAfterSave);
				if( mWhiteboardView != null ) mWhiteboardView.initCanvasChanged(); //initialize canvas changed 

				mCourseShareHandler.sendEmptyMessage(IMS_FINISH_ACTIVITY);
			}
			else {
				if(mContentsManager != null)
					mContentsManager.closeProgress();
				finishActivity();
			}
			break; 
		}
		default:
			break;
		}
	}
	/*******************************************************************************/	

	
	protected void changeToFullScreen() {		
		// Shows the action bar and the normal-screen button layout and hides the full-screen one;
		// changeToNormalScreen below does the reverse.
		bar.show();
		
		mCourseNormalScreenToolbarLayout.setVisibility(View.VISIBLE);
		mCourseFullScreenToolbarLayout.setVisibility(View.GONE);		
	}


	protected void changeToNormalScreen() {
		bar.hide();
		
		mCourseNormalScreenToolbarLayout.setVisibility(View.GONE); 
		mCourseFullScreenToolbarLayout.setVisibility(View.VISIBLE);		
	}


	protected void actionButtonSelect_MiniMemo() {
		Log.d(TAG,"[StudentContentsSyncActivity] actionButtonSelect_MiniMemo");

		// Students need the SNote package in the allowed list, while teachers skip that check. A
		// failed launch shows its own toast.
		if(!mLessonManager.isTeacher()
				&& !mImsPreferences.getAllowedPackage().contains("com.sec.android.app.snotebook")){
			ImsToast.showRunnable(mContext, R.string.ims_client_control_app_locked, Toast.LENGTH_SHORT);

			return;
		}
		
		if(!(ActivityUtils.executeSNoteActivity(mContext))) {
			ImsToast.show(mContext, R.string.i_failed_execute_memo, Toast.LENGTH_SHORT);
		}
	}
	
	
    /**
     * Share-manager callbacks. Data goes straight to the visible view; view switches, content
     * changes and finishing are posted to mCourseShareHandler so they run there instead of in the
     * callback.
     */
    IClientWhiteboardMgrInterface mWhiteboardMgrInterface = new IClientWhiteboardMgrInterface() {

		@Override
		public void onWhiteboardShareData(IDataQueue queue) {
			Log.d(TAG,"[StudentContentsSyncActivity] onWhiteboardShareData");
			if(mViewMode == VIEWMODE_CONTENT) {
				// For this queue type in content mode, the current page is saved first when the
				// content canvas has unsaved strokes; the data is then passed to the content view.
				if(queue.getType() == 107) {
					if(isNewSObjectInContent() && mContentView != null)
						mContentView.saveCurrentPage(mContentView.getCurrentPageNum());
				}

				if(mContentView != null) 
					mContentView.processWhiteboardShareData(queue);
			} else {
				queue.getAction();
				
				if(mWhiteboardView != null) 
					mWhiteboardView.processWhiteboardShareData(queue);
			}
		}

	
		@Override
		public void onWhiteboardShareChangeContents(ImsSharedContentInfo info) {
			MLog.i(TAG, "[StudentContentsSyncActivity] onWhiteboardShareChangeContents");

			// Builds the same extras as imsStartActivity and keeps them for executeChangeContents.
			Intent intent = new Intent();
			intent.putExtra("isGroupShare", info.isGroupShare());
			intent.putExtra("isContent", info.hasContent());
			if(info.hasContent()) {
				intent.putExtra("contentID", info.getContentID());
				intent.putExtra("contentName", info.getContentName());
				intent.putExtra("pageNum", info.getPageNum());
				intent.putExtra("password", info.getPassword());
				intent.putExtra("SAMM", info.getSamm());
			} else {
				intent.putExtra("SAMM", info.getSamm());
				intent.putExtra("WhiteboardInfo", info.getJsonString());
			}

			mChangeContentIntent = intent;
			// For a document with unsaved strokes, the change waits for the forced save. The
			// save-complete notification then shows the change dialog and posts
			// IMS_CHANGE_CONTENT; otherwise both happen at once.
			if(mIsContents) {
				if(isNewSObjectInContent()) {
					mNextStepAfterSave = NEXTSTEP_CHANGECONTENTS;
					if(mContentView != null)
						mContentView.saveContentFromExternalForce();
				} else {
					createChangeContentProgress();
					mCourseShareHandler.sendEmptyMessage(IMS_CHANGE_CONTENT);
				}
			} else {
				createChangeContentProgress();
				mCourseShareHandler.sendEmptyMessage(IMS_CHANGE_CONTENT);
			}
		}

		
		@Override
		public void onWhiteboardShareSwitchScreenShareMode(boolean isWhiteboardMode) {
			MLog.i(TAG, "[StudentContentsSyncActivity] onWhiteboardShareSwitchScreenShareMode");

			// The switch is posted so it runs through mCourseShareHandler like the other view
			// changes.
			if(isWhiteboardMode) {
				mCourseShareHandler.sendEmptyMessage(IMS_SWITCH_TO_WHITEBOARDVIEW);
			} else {
				mCourseShareHandler.sendEmptyMessage(IMS_SWITCH_TO_CONTENTVIEW);
			}
		}


		@Override
		public void onWhiteboardShareTerminate(Handler handler) {
			MLog.i(TAG, "[StudentContentsSyncActivity] onWhiteboardShareTerminate");

			// Only stored here; onDestroy sends this handler a message.
			mReturnHandler = handler;
		}


		@Override
		public void onWhiteboardShareChangeWriter(boolean isWriter) {
			MLog.i(TAG, "[StudentContentsSyncActivity] onWhiteboardShareChangeWriter ===== isWriter : " + isWriter);
			
			// The flag is stored before the layout is changed because selectVisibleLayout and
			// executeChangeContents read it later.
			mIsWhiteboardShareWriter = isWriter;
			setWhiteboardShareChangeWriter(isWriter);
		}

		
		@Override
		public void onWhiteboardShareStop() {
			MLog.i(TAG, "[StudentContentsSyncActivity] onWhiteboardShareStop");

			// The toast names the group leader or the teacher depending on the share type. The
			// temporary note file is removed, and mCloseActivity keeps the finish from being
			// posted twice.
			if(mIsGroupShare) {
				ImsToast.show(mContext, mContext.getResources().getString(R.string.i_whiteboardshare_leader_stop), Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, mContext.getResources().getString(R.string.i_whiteboardshare_teacher_stop), Toast.LENGTH_SHORT);
			}
					
			File tmpFile = new File(mSpenNoteDocFile);
			if(tmpFile.exists())
				tmpFile.delete();
					
			if(!mCloseActivity) {
				mCloseActivity = true;
				MLog.e(TAG, "[StudentContentsSyncActivity] IMS_FINISH_ACTIVITY in onWhiteboardShareStop()");

				mCourseShareHandler.sendEmptyMessage(IMS_FINISH_ACTIVITY);
			}
		}	
	};
	
	/**
	 * Download callbacks drive a FileProcessDialog. mCancelDownload lets onErrorContentDownload
	 * tell a user cancel apart from a failure.
	 */
	private ClassMgr.OnClientContentsListener mContentsListener = new ClassMgr.OnClientContentsListener() {
		boolean mCancelDownload = false;
		
		@Override
		public void onStartContentDownload(int totalSize, int privateId) {
			Log.d(TAG,"[StudentContentsSyncActivity-OnClientContentsListener] ===== onStartContentDownload");
			mProgressContentSize = totalSize;
			mLmsRequestPrivateId = privateId;
			try{
				// Any earlier dialog is dismissed first, so only one download dialog is kept.
				if(mFileProcessDlg != null){
					mFileProcessDlg.dismiss();
					mFileProcessDlg = null;
				}
					
				mCancelDownload = false;
				mFileProcessDlg = new FileProcessDialog(mContext, FileProcessDialog.FPDIALOG_TYPE.FPDIALOG_DOWNLOAD, 1, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MLog.e(TAG, "Progress Cancel Button!! ");
						// An id of 0 means no request is running, so nothing is cancelled on the
						// manager side.
						if(mLmsRequestPrivateId != 0) {
							mCoreClientMgr.getClassMgr().cancelLmsRequestContent(mLmsRequestPrivateId);
						}
						
						mLmsRequestPrivateId = 0;
						mCancelDownload = true;
					}}
				);
				mFileProcessDlg.show();
				setDownloadProgressText(0, mProgressContentSize);
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		@Override
		public void onDownloadProgressChanged(int value) {
			MLog.e(TAG, "[StudentContentsSyncActivity-OnClientContentsListener] ===== onProgressChanged");
	
			setDownloadProgressText(value, mProgressContentSize);
		}


		@Override
		public void onStartContentUpload(int totalSize, int privateId) {
		}


		@Override
		public void onUploadProgressChanged(int value) {
		}


		@Override
		public void onCompleteContentDownload() {
			Log.d(TAG,"[StudentContentsSyncActivity-OnClientContentsListener] ===== onCompleteContentDownload");
			
			mLmsRequestPrivateId = 0;
			if(mFileProcessDlg != null){
				mFileProcessDlg.dismiss();
				mFileProcessDlg = null;
			}

			// Once the download finishes, a toast warns when the content file is still not on
			// disk.
			if(!mContentsInfo.isExistContentInLocalDisk()){
				ImsToast.show(getApplicationContext(), R.string.i_info_content_open_fail, Toast.LENGTH_SHORT);
			}
		}


		@Override
		public void onCompleteContentUpload() {
		}

		
		@Override
		public void onErrorContentDownload(int errorcode) {
			MLog.e(TAG, "[StudentContentsSyncActivity-OnClientContentsListener] ===== onErrorContentDownload");
			
			mLmsRequestPrivateId = 0;
			if(mFileProcessDlg != null){
				mFileProcessDlg.dismiss();
				mFileProcessDlg = null;
			}
			
			// On error the partly written content file is removed before the cancel or failure
			// toast.
			FileUtil.removeFile(mContentsInfo.getFileFullName());
			if(mCancelDownload) {
				ImsToast.show(mContext, R.string.i_info_content_download_cancel, Toast.LENGTH_SHORT);
			} else {
				ImsToast.show(mContext, R.string.i_info_content_download_fail, Toast.LENGTH_SHORT);
			}
		}


		@Override
		public void onErrorContentUpload(int errorcode) {
		}
	};
	
	
	/**
	 * Created while the activity is constructed, so the messages below run on the UI thread.
	 * onDestroy removes everything still pending.
	 */
	private Handler mCourseShareHandler = new Handler() {
		/**
		 * This function overrides handleMessage method.
		 * @param	msg (Message)
		 * @return	None (void)
		*/
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case IMS_FINISH_ACTIVITY: {
					Log.d(TAG,"[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_FINISH_ACTIVITY");
					Log.d(TAG,"IMS_FINISH_ACTIVITY value of isNewSObjectInContent() is: "+isNewSObjectInContent()+ "and isNewSObjectInWhiteboard() is: "+isNewSObjectInWhiteboard());
					// Changed canvases are force-saved before finishing; each save's completion
					// notification continues the sequence through mNextStepAfterSave. Only when
					// neither canvas is changed does finishActivity run at once.
					if(isNewSObjectInContent() && isNewSObjectInWhiteboard()) {
						Log.d(TAG,"Save both whiteboard and content IMS_FINISH_ACTIVITY");
						mNextStepAfterSave = NEXTSTEP_SAVECONTENT;
						if(mWhiteboardView != null)
							mWhiteboardView.saveContentFromExternalForce();
					} else {
						if(isNewSObjectInContent()) {
							Log.d(TAG,"Save Contents IMS_FINISH_ACTIVITY");
							mNextStepAfterSave = NEXTSTEP_FINISHACTIVITY;
							if(mContentView != null)
								mContentView.saveContentFromExternalForce();
						} else if(isNewSObjectInWhiteboard()) {
							Log.d(TAG,"Save whiteboard IMS_FINISH_ACTIVITY");
							mNextStepAfterSave = NEXTSTEP_FINISHACTIVITY;
							if(mWhiteboardView != null)
								mWhiteboardView.saveContentFromExternalForce();
						} else {
							Log.d(TAG,"Finish Activity");
							finishActivity();
						}
					}
					break;
				}
					
				case IMS_HIDE_STATUS_MESSAGE: {
					Log.d(TAG,"[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_HIDE_STATUS_MESSAGE");
					showActionBar(false);
					break;
				}
				case IMS_CHANGE_CONTENT: {
					MLog.i(TAG,"[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_CHANGE_CONTENT");
					executeChangeContents();
					break;
				}
				case IMS_SET_WRITE_PERMISSION: {
					MLog.i(TAG,"[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_SET_WRITE_PERMISSION");
					mIsWhiteboardShareWriter = true;
					setWhiteboardShareChangeWriter(mIsWhiteboardShareWriter);
					
					break;
				}
				case IMS_START_SHARING: {


                    // Both views come from ViewInitilizer, get the shared toolbar and this
                    // activity as listener, and are added to the canvas layout;
                    // selectVisibleLayout later hides one of them.
                    mContentView = ViewInitilizer.getContentViewInstance();
                    Log.i("CONTENTSYNCTEST","Student Creation of ContentView new object---------- " + System.currentTimeMillis());

					mContentView.showPageMoveLayout(false);
					mContentView.setToolbarButton(mToolbar);
					mContentView.setCustomActionListener(StudentContentsSyncActivity.this);

					mWhiteboardView = ViewInitilizer.getWhiteBoardMultiViewInstance();
					Log.i("CONTENTSYNCTEST","Student Creation of Whiteboard new view object---------- " + System.currentTimeMillis());
					mWhiteboardView.setVisiblePageNavigationUI(false);
					mWhiteboardView.setToolbarButton(mToolbar);
					mWhiteboardView.setCustomActionListener(StudentContentsSyncActivity.this);
					mWhiteboardView.setThumnailPath(ContentsManager.CACHE_WHITEBOARD_CONTENTSYNC_FILE_PATH+"whiteboard_");

					mWhiteboardView.setSyncMode(true);
					Log.i("CONTENTSYNCTEST","Student Completion of Whiteboard view objectt---------- " + System.currentTimeMillis());
					mContentLayout.addView(mContentView);
					mContentLayout.addView(mWhiteboardView);

                    // Passes the note values read from the serialized data, or from the intent for
                    // a document, into the views' note documents.
                    mContentView.markContentInfoToNoteDoc(contentID, contentName, recentPage, password, totalPage);
                    mContentView.setGroupShareMode(mIsGroupShare);;

                    mWhiteboardView.markCurrentPageToNoteDoc(wbcurrentPage);

                    mWhiteboardView.setContextForStudentSync(mContext);

					// A document opens through openContentData. A whiteboard is shown right away,
					// gets its strokes from the start intent, drops the progress dialog and
					// enables drawing.
					if(mIsContents  && mContentView != null) {
						if(mContentsInfo != null) {
							openContentData(mContentsInfo, true);
						}
					} else {
						if(mWhiteboardView != null) {
							selectVisibleLayout(VIEWMODE_WHITEBOARD);
							insertSObjectList(mIntent);							
							removeProgressDialog();
							mClientWhiteboardMgr.setIsDrawable(true);
						}
					}

					// A group share grants write permission 20 ms later through
					// IMS_SET_WRITE_PERMISSION.
					if(mIsGroupShare) {
						mCourseShareHandler.sendEmptyMessageDelayed(IMS_SET_WRITE_PERMISSION, 20);
					}

					break;
				}
				case IMS_SWITCH_TO_CONTENTVIEW: {
					MLog.i(TAG, "[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_SWITCH_TO_CONTENTVIEW");

					
					// The content is opened and made current only on the first switch; later
					// switches just show the view again.
					if(!mIsContentViewOpened) {
						if(mContentsInfo != null && mContentsManager != null) {
							mContentsManager.setCurContentInfo(mContentsInfo);
							openContentData(mContentsInfo, true);
						}
					} else {
						selectVisibleLayout(VIEWMODE_CONTENT);
					}
					
					break;
				}
				case IMS_SWITCH_TO_WHITEBOARDVIEW: {
					MLog.i(TAG, "[StudentContentsSyncActivity-mCourseShareHandler] handleMessage : IMS_SWITCH_TO_WHITEBOARDVIEW");

					// The first switch loads strokes at page wbcurrentPage+1. For wbcurrentPage 0
					// and wbtotalPage 3, a group share passes page 1 of 3 and any other share
					// passes page 1 of 4.
					if(!mIsWhiteboardViewOpened && mWhiteboardView != null) {
						if(mIsGroupShare)
							mWhiteboardView.insertSObjectListForWb(mWhiteboardView.getSpenNoteDocSaveFilePath(), true,wbcurrentPage+1,wbtotalPage,WhiteboardBGTypeMap);
						else
							mWhiteboardView.insertSObjectListForWb(mWhiteboardView.getSpenNoteDocSaveFilePath(), true,wbcurrentPage+1,wbtotalPage+1,WhiteboardBGTypeMap);
								
						
					}
					selectVisibleLayout(VIEWMODE_WHITEBOARD);
					
					break;
				}
					
				default:
					break;
			}
		}
	};


	/**
	 * This function shows or hides the mToolbar
	 * @param	pBoolean (boolean)
	 * @return	None (void)
	*/
	protected void showToolbar(boolean pBoolean) {
		MLog.i(TAG, "showToolbar()");

		// Only changes visibility; callers set the note button selection and gesture mode
		// themselves.
		if(mToolbar != null) {
			if(pBoolean) {
				mToolbar.setVisibility(View.VISIBLE);
			} else {
				mToolbar.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * Close the selected view and initialize everything
	 * @param	None (void)
	 * @return	None (void)
	*/
	protected void closeToolbar() {
		MLog.i(TAG, "closeToolbar()");
		
		// Sends the close-toolbar command to the current view, then deselects both note buttons
		// and turns gesture mode back on.
		if(mViewMode == VIEWMODE_WHITEBOARD) {
			if(mWhiteboardView != null)	
				mWhiteboardView.OnToolbarBtnSelected(50001);
		} else if(mViewMode == VIEWMODE_CONTENT) {
			if(mContentView != null)
				mContentView.OnToolbarBtnSelected(50001);
		}
		
		mActionbarNoteItemLayout.setSelected(false);
		mNoteToolbarImageButton.setSelected(false);
		setGestureMode(true);
		if(mViewMode == VIEWMODE_CONTENT && mContentView != null)
			mContentView.showPageMoveLayout(false);
	}
	
	
	/**
	 * This function set values of variables and move mToolbar to new position
	 * @param	event (MotionEvent)
	 * @return	None (void)
	*/
	private void moveToolbarPosition(MotionEvent event) {
		MLog.i(TAG, "moveToolbarPosition()");
		
		// The toolbar follows the finger but is clamped: top from 0 to scrHeight minus its height,
		// left from 0 to screen width minus half its width. Example: on a 1280-pixel-wide screen
		// with a 400-pixel toolbar, left stops at 1080.
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int scrWidth = display.getWidth();
		int scrHeight = display.getHeight() - 48;	
		
		int width = DisplayUtil.ToPixel.dp(mToolbar.getCurrentViewWidth());
		int height = DisplayUtil.ToPixel.dp(mToolbar.getCurrentViewHeight());				
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mToolbar.getLayoutParams());
		params.leftMargin = (int)event.getRawX() - mMoveStartX;
		params.topMargin = (int)event.getRawY() - mMoveStartY; 
		
		if(params.topMargin < 0)
			params.topMargin = 0;
		
		if(params.topMargin + height > scrHeight)
			params.topMargin = scrHeight - height;
							
		if(params.leftMargin < 0)
			params.leftMargin = 0;
		
		if(params.leftMargin + width/2 > scrWidth)
			params.leftMargin = scrWidth - width/2;
		
		Log.d(TAG, "[onMoveToolbar] params.leftMargin : " + params.leftMargin + ", params.topMargin : " + params.topMargin);
		mToolbar.setLayoutParams(params);
		
		// keep the pen (3) or eraser (4) setting view next to its toolbar button
		if(mViewMode == VIEWMODE_CONTENT && mContentView != null) {
			if(mContentView.getSPenSettingView().isShown()) {
				int toolbarMode = mContentView.getCurrentToolbarMode();
				if(toolbarMode == 3) {
					mContentView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
				} else if(toolbarMode == 4) {
					mContentView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
				}
			}
		} else if(mWhiteboardView != null && mWhiteboardView.getSPenSettingView().isShown()) {
			int toolbarMode = mWhiteboardView.getCurrentToolbarMode();
			if(toolbarMode == 3) {
				mWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectPenBtn(), toolbarMode);
			} else if(toolbarMode == 4) {
				mWhiteboardView.setPositionSettingViewLayout(mToolbar.getAbsoluteRectEraserBtn(), toolbarMode);
			}
		}
	}
	
	
	/**
	 * This function makes a selected view to be visible.
	 * @param	viewType (int)
	 * @return  None (void)
	*/
	protected void selectVisibleLayout(int viewType) {
		MLog.i(TAG, "selectVisibleLayout(): target :"+viewType);

		// VIEWMODE_NONE hides both views and changes nothing else.
		if(viewType == VIEWMODE_NONE) {
			mViewMode = VIEWMODE_NONE;

			if(mContentView != null)
				mContentView.setVisibility(View.GONE);
			if(mWhiteboardView != null)
				mWhiteboardView.setVisibility(View.GONE);
		} else if(viewType == VIEWMODE_CONTENT) {
			mViewMode = VIEWMODE_CONTENT;
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_CONTENT_WITHOUT_POINTER);
			// A writer gets the action bar and button layout through changeToFullScreen; other
			// students get both layouts and the action bar hidden.
			if(mIsWhiteboardShareWriter)
				changeToFullScreen();
			else {
				mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
				mCourseFullScreenToolbarLayout.setVisibility(View.GONE);
				showActionBar( mIsWhiteboardShareWriter );
			}
			
			// In content mode the note item is selected only for a writer in a group share. In a
			// teacher share it stays unselected, so the toolbar stays hidden until the note button
			// is pressed.
			mActionbarNoteItemLayout.setSelected(false);
			mNoteToolbarImageButton.setSelected(false);
			if(mIsGroupShare) {
				mActionbarNoteItemLayout.setSelected(mIsWhiteboardShareWriter);
				mNoteToolbarImageButton.setSelected(mIsWhiteboardShareWriter);
			}

			if(mActionbarNoteItemLayout.isSelected()) {
				showToolbar(true);
				setGestureMode(false);
			} else {
				showToolbar(false);
				setGestureMode(true);
			}
			
			if(mWhiteboardView != null) {
				mWhiteboardView.closeWBGSettingView();
				mWhiteboardView.closeSpenSettingView();
			}

			if(mContentView != null) {
				mContentView.changePenSettingInfo();
				// The page move layout follows the toolbar visibility set just above.
				if(mToolbar.isShown()) {
					mContentView.showPageMoveLayout(true);
				} else {
					mContentView.showPageMoveLayout(false);
				}

				mContentView.hideFastScrollLayout();
				mContentView.setVisibility(View.VISIBLE);
			}

			if(mWhiteboardView != null)	{
				mWhiteboardView.setVisibility(View.GONE);
			}
			
			setActionbarTitle();
			mIsContentViewOpened = true;
			
			if(mContentView != null) {
				// Write permission is applied last, after the view is visible.
				mContentView.setWritePermission(mIsWhiteboardShareWriter);
			}
		} else if(viewType == VIEWMODE_WHITEBOARD) {
			mViewMode = VIEWMODE_WHITEBOARD;
			mToolbar.setCurrentToolbarType(FlexableToolbar.ToolBarType.NOTETOOLBAR_WHITEBOARD_WITHOUT_POINTER);
			if(mIsWhiteboardShareWriter)
				changeToFullScreen();
			else {
			mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
				mCourseFullScreenToolbarLayout.setVisibility(View.GONE);
				showActionBar( mIsWhiteboardShareWriter );
			}

			// In whiteboard mode the note item and toolbar follow write permission for every share
			// type.
			mActionbarNoteItemLayout.setSelected(mIsWhiteboardShareWriter);
			mNoteToolbarImageButton.setSelected(mIsWhiteboardShareWriter);
					
			if(mActionbarNoteItemLayout.isSelected()) {
				showToolbar(true);
				setGestureMode(false);
			} else {
				showToolbar(false);
				setGestureMode(true);
			}
							
			if(mContentView != null) {
				mContentView.closeSpenSettingView();
				mContentView.setVisibility(View.GONE);
			}

			if(mWhiteboardView != null) {
				mWhiteboardView.changePenSettingInfo();
				mWhiteboardView.setVisibility(View.VISIBLE);
			}

			setActionbarTitle();
			mIsWhiteboardViewOpened = true;
			
			// Page navigation is shown only to a writer; the add-page layout is turned off and the
			// navigation redrawn.
			if(mWhiteboardView != null) {
				mWhiteboardView.setWritePermission(mIsWhiteboardShareWriter);
				mWhiteboardView.setVisiblePageNavigationUI(mIsWhiteboardShareWriter);
				mWhiteboardView.setAddPageLayout(false);
				mWhiteboardView.updatePageNavigationUI();
			}
		}
	}
	
	
	/**
	 * This function	sets gesture mode.
	 * @param	isGesture (boolean)
	 * @return	None (void)
	*/
	protected void setGestureMode(boolean isGesture) {
		MLog.i(TAG, "setGestureMode(): isGesture :"+isGesture);
		// Both views always get the same gesture setting, whichever one is visible.
		if(mWhiteboardView != null)
			mWhiteboardView.setGestureMode(isGesture, false);

		if(mContentView != null)
			mContentView.setGestureMode(isGesture, false);	
	}
	
	
	/**
	 * This function	shows an action bar.
	 * @param	isShow (boolean)
	 * @return	None (void)
	*/
	private void showActionBar(boolean isShow) {
		if(isShow) {
			bar.show();
		} else {
			bar.hide();
		}
	}

	
	/**
	 * This function	sets layout when the write permission is granted or recalled.
	 * @param	isWriter (boolean)
	 * @return	None (void)
	*/
	private void setWhiteboardShareChangeWriter(boolean isWriter) {
		// The note item is shown or hidden first. A writer then gets the action bar, an open
		// toolbar at its base position and write permission on the current view. A student losing
		// permission gets the toolbar closed, permission removed and the action bar hidden 3 s
		// later.
		setLayoutChangeWriter(isWriter);

		if(isWriter) {
			showActionBar(true);
			
			mActionbarNoteItemLayout.setSelected(true);
			mNoteToolbarImageButton.setSelected(true);
			showToolbar(true);
			
			setGestureMode(false);
			changeToFullScreen();

			if(mToolbar != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mToolbar.getLayoutParams();
				params.leftMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_LEFTMARGIN);
				params.topMargin = DisplayUtil.ToPixel.dp(NOTETOOLBAR_BASE_TOPMARGIN);
				mToolbar.setLayoutParams(params);	
			}
			
			if(mViewMode == VIEWMODE_CONTENT)
			{
				if(mContentView != null) {
					mContentView.setWritePermission(true);
					mContentView.showPageMoveLayout(true);
				}
			}
			else if(mViewMode == VIEWMODE_WHITEBOARD)
			{
				if(mWhiteboardView != null) {
					mWhiteboardView.setWritePermission(true);
					mWhiteboardView.setVisiblePageNavigationUI(true);
					mWhiteboardView.setAddPageLayout(false);
					mWhiteboardView.updatePageNavigationUI();
				}
			}

			// The hyperlink info is reloaded for the page the content last showed.
			if(mContentsInfo != null && mContentsManager != null) {
				mContentsManager.loadingHyperLinkInfo(mContentsInfo.getRecentPage());
			}
			
			if(!mIsGroupShare) 
				ImsToast.show(getApplicationContext(), getResources().getString(R.string.ims_received_permission_present), Toast.LENGTH_SHORT);

			// Cancels a pending auto-hide so the action bar stays up for the writer.
			mCourseShareHandler.removeMessages(IMS_HIDE_STATUS_MESSAGE);
		} else {
			mNoteToolbarInterface.onCloseToolbar();
			setGestureMode(true);
			
			mCourseNormalScreenToolbarLayout.setVisibility(View.GONE);
			mCourseFullScreenToolbarLayout.setVisibility(View.GONE);			

			// Any mode other than content, including VIEWMODE_NONE, revokes permission on the
			// whiteboard view.
			if(mViewMode == VIEWMODE_CONTENT) {
				if(mContentView != null) {
					mContentView.hideFastScrollLayout();
					mContentView.setWritePermission(false);
				}
			} else {
				if(mWhiteboardView != null) {
					mWhiteboardView.setWritePermission(false);
					mWhiteboardView.setVisiblePageNavigationUI(false);
				}
			}
			
			ImsToast.show(getApplicationContext(), getResources().getString(R.string.ims_recall_permission_present), Toast.LENGTH_SHORT);
			mCourseShareHandler.sendEmptyMessageDelayed(IMS_HIDE_STATUS_MESSAGE, 3000);
		}
	}

	
	/**
	 * This function	shows or hides the note item depending on the write permission.
	 * @param	isWriter (boolean)
	 * @return	None (void)
	*/
	private void setLayoutChangeWriter(boolean isWriter) {
		if(isWriter) {
			mActionbarNoteItemLayout.setVisibility(View.VISIBLE);
		} else {
			mActionbarNoteItemLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * This function set	text of download progress dialog.
	 * @param	curSize (int), totSize (int)
	 * @return	None (void)
	*/
	private void setDownloadProgressText(int curSize, int totSize){
		// Exceptions from the dialog are only printed, so a progress update never interrupts the
		// download callback.
		try{
			if(mFileProcessDlg != null){
				Log.d(TAG, "[setDownloadProgressText] curSize : "+curSize +", totSize : " + totSize);

				mFileProcessDlg.setDialogProcessingStatus(1, curSize, totSize);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This function is used to	show and hide the action bar.
	 * @param	None (void)
	 * @return	None (void)
	*/
	private void setToggleStatusLayout() {
		// Writers on the current view are ignored. Otherwise the action bar is toggled, and
		// showing it schedules IMS_HIDE_STATUS_MESSAGE to hide it after 3 s.
		MLog.i(TAG + " setToggleStatusLayout()");
		
		if(mViewMode == VIEWMODE_CONTENT) {
			if( mContentView != null &&  mContentView.hasWritePermission() ) {
				return;
			}
		} else {
			if( mWhiteboardView != null &&  mWhiteboardView.hasWritePermission() ) {
				return;
			}
		}
		
		if (bar.isShowing()) {
			showActionBar(false);
			mCourseShareHandler.removeMessages(IMS_HIDE_STATUS_MESSAGE);
		} else {
			showActionBar(true);
			mCourseShareHandler.sendEmptyMessageDelayed(IMS_HIDE_STATUS_MESSAGE, 3000);
		}
	}
	
	
	/**
	 * This function	opens a dialog to create content viewer or whiteboard viewer.
	 * @param	None (void)
	 * @return	None (void)
	*/
	private void openCreateViewProgress() {
		// Replaces any earlier dialog with a ShareContentDialog whose title names the group leader
		// or the teacher, with an ellipsis added.
		if(mProgressDlg != null){
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		Log.i("CONTENTSYNCTEST","Student Dialog Starts---------- " + System.currentTimeMillis());

		if(mProgressDlg == null)
			mProgressDlg = (new ShareContentDialog(mContext));
		
		((ShareContentDialog)mProgressDlg).changeDialogType(1);
		
		if(mIsGroupShare)
			mProgressDlg.setTitle(mContext.getResources().getString(R.string.i_whiteboardshare_leader_start)+"...");
		else
			mProgressDlg.setTitle(mContext.getResources().getString(R.string.i_whiteboardshare_teacher_start)+"...");
		
		mProgressDlg.show();
	}
	
	
	/**
	 * This function	opens a dialog creating a progress bar when changeing a page.
	 * @param	None (void)
	 * @return	None (void)
	*/
	private void createChangeContentProgress(){
		// Replaces the current dialog with a CustomProgressDialog for the content change and hides
		// the toolbar while the change runs.
		try{
			Log.d(TAG, "StudentContentsSyncActivity inside createChangeContentProgress()");

			if(mProgressDlg != null){
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}
			
			if(mProgressDlg == null) {
				mProgressDlg = new CustomProgressDialog(mContext, R.style.Theme_IMS);
				mProgressDlg.show(R.string.i_whiteboardshare_change_contents);
			}
			
			mToolbar.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * This function	 removes progress dialog which is created when a content viewer or whiteboard viewer opens.
	 * @param	None (void)
	 * @return	None (void)
	*/
	private void removeProgressDialog() {
		// Dismisses the dialog, applies the theme again when it was showing, and clears the field;
		// exceptions are logged and the field then keeps its value.
		Log.i("CONTENTSYNCTEST","removeProgressDialog mProgressDlg " + mProgressDlg);

		if(mProgressDlg != null){
			try{
				Log.i("CONTENTSYNCTEST","removeProgressDialog mProgressDlg.isShowing() " + mProgressDlg.isShowing());

				if(mProgressDlg.isShowing()){
					Log.i("CONTENTSYNCTEST","Student Dialog finish---------- " + System.currentTimeMillis());

					mProgressDlg.dismiss();

					setTheme(R.style.Theme_IMS);
				}
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}catch (Exception e) {	
				Log.i("CONTENTSYNCTEST","removeProgressDialog " + e.toString());

				e.printStackTrace();
			}
		}
	}


	/**
	 * This function	cleanup data and destroys activity.
	 * @param	None (void)
	 * @return	None (void)
	*/
	private void finishActivity()
	{
		// Puts back the content info from before the sync, closes ContentsManager progress and
		// removes its whiteboard images. The views are closed and recycled 500 ms later and set to
		// null, so onDestroy does not close them a second time.
		Log.i(TAG, "-------------------------------finishActivity");
		if(mContentsManager != null) {
			if(mPreContentsInfo != null) {
				mContentsManager.setCurContentInfo(mPreContentsInfo);
			} else {
				mContentsManager.setCurContentInfo(null);
			}

			mContentsManager.closeProgress();
			mContentsManager.removeWhiteboardImageInContentsSync();
		}
		
		if(mContentView != null)
			mContentView.setGroupShareMode(false);
		
		removeProgressDialog();

		mCourseShareHandler.postDelayed(new Runnable() {
			/**
			 * This functinon overrides run method.
			 * @param		None (void)
			 * @return  	None (void)
			*/
			@Override
			public void run() {
				Log.i(TAG, "-----------------------------finishActivity");
				if(mContentView != null) {
					mContentView.close();
					try {
						RecycleUtils.recursiveRecycle(mContentView);
					} catch (Exception e) {
						MLog.e(TAG, e);
					}
					mContentView = null;
				}

				if(mWhiteboardView != null) {
					mWhiteboardView.close( );

					try {
						RecycleUtils.recursiveRecycle(mWhiteboardView);
					} catch (Exception e) {
						MLog.e(TAG, e);
					}
					mWhiteboardView = null;
				}

				Log.i("CONTENTSYNCTEST","finishActivity ViewInitilizer.isContentSyncOver :" + ViewInitilizer.isContentSyncOver);
				// Resets the static state in ViewInitilizer so the next sync session starts
				// without the old objects.
				ViewInitilizer.deleteObjects();
                ViewInitilizer.isContentSyncOver = false;
				Log.i("CONTENTSYNCTEST","finishActivity ViewInitilizer.isContentSyncOver :" + ViewInitilizer.isContentSyncOver);

				finish();
			}
		}, 500);
	}	
	
	
	/**
	 * This function	returns a Height of the current NoteDoc.
	 * @param	None (void) 
	 * @return	result (int) : 0~...
	*/
	private int getNoteDocFileHeight() {
		// Chooses the note file for the current mode and keeps the previous path in VIEWMODE_NONE.
		// It returns the document height, or 0 when the file is missing or one of the listed
		// exceptions occurs.
		int result = 0;
		SpenNoteDoc tmpSpenNoteDoc;
		
		if(mViewMode == VIEWMODE_CONTENT) {
			mSpenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
		} else if(mViewMode == VIEWMODE_WHITEBOARD) {
			mSpenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
		}
				
		if(FileUtil.isExistFile(mSpenNoteDocFile)) {
			try {
				tmpSpenNoteDoc = new SpenNoteDoc(mContext, mSpenNoteDocFile, ViewCommonConstants.DEFAULT_WHITEBOARD_CANVAS_WIDTH, 0);
				result = tmpSpenNoteDoc.getHeight();
				tmpSpenNoteDoc.close();	
			} catch (SpenInvalidPasswordException e) {
				e.printStackTrace();		
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SpenUnsupportedTypeException e) {		
				e.printStackTrace();
			} catch (SpenUnsupportedVersionException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}	
	
	
	/**
	 * This function	inserts spen objects into the content viewer or whiteboard viewer.
	 * @param	intent (Intent)
	 * @return	None (void)
	*/
	private void insertSObjectList(Intent intent) {
		MLog.i(TAG, "[StudentContentsSyncActivity][insertSObjectList]");
		
		boolean fileExistFlag = false;
		mSpenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
		
		// In content mode the strokes come from the content view's save file, which is recorded
		// under page key 1 and loaded only when it exists.
		if(mContentView != null && mViewMode == VIEWMODE_CONTENT) {
			if(mSpenNoteDocFile != null && mSpenNoteDocFile.length() > 0) {
				mSpenNoteDocFile = mContentView.getSpenNoteDocSaveFilePath();
				mWhiteboardPageImageFileMap.put(1, mSpenNoteDocFile);
				
				if(FileUtil.isExistFile(mSpenNoteDocFile)) {
					mContentView.insertSObjectList(mContentView.getSpenNoteDocSaveFilePath(), false );
				}else {
					fileExistFlag = false;
					MLog.i(TAG, "[insertSObjectList] mIsContents:" + mIsContents +", fileExistFlag: "+fileExistFlag+", "
							+"mSpenNoteDocFile:"+mSpenNoteDocFile);
				}					
			}									
		} else if(mViewMode == VIEWMODE_WHITEBOARD) {
			// The WhiteboardInfo JSON sets the current page, the total pages and the group flag,
			// and keeps backgrounds above zero. For example, pageInfo entries for page 1 with
			// bgType 0 and page 2 with bgType 3 store only 2 to 3. Missing or malformed JSON
			// leaves the page fields as they were.
			if(intent != null) {
				String  jsonStr = intent.getStringExtra("WhiteboardInfo");
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					mWhiteboardCurrentPageNum = jsonObject.getInt("currentPage");
					mWhiteboardTotalPageNum = jsonObject.getInt("totalPage");
					mIsGroupShare = jsonObject.getBoolean("isGroupShare");
					MLog.i(TAG,"[StudentContentsSyncActivity] mWhiteboardTotalPageNum : " + mWhiteboardTotalPageNum);
					MLog.i(TAG,"[StudentContentsSyncActivity] mWhiteboardCurrentPageNum : " + mWhiteboardCurrentPageNum);
					JSONArray pageInfoList = jsonObject.getJSONArray("pageInfo");
					MLog.i(TAG,"[StudentContentsSyncActivity] pageInfoList.length() : " + pageInfoList.length());
					
					for(int i=0; i<pageInfoList.length(); i++) {
						JSONObject pageInfo = pageInfoList.getJSONObject(i);
						int pageNum = pageInfo.getInt("pageNum");
						int bgType = pageInfo.getInt("bgType");
						
						MLog.i(TAG, "[StudentContentsSyncActivity] pageNum : " + pageNum +", bgType : "+bgType);
						if( bgType > 0 ) {
							mWhiteboardBGTypeMap.put(pageNum, bgType);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}				
			
			if(mSpenNoteDocFile != null && mSpenNoteDocFile.length() > 0) {
				if(mWhiteboardView != null) {
					mSpenNoteDocFile = mWhiteboardView.getSpenNoteDocSaveFilePath();
					mWhiteboardPageImageFileMap.put(1, mSpenNoteDocFile);
					
					// An existing save file is loaded as it is. Otherwise the view is built from
					// the received page numbers with the total reduced by one, so a totalPage of 3
					// passes 2, together with the background map from bginfo.
					if(FileUtil.isExistFile(mSpenNoteDocFile)) {
						mWhiteboardView.insertSObjectList(mWhiteboardView.getSpenNoteDocSaveFilePath(), true);
					} else {
						fileExistFlag = false;						
						if(mIsGroupShare){
							mWhiteboardView.insertSObjectListForWb(mWhiteboardView.getSpenNoteDocSaveFilePath(), true,mWhiteboardCurrentPageNum,mWhiteboardTotalPageNum-1,WhiteboardBGTypeMap);;
						}else{
							mWhiteboardView.insertSObjectListForWb(mWhiteboardView.getSpenNoteDocSaveFilePath(), true,mWhiteboardCurrentPageNum,mWhiteboardTotalPageNum-1,WhiteboardBGTypeMap);

						}
						MLog.i(TAG, "[insertSObjectList] mIsContents:" + mIsContents +", fileExistFlag: "+fileExistFlag+", "
								+"mSpenNoteDocFile:"+mSpenNoteDocFile);
					}
				}
			}			
		}
	}


	/**
	 * This function	changes a content if teacher requested to change a content through a content browser or a whiteboard board.
	 * @param	None (void) 
	 * @return	None (void)
	*/
	private void executeChangeContents() {
		MLog.i(TAG, "[executeChangeContents] Call this function!");
		
		if(mChangeContentIntent == null) {
			MLog.i(TAG, "[executeChangeContents] Change Content Intent is null! Not Execute Change Contents");
		} else {
			// Empties the extracted Content subfolder when it exists. UnZipContentFiles below then
			// recreates the whole .ContentSync folder from the new zip; the serialized note data
			// is not read again here.
			String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync" + File.separator +"Content";
			File f1 = new File(location);
			if(f1.exists()){
				QuizFileRemover.deleteAllWithSubThings(f1);
				f1.mkdir();
			}
			String path = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator +".ContentSync"+ File.separator + "NoteDocData.ser";
			Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: Path for NoteDocData.ser file ---- "+ path);
			String zipfile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync.zip";
			Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: Path for recieved zip file ---- "+ zipfile);

			UnZipContentFiles(zipfile);
			Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: zipfile " + zipfile);
			File file = new File(zipfile);
			Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: file.exists() " + file.exists());
			if(file.exists())
				FileUtil.removeFile(zipfile);
			if(file.exists())
				Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: Zip file still not deleted ");

			// This local variable hides the field, so the whiteboard branch below passes the
			// change intent, not the start intent, to insertSObjectList.
			Intent mIntent = mChangeContentIntent;
			mIsGroupShare = mIntent.getBooleanExtra("isGroupShare", false);
			mIsContents = mIntent.getBooleanExtra("isContent", false);
			MLog.i(TAG, "[executeChangeContents] isContent : "+mIsContents +", mIsGroupShare : " + mIsGroupShare);
			MLog.i(TAG, "[executeChangeContents] mIntent.getExtras() : "+mIntent.getExtras());
			Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: mIsContents "+ mIsContents);
			Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: mContentView "+ mContentView);
			if(mIsContents) {
				// The existing content view is cleared and reused; a new one is created only when
				// none exists.
				if(mContentView != null) {
					mContentView.clearContentView();
				} else {
					mContentView = new ContentMultiView(mContext);
					mContentView.showPageMoveLayout(false);
					mContentView.setToolbarButton(mToolbar);
					mContentView.setCustomActionListener(this);
				}
				
				String contentID = mIntent.getStringExtra("contentID");
				String contentName = mIntent.getStringExtra("contentName");
				String password = mIntent.getStringExtra("password");
				int recentPage = mIntent.getIntExtra("pageNum", 1);

				// The lookup works like the one in onCreate, except that the name is rebuilt as a
				// path under CONTENTS_DIR_PATH only in the file-name fallback.
				if(contentID.startsWith("IMSCONTENT")) {
					mContentsInfo = null;
				} else {
					mContentsInfo = mCoreClientMgr.getClientCourseInfo().getContentInfo(contentID);
				}

				Log.d("CONTENTSYNCTEST","StudentContentsSyncActivity: executeChangeContents: mContentsInfo " + mContentsInfo);

				if(mContentsInfo != null) {
					mContentsInfo.setRecentPage(recentPage);
					mContentsInfo.setPassword(password);
					Log.i(TAG, "[executeChangeContents] contentID : " + mContentsInfo.getID());
					Log.i(TAG, "[executeChangeContents] contentName : " + mContentsInfo.getFileName());
					Log.i(TAG, "[executeChangeContents] mContentPath : " + mContentsInfo.getFileFullName());
					Log.i(TAG, "[executeChangeContents] pageNum : " + mContentsInfo.getRecentPage());
				}
				else {
					contentName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + FileUtil.getFileName(contentName);
					String fullPathName = contentName;
					String fileName = FileUtil.getOnlyFileName(fullPathName);
					String fileNamewithExtension = FileUtil.getFileName(fullPathName);
					
					Log.i(TAG, "[executeChangeContents] [1] mContentsInfo is null! - fileName : " + fileName);
					Log.i(TAG, "[executeChangeContents] [1] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
					
					if(mIsGroupShare) {
						mContentsInfo = mCoreClientMgr.getClientCourseInfo().getUserGroupContentInfoFromFileName(fileNamewithExtension);
						
						if(mContentsInfo == null) {
							MLog.i(TAG, "[executeChangeContents-Group] [2] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
							mContentsInfo = new ImsContentInfo();
							mContentsInfo.setID(contentID);
							mContentsInfo.setName(fileName);
							mContentsInfo.setFileFullName(contentName);
							mContentsInfo.setUserContents(true);
							mCoreClientMgr.getClientCourseInfo().addGroupContentInfo(mContentsInfo);
						} else {
							MLog.i(TAG, "[executeChangeContents-Group] [2] mContentsInfo is found! - mContentsInfo ID : " + mContentsInfo.getID());
						}
					} else {
						mContentsInfo = mCoreClientMgr.getClientCourseInfo().getUserContentInfoFromFileName(fileNamewithExtension);
						
						if(mContentsInfo == null) {
							MLog.i(TAG, "[executeChangeContents-Teacher] [2] mContentsInfo is null! - fileNamewithExtension : " + fileNamewithExtension);
							mContentsInfo = new ImsContentInfo();
							mContentsInfo.setID(contentID);
							mContentsInfo.setName(fileName);
							mContentsInfo.setFileFullName(contentName);
							mContentsInfo.setUserContents(true);
							mCoreClientMgr.getClientCourseInfo().addContentInfo(mContentsInfo);
						} else {
							MLog.i(TAG, "[executeChangeContents-Teacher] [2] mContentsInfo is found! - mContentsInfo ID : " + mContentsInfo.getID());
						}
					}
					
					mContentsInfo.setRecentPage(recentPage);
					mContentsInfo.setPassword(password);
					mContentView.setGroupShareMode(mIsGroupShare);
				}

				// Opening is posted to the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {
					   @Override
					   public void run() {
							openContentData(mContentsInfo, true);
					   }
					});

				
			} else {
				// The existing whiteboard view is cleared and reused, or a new one is created; it
				// is then shown and filled from the change intent.
				if(mWhiteboardView != null) {
					mWhiteboardView.clearWhiteboardView();
				} else {
					mWhiteboardView = new WhiteboardMultiView(mContext);
					mWhiteboardView.setVisiblePageNavigationUI(false);
					mWhiteboardView.setToolbarButton(mToolbar);
					mWhiteboardView.setCustomActionListener(this);
				}

				selectVisibleLayout(VIEWMODE_WHITEBOARD);
				insertSObjectList(mIntent);
				removeProgressDialog();
			}

			// Whatever content info is current after the change becomes ContentsManager's current
			// content, and its hyperlink info is loaded for the recent page.
			if(mContentsInfo != null && mContentsManager != null) {
				mContentsManager.setCurContentInfo(mContentsInfo);							
				mContentsManager.loadingHyperLinkInfo(mContentsInfo.getRecentPage());
			}
			
			mChangeContents = true;
			// A group share asks for write permission again after every change.
			if(mIsGroupShare) {
				mCourseShareHandler.sendEmptyMessage(IMS_SET_WRITE_PERMISSION);
			}
			
			setLayoutChangeWriter(mIsWhiteboardShareWriter);		
			setActionbarTitle();
		}
	}


	/**
	 * This function	makes matters relating to open a selected content.
	 * @param	item (ImsContentInfo), isExchange (boolean)
	 * @return	None (void)
	*/
	private void openContentData(ImsContentInfo item, boolean isExchange) {
		MLog.i(TAG, "openContentData - item : "+ item);

		// The content opens only when the view's checkDocument accepts the path; the file size is
		// updated from disk just before opening.
		String fullPath = item.getFileFullName();

		if(mContentView != null) {
			if(mContentView.checkDocument(fullPath, item, isExchange)) {
				long fileSize = FileUtil.getFileSize(fullPath);
				item.setFileSize(fileSize);
				mContentView.openContent(item);
			}
		}
	}

	/**
	 * False when the view does not exist yet, so finishing before IMS_START_SHARING saves nothing.
	 */
	private boolean isNewSObjectInContent() {
		boolean ret = false;
		if(mContentView != null && mContentView.isCanvasChanged())
			ret = true;
		return ret;
	}
	
	private boolean isNewSObjectInWhiteboard() {
		boolean ret = false;
		if(mWhiteboardView != null && mWhiteboardView.isCanvasChanged())
			ret = true;
		return ret;
	}

	/**
	 * This function	overrides onDestroy method.
	 * @param	None (void)
	 * @return	None (void)
	*/
	@SuppressLint("DefaultLocale")
	@Override
	protected void onDestroy() {
		MLog.i(TAG, "--------------------------------------------[StudentContentsSyncActivity] onDestroy");

		// Cleanup runs here whether or not finishActivity already ran; every view release is
		// checked for null first.
		mLessonManager.unregisterILessonStatusListener(this);
		
		if(mContentLayout != null){
			try{
				RecycleUtils.recursiveRecycle(mContentLayout);
			}catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		
		mStatusBarController.disableStatusBar(TAG, false);
		// Which status bar parameter is restored depends on whether SystemPopup is in the allowed
		// packages.
		if(mImsPreferences.getAllowedPackage().contains("SystemPopup")) {
			mStatusBarController.disableStatusBarParam(524288);
		} else {
			mStatusBarController.disableStatusBarParam(0);
		}
		
		if(mContentView != null) {
			mContentView.close();
			try {
				RecycleUtils.recursiveRecycle(mContentView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
			mContentView = null;
		}
		
		if(mWhiteboardView != null) {
			mWhiteboardView.close( );

			try {
				RecycleUtils.recursiveRecycle(mWhiteboardView);
			} catch (Exception e) {
				MLog.e(TAG, e);
			}
			mWhiteboardView = null;
		}
		
		ComponentName compName = getComponentName();
		// Releases every key code that onResume requested.
		for(int i=0; i<=KeyEvent.getMaxKeyCode(); i++){
			mKeyRequester.requestKeyEvent(i, compName, false);
		}
		
		if(mClientWhiteboardMgr != null){
			// Detached so share events no longer reach this destroyed activity.
			mClientWhiteboardMgr.setWhiteboardShareMgrInterface(null);
		}
		
		if(mReturnHandler != null){
			mReturnHandler.sendEmptyMessage(216);
		}
		// Drops every pending message and delayed runnable, so nothing posted to this handler runs
		// after destroy.
		mCourseShareHandler.removeCallbacksAndMessages(null);
		bar = null;
		mActionbarNoteItemLayout = null;
		mActionbarNoteItemToast = null;
		mMenuCaptureScreen = null;
		
		if(mCourseFullScreenToolbarLayout != null){
			try{
				RecycleUtils.recursiveRecycle(mCourseFullScreenToolbarLayout);
			}catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mCourseFullScreenToolbarLayout = null;
		
		if(mCourseNormalScreenToolbarLayout != null){
			try{
				RecycleUtils.recursiveRecycle(mCourseNormalScreenToolbarLayout);
			}catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mCourseNormalScreenToolbarLayout = null;
		
		mShowToolbarImageButton = null;
		mHideToolbarImageButton = null;
		mNoteToolbarImageButton = null;
		mSNoteToolbarImageButton = null;
		
		if(mVirtualStatusbarLayout != null){
			try{
				RecycleUtils.recursiveRecycle(mVirtualStatusbarLayout);
			}catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mVirtualStatusbarLayout = null;
		
		if(mTouchLayout != null){
			try{
				RecycleUtils.recursiveRecycle(mTouchLayout);
			}catch (Exception e) {
				MLog.e(TAG, e);
			}
		}
		mTouchLayout = null;
		
		mAppTitle = null;
		mLessonManager = null;
		
		mContentsInfo = null;
		mIntent = null;
		mChangeContentIntent = null;
		
		if(mWhiteboardBGTypeMap != null) {
			mWhiteboardBGTypeMap.clear();
			mWhiteboardBGTypeMap = null;
		}
		
		if(mWhiteboardPageImageFileMap != null) {
			mWhiteboardPageImageFileMap.clear();
			mWhiteboardPageImageFileMap = null;
		}
		
		mKeyRequester = null;
		mAppLockManager = null;
		mPreContentsInfo = null;
		contentID = null;
		contentName = null;
		password = null;
		
		if(WhiteboardBGTypeMap != null)
			WhiteboardBGTypeMap.clear();
		if(NoteDataMap != null)
			NoteDataMap.clear();
		if(WbDataMap != null)
			WbDataMap.clear();

		mCoreClientMgr = null;
		mClientWhiteboardMgr = null;
		mContext = null;

		super.onDestroy();
	}
		
	
	/**
	 * This class	implements OnSharedPreferenceChangeListener interface.
	*/
	private class SharedPreferenceChangedListener implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * This function overrides onSharedPreferenceChanged method.
		 * @param	sharedPreferences (SharedPreferences), key (String)
		 * @return  None (void)
		*/
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			"ims_allowed_pkg_list".equals(key);
		}
	}
	
	/****************************LessonControl for content sync *****************************/
	@Override
	public void onLessonStatusChanged(LessonUDM.LESSON_STATUS status, int course) {
		// A stopped lesson finishes the activity through the same guarded path as a share stop, so
		// the finish is posted only once.
		if( status == LessonUDM.LESSON_STATUS.STOPPED ) {
			if(!mCloseActivity) {
				mCloseActivity = true;
				MLog.e(TAG, "[StudentContentsSyncActivity] IMS_FINISH_ACTIVITY in onWhiteboardShareStop()");
				mCourseShareHandler.sendEmptyMessage(IMS_FINISH_ACTIVITY);
			}
		}
	}

	/**
	 * Message codes handled by mCourseShareHandler.
	 */
	private static final int IMS_FINISH_ACTIVITY = 1001;
	private static final int IMS_HIDE_STATUS_MESSAGE = 1002;
	private static final int IMS_CHANGE_CONTENT = 1003;
	private static final int IMS_SET_WRITE_PERMISSION = 1004;
	private static final int IMS_START_SHARING = 1005;
	private static final int IMS_SWITCH_TO_CONTENTVIEW = 1006;
	private static final int IMS_SWITCH_TO_WHITEBOARDVIEW = 1007;
	
	/**
	 * Recreates the .ContentSync folder, extracts each zip entry into it in 1024-byte chunks and
	 * overwrites files of the same name. Any exception stops extraction and is only logged, and
	 * files written before the error stay on disk.
	 */
	private void UnZipContentFiles(String zipFilePath) {
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: UnZipContentFiles: Zipfilepath---- "+ zipFilePath);
		String location = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + ".ContentSync";
		Log.i("CONTENTSYNCTEST","StudentContentsSyncActivity: UnZipContentFiles: location---- "+ location);

		int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			// A trailing slash is needed because each entry path is built by appending the entry
			// name to this string.
			if (!location.endsWith("/")) {
				location += "/";
			}
			File f = new File(location);
			// The old folder is deleted before extraction, so no files from an earlier sync remain
			// next to the new ones.
			if (f.exists()) {
				Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: ContentSync folder already exists");
				QuizFileRemover.deleteAllWithSubThings(f);
				Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: ContentSync folder deleted");
			}
			f.mkdirs();
			Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: ContentSync folder created");
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath), BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: path" + path);

					File unzipFile = new File(path);

					// skip entries that would be written outside the target folder
					if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
						Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: skipped entry" + path);
						continue;
					}

					// Directory entries only create folders; file entries first create any missing
					// parent folders, so entries that come before their folder's own entry still
					// extract.
					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {

						// check for and create parent directories if they don't exist
						File parentDir = unzipFile.getParentFile();
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}
						Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: path" + path);
						// unzip the file
						FileOutputStream out = new FileOutputStream(unzipFile, false);
						BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
						try {
							int size = 0;
							while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
								fout.write(buffer, 0, size);
							}

							// Each entry is read until the stream reports -1, then closed so that
							// getNextEntry moves on to the next entry.
							zin.closeEntry();
							Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: File Unzipped:" + path);
						} finally {
							fout.flush();
							fout.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.i("CONTENTSYNCTEST", "StudentContentsSyncActivity: UnZipContentFiles: Exception in unzipping:" + e);
		}
	}
}
