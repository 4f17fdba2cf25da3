package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadQuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quiz bank screen of the library. As a platform Fragment it needs a public no-argument
 * constructor so the system can recreate it, and every constructor must assign each final field
 * declared here.
 */
public class LibraryQuizBankFragment extends Fragment implements
		ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank,
		LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
		QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {
	
    /**
     * At 23 characters this sits exactly at the tag length older Android releases accept in
     * Log.isLoggable, so it should not grow if used as a log tag.
     */
    private static final String TAG = "LibraryQuizBankFragment";
    
    
	private static final int HANDLER_EVENT_REFRESH = 200;
	/**
	 * The my-box and public-box list events are consecutive, 3000 and 3001; a new handler event
	 * should avoid 200, 1803, 2002 to 2004 and 3000 to 3001.
	 */
	private static final int HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST = 3000; 
    private static final int HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST = 3001; 
	
	private static final int HANDLER_EVENT_FAILED_UPLOAD   = 1803;

	/**
	 * All RESULT_ codes here are distinct: 0x65 = 101, 0x6a = 106, 0x6b = 107, 0x6c = 108. A new
	 * code should take an unused value.
	 */
	private static final int  RESULT_DELETE                = 0x65;
	private static final int  RESULT_MOVE                  = 0x6a;
	private static final int  RESULT_COPY                  = 0x6b;
	private static final int  RESULT_ADD_QUIZ              = 0x6c;
	/**
	 * The data codes are 0x97 = 151 for copy, 0x98 = 152 for move and 0x99 = 153 for delete, so
	 * move sits between copy and delete rather than first.
	 */
	private static final int  RESULT_DATA_MOVE			 = 0x98;
	private static final int  RESULT_DATA_COPY             = 0x97;
	private static final int  RESULT_DATA_DELETE           = 0x99;
	
	
	/**
	 * Public, unlike the other codes, so other classes can refer to it; its value 0x770 = 1904
	 * must stay distinct from the private codes.
	 */
	public static final int RESULT_DOWNLOAD_REQUEST       = 0x770;
	
	private static final int  RESULT_QUESTION_GET            = 0x82;
	private static final int  RESULT_GET_QUIZ                = 0x8C;
	private static final int  RESULT_GET_QUESTION            = 0x8D;
	/**
	 * 0xFA0 = 4000, clear of the HANDLER_EVENT values 3000 and 3001.
	 */
	private static final int  RESULT_GET              	   = 0xFA0;
	
	
	/**
	 * 0x96 = 150 sits directly below RESULT_DATA_COPY at 151, so neither may shift by one without
	 * colliding.
	 */
	private static final int  RESULT_VIEW_CONTROL          = 0x96;
	

	/**
	 * 0x7D5 to 0x7D7 are 2005 to 2007, directly after the HANDLER_UPDATE_RESULT values 2002 to
	 * 2004, so the two groups touch but do not overlap.
	 */
	private static final int  RESULT_QUESTION_COPY          = 0x7D5;
	private static final int  RESULT_QUESTION_MOVE          = 0x7D6;
	private static final int  RESULT_QUESTION_DELETE        = 0x7D7;
	
	
	private static final int mGidThumbSizeWidth = 235;
    private static final int mGidThumbSizeHeight = 60;
    /**
     * The trailing slash lets a file name be appended directly; the leading dot hides the
     * directory from default listings.
     */
    private static final String IMAGE_CACHE_DIR = ".thumbnail/";
	
	/**
	 * Public key string; its value must match wherever the same key is read.
	 */
	public static final String SHOW_ADD_INSTEAD_OF_DONE = "showAddInPlaceOfDone"; 
    
	public enum MENU_MODE {
		NONE,
		EDIT, 
		EDIT_SELECT,
		SET, 
		PASTE, 
		ADD_FROM_QUIZBANK, 
		SEARCH, 
		ADD_QUESTION_FROM_QUIZ_BANK,
		DOWNLOAD
	}

	// Request and dialog identifiers; assigned when the fragment is constructed.
	private final int DIALOG_FILE_CHECK;
	private final int DIALOG_FILE_RENAME;
	private final int RESULT_DIALOG_BTN;
	private final int DIALOG_FILE_DOWNLOAD_DONE;
	private final int DIALOG_CONTEXTUAL_MENU;
	private final int RESULT_COPY_DIALOG_BTN;
	private final int RESULT_QUIZ_POLL_PREVIEW;
	private final int RESULT_QUIZ_POLL_PREVIEW_DELETE;
	private final int RESULT_QUIZ_POLL_PREVIEW_EDITED;
	private final int RESULT_QUESTION_PREVIEW_RESULT;
	private final int RESULT_QUIZ_POLL_CREATE_POLL;
	private final int RESULT_QUIZ_POLL_CREATE_QUIZ;
	private final int RESULT_QUIZ_POLL_CREATE_QUESTION;
	private final int RESULT_QUIZ_POLL_CREATE_DRAWING_POLL;
	private final int RESULT_CREATE_QUIZ_POLL_DIALOG;
	private final int GET;
	private final int DELETE;
	private final int SET_COURSE;
	private final int UPLOAD;
	private final int SELECT_MODE_PREVIEW;
	private final int SELECTED_QUIZ_ID_LIST;
	private final int SELECTED_QUESTION_ID_LIST;
	private final int SELECTED_QUIZ_ITEM_LIST;
	private final int SELECTED_QUIZ_MULTI_ITEM_LIST;
	private final int SELECTED_QUESTION_MULTI_ITEM_LIST;

	LibraryCommandManager.MOVE_MODE mMoveMode;

	LibraryCommandManager.EDIT_MODE mEditMode;
	private ContentsMoveInfo moveDataInfo;
    /**
     * Public, so other classes can read and change the current mode as well as this fragment.
     */
    public  MENU_MODE mMenuMode;
	
    private Handler mParentHandler;
    private int mSelectedQuizId;
    
    private MenuItem mCreateMenuBtn;
    private MenuItem mCutMenuBtn;
    private MenuItem mCopyMenuBtn;
    private MenuItem mDeleteMenuBtn;
    private MenuItem mDownloadMenuBtn;
    private MenuItem mRenameMenuBtn;

	private ImageFetcher mImageFetcher;
    
    private MenuItem mDoneMenuBtn;
    private MenuItem mCancelMenuBtn;
    private MenuItem mSetMenuBtn;
    private MenuItem mSetCourseMenuBtn;
    private MenuItem mPasteMenuBtn;
    private MenuItem mSearchMenuBtn;
    
    private LibraryListLongClickListener longClickListener;

	private CheckBox mAllCheckBox;
	private int mCopylistSize;
    
    private boolean isQuizNoData;
    private boolean isQuestionNoData;
    
    private boolean isQuizNetException;
    private boolean isQuestionNetException;
    
    private int categoryId;
    private int firstCategoryId;
    private int pasteCategoryId;
    private int pasteCategoryType;
	private int categoryType;
    private String categoryPath;
	private String preCategoryType;

    private int preCategoryId;
	private String firstCategoryType;

	
	private String quizBankTitle;  // 퀴즈 제목
	
	private LinearLayout mNetworkError;
	private LinearLayout mNoData;
	
    
	
    private LibraryQuizBankListAdapter mEAdapter;
	private ArrayList<QuizBankFolderListData> arrGroupList;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ArrayList<QuizBankFolderListData> mQuizList ;
	private ArrayList<QuizBankFolderListData> mPollList;
	private ArrayList<QuizBankFolderListData> mQuestionList;
	
    /**
     * ConcurrentHashMap rejects null keys and values, so every group and its child list must be
     * non-null before being stored.
     */
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
    List<ChildCategoriesInfo> childCategoriesFromAddQuestion;
    private List<CategoriesFolderInfo> categoriesFolderInfo;
	private QuizBankSort mSort;

	
	private ProgressBar mProgress;

	private boolean isFolder;

	private ContentsSelectedData mFileDetailObject;
	
	private boolean isReceivedQuizData;
	private boolean isReceivedQuestionData;

	private boolean hasCopyQuizData;
	private boolean hasMoveQuizData;
	private boolean hasDeleteQuizData;

	private boolean hasCopyQuestionData;
	private boolean hasMoveQuestionData;
	private boolean hasDeleteQuestionData;

    private int copyApiCount;
    private int moveApiCount;
	private int deleteApiCount;
	private int copyItemCount;
	
	private String mSetCourseModuleName;

	private int mSetCourseModuleCount;
	
    private int apiCount;
    private int requestApiCount;

    private int mSpinnerStatus;
    
	private boolean isSplitMode;

	private int splitLevel;
	
	private int createQuizMode;
	
    private Intent parentIntent;
    private UploadQuizData mUploadSendData;

    private int multiDragCount;

	private LibraryQuizBankServerRequest mQuizBankSeverRequest;
	
	private LibraryCommandManager mCommandManager;
	private LibraryUploadManager mUploadManager;


	private ContentsFileManager mContentsFileManager;
	
	private FileWorkThread      fileWorkThread;
    private ArrayList<ContentsSelectedData> mDownloadList;
    private int downloadfileIndex;
    private ArrayList<String> mDeleteFileList;
    private ArrayList<String> mdeleteLocalFileList;

	private int mUpdateCategoryId;
	private LibraryDownloadManager mExportManager;
	
	private String mSourceFolderName;
	private String mCreateFolderName;
	private int mCreateFolderId;
	private boolean isExcuteCategoryCommand;

	String mLocalFileTargetPath;
    boolean isPathScroll = false;
    FileInputStream fs;
    DataInputStream in;
    BufferedReader br;
    
    private FrameLayout mQuizbankFrame;

    
	
	/**
	 * Category update events 2002 to 2004 lie just below the question result codes 2005 to 2007.
	 */
	private static final int HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY = 2002;
    private static final int HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY = 2003;
    private static final int HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY = 2004;
    
    private boolean isFirstEntryByAddQuestion;
    private boolean isNeedTopmostPath;
    private String viewType;
    private int mBoxRequestCommand;
	private int mMyBoxRootId;
	private int mPublicBoxRootId;
    
	private boolean mIsShowAddButton = false;

	private Handler mHandler;
	private Context mContext;

	private BroadcastReceiver mSDCardStateChangeListener;
	private IntentFilter mBroadcastIntentFilter;
	
	private FrameLayout mDragViewFrame;
	
	private ImageView mDragItemImageView;
	private TextView mDragItemName;

	private LibraryQuizBankExpandableListView mEListView;
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;

	
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private List<PathData> pathList;
	private HorizontalScrollView mLocalHorizontalScrollView;
	private HorizontalScrollView mServerHorizontalScrollView;
	private LinearLayout mLocalCategoryLayout;
	private LinearLayout mServerCategoryLayout;
	private LibraryLocalContents mLocalContents;
	private ImageButton mCategoryUpperBtn;
	private TextView mMultiDragItemCount;
	
	private LibraryInterfaceManager.ISearchController mSearchController;
	/**
	 * Final, so it must be assigned in every constructor and cannot be replaced afterwards.
	 */
	private final View.OnClickListener  progressCancelBtnListener;
	
	private LinearLayout mContent;

	

	private int selectedCnt;
	private boolean showMenuItem;

	private int childChecked;
	private boolean isCheckedGroup;
	/**
	 * Final like the progress cancel listener; one instance serves every check box click for the
	 * fragment's lifetime.
	 */
	private final View.OnClickListener checkBoxListener;



	private MenuItem mEditModeMenuBtn;
	
	private Map<String, QuizBankFolderListData> mEditModeSelectData;

	private String mCutLocalContentsPath;

    private MenuItem mEditModeCancel;


	private  FrameLayout  mMultiDragFrame;
	
	private ContentsDownloadItem mDownloadProgressItems;
	
	private int upperCategoryId;
	private int selectedFolderCnt;
	
	private MenuItem mCreateDrawingPollBtn;
	private MenuItem mCreatePollBtn;
	private MenuItem mCreateQuizBtn;




	private MenuItem mCreateFolderMenuBtn;


	private BroadcastReceiver mBroadcastDownloadReceiver; 
	
	////////////////////////////////////////////////////////////////////////
	
	private MenuItem mCreateQuesBtn;
	private int selectedSetCourseCnt;
	private MenuItem mUploadMenuBtn;

}
