package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.iface.LtiLauncherFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.RequestUpdateContents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module.RequestUpdateModule;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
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
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileCheckDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FileRenameDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.FiledownloadDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadSendData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog.LoadingProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ILibraryAnimationCallBack;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsCommonData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.ContentsFolderSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryGridLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsTimeContentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.TimeContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.IContentsPathChangeAble;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.LibraryContentsPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.contentspath.PathData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.BookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateBookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.DeleteObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.IdInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveCategoryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.MoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse.SelectcourseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsGridAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryServerContents;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment implements every library callback interface listed here, so list, grid, drag, edit,
 * SD card and path events all end up changing the same fields below.
 *
 * Library contents fragment. Its message handler reacts to library content events
 * (list refresh, delete, copy, move, bookmark, upload and split-mode changes).
 *
 * Shows the contents of one library category as a list or a grid and handles item selection,
 * download progress broadcasts and the width of the path bar.
 *
 * Shows the contents of one library category in a list or a grid. Category types 1 and 2 are
 * loaded from the server, and types 3 and 4 are read from a local folder path.
 *
 * Library contents screen. categoryType 3, 4 and 5 are handled as local contents and every other
 * type as server contents; the action bar menu and the upper category refresh both branch on that
 * split.
 *
 * Fragment that shows one library category's contents as a list, grid or time view, and drives the
 * action bar menus for download, edit, copy/cut/paste, rename, delete and share. categoryType 1
 * and 2 are server categories; 3, 4 and 5 are local.
 *
 * Library contents screen. Tracks the menu mode, the checked-item counts and the results of the
 * activities and dialogs it starts.
 *
 * Shows the contents of one library category. Copy, move, delete and bookmark requests go one of
 * two ways: for category types 3 and 4 they become file operations on local paths, and for other
 * types they are serialized with Gson and passed to the server command interface. mMenuMode
 * decides what the back key does.
 *
 * Shows library contents in grid or list form for server, local (types 3 and 4) and time (type 5)
 * categories, and reacts to path, edit, delete and drag callbacks.
 *
 * Fragment that shows the contents of one library category as a grid or list, handles path
 * navigation, drag and drop, paste-mode selection and SD card changes.
 */
public class LibraryContentsFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.ILibrary,
		LibraryInterfaceManager.IContentsLongClickListener, LibraryContentsInterfaceManager.IDetailContentView, LibraryContentsInterfaceManager.IContentsEdit, IContentsPathChangeAble, ILibraryAnimationCallBack, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener, LibraryContentsInterfaceManager.ITimeDetailsViewDialog, LibraryInterfaceManager.ILibrarySdCardBroadCast {

	private static final String TAG = "LibraryContentsFragment";

	// msg
	private static final int UPLOAD_CONETNTS = 11;
	/**
	 * Request code for SelectcourseActivity. A RESULT_OK reply is read by getModuleId and leads to
	 * requestAddContents, while a cancelled reply is ignored.
	 */
	private static final int SET_COURSE = 9;

	/**
	 * Values of nViewMode. Code that tests only for VIEW_MODE_LIST sends the time view (3) down
	 * the grid path, because the time view also shows its entries in GridContent.
	 */
	private static final int VIEW_MODE_LIST = 1;
	private static final int VIEW_MODE_GRID = 2;
	private static final int View_MODE_TIME = 3;

	/**
	 * Request codes for FileCheckDialog and FileRenameDialog. A cancelled reply to either marks
	 * the pending download item as cancelled in onActivityResult.
	 */
	private static final int DIALOG_FILE_CHECK = 1001;
	private static final int DIALOG_FILE_RENAME = 1002;

	private static final int DIALOG_UPLOAD_CHECK = 1802;
	/**
	 * Request code for FiledownloadDialog. Its RESULT_OK reply hands the prepared mDownloadRunInfo
	 * to the download factory.
	 */
	private final static int DIALOG_FILE_DOWNLOAD_DONE = 300;
	/**
	 * Same value as the literal 1803 that onActivityResult matches. That case acts on a delete,
	 * details or rename choice returned with foldername, fullPath and type extras.
	 */
	private final static int DIALOG_CONTEXTUAL_MENU = 1803;
	/**
	 * Request code whose cancelled result leaves edit mode through onMenuEditCancelBtn.
	 */
	private static final int RESULT_DIALOG_BTN = 1801;
	/**
	 * Request code of the copy-instead-of-move dialog opened by showCopyDialog. The paste action
	 * also calls onActivityResult with this code directly, so a copy runs without the dialog.
	 */
	private static final int RESULT_COPY_DIALOG_BTN = 1900;
	// GIRD VIEW change Animation
	private static final int LISTVIEW_FADEIN_FADEOUT = 1;
	/**
	 * Callback codes given to the animation helper and returned through animationCompleted.
	 * GRIDVIEW_FADEIN_FADEOUT ends by showing the list frame, LISTVIEW_FADEIN_FADEOUT ends by
	 * showing the grid frame, and ROW_DELETION_ANIM ends by sending the move request carried in
	 * its message.
	 */
	private static final int GRIDVIEW_FADEIN_FADEOUT = 2;
	private static final int ROW_DELETION_ANIM = 3;

	// Handler msg Value
	private static final int HANDLER_UPDATE_RESULT_ADD_CONTENTS = 106;
	/**
	 * Result codes posted to mHandler by the server request and upload helpers. The contents-list
	 * result carries the HTTP status in arg1, and the add-contents result carries it in arg2.
	 */
	private static final int HANDLER_UPDATE_RESULT_ADD_URL = 107;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_GET = 100;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_DELETE = 101;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_MOVE = 104;
	private static final int HANDLER_UPDATE_RESULT_CONTENTS_COPY = 105;

	/**
	 * Category command replies. Each checks arg1 for 200, then re-requests the current list and
	 * sets mBoxRequestCommand, so the list reply also refreshes the navigation tree.
	 */
	private static final int HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY = 2002;
	private static final int HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY = 2003;
	private static final int HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY = 2004;

	/**
	 * Request code of the share chooser. When its result is not RESULT_OK, the local folder is
	 * read again.
	 */
	private static final int SHARE_VIA = 1100;

	// ICON CACHE FOLDER NAME
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";

	/**
	 * Action bar and layout state. EDIT_SELECT is turned into EDIT once its action bar is set up,
	 * and PASTE takes a separate path in initSettingData.
	 *
	 * Tap, selection and drag handling all branch on the current mode.
	 *
	 * The active menu mode decides what cancel does and which action bar state is shown.
	 *
	 * The time views fold EDIT_SELECT back into EDIT whenever they reload.
	 */
	public enum MENU_MODE {
		/**
		 * NONE is plain browsing. DOWNLOAD, GET_INTENT, EDIT, EDIT_SELECT and SET show the
		 * per-item check boxes. PASTE keeps the copied or cut items marked while a destination is
		 * chosen, and SEARCH is entered from the search button.
		 */
		UPLOAD, DOWNLOAD, EDIT, EDIT_SELECT, SET, NONE, PASTE, GET_INTENT, SEARCH

	};

	/**
	 * This field is public, so other classes can change the mode. It starts as NONE.
	 *
	 * Menu mode decides what Done, Cancel and Paste do. NONE is the normal browsing state that
	 * most actions return to.
	 */
	public MENU_MODE mMenuMode = MENU_MODE.NONE;

	/**
	 * Null until initAction opens a server category and binds it to mServerContents. List, copy,
	 * move, delete, bookmark and category requests all go through it.
	 */
	private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
	/**
	 * Both controllers are set by setNavigationController, and every use in this class is
	 * null-checked.
	 */
	private LibraryInterfaceManager.INavigationController mNavigationController;
	private LibraryInterfaceManager.ISearchController mSearchController;

	// common
	private Handler mParentHandler;
	/**
	 * Built in onCreate at the grid thumbnail size in pixels. It is paused while a list or grid
	 * flings, resized between grid and list sizes in animationCompleted, and flushed and closed
	 * with the fragment lifecycle.
	 */
	private ImageFetcher mImageFetcher;
	/**
	 * Display density read in onCreate. setContentPathLayoutWidth reads its own local copy
	 * instead.
	 */
	private float scale;
	/**
	 * Holds the clickable path segments that LibraryContentsPath builds for server, local and time
	 * paths.
	 */
	private LinearLayout mLibraryContensCategoryLayout;
	/**
	 * Up button. setVisibleupperCategoryButtonVisible changes only its enabled and clickable
	 * state, and LibraryCategoryPathClickListener handles its taps.
	 */
	private ImageButton mCategoryUpperBtn;
	/**
	 * List and grid containers. Exactly one of them is made visible when a view-switch animation
	 * completes or when the time view is shown.
	 */
	private FrameLayout mContentListFrame;
	private RelativeLayout mContentThumFrame;

	// Contetns Thum View
	private Spinner SpinnerContentsThumSort;
	/**
	 * Select-all box. changeViewLayout(true) makes it GONE and changeViewLayout(false) makes it
	 * VISIBLE, so refreshView tests its visibility to tell selection mode from paste browsing.
	 */
	private CheckBox chkboxThumAll;
	/**
	 * Grid view. Besides grid mode, it also shows the week folders and files of the time view.
	 */
	private LibraryContentsGridView GridContent = null;

	// Contents List View
	private LibraryContentsListView ListContent = null;

	// Category
	// 1, 2: server categories; 3, 4, 5: local categories (5 is the time view)
	private int categoryType;
	/**
	 * Source category of a copy or cut, recorded when the menu item is chosen. For a drag and
	 * drop, receivedSendData overwrites these with the drop target from the message.
	 * pasteMenuValidCheck and the copy-dialog result read them.
	 */
	private int prevCategoryType;
	private int categoryId;
	private int prevCategoryId;
	/**
	 * Server path from LibraryContentCategoryInfoFactory for types 1 and 2. It is copied into
	 * mPrevServerPath on cut, so Cancel can return to the source.
	 */
	private String categoryPath;

	/**
	 * makeList gives both adapters the same arrContentsListData object, so an item read from
	 * either adapter is the same instance.
	 */
	private LibraryContentsListAdapter mlistAdapter;
	private LibraryContentsGridAdapter mGridAdapter;

	/**
	 * Category command whose result must still reach the navigation tree. It is read together with
	 * isExcuteCategoryCommand when the next contents list arrives.
	 */
	private int mBoxRequestCommand = 0;

	/**
	 * The grid is the starting view until something changes this field.
	 *
	 * 1 selects the list adapter; any other value, including this default of 2, selects the grid
	 * adapter.
	 *
	 * A value of 1 selects the list view and adapter, and any other value selects the grid. It
	 * starts at 2, so the grid is used until something sets 1.
	 *
	 * A value of 1 selects the list-view branch in receivedSendData.
	 *
	 * Values 1 and 2 pick which view change button is shown, and 3 limits edit mode to delete and
	 * rename. On server contents any value other than 1 or 2 is reset to 2.
	 *
	 * 1 is the list view, 2 the grid view and 3 the time view. Code that only tests for 1 treats 3
	 * like the grid.
	 *
	 * 1 is the list view; 2 and 3 are grid views. Grid mode 2 is the default.
	 *
	 * Starts at 2. onResume refreshes the list adapter only when this is 1, while the grid adapter
	 * is refreshed every time.
	 *
	 * 1 selects the list adapter; other values use the grid adapter.
	 *
	 * 2 selects the grid adapter and any other value the list adapter. The time detail view sets
	 * 3.
	 */
	private int nViewMode = VIEW_MODE_GRID;

	// Thread common
	/**
	 * contains library's list data.
	 */
	private ArrayList<ContentsFolderListData> arrContentsListData = null;  //한방에 데이터모음
	/**
	 * Unsorted twin of arrContentsListData, filled in step with it. The sort spinner rebuilds the
	 * live list from it, so each sort starts from the server or folder order.
	 */
	private ArrayList<ContentsFolderListData> arrContentsListDataOrigin = null;

	/**
	 * Created for each download batch by startFileWorkThread and cleared by stopWorkThread.
	 * onActivityResult uses it to cancel a file whose check or rename dialog was dismissed.
	 */
	private FileWorkThread fileWorkThread = null;


	/**
	 * Sorter bound to arrContentsListData; it sorts that list in place according to the spinner
	 * position.
	 */
	private ContentsFolderSort mContentsSort = null;

	/**
	 * Child folders of the current category, taken from the factory maps; a non-empty list sets
	 * isFolder. getFolderInfo leaves this unchanged for types it does not map, such as 5.
	 */
	private List<CategoriesFolderInfo> categoriesFolderInfo = null;	// 카테고리 아이디 폴더 목록

	/**
	 * Items of the current download batch. downloadCheckedFiles rebuilds it from the checked
	 * items, and the file thread and the check and rename dialogs read it.
	 */
	private ArrayList<ContentsSelectedData> mDownloadList = null;
	/**
	 * Single item opened by tapping an undownloaded file or an LTI file link. It is filled before
	 * the download dialog can return and is then passed to downloadRunContent.
	 */
	private ContentsSelectedData mDownloadRunInfo = null;
	/**
	 * Index in mDownloadList of the file whose check or rename dialog is open, so a cancel marks
	 * that item.
	 */
	private int downloadfileIndex = 0;

	/**
	 * False until the spinner's first selection callback. That first callback only sets the flag,
	 * so no resort runs before the user picks an entry.
	 */
	private boolean isFirstSpinner = false;

	/**
	 * Set when an upload targets another category. The upload then starts only after that
	 * category's list reply arrives.
	 */
	private boolean isUploadAction = false;

	/**
	 * True after a failed or empty list reply. The cancel paths then show the no-data menu instead
	 * of the full one.
	 */
	private boolean isNoData = false;

	/**
	 * Year and week of the open time-view folder; a week of -1 means the year level.
	 * mTimeCategoryType records the move category type of the last item collected for a time
	 * delete, and 4 there means whole weeks were deleted.
	 */
	private int mTimeYear = 0;
	private int mTimeWeekOfYear = 0;
	private int mTimeCategoryType = 0;


	/**
	 * Files and bookmarks returned by the upload screen. Bookmarks are created first, and the
	 * files follow once the last bookmark reply has arrived.
	 */
	private UploadSendData mUploadSendData;

	/**
	 * Lets an empty contents list still count as valid when the category has child folders, so
	 * dataValidCheck does not show the empty view.
	 */
	private boolean isFolder = false;// 폴더 여부

	/**
	 * Checked count at the moment a set-course request was built. It is shown in the success toast
	 * and then reset to 0.
	 */
	private int selectedSetCourseCnt = 0;

	/**
	 * Counts kept in step with the check flags: LTI links plus bookmarks, and folders.
	 * updateActionbarMenuitem enables copy, cut, set course and download from them.
	 */
	private int mCheckLtiBookMarkCount = 0;
	private int mCheckFolderCount = 0; // 폴더 아이템 갯수
	/**
	 * contains a number of contents selected.
	 */
	private int mCheckTotalCount = 0;
	/**
	 * Number of non-folder items, which is the count that means every item is checked in
	 * standalone send mode.
	 */
	private int mIsStandModeCheckFolderCount = 0; // Check StandMode Folder Len

	/**
	 * Module name and count from SelectcourseActivity. A count of exactly 1 picks the
	 * single-module success text.
	 */
	private String mSetCourseModuleName = null;
	private int mSetCourseModuleCount = 0;


	/**
	 * Network-error, no-data and content containers. waitResult, receivedEmpty, receivedData and
	 * receivedError each set all of them, so one state shows at a time.
	 */
	private LinearLayout mNetworkError;
	private LinearLayout mNoData;
	/**
	 * Shows the launcher or the contents empty picture, chosen once in findLayout.
	 */
	private ImageView mNoItemContentsImageView;
	// <--- Menu Item
	private MenuItem mSearchMenuBtn;
	/**
	 * All menu items are null until onCreateOptionsMenu looks them up. Most action-bar helpers
	 * wrap their calls in try/catch, so calls made before that do nothing.
	 */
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

	/**
	 * True while edit mode has at least one checked item; the selection handlers set it together
	 * with mMenuMode.
	 */
	private boolean showMenuItem = true;
	// --->

	/**
	 * Stays -1 until a server category (type 1 or 2) has been resolved in initAction.
	 *
	 * Stays -1 until set; switchFolder treats -1 as having no target.
	 *
	 * Stays -1 unless a parent category is set. It is passed as parentCategoryId on upload.
	 *
	 * -1 means there is no parent category. For types 1 and 2 the back key finishes the activity
	 * unless this is above -1.
	 */
	private int upperCategoryId = -1;
	/**
	 * Marks that there is no parent category. upperCategoryId holds this value at the top level.
	 */
	private static final int TOP_CATEGORY_ID = -1;
	/**
	 * Category path recorded when Cut is chosen. Cancel compares it with categoryPath and switches
	 * back to the source if the user has moved on.
	 */
	private String mPrevServerPath = null;

	/**
	 * Last sort spinner position, reapplied by updateAdapter after each reload; it starts at 1.
	 */
	private int spinner_status = 1;

	/**
	 * Its visibility decides in initListDataView whether the selection layout is reset and hidden,
	 * or shown.
	 */
	private LinearLayout mUpperSelectLayout;
	/**
	 * This flag is static, so every instance of this fragment shares it. Its value stays after the
	 * fragment is recreated until code sets it again.
	 *
	 * This is static, so it is shared by every instance. onCreate resets it to false whenever the
	 * launching intent carries a "Library" extra.
	 */
	public static boolean isUploadCourseFiles = false;

	/**
	 * Split state delivered through handler message 1103. isSplitMode is reported back through
	 * isSplitMode().
	 */
	private boolean isSplitMode = false;
	private int splitLevel = 0;
	/**
	 * Number shown on the multi-drag badge. setDragDropMoveData sets it, and initMultiDragCount
	 * resets it.
	 */
	private int multiDragCount = 0;

	/**
	 * Drag feedback views handed to the list and grid long-click listeners in initListView and
	 * initGridView.
	 */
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

	/**
	 * Server and local content helpers, the request object the server helper sends through, and
	 * the command and upload managers. All are created in onActivityCreated, and those that take a
	 * parent handler report to mHandler.
	 */
	private LibraryServerContents mServerContents = null;
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;
	private LibraryLocalContents mLocalContents;
	private LibraryCommandManager mCommandManager = null;
	private LibraryUploadManager mUploadManager = null;
	/**
	 * Returned when the SD card listener is registered in findLayout, and passed back to
	 * unregister it in onDestroyView.
	 */
	private BroadcastReceiver mSDCardStateChangeListener = null;

	/**
	 * True when the launching intent's Library extra is Content. It chooses the drag type of the
	 * list long-click listener and is passed to the grid long-click listener.
	 */
	private boolean isServerFiles = false;
	/**
	 * Folder shown for types 3 and 4. Folder taps, back and up replace it with a child or parent
	 * path, and local copy, cut, create and rename all act on it.
	 */
	private String mLocalFileTargetPath = ""; //local contents path

	/**
	 * The first field holds the name typed for a new or renamed server folder. The second holds
	 * the original local path or server name of an item being renamed; the local rename result
	 * builds the new path from it.
	 */
	private String mCreateFolderName = null;
	private String mSourceFolderName = null;

	/**
	 * Id of the server folder being renamed, sent with requestUpdateCategory.
	 */
	private int mUpdateCategoryId = 0;
	/**
	 * Starts at -1, which is also the value of TOP_CATEGORY_ID.
	 *
	 * Stays -1 until a folder-creation reply supplies a category id.
	 */
	private int mCreateFolderId = -1;

	/**
	 * Set when a category create, delete or update succeeds. The following list reply refreshes
	 * the navigation tree and then clears it.
	 */
	private boolean isExcuteCategoryCommand = false;
	/**
	 * The map is keyed by String and is never initialised here, so it is null until assigned.
	 *
	 * Keyed by the string built in selectDataProc, so an item stays selected per category type and
	 * category.
	 */
	private Map<String, ContentsFolderListData> mEditModeSelectData;

	/**
	 * Grid thumbnail size, given in dp here and converted to pixels once in onCreate. The height
	 * is also applied to list rows by the layout listeners.
	 */
	private int mGidThumbSizeWidth = ContentsInfo.DEFAULT_ICON_GRID_WIDTH;
	private int mGidThumbSizeHeight = ContentsInfo.DEFAULT_ICON_GRID_HEIGHT;

	/**
	 * List thumbnail size, given to the image fetcher when the list becomes visible.
	 */
	private int mListThumbSizeWidth = ContentsInfo.CONTENT_ICON_LIST_WIDTH;
	private int mListThumbSizeHeight = ContentsInfo.CONTENT_ICON_LIST_HEIGHT;

	/**
	 * Bookmark create replies expected and received. When the two counts are equal, the bookmark
	 * step of an upload has finished.
	 */
	private int mBookMarkTotalCount = 0;
	private int mBookMarkCurrCount = 0;

	/**
	 * Replaced on every local delete request and kept as a field so the list still exists after
	 * the warning dialog is shown.
	 *
	 * Null until a delete is prepared. Categories 3 and 4 hand it to the delete dialog as it
	 * stands.
	 */
	private ArrayList<String> mdeleteLocalFileList = null;

	/**
	 * Path bar and its scroll view. setContentPathLayoutWidth sizes the bar, and
	 * sendDispatchTouchEvent forwards drags to the scroll view.
	 */
	private LinearLayout mContentPathLayout = null;
	private HorizontalScrollView mContentsPathScrollview = null;
	/**
	 * Spinner shown by waitResult while a reply is pending.
	 */
	private ProgressBar mProgress;

	/**
	 * Makes the server folder-selection hint toast appear only for the first folder checked in
	 * this fragment instance.
	 */
	private boolean isFirstDirectorySelected = true;

	/**
	 * Non-null exactly while mBroadcastDownloadReceiver is registered. This keeps registration to
	 * once and skips unregistering when it never happened.
	 */
	private IntentFilter mBroadcastIntentFilter = null;

	/**
	 * True for a fresh fragment or after an empty list. The next switch to list view then uses the
	 * adapter fade-in instead of the list visual effect.
	 */
	private boolean isFirstTime = false;
	private LinearLayout mContent;

	/**
	 * Divider made visible when a category error or a network error is shown.
	 */
	private View upperDivider;
	
	/**
	 * Created by the Context constructor and used to resolve LTI links in selectViewMode.
	 */
	private LtiLauncher mLtiLauncher = null;
	
	/**
	 * Number of files in the current upload. The handler's bookmark case and
	 * showSetCourseCompleteToast read it, so a positive value after the bookmarks means files
	 * still have to be sent.
	 */
	private int mCourseFileSelectedToAdd = 0; // to check the Coursefile add
												// after update dialog

    private Context mContext = null;

    /**
     * Central dispatcher. It is created with the looper of the thread that constructs the
     * fragment, so every reply from the helpers, the file thread and the upload manager, plus the
     * fragment's own refresh messages, is handled one at a time on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            // contents list received
            case HANDLER_UPDATE_RESULT_CONTENTS_GET: {
                // Posted before validation, so the path bar scrolls to its right end even when the
                // reply is an error.
                SetPathScrollview();
                // arg1 is the HTTP status and obj the category list. The check fails on a non-200
                // status, and also on an empty list when the category has no child folders.
                if (dataValidCheck(msg.arg1, (List) msg.obj)) {

                    try {
                        // dataValidCheck can return true with isNoData set, when the list is empty
                        // but child folders exist. The action bar is then left as dataValidCheck
                        // arranged it.
                        if (!isNoData) {
                            initSettingData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Server rows get the server drawing mode on the adapter of the visible view
                    // only.
                    if (categoryType == 2
                            || categoryType == 1) {
                        if (nViewMode == VIEW_MODE_LIST) {
                            mlistAdapter.setServerMode(true);
                        } else {
                            mGridAdapter.setServerMode(true);
                        }
                    }

                    // Local folders are filled by updateDetailContentView, not from this reply, so
                    // only server types rebuild the list here.
                    if (categoryType == 3 || categoryType == 4) {
                        Log.d("TAG", "categoryType is change the server mode");
                    } else {
                        updateContentsList((List) msg.obj);

                        // A category create, delete or update earlier set this flag. The refreshed
                        // list now drives the navigation refresh, and only afterwards is the flag
                        // cleared.
                        if (isExcuteCategoryCommand) {
                            if (LibraryRequestCategoryCommand.getInstance() != null) {
                                try {
                                    LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand, mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Leaving the switch here keeps isExcuteCategoryCommand true, and
                                // any pending upload is not sent on this reply.
                                break;
                            }
                            isExcuteCategoryCommand = false;
                        }

                        // An upload aimed at another category waited for this list; it now sends
                        // the stored files and bookmarks.
                        if (isUploadAction) {
                            sendToUploadFiles();
                            isUploadAction = false;
                        }
                    }
                } else {
                    if (!isNoData) {
                        isNoData = true;
                    }
                }
            }
            break;

                // folder created
                case HANDLER_UPDATE_RESULT_ADD_ADD_CATEGORY: {
                    // Folder created. The list is re-requested before the command fields are set.
                    // Because the reply is handled later on this same thread, it always sees the
                    // new id and command.
                    if (dataValidCheck(msg.arg1)) {
                        CategoriesInfo CategoryInfo = (CategoriesInfo) msg.obj;
                        if (CategoryInfo != null) {
                            waitResult();
                            requestGetContentsList(categoryType, categoryId);
                            isExcuteCategoryCommand = true;
                            mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_CREATE;
                            mCreateFolderId = CategoryInfo.getCategoryId();
                        }
                    }
                }
                break;

                // contents deleted
                case HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY:
                // Folders deleted. The toast counts the checked items from list kind 1; for
                // example, 3 checked gives the plural text with 3, and exactly 1 gives the
                // single-file text.
                if (dataValidCheck(msg.arg1)) {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(1);
                        if (contentsData.size() == 1) {
                            LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
                        } else {

                        String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, contentsData.size());
                        LmsToast.show(mContext,deleteText, 0);
                    }
                    requestGetContentsList(categoryType, categoryId);
                    isExcuteCategoryCommand = true;
                    mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_DELELTE;
                }
                break;

                // Folder renamed. The list is reloaded, and the reply then refreshes the
                // navigation tree with the update command.
                case HANDLER_UPDATE_RESULT_ADD_UPDATE_CATEGORY:
                if (dataValidCheck(msg.arg1)) {
                    waitResult();
                    requestGetContentsList(categoryType, categoryId);
                    isExcuteCategoryCommand = true;
                    mBoxRequestCommand = LibraryRequestCategoryCommand.BOX_REQUEST_CATEGORY_UPDATE;
                }
                break;

                // contents moved
                case HANDLER_UPDATE_RESULT_CONTENTS_MOVE: {
                    // Server move finished. The refresh message re-runs initAction for the same
                    // type and id, which re-requests the list.
                    String copyText = mContext.getResources().getString(R.string.library_move_complete);
                    LmsToast.show(mContext,copyText, 0);
                    sendToMessagerefreshList();
                }
                break;

                // Contents deleted. If checked items remain, the folders among them are deleted
                // next, and that reply arrives as HANDLER_UPDATE_RESULT_ADD_DEL_CATEGORY, which
                // shows the toast. Otherwise the progress dialog closes and the list is refreshed.
                case HANDLER_UPDATE_RESULT_CONTENTS_DELETE: {
                List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(1);
                if (contentsData != null && contentsData.size() > 0) {
                    if (LibraryRequestCategoryCommand.getInstance() != null) {
                        LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 1, contentsData, mILibraryServerCommand, null);
                    }

                } else {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.library_file_deleted_completed));
                    sendToMessagerefreshList();
                }
                }
                break;

            // Lets a helper switch the screen to the loading spinner.
            case ViewInterfaceManager.VIEW_HANDLER_WAIT:
                waitResult();
                break;

            // contents copied
            case HANDLER_UPDATE_RESULT_CONTENTS_COPY: {
                // The completed copy is counted from the stored move data. One item gives the
                // single-file toast; any other count gives the plural toast with that number.
                MoveInfo copyContentInfo = makeCopyListData(categoryId, categoryType);

                ArrayList<IdInfo> copyContentslist = copyContentInfo.getContents();

                String copyText = null;
                if (copyContentslist.size() == 1) {
                    LmsToast.show(mContext,R.string.library_file_copy_completed, 0);
                } else {
                    copyText = mContext.getResources().getString(R.string.library_files_copy_completed, copyContentslist.size());
                    LmsToast.show(mContext,copyText, 0);
                }
                sendToMessagerefreshList();

            }
            break;

                // The file thread found no local copy, so the item with id arg1 is handed to the
                // download factory.
                case FileWorkThread.RESULT_CONTENTS_DOWNLOAD_REQUEST: {
                    startDownloadContentsItem(msg.arg1);
                }
                break;

                // The file thread found an existing local file for id arg1, so the user is asked
                // whether to overwrite it or save under another name.
                case FileWorkThread.RESULT_CHECK_LOCAL_FILE_EXIST: {
                    startFileCheckDialog(msg.arg1);
                }
                break;

                // Error reply. The progress dialog closes, initSettingData resets selection and
                // menus for the current mode, and the network-error view is shown.
                case ViewInterfaceManager.VIEW_HANDLER_ERROR: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    initSettingData();
                    receivedError();
                }
                break;
                // Result of adding contents to course modules. arg2 holds the HTTP status, and
                // anything other than 200 shows the failure toast.
                case HANDLER_UPDATE_RESULT_ADD_CONTENTS: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    if ((msg.arg2) != HttpURLConnection.HTTP_OK) {
                        showSetCourseCompleteToast(false);
                    } else {
                        showSetCourseCompleteToast(true);
                    }
                }
                break;

                // bookmark done
                case HANDLER_UPDATE_RESULT_ADD_URL: {
                    // One bookmark reply. With 3 bookmarks the counter reaches 3 on the third
                    // reply, the counters reset, and then either the upload files are sent or the
                    // list is reloaded.
                    mMenuMode = MENU_MODE.NONE;
                    mBookMarkCurrCount++;
                    if (mBookMarkCurrCount == mBookMarkTotalCount) {
                        LibraryUtils.getInstnace().hideProgressDlg();
                        mBookMarkTotalCount = 0;
                        mBookMarkCurrCount = 0;
                        if (mUploadSendData != null && mCourseFileSelectedToAdd > 0) {
                            // The file count is read again from the upload data, and the names are
                            // collected in upload order.
                            mCourseFileSelectedToAdd = mUploadSendData.getUploadContentsInfo().size();
                            ArrayList<String> sendUploadFilelist = new ArrayList<String>();
                            for (int i = 0; i < mCourseFileSelectedToAdd; i++) {
                                sendUploadFilelist.add(mUploadSendData.getUploadContentsInfo().get(i).getFileName());
                            }
                            excuteUploadFiles(sendUploadFilelist);
                        } else {
                            updateDataList();
                        }
                    }
                }
                break;

                // split mode (Boolean) or split level (Integer) changed
                case 1103:
                // Split message. A Boolean sets the split mode and an Integer sets the list
                // adapter's split level. setContentPathLayoutWidth then reads the level again from
                // LibraryActivity.Library, so the stored value here reaches only the list adapter.
                if (msg.obj != null) {
                    if (msg.obj instanceof Boolean) {
                        isSplitMode = (Boolean) msg.obj;
                    } else {
                        splitLevel = (Integer) msg.obj;
                        mlistAdapter.setSplitLevel(true, splitLevel);
                        mlistAdapter.notifyDataSetChanged();
                    }
                    setContentPathLayoutWidth();
                }
                break;

                // The upload manager finished updating. A set-course flow ends through
                // onMenuCancelBtn; otherwise the list is reloaded. The success toast shows in both
                // cases.
                case ContentsFileManager.RESULT_UPDATE_LIST: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    if (mMenuMode == MENU_MODE.SET) {
                        onMenuCancelBtn();
                    } else {
                        updateDataList();
                    }
                    showSetCourseCompleteToast(true);
                }
                break;

                // Upload failure is reported only while a set-course flow is active.
                case ContentsFileManager.RESULT_UPLOAD_FAIL: {
                    LibraryUtils.getInstnace().hideProgressDlg();
                    if (mMenuMode == MENU_MODE.SET) {
                        showSetCourseCompleteToast(false);
                        onMenuCancelBtn();
                    }
                }
                break;
            // Paste or drop request; receivedSendData chooses between copy, move and local cut.
            case ViewInterfaceManager.VIEW_HANDLER_SENDDATA:
                receivedSendData(msg);

                break;
            // Switches to the category in arg1 (type) and arg2 (id), with obj holding the local
            // path. The list adapter's split mode is then turned off.
            case ViewInterfaceManager.VIEW_HANDLER_REFRESH:
                initAction(msg);
                checkSplitMode();
                break;
            default:
                break;
            }
        }
    };
    /**
     * File extensions passed to getDetailContentsFileList on every local folder read.
     * initImsSendData sets it, and it stays null otherwise.
     */
    List<String> mImsSendExtentsDataList = null;

    /**
     * Set by initInterface and used without null checks. The category view updates the navigation
     * drawer, and the launcher-mode flag picks the empty picture in findLayout.
     */
    private LibraryContentsInterfaceManager.ICategoryView mICategoryView = null;

    private ViewInterfaceManager.IContentViewLauncherMdoe mIContentVIewLauncherMdoe = null;

    /**
     * Set by initActionbarInterface. Every mode change reports its state through it, so it must be
     * set before the first list reply.
     */
    private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate = null;
    /**
     * Shared by the select-all box and the row check boxes of both adapters. Select-all recounts
     * everything from scratch; a row box adjusts the counts by one. Either way, the mode and menu
     * items are then worked out again from mCheckTotalCount.
     */
    private final View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == v) {
                return;
            }
            // No items means nothing to toggle, and the counters stay as they are.
            if (null == arrContentsListData || 0 == arrContentsListData.size()) {
                return;
            }
            if (v instanceof CheckBox) {
                CheckBox checkbox = (CheckBox) v;
                // Select-all clears the counters, sets every countable item to the box's state,
                // and counts each one. The LTI and bookmark counter is not recounted here.
                if (v.getId() == R.id.library_contents_thumnail_btn_selectAll) {
                    mCheckTotalCount = 0;
                    mCheckFolderCount = 0;
                    mCheckLtiBookMarkCount = 0;
                    mContentsShareMenuBtn.setCheckable(false);
                    mContentsShareMenuBtn.setEnabled(false);
                    for (ContentsFolderListData mTempData : arrContentsListData) {
                        // Standalone send mode checks only files. Each file counted raises
                        // mCheckTotalCount, and the file total is recomputed alongside for the
                        // all-checked comparison.
                        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

                            initIsStandModeCheckFolderCount();
                            if (!mTempData.getIsFolder()) {
                                mTempData.setCheck(checkbox.isChecked());
                                mCheckTotalCount++;
                            }
                            initActionBarEditModeVisible(true);
                        } else {
                            // Download mode skips folders, bookmarks and LTI links. For example, 5
                            // items with 1 folder and 1 bookmark give a count of 3.
                            if (mMenuMode == MENU_MODE.DOWNLOAD) {
                                // bookmarks (content type 51) cannot be downloaded
                                if (!mTempData.getIsFolder() && !mTempData.isBookmark() && mTempData.getContenttype() != LibraryThumbnails.LTI_LINK_TYPE) {
                                    mTempData.setCheck(checkbox.isChecked());
                                    mCheckTotalCount++;
                                }
                            } else {
                                // In other modes every item is counted, and folders are also
                                // counted separately for the copy and cut rules.
                                if (mTempData.getIsFolder()) {
                                    mCheckFolderCount++;
                                }

                                mCheckTotalCount++;
                                mTempData.setCheck(checkbox.isChecked());
                            }
                        }
                    }

                    // Unchecking select-all throws away the counts made in the loop. The items
                    // were already set to unchecked, so the totals become 0.
                    if (!checkbox.isChecked()) {
                        initIsStandModeCheckFolderCount();
                        mCheckTotalCount = 0;
                        mCheckFolderCount = 0;
                    }
                    updateView();
                } else {
                    // A row box carries its position in its tag. Download mode applies the
                    // downloadable-only all-checked rule; other modes track folders.
                    if (mMenuMode == MENU_MODE.DOWNLOAD) {
                        selectViewByDownloadMode(v, checkbox);
                    } else {
                        selectViewByCheckBox(v, checkbox);
                    }
                    updateView();
                }
                // Done stays enabled only while at least one item is checked.
                if (mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.DOWNLOAD) {
                    menuValidCheck(mDoneMenuBtn);
                }

                if (mCheckTotalCount == 0) {
                    // With nothing checked, EDIT_SELECT falls back to EDIT and the selection
                    // actions are hidden.
                    if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                        mMenuMode = MENU_MODE.EDIT;
                        showMenuItem = false;
                        initActionbarMenuInVisible();
                        mContentsShareMenuBtn.setCheckable(false);
                        mContentsShareMenuBtn.setEnabled(false);
                    }
                    updateActionBarTitle();
                } else {
                    // Enables copy, cut, rename, share, set course and download from the current
                    // counts before the mode is promoted.
                    updateActionbarMenuitem();
                    if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                        mMenuMode = MENU_MODE.EDIT_SELECT;
                        showMenuItem = true;
                        if (!LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                            // Edit actions are shown when exactly one item, or every item, is
                            // checked.
                            if ((mCheckTotalCount == 1 && showMenuItem) || chkboxThumAll.isChecked()) {
                                initActionBarEditModeVisible(true);
                            }
                            mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
                        } else {
                            // Standalone send mode compares the count with the number of files. 0
                            // returns to EDIT, equal checks select-all, and rename is enabled only
                            // for exactly one file.
                            initIsStandModeCheckFolderCount();
                            initActionBarEditModeVisible(true);
                            if (mCheckTotalCount == 0) {
                                chkboxThumAll.setChecked(false);
                                mMenuMode = MENU_MODE.EDIT;
                                initActionbarMenuInVisible();
                                updateActionBarTitle();
                                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
                            } else if (mCheckTotalCount == mIsStandModeCheckFolderCount) {
                                chkboxThumAll.setChecked(true);
                                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
                            } else {
                                chkboxThumAll.setChecked(false);
                                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
                            }
                            if (mCheckTotalCount == 1) {
                                mReNameMenuBtn.setEnabled(true);
                            } else {
                                mReNameMenuBtn.setEnabled(false);
                            }
                            // The state is reported twice on this path, and this later
                            // ACTION_BAR_SELECT call is the one that stands.
                            mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, mCheckTotalCount);
                        }
                    } else {
                        mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, mCheckTotalCount);
                    }
                }
            }
        }
    };

    /**
     * Android uses the no-argument constructor when it re-creates a fragment. It leaves mContext
     * and mLtiLauncher null, while most methods here read mContext.
     */
    public LibraryContentsFragment() {
    }

    /**
     * Sets isFirstTime, so the first switch to list view uses the adapter's fade-in.
     */
    public LibraryContentsFragment(Context con) {
        mContext = con;
        isFirstTime = true;
        mLtiLauncher = LtiLauncherFactory.createLtiLauncher(mContext);
    }

    /**
     * Row cancel button. Its tag holds the row position, and the download of that row's content is
     * stopped under the library fragment id and the current category.
     */
    private final View.OnClickListener progressCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == arrContentsListData || 0 == arrContentsListData.size()) {
                return;
            }
            int index = Integer.parseInt(v.getTag().toString());
            int contentId = arrContentsListData.get(index).getId();
            String contentsName = arrContentsListData.get(index).getfileName();
            if (ContentsFileManagerInfoFactory.getInstance() != null) {
                ContentsFileManagerInfoFactory.getInstance().stopDownload("library", categoryId, contentId, null, contentsName);
            }
        }
    };

    /**
     * Set by mContentObserver when the system date format changes, and consumed by onResume.
     */
    boolean isChangedFormat = false;
    // Flags a date format change in the system settings.
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        // onChange runs on the handler passed to the ContentObserver constructor, so the flag is
        // written on the thread that built the fragment.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            isChangedFormat = true;
        }
    };

    /**
     * Path segments filled by LibraryContentsPath for the current location. initAction clears it
     * on a category error.
     */
    private List<PathData> mLibraryContentspathList = new ArrayList<PathData>();

    /**
     * Download snapshot for this category from the download factory. Null means nothing is
     * downloading, and the progress bars are then hidden.
     */
    private ContentsDownloadItem mDownloadProgressItems = null;
    /**
     * Receives download progress broadcasts for all screens. Only those for the library fragment
     * and the current category, for an item in the current list, change anything here.
     */
    private BroadcastReceiver mBroadcastDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent) {
                return;
            }
            try {
                String fragmentName = intent.getStringExtra("fragment");
                int mCategoryId = intent.getIntExtra("categoryId", 0);
                int nStatus = intent.getIntExtra("status", 0);
                int contentsId = intent.getIntExtra("id", 0);
                int downloadCurrentSize = intent.getIntExtra("curr", 0);
                int downloadTotalSize = intent.getIntExtra("total", 0);

                // No items means there is no row to update.
                if (arrContentsListData == null || arrContentsListData.size() <= 0) {
                    Log.d("LibraryContentsFragment", "contents Data Size is Empty ");
                    return;
                }

                // Broadcasts for another screen or another category are ignored.
                if (!fragmentName.equals("library") || categoryId != mCategoryId) {
                    Log.d("LibraryContentsFragment", "This Fragment is not onGoing Contents");
                    return;
                }

                // Row of the broadcast content id in the current list, or -1 when it is not shown.
                int position = getDownloadContentsFileArrayIndex(contentsId);
                if (position == -1) {
                    Log.d("LibraryContentsFragment", "This Fragment is not onGoing Contents");
                    return;
                }
                // Status 3 only moves the row's progress bar. Every other status is stored on the
                // row, and the adapter redraws.
                switch (nStatus) {
                    case 3: {
                        // download in progress: only the progress bar is updated
                        ContentsFolderListData mTempData = null;
                        // Either adapter returns the same shared item object. The read goes
                        // through the visible one for consistency.
                        if (nViewMode == VIEW_MODE_LIST) {
                            mTempData = (ContentsFolderListData) mlistAdapter.getItem(position);
                        } else {
                            mTempData = (ContentsFolderListData) mGridAdapter.getItem(position);
                        }
                        // The row keeps a reference to its progress bar, so progress is drawn
                        // without rebinding the whole adapter.
                        ProgressBar progress = mTempData.getProgressBar();
                        if (progress != null) {
                            progress.setMax(downloadTotalSize);
                            progress.setProgress(downloadCurrentSize);
                            progress.invalidate();
                        }
                        return;
                    }
                    default:
                        break;
                }
                updateDownloadProgressStatus(position, nStatus);
                if (nViewMode == VIEW_MODE_LIST) {
                    mlistAdapter.notifyDataSetChanged();
                } else {
                    mGridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    boolean isPathScroll = false;
    private int gridColumnCount = 5;

    /**
     * Sizes the path bar from the split level. For example, at density 2 a split level of 16
     * equals 2*8, giving a width of 2*1115 = 2230 px, or 2150 px in EDIT mode. A level matching
     * none of the four values leaves the width 0.
     */
    private void setContentPathLayoutWidth() {
        int layoutwidths = 0;
        int mLeftMargins;
        LinearLayout.LayoutParams fl;

        // Left margin in density units for the path bar.
        int pathLayout = 14;

        // Local types take the local split level from LibraryActivity.Library, and all other types
        // take the server one.
        if (categoryType == 3) {
            splitLevel = LibraryActivity.Library.mLocalLibraryLastSplitLevel;
        } else if (categoryType == 4) {
            splitLevel = LibraryActivity.Library.mLocalLibraryLastSplitLevel;
        } else {
            splitLevel = LibraryActivity.Library.mLibraryLastSplitLevel;
        }
        float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast applies to scale alone, so density 1.5 becomes 1 before multiplying. The margin
        // is then 14 px, not 21, and the same truncation applies to every scaled value below.
        mLeftMargins = (int) scale * pathLayout;

        LinearLayout.LayoutParams mM = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mM.gravity = Gravity.CENTER_VERTICAL;
        int sumEditmode = 0;
        // In EDIT the up button sits closer to the edge (6 instead of 20), and the bar loses 40
        // units to leave room for the select-all box.
        if (mMenuMode == MENU_MODE.EDIT) {
            int mMleft = 6;
            mM.setMargins((int) scale * mMleft, 0, 0, 0);
            sumEditmode = (int) scale * 40;
        } else {
            int mMleft = 20;
            mM.setMargins((int) scale * mMleft, 0, 0, 0);
        }
        mCategoryUpperBtn.setLayoutParams(mM);
        // Each branch matches one of four split positions and subtracts the split width from a
        // full width. For example, 356 pairs with 766, and 356 + 766 = 1122.
        if (splitLevel == (int) scale * 8) {
            layoutwidths = (int) scale * 1115 - sumEditmode;
        } else if (splitLevel == (int) scale * 356) {
            layoutwidths = (int) scale * 766 - sumEditmode;
        } else if (splitLevel == (int) scale * 528) {
            layoutwidths = (int) scale * 594 - sumEditmode;
        } else if (splitLevel == (int) scale * 700) {
            layoutwidths = (int) scale * 422 - sumEditmode;
        }

        fl = new LinearLayout.LayoutParams(layoutwidths, ViewGroup.LayoutParams.MATCH_PARENT);
        fl.setMargins(mLeftMargins, 0, 0, 0);
        mContentPathLayout.setLayoutParams(fl);
    }


    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Posts a refresh for the current type and id. obj is left null, so initAction would take a
     * null path for types 3 and 4. The callers here run after server moves and copies.
     */
    private void sendToMessagerefreshList() {
        Message message = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
        message.arg1 = categoryType;
        message.arg2 = categoryId;
        mHandler.sendMessage(message);
    }

    /**
     * Clears the list adapter's split mode after each category switch.
     */
    private void checkSplitMode() {
        if (mlistAdapter != null && mlistAdapter.getSplitMode()) {
            mlistAdapter.setSplitMode(false);
        }
    }

    private void sendToUploadFiles() {
        ArrayList<String> sendUploadFilelist;
        // Without upload data there is nothing to send.
        if (mUploadSendData == null) {
            return;
        }

        // Holds the number of files chosen for upload; the file names are collected in the same
        // order. When bookmarks are present, only they are sent in this call, and the files follow
        // once the last bookmark reply has come (handler case 107, which reads this count).
        mCourseFileSelectedToAdd = mUploadSendData.getUploadContentsInfo().size();
        if (mUploadSendData.getBookMarkInfo().size() > 0) {
            executeUploadBookmark();
        } else {
            if (mCourseFileSelectedToAdd > 0) {
                sendUploadFilelist = new ArrayList<String>();
                for (int i = 0; i < mCourseFileSelectedToAdd; i++) {
                    sendUploadFilelist.add(mUploadSendData.getUploadContentsInfo().get(i).getFileName());
                }
                excuteUploadFiles(sendUploadFilelist);
            }

        }
    }
	
	/**
	 * Keeps the list reference as given. The next local folder read passes it to the file manager
	 * to filter the listing.
	 */
	public void initImsSendData( List<String> imsSendExtentsDataList)
	{
		mImsSendExtentsDataList = imsSendExtentsDataList;
	}
	/**
	 * The parent handler receives FINISH_ACTIVITY when a GET_INTENT flow is cancelled.
	 */
	@Override
    public void setParentHandler(Handler h)
    {
        mParentHandler = h;
    }
    /**
     * Lets outside code inject messages into the same handler that processes helper replies.
     */
    @Override
    public void sendHandlerMessage(Message msg)
    {
        mHandler.sendMessage(msg);
    }
    
   
	/**
	 * Reads the launching intent's Library extra. "Content", in any case, marks server files; any
	 * other value marks local files. Both reset the shared upload flag and the menu mode. The grid
	 * thumbnail size is then converted from dp to pixels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			//get category infomation
			Intent intent = getActivity().getIntent();		
			if(intent!=null)
			{
				Bundle bundle =intent.getExtras();	
				if(bundle !=null)
				{
					if(bundle.getString("Library")!=null)
					{
						isUploadCourseFiles=false;

						if(bundle.getString("Library").equalsIgnoreCase("Content"))
						{
							isServerFiles = true;
							mMenuMode = MENU_MODE.NONE;	
						}
						else
						{
							isServerFiles = false;
							mMenuMode = MENU_MODE.NONE;	
						}
					}
				}
			}
			
			// Rounds dp to the nearest pixel; for example, 120 dp at density 1.5 gives (int)(180 +
			// 0.5) = 180.
			scale = getActivity().getResources().getDisplayMetrics().density;

			int pixels = (int)(mGidThumbSizeHeight*scale+0.5f);
			mGidThumbSizeHeight = pixels;
			pixels = (int)(mGidThumbSizeWidth*scale+0.5f);
			mGidThumbSizeWidth = pixels;
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		/** image cache and image fetcher init*/
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
		// The memory cache is limited to 20% of the app's memory; the disk cache goes in the
		// .thumbnail/ folder.
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app memory


		// Built after the pixel conversion, so grid thumbnails are decoded at their drawn size.
		mImageFetcher = new ImageFetcher(getActivity(), mGidThumbSizeWidth, mGidThumbSizeHeight);
		mImageFetcher.setLoadingImage(R.drawable.file_type_image);
		mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
	}

	/**
	 * Order matters: the date-format observer is registered, views are looked up, visibility is
	 * reset, listeners are attached, and the path bar is sized. The adapters do not exist until
	 * onActivityCreated, so nothing reached from here may rely on them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View vi = inflater.inflate(R.layout.lms_library_contents_fragment, null);
		vi.setDrawingCacheEnabled(false);
		registerReceiver();
		findLayout(vi);
		initLayout();
		setEventHandler();
		setContentPathLayoutWidth();
		return vi;
	}
	

	/**
	 * Requires initInterface to have been called, since the launcher-mode check reads that
	 * interface. It also registers the SD card listener that onDestroyView removes.
	 */
	public void findLayout(View vi)
	{
		mProgress = (ProgressBar)vi.findViewById(R.id.library_contents_progress_bar);
		mContent = (LinearLayout)vi.findViewById(R.id.library_contents_linear_main);

		mNoData = (LinearLayout)vi.findViewById(R.id.library_contents_linear_no_data);
		mNoItemContentsImageView = (ImageView)vi.findViewById(R.id.Library_contents_linear_no_item_contents_image);
		
		// Launcher mode shows its own empty-screen picture instead of the contents one.
		if(mIContentVIewLauncherMdoe.getContentViewLauncher())
		{
			mNoItemContentsImageView.setImageDrawable(
					getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_launcher));
		}else
		{
			mNoItemContentsImageView.setImageDrawable(
					getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_contents));
		}
		
		

		mNetworkError = (LinearLayout)vi.findViewById(R.id.library_contents_linear_network_error);
		mContentListFrame = (FrameLayout)vi.findViewById(R.id.library_contents_list_frame);
		mContentThumFrame = (RelativeLayout)vi.findViewById(R.id.library_contents_grid_frame);

		ListContent = (LibraryContentsListView )vi.findViewById(R.id.library_contents_listview);
		GridContent = (LibraryContentsGridView )vi.findViewById(R.id.library_contents_thumnail_gridview);
		chkboxThumAll = (CheckBox)vi.findViewById(R.id.library_contents_thumnail_btn_selectAll);
		SpinnerContentsThumSort = (Spinner)vi.findViewById(R.id.library_contents_thumnail_sort_spinner);
		
		
		
		 mContentPathLayout = (LinearLayout)vi.findViewById(R.id.library_contents_cotent_path_layout);
         mContentsPathScrollview = (HorizontalScrollView)vi.findViewById(R.id.library_contents_upper_scrollview);
		
		 
		 
		 mDragGridFolderFrame = (FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_folder);
		 mDragCabinetImage =(ImageView)vi.findViewById(R.id.library_contents_grid_drag_folder_cabinet_image);
		 mDragbackground_image =(ImageView)vi.findViewById(R.id.library_contents_grid_drag_folder_background_image);
		 mDragFolderIcon=(ImageView)vi.findViewById(R.id.library_contents_drag_folder_icon);
		 mDragFileNameTextView=(TextView)vi.findViewById(R.id.library_contents_grid_drag__txtfileName);
		 mDragFilecountTextView=(TextView)vi.findViewById(R.id.library_contents_grid_drag_file_count);
		 
		 
		 mDragViewFrame = (FrameLayout)vi.findViewById(R.id.library_drag_frame_layout);
		 mDragGridSingleFrame=(FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_single);
		 dragImageView = (ImageView)vi.findViewById(R.id.library_drag_image);
		 
		 mListDragViewFrame= (FrameLayout)vi.findViewById(R.id.library_drag_list_frame_layout);
		 mDragListSingleFrame = (FrameLayout) vi.findViewById(R.id.library_drag_list_frame_single);
		 dragListImageView = (ImageView)vi.findViewById(R.id.library_drag_list_image);
		 dragListTextView = (TextView)vi.findViewById(R.id.library_drag_list_text);
		 
		 dragCountLayout = (FrameLayout)vi.findViewById(R.id.library_drag_grid_frame_multiple);
		 dragImageCount = (TextView)vi.findViewById(R.id.library_drag_multiple_count_txt);
		 
		 upperDivider =      vi.findViewById(R.id.library_contents_attendance_Lessons_line);
		 
		 mCategoryUpperBtn =(ImageButton)vi.findViewById(R.id.library_contents_upper_select_category_icon);
		 mUpperSelectLayout = (LinearLayout)vi.findViewById(R.id.library_contents_upper_select_main_layout);
	
		 mLibraryContensCategoryLayout = (LinearLayout)vi.findViewById(R.id.library_contens_upper_select_category_layout);
		 
		 // The menu items do not exist yet at this point, so this call's try/catch turns it into
		 // no work.
		 initActionbarMenuInVisible();

		mSDCardStateChangeListener = SdcardBroadcastReceiver.registerSDCardStateChangeListener(getActivity(), this); // library 가 활성화 되 있을때 sd 카드 마운트 체크 
	}


	/**
	 * Resets the check flags and counters, then rebuilds the action bar for the current mode, and
	 * finally shows or hides the selection check boxes. PASTE bypasses the mode switch and is
	 * handled from the command manager's edit mode instead.
	 */
	private void initSettingData()
	{

		initCheckBox();


		if(MENU_MODE.PASTE != mMenuMode)
		{
			switch(mMenuMode)
			{
			case DOWNLOAD :
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DOWNLOAD, 0);
				initActionbarMenuInVisible();
				initActionBarDoneCancel(true);

				break;
			case EDIT : 
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
				initActionbarMenuInVisible();
				break;
			case EDIT_SELECT :
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
				initActionbarMenuInVisible();

				// Checks were just cleared, so a leftover EDIT_SELECT becomes plain EDIT.
				mMenuMode = MENU_MODE.EDIT;
				break;
			case PASTE :


				initActionbarMenuInVisible();
				initActionBarPasteVisible(true);

				break;
			case SEARCH :
				initActionbarMenuInVisible();
				initActionbarSearchMenu();
				break;
			case GET_INTENT :			
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_UPLOAD, 0);
				initActionbarMenuInVisible();
				initActionBarDoneCancel(true);
				break;
			default:

				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
				initActionMenuSetting();

				break;
			}

		}else
		{
			setActionBarForEditMode();
		}

		// The argument of changeViewLayout means "hide selection". So false here shows the check
		// boxes for the selecting modes, and true hides them for the others.
		if(mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.EDIT  || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.SET)
		{
			changeViewLayout(false);
		}else
		{
			changeViewLayout(true);
		}
	}

	/**
	 * Types 3, 4 and 5 get the local menu (create folder, time view), and every other type gets
	 * the server menu (download, upload).
	 */
	public void initActionMenuSetting()
	{
		if(categoryType == 3 || categoryType == 4 || categoryType == 5)
		{
		
			
			initActionbarLocalContentsMenu();
			
		}else // 서버 파일 서용
		{
			initActionbarServerContentsMenu();
		}
	}
	
	
	

	/**
	 * Hides the no-data, spinner and error views, then starts the view-mode switch for the initial
	 * nViewMode.
	 */
	public void initLayout()
	{

		mNoData.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		mNetworkError.setVisibility(View.GONE);

		changeViewMode();
		initWidget();
	}
	private void initWidget()
	{
		dragImageCount.setText(String.valueOf(multiDragCount));
	}


	/**
	 * Order matters: adapters and lists are created before the views are wired to them, and the
	 * request object is built before the server helper that uses it. The command manager is
	 * created after the list it shares. waitResult then shows the spinner until the first refresh
	 * message arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		makeList();
		initList();
		initContentsServerRequest();
		initServerLibrary();
		initLocalLibrary();
		initCommandManager();
		initActionBarManager();
		initUploadManager();

		waitResult();

		// Tells the local file manager that a library screen is showing.
		LocalContentsFileManager.getInstance().setLibraryScreenPresent(true);
	}
	
	/**
	 * Picks the folder map for the type: 1 is the contents map, 2 public, 3 SD card and 4 external
	 * SD. It then reads the child folders of categoryId.
	 */
	private  void getFolderInfo(int categoryId, int type)
	{
		Map<Integer, List<CategoriesFolderInfo>> mapInfo = null;
	
		switch (type) {
		case 1:

			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoMap();
			break;

		case 2:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoPublicMap();
			break;

		case 3:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfosdCardMap();
			break;

		case 4:
			mapInfo = LibraryContentCategoryInfoFactory.getContentsCategoriesFolderListInfoExsdCardMap();
			break;

		default:
			break;
		}
		if (mapInfo != null) {
			categoriesFolderInfo = mapInfo.get(categoryId);
		}

	}	

	
	/**
	 * The factory key is the type string followed by the id with no separator.
	 */
	public String getCategoryPath(int categoryId, String type)
	{

		return LibraryContentCategoryInfoFactory.getCategoryPath(type+categoryId);
	}

	
	
	/*********************************************************************************
	 * Contents Path
	 ***********************************************************************************/
	
	
	private void initServerContentsPath()
	{
		// The up button is enabled only when a parent category exists. The path bar is then
		// rebuilt from categoryPath, with this fragment as the tap target.
		setServerUpperCategory(upperCategoryId);
		
		LibraryContentsPath.getInstance().setServerLibraryPathLayout(mContext,mLibraryContensCategoryLayout,mLibraryContentspathList,categoryPath,this);
	}

	

	/**
	 * Applies a VIEW_HANDLER_REFRESH message. A negative arg1 or arg2 is an error: if either is
	 * exactly -1 it is a category error that clears the path bar, and any other negative pair
	 * shows the network error. Otherwise the category is opened as server (1, 2) or local (3, 4).
	 */
	private void initAction(Message msg)
	{
		
		try
		{
			if (msg.arg1 < 0 || msg.arg2 < 0)
			{
				// 카테고리 데이터 에러
				
				initActionbarCategoryErrorMenuVisible();
				clearContentsListData();
				
				if (nViewMode == VIEW_MODE_LIST)
				{
					mlistAdapter.notifyDataSetChanged();
				} else
				{
					mGridAdapter.notifyDataSetChanged();
				}
				
				if (msg.arg1 != -1 && msg.arg2 != -1) // 네트워크에러 시
				{
					receivedError();
					
				}else //Category Error
				{
									
					mLibraryContentspathList.clear();
					

					LibraryContentsPath.getInstance().setServerLibraryPathLayout(getActivity().getApplicationContext(),mLibraryContensCategoryLayout,mLibraryContentspathList,null,null);
					dataValidCheck(null);
				}
				
				
				upperDivider.setVisibility(View.VISIBLE);
				return;
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Must precede setLastCategoryInfo, which tests the field rather than its parameter.
		categoryType = msg.arg1;
		categoryId = msg.arg2;

		setLastCategoryInfo(categoryType, categoryId, (String)msg.obj);

		// Static thumbnail mode shared with the adapters, so row drawing follows the category
		// type.
		LibraryThumbnails.CurrentMode = categoryType;// thumbnail
		LibraryThumbnails.CurrentUploadMode = 0;

		/** get folder list(category id) */
		getFolderInfo(categoryId, categoryType);		

		// A category with child folders is not treated as empty even when it has no contents.
		if (categoriesFolderInfo != null && categoriesFolderInfo.size() > 0)
		{
			isFolder = true;
		} else
		{
			isFolder = false;
		}
		waitResult();

		initCheckBox();
		initActionbarMenuInVisible();
		
		// Server types resolve the path and parent id from the factory, rebuild the path bar, bind
		// the server command object and request the list. The list reply then arrives as
		// HANDLER_UPDATE_RESULT_CONTENTS_GET.
		if(categoryType == 1 || categoryType == 2)
		{
			categoryPath = getCategoryPath(categoryId, LibraryUtils.getInstnace().castingCategoryType(categoryType));
					
			upperCategoryId =  LibraryContentCategoryInfoFactory.getUpperCategoryId(categoryType, categoryPath);
			
			initServerContentsPath();
			
			ListContent.setCategoryType(categoryType);
			GridContent.setCategoryType(categoryType);
			
			mILibraryServerCommand = mServerContents;
			requestGetContentsList(categoryType, categoryId);
			
			if (LibraryActivity.Library.isLibraryFirstEntry)
			{
				LibraryActivity.Library.isLibraryFirstEntry = false;
			}
		} else {
			
			// Local types take the folder path from obj and read it at once. Any other type, such
			// as 5, only resets the check boxes and keeps the spinner from waitResult.
			if(categoryType == 3 || categoryType == 4)
			{
				ListContent.setCategoryType(categoryType);
				GridContent.setCategoryType(categoryType);
				
				mLocalFileTargetPath = (String)msg.obj;
			
				// Standalone send mode forces list view and edit mode, stores the path as the
				// current path, and re-runs the view switch with check boxes shown.
				if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS)
				{
					nViewMode = VIEW_MODE_LIST;

					mMenuMode = MENU_MODE.EDIT;
					mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
					
					

					mLocalFileTargetPath = (String)msg.obj;
					LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
					updateDetailContentView(mLocalFileTargetPath);
					
					updateDownloadProgressStatus();

					clickChangeViewActionbarBtn();
					changeViewLayout(false);
					
					
				}else
				{
					mLocalFileTargetPath = (String)msg.obj;
					updateDetailContentView(mLocalFileTargetPath);
				}

				// Local rows are drawn in local mode, on the visible adapter only.
				if (nViewMode == VIEW_MODE_LIST)
				{
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else
				{
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}

				if(LibraryActivity.Library.isLibraryServerFirstEntry)
				{
					LibraryActivity.Library.isLibraryServerFirstEntry=false;
				}

				if(LibraryActivity.Library.isLibraryLocalFirstEntry)
				{
					LibraryActivity.Library.isLibraryLocalFirstEntry=false;
				}
			}
		}
	}
	
	

	/**
	 * Stores the last visited category in the navigation controller: the id, type and full path
	 * for local categories, and the id and type for server ones.
	 */
	private void setLastCategoryInfo(int cateType, int cateId, String fullPath) {
		if((categoryType != 1 && categoryType != 2)) 
		{   
			
			if(mNavigationController!=null)
			{
				mNavigationController.setContentsLocalCategoryId(cateId);
				mNavigationController.setContentsLocalCategoryType(cateType);
				mNavigationController.setContentsLocalCategoryFullPath(fullPath);
			}
			
		}else{
			
			if(mNavigationController!=null)
			{
				mNavigationController.setContentsCategoryId(cateId);		
				mNavigationController.setContentsCategoryType(cateType);
			}
		}
	}

	

	/**
	 * The local, server and request helpers each post their results to mHandler.
	 */
	private void initLocalLibrary()
	{
		mLocalContents = new LibraryLocalContents(mContext);
		mLocalContents.setParentHandler(mHandler);
	}

	private void initServerLibrary() {
		mServerContents = new LibraryServerContents(mContext);
		mServerContents.setParentHandler(mHandler);
		mServerContents.setContentsServerRequest(mLibContentsSeverRequest);
	}

	private void initContentsServerRequest() {
		mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
		mLibContentsSeverRequest.setParentHandler(mHandler);
	}

	/**
	 * The command manager reads check and selection state straight from this shared list to build
	 * its item lists.
	 */
	private void initCommandManager() {
		mCommandManager = new LibraryCommandManager();
		mCommandManager.setContenstListObject(arrContentsListData);
	}

	private void initActionBarManager() {

	}

	private void initUploadManager() {
		mUploadManager = new LibraryUploadManager(mContext);
		mUploadManager.setParentHandler(mHandler);
	}

	/**
	 * Must be called before onCreateView, because findLayout reads the launcher-mode interface.
	 */
	public void initInterface(
			LibraryContentsInterfaceManager.ICategoryView iCatgoryView,
			ViewInterfaceManager.IContentViewLauncherMdoe iContentVIewLanucherMdoe) {
		mICategoryView = iCatgoryView;
		mIContentVIewLauncherMdoe = iContentVIewLanucherMdoe;
	}

	public void initActionbarInterface(
			LibraryActionbarManager.ILibraryActionbarSatate iLibraryActionbarSatate) {
		mILibraryActionbarSatate = iLibraryActionbarSatate;
	}

	/**
	 * Runs for a paste or a drop. Move-data mode 2 is a drag and drop: a server drop into a
	 * different category type asks to copy instead; a same-type drop in list EDIT_SELECT first
	 * animates the rows out; local drops are cut into the path in obj. Modes 0 (copy) and 1 (cut)
	 * go straight to requestMoveMode.
	 */
	private void receivedSendData(Message msg) {

		if (mCommandManager.getMoveData().getMode() == 2) {
			prevCategoryType = msg.arg1;
			prevCategoryId = msg.arg2;
			String targetPath = (String) msg.obj;

			if (prevCategoryType == 1
					|| prevCategoryType == 2) {
				if (prevCategoryType != categoryType) {
					showCopyDialog();
					return;
				} else {
					// The row-deletion animation calls animationCompleted with ROW_DELETION_ANIM,
					// which sends the same message to requestMoveMode.
					if (mMenuMode == MENU_MODE.EDIT_SELECT && VIEW_MODE_LIST == nViewMode) {

						((LibraryActivity) getActivity()).getLibAnimation()
								.showRowDeltionInList(msg, ListContent,
										arrContentsListData,
										ROW_DELETION_ANIM,
										this);
					} else {

						waitResult();
						requestMoveMode(msg);
					}
				}
			} else {
				MoveInfo list = makeCopyListData(categoryId, categoryType);
				requestCutLocalContents(list, targetPath);
			}
		} else {
			waitResult();
			requestMoveMode(msg);
		}

	}

	/**
	 * Hides every action item, then turns the options menu on or off.
	 */
	public void redrawActionbar(boolean redrawActionbarFlag) {

		initActionbarMenuInVisible();
		setHasOptionsMenu(redrawActionbarFlag);
	}

	private void setActionBarForEditMode() {
		// Each edit mode has its own case. A mode with no case falls to default and leaves the
		// action bar unchanged.
		switch (mCommandManager
				.getEditMode()) {
		// NONE brings the options menu back and resets the selection layout. EDIT hides the
		// actions and shows check boxes. PASTE shows Paste and Cancel, with Paste enabled by
		// pasteMenuValidCheck.
		case NONE:
			setHasOptionsMenu(true);
			initListDataView();
			break;
		case EDIT:
			initActionbarMenuInVisible();
			changeViewLayout(false);
			break;
		case PASTE:
			initActionbarMenuInVisible();
			initActionBarPasteVisible(true);
			pasteMenuValidCheck();
			break;
		default:
			break;
		}

	}

	/**
	 * Move-data mode 0 copies into the current category. Modes 1 (cut) and 2 (drag and drop) move,
	 * and requestMoveContents picks the target.
	 */
	private void requestMoveMode(Message msg) {

		int operation = mCommandManager.getMoveData().getMode();

		if (operation == 0) {
			requestCopyContents(categoryType, categoryId);
		} else if (operation == 1) {
			requestMoveContents(msg);
		} else if (operation == 2) {
			requestMoveContents(msg);
		}
	}

	/**
	 * Opens the copy-instead dialog. Its OK reply returns as RESULT_COPY_DIALOG_BTN, and its
	 * cancel reply reaches the default cancel branch of onActivityResult.
	 */
	private void showCopyDialog() {
		String msg = mContext.getResources().getString(
				R.string.contents_can_not_move);
		Intent deleteIntent = new Intent(mContext, CommonDialog.class);
		deleteIntent.putExtra("title",
				R.string.contents_edit_mode_copy);
		deleteIntent.putExtra("questionString", msg);
		deleteIntent.putExtra("type", 1);
		startActivityForResult(deleteIntent, RESULT_COPY_DIALOG_BTN);

		return;
	}

	/**
	 * Creates the adapters and the lists they share. Exceptions are printed and swallowed.
	 */
	private void makeList() {
		try {
			mlistAdapter = new LibraryContentsListAdapter(mContext);
			mGridAdapter = new LibraryContentsGridAdapter(mContext);
			mEditModeSelectData = new HashMap<String, ContentsFolderListData>();
			// This list object is never replaced after this point. Every reload clears it and adds
			// to it, so the adapters, sorter, command manager and long-click listeners keep seeing
			// the current items.
			arrContentsListData = new ArrayList<ContentsFolderListData>();
			arrContentsListDataOrigin = new ArrayList<ContentsFolderListData>();
			categoriesFolderInfo = new ArrayList<CategoriesFolderInfo>();
			mGridAdapter.setData(arrContentsListData);
			mlistAdapter.setData(arrContentsListData);
			mDownloadList = new ArrayList<ContentsSelectedData>();
			initSort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSort() {
		mContentsSort = new ContentsFolderSort();
		mContentsSort.setList(arrContentsListData);
	}

	private void initList() {
		try {
			initListView();
			initGridView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wires the list view: single choice, item taps to selectedContentItem, and long-press drag
	 * only for non-students, with a server or local drag type. Image loading pauses while the list
	 * flings.
	 */
	private void initListView() {
		ListContent.setContentsListAdapter(mlistAdapter, this,
				getDisplayHeight());
		ListContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ListContent.setCacheColorHint(0x00000000);
		ListContent.setOnItemClickListener(new LibraryContentsListItemClickListener());

		if (!LMSBasicInfo.isStudent()) {
			LibraryListLongClickListener longClickListener = new LibraryListLongClickListener(
					this, arrContentsListData, null);
			longClickListener.setContentsAdapter(mlistAdapter);
			longClickListener.setWidget(mListDragViewFrame,
					mDragListSingleFrame, dragListImageView, dragListTextView,
					dragCountLayout, dragImageCount);
			if (isServerFiles)
				longClickListener.setFragmentType(LibraryListLongClickListener.SERVER_FILES);
			else
				longClickListener.setFragmentType(LibraryListLongClickListener.LOCAL_FILES);
			ListContent.setOnItemLongClickListener(longClickListener);
		}

		ListContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		// Every layout pass sets the row height to the grid thumbnail height in pixels.
		ListContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mlistAdapter.setItemHeight(mGidThumbSizeHeight);
					}
				});

		mlistAdapter.setImageFetcher(mImageFetcher);
		ListContent.setAdapter(mlistAdapter);
		mlistAdapter.registerListener(checkboxListener);
		mlistAdapter.registerProgressCancelListener(progressCancelBtnListener);
	}

	/**
	 * Wires the grid the same way as the list, adds the column count for the current split level,
	 * and builds the sort spinner.
	 */
	private void initGridView() {

		GridContent.setContentsListAdapter(mGridAdapter, this,
				getDisplayHeight());
		GridContent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		GridContent.setCacheColorHint(0x00000000);
		GridContent.setAdapter(mGridAdapter);
		GridContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		GridContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mGridAdapter.setItemHeight(mGidThumbSizeHeight);
					}
				});
		GridContent.setOnItemClickListener(new LibraryContentsGridItemClickListener());
		if (!LMSBasicInfo.isStudent()) {
			LibraryGridLongClickListener longClickListener = new LibraryGridLongClickListener(
					this, arrContentsListData);
			longClickListener.setContentsAdapter(mGridAdapter);
			longClickListener.setWidget(mContext, mDragViewFrame,
					mDragGridSingleFrame, dragImageView, dragCountLayout,
					dragImageCount, mDragGridFolderFrame, mDragCabinetImage,
					mDragbackground_image, mDragFolderIcon,
					mDragFileNameTextView, mDragFilecountTextView);
			longClickListener.setServerFiles(isServerFiles);

			GridContent.setOnItemLongClickListener(longClickListener);
		}
		mGridAdapter.registerListener(checkboxListener);
		mGridAdapter
				.registerProgressCancelListener(progressCancelBtnListener);
		mGridAdapter.setImageFetcher(mImageFetcher);
		GridContent.setNumColumns(getAdjustedGridColumnsCount());
		GridContent.setAdapter(mGridAdapter);
		initSortSpinner();
	}

	/**
	 * Maps the raw server split level to a column count: 356 gives 4, 500 gives 3, 744 gives 2,
	 * and any other level gives 5.
	 */
	private int getAdjustedGridColumnsCount() {
		int GridColumns = 5;
		switch (LibraryActivity.Library.mLibraryLastSplitLevel) {
		case 356:
			GridColumns = 4;
			break;
		case 500:
			GridColumns = 3;
			break;
		case 744:
			GridColumns = 2;
			break;
		default:
			break;
		}

		return GridColumns;
	}

	/**
	 * Fills the sort spinner from a string array and selects the first entry. The callback this
	 * may trigger is skipped through isFirstSpinner.
	 */
	private void initSortSpinner() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, R.layout.common_spinner_item_style,
				mContext.getResources().getStringArray(
						R.array.course_schedule_contents_category));
		spinnerArrayAdapter
				.setDropDownViewResource(R.layout.common_spinner_item_dropdown_style);
		SpinnerContentsThumSort.setAdapter(spinnerArrayAdapter);
		SpinnerContentsThumSort.setSelection(0);
	}

	/**
	 * Counts the items that are not folders, which is the most that can be checked in standalone
	 * send mode.
	 */
	private void initIsStandModeCheckFolderCount() {
		mIsStandModeCheckFolderCount = 0;
		for (ContentsFolderListData contents : arrContentsListData) {
			if (!contents.getIsFolder())
				mIsStandModeCheckFolderCount++;
		}
	}

	/**
	 * Enables actions from the counts. With 0 checked, edit falls back to EDIT. A single checked
	 * server folder allows rename but not copy or cut. Several server items allow copy, cut and
	 * set course only with no folders, and download only with no LTI links or bookmarks. Local
	 * items allow share only without folders, and rename only for exactly one.
	 */
	private void updateActionbarMenuitem() {

		if (mCheckTotalCount == 0) {
			chkboxThumAll.setChecked(false);
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				mMenuMode = MENU_MODE.EDIT;
				showMenuItem = false;
				initActionbarMenuInVisible();
				mCopyMenuBtn.setEnabled(true);
				mCutMenuBtn.setEnabled(true);
				mDeleteMenuBtn.setEnabled(true);
				mReNameMenuBtn.setCheckable(false);
				mReNameMenuBtn.setEnabled(false);
				mContentsShareMenuBtn.setCheckable(false);
				mContentsShareMenuBtn.setEnabled(false);
				mSetCourseMenuBtn.setCheckable(false);
				mSetCourseMenuBtn.setEnabled(false);
				mDownloadMenuBtn.setCheckable(true);
				mDownloadMenuBtn.setEnabled(true);
			}
			updateActionBarTitle();
		} else if (mCheckFolderCount == 1 && mCheckTotalCount == 1) {
			if (categoryType == 1
					|| categoryType == 2) {
				mCopyMenuBtn.setEnabled(false);
				mCutMenuBtn.setEnabled(false);
				mReNameMenuBtn.setCheckable(true);
				mReNameMenuBtn.setEnabled(true);
			} else if (categoryType == 5) {
				mReNameMenuBtn.setCheckable(false);
				mReNameMenuBtn.setEnabled(false);
			} else {
				mReNameMenuBtn.setCheckable(true);
				mReNameMenuBtn.setEnabled(true);
			}

			mContentsShareMenuBtn.setCheckable(false);
			mContentsShareMenuBtn.setEnabled(false);
			mSetCourseMenuBtn.setCheckable(false);
			mSetCourseMenuBtn.setEnabled(false);
			mDownloadMenuBtn.setCheckable(false);
			mDownloadMenuBtn.setEnabled(false);
		} else {
			mReNameMenuBtn.setEnabled(false);
			mReNameMenuBtn.setCheckable(false);

			if (categoryType == 1
					|| categoryType == 2) {
				if (mCheckFolderCount == 0) {
					mCopyMenuBtn.setCheckable(true);
					mCopyMenuBtn.setEnabled(true);
					mCutMenuBtn.setCheckable(true);
					mCutMenuBtn.setEnabled(true);
					mSetCourseMenuBtn.setCheckable(true);
					mSetCourseMenuBtn.setEnabled(true);
					if (mCheckLtiBookMarkCount == 0) {
						mDownloadMenuBtn.setCheckable(true);
						mDownloadMenuBtn.setEnabled(true);
					} else {
						mDownloadMenuBtn.setCheckable(false);
						mDownloadMenuBtn.setEnabled(false);
					}
				} else {
					mCopyMenuBtn.setCheckable(false);
					mCopyMenuBtn.setEnabled(false);
					mCutMenuBtn.setEnabled(false);
					mCutMenuBtn.setEnabled(false);
					mSetCourseMenuBtn.setCheckable(false);
					mSetCourseMenuBtn.setEnabled(false);
					mDownloadMenuBtn.setCheckable(false);
					mDownloadMenuBtn.setEnabled(false);
				}
			}

			if (categoryType == 3
					|| categoryType == 4) {
				if (mCheckFolderCount == 0) {
					mContentsShareMenuBtn.setCheckable(true);
					mContentsShareMenuBtn.setEnabled(true);
				} else {
					mContentsShareMenuBtn.setCheckable(false);
					mContentsShareMenuBtn.setEnabled(false);
				}

				if (mCheckTotalCount == 1) {
					mReNameMenuBtn.setEnabled(true);
					mReNameMenuBtn.setCheckable(true);
				} else {
					mReNameMenuBtn.setEnabled(false);
					mReNameMenuBtn.setCheckable(false);
				}
			}else if(categoryType == 5)
			{
				if (mTimeWeekOfYear != -1) {
					if (mCheckTotalCount == 1) {
						mReNameMenuBtn.setEnabled(true);
						mReNameMenuBtn.setCheckable(true);
					} else {
						mReNameMenuBtn.setEnabled(false);
						mReNameMenuBtn.setCheckable(false);
					}
				} else {
					mReNameMenuBtn.setEnabled(false);
					mReNameMenuBtn.setCheckable(false);
				}
			}
		}
	}

	private class LibraryContentsGridItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			selectedContentItem(view, position);
		}
	}

	private class LibraryContentsListItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {

				selectedContentItem(view, position);
		}
	}

    /**
     * Browsing tap. Local folders are opened by path, and the drawer follows when it knows the
     * path's id. Local files open in an external app. Time-view week folders open their files.
     * Server items go to refreshView.
     */
    private void selectedContentItemNoneMode(View view, int position) {
        // category types 3 and 4 browse the local file system
        if (categoryType == 3 || categoryType == 4) {
            String fileName = arrContentsListData.get(position).getfileName();
            String selectedfullPath = (mLocalFileTargetPath + "/") + fileName;
            File selectedFile = new File(selectedfullPath);
            if (selectedFile.isDirectory()) {
                mCheckTotalCount = 0;
                mLocalFileTargetPath = selectedfullPath;
                updateDetailContentView(selectedfullPath);
                int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath, categoryType);
                if (currCategoryId != -1) {
                    categoryId = currCategoryId;
                }

                mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LOCAL_CONTENT_READ);
                LibraryUtils.getInstnace().executeExternalActivity(mContext, selectedfullPath);
            }
        } else if (categoryType == 5) {
            // Inside the time view, a tapped entry always leads one level down, so the up button
            // is enabled.
            setVisibleupperCategoryButtonVisible(true);
            int type = arrContentsListData.get(position).getContenttype();
            if (type == LibraryThumbnails.FOLDER_TYPE) {
                selectedTimeContentsFolder(position);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LOCAL_CONTENT_READ);
                LibraryUtils.getInstnace().executeExternalActivity(mContext, arrContentsListData.get(position).getCategoryPath());
            }
        } else {
            refreshView(view, position);
        }
    }

    /**
     * Standalone send mode: folder taps navigate and reset the counts, while file taps toggle the
     * check. The all-checked state compares the count with the number of files, and rename is
     * enabled only for exactly one checked file.
     */
    private void selectedAloneSendContentItem(int position) {
        String fileName = arrContentsListData.get(position).getfileName();
        String selectedfullPath = (mLocalFileTargetPath + "/") + fileName;
        File selectedFile = new File(selectedfullPath);
        if (selectedFile.isDirectory()) {
            mCheckTotalCount = 0;
            mIsStandModeCheckFolderCount = 0;
            mLocalFileTargetPath = selectedfullPath;

            updateDetailContentView(selectedfullPath);
            int currCategoryId = mICategoryView.getLocalCategoryID(selectedfullPath,
                    categoryType);
            if (currCategoryId != -1) {
                categoryId = currCategoryId;
            }

            mICategoryView.updateCategoryRefresh(selectedfullPath, categoryType);

        } else {
            if (arrContentsListData.get(position).isCheck()) {
                arrContentsListData.get(position).setCheck(false);
                mCheckTotalCount--;
            } else {
                arrContentsListData.get(position).setCheck(true);
                mCheckTotalCount++;
            }
            initActionBarEditModeVisible(true);
            initIsStandModeCheckFolderCount();
            if (mCheckTotalCount == 0) {
                chkboxThumAll.setChecked(false);
                mMenuMode = MENU_MODE.EDIT;
                initActionbarMenuInVisible();
                updateActionBarTitle();
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
            } else if (mCheckTotalCount == mIsStandModeCheckFolderCount) {
                mMenuMode = MENU_MODE.EDIT_SELECT;
                chkboxThumAll.setChecked(true);
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
            } else {
                mMenuMode = MENU_MODE.EDIT_SELECT;
                chkboxThumAll.setChecked(false);
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
            }

            if (mCheckTotalCount == 1) {
                mReNameMenuBtn.setEnabled(true);
            } else {
                mReNameMenuBtn.setEnabled(false);
            }
        }
    }

    /**
     * Edit-mode tap toggles one item and adjusts the folder or LTI/bookmark counter by its content
     * type. Afterwards 0 checked returns to EDIT, a count equal to the list size ticks select-all,
     * and anything between stays EDIT_SELECT.
     */
    private void selectedContentItemEditMode(int position) {
        if (categoryType == 2 || categoryType == 1) {
            // The folder-selection hint is shown only for the first server folder checked in this
            // fragment instance.
            if (arrContentsListData.get(position).getIsFolder() && isFirstDirectorySelected) {
                LmsToast.show(mContext, R.string.library_selecte_folder_help, 1, new Object[0]);
                isFirstDirectorySelected = false;
            }
        }
        if (arrContentsListData.get(position).isCheck()) {
            arrContentsListData.get(position).setCheck(false);
            if (arrContentsListData.get(position).getContenttype() == LibraryThumbnails.FOLDER_TYPE) {
                mCheckFolderCount--;
            } else
                if (arrContentsListData.get(position).getContenttype() == LibraryThumbnails.LTI_LINK_TYPE || arrContentsListData.get(position).getContenttype() == LibraryThumbnails.BOOKMARK_TYPE) {
                    mCheckLtiBookMarkCount--;
                }
            mCheckTotalCount--;
        } else {
            arrContentsListData.get(position).setCheck(true);
            if (arrContentsListData.get(position).getContenttype() == LibraryThumbnails.FOLDER_TYPE) {
                mCheckFolderCount++;
            } else
                if (arrContentsListData.get(position).getContenttype() == LibraryThumbnails.LTI_LINK_TYPE || arrContentsListData.get(position).getContenttype() == LibraryThumbnails.BOOKMARK_TYPE) {
                    mCheckLtiBookMarkCount++;
                }
            mCheckTotalCount++;
        }
        initActionBarEditModeVisible(true);
        updateActionbarMenuitem();
        if (mCheckTotalCount == 0) {
            chkboxThumAll.setChecked(false);
            mMenuMode = MENU_MODE.EDIT;
            initActionbarMenuInVisible();
            updateActionBarTitle();
            mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
        } else if (mCheckTotalCount == arrContentsListData.size()) {
            mMenuMode = MENU_MODE.EDIT_SELECT;
            chkboxThumAll.setChecked(true);
            mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
        } else {
            mMenuMode = MENU_MODE.EDIT_SELECT;
            chkboxThumAll.setChecked(false);
            mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);

        }
    }

    /**
     * Routes a tap by mode. The edit paths accept a null view, which setDragDropMoveData uses to
     * uncheck folders. Other modes need a view.
     */
    private void selectedContentItem(View view, int position) {
        if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {

            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                selectedAloneSendContentItem(position);
            } else {
                selectedContentItemEditMode(position);
            }
            updateView();
        } else {
            if (view == null) {
                return;
            }

            // Download mode only toggles downloadable items, then updates Done.
            if (mMenuMode == MENU_MODE.DOWNLOAD) {
                selectViewByDownloadMode(view, position);
                updateView();
                menuValidCheck(mDoneMenuBtn);
            } else {
                selectedContentItemNoneMode(view, position);
            }
        }
    }

    /**
     * In the selecting modes a tap toggles the item, except that folders navigate. In paste mode
     * with select-all hidden, a tap on a folder only navigates, so a destination can be chosen.
     * Browsing taps open the item.
     */
    private void refreshView(View view, int position) {
        if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SET || mMenuMode == MENU_MODE.PASTE || mMenuMode == MENU_MODE.GET_INTENT || mMenuMode == MENU_MODE.EDIT_SELECT) {
            if (mMenuMode == MENU_MODE.PASTE && chkboxThumAll.getVisibility() == View.GONE) {
                if (arrContentsListData != null && arrContentsListData.get(position).getIsFolder()) {
                    switchFolder(position, true);
                }
            } else {
                selectViewByEditMode(view, position);
                updateView();

                if (mMenuMode == MENU_MODE.GET_INTENT) {
                    menuValidCheck(mDoneMenuBtn);
                }

            }

        } else {
            selectViewMode(position);
        }
    }

    /**
     * Opens an item by content type: folders switch category, bookmarks open their URL, LTI links
     * are resolved by the launcher, and other files open locally or are downloaded first. An empty
     * name is replaced by the no-name text before it is used as the local file name.
     */
    private void selectViewMode(int position) {
        String bookmarkUrl = arrContentsListData.get(position).getBookmarkUrl();
        String fileName = arrContentsListData.get(position).getfileName();
        String Extension = arrContentsListData.get(position).getfileExtension();
        int contentType = arrContentsListData.get(position).getContenttype();
        if (fileName == null || fileName.isEmpty()) {
            fileName = mContext.getResources().getString(R.string.contents_no_name);
        }

        if (contentType == LibraryThumbnails.FOLDER_TYPE) {
            switchFolder(position, true);
        } else if (contentType == LibraryThumbnails.BOOKMARK_TYPE && bookmarkUrl == null) {
            // web link without a URL: nothing to open
        } else if (contentType == LibraryThumbnails.BOOKMARK_TYPE && bookmarkUrl != null) {
            Intent bookmarkIntent = new Intent();
            bookmarkIntent.setAction(android.content.Intent.ACTION_VIEW);
            // The custom scheme is opened only when the package check passes; a launch failure
            // shows the invalid-URL toast.
            if (bookmarkUrl.startsWith("learninghub://")) {
                bookmarkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                bookmarkIntent.addCategory(Intent.CATEGORY_DEFAULT);
                bookmarkIntent.setData(Uri.parse(bookmarkUrl));
                if (LibraryUtils.getInstnace().checkPackage(mContext)) {
                    try {
                        EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                        startActivity(bookmarkIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.dialog_error_not_valid_url));
                    }
                } else {
                    ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.dialog_error_not_install_learninghub));
                }
            } else {
                if (!bookmarkUrl.startsWith("http://") && !bookmarkUrl.startsWith("https://")) {
                    bookmarkUrl = "http://" + bookmarkUrl;
                }
                bookmarkIntent.setData(Uri.parse(bookmarkUrl));
                startActivity(bookmarkIntent);
            }
        } else if (contentType == LibraryThumbnails.LTI_LINK_TYPE) {
            // For LTI links, setLtiLinkData stored the link id in the bookmark URL field. The
            // loading dialog is called with true after the request and with false in each
            // callback.
            String ltiLinkId = arrContentsListData.get(position).getBookmarkUrl();
            int contentsPostion = position;

            mLtiLauncher.setServerAddress(ConnectionManagerFactory.getInstance().getAddress(),
                    ConnectionManagerFactory.getInstance().getPort());

            mLtiLauncher.setOnLtiEventListener(new LtiLauncher.OnLtiEventListener() {

                @Override
                public void onWebContentsOpened() {
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                }

                @Override
                public void onFileContentsFound(String url) {
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                    // The local file name is the text after the last slash; for example, x/y/a.pdf
                    // gives a.pdf.
                    String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                    File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "library", null);
                    if (file != null && file.exists()) {
                        LibraryUtils.getInstnace().NativeAppExecute(mContext, file,
                                LocalContentsFileManager.getInstance().getExtension(fileName));
                    } else {
                        EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                        startFileDownloadDialog(fileName);
                        executeMakeHMHDownloadList(arrContentsListData.get(contentsPostion),
                                fileName, url);
                    }
                }

                @Override
                public void onFailed(LtiLauncher.ENUM_LTI_ERROR_TYPE errorType) {
                    LoadingProgressDialog.showProgressDlg(getActivity(), 2, false);
                    LmsToast.show(mContext, R.string.info_error_internal_server, 1, new Object[0]);
                }
            });

            mLtiLauncher.requestToLaunchLtiLink(ltiLinkId);
            LoadingProgressDialog.showProgressDlg(getActivity(), 2, true);

        } else {

            // Downloaded files open in a native app by extension. Otherwise the download dialog
            // opens and mDownloadRunInfo is filled right after. The dialog's result can only
            // arrive later, so the item is ready when the download starts.
            File file = LibraryUtils.getInstnace().getStrLocalFileLocation(fileName, "library", null);
            if (file != null && file.exists()) {
                LibraryUtils.getInstnace().NativeAppExecute(mContext, file, Extension);
            } else {
                EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                startFileDownloadDialog(fileName);
                executeMakeDownloadList(arrContentsListData.get(position));
            }
        }

    }

    /**
     * Enables the given item only while something is checked, and changes it only when its state
     * differs.
     */
    public void menuValidCheck(MenuItem menu) {
        if (mCheckTotalCount > 0) {
            if (!menu.isEnabled()) {
                menu.setEnabled(true);
            }
        } else {
            if (menu.isEnabled()) {
                menu.setEnabled(false);
            }
        }
    }

    /**
     * Local types leave Paste as it is. For server types, Paste is enabled only when the current
     * category differs from the copy or cut source in prevCategoryType and prevCategoryId.
     */
    public void pasteMenuValidCheck() {
        if (categoryType == 3 || categoryType == 4) {
            return;
        }

        if ((categoryType != prevCategoryType || categoryId != prevCategoryId)) {
            if (!mPasteMenuBtn.isEnabled()) {
                mPasteMenuBtn.setEnabled(true);
            }
        } else {
            if (mPasteMenuBtn.isEnabled()) {
                mPasteMenuBtn.setEnabled(false);
            }
        }
    }

    /**
     * Toggles one item and adjusts mCheckTotalCount. Select-all is ticked when every countable
     * item is checked; in download mode folders, bookmarks and LTI links are excluded, so 6 items
     * with 2 folders need 4 checks.
     */
    private void setCheckBoxView(View view, int pos) {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        if (arrContentsListData.get(pos).getCheck()) {
            mCheckTotalCount--;
            arrContentsListData.get(pos).setCheck(false);
        } else {
            mCheckTotalCount++;
            arrContentsListData.get(pos).setCheck(true);
        }

        int totalCount = 0;

        // in download mode folders, bookmarks and LTI links cannot be checked
        if (mMenuMode == MENU_MODE.DOWNLOAD) {
            for (ContentsFolderListData data : arrContentsListData) {
                if(data.getIsFolder() || data.isBookmark() || data.getContenttype() == LibraryThumbnails.LTI_LINK_TYPE) {
                    totalCount = totalCount + 1;
                }
            }
        }

        if (arrContentsListData.size() - totalCount == mCheckTotalCount) {
            if (chkboxThumAll.getVisibility() == View.VISIBLE) {
                chkboxThumAll.setChecked(true);
            } else {
                chkboxThumAll.setChecked(true);
            }
        } else {
            chkboxThumAll.setChecked(false);
        }
    }

    /**
     * Folders navigate instead of being checked. Files toggle, and the edit mode and rename state
     * follow the new count.
     */
    private void selectViewByEditMode(View view, int position) {
        if (arrContentsListData.get(position).getContenttype() == LibraryThumbnails.FOLDER_TYPE) {
            switchFolder(position, true);
        } else {
            setCheckBoxView(view, position);
            if (mCheckTotalCount == 0) {
                if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT;
                    showMenuItem = false;
                    initActionbarMenuInVisible();
                }
                updateActionBarTitle();
            } else {

                if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                    mMenuMode = MENU_MODE.EDIT_SELECT;
                    showMenuItem = true;
                    if ((mCheckTotalCount == 1 && showMenuItem) || chkboxThumAll.isChecked()) {
                        initActionBarEditModeVisible(true);
                        mReNameMenuBtn.setEnabled(true);
                        mReNameMenuBtn.setCheckable(true);
                    } else {
                        initActionBarEditModeVisible(true);
                        mReNameMenuBtn.setEnabled(false);
                        mReNameMenuBtn.setCheckable(false);
                    }
                    mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, mCheckTotalCount);
                } else {
                    mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, mCheckTotalCount);
                }
            }
        }

    }

    /**
     * Folders, web links and LTI links are ignored; other items toggle and the title shows the
     * count.
     */
    private void selectViewByDownloadMode(View view, int position) {
        int contentType = arrContentsListData.get(position).getContenttype();
        // folders, web links and LTI links are not downloadable
        if (contentType == LibraryThumbnails.FOLDER_TYPE
                || contentType == LibraryThumbnails.BOOKMARK_TYPE
                || contentType == LibraryThumbnails.LTI_LINK_TYPE) {

        } else {
            setCheckBoxView(view, position);

            if (mCheckTotalCount == 0) {
                updateActionBarTitle();
            } else {
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SELECT, mCheckTotalCount);
            }
        }
    }

    /**
     * Prepares a drag by storing move-data mode 2 with the current category. In EDIT_SELECT only a
     * checked item can start a drag, and every checked item moves. Elsewhere, only the
     * long-pressed item moves. It returns true when the multi-item badge is shown or the selection
     * list is empty.
     */
    @Override
    public boolean setDragDropMoveData(int position, FrameLayout dragLayout, TextView dragText) {
        boolean result = false;
        List<ContentsCommonData> list = null;
        if(mMenuMode == MENU_MODE.NONE || mMenuMode == MENU_MODE.EDIT_SELECT || mMenuMode == MENU_MODE.EDIT) {
        	mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            mCommandManager.setMoveData(2, 0);
            if(mMenuMode == MENU_MODE.EDIT_SELECT) {
                if(arrContentsListData != null && !arrContentsListData.get(position).getCheck()) {
                    return false;
                }
                mCommandManager.initMultiDragCount();
                if ((categoryType == 1)
                        || (categoryType == 2)) {
                    // Server drags take list kind 6, and then uncheck the folders through the
                    // null-view edit path, so only the file list already taken moves.
                    list = mCommandManager.getContentsItemList(6);
                    if (arrContentsListData != null && arrContentsListData.size() > 0) {
                        for (int i = 0; i < arrContentsListData.size(); i++) {
                            if (arrContentsListData.get(i).getIsFolder() && arrContentsListData.get(i).isCheck()) {
                                selectedContentItem(null, i);
                            }
                        }
                    }
                } else {
                    // Local drags take list kind 4, and the badge shows the manager's own drag
                    // count.
                    list = mCommandManager.getContentsItemList(4);
                }

                if (list != null && list.size() > 0) {
                    mCommandManager.setMoveFileList(list);

                    if (list.size() > 1) {
                        dragLayout.setVisibility(View.VISIBLE);
                        if ((categoryType == 1)
                                || (categoryType == 2)) {
                            multiDragCount = list.size();
                        } else {
                            multiDragCount = mCommandManager.getMultiDragCount();
                        }
                        dragText.setText(String.valueOf(multiDragCount));
                        result = true;
                    } else {
                        dragLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    result = true;
                }
            } else {
                dragLayout.setVisibility(View.INVISIBLE);
                list = mCommandManager.getLongClickedContentsList(position);
                if (list.size() > 0) {
                    mCommandManager.setMoveFileList(list);
                }
            }
        }
        return result;
    }

	/**
	 * Fills the single download item for an LTI file link, creating it on first use. The second
	 * argument becomes the file name and the third the file URL, and content type 51 marks it as
	 * an LTI item.
	 */
	private void executeMakeHMHDownloadList(ContentsFolderListData tempData,
			String targetAppID, String localPath) {
		if (mDownloadRunInfo == null) {
			mDownloadRunInfo = new ContentsSelectedData();
			mDownloadRunInfo.setfileName(targetAppID);
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(localPath);
			mDownloadRunInfo.setContentsType(51);
		} else {
			mDownloadRunInfo.setfileName(targetAppID);
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(localPath);
			mDownloadRunInfo.setContentsType(51);
		}
	}

	/**
	 * Same as the LTI variant, but for an ordinary file from the list, with content type -1.
	 */
	private void executeMakeDownloadList(ContentsFolderListData tempData) {
		if (mDownloadRunInfo == null) {
			mDownloadRunInfo = new ContentsSelectedData();
			mDownloadRunInfo.setfileName(tempData.getfileName());
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(tempData.getFileUrl());
			mDownloadRunInfo.setContentsType(-1);
		} else {
			mDownloadRunInfo.setfileName(tempData.getfileName());
			mDownloadRunInfo.setfileSize(tempData.getfileSize());
			mDownloadRunInfo.setId(tempData.getId());
			mDownloadRunInfo.setAppId(tempData.getListIcon());
			mDownloadRunInfo.setfileExtension(tempData.getfileExtension());
			mDownloadRunInfo.setfragementID("library");
			mDownloadRunInfo.setCategoryID(categoryId);
			mDownloadRunInfo.setFileURL(tempData.getFileUrl());
			mDownloadRunInfo.setContentsType(-1);
		}
	}

	/***
	 * 선택한 폴더 또는 지정한 카테고리로 이동한다.
	 * 
	 */
	private void switchFolder(int nCategoryID, boolean itemClick) {
		// With itemClick the first argument is a list position: the item's id is used, and the box
		// ids switch the type to 1 or 2. Without it the argument is a category id, and local types
		// also carry the current path. Ids of -1 are ignored. The navigation drawer is focused on
		// the target.
		if (nCategoryID != -1) {
			Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
			msg.arg1 = categoryType;

			if (itemClick) {
				int id = arrContentsListData.get(nCategoryID).getId();

				if (LibraryActivity.Library.MYBOX_CATEGORY_ID == id) {
					msg.arg1 = 1;
				} else if (LibraryActivity.Library.PUBLIC_CATEGORY_ID == id) {
					msg.arg1 = 2;
				}
				msg.arg2 = id;
			} else {
				if (msg.arg1 == 3 || msg.arg1 == 4) {

					msg.obj = mLocalFileTargetPath;

				}
				msg.arg2 = nCategoryID;

			}
			mHandler.sendMessage(msg);
			if (mNavigationController != null) {
				mNavigationController.focusView(msg.arg1, msg.arg2);
			}
		}
	}

	/***
	 * 지정한 카테고리로 이동한다.
	 * 
	 */
	private void switchFolder(int id) {

		// Used for the back key; ids 0 and -1 mean there is no parent to go to.
		if (id == -1 || id == 0) {
			return;
		}

		Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
		msg.arg1 = categoryType;
		msg.arg2 = id;
		mHandler.sendMessage(msg);
		if (mNavigationController != null) {
			mNavigationController.focusView(msg.arg1, msg.arg2);
		}

	}

	private void startFileDownloadDialog(String checkfilename) {

		Intent intent = new Intent(mContext, FiledownloadDialog.class);

		intent.putExtra("fileName", checkfilename);

		startActivityForResult(intent, DIALOG_FILE_DOWNLOAD_DONE);

	}

	/**
	 * Finds the file name for the download id and remembers its index, so a cancelled dialog can
	 * mark that item. An unknown id sends an empty name and leaves the old index.
	 */
	private void startFileCheckDialog(int downloadID) {

		String checkfilename = "";

		Intent intent = new Intent(mContext, FileCheckDialog.class);

		for (int i = 0; i < mDownloadList.size(); i++) {
			if (mDownloadList.get(i).getId() == downloadID) {
				checkfilename = mDownloadList.get(i).getfileName();
				downloadfileIndex = i;
				break;
			}
		}
		intent.putExtra("fileName", checkfilename);
		intent.putExtra("id", downloadID);

		startActivityForResult(intent, DIALOG_FILE_CHECK);

	}

	/**
	 * Opens the rename dialog with the file's name, extension, fragment id and module id, found by
	 * download id.
	 */
	private void startFileRenameDialog(int downloadID) {

		String checkfilename = "";
		String fragmentID = "";
		String moduleID = "";

		Intent intent = new Intent(mContext, FileRenameDialog.class);

		for (int i = 0; i < mDownloadList.size(); i++) {
			ContentsSelectedData csData = mDownloadList.get(i);
			if (csData.getId() == downloadID) {
				checkfilename = csData.getfileName();
				fragmentID = csData.getfragementID();
				moduleID = csData.getmoduleId();
				downloadfileIndex = i;
				break;
			}
		}

		String extension = FileDownloadUtil.getExtension(checkfilename);
		intent.putExtra("fileName", checkfilename);
		intent.putExtra("extension", extension);
		intent.putExtra("fragmentId", fragmentID);
		intent.putExtra("moduleId", moduleID);
		intent.putExtra("id", downloadID);

		startActivityForResult(intent, DIALOG_FILE_RENAME);

	}

	/**
	 * "overwrite" deletes the existing local file and starts the download, "saveas" opens the
	 * rename dialog, and any other answer does nothing.
	 */
	private void ContentsFileCheckDialog(String result, int downloadID) {

		int i;
		String result_res = result;

		if (result_res != null) {

			if (result_res.equalsIgnoreCase("overwrite")) {

				for (i = 0; i < mDownloadList.size(); i++) {
					ContentsSelectedData csData = mDownloadList.get(i);
					if (csData.getId() == downloadID) {
						String checkfilename = csData.getfileName();
						String fragmentID = csData.getfragementID();
						String moduleID = csData.getmoduleId();

						// 기존 파일을 삭제한다.
						File localfile = LibraryUtils.getInstnace()
								.getStrLocalFileLocation(checkfilename,
										fragmentID, moduleID);

						if (localfile.exists()) {
							localfile.delete();
						}

						break;
					}
				}

				startDownloadContentsItem(downloadID);

			} else if (result_res.equalsIgnoreCase("saveas")) {

				startFileRenameDialog(downloadID);

			}

		}
	}

	/**
	 * Starts a new worker over mDownloadList. It reports each item back through mHandler as either
	 * a download request or an existing-file question.
	 */
	public void startFileWorkThread() {

		fileWorkThread = new FileWorkThread();

		fileWorkThread.setHandelr(mHandler);
		fileWorkThread.setmContentsDownloadList(mDownloadList);

		try {
			fileWorkThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 체크된 콘텐츠를 다운로드 목록에 담아 다운로드를 시작한다.
	 * 
	 */
	private void downloadCheckedFiles() {

		// The batch is rebuilt from the check flags, which must still be set;
		// startDownloadingContents clears them only afterwards.
		mDownloadList.clear();

		ContentsSelectedData item;

		for (ContentsFolderListData data : arrContentsListData) {

			if (data.isCheck()) {
				item = new ContentsSelectedData();

				item.setfileName(data.getfileName());
				item.setfileSize(data.getfileSize());
				item.setId(data.getId());
				item.setAppId(data.getListIcon());
				item.setfileExtension(data.getfileExtension());

				item.setfragementID("library");
				item.setCategoryID(categoryId);
				item.setFileURL(data.getFileUrl());

				mDownloadList.add(item);
			}
		}

		// With nothing checked an error dialog is shown and no thread starts.
		if (mDownloadList.size() <= 0) {
			String not_selected_file_error = mContext.getResources().getString(
					R.string.dialog_error_not_selected_file);

			ErrorDialog.showErrorDlg(mContext, not_selected_file_error);
		} else {

			startFileWorkThread();
		}
	}

	/**
	 * Stops the worker if one exists and always drops the reference.
	 */
	private void stopWorkThread() {
		try {
			if (fileWorkThread != null) {
				fileWorkThread.stopFileWork();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fileWorkThread = null;
		}

	}

	/**
	 * Inflates the library menu and stores every item, which makes the action-bar helpers
	 * effective from here on. Local types set the bar up at once; server types hide everything
	 * until their list reply runs initSettingData.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		if (menu == null) {
			return;
		}

		menu.clear();

		inflater.inflate(R.menu.library_menu, menu);

		mContentsShareMenuBtn = menu
				.findItem(R.id.menu_library_contents_share);
		mSearchMenuBtn = menu.findItem(R.id.menu_library_search_btn);
		mUploadMenuBtn = menu
				.findItem(R.id.menu_library_contents_upload);
		mDownloadMenuBtn = menu
				.findItem(R.id.menu_library_contents_download);
		mViewChangeListMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_list);
		mViewChangeThumMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_Thumnail);
		mViewChangeTimeMenuBtn = menu
				.findItem(R.id.menu_library_contents_viewchange_Time);
		mCreateMessageMenuBtn = menu
				.findItem(R.id.menu_library_contents_add_message);
		mCreateFolderMenuBtn = menu
				.findItem(R.id.menu_library_contents_create);
		mEditModeMenuBtn = menu
				.findItem(R.id.menu_library_contents_edit_mode);
		mSetCourseMenuBtn = menu
				.findItem(R.id.menu_library_contents_set_course);

		mCopyMenuBtn = menu.findItem(R.id.menu_library_contents_copy);
		mCutMenuBtn = menu.findItem(R.id.menu_library_contents_cut);
		mDeleteMenuBtn = menu
				.findItem(R.id.menu_library_contents_delete);
		mReNameMenuBtn = menu
				.findItem(R.id.menu_library_contents_rename);

		MenuItem cancelbtn = menu
				.findItem(R.id.menu_library_contents_edit_mode_cancel);

		cancelbtn.setVisible(false);

		mCancelMenuBtn = menu
				.findItem(R.id.menu_library_contents_cancel);

		mPasteMenuBtn = menu.findItem(R.id.menu_library_contents_paste);

		mDoneMenuBtn = menu.findItem(R.id.menu_library_contents_done);

		mSendContentsDoneBtn = menu
				.findItem(R.id.menu_library_send_contents_done);

		mSendContentsCancelBtn = menu
				.findItem(R.id.menu_library_send_contents_cancel);

		// Done starts disabled until something is checked, and standalone send Done likewise.
		mDoneMenuBtn.setEnabled(false);
		mPasteMenuBtn.setEnabled(true);

		mSendContentsDoneBtn.setEnabled(false);
		mSendContentsDoneBtn.setCheckable(false);

		// 로컬 컨텐츠일 경우 세팅
		if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
			initSettingData();

		}
		// 서버 컨텐츠인 경우
		else {
			initActionbarMenuInVisible();
		}

		if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

			mSendContentsDoneBtn.setVisible(true);
			mSendContentsCancelBtn.setVisible(true);
		}

	}

	/**
	 * Server menu: search (unless already searching), download, the button for the other view
	 * mode, and for non-students create folder, edit and upload. A view mode other than 1 or 2 is
	 * reset to grid. No data disables download and edit.
	 */
	private void initActionbarServerContentsMenu() {

		try {
			initActionbarMenuInVisible();

			if (LibraryActivity.Library.isSearchMode == false) {

				mSearchMenuBtn.setVisible(true);

			} else {
				mSearchMenuBtn.setVisible(false);
			}

			mDownloadMenuBtn.setVisible(true); // 다운로드

			if (mNoData.getVisibility() == View.VISIBLE) {
				mDownloadMenuBtn.setEnabled(false);
				mEditModeMenuBtn.setEnabled(false);
			} else {
				mDownloadMenuBtn.setEnabled(true);
				mEditModeMenuBtn.setEnabled(true);
			}

			if (nViewMode == VIEW_MODE_LIST) {
				mViewChangeThumMenuBtn.setVisible(true);

			} else if (nViewMode == VIEW_MODE_GRID) {
				mViewChangeListMenuBtn.setVisible(true);

			} else {
				nViewMode = VIEW_MODE_GRID;
				mViewChangeListMenuBtn.setVisible(true);

			}

			// 학생이 아닐 경우
			if (LMSBasicInfo.isStudent() == false) {

				mCreateFolderMenuBtn.setVisible(true); // 폴더 생성

				mEditModeMenuBtn.setVisible(true); // 편집

				mUploadMenuBtn.setVisible(true); // 업로드
			} else {
				mCreateFolderMenuBtn.setVisible(false); // 폴더 생성

				mEditModeMenuBtn.setVisible(false); // 편집

				mUploadMenuBtn.setVisible(false); // 업로드
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Local menu: standalone send mode shows only its Done and Cancel. Otherwise it shows search,
	 * create folder and edit, plus the next view button: list leads to time, grid to list, and
	 * time back to grid. The time view hides create folder.
	 */
	private void initActionbarLocalContentsMenu() {

		try {
			initActionbarMenuInVisible();

			if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {

				mSendContentsDoneBtn.setVisible(true);
				mSendContentsCancelBtn.setVisible(true);
			} else {

				if (LibraryActivity.Library.isSearchMode == false) {

					mSearchMenuBtn.setVisible(true);
				} else {
					mSearchMenuBtn.setVisible(false);

				}

				mCreateFolderMenuBtn.setVisible(true); // 폴더 생성

				if (nViewMode == VIEW_MODE_LIST) {
					mViewChangeTimeMenuBtn.setVisible(true);
				} else if (nViewMode == VIEW_MODE_GRID) {
					mViewChangeListMenuBtn.setVisible(true);
				} else {
					mCreateFolderMenuBtn.setVisible(false); // 폴더 생성
					mViewChangeThumMenuBtn.setVisible(true);
				}

				mEditModeMenuBtn.setVisible(true); // 편집

				if (mNoData.getVisibility() == View.VISIBLE) {
					mEditModeMenuBtn.setEnabled(false);
				} else {
					mEditModeMenuBtn.setEnabled(true);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Search mode keeps the normal local or server menu for the type.
	 */
	private void initActionbarSearchMenu() {

		try {
			// 로컬 컨텐츠일 경우 세팅
			if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
				initActionbarLocalContentsMenu();

			}
			// 서버 컨텐츠인 경우
			else {
				initActionbarServerContentsMenu();
			}
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Hides every action and resets download to enabled. It then sets the up button for the
	 * location: local top paths, the time year level and the server top all disable it.
	 */
	private void initActionbarMenuInVisible() {
		try {
			mContentsShareMenuBtn.setVisible(false);
			mSearchMenuBtn.setVisible(false);
			mUploadMenuBtn.setVisible(false);
			mDownloadMenuBtn.setVisible(false);

			mViewChangeListMenuBtn.setVisible(false);
			mViewChangeThumMenuBtn.setVisible(false);
			mViewChangeTimeMenuBtn.setVisible(false);
			mCreateMessageMenuBtn.setVisible(false);
			mCreateFolderMenuBtn.setVisible(false);
			mEditModeMenuBtn.setVisible(false);
			mSetCourseMenuBtn.setVisible(false);

			mDownloadMenuBtn.setCheckable(true);
			mDownloadMenuBtn.setEnabled(true);

			initActionBarEditModeVisible(false);
			initActionBarDoneCancel(false);
			mPasteMenuBtn.setVisible(false);

			if (categoryType == 3 || categoryType == 4) {

				setLogcalUpperCategory(mLocalFileTargetPath);

			} else if (categoryType == 5) {

				setTimeViewUpperCategory(mTimeWeekOfYear);
			} else {
				setServerUpperCategory(upperCategoryId);
			}

		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionbarCategoryErrorMenuVisible
	 * @Description : 잘못된 카테고리로 접근한 경우 액션바 옵션메뉴 설정
	 * @param
	 * @return void
	 */
	private void initActionbarCategoryErrorMenuVisible() {
		try {
			initActionbarMenuInVisible();
		} catch (Exception e) {
		}

	}

	/**
	 * No-data menu: search, and upload for non-students. Everything that needs items is hidden.
	 */
	private void initActionbarnNoDataMenuVisible() {
		try {

			mSearchMenuBtn.setVisible(true);

			if (LMSBasicInfo.isStudent() == false) {

				mUploadMenuBtn.setVisible(true);
				mCreateFolderMenuBtn.setVisible(false);
			}
			mDownloadMenuBtn.setVisible(false);
			mViewChangeListMenuBtn.setVisible(false);
			mViewChangeThumMenuBtn.setVisible(false);
			mCreateMessageMenuBtn.setVisible(false);
			mPasteMenuBtn.setVisible(false);
			initActionBarEditModeVisible(false);
			initActionBarDoneCancel(false);

		} catch (Exception e) {
		}
	}

	/***
	 * @MethodName : initActionBarDoneCancel
	 * @Description : 완료/취소 옵션메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarDoneCancel(boolean bFlag) {

		try {
			mDoneMenuBtn.setVisible(bFlag);
			mCancelMenuBtn.setVisible(bFlag);
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionBarEditModeVisible
	 * @Description : 수정 모드시 액션바 옵션메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarEditModeVisible(boolean bFlag) {

		// Standalone send mode only enables its Done by count. The time view shows delete and
		// rename only. Local folders swap set course and download for share.
		try {

			if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
				if (mCheckTotalCount == 0) {
					mSendContentsDoneBtn.setEnabled(false);
					mSendContentsDoneBtn.setCheckable(false);
				} else {
					mSendContentsDoneBtn.setEnabled(true);
					mSendContentsDoneBtn.setCheckable(false);

				}
			} else {

				if (nViewMode == View_MODE_TIME) {
					mDeleteMenuBtn.setVisible(bFlag);
					mReNameMenuBtn.setVisible(bFlag);

					mContentsShareMenuBtn.setVisible(false);
					mSetCourseMenuBtn.setVisible(false);
					mDownloadMenuBtn.setVisible(false);

				} else {
					mCopyMenuBtn.setVisible(bFlag);
					mCutMenuBtn.setVisible(bFlag);
					mDeleteMenuBtn.setVisible(bFlag);
					mReNameMenuBtn.setVisible(bFlag);
					mSetCourseMenuBtn.setVisible(bFlag);
					mDownloadMenuBtn.setVisible(bFlag);
					// 로컬컨텐츠일경우

					if (categoryType == 3 || categoryType == 4) {
						mContentsShareMenuBtn.setVisible(bFlag);
						mSetCourseMenuBtn.setVisible(false);
						mDownloadMenuBtn.setVisible(false);
					}

				}
			}
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionBarPasteVisible
	 * @Description : 붙여넣기 액션바 메뉴 Visible 설정
	 * @param bFlag
	 * @return void
	 */
	private void initActionBarPasteVisible(boolean bFlag) {

		try {
			mPasteMenuBtn.setVisible(bFlag);
			mCancelMenuBtn.setVisible(bFlag);
		} catch (Exception e) {
		}

	}

	/***
	 * @MethodName : initActionbarSearchClickMenu
	 * @Description : 검색 버튼 클릭시 액션바 옵션메뉴 설정
	 * @param
	 * @return void
	 */
	private void initActionbarSearchClickMenu() {

		try {
			mSearchMenuBtn.setVisible(false);
		} catch (Exception e) {
		}

	}

	/**
	 * Enters search mode, hides the search action and lets the search controller show its layout.
	 */
	public void searchButtonClickEvent() {

		mMenuMode = MENU_MODE.SEARCH;

		initActionbarSearchClickMenu();

		if (mSearchController != null) {
			mSearchController.setSearchLayout();
		}

	}

	/**
	 * Rebuilds the menu for the type, then starts the view-switch animation for the current
	 * nViewMode.
	 */
	private void clickChangeViewActionbarBtn() {
		hideSoftKeyboard();
		initActionbarMenuInVisible();
		switch (categoryType) {
		case 3:
		case 4:
		case 5:
			initActionbarLocalContentsMenu();
			break;
		default:
			initActionbarServerContentsMenu();
			break;
		}
		changeViewMode();
	}

	/**
	 * Only server categories track downloads; the snapshot is refreshed and the visible adapter
	 * redrawn.
	 */
	private void updateDownloadProgressStatus() {
		switch (categoryType) {
		case 1:
		case 2:
			getProgressDownloadContentsItemsStatus();
			if (nViewMode == VIEW_MODE_LIST) {
				mlistAdapter.notifyDataSetChanged();
			} else {
				mGridAdapter.notifyDataSetChanged();
			}
			break;
		
		default:
			break;
		}		
	}



	/**
	 * Shares the checked local files as file URIs. The MIME type is set from each file's
	 * extension, so the last file's type stands. Its extension is the text after the last dot:
	 * a.PDF gives pdf, and a name without a dot is used whole.
	 */
	public void createSharevia() {
		ArrayList<ContentsCommonData> shareContentsList = mCommandManager
				.getContentsItemList(1);
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> contensList = new ArrayList<Uri>();
		for (ContentsCommonData data : shareContentsList) {
			File file = new File(data.getMovefullPath());
			Uri contentsPath = Uri.fromFile(file);
			contensList.add(contentsPath);
            int dotPos = file.getName().lastIndexOf( "." ) + 1;
            String extension = file.getName().substring(dotPos);	
			String mimetype = LibraryUtils.getInstnace().getMimeType(extension.toLowerCase());
			intent.setType(mimetype);
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contensList);
        startActivityForResult(Intent.createChooser(intent,
                mContext.getResources().getString(R.string.library_contents_sharevia)), SHARE_VIA);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home only acts in stand-alone mode. Send mode finishes, edit and search are cancelled,
		// and any other mode behaves like back.
		case android.R.id.home:
			if (LocalLibraryInfo.IS_STAND_ALONE) {
				if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
					getActivity().finish();
					
				} else {
					boolean isAvaliableMode = true;
					if(mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.SEARCH) {
						isAvaliableMode = false;
						onMenuEditCancelBtn();
					}
					
					if(isAvaliableMode)
						sendBackKeyAction();
				}
			}			
			break;

		case R.id.menu_library_contents_share:
			createSharevia();
			break;
		case R.id.menu_library_search_btn:
			searchButtonClickEvent();
			break;
		// Opens the upload screen with the current type, id and parent id. The chosen files come
		// back as UPLOAD_CONETNTS.
		case R.id.menu_library_contents_upload:
			EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LIBRARY_COURSE_FILES_UPLOAD);

			Intent uploadIntent = new Intent(mContext, CourseContentsUploadActivity.class);
			// 상위에 Category type을 알기 위해서 넘겨준다.
			uploadIntent.putExtra("IsFromFragment", "library");
			uploadIntent.putExtra("categoryType", categoryType);
			uploadIntent.putExtra("categoryId", categoryId);
			uploadIntent.putExtra("parentCategoryId", upperCategoryId);
            startActivityForResult(uploadIntent, UPLOAD_CONETNTS);

			break;
		// In EDIT_SELECT the checked files download at once. Otherwise download selection mode
		// starts, provided the list has items.
		case R.id.menu_library_contents_download:
			if (mMenuMode == MENU_MODE.EDIT_SELECT) {
				startDownloadingContents();
			} else {
				EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_LIBRARY_COURSE_FILES_DOWNLOAD);
				hideSoftKeyboard();	
				if (arrContentsListData.size() > 0) {
					mMenuMode = MENU_MODE.DOWNLOAD;
					setDownloadMode(true);
					initActionbarMenuInVisible();
					initActionBarDoneCancel(true);
					mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DOWNLOAD, 0);
					changeViewLayout(false);
				}
			}
			break;

		// Switches to list view. Leaving the time view rebuilds the drawer at the local top path;
		// local folders are re-read, and server lists only refresh their download state.
		case R.id.menu_library_contents_viewchange_list:
			nViewMode = VIEW_MODE_LIST;

			if (categoryType == 2 || categoryType == 1) {
				if (nViewMode == VIEW_MODE_LIST) {
					mlistAdapter.setServerMode(true);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(true);
					mGridAdapter.notifyDataSetChanged();
				}
			} else {
				if (nViewMode == VIEW_MODE_LIST) {
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}
			}

			if (categoryType == 3 || categoryType == 4) {
				updateDetailContentView(mLocalFileTargetPath);
			} else if (categoryType == 5) {
				// Leaving the time view goes back to the local top path
				categoryType = 3;
				Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
				msg.arg1 = 1;
				msg.arg2 = 0;
				msg.obj = LocalLibraryInfo.TOP_PATH;
				mICategoryView.remakeCategoryReFresh(msg);
			} else {
				updateDownloadProgressStatus();
			}
			clickChangeViewActionbarBtn();
			break;
		// Same flow as the list case, switching to grid view.
		case R.id.menu_library_contents_viewchange_Thumnail:
			nViewMode = VIEW_MODE_GRID;
			if (categoryType == 2 || categoryType == 1) {
				if (nViewMode == VIEW_MODE_LIST) {
					mlistAdapter.setServerMode(true);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(true);
					mGridAdapter.notifyDataSetChanged();
				}
			} else {
				if (nViewMode == VIEW_MODE_LIST) {
					mlistAdapter.setServerMode(false);
					mlistAdapter.notifyDataSetChanged();
				} else {
					mGridAdapter.setServerMode(false);
					mGridAdapter.notifyDataSetChanged();
				}
			}

			if (categoryType == 3 || categoryType == 4) {
				updateDetailContentView(mLocalFileTargetPath);
			} else if (categoryType == 5) {
				// Leaving the time view goes back to the local top path
				categoryType = 3;
				Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
				msg.arg1 = 1;
				msg.arg2 = 0;
				msg.obj = LocalLibraryInfo.TOP_PATH;
				mICategoryView.remakeCategoryReFresh(msg);
			} else {
				updateDownloadProgressStatus();
			}
			clickChangeViewActionbarBtn();
			break;
		// Opens the time view at the local top path and marks the type as 5.
		case R.id.menu_library_contents_viewchange_Time:
		    nViewMode = View_MODE_TIME;
			categoryType = 5;
			mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH, categoryType);
			updateDownloadProgressStatus();
			clickChangeViewActionbarBtn();
			break;
		// Records the current local path, then opens the create-folder dialog as local for types 3
		// to 5 and as server otherwise. Its result arrives in statusCreateFileEditDialg with mode
		// 1002.
		case R.id.menu_library_contents_create:
			hideSoftKeyboard();
			LocalLibraryInfo.CURRENT_PATH = mLocalFileTargetPath;
			boolean isLocalFolder = true;
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				isLocalFolder = true;
				break;
			default:
				isLocalFolder = false;
				break;
			}
			DialogManager.getInstnace().ShowCreateFolderDialog(getActivity().getFragmentManager().beginTransaction(),
					this, isLocalFolder);

			break;
		// Opens the message composer through a custom URI with the user's identity extras; request
		// code 10 resets the mode when it returns.
		case R.id.menu_library_contents_add_message: {
			hideSoftKeyboard();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("lmsmsg", "0", "lmsmsg"));
			intent.putExtra("usertype", LMSBasicInfo.getUserType());
			intent.putExtra("memberid", LMSBasicInfo.getId());
			// for temp class
			intent.putExtra("start_tempclass_teachername", LMSBasicInfo.getStartTempClassTeacherName());
			intent.putExtra("start_tempclass_teacherid", LMSBasicInfo.getStartTempClassTeacherId());
			startActivityForResult(intent, 10);
		}
			break;
		// Enters edit mode in both mMenuMode and the command manager, and shows check boxes.
		case R.id.menu_library_contents_edit_mode:
			setDownloadMode(false);
			mMenuMode = MENU_MODE.EDIT;
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
			setActionBarForEditMode();
			break;
		// If Cut was chosen in another server category, Cancel first returns to that source
		// category, then ends download and the current mode.
		case R.id.menu_library_contents_cancel:
            if(mPrevServerPath != null && !mPrevServerPath.equals(categoryPath))
            {              
                categoryId = prevCategoryId;
                categoryType = prevCategoryType;
                changeServerContentsPath(mPrevServerPath);
                Log.e("LibraryContentsFragment", "--------------path is different new path is:"+categoryPath+"  and --- previous path: "+mPrevServerPath);
            }
            setDownloadMode(false);
			onMenuCancelBtn();
			break;
		case R.id.menu_library_contents_edit_mode_cancel:
			onMenuEditCancelBtn();
			break;

		case R.id.menu_library_contents_done:
			onMenuOKBtn();
			break;

		// Copy needs at least one checked item (list kind 1). It records the source category and
		// move-data mode 0, switches to PASTE with check boxes hidden, and marks the chosen items
		// as selected for paste.
		case R.id.menu_library_contents_copy:
			mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            if (mCommandManager.getContentsItemList(1).size() > 0){
                mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_COPY, mCheckTotalCount);
            } else
                return false;
			
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.PASTE);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.COPY);
			mMenuMode = MENU_MODE.PASTE;
			prevCategoryType = categoryType;
            prevCategoryId = categoryId;
			initActionbarMenuInVisible();
			setActionBarForEditMode();
			mCommandManager.setMoveData(0, 0);
			changeViewLayout(true);
			checkSelectDataProc();
			break;

		// Cut works like Copy with list kind 3 and move-data mode 1. It also records the server
		// path so Cancel can come back.
		case R.id.menu_library_contents_cut:
			mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            
            if (mCommandManager.getContentsItemList(3).size() > 0) {
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_CUT, mCheckTotalCount);
			}  
            else
                return false;

			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.PASTE);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.CUT);
			mMenuMode = MENU_MODE.PASTE;
			prevCategoryType = categoryType;
            prevCategoryId = categoryId;
			initActionbarMenuInVisible();
			setActionBarForEditMode();						
			mCommandManager.setMoveData(1, 0);
			changeViewLayout(true);
			checkSelectDataProc();
			mPrevServerPath = categoryPath;
			break;
		// Local and time deletes build their path list first. Server deletes ask for confirmation
		// with the count and the first name. The answer reaches statusDeleteWarningDialog.
		case R.id.menu_library_contents_delete:
			mMenuMode = MENU_MODE.NONE;
			mCommandManager.setCategoryType(categoryType);
			mCommandManager.setCategoryId(categoryId);
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				requestDeleteContents();
				break;
			case 2:
			case 1:
				ArrayList<ContentsCommonData> deletelist = mCommandManager.getContentsItemList(1);
				int deleteCount = deletelist.size();
				if (deleteCount > 0) {
					DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this,
							0, deleteCount, deletelist.get(0).getFileName());
				}
				break;
			default:
				break;
			}

			break;
		// Local rename uses the first checked item's full path. Server rename uses the first
		// checked folder and returns false if none is checked. The source name is kept for the
		// result handler.
		case R.id.menu_library_contents_rename:
			ArrayList<ContentsCommonData> renameList = mCommandManager
					.getContentsItemList(1);
			String reNameFolder = null;
			boolean isLocalRenameFolder = false;
			switch (categoryType) {
			case 3:
			case 4:
			case 5:
				reNameFolder = renameList.get(0).getMovefullPath();
				isLocalRenameFolder = true;
				break;
			case 2:
			case 1:			
			    int position = -1;	
				// Server rename works on the first checked folder
				for(int i=0; i<arrContentsListData.size(); i++) {
				    if(arrContentsListData.get(i).getIsFolder() 
						&& arrContentsListData.get(i).getCheck() ){
						position = i;
						break;
					}
				}
				if(position == -1)
               	   return false;
				
				reNameFolder = arrContentsListData.get(position).getfileName();
				mUpdateCategoryId = arrContentsListData.get(position).getId();
				isLocalRenameFolder = false;
				break;
			default:
				break;
			}
		    DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(),
					this, reNameFolder, isLocalRenameFolder);
			mSourceFolderName = reNameFolder;
			break;
		// Set course opens the course picker only when something is checked.
		case R.id.menu_library_contents_set_course:
		    if(getSetCourseIdList().size() > 0) {
		    	showSetCourseDialog();
			} else
			  	return false;
			break;
		// Local paste sends SENDDATA, which runs the stored copy or cut. Server paste copies
		// directly in COPY mode, offers to copy when a cut crosses category types, and otherwise
		// moves through SENDDATA.
		case R.id.menu_library_contents_paste:
			deselectDataProc();
			switch (categoryType) {
			case 3:
			case 4:
				mMenuMode = MENU_MODE.NONE;
				initListDataView();
				Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
				mHandler.sendMessage(msg);

				break;
			default:
				mMenuMode = MENU_MODE.NONE;
				initActionbarMenuInVisible();
				if (mCommandManager.getMoveComMode() == LibraryCommandManager.MOVE_MODE.COPY) {
					onActivityResult(RESULT_COPY_DIALOG_BTN, Activity.RESULT_OK, null);
				} else if (prevCategoryType != categoryType) {
					showCopyDialog();
				} else {
					msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
					mHandler.sendMessage(msg);
				}
				break;
			}
			break;
		case R.id.menu_library_send_contents_cancel:
			getActivity().finish();
			break;

		// Returns the checked local paths to the caller under result code 1001 and closes the
		// screen.
		case R.id.menu_library_send_contents_done: {
			List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(3);
			Log.d("LibraryContentsFragment", "-------ContentsData" + contentsData);
			if (null != contentsData) {
				ArrayList<String> resultPath = new ArrayList<String>();
				for (ContentsCommonData cd : contentsData) {
					if (cd != null) {
						resultPath.add(cd.getMovefullPath());
						Log.d("LibraryContentsFragment", "-------cd" + cd);
					}

				}
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putStringArrayList("isStandAlone_local_send_contents", resultPath);
				intent.putExtras(extra);
				getActivity().setResult(1001, intent);
				getActivity().finish();
			}
		}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void hideSoftKeyboard() {
		if (mSearchController != null)
			mSearchController.hideSoftKeyboard();
	}

	/**
	 * The checked files are read before initListDataView clears the checks; this order keeps the
	 * batch from coming out empty.
	 */
	private void startDownloadingContents() {
		downloadCheckedFiles();
		if(LibraryActivity.Library.isSearchMode) {
		    LibraryActivity.Library.isSearchMode = false;
		}
		setProgresssDownloadMode();
		mMenuMode = MENU_MODE.NONE;
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
		initActionMenuSetting();
		initListDataView();
	}

	/**
	 * Done acts only in download mode, where it starts the checked downloads.
	 */
	private void onMenuOKBtn() {
		switch (mMenuMode) {
		case DOWNLOAD:
			if (mMenuMode == MENU_MODE.DOWNLOAD) {
				startDownloadingContents();
			}
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves edit or search. Standalone send mode finishes instead. Otherwise the mode goes to
	 * NONE and the no-data, local or server menu is rebuilt.
	 */
	public void onMenuEditCancelBtn() {
		if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
			getActivity().finish();
		} else {
            if(LibraryActivity.Library.isSearchMode) {
                LibraryActivity.Library.isSearchMode = false;
            }
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			mMenuMode = MENU_MODE.NONE;
			initListDataView();
			initActionbarMenuInVisible();
			if (isNoData) {
				initActionbarnNoDataMenuVisible();
			} else {
				switch (categoryType) {
				case 3:
				case 4:
				case 5:
					initActionbarLocalContentsMenu();
					break;
				default:
					initActionbarServerContentsMenu();
					break;
				}
			}
		}
	}

	/**
	 * Drops the checks but stays in edit mode.
	 */
	public void onMenuEditSelectCancelBtn() {
		mMenuMode = MENU_MODE.EDIT;
		initCheckBox();
		initActionbarMenuInVisible();
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		if (nViewMode == VIEW_MODE_LIST) {
			mlistAdapter.notifyDataSetChanged();
		} else if (nViewMode == VIEW_MODE_GRID) {
			mGridAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Cancel for each mode. Upload, download and set course return to browsing. Paste goes back to
	 * EDIT with the paste marks removed. GET_INTENT asks the parent to finish the activity.
	 */
	public void onMenuCancelBtn() {
		initActionbarMenuInVisible();

		switch (mMenuMode) {
		case UPLOAD:
		
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			initActionbarServerContentsMenu();
			initListDataView();
			break;
		case DOWNLOAD:
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}

			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionbarServerContentsMenu();
			}
			initListDataView();
			break;
		case SET:
			mMenuMode = MENU_MODE.NONE;
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionbarServerContentsMenu();
			}
			initListDataView();
			break;

		case NONE:
		case SEARCH:
			mMenuMode = MENU_MODE.NONE;
			
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
			}
			
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			if(isNoData){
				initActionbarnNoDataMenuVisible();
			}else{
				initActionMenuSetting();
			}
			break;

		case PASTE:

			deselectDataProc();

			mMenuMode = MENU_MODE.EDIT;
			mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
			mCommandManager.setMoveMode(LibraryCommandManager.MOVE_MODE.NONE);
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);

			initCheckBox();
			changeViewLayout(false);
			updateView();
			break;
		case GET_INTENT:
			mParentHandler.sendEmptyMessage(LibraryActivity.Library.FINISH_ACTIVITY);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the adapter of the visible view is switched.
	 */
	public void setDownloadMode(boolean isDownloadMode) {

		if (isDownloadMode) {
			if (nViewMode == VIEW_MODE_LIST) {
				mlistAdapter.setDownloadMode(true);
			} else {
				mGridAdapter.setDownloadMode(true);
			}
		} else {
			if (nViewMode == VIEW_MODE_LIST) {
				mlistAdapter.setDownloadMode(false);
			} else {
				mGridAdapter.setDownloadMode(false);
			}
		}

	}

	/**
	 * Ids of the checked items (list kind 1). It also records the count used by the success toast.
	 */
	private List<Integer> getSetCourseIdList() {
		selectedSetCourseCnt = mCheckTotalCount;

		ArrayList<ContentsCommonData> idArrayList = mCommandManager
				.getContentsItemList(1);
		List<Integer> idList = new ArrayList<Integer>();
		for (ContentsCommonData list : idArrayList) {
			idList.add(list.getId());
		}
		return idList;
	}


	/**
	 * The picker is told whether the items come from the public box, which is type 2.
	 */
	private void showSetCourseDialog() {
		Intent setIntent = new Intent(mContext, SelectcourseActivity.class);
		setIntent.putExtra("Library", "SetCourseId");
		setIntent.putExtra("IsPublicBox", categoryType == 2 ? true : false);
		startActivityForResult(setIntent, SET_COURSE);
	}

	/**
	 * With exactly one module, the module text with the checked count and module name is shown.
	 * Otherwise the upload text for one or several course files is used. The stored count is reset
	 * afterwards.
	 */
	public void showSetCourseCompleteToast(boolean isSuccess) {
		if (isSuccess) {
			String msg = null;
			if (mSetCourseModuleCount == 1) {
				msg = String.format(mContext.getResources().getString(R.string.contents_set_course_one_module), 
						selectedSetCourseCnt, mSetCourseModuleName);
			} else {
				if (mCourseFileSelectedToAdd == 1) {
					msg = getString(R.string.course_detail_dialog_body_complete_upload_single_coursefile);
				} else {
					msg = String.format(mContext.getResources().getString(
							R.string.course_detail_dialog_body_complete_upload_multiple_coursefiles),
							mCourseFileSelectedToAdd);
				}
				
			}
			ErrorDialog.showGeneralToast(msg);
		} else {
			ErrorDialog.showGeneralToast(R.string.contents_set_course_fail);
		}
		selectedSetCourseCnt = 0;
	}

	/**
	 * Reads the module name, module count and the ModuleId array from the picker's result, then
	 * sends the add request when the array is not empty.
	 */
	private void getModuleId(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			mSetCourseModuleName = bundle.getString("ModuleName");
			mSetCourseModuleCount = bundle.getInt("ModuleCount");
			int[] receivedModuleId = (int[]) bundle.get("ModuleId");

			if (receivedModuleId.length > 0) {
				List<Integer> moduleIds = new ArrayList<Integer>();
				for (int i = 0; i < receivedModuleId.length; i++) {
					moduleIds.add(receivedModuleId[i]);
				}

				if (moduleIds != null && moduleIds.size() > 0) {
					requestAddContents(moduleIds);
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case SET_COURSE:
				// A course was chosen; progress is shown while the ids are sent.
				mMenuMode = MENU_MODE.NONE;
				LibraryUtils.getInstnace().showProgressDlg(
						mContext, false, null, R.layout.lms_course_progress_dialog);
				getModuleId(data);
				break;
			case 10:
				
				
				mMenuMode = MENU_MODE.NONE;

				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;
					initActionMenuSetting();
					mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);

				}
			break;
			// Upload data returned. If the chosen category differs from the current one, the
			// fragment switches to it and sends once its list arrives; otherwise it sends now.
			case UPLOAD_CONETNTS:		// upload file and bookmark info

				if (data != null) {
					Bundle uploadDataBundle = data.getExtras();
					if (uploadDataBundle != null) {
						mUploadSendData = (UploadSendData) uploadDataBundle.getParcelable("upload_send_data");
						int uploadcategoryId = uploadDataBundle.getInt("categoryId");

						initListDataView();

						mBookMarkTotalCount = 0;
						mBookMarkCurrCount = 0;
						mMenuMode = MENU_MODE.NONE;
						
						if (categoryId != uploadcategoryId) {
							categoryId = uploadcategoryId;
							isUploadAction = true;
							switchFolder(categoryId, false);
						} else {
							sendToUploadFiles();
						}

					}
				}
				break;			
			case DIALOG_FILE_CHECK:
				if (data != null) {
					String result = data.getStringExtra("result");
					int id = data.getIntExtra("id", -1);

					ContentsFileCheckDialog(result, id);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			// Starts the single-item download prepared by selectViewMode, with thumbnails in mode
			// 1.
			case DIALOG_FILE_DOWNLOAD_DONE:
				if (data != null) {
					String result = data.getStringExtra("result");
					
					LibraryThumbnails.CurrentMode = 1;
					setProgresssDownloadMode();
					
					ContentsFileManagerInfoFactory.getInstance().downloadRunContent(result, mDownloadRunInfo);
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			// Save-as copies the existing local file to the new name; the original file stays.
			case DIALOG_FILE_RENAME:
				if (data != null) {
					String fileRename = data.getStringExtra("result");
					String currentFileName = data.getStringExtra("currentFileName");
					String moduleId = data.getStringExtra("moduleId");
					String fragmentId = data.getStringExtra("fragmentId");

					File currentFile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(currentFileName, fragmentId, moduleId);
					File renameToFile = LibraryUtils.getInstnace()
							.getStrLocalFileLocation(fileRename, fragmentId, moduleId);
					
					try {
						FileUtil.copyFile(currentFile, renameToFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					mMenuMode = MENU_MODE.NONE;
					if (LibraryActivity.Library.isSearchMode) {
						LibraryActivity.Library.isSearchMode = false;
					}
				}
				break;
			// Copy confirmed. After a drop (mode 2), prevCategoryType and prevCategoryId hold the
			// drop target. After a menu cut, the current category is the target.
			case RESULT_COPY_DIALOG_BTN:
				mMenuMode = MENU_MODE.NONE;
				initListDataView();

				waitResult();

				int operation = mCommandManager.getMoveData().getMode();

				if (operation == 2) {
					requestCopyContents(prevCategoryType, prevCategoryId);
				} else {
					requestCopyContents(categoryType, categoryId);
				}
				break;
		
			// The contextual menu returned a choice: delete shows a warning for the single path,
			// details opens the details dialog, and rename opens the rename dialog.
			case 1803:
				
				
				if (data != null) {
					String folderName = data.getStringExtra("foldername");
					String fullPath = data.getStringExtra("fullPath");
					String type = data.getStringExtra("type");
					
					if (type.equalsIgnoreCase("delete")) {
			
						mdeleteLocalFileList = new ArrayList<String>();
						mdeleteLocalFileList.add(fullPath);
			
						DialogManager.getInstnace().ShowDeleteWarningDialog(
								getActivity().getFragmentManager().beginTransaction(), this, 1, 1, 
										mdeleteLocalFileList.get(0));
						return;
					} else if (type.equalsIgnoreCase("details")) {
						
						DialogManager.getInstnace().ShowTimeDetailsViewDialog(
								getActivity().getFragmentManager().beginTransaction(), this,fullPath);
						return;
					} else {
						boolean isLocalFolder = false;
						String reName = null;
						if (fullPath != null) {
							isLocalFolder = true;
							reName = fullPath;
						} else {
							reName = folderName;
						}

						DialogManager.getInstnace().ShowReNameDialog(
								getActivity().getFragmentManager().beginTransaction(), this, reName, isLocalFolder);
						mSourceFolderName = fullPath;
					}
				}

				break;
			default:
				break;
			}
		} else {
			switch(requestCode){
			case 10:
				
				mMenuMode = MENU_MODE.NONE;
				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;	
					mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);					
					initActionbarMenuInVisible();
					initActionbarServerContentsMenu();				
				}
				break;
			case SET_COURSE:
				break;
			case DIALOG_FILE_CHECK:
			case DIALOG_FILE_RENAME:
				// A dismissed check or rename dialog cancels the remembered item and tells the
				// worker the item is done.
				if (fileWorkThread != null) {
					mDownloadList.get(downloadfileIndex).setIsCanceled(true);
					fileWorkThread.setWorkCompleted(true);
				}
				break;
			case SHARE_VIA:
				updateDetailContentView(mLocalFileTargetPath);
				break;
			case RESULT_DIALOG_BTN:
				onMenuEditCancelBtn();
				break;
			default:
				// Any other dismissed request returns to browsing through onMenuCancelBtn.
				mMenuMode = MENU_MODE.NONE;

				if (LibraryActivity.Library.isSearchMode) {
					LibraryActivity.Library.isSearchMode = false;
				}
				onMenuCancelBtn();
				break;
			}
		}
	}

	/**
	 * Shows the progress dialog, then sends one create request per bookmark. For 3 bookmarks,
	 * mBookMarkTotalCount is 3 and mBookMarkCurrCount counts the replies. An empty list sends nothing.
	 */
	private void executeUploadBookmark() {

		String msg = mContext.getResources().getString(
				R.string.contents_sub_Bookmark_action_bar) 
				+ " " + mContext.getResources().getString(R.string.library_lms_atttendance_update_dialog);
		LibraryUtils.getInstnace().showProgressDlg(
				mContext, true, msg, 0);
		
		if (mUploadSendData.getBookMarkInfo().size() > 0) {
			mBookMarkTotalCount = mUploadSendData.getBookMarkInfo().size();
			for (int i = 0; i < mBookMarkTotalCount; i++) {
				String bookmarkName = mUploadSendData.getBookMarkInfo().get(i)
						.getBookmarkName();
				String bookmarkURL = mUploadSendData.getBookMarkInfo().get(i)
						.getBookmarkUrl();

				requestCreateBookmark(bookmarkName, bookmarkURL);
			}
		}
	}

	/**
	 * Uploads the given local files into the current category and type; the result arrives as
	 * RESULT_UPDATE_LIST or RESULT_UPLOAD_FAIL.
	 */
	private void excuteUploadFiles(ArrayList<String> uploadlist) {
		mUploadManager.setCategoryId(categoryId);
		mUploadManager.setCategoryType(categoryType);
		mUploadManager.excuteUploadLocalFiles(uploadlist);
	}
	
	/**
	 * Resets the title state for the current mode with a count of 0, which the selection paths use
	 * when nothing is checked.
	 */
	private void updateActionBarTitle() {
		switch (mMenuMode) {
		case UPLOAD:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_UPLOAD, 0);
			break;
		case DOWNLOAD:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DOWNLOAD, 0);
			break;
		case EDIT:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
			break;
		case EDIT_SELECT:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT_SELECT, 0);
			break;
		case SET:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_SET_COURSE, 0);
			break;
		case GET_INTENT:
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_UPLOAD, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Checkbox path in download mode. The row index comes from the view's tag. Select-all ticks
	 * when the count equals the items minus folders minus bookmarks; for example, 7 items with 2
	 * folders and 1 bookmark need 4.
	 */
	private void selectViewByDownloadMode(View v, CheckBox checkbox) {
		boolean check = checkbox.isChecked();
		arrContentsListData.get(Integer.parseInt(v.getTag().toString())).setCheck(checkbox.isChecked());

		if (check) {
			mCheckTotalCount++;
		} else {
			mCheckTotalCount--;
		}

		int folderCnt = 0; 
		int bookmarkCnt = 0;
		for (ContentsFolderListData data : arrContentsListData) {
			if (data.getIsFolder() == true) {
				folderCnt++;
			}
			if (data.isBookmark() == true) {
				bookmarkCnt++;
			}
		}

		// folders and bookmarks cannot be downloaded, so they are left out of the "all checked" count
		if (arrContentsListData.size() - folderCnt - bookmarkCnt == mCheckTotalCount) {
			chkboxThumAll.setChecked(true);
		} else {
			chkboxThumAll.setChecked(false);
		}
	}

	/**
	 * Checkbox path in other modes. The folder counter follows folder rows, and select-all ticks
	 * only when every item is checked.
	 */
	private void selectViewByCheckBox(View v, CheckBox checkbox) {

		
		int index = Integer.parseInt(checkbox.getTag().toString());
		boolean isChecked = checkbox.isChecked();
		
		if (isChecked) {
			/* 폴더 ++ */
			if (arrContentsListData.get(index).getIsFolder() == true) {
				mCheckFolderCount++;
			}
			/* 총 아이탬 ++ */
			mCheckTotalCount++;
		} else {
			/* 폴더 -- */
			if (arrContentsListData.get(index).getIsFolder() == true) {
				mCheckFolderCount--;
			}

			/* 총 아이탬 -- */
			mCheckTotalCount--;
		}
		
		arrContentsListData.get(index).setCheck(isChecked);
		
		if (arrContentsListData.size() == mCheckTotalCount) {
			chkboxThumAll.setChecked(true);

		} else {
			chkboxThumAll.setChecked(false);
		}
	}


	
	
	/**
	 * Wires select-all, the sort spinner and the up button. On each sort choice after the first,
	 * the checks are carried to the matching origin items by id, the live list is refilled with
	 * the origin objects, and the list is sorted. From then on both lists hold the same objects.
	 */
	private void setEventHandler() {
		
		chkboxThumAll.setOnClickListener(checkboxListener);
		
		
		SpinnerContentsThumSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				if (isFirstSpinner == true) {
					for (ContentsFolderListData obj : arrContentsListData) {
						if (obj.getCheck()) {
							int previousID = obj.getId();
							for (ContentsFolderListData dst : arrContentsListDataOrigin) {
								if (dst.getId() == previousID) {
									dst.setCheck(true);
									break;
								}
							}
						}
					}
					if (arrContentsListData != null){
						int listSize = arrContentsListData.size();
						if ( listSize > 0){
							arrContentsListData.clear();
						}
					}
					for (ContentsFolderListData obj : arrContentsListDataOrigin) {
						arrContentsListData.add(obj);
					}
					mContentsSort.setList(arrContentsListData);
					
					spinner_status = position;
					
					mContentsSort.updateContentsSortSpinnerMode(position);
					updateView();
				}
				else {
					isFirstSpinner = true;
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mCategoryUpperBtn.setOnClickListener(new LibraryCategoryPathClickListener());
		
	}


	IContentsPathChangeAble getIContentsPathChangeAble() {
		return this;
	}


	///----------- Data 갱신
	private void updateDataList() {
		// Shows the spinner, leaves search mode if it was on, and requests the list again.
		waitResult();
		try {
			if (LibraryActivity.Library.isSearchMode) {
				LibraryActivity.Library.isSearchMode = false;
				mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);  // 처음 nomal 상태
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		requestGetContentsList(categoryType, categoryId);
		
	}
	
	/**
	 * Reapplies the remembered sort to the refilled list, redraws, and shows the content state.
	 */
	private void updateAdapter() {
		SpinnerContentsThumSort.setSelection(spinner_status);
		mContentsSort.updateContentsSortSpinnerMode(spinner_status);
		if (nViewMode == VIEW_MODE_LIST) {
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.notifyDataSetChanged();
		}

		receivedData();
	}
	
	
	
	private void updateView() {
		if (nViewMode == VIEW_MODE_LIST) {
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.notifyDataSetChanged();
		}
	}


	
	
	
	/**
	 * true hides select-all and the row check boxes; false shows them. The course-setting controls
	 * follow the same flag only in SET mode and stay hidden otherwise.
	 */
	public void changeViewLayout(boolean isVisible) {
		setContentPathLayoutWidth();
		
		chkboxThumAll.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		
		if (nViewMode == VIEW_MODE_LIST) {
			mlistAdapter.setContentSelectMode(isVisible ? View.GONE : View.VISIBLE);
			
			if (mMenuMode == MENU_MODE.SET)
				mlistAdapter.setSetCourseMode(isVisible ? View.GONE : View.VISIBLE);
			else
				mlistAdapter.setSetCourseMode(View.GONE);
			
			mlistAdapter.notifyDataSetChanged();
		}
		else {
			mGridAdapter.setContentSelectMode(isVisible ? View.GONE : View.VISIBLE);
			
			if (mMenuMode == MENU_MODE.SET)
				mGridAdapter.setSetCourseMode(isVisible ? View.GONE : View.VISIBLE);
			else
				mGridAdapter.setSetCourseMode(View.GONE);
			
			mGridAdapter.notifyDataSetChanged();	
		}
		
	}

	/**
	 * Starts the view switch. List mode fades the grid out with the code that later shows the
	 * list, and grid mode fades the list out with the code that later shows the grid. The time
	 * view switches to the grid frame at once, with no callback.
	 */
	private void changeViewMode() {
		if (nViewMode == VIEW_MODE_LIST) {
			if (getActivity() != null) {
				((LibraryActivity) this.getActivity()).getLibAnimation().applyGridViewVisualEffect(GridContent, false, GRIDVIEW_FADEIN_FADEOUT, this);
			}
			
		}
		else if (nViewMode == VIEW_MODE_GRID || nViewMode == View_MODE_TIME) {
			if (nViewMode == VIEW_MODE_GRID) {
				if (getActivity() != null) {
					((LibraryActivity) this.getActivity()).getLibAnimation().applyListViewVisualEffects(ListContent, false, LISTVIEW_FADEIN_FADEOUT, this);
				}
				
			}
			else if (nViewMode == View_MODE_TIME) {
				mContentListFrame.setVisibility(View.GONE);
				mContentThumFrame.setVisibility(View.VISIBLE);

				mImageFetcher.setImageSize(mGidThumbSizeWidth, mGidThumbSizeHeight);
				((LibraryActivity) this.getActivity()).getLibAnimation().applyGridViewVisualEffect(GridContent, true, -1, null);
				
			}			
		}
		
		
	}
	
	/**
	 * While the upper select layout is visible, selection is cleared and check boxes are hidden.
	 * Otherwise check boxes are shown.
	 */
	public void initListDataView() {
		if (mUpperSelectLayout.getVisibility() == View.VISIBLE) {
			initCheckBox();
			changeViewLayout(true);
		}
		else {
			changeViewLayout(false);
		}
	}
	
	/**
	 * Clears every check flag and all three counters; select-all is unticked.
	 */
	private void initCheckBox() {
		for (ContentsFolderListData data : arrContentsListData) {	
			if (data.isCheck()) {
				data.setCheck(false);
			}
		}
		
		if (chkboxThumAll.isChecked()) {
			chkboxThumAll.setChecked(false);
		}	
		
		mCheckTotalCount = 0;
		mCheckFolderCount = 0;
		mCheckLtiBookMarkCount = 0;
	}
	
	private void deAllocData() {
	}
	
	
	/**
	 * Loading state: spinner on, content, no-data and error views off.
	 */
	private void waitResult() {
		deAllocData();
		
		try {
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Empty state: the no-data view is shown over the content, download and edit are disabled, and
	 * the next switch to list view uses the fade-in.
	 */
	private void receivedEmpty() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mDownloadMenuBtn.setEnabled(false);

			mEditModeMenuBtn.setEnabled(false);

			
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		isFirstTime = true;
	}
	
	/**
	 * Content state. The grid, including the time view, animates with the current column count,
	 * and the list applies its visual effect.
	 */
	private void receivedData() {
	
		
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			mNetworkError.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (nViewMode == VIEW_MODE_GRID || nViewMode == View_MODE_TIME) {
			if (getActivity() != null && ((LibraryActivity) this.getActivity()).getLibAnimation() != null)
			((LibraryActivity) this.getActivity()).getLibAnimation().animateGridView(mGridAdapter, getGridColumns());
		}
		else if (nViewMode == VIEW_MODE_LIST) {
			((LibraryActivity) this.getActivity()).getLibAnimation().applyListViewVisualEffects(ListContent,  true, -1, null);
		}
		
		
	}
	
	private void receivedError() {
		try {
			mProgress.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mNetworkError.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	


	/**
	 * Category replies count as successful only with status 200; anything else shows the network
	 * error.
	 */
	private boolean dataValidCheck(int resultCode) {
		boolean isCheckValid = true;
		
		
		if (resultCode != 200) {
			receivedError();
			isCheckValid = false;
		}
		
		return isCheckValid;
	}
	
	/**
	 * Resets isNoData, then fails on a non-200 status. An empty list sets isNoData and arranges
	 * the action bar for the mode. It then fails only when the category has no child folders, in
	 * which case the empty view is shown.
	 */
	private boolean dataValidCheck(int resultCode, List<ContentsCategoriesInfo> contentsInfo) {
		boolean isCheckValid = true;
		isNoData = false;
		if (resultCode != 200) {
			isNoData = true;
			receivedError();
			isCheckValid = false;
		}
		else {
			if (contentsInfo == null || contentsInfo.isEmpty()) {
				isNoData = true;
				try {
					switch (mMenuMode) {
					case UPLOAD:
					case NONE:
					case SEARCH:
						initActionbarMenuInVisible();
						initActionbarnNoDataMenuVisible();
						break;
					case DOWNLOAD:
						initActionbarMenuInVisible();
						mCancelMenuBtn.setVisible(true);
						break;
					case EDIT:
						mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
						initActionbarMenuInVisible();
						break;
					case EDIT_SELECT:
						mMenuMode = MENU_MODE.EDIT;
						initActionbarMenuInVisible();
						mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
						break;
					case SET:
					case GET_INTENT:
						initActionbarMenuInVisible();
						mCancelMenuBtn.setVisible(true);
						break;
					case PASTE:
						initActionBarPasteVisible(true);
						pasteMenuValidCheck();
						break;
					default:
						break;

					}

					if (isFolder == false) {
						receivedEmpty();
						isCheckValid = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		return isCheckValid;
	}
	
	/**
	 * Used only for the category-error path, where a null list shows the empty view.
	 */
	private boolean dataValidCheck(List<com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo> contentsInfo) {
		boolean isCheckValid = true;

		
		if (contentsInfo == null || contentsInfo.isEmpty()) {
			receivedEmpty();
			isCheckValid = false;	
		}
		
		return isCheckValid;
	}		


	/**
	 * Both lists are cleared together, so they stay in step.
	 */
	private void clearContentsListData() {
		if (arrContentsListData != null) {
			arrContentsListData.clear();
			arrContentsListDataOrigin.clear();
		} 
	}

	/**
	 * Rebuilds the lists from the reply: for each category entry, child folders are added first,
	 * then its contents. An entry without contents shows the data or empty view depending on its
	 * folders, and ends the loop.
	 */
	private void updateContentsList(List<ContentsCategoriesInfo> contentsInfo) {
		clearContentsListData();

		LibraryThumbnails.CurrentMode = 1;
		getProgressDownloadContentsItemsStatus();
		for (ContentsCategoriesInfo data : contentsInfo) {
			
			makeSubFolderList(data.getChildCategoriesInfo());
			List<com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo> contents = data.getContentsInfo();

			if (contents.size() != 0 && contents.isEmpty() == false) {
				for (com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content : contents) {
					// Creation times are parsed with the fixed pattern year-month-day
					// hours:minutes:seconds.
					Date date = DateUtil.stringToDate(content.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss");
					int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(content.getExtension(), content.getType());
					int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(content.getExtension(), content.getType());

					boolean isBookmark = setBookMarkData(content);
					setLtiLinkData(content);
					
					
					String title = content.getFileName();
					
					// Items without a name get the no-name text, also written back into the reply
					// object.
					if (title == null || title.isEmpty()) { // 파일 명이 없을경우 예외처리 추가
						title = mContext.getResources().getString(R.string.contents_no_name);
						content.setFileName(title);
					}
					makeContentListData(list_res_id, grid_res_id, content, date, isBookmark);
				} // for end
				updateAdapter();

			}
			else {
				if (data.getChildCategoriesInfo().size() <= 0) {
					receivedEmpty();
				}
				else {
					receivedData();
				}
				break;
			}	
			
		}
	}
	
	/**
	 * Type 2 marks a bookmark. Its display name becomes the bookmark name, and a bookmark without
	 * a name gets the default bookmark text, which is also used as the file name when that is
	 * null.
	 */
	private boolean setBookMarkData(com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content) {
		boolean isBookmarkExist = false;
		if (content.getType() == 2) {
			isBookmarkExist = true;
			if (content.getBookmarkName() == null || content.getBookmarkName().isEmpty()) {
				String bookmark = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
				content.setBookmarkName(bookmark);
				
				if (content.getFileName() == null) {
					content.setFileName(content.getBookmarkName());
				}
			}
			else {
				content.setFileName(content.getBookmarkName());
			}
		}
		
		return isBookmarkExist;
	}
	
	/**
	 * Type 51 marks an LTI link. Its name and link id are copied from the bookmark name and URL
	 * fields.
	 */
	private boolean setLtiLinkData(com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content) {
		boolean isLtiLinkFlag = false;
		
		if (content.getType() == 51) {
			isLtiLinkFlag = true;
			content.setLtiLinkFlag(true);
			content.setLtiLinkName(content.getBookmarkName());
			content.setLtiLinkId(content.getBookmarkUrl());
		}
		
		return isLtiLinkFlag;
	}
	
	/**
	 * Child folders are sorted by the factory comparator and added to both lists as separate
	 * objects, with content type 4 and the FOLDER extension.
	 */
	private void makeSubFolderList(List<ChildCategoriesInfo> childCategories) {
		if (childCategories != null) {
			Collections.sort(childCategories, LibraryContentCategoryInfoFactory.ChildCategorySorts);
			if (childCategories.size() > 0) {
				for (int i = 0; i < childCategories.size(); i++) {
					Date date = DateUtil.stringToDate(childCategories.get(i).getUpdateDatetime(), "yyyy-MM-dd HH:mm:ss");
					arrContentsListData.add(new ContentsFolderListData(childCategories.get(i).getCategoryID(), childCategories.get(i).getCategoryName(), 4, childCategories.get(i).getContentsCount(), date,
							null, R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(), LibraryThumbnails.getInstance().getFolderGridTypeImage(), true, "FOLDER"));
					arrContentsListDataOrigin.add(new ContentsFolderListData(childCategories.get(i).getCategoryID(), childCategories.get(i).getCategoryName(), 4, childCategories.get(i)
					.getContentsCount(), date, null, R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(), LibraryThumbnails.getInstance()
					.getFolderGridTypeImage(), true, "FOLDER"));
				}
			}
		}
		
	}
	
	/**
	 * Names are trimmed. Only the live copy gets the running download status, since the adapters
	 * draw from it.
	 */
	private void makeContentListData(int list_res_id, int grid_res_id, com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo content, Date date, boolean isBookMark) {
		arrContentsListData.add(new ContentsFolderListData(content.getID(), content.getType(), content.getFileName().trim(), content.getExtension(), content.getFilePath(), content.getFileSize(), date,
				content.getFilePath(), list_res_id, grid_res_id, content.getBookmarkName(), content.getBookmarkUrl(),  content.getAppsInfo(), content.getIconType(),
				isBookMark, content.getImageUrl(), false, content.getCreateDatetime()));
		arrContentsListDataOrigin.add(new ContentsFolderListData(content.getID(), content.getType(),content.getFileName().trim(), content.getExtension(), content.getFilePath(), content.getFileSize(), date,
					content.getFilePath(), list_res_id, grid_res_id, content.getBookmarkName(), content.getBookmarkUrl(), content.getAppsInfo(), content.getIconType(), isBookMark, content.getImageUrl(), false, content.getCreateDatetime()));
		updateDownloadProgressStatusItem(content.getID());
	}


	/**
	 * The reply comes back to mHandler as HANDLER_UPDATE_RESULT_CONTENTS_GET.
	 */
	private void requestGetContentsList(int categoryType, int categoryId) {
		mILibraryServerCommand.requestServerContentsList(categoryType, categoryId);
	}

    /**
     * Local copies are checked by the file manager first. A result of -1 refuses copying a folder
     * into its own subfolder and re-reads the folder; otherwise the copy dialog runs. Server
     * copies are sent as JSON, flagged public when the source type is 2.
     */
    private void requestCopyContents(int categoryType, int categoryId) {
        MoveInfo copyList = makeCopyListData(categoryType, categoryId);
        if (copyList != null) {
            if (categoryType == 3 || categoryType == 4) {
                ArrayList<String> copyLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> contentslist = copyList.getContents();
                for (int i = 0; i < contentslist.size(); i++) {
                    copyLocalFileList.add(contentslist.get(i).getfullPath());
                }

                if (copyLocalFileList.size() > 0) {
                    if (LocalContentsFileManager.getInstance().checkcopyFile(copyLocalFileList, mLocalFileTargetPath) == -1) {
                        LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, Toast.LENGTH_LONG);
                        updateDetailContentView(mLocalFileTargetPath);
                        return;
                    }
                    DialogManager.getInstnace().ShowCopyDialog(getActivity().getFragmentManager().beginTransaction(), this, copyLocalFileList, mLocalFileTargetPath, false);
                }
            } else {
                Gson gson = new Gson();
                String jsonString = gson.toJson(copyList);
                boolean isPublic = false;
                if (copyList.getOldCategoryInfo().getCategoryType() == 2) {
                    isPublic = true;
                }
                if (jsonString != null) {
                    mILibraryServerCommand.requestServerCopyContents(isPublic, jsonString);
                }
            }
        }
    }

    /**
     * Refuses cutting a file into its own parent folder and, through the file manager's -1 result,
     * into a subfolder of itself; either case shows a warning and re-reads the folder. Otherwise
     * the cut dialog runs and the spinner is shown.
     */
    private void requestCutLocalContents(MoveInfo list, String path) {
        if (list == null || path == null || path.isEmpty()) {
            Log.d("LibraryContentsFragment", "Move info or Path is null");
            return;
        }

        List<String> moveLocalFileList = new ArrayList<String>();
        ArrayList<IdInfo> contentslist = list.getContents();
        for (int i = 0; i < contentslist.size(); i++) {
            moveLocalFileList.add(contentslist.get(i).getfullPath());
        }

        if (moveLocalFileList.size() > 0) {
            ArrayList<String> cutFileList = new ArrayList<String>();
            for (String cd : moveLocalFileList) {
                cutFileList.add(cd);
            }

            // a file cannot be cut into the folder it already lives in
            for (String cd : cutFileList) {
                if (path.equalsIgnoreCase(new File(cd).getParent())) {
                    LmsToast.show(mContext, R.string.library_file_cut_folder_warning, Toast.LENGTH_LONG);
                    updateDetailContentView(mLocalFileTargetPath);
                    return;
                }
            }

            if (LocalContentsFileManager.getInstance().checkcutFile(cutFileList, path) == -1) {
                LmsToast.show(mContext, R.string.library_file_copy_subfolder_warning, Toast.LENGTH_LONG);
                updateDetailContentView(mLocalFileTargetPath);
                return;
            }

            DialogManager.getInstnace().ShowcutDialog(getActivity().getFragmentManager().beginTransaction(), this, moveLocalFileList, path, false);
            waitResult();
        }
    }

    /**
     * Chooses the move target: the current category for a cut (mode 1), or arg1 and arg2 of the
     * message for a drop (mode 2). A drop also leaves EDIT_SELECT for EDIT, or any other mode for
     * NONE. Local types cut into the current path; server types send the move as JSON.
     */
    private void requestMoveContents(Message msg) {
        int CategoryType = 0;
        int CategoryId = 0;
        int mode = mCommandManager.getMoveData().getMode();

        if (mode == 1) {
            CategoryType = categoryType;
            CategoryId = categoryId;
        } else if (mode == 2) {
            CategoryType = msg.arg1;
            CategoryId = msg.arg2;
            if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                mMenuMode = MENU_MODE.EDIT;
            } else {
                mMenuMode = MENU_MODE.NONE;
            }
        }

        MoveInfo list = makeCopyListData(CategoryType, CategoryId);
        if (list != null) {
            if (categoryType == 3 || categoryType == 4) {
                requestCutLocalContents(list, mLocalFileTargetPath);
            } else {
                Gson gson = new Gson();
                String jsonData = gson.toJson(list);
                if (jsonData != null) {
                    mILibraryServerCommand.requestServerMoveContents(jsonData);
                }
            }
        }
    }

    /**
     * Builds the module update for the checked items and sends it as JSON under the moduleUpdate
     * key.
     */
    private void requestAddContents(List<Integer> moduleList)
    {
        List<Integer> ids = getSetCourseIdList();

        if(ids != null) {
            RequestUpdateModule moduleUpdate = getUpdateModuleObject(ids,moduleList);
            String jsonData = JsonUtil.getJsonSetObjText("moduleUpdate",new Gson().toJson(moduleUpdate));
            if (jsonData != null) {
                mUploadManager.executeUpdateModule(jsonData);
            }
        }
    }

    /**
     * The first module-list entry is the course id and the rest are module ids; for example, [7,
     * 12, 13] gives course 7 with modules 12 and 13. Each content id is sent with the current
     * category type. With both lists empty, null is returned.
     */
    public RequestUpdateModule getUpdateModuleObject(List<Integer> contentsId,List<Integer> moduleList)
    {
        RequestUpdateModule moduleUpdate = null;

        if ((moduleList != null && moduleList.size() > 0 ) || (contentsId != null && contentsId.size() > 0))
        {
            moduleUpdate = new RequestUpdateModule();

            if(moduleList != null)
            {
                // first entry is the course id, the rest are module ids
                int courseId = moduleList.get(0);
                List<Integer> moduleIds = new ArrayList<>();

                for (int i=1;i<moduleList.size();i++)
                    moduleIds.add(moduleList.get(i));

                List<RequestUpdateContents> addContentsFromBox = new ArrayList<>();

                for (int i=0;i<contentsId.size();i++) {
                    RequestUpdateContents contents = new RequestUpdateContents();
                    contents.setContentId(contentsId.get(i));
                    contents.setCategoryType(categoryType);
                    addContentsFromBox.add(contents);
                }

                moduleUpdate.setCourseId(courseId);
                moduleUpdate.setModuleIds(moduleIds);
                moduleUpdate.setAddContentsFromBox(addContentsFromBox);
            }
        }

        return moduleUpdate;
    }

    /**
     * Local and time deletes collect full paths and ask for confirmation with the count and first
     * name. Server deletes send the contents as JSON. When no contents are checked on a server,
     * the checked folders (list kind 5) are deleted as categories.
     */
    private void requestDeleteContents() {
        DeleteObject deletelist = makeDeleteContentListData();
        if (deletelist != null) {
            if (categoryType == 3 || categoryType == 4) {
                mdeleteLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> deleteIdList = deletelist.getContents();
                for (int i = 0; i < deleteIdList.size(); i++) {
                    mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
                }
                if (mdeleteLocalFileList.size() > 0) {
                    String deleteFileName = LocalContentsFileManager.getInstance().getFileNameExt(mdeleteLocalFileList.get(0));

                    DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this, 0, mdeleteLocalFileList.size(), deleteFileName);
                }
            } else if (categoryType == 5) {
                mdeleteLocalFileList = new ArrayList<String>();
                ArrayList<IdInfo> deleteIdList = deletelist.getContents();
                for (int i = 0; i < deleteIdList.size(); i++) {
                    mdeleteLocalFileList.add(deleteIdList.get(i).getfullPath());
                }
                String deleteFileName = LocalContentsFileManager.getInstance().getFileNameExt(mdeleteLocalFileList.get(0));
                if (mdeleteLocalFileList.size() > 0) {
                    DialogManager.getInstnace().ShowDeleteWarningDialog(getActivity().getFragmentManager().beginTransaction(), this, 0, mdeleteLocalFileList.size(), deleteFileName);
                }
            } else {
                Gson gson = new Gson();
                String jsonString = gson.toJson(deletelist);
                if (jsonString != null) {
                    mILibraryServerCommand.requestServerDeleteContents(jsonString, categoryId);
                }
            }
        } else if (categoryType == 1 || categoryType == 2) {
            List<ContentsCommonData> contentsData = mCommandManager.getContentsItemList(5);
            if (contentsData != null && contentsData.size() > 0) {
                if (LibraryRequestCategoryCommand.getInstance() != null) {
                    LibraryRequestCategoryCommand.getInstance().requestDeleteCategory(categoryType, 1, contentsData, mILibraryServerCommand, null);
                }
            }
        }
    }

    /**
     * Sends one bookmark create request; each reply arrives as HANDLER_UPDATE_RESULT_ADD_URL.
     */
    private void requestCreateBookmark(String bookmarkName, String bookmarkUrl) {
        CreateBookmarkObject bookmarkObj = makeBookMarkObject(bookmarkName, bookmarkUrl);
        if (bookmarkObj != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(bookmarkObj);
            if (jsonString != null) {
                mILibraryServerCommand.requestServerCreateBookmark(jsonString, categoryId);
            }
        }
    }

    /**
     * Builds the copy or move payload from the stored move data: the item ids (plus full paths for
     * local types), the source category of the first item, and the target given here. With no move
     * data it returns null.
     */
    private MoveInfo makeCopyListData(int cateType, int cateId) {
        List<ContentsCommonData> contentsData = mCommandManager.getMoveData().getData();
        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }
        MoveInfo info = new MoveInfo();
        ArrayList<IdInfo> list = new ArrayList<IdInfo>();

        for (int i = 0; i < contentsData.size(); i++) {
            IdInfo id = new IdInfo();
            id.setId(contentsData.get(i).getId());
            // add for fullPath
            if (categoryType == 3 || categoryType == 4) {
                id.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(id);
        }
        info.setContents(list);

        MoveCategoryInfo oldCategorInfo = new MoveCategoryInfo();
        oldCategorInfo.setCategoryType(contentsData.get(0).getPrevCategoryType());
        oldCategorInfo.setCategoryId(contentsData.get(0).getPrevCategoryId());
        info.setOldCategoryInfo(oldCategorInfo);

        MoveCategoryInfo newCategorInfo = new MoveCategoryInfo();
        newCategorInfo.setCategoryType(cateType);
        newCategorInfo.setCategoryId(cateId);
        info.setNewCategoryInfo(newCategorInfo);
        return info;
    }

    /**
     * Local and time deletes use list kind 3 with full paths; server deletes use list kind 6 with
     * ids only. It returns null when nothing qualifies.
     */
    private DeleteObject makeDeleteContentListData() {
        List<ContentsCommonData> contentsData;
        if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
            contentsData = mCommandManager.getContentsItemList(3);
        } else {
            contentsData = mCommandManager.getContentsItemList(6);
        }
        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }

        DeleteObject info = new DeleteObject();
        ArrayList<IdInfo> list = new ArrayList<IdInfo>();
        for (int i = 0; i < contentsData.size(); i++) {
            IdInfo id = new IdInfo();
            id.setId(contentsData.get(i).getId());
            // add for fullPath
            if (categoryType == 3 || categoryType == 4 || categoryType == 5) {
                id.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(id);
        }
        info.setContents(list);
        info.setCategoryId(categoryId);
        info.setCategoryType(categoryType);

        return info;
    }

    /**
     * One entry per item holding only its full path, which is set for types 3 and 4. For a delete,
     * the checked items are read after the current category has been recorded.
     */
    private ArrayList<MoveInfo> makeMoveDeleteListData(boolean isdelete) {
        List<ContentsCommonData> contentsData;
        if (isdelete == true) {
            mCommandManager.setCategoryType(categoryType);
            mCommandManager.setCategoryId(categoryId);
            contentsData = mCommandManager.getContentsItemList(3);
        } else {
            contentsData = mCommandManager.getMoveData().getData();
        }

        if (contentsData == null || contentsData.size() == 0) {
            return null;
        }

        ArrayList<MoveInfo> list = new ArrayList<MoveInfo>();
        for (int i = 0; i < contentsData.size(); i++) {
            MoveInfo info = new MoveInfo();
            if (categoryType == 3 || categoryType == 4) {
                info.setfullPath(contentsData.get(i).getMovefullPath());
            }
            list.add(info);
        }

        return list;
    }

    private CreateBookmarkObject makeBookMarkObject(String bookmarkName, String bookmarkUrl) {
        CreateBookmarkObject bookmark = new CreateBookmarkObject();

        BookmarkObject bookmarkObj = new BookmarkObject();
        bookmarkObj.setBookmarkName(bookmarkName);
        if (bookmarkUrl.indexOf("http://") > -1 || bookmarkUrl.indexOf("https://") > -1 || bookmarkUrl.indexOf("learninghub://") > -1) {
            bookmarkObj.setBookmarkUrl(bookmarkUrl);
        } else {
            bookmarkObj.setBookmarkUrl("http://" + bookmarkUrl);
        }
        bookmark.setBookmark(bookmarkObj);

        CategoryObject cate = new CategoryObject();
        cate.setCategoryId(categoryId);
        cate.setCategoryType(categoryType);
        bookmark.setCategoryObject(cate);
        return bookmark;
    }

    @Override
    public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
            LibraryInterfaceManager.ISearchController searchController) {
        mNavigationController = naviController;
        mSearchController = searchController;
    }

    /**
     * Releases view state: the views are recycled, selection is reset, the download worker is
     * stopped, the shared list is emptied, and the SD card listener is removed.
     */
    @Override
    public void onDestroyView() {
        MemoryUtil.recycleView(getView());
        super.onDestroyView();
        releaseMenu();
        releaseAdapter();
        SdcardBroadcastReceiver.unRegisterSDCardStateChangeListener(getActivity(), mSDCardStateChangeListener);
    }

    private void releaseMenu() {
        initListDataView();

        stopWorkThread();
    }

    private void releaseAdapter() {
        if (arrContentsListData != null) {
            arrContentsListData.clear();
        }
    }

    /**
     * Back key. In NONE it goes one level up, or finishes at the top: server types use the parent
     * id, and local types use the parent folder unless at a top path. Type 0 and the time view
     * finish. Other modes end through their cancel handler, while upload and GET_INTENT finish the
     * activity.
     */
    @Override
    public void sendBackKeyAction() {
        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        if (mMenuMode == MENU_MODE.NONE) {
            if (categoryType == 0) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (categoryType == 1 || categoryType == 2) {
                if (upperCategoryId > -1) {
                    switchFolder(upperCategoryId);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else if (categoryType == 5) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.TOP_PATH) || mLocalFileTargetPath.equalsIgnoreCase(LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // go up one local folder
                    String mParentPath = new File(mLocalFileTargetPath).getParent();
                    // The parent's drawer id is looked up by path and sent with the path, so both
                    // the list and the drawer move up.
                    int currParentCategoryId = mICategoryView.getLocalCategoryID(mParentPath, categoryType);
                    Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
                    msg.arg1 = categoryType;
                    msg.arg2 = currParentCategoryId;
                    msg.obj = mParentPath;
                    mHandler.sendMessage(msg);
                    mICategoryView.updateCategoryRefresh(mParentPath, categoryType);
                }
            }
        } else if (mMenuMode == MENU_MODE.UPLOAD) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (mMenuMode == MENU_MODE.GET_INTENT) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.SET) {
            onMenuCancelBtn();
        } else if (mMenuMode == MENU_MODE.SEARCH) {
            hideSoftKeyboard();
            onMenuCancelBtn();
        } else if (mMenuMode == MENU_MODE.EDIT) {
            onMenuEditCancelBtn();
        } else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
            onMenuEditCancelBtn();
        } else if (mMenuMode == MENU_MODE.PASTE) {
            onMenuCancelBtn();
        }
    }

    /**
     * A configuration change drops back to browsing and closes the upload submenu if it is open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mMenuMode = MENU_MODE.NONE;
        closeSubMenu();
    }

    private void closeSubMenu() {
        if (mUploadMenuBtn != null && mUploadMenuBtn.hasSubMenu()) {
            mUploadMenuBtn.getSubMenu().close();
        }
    }

    /**
     * A date-format change redraws the list so dates use the new format. The grid is redrawn on
     * every resume, and the image loader is allowed to run again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isChangedFormat) {
            isChangedFormat = false;
            if (nViewMode == VIEW_MODE_LIST) {
                mlistAdapter.notifyDataSetChanged();
            }
        }

        mImageFetcher.setExitTasksEarly(false);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Stops image loading early and writes pending cache data while the fragment is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    /**
     * Unregisters the date-format observer and the download receiver, then closes the image cache.
     */
    @Override
    public void onDestroy() {
        unRegisterReceiver();
        unregisterBroadcastReceiver();
        mImageFetcher.closeCache();
        super.onDestroy();
    }
	
	/**
	 * Watches the system date format setting. It is registered in onCreateView and unregistered in
	 * onDestroy.
	 */
	private  void registerReceiver() { 
	    Uri uri = Settings.System.getUriFor( 
	        Settings.System.DATE_FORMAT); 
	    mContext.getContentResolver().
	        registerContentObserver(uri, false, mContentObserver);
	} 

	private  void unRegisterReceiver() { 

	    mContext.getContentResolver().
	        unregisterContentObserver(mContentObserver); 
	}
	
	
	@Override
	public void initMultiDragCount() {
		multiDragCount = 0;
	}

	
	@Override
	public boolean isSplitMode() {
		return isSplitMode;
	}

	/**
	 * Opens a week folder of the time view. The drawer key is the year digits followed by the week
	 * digits, with no separator, sent with drawer type 6.
	 */
	public void selectedTimeContentsFolder(int position){
		final int year = arrContentsListData.get(position).getYear();
		final int weekOfYear = arrContentsListData.get(position).getWeekofYear();
		
		mTimeYear = year;
		mTimeWeekOfYear = weekOfYear;
		
		updateDetailTimeContentsView(year, weekOfYear);
		mICategoryView.updateCategoryTimeRefresh(mTimeYear+""+mTimeWeekOfYear, 6);
	}

	/**
	 * The week of -1 means the year level, which has no time-view parent, so the up button is
	 * disabled.
	 */
	private void setTimeViewUpperCategory(int weekOfYear){
		if(weekOfYear==-1){
			setVisibleupperCategoryButtonVisible(false);
		}else{
			setVisibleupperCategoryButtonVisible(true);
		}
	}
	
	private void setServerUpperCategory(int categoryId){
		if(categoryId==-1){
			setVisibleupperCategoryButtonVisible(false);
		}else{
			setVisibleupperCategoryButtonVisible(true);
		}
	}
	
	/**
	 * The up button is disabled at the local top path, the virtual top path, or the mount root,
	 * and enabled elsewhere. Standalone send mode leaves out the local top path from that check.
	 */
	private void setLogcalUpperCategory(String path){
		
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS){
			
			if((path.contains(LocalLibraryInfo.VIRTUAL_TOP_PATH)&&path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH))
					||(path.contains("/mnt")&&path.equals("/mnt"))){
				setVisibleupperCategoryButtonVisible(false);
			}else{
				setVisibleupperCategoryButtonVisible(true);
			}
			
		}else{
			if(path.equals(LocalLibraryInfo.TOP_PATH)||(path.contains(LocalLibraryInfo.VIRTUAL_TOP_PATH)&&path.equals(LocalLibraryInfo.VIRTUAL_TOP_PATH))||(path.contains("/mnt")&&path.equals("/mnt"))){
				setVisibleupperCategoryButtonVisible(false);
			}else{
				setVisibleupperCategoryButtonVisible(true);
			}
		}
	}
	
	/**
	 * Reads a local folder into both lists. Folders become type-4 entries, and files get icons by
	 * extension, with .apk files marked as apps. Standalone send mode is forced into EDIT before
	 * initSettingData clears the checks. An empty folder shows the empty view.
	 */
	@Override
	public void updateDetailContentView(String path) {
		if(LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS){
			mMenuMode = MENU_MODE.EDIT;
		}
		initSettingData();
		LibraryThumbnails.CurrentMode = 3;
		clearContentsListData();
        List<FileInfo> fileList = LocalContentsFileManager.getInstance().getDetailContentsFileList(path,mImsSendExtentsDataList);
        setLogcalUpperCategory(path);
        
        LibraryContentsPath.getInstance().setLocalLibraryPathLayout(mContext,mLibraryContensCategoryLayout, mLibraryContentspathList, path, this);
        SetPathScrollview();
        if(fileList.size()!=0){
            for (FileInfo file : fileList) {
                Date currentTime = new Date(file.getFileTime());
                
                if (file.getFileType() == FileInfo.FOLDER) {
                	arrContentsListData.add(new ContentsFolderListData(
                			1,	file.getFileName(), file.getFilePath(),
                			4, -1, currentTime, null,
                			R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(),
                			LibraryThumbnails.getInstance().getFolderGridTypeImage(),true));
                	arrContentsListDataOrigin.add(new ContentsFolderListData(
                			1,	file.getFileName(), file.getFilePath(),
                			4, -1, currentTime, null,
                			R.drawable.file_type_folder_cabinet_s, LibraryThumbnails.getInstance().getFolderGridBgImage(),
                			LibraryThumbnails.getInstance().getFolderGridTypeImage(),true));
                }
                if (file.getFileType() == FileInfo.FILE) {
                	int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
                	int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
                	int contentType = LibraryThumbnails.FILE_TYPE;
                	if(file.getFileExtenstion().equalsIgnoreCase("apk")){
                		contentType = LibraryThumbnails.APP_TYPE;
                	}
        			
                	arrContentsListData.add(new ContentsFolderListData(
                			1,
                			contentType, file.getFileName(), file.getFileExtenstion(), file.getFilePath(),
                			(int)file.getFileSize(), currentTime, null, list_res_id, grid_res_id, "", "",
                			1, LibraryThumbnails.getInstance().setBackGroudImage(),
                			true, true));
                	arrContentsListDataOrigin.add(new ContentsFolderListData(
                			1,
                			contentType, file.getFileName(), file.getFileExtenstion(), file.getFilePath(),
                			(int)file.getFileSize(), currentTime, null, list_res_id, grid_res_id, "", "",
                			1, LibraryThumbnails.getInstance().setBackGroudImage(),
                			true, true));
                }
            }
            updateAdapter();
		
        }else{
        	updateView();
        	receivedEmpty();
        }
    }
	
	@Override
	public boolean setDragDropElistMoveData(int groupPosition, int childPosition, FrameLayout dragLayout, TextView dragText ) {
		return false;
	}
	
	/**
	 * After a delete dialog finishes. Server types ignore it. The time view shows a count toast,
	 * then returns to the time root when whole weeks were deleted, or else reloads the week. Local
	 * deletes update the drawer from the still-checked items, show a count toast, and re-read the
	 * folder.
	 */
	@Override
	public void statusDeleteFileEditDialg(int status) {
		if(categoryType==1 ||  categoryType==2){
			
		}else if(categoryType==5){//Time
			mMenuMode = MENU_MODE.NONE;
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			if(mdeleteLocalFileList == null || mdeleteLocalFileList.size()==0){
			
			}else{
				if(mdeleteLocalFileList.size()==1){
					LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
				}else{
					String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed,mdeleteLocalFileList.size());
					LmsToast.show(mContext,deleteText, 0);
				}
			}

			if(mTimeCategoryType == 4){
				
				chkboxThumAll.setChecked(false);
				mCheckTotalCount =0;
				nViewMode = View_MODE_TIME;
				categoryType = 5;
				mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH,categoryType);
				updateDownloadProgressStatus();
				clickChangeViewActionbarBtn();
			}else{
				nViewMode = View_MODE_TIME;
				arrContentsListData.clear();
				arrContentsListDataOrigin.clear();
				updateAdapter();
				clickChangeViewActionbarBtn();
				updateDetailTimeContentsView(mTimeYear, mTimeWeekOfYear);
			}
		
		}else{
			if (status == FileEditMode.DELETE) {
				ArrayList<MoveInfo> deletelist = makeMoveDeleteListData(true);
				
				if(deletelist!=null){
					if(deletelist.size()>0){
						ArrayList<String> deleteLocalFileList = new ArrayList<String>();
						for(int i=0;i<deletelist.size();i++){
							deleteLocalFileList.add(deletelist.get(i).getfullPath());
						}
						mICategoryView.updateCategoryDeleteListView(categoryId, deleteLocalFileList
								,LocalContentsFileManager.getInstance().getCategoryType(deletelist.get(0).getfullPath()));
					}
					
					if(deletelist.size()==0){	
						
					}else{
						if(deletelist.size()==1){
							LmsToast.show(mContext,R.string.library_file_deleted_completed, 0);
						}else{
							String deleteText = mContext.getResources().getString(R.string.library_files_deleted_completed, deletelist.size());
							LmsToast.show(mContext,deleteText, 0);
						}
					}
					
				}
			}
			updateDetailContentView(mLocalFileTargetPath);
		}
	}

	@Override
	public void statusCreateFileEditDialg(int mode,int status,String name) {
		// Server create (mode 1002) and rename (mode 1001) are sent as category requests; their
		// replies refresh the list through mHandler.
		if(categoryType==1 ||  categoryType==2){
			mCreateFolderName = name;
			if(LibraryRequestCategoryCommand.getInstance()!=null){
				if(mode == 1002){
					LibraryRequestCategoryCommand.getInstance().requestAddCategory(categoryId,categoryType,1,mCreateFolderName,mILibraryServerCommand,null);
				}else if (mode == 1001) {
					LibraryRequestCategoryCommand.getInstance().requestUpdateCategory(categoryType,1,categoryId,mCreateFolderName,mUpdateCategoryId,mILibraryServerCommand,null);
				}	
			}
		}else if(categoryType==5){//Time
			// The time view simply reloads the open week and its drawer entry.
			changeViewLayout(false);
			arrContentsListData.clear();
			arrContentsListDataOrigin.clear();
			clickChangeViewActionbarBtn();
			updateDetailTimeContentsView(mTimeYear, mTimeWeekOfYear);
			mICategoryView.updateCategoryTimeRefresh(mTimeYear+""+mTimeWeekOfYear, 6);
		
		}else{
			if (mode == 1002){
		    	if (status == FileEditMode.DUPLICATED_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_duplicated, 0);
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.FAIL_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_created, 0);
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.SUCCESS_MAKE_FILE){
		    		LmsToast.show(mContext,R.string.library_file_created, 0);
		    		String fullpath = mLocalFileTargetPath+"/"+name;
		    		mICategoryView.updateCategoryAddListView(fullpath, categoryId, LocalContentsFileManager.getInstance().getCategoryType(fullpath));
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
			}else if (mode == 1001){
		    	if (status == FileEditMode.FAIL_RENAME_FILE){
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
		    	else if (status == FileEditMode.SUCCESS_RENAME_FILE){
		    		// The new path keeps the old folder part and swaps in the new name; for
		    		// example, a/b/old and new give a/b/new.
		    		String TargetfolderPath =mSourceFolderName.substring(0, mSourceFolderName.lastIndexOf("/")+1); 
		    		String TargetfullPath =TargetfolderPath+name;
		    		mICategoryView.updateCategoryUpdateListView(categoryId, mSourceFolderName, TargetfullPath, LocalContentsFileManager.getInstance().getCategoryType(TargetfullPath));
		    		updateDetailContentView(mLocalFileTargetPath);
		    	}
			}
		}
	}


	/**
	 * A long press on an item enters edit mode with check boxes.
	 */
	@Override
	public void changeSelectItemMode(int position) {
		mMenuMode = MENU_MODE.EDIT;
		mCommandManager.setEditMode(LibraryCommandManager.EDIT_MODE.EDIT);
		mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT,0);
		setActionBarForEditMode();
	}
	
	
	/**
	 * Starts the download of one item from mDownloadList, skipping it when cancelled.
	 */
	private void startDownloadContentsItem(int id){
		LibraryThumbnails.CurrentMode = 1;
		if(ContentsFileManagerInfoFactory.getInstance()!=null){
			ContentsFileManagerInfoFactory.getInstance().startDownloadContents(getDowloadListData(id));
			
		}
	}
	
	/**
	 * Returns at most one item, the first with this id whose cancel flag is null or false.
	 */
	private ArrayList<ContentsSelectedData> getDowloadListData(int id){
		ArrayList<ContentsSelectedData> selectedData = new ArrayList<ContentsSelectedData>();
		try {
			for (int i = 0; i < mDownloadList.size(); i++) {
				ContentsSelectedData csd = mDownloadList.get(i);
				if (csd.getId() == id) {
					if (csd.getIsCanceled() == null
							|| csd.getIsCanceled() == false) {
						selectedData.add(csd);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return selectedData;
		}
		return selectedData;
	}
	
	/**
	 * Turns off download selection, takes the download snapshot for this category, and shows or
	 * clears the progress bars to match. It also makes sure the progress receiver is registered.
	 */
	private void getProgressDownloadContentsItemsStatus(){
		try {
			setDownloadMode(false);

			if(ContentsFileManagerInfoFactory.getInstance()!=null){
				mDownloadProgressItems = ContentsFileManagerInfoFactory.getInstance().getContentsDownloadItem("library", categoryId);
				if(mDownloadProgressItems != null){
					if(nViewMode == VIEW_MODE_LIST){
						mlistAdapter.setDownloadProgressVisible(true);
					}else{
						mGridAdapter.setDownloadProgressVisible(true);
					}
				}else{
					initDownloadProgressStatus();
					if(nViewMode == VIEW_MODE_LIST){
						mlistAdapter.setDownloadProgressVisible(false);
					}else{
						mGridAdapter.setDownloadProgressVisible(false);
					}
				}
				
				registerBroadcastReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The filter doubles as the registered flag, so repeated calls register once.
	 */
	private void registerBroadcastReceiver(){
		try {
			if(mBroadcastIntentFilter == null){
				mBroadcastIntentFilter = new IntentFilter();
				mBroadcastIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESSBAR_STATUS");
				mContext.registerReceiver(mBroadcastDownloadReceiver, mBroadcastIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void unregisterBroadcastReceiver(){
		try {
			if(mBroadcastIntentFilter!=null){
				mContext.unregisterReceiver(mBroadcastDownloadReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mBroadcastIntentFilter=null;
	}
	
	/**
	 * Linear search by content id, returning -1 when the id is not in the list.
	 */
	private int getDownloadContentsFileArrayIndex(int id) {
		int index = -1;
		for (int i = 0; i < arrContentsListData.size(); i++) {
			if(arrContentsListData.get(i).getId() == id){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Copies the running status of a downloading content onto its row as the row is built.
	 */
	private void updateDownloadProgressStatusItem(int contentId){

		if (mDownloadProgressItems != null && mDownloadProgressItems.getContentsFileItem().size() > 0) {
			for (int i = 0; i < mDownloadProgressItems.getContentsFileItem().size(); i++) {
				int downloadID = mDownloadProgressItems.getContentsFileItem().get(i).getContentId();
				if (contentId == downloadID) {
					int status = mDownloadProgressItems.getContentsFileItem().get(i).getStatus();
					int index = getDownloadContentsFileArrayIndex(contentId);
					if (index != -1) {
						arrContentsListData.get(index).setdownloadStatus(status);
					}
				}
			}
		}
	}
	
	private void updateDownloadProgressStatus(int index,int status){

		if (arrContentsListData != null && arrContentsListData.size() > 0) {
			arrContentsListData.get(index).setdownloadStatus(status);
		}
	}
	
	/**
	 * Marks every row as not downloading when no download snapshot exists.
	 */
	private void initDownloadProgressStatus(){

		if (arrContentsListData != null && arrContentsListData.size() > 0) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				arrContentsListData.get(i).setdownloadStatus(ContentsFileManagerInfo.PROGRESS_STATUS_NONE);
			}
		}
	}

	/**
	 * Finishes a view switch or a row-deletion animation by the code given when the animation
	 * started.
	 */
	@Override
	public void animationCompleted(int result, Object obj) {
		switch(result) {
				case LISTVIEW_FADEIN_FADEOUT : // grid animation completed
				{
					mContentListFrame.setVisibility(View.GONE);
					mContentThumFrame.setVisibility(View.VISIBLE);
					mImageFetcher.setImageSize(mGidThumbSizeWidth,mGidThumbSizeHeight);
					if (mGridAdapter != null) {
						mGridAdapter.notifyDataSetChanged();
						mGridAdapter.applyFadeInAnimation();
					}
				}
				break;
				
				case GRIDVIEW_FADEIN_FADEOUT: // list animation completed
				{
					mContentListFrame.setVisibility(View.VISIBLE);
					mContentThumFrame.setVisibility(View.GONE);
					mImageFetcher.setImageSize(mListThumbSizeWidth, mListThumbSizeHeight);
					if(isFirstTime == true) {
						if (mlistAdapter != null) {
							mlistAdapter.applyFadeInAnimation();
							isFirstTime = false;
						}
					} else {
						LibraryActivity libraryActivity = (LibraryActivity)getActivity();
						libraryActivity.getLibAnimation().applyListViewVisualEffects(ListContent, true, -1, null);
					}
				}
				break;
				
				case ROW_DELETION_ANIM : // grid animation completed, then move mode
				{
					if(obj != null) {
						Message msg = (Message) obj;
						
						waitResult();
						requestMoveMode(msg);
					} 
				}
				break;

				default:
				break;
		}
	}
	

	
	/**
	 * After download selection ends, the visible adapter drops its check boxes and shows progress
	 * bars.
	 */
	private void setProgresssDownloadMode() {
		if (nViewMode == VIEW_MODE_GRID) {
			mGridAdapter.setDownloadMode(false);
			mGridAdapter.setDownloadProgressVisible(true);
		} else {
			mlistAdapter.setDownloadMode(false);
			mlistAdapter.setDownloadProgressVisible(true);
		}
	}
	
	public void updateGrid() {
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Anything other than the two local folder types, including the time view, counts as a server
	 * category here.
	 */
	@Override
	public boolean isServerCategory() {
		return (categoryType != 3 && categoryType != 4);
	}

	public GridView getGridView() {
		return GridContent;
	}

	public LibraryContentsGridAdapter getGridAdapter() {
		return mGridAdapter;
	}


	/**
	 * A path-bar tap on a local segment. The drawer id for the path is looked up, the path is
	 * refreshed through mHandler, and the drawer follows.
	 */
	@Override
	public void changeLocalContentsPath(String path, int handletype, int categoryType) {
		int currCategoryId = mICategoryView.getLocalCategoryID(path, categoryType);
		
		Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);

		msg.arg1 = categoryType;
		msg.arg2 = currCategoryId;
		msg.obj = path;
		mHandler.sendMessage(msg);
		
		mICategoryView.updateCategoryRefresh(path,categoryType);
	}

	/**
	 * A path-bar tap on a server segment switches to the category id the factory gives for that
	 * path.
	 */
	@Override
	public void changeServerContentsPath(String path) {
		int categoryid = LibraryContentCategoryInfoFactory.getCategoryId(path);
		switchFolder(categoryid,false);
	}
	
	/**
	 * A time path-bar tap reopens the year or week through the time-view handler with mode 0.
	 */
	@Override
	public void changeTimeContentsPath(int year, int weekOfYear) {
		updateDetailTimeContentView(0, weekOfYear, year);
	}
	
	/**
	 * Mode -1 shows an empty time root. Otherwise a week of -1 lists the weeks of the year, and
	 * any other week lists that week's files.
	 */
	@Override
	public void updateDetailTimeContentView(int timeViewMode, int weekofyear, int year) {
		mTimeYear = year;
		mTimeWeekOfYear = weekofyear;
		
		if(timeViewMode == -1) {
			setVisibleupperCategoryButtonVisible(false);
			LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout, mLibraryContentspathList, 0 , 0 ,this);
			clearContentsListData();
			updateAdapter();
			updateView();
			receivedEmpty();
		} else {
			chkboxThumAll.setChecked(false);
			
			if(weekofyear == -1 ) {
				setVisibleupperCategoryButtonVisible(false);
			} else {
				setVisibleupperCategoryButtonVisible(true);
			}
			
			if(weekofyear == -1) {
				getTimeContents(year);
			} else {
				updateDetailTimeContentsView(year, weekofyear);
			}
		}
	}
	
	/**
	 * Lists the week entries of one year from the time navigation map, each with its file count,
	 * as folder rows. Edit modes are reset to EDIT with no checks.
	 */
	public void getTimeContents(int year) {
		
		mCategoryUpperBtn.setEnabled(false);
		mCategoryUpperBtn.setClickable(false);
		
		LibraryThumbnails.CurrentMode = 5;
		categoryType = 5;
		
		initActionbarLocalContentsMenu();

		// Clear Data
		clearContentsListData();
		LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout, mLibraryContentspathList, year , -1 ,this);

		if (mMenuMode == MENU_MODE.EDIT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0;
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		} else if(mMenuMode == MENU_MODE.EDIT_SELECT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0;
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		}

		waitResult();

		Map<String, TimeContents> contentsMap = LocalContentsTimeContentsManager.getInstance().getTimeNavigationContentsList();

		// Filtering Data by year
		if (contentsMap.size() != 0) {
			
			for(Map.Entry<String, TimeContents> contentKeyVal :  contentsMap.entrySet()) {
				
				String contentskey = contentKeyVal.getKey();
				
				int contentsYear = contentsMap.get(contentskey).year ;
				int contentsWeekOfYear = contentsMap.get(contentskey).weekofYear;
				
				if(contentsYear == year) {
					
					String contentsName = LocalContentsTimeContentsManager.getInstance().getWeekofYearName(mContext, year, contentsWeekOfYear);
					arrContentsListData.add(new ContentsFolderListData(
							1,
							contentsName,
							mLocalFileTargetPath,
							4,	// Time Categoryid
							LocalContentsTimeContentsManager.getInstance().getmTimeLineViewCount().get(contentsWeekOfYear).intValue(),
							contentsYear,
							contentsWeekOfYear, 
							null, 
							null,
							R.drawable.file_type_folder_cabinet_s, 
							LibraryThumbnails.getInstance().getFolderGridBgImage(),
							LibraryThumbnails.getInstance().getFolderGridTypeImage(),
							true
					));
					arrContentsListDataOrigin.add(new ContentsFolderListData(
							1,
							contentsName,
							mLocalFileTargetPath,
							4,	// Time Categoryid
							LocalContentsTimeContentsManager.getInstance().getmTimeLineViewCount().get(contentsWeekOfYear).intValue(),
							contentsYear,
							contentsWeekOfYear, 
							null, 
							null,
							R.drawable.file_type_folder_cabinet_s, 
							LibraryThumbnails.getInstance().getFolderGridBgImage(),
							LibraryThumbnails.getInstance().getFolderGridTypeImage(),
							true
					));
				}
			}
			
			updateAdapter();
		} else {
			updateView();
			receivedEmpty();
		}
	}
	
	/**
	 * Lists one week's files from the local top path as file rows, with .apk files as apps. An
	 * empty week falls back to the time root and rebuilds the menu.
	 */
	public void updateDetailTimeContentsView(int year, int weekOfYear) {
		LibraryThumbnails.CurrentMode = 5;
		categoryType = 5;
		nViewMode = View_MODE_TIME;
		initActionbarLocalContentsMenu();
		
		// Clear Data
		clearContentsListData();
		
		LibraryContentsPath.getInstance().setTimePathLayout(mContext, mLibraryContensCategoryLayout , mLibraryContentspathList,year,weekOfYear, this);

		setTimeViewUpperCategory(weekOfYear);
		
		if(mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0; 
			mMenuMode = MENU_MODE.EDIT;
			initActionbarMenuInVisible();
			updateActionBarTitle();
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_EDIT, 0);
		} else {
			mMenuMode = MENU_MODE.NONE;
			mILibraryActionbarSatate.updateActionBarState(LibraryActionbarManager.ACTION_BAR_DEFAULT, 0);
			initActionMenuSetting();
			initListDataView();
		}

		waitResult();

		List<String> timeContentsList = LocalContentsTimeContentsManager.getInstance().getDetailFileList(LocalLibraryInfo.TOP_PATH, year, weekOfYear);

		// Filtering Data by year and WeekOfYear
		if (timeContentsList.size() != 0) {
			for (String contents : timeContentsList) {
				File file = new File(contents);
				Date currentTime = new Date(file.lastModified());
				
				String extenstion = LocalContentsFileManager.getInstance().getExtension(file.getName());

				int list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(
						extenstion,
						LibraryThumbnails.getInstance().setFileType(extenstion));

				int grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(extenstion,
						LibraryThumbnails.getInstance().setFileType(extenstion));

				// 3 marks an apk, 1 any other file
				int contentType = LibraryThumbnails.FILE_TYPE;
				if (extenstion.equalsIgnoreCase("apk"))
					contentType = LibraryThumbnails.APP_TYPE;

				arrContentsListData.add(new ContentsFolderListData(
						1,
						contentType,
						
						file.getName(), 
						extenstion, 
						file.getPath(),
						(int) file.length(), 
						currentTime,
						
						null,

						list_res_id, 
						grid_res_id,
						"",
						"",
						
						1,
						LibraryThumbnails.getInstance().setBackGroudImage(),
						
						true,
						true
				));

				arrContentsListDataOrigin.add(new ContentsFolderListData(
						1,
						contentType,
						
						file.getName(), 
						extenstion, 
						file.getPath(),
						(int) file.length(), 
						currentTime,
						
						null,

						list_res_id, 
						grid_res_id,
						"",
						"",
						
						1,
						LibraryThumbnails.getInstance().setBackGroudImage(),
						
						true,
						true
				));
			
			}
			updateAdapter();
		} else {
			chkboxThumAll.setChecked(false);
			mCheckTotalCount = 0; 
			nViewMode = View_MODE_TIME;
			categoryType = 5;
			
			mICategoryView.updateCategoryTime(LocalLibraryInfo.TOP_PATH, categoryType);
			updateDownloadProgressStatus();
			clickChangeViewActionbarBtn();
		}
	}

	/**
	 * Status 0 means the delete was declined and edit mode stays. Local deletes run the delete
	 * dialog on the prepared paths. Time-view deletes from the menu (type 0) expand whole-week
	 * entries into their files first. Server deletes show progress and send the request.
	 */
	@Override
	public void statusDeleteWarningDialog(int type, int status) {
		if (status == 0) {
			mMenuMode = MENU_MODE.EDIT;
		} else {

			if (categoryType == 3 || categoryType == 4) {
				DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
			} else if(categoryType == 5) {
				if(type == 0) {
					mdeleteLocalFileList = new ArrayList<String>();
					ArrayList<ContentsCommonData> timedeletelist = mCommandManager.getContentsItemList(3);
					
					for(ContentsCommonData data : timedeletelist) {
						mTimeCategoryType = data.getMoveCategoryType();
						if(data.getMoveCategoryType() == 4) {
							int year = data.getYear();
							int weekOfYear = data.getWeekOfYear();
							// loads the week's files, read back through getWeekofYearFile()
							LocalContentsTimeContentsManager.getInstance().getTimeContentsFileList(LocalLibraryInfo.TOP_PATH, year, weekOfYear);
							for(String deleteContent : LocalContentsTimeContentsManager.getInstance().getWeekofYearFile()) {
								mdeleteLocalFileList.add(deleteContent);
							}
						} else {
							mdeleteLocalFileList.add(data.getMovefullPath());
						}
					}
					
					if(mdeleteLocalFileList.size() > 0) {
						DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);	
					}
				} else {
					DialogManager.getInstnace().ShowDeleteDialog(this.getActivity().getFragmentManager().beginTransaction(), this, mdeleteLocalFileList);
				}
			} else {
				LibraryUtils.getInstnace().showProgressDlg(mContext, true,
						mContext.getResources().getString(R.string.dialog_delete),
						R.layout.lms_contents_delete_progress_dialog);
				requestDeleteContents();
			}

		}
	}
	
	/**
	 * A drop onto a server folder in the current list. The move is sent only when the target id
	 * belongs to a folder shown here, using a message built on the spot rather than one from the
	 * handler.
	 */
	@Override
	public void dropContentsMessage(int categoryId) {
		boolean hasCategoryId = false;

		if (categoryId > -1) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				if (arrContentsListData.get(i).getIsFolder()) {
					if (categoryId == arrContentsListData.get(i)
							.getId()) {
						hasCategoryId = true;
					}
				}
			}

			if (hasCategoryId) {
				Message msg = new Message();
				msg.arg1 = categoryType;
				msg.arg2 = categoryId;
				requestMoveContents(msg);
			}
		}
	}
	
	@Override
	public void dropSendMessage(int movedCategoryType, int movedCategoryId, String TargetPath) {
	}

	/**
	 * After a local copy, each copied folder that the drawer does not know yet is added under its
	 * parent's id. Status -1 skips the count toast, and the folder is re-read either way.
	 */
	@Override
	public void statusCopyEditDialog(int status, List<String> addFolderList,
			List<String> addList) {
		int categoryId = this.categoryId;
		int fileCategoryType;
		int filepathid;
		
		if(status == -1) {
			for (int i = 0; i < addFolderList.size(); i++) {
				final String filePath = addFolderList.get(i);
				final File f = new File(filePath);
				fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(f.getPath());
							
				int pathid = mICategoryView.getLocalCategoryID(f.getPath(),fileCategoryType);
				if (pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(f.getParent(), fileCategoryType);
					mICategoryView.updateCategoryAddListView(filePath, filepathid, fileCategoryType);
				} 
			}
		} else {
			for (int i = 0; i < addFolderList.size(); i++) {
				final String filePath = addFolderList.get(i);
				final File f = new File(filePath);
				fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(f.getPath());
			
				int pathid = mICategoryView.getLocalCategoryID(f.getPath(),	fileCategoryType);
				if (pathid == -1) {
					filepathid = mICategoryView.getLocalCategoryID(f.getParent(), fileCategoryType);
					mICategoryView.updateCategoryAddListView(filePath, filepathid, fileCategoryType);
				} 
			}
			
			if (addList.size() != 0) {

				if (addList.size() == 1) {
					LmsToast.show(mContext,
							R.string.library_file_copy_completed, Toast.LENGTH_SHORT);
				} else {
					String copyText = mContext.getResources().getString(
							R.string.library_files_copy_completed,
							addList.size());
					LmsToast.show(mContext, copyText,
							Toast.LENGTH_SHORT);
				}
			}
		}
		updateDetailContentView(mLocalFileTargetPath);
	}

	/**
	 * After a local cut, the moved paths are removed from the drawer under the parent id found for
	 * the last path, where -1 becomes 1. New folders are then added, a toast shows, and the folder
	 * is re-read.
	 */
	@Override
	public void statusCutEditDialog(int status, List<String> addFolderList,
			List<String> addList) {

		int fileCategoryType = 0;
		int filepathid;

		int fileParentpathid = 0;
		
		ArrayList<String> deleteLocalFileList = new ArrayList<String>();

		for (String deleteContents : addList) {
			File file = new File(deleteContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(file.getPath());
			fileParentpathid = mICategoryView.getLocalCategoryID(file.getParent(), fileCategoryType);
			// get Deleted File's Parent PathId , If Parent Path is topPath
			// PathId is 1;
			if (fileParentpathid == -1) {
				fileParentpathid = 1;
			}
			deleteLocalFileList.add(deleteContents);
		}

		if (deleteLocalFileList.size() > 0) {
			// Drawer Local List Item Modify
			// Refresh Adapter
			mICategoryView.updateCategoryDeleteListView(fileParentpathid, deleteLocalFileList, fileCategoryType);
		}

		for (String moveContents : addFolderList) {
			int categoryId = this.categoryId;
			File movefile = new File(moveContents);
			fileCategoryType = LocalContentsFileManager.getInstance().getCategoryType(movefile.getPath());
			int pathid = mICategoryView.getLocalCategoryID(movefile.getPath(),fileCategoryType);
			
			if (pathid == -1) {
				filepathid = mICategoryView.getLocalCategoryID(movefile.getParent(),fileCategoryType);
				mICategoryView.updateCategoryAddListView(moveContents, filepathid, fileCategoryType);
			} 
		}
		
		if (addList.size() != 0) {
			if (addList.size() == 1) {
				LmsToast.show(mContext, R.string.library_move_complete,
						Toast.LENGTH_LONG);
			} else {
				String copyText = mContext.getResources().getString(
						R.string.library_move_complete, addList.size());
				LmsToast.show(mContext, copyText,
						Toast.LENGTH_SHORT);
			}
		}
			updateDetailContentView(mLocalFileTargetPath);
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public int getCategoryType() {
		return categoryType;
	}

	
	/**
	 * A drop target is refused when it is one of the dragged items: by id for server types, or by
	 * full path for local types.
	 */
	@Override
	public boolean isCanDrag(int cateId, String fullPath) {
		MoveInfo list = makeCopyListData(cateId, categoryType);
		if (list != null) {
			ArrayList<IdInfo> contentslist = list.getContents();
			if (contentslist != null) {
				if (categoryType != 3 && categoryType != 4) {
					for (int i = 0; i < contentslist.size(); i++) {
						if (cateId == contentslist.get(i).getId()) {
							return false;
						}
					}
				} else if (categoryType == 3 || categoryType == 4) {
					//로컬의 경우.
					for (int i = 0; i < contentslist.size(); i++) {
						if (fullPath.equals(contentslist.get(i).getfullPath())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * A drop onto a local folder in the current list cuts the dragged items into the given path.
	 */
	@Override
    public void dropLocalContentsMessage(int categoryId, String categoryPath) {
	    if(categoryId <= -1){
	        return;
	    }else{
	        boolean bOk = false;
	        for (int index =0; index < arrContentsListData.size(); index++) {
	            if (arrContentsListData.get(index).getIsFolder()) {
	                if (categoryId == arrContentsListData.get(index).getId()) {
	                    bOk = true;
	                }
	            }
	        }
	        if (bOk) {
	            MoveInfo list = makeCopyListData(categoryId, categoryType);
	            requestCutLocalContents(list, categoryPath);
	        }
	    }
    }

	@Override
	public boolean isSelectedCheckBox(int cateType, int folderId) {
		
		return false;
	}

	// 붙여넣기 모드에서 체크된 항목을 선택 상태로 만든다.
	private void checkSelectDataProc() {
		if (arrContentsListData != null) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				if (arrContentsListData.get(i).getCheck() && mMenuMode == MENU_MODE.PASTE) {
					selectDataProc(arrContentsListData.get(i));
				}
			}
		}
	}

	/**
	 * The key joins type, category id and item id as digits; for example, type 1, category 23 and
	 * item 4 give 1234.
	 */
	private void selectDataProc(ContentsFolderListData selectData) {
		String key = String.valueOf(categoryType) + String.valueOf(categoryId) + String.valueOf( selectData.getId());
		mEditModeSelectData.put(key, selectData);
		selectData.setEditModeSelect(true);
	}

	/**
	 * Removes every paste mark, both from the map and from the rows.
	 */
	private void deselectDataProc() {
		mEditModeSelectData.clear();
		if (arrContentsListData != null) {
			for (int i = 0; i < arrContentsListData.size(); i++) {
				if(arrContentsListData.get(i).isEditModeSelect()){
					arrContentsListData.get(i).setEditModeSelect(false);
				}
			}
		}
	}
	
	/**
	 * Any mode other than NONE counts as selection mode.
	 */
	@Override
	public boolean isSelectItemMode() {
	    if(mMenuMode != MENU_MODE.NONE){
	        return true;
	    }else{
	        return false;
	    }
	}
	 @Override
	    public void changeSelectItemMode(int groupPosition, int childPosition) {
	    }

    /**
     * Changes only whether the up button responds; its visibility is not touched.
     */
    private void setVisibleupperCategoryButtonVisible(boolean bvisible) {
        mCategoryUpperBtn.setEnabled(bvisible);
        mCategoryUpperBtn.setClickable(bvisible);
    }


    /**
     * Up button: server types go to the parent category, the time view goes back to the year
     * level, and local types go to the parent folder and update the drawer.
     */
    private class LibraryCategoryPathClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.library_contents_upper_select_category_icon) {

                if (categoryType == 1 || categoryType == 2) {
                    switchFolder(upperCategoryId, false);
                     
                }else if(categoryType == 5){
                    updateDetailTimeContentsView(mTimeYear ,-1);
                    mICategoryView.updateCategoryTimeRefresh(mTimeYear +"-1", 6);
                    
                }else{
                    
                    String parentPath = new File(mLocalFileTargetPath).getParent();
                    final int currCategoryId = mICategoryView.getLocalCategoryID(parentPath, categoryType);
                    Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
                    msg.arg1 = categoryType;
                    msg.arg2 = currCategoryId;
                    msg.obj = parentPath;
                    
                    mHandler.sendMessage(msg);
                    
                    mICategoryView.updateCategoryRefresh(parentPath, categoryType);
                    
                }
            }

        }

    }
    
    
    /**
     * Full display height in pixels, given to the list and grid views.
     */
    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    
    /**
     * Posted so the scroll runs after the new path segments have been laid out, keeping the last
     * segment visible.
     */
    private void SetPathScrollview() {
        
        mContentsPathScrollview.post(new Runnable() {
            
            @Override
            public void run() {
                
                mContentsPathScrollview.fullScroll(View.FOCUS_RIGHT);
                
            }
        });
        
    }
    
    /**
     * Any status other than 0 from the details dialog opens the file's folder. The last-category
     * fields are set to the file's parent folder, and the drawer is rebuilt from the local top
     * path in grid view.
     */
    @Override
    public void statusTimeDetailsView(String string, int status) {
        if(status != 0){
            
            nViewMode = VIEW_MODE_GRID;
            LibraryActivity.Library.isLibraryLocalFirstEntry = false;
            LibraryActivity.Library.mLibraryLastCategoryId = -1;
            LibraryActivity.Library.mLibraryLastCategoryType = 5;
            LibraryActivity.Library.mLibraryLocalLastFullPath = new File(string).getParent();
            categoryType = 3;
            Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
            msg.arg1 = 1;
            msg.arg2 = 0;
            msg.obj = LocalLibraryInfo.TOP_PATH;
            mICategoryView.remakeCategoryReFresh(msg);
            clickChangeViewActionbarBtn();
        }
        
    }
    
    /**
     * A gesture that starts inside the path bar is forwarded to its scroll view. Moves are shifted
     * by the bar's left edge with y set to 0, and are consumed. Lifting the finger ends the
     * forwarding.
     */
    @Override
    public boolean sendDispatchTouchEvent(MotionEvent _event) {
        if(mContentsPathScrollview != null){
            Rect outScroll = new Rect();
            mContentsPathScrollview.getGlobalVisibleRect(outScroll);
            switch(_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x = (int)_event.getX();
                int y = (int)_event.getY();
                if(outScroll.contains(x, y) ){
                    isPathScroll = true;
                    
                }
              break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (isPathScroll) {
                        int MoveX = (int)_event.getX() - outScroll.left;
                        _event.setLocation(MoveX, 0);
                        mContentsPathScrollview.dispatchTouchEvent(_event);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                isPathScroll = false;
                break;
            }
              
        }
        return false;
        
    }
    
    
    /*
     * 아래 로직은 그리드뷰를 위한 로직입니다.
     */
    
    public void setGridColumns(final int gridcolumn){
        
        // Stored only; getGridColumns applies it to the grid when it differs from the current
        // column count.
        gridColumnCount = gridcolumn;
        
    }

    public int getGridColumns(){
        if(gridColumnCount != GridContent.getNumColumns()){
            GridContent.setNumColumns(gridColumnCount);
        }
        return gridColumnCount;
    }

    /**
     * Shows a mount or unmount toast. For local and time types, the drawer is then rebuilt at the
     * external storage top path as type 3, with arg2 -100 after an unmount and 0 otherwise.
     */
    @Override
    public void updateSdCardStatus(String status) {
        int msgarg2= 0;
        if (status.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
            LmsToast.show(mContext,
                    R.string.library_sdcard_unmounted, Toast.LENGTH_LONG);
            msgarg2 = -100;
        } else if (status.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
            LmsToast.show(mContext,
                    R.string.library_sdcard_mounted, Toast.LENGTH_LONG);
        }

        if (categoryType == 3
                || categoryType == 4 
                || categoryType == 5) {
            categoryType = 3;
            Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
            msg.arg1 = 1;
            msg.arg2 = msgarg2;
            msg.obj = LocalLibraryInfo.EXTERNAL_STORAGE_DIRECTOY_TOP_PATH;
            mICategoryView.remakeCategoryReFresh(msg);
        }
    }

    public int getViewMode(){
        return nViewMode;
    }

    /**
     * Reports 1 when any selection or action mode is active, and 0 while browsing.
     */
    @Override
    public int getContentViewMenuMode() {
        int mode = 0;
        if(mMenuMode != MENU_MODE.NONE){
            mode = 1;
        }
        return mode;
    }
}
