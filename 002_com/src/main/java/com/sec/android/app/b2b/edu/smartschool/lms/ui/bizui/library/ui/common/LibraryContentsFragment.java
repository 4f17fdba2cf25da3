package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.ContentsFolderSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryServerContents;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One fragment implements every library callback interface listed here, so list, grid, drag, edit,
 * SD card and path events all end up changing the same fields below.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary,
		LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	private static final String TAG = "LibraryContentsFragment";

	// msg
	private static final int UPLOAD_CONETNTS = 11;
	private static final int SET_COURSE = 9;

	/**
	 * nViewMode holds one of these three values. Any new mode needs a number not already taken
	 * here.
	 */
	private static final int VIEW_MODE_LIST = 1;
	private static final int VIEW_MODE_GRID = 2;
	private static final int View_MODE_TIME = 3;

	/**
	 * Dialog and result codes are spread over separate ranges (300, 1001 to 1002, 1801 to 1803,
	 * 1900). A new code should not reuse any of these numbers.
	 */
	private static final int DIALOG_FILE_CHECK = 1001;
	private static final int DIALOG_FILE_RENAME = 1002;

	private static final int DIALOG_UPLOAD_CHECK = 1802;
	private final static int DIALOG_FILE_DOWNLOAD_DONE = 300;
	private final static int DIALOG_CONTEXTUAL_MENU = 1803;
	private static final int RESULT_DIALOG_BTN = 1801;
	private static final int RESULT_COPY_DIALOG_BTN = 1900;
	// GIRD VIEW change Animation
	private static final int LISTVIEW_FADEIN_FADEOUT = 1;
	private static final int GRIDVIEW_FADEIN_FADEOUT = 2;
	private static final int ROW_DELETION_ANIM = 3;

	// Handler msg Value
	private static final int HANDLER_UPDATE_RESULT_ADD_CONTENTS = 106;
	private static final int HANDLER_UPDATE_RESULT_ADD_URL = 107;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_GET = 100;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_DELETE = 101;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_MOVE = 104;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_COPY = 105;

	private static final int HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY = 2002;
	private static final int HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY = 2003;
	private static final int HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY = 2004;

	private static final int SHARE_VIA = 1100;

	// ICON CACHE FOLDER NAME
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";

	public enum MENU_MODE {
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH

	};

	/**
	 * This field is public, so other classes can change the mode. It starts as NONE.
	 */
	public MENU_MODE mMenuMode = MENU_MODE.NONE;

	private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private LibraryInterfaceManager.ISearchController mSearchController;

	// common
	private Handler mParentHandler;
	private ImageFetcher mImageFetcher;
	private float scale;
	private LinearLayout mLibraryContensCategoryLayout;
	private ImageButton mCategoryUpperBtn;
	private FrameLayout mContentListFrame;
	private RelativeLayout mContentThumFrame;

	// Contetns Thum View
	private Spinner SpinnerContentsThumSort;
	private CheckBox chkboxThumAll;
	private LibraryContentsGridView GridContent;

	// Contents List View
	private LibraryContentsListView ListContent;

	// Category
	private int categoryType;
	private int prevCategoryType;
	private int categoryId;
	private int prevCategoryId;
	private String categoryPath;

	private LibraryContentsListAdapter mlistAdapter;
	private LibraryContentsGridAdapter mGridAdapter;

	private int mBoxRequestCommand = 0;

	/**
	 * The grid is the starting view until something changes this field.
	 */
	private int nViewMode = VIEW_MODE_GRID;

	// Thread common
	private ArrayList<ContentsFolderListData> arrContentsListData = null;
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;

	private FileWorkThread fileWorkThread = null;


	private ContentsFolderSort mContentsSort = null;

	private List<CategoriesFolderInfo> categoriesFolderInfo = null;

	/**
	 * This list stays null until it is assigned, and downloadfileIndex starts at 0.
	 */
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	private ContentsSelectedData mDownloadRunInfo = null;
	private int downloadfileIndex = 0;

	private boolean isFirstSpinner = false;

	private boolean isUploadAction = false;

	private boolean isNoData = false;

	private int mTimeYear = 0;
	private int mTimeWeekOfYear = 0;
	private int mTimeCategoryType = 0;


	private UploadSendData mUploadSendData;

	private boolean isFolder = false;

	private int selectedSetCourseCnt = 0;

	private int mCheckLtiBookMarkCount = 0;
	private int mCheckFolderCount = 0;
	private int mCheckTotalCount = 0;
	private int mIsStandModeCheckFolderCount = 0; // Check StandMode Folder Len

	private String mSetCourseModuleName = null;
	private int mSetCourseModuleCount = 0;


	private LinearLayout mNetworkError;
	private LinearLayout mNoData;
	private ImageView mNoItemContentsImageView;
	// <--- Menu Item
	private MenuItem mSearchMenuBtn;
	private MenuItem mCreateMessageMenuBtn;
	private MenuItem mUploadMenuBtn;
	private MenuItem mDownloadMenuBtn;
	private MenuItem mEditModeMenuBtn;
	private MenuItem mDeleteMenuBtn;
	private MenuItem mCutMenuBtn;
	private MenuItem mCopyMenuBtn;
	private MenuItem mPasteMenuBtn;
	private MenuItem mSetCourseMenuBtn;
	private MenuItem mReNameMenuBtn;
	private MenuItem mCreateFolderMenuBtn;
	private MenuItem mDoneMenuBtn;
	private MenuItem mSendContentsDoneBtn;
	private MenuItem mSendContentsCancelBtn;
	private MenuItem mCancelMenuBtn;
	private MenuItem mViewChangeListMenuBtn;
	private MenuItem mViewChangeThumMenuBtn;
	private MenuItem mViewChangeTimeMenuBtn;
	private MenuItem mContentsShareMenuBtn;

	private boolean showMenuItem = true;
	// --->

	private int upperCategoryId = -1;
	private static final int TOP_CATEGORY_ID = -1;
	private String mPrevServerPath = null;

	private int spinner_status = 1;

	private LinearLayout mUpperSelectLayout;
	/**
	 * This flag is static, so every instance of this fragment shares it. Its value stays after the
	 * fragment is recreated until code sets it again.
	 */
	public static boolean isUploadCourseFiles = false;

	private boolean isSplitMode = false;
	private int splitLevel = 0;
	private int multiDragCount = 0;

	private FrameLayout mDragViewFrame;
	private FrameLayout mDragGridSingleFrame;
	private FrameLayout mDragGridFolderFrame;
	private FrameLayout mDragListSingleFrame;
	private FrameLayout mListDragViewFrame;

	private TextView mDragFileNameTextView;
	private TextView mDragFilecountTextView;
	private ImageView mDragFolderIcon;
	private ImageView mDragbackground_image;
	private ImageView mDragCabinetImage;
	// drag view
	private FrameLayout dragCountLayout;
	private ImageView dragImageView;
	private ImageView dragListImageView;
	private TextView dragImageCount;
	private TextView dragListTextView;

	private LibraryServerContents mServerContents = null;
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;
	private LibraryLocalContents mLocalContents;
	private LibraryCommandManager mCommandManager = null;
	private LibraryUploadManager mUploadManager = null;
	/**
	 * This receiver stays null until it is assigned, so unregistering must check for null first.
	 */
	private BroadcastReceiver mSDCardStateChangeListener = null;

	private boolean isServerFiles = false;
	private String mLocalFileTargetPath = "";

	private String mCreateFolderName = null;
	private String mSourceFolderName = null;

	private int mUpdateCategoryId = 0;
	/**
	 * Starts at -1, which is also the value of TOP_CATEGORY_ID.
	 */
	private int mCreateFolderId = -1;

	private boolean isExcuteCategoryCommand = false;
	/**
	 * The map is keyed by String and is never initialised here, so it is null until assigned.
	 */
	private Map<String, ContentsFolderListData> mEditModeSelectData;

	/**
	 * Thumbnail sizes start at the ContentsInfo defaults for grid and list, and each view keeps
	 * its own width and height.
	 */
	private int mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;

	private int mListThumbSizeWidth = ContentsInfo.CONTENT_ICON_LIST_WIDTH;
	private int mListThumbSizeHeight = ContentsInfo.CONTENT_ICON_LIST_HEIGHT;

	private int mBookMarkTotalCount = 0;
	private int mBookMarkCurrCount = 0;

	private ArrayList<String> mdeleteLocalFileList = null;

	private LinearLayout mContentPathLayout = null;
	private HorizontalScrollView mContentsPathScrollview = null;
	private ProgressBar mProgress;

	private boolean isFirstDirectorySelected = true;

	private IntentFilter mBroadcastIntentFilter = null;

	private boolean isFirstTime = false;
	private LinearLayout mContent;

	private View upperDivider;
	
	private LtiLauncher mLtiLauncher = null;
	
	/**
	 * This count starts at 0.
	 */
	private int mCourseFileSelectedToAdd = 0;
}
