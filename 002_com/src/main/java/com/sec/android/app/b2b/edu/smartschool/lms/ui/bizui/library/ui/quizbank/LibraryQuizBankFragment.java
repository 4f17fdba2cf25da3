/*
 * Drives the quiz bank screen as a two-level expandable list: groups are folders or the poll, quiz
 * and question sections, and children are the items inside them. Server categories (types 1 and 2)
 * are loaded by two requests whose answers arrive on mHandler as RESULT_GET and
 * RESULT_QUESTION_GET. Each answer fills arrChildListData and posts RESULT_VIEW_CONTROL, which
 * rebuilds arrGroupList, arrChildList and mapAllList once both answers are in. Local categories
 * (types 3 and 4) are read from the folder in mLocalFileTargetPath and come back through
 * updateQuizItem. The check flags on the shared row objects are the selection that the menu
 * actions read back, and mMenuMode decides what the action bar shows and what clicks, back and
 * cancel do. Copy, cut, delete, upload and set-course results return as handler messages or
 * activity results and usually end with a refresh message for the current category.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileDownloadUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.JsonUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.basic.LmsToast;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsDownloadItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadQuizData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuestionList;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionIdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuestionMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.QuizMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse.SelectcourseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz bank screen of the library. As a platform Fragment it needs a public no-argument
 * constructor so the system can recreate it, and every constructor must assign each final field
 * declared here.
 *
 * Quiz bank screen showing quizzes, polls and questions as groups with child rows. Server results,
 * split-mode changes and download progress all reach it as messages on mHandler or as broadcasts.
 *
 * Quiz bank list fragment. It serves both the server and the local quiz bank, shows poll, quiz and
 * question groups in an expandable list, and switches its action bar by MENU_MODE.
 *
 * Quiz bank fragment of the library. Handles selection state, action bar and menu
 * item visibility and enabling, and opening quiz, question and folder views.
 *
 * Library quiz bank screen. Keeps a two-level list of folders, quizzes and their questions, tracks
 * check state per menu mode, and reacts to results from the edit, copy, download, upload and
 * create screens it starts.
 *
 * Shows a quiz bank category as folder groups with quiz, poll and question children, and collects
 * checked items for each action mode.
 *
 * Fragment that lists quiz bank folders, quizzes, polls and questions. Category types 3 and 4 are
 * handled as local files, and copy, cut and delete work only for those types.
 *
 * Quiz bank screen of the library. It moves, copies, deletes and adds quizzes and questions
 * through server requests and reacts to the back key by menu mode and folder type.
 *
 * Quiz bank library screen. It covers server categories (types 1 and 2) and local categories
 * (types 3 and 4), and pairs up the quiz and question results of move and delete.
 *
 * Lists quiz bank folders and items in an expandable list. For category types 3 and 4 the content
 * is driven by the directory in mLocalFileTargetPath; for other types it is driven by category
 * ids.
 */
@SuppressWarnings("deprecation")
public class LibraryQuizBankFragment extends Fragment implements
		ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank,
		LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview,
		LibraryContentsInterfaceManager.IContentsEdit, LibraryContentsInterfaceManager.IDetailContentView,
		ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
		QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem,
		LibraryInterfaceManager.ILibrarySdCardBroadCast {
	
    private static final String TAG = "LibraryQuizBankFragment";
    
    
	/**
	 * Handler code sent when an upload or a course update has finished. It hides the progress
	 * dialog; in SET mode it shows the set-course toast and leaves edit mode, otherwise it resets
	 * the mode to NONE and reloads the current category.
	 */
	private static final int HANDLER_EVENT_REFRESH = 200;
	/**
	 * Handler code for the my-box category list. The root id is the entry whose parent id is -1,
	 * and handling this message then requests the public box list, so both roots are known before
	 * the two-box top list is drawn.
	 */
	private static final int HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST = 3000; 
    /**
     * Handler code for the public box category list. A status of 200 with entries stores the
     * public root and builds the two-box top list; an empty list shows the empty view and any
     * other status the network error view.
     */
    private static final int HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST = 3001; 
	
	/**
	 * Handler code for a failed upload; in SET mode it shows the set-course failure toast and
	 * returns to browsing, in other modes it only hides the progress dialog.
	 */
	private static final int HANDLER_EVENT_FAILED_UPLOAD   = 1803;

	/**
	 * Server result codes for delete, move, copy and add-to-course. The three RESULT_DATA_* codes
	 * are reposted by this class itself when both a quiz request and a question request were sent,
	 * so that the second answer decides the toast.
	 */
	private static final int  RESULT_DELETE                = 0x65;
	private static final int  RESULT_MOVE                  = 0x6a;
	private static final int  RESULT_COPY                  = 0x6b;
	private static final int  RESULT_ADD_QUIZ              = 0x6c;
	private static final int  RESULT_DATA_MOVE			 = 0x98;
	private static final int  RESULT_DATA_COPY             = 0x97;
	private static final int  RESULT_DATA_DELETE           = 0x99;
	
	
	/**
	 * Handler code whose arg1 is the id of a download item; the handler passes it to
	 * startDownloadContentsItem, which starts that single entry of mDownloadList unless it was
	 * cancelled.
	 */
	public static final int RESULT_DOWNLOAD_REQUEST       = 0x770;
	
	/**
	 * Codes for fetched data. RESULT_QUESTION_GET carries the question categories and RESULT_GET
	 * the quiz and poll categories; in both, arg1 is the status code and obj is the list of
	 * categories.
	 */
	private static final int  RESULT_QUESTION_GET            = 0x82;
	private static final int  RESULT_GET_QUIZ                = 0x8C;
	private static final int  RESULT_GET_QUESTION            = 0x8D;
	private static final int  RESULT_GET              	   = 0xFA0;
	
	
	/**
	 * Posted once after each category answer has been handled; the handler counts these in
	 * apiCount so that the list is rebuilt only after both the quiz and the question answers have
	 * arrived.
	 */
	private static final int  RESULT_VIEW_CONTROL          = 0x96;
	

	/**
	 * Results of the question half of copy, move and delete; they go to the same handlers as the
	 * quiz results so that the two answers can be paired.
	 */
	private static final int  RESULT_QUESTION_COPY          = 0x7D5;
	private static final int  RESULT_QUESTION_MOVE          = 0x7D6;
	private static final int  RESULT_QUESTION_DELETE        = 0x7D7;
	
	
	/**
	 * Thumbnail size and disk cache folder; onCreate passes the same values as literals to
	 * ImageFetcher and ImageCacheParams, so a change has to be made in both places.
	 */
	private static final int mGidThumbSizeWidth = 235;
    private static final int mGidThumbSizeHeight = 60;
    private static final String IMAGE_CACHE_DIR = ".thumbnail/";
	
	/**
	 * Intent extra key; when it is true, onCreateOptionsMenu hides the done item and uses the add
	 * item in its place.
	 */
	public static final String SHOW_ADD_INSTEAD_OF_DONE = "showAddInPlaceOfDone"; 
    
	// Action mode Menu
	public enum MENU_MODE {
		/**
		 * Normal browsing: a folder click opens the folder and an item click opens its preview.
		 */
		NONE,
		/**
		 * Checkboxes are shown and nothing is checked yet; selectViewActionBar moves to
		 * EDIT_SELECT as soon as something is checked and back to EDIT when the count drops to
		 * zero.
		 */
		EDIT, 
		EDIT_SELECT,
		/**
		 * Picking quizzes and polls to attach to course modules; question rows can't be checked in
		 * this mode and are left out of every count.
		 */
		SET, 
		/**
		 * A copy or cut is pending and the user is choosing where to paste; the paste item stays
		 * disabled in the source category.
		 */
		PASTE, 
		/**
		 * Opened by another screen to pick quizzes or polls; onMenuOkBtn returns their ids through
		 * the activity result and asks the host to finish.
		 */
		ADD_FROM_QUIZBANK, 
		/**
		 * Search layout is shown; cancel and back return to NONE.
		 */
		SEARCH, 
		/**
		 * Opened by another screen to pick questions; only the question list is requested and only
		 * question rows are shown.
		 */
		ADD_QUESTION_FROM_QUIZ_BANK,
		/**
		 * Choosing items to save to the device; done hands the checked rows to the file work
		 * thread.
		 */
		DOWNLOAD
	}

	// Request and dialog identifiers; assigned when the fragment is constructed.
	private final int DIALOG_FILE_CHECK = 1001;
	/**
	 * Request code of the rename dialog used to save a downloaded file under another name;
	 * startFileRenameDialog uses the same number as a literal.
	 */
	private final int DIALOG_FILE_RENAME = 1002;
	/**
	 * Request code of the delete confirmation. onActivityResult sends the delete requests on
	 * RESULT_OK and leaves edit mode on any other result.
	 */
	private final int RESULT_DIALOG_BTN = 1801;
	/**
	 * Shares its value 300 with GET; onActivityResult treats request 300 with RESULT_OK and data
	 * as a finished download and switches the rows to progress display.
	 */
	private final int DIALOG_FILE_DOWNLOAD_DONE = 300;
	/**
	 * Request code of the folder context menu; its result carries a folder name, which opens the
	 * rename dialog for that folder.
	 */
	private final int DIALOG_CONTEXTUAL_MENU = 1900;
	/**
	 * Request code of the prompt shown when a paste crosses box types; RESULT_OK sends copy
	 * requests instead of a move.
	 */
	private final int RESULT_COPY_DIALOG_BTN = 1901;
	/**
	 * Request codes of the quiz/poll preview (18) and the question preview (21). Result codes 19
	 * and 20, and plain OK or cancel, reload the category stored in preCategoryType and
	 * preCategoryId unless a picking mode is active.
	 */
	private final int RESULT_QUIZ_POLL_PREVIEW = 18;
	private final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
	private final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
	private final int RESULT_QUESTION_PREVIEW_RESULT = 21;
	/**
	 * Request codes of the create screens for poll, quiz, question and drawing poll; a RESULT_OK
	 * from any of them reloads the saved category, and create poll also leaves edit mode first.
	 */
	private final int RESULT_QUIZ_POLL_CREATE_POLL = 22;
	private final int RESULT_QUIZ_POLL_CREATE_QUIZ = 23;
	private final int RESULT_QUIZ_POLL_CREATE_QUESTION = 24;
	private final int RESULT_QUIZ_POLL_CREATE_DRAWING_POLL = 25;
	/**
	 * Request code of the drawing poll setup dialog; its RESULT_OK opens the drawing poll editor
	 * with the chosen area count and title as request 25.
	 */
	private final int RESULT_CREATE_QUIZ_POLL_DIALOG = 32;
	/**
	 * Command values for requestData: GET shows progress and reloads quizzes and polls, DELETE
	 * sends the delete requests for the checked folders, quizzes and questions.
	 */
	private final int GET = 300;
	private final int DELETE = 301;
	/**
	 * Request codes of the course picker (SET_COURSE) and of the upload screen (UPLOAD); both are
	 * written as literals where the screens are started.
	 */
	private final int SET_COURSE = 1;
	private final int UPLOAD = 3;
	/**
	 * Request code after which onActivityResult only redraws the adapter.
	 */
	private final int SELECT_MODE_PREVIEW = 102;
	/**
	 * Mode values for getQuizBankItemList, which switches on the same numbers 1 to 5 written as
	 * literals.
	 */
	private final int SELECTED_QUIZ_ID_LIST = 1;
	private final int SELECTED_QUESTION_ID_LIST = 2;
	private final int SELECTED_QUIZ_ITEM_LIST = 3;
	private final int SELECTED_QUIZ_MULTI_ITEM_LIST = 4;
	private final int SELECTED_QUESTION_MULTI_ITEM_LIST = 5;

	/**
	 * How a pending paste applies, COPY or CUT; set by the copy and cut menu items and reset to
	 * NONE on cancel and on a local paste.
	 */
	LibraryCommandManager.MOVE_MODE mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;

	/**
	 * Read by requestEditMode: NONE restores the normal list, EDIT hides the menu and shows the
	 * checkboxes, PASTE shows only paste and cancel.
	 */
	LibraryCommandManager.EDIT_MODE mEditMode = LibraryCommandManager.EDIT_MODE.NONE;
	/**
	 * Server copy and move payload: the selected quiz and question ids, flags telling which halves
	 * exist, and the mode (0 copy, 1 cut, 2 drag move). initMoveData clears it after every copy or
	 * move answer.
	 */
	private ContentsMoveInfo moveDataInfo = null;
    /**
     * Current action mode; menu items, clicks, results and the back key change it, and most
     * branches of this class read it.
     */
    public MENU_MODE mMenuMode = MENU_MODE.NONE;
	
    /**
     * Handler of the hosting screen; this class sends it FINISH_ACTIVITY, FINISH_ACTIVITY_CANCEL
     * and message 3002 for the action bar title, so it must be set before those paths run.
     */
    private Handler mParentHandler;
    /**
     * Id of the quiz or poll last clicked; previewQuiz uses it when the fetched item data returns
     * through sendpreviewQuiz.
     */
    private int mSelectedQuizId;
    
    /**
     * Menu items cached in onCreateOptionsMenu. They stay null until the menu has been built, and
     * the visibility helpers catch the exceptions this can cause.
     */
    private MenuItem mCreateMenuBtn;
    private MenuItem mCutMenuBtn;
    private MenuItem mCopyMenuBtn;
    private MenuItem mDeleteMenuBtn;
    private MenuItem mDownloadMenuBtn;
    private MenuItem mRenameMenuBtn;

	/**
	 * Thumbnail loader built in onCreate; its work pauses while the list is flinging, tasks stop
	 * early on pause, and the cache is closed in onDestroy.
	 */
	private ImageFetcher mImageFetcher;
    
    private MenuItem mDoneMenuBtn;
    private MenuItem mCancelMenuBtn;
    private MenuItem mSetMenuBtn;
    private MenuItem mSetCourseMenuBtn;
    private MenuItem mPasteMenuBtn;
    private MenuItem mSearchMenuBtn;
    
    /**
     * Drag listener on the list; it holds the child lists, the group list, the adapter and the
     * drag widgets, and receives split level changes from message 1104.
     */
    private LibraryListLongClickListener longClickListener;

	/**
	 * Select-all checkbox; its visibility also tells initListDataView whether the selection UI is
	 * currently shown.
	 */
	private CheckBox							mAllCheckBox				= null;
	/**
	 * Size of the last built copy list; requestCopyQuiz and requestCopyQuestion return it.
	 */
	private int mCopylistSize;
    
    /**
     * Set when the last quiz/poll or question answer was empty or failed; both true means there
     * are no items to list.
     */
    private boolean isQuizNoData = false;
    private boolean isQuestionNoData = false;
    
    /**
     * Set when the answer's status code was not 200; both true shows the network error view
     * instead of the empty view.
     */
    private boolean isQuizNetException = false;
    private boolean isQuestionNetException = false;
    
    /**
     * Current category id. For local types it is looked up from the folder path through
     * mICategoryView and kept as it was when the lookup returns -1.
     */
    private int 								categoryId 					= 0;
    /**
     * First category id asked for questions; recorded once together with firstCategoryType by
     * requestGetQuestionList and returned with picked questions.
     */
    private int firstCategoryId;
    /**
     * Category that was current when copy or cut started; pasteMenuValidCheck disables paste while
     * the view is still on it.
     */
    private int 								pasteCategoryId 			= 0;
    private int 								pasteCategoryType			= 0;
	/**
	 * Current category type: 1 and 2 are server boxes loaded by requests, 3 and 4 are local
	 * folders browsed by path. Almost every branch switches on it.
	 */
	private int 								categoryType 				= 0;
    /**
     * Breadcrumb text of the current server category, with '>' between the levels; setPathLayout
     * splits it and getUpperCategoryId reads it.
     */
    private String categoryPath;
	/**
	 * Category that the preview and create screens were opened from, as the type name and id, so
	 * their results reload that category.
	 */
	private String 				preCategoryType 					= null;

    private int 				preCategoryId 						= 0;
	private String firstCategoryType = null;

	
	// add from quizbank
	private String quizBankTitle = null;  // 퀴즈 제목
	
	/**
	 * Status views. waitResult, receivedData, receivedEmpty and receivedError each make exactly
	 * one of progress, content, no data and network error visible.
	 */
	private LinearLayout mNetworkError;
	private LinearLayout mNoData;
	
    
	
    /**
     * List adapter; it holds arrGroupList and arrChildList by reference, so loads clear and refill
     * those lists in place instead of replacing them.
     */
    private LibraryQuizBankListAdapter mEAdapter = null;
	/**
	 * Group rows: folders first, then the poll, quiz and question sections in that order, as
	 * makeGroupList adds them.
	 */
	private ArrayList<QuizBankFolderListData> arrGroupList = null;// group List
    /**
     * Child rows per group, aligned by index with arrGroupList; every folder group has an empty
     * list at its index.
     */
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
    
    /**
     * Flat list of every row parsed from the latest answers; setChildListData splits it by form
     * into the per-form lists.
     */
    private ArrayList<QuizBankFolderListData> arrChildListData = null;
    /**
     * Per-form child lists; setChildListData appends each non-empty one to arrChildList, polls
     * first, then quizzes, then questions.
     */
    private ArrayList<QuizBankFolderListData> mQuizList = null;
	private ArrayList<QuizBankFolderListData> mPollList = null;
	private ArrayList<QuizBankFolderListData> mQuestionList = null;
	
    /**
     * ConcurrentHashMap rejects null keys and values, so every group and its child list must be
     * non-null before being stored.
     *
     * Concurrent map, since it may be read while it is being changed from handler callbacks.
     */
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList = null;
    /**
     * The two top entries, my box and public box, shown when adding from the quiz bank at the top
     * level.
     */
    List<ChildCategoriesInfo> childCategoriesFromAddQuestion = new ArrayList<ChildCategoriesInfo>();
    //for get category
    private List<CategoriesFolderInfo> categoriesFolderInfo = null;
	/**
	 * Sorter built on the same list objects as the adapter; updateAdapter hands it mSpinnerStatus
	 * before each redraw.
	 */
	private QuizBankSort mSort = null;

	
	private ProgressBar mProgress;

	private boolean isFolder = false; // 동등한 폴더가 있는지 no data일 경우 체크하기 위한
										// boolean

	private ContentsSelectedData mFileDetailObject = null;
	
	/**
	 * Set when the quiz/poll or the question answer of the current load has arrived; an answer
	 * clears the flat list only if the other half has not yet filled it.
	 */
	private boolean isReceivedQuizData = false;
	private boolean isReceivedQuestionData = false;

	/**
	 * Which halves of a server copy, move or delete were sent; the result handlers read them to
	 * decide whether one answer is final or must wait for a second.
	 */
	private boolean hasCopyQuizData = false;
	private boolean hasMoveQuizData = false;
	private boolean hasDeleteQuizData = false;

	private boolean hasCopyQuestionData = false;
	private boolean hasMoveQuestionData = false;
	private boolean hasDeleteQuestionData = false;

    /**
     * Answers counted in a paired copy, move or delete; an even count means both halves have
     * answered.
     */
    private int copyApiCount = 0;
    private int moveApiCount = 0;
	private int deleteApiCount = 0;
	/**
	 * Number of items sent for copy, summed over both halves; the completion toast reads it and
	 * resets it to 0.
	 */
	private int copyItemCount = 0;
	
	/**
	 * Module name and count returned by the course picker, used in the set-course completion
	 * toast.
	 */
	private String mSetCourseModuleName = null;

	private int mSetCourseModuleCount = 0;
	
    private int apiCount = 0; // 평가그룹과 문제 그룹각각의 데이터 수신이 완료 되었는지 2개의 api만큼 카운트 되었을
								// 때 화면을 갱신 한다
    private int requestApiCount = 0;

    /**
     * Sort mode handed to mSort in updateAdapter.
     */
    private int mSpinnerStatus = 0;
    
	/**
	 * Set from Boolean payloads of message 1104; while it is true, group and child clicks are
	 * ignored.
	 */
	private boolean isSplitMode = false;

	/**
	 * Default split level until a 1104 message supplies one. It is passed to both the long-click
	 * listener and the adapter.
	 *
	 * Starts at 8 and is replaced by Integer payloads of message 1104.
	 */
	private int splitLevel = 8;
	
	/**
	 * Progress of preselecting questions in add-question edit mode: 0 before the category is
	 * settled, 1 once initQuestion should run, 2 once at least one passed question was found and
	 * checked.
	 */
	private int createQuizMode = 0; // quizForm
	
    /**
     * Intent that started an add-question session; carries the question JSON to preselect and the
     * category those questions came from.
     */
    private Intent parentIntent = null;
    /**
     * Upload result from the upload screen; sendToUploadFiles splits its local files by form into
     * quiz and question uploads.
     */
    private UploadQuizData 						mUploadSendData 			= null;

    // drag view
    private int multiDragCount = 0;

	/** 서버 통신 */
	private LibraryQuizBankServerRequest mQuizBankSeverRequest = null;
	
	// command manager
	private LibraryCommandManager mCommandManager = null;
	/**
	 * Upload helper created in onActivityCreated, reporting to mHandler.
	 */
	private LibraryUploadManager mUploadManager = null;


	/**
	 * File manager created in makeList, reporting to mHandler and handed to the server request
	 * object.
	 */
	private ContentsFileManager mContentsFileManager = null;
	
	/**
	 * Thread that checks and downloads the files in mDownloadList; it reports to mHandler and is
	 * stopped through stopWorkThread.
	 */
	private FileWorkThread fileWorkThread = null;
    //for download
    private ArrayList<ContentsSelectedData> mDownloadList = null; // contents download list
    /**
     * Index into mDownloadList of the entry marked cancelled when a file check or rename dialog is
     * cancelled.
     */
    private int downloadfileIndex = 0;
    private ArrayList<String> mDeleteFileList = null;
    /**
     * Full paths of the local items to delete, filled by requestDeleteContents and used again when
     * the warning dialog is confirmed.
     */
    private ArrayList<String> mdeleteLocalFileList = new ArrayList<String>();

	// for category
	private int mUpdateCategoryId = 0;
	private LibraryDownloadManager mExportManager;
	
	/**
	 * Full path of the local folder being renamed; a successful rename keeps its parent folder and
	 * swaps the last part.
	 */
	private String mSourceFolderName = null;
	/**
	 * Name from the create or rename folder dialog; server requests send it and the navigation
	 * refresh shows it.
	 */
	private String mCreateFolderName = null;
	/**
	 * -1 means no folder has been created or targeted yet. The delete path sets it to the deleted
	 * category's id for the navigation refresh.
	 *
	 * Stays -1 until case 2002 stores the category id of a deleted item.
	 */
	private int mCreateFolderId = -1;
	/**
	 * Set after a folder create, delete or update succeeded; the next list rebuild refreshes the
	 * navigation view once and clears it.
	 */
	private boolean isExcuteCategoryCommand = false;

	/**
	 * Folder shown for local categories 3 and 4; initAction, breadcrumb clicks, the upper button,
	 * folder clicks and the back key change it.
	 */
	String mLocalFileTargetPath = "";
    /**
     * True while a touch that started on the path bar is being forwarded to that bar by
     * sendDispatchTouchEvent.
     */
    boolean isPathScroll = false;
    /**
     * Streams used by checkExternalStorage to read /proc/mounts; kept as fields and closed in its
     * finally block.
     */
    FileInputStream fs = null;
    DataInputStream in = null;
    BufferedReader br = null;
    
    private FrameLayout mQuizbankFrame;

    
	
	/**
	 * Handler codes for folder create, delete and update; a status of 200 reloads both lists and
	 * then refreshes the navigation view with the matching command.
	 */
	private static final int HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY = 2002;
    private static final int HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY = 2003;
    private static final int HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY = 2004;
    
    /**
     * True until the first group click after the two-box top list has been built.
     */
    private boolean isFirstEntryByAddQuestion = true;
    /**
     * From the intent: in add-from-quiz-bank mode it lets the user go above the root to the two
     * boxes or to the two storages.
     */
    private boolean isNeedTopmostPath = false;
    /**
     * Library extra from the intent, QuizBank or LOCAL_QuizBank; makeList turns the adapter's
     * server mode on only for QuizBank.
     */
    private String viewType = null;
    /**
     * Which navigation refresh the next rebuild runs: create, delete or update.
     */
    private int mBoxRequestCommand = 0;
	/**
	 * Root category ids of my box and public box, taken from the entry whose parent id is -1 in
	 * each box list.
	 */
	private int mMyBoxRootId = 0;
	private int mPublicBoxRootId = 0;
    
	/**
	 * Set from the showAddInPlaceOfDone extra in onCreate and read by onCreateOptionsMenu.
	 */
	private boolean mIsShowAddButton = false;

	/**
	 * Handler built in the constructor on the constructing thread's looper; server results, thread
	 * results and the fragment's own follow-up steps all go through it.
	 */
	private Handler								mHandler					= null;
	/**
	 * Context from the constructor; it stays null when the system used the no-argument
	 * constructor, and every resource lookup in this class goes through it.
	 */
	private Context								mContext					= null;

	// for sdcard device
	private BroadcastReceiver mSDCardStateChangeListener = null;
	/**
	 * Filter of the download progress receiver; non-null means the receiver is registered, and
	 * unregistering sets it back to null.
	 */
	private IntentFilter mBroadcastIntentFilter = null;
	
	private FrameLayout mDragViewFrame; // Single mode drag view frame.
	
	/**
	 * Image and name shown in the single-item drag view.
	 */
	private ImageView mDragItemImageView;
	private TextView mDragItemName;

	private LibraryQuizBankExpandableListView mEListView;
	/**
	 * Category tree on the same screen; it maps local paths to category ids and is told about
	 * every local create, copy, cut, rename and delete.
	 */
	private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
	// Action Bar
	private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;

	
	// navigation controller
	private LibraryInterfaceManager.INavigationController mNavigationController = null;
	/**
	 * Breadcrumb entries with the current folder first; the layout methods walk it backwards to
	 * draw from the root down.
	 */
	private List<PathData> pathList;
	/**
	 * Scroll views holding the server and local breadcrumbs; SetPathScrollview scrolls them fully
	 * right so the current folder is visible.
	 */
	private HorizontalScrollView mLocalHorizontalScrollView;
	private HorizontalScrollView mServerHorizontalScrollView;
	// local quizbank
	private LinearLayout mLocalCategoryLayout;
	private LinearLayout mServerCategoryLayout;
	/**
	 * Local contents helper, rebuilt every time a local folder is shown, reporting to mHandler.
	 */
	private LibraryLocalContents mLocalContents;
	/**
	 * Up-one-level button; disabled at a local top path or when the server category has no upper
	 * category (-1).
	 */
	private ImageButton							mCategoryUpperBtn			= null;
	/**
	 * Count text in the multi-item drag view.
	 */
	private TextView mMultiDragItemCount;
	
	/**
	 * Search controller; it hides the soft keyboard and shows the search layout.
	 */
	private LibraryInterfaceManager.ISearchController mSearchController = null;
	/**
	 * Cancels one running download; the clicked view's tag holds {groupPosition, childPosition}.
	 */
	private final View.OnClickListener  progressCancelBtnListener;
	
	private LinearLayout mContent;

	

	// 선택 case
	private int selectedCnt = 0; //Folder + Contents 
	/**
	 * False right after the last selection was cleared in edit mode, true again when something is
	 * selected; selectViewActionBar reads it.
	 */
	private boolean showMenuItem = true;

	/**
	 * Running count of checked children in one group; callers set it to 0 before
	 * setCheckedGroupByChild adds to it.
	 */
	private int									childChecked				= 0;
	/**
	 * True when the last group checkbox left at least one child checked; selectViewActionBar then
	 * shows the edit items even with several rows selected.
	 */
	private boolean isCheckedGroup;
	/**
	 * Handles the select-all, group, folder and child checkboxes, recounts the selection and
	 * updates the action bar.
	 */
	private final View.OnClickListener checkBoxListener;



	private MenuItem mEditModeMenuBtn;
	
	/**
	 * Rows selected when a copy or cut started, keyed by type, category id and item id joined as
	 * text; rebuilt lists look rows up here to keep them marked.
	 */
	private Map<String, QuizBankFolderListData> mEditModeSelectData; // current selected contents information

	/**
	 * Target folder of the last local cut.
	 */
	private String mCutLocalContentsPath;

    private MenuItem mEditModeCancel;


	private  FrameLayout  mMultiDragFrame; // Multi mode drag view frame.
	
	// contents download progress
	private ContentsDownloadItem mDownloadProgressItems;
	
	private int upperCategoryId = -1; // 현재 categoryId의 상위 category Id
	/**
	 * Number of checked folder groups; rename is enabled only when exactly one folder and nothing
	 * else is checked.
	 */
	private int 								selectedFolderCnt          	= 0;
	
	private MenuItem mCreateDrawingPollBtn;
	private MenuItem mCreatePollBtn;
	private MenuItem mCreateQuizBtn;




	private MenuItem mCreateFolderMenuBtn;


	/**
	 * Receives download progress broadcasts and updates the row of the matching item when the
	 * broadcast is for this fragment's current category.
	 */
	private BroadcastReceiver mBroadcastDownloadReceiver; 
	
	////////////////////////////////////////////////////////////////////////
	
	private MenuItem mCreateQuesBtn;
	private int selectedSetCourseCnt = 0;//Set course Toast msg
	private MenuItem mUploadMenuBtn;

	/**
	 * Used when the system recreates the fragment. It builds the same handler, listeners and
	 * receiver as the constructor below, with no context.
	 */
	public LibraryQuizBankFragment() {
		this(null);
	}

	/**
	 * Builds the handler and the listeners that the rest of the class relies on; no view exists
	 * yet, and views are looked up later in onCreateView.
	 */
	public LibraryQuizBankFragment(Context context) {
		// One switch on msg.what routes every result and follow-up step of the fragment to its
		// handler method.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Refresh: arg1 is the category type, arg2 the category id and, for local types,
				// obj the folder path. initAction clears the lists and starts the load, and split
				// mode in the adapter is turned off.
				case ViewInterfaceManager.VIEW_HANDLER_REFRESH:
					Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_REFRESH");
					initAction(msg);

					if (mEAdapter != null) {
						if (mEAdapter.getSplitMode()) {
							mEAdapter.setSplitMode(false);
						}
					}

					break;

				// A paste or drop target was chosen; arg1 and arg2 hold the target type and id,
				// and for a local drag obj holds the target path.
				case ViewInterfaceManager.VIEW_HANDLER_SENDDATA:
					Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_SENDDATA");
					receivedSendData(msg);

					break;

				case ViewInterfaceManager.VIEW_HANDLER_WAIT:
					waitResult();
					break;

				case ViewInterfaceManager.VIEW_HANDLER_ERROR:
					receivedError();
					break;

				case RESULT_VIEW_CONTROL:
					// Counts this answer; the normal-mode branch below rebuilds only on an even
					// count.
					apiCount++;

					// Add-question mode asked only for questions, so a single answer is enough to
					// rebuild.
					if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
						try {
							initSettingData();
							if (!isQuestionNoData) {
								// isEditMode means the caller already picked questions. In mode 0
								// changeCategory first moves to their category; in mode 1
								// initQuestion checks them in the rows just loaded.
								boolean isEditMode = parentIntent.getBooleanExtra("isEditMode", false);

								if (isEditMode) {
									if (createQuizMode == 0) {
										if (parentIntent.hasExtra("questionCategoryType")) {
											changeCategory();
										}
									} else if (createQuizMode == 1) {
										initQuestion();
									}

									makeGroupList();
									setChildListData(arrChildListData);
									makeMap();
									updateAdapter();
									expandGroup();
								} else {
									makeGroupList();
									setChildListData(arrChildListData);
									updateAdapter();
									expandGroup();
								}
							} else {
								if (isFolder) {
									updateAdapter();
								} else {
									receivedEmpty();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
						// Add-from-quiz-bank mode asked only for quizzes and polls, so a single
						// answer rebuilds the list or shows the folders or the empty view.
						try {
							initSettingData();

							if (!isQuizNoData) {
								makeGroupList();
								setChildListData(arrChildListData);
								makeMap();
								updateAdapter();
								expandGroup();
							} else {
								if (isFolder) {
									updateAdapter();
								} else {
									receivedEmpty();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Normal modes asked for both halves; an even count means the second
						// answer is in. Example: the first answer makes apiCount 1 and nothing
						// happens, the second makes it 2 and the list is rebuilt.
						if (apiCount % 2 == 0) {
							isReceivedQuizData = false;
							isReceivedQuestionData = false;
						}

						if (apiCount % 2 == 0) {
							// requestApiCount is raised by 2 per load and lowered by each validity
							// check, so a non-zero value means answers of a newer load are still
							// expected.
							if (requestApiCount == 0) {
								// 현재 download 중인 Progress setting
								getProgressDownloadContentsItemsStatus();

								try {
									// Network Error 인경우
									if (isQuizNetException && isQuestionNetException) {
										receivedError();
									} else {
										// no data 인 경우
										if (isQuizNoData && isQuestionNoData) {
											if (mMenuMode == MENU_MODE.EDIT) {
												mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
												initActionbarMenuinVisible();
											} else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
												// the action bar stays as it is in select mode
											} else if (mMenuMode == MENU_MODE.SET) {
												initActionbarMenuinVisible();
												initActionBarSetCourseVisible(true);
												mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SET_COURSE, 0);
											} else if (mMenuMode == MENU_MODE.SEARCH) {
												initActionbarMenuinVisible();
												initActionbarNoDataSearchMenu(true);
											} else if (mMenuMode == MENU_MODE.PASTE) {
												// A copy or cut is pending, so the paste items are
												// kept instead of the normal menu.
												requestEditMode();

											} else {
												initActionbarMenuinVisible();
												initActionbarMenu(true);
												mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
											}

											// No sub folders either: refresh the navigation view
											// if a folder operation triggered this load, then show
											// the empty view.
											if (isFolder == false) {
												if (isExcuteCategoryCommand == true) {
													if (LibraryRequestCategoryCommand.getInstance() == null) {
														// Leaves the switch when the category command has no
														// instance; the empty view is then not shown.
														break;
													}
													try {
														LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
													} catch (Exception e) {
														e.printStackTrace();
													}
													isExcuteCategoryCommand = false;
												}

												receivedEmpty();
											} else {
												updateAdapter();
												initSettingData();

												if (isExcuteCategoryCommand == true) {
													if (LibraryRequestCategoryCommand.getInstance() != null) {
														try {
															LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																	mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
														} catch (Exception e) {
															e.printStackTrace();
														}
														isExcuteCategoryCommand = false;
													}
												}
											}
										} else {
											// Items are present: section headers, per-form
											// children, the group-to-children map, adapter redraw,
											// selection reset and all groups expanded, in that
											// order because each step reads the previous one's
											// lists.
											makeGroupList();
											setChildListData(arrChildListData);
											makeMap();
											updateAdapter();
											initSettingData();
											expandGroup();

											if (isExcuteCategoryCommand == true) {
												if (LibraryRequestCategoryCommand.getInstance() != null) {
													try {
														LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand,
																mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
													} catch (Exception e) {
														e.printStackTrace();
													}
													isExcuteCategoryCommand = false;
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					break;

				// Question answer; when it is invalid, the flat list is cleared only if the quiz
				// answer has not already added to it.
				case RESULT_QUESTION_GET:
					if (categoriesQuestionDataValidCheck(msg.arg1, (List) msg.obj)) {
						updateQuestionCategories((List) msg.obj);
					} else {
						if (!isReceivedQuizData) {
							if (arrChildListData != null) {
								arrChildListData.clear();
							}
						}
					}

					sendHandlerMessage();

					break;

				// Quiz and poll answer, handled like the question answer with the roles swapped.
				case RESULT_GET:
					if (categoriesQuizPollDataValidCheck(msg.arg1, (List) msg.obj)) {
						updateQuizCategories((List) msg.obj);
					} else {
						if (!isReceivedQuestionData) {
							if (arrChildListData != null) {
								arrChildListData.clear();
							}
						}
					}

					sendHandlerMessage();

					break;

				// My-box list: the root id is stored and the public box list is requested with
				// arguments 2 and 2.
				case HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST:
					if (msg.arg1 == 200) {
						List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;

						// The root is the first entry whose parent id is -1.
						for (int i = 0; i < cateInfo.size(); i++) {
							if (cateInfo.get(i).getParentCategoryId() == -1) {
								mMyBoxRootId = cateInfo.get(i).getID();
								break;
							}
						}
						mQuizBankSeverRequest.requestBoxCategoryList(2, 2);

					}
					break;

				// lms box folder root id
				case HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST:
					// Public box list: with both roots known, initServerCategoryList draws the two
					// boxes as folders.
					if (msg.arg1 == 200) {
						List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;

						if (cateInfo != null && cateInfo.size() > 0) {
							for (int i = 0; i < cateInfo.size(); i++) {
								if (cateInfo.get(i).getParentCategoryId() == -1) {
									mPublicBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}

							initServerCategoryList();
						} else {
							receivedEmpty();

						}
					} else {
						receivedError();
					}
					break;

	            // Message 1104 carries either a Boolean split-mode flag or an Integer split level,
	            // which is passed on to the drag listener and the adapter.
	            case 1104:
	                if (msg.obj != null) {
	                    if (msg.obj instanceof Boolean) {
	                        isSplitMode = (Boolean) msg.obj;
	                    } else {
	                        // Any payload that is not a Boolean is cast to Integer.
	                        splitLevel = (Integer) msg.obj;
	                        if (longClickListener != null) {
	                            longClickListener.setSplitLevel(splitLevel);
	                        }

	                        if (mEAdapter != null) {
	                            mEAdapter.setSplitLevel(true, splitLevel);
	                            mEAdapter.notifyDataSetChanged();
	                        }
	                    }
	                }
	                break;

	            // Folder created: on status 200 the payload holds the new category, whose id
	            // becomes the target of the navigation refresh after the reload.
	            case HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY: {

					if (deleteDataValidCheck(msg.arg1)) {
						CategoriesInfo CategoryInfo = (CategoriesInfo) msg.obj;

						if (CategoryInfo != null) {
							refreshView();

							requestGetQuestionList(categoryType, categoryId, 0);
							requestGetQuizPollList(categoryType, categoryId, 0);

							isExcuteCategoryCommand = true;
							mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_CREATE;
							mCreateFolderId = CategoryInfo.getCategoryId();

							// Two answers are expected for this reload.
							requestApiCount += 2;

						}
					}
				}
					break;

				// Folder delete and update results share one reload path in
				// resultCategoryOperation.
				case HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY:
					resultCategoryOperation(msg.what, msg.arg1);
					break;

				// All copy results go to resultCopy, which pairs the quiz and question answers.
				case RESULT_QUESTION_COPY:
				case RESULT_DATA_COPY:
				case RESULT_COPY:
					resultCopy(msg);
					break;

				case RESULT_QUESTION_MOVE:
				case RESULT_DATA_MOVE:
				case RESULT_MOVE:
					resultMove(msg);
					break;

				case RESULT_QUESTION_DELETE:
				case RESULT_DATA_DELETE:
				case RESULT_DELETE:
					resultDelete(msg);
					break;

				// download
				case RESULT_DOWNLOAD_REQUEST:
					// arg1 is the id of the item to download.
					startDownloadContentsItem(msg.arg1);
					break;

				// The file work thread found the file already on the device; arg1 is the item id,
				// and the dialog asks whether to overwrite or save under another name.
				case FileWorkThread.RESULT_CHECK_LOCAL_FILE_EXIST: {

					startFileCheckDialog(msg.arg1);

				}
					break;

				case HANDLER_EVENT_REFRESH:
					LibraryUtils.getInstnace().hideProgressDlg();

					if (mMenuMode == MENU_MODE.SET) {
						showSetCourseCompleteToast(true);
						onMenuEditCancelBtn();
					} else {
						mMenuMode = MENU_MODE.NONE;
						sendRefreshHandler();
					}
					break;

				case HANDLER_EVENT_FAILED_UPLOAD:
					LibraryUtils.getInstnace().hideProgressDlg();

					if (mMenuMode == MENU_MODE.SET) {
						showSetCourseCompleteToast(false);
						onMenuEditCancelBtn();
					}
					break;

				// Course module update result; here the status is in arg2, not arg1.
				case RESULT_ADD_QUIZ:
					LibraryUtils.getInstnace().hideProgressDlg();

					if (msg.arg2 == 200) {
						showSetCourseCompleteToast(true);
					} else {
						showSetCourseCompleteToast(false);
					}
					break;

				case HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY:
					resultCategoryOperation(msg.what, msg.arg1);
					break;

				default:
					break;
				}
			}

		};

		// The category view and action bar interfaces are set later by initInterface and
		// initActionbarInterface.
		mICategoryView = null;
		mILibraryActionbarSatate = null;
		// The breadcrumb list must exist before setPathLayout first runs.
		pathList = new ArrayList<>();

		progressCancelBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null) {

					// Tag is {groupPosition, childPosition}, taken from the clicked row.
					int[] position = (int[]) v.getTag();
					int groupPosition = position[0];
					int childPosition = position[1];

					if (arrChildList != null && arrChildList.size() != 0 && arrChildList.get(groupPosition) != null
							&& arrChildList.get(groupPosition).size() != 0) {

						int contentId = arrChildList.get(groupPosition).get(childPosition).getUniqueId();
						String fileName = arrChildList.get(groupPosition).get(childPosition).getFileName();

						// Stops the download of this row's unique id and file name in the current
						// category, then redraws the rows.
						ContentsFileManagerInfoFactory.getInstance().stopDownload("quiz", categoryId, contentId, null, fileName);

						if (mEAdapter != null)
							mEAdapter.notifyDataSetChanged();
					}

				}

			}
		};

		mIsShowAddButton = false;
		childChecked = 0;
		isCheckedGroup = false;

		checkBoxListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks are ignored until child lists exist.
				if (v != null && arrChildList != null && arrChildList.size() != 0) {

					if (v instanceof CheckBox) {
						CheckBox checkbox = (CheckBox) v;

						// Select all: checks or unchecks every row the current mode allows and
						// counts selectedCnt while doing so.
						if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
							selectedCnt = 0;
							childChecked = 0;
							selectedFolderCnt = 0;
							for (int i = 0; i < arrGroupList.size(); i++) {
								// SET mode: questions can't be attached to a course, so question
								// groups and rows are skipped.
								if (mMenuMode == MENU_MODE.SET) {

									if (!arrGroupList.get(i).getIsFolder()) {
										if (!arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
											arrGroupList.get(i).setCheck(checkbox.isChecked());
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null && !arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}

								} else if (mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK
										|| mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
									// Download and the add modes count only item rows; folder
									// groups are never checked here.
									if (!arrGroupList.get(i).getIsFolder()) {
										arrGroupList.get(i).setCheck(checkbox.isChecked());
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}
								} else {
									// Other modes: folders are selectable and counted both in
									// selectedFolderCnt and in selectedCnt.
									arrGroupList.get(i).setCheck(checkbox.isChecked());
									if (arrGroupList.get(i).getIsFolder()) {
										selectedFolderCnt++;
	                                    selectedCnt++;
									}
									for (int j = 0; j < arrChildList.get(i).size(); j++) {
										if (arrChildList.get(i).get(j) != null) {
											arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
											selectedCnt++;
										}
									}
								}
							}

							// Unchecking all resets the counts, since the loops above counted rows
							// whatever the new state.
							if (!checkbox.isChecked()) {
								selectedCnt = 0;
								selectedFolderCnt = 0;
							}
							mEAdapter.notifyDataSetChanged();
						} else if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox) {
							// Group checkbox: its state is copied to every child of that group.
							childChecked = 0;
							// Group and folder checkbox tags hold the group position as text.
							int groupPosition = Integer.parseInt(v.getTag().toString());

							if (!arrGroupList.get(groupPosition).getIsFolder()) {
								arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
							}

							if (arrChildList.get(groupPosition) != null) {
								for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
									if (arrChildList.get(groupPosition).get(i) != null) {
										arrChildList.get(groupPosition).get(i).setCheck(checkbox.isChecked());
									}
								}
							}

	                        int childCheckedCnt = 0;

							if (arrChildList.get(groupPosition) != null) {
								for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
									if (arrChildList.get(groupPosition).get(i) != null) {
										QuizBankFolderListData quiz = arrChildList.get(groupPosition).get(i);

										if (quiz != null) {
											if (quiz.getCheck()) {
												childCheckedCnt++;
											}
										}
									}

								}
							}

	                        // Remembered so that selectViewActionBar shows the edit items after a
	                        // whole group was checked.
	                        if (childCheckedCnt > 0) {
	                            isCheckedGroup = true;
	                        } else {
	                            isCheckedGroup = false;
	                        }

							setCheckedCnt();
							mEAdapter.notifyDataSetChanged();
						} else if (v.getId() == R.id.lms_library_quizbank_elist_folder_check_box) {
							// Folder checkbox: only folder groups change their check.
							childChecked = 0;
							int groupPosition = Integer.parseInt(v.getTag().toString());

							if (arrGroupList.get(groupPosition).getIsFolder()) {
								selectedFolderCnt++;

								arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
							}

							// setCheckedCnt recomputes selectedCnt and selectedFolderCnt from the
							// check flags.
							setCheckedCnt();

							mEAdapter.notifyDataSetChanged();
						} else {
							// Child checkbox: the tag holds {group, child}; afterwards the group
							// box follows its children.
							childChecked = 0;
							int[] position = (int[]) v.getTag();

							int groupPosition = position[0];
							int childPosition = position[1];

							if (arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() > 0 //
									&& arrChildList.get(groupPosition).get(childPosition) != null) {

								if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder()) {
									arrChildList.get(groupPosition).get(childPosition).setCheck(checkbox.isChecked());
								}
							}
							setCheckedGroupByChild(groupPosition);

							setCheckedCnt();

							mEAdapter.notifyDataSetChanged();
						}

						// Shows the edit items or updates the count in the action bar for the new
						// selection.
						selectViewActionBar();
					}
				}
			}
		};

		mCutLocalContentsPath = "";
		mDownloadProgressItems = null;

		// Progress broadcast with extras fragment, categoryId, status, id, curr and total; only
		// broadcasts for the quiz fragment in the current category touch the rows.
		mBroadcastDownloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (context != null && intent != null) {
					try {
						String fragment = intent.getStringExtra("fragment");
						int cateId = intent.getIntExtra("categoryId", 0);
						int status = intent.getIntExtra("status", 0);
						int id = intent.getIntExtra("id", 0);
						int current = intent.getIntExtra("curr", 0);
						int total = intent.getIntExtra("total", 0);

						Log.d("LibraryQuizBankFragment", " onReceive : [fragement :" + fragment + "categoryId :" + cateId + "status :" + status
								+ "id :" + id + "current :" + current + "total : " + total);

						if (arrChildList != null && arrChildList.size() > 0) {
							if (fragment.equals("quiz") && categoryId == cateId) {
								Log.d("LibraryQuizBankFragment", "\ud604\uc7ac \uc9c4\ud589\uc911\uc778 Contents File \uc758  id = " + id);

								// Finds the {group, child} of the row whose unique id matches.
								int[] index = getDownloadContentsFileArrayIndex(id);

								Log.d("LibraryQuizBankFragment", "\ud604\uc7ac \uc9c4\ud589\uc911\uc778 Contents File \uc758  index[0] , index[1] = "
										+ index[0] + ", " + index[1]);

								if (index[0] != -1 && index[1] != -1) {
									switch (status) {
									// still downloading: only the progress bar is updated
									case 3: {
										QuizBankFolderListData info = (QuizBankFolderListData) mEAdapter.getChild(index[0], index[1]);
										ProgressBar bar = info.getProgressBar();

										if (bar != null) {
											bar.setMax(total);
											bar.setProgress(current);
											bar.invalidate();
										}
									}
										break;

									// Any status other than 3 is stored on the row, and the whole
									// list is redrawn.
									default:
										updateDownloadProgressStatus(index[0], index[1], status);
										mEAdapter.notifyDataSetChanged();
										break;
									}
								} else {
									Log.d("LibraryQuizBankFragment", "This Fragment is not onGoing Quiz");
								}
							} else {
								Log.d("LibraryQuizBankFragment", "This Fragment is not onGoing Quiz");
							}
						} else {
							Log.d("LibraryQuizBankFragment", "Data Size is Empty ");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		isPathScroll = false;
		// Stored last; the listeners above read fields when they run, not when they are built.
		mContext = context;
	}

    /**
     * Creates a fresh local contents helper for each local folder shown, reporting to mHandler.
     */
    private void initLocalBankLibrary() {
        mLocalContents = new LibraryLocalContents(mContext);
        mLocalContents.setParentHandler(mHandler);
    }

    /**
     * Posts RESULT_VIEW_CONTROL instead of calling the rebuild directly, so the rebuild runs after
     * the current message has finished.
     */
    private void sendHandlerMessage() {
        Message viewControlMSG = mHandler.obtainMessage(RESULT_VIEW_CONTROL);
        mHandler.sendMessage(viewControlMSG);
    }

    /**
     * Shared folder delete and update result: status 200 clears the view, reloads both lists and
     * marks the navigation refresh with the matching command; the mode returns to NONE in every
     * case.
     */
    private void resultCategoryOperation(int what, int result) {

        // deleteDataValidCheck shows the content view again on a non-200 status and returns false.
        if (deleteDataValidCheck(result)) {
            refreshView();

            requestGetQuestionList(categoryType, categoryId, 0);
            requestGetQuizPollList(categoryType, categoryId, 0);
            isExcuteCategoryCommand = true;

            if (what == HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY) {
                mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_DELELTE;
            } else if (what == HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY) {
                mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_UPDATE;
            }

            requestApiCount += 2;
        }

        mMenuMode = MENU_MODE.NONE;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setParentHandler(Handler parentHandler) {
        mParentHandler = parentHandler;
    }

    @Override
    public void sendHandlerMessage(Message viewMsg) {
        mHandler.sendMessage(viewMsg);
    }

    /**
     * Picks the mode from the Library and status extras before any view exists. The add modes read
     * resources through mContext, so it must be set by then.
     */
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    mMenuMode = MENU_MODE.NONE;

                    // The status extra is read only when Library is QuizBank or LOCAL_QuizBank,
                    // case ignored.
                    if (bundle.getString("Library").equalsIgnoreCase("QuizBank") || (bundle.getString("Library").equalsIgnoreCase("LOCAL_QuizBank"))) {
                        viewType = bundle.getString("Library");
                        if (bundle.getString("status") != null) {
                            if (bundle.getString("status").equalsIgnoreCase("ADD_FROM_QUIZ_BANK")) {
                                Log.d("LibraryQuizBankFragment", "mMenuMode = MENU_MODE.ADD_FROM_QUIZBANK;");
                                mMenuMode = MENU_MODE.ADD_FROM_QUIZBANK;

                                quizBankTitle = mContext.getResources().getString(R.string.course_overview_create_add_from_quiz_bank);
                                if (bundle.containsKey("isNeedTopmostPath")) {
                                    isNeedTopmostPath = bundle.getBoolean("isNeedTopmostPath");
                                }

                                // Makes the next local initAction start at the quiz bank folder
                                // instead of the passed path.
                                LibraryActivity.Library.isQuizBankLocalFirstEntry = true;
                            } else if (bundle.getString("status").equalsIgnoreCase("ADD_QUESTION_FROM_QUIZ_BANK")) {
                                LibraryActivity.Library.isAddQuestionFromServerQuizBak = true;

                                // Kept for initQuestion and changeCategory, which read the
                                // preselection extras from it.
                                parentIntent = getActivity().getIntent();
                                LibraryTabListener.isBackgroundActivity = false;

                                mMenuMode = MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK;
                                quizBankTitle = mContext.getResources().getString(R.string.quizbank_add_question_action_bar);

                                LibraryActivity.Library.isQuizBankLocalFirstEntry = true;
                            }

                            Log.d("LibraryQuizBankFragment", "onCreate mMenuMode : " + mMenuMode + " isNeedTopmostPath : " + isNeedTopmostPath);
                        }
                    }

                    if (bundle.getBoolean("showAddInPlaceOfDone", false)) {
                        mIsShowAddButton = true;
                    }
                }
            }
            // image loader
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
            cacheParams.setMemCacheSizePercent(0.20f); // Set memory cache to 20% of app memory
            mImageFetcher = new ImageFetcher(getActivity(), 235, 60);
            mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes the system call onCreateOptionsMenu, which fills the menu item fields the helpers
        // use.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets image tasks run again and redraws rows that changed while paused.
        mImageFetcher.setExitTasksEarly(false);
        mEAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unpauses pending image work, stops tasks early and writes the cache out before the
        // fragment leaves the screen.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        // Views are found, initial visibility is set and listeners attached here; data loading
        // waits for onActivityCreated.
        View vi = inflater.inflate(R.layout.lms_library_quizbank_fragment, null);
        vi.setDrawingCacheEnabled(false);

        findLayout(vi);
        initLayout();
        setEventHandler();

        return vi;
    }

    public void findLayout(View vi) {
        mProgress = (ProgressBar) vi.findViewById(R.id.lms_library_quizbank_progress_bar);
        mContent = (LinearLayout) vi.findViewById(R.id.lms_library_quizbank_in_list_layout);
        mNoData = (LinearLayout) vi.findViewById(R.id.lms_library_quizbank_linear_no_data);
        mNetworkError = (LinearLayout) vi.findViewById(R.id.lms_library_quizbank_linear_network_error);

        mAllCheckBox = (CheckBox) vi.findViewById(R.id.lms_library_quizbank_select_all_check);
        mEListView = (LibraryQuizBankExpandableListView) vi.findViewById(R.id.lms_library_quizbank_listview);

        // drag
        mDragViewFrame = (FrameLayout) vi.findViewById(R.id.lms_library_quizbank_drag_list_frame_single);
        mDragItemImageView = (ImageView) vi.findViewById(R.id.lms_library_quizbank_drag_list_image);
        mDragItemName = (TextView) vi.findViewById(R.id.lms_library_quizbank_drag_list_text);
        mMultiDragFrame = (FrameLayout) vi.findViewById(R.id.lms_library_quizbank_drag_list_frame_multiple);
        mMultiDragItemCount = (TextView) vi.findViewById(R.id.lms_library_quizbank_list_drag_count_txt);

        mCategoryUpperBtn = (ImageButton) vi.findViewById(R.id.library_quizbank_upper_select_category_icon);
        mServerHorizontalScrollView = (HorizontalScrollView) vi.findViewById(R.id.lms_library_quizbank_upper_server_scroll_view);
        mLocalHorizontalScrollView = (HorizontalScrollView) vi.findViewById(R.id.lms_library_quizbank_upper_local_scroll_view);

        mQuizbankFrame = (FrameLayout) vi.findViewById(R.id.lms_library_quizbank_frame);
        mLocalCategoryLayout = (LinearLayout) vi.findViewById(R.id.library_quizbank_local_upper_select_category_layout);
        mServerCategoryLayout = (LinearLayout) vi.findViewById(R.id.library_quizbank_server_upper_select_category_layout);

        // Registers the SD card listener; onDestroyView unregisters it.
        mSDCardStateChangeListener = SdcardBroadcastReceiver.registerSDCardStateChangeListener(getActivity(), this);
    }

    private void initQuizBankServerRequest() {
        // The request object gets this fragment as callback and mHandler for its answers.
        mQuizBankSeverRequest = new LibraryQuizBankServerRequest(mContext, this, mContentsFileManager);
        mQuizBankSeverRequest.setParentHandler(mHandler);
    }

    private void initCommandManager() {
        // The command manager works on the same group and child lists, so its collected selections
        // match what is shown.
        mCommandManager = new LibraryCommandManager();
        mCommandManager.setQuizBankListObject(arrChildList);
        mCommandManager.setQuizGroupListObject(arrGroupList);
    }

    private void initUploadManager() {
        mUploadManager = new LibraryUploadManager(mContext);
        mUploadManager.setParentHandler(mHandler);
    }

    private void initDownloadManager() {
        mExportManager = new LibraryDownloadManager(mContext);
        mExportManager.setParentHandler(mHandler);
    }

    public void initInterface(LibraryContentsInterfaceManager.ICategoryView iCatgoryView) {
        mICategoryView = iCatgoryView;
    }

    public void initActionbarInterface(LibraryActionbarManager.ILibraryActionbarSatate iLibraryActionbarSatate) {
        mILibraryActionbarSatate = iLibraryActionbarSatate;
    }

    /**
     * Moves to the category the preselected questions came from. If that is the first my-box
     * category the questions are checked now; otherwise a refresh is posted and the checking waits
     * for the next rebuild.
     */
    private void changeCategory() {

        String parentCategoryType = parentIntent.getStringExtra("questionCategoryType");

        if (parentCategoryType != null && !parentCategoryType.isEmpty()) {
            categoryType = LibraryUtils.getInstnace().castingCategoryType(parentCategoryType);
            categoryId = parentIntent.getIntExtra("questionCategoryId", firstCategoryId);

            // first entry -> mybox
            if (firstCategoryType.equals("MYBOX") && (firstCategoryId == categoryId)) {
                createQuizMode = 1;
                initQuestion();
            } else {
                Message msg = new Message();
                msg.what = ViewInterfaceManager.VIEW_HANDLER_REFRESH;
                msg.arg1 = categoryType;
                msg.arg2 = categoryId;

                if (mNavigationController != null) {
                    mNavigationController.focusView(msg.arg1, msg.arg2);
                }
                mHandler.sendMessage(msg);

                // Mode 1 makes the next rebuild call initQuestion.
                createQuizMode = 1;
            }
        }
    }

    /**
     * Checks every child row whose question id appears in the questions JSON array of the parent
     * intent. Example: ids [5, 9] with rows for 5 and 9 loaded give selectedCnt 2 and the select
     * action bar with count 2.
     */
    private void initQuestion() {

        try {
            JSONArray questions = new JSONArray(parentIntent.getStringExtra("questions"));

            // questionBank Data setting
            for (int i = 0; i < questions.length(); i++) {

                int questionId = (Integer) ((JSONObject) questions.get(i)).get("id");
                for (int j = 0; j < arrChildList.size(); j++) {
                    for (int k = 0; k < arrChildList.get(j).size(); k++) {

                        // The break leaves only the row loop of this group; the remaining groups
                        // are still scanned.
                        if (arrChildList.get(j).get(k).getQuestionID() == questionId) {
                            selectedCnt++;
                            arrChildList.get(j).get(k).setCheck(true);

                            createQuizMode = 2;
                            break;
                        }
                    }
                }

                if (selectedCnt == arrChildList.size()) {
                    mAllCheckBox.setChecked(true);
                }

                if (selectedCnt > 0) {
                    mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, selectedCnt);
                }
            }

            // The extras are removed once a match was found, so later rebuilds do not preselect
            // again.
            if (createQuizMode == 2) {
                parentIntent.removeExtra("questions");
                parentIntent.removeExtra("isEditMode");
                parentIntent.removeExtra("questionCategoryType");
                parentIntent.removeExtra("questionCategoryId");

                mEAdapter.notifyDataSetChanged();
            }

            // Done is enabled only while something is selected.
            menuValidCheck(mDoneMenuBtn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all checks, sets the menu for the mode, and shows the checkboxes in add, edit and set
     * modes while hiding them in the others.
     */
    private void initSettingData() {

        initCheckBox();
        initSettingMenu();
        if (mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK && mMenuMode != MENU_MODE.EDIT && mMenuMode != MENU_MODE.SET && mMenuMode != MENU_MODE.EDIT_SELECT
                && mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
            quizSelectViewMode(true);
        } else {
            quizSelectViewMode(false);
        }
    }

    /**
     * PASTE keeps its own items through requestEditMode; every other mode starts from all items
     * hidden.
     */
    private void initSettingMenu() {

        Log.d("LibraryQuizBankFragment", "initSettingMenu() mMenuMode : " + mMenuMode);

        if (MENU_MODE.PASTE != mMenuMode) {

            initActionbarMenuinVisible();

            // menu for quizbank category add
            if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
                initActionBarDoneCancleVisible(true);
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_ADD, quizBankTitle);
            } else if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
                // EDIT_SELECT drops back to EDIT because the checks were just cleared.
                mMenuMode = MENU_MODE.EDIT;
            } else if (mMenuMode == MENU_MODE.SET) {
                initActionBarSetCourseVisible(true);
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SET_COURSE, 0);
            } else if (mMenuMode == MENU_MODE.SEARCH) {
                initActionbarSearchMenu();
            } else {
                initActionbarMenu(true);
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
            }

        } else {
            requestEditMode();
        }
    }

    /**
     * Hides every status view and, in the add modes, makes the quiz bank frame fill its parent.
     */
    public void initLayout() {

        // first in
        mNoData.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mNetworkError.setVisibility(View.GONE);

        // action mode action
        if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
            try {
                mQuizbankFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        initWidget();
    }

    private void initWidget() {

        // drag view init
        mMultiDragItemCount.setText(String.valueOf(multiDragCount));

        // category types 3 and 4 show the local category bar
        if (categoryType == 3 || categoryType == 4) {
            mLocalCategoryLayout.setVisibility(View.VISIBLE);
            mServerCategoryLayout.setVisibility(View.GONE);
        } else {
            mServerCategoryLayout.setVisibility(View.VISIBLE);
            mLocalCategoryLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle saveState) {

        // Order matters: makeList builds the lists and adapter that the managers and the list view
        // below are bound to, and the progress view stays until the first refresh message arrives.
        super.onActivityCreated(saveState);
        makeList();
        initQuizBankServerRequest();
        initCommandManager();
        initDownloadManager();
        initUploadManager();

        initListView();
        waitResult();
    }

    /**
     * Creates every list object once; later loads clear and refill them because the adapter,
     * sorter, command manager and drag listener keep references to them.
     */
    private void makeList() {

        Log.d("LibraryQuizBankFragment", "makeList()");

        try {
            mContentsFileManager = new ContentsFileManager(mContext);
            mEAdapter = new LibraryQuizBankListAdapter(mContext);
            mEditModeSelectData = new HashMap<String, QuizBankFolderListData>();
            mapAllList = new ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>>();
            arrGroupList = new ArrayList<QuizBankFolderListData>();
            arrChildList = new ArrayList<ArrayList<QuizBankFolderListData>>();
            arrChildListData = new ArrayList<QuizBankFolderListData>();
            mQuizList = new ArrayList<QuizBankFolderListData>();
            mPollList = new ArrayList<QuizBankFolderListData>();
            mQuestionList = new ArrayList<QuizBankFolderListData>();
            categoriesFolderInfo = new ArrayList<CategoriesFolderInfo>();
            moveDataInfo = new ContentsMoveInfo();

            mContentsFileManager.setParentHandler(mHandler);

            mEAdapter.setGroupData(arrGroupList);
            mEAdapter.setChildData(arrChildList);

            // Server mode is on only for the QuizBank library.
            if (viewType.equals("QuizBank")) {
                mEAdapter.setServerMode(true);
            } else {
                mEAdapter.setServerMode(false);
            }

            longClickListener = new LibraryListLongClickListener(this, null, arrChildList);

            initSort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds section headers in the fixed order poll, quiz, question, each only when it has data;
     * the add modes limit which sections can appear.
     */
    public void makeGroupList() {

        if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
            if (hasQuizFormData("POLL")) {
                makeGroupList(R.string.quizbank_poll, "POLL", R.drawable.quiz_subtitle_icon_02);
            }
            if (hasQuizFormData("QUIZ")) {
                makeGroupList(R.string.quizbank_quiz, "QUIZ", R.drawable.quiz_subtitle_icon_01);
            }
        } else if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
            if (!isQuestionNoData) {
                makeGroupList(R.string.quizbank_question_create_title, "QUESTION", R.drawable.quiz_subtitle_icon_01);
            }
        } else {
            if (hasQuizFormData("POLL")) {
                makeGroupList(R.string.quizbank_poll, "POLL", R.drawable.quiz_subtitle_icon_02);
            }
            if (hasQuizFormData("QUIZ")) {
                makeGroupList(R.string.quizbank_quiz, "QUIZ", R.drawable.quiz_subtitle_icon_01);
            }
            if (!isQuestionNoData) {
                makeGroupList(R.string.quizbank_question_create_title, "QUESTION", R.drawable.quiz_subtitle_icon_01);
            }
        }

    }
	/**
	 * Rebuilds the group-to-children map in group order; folder groups map to a fresh empty list.
	 */
	public void makeMap() {
		if (mapAllList != null) {
			mapAllList.clear();
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (arrGroupList.get(i).getIsFolder()) {
					mapAllList.put(arrGroupList.get(i), new ArrayList<QuizBankFolderListData>());
				} else {
					// Non-folder groups map to the child list at the same index, so arrChildList
					// must already be filled.
					mapAllList.put(arrGroupList.get(i), arrChildList.get(i));
				}
			}
		}
	}

	private void initSort() {
		// The sorter gets the same list objects as the adapter, so sorting reorders what is shown.
		mSort= new QuizBankSort();
		mSort.setQuizList(mQuizList);
		mSort.setPollList(mPollList);
		mSort.setQuestionList(mQuestionList);
		mSort.setGroupList(arrGroupList);
		mSort.setChildList(arrChildList);
		mSort.setMapList(mapAllList);
	}

	/**
	 * Switches on the passed value itself (1, 2, or 3 and 4) to choose a cached folder map, then
	 * reads the entry under the same key. Any other value leaves categoriesFolderInfo as it was.
	 */
	private void getFolderInfo(int categoryId) {
		Map<Integer, List<CategoriesFolderInfo>> mapInfo = null;
		switch (categoryId) {
			case 1:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoMap();
				break;
			case 2:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoPublicMap();
				break;
			case 3:
			case 4:
				mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfosdCardMap();
				break;
			default:
				break;
		}
		if (mapInfo != null) {
			categoriesFolderInfo = mapInfo.get(categoryId);
		}
	}

	/**
	 * Asks the local file manager for the items in mLocalFileTargetPath; the answer arrives in
	 * updateQuizItem.
	 */
	private void initLocalQuestionList() {
		LocalQuizFileManager.getInstance().getNavigationQuizList(mLocalFileTargetPath, this);
	}

	/**
	 * Handles a refresh message: clears all list data, stores the new type and id, then loads by
	 * path for types 3 and 4 or by server requests otherwise.
	 */
	private void initAction(Message msg) {
		Log.d("LibraryQuizBankFragment", "[initAction]");
		if (arrChildListData != null) {
			arrChildListData.clear();
		}
		clearChildList();
		clearGroupList();
		clearList();
		isReceivedQuizData = false;
		isReceivedQuestionData = false;

		try {
			// A negative type or id means there is no valid category: the error menu and the empty
			// view are shown and nothing is requested.
			if (msg.arg1 < 0 || msg.arg2 < 0) {
				initActionbarCategoryErrorMenuVisible();
				quizPollDataValidCheck(null);
				questionDataValidCheck(null);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		categoryId = msg.arg2;
		categoryType = msg.arg1;

		try {
			initCheckBox();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Progress view until the data comes back.
		waitResult();

		if ((categoryType == 3) || (categoryType == 4)) {
			if (msg.obj != null) {
				mLocalFileTargetPath = (String) msg.obj;
				Log.d("LibraryQuizBankFragment", "[initAction] mLocalFileTargetPath : " + mLocalFileTargetPath + " FirstEntry : " + LibraryActivity.Library.isQuizBankLocalFirstEntry);
			}
			// The first local entry ignores the passed path, starts at the quiz bank folder and
			// tells the category tree.
			if (LibraryActivity.Library.isQuizBankLocalFirstEntry) {
				LibraryActivity.Library.isQuizBankLocalFirstEntry = false;
				mLocalFileTargetPath = LocalLibraryInfo.QUIZBANK_PATH_NAME;
				mICategoryView.updateCategoryRefresh(mLocalFileTargetPath,categoryType);
			}
			if (mNavigationController != null) {
				mNavigationController.setQuizBankLocalCategoryId(categoryId);
				mNavigationController.setQuizBankLocalCategoryType(categoryType);
				mNavigationController.setQuizBankLocalCategoryFullPath(mLocalFileTargetPath);
			}
			mLocalCategoryLayout.setVisibility(View.VISIBLE);
			mServerCategoryLayout.setVisibility(View.GONE);
			mEAdapter.setIsSelectQuestion(false);
			// Thumbnail mode 3 for local files; server categories use their own type.
			LibraryThumbnails.CurrentMode = 3;
			initLocalBankLibrary();
			setCategoryUpperButton();
			setPathLayout(mLocalFileTargetPath);
			SetPathScrollview();
			initLocalQuestionList();
		} else {
			if (mNavigationController != null) {
				mNavigationController.setQuizBankCategoryId(categoryId);
				mNavigationController.setQuizBankCategoryType(categoryType);
			}

			if(LibraryActivity.Library.isQuizBankFirstEntry){
				LibraryActivity.Library.isQuizBankFirstEntry = false;
			}

			mLocalCategoryLayout.setVisibility(View.GONE);
			mServerCategoryLayout.setVisibility(View.VISIBLE);
			LibraryThumbnails.CurrentMode = categoryType;
			getFolderInfo(categoryId);
			// isFolder tells the rebuild whether an empty category still has folders to show.
			if (categoriesFolderInfo != null && categoriesFolderInfo.size() > 0) {
				isFolder = true;
			} else {
				isFolder = false;
			}
			categoryPath = getCategoryPath(categoryId, LibraryUtils.getInstnace().castingCategoryType(categoryType));
			setPathLayout(categoryPath);
			// The upper category id is -1 at a root, which disables the upper button.
			upperCategoryId = LibraryContentCategoryInfoFactory.getUpperCategoryId(categoryType, categoryPath);
			setCategoryUpperButton();
			SetPathScrollview();

			// The add modes request only their half and don't raise requestApiCount, and their
			// branches in RESULT_VIEW_CONTROL don't read it.
			if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				isQuestionNoData = true;
				mEAdapter.setIsSelectQuestion(false);
				requestGetQuizPollList(categoryType, categoryId, 0);
			} else if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
				isQuizNoData = true;
				mEAdapter.setIsSelectQuestion(true);
				requestGetQuestionList(categoryType, categoryId, 0);
			} else {
				mEAdapter.setIsSelectQuestion(false);
				requestGetQuizPollList(categoryType, categoryId, 0);
				requestGetQuestionList(categoryType, categoryId, 0);
				// Two answers are expected; each validity check lowers the count by one.
				requestApiCount += 2;

			}
		}
	}

	private void setCategoryUpperButton() {
		if ((categoryType == 3) || (categoryType == 4)) {
			setLocalCategoryUpperButton();
		} else {
			setServerCategoryUpperButton();
		}

	}

	private void setServerCategoryUpperButton() {
		if (upperCategoryId == -1) {
			mCategoryUpperBtn.setEnabled(false);
			mCategoryUpperBtn.setClickable(false);
		} else {
			mCategoryUpperBtn.setEnabled(true);
			mCategoryUpperBtn.setClickable(true);
		}
	}

	/**
	 * The local top paths, internal storage root or external storage root, have nothing above
	 * them.
	 */
	private void setLocalCategoryUpperButton() {
		if (mLocalFileTargetPath.equals(LocalLibraryInfo.TOP_PATH) || mLocalFileTargetPath.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
			mCategoryUpperBtn.setEnabled(false);
			mCategoryUpperBtn.setClickable(false);
		} else {
			mCategoryUpperBtn.setEnabled(true);
			mCategoryUpperBtn.setClickable(true);
		}
	}

	/**
	 * Splits a path into breadcrumb entries, current folder first, then redraws the local or
	 * server breadcrumb. Returns null for a null path and an empty string otherwise.
	 */
	private String setPathLayout(String path) {
		if (path == null)
			return null;

		int div_index;
		String Name;
		String fullpath;
		Log.d("LibraryQuizBankFragment", "setPathLayout categoryType : " + categoryType + " path : " + path);
		if (pathList != null) {
			pathList.clear();
			// The virtual top above both storages is a single entry.
			if (path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
				PathData pd = new PathData();
				pd.name = LocalLibraryInfo.VIRTUAL_TOP_PATH_NAME;
				pd.fullPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
				pathList.add(pd);
			} else if (categoryType == 3) {

				// Type 3 paths lie under the external storage directory, which is cut off with its
				// slash. Example: root/Quiz/Math gives Math (root/Quiz/Math), then Quiz
				// (root/Quiz).
				String pathName = path.substring(Environment.getExternalStorageDirectory().toString().length() + 1, path.length());
				final int index = 0;
				// index is a final 0, so the loop ends only through its break.
				while (index != -1) {
					PathData pd = new PathData();

					int indexpath = pathName.lastIndexOf("/");

					if (indexpath == -1) {
						pd.name = pathName;
						pd.fullPath = Environment.getExternalStorageDirectory() + "/" + pathName;
						pathList.add(pd);
						break;
					}
					String addpathName = pathName.substring(indexpath + 1, pathName.length());
					pd.name = addpathName;
					pd.fullPath = Environment.getExternalStorageDirectory() + "/" + pathName;
					pathList.add(pd);
					pathName = pathName.substring(0, indexpath);
				}
			} else if (categoryType == 4) {

				String pathName = path;
				final int index = 0;
				// At the storage top itself there is a single entry, and the breadcrumb is drawn
				// here.
				if (pathName.equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
					PathData firstpd = new PathData();
					firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
					firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
					pathList.add(firstpd);
					Log.d("LibraryQuizBankFragment", "setPathLayout return" + pathName);
					setContentsCategoryLayout();
					return "";
				}

				// Below the top, segments are split the same way and the top entry is appended
				// last.
				pathName = path.substring(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH.length() + 1, path.length());
				while (index != -1) {
					PathData pd = new PathData();

					int indexpath = pathName.lastIndexOf("/");

					if (indexpath == -1) {
						pd.name = pathName;
						pd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH + "/" + pathName;
						pathList.add(pd);
						break;
					}
					String addpathName = pathName.substring(indexpath + 1, pathName.length());
					pd.name = addpathName;
					pd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH + "/" + pathName;
					pathList.add(pd);
					pathName = pathName.substring(0, indexpath);
				}

				PathData firstpd = new PathData();
				firstpd.name = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME;
				firstpd.fullPath = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
				pathList.add(firstpd);
			} else if (categoryType == 1 || categoryType == 2) {
				// Server paths use '>' between levels. Example: 'Box > A > B' gives B, A, then
				// Box, names trimmed, each fullPath the text up to that level.
				String path_temp = path;
				pathList.clear();
				while (true) {
					div_index = path_temp.lastIndexOf(">");
					if (div_index == -1) {
						PathData pd = new PathData();
						pd.name = path_temp;
						pd.fullPath = path_temp;
						pathList.add(pd);
						break;
					}
					Name = path_temp.substring(div_index + 1, path_temp.length());
					fullpath = path_temp;
					PathData pd = new PathData();
					pd.name = Name.trim();
					pd.fullPath = fullpath;
					pathList.add(pd);
					path_temp = path_temp.substring(0, div_index);
				}
			}
			if (categoryType == 3 || categoryType == 4) {
				setContentsCategoryLayout();
			} else {
				setServerContentsCategoryLayout();
			}
		}
		return "";
	}

	/**
	 * Draws one clickable text per entry from the root down, separated by '  >  ', with the
	 * current folder (index 0) bold and highlighted.
	 */
	private void setContentsCategoryLayout() {
		mLocalCategoryLayout.removeAllViews();
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 params.setMargins(0, 0, 0, 0);
		 if (pathList != null) {
			 Log.d("LibraryQuizBankFragment", "[setContentsCategoryLayout] pathList.size() : "+pathList.size());
			 for (int i = pathList.size() - 1; i >= 0; i--) {
				 // Copy of i for the click listener.
				 final int index = i;
				 TextView pathTextView = new TextView(mContext);
				 pathTextView.setText(pathList.get(i).name);
				 pathTextView.setTextSize(22);
				 pathTextView.setTypeface(Typeface.DEFAULT);
				 pathTextView.setTextColor(Color.parseColor("#8f7e64"));
				 pathTextView.setLayoutParams(params);
				 mLocalCategoryLayout.addView(pathTextView);
				 if (i == 0) {
					 pathTextView.setPaintFlags(pathTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					 pathTextView.setTextColor(Color.parseColor("#e08a00"));
				 }
				 pathTextView.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 Log.d("LibraryQuizBankFragment", "[setContentsCategoryLayout] pathTextView onClick");
						 // A click opens that folder unless it is the virtual top; categoryId
						 // changes only when the tree knows the path.
						 if(categoryType == 3 || categoryType == 4) {
							 mLocalFileTargetPath = pathList.get(index).fullPath;
							 if(!mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
								 int currCategoryId = mICategoryView.getLocalCategoryID(mLocalFileTargetPath, categoryType);
								 if(currCategoryId != -1) {
									 categoryId = currCategoryId;
								 }
								 mICategoryView.updateCategoryRefresh(mLocalFileTargetPath, categoryType);
								 updateDetailContentView(mLocalFileTargetPath);
							 }
						 }
					 }
				 });

				 if (i != 0) {
					 TextView divideTextView = new TextView(mContext);
					 divideTextView.setText("  >  ");
					 divideTextView.setTextSize(22);
					 divideTextView.setTextColor(Color.parseColor("#8f7e64"));
					 divideTextView.setLayoutParams(params);
					 mLocalCategoryLayout.addView(divideTextView);
				 }
			 }
		 }
	}

	/**
	 * Draws the whole server path in one text view; tapping it goes to the upper category.
	 */
	private void setServerContentsCategoryLayout() {
		mServerCategoryLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		TextView pathTextView = new TextView(mContext);
		pathTextView.setTextSize(22);
		pathTextView.setTextColor(Color.parseColor("#8f7e64"));
		pathTextView.setTypeface(Typeface.DEFAULT);
		pathTextView.setSingleLine();
		pathTextView.setLayoutParams(params);
		mServerCategoryLayout.addView(pathTextView);
		StringBuilder pathStr = new StringBuilder("");

		for (int i = pathList.size() - 1; i >= 0; i--) {

			// The same listener is set on every pass, so one listener remains.
			pathTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFolder(upperCategoryId, false);
				}
			});

			pathStr = pathStr.append(pathList.get(i).name);

			if (i != 0) {
				pathStr = pathStr.append("  >  ");
			}
		}

		setTitle(pathStr.toString(), pathTextView, "#e08a00");
	}

	/**
	 * Shows the path in the given text view with its last segment bold and in the given colour.
	 */
	public void setTitle(String path, TextView pathTextView, String color) {

		int findStart = 0;
		int findEnd = 0;

		// The highlight starts after the last '>'. Example: 'A  >  B' highlights '  B'; a path
		// without '>' is highlighted whole.
		if (path.contains(">")) {
			findStart = path.lastIndexOf(">") + 1;
			findEnd = path.length();

		} else {
			findStart = 0;
			findEnd = path.length();
		}

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(path);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), findStart, findEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		pathTextView.setText(spannableStringBuilder);

	}

	/**
	 * Looks up the cached path by the type name followed by the id, for example MYBOX12 for id 12
	 * when the type maps to MYBOX.
	 */
	public String getCategoryPath(int categoryId, String categoryType) {
		return LibraryContentCategoryInfoFactory.getCategoryPath(categoryType + categoryId);
	}

	/**
	 * Runs the paste or drop chosen earlier. For server types, a drag move across box types asks
	 * to copy instead, anything else sends the move or copy. For local types the command manager's
	 * mode picks cut, move or copy.
	 */
	private void receivedSendData(Message msg) {
		Log.d("LibraryQuizBankFragment", "receivedSendData");

		if (categoryType == 1 || categoryType == 2) {
			if (moveDataInfo.getMode() == 2) {
				pasteCategoryType = msg.arg1;
				pasteCategoryId = msg.arg2;
				if (categoryType != pasteCategoryType) {
					showCopyDialog();
				} else {
					waitResult();
					requestMoveMode(msg);
				}
			} else {
				waitResult();
				requestMoveMode(msg);
			}
		} else {

			// Local mode values: 0 copy, 1 cut, 2 drag move.
			int operation = mCommandManager.getMoveData().getMode();

			if (operation == 1) {
				Log.d("LibraryQuizBankFragment", "receivedSendData cut");
				requestMoveLocal(msg);
			} else if (operation == 2) {
				Log.d("LibraryQuizBankFragment", "receivedSendData move");
				requestMoveLocal(msg);
			} else if (operation == 0) {
				Log.d("LibraryQuizBankFragment", "receivedSendData copy");
				requestCopyContents(categoryType, categoryId);
			}
		}
	}

	/**
	 * Adds a section header with the localized title, its form key and its icon.
	 */
	public void makeGroupList(int titleResId, String groupTitle, int icon) {
		arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(titleResId), false, groupTitle, icon));
	}

	/**
	 * True when any flat row has the given form, case ignored.
	 */
	public boolean hasQuizFormData(String quizForm) {
		boolean result;
		for (int i = 0; i < arrChildListData.size(); i++) {
			if (arrChildListData.get(i).getQuizForm().equalsIgnoreCase(quizForm)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * 300 reloads quizzes and polls; 301 deletes the checked folders, quizzes/polls and questions
	 * with separate requests.
	 */
	private void requestData(int command) {
		switch (command) {

		case 300:
			waitResult();

			requestGetQuizPollList(categoryType, categoryId, 0);
			break;

		case 301:

			/*
			 * 퀴즈, 설문, 문항 타입에 따라 요청을 나눠 보낸다.
			 */
			ArrayList<ContentsCommonData> quizIdInfo = getQuizBankItemList(1);
			ArrayList<ContentsCommonData> questionIdInfo = getQuizBankItemList(2);
			ArrayList<ContentsCommonData> folderIdInfo = getQuizBankFolderItemList();

			// Folder deletes go through the category command. Quiz and question deletes set their
			// flags so resultDelete knows whether to wait for two answers.
			if (folderIdInfo != null && folderIdInfo.size() > 0) {	
				LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 
						2, folderIdInfo,null, mQuizBankSeverRequest);
			}

			if (quizIdInfo != null && quizIdInfo.size() > 0) {
				hasDeleteQuizData = true;
				requestDeleteQuiz(quizIdInfo);
			}
			if (questionIdInfo != null && questionIdInfo.size() > 0) {
				hasDeleteQuestionData = true;
				requestDeleteQuestion(questionIdInfo);
			}
			break;

		default:
			break;
		}
	}

	private void requestEditMode() { // set ActionBar

		Log.d("LibraryQuizBankFragment", "[requestEditMode]" + mEditMode);

		// The case labels are the EDIT_MODE constants themselves, so adding or reordering
		// constants does not shift them.
		switch (mEditMode) {
		case NONE:			
			setHasOptionsMenu(true);
			initListDataView();
			break;

		case EDIT:			
			initActionbarMenuinVisible();
			quizSelectViewMode(false);
			break;

		case PASTE:
			initActionbarMenuinVisible();
			initActionBarPasteVisible(true);
			pasteMenuValidCheck();
			break;

		default:
			break;
		}		
	}

	/**
	 * Sends server copy (mode 0) or move (1 cut, 2 drag) requests for the stored ids; each half
	 * sets its flag first so the result handler knows whether to pair them.
	 */
	private void requestMoveMode(Message msg) {
		Log.d("LibraryQuizBankFragment", "requestMoveMode");
		/*
		 * 퀴즈, 설문, 문항 타입에 따라 요청을 나눠 보낸다.
		 */
		
		switch (moveDataInfo.getMode()) {
		case 0:
			if (moveDataInfo.isHasQuizData()) {
				hasCopyQuizData = true;
				// copyItemCount sums both halves for the toast.
				copyItemCount += requestCopyQuiz(categoryType, categoryId);
			}
			if (moveDataInfo.isHasQuestionData()) {
				hasCopyQuestionData = true;
				copyItemCount += requestCopyQuestion(categoryType, categoryId);
			}
			break;

		case 1:
		case 2:
			if (moveDataInfo.isHasQuizData()) {
				hasMoveQuizData = true;
				requestMoveQuiz(msg);
			}
			if (moveDataInfo.isHasQuestionData()) {
				hasMoveQuestionData = true;
				requestMoveQuestion(msg);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Tells the user the items can't be moved and offers to copy; the answer returns as request
	 * 1901.
	 */
	private void showCopyDialog(){
		
		String msg = mContext.getResources().getString(R.string.contents_can_not_move);

		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		
		deleteIntent.putExtra("title", R.string.contents_edit_mode_copy);
		deleteIntent.putExtra("questionString", msg);
		deleteIntent.putExtra("type", 1);
		startActivityForResult(deleteIntent, 1901);
		
	}

	/**
	 * Copy (0) and cut (1) take the checked quiz/poll and question ids now; drag (2) records only
	 * the mode, and the drag code fills in the data.
	 */
	private void setMoveData(int mode) {

		if (mode == 0 || mode == 1) {
			
			ArrayList<ContentsCommonData> quizItem = getQuizBankItemList(1);
			ArrayList<ContentsCommonData> questionItem = getQuizBankItemList(2);

			if (quizItem != null && quizItem.size() > 0) {
				moveDataInfo.setQuizData(quizItem);
				moveDataInfo.setHasQuizData(true);
			}
			if (questionItem != null && questionItem.size() > 0) {
				moveDataInfo.setQuestionData(questionItem);
				moveDataInfo.setHasQuestionData(true);
			}
		}
		moveDataInfo.setMode(mode);
	}

	/**
	 * Wires the list: image loading pauses while flinging, row height, click and long click
	 * listeners, adapter, image loader, and the checkbox and cancel listeners.
	 */
	private void initListView() {

		Log.d("LibraryQuizBankFragment", "initListView()");

		mEListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mEListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass of the list.
				mEAdapter.setItemHeight(60);
			}
		});

		mEListView.setQuizBankEListAdapter(mEAdapter, this);
		mEListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE); 
		mEListView.setCacheColorHint(0x00000000);
		mEListView.setOnChildClickListener(new LibraryQuizBankChildClickListener());
		mEListView.setOnGroupClickListener(new LibraryQuizBankGroupClickListener());

		longClickListener.setArrQuizBankGroupData(arrGroupList);
		longClickListener.setQuizAdapter(mEAdapter);
		longClickListener.setWidget(mDragViewFrame, mDragItemImageView, mDragItemName, mMultiDragFrame, mMultiDragItemCount);
		longClickListener.setFragmentType(LibraryListLongClickListener.QUIZ_BANK);
		longClickListener.setQuizBankEListView(mEListView);
		// Server categories reuse the last split level stored on the library.
		if (categoryType == 1
				|| categoryType == 2) {
				longClickListener.setSplitLevel(LibraryActivity.Library.mQuizBankLastSplitLevel);
		}
		
		mEListView.setOnItemLongClickListener(longClickListener);
		mEListView.setAdapter(mEAdapter);
		mEAdapter.setImageFetcher(mImageFetcher);
		mEAdapter.registerListener(checkBoxListener);
		mEAdapter.registerProgressCancelListener(progressCancelBtnListener);
	}

	/**
	 * Expands every group so children are always visible.
	 */
	public void expandGroup() {
		for(int i = 0; i < mEAdapter.getGroupCount(); i++){
			mEListView.expandGroup(i);
		}
	}

	/**
	 * Called when a drag starts on a row; prepares what will move and the drag badge. Returns
	 * false to refuse outside NONE and the edit modes, or in select mode when the dragged row is
	 * not checked.
	 */
	@Override
	public boolean setDragDropElistMoveData(int groupPosition, int childPosition, FrameLayout mMultiDragFrame,
			TextView mMultiDragItemCount) {
		Log.d("LibraryQuizBankFragment","setDragDropElistMoveData "+mMenuMode);
		if (mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.EDIT){
			
			if (categoryType == 1 || categoryType == 2) {
				
				// Server drags are mode 2 and are moved on drop to the target folder.
				setMoveData(2);

				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					
					if (!arrChildList.get(groupPosition).get(childPosition).getCheck()) {
						return false;
					}
					
					// Modes 4 and 5 also count the items in multiDragCount for the badge.
					ArrayList<ContentsCommonData> QuizBankMultChoiceItem 			= getQuizBankItemList(4);
					ArrayList<ContentsCommonData> QuizBankMultChoiceQuestionItem 	= getQuizBankItemList(5);
					if (QuizBankMultChoiceItem != null && QuizBankMultChoiceItem.size() > 0) {
						moveDataInfo.setHasQuizData(true);
					}
					if (QuizBankMultChoiceQuestionItem != null && QuizBankMultChoiceQuestionItem.size() > 0) {
						moveDataInfo.setHasQuestionData(true);
					}
					if (QuizBankMultChoiceItem != null || QuizBankMultChoiceQuestionItem != null) {
						moveDataInfo.setQuizData(QuizBankMultChoiceItem);
						moveDataInfo.setQuestionData(QuizBankMultChoiceQuestionItem);

						// The badge with the count shows only when more than one item is dragged.
						if (multiDragCount > 1) {
							mMultiDragFrame.setVisibility(View.VISIBLE);
							mMultiDragItemCount.setText(String.valueOf(multiDragCount));
						} else {
							mMultiDragFrame.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUIZ") || 
							arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("POLL"))
						moveDataInfo.setHasQuizData(true);
					else if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION"))
						moveDataInfo.setHasQuestionData(true);
					mMultiDragFrame.setVisibility(View.INVISIBLE);
					
					// 한개만 드레그 할때
					moveDataInfo.setQuizData(getLongClickedItemList(groupPosition, childPosition));
					moveDataInfo.setQuestionData(getLongClickedItemList(groupPosition, childPosition));
					
				}	
				
			} else if (categoryType == 3 || categoryType == 4) {
				// Local drag: the command manager collects the checked items and counts them.
				mCommandManager.initMultiDragCount();
				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setMoveData(2, 1);

				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					// A negative childPosition means a folder group is being dragged.
					if (childPosition >= 0) {// child 선택
						if (!arrChildList.get(groupPosition).get(childPosition).getCheck()) {
							return false;
						}
					} else { // group folder 선택
						if (!arrGroupList.get(groupPosition).getCheck()) {
							return false;
						}
					}
					List<ContentsCommonData> QuizBankMultChoiceItem = mCommandManager.getMoveData().getQuizData();
					List<ContentsCommonData> QuizBankMultChoiceQuestionItem = mCommandManager.getMoveData().getQuestionData();
					List<ContentsCommonData> QuizBankMultChoiceFolderItem = mCommandManager.getMoveData().getData();
					multiDragCount = mCommandManager.getMultiDragCount();

					if (QuizBankMultChoiceItem != null && QuizBankMultChoiceItem.size() > 0) {
						mCommandManager.setHasQuizData(true);
					}
					if (QuizBankMultChoiceQuestionItem != null && QuizBankMultChoiceQuestionItem.size() > 0) {
						mCommandManager.setHasQuestionData(true);
					}

					if (QuizBankMultChoiceItem != null || QuizBankMultChoiceQuestionItem != null || QuizBankMultChoiceFolderItem != null) {
						if (multiDragCount > 1) {
							mMultiDragFrame.setVisibility(View.VISIBLE);
							mMultiDragItemCount.setText(String.valueOf(multiDragCount));
						} else {
							mMultiDragFrame.setVisibility(View.INVISIBLE);
						}
					}
				} else { // 선택 모드가 아닐때
					Log.d("LibraryQuizBankFragment","setDragDropElistMoveData mMenuMode!=EDIT_SELECT");
					if (childPosition >= 0) {// child 선택
						if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUIZ") || 
								arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("POLL"))
							mCommandManager.setHasQuizData(true);
						else if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION"))
							mCommandManager.setHasQuestionData(true);
					} 
					mMultiDragFrame.setVisibility(View.INVISIBLE);
				}	

			}
			
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean setDragDropMoveData(int position, FrameLayout mMultiDragFrame, TextView mMultiDragItemCount) {
		Log.d("LibraryQuizBankFragment","setDragDropMoveData"+mMenuMode);
		// Always accepts; this screen uses the expandable list variant.
		return true;
	}

	/**
	 * Toggles a folder group in edit mode, flips each child's check, then recounts and updates the
	 * action bar.
	 */
	public void selectGroupView(View view, int groupPosition) {
		Log.d("LibraryQuizBankFragment","selectGroupView"+groupPosition);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);

		childChecked = 0;

		if (arrGroupList.get(groupPosition).getCheck()) {
			arrGroupList.get(groupPosition).setCheck(false);
		} else {
			arrGroupList.get(groupPosition).setCheck(true);
		}

		if (arrChildList.get(groupPosition) != null) {
			for (int j = 0; j < arrChildList.get(groupPosition).size(); j++) {
				if (arrChildList.get(groupPosition).get(j) != null && arrChildList.get(groupPosition).get(j).getCheck()) {
					arrChildList.get(groupPosition).get(j).setCheck(false);
				} else {
					arrChildList.get(groupPosition).get(j).setCheck(true);
				}
			}
		}

		setCheckedCnt();
		selectViewActionBar();
		mEAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens a local question preview with its folder and file name; the course name is the last
	 * folder of the path unless that folder is the root.
	 */
	private void previewQuestionInLocalStorage(String path, String fileName){
		Log.d("LibraryQuizBankFragment","previewQuestionInLocalStorage path "+path);
		Log.d("LibraryQuizBankFragment","previewQuestionInLocalStorage fileName "+fileName);
		
		String courseName = null;

		if (categoryType == 3 || categoryType == 4) {
			String mCourseName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator) + 1);
			Log.d("LibraryQuizBankFragment","mLocalFileTargetPath :  ********** "+mLocalFileTargetPath+", mCourseName : "+mCourseName);
			// 'Samsung School' as last segment means the root folder, so no course name is passed.
			if ("Samsung School".equalsIgnoreCase(mCourseName)) {
				Log.d("LibraryQuizBankFragment","it's root folder ***********");
				mCourseName = "";
			}
			courseName = mCourseName;
		}


		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");

		if(courseName!=null)
			intent.putExtra("coursename", courseName);
		intent.putExtra("quizFilePath", path);
		intent.putExtra("quizFileName", fileName);
		intent.putExtra("fromQuizBank", true);

		if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
			intent.putExtra("createQuiz", true);
		}
		if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
				|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
			intent.putExtra("mIsAddFromQuizBank", true);
		}

		startActivityForResult(intent, 21);
	}

	/**
	 * Opens a local quiz in the overview screen or a poll in the preview screen; any other form
	 * opens nothing.
	 */
	private void previewQuizPollInLocalStorage(String form, String path, String fileName){
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage path "+path);
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage fileName "+fileName);
		Log.d("LibraryQuizBankFragment","previewQuizPollInLocalStorage form "+form);

		String courseName = null;

		if (categoryType == 3 || categoryType == 4) {

			String mCourseName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator) + 1);
			Log.d("LibraryQuizBankFragment","mLocalFileTargetPath : "+mLocalFileTargetPath+", mCourseName : "+mCourseName);
			if ("Samsung School".equalsIgnoreCase(mCourseName)) {
				mCourseName = "";
			}
			courseName = mCourseName;
		}

		Intent intent = null;

		if(form.equalsIgnoreCase("QUIZ")){
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");	
			intent.putExtra("isQuizType", true);	
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
					|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				intent.putExtra("mIsAddFromQuizBank", true);
			}
		}
		else if(form.equalsIgnoreCase("POLL")){
			intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
			intent.putExtra("isQuizType", false);
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
					|| mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				intent.putExtra("mIsAddFromQuizBank", true);
			}
		}
		else
			return;


		if(courseName!=null) {
			intent.putExtra("coursename", courseName);
			Log.d("LibraryQuizBankFragment","intent put extra  courseName : "+courseName);
		}
		
		
		intent.putExtra("quizFilePath", path);
		intent.putExtra("quizFileName", fileName);
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
			intent.putExtra("addFromQuizBank", true);
		}
		startActivityForResult(intent, 18);


		// Saved so the preview result reloads this category.
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}

	/**
	 * Toggles one child; in SET mode question rows are ignored. Afterwards the group box and the
	 * counts follow the new state.
	 */
	public void selectChildView(View view, int groupPosition, int childPosition) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		childChecked = 0;

		if (mMenuMode == MENU_MODE.SET) {
			if (arrChildList.get(groupPosition) != null 
					&& arrChildList.get(groupPosition).size()	> 0 
					&& arrChildList.get(groupPosition).get(childPosition) 	!= null) {

				if (arrChildList.get(groupPosition).get(childPosition).getQuizForm().equalsIgnoreCase("QUESTION")) {
					return;
				} else {

					childDataCheck(groupPosition, childPosition);
				}
			}
		} else {

			if (arrChildList.get(groupPosition) != null 
					&& arrChildList.get(groupPosition).size()	> 0 
					&& arrChildList.get(groupPosition).get(childPosition) 	!= null) {

				childDataCheck(groupPosition, childPosition);

			}

		}

		setCheckedGroupByChild(groupPosition);
		setCheckedCnt();
		mEAdapter.notifyDataSetChanged();
	}


	/**
	 * Folder rows are set checked here and never toggled off.
	 */
	public void childDataCheck(int groupPosition, int childPosition) {
		if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder() && arrChildList.get(groupPosition).get(childPosition).getCheck()) {
			arrChildList.get(groupPosition).get(childPosition).setCheck(false);
		} else {

			arrChildList.get(groupPosition).get(childPosition).setCheck(true);
		}
	}
	
	@Override
	public boolean isSelectedCheckBox(int groupPosition, int childPosition) {
		boolean selected = false;

		// A negative childPosition asks about the group row itself.
		if (childPosition < 0) {
			if (arrGroupList.get(groupPosition).getCheck() == true) {
				selected = true;
			}
		} else {
			if (arrChildList.get(groupPosition).get(childPosition).getCheck() == true) {
				selected = true;
			}
		}

		Log.d("LibraryQuizBankFragment", "isSelectedCheckBox selected " + selected);

		return selected;
	}

	/**
	 * Keeps the action bar in step with selectedCnt: enables done or set in picking modes,
	 * switches between EDIT and EDIT_SELECT, and decides which edit items are enabled.
	 */
	public void selectViewActionBar() {
		
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.DOWNLOAD){
			menuValidCheck(mDoneMenuBtn);
		}
		else if (mMenuMode == MENU_MODE.SET){
			menuValidCheck(mSetMenuBtn);
		}

		if (selectedCnt == 0) {
			
			if(mMenuMode == MENU_MODE.EDIT_SELECT){
				mMenuMode = MENU_MODE.EDIT;
				showMenuItem = false;
				initActionbarMenuinVisible();
			}

			updateTitle();
			
		} else{

			if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
				
				mMenuMode = MENU_MODE.EDIT_SELECT;
				showMenuItem = true;

				// Edit items appear for a single selection, for select-all, or after a group was
				// checked.
				if( (selectedCnt == 1 && showMenuItem) || mAllCheckBox.isChecked() || isCheckedGroup) {
					initActionBarEditModeVisible(true);
				}
				
				// Server types: copy and cut only without folders, rename only for exactly one
				// folder, set course only when only quizzes or polls are checked.
				if (categoryType == 1 || categoryType == 2) {
					if (selectedFolderCnt > 0) {
						if (selectedFolderCnt == 1 && selectedCnt == 1){
							categoryMenuEnableCheck(false, true);
						}
						else{
							categoryMenuEnableCheck(false, false);
						}						
					}
					else {
						categoryMenuEnableCheck(true, false);
					}
					
					if (getQuizBankItemList(1).size()>0 
							&& getQuizBankItemList(2).size()==0
							&& getQuizBankFolderItemList().size()==0){
						mSetCourseMenuBtn.setCheckable(true);
						mSetCourseMenuBtn.setEnabled(true);
					}
					else{
						mSetCourseMenuBtn.setCheckable(false);
						mSetCourseMenuBtn.setEnabled(false);
					}
					
					
				} else {
					// Local types: copy and cut stay enabled, rename only for a single folder.
					if (selectedFolderCnt == 1 && selectedCnt == 1) {
						categoryMenuEnableCheck(true, true);
					} else {
						categoryMenuEnableCheck(true, false);
					}
				}
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, selectedCnt);
				
			} else {
				if (mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK && mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK){
					mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, selectedCnt);
				}
			}
			
		}
		
	}

	/**
	 * Enabled exactly while something is selected.
	 */
	public void menuValidCheck(MenuItem menu) {
		if (selectedCnt > 0) {
			if (!menu.isEnabled()) {
				menu.setEnabled(true);
			}
		} else {
			if (menu.isEnabled()) {
				menu.setEnabled(false);
			}
		}
	}

	public void pasteMenuValidCheck() {
		// Paste is disabled while the view is still in the source category.
		if (categoryType == pasteCategoryType && categoryId == pasteCategoryId) {
				
			if (mPasteMenuBtn.isEnabled()) {
				mPasteMenuBtn.setEnabled(false);
			}
		} else {
			if (!mPasteMenuBtn.isEnabled()) {
				mPasteMenuBtn.setEnabled(true);
			}
		}

	}

	public void categoryMenuEnableCheck(boolean enabled, boolean oneFolderChecked) {

		mCopyMenuBtn.setEnabled(enabled);
		mCutMenuBtn.setEnabled(enabled);

		if (oneFolderChecked == true) {
			mRenameMenuBtn.setEnabled(true);
		} else {
			mRenameMenuBtn.setEnabled(false);
		}
	}
	
	/**
	 * Uses the quiz item data fetched after a child click: quizForm '1' opens the quiz overview,
	 * anything else the poll preview. State and title come from the flat row with the clicked id.
	 */
	private void previewQuiz(String quiz)
	{
		
		String quizForm = "";
		
		JSONObject quizJsonObject = null;
		
		boolean introductionIsNull = false;
		
		try {
			quizJsonObject = new JSONObject(quiz);
			quizForm = quizJsonObject.getString("quizForm");
			// getString throws when the key is missing; the catch then leaves introductionIsNull
			// false.
			if(quizJsonObject.getString("introduction") != null){
				introductionIsNull = quizJsonObject.getString("introduction").equals("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//add from exam bank
		int quizState = 0;
		String quizTitle = null;
		for(QuizBankFolderListData data : arrChildListData)
		{
			Log.d("LibraryQuizBankFragment", "data.getID() : " + data.getID() + ", mSelectedQuizId : " + mSelectedQuizId);
			// Every row is scanned, and the last match wins.
			if(data.getID() == mSelectedQuizId)
			{
				quizState = data.getQuizState();
				quizTitle = data.getTitle();
			}
		}
		
		Log.d("LibraryQuizBankFragment", "quizState : " + quizState);
				
		if(quizForm.equalsIgnoreCase("1"))
		{

			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_OVERVIEW_QUIZ");
			
			intent.putExtra("quizId", mSelectedQuizId);	
			intent.putExtra("introductionIsNull", introductionIsNull);
			intent.putExtra("CallFromLibrary", true);
			
			
			//ADD FROM EXAM BANK
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("mIsAddFromQuizBank", true);
			}
			if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("createQuiz", true);
			}
			
			if(quizState != 0){
				intent.putExtra("quizState", quizState);
			}
			
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			
			startActivityForResult(intent, 18);
			
			preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
			preCategoryId = categoryId;

		}
		else
		{
			Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUIZ");
			intent.putExtra("form", "POLL");
			intent.putExtra("quizId", mSelectedQuizId);
			intent.putExtra("isQuizType", false);
			intent.putExtra("fromQuizBank", true);
			intent.putExtra("CallFromLibrary", true);
			
			//ADD FROM EXAM BANK
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("mIsAddFromQuizBank", true);
			}
			if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
				intent.putExtra("addFromQuizBank", true);
			}
			
			if(quizState != 0){
				intent.putExtra("quizState", quizState);
			}
			
			if(quizTitle != null){
				intent.putExtra("quizTitle", quizTitle);
			}
			
			startActivityForResult(intent, 18);

			preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
			preCategoryId = categoryId;
		}
	}

	/**
	 * Opens a folder group or, with clickFolder false, the category id given as the first
	 * argument. Local types navigate by path; server types post a refresh and focus the navigation
	 * view.
	 */
	private void switchFolder(int groupPosition, boolean clickFolder) {
		if (groupPosition != -1) {
			isReceivedQuizData = false;
			isReceivedQuestionData = false;

			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = categoryType;
			String selectedfullPath;
			if (clickFolder) {
				int mCategoryId = arrGroupList.get(groupPosition).getID();
				msg.arg2 = mCategoryId;
			} else {
				msg.arg2 = groupPosition;
			}
			Log.d("LibraryQuizBankFragment", "[switchFolder]" + clickFolder + "categoryType : " + categoryType);

			// Local (phone / SD card) quiz banks are browsed by path
			if (categoryType == 3
					|| categoryType == 4) {
				
				// At the virtual top the group title picks the storage: the internal entry sets
				// the external storage path and type 3, the SD card entry sets type 4.
				if (mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
					if (arrGroupList.get(groupPosition).getGroupTitle().equals(LocalLibraryInfo.TOP_PATH_NAME)) {
						mLocalFileTargetPath = Environment.getExternalStorageDirectory()
								.toString();
						categoryType = 3;
					} else if (arrGroupList.get(groupPosition).getGroupTitle()
							.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME)) {
						categoryType = 4;
					}
				}
				
				// The child path is the current path plus '/' plus the group title.
				selectedfullPath = mLocalFileTargetPath + "/" + arrGroupList.get(groupPosition).getGroupTitle();
				msg.obj = selectedfullPath;
				
				int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath, categoryType);
				
				if (currCategoryId != -1) {
					categoryId =  currCategoryId;
				}
				
				Log.d("LibraryQuizBankFragment", "[switchFolder]selectedfullPath : " + selectedfullPath);
				
				mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);
				updateDetailContentView(selectedfullPath);
			}else
			{
				mHandler.sendMessage(msg);
				if (mNavigationController != null) {
					mNavigationController.focusView(msg.arg1, msg.arg2);
				}
			}
		}
	}

	/**
	 * Used to go up; 0 and -1 are not valid targets.
	 */
	private void switchFolder(int upperCategoryId) {
		if (upperCategoryId != -1 && upperCategoryId != 0) {
			isReceivedQuizData = false;
			isReceivedQuestionData = false;

			Log.d("LibraryQuizBankFragment", "[switchFolder]");
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = categoryType;
			msg.arg2 = upperCategoryId;

			mHandler.sendMessage(msg);
			if (mNavigationController != null) {
				mNavigationController.focusView(msg.arg1, msg.arg2);
			}
		}
	}

	/**
	 * Opens the server question preview with its id and file URL as request 21.
	 */
	private void selectQuestionDetailView(int groupPosition, int childPosition) {
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;

		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_PREVIEW_QUESTION");
		intent.putExtra("questionId", Integer.valueOf(arrChildList.get(groupPosition).get(childPosition).getQuestionID()));
		intent.putExtra("fileUrl", arrChildList.get(groupPosition).get(childPosition).getFileUrl());
		intent.putExtra("fromQuizBank", true);
		
		//ADD FROM EXAM BANK
		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
			intent.putExtra("mIsAddFromQuizBank", true);
		}
		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
			intent.putExtra("createQuiz", true);
		}
		if(arrChildList.get(groupPosition).get(childPosition).getTitle() != null){
			intent.putExtra("quizTitle", arrChildList.get(groupPosition).get(childPosition).getTitle());
		}
		
		startActivityForResult(intent, 21);
	}

	/**
	 * Inflates the quiz menu, caches every item, and starts set, paste and done disabled until a
	 * selection enables them.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (menu != null) {
			menu.clear();
			inflater.inflate(R.menu.library_quiz_menu, menu);

			mSearchMenuBtn = menu.findItem(R.id.menu_quizbank_search_btn);
			mCreateMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_create);
			mEditModeMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_edit_mode);
			mSetCourseMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_set_course);
						
			mEditModeCancel = menu.findItem(R.id.menu_library_quiz_bank_edit_mode_cancel);
			mCutMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_cut);
			mCopyMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_copy);
			mDeleteMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_delete);
			mRenameMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_raneme);
			mCancelMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_cancel);
			mDoneMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_done);
			MenuItem mAddMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_add);
			
			// When the add button is shown, it takes the place of the done button
			if(mIsShowAddButton){
 				mDoneMenuBtn.setVisible(false);
				mDoneMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_add);
			}
			else{
				mAddMenuBtn.setVisible(false);
			}
			
			mPasteMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_paste);
			mSetMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_set);

			mCreateQuizBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_quiz);
			mCreatePollBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_poll);
			mCreateDrawingPollBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_drawing_poll);

			mUploadMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_upload);
			mDownloadMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_download);
			mCreateFolderMenuBtn = menu.findItem(R.id.menu_library_quiz_bank_create_folder);

			mCreateQuesBtn = menu.findItem(R.id.menu_library_quiz_bank_sub_question);

			mSetMenuBtn.setEnabled(false);
			mPasteMenuBtn.setEnabled(false);
			mDoneMenuBtn.setEnabled(false);
		}
	}
	
	/**
	 * Search menu for an empty category: upload and download only for server types, and download
	 * and edit enabled only when child groups exist.
	 */
	private void initActionbarNoDataSearchMenu(boolean visible){
		try{
			mCreateMenuBtn.setVisible(visible);
		
			if(categoryType != 3
					&& categoryType != 4){
				mUploadMenuBtn.setVisible(true);
				mDownloadMenuBtn.setVisible(true);
			}else{
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
			mCreateFolderMenuBtn.setVisible(visible);
			mEditModeMenuBtn.setVisible(visible);
			
			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}
		}catch(Exception e){
		}
		
		
	}
	
	private void initActionbarCreateMenu(boolean visible) {
		try{
			mCreateQuizBtn.setVisible(visible);
			mCreatePollBtn.setVisible(visible);
			mCreateDrawingPollBtn.setVisible(visible);
			mCreateQuesBtn.setVisible(visible);
		}catch(NullPointerException e){
			Log.e("LibraryQuizBankFragment", "---- some button in initActionbarCreateMenu() is null");
		}
	}

	/**
	 * Default browse menu: download and edit are enabled only when child groups exist, and local
	 * types lose upload and download.
	 */
	private void initActionbarMenu(boolean visible) {

		try {
			initActionbarMenuinVisible();

			mSearchMenuBtn.setVisible(visible);
			mCreateMenuBtn.setVisible(visible);
			mUploadMenuBtn.setVisible(visible);
			mDownloadMenuBtn.setVisible(visible);
			mCreateFolderMenuBtn.setVisible(visible);
			mEditModeMenuBtn.setVisible(visible);

			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}			

			if((categoryType == 3 || categoryType == 4)){
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}


		} catch (Exception e) {
		}		
		
	}
	
	/**
	 * Like the default menu, but without the search button.
	 */
	private void initActionbarSearchMenu() {
		try {
			initActionbarMenuinVisible();

			mSearchMenuBtn.setVisible(false);
			mCreateMenuBtn.setVisible(true);

			if(categoryType != 3
					&& categoryType != 4){
				mUploadMenuBtn.setVisible(true);
				mDownloadMenuBtn.setVisible(true);
			}else{
				mUploadMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
			mCreateFolderMenuBtn.setVisible(true);	
			mEditModeMenuBtn.setVisible(true);
			
			if (arrChildList.size() != 0) {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			} else {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			}

		} catch (Exception e) {

		}
	}
	

	
	/**
	 * Hides every cached item; most menu setups call it first and then show what they need.
	 */
	private void initActionbarMenuinVisible() {
		try{
			mSearchMenuBtn.setVisible(false);
			mCreateMenuBtn.setVisible(false);
			mUploadMenuBtn.setVisible(false);
			mDownloadMenuBtn.setVisible(false);
			mCreateFolderMenuBtn.setVisible(false);
			mEditModeMenuBtn.setVisible(false);
			mSetCourseMenuBtn.setVisible(false);
			mCopyMenuBtn.setVisible(false);
			mCutMenuBtn.setVisible(false);
			mDoneMenuBtn.setVisible(false);
			mDeleteMenuBtn.setVisible(false);
			mRenameMenuBtn.setVisible(false);
			mCancelMenuBtn.setVisible(false);
			mPasteMenuBtn.setVisible(false);
			mSetMenuBtn.setVisible(false);
			mEditModeCancel.setVisible(false);
			mCreateQuizBtn.setVisible(false);
			mCreatePollBtn.setVisible(false);
			mCreateDrawingPollBtn.setVisible(false);
			mCreateQuesBtn.setVisible(false);
		}
		catch(NullPointerException e){
			Log.e("LibraryQuizBankFragment", "---- some button while creating action bar menu is null");
		}		
	}

	/**
	 * Category error: the add modes keep done and cancel with the add title, every other mode
	 * hides everything.
	 */
	private void initActionbarCategoryErrorMenuVisible() {
		
		try {
			
			if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
				
				//화면의  Command Icon 구성 에러상태 일때 이기 때문에  일반적으로 퀴즈탭에서 사용하는 버튼만 사용되도록 
				
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
				actionBarState(LibraryActionbarManager.ACTION_BAR_ADD, quizBankTitle);
				
			} else {

				initActionbarMenu(false);
				initActionBarEditModeVisible(false);
				initActionBarDoneCancleVisible(false);
				initActionbarCreateMenu(false);
				mPasteMenuBtn.setVisible(false);
				mSetMenuBtn.setVisible(false);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Edit items for a selection: set course is enabled only for quizzes or polls with no
	 * questions or folders, and local types hide set course and download.
	 */
	private void initActionBarEditModeVisible(boolean visible) {
		try {

			mDownloadMenuBtn.setVisible(visible);
			mCopyMenuBtn.setVisible(visible);
			mCutMenuBtn.setVisible(visible);
			mDeleteMenuBtn.setVisible(visible);
			mRenameMenuBtn.setVisible(visible);
			mSetCourseMenuBtn.setVisible(visible);

			// Download is offered only while no folder is selected
			if (selectedFolderCnt != 0) {
				mDownloadMenuBtn.setVisible(false);
			} else {
				mDownloadMenuBtn.setVisible(true);
			}

			if (getQuizBankItemList(1).size() > 0
					&& getQuizBankItemList(2).size() == 0
					&& getQuizBankFolderItemList().size() == 0) {
				mSetCourseMenuBtn.setCheckable(true);
				mSetCourseMenuBtn.setEnabled(true);

			} else {
				mSetCourseMenuBtn.setCheckable(false);
				mSetCourseMenuBtn.setEnabled(false);

			}

			if(categoryType == 3 || 
					categoryType == 4) {
				mSetCourseMenuBtn.setVisible(false);
				mDownloadMenuBtn.setVisible(false);
			}
			
		} catch (Exception e) {

		}

	}

	private void initActionBarPasteVisible(boolean visible) {
		try {
			mPasteMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);
		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment",
					"---- some menu button in initActionBarPasteVisible is null");
		}
	}
	
	private void initActionBarSetCourseVisible(boolean visible) {
		try {
			mSetMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);
		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment", "---- menu button in initActionBarSetCourseVisible is null");
		}
	}

	private void initActionBarDoneCancleVisible(boolean visible) {
		try {
			mDoneMenuBtn.setVisible(visible);
			mCancelMenuBtn.setVisible(visible);

		} catch (NullPointerException e) {
			Log.e("LibraryQuizBankFragment",
					"---- menu button in initActionBarDoneCancleVisible is null");
		}

	}

	private void initActionbarSearchClickMenu() {
		if (mSearchMenuBtn != null) {
			mSearchMenuBtn.setVisible(false);
		}

	}

	/**
	 * Enters SEARCH and asks the search controller to show the search layout.
	 */
	public void searchButtonClickEvent() {

		mMenuMode = MENU_MODE.SEARCH;

		initActionbarSearchClickMenu();

		if (mSearchController != null) {
			mSearchController.setSearchLayout();
		}
	}

	/**
	 * Most branches change mMenuMode and the action bar; apart from the early false returns, every
	 * branch ends in the superclass call.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items' listener
		Log.d("LibraryQuizBankFragment", "[onOptionsItemSelected]" + item.getItemId());

		switch (item.getItemId()) {
		case R.id.menu_quizbank_search_btn:
			Log.d("LibraryQuizBankFragment", "menu_quizbank_search_btn");
			searchButtonClickEvent();
			break;
		case android.R.id.home:

			// Home finishes only in stand-alone mode, saving the local path first outside the add
			// modes.
			if (LocalLibraryInfo.IS_STAND_ALONE) {

				if (mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK && mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
					if (mNavigationController != null) {
						mNavigationController.setQuizBankLocalCategoryFullPath(mLocalFileTargetPath);
					}
				}
				getActivity().finish();
			}

			break;
		case R.id.menu_library_quiz_bank_create:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_create");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			// Create only reveals the sub-items; each sub-item starts its own create screen.
			initActionbarCreateMenu(true);
			break;
		case R.id.menu_library_quiz_bank_sub_quiz:
			showAddQuizDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_poll:
			showAddPollDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_drawing_poll:
			showAddDrawingPollDialog();
			break;
		case R.id.menu_library_quiz_bank_sub_question:
			showAddQuestionDialog();
			break;
		case R.id.menu_library_quiz_bank_upload:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_upload");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			// The upload screen gets the current and upper category; its result arrives as request
			// 3.
			Intent uploadIntent = new Intent(mContext,
					CourseContentsUploadActivity.class);
			uploadIntent.putExtra("IsFromFragment", "quizbank");
			uploadIntent.putExtra("categoryType", categoryType);
			uploadIntent.putExtra("categoryId", categoryId);
			uploadIntent.putExtra("parentCategoryId", upperCategoryId);
			startActivityForResult(uploadIntent, 3);
			break;
		case R.id.menu_library_quiz_bank_download:

			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_download");

			// In edit-select mode the checked items download at once; otherwise download mode
			// starts with the checkboxes shown.
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_done");
				mMenuMode = MENU_MODE.DOWNLOAD;
				onMenuOkBtn();
			} else {
				if (mSearchController != null) {
					mSearchController.hideSoftKeyboard();
				}

				mILibraryActionbarSatate.updateActionBarState(
						LibraryActionbarManager.ACTION_BAR_DOWNLOAD,
						0);

				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);

				mMenuMode = MENU_MODE.DOWNLOAD;

				mEAdapter.setDownloadMode(true);
				quizSelectViewMode(false);
			}

			break;
		case R.id.menu_library_quiz_bank_create_folder:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_create_folder");
			if (mSearchController != null) {
				mSearchController.hideSoftKeyboard();
			}
			// Local folders are created under the current path, passed through
			// LocalLibraryInfo.CURRENT_PATH.
			boolean isLocalFolder = false;
			if (categoryType == 3
					|| categoryType == 4) {

				isLocalFolder = true;
				LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
			}

			DialogManager.getInstnace().ShowCreateFolderDialog(
					getActivity().getFragmentManager().beginTransaction(),
					this, isLocalFolder);
			break;
		case R.id.menu_library_quiz_bank_edit_mode:
			// Edit mode shows the checkboxes with nothing selected yet.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_edit_mode");

			mILibraryActionbarSatate.updateActionBarState(
					LibraryActionbarManager.ACTION_BAR_EDIT, 0);
			mMenuMode = MENU_MODE.EDIT;
			mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
			setCategoryUpperButton();

			if (categoryType == 1
					|| categoryType == 2) {
				mEAdapter.setServerMode(true);
			} else {
				mEAdapter.setServerMode(false);
			}

			requestEditMode();
			break;
		case R.id.menu_library_quiz_bank_edit_mode_cancel:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_edit_mode_cancel");
			onMenuEditCancelBtn();
			break;
		case R.id.menu_library_quiz_bank_copy:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_copy");

			// Server copy: only quizzes, polls and questions count, and with none checked the item
			// returns false. The source category is stored so paste can be disabled there.
			if (categoryType != 3 && categoryType != 4) {

				// quiz와 question에 대해서만 동작 해야 한다.

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);

				int allCount = 0;

				if (itemlist != null && itemlist.size() > 0) {
					allCount += itemlist.size();
				}

				if (questionList != null && questionList.size() > 0) {
					allCount += questionList.size();
				}

				if (allCount <= 0) {
					return false;
				}

				mILibraryActionbarSatate.updateActionBarState(
						LibraryActionbarManager.ACTION_BAR_COPY,
						selectedCnt);
				mMenuMode = MENU_MODE.PASTE;
				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.COPY;
				pasteCategoryType = categoryType;
				pasteCategoryId = categoryId;

				requestEditMode();

				// setMoveData(0) captures the checked ids before quizSelectViewMode hides the
				// boxes.
				setMoveData(0);

				quizSelectViewMode(true);
			} else {

				// Local copy counts folders too and hands the selection to the command manager
				// with mode 0.
				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);
				ArrayList<ContentsCommonData> folderList = getQuizBankFolderItemList();

				int itemlistCount = itemlist.size();
				int questionListCount = questionList.size();
				int folderListCount = folderList.size();

				selectedCnt = itemlistCount + questionListCount
						+ folderListCount;

				mMenuMode = MENU_MODE.PASTE;

				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.COPY;

				requestEditMode();

				if (selectedCnt == 1 && folderListCount == 1) {
					categoryMenuEnableCheck(true, true);
				} else if (selectedCnt > 0) {
					categoryMenuEnableCheck(true, false);
				}

				mILibraryActionbarSatate.updateActionBarState(
						LibraryActionbarManager.ACTION_BAR_COPY,
						selectedCnt);

				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setEditMode(mEditMode);
				mCommandManager.setMoveMode(mMoveMode);
				mCommandManager.setMoveData(0, 1);

				quizSelectViewMode(true);
			}

			// Marks the copied rows so they stay highlighted after reloads.
			checkSelectDataProc();

			break;
		case R.id.menu_library_quiz_bank_cut:
			// Cut works like copy with mode 1.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_cut");

			if (categoryType != 3 && categoryType != 4) {

				// quiz와 question에 대해서만 동작 해야 한다.

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);

				int allCount = 0;

				if (itemlist != null && itemlist.size() > 0) {
					allCount += itemlist.size();
				}

				if (questionList != null && questionList.size() > 0) {
					allCount += questionList.size();
				}

				if (allCount <= 0) {
					return false;
				}

				mILibraryActionbarSatate.updateActionBarState(
						LibraryActionbarManager.ACTION_BAR_CUT,
						selectedCnt);
				mMenuMode = MENU_MODE.PASTE;
				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.CUT;
				pasteCategoryType = categoryType;
				pasteCategoryId = categoryId;

				requestEditMode();

				setMoveData(0 + 1);

				quizSelectViewMode(true);
			} else {

				ArrayList<ContentsCommonData> itemlist = getQuizBankItemList(1);
				ArrayList<ContentsCommonData> questionList = getQuizBankItemList(2);
				ArrayList<ContentsCommonData> folderList = getQuizBankFolderItemList();

				int itemlistCount = itemlist.size();
				int questionListCount = questionList.size();
				int folderListCount = folderList.size();

				selectedCnt = itemlistCount + questionListCount
						+ folderListCount;

				mMenuMode = MENU_MODE.PASTE;

				mEditMode = LibraryCommandManager.EDIT_MODE.PASTE;
				mMoveMode = LibraryCommandManager.MOVE_MODE.CUT;

				requestEditMode();

				if (selectedCnt == 1 && folderListCount == 1) {
					categoryMenuEnableCheck(true, true);
				} else if (selectedCnt > 0) {
					categoryMenuEnableCheck(true, false);
				}

				mILibraryActionbarSatate.updateActionBarState(
						LibraryActionbarManager.ACTION_BAR_CUT,
						selectedCnt);

				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setEditMode(mEditMode);
				mCommandManager.setMoveMode(mMoveMode);
				mCommandManager.setMoveData(1, 1);

				quizSelectViewMode(true);
			}

			checkSelectDataProc();

			break;
		case R.id.menu_library_quiz_bank_delete:
			// Local delete collects paths through the command manager and shows a warning; server
			// delete confirms through showDeleteDialog, naming the file when exactly one item is
			// checked.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_delete");

			if (categoryType == 3 || categoryType == 4	) {
				mMenuMode = MENU_MODE.EDIT;

				mCommandManager.setCategoryType(categoryType);
				mCommandManager.setCategoryId(categoryId);
				mCommandManager.setMoveData(3, 1);

				requestDeleteContents();

			} else {

				mMenuMode = MENU_MODE.EDIT;
				int count = getQuizBankItemList(1).size()
						+ getQuizBankItemList(2).size()
						+ getQuizBankFolderItemList().size();

				String deletedFileName = null;

				if (count == 1) {
					if (getQuizBankItemList(1).size() != 0) {
						deletedFileName = getQuizBankItemList(
								1).get(0).getFileName();
					} else if (getQuizBankItemList(2)
							.size() != 0) {
						deletedFileName = getQuizBankItemList(
								2).get(0).getFileName();
					} else {
						deletedFileName = getQuizBankFolderItemList().get(0)
								.getFileName();

					}

				}

				showDeleteDialog(
						getQuizBankItemList(1).size()
								+ getQuizBankItemList(2)
										.size()
								+ getQuizBankFolderItemList().size(),
						deletedFileName);
			}

			break;
		case R.id.menu_library_quiz_bank_raneme:
			// Rename uses the last checked folder; local folders pass their path, server folders
			// their title and id.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_raneme");
			String folderName = null;
			int position = -1;

			for (int i = 0; i < arrGroupList.size(); i++) {

				if (arrGroupList.get(i).getIsFolder()
						&& arrGroupList.get(i).getCheck()) {
					position = i;
				}
			}

			if (position != -1) {

				if (categoryType == 3
						|| categoryType == 4) {

					String reNameFolder = arrGroupList.get(position)
							.getCategoryPath();
					boolean isLocalRenameFolder = true;
					DialogManager.getInstnace().ShowReNameDialog(
							getActivity().getFragmentManager()
									.beginTransaction(), this, reNameFolder,
							isLocalRenameFolder);
					mSourceFolderName = reNameFolder;

				} else {
					folderName = arrGroupList.get(position).getGroupTitle();
					mUpdateCategoryId = arrGroupList.get(position).getID();

					DialogManager.getInstnace().ShowReNameDialog(
							getActivity().getFragmentManager()
									.beginTransaction(), this, folderName,
							false);

				}

			}

			break;
		case R.id.menu_library_quiz_bank_add:
		case R.id.menu_library_quiz_bank_done:

			// Add and done both confirm the selection for the current mode.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_done");

			onMenuOkBtn();
			break;
		case R.id.menu_library_quiz_bank_set_course:
		case R.id.menu_library_quiz_bank_set:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_set");
			// Set course needs at least one checked quiz or poll; otherwise the item returns
			// false.
			if (getSetCourseIdList() != null
					&& getSetCourseIdList().size() > 0) {

				showSetCourseDialog();
			} else {
				return false;
			}
			break;
		case R.id.menu_library_quiz_bank_cancel:
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_cancel");

			onMenuCancelBtn();

			break;
		case R.id.menu_library_quiz_bank_paste:
			// Paste: across server box types it copies, at once when the pending action is copy,
			// else after asking; within a box, or for local types, a send-data message runs the
			// paste.
			Log.d("LibraryQuizBankFragment", "menu_library_quiz_bank_paste");

			deselectDataProc();

			if (categoryType == 1
					|| categoryType == 2) {
				if (categoryType != pasteCategoryType) {
					if (mMoveMode == LibraryCommandManager.MOVE_MODE.COPY) {
						// Calls onActivityResult as if the copy prompt had returned RESULT_OK
						// (-1).
						onActivityResult(1901,
								-1, null);
					} else {
						showCopyDialog();
					}
				} else {
					mMenuMode = MENU_MODE.EDIT;
					initListDataView();

					Message msg = mHandler
							.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
					mHandler.sendMessage(msg);
				}
			} else {
				mMenuMode = MENU_MODE.EDIT;

				mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
				mCommandManager.setMoveMode(mMoveMode);

				initListDataView();

				Message msg = mHandler
						.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
				mHandler.sendMessage(msg);
			}

			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Confirms the selection: download starts the file thread; the add modes return the picked ids
	 * through the activity result and ask the host to finish.
	 */
	private void onMenuOkBtn() {
		switch (mMenuMode) {
		case DOWNLOAD:
			// mDownloadList is null only when no child lists exist, and then nothing happens.
			mDownloadList = getQuizBankExportItemList();
			
			if(mDownloadList != null){
				startFileWorkThread();
				setProgresssDownloadMode();
				mMenuMode = MENU_MODE.NONE;
				if(LibraryActivity.Library.isSearchMode){
					LibraryActivity.Library.isSearchMode = false;
				}
				initActionbarMenuinVisible();
				initActionbarMenu(true);
				initListDataView();
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			}
			break;
		case ADD_FROM_QUIZBANK:
		    ArrayList<ContentsCommonData> list = getQuizBankItemList(1);
		    if(list != null && list.size() > 0) {
		        sendSelectedQuizBankItem(list);
		        mParentHandler.sendEmptyMessage(LibraryActivity.Library.FINISH_ACTIVITY);
		    }
			break;
		case ADD_QUESTION_FROM_QUIZ_BANK:
			ArrayList<ContentsCommonData> questionslist = getQuizBankItemList(2);
			if(questionslist != null && questionslist.size() > 0) {
				sendSelectedQuestionItem(questionslist);
				mParentHandler.sendEmptyMessage(LibraryActivity.Library.FINISH_ACTIVITY);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The thread reports to mHandler, for example RESULT_CHECK_LOCAL_FILE_EXIST when a file is
	 * already on the device.
	 */
	public void startFileWorkThread(){
		fileWorkThread = new FileWorkThread();
		fileWorkThread.setHandelr(mHandler);
		fileWorkThread.setmContentsDownloadList(mDownloadList);
		try {
			fileWorkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopWorkThread(){
		if (fileWorkThread != null) {
			try {
				fileWorkThread.stopFileWork();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				fileWorkThread = null;
			}
		}
	}

	/**
	 * Asks what to do with an existing file; the answer, overwrite or saveas, returns with the id
	 * as request 1001.
	 */
	private void startFileCheckDialog(int id) {
		Intent intent = new Intent(mContext, FileCheckDialog.class); 
		String fileName = "";
		for(int i = 0; i < mDownloadList.size(); i++){
			if(mDownloadList.get(i).getId() == id){
				fileName = mDownloadList.get(i).getfileName();
				break;
			}
		}
		intent.putExtra("fileName", fileName);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Save-as dialog with the item's extension, fragment and module ids; the result returns as
	 * request 1002.
	 */
	private void startFileRenameDialog(int id) {
		Intent intent = new Intent(mContext, FileRenameDialog.class);
		String fileName = "";
		String fragmentId = "";
		String moduleId = "";
		for(int i = 0; i < mDownloadList.size(); i++){
			ContentsSelectedData csd = mDownloadList.get(i);
			if(csd.getId() == id){
				fileName = csd.getfileName();
				fragmentId = csd.getfragementID();
				moduleId = csd.getmoduleId();
				break;
			}
		}
		String extension = FileDownloadUtil.getExtension(fileName);
		intent.putExtra("fileName", fileName);
		intent.putExtra("extension", extension);
		intent.putExtra("fragmentId", fragmentId);
		intent.putExtra("moduleId", moduleId);
		intent.putExtra("id", id);
		startActivityForResult(intent, 1002);
	}

	/**
	 * overwrite deletes the local copy and restarts the download; saveas opens the rename dialog;
	 * other results do nothing.
	 */
	private void ContentsFileCheckDialog(String result, int id){
		if (result.equalsIgnoreCase("overwrite")) {
			for(int i = 0; i < mDownloadList.size(); i++){
				ContentsSelectedData csd = mDownloadList.get(i);
				if(csd.getId() == id){
					String fileName = csd.getfileName();
					String fragmentId = csd.getfragementID();
					String moduleId = csd.getmoduleId();
					File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, fragmentId, moduleId);
					if(file.exists()){
						file.delete();
					}
					break;
				}
			}
			startDownloadContentsItem(id);
		} else if (result.equalsIgnoreCase("saveas")) {
			startFileRenameDialog(id);
		}
	}

	/**
	 * Writes the picked ids and the category into the activity's own intent and sets it as
	 * RESULT_OK; local types also pass file names. onMenuOkBtn then asks the host to finish.
	 */
	private void sendSelectedQuizBankItem(ArrayList<ContentsCommonData> list) {
		
		if (list == null || list.size() == 0) return;
		
		ArrayList<Integer> idList = new ArrayList<Integer>();
		ArrayList<String> fileNameList = new ArrayList<String>();
		for (int i=0; i < list.size(); i++) {
			 idList.add(list.get(i).getId());
			if(categoryType == 3 || categoryType == 4){
				Log.d("LibraryQuizBankFragment", "list.get(i).getFileName() : " + list.get(i).getFileName());
				fileNameList.add(list.get(i).getFileName());
			}
		}
		
		int [] id = new int[idList.size()];
		for (int i = 0; i < idList.size(); i++) {
			id[i] = idList.get(i);
		}

		Intent intent = getActivity().getIntent();
		intent.putExtra("ID", id);
		intent.putExtra("CATEGORYTYPE", categoryType);
		intent.putExtra("CATEGORYID", categoryId);
		if(categoryType == 3 || categoryType == 4){
			String fileName[] = new String[fileNameList.size()];
			for(int i = 0; i < fileNameList.size(); i++){
				fileName[i] = fileNameList.get(i);
			}
			intent.putExtra("fileName", fileName);
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Same for questions, adding their file names and the first category recorded by
	 * requestGetQuestionList.
	 */
	private void sendSelectedQuestionItem(ArrayList<ContentsCommonData> list) {

		if (list == null || list.size() == 0) return;
		
		String[] questionFileNames = new String[list.size()];
		int [] id = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			questionFileNames[i] = list.get(i).getFileName();
			id[i] = list.get(i).getId();
		}

		Intent intent = getActivity().getIntent();
		intent.putExtra("questionFileNames", questionFileNames);
		intent.putExtra("ID", id);
		intent.putExtra("questionCategoryType", categoryType);
		intent.putExtra("questionCategoryId", categoryId);
		intent.putExtra("quizCategoryType", firstCategoryType);
		intent.putExtra("quizCategoryId", firstCategoryId);
		getActivity().setResult(Activity.RESULT_OK, intent);
	}
	
	/**
	 * Back to browsing: default bar, normal menu and the selection UI reset.
	 */
	public void onMenuEditCancelBtn() {
		mMenuMode = MENU_MODE.NONE;
		setCategoryUpperButton();
		if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
		initActionbarMenuinVisible();
		initListDataView();
		initActionbarMenu(true);
	}
	
	/**
	 * Clears a selection but stays in edit mode.
	 */
	public void onMenuEditSelectCancelBtn() {
		
		mMenuMode = MENU_MODE.EDIT;
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		initActionbarMenuinVisible();
		initCheckBox();
		mEAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Cancel per mode: paste returns to edit with the marks cleared, the add modes close the host
	 * with cancel, the others return to browsing.
	 */
	public void onMenuCancelBtn() {
		Log.d("LibraryQuizBankFragment", "onMenuCancelBtn mMenuMode : " + mMenuMode);
		switch(mMenuMode) {
		case NONE:
		case SEARCH:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			break;
		case SET:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			initListDataView();
			mEAdapter.setIsSetCourse(false);
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			break;
		case PASTE:
			deselectDataProc();
			mMenuMode = MENU_MODE.EDIT;
			mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
			mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
			quizSelectViewMode(false);
			initCheckBox();
			mEAdapter.notifyDataSetChanged();
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
			break;
		case ADD_FROM_QUIZBANK:
			mParentHandler.sendEmptyMessage(LibraryActivity.Library.FINISH_ACTIVITY_CANCEL); 
			break;
		case ADD_QUESTION_FROM_QUIZ_BANK:
			getActivity().setResult(Activity.RESULT_CANCELED);
			mParentHandler.sendEmptyMessage(LibraryActivity.Library.FINISH_ACTIVITY_CANCEL); 
			break;
		case DOWNLOAD:
			mMenuMode = MENU_MODE.NONE;
			if(LibraryActivity.Library.isSearchMode) LibraryActivity.Library.isSearchMode = false;
			initActionbarMenuinVisible();
			initActionbarMenu(true);
			mEAdapter.setDownloadMode(false);
			initListDataView();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			break;
		default :
			onMenuEditCancelBtn();
			break;
		}
	}
	
	/**
	 * Ids of the checked quizzes and polls, or null when none; also saves the selection count for
	 * the set-course toast.
	 */
	private List<Integer> getSetCourseIdList(){
		List<Integer> idList = null;
		selectedSetCourseCnt = selectedCnt;
		ArrayList<ContentsCommonData> idArrayList = getQuizBankItemList(1);
		
		if (idArrayList != null && idArrayList.size() > 0) {
			idList = new ArrayList<Integer>();
			for(ContentsCommonData list : idArrayList){
				idList.add(list.getId());
			}
		}
		return idList;
	}
	
	/**
	 * Drawing poll setup with a default title like the localized name plus the next number; its
	 * result opens the editor.
	 */
	private void showAddDrawingPollDialog(){
		
		Bundle bundle = new Bundle();
		bundle.putString("newDrawingPollNumber", getString(R.string.quizbank_drawing_poll) + " " + getNewQuizPollNumber("Drawing poll"));
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL_DIALOG"); 
		intent.putExtras(bundle);
		startActivityForResult(intent, 32);
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	/**
	 * Create question screen with the next free number and, for local types, the target folder.
	 */
	private void showAddQuestionDialog(){
		
		Bundle args = new Bundle();
		
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newQuestionNumber", getNewQuizPollNumber("Question"));
		if (categoryType == 3 || categoryType == 4) {
			args.putString("targetPath", mLocalFileTargetPath);
		}
		
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUESTION"); 
		intent.putExtras(args);
		startActivityForResult(intent, 24);
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	/**
	 * Create quiz; local types also get a course name, the path after the 'Samsung School' folder,
	 * or empty at that root. Example: .../Samsung School/Math gives Math.
	 */
	private void showAddQuizDialog(){
		
		Bundle args = new Bundle();
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newQuizNumber", getNewQuizPollNumber("QUIZ"));
		if (categoryType == 3 || categoryType == 4) {
			String mCategoryName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator)+1);
			Log.d("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath + ", mCategoryName : " + mCategoryName);
			String mCourseName = "";
			String SamsungSchool = "Samsung School";
			
			// It is the root only when the folder name is Samsung School and the name occurs once
			// in the path.
			if (mLocalFileTargetPath.lastIndexOf(SamsungSchool) == mLocalFileTargetPath.indexOf(SamsungSchool) && SamsungSchool.equalsIgnoreCase(mCategoryName)) {
				Log.d("LibraryQuizBankFragment", "it's root folder");
			} else {
				int index = mLocalFileTargetPath.indexOf(SamsungSchool);
				mCourseName = mLocalFileTargetPath.substring(index + SamsungSchool.length() + 1);
			}
			
			Log.d("LibraryQuizBankFragment", "[showAddQuizDialog] mCourseName : " + mCourseName);
			args.putString("courseName", mCourseName);
		}
		args.putBoolean("CallFromLibrary", true);
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ"); 
		intent.putExtras(args);
		startActivityForResult(intent, 23);
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	/**
	 * Create poll, built like showAddQuizDialog.
	 */
	private void showAddPollDialog(){
		
		Bundle args = new Bundle();
		args.putInt("categoryType", categoryType);
		args.putInt("categoryId", categoryId);
		args.putInt("newPollNumber", getNewQuizPollNumber("POLL"));
		if (categoryType == 3 || categoryType == 4) {
			String mCategoryName = mLocalFileTargetPath.substring(mLocalFileTargetPath.lastIndexOf(File.separator)+1);
			Log.d("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath + ", mCategoryName : " + mCategoryName);
			String mCourseName = "";
			String SamsungSchool = "Samsung School";
			
			if (SamsungSchool.equalsIgnoreCase(mCategoryName) && mLocalFileTargetPath.lastIndexOf(SamsungSchool) == mLocalFileTargetPath.indexOf(SamsungSchool)) {
				Log.d("LibraryQuizBankFragment", "it's root folder");
			} else {
				int index = mLocalFileTargetPath.indexOf(SamsungSchool);
				mCourseName = mLocalFileTargetPath.substring(index + SamsungSchool.length() + 1);
			}
			
			Log.d("LibraryQuizBankFragment", "[showAddPollDialog] mCourseName : " + mCourseName);
			args.putString("courseName", mCourseName);
		}
		args.putBoolean("CallFromLibrary", true);
		Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL"); 
		intent.putExtras(args);
		startActivityForResult(intent, 22);
		preCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
		preCategoryId = categoryId;
	}
	
	// Finds the next free number for a default "<type> N" title.
	private int getNewQuizPollNumber(String type){
		int newQuizPollNumber = 1;
		String string = null;
		if(type.equals("POLL")){
			string = getString(R.string.quizbank_poll);
		} else if(type.equals("Drawing poll")) {
			string = getString(R.string.quizbank_drawing_poll);
		} else if(type.equals("Question")){
			string = getString(R.string.quizbank_question);
		} else {
			string = getString(R.string.quizbank_quiz);
		}
		if(arrChildList != null && arrChildList.size() > 0) {
			for(int r = 0; r < arrChildList.size(); r++){
				boolean isQuizPollNumberExist = false;
				if(arrChildList.get(r) != null && arrChildList.get(r).size() > 0){
					// For each group, tries numbers 1 to size+1 and takes the first 'name n' title
					// not used there; the largest of these over all groups wins. Example: a group
					// holding Quiz 1 and Quiz 2 gives 3.
					for(int i = 1; i < arrChildList.get(r).size()+2; i++){
						isQuizPollNumberExist = false;
						for(int j = 0; j < arrChildList.get(r).size(); j++){
							if(arrChildList.get(r).get(j).getTitle().matches(string + " " + i)){
								isQuizPollNumberExist = true;
								break;
							}
						}
						if(!isQuizPollNumberExist){
							if(newQuizPollNumber < i){
								newQuizPollNumber = i;
							}
							break;
						}
					}
				}
			}
		}
		
		return newQuizPollNumber;
	}
	
	/**
	 * The course picker is told whether the public box is current; its result arrives as request
	 * 1.
	 */
	private void showSetCourseDialog(){
        Intent  setIntent = new Intent(mContext,  SelectcourseActivity.class);
        setIntent.putExtra("Library", "SetCourseQuizId");
        boolean isPublicBox = false;
		if(categoryType == 2){
			isPublicBox = true;
		}else{
			isPublicBox = false;
		}
		setIntent.putExtra("IsPublicBox", isPublicBox);
        
		startActivityForResult(setIntent, 1);
	}
	
	/**
	 * Reads the module name, count and ids from the picker; the id array starts with the course
	 * id, the rest are module ids, and requestAddQuiz sends them.
	 */
	private void getModuleId(Intent data){
		if (data != null) {
			 Bundle bundle = data.getExtras();
			 if(bundle != null){
				 mSetCourseModuleName = bundle.getString("ModuleName");
				 mSetCourseModuleCount = bundle.getInt("ModuleCount");
				 int[] receivedModuleId = (int[]) bundle.get("ModuleId");
				 if(receivedModuleId.length > 0) {
					 int courseId = receivedModuleId[0];
					 List<Integer> moduleIds = new ArrayList<Integer>();
					 moduleIds.add(courseId);
					 for (int i = 1; i < receivedModuleId.length; i++) {
						 moduleIds.add(receivedModuleId[i]);
					 }
					if(moduleIds != null && moduleIds.size() > 0) {
						requestAddQuiz(moduleIds);
					}
				 } 
			}
		}
	}
	
	/**
	 * Delete confirmation showing the file name for one item or the count for several; the answer
	 * arrives as request 1801.
	 */
	private void showDeleteDialog(int count, String fileName){
		String msg = "";
		
		if (count == 1) {
			msg = String.format(mContext.getResources().getString(R.string.library_file_delete_single), fileName);
		} else {
			msg = String.format(mContext.getResources().getString(R.string.board_delete_items), count);
		}
		
		Intent intent = new Intent(mContext, CommonDialog.class); 
		intent.putExtra("title", R.string.library_delete_title);
		intent.putExtra("questionString", msg);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1801);
	}

	/**
	 * Handles every screen this fragment starts, keyed by request code. Preview results reload
	 * their origin category, RESULT_OK runs the follow-up step, a cancelled delete leaves edit
	 * mode, and a cancelled file dialog cancels that download.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("LibraryQuizBankFragment", "onActivityResult requestCode : " + requestCode +" resultCode : " + resultCode);

		if(requestCode == 18 || requestCode == 21) {
			if(resultCode == 19 || resultCode == 20 || resultCode == Activity.RESULT_CANCELED ||resultCode == Activity.RESULT_OK ){
				if(mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK && mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK) {
					Message delMsg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
					delMsg.arg2 = preCategoryId;
	            	// The saved origin decides the type: MYBOX gives 1, PUBLICBOX 2, anything else
	            	// the current category.
	            	if(preCategoryType !=null && preCategoryType.equals("MYBOX"))
	            	{
		            		delMsg.arg1 = 1;
	            	}else if (preCategoryType !=null && preCategoryType.equals("PUBLICBOX"))
	            	{
	            			delMsg.arg1 = 2;
	            	}else{
	            			delMsg.arg1 = categoryType;
		            		delMsg.arg2 = categoryId;
		            		Log.d("LibraryQuizBankFragment", "onActivityResult categoryType : "+categoryType+" categoryId : "+ categoryId);
					}
					mHandler.sendMessage(delMsg);
				}
				LibraryTabListener.isBackgroundActivity = true;
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 300) {
				if(data != null) {
					LibraryThumbnails.CurrentMode = 1;
					setProgresssDownloadMode();
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}  else if (requestCode == 1001) {
				if(data != null) {
					// result holds overwrite or saveas.
					String filePath = data.getStringExtra("result");
					int modifyStatus = data.getIntExtra("id" , -1);
					ContentsFileCheckDialog(filePath , modifyStatus);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}
			else if (requestCode == 1002) {
				if(data != null) {
					String fileRename = data.getStringExtra("result");
					String currentFileName=data.getStringExtra("currentFileName");
					String moduleId=data.getStringExtra("moduleId");
					String fragmentId=data.getStringExtra("fragmentId");
					// Save-as copies the downloaded file to the new name in the same folder.
					File fromCopyFile=LibraryUtils.getInstnace().getStrLocalFileLocation(currentFileName,fragmentId, moduleId);
					File fileRenamePath=LibraryUtils.getInstnace().getStrLocalFileLocation(fileRename,fragmentId, moduleId);
					try {
						FileUtil.copyFile(fromCopyFile, fileRenamePath);								
					} catch (IOException e) {
						e.printStackTrace();
					}
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
			}else if(requestCode == 1801 ){
				// Delete was confirmed.
				requestData(301);
				
			} else if( requestCode == 1901) {
				// Cross-box copy: after a drag (mode 2) it copies to the drop target, otherwise to
				// the current category.
				mMenuMode = MENU_MODE.EDIT;
				initListDataView();
				waitResult();	

				if(moveDataInfo.getMode() == 2){
					if(moveDataInfo.isHasQuizData()){
						hasCopyQuizData = true;
						copyItemCount += requestCopyQuiz(pasteCategoryType,pasteCategoryId);
					}
					
					if(moveDataInfo.isHasQuestionData()){
						hasCopyQuestionData = true;
						copyItemCount += requestCopyQuestion(pasteCategoryType,pasteCategoryId);
					}
				}else{
					if(moveDataInfo.isHasQuizData()){
						hasCopyQuizData = true;
						copyItemCount += requestCopyQuiz(categoryType,categoryId);
					}
					
					if(moveDataInfo.isHasQuestionData()){
						hasCopyQuestionData = true;
						copyItemCount += requestCopyQuestion(categoryType,categoryId);
					}
				}

			} else if(requestCode == 1) 
			{
				// Progress dialog until the course update answers with RESULT_ADD_QUIZ.
				LibraryUtils.getInstnace().showProgressDlg(mContext, false, null, R.layout.lms_course_progress_dialog);
                getModuleId(data);
			}else if(requestCode == 102){
				mEAdapter.notifyDataSetChanged();
			}else if (requestCode == 22) {
				// Create poll also leaves edit mode before reloading.
				onMenuEditCancelBtn();
				refreshCategory();
			}else if (requestCode == 23) {
				refreshCategory();
			}else if (requestCode == 24) {
				refreshCategory();
			}else if (requestCode == 25) {
				refreshCategory();
			}else if (requestCode == 1900) {
	    		if (data != null) {
	    			String str = data.getStringExtra("foldername");
	    			DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(), this, str, false);  
				}
			}else if (requestCode == 3) 
			{
				if (data != null)
				{
					// When the upload target differs from the current category, the view switches
					// to it before uploading.
					Bundle b = data.getExtras();
					if (b != null) {
						int mUploadCategoryId = b.getInt("categoryId");
						int mUploadCategoryType = b.getInt("categoryType");
						mUploadSendData = (UploadQuizData) b.getParcelable("upload_send_data");
						mMenuMode = MENU_MODE.NONE;
						if(categoryId != mUploadCategoryId)
						{
							categoryId = mUploadCategoryId;
							switchFolder(categoryId,false);
						}
						sendToUploadFiles(mUploadCategoryType, mUploadCategoryId);
					}
				}
			} else if (requestCode == 32) { 
				// Drawing poll editor, saving into the current local folder or to the server
				// category.
				Intent i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL");
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				i.putExtra("num_of_drawing_area", data.getIntExtra("numDrawingArea", 0));
				i.putExtra("CallFromLibrary", true);
				i.putExtra("title", data.getStringExtra("title"));
				if (categoryType == 3 || categoryType == 4) {
					Log.i("LibraryQuizBankFragment", "mLocalFileTargetPath : " + mLocalFileTargetPath);
					i.putExtra("savePath", mLocalFileTargetPath + File.separator);
				} else {
					i.putExtra("categoryType", categoryType);
					i.putExtra("categoryId", categoryId);
				}
				startActivityForResult(i, 25);
			}
		}else if(requestCode == 1801){
			// Any result other than RESULT_OK for the delete dialog.
			onMenuEditCancelBtn();
		}
		else if(requestCode == 1002 || requestCode == 1001){
			// Cancelling a file dialog marks the entry at downloadfileIndex cancelled and lets the
			// thread move on.
			if(fileWorkThread != null )
			{
				mDownloadList.get(downloadfileIndex).setIsCanceled(true);
				fileWorkThread.setWorkCompleted(true);
			}
		}

	}

	/**
	 * Splits the uploaded files by form into quiz and question lists and uploads each list.
	 */
	private void sendToUploadFiles(int categoryType, int categoryId) {
		if ((mUploadSendData != null ) && mUploadSendData.getAddQuizzesFromLocal().size() > 0)
		{
			ArrayList<String> sendUploadFilelistForQuiz = new ArrayList<String>();
			ArrayList<String> sendUploadFilelistForQuestion = new ArrayList<String>();
			for(int sI = 0;sI < mUploadSendData.getAddQuizzesFromLocal().size(); sI++)
			{
				if(mUploadSendData.getAddQuizzesFromLocal().get(sI).getForm().equalsIgnoreCase("QUESTION"))
                {
					sendUploadFilelistForQuestion.add(mUploadSendData.getAddQuizzesFromLocal().get(sI).getFileName());
                }else{
					sendUploadFilelistForQuiz.add(mUploadSendData.getAddQuizzesFromLocal().get(sI).getFileName());
				}
			}        					
			excuteUploadFiles(sendUploadFilelistForQuiz, categoryType, categoryId,false);
			excuteUploadFiles(sendUploadFilelistForQuestion, categoryType, categoryId,true);

		}
	} 


	private void excuteUploadFiles(ArrayList<String> uploadlist,int categoryType, int categoryId,boolean isQuestion)
	{
		mUploadManager.setCategoryId(categoryId);
		mUploadManager.setCategoryType(categoryType);
		mUploadManager.executeUpload(uploadlist,categoryType, categoryId,isQuestion);
	}

/**
 * Action bar title for the mode when nothing is selected.
 */
private void updateTitle()
{
	switch (mMenuMode) {	
		case EDIT:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
			break;
		case EDIT_SELECT:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, 0);
			break;
		case SET:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SET_COURSE, 0);
			break;
		case ADD_FROM_QUIZBANK:
			actionBarState(LibraryActionbarManager.ACTION_BAR_ADD, quizBankTitle);
			break;
		case ADD_QUESTION_FROM_QUIZ_BANK:
			actionBarState(LibraryActionbarManager.ACTION_BAR_ADD, quizBankTitle);
			break;
		case DOWNLOAD:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DOWNLOAD, 0);
			break;
		default:
			break;
	}	
}

/**
 * Checks a non-folder group when all its children are checked, else unchecks it. childChecked must
 * be 0 on entry; the test runs after each child, so the last pass decides.
 */
public void setCheckedGroupByChild(int groupPosition){

	for (int t = 0; t < arrChildList.get(groupPosition).size(); t++) {
		if (arrChildList.get(groupPosition).get(t).getCheck()) {
			childChecked++;
		}
		
		if (childChecked == arrChildList.get(groupPosition).size()) {
			if (!arrGroupList.get(groupPosition).getIsFolder()) {
				arrGroupList.get(groupPosition).setCheck(true);
			}
		} else {
			if (!arrGroupList.get(groupPosition).getIsFolder()) {
				arrGroupList.get(groupPosition).setCheck(false);
			}
		}
	}
}

/**
 * Recounts selectedCnt and selectedFolderCnt from the check flags and ticks select-all when
 * everything selectable is checked.
 */
public void setCheckedCnt() 
{
		int childCount = 0;
		selectedCnt = 0;
		selectedFolderCnt = 0;
		
		// SET counts only quiz and poll rows. Example: 3 quizzes and 2 questions with the 3
		// quizzes checked give 3 of 3, so select-all is ticked.
		if(mMenuMode == MENU_MODE.SET)
		{
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (!arrGroupList.get(i).getIsFolder() && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION")) 
				{
					childCount += arrChildList.get(i).size();
				}
			
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					if (arrChildList.get(i).get(j).getCheck() && !arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
						selectedCnt++;
					}
				}
			}
		
			if (childCount == selectedCnt) 
			{
					mAllCheckBox.setChecked(true);
					
					// Empty groups follow select-all so their boxes match.
					for (int i = 0; i < arrGroupList.size(); i++) 
					{
						if (!arrGroupList.get(i).getIsFolder() && !arrGroupList.get(i).getCheck() && arrChildList.get(i).size() == 0 && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
						{
							arrGroupList.get(i).setCheck(true);
						}
					}
			} else {				
					mAllCheckBox.setChecked(false);
					
					for (int i = 0; i < arrGroupList.size(); i++) 
					{
						if (!arrGroupList.get(i).getIsFolder() && arrGroupList.get(i).getCheck() && arrChildList.get(i).size() == 0 && !arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION"))
						{
							arrGroupList.get(i).setCheck(false);
						}
					}
			}
			return;
		}
	
		if(mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
		{
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (!arrGroupList.get(i).getIsFolder()) 
				{
					childCount += arrChildList.get(i).size();
				}
			
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					if (arrChildList.get(i).get(j).getCheck()) {
						selectedCnt++;
					}
				}
			}
			checkAllCheckBox(childCount , selectedCnt);
			return;
		}
	
		// Other modes count each folder as one selectable unit.
		for (int i = 0; i < arrGroupList.size(); i++) {
			if (!arrGroupList.get(i).getIsFolder()) {
				childCount += arrChildList.get(i).size();
			}else {
				childCount++;
				if (arrGroupList.get(i).isCheck())
				{
					if (arrGroupList.get(i).getIsFolder())
					{
						selectedFolderCnt++;
					}
					selectedCnt++;
				}
			}
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				if (arrChildList.get(i).get(j).getCheck()) {
					selectedCnt++;
				}
			}
			
		}
		
		checkAllCheckBox(childCount , selectedCnt);
}


/**
 * All selectable rows checked ticks select-all; empty non-folder groups copy that state.
 */
private void checkAllCheckBox(int childCount , int selectedCount)
{
	if (childCount == selectedCount) 
	{
		mAllCheckBox.setChecked(true);

		for (int i = 0; i < arrGroupList.size(); i++) 
		{
			if (!arrGroupList.get(i).getIsFolder()
					&& !arrGroupList.get(i).getCheck()
					&& arrChildList.get(i).size() == 0)
			{
				arrGroupList.get(i).setCheck(true);
			}
		}
	}

	else
	{
		mAllCheckBox.setChecked(false);

		for (int i = 0; i < arrGroupList.size(); i++) 
		{
			if (!arrGroupList.get(i).getIsFolder()
					&& arrGroupList.get(i).getCheck()
					&& arrChildList.get(i).size() == 0)
			{
				arrGroupList.get(i).setCheck(false);
			}
		}
	}
}

private void setEventHandler()
{
	mAllCheckBox.setOnClickListener(checkBoxListener);
	mCategoryUpperBtn.setOnClickListener(new LibraryCategoryPathClickListener());
}

/**
 * Copies checks onto the origin entries with the same id, then makes dataList hold exactly the
 * origin entries.
 */
public void setListOriginData(ArrayList<QuizBankFolderListData> dataList, ArrayList<QuizBankFolderListData> dataListOrigin) 
{		
		if(dataList != null){
			for(QuizBankFolderListData obj : dataList)
			{
				if(obj.getCheck())
				{
					int previousID = obj.getID();
					
					for(QuizBankFolderListData dst : dataListOrigin)
					{
						if(dst.getID() == previousID)
						{
							dst.setCheck(true);
							break;
						}
					}
				}
			}	
			if(dataList != null){
				dataList.clear();
			}
			
			for(QuizBankFolderListData obj : dataListOrigin)
			{
				dataList.add(obj);
			}
		}
}

/**
 * true hides the selection UI (row checkboxes, select-all), false shows it; in the add modes the
 * adapter's download mode takes the opposite value.
 */
private void quizSelectViewMode(boolean state)
{
	if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
	{
		mEAdapter.setDownloadMode(state ? false : true);
	}else if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK)
	{
		mEAdapter.setDownloadMode(state ? false : true);
	}

	mAllCheckBox.setVisibility(!state ? View.VISIBLE : View.GONE);
	mEAdapter.setContentSelectMode( state ? View.GONE : View.VISIBLE );

	mEAdapter.notifyDataSetChanged();

}

/**
 * Flips the selection UI: when select-all is showing, checks are cleared and the UI hidden;
 * otherwise it is shown.
 */
public void initListDataView() {
		
		 if(mAllCheckBox.getVisibility() == View.VISIBLE){
			initCheckBox();
			quizSelectViewMode(true);
		}else {
			quizSelectViewMode(false);
		}
}

/**
 * Unchecks every row, clears select-all and resets all counters.
 */
private void initCheckBox() {
	Log.d("LibraryQuizBankFragment", "initCheckBox()");

	int i = 0;
	for (i = 0; i < arrGroupList.size(); i++) {
		arrGroupList.get(i).setCheck(false);
	}
	for (i = 0; i < arrChildList.size(); i++) {
		for (int j = 0; j < arrChildList.get(i).size(); j++) {
			arrChildList.get(i).get(j).setCheck(false);
		}
	}
	if (mAllCheckBox.isChecked()) {
		mAllCheckBox.setChecked(false);
	}
	selectedCnt = 0;
	childChecked = 0;
	selectedFolderCnt = 0;
}

/**
 * Sorts, redraws and shows the content view.
 */
private void updateAdapter() 
{
	Log.d("LibraryQuizBankFragment", "[updateAdapter]");
	mSort.setSortMode(mSpinnerStatus);
	mEAdapter.notifyDataSetChanged();
	receivedData();
}
	
	// Category types 3 and 4 hold local items, which are identified by their file URL
	public ArrayList<ContentsCommonData> getQuizBankItemList(int actionMode)
	{
		ArrayList<ContentsCommonData> selectData = null;
		ContentsCommonData itemData = null;
		if(arrChildList == null || arrChildList.size() == 0)
		{
			selectData = null;
		}
		else
		{
			Log.d("LibraryQuizBankFragment", "[getQuizBankItemList] type = " + actionMode);
			selectData = new ArrayList<ContentsCommonData>();
			for(int i=0; i < arrChildList.size(); i++)
			{
				for(int j = 0; j < arrChildList.get(i).size(); j++)
				{
					if(arrChildList.get(i).get(j).isCheck())
					{
						itemData = new ContentsCommonData();
						// 1 quiz/poll with id and title, 2 questions with question id and title, 3
						// quiz/poll with source category, 4 like 3 while counting multiDragCount,
						// 5 server questions counting it. Local rows carry only their file URL.
						switch(actionMode)
						{
						case 1:
							Log.w("LibraryQuizBankFragment", "SELECTED_QUIZ_ID_LIST = " + arrChildList.get(i).get(j).getQuizForm());
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
								if(categoryType == 3 ||categoryType== 4)
								{
									itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
									selectData.add(itemData);
								}
								else 
								{
									Log.w("LibraryQuizBankFragment", "SELECTED_QUIZ_ID_LIST = " + arrChildList.get(i).get(j).getID());
									itemData.setId(arrChildList.get(i).get(j).getID());
									itemData.setFileName(arrChildList.get(i).get(j).getTitle());
									selectData.add(itemData);
								}
							}
							
							break;
						case 2:
							Log.w("LibraryQuizBankFragment", "SELECTED_QUESTION_ID_LIST = " + arrChildList.get(i).get(j).getQuizForm());
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    itemData.setId(arrChildList.get(i).get(j).getQuestionID());
                                    itemData.setFileName(arrChildList.get(i).get(j).getTitle());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 3:
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    itemData.setPrevCategoryId(categoryId);
                                    itemData.setId(arrChildList.get(i).get(j).getID());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 4:
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
							{
                                if(categoryType == 3 ||categoryType== 4)
                                {
                                    itemData.setFileName(arrChildList.get(i).get(j).getFileUrl());
                                    selectData.add(itemData);
                                }
                                else 
                                {
                                    multiDragCount ++;
                                    itemData.setPrevCategoryId(categoryId);
                                    itemData.setId(arrChildList.get(i).get(j).getID());
                                    selectData.add(itemData);
                                }
							}
							break;
						case 5:
							if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION") && (categoryType == 1 || categoryType == 2))
							{
	                            multiDragCount ++;
	                            itemData.setPrevCategoryId(categoryId);
	                            itemData.setId(arrChildList.get(i).get(j).getQuestionID());
	                            selectData.add(itemData);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return selectData;
	}
	
	/**
	 * Checked rows become download entries with unique id, URL, a name unique in the list,
	 * fragment 'quiz' and the category; null when no child lists exist.
	 */
	private ArrayList<ContentsSelectedData> getQuizBankExportItemList()
	{
		ArrayList<ContentsSelectedData> selectData = null;
		ContentsSelectedData dataSelected = null;
		if(arrChildList == null || arrChildList.size() == 0)
		{
			selectData = null;
		}
		else
		{
			selectData = new ArrayList<ContentsSelectedData>();

			for(int i=0; i < arrChildList.size(); i++)
			{
				for(int j = 0; j < arrChildList.get(i).size(); j++)
				{
					if(arrChildList.get(i).get(j).isCheck())
					{
						if((arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ")) 
								|| (arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL"))
								|| (arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")))							
						{
							dataSelected = new ContentsSelectedData();
							dataSelected.setId(arrChildList.get(i).get(j).getUniqueId());
							dataSelected.setFileURL(arrChildList.get(i).get(j).getFileUrl());
							dataSelected.setfileName(getFileNameForDownload(selectData, arrChildList.get(i).get(j).getTitle(), arrChildList.get(i).get(j).getFileUrl()));
							dataSelected.setfragementID("quiz");
							dataSelected.setCategoryID(categoryId);
							selectData.add(dataSelected);
						}
					}
				}
			}
		}
		return selectData;
	}
	
	// Appends the extension and, for names already taken in the list, a "(n)" counter
	private String getFileNameForDownload(ArrayList<ContentsSelectedData> selectData, String fileName, String fileUrl)
    {
        String downLoadFilePath = null;
        int sameFileCount = 0;
        downLoadFilePath = fileName;
        String extension = FileDownloadUtil.getExtension(fileUrl);
        if(extension != null)
        {
            for(ContentsSelectedData data : selectData)
            {
                // Example: two checked rows titled Test whose URLs have the same extension get
                // Test.<ext> and Test(1).<ext>; a URL without extension keeps the bare title.
                if(data.getfileName().startsWith(fileName) && data.getFileURL().endsWith(extension))
                {
                    sameFileCount ++; 
                }
            }

            if(sameFileCount > 0)
            {
                downLoadFilePath = fileName +"("+ sameFileCount +")"+"."+ extension;
            }
            else
            {
                downLoadFilePath = fileName +"."+ extension;
            }
        }
        return downLoadFilePath;
    }
	
	/**
	 * Checked folder groups, local ones by path and server ones by id and title; null when there
	 * are no groups.
	 */
	public ArrayList<ContentsCommonData> getQuizBankFolderItemList()
	{
		ArrayList<ContentsCommonData> arrList = null;
		ContentsCommonData itemData = null;
		
		if(arrGroupList == null || arrGroupList.size() == 0)
		{
			arrList = null;
		}
		else
		{
			arrList = new ArrayList<ContentsCommonData>();

			if(categoryType == 3 ||categoryType== 4)
			{
				for(int i = 0; i < arrGroupList.size(); i++)
				{
					if(arrGroupList.get(i).isCheck() && arrGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER"))
					{
						itemData = new ContentsCommonData();
						Log.d("LibraryQuizBankFragment", "arrGroupList.get(i).getCategoryPath() :" + arrGroupList.get(i).getCategoryPath());
						itemData.setFileName(arrGroupList.get(i).getCategoryPath());
						arrList.add(itemData);
					}
				}
			}
			else
			{
				for(int i = 0; i < arrGroupList.size(); i++)
				{
					if(arrGroupList.get(i).isCheck() && arrGroupList.get(i).getQuizForm().equalsIgnoreCase("FOLDER"))
					{
						itemData = new ContentsCommonData();
						itemData.setId(arrGroupList.get(i).getID());
						itemData.setFileName(arrGroupList.get(i).getGroupTitle());
						arrList.add(itemData);
					}
				}
			}
		}
		return arrList;
	}
	
	/**
	 * One entry for the long-pressed row, aimed at the current category, with the quiz id or the
	 * question id by form.
	 */
	private List<ContentsCommonData> getLongClickedItemList(int groupPos, int childPos)
	{
		List<ContentsCommonData> arrayList = null;
		ContentsCommonData itemData = null;

		if(arrChildList == null || arrChildList.size() == 0)
		{
			arrayList = null;
		}
		else
		{
			Log.d("LibraryQuizBankFragment", "getLongClickedItemList");
			arrayList = new ArrayList<ContentsCommonData>();

			itemData = new ContentsCommonData();
			itemData.setMoveCategoryId(categoryId);
			if(arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("QUIZ") || arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("POLL"))
			{
				itemData.setId(arrChildList.get(groupPos).get(childPos).getID());
			}
			else if(arrChildList.get(groupPos).get(childPos).getQuizForm().equalsIgnoreCase("QUESTION"))
			{
				itemData.setId(arrChildList.get(groupPos).get(childPos).getQuestionID());
			}
			arrayList.add(itemData);
		}
		return arrayList;
	}

	private void deAllocData()
	{

	}
	
	/**
	 * Shows only the progress view.
	 */
	private void waitResult()
	{
		Log.d("LibraryQuizBankFragment", "waitResult()");	
		
		deAllocData();
		
		try
		{
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedEmpty()
	{
		Log.d("LibraryQuizBankFragment", "receivedEmpty()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedData()
	{
		Log.d("LibraryQuizBankFragment", "receivedData()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void receivedError()
	{
		Log.d("LibraryQuizBankFragment", "receivedError()");
		try
		{
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the empty view when the list is missing or empty.
	 */
	private boolean quizPollDataValidCheck(List<LmsQuizPollListItem> quizpollInfo)
	{
		boolean isValid = true;
		if(quizpollInfo == null || quizpollInfo.isEmpty())
		{
            receivedEmpty();
			isValid = false;
		}
		return isValid;
	}
	
	private boolean questionDataValidCheck(List<QuestionList> questionInfo)
	{
		boolean isValid = true;
		if(questionInfo == null || questionInfo.isEmpty())
		{
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * Also records isQuestionNoData; in add-question mode an empty result keeps done and cancel
	 * visible.
	 */
	private boolean questionsDataValidCheck(List<QuestionList> questionInfo)
	{
		boolean isValid = true;
		isQuestionNoData = false;
		if(questionInfo == null || questionInfo.isEmpty())
		{	
			isQuestionNoData = true;
			isQuestionNetException = false;
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
			{
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
			}
			isValid = false;
		}
		return isValid;
	}
	
	private boolean quizDataValidCheck(List<LmsQuizPollListItem> quizInfo)
	{
		boolean isValid = true;
		isQuizNoData = false;
		if(quizInfo == null || quizInfo.isEmpty())
		{
			isQuizNoData = true;
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * Called once per question answer: lowers requestApiCount, marks the answer received and sets
	 * the flags. A non-200 code counts as a network failure, 200 with nothing as no data.
	 */
	public boolean categoriesQuestionDataValidCheck(int errorcode, List<ContentsCategoriesInfo> quizpollInfo)
    {
        boolean isValid = true;
        requestApiCount --;
        isQuestionNoData = false;
        isQuestionNetException = false;
		isReceivedQuestionData = true;
        if(errorcode != 200)
        {
            isQuestionNoData = true;
            isQuestionNetException = true;
            isValid = false;
        }
        else if(quizpollInfo == null || quizpollInfo.isEmpty())
        {
            isQuestionNoData = true;
            isQuestionNetException = false;
            isValid = false;
			if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
			{
				initActionbarMenuinVisible();
				initActionBarDoneCancleVisible(true);
			}
        }
        return isValid;
    }
	
	/**
	 * The quiz and poll counterpart of the question check.
	 */
	public boolean categoriesQuizPollDataValidCheck(int errorcode, List<ContentsCategoriesInfo> quizpollInfo)
	{
		boolean isValid = true;
		requestApiCount --; 
		isQuizNoData = false;
		isQuizNetException = false;
		isReceivedQuizData = true;
		if(errorcode != 200)
		{
			isQuizNoData = true;
			isQuizNetException = true;
			isValid = false;
		}
		else if(quizpollInfo == null || quizpollInfo.isEmpty())
		{
			isQuizNoData = true;
			isQuizNetException = false;
			try
			{
				if(isFolder)
				{
					categoriesQuizPollDataValidActionBarCheck();
				}
				else
				{
					categoriesQuizPollDataValidActionBarCheck();
				}
				// Only reported as invalid once the action bar has been updated
				isValid = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isValid;
	}
	
	/**
	 * Action bar for an empty quiz/poll answer, chosen by mode.
	 */
	public void categoriesQuizPollDataValidActionBarCheck()
	{
		if(mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.SEARCH)
		{
			initActionbarMenuinVisible();
			initActionbarMenu(true);
		}
		else if(mMenuMode == MENU_MODE.EDIT)
		{
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT,0);
		}
		else if(mMenuMode == MENU_MODE.EDIT_SELECT)
		{
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuinVisible();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT,0);
		}
		else if(mMenuMode == MENU_MODE.SET)
		{
			initActionbarMenuinVisible();
			mCancelMenuBtn.setVisible(true);
		}
		else if(mMenuMode == MENU_MODE.PASTE)
		{
			initActionbarMenuinVisible();
			initActionBarPasteVisible(true);
		}
		else if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK)
		{
			initActionbarMenuinVisible();
			mCancelMenuBtn.setVisible(true);
			actionBarState(LibraryActionbarManager.ACTION_BAR_ADD,quizBankTitle);
		}
	}
	
	/**
	 * True only for status 200; otherwise shows the content view again.
	 */
	private boolean deleteDataValidCheck(int resultCode)
	{
		boolean isvalid = true;		
		if(resultCode != 200)
		{
			isvalid = false;
			receivedData();
		}
		else
		{
			isvalid = true;
		}
		return isvalid;
	}
	
	/**
	 * Turns quiz and poll entries into rows: empty titles get the no-name string, each form gets
	 * its file extension, and the unique id joins form and id as digits.
	 */
	private void updateQuizPollList(List<LmsQuizPollListItem> quizpollInfo)
	{			
		boolean descriptionCheck = false;		
		for (LmsQuizPollListItem data : quizpollInfo)
		{			
			String description = data.getIntroduction();
			if(description == null || description.isEmpty())
			{
				descriptionCheck = false;
			}
			else
			{
				descriptionCheck = true;
			}
			String title = data.getQuizTitle();
			
			if (title == null || title.isEmpty()) 
			{
				title = mContext.getResources().getString(R.string.contents_no_name);
				data.setQuizTitle(title);
			}
			
			String fileSiteId = null;			
			String iconurl = null;
			String quizForm = data.getQuizForm();		
			
			// Form "2" is a poll, "1" or a missing form is a quiz
			if(quizForm == null || quizForm.isEmpty())
			{				
				iconurl = "QUIZ";
				fileSiteId= ".sqz";	
				data.setQuizForm("1");
			}
			else
			{
				if(quizForm.equalsIgnoreCase("2"))
				{
					iconurl = "POLL";
					fileSiteId = ".spl";
				}
				else if(quizForm.equalsIgnoreCase("1"))
				{
					iconurl = "QUIZ";
					fileSiteId= ".sqz";	
				}
			}
			
			if(iconurl == null || fileSiteId == null)
			{
				receivedError();
			}
			
			// Example: a poll with id 42 gets fileId 42.spl and unique id 242.
			int id = data.getID();
			String index = String.valueOf(id);
			String fileId = index + fileSiteId;	
			int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon(iconurl);
			QuizBankFolderListData quizbankFolderInfo;
			if(data.getLectureQuizState() == null)
			{
				quizbankFolderInfo = new QuizBankFolderListData(data.getID(), data.getTitle(), iconurl, data.getIntroduction(), data.getFileUrl(),
						data.getFileSize(), fileId, Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), data.getScore(),  
						data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(),	data.getCategoryType(), data.getCategoryId(), descriptionCheck, grid_res_id);
			}
			else
			{
				quizbankFolderInfo = new QuizBankFolderListData(data.getID(), data.getTitle(), iconurl, data.getIntroduction(), data.getFileUrl(),
						data.getFileSize(), fileId, Integer.parseInt(data.getQuizForm() + String.valueOf(data.getID())), data.getScore(),  
						data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime()	, data.getCategoryType(), data.getCategoryId(), descriptionCheck, grid_res_id, data.getLectureQuizState().intValue());
			}
			if(arrChildListData != null)
				arrChildListData.add(quizbankFolderInfo);
			
			// Rows copied or cut earlier stay marked after the reload.
			String selectKey = String.valueOf(categoryType) + String.valueOf(categoryId) +  String.valueOf(data.getID());
			if (mEditModeSelectData != null && mEditModeSelectData.containsKey(selectKey))
			{
				quizbankFolderInfo.setEditModeSelect(true);
			}
			else
			{
				quizbankFolderInfo.setEditModeSelect(false);
			}
		}	
	}

    /**
     * Splits the flat rows by form into the poll, quiz and question lists and appends the
     * non-empty ones to arrChildList in the order makeGroupList used, so groups and children line
     * up.
     */
    public void setChildListData(ArrayList<QuizBankFolderListData> childListData) {
        clearList();
        Log.d("LibraryQuizBankFragment", "[setChildListData] mMenuMode : " + mMenuMode);
        if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK){
            if(mQuizList == null) {
                mQuizList = new ArrayList<QuizBankFolderListData>();
            }
            if(mPollList == null) {
                mPollList = new ArrayList<QuizBankFolderListData>();
            }
        } else if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
            if(mQuestionList == null) {
                mQuestionList = new ArrayList<QuizBankFolderListData>();
            }
        } else {
            if(mQuizList == null) {
                mQuizList = new ArrayList<QuizBankFolderListData>();
            }
            if(mPollList == null) {
                mPollList = new ArrayList<QuizBankFolderListData>();
            }
            if(mQuestionList == null) {
                mQuestionList = new ArrayList<QuizBankFolderListData>();
            }
        }

        for(QuizBankFolderListData object : arrChildListData){
            if(mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK) {
                if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                    mQuizList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                    mPollList.add(object);
                }
            }else if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK){
                if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                    mQuestionList.add(object);
                }
            } else {
                if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                    mQuizList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                    mPollList.add(object);
                }else if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                    mQuestionList.add(object);
                }
            }
        }

        if(mPollList != null && mPollList.size() > 0){
            arrChildList.add(mPollList);
        }
        if(mQuizList != null && mQuizList.size() > 0){
            arrChildList.add(mQuizList);
        }
        if(mQuestionList != null && mQuestionList.size() > 0){
            arrChildList.add(mQuestionList);
        }

        // Carries in-progress download states onto the new rows.
        updateDownloadProgressStatusItem(arrChildList);
    }

    /**
     * Collects the command manager's contents, quiz and question entries into one list of ids and
     * full paths.
     */
    private MoveInfo makeCopyListData(int cateType, int cateId) {
        Log.d("LibraryQuizBankFragment", "[makeCopyListData]");
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        List<ContentsCommonData> quizData = mCommandManager.getMoveData().getQuizData();
        List<ContentsCommonData> questionData = mCommandManager.getMoveData().getQuestionData();

        MoveInfo info = new MoveInfo();
        ArrayList<IdInfo> list = new ArrayList<>();
        if(contentsData != null && contentsData.size() > 0) {
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] contentsData size :" + contentsData.size());
            for(ContentsCommonData cd : contentsData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] contentsData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(quizData != null && quizData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] quizData size :" + quizData.size());
            for(ContentsCommonData cd : quizData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] quizData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(questionData != null && questionData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeCopyListData] questionData size :" + questionData.size());
            for(ContentsCommonData cd : questionData) {
                Log.d("LibraryQuizBankFragment", "[makeCopyListData] questionData MovefullPath() :" + cd.getMovefullPath());
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }

        info.setContents(list);
        return info;
    }

    /**
     * The same list for delete, tagged with the current category.
     */
    private DeleteObject makeDeleteListData() {
        Log.d("LibraryQuizBankFragment", "[makeDeleteListData]");
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        List<ContentsCommonData> quizData = mCommandManager.getMoveData().getQuizData();
        List<ContentsCommonData> questionData = mCommandManager.getMoveData().getQuestionData();
        DeleteObject info = new DeleteObject();
        ArrayList<IdInfo> list = new ArrayList<>();
        if(contentsData != null && contentsData.size() > 0) {
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] contentsData size :" + contentsData.size());
            for(ContentsCommonData cd : contentsData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(quizData != null && quizData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] quizData size :" + quizData.size());
            for(ContentsCommonData cd : quizData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        if(questionData != null && questionData.size() > 0){
            Log.d("LibraryQuizBankFragment", "[makeDeleteListData] questionData size :" + questionData.size());
            for(ContentsCommonData cd : questionData) {
                IdInfo id = new IdInfo();
                id.setId(cd.getId());
                id.setfullPath(cd.getMovefullPath());
                list.add(id);
            }
        }
        info.setContents(list);
        info.setCategoryId(categoryId);
        info.setCategoryType(categoryType);
        return info;
    }

    /**
     * Local delete: paths go to mdeleteLocalFileList and a warning names the first; confirmation
     * arrives in statusDeleteWarningDialog.
     */
    private void requestDeleteContents() {
        Log.d("LibraryQuizBankFragment", "[requestDeleteContents]");
        DeleteObject deletelist = makeDeleteListData();
        if (deletelist == null) {
            return;
        }
        if (categoryType == 3 || categoryType == 4) {
            Log.d("LibraryQuizBankFragment", "[requestDeleteContents] mdeleteLocalFileList : " + mdeleteLocalFileList.size());
            mdeleteLocalFileList.clear();
            ArrayList<IdInfo> deleteIdList = deletelist.getContents();
            for (int i = 0; i < deleteIdList.size(); i++) {
                Log.d("LibraryQuizBankFragment", "[requestDeleteContents] deleteIdList : " + deleteIdList.get(i).getfullPath());
                mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
            }
            if (mdeleteLocalFileList.size() > 0) {
                Log.d("LibraryQuizBankFragment", "[requestDeleteContents] mdeleteLocalFileList!!! : "
                        + mdeleteLocalFileList.size());
                DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager()
                        .beginTransaction(), this, 0, mdeleteLocalFileList.size(), mdeleteLocalFileList.get(0));
            }
        }
    }

    /**
     * Local copy into the current folder; when the file manager returns -1 a warning toast shows
     * and the folder reloads instead.
     */
    private void requestCopyContents(int categoryType,int categoryId) {
        Log.d("LibraryQuizBankFragment", "[requestCopyContents]");
        MoveInfo copyList = makeCopyListData(categoryType,categoryId);
        if (copyList == null) {
            return;
        }
        if (categoryType == 3 || categoryType == 4) {
            ArrayList<String> copyLocalFileList = new ArrayList<>();
            ArrayList<IdInfo> contentslist = copyList.getContents();
            for (int i = 0; i < contentslist.size(); i++) {
                copyLocalFileList.add(contentslist.get(i).getfullPath());
            }
            if (copyLocalFileList.size() > 0) {
                if(LocalContentsFileManager.getInstance().checkcopyFile(copyLocalFileList,mLocalFileTargetPath) == -1){
                    LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, 1);
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
                DialogManager.getInstnace().ShowCopyDialog(getActivity().getFragmentManager()
                        .beginTransaction(), this, copyLocalFileList, mLocalFileTargetPath, true);
            }
            return;
        }
    }

    /**
     * Local cut (mode 1) pastes into the current folder; drag (mode 2) uses the drop target from
     * the message and leaves select mode.
     */
    private void requestMoveLocal(Message msg) {
        Log.d("LibraryQuizBankFragment", "requestMoveLocal");
        int CategoryType = 0;
        int CategoryId = 0;
        String targetPath = "";
        int mode = mCommandManager.getMoveData().getMode();
        switch (mode) {
            case 1:
                CategoryType = this.categoryType;
                CategoryId = this.categoryId;
                targetPath = mLocalFileTargetPath;
                break;
            case 2:
                CategoryType = msg.arg1;
                CategoryId = msg.arg2;
                targetPath = (String) msg.obj;
                if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT;
                } else {
                    mMenuMode = MENU_MODE.NONE;
                }
                break;
        }
        MoveInfo list = makeCopyListData(CategoryType, CategoryId);
        if (list != null) {
            requestCutLocalContents(list, targetPath);
        }
    }

    /**
     * Rebuilds the groups as folders, each with an empty child list; a null or empty list only
     * clears isFolder.
     */
    private void makeSubFolderList(List<ChildCategoriesInfo> childCategories) {
        try{
            if(childCategories!=null && childCategories.size()>0){
                Log.d("LibraryQuizBankFragment", "[makeSubFolderList] childCategories.size() :" + childCategories.size());
                clearGroupList();
                clearChildList();
                isFolder = true;
                for(int i=0; i<childCategories.size();i++){
                    // Entries whose path is null or non-empty are added; only an empty path is
                    // skipped.
                    if(childCategories.get(i).getCategoryPath() == null
                            || !childCategories.get(i).getCategoryPath().equalsIgnoreCase("")){
                        arrGroupList.add(new QuizBankFolderListData(childCategories.get(i).getCategoryID(),
                            childCategories.get(i).getCategoryName(), "FOLDER",  childCategories.get(i).
                            getCategoryPath(), R.drawable.file_type_folder_cabinet_s, false, true));
                        arrChildList.add(new ArrayList());
                    }
                }
            }else{
                isFolder = false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearGroupList() {
        if(arrGroupList != null){
            arrGroupList.clear();
        }

    }

    public void clearChildList() {
        if(arrChildList != null){
            arrChildList.clear();
        }
    }

    public void clearList() {
        if(mQuizList != null){
            mQuizList.clear();
        }
        if(mPollList != null){
            mPollList.clear();
        }
        if(mQuestionList != null){
            mQuestionList.clear();
        }

    }

    /**
     * Quiz answer: the flat list is cleared only if the question answer isn't in yet, then folders
     * and quiz rows are added.
     */
    public void updateQuizCategories(List<ContentsCategoriesInfo> categories) {
        List<LmsQuizPollListItem> quizInfo = null;
        if (!isReceivedQuestionData && arrChildListData != null) {
            arrChildListData.clear();
        }
        for (ContentsCategoriesInfo data : categories) {
            makeSubFolderList(data.getChildCategoriesInfo());
            quizInfo = data.getQuizInfo();
            if (quizInfo != null && quizDataValidCheck(quizInfo)) {
                updateQuizPollList(quizInfo);
            }
        }
    }

    /**
     * Question answer: groups and children are cleared before the folders are rebuilt.
     */
    public void updateQuestionCategories(List<ContentsCategoriesInfo> categories) {
        List<QuestionList> questionInfo;
        if (!isReceivedQuizData && arrChildListData != null) {
            arrChildListData.clear();
        }
        clearChildList();
        clearGroupList();
        clearList();
        for (ContentsCategoriesInfo data : categories) {
            makeSubFolderList(data.getChildCategoriesInfo());
            questionInfo = data.getQuestionInfo();
            if (questionsDataValidCheck(questionInfo)) {
                updateQuestionList(questionInfo);
            }
        }
    }

    /**
     * Turns questions into rows with extension .sqt and unique id 3 followed by the id; example:
     * id 17 gives 317.
     */
    private void updateQuestionList(List<QuestionList> questionInfo) {
        for (QuestionList data : questionInfo) {
            int grid_res_id = LibraryThumbnails.getInstance().getFormTypeIcon("QUESTION");
            String description = data.getBodyText();
            boolean isDescription;
            if (description == null || description.isEmpty()) {
                isDescription = false;
            } else {
                isDescription = true;
            }
            String title = data.getTitle();
            if (title == null || title.isEmpty()) {
                title = mContext.getResources().getString(R.string.contents_no_name);
                data.setTitle(title);
            }
            String extension = ".sqt";
            QuizBankFolderListData questionData = new QuizBankFolderListData(data.getCategoryType(),
                    data.getCategoryId(), data.getID(), data.getQuestionForm(), data.getTitle(), data
                    .getQuestionType(), description, data.getComments(), data.getFileUrl(),
                    data.getFileSize(), data.getID() + extension, Integer.parseInt(3+String.valueOf(data.getID())),
                    data.getCreateDatetime(), data.getUpdateDateTime(), "QUESTION", isDescription, grid_res_id);
            if ((categoryType == 3 || categoryType == 4)
                    && (data.getFileUrl() != null && data.getImageUrl() != null)) {
                setLocalQuestionImageUrl(questionData, data.getFileUrl(), data.getImageUrl());
            }

            arrChildListData.add(questionData);
            String key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(data.getID());
            if(mEditModeSelectData != null && mEditModeSelectData.containsKey(key)){
                questionData.setEditModeSelect(true);
            }else{
                questionData.setEditModeSelect(false);
            }
            // Questions without a body text in categories 1 and 2 are downloaded to fill it in
            if (questionData.getDescription() != null && !questionData.getDescription().equalsIgnoreCase("") ||
                    categoryType != 1 && categoryType != 2) {
                continue;
            }
            downloadQuestionByAddQuestion(questionData.getQuestionID(), data.getFileUrl());
        }
    }

    /**
     * Local question images lie in a hidden folder named after the file. Example: /a/q1.sqt with
     * image part /img.png gives /a/.q1/img.png, used only if that path exists.
     */
    private void setLocalQuestionImageUrl(QuizBankFolderListData questionData, String fileUrl, String imageUrl) {
        if (fileUrl.contains(".sqt")
                && !imageUrl.equals("")) {
            int indexOfSeparate = fileUrl.lastIndexOf(File.separator);
            String fileName = fileUrl.substring(indexOfSeparate + 1);
            int indexOfExt = fileName.lastIndexOf(".sqt");
            String folderName = "." + fileName.substring(0, indexOfExt);
            String folderPath = fileUrl.substring(0, indexOfSeparate);
            String questionImagePath = folderPath + "/" + folderName + imageUrl;
            File imageFolder = new File(questionImagePath);
            if (imageFolder.exists()) {
                questionData.setQuestionDataImageUrl(questionImagePath);
            }
        }
    }

    /**
     * Fetches the question file; questionReceiveFinished then shows its image.
     */
    private void downloadQuestionByAddQuestion(int questionId, String fileUrl) {
        QuizReceiver quizReceiver = new QuizReceiver(mContext);
        quizReceiver.downloadQuestions(mContext, questionId, fileUrl, true, this);
    }

    /**
     * Adds a folder group with empty children for each cached server folder.
     */
    private void updateFolderList() {
        try{
            if(categoriesFolderInfo!=null && categoriesFolderInfo.size()>0){
                for(int i=0; i<categoriesFolderInfo.size();i++){
                    arrGroupList.add(new QuizBankFolderListData(categoriesFolderInfo.get(i).getId(),
                            categoriesFolderInfo.get(i).getCategoryName(), "FOLDER", R.drawable.file_type_folder_cabinet_s, false, true));
                    arrChildList.add(new ArrayList());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Local cut: refused with a toast when the file manager returns -1; otherwise the cut dialog
     * runs and reports to statusCutEditDialog.
     */
    private void requestCutLocalContents(MoveInfo list, String path) {
        mCutLocalContentsPath = path;
        Log.d("LibraryQuizBankFragment", "requestCutLocalContents mCutLocalContentsPath : "+mCutLocalContentsPath);
        List<String> moveLocalFileList = new ArrayList<>();
        ArrayList<IdInfo> contentslist = list.getContents();
        for (int i=0; i < contentslist.size(); i++) {
            Log.d("LibraryQuizBankFragment", "requestCutLocalContents contentslist.get(i).getfullPath() : "
                    + contentslist.get(i).getfullPath());
            moveLocalFileList.add(contentslist.get(i).getfullPath());
        }
        if (moveLocalFileList.size() > 0) {
            ArrayList<String> cutFileList = new ArrayList<>();
            for( String cd : moveLocalFileList){
                cutFileList.add(cd);
            }
            // Moving a file into the folder it already lives in is refused
            for(String cd : cutFileList) {
                File file = new File(cd);
                if(path.equalsIgnoreCase(file.getParent())){
                    LmsToast.show(mContext, R.string.library_file_cut_folder_warning, 1);
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
            }
            if(LocalContentsFileManager.getInstance().checkcutFile(cutFileList,path) == -1){
                LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, 1);
                return;
            }
            DialogManager.getInstnace().ShowcutDialog(getActivity().getFragmentManager().beginTransaction(), this, moveLocalFileList, path, true);
        }
    }

    private void requestGetQuizPollList(int categoryType, int categoryId, int quizForm) {
        mQuizBankSeverRequest.requestQuizPollList(categoryType, categoryId, quizForm);
    }

    /**
     * Records the first type and id ever requested, which are returned with picked questions.
     */
    private void requestGetQuestionList(int categoryType, int categoryId, int questionForm) {
        if (firstCategoryType == null) {
            firstCategoryType = LibraryUtils.getInstnace().castingCategoryType(categoryType);
            firstCategoryId = categoryId;
        }
        mQuizBankSeverRequest.requestGetQuestionList(categoryId, categoryType, questionForm);
    }

	/**
	 * Move sends the target type and id with every quiz; cut moves into the current category, drag
	 * into the message target.
	 */
	private void requestMoveQuiz(Message msg) {
		if (hasMoveQuizData()) {
			int CategoryType = 0;
			int CategoryId = 0;
			
			if (moveDataInfo.getMode() == 1) {
				CategoryType = categoryType;
				CategoryId = categoryId;
			}
			else if (moveDataInfo.getMode() == 2) {
				CategoryType = msg.arg1;
				CategoryId = msg.arg2;
				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					mMenuMode = MENU_MODE.EDIT;
				}
			}
			List<QuizMoveInfo> movedInfo = makeMoveQuizListData(CategoryType, CategoryId);
			Gson gson = new Gson();
			// The body is the list wrapped under the key quizzes.
			String jsonData = JsonUtil.getJsonSetObjText("quizzes", gson.toJson(movedInfo));
			if (jsonData != null) {
				mQuizBankSeverRequest.requestMoveQuiz(CategoryType, CategoryId, jsonData);
			}
		}
	}

	private void requestMoveQuestion(Message msg) {
		if (hasMoveQuestionData()) {
			int CategoryType = 0;
			int CategoryId = 0;
			
			if (moveDataInfo.getMode() == 2) {
				CategoryType = msg.arg1;
				CategoryId = msg.arg2;
				if (mMenuMode == MENU_MODE.EDIT_SELECT) {
					mMenuMode = MENU_MODE.EDIT;
				}
			}
			else if (moveDataInfo.getMode() == 1) {
				CategoryType = categoryType;
				CategoryId = categoryId;
			}
			List<QuestionMoveInfo> movedInfo = makeQuestionIdList(CategoryType, CategoryId);
			Gson gson = new Gson();
			String jsonData = JsonUtil.getJsonSetObjText("questions", gson.toJson(movedInfo));
			if (jsonData != null) {
				mQuizBankSeverRequest.requestMoveQuestion(jsonData);
			}
		}
	}

	private void requestDeleteQuiz(ArrayList<ContentsCommonData> quizIdInfo) {
		List<QuizIdInfo> deleteQuizList = makeDeleteQuizListData(quizIdInfo);
		if(deleteQuizList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("quizzes", g.toJson(deleteQuizList));
			if (json != null) {
				mQuizBankSeverRequest.requestDeleteQuiz(json, categoryType, categoryId);
			}
		}
	}
	
	private void requestDeleteQuestion(ArrayList<ContentsCommonData> questionIdInfo) {
		List<QuestionIdInfo> deleteQuizList = makeDeleteQuestionListData(questionIdInfo);
	    if(deleteQuizList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("questions", g.toJson(deleteQuizList));
			if (json != null) {
				mQuizBankSeverRequest.requestDeleteQuestion(json);
			}
	    }
	}

	/**
	 * Entries carry the current category, while the passed type and id go with the request;
	 * returns mCopylistSize.
	 */
	private int requestCopyQuiz(int categoryType, int categoryId) {
		List<QuizMoveInfo> copyList = makeQuizIdList();
		if (copyList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("quizzes", g.toJson(copyList));
			if (json != null) {
				mQuizBankSeverRequest.requestCopyQuiz(categoryType, categoryId, json);
			}
			mCopylistSize = copyList.size();
		}
		return mCopylistSize;
	}
	
	private int requestCopyQuestion(int categoryType, int categoryId) {
		List<QuestionMoveInfo> copyList = makeQuestionIdList(categoryType, categoryId);
  	    if (copyList != null) {
			Gson g = new Gson();
			String json = JsonUtil.getJsonSetObjText("questions", g.toJson(copyList));
			if (json != null) {
				mQuizBankSeverRequest.requestCopyQuestion(json);
			}
			mCopylistSize = copyList.size();
  	    }
		return mCopylistSize;
	}

	private void requestGetQuizItem(int quizId) {
	    mQuizBankSeverRequest.requestGetQuizItem(quizId);
	}

	/**
	 * Builds the course module update from the checked quiz ids and the picker ids.
	 */
	private void requestAddQuiz(List<Integer> ids) {
		List<Integer> quizIdList = getSetCourseIdList();
		if(ids != null && quizIdList != null) {
			RequestUpdateModule moduleUpdate = getUpdateModuleObject(quizIdList, ids);
			Gson g = new Gson();
			String json = null;
			if (moduleUpdate != null) {
				json = JsonUtil.getJsonSetObjText("moduleUpdate", g.toJson(moduleUpdate));
			}
			if (json != null) {
				mQuizBankSeverRequest.requestUpdateCourseModule(json);
			}
		}
	}
    
    /**
     * Null when both lists are empty; otherwise the first module entry is the course id. Example:
     * [7, 11, 12] with quizzes [3] gives course 7, modules 11 and 12, quiz 3.
     */
    public RequestUpdateModule getUpdateModuleObject(List<Integer> quizId, List<Integer> moduleList) {
    	RequestUpdateModule module;
    	if ((moduleList != null && moduleList.size() > 0) || (quizId != null && quizId.size() > 0)) {
    		module = new RequestUpdateModule();
    	} else {
    		return null;
    	}
    	if(moduleList != null && moduleList.size() > 0) {
            // The first entry is the course id, the rest are module ids
            int courseId = moduleList.get(0);
    		List<Integer> moduleIds = new ArrayList<Integer>();
    		for(int i = 1; moduleList.size() > i; i++) {
    			moduleIds.add(moduleList.get(i));
    		}
    		List<QuizIdInfo> addQuizzesFromBox = new ArrayList<QuizIdInfo>();
    		for(int i = 0; quizId.size() > i; i++) {
    			QuizIdInfo quiz = new QuizIdInfo();
    			quiz.setQuizId(quizId.get(i));
    			addQuizzesFromBox.add(quiz);
    		}
    		module.setCourseId(courseId);
    		module.setModuleIds(moduleIds);
    		module.setAddQuizzesFromBox(addQuizzesFromBox);
    	}
    	return module;
    }

	private List<QuizMoveInfo> makeMoveQuizListData(int categoryType, int categoryId) {
		List<QuizMoveInfo> movedInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			movedInfo = new ArrayList<QuizMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuizMoveInfo info = new QuizMoveInfo();
			info.setCategoryType(categoryType);
			info.setCategoryId(categoryId);
			info.setId(contentsData.get(i).getId());
			movedInfo.add(info);
		}
		return movedInfo;
	}

	private boolean hasMoveQuizData() {
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasMoveQuestionData() {
		List<ContentsCommonData> contentsData = moveDataInfo.getQuestionData();
		if (contentsData != null && contentsData.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Every question gets the passed target type and id.
	 */
	private List<QuestionMoveInfo> makeQuestionIdList(int categoryType, int categoryId) {
		List<QuestionMoveInfo> copyInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuestionData();
		if (contentsData != null && contentsData.size() != 0) {
			copyInfo = new ArrayList<QuestionMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuestionMoveInfo info = new QuestionMoveInfo();
			info.setCategoryType(categoryType);
			info.setCategoryId(categoryId);
			info.setQuestionId(contentsData.get(i).getId());
			copyInfo.add(info);
		}
		return copyInfo;
	}

	/**
	 * Copy entries use the current category.
	 */
	private List<QuizMoveInfo> makeQuizIdList() {
		List<QuizMoveInfo> copyInfo;
		List<ContentsCommonData> contentsData = moveDataInfo.getQuizData();
		if (contentsData != null && contentsData.size() != 0) {
			copyInfo = new ArrayList<QuizMoveInfo>();
		} else {
			return null;
		}
		for (int i = 0 ; i < contentsData.size(); i++) {
			QuizMoveInfo moveInfo = new QuizMoveInfo();
			moveInfo.setCategoryType(categoryType);
			moveInfo.setCategoryId(categoryId);
			moveInfo.setId(contentsData.get(i).getId());
			copyInfo.add(moveInfo);
		}
		return copyInfo;
	}

	private List<QuizIdInfo> makeDeleteQuizListData(ArrayList<ContentsCommonData> quizIdInfo) {
		List<QuizIdInfo> list;
		if (quizIdInfo != null && quizIdInfo.size() != 0) {
			list = new ArrayList<QuizIdInfo>();
		} else {
			return null;
		}
		for(int i = 0; quizIdInfo.size() > i; i++) {
			QuizIdInfo info = new QuizIdInfo();
			info.setQuizId(quizIdInfo.get(i).getId());
			list.add(info);
        }
		return list;
	}
	
	private List<QuestionIdInfo> makeDeleteQuestionListData(ArrayList<ContentsCommonData> questionIdInfo) {
		List<QuestionIdInfo> list;
		if (questionIdInfo != null && questionIdInfo.size() != 0) {
			list = new ArrayList<QuestionIdInfo>();
		} else {
			return null;
		}
		for(int i = 0; questionIdInfo.size() > i; i++) {
			QuestionIdInfo info = new QuestionIdInfo();
			info.setQuestionId(questionIdInfo.get(i).getId());
			list.add(info);
        }
		return list;
	}
	
	@Override
	public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
			LibraryInterfaceManager.ISearchController searchController) {
    	this.mNavigationController = naviController;
    	this.mSearchController = searchController;
	}

	@Override
	public void onDestroyView() {
		// Releases view memory, resets the checks and unregisters the SD card listener added in
		// findLayout.
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
		releaseListDataView();
	    SdcardBroadcastReceiver.unRegisterSDCardStateChangeListener(getActivity(), mSDCardStateChangeListener);
	}
	
    @Override
	public void onDestroy() {
        // Clears the add-question flag and unregisters the download receiver before the image
        // cache closes.
        LibraryActivity.Library.isAddQuestionFromServerQuizBak = false;
		unregisterBroadcastReceiver();
		super.onDestroy();
		mImageFetcher.closeCache();
	}
    
    private void releaseListDataView() {
    	initCheckBox();
    	selectedSetCourseCnt = 0;
    	quizSelectViewMode(true);
    }

	/**
	 * Back per mode: the add modes finish the activity, browsing goes up one level or finishes at
	 * a top, other modes cancel.
	 */
	@Override
	public void sendBackKeyAction() {
		Log.d("LibraryQuizBankFragment", "sendBackKeyAction()");
		if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
            if (getActivity() != null) {
                getActivity().finish();
            }
		}
		else if (mMenuMode == MENU_MODE.NONE) {
			if (LibraryTabListener.isBackgroundActivity == false) {
				LibraryTabListener.isBackgroundActivity = true;
            }
			if (categoryType == 0) {
                if (getActivity() != null) {
                   getActivity().finish();
                }
			} else if (categoryType == 1
					|| categoryType == 2) {
                if (upperCategoryId > -1) {
                    switchFolder(upperCategoryId);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
			} else {
                // Local quiz bank: at the top path leave, otherwise go up one folder
                if (mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.TOP_PATH) ||
                        mLocalFileTargetPath.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
                    if (getActivity() != null) {
                        if (mNavigationController != null) {
                            // Resets the saved local position to the quiz bank folder before
                            // leaving.
                            categoryType = 3;
                            mNavigationController.setQuizBankLocalCategoryType(categoryType);
                            mNavigationController.setQuizBankLocalCategoryFullPath(LocalLibraryInfo.QUIZBANK_PATH_NAME);

                        }
                        getActivity().finish();
                    }
                } else {
                    // The parent path and its category id are posted as a refresh, and the tree is
                    // told.
                    String mParentPath = new File(mLocalFileTargetPath).getParent();
                    int currParentCategoryId = mICategoryView.getLocalCategoryID(mParentPath, categoryType);

                    Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
                    msg.arg1 = categoryType;
                    msg.arg2 = currParentCategoryId;
                    msg.obj = mParentPath;
                    mHandler.sendMessage(msg);
                    mICategoryView.updateCategoryRefresh(mParentPath, categoryType);
                }
			}
		} else {
			if (LibraryTabListener.isBackgroundActivity == false) {
				LibraryTabListener.isBackgroundActivity = true;
			}
			if (mMenuMode == MENU_MODE.SEARCH) {
                if (mSearchController != null) {
                    mSearchController.hideSoftKeyboard();
                }
				onMenuCancelBtn();
			}
            else if (mMenuMode == MENU_MODE.DOWNLOAD) {
                onMenuCancelBtn();
            }
			else if (mMenuMode == MENU_MODE.SET) {
				onMenuCancelBtn();
			} else if (mMenuMode == MENU_MODE.EDIT) {
				onMenuEditCancelBtn();
			} else if (mMenuMode == MENU_MODE.PASTE) {
				onMenuCancelBtn();
			} else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				onMenuEditCancelBtn();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		closeSubMenu();
	}

	private void closeSubMenu() {
		if (mCreateMenuBtn != null && mCreateMenuBtn.hasSubMenu()) {
			mCreateMenuBtn.getSubMenu().close();
		}
	}

	/**
	 * Asks the host to set the action bar mode and title through message 3002.
	 */
	private void actionBarState(int mode, String title) {
		Message msg = mParentHandler.obtainMessage(3002);
		msg.arg1 = mode;
		msg.obj = title;
		mParentHandler.sendMessage(msg);
	}
	
	/**
	 * Reloads the origin category of the last create screen and focuses it in the navigation.
	 */
	private void refreshCategory() {
        waitResult();
        Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
        msg.arg2 = preCategoryId;
        msg.arg1 = LibraryUtils.getInstnace().castingCategoryType(preCategoryType);
        mHandler.sendMessage(msg);

        if (mNavigationController != null) {
            mNavigationController.focusView(msg.arg1, msg.arg2);
        }
	}

	@Override
	public void initMultiDragCount() {
		multiDragCount = 0;
	}

	@Override
	public boolean isSplitMode() {
		return isSplitMode;
	}

	@Override
	public void sendpreviewQuiz(String jsonData) {
		previewQuiz(jsonData);
	}

	/**
	 * Pairs copy answers: a quiz-only or question-only copy reports at once; when both halves were
	 * sent, each answer is reposted as RESULT_DATA_COPY.
	 */
	public void resultCopy(Message msg) {
		switch (msg.what) {
		case RESULT_COPY:
			if(!(hasCopyQuizData && !hasCopyQuestionData)) {
				Message copyMsg = mHandler.obtainMessage(RESULT_DATA_COPY);
				copyMsg.arg1 = msg.arg1;
				mHandler.sendMessage(copyMsg);
				break;
			}
			Log.w("LibraryQuizBankFragment", "resultCopy QUIZ");
			if (msg.arg1 == 200) {
				mMenuMode = MENU_MODE.NONE;
				showCopyCompleteToast(true);
				sendRefreshHandler();
			} else {
				showCopyCompleteToast(false);
			}
			break;
		case RESULT_QUESTION_COPY:
			if(!(hasCopyQuestionData && !hasCopyQuizData)) {
				Message copyMsg = mHandler.obtainMessage(RESULT_DATA_COPY);
				copyMsg.arg1 = msg.arg1;
				mHandler.sendMessage(copyMsg);
				break;
			}
			Log.w("LibraryQuizBankFragment", "resultCopy QUESTION");
			if (msg.arg1 == 200) {
				showCopyCompleteToast(true);
				sendRefreshHandler();
			} else {
				showCopyCompleteToast(false);
			}
			break;
		case RESULT_DATA_COPY:
			// Quiz and question copies both report here; act once both have arrived
			copyApiCount++;
			// Example: the count goes 1 then 2, and the toast shows on 2 with that later answer's
			// status.
			if((copyApiCount % 2) == 0){
                Log.w("LibraryQuizBankFragment", "resultCopy");
                if (msg.arg1 == 200) {
                    showCopyCompleteToast(true);
                    sendRefreshHandler();
                } else {
                    showCopyCompleteToast(false);
				}
			}
			break;
		}
		// Flags and move data are cleared after every answer, including the first of a pair.
		hasCopyQuestionData = false;
		hasCopyQuizData = false;
		initMoveData();
	}

	/**
	 * The success toast uses copyItemCount (one item or n items); failure also leaves the
	 * selection and shows the data or the empty view.
	 */
	public void showCopyCompleteToast(boolean isSuccess) {
		if (isSuccess) {
			if (copyItemCount <= 0) {
				return;
			} else if (copyItemCount == 1) {
				ErrorDialog.showGeneralToast(R.string.library_copy_complete);
			} else {
				String str = String.format(mContext.getResources().getString(R.string.library_n_items_copy_complete), copyItemCount);
				ErrorDialog.showGeneralToast(str);
			}
		} else {
			ErrorDialog.showGeneralToast(R.string.contents_copy_failed);
			onMenuEditSelectCancelBtn();
			if (arrChildListData == null || arrChildListData.size() == 0) {
				receivedEmpty();
			} else {
				receivedData();
			}
		}
		copyItemCount = 0;
	}

	/**
	 * Move answers are paired in the same way as copy answers.
	 */
	public void resultMove(Message msg) {
		Log.d("LibraryQuizBankFragment", "resultMove QUIZ" + msg.what);
		switch(msg.what) {
			case RESULT_MOVE:
				if(hasMoveQuizData && !hasMoveQuestionData) {
					Log.w("LibraryQuizBankFragment", "resultMove QUIZ");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}else{
					Message moveMsg = mHandler.obtainMessage(RESULT_DATA_MOVE);
					moveMsg.arg1 = msg.arg1;
					mHandler.sendMessage(moveMsg);
				}

				break;
			case RESULT_DATA_MOVE:
				moveApiCount++;
				// both the quiz and the question move results have arrived
				if(moveApiCount%2 == 0) {
					Log.w("LibraryQuizBankFragment", "resultMove");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}

				break;
			case RESULT_QUESTION_MOVE:
				if(hasMoveQuestionData && !hasMoveQuizData) {
					Log.w("LibraryQuizBankFragment", "resultMove QUESTION");
					if(msg.arg1 == 200){
						showMoveCompleteToast(true);
						sendRefreshHandler();
					}else{
						showMoveCompleteToast(false);
					}
				}else{
					Message moveMsg = mHandler.obtainMessage(RESULT_DATA_MOVE);
					moveMsg.arg1 = msg.arg1;
					mHandler.sendMessage(moveMsg);
				}

				break;
		}

		hasMoveQuestionData = false;
		hasMoveQuizData = false;
		initMoveData();

	}

	/**
	 * Clears the server copy and move payload.
	 */
	public void initMoveData() {
		moveDataInfo.setQuestionData(null);
		moveDataInfo.setQuizData(null);
		moveDataInfo.setHasQuestionData(false);
		moveDataInfo.setHasQuizData(false);
	}

	public void showMoveCompleteToast(boolean isSuccess) {
		if(isSuccess){
			ErrorDialog.showGeneralToast(R.string.library_move_complete);
		}else{
			ErrorDialog.showGeneralToast(R.string.contents_move_failed);

			if(mMenuMode != MENU_MODE.NONE) {
				onMenuEditSelectCancelBtn();
			}
			if(arrChildListData!=null&&arrChildListData.size()!=0){
				receivedData();
			}else{
				receivedEmpty();
			}
		}
	}

	/**
	 * Delete answers are paired like copy answers; after each one the mode returns to NONE.
	 */
	public void resultDelete(Message msg) {
		switch(msg.what){
			case RESULT_DELETE:
				if(hasDeleteQuizData && !hasDeleteQuestionData) {
					resultDelete(msg.arg1);
				}else{
					Message delMsg = mHandler.obtainMessage(RESULT_DATA_DELETE);
					delMsg.arg1 = msg.arg1;
					mHandler.sendMessage(delMsg);
				}
				break;
			case RESULT_DATA_DELETE:
				deleteApiCount++;
				// both the quiz and the question delete results have arrived
				if(deleteApiCount%2 == 0) {
					resultDelete(msg.arg1);
				}

				break;
			case RESULT_QUESTION_DELETE:
				if(hasDeleteQuestionData && !hasDeleteQuizData) {
					resultDelete(msg.arg1);
				}else{
					Message delMsg = mHandler.obtainMessage(RESULT_DATA_DELETE);
					delMsg.arg1 = msg.arg1;
					mHandler.sendMessage(delMsg);
				}
				break;
		}
		hasDeleteQuestionData = false;
		hasDeleteQuizData = false;
		mMenuMode = MENU_MODE.NONE;
	}

	/**
	 * Final delete step: when folders are checked their delete is sent and its result reloads;
	 * otherwise the toast shows and, on success, the category reloads.
	 */
	public void resultDelete(int msg){
		if(msg == 200){
			List<ContentsCommonData> contentsData = getQuizBankFolderItemList();
			if(contentsData!=null && contentsData.size()>0){
				if(LibraryRequestCategoryCommand.getInstance()!=null)
					LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 2, contentsData, null, mQuizBankSeverRequest);

			}else{
				showDeleteCompleteToast(true);
				sendRefreshHandler();
			}

		}else{

			List<ContentsCommonData> contentsData = getQuizBankFolderItemList();
			if(contentsData!=null && contentsData.size()>0){
				if(LibraryRequestCategoryCommand.getInstance()!=null)
					LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 2, contentsData, null, mQuizBankSeverRequest);

			}else{
				showDeleteCompleteToast(false);
			}
		}
	}

		public void showDeleteCompleteToast(boolean isSuccess) {
			if(isSuccess){
				ErrorDialog.showGeneralToast(R.string.contents_delete_ok);

			}else{
				ErrorDialog.showGeneralToast(R.string.contents_delete_failed);
				onMenuEditSelectCancelBtn();

				if(arrChildListData!=null&&arrChildListData.size()!=0){
					receivedData();
				}else{
					receivedEmpty();
				}
			}
		}

	/**
	 * Reloads the current category through the handler.
	 */
	public void sendRefreshHandler() {
		Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
		msg.arg1 = categoryType;
		msg.arg2 = categoryId;
		mHandler.sendMessage(msg);
	}

	/**
	 * Clears rows and checks, shows progress and, for server types, recomputes isFolder.
	 */
	public void refreshView() {
		if(arrChildListData!=null)
			arrChildListData.clear();

		clearChildList();
		clearGroupList();
		try {
			initCheckBox();
			initActionbarMenuinVisible();
		} catch (Exception e) {
			e.printStackTrace();
		}

		waitResult();

		if(categoryType == 1 ||
				categoryType == 2) {
			getFolderInfo(categoryId);

			if(categoriesFolderInfo!=null && categoriesFolderInfo.size() > 0) {
				isFolder = true;
			}else {
				isFolder = false;
			}
		}

	}

	/**
	 * The toast names the module for one module or counts the modules; failure shows the data or
	 * the empty view.
	 */
	public void showSetCourseCompleteToast(boolean isSuccess) {
		if(isSuccess){
			String msg;
			if(mSetCourseModuleCount == 1){
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_one_module), Integer.valueOf(selectedSetCourseCnt), mSetCourseModuleName);
			}else{
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_more_module), Integer.valueOf(selectedSetCourseCnt), Integer.valueOf(mSetCourseModuleCount));
			}
			ErrorDialog.showGeneralToast(msg);
		}else{
			ErrorDialog.showGeneralToast(R.string.contents_set_course_fail);
			if(arrChildListData == null){
				receivedEmpty();
			}else{
				receivedData();
			}
		}
		selectedSetCourseCnt = 0;
	}

	@Override
	public void changeSelectItemMode(int position) {
		// A long press switches to edit mode.
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);

		mMenuMode = MENU_MODE.EDIT;
		mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
		if(categoryType != 1 && categoryType != 2) {
			mEAdapter.setServerMode(false);
		}else{
			mEAdapter.setServerMode(true);
		}

		requestEditMode();
	}

	@Override
	public boolean isServerCategory() {
		return (categoryType != 3 && categoryType != 4);
	}

	/**
	 * Loads a local folder: clears the lists, shows the local path bar and asks for its items. In
	 * add-question mode, or add mode with topmost path, the virtual top lists internal storage
	 * and, when mounted, the SD card.
	 */
	@Override
	public void updateDetailContentView(String path) {
		waitResult();

		Log.d("LibraryQuizBankFragment", "[updateDetailContentView] path : "+path);

		if(arrChildListData!=null)
			arrChildListData.clear();
		clearGroupList();
		clearChildList();
		clearList();

		mLocalCategoryLayout.setVisibility(View.VISIBLE);
		mServerCategoryLayout.setVisibility(View.GONE);
		mEAdapter.setIsSelectQuestion(false);
		LibraryThumbnails.CurrentMode = 3;

		initLocalBankLibrary();
		mLocalFileTargetPath = path;

		if(mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK && isNeedTopmostPath)){
			if(mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)){

				setCategoryUpperButton();

				setPathLayout(mLocalFileTargetPath);

				if(arrGroupList!=null){
					Log.d("LibraryQuizBankFragment", "[updateDetailContentView] arrGroupList");
					arrGroupList.clear();
					arrGroupList.add(new QuizBankFolderListData(0, LocalLibraryInfo.TOP_PATH_NAME, "FOLDER", LocalLibraryInfo.TOP_PATH, R.drawable.file_type_folder_cabinet_s, false, true));

					try {
						if(checkExternalStorage()){
							arrGroupList.add(new QuizBankFolderListData(0, LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_NAME, "FOLDER", LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH, R.drawable.file_type_folder_cabinet_s, false, true));
						}
					} catch (IOException e) {
						Log.e("LibraryQuizBankFragment","------"+"IO exception while checkin external storage");
					}
				}
				updateAdapter();
				return;
			}
		}

		setCategoryUpperButton();
		setPathLayout(mLocalFileTargetPath);

		SetPathScrollview();

		initLocalQuestionList();

	}

	// the external storage is available when its path appears in /proc/mounts
	public boolean checkExternalStorage() throws IOException {
		StringBuilder sb = new StringBuilder();
		try {
			fs = new FileInputStream("/proc/mounts");
			in = new DataInputStream(fs);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while((strLine = br.readLine()) != null){
				// All lines are joined without separators, then searched for the storage path.
				sb.append(strLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			in.close();
			br.close();
			fs.close();
		}
		Log.d("LibraryQuizBankFragment", "[checkExternalStorage] sb.indexOf : "+sb.indexOf(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH));
		return sb.indexOf(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH) >= 0;
	}

	@Override
	public void updateDetailTimeContentView(int timeViewMode, int weekofyear, int year) {


	}

	/**
	 * Starts the single entry with this id unless it was cancelled.
	 */
	private void startDownloadContentsItem(int id) {
		LibraryThumbnails.CurrentMode = 1;
		if(ContentsFileManagerInfoFactory.getInstance() != null)
			ContentsFileManagerInfoFactory.getInstance().startDownloadContents(getDowloadListData(id));
	}

	private ArrayList<ContentsSelectedData> getDowloadListData(int id) {
		ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
		try {
			for (int i = 0; i < mDownloadList.size(); i++) {
				ContentsSelectedData csd = mDownloadList.get(i);
				if(csd.getId() == id && (csd.getIsCanceled() == null || !csd.getIsCanceled())){
					selectedData.add(csd);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectedData;
	}

	/**
	 * On each rebuild, reads this category's running downloads to show progress, and registers the
	 * progress receiver.
	 */
	private void getProgressDownloadContentsItemsStatus() {
		try {
			if(ContentsFileManagerInfoFactory.getInstance() != null){
				boolean mDownloadCompleted = ContentsFileManagerInfoFactory.getInstance().getDownloadCompleted();
				if(mDownloadCompleted){
					mDownloadProgressItems = null;
					mEAdapter.setDownloadProgressVisible(false);
				}else{
					mDownloadProgressItems = ContentsFileManagerInfoFactory.getInstance().getContentsDownloadItem("quiz", categoryId);
					if(mDownloadProgressItems != null){
						mEAdapter.setDownloadProgressVisible(true);
					}else{
						initDownloadProgressStatus();
						mEAdapter.setDownloadProgressVisible(false);
					}
				}
				registerBroadcastReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerBroadcastReceiver() {
		try {
			// Registered once; the filter also serves as the registered flag.
			if(mBroadcastIntentFilter == null){
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
				mContext.registerReceiver(mBroadcastDownloadReceiver, mBroadcastIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterBroadcastReceiver() {
		try {
			if(mBroadcastIntentFilter != null)
				mContext.unregisterReceiver(mBroadcastDownloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBroadcastIntentFilter = null;
	}

	/**
	 * Returns {group, child} of the row whose unique id equals the given id; the break leaves only
	 * the inner loop.
	 */
	private int[] getDownloadContentsFileArrayIndex(int id) {
		int[] index = new int[2];
		for (int i = 0; i < arrChildList.size(); i++) {
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				// unique id: form prefix (1 quiz, 2 poll, 3 question) followed by the item id
				String uniqueId = "1";
				if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUIZ")){
					uniqueId = "1" + arrChildList.get(i).get(j).getID();
				}else if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("POLL")){
					uniqueId = "2" + arrChildList.get(i).get(j).getID();
				}else if(arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")){
					uniqueId = "3" + arrChildList.get(i).get(j).getQuestionID();
				}
				if(Integer.parseInt(uniqueId) == id){
					index[0] = i;
					index[1] = j;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Copies saved download statuses onto rows with the same unique id.
	 */
	private void updateDownloadProgressStatusItem(ArrayList<ArrayList<QuizBankFolderListData>> childList) {
		if(mDownloadProgressItems != null && mDownloadProgressItems.getContentsFileItem().size() > 0){
			Log.d("LibraryQuizBankFragment", "[checkDownloadProgressCompletedItem] : mDownloadProgressItems.getCompleted() "+mDownloadProgressItems.getCompleted());
			for (int i = 0; i < mDownloadProgressItems.getContentsFileItem().size(); i++) {
				int downloadID = mDownloadProgressItems.getContentsFileItem().get(i).getContentId();
				Log.d("LibraryQuizBankFragment", "downloadID = "+downloadID);
				for (int j = 0; j < childList.size(); j++) {
					for (int k = 0; k < childList.get(j).size(); k++) {
						if(downloadID == childList.get(j).get(k).getUniqueId()){
							Log.d("LibraryQuizBankFragment", "downloadID == ChildList id");
							int status = mDownloadProgressItems.getContentsFileItem().get(i).getStatus();
							childList.get(j).get(k).setDownloadStatus(status);
							break;
						}
					}
				}
			}
		}
	}

	private void updateDownloadProgressStatus(int groupPositon, int childPosition, int status) {
		if(arrChildList != null && arrChildList.size() > 0 && arrChildList.get(groupPositon) != null && arrChildList.get(groupPositon).size() > 0){
			arrChildList.get(groupPositon).get(childPosition).setDownloadStatus(status);
		}
	}

	private void initDownloadProgressStatus() {
		if(arrChildList != null && arrChildList.size() > 0){
			for (int i = 0; i < arrChildList.size(); i++) {
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					arrChildList.get(i).get(j).setDownloadStatus(ContentsFileManagerInfo.PROGRESS_STATUS_NONE);
				}
			}
		}
	}

	/**
	 * Hides the checkboxes and shows progress on each row.
	 */
	private void setProgresssDownloadMode() {
		mEAdapter.setDownloadMode(false);
		mEAdapter.setDownloadProgressVisible(true);
	}

	public String getLocalFileTargetPath() {
		return mLocalFileTargetPath;
	}

	@Override
	public void dropSendMessage(int type, int id, String path) {
		// Drop finished: clears the drag transparency of every row.
		if(arrChildList!=null){

			for (int i = 0; i < arrChildList.size(); i++) {
				for (int j = 0; j < arrChildList.get(i).size(); j++) {
					arrChildList.get(i).get(j).setHasAlpahValue(false);
				}
			}

			mEAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void dropContentsMessage(int folderId) {
		// A drop on a folder group of this list moves the prepared data there through
		// requestMoveMode.
		if(folderId <= -1)
			return;

		boolean isHasFolderId = false;

		for (int i = 0; i < arrGroupList.size(); i++) {
			if(arrGroupList.get(i).getIsFolder() && folderId == arrGroupList.get(i).getID()){
				isHasFolderId = true;
			}
		}

		if(isHasFolderId){
			Message msg = new Message();
			msg.arg1 = categoryType;
			msg.arg2 = folderId;

			requestMoveMode(msg);
		}

	}

	@Override
	public void statusDeleteWarningDialog(int mode, int status) {
		Log.d("LibraryQuizBankFragment", "[statusDeleteWarningDialog] ");
		// A non-zero status confirms the warning and opens the local delete dialog for the
		// collected paths.
		if (status != 0) { // 삭제

			if (categoryType == 3 || categoryType == 4) {				
				if(mdeleteLocalFileList != null && mdeleteLocalFileList.size() > 0) {
					DialogManager.getInstnace().ShowDeleteDialog(
							getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
				} 
			}
		}
	}

	@Override
	public void statusDeleteFileEditDialg(int result) {
		Log.d("LibraryQuizBankFragment","[statusDeleteFileEditDialg] status : "+result);
		// After a local delete: tells the tree which paths went, shows a count toast, leaves edit
		// mode and reloads.
		if (categoryType == 3 || categoryType == 4) {
			if(result == FileEditMode.DELETE) {
				ArrayList<MoveInfo> deletelist = makeDeleteCategoryListData();
				if(deletelist != null) {

					if(deletelist.size() > 0) {
						ArrayList<String> deleteLocalFileList = new ArrayList<String>();
						for(int i=0; i<deletelist.size(); i++) {
							Log.d("LibraryQuizBankFragment","[statusDeleteFileEditDialg] deletelist "+deletelist.get(i).getfullPath());
							deleteLocalFileList.add(deletelist.get(i).getfullPath());
						}
						Log.d("LibraryQuizBankFragment", "statusDeleteFileEditDialg categoryId : "+categoryId);
						mICategoryView.updateCategoryDeleteListView(categoryId, deleteLocalFileList , categoryType);
					}
					if(deletelist.size() != 0) {
						if(deletelist.size() == 1) {
							LmsToast.show(mContext, R.string.library_file_deleted_completed, Toast.LENGTH_SHORT);
						} else {
							String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, deletelist.size());
							LmsToast.show(mContext, deleteText, Toast.LENGTH_SHORT);
						}
					}
				}
				mMenuMode = MENU_MODE.NONE;
				updateDetailContentView(mLocalFileTargetPath);
			}
		}
	}



	/**
	 * Create or rename folder result. Local: 1002 creates and 1001 renames, with toasts and tree
	 * updates. Server: sends the add or update request, answered as 2002 or 2004.
	 */
	@Override
	public void statusCreateFileEditDialg(int mode, int status, String name) {
		Log.d("LibraryQuizBankFragment", "[statusCreateFileEditDialg] mode: "+mode+" status: "+status+" name: "+name);
		mCreateFolderName = name;

		if(categoryType != 1 && categoryType != 2) {

			int fileCategoryType;
			if(mode == 1002) {
				if(status == FileEditMode.DUPLICATED_MAKE_FILE) {
					LmsToast.show(mContext, R.string.library_file_duplicated, Toast.LENGTH_SHORT);
					updateDetailContentView(mLocalFileTargetPath);
				} else if(status == FileEditMode.FAIL_MAKE_FILE) {
					LmsToast.show(mContext, R.string.library_file_created, Toast.LENGTH_SHORT);
					updateDetailContentView(mLocalFileTargetPath);
				} else if(status == FileEditMode.SUCCESS_MAKE_FILE){
					LmsToast.show(mContext, R.string.library_file_created, Toast.LENGTH_SHORT);
					updateAdapter();
					String fullpath = mLocalFileTargetPath +"/"+name;
					fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(fullpath);
					mICategoryView.updateCategoryAddListView(fullpath, categoryId, fileCategoryType);
					updateDetailContentView(mLocalFileTargetPath);
				}
			} else if(mode == 1001) {
				if(status == FileEditMode.FAIL_RENAME_FILE) {
					Toast.makeText(mContext, "파일 이름바꾸기가 실패 하였습니다.", Toast.LENGTH_SHORT).show();
				} else if(status == FileEditMode.SUCCESS_RENAME_FILE) {
					// The new path keeps the old parent; example: /a/old renamed to new gives
					// /a/new.
					String TargetfolderPath = mSourceFolderName.substring(0, mSourceFolderName.lastIndexOf("/")+1);
					String TargetfullPath = TargetfolderPath +name;
					fileCategoryType =  LocalContentsFileManager.getInstance().getCategoryType(TargetfullPath);
					mICategoryView.updateCategoryUpdateListView(categoryId, mSourceFolderName, TargetfullPath,fileCategoryType);
					updateDetailContentView(mLocalFileTargetPath);
				}
			}
		} else {
			Log.d("LibraryQuizBankFragment", "[statusCreateFileEditDialg] categoryType: "+categoryType);
			if(LibraryRequestCategoryCommand.getInstance() != null) {
				waitResult();
				if(mode == 1002) {
					LibraryRequestCategoryCommand.getInstance().requestAddCategory(categoryId, categoryType, 2, mCreateFolderName,null,mQuizBankSeverRequest);
				} else if(mode == 1001) {
					LibraryRequestCategoryCommand.getInstance().requestUpdateCategory(categoryType, 2, categoryId, mCreateFolderName, mUpdateCategoryId,
							null,mQuizBankSeverRequest);
				}
			}
		}
	}



	/**
	 * After a local copy, folders not yet in the tree are added under their parent's id; on
	 * success a count toast shows.
	 */
	@Override
	public void statusCopyEditDialog(int status , List<String> addFolderList , List<String> addList) {
		Log.d("LibraryQuizBankFragment" , "[statusCopyEditDialog] status "+status);

		int categoryId = this.categoryId ;
		String filePath;
		int pathid;
		int filepathid;

		if(status == -1) {
			for(int i=0; i<addFolderList.size(); i++) {
				filePath = addFolderList.get(i);
				File file = new File(filePath);
				pathid = mICategoryView.getLocalCategoryID(file.getPath() , categoryType);
				if(pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(file.getParent() , categoryType);					
					mICategoryView.updateCategoryAddListView(filePath, filepathid, categoryType);
				}
			}
		} else {
			for(int i=0; i<addFolderList.size(); i++) {
				filePath = addFolderList.get(i);
				Log.d("LibraryQuizBankFragment", "[statusCopyEditDialog]filePath : "+filePath+" categoryType : "+categoryType);
				File file = new File(filePath);
				pathid = mICategoryView.getLocalCategoryID(file.getPath() , categoryType);
				if(pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(file.getParent() , categoryType);					
					mICategoryView.updateCategoryAddListView(filePath, filepathid, categoryType);
				}
			}

			if(addList.size() != 0) {
				Log.d("LibraryQuizBankFragment", "[statusCopyEditDialog]addList.size() :" +addList.size());
				if(addList.size() == 1) {
					LmsToast.show(mContext, R.string.library_file_copy_completed, Toast.LENGTH_SHORT);
				} else {
					String copyText = mContext.getResources().getString(R.string.library_files_copy_completed, addList.size());
					LmsToast.show(mContext, copyText, Toast.LENGTH_SHORT);		
				}
			}
		}
		updateDetailContentView(mLocalFileTargetPath);
	}

	/**
	 * After a local cut: removes the source paths from the tree (parent id 1 when unknown), adds
	 * new folders and shows a toast.
	 */
	@Override
	public void statusCutEditDialog(int status , List<String> addFolerList , List<String> addList) {
		int pathid , filepathid;
		int fileCategoryType = 0;
		Log.d("LibraryQuizBankFragment",  "[statusCutEditDialog] addList size : "+addList.size());
		ArrayList<String> deleteLocalFileList = new ArrayList<String>();
		int fileParentpathid = 0;
		for(String deleteContents : addList) {
			File file = new File(deleteContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			fileParentpathid = mICategoryView.getLocalCategoryID(file.getParent() , fileCategoryType);	
			Log.d("LibraryQuizBankFragment", "[statusCutEditDialog] fileParentpathid : "+fileParentpathid+" file.getParent() : "+file.getParent());
			if(fileParentpathid == -1) {
				fileParentpathid = 1;
			}
			deleteLocalFileList.add(deleteContents);
		}
		if(deleteLocalFileList.size() > 0) {
			mICategoryView.updateCategoryDeleteListView(fileParentpathid, deleteLocalFileList , fileCategoryType);
		}

		for(String contents :  addFolerList) {
			Log.d("LibraryQuizBankFragment", "[statusCutEditDialog] moveContents :" +contents);
			int categoryId = this.categoryId ;
			String path = contents;
			File file = new File(path);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			pathid = mICategoryView.getLocalCategoryID(file.getPath(), fileCategoryType);
			Log.d("LibraryQuizBankFragment",  "[statusCutEditDialog] pathid : "+pathid+" movefile.getPath() : "+file.getPath());
			if(pathid == -1) {
				filepathid = mICategoryView.getLocalCategoryID(file.getParent() , fileCategoryType);
				mICategoryView.updateCategoryAddListView(path , filepathid, fileCategoryType);
			}
		}

		if(addList.size() != 0) {
			if(addList.size() == 1) {
				LmsToast.show(mContext, R.string.library_move_complete, Toast.LENGTH_LONG);
			} else {
				String copyText = mContext.getResources().getString(R.string.library_move_complete, addList.size());
				LmsToast.show(mContext, copyText, Toast.LENGTH_SHORT);		
			}
		}
		updateDetailContentView(mLocalFileTargetPath);
	}
	/**
	 * Local delete paths from the command manager.
	 */
	private ArrayList<MoveInfo> makeDeleteCategoryListData() {

		mCommandManager.setCategoryType(categoryType);
		mCommandManager.setCategoryId(categoryId);
		List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
		ArrayList<MoveInfo> list = null;
		if(contentsData != null && contentsData.size() != 0) {
			list = new ArrayList<MoveInfo>();
			for(int i=0; i<contentsData.size(); i++) {
				MoveInfo info = new MoveInfo();
				if(categoryType == 3 
						|| categoryType == 4) {
					info.setfullPath(contentsData.get(i).getMovefullPath());
				}
				list.add(info);
			}
		}

		return list;
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}
	@Override
	public int getCategoryType() {
		return categoryType;
	}
	@Override
	public void dropLocalContentsMessage(int targetId, String targetRelativePath) {
	}
	/**
	 * Posts the scroll so it runs after the breadcrumb is laid out.
	 */
	private void SetPathScrollview() {
		Log.d("LibraryQuizBankFragment", "[SetPathScrollview]");
		if(categoryType == 1 || categoryType == 2) {
			mServerHorizontalScrollView.invalidate();
			mServerHorizontalScrollView.post(new Runnable() {
				public void run() {
					mServerHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		} else {
			mLocalHorizontalScrollView.invalidate();
			mLocalHorizontalScrollView.post(new Runnable() {
				public void run() {
					mLocalHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			});
		}
	}
	/**
	 * Forwards horizontal drags that began on the path bar to its scroll view, with x relative to
	 * the bar and y set to 0; returns true while forwarding.
	 */
	@Override
	public boolean sendDispatchTouchEvent(MotionEvent ev) {
		if(categoryType == 1 || categoryType == 2) {
			if (mServerHorizontalScrollView == null) return false;
			Rect rect = new Rect();
			mServerHorizontalScrollView.getGlobalVisibleRect(rect);
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (rect.contains((int)ev.getX(), (int)ev.getY())) {
					isPathScroll = true;
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				isPathScroll = false;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (isPathScroll) {
					ev.setLocation((int)ev.getX() - rect.left, 0);
					mServerHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
			}
			break;
			default:
				break;
			}
		} else {
			if (mLocalHorizontalScrollView == null) return false;

			Rect rect = new Rect();
			mLocalHorizontalScrollView.getGlobalVisibleRect(rect);

			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (rect.contains((int)ev.getX(), (int)ev.getY())) {
					isPathScroll = true;
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				isPathScroll = false;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (isPathScroll) {
					ev.setLocation((int)ev.getX() - rect.left, 0);
					mLocalHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
			}
			break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean isSelectItemMode() {
		// Any mode other than NONE counts as select mode.
		boolean isSelectItemMode = false;
		if (mMenuMode != MENU_MODE.NONE) {
			isSelectItemMode = true;
		}
		return isSelectItemMode;
	}

	@Override
	public void changeSelectItemMode(int position, int type) {
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		mMenuMode = MENU_MODE.EDIT;
		mEditMode = LibraryCommandManager.EDIT_MODE.EDIT;
		if(categoryType == 1 || categoryType == 2) {
			mEAdapter.setServerMode(true);
		} else {
			mEAdapter.setServerMode(false);
		}
		requestEditMode();
	}


	/**
	 * In paste mode, checked rows are recorded and marked.
	 */
	private void checkSelectDataProc() {
		if (arrChildList != null) {
			for(int i = 0; i < arrChildList.size(); i++) {
				for(int j = 0; j < arrChildList.get(i).size(); j++) {
					if(arrChildList.get(i).get(j).getCheck()) {
						if(mMenuMode == MENU_MODE.PASTE) {
							selectDataProc(arrChildList.get(i).get(j));
						}
					}
				}
			}
		}
	}

	/**
	 * The key joins type, category id and item id as text; example: 1, 12 and 5 give 1125.
	 */
	private void selectDataProc(QuizBankFolderListData selectData) {
		String key = null;
		if(selectData.getQuizForm().equalsIgnoreCase("QUIZ") || selectData.getQuizForm().equalsIgnoreCase("POLL")){
			key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(selectData.getID());
		} else if(selectData.getQuizForm().equalsIgnoreCase("QUESTION")) {
			key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf(selectData.getQuestionID());
		}
		mEditModeSelectData.put(key, selectData);
		selectData.setEditModeSelect(true);
	}
	/**
	 * Clears every paste mark.
	 */
	private void deselectDataProc() {
		mEditModeSelectData.clear();
		if(arrChildList != null) {
			for (int i = 0; i < arrChildList.size(); i++) {
				for(int j = 0; j < arrChildList.get(i).size(); j++) {
					if(arrChildList.get(i).get(j).isEditModeSelect() == true) {
						arrChildList.get(i).get(j).setEditModeSelect(false);
					}
				}
			}
		}
	}
	/**
	 * Question download done: if its image file exists in the question folder, the matching row
	 * shows it.
	 */
	@Override
	public void questionReceiveFinished(List<QuestionData> questionsData) {
		Log.d("LibraryQuizBankFragment" , "★★★questionDataReceived()");
		if(questionsData != null && questionsData.size() > 0) {
			QuestionData question = questionsData.get(0);
			String questionFilePath = Environment.getExternalStorageDirectory() 
					+ QuizFileUtil.getQuestionFolderPath()
					+ questionsData.get(0).getQuestionId() +File.separator;

			if(question.getImageUrl() != null) {
				String filePath = questionFilePath + question.getImageUrl();					
				File file = new File(filePath);
				if(file != null  && file.exists()) {
					if(arrChildList != null) {
						for(int j = 0; j < arrChildList.size(); j++) {
							for(int k = 0; k < arrChildList.get(j).size(); k++) {
								if(arrChildList.get(j).get(k).getQuestionID() == question.getQuestionId()) {
									arrChildList.get(j).get(k).setQuestionDataImageUrl(filePath);
									mEAdapter.notifyDataSetChanged();
									return;
								}
							}
						}
					}	
				}
			}
		}
	}
	@Override
	public void questionReceiveFailed() {
	}

	/**
	 * Top level for the add modes: my box and public box as two folders under their root ids, with
	 * the quiz bank tab title as path.
	 */
	private void initServerCategoryList() {
		isFirstEntryByAddQuestion = true;
		if(childCategoriesFromAddQuestion != null) {
			childCategoriesFromAddQuestion.clear();

			String myBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[0];
			String publicBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[1];	

			ChildCategoriesInfo MyBox = new ChildCategoriesInfo();
			MyBox.setCategoryID(mMyBoxRootId);
			MyBox.setCategoryType(1);
			MyBox.setCategoryName(myBoxCategoryName);
			MyBox.setParentCategoryId(0);		
			childCategoriesFromAddQuestion.add(MyBox);

			ChildCategoriesInfo PublicBox = new ChildCategoriesInfo();
			PublicBox.setCategoryID(mPublicBoxRootId);
			PublicBox.setCategoryType(2);
			PublicBox.setCategoryName(publicBoxCategoryName);
			PublicBox.setParentCategoryId(0);		
			childCategoriesFromAddQuestion.add(PublicBox);

			clearList();
			clearGroupList();
			clearChildList();
			makeSubFolderList(childCategoriesFromAddQuestion);
		}
		String categoryName = mContext.getResources().getText(R.string.quizbank_tab_action_bar).toString();

		setPathLayout(categoryName);
		setCategoryUpperButton();
		initActionBarDoneCancleVisible(true);
		mEAdapter.notifyDataSetChanged();
		receivedData();
	}

	/**
	 * Local folder answer: form 3 items become questions, others quizzes or polls, sub folders
	 * come from the directory listing, and rows are built as for server data. An empty folder
	 * without sub folders shows the empty view.
	 */
	@Override
	public void updateQuizItem(List<LocalQuizInfo> quizInfoList) {
		Log.d("LibraryQuizBankFragment", "[updateQuizItem]");
		List<ContentsCategoriesInfo> mContentsCategoriesInfo = new ArrayList<ContentsCategoriesInfo>();
		List<QuestionList> mQuestionItemlist = new ArrayList<QuestionList>();
		List<LmsQuizPollListItem> quizpollItemlist = new ArrayList<LmsQuizPollListItem>();

		for (LocalQuizInfo quizInfo : quizInfoList) {
			if (quizInfo.getQuizForm() == 3) {
				QuestionList questionlist = new QuestionList();
				questionlist.setBodyText(quizInfo.getQuizInstruction());
				questionlist.setTitle(quizInfo.getQuizTitle());
				questionlist.setQuestionForm(2);
				questionlist.setFileUrl(mLocalFileTargetPath + "/"
						+ quizInfo.getFileName());
				questionlist.setImageUrl(quizInfo.getQuiestionImageUrl());
				questionlist.setFileSize(quizInfo.getFileSize());
				mQuestionItemlist.add(questionlist);
			} else {
				LmsQuizPollListItem item = new LmsQuizPollListItem();
				item.setTitle(quizInfo.getQuizTitle());
				item.setIntroduction(quizInfo.getQuizInstruction());
				item.setFileUrl(mLocalFileTargetPath + "/"
						+ quizInfo.getFileName());
				item.setQuizForm("" + quizInfo.getQuizForm());
				item.setFileSize(quizInfo.getFileSize());
				quizpollItemlist.add(item);
			}
		}

		List<ChildCategoriesInfo> childCategoriesInfo = new ArrayList<ChildCategoriesInfo>();
		List<FileInfo> fileList = LocalQuizFileManager.getInstance()
				.getQuizPollDirectoryList(mLocalFileTargetPath);
		for (FileInfo f : fileList) {
			ChildCategoriesInfo c = new ChildCategoriesInfo();
			c.setCategoryName(f.getFileName());
			c.setCategoryPath(f.getFilePath());
			childCategoriesInfo.add(c);
		}
		Log.d("LibraryQuizBankFragment", "[updateQuizItem] childCategoriesInfo : SIZE : "
				+ childCategoriesInfo.size());
		File file = new File(mLocalFileTargetPath);
		ContentsCategoriesInfo localcontentsCategoriesInfo = new ContentsCategoriesInfo();
		localcontentsCategoriesInfo.setCategoryName(file.getName());
		localcontentsCategoriesInfo.setCategoryPath(file.getPath());
		localcontentsCategoriesInfo.setQuestionInfo(mQuestionItemlist);
		localcontentsCategoriesInfo
				.setChildCategoriesInfo(childCategoriesInfo);
		localcontentsCategoriesInfo.setQuizInfo(quizpollItemlist);

		mContentsCategoriesInfo.add(localcontentsCategoriesInfo);
		for (ContentsCategoriesInfo data : mContentsCategoriesInfo) {
			makeSubFolderList(data.getChildCategoriesInfo());
			List<LmsQuizPollListItem> quizInfo = data.getQuizInfo();
			if (quizDataValidCheck(quizInfo) == true) {
				updateQuizPollList(quizInfo);
			}

			List<QuestionList> questionInfo = data.getQuestionInfo();
			if (questionsDataValidCheck(questionInfo) == true) {
				updateQuestionList(questionInfo);
			}
		}
		makeGroupList();
		setChildListData(arrChildListData);
		makeMap();
		updateAdapter();
		initSettingData();
		expandGroup();
		if (quizInfoList.size() == 0 && childCategoriesInfo.size() == 0) {
			receivedEmpty();
		}
	}

	/**
	 * SD card change: a toast, then the tree restarts local browsing at the top path; an unmount
	 * passes -100 as the id.
	 */
	@Override
	public void updateSdCardStatus(String action) {
		Log.d("LibraryQuizBankFragment", "updateSdCardStatus" + action);
		int sdcardStatus = 0;
		if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
			LmsToast.show(mContext, R.string.library_sdcard_unmounted,
					1);
			sdcardStatus = -100;

		} else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
			LmsToast.show(mContext, R.string.library_sdcard_mounted,
					1);
		}

		if (categoryType == 3
				|| categoryType == 4) {
			categoryType = 3;
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = categoryType;
			msg.arg2 = sdcardStatus;
			msg.obj = LocalLibraryInfo.TOP_PATH;
			mICategoryView.remakeCategoryReFresh(msg);
		}
	}

	/**
	 * Upper button: local types go to the parent path, or to the virtual top in the add modes;
	 * server types go to the upper category or, in the add modes at a root, to the two-box list.
	 */
	private class LibraryCategoryPathClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.library_quizbank_upper_select_category_icon) {
				if (categoryType == 3
						|| categoryType == 4) {
					if (mLocalFileTargetPath.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH)) {
						return;

					} else if (mLocalFileTargetPath
							.equals(LocalLibraryInfo.TOP_PATH)
							|| mLocalFileTargetPath
									.equals(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
						if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
							mLocalFileTargetPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
							updateDetailContentView(mLocalFileTargetPath);
						}
						return;
					}
					waitResult();

					// The parent path ends before the last '/'.
					int index = mLocalFileTargetPath.lastIndexOf("/");
					String localPath = mLocalFileTargetPath.substring(0, index);
					mLocalFileTargetPath = localPath;
					int currCategoryId = mICategoryView.getLocalCategoryID(
							mLocalFileTargetPath, categoryType);
					if (currCategoryId != -1) {
						categoryId = currCategoryId;
					}
					mICategoryView.updateCategoryRefresh(mLocalFileTargetPath,
							categoryType);
					updateDetailContentView(mLocalFileTargetPath);
				} else {
					if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK
							|| (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK && isNeedTopmostPath)) {
						if (upperCategoryId == -1) {
							initServerCategoryList();
						} else {
							switchFolder(upperCategoryId);
						}
					} else {
						if (upperCategoryId != -1) {
							switchFolder(upperCategoryId);
						}
					}
				}

			}
		}
	}

	@Override
	public boolean isCanDrag(int categoryId, String categoryPath) {
		return false;
	}

	/**
	 * 0 while browsing, 1 in any other mode.
	 */
	@Override
	public int getContentViewMenuMode() {
		int reuslt;
		if (mMenuMode == MENU_MODE.NONE) {
			reuslt = 0;
		} else {
			reuslt = 1;
		}
		return reuslt;
	}

	// ===================================================================================
	// ExpandableListView Click event
	// ===================================================================================

	public class LibraryQuizBankGroupClickListener implements
			ExpandableListView.OnGroupClickListener {

		/**
		 * Group click: in set, paste and edit modes folders are selected (edit) or opened; in the
		 * add and normal modes folders open. Returns false so the list expands or collapses; split
		 * mode returns true.
		 */
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {

			boolean result = true;
			if (view != null && !isSplitMode) {
				Log.d("LibraryQuizBankFragment", "onGroupClick mMenuMode : " + mMenuMode);
				if (mMenuMode == MENU_MODE.SET || mMenuMode == MENU_MODE.PASTE
						|| mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
					if (arrGroupList.get(groupPosition).getIsFolder() == true) {
						if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
							selectGroupView(view, groupPosition);
						} else {
							LibraryQuizBankFragment.this.switchFolder(
									groupPosition, true);
						}
					}
					result = false;
				} else if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK
						&& isNeedTopmostPath) {

					if (categoryType == 1
							|| categoryType == 2) {
						if (isFirstEntryByAddQuestion == true) {
							if (arrGroupList.get(groupPosition).getIsFolder() == true) {
								switchFolder(groupPosition, true);
							}
						} else {
							setCategoryUpperButton();
							if (arrGroupList.get(groupPosition).getIsFolder() == true) {
								switchFolder(groupPosition, true);
							}
						}
					} else {
						if (arrGroupList.get(groupPosition).getIsFolder() == true) {
							switchFolder(groupPosition, true);
						}
					}
				} else {
					if (arrGroupList.get(groupPosition).getIsFolder() == true) {
						switchFolder(groupPosition, true);
					}
				}
				// Cleared after the first handled click.
				isFirstEntryByAddQuestion = false;
				result = false;
			}
			return result;
		}
	}

	public class LibraryQuizBankChildClickListener implements
			ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			// Child click: select modes toggle the row; otherwise local rows preview from file,
			// server questions open their preview, and quizzes and polls fetch their data first,
			// which returns through sendpreviewQuiz.
			boolean result = true;
			if (view != null && !isSplitMode && arrChildList != null
					&& arrChildList.size() != 0) {
				String form = arrChildList.get(groupPosition).get(childPosition)
						.getQuizForm();
				if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SET
						|| mMenuMode == MENU_MODE.PASTE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.DOWNLOAD) {
					Log.d("LibraryQuizBankFragment", "onChildClick mMenuMode : " + mMenuMode);
					LibraryQuizBankFragment.this.selectChildView(view,
							groupPosition, childPosition);
					mEAdapter.notifyDataSetChanged();
					selectViewActionBar();
					Log.d("LibraryQuizBankFragment", "onChildClick modified mMenuMode : " + mMenuMode);
					result = false;
				} else {
					if (categoryType == 3
							|| categoryType == 4) {
						String selectedItemPath = arrChildList
								.get(groupPosition).get(childPosition)
								.getFileUrl();
						File file = new File(selectedItemPath);
						String path = mLocalFileTargetPath + File.separator;
						Log.d("LibraryQuizBankFragment", "onChildClick --> mLocalFileTargetPath : "
								+ mLocalFileTargetPath + ", file.getName() : "
								+ file.getName());
						if (form.equalsIgnoreCase("QUESTION")) {
							previewQuestionInLocalStorage(path,
									file.getName());
						} else if (form.equalsIgnoreCase("QUIZ")
								|| form.equalsIgnoreCase("POLL")) {
							previewQuizPollInLocalStorage(form, path,
									file.getName());
						}
						return false;
					}
					Log.d("LibraryQuizBankFragment", "onChildClick categoryType : " + categoryType);
					if (form.equalsIgnoreCase("QUESTION")) {
						selectQuestionDetailView(groupPosition, childPosition);
					} else if (form.equalsIgnoreCase("QUIZ")
							|| form.equalsIgnoreCase("POLL")) {
						int quizId = arrChildList.get(groupPosition)
								.get(childPosition).getID();
						mSelectedQuizId = quizId;
						MENU_MODE mode = MENU_MODE.ADD_FROM_QUIZBANK;
						requestGetQuizItem(quizId);
					}
					result = false;
				}
			}

			return result;
		}
	}

}
