/*
 * Lets the user pick course contents or quiz bank items to upload: from server categories, from
 * local storage folders, or from external picker apps. Each pick is passed to the upload list
 * receiver given through setInterface. onCreate reads the IsFromFragment extra to set
 * mIsFromFragment and the mode, and onCreateView then builds either the tabbed contents screen or
 * the expandable quiz tree. Server replies and folder navigation travel as Messages through
 * mHandler, which first resolves the two box root ids and then fills mContentsListData, or the
 * index-matched arrGroupList and arrChildList pair. Category paths live in mCategoryServerPathMap,
 * keyed by id plus cast category type, so the up button can find a parent and the path bar its
 * label. Row checks, mCheckTotalCount and selectedCnt must stay in step with the select-all boxes,
 * and the add and delete callbacks from the upload list keep both sides consistent.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.quiz.LmsQuizPollListItem;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DateUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.dialog.AddURLDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.CourseContentsUploadPath;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadOtherListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseContentsUploadServerListAdpater;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter.CourseQuizUploadServerListAdapter;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.CategoryPathItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadOtherItem;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalQuizFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.FileInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalQuizInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.BookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CategoryObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.CreateBookmarkObject;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload tab fragment for course contents, offering server, local and other tabs plus quiz bank lists.
 *
 * Tab fragment for choosing course contents or quiz items to upload.
 *
 * Fragment that manages the server and local upload tabs: checkbox state, tab and list visibility,
 * category path bookkeeping, and building the folder and content lists shown in those tabs.
 *
 * Upload tab that shows server, local and other content lists plus a quiz bank tree. In the tree,
 * arrGroupList holds the group rows and arrChildList holds their children, and both are matched by
 * index.
 *
 * Tab that picks course contents for upload: server and local folder paths, local files
 * and quizzes, and files or links taken from external apps and pickers.
 *
 * Upload tab that mirrors the selection state of the contents list and the quiz list, so add and
 * delete callbacks from elsewhere keep check marks, counts and the select-all box consistent.
 */
public class CourseContentsUploadTabFragment extends Fragment implements CourseContentsUploadInterfaceManager.IUploadTabView, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.IQuizBank {
	private static final String TAG = "CourseContentsUploadTabFragment";

	/**
	 * Values stored in mTabID. SERVER_TAB_ID and LOCAL_TAB_ID equal FRAGMENT_SERVER_TAB and
	 * FRAGMENT_LOCAL_TAB, which the progress, select-all and up-button helpers compare against, so
	 * both pairs must keep the same numbers.
	 */
	private final int SERVER_TAB_ID  = 1;
	private final int LOCAL_TAB_ID   = 2;
	private final int OTHER_TAB_ID   = 3;
	/**
	 * Tags given to newTabSpec in initTabHost. The tab change listener and setRefreshLayout
	 * compare the same literals rather than these constants, so renaming a tag means changing it
	 * in all three places.
	 */
	public static final String LOCAL_TAB = "local_tab", ETC_TAB = "other_tab", SERVER_TAB = "server_tab";
	private LinearLayout mLinearServerUploadLayout = null;
	private LinearLayout mLinearLocalUploadLayout = null;
	private LinearLayout mLinearOtherUploadLayout = null;
	private Context mContext = null;
	private FrameLayout mFrameContent = null;
	private LinearLayout mLinearServerUploadProgressLayout = null;
	private LinearLayout mLinearServerUploadNoDataLayout = null;
	private LinearLayout mLinearNetworkError = null;
	/**
	 * Labels for the rows of the other tab. Their order must match the switch in
	 * mCourseContentsOtherOnItemClickListener, which maps positions 0 to 7 to picker launches.
	 * makeUploadContentsOtherListItem indexes this array and icon_list with one counter, so both
	 * arrays must keep the same length and order.
	 */
	private int[] name_list = { R.string.contents_sub_Photo_action_bar, R.string.contents_change_photo_dialog_take_picture, R.string.contents_sub_Audio_action_bar, R.string.contents_sub_Movie_action_bar,
			R.string.board_attchment_capture_video, R.string.contents_sub_SNote_action_bar, R.string.contents_sub_Apps_action_bar, R.string.contents_sub_URL_action_bar };
	/**
	 * Icon for the name_list entry at the same index.
	 */
	private int[] icon_list = { R.drawable.attach_images, R.drawable.attach_take_picture, R.drawable.attach_audio, R.drawable.attach_video, R.drawable.attach_take_video, R.drawable.attach_snote_72, R.drawable.file_icon_apk_default,
			R.drawable.file_icon_html };
	private TabHost mTabHost;

	/* contents list*/
	private CourseContentsUploadServerListAdpater mCourseContentsUploadServerListAdpater = null;
	/**
	 * Adapter for the local tab, built from the same class as the server adapter. initDataList
	 * passes the same mContentsListData object to both adapters, so whichever tab is showing owns
	 * the rows at that moment.
	 */
	private CourseContentsUploadServerListAdpater mCourseContentsUploadLocalListAdpater = null;
	private CourseContentsUploadOtherListAdapter mCourseContentsOtherListAdapter = null;
	private ListView mCourseContentsUploadServerList = null;
	private ListView mCourseContentsUploadLocalList = null;
	private ListView mCourseContentsUploadOtherList = null;
	private LinearLayout mLocalContensCategoryLayout, mServerContensCategoryLayout;
	private LinearLayout mServerQuizCategoryLayout;
	private LinearLayout mLinearLocalUploadProgressLayout = null;
	private LinearLayout mLinearLocalUploadNoDataLayout = null;

	/**
	 * Path entries for server navigation. The top entry is keyed 0root, and every other entry is
	 * keyed by category id followed by the cast category type. The map is created only in server
	 * flows by initCategoryPathMapData, and while it is unset the lookup helpers return null or
	 * -1.
	 */
	private Map<String, CategoryPathItem> mCategoryServerPathMap;
	private ImageButton mImageButtonPath, mImageButtonServerPath;
	private CourseContentsUploadPath mUploadServerPath = null;
	private LibraryContentsServerRequest mLibContentsSeverRequest = null;
	/**
	 * Rows of the current contents folder: sub folder rows first, counted by mSubFolderCount, then
	 * file rows. It is cleared and rebuilt on every navigation in either tab.
	 */
	private ArrayList<ContentsFolderListData> mContentsListData = null;
	/**
	 * Current folder while browsing local storage, for both local contents and local quizzes. The
	 * up buttons walk it toward /storage or /mnt, and updateQuizItem builds quiz file paths from
	 * it.
	 */
	private String mLocalFileTargetPath = null;
	private CheckBox mChkboxLocalAll, mChkboxServerAll;
	private View mContentDivider;
	private FrameLayout mDragListViewFrame; // drag view layout
	private ImageView mDragListImageView; // drag view img
	private FrameLayout mMnultiDragListViewFrame;
	private TextView mDragListTextView; // drag view textview
	/**
	 * Receiver of every pick and source of the current upload list. The list builders and check
	 * handlers call it without a null check, so setInterface must run before any list loads or any
	 * row is selected.
	 */
	private CourseContentsUploadInterfaceManager.IUploadListContentView mIUploadListContentView = null;
	/**
	 * Loads list thumbnails. It pauses while a list flings and is told to end its tasks early
	 * between onPause and onResume.
	 */
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = ".thumbnail/";

	// *************************
	// Quiz bank
	// *************************

	/** quiz list */
	private ExpandableListView mServerQuizEListView;
	/**
	 * Quiz server requests, created only for the assignment source, where the quiz tree shows
	 * server categories.
	 */
	private LibraryQuizBankServerRequest mLibQuizBankServerRequest = null;
	private CourseQuizUploadServerListAdapter mCourseQuizUploadServerEListAdapter = null;
	/**
	 * Up button of the quiz path bar. It shares mCourseContentsServerOnClickListener with the
	 * server contents up button, and that listener splits on mode.
	 */
	private ImageButton mServerQuizEListCategoryUpperBtn;
	private CheckBox mServerQuizEListAllCheckBox;
	private View mServerQuizEListLayout;
	private HorizontalScrollView mServerQuizHorizontalScrollView;
	private FrameLayout mServerQuizEListDragViewFrame;
	private ImageView mServerQuizEListDragItemImageView;
	private TextView mServerQuizEListDragItemName;
	private FrameLayout mServerQuizEListMultiDragViewFrame;

	/**
	 * Content, progress, error and no-data views of the quiz screen. The quiz state helpers show
	 * exactly one of them at a time.
	 */
	private LinearLayout mServerQuizEListContent;
    private ProgressBar mServerQuizEListProgress;
    private LinearLayout mServerQuizEListNetworkError;
    //server quiz variable
    private LinearLayout mServerQuizEListNoData;

	/**
	 * Active tab, and the key every server-or-local widget helper switches on. It starts as the
	 * server tab.
	 */
	private int mTabID = SERVER_TAB_ID;
	/**
	 * Source screen taken from the IsFromFragment extra: 1 course, 2 library, 3 quizbank, 4
	 * assignment. In contents mode only 1 gets the server tab. In quiz mode only 4 reads server
	 * categories, and the other sources browse local storage.
	 */
	private int mIsFromFragment = 1;
	/**
	 * mCategoryId = 컨탠츠 카테고리 id 값 
	 */
	private int mCategoryId = 1;
	/**
	 * mCategoryType = 컨탠츠 타입 값
	 */
	private int mCategoryType = 1;
	/**
	 * Root category ids of the two boxes, taken from the first reply entry whose parent id is -1.
	 * If no such entry arrives, the initial value 1 is used.
	 */
	private int mMyBoxRootId = 1;
	private int mPublicBoxRootId = 1;
	/**
	 * Group rows of the quiz tree: folder rows first, then one header each for POLL, QUIZ and
	 * QUESTION when that form has items.
	 */
	private ArrayList<QuizBankFolderListData> arrGroupList = null;
	/**
	 * Flat list of quiz items in the current folder, before setChildListData splits them by form.
	 */
	private ArrayList<QuizBankFolderListData> arrChildListData = null;
	/**
	 * Children of each group at the same index as arrGroupList. Folder groups get an empty list so
	 * that the two lists stay aligned.
	 */
	private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
	private ArrayList<QuizBankFolderListData> mQuizList = null;
	private ArrayList<QuizBankFolderListData> mPollList = null;
	private ArrayList<QuizBankFolderListData> mQuestionList = null;
	/**
	 * Maps each group row to its children. makeMap rebuilds it after each load, and folder groups
	 * map to a fresh empty list.
	 */
	private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList = null;
	/**
	 * mListThumbSizeWidth = 컨텐츠 아이콘 기본 넓이
	 */
	private int mListThumbSizeWidth = 60;
	/**
	 * mListThumbSizeHeight = 컨텐츠 아이콘 기본 높이
	 */
	private int mListThumbSizeHeight = 54;
	/**
	 * Scratch count of checked children in one group. It is reset before each recount.
	 */
	private int childChecked = 0;
	/**
	 * Number of checked quiz items in the tree. setCheckedCnt recomputes it, and the add and
	 * delete callbacks adjust it by one.
	 */
	private int selectedCnt = 0;
	/**
	 * Selected quizzes keyed by file URL. The map is not cleared when folders change, so items met
	 * again in a later load start checked in updateQuizPollList.
	 */
	private Map<String, QuizBankFolderListData> mSelectedQuizMapData;
	/**
	 * Set when the last quiz load found no items. When it is set, initCheck is skipped, so an
	 * empty tree does not force select-all on.
	 */
	private boolean isQuizEmpty = false;

	/**
	 * Codes handled by mHandler. The request objects are given this handler through
	 * setParentHandler, and the reply codes carry the HTTP status in arg1 and the parsed list in
	 * obj.
	 */
	private static final int HANDLER_EVENT_RESULT_CONTENTS_GET = 100;
	private static final int
			HANDLER_EVENT_REFRESH_LIST = 101,
			HANDLER_EVENT_QUIZ_REFRESH_LIST = 103,
			HANDLER_EVENT_CONTENTS_ADD_URL = 107,


			HANDLER_EVENT_MYBOX_CATEGORY_LIST = 2000,
			HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST = 2001,
			HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST = 3000,
			HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST = 3001,
			HANDLER_EVENT_RESULT_QUIZ_POLL_GET = 4000;

	/**
	 * Number of folder rows at the top of mContentsListData. Together with mCheckTotalCount it
	 * decides the select-all state: 10 rows with 3 folders and 7 checked files gives 10 - 3 == 7,
	 * so select-all turns on.
	 */
	private int mSubFolderCount = 0;
	/**
	 * Number of checked file rows in the current folder, as kept by the click, checkbox, restore
	 * and callback paths.
	 */
	private int mCheckTotalCount = 0;
	/**
	 * The list returned by getUploadContentList at each load. hasUpdateContentsList removes each
	 * entry as it matches a row, so one entry marks at most one row.
	 */
	private ArrayList<ContentsFolderListData> mUploadContentsFile = null;

	/**
	 * CONTENTS shows the tab host with file lists, and QUIZBANK shows the expandable quiz tree.
	 */
	private enum MODE {
		CONTENTS, QUIZBANK
	}

	private MODE mode = MODE.CONTENTS;

	/**
	 * Bound to the thread that creates the fragment. Every server reply and every folder change
	 * passes through here, so list changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int quizMyResultCode;
			int quizPublicResultCode;
			int result;
			List<ContentsCategoriesInfo> cateInfo;
			switch (msg.what) {
				// First step of the contents startup chain. After reading the first box root id,
				// it requests the second box list with access 2 and type 1, and the root rows are
				// built only once that reply comes back. A non-OK status shows the empty layout
				// instead.
				case HANDLER_EVENT_MYBOX_CATEGORY_LIST:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null) {
							for (int i = 0; i < cateInfo.size();i++)
							{
								// Only the first entry with parent -1 is taken as the root. Later
								// root entries are ignored.
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mMyBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
						}
						requestBoxCategoryList(2, 1);
					} else {
						receivedEmpty();
					}
					break;
				// Second contents step. With both root ids known, the two box folders are shown by
				// initServerCategoryList.
				case HANDLER_EVENT_PUBLICBOX_CATEGORY_LIST:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						for (int i = 0; i < cateInfo.size();i++)
						{
							if (cateInfo.get(i).getParentCategoryId() == -1)
							{
								mPublicBoxRootId = cateInfo.get(i).getID();
								break;
							}
						}
						initServerCategoryList();
					} else {
						receivedEmpty();
					}
					break;
				// Quiz startup follows the same chain with type 2. An OK reply with no entries
				// shows the no-data layout, and a non-OK status shows the network error layout.
				case HANDLER_EVENT_QUIZ_MY_BOX_CATEGORY_LIST:
					quizMyResultCode = msg.arg1;
					if (quizMyResultCode == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null && cateInfo.size() != 0) {
							for (int i = 0; i < cateInfo.size();i++)
							{
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mMyBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
							requestQuizBoxCategoryList(2, 2);
						}
						else
						{
							receivedQuizEmpty();
						}
						
					} else {
						receivedQuizError();
					}
					break;
				// Second quiz step. Both root ids are now known, so the two box folders are built
				// as tree groups.
				case HANDLER_EVENT_QUIZ_PUBLIC_BOX_CATEGORY_LIST:
					quizPublicResultCode = msg.arg1;
					if (quizPublicResultCode == HttpURLConnection.HTTP_OK) {
						cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
						if (cateInfo != null && cateInfo.size() > 0) {
							for (int i = 0; i < cateInfo.size();i++)
							{
								if (cateInfo.get(i).getParentCategoryId() == -1)
								{
									mPublicBoxRootId = cateInfo.get(i).getID();
									break;
								}
							}
							initServerCategoryList();
						} 
						else
						{
							receivedQuizEmpty();
						}
						
					} else {
						receivedQuizError();
					}
					break;
				// A message with what 10002 hides the whole content frame and shows the network
				// error layout.
				case 10002:
					receivedError();
					break;
				// A ContentsInfo in obj is forwarded to the upload list as a bookmark: its id, URL
				// and name, type 2 (the bookmark type that setBookMarkData also checks), and true.
				case HANDLER_EVENT_CONTENTS_ADD_URL:
					if (msg.obj != null) {
						ContentsInfo contensData = (ContentsInfo)(msg.obj);
						mIUploadListContentView.updateBookMarkContentView(contensData.getID(), 
								contensData.getBookmarkUrl(), 
								contensData.getBookmarkName(), 
								2, 
								true);
						
					}
					break;
				// Folder navigation is posted as a message rather than requested inline, so the
				// request runs after the current click handler has returned.
				case HANDLER_EVENT_REFRESH_LIST:
					requestContentsList(msg.arg1, msg.arg2);
					break;
				// Replaces the server rows with the reply. A non-OK status shows the empty layout
				// and leaves the old rows cleared only if a previous build cleared them.
				case HANDLER_EVENT_RESULT_CONTENTS_GET:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						List contensInfoList = (List) msg.obj;
						updateServerContentsList(contensInfoList);
					} else {
						receivedEmpty();
					}
					break;
				// Re-enables select-all before the next folder loads, because a fully checked
				// previous folder left it disabled.
				case HANDLER_EVENT_QUIZ_REFRESH_LIST:
					mServerQuizEListAllCheckBox.setEnabled(true);
					requestQuizPollList(msg.arg1, msg.arg2);
					break;
				// Rebuilds the tree in a fixed order: folders and flat items first, then form
				// headers, then one child list per header, then the map. initCheck must come last,
				// because it derives group checks from the children.
				case HANDLER_EVENT_RESULT_QUIZ_POLL_GET:
					result = msg.arg1;
					if (result == HttpURLConnection.HTTP_OK) {
						mServerQuizEListCategoryUpperBtn.setEnabled(true);
						
						updateQuizCategories((List) msg.obj);
						makeGroupList();
						setChildListData(arrChildListData);
						makeMap();
						expandGroup();
						if (!isQuizEmpty) {
							initCheck();
						}
						
						mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
						
					} else {
						receivedQuizError();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * A folder row navigates: the up button is enabled, checks are cleared, the path bar is set
	 * from the stored path, and the list request is posted. A file row can only be checked here;
	 * unchecking goes through its checkbox.
	 */
	private AdapterView.OnItemClickListener mCourseContentsServerOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			if (mContentsListData.get(position).getIsFolder()) {
				updateUpperButton(true);
				initchkbox();
				waitResult();
				Message msg = mHandler.obtainMessage(HANDLER_EVENT_REFRESH_LIST);
				mCategoryId = mContentsListData.get(position).getId();
				// The clicked row's grid icon value becomes the category type for both the next
				// request and the path key.
				mCategoryType = mContentsListData.get(position).getGridIcon();
				msg.arg1 = mCategoryId;
				msg.arg2 = mCategoryType;
				
				// The key has the same form putCategoryPathsItem stores: the id, then the cast
				// type. A null result leaves the path bar as it was while the list still loads.
				String fullPath = getCategoryPathItemFullPath(String.valueOf(mCategoryId)
						+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
				
				if (fullPath != null) {
					mUploadServerPath.setServerPathLayout(fullPath);
				}
				
				mHandler.sendMessage(msg);
			}
			else {
				selectedcheckBox(view, position);
			}
		}
	};
	/**
	 * Up button for server contents, server quizzes and local quizzes. The parent id comes from
	 * the path map: -1 means there is no entry, so nothing happens, and 0 means the parent is the
	 * top level, so the two boxes are rebuilt without a request. Example: a folder stored with
	 * parent 57 requests folder 57 and shows its stored path.
	 */
	private View.OnClickListener mCourseContentsServerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (mode == MODE.CONTENTS)
			{
				int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)
				+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
		
				if (parentId != -1) {
					waitResult();
					initchkbox();
					if (parentId == 0)
					{
						initServerCategoryList();
					}
					else
					{
						Message msg = mHandler.obtainMessage(HANDLER_EVENT_REFRESH_LIST);
						mCategoryId = parentId;
						msg.arg1 = parentId;
						msg.arg2 = mCategoryType;
						
						String fullPath = getCategoryPathItemFullPath(String.valueOf(parentId) + LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
						
						if (fullPath != null) {
							mUploadServerPath.setServerPathLayout(fullPath);
						}
						
						mHandler.sendMessage(msg);
					}
				}
			}
			else 
			{
				// Only the assignment source navigates server quiz categories. The other quiz
				// sources walk local folders below.
				if (mIsFromFragment == 4)
				{
					int parentId = getCategoryPathItemParentId(String.valueOf(mCategoryId)
							+ LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
					
					if (parentId != -1) {
						waitQuizResult();
						initQuizCheckBox();
						if (parentId == 0)
						{
							initServerCategoryList();
						}
						else
						{
							Message msg = mHandler.obtainMessage(HANDLER_EVENT_QUIZ_REFRESH_LIST);
							mCategoryId = parentId;
							msg.arg1 = parentId;
							msg.arg2 = mCategoryType;
							
							String fullPath = getCategoryPathItemFullPath(String.valueOf(parentId) + LibraryUtils.getInstnace().castingCategoryType(mCategoryType));
							
							if (fullPath != null) {
								mUploadServerPath.setServerPathLayout(fullPath);
							}
							
							mHandler.sendMessage(msg);
						}
					}
				}
				else
				{
					// At /storage or /mnt the button is disabled and nothing reloads. Otherwise
					// the path moves up one level, and the button is disabled when that level is
					// the root itself. Example: /storage/emulated/0 becomes /storage/emulated and
					// the button stays enabled; /storage/emulated becomes /storage and the button
					// is disabled.
					if (mLocalFileTargetPath.equals("/storage") 
							|| mLocalFileTargetPath.equals("/mnt"))
					{
						mServerQuizEListCategoryUpperBtn.setEnabled(false);
						Log.d("CourseContentsUploadTabFragment", "root Folder!");
					} 
					else
					{
						File mParentFile = new File(mLocalFileTargetPath);
						String parentPath = mParentFile.getAbsolutePath();
						if (parentPath.startsWith("/storage") && !parentPath.equals("/storage"))
						{
							// A path under neither root keeps its value and is simply reloaded.
							mLocalFileTargetPath = mParentFile.getParentFile().getPath();
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/storage"))
							{
								mServerQuizEListCategoryUpperBtn.setEnabled(false);
							}
						}
						else if (parentPath.startsWith("/mnt") && !parentPath.equals("/mnt"))
						{
							mLocalFileTargetPath = mParentFile.getParentFile().getPath();
							File upOnLevelFolder = mParentFile.getParentFile();
							if (upOnLevelFolder.getAbsolutePath().equals("/mnt"))
							{
								mServerQuizEListCategoryUpperBtn.setEnabled(false);
							}
						}
						waitQuizResult();
						initQuizCheckBox();
						updateLocalQuizList(mLocalFileTargetPath);
					}
				}
			}
		}
	};
	/**
	 * Starts a drag for one unchecked file row. Folder rows, checked rows and an empty list return
	 * false, leaving the press unhandled.
	 */
	private AdapterView.OnItemLongClickListener mCourseContentsListOnItemLongClickListener = new AdapterView.OnItemLongClickListener() 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (view == null) {
				return false;
			}
			
			if (mContentsListData == null
					|| mContentsListData.size() <= 0) {
				return false;
			}
			
			if (mContentsListData.get(position).getIsFolder()) {
				return false;
			}
			
			
			
			if (mContentsListData.get(position).getCheck()) {
				return false;
			}
			
			
			Drawable drawable = null;
			// The row's view holder supplies the thumbnail and the name, so the drag shadow looks
			// like the row.
			CourseContentsUploadServerListAdpater.ContentsUploadViewHolder viewHolder = (CourseContentsUploadServerListAdpater.ContentsUploadViewHolder) view.getTag();

			ArrayList<ContentsFolderListData> mDragData = new ArrayList<ContentsFolderListData>();
			mMnultiDragListViewFrame.setVisibility(View.INVISIBLE);
			mDragListViewFrame.setVisibility(View.VISIBLE);
			mDragData.add(mContentsListData.get(position));
			
			mDragListImageView.setVisibility(View.VISIBLE);
			
			// Rows showing imgContents use that image. Other rows use the icon in imgPicture.
			if (viewHolder.imgContents.getVisibility() == View.VISIBLE) {
				drawable = viewHolder.imgContents.getDrawable();
			} else {
				drawable = viewHolder.imgPicture.getDrawable();
			}
			
			try{
				mDragListImageView.setImageDrawable(drawable);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			if (drawable != null)
			{
				mDragListImageView.setImageDrawable(drawable);
			}
			
			
			// The name shown on the drag frame is the text the row displays, not the name stored
			// in the data.
			String fileName = viewHolder.txtFileName.getText().toString();
			
			mDragListTextView.setText(fileName);

			// Clip Data 생성(실제 Data 가 아닌 String 을 ClipData 로 표현하고 있습니다.)
            ClipData data = ClipData.newPlainText("", "");

            // DragShadowBuilder 생성
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mDragListViewFrame);

            // Drag 시작: drag & Drop 시 공유할 데이터는 mDragData 에 저장하였습니다.
            view.startDrag(data, shadowBuilder, mDragData, 0);
			
			return true;
		}
	};
	/**
	 * Local contents up button. It follows the same /storage and /mnt rules as the local quiz
	 * branch of the server listener, but it toggles the button through updateUpperButton and
	 * reloads the file list.
	 */
	private View.OnClickListener mCourseContentsLocalOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			if (mLocalFileTargetPath.equals("/storage") 
					|| mLocalFileTargetPath.equals("/mnt"))
			{
				updateUpperButton(false);
				Log.d("CourseContentsUploadTabFragment", "root Folder!");
			} 
			else
			{
				File mParentFile = new File(mLocalFileTargetPath);
				
				
				
				String parentPath = mParentFile.getAbsolutePath();
				if (parentPath.startsWith("/storage") && !parentPath.equals("/storage"))
				{
					mLocalFileTargetPath = mParentFile.getParentFile().getPath();
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/storage"))
					{
						updateUpperButton(false);;
					}
				}
				else if (parentPath.startsWith("/mnt") && !parentPath.equals("/mnt"))
				{
					mLocalFileTargetPath = mParentFile.getParentFile().getPath();
					File upOnLevelFolder = mParentFile.getParentFile();
					if (upOnLevelFolder.getAbsolutePath().equals("/mnt"))
					{
						updateUpperButton(false);;
					}
				}
				waitResult();
				initchkbox();
				updateLocalContentsList(mLocalFileTargetPath);
			}
		}
	};
	/**
	 * The row's file path decides the action: a directory opens and becomes the current folder,
	 * and anything else is checked.
	 */
	private AdapterView.OnItemClickListener mCourseContentsLocalOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) 
		{
			String selectedfullPath = mContentsListData.get(position).getFilePath();
			File selectedFile = new File(selectedfullPath);
			if (selectedFile.isDirectory())
			{
				waitResult();
				initchkbox();
				updateUpperButton(true);;
				mLocalFileTargetPath = selectedfullPath;
				updateLocalContentsList(selectedfullPath);
			} else
			{
				selectedcheckBox(view, position);
			}
		}
	};
	/**
	 * Each position launches with a request code equal to that position, and onActivityResult
	 * switches on the same numbers. Position 5 first checks that its app is installed.
	 */
	private AdapterView.OnItemClickListener mCourseContentsOtherOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			switch(position)
			{
				case 0:
					startPhotos();
					break;
				case 1:
					startTakePicture();
					break;
				case 2:
					startAudio();
					break;
				case 3: // movie
					startMovie();
					break;
				case 4:
					startTakeMovie();
					break;
				case 5:
					startSNote();
					break;
				case 6: // my app
					startMyApps();
					break;
				case 7:
					startURL();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Each tab switch resets its own state. The server tab rebuilds the two root boxes, the local
	 * tab goes back to the files root, and the other tab rebuilds its picker rows.
	 * CurrentUploadMode is set to 1 for server and 3 otherwise before any list is built.
	 */
	private TabHost.OnTabChangeListener mCourseContentsUploadTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			
			Log.v("tabId===", tabId);
			
			if (tabId.equals("server_tab")) {
				mTabID = SERVER_TAB_ID;
				// mTabID is set first, because updateUpperButton and the progress helpers pick
				// their widgets from it.
				updateUpperButton(false);
				LibraryThumbnails.CurrentUploadMode = 1;
				initServerCategoryList();
				initchkbox();
			} else if(tabId.equals("local_tab")) 
			{
				mTabID = LOCAL_TAB_ID;
				
				updateUpperButton(true);;
				mImageButtonPath.setVisibility(View.VISIBLE);
				LibraryThumbnails.CurrentUploadMode = 3;
				// The path bar is moved to the local layout, so that setPathLayout draws the local
				// folder there.
				mUploadServerPath.setCategoryLayout(mLocalContensCategoryLayout);
				mUploadServerPath.setFragmentType(CourseContentsUploadPath.CONTENTS_UPLOAD_LOCAL_TYPE);
				refreshLocalContentsList();
				initchkbox();
			} else if (tabId.equals("other_tab")) {
				mTabID = OTHER_TAB_ID;
				LibraryThumbnails.CurrentUploadMode = 3;
				refreshOtherItemList();
			}
			setRefreshLayout(tabId);
		}
	};

	/**
	 * Local_Tab Checkbox Listener
	 */
	private final View.OnClickListener checkboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null || mContentsListData == null 
					|| mContentsListData.size() == 0) {
					return;
				}
			
			if (!(v instanceof CheckBox)) {
				return;
			}
			
			CheckBox mCheckbox = (CheckBox) v;
			if (v.getId() == R.id.course_upload_local_contents_select_all_check ||
					v.getId() == R.id.course_upload_server_contents_select_all_check) {
			
				// Select-all sets every file row and counts them. Example: 3 folders and 5 files
				// with the box checked gives mCheckTotalCount 5, which equals 8 - 3, so
				// updateCheckBoxAll checks and disables the box. The whole list, folder rows
				// included, is then passed to the upload list.
				mCheckTotalCount = 0;
				for (ContentsFolderListData data :mContentsListData )
				{
					if (data.getIsFolder())
					{
						continue;
					}
					
					mCheckTotalCount ++;
					data.setCheck(mCheckbox.isChecked());
				}
				
				// When unchecking, the rows are cleared locally, but nothing is sent to the upload
				// list.
				if (!mCheckbox.isChecked()) {
					mCheckTotalCount = 0;
				} else {
					updateCheckBoxAll();
					mIUploadListContentView.updateaddAllContentsList(mContentsListData);
				}
				
			} else  {
				// The checkbox tag is read as the row position. A tag that is not a number makes
				// parseInt throw.
				int position = Integer.parseInt(v.getTag().toString());
				boolean isChecked = mCheckbox.isChecked();
				mContentsListData.get(position).setCheck(mCheckbox.isChecked());
				ContentsFolderListData content = mContentsListData.get(position);
				if (isChecked) {
					mCheckTotalCount++;					
					mIUploadListContentView.updateaddContentsList(content);
				} else {
					mCheckTotalCount--;
				}
			
				updateCheckBoxAll();
			}
			// Redraws the list of the active tab and ends its loading state.
			updateContentList();
		}
	};

	/**
	 * Three cases by view id. Select-all walks every group and child, a group box walks its own
	 * children, and a child box carries an int array of group and child position as its tag.
	 * Checked items go to the upload list and into mSelectedQuizMapData; unchecking sends nothing.
	 */
	private final View.OnClickListener quizCheckBoxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null || arrChildList == null 
					|| arrChildList.size() == 0) {
					return;
			}
			
			if (!(v instanceof CheckBox)) {
				return;
			}
			
			CheckBox mCheckbox = (CheckBox) v;
			if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
				// Here selectedCnt counts every non-null child, checked or not, and is zeroed
				// again when unchecking. Folder groups are never checked. Once checked, the box is
				// disabled until a reset or a delete callback enables it again.
				selectedCnt = 0;
				childChecked = 0;
				ArrayList<QuizBankFolderListData> quiz= new ArrayList<QuizBankFolderListData>();
				for (int i = 0; i < arrGroupList.size(); i++) {
					if (!arrGroupList.get(i).getIsFolder())
					{
						arrGroupList.get(i).setCheck(mCheckbox.isChecked());
					}
					
					for (int j = 0; j < arrChildList.get(i).size(); j++) {
						if (arrChildList.get(i).get(j) != null)
						{
							arrChildList.get(i).get(j).setCheck(mCheckbox.isChecked());
							
							if (mCheckbox.isChecked()) {
								
								quiz.add(arrChildList.get(i).get(j));
								
								mSelectedQuizMapData.put(arrChildList.get(i).get(j).getFileUrl(), arrChildList.get(i).get(j));
							}
							selectedCnt++;
						}
					}
				}
				if (!mCheckbox.isChecked()) {
					selectedCnt = 0;
					mServerQuizEListAllCheckBox.setEnabled(true);
				} else {
					mServerQuizEListAllCheckBox.setEnabled(false);
				}
				
				if (quiz != null && quiz.size() > 0)
				{
					mIUploadListContentView.updateAddAllQuizList(quiz);
				}
				
				mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
			} else {
				
				if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox)
				{
					//그룹 단위로 전체 선택하기
					childChecked = 0;
					// The group checkbox tag is the group position as text.
					int groupPosition = Integer.parseInt(v.getTag().toString());
					ArrayList<QuizBankFolderListData> quiz = new ArrayList<QuizBankFolderListData>();
					// Folder groups keep their own check unchanged. Only their children, if any,
					// follow the box.
					if (!arrGroupList.get(groupPosition).getIsFolder())
					{
						arrGroupList.get(groupPosition).setCheck(mCheckbox.isChecked());
					}
					
					if (arrChildList.get(groupPosition) != null)
					{
						for (int j = 0; j < arrChildList.get(groupPosition).size(); j++) {
							if (arrChildList.get(groupPosition).get(j) != null)
							{
								arrChildList.get(groupPosition).get(j).setCheck(mCheckbox.isChecked());
								if (mCheckbox.isChecked()) {
									
									quiz.add(arrChildList.get(groupPosition).get(j));
									
									mSelectedQuizMapData.put(arrChildList.get(groupPosition).get(j).getFileUrl(), arrChildList.get(groupPosition).get(j));
								}
							}
						}
					}
					
					setCheckedCnt();
					if (quiz != null && quiz.size() > 0)
					{
						mIUploadListContentView.updateAddAllQuizList(quiz);
					}
					mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
				}
				else
				{
					// Folder children are ignored. After the change, the group's own check is
					// recomputed from all of its children.
					childChecked = 0;
					int[] position = (int[])v.getTag();
					int groupPosition = position[0];
					int childPosition = position[1];
					
					QuizBankFolderListData quiz = null;
					
					if (arrChildList.get(groupPosition) != null
							&& arrChildList.get(groupPosition).size() > 0
							&& arrChildList.get(groupPosition).get(childPosition) != null) {
							if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder())
							{
								arrChildList.get(groupPosition).get(childPosition).setCheck(mCheckbox.isChecked());
								if (mCheckbox.isChecked()) {
									
									quiz =(arrChildList.get(groupPosition).get(childPosition));
								}
								
								if (quiz != null)
								{
									mIUploadListContentView.updateAddQuizList(quiz);
									mSelectedQuizMapData.put(quiz.getFileUrl(), quiz);
								}
							}
					}
					
					// The comparison runs after each child, so the result for the last child
					// decides: the group ends checked only when every child is checked. Example: 3
					// children with 2 checked ends with 2 != 3, so the group is unchecked.
					for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
						if (arrChildList.get(groupPosition).get(i).getCheck()) {
							childChecked++;
						}
						
						if (childChecked == arrChildList.get(groupPosition).size()) {
							if (!arrGroupList.get(groupPosition).getIsFolder())
							{
								arrGroupList.get(groupPosition).setCheck(true);
							}
						} else {
							if (!arrGroupList.get(groupPosition).getIsFolder())
							{
								arrGroupList.get(groupPosition).setCheck(false);
							}
						}
					}
					setCheckedCnt();
					
					mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
				}
			} 
		}
	};

	/**
	 * Set by a touch down inside the path bar and cleared on touch up. While it is set,
	 * sendDispatchTouchEvent forwards moves to the bar's scroll view.
	 */
	boolean isPathScroll = false;
    int preX = 0;
    /**
     * Separator between names in a stored full path, placed between the parent path and the child
     * name.
     */
    private static final String CATEGORY_PATH_DELIMITE = " > ";
    /**
     * Same values as SERVER_TAB_ID and LOCAL_TAB_ID. The widget helpers compare mTabID against
     * these.
     */
    private static final int FRAGMENT_SERVER_TAB = 1;
    private static final int FRAGMENT_LOCAL_TAB = 2;
	
	/**
	 * Used when the system recreates the fragment. CourseContentsUploadActivity then replaces it
	 * with a new one before its view is made.
	 */
	public CourseContentsUploadTabFragment() {
	}

	/**
	 * Keeps the context used for adapters, resources and the path bar. The no-argument constructor
	 * leaves it null.
	 */
	public CourseContentsUploadTabFragment(Context con) {
		mContext = con;
	}

    /**
     * Reads IsFromFragment from the host activity's extras and sets mIsFromFragment and the mode.
     * If the key is absent, getString returns null, the equals call throws, and the catch keeps
     * the defaults: course source in contents mode. An unknown value also keeps the defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getActivity().getIntent();
            if( intent != null ){
                final Bundle bundle = intent.getExtras();
                if( bundle != null ){
                    if( bundle.getString("IsFromFragment").equals("course")) {
                        mIsFromFragment = 1;
                        mode = MODE.CONTENTS;
                    } else if( bundle.getString("IsFromFragment").equals("library")) {
                        mIsFromFragment = 2;
                        mode = MODE.CONTENTS;
                    } else if( bundle.getString("IsFromFragment").equals("quizbank")) {
                        mIsFromFragment = 3;
                        mode = MODE.QUIZBANK;
                    } else if( bundle.getString("IsFromFragment").equals("assignment")) {
                        mIsFromFragment = 4;
                        mode = MODE.QUIZBANK;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared setup runs first in both modes. initWidget, the path setup and the button handlers
     * need the views from initLayout, and the adapter wiring needs the adapters that initDataList
     * creates and the fetcher from initImageFetcher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.lms_course_upload_contents_module, null);
        vi.setDrawingCacheEnabled(false);

        initLayout(vi);
        initWidget();
        initImageFetcher();
        initDataList();
        initSetPathLayout();
        initPathButtonEventHandler();
        initCategoryPathLayout();

        // The course source opens on the server tab, and the box category request starts the
        // handler chain. Other contents sources open on the local tab and list the files root at
        // once.
        if( mode == MODE.CONTENTS ){
            initTabHost(vi, inflater);
            initListLocalAdapter();
            if( mIsFromFragment == 1 ){
                // Set before any list is filled: 1 while server lists show, 3 for local and picker
                // lists.
                LibraryThumbnails.CurrentUploadMode = 1;
                mTabID = SERVER_TAB_ID;
                updateUpperButton(false);
                initContentsServerRequest();
                initListServerAdapter();
                // The path map exists only in server flows. Local flows track their place with
                // mLocalFileTargetPath instead.
                initCategoryPathMapData();
                setRefreshLayout("server_tab");
                waitResult();
                requestBoxCategoryList(1,1);
            }else{
                LibraryThumbnails.CurrentUploadMode = 3;
                mTabID = LOCAL_TAB_ID;
                updateUpperButton(true);
                waitResult();
                mImageButtonPath.setVisibility(View.VISIBLE);
                mContentDivider.setVisibility(View.VISIBLE);
                refreshLocalContentsList();
                setRefreshLayout("local_tab");
            }
        }else if( mode == MODE.QUIZBANK ){
            initQuizLayout();
            initQuizListView();
            waitQuizResult();
            if( mIsFromFragment == 4 ){
                LibraryThumbnails.CurrentUploadMode = 1;
                mServerQuizEListCategoryUpperBtn.setEnabled(false);
                initContentsServerRequest();
                initQuizServerRequest();
                initCategoryPathMapData();
                requestQuizBoxCategoryList(1,2);
            }else{
                mServerQuizEListCategoryUpperBtn.setEnabled(true);
                LibraryThumbnails.CurrentUploadMode = 3;
                refreshLocalQuizList();
            }
        }
        return vi;

    }


    /**
     * The server tab is added only for the course source. So tab index 0 is the server tab there
     * and the local tab for other sources.
     */
    private void initTabHost(View vi, LayoutInflater inflater) {
        mTabHost = (TabHost) vi.findViewById(R.id.lms_course_contents_upload_module_tabhost);
        mTabHost.setup();

        TabHost.TabSpec serverTabSpec = null;

        // display server tab
        if( mIsFromFragment == 1 ){
            FrameLayout tab_widget_server_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_server_tab_name, null);
            serverTabSpec = mTabHost.newTabSpec("server_tab");
            serverTabSpec.setIndicator(tab_widget_server_layout);
            serverTabSpec.setContent(R.id.course_upload_server_tab);
        }

        FrameLayout tab_widget_local_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_local_tab_name, null);
        FrameLayout tab_widget_etc_layout = (FrameLayout) inflater.inflate(R.layout.lms_course_upload_contents_etc_tab_name, null);

        TabHost.TabSpec localTabSpec =  mTabHost.newTabSpec("local_tab");
        localTabSpec.setIndicator(tab_widget_local_layout);
        localTabSpec.setContent(R.id.course_upload_local_tab);

        TabHost.TabSpec etcTabSpec =  mTabHost.newTabSpec("other_tab");
        etcTabSpec.setIndicator(tab_widget_etc_layout);
        etcTabSpec.setContent(R.id.course_upload_etc_tab);

        if( mIsFromFragment == 1 ){
            mTabHost.addTab(serverTabSpec);
        }

        mTabHost.addTab(localTabSpec);
        mTabHost.addTab(etcTabSpec);
        mTabHost.getTabWidget().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // setCurrentTab runs before the listener is attached, so the first tab does not reach
        // onTabChanged; onCreateView sets that tab's state itself.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(mCourseContentsUploadTabChangeListener);
        mTabHost.setVisibility(View.VISIBLE);
    }

    private void initSetPathLayout(){
        mUploadServerPath = new CourseContentsUploadPath(mContext);
    }

    /**
     * Thumbnails use a cache under .thumbnail/ with 20 percent given through
     * setMemCacheSizePercent. They are fetched at the 60 by 54 list size, and a file-type image
     * shows while each one loads.
     */
    private void initImageFetcher() {
        // initialize loader param
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), ".thumbnail/");
        cacheParams.setMemCacheSizePercent(0.20f);

        mImageFetcher = new ImageFetcher(getActivity(), mListThumbSizeWidth, mListThumbSizeHeight);
        mImageFetcher.setLoadingImage(R.drawable.file_type_image);
        mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);
    }

    /**
     * Wires the server list. Item clicks navigate or check, long clicks start a drag, flings pause
     * thumbnail loading, and both the row checkboxes and the server select-all go to
     * checkboxListener.
     */
    private void initListServerAdapter() {
        mCourseContentsUploadServerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCourseContentsUploadServerList.setCacheColorHint(Color.TRANSPARENT);
        mCourseContentsUploadServerList.setOnItemClickListener(mCourseContentsServerOnItemClickListener);
        mCourseContentsUploadServerList.setOnItemLongClickListener(mCourseContentsListOnItemLongClickListener);
        mCourseContentsUploadServerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    mImageFetcher.setPauseWork(true);
                }else{
                    mImageFetcher.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The item height is applied again on every layout pass of the list.
        mCourseContentsUploadServerList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCourseContentsUploadServerListAdpater.setItemHeight(mListThumbSizeHeight);
                    }
                });

        mCourseContentsUploadServerListAdpater.setImageFetcher(mImageFetcher);
        mCourseContentsUploadServerList.setAdapter(mCourseContentsUploadServerListAdpater);

        mCourseContentsUploadServerListAdpater.registerListener(checkboxListener);
        mChkboxServerAll.setOnClickListener(checkboxListener);
    }

    /**
     * Same wiring as the server list, for the local list and its select-all box.
     */
    private void initListLocalAdapter() {
        mCourseContentsUploadLocalList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCourseContentsUploadLocalList.setCacheColorHint(Color.TRANSPARENT);
        mCourseContentsUploadLocalList.setOnItemClickListener(mCourseContentsLocalOnItemClickListener);
        mCourseContentsUploadLocalList.setOnItemLongClickListener(mCourseContentsListOnItemLongClickListener);
        mCourseContentsUploadLocalList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    mImageFetcher.setPauseWork(true);
                }else{
                    mImageFetcher.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mCourseContentsUploadLocalList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCourseContentsUploadLocalListAdpater.setItemHeight(mListThumbSizeHeight);
                    }
                });

        mCourseContentsUploadLocalListAdpater.setImageFetcher(mImageFetcher);
        mCourseContentsUploadLocalList.setAdapter(mCourseContentsUploadLocalListAdpater);

        mCourseContentsUploadLocalListAdpater.registerListener(checkboxListener);
        mChkboxLocalAll.setOnClickListener(checkboxListener);
    }
    
    /**
     * Quiz tree wiring. Child clicks check an item, group clicks open a folder or category, and
     * long clicks start a drag. Every checkbox, including select-all, goes to
     * quizCheckBoxListener.
     */
    private void initQuizListView(){
        mServerQuizEListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mServerQuizEListView.setCacheColorHint(Color.TRANSPARENT);
        mServerQuizEListView.setOnChildClickListener(new CourseQuizUploadChildClickListener());
        mServerQuizEListView.setOnGroupClickListener(new CourseQuizUploadGroupClickListener());
        mServerQuizEListView.setOnItemLongClickListener(new CourseQuizUploadLongClickEvent());
        mServerQuizEListView.setAdapter(mCourseQuizUploadServerEListAdapter);

        mCourseQuizUploadServerEListAdapter.registerListener(quizCheckBoxListener);
        mServerQuizEListAllCheckBox.setOnClickListener(quizCheckBoxListener);
    }

    private void initCategoryPathMapData(){
        mCategoryServerPathMap = new HashMap<String, CategoryPathItem>();
    }

    /**
     * The path bar is attached to the layout of the first screen shown: server contents for the
     * course source, local contents for other contents sources, and the quiz bar in quiz mode.
     */
    private void initCategoryPathLayout(){
        if (mode == MODE.CONTENTS) {
            if( mIsFromFragment == 1 ){
                mUploadServerPath.setCategoryLayout(mServerContensCategoryLayout);
                mUploadServerPath.setFragmentType(CourseContentsUploadPath.CONTENTS_UPLOAD_SERVER_TYPE);
            }else{
                mUploadServerPath.setCategoryLayout(mLocalContensCategoryLayout);
                mUploadServerPath.setFragmentType(CourseContentsUploadPath.CONTENTS_UPLOAD_LOCAL_TYPE);
            }
        } else {
            mUploadServerPath.setCategoryLayout(mServerQuizCategoryLayout);
            mUploadServerPath.setFragmentType(CourseContentsUploadPath.QUIZ_UPLOAD_TYPE);
        }

        setPathScrollView();
    }

    /**
     * The server up button and the quiz up button share one listener, which splits on mode.
     */
    private void initPathButtonEventHandler(){
        mImageButtonPath.setOnClickListener(mCourseContentsLocalOnClickListener);
        mImageButtonServerPath.setOnClickListener(mCourseContentsServerOnClickListener);
        mServerQuizEListCategoryUpperBtn.setOnClickListener(mCourseContentsServerOnClickListener);
    }

    /**
     * Only the structures of the chosen mode are built; the fields of the other mode stay null.
     * The same mContentsListData object is passed to both content adapters.
     */
    private void initDataList(){
        try{
            if( mode == MODE.CONTENTS ){
                mCourseContentsUploadServerListAdpater = new CourseContentsUploadServerListAdpater(mContext);
                mCourseContentsUploadLocalListAdpater = new CourseContentsUploadServerListAdpater(mContext);
                mContentsListData = new ArrayList<ContentsFolderListData>();
                mCourseContentsUploadServerListAdpater.setData(mContentsListData);
                mCourseContentsUploadLocalListAdpater.setData(mContentsListData);
            }else{
                mCourseQuizUploadServerEListAdapter = new CourseQuizUploadServerListAdapter(mContext);
                arrChildListData = new ArrayList<QuizBankFolderListData>();
                mapAllList = new ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>>();
                mSelectedQuizMapData = new HashMap<String, QuizBankFolderListData>();
                arrGroupList = new ArrayList<QuizBankFolderListData>();
                arrChildList = new ArrayList<ArrayList<QuizBankFolderListData>>();
                mCourseQuizUploadServerEListAdapter.setChildData(arrChildList);
                mCourseQuizUploadServerEListAdapter.setGroupData(arrGroupList);
            }
        }catch(Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Clears only the active tab's select-all box and zeroes the checked count. Row checks are
     * left for the next list build to set.
     */
    private void initchkbox() {
        if (mChkboxLocalAll != null && mTabID == LOCAL_TAB_ID) {
            if (mChkboxLocalAll.isChecked()) {
                mChkboxLocalAll.setChecked(false);
            }
        }
        if (mChkboxServerAll != null && mTabID == SERVER_TAB_ID) {
            if (mChkboxServerAll.isChecked()) {
                mChkboxServerAll.setChecked(false);
            }
        }
        mCheckTotalCount = 0;
    }

    /**
     * Resets every check in the quiz tree and both counters. It needs arrGroupList and
     * arrChildList, which exist only in quiz mode.
     */
    private void initQuizCheckBox() {
        if (mServerQuizEListAllCheckBox != null) {
            if (mServerQuizEListAllCheckBox.isChecked()) {
                mServerQuizEListAllCheckBox.setChecked(false);
                mServerQuizEListAllCheckBox.setEnabled(true);
            }
        }
        for (int i = 0; i < arrGroupList.size(); i++) {
            arrGroupList.get(i).setCheck(false);
        }

        for (int i = 0; i < arrChildList.size(); i++) {
            for (int j = 0; j < arrChildList.get(i).size(); j++) {
                arrChildList.get(i).get(j).setCheck(false);
            }
        }
        
        selectedCnt = 0;
        childChecked = 0;
    }

    /**
     * A click on a child only checks it; a checked child stays checked and is cleared through its
     * checkbox or the delete callback. An empty tree returns true without doing anything.
     */
    public class CourseQuizUploadChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {
            if (v == null || arrChildList == null || (arrChildList.size() == 0)) {
                return true;
            }

            selectChildView(v,groupPosition,childPosition);
            mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();

            return false;
        }
    }
    
    /**
     * Checks an unchecked child, or any folder child, sends it to the upload list as a one-item
     * list, and then recounts the group. Unlike the checkbox path, it does not record the item in
     * mSelectedQuizMapData.
     */
    public void selectChildView(View v, int groupPosition, int childPosition){
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        
        childChecked = 0;
        ArrayList<QuizBankFolderListData> quiz = new ArrayList<QuizBankFolderListData>();
        if (arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() > 0) {
            if (arrChildList.get(groupPosition).get(childPosition) != null && (arrChildList.get(groupPosition).get(childPosition).getIsFolder() || !arrChildList.get(groupPosition).get(childPosition).getCheck())) {
                arrChildList.get(groupPosition).get(childPosition).setCheck(true);
                quiz.add(arrChildList.get(groupPosition).get(childPosition));
                
              if (quiz != null && quiz.size() > 0) {
                  mIUploadListContentView.updateAddAllQuizList(quiz);
              }
           }
        }

        // the group is checked only when all of its children are checked
        for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
            if (arrChildList.get(groupPosition).get(i).getCheck()) {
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
        setCheckedCnt();
    }

    /**
     * Recounts selectedCnt over every child, and compares it with the number of children in
     * non-folder groups. Example: POLL with 2 children and QUIZ with 3, all 5 checked, gives 5 ==
     * 5, so select-all is checked and disabled; with 4 checked it is cleared.
     */
    public void setCheckedCnt() {
        selectedCnt = 0;
        int totalQuizCount = 0;
        for(int i=0; i<this.arrGroupList.size(); i++) {
            if(!this.arrGroupList.get(i).getIsFolder())
                totalQuizCount = totalQuizCount + this.arrChildList.get(i).size();
            for(int j=0; j<this.arrChildList.get(i).size(); j++) {
                if(this.arrChildList.get(i).get(j).getCheck())
                    selectedCnt++;
            }
        }

        if(totalQuizCount == selectedCnt) { //모두 선택.
            this.mServerQuizEListAllCheckBox.setChecked(true);
            this.mServerQuizEListAllCheckBox.setEnabled(false);
            // An empty non-folder group has no children to follow, so its check is set to match
            // the select-all result here.
            for(int i=0; i<this.arrGroupList.size(); i++) {
                if(!this.arrGroupList.get(i).getIsFolder() && !this.arrGroupList.get(i).getCheck()) {
                    if(this.arrChildList.get(i).size()==0)
                        this.arrGroupList.get(i).setCheck(true);
                }
            }
        } else { //아닌경우
            this.mServerQuizEListAllCheckBox.setChecked(false);
            for(int i=0; i<this.arrGroupList.size(); i++) {
                if(!this.arrGroupList.get(i).getIsFolder()) {
                    if(this.arrGroupList.get(i).getCheck()) {
                        if(this.arrChildList.get(i).size()==0)
                            this.arrGroupList.get(i).setCheck(false);
                    }
                }
            }
        }
    }

    /**
     * Picks the server or local select-all box from mTabID. Any tab other than the server tab, the
     * other tab included, reaches the local box.
     */
    private void updateChkBoxAllButton(int value){
        if(mTabID==FRAGMENT_SERVER_TAB){
            this.mChkboxServerAll.setVisibility(value);
        }else{
            this.mChkboxLocalAll.setVisibility(value);
        }
    }

    /**
     * Same tab rule as updateChkBoxAllButton, applied to the two up buttons.
     */
    private void updateUpperButton(boolean enabled){
        if(mTabID==FRAGMENT_SERVER_TAB){
            this.mImageButtonServerPath.setEnabled(enabled);
        }else{
            this.mImageButtonPath.setEnabled(enabled);
        }
    }

    /**
     * Stores a path entry only once; an existing key keeps its first value. The top entry (parent
     * -1, id 0) is keyed 0root and holds only its name. Any other entry is keyed by id plus cast
     * type and holds the parent path, the separator and its name, so a box under a top named
     * Contents is stored as Contents > My Box.
     */
    private void putCategoryPathsItem(int parentCategoId, int categoType, String categoryParentPath, String categoryName, int categoryId){
        CategoryPathItem item = null;
        String key = null;
        if(parentCategoId == -1 && categoryId == 0){
            item = new CategoryPathItem(categoryName, parentCategoId);
            key = String.valueOf(categoryId) + "root";
            if(!hasCategoryPathItem(key)){
                this.mCategoryServerPathMap.put(key,item);
            }
        }else{
            item = new CategoryPathItem(categoryParentPath+CATEGORY_PATH_DELIMITE+categoryName, parentCategoId);
            key = String.valueOf(categoryId) + LibraryUtils.getInstnace().castingCategoryType(categoType);
            if(!hasCategoryPathItem(key)){
                this.mCategoryServerPathMap.put(key,item);
            }
        }
    }

    private boolean hasCategoryPathItem(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return true;
        return false;
    }

    /**
     * Returns null when the map is unset or has no entry for the key. Callers then leave the path
     * bar unchanged.
     */
    private String getCategoryPathItemFullPath(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return this.mCategoryServerPathMap.get(key).getfullPath();
        return null;
    }

    /**
     * Returns -1 when there is no entry. Stored parents are 0 for the two boxes and the parent
     * category id for folders below them.
     */
    private int getCategoryPathItemParentId(String key){
        if(this.mCategoryServerPathMap!=null && this.mCategoryServerPathMap.get(key)!=null)
            return this.mCategoryServerPathMap.get(key).getParentId();
        return -1;
    }

    /**
     * Disables every tab while a list loads and shows the progress layout of the active tab.
     * receivedData or receivedEmpty enables the tabs again.
     */
    private void waitResult(){
        try{
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(false);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.VISIBLE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.GONE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.VISIBLE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends a load that produced rows: the tabs are enabled and the active tab's progress and
     * no-data layouts are hidden.
     */
    private void receivedData(){
        try{
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(true);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.GONE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.GONE);
            }
            this.mTabHost.setEnabled(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends a load with no rows: the tabs are enabled, the progress layout is hidden, and the
     * active tab's no-data layout is shown.
     */
    private void receivedEmpty(){
        try{
            for(int i=0; i < mTabHost.getTabWidget().getTabCount(); ++i) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setEnabled(true);
            }

            if(mTabID==FRAGMENT_SERVER_TAB){
                this.mLinearServerUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearServerUploadNoDataLayout.setVisibility(View.VISIBLE);
            }else{
                this.mLinearLocalUploadProgressLayout.setVisibility(View.GONE);
                this.mLinearLocalUploadNoDataLayout.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedError(){
        try{
            this.mFrameContent.setVisibility(View.GONE);
            this.mLinearNetworkError.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The quiz screen has four exclusive states: progress, no data, error and content. Each quiz
     * helper here shows one of them and hides the other three.
     */
    private void waitQuizResult(){
        try{
            this.mServerQuizEListProgress.setVisibility(View.VISIBLE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedQuizData(){
        try{
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty and error results also mark the tree as empty and leave an unchecked, enabled
     * select-all box.
     */
    private void receivedQuizEmpty(){
        try{
            this.isQuizEmpty = true;
            this.mServerQuizEListAllCheckBox.setEnabled(true);
            this.mServerQuizEListAllCheckBox.setChecked(false);
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.VISIBLE);
            this.mServerQuizEListNetworkError.setVisibility(View.GONE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void receivedQuizError(){
        try{
            this.isQuizEmpty = true;
            this.mServerQuizEListAllCheckBox.setEnabled(true);
            this.mServerQuizEListAllCheckBox.setChecked(false);
            this.mServerQuizEListProgress.setVisibility(View.GONE);
            this.mServerQuizEListNoData.setVisibility(View.GONE);
            this.mServerQuizEListNetworkError.setVisibility(View.VISIBLE);
            this.mServerQuizEListContent.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selection by row click. Only an unchecked row changes: it is checked, counted and sent to
     * the upload list, so a second click on a checked row does nothing.
     */
    private void selectedcheckBox(View view, int position){
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        ContentsFolderListData tabHostlistData = mContentsListData.get(position);
        {
            if((mContentsListData.get(position).getCheck() == false)){
                mCheckTotalCount++;
                mContentsListData.get(position).setCheck(true);
                this.mIUploadListContentView.updateaddContentsList(tabHostlistData);
                updateCheckBoxAll();
                updateContentList();
            }
        }
    }

    /**
     * A checked select-all box is also disabled, so it cannot be used to uncheck everything. It is
     * enabled again once updateCheckBoxAll finds an unchecked row.
     */
    private void setCheckBoxAll(boolean isChecked){
        if(mTabID==FRAGMENT_LOCAL_TAB){
            this.mChkboxLocalAll.setChecked(isChecked);
            this.mChkboxLocalAll.setEnabled(!isChecked);
        }else{
            this.mChkboxServerAll.setChecked(isChecked);
            this.mChkboxServerAll.setEnabled(!isChecked);
        }
    }

    private void updateContentList() {
        if(mTabID==FRAGMENT_LOCAL_TAB){
            updateLocalContentsList();
        }else{
            updateServerContentsList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The library screen flag is set back, the image cache is closed, and the category paths
        // are dropped when the fragment is destroyed. A recreated fragment replaced before its
        // view was made has no image fetcher.
        LocalContentsFileManager.getInstance().setLibraryScreenPresent(true);
        if (this.mImageFetcher != null) {
            this.mImageFetcher.closeCache();
        }
        clearCategoryPathMap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops pending thumbnail work and writes the cache out while the fragment is paused. onResume
     * lets tasks run again.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mImageFetcher.setPauseWork(false);
        this.mImageFetcher.setExitTasksEarly(true);
        this.mImageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mImageFetcher.setExitTasksEarly(false);
    }

    private void clearCategoryPathMap(){
        if(this.mCategoryServerPathMap!=null){
            this.mCategoryServerPathMap.clear();
        }
    }

    /**
     * Also zeroes the folder count, since the folder rows are rebuilt together with the list.
     */
    private void clearContentsListData(){
        if(mContentsListData != null){
            this.mContentsListData.clear();
        }
        this.mSubFolderCount=0;
    }

    /**
     * Type 2 items are bookmarks. A missing bookmark name becomes the localized default, which
     * also fills a missing file name. A present bookmark name replaces the file name, so the list
     * shows the bookmark name.
     */
    private boolean setBookMarkData(ContentsInfo info) {
        boolean isBookmark = false;
        if(info.getType() == 2) {
            isBookmark = true;
            if(info.getBookmarkName()==null || info.getBookmarkName().isEmpty()) {
                String bookMarkName = mContext.getResources().getString(R.string.contents_sub_Bookmark_action_bar);
                info.setBookmarkName(bookMarkName);
                if(info.getFileName()==null) {
                    info.setFileName(info.getBookmarkName());
                }
            }
            else {
                info.setFileName(info.getBookmarkName());
            }
        }

        return isBookmark;
    }

    /**
     * Rebuilds the server rows from a reply. For each category, its sub folders are added and
     * their paths stored, and then each content item becomes a row whose check is restored from
     * the upload list. A missing title becomes the no-name string.
     */
    private void updateServerContentsList(List<ContentsCategoriesInfo> contentsCategoryInfo){
        clearContentsListData();
        mUploadContentsFile = mIUploadListContentView.getUploadContentList();
        int index = 0;
        for (ContentsCategoriesInfo data : contentsCategoryInfo) {
            makeSubFolderList(data.getChildCategoriesInfo(),data.getCategoryType());
            List<ContentsInfo> dataList = data.getContentsInfo();
            if(dataList.size() != 0 && !dataList.isEmpty()){
                for(ContentsInfo info : dataList){
                    // Creation time is parsed with the pattern yyyy-MM-ddHH:mm:ssZ, with date and
                    // time joined and no separator between them.
                    Date date = DateUtil.stringToDate(info.getCreateDatetime(), "yyyy-MM-ddHH:mm:ssZ");
                    int resExtensionID = LibraryThumbnails.getInstance().getFileExtensionIconList(info.getExtension(), info.getType());
                    int resGridExtensionID = LibraryThumbnails.getInstance().getFileExtensionIconGrid(info.getExtension(), info.getType());

                    boolean isBookmark = false;
                    isBookmark = setBookMarkData(info);
                    String title = info.getFileName();
                    if(title == null || title.isEmpty()) {
                        title = mContext.getResources().getString(R.string.contents_no_name);
                        info.setFileName(title);
                    }

                    // The index passed is the new row's own position, since the folder rows were
                    // added before it.
                    makeContentListData(resExtensionID,resGridExtensionID, info, date, isBookmark, data.getCategoryType(), mContentsListData.size());
                    ++index;
                }
            }else{
                // A category without contents stops the build early with select-all hidden. It
                // shows the empty layout only when the category also has no sub folders.
                updateChkBoxAllButton(View.INVISIBLE);
                if(data.getChildCategoriesInfo().size()<=0)
                    receivedEmpty();
                else
                    receivedData();
                return;
            }
        }

        // Select-all shows only when at least one file row exists. updateCheckBoxAll then sets it
        // from the restored checks.
        updateChkBoxAllButton(checkContentsCount()?View.VISIBLE:View.INVISIBLE);
        updateCheckBoxAll();
        updateServerContentsList();
    }

    /**
     * True when the list holds at least one file row beyond its folders. Example: 4 rows with
     * mSubFolderCount 4 gives false.
     */
    private boolean checkContentsCount(){
        if(mContentsListData == null || mContentsListData.size() == 0 || (mContentsListData.size()-mSubFolderCount) == 0){
            return false;
        }
        return true;
    }

    /**
     * Matches a row against the upload list by category path and file name. A match is removed
     * from the upload list and counted as checked, so two rows with the same path and name need
     * two upload entries to both be checked.
     */
    private boolean hasUpdateContentsList(ContentsFolderListData item){
        int size = 0;
        if(mUploadContentsFile != null){
            size = mUploadContentsFile.size();
            if(size > 0){
                for(int i = 0; i < size; i++){
                    if(mUploadContentsFile.get(i).getCategoryPath() != null
                            && mUploadContentsFile.get(i).getCategoryPath().equals(item.getCategoryPath())
                            && mUploadContentsFile.get(i).getfileName().equals(item.getfileName())){
                        mUploadContentsFile.remove(i);
                        mCheckTotalCount++;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds one file row with its name trimmed, then restores its check from the upload list by the
     * given index.
     */
    private void makeContentListData(int resExtensionID, int resExtensionGridID, ContentsInfo info, Date date, boolean isBookmark, int categoryType, int index){
        if(mContentsListData != null){
            this.mContentsListData.add(new ContentsFolderListData(info.getID(), info.getType(),info.getFileName().trim(),
                    info.getExtension(),info.getFilePath(),categoryType,date, info.getFilePath(),
                    resExtensionID, resExtensionGridID, info.getBookmarkName(), info.getBookmarkUrl(),
                    info.getAppsInfo(), info.getIconType(), isBookmark, info.getImageUrl(), false));
            checkUpdateContentsList(index);
        }
    }

    private void checkUpdateContentsList(int index){
        if(!hasUpdateContentsList(mContentsListData.get(index))){
            mContentsListData.get(index).setCheck(false);
        }else{
            mContentsListData.get(index).setCheck(true);
        }
    }

    /**
     * Root box rows for contents. They store no path entries here, because initServerCategoryList
     * stores the root entries itself.
     */
    private void makeRootFolderList(List<ChildCategoriesInfo> children){
        if(children != null && children.size() > 0){
            for(int i = 0; i < children.size(); i++){
                this.mContentsListData.add(new ContentsFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), 4,
                        -1, null, null, R.drawable.file_type_folder_cabinet_s,
                        children.get(i).getCategoryType(), true));
            }
        }
    }

    /**
     * Root box rows for the quiz tree. Each one gets an empty child list so the group and child
     * indexes stay aligned.
     */
    private void makeQuizRootFolderList(List<ChildCategoriesInfo> children){
        if(children != null && children.size() > 0){
            for(int i = 0; i < children.size(); i++){
                this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), "FOLDER",
                        R.drawable.file_type_folder_cabinet_s, false, true, children.get(i).getCategoryType()));
                this.arrChildList.add(new ArrayList<QuizBankFolderListData>());
            }
        }
    }

    /**
     * Server sub folder rows. Every child's path is built on the parent's stored path, looked up
     * once through the first child's parent id. mSubFolderCount is set to this call's child count.
     */
    private void makeSubFolderList(List<ChildCategoriesInfo> children, int categoryType){
        if(children != null && children.size() > 0){
            int parentCategoryId = children.get(0).getParentCategoryId();
            String key = String.valueOf(parentCategoryId) + LibraryUtils.getInstnace().castingCategoryType(categoryType);
            String categoryParentPath = getCategoryPathItemFullPath(key);
            for(int i = 0; i < children.size(); i++){
                this.mContentsListData.add(new ContentsFolderListData(children.get(i).getCategoryID(),
                        children.get(i).getCategoryName(), 4,
                        -1, null, null, R.drawable.file_type_folder_cabinet_s, categoryType,
                        true));
                putCategoryPathsItem(children.get(i).getParentCategoryId(),categoryType,categoryParentPath,children.get(i).getCategoryName(), children.get(i).getCategoryID());
            }
            mSubFolderCount = children.size();
        }
    }

    /**
     * Local quiz folders. The folder's file path is kept in the row so that a group click can open
     * it. No path entries are stored, as local navigation uses mLocalFileTargetPath.
     */
    private void makeQuizSubFolderList(List<ChildCategoriesInfo> children){
        try{
            if(children != null && children.size() > 0){
                for(int i = 0; i < children.size(); i++){
                    this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                            children.get(i).getCategoryName(), "FOLDER",
                            children.get(i).getCategoryPath(), R.drawable.file_type_folder_cabinet_s, false, true));
                    this.arrChildList.add(new ArrayList<QuizBankFolderListData>());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Server quiz folders. Each row gets an empty child list, and its path entry is stored under
     * the parent path found through the first child's parent id.
     */
    private void makeQuizSubFolderList(List<ChildCategoriesInfo> children, int categoryType){
        try{
            if(children != null && children.size() > 0){
                for(int i = 0; i < children.size(); i++){
                    this.arrGroupList.add(new QuizBankFolderListData(children.get(i).getCategoryID(),
                            children.get(i).getCategoryName(), "FOLDER",
                            R.drawable.file_type_folder_cabinet_s, false, true, categoryType));
                    this.arrChildList.add(new ArrayList<QuizBankFolderListData>());

                    int parentCategoryId = children.get(0).getParentCategoryId();
                    String key = String.valueOf(parentCategoryId) + LibraryUtils.getInstnace().castingCategoryType(categoryType);
                    String categoryParentPath = getCategoryPathItemFullPath(key);
                    putCategoryPathsItem(children.get(i).getParentCategoryId(),categoryType,categoryParentPath,
                            children.get(i).getCategoryName(),children.get(i).getCategoryID());
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Empties the tree lists in place, so the list objects handed to the adapter in initDataList
     * are reused. mSelectedQuizMapData is not touched, so selections survive navigation.
     */
    public void clearQuizList(){
        if(arrGroupList != null){
            arrGroupList.clear();
        }
        if(arrChildList != null){
            arrChildList.clear();
        }
        if(arrChildListData != null){
            arrChildListData.clear();
        }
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
     * Adds one header per form that has items, always in POLL, QUIZ, QUESTION order.
     * setChildListData appends the child lists in the same order, which keeps each header paired
     * with its child list after the folder groups.
     */
    public void makeGroupList(){
        if(hasQuizFormData("POLL")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_poll), false, "POLL", R.drawable.quiz_subtitle_icon_02));
        }
        if(hasQuizFormData("QUIZ")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_quiz), false, "QUIZ", R.drawable.quiz_subtitle_icon_01));
        }
        if(hasQuizFormData("QUESTION")){
            arrGroupList.add(new QuizBankFolderListData(mContext.getResources().getString(R.string.quizbank_question), false, "QUESTION", R.drawable.quiz_subtitle_icon_01));
        }
    }
    
    /**
     * Case-insensitive match against the flat item list. It stops at the first hit.
     */
    public boolean hasQuizFormData(String quizForm){
        boolean isQuizForm = false;
        for(int i = 0; i < arrChildListData.size(); i++){
            if(arrChildListData.get(i).getQuizForm().equalsIgnoreCase(quizForm)){
                return isQuizForm = true;
            }
        }
        
        return isQuizForm;
    }
    
    /**
     * Splits arrChildListData by form, ignoring case, and appends only the non-empty lists to
     * arrChildList. An item of any other form is dropped.
     */
    public void setChildListData(ArrayList<QuizBankFolderListData> dataList){
        mQuizList = new ArrayList<QuizBankFolderListData>();
        mPollList = new ArrayList<QuizBankFolderListData>();
        mQuestionList = new ArrayList<QuizBankFolderListData>();
        
        for(QuizBankFolderListData object : arrChildListData){
            if(object.getQuizForm().equalsIgnoreCase("QUIZ")){
                mQuizList.add(object);
            }else if(object.getQuizForm().equalsIgnoreCase("POLL")){
                mPollList.add(object);
            }else if(object.getQuizForm().equalsIgnoreCase("QUESTION")){
                mQuestionList.add(object);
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
    }
    
    /**
     * Maps each group to its children by index, with folder groups mapped to a new empty list. It
     * reads arrChildList by group position, so it must run after setChildListData.
     */
    public void makeMap(){
        if(mapAllList != null){
            mapAllList.clear();
        }
        for(int i=0; i<arrGroupList.size(); i++){
            if(arrGroupList.get(i).getIsFolder()){
                mapAllList.put(arrGroupList.get(i), new ArrayList<QuizBankFolderListData>());
            }else{
                mapAllList.put(arrGroupList.get(i), arrChildList.get(i));
            }
        }
    }
    
    /**
     * Opens every group, so the children show without a tap.
     */
    public void expandGroup(){
        for(int i = 0; i < mCourseQuizUploadServerEListAdapter.getGroupCount(); i++){
            if(!mServerQuizEListView.isGroupExpanded(i)){
                mServerQuizEListView.expandGroup(i);
            }
        }
    }

    /**
     * Derives each group's check from its children, then the select-all state from the groups.
     * Example: a group whose 3 children are all checked ends checked, and if every non-folder
     * group is checked, select-all is checked and disabled. Folder groups have no children, so
     * their checks are left as they were.
     */
    public void initCheck(){
        for(int i=0; i<arrChildList.size(); i++){
            int childCheckCnt = 0;
            for(int j=0; j<arrChildList.get(i).size(); j++){
                if(arrChildList.get(i).get(j).isCheck()){
                    childCheckCnt++;
                }
                
                if(arrChildList.get(i).size() == childCheckCnt){
                    arrGroupList.get(i).setCheck(true);
                }else{
                    arrGroupList.get(i).setCheck(false);
                }
            }
        }
        int groupFolderCnt = 0;
        int groupCheckCnt = 0;
        for(int i=0; i<arrGroupList.size(); i++){
            if(arrGroupList.get(i).getIsFolder()){
                groupFolderCnt++;
            }else{
                if(arrGroupList.get(i).isCheck()){
                    groupCheckCnt++;
                }
            }
        }
        if((arrGroupList.size() - groupFolderCnt) == groupCheckCnt){
            mServerQuizEListAllCheckBox.setChecked(true);
            mServerQuizEListAllCheckBox.setEnabled(false);
        }else{
            mServerQuizEListAllCheckBox.setChecked(false);
            mServerQuizEListAllCheckBox.setEnabled(true);
        }
    }
    
    /**
     * Turns server or local quiz entries into tree items. The form code picks the form name and
     * the list icon, and a missing title becomes the no-name string. An item with an introduction
     * is flagged as having contents, and an item whose file URL is in mSelectedQuizMapData starts
     * checked.
     */
    private void updateQuizPollList(List<LmsQuizPollListItem> quizpollInfo) {
        
        if(quizpollInfo != null && quizpollInfo.size() > 0){
            isQuizEmpty = false;
        }
        for (int i=0; i<quizpollInfo.size(); i++) {
            
            LmsQuizPollListItem data = quizpollInfo.get(i);
            QuizBankFolderListData quizData;
            
            boolean isContents =false;
            
            String temp = data.getIntroduction();
            if (temp == null || temp.isEmpty()) {
                temp = "";
            } else {
                isContents = true;
            }
            
            temp = data.getQuizTitle();
            if (temp == null || temp.isEmpty()) {
                data.setQuizTitle(mContext.getResources().getString(R.string.contents_no_name));
            }
            
            // quiz form codes from the server: "1" quiz, "2" poll, "3" question
            String quizForm = null;
            temp = data.getQuizForm();
            // An item with no form code is treated as a quiz.
            if (temp == null || temp.isEmpty()) {
                quizForm = "QUIZ";
                data.setQuizForm(temp);
            } else {
                if (temp.equalsIgnoreCase("2")) {
                    quizForm = "POLL";
                } else if (temp.equalsIgnoreCase("1")) {
                    quizForm = "QUIZ";
                } else if (temp.equalsIgnoreCase("3")){
                    quizForm = "QUESTION";
                }
            }
            
            // Quiz and question items share one list icon, and poll items use the other.
            int grid_res_id = R.drawable.quiz_bank_icon_quiz;
            if (quizForm.equalsIgnoreCase("QUIZ") || quizForm.equalsIgnoreCase("QUESTION")) {
                grid_res_id = R.drawable.quiz_list_icon_01;
            } else if (quizForm.equalsIgnoreCase("POLL")) {
                grid_res_id = R.drawable.quiz_list_icon_02;
            }
            
            if(mIsFromFragment == 3){
                quizData = new QuizBankFolderListData(data.getID(), data.getTitle(), quizForm, data.getIntroduction(), data.getFileUrl(),
                        data.getScore(), data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(), 
                        data.getCategoryType(), data.getCategoryId(), isContents, grid_res_id);
                
                if (mSelectedQuizMapData.containsKey(data.getFileUrl())) {
                    quizData.setCheck(true);
                }
                arrChildListData.add(quizData);
            }else{
                quizData = new QuizBankFolderListData(data.getID(), data.getTitle(), quizForm, data.getIntroduction(), data.getFileUrl(),
                        data.getScore(), data.getTimeLimit(), data.getCreateDatetime(), data.getUpdateDateTime(),
                        data.getCategoryType(), data.getCategoryId(), isContents, grid_res_id);
                
                if (mSelectedQuizMapData.containsKey(data.getFileUrl())) {
                    quizData.setCheck(true);
                }
                arrChildListData.add(quizData);
            }
        }
    }


    /**
     * Clears the tree, then adds each category's folders and quiz items. A category with neither
     * ends the load as empty. A null or empty reply shows the no-data layout with an unchecked,
     * enabled select-all box.
     */
    public void updateQuizCategories(List<ContentsCategoriesInfo> view) {
        
        clearQuizList();
        
        if (view == null || view.size() == 0) {
            mServerQuizEListAllCheckBox.setEnabled(true);
            mServerQuizEListAllCheckBox.setChecked(false);
            receivedQuizEmpty();
            return;
        }
        for (ContentsCategoriesInfo data : view) {
            makeQuizSubFolderList(data.getChildCategoriesInfo(), data.getCategoryType());
            
            List<LmsQuizPollListItem> quizpollInfo = data.getQuizInfo();
            if (quizpollInfo != null && quizpollInfo.size() > 0) {
                updateQuizPollList(quizpollInfo);
            }
            
            // a category with neither sub folders nor quizzes ends the update as empty
            if ((data.getChildCategoriesInfo() == null || data.getChildCategoriesInfo().size() == 0) && (quizpollInfo == null || quizpollInfo.size() == 0)) {
                receivedQuizEmpty();
                return;
            }
        }
        receivedQuizData();
    }

    /**
     * Redraws the server list and ends the loading state.
     */
    private void updateServerContentsList() {
        if (mCourseContentsUploadServerListAdpater != null) {
            mCourseContentsUploadServerListAdpater.notifyDataSetChanged();
        }
        receivedData();

    }

    private void updateLocalContentsList() {

        if (mCourseContentsUploadLocalListAdpater != null) {
            mCourseContentsUploadLocalListAdpater.notifyDataSetChanged();
        }
        receivedData();
        
    }

    private void updateOtherContentsList() {
        if (mCourseContentsOtherListAdapter != null) {
            mCourseContentsOtherListAdapter.notifyDataSetChanged();
        }

    }
    
    /**
     * Redraws the quiz tree and shows its content layout.
     */
    private void updateQuizEList(){
        if(mCourseQuizUploadServerEListAdapter != null){
            mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
        }
        receivedQuizData();
    }

    /**
     * Finds the contents views and the quiz views in the one inflated layout, whatever the mode.
     * The mode then decides which views are used.
     */
    private void initLayout(View v) {
        mFrameContent = (FrameLayout) v.findViewById(R.id.lms_course_contents_upload_module_frame_content);
        mLinearNetworkError = (LinearLayout) v.findViewById(R.id.lms_course_contents_upload_module_linear_network_error);

        mLinearServerUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab);
        mLinearLocalUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab);
        mLinearOtherUploadLayout = (LinearLayout) v.findViewById(R.id.course_upload_etc_tab);

        mLinearServerUploadProgressLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab_progress);
        mLinearServerUploadNoDataLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_tab_linear_no_data);

        mLinearLocalUploadProgressLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab_progress);
        mLinearLocalUploadNoDataLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_tab_linear_no_data);

        mContentDivider = v.findViewById(R.id.course_upload_server_line);
        mDragListViewFrame = (FrameLayout) v.findViewById(R.id.course_contents_upload_drag_list_frame_single);
        
        mMnultiDragListViewFrame = (FrameLayout) v.findViewById(R.id.course_contents_upload_drag_list_frame_multiple);

        mDragListImageView = (ImageView) v.findViewById(R.id.course_contents_upload_drag_list_image);
        mDragListTextView = (TextView) v.findViewById(R.id.course_contents_upload_drag_list_text);

        mCourseContentsUploadServerList = (ListView) v.findViewById(R.id.course_contents_upload_server_listview);
        mCourseContentsUploadLocalList = (ListView) v.findViewById(R.id.course_contents_upload_local_listview);
        mCourseContentsUploadOtherList = (ListView) v.findViewById(R.id.course_contents_upload_other_listview);
        
        mImageButtonPath = (ImageButton) v.findViewById(R.id.course_upload_local_contents_select_category_icon);
        mImageButtonServerPath = (ImageButton) v.findViewById(R.id.course_upload_server_contents_select_category_icon);

        mLocalContensCategoryLayout = (LinearLayout) v.findViewById(R.id.course_upload_local_contents_select_category_layout);
        mServerContensCategoryLayout = (LinearLayout) v.findViewById(R.id.course_upload_server_contents_select_category_layout);

        mChkboxLocalAll = (CheckBox) v.findViewById(R.id.course_upload_local_contents_select_all_check);
        mChkboxServerAll = (CheckBox) v.findViewById(R.id.course_upload_server_contents_select_all_check);
        
        mServerQuizEListLayout = v.findViewById(R.id.lms_course_contents_upload_module_quiz_elist_layout);
        mServerQuizEListProgress = (ProgressBar)v.findViewById(R.id.lms_library_quizbank_in_progress_bar);
        mServerQuizEListContent = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_list_layout);
        mServerQuizEListNoData = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_linear_no_data_1);
        mServerQuizEListNetworkError = (LinearLayout)v.findViewById(R.id.lms_library_quizbank_in_linear_network_error);
        mServerQuizEListView = (ExpandableListView)v.findViewById(R.id.lms_library_quizbank_listview);
        
        mServerQuizEListAllCheckBox = (CheckBox)v.findViewById(R.id.lms_library_quizbank_select_all_check);
        
        mServerQuizEListCategoryUpperBtn = (ImageButton)v.findViewById(R.id.library_quizbank_upper_select_category_icon);
        mServerQuizCategoryLayout = (LinearLayout)v.findViewById(R.id.library_contens_upper_select_category_layout);
        mServerQuizHorizontalScrollView = (HorizontalScrollView)v.findViewById(R.id.library_quizbank_upper_scrollview);
        
        mServerQuizEListDragViewFrame = (FrameLayout)v.findViewById(R.id.lms_library_quizbank_drag_list_frame_single);
        mServerQuizEListDragItemImageView = (ImageView)v.findViewById(R.id.lms_library_quizbank_drag_list_image);
        mServerQuizEListDragItemName = (TextView)v.findViewById(R.id.lms_library_quizbank_drag_list_text);        
        mServerQuizEListMultiDragViewFrame = (FrameLayout)v.findViewById(R.id.lms_library_quizbank_drag_list_frame_multiple);
    }
    
    /**
     * Scrolls the path bar to its right end once the posted runnable runs, so that the deepest
     * folder name stays in view.
     */
    private void setPathScrollView(){
        Log.d("CourseContentsUploadTabFragment", "[SetPathScrollView]");
        mServerQuizHorizontalScrollView.invalidate();
        mServerQuizHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                mServerQuizHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    /**
     * Hides the select-all boxes, the divider and the up buttons until a list shows them.
     */
    private void initWidget() {
        mChkboxLocalAll.setVisibility(View.INVISIBLE);
        mChkboxServerAll.setVisibility(View.INVISIBLE);
        mContentDivider.setVisibility(View.INVISIBLE);
        mImageButtonPath.setVisibility(View.INVISIBLE);
        mImageButtonServerPath.setVisibility(View.INVISIBLE);
    }
    
    private void initQuizLayout(){
        mServerQuizEListLayout.setVisibility(View.VISIBLE); //리스트뷰로 전환
        mServerQuizEListNoData.setVisibility(View.GONE);
        mServerQuizEListDragViewFrame.setVisibility(View.INVISIBLE); //엘리스트 드래그 뷰 frame
        mServerQuizEListMultiDragViewFrame.setVisibility(View.INVISIBLE);  //멀티 드래그시
        mServerQuizEListAllCheckBox.setVisibility(View.VISIBLE);
        mCourseQuizUploadServerEListAdapter.setContentSelectMode(0);
    }
    
    /**
     * Shows only the layout that matches the given tab tag.
     */
    private void setRefreshLayout(String tabId){
        mLinearServerUploadLayout.setVisibility(View.GONE);
        mLinearLocalUploadLayout.setVisibility(View.GONE);
        mLinearOtherUploadLayout.setVisibility(View.GONE);
        
        if(tabId.equals("server_tab")){
            mLinearServerUploadLayout.setVisibility(View.VISIBLE);
        }else if(tabId.equals("local_tab")){
            mLinearLocalUploadLayout.setVisibility(View.VISIBLE);
        }else if(tabId.equals("other_tab")){
            mLinearOtherUploadLayout.setVisibility(View.VISIBLE);
        }
        
    }

	/**
	 * Both request objects report back through mHandler.
	 */
	private void initContentsServerRequest(){
		mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
		mLibContentsSeverRequest.setParentHandler(mHandler);
	}

	private void initQuizServerRequest(){
		mLibQuizBankServerRequest = new LibraryQuizBankServerRequest(mContext);
		mLibQuizBankServerRequest.setParentHandler(mHandler);
	}

	/**
	 * Builds the two top boxes locally from the stored root ids, named by the first two entries of
	 * the quizcategory array. It stores three path entries: the top entry and one for each box
	 * with parent 0. Contents mode then shows two folder rows; quiz mode shows two folder groups
	 * with the up button disabled.
	 */
	private void initServerCategoryList(){
		List<ChildCategoriesInfo> childCategories = new ArrayList<ChildCategoriesInfo>();
		String myBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[0];

		ChildCategoriesInfo MyBox = new ChildCategoriesInfo();
		MyBox.setCategoryID(mMyBoxRootId);
		MyBox.setCategoryType(1);
		MyBox.setCategoryName(myBoxCategoryName);
		MyBox.setParentCategoryId(0);
		childCategories.add(MyBox);

		ChildCategoriesInfo PublicBox = new ChildCategoriesInfo();
		String publicBoxCategoryName = mContext.getResources().getStringArray(R.array.quizcategory)[1];	
		PublicBox.setCategoryID(mPublicBoxRootId);
		PublicBox.setCategoryType(2);
		PublicBox.setCategoryName(publicBoxCategoryName);
		PublicBox.setParentCategoryId(0);
		childCategories.add(PublicBox);
		
		String categoryName;
		if(mode == MODE.CONTENTS){
			clearContentsListData();
			makeRootFolderList(childCategories);
			categoryName = mContext.getResources().getText(R.string.course_teacher_tab_contents).toString();
			// The top entry must be stored before the boxes are listed, because the box paths are
			// written with the top name as their parent path.
			putCategoryPathsItem(-1, -1, null, categoryName, 0);
			
			putCategoryPathsItem(0,1,categoryName,myBoxCategoryName,mMyBoxRootId);
			putCategoryPathsItem(0,2,categoryName,publicBoxCategoryName,mPublicBoxRootId);
			mUploadServerPath.setCategoryLayout(mServerContensCategoryLayout);
			mUploadServerPath.setFragmentType(CourseContentsUploadPath.CONTENTS_UPLOAD_LOCAL_TYPE);
			mUploadServerPath.setServerPathLayout(categoryName);
			updateUpperButton(false);
			updateChkBoxAllButton(View.INVISIBLE);
			mImageButtonServerPath.setVisibility(View.VISIBLE);
			mContentDivider.setVisibility(View.VISIBLE);
			updateServerContentsList();
		} else {
			clearQuizList();
			makeQuizRootFolderList(childCategories);
			categoryName = mContext.getResources().getText(R.string.quizbank_tab_action_bar).toString();
			putCategoryPathsItem(-1, -1, null, categoryName, 0);
			
			putCategoryPathsItem(0,1,categoryName,myBoxCategoryName,mMyBoxRootId);
			putCategoryPathsItem(0,2,categoryName,publicBoxCategoryName,mPublicBoxRootId);	
			mUploadServerPath.setServerPathLayout(categoryName);
			mServerQuizEListCategoryUpperBtn.setEnabled(false);
			updateQuizEList();
		}
		
		setPathScrollView();
	}

	/**
	 * Lists the files root and makes it the current folder.
	 */
	private void refreshLocalContentsList(){
		updateLocalContentsList(CourseContentsUploadPath.MY_FILES_ROOT_FOLDER);
		mLocalFileTargetPath = CourseContentsUploadPath.MY_FILES_ROOT_FOLDER;
	}

	/**
	 * Builds a new adapter each time the other tab opens, and attaches it with its click listener.
	 */
	private void refreshOtherItemList(){
		makeUploadContentsOtherListItem();
		mCourseContentsUploadOtherList.setAdapter(mCourseContentsOtherListAdapter);
		mCourseContentsUploadOtherList.setOnItemClickListener(mCourseContentsOtherOnItemClickListener);
		updateOtherContentsList();
	}

	private void refreshLocalQuizList(){
		mLocalFileTargetPath = CourseContentsUploadPath.MY_FILES_ROOT_FOLDER;
		updateLocalQuizList(CourseContentsUploadPath.MY_FILES_ROOT_FOLDER);
	}

	/**
	 * Lists one local folder. Folder rows get type 4 and count toward mSubFolderCount. File rows
	 * get icons by extension, and their checks are restored from the upload list by index. An
	 * empty folder hides select-all and shows the empty layout.
	 */
	public void updateLocalContentsList(String path){
		clearContentsListData();
		List<FileInfo> fileList = LocalContentsFileManager.getInstance().getDetailContentsFileList(path, null);
		mUploadServerPath.setPathLayout(path);
		mUploadContentsFile =  mIUploadListContentView.getUploadContentList();
		int index =0;
		if (fileList.size() != 0){
			for(FileInfo file:fileList){
				int list_res_id = R.drawable.file_type_txt;
				int grid_res_id = R.drawable.file_type_txt;
				int type = 1;
				Date currentTime = new Date(file.getFileTime());
				if (file.getFileType() ==  FileInfo.FOLDER){
					type = 4;
					list_res_id = R.drawable.file_type_folder_cabinet_s;
					grid_res_id = R.drawable.file_type_document_bg_01;
					mContentsListData.add(new ContentsFolderListData(1,file.getFileName(),file.getFilePath(),type,-1,currentTime,null,list_res_id,grid_res_id,R.drawable.file_type_txt,true));
					mSubFolderCount++;
					index++;
				} else if (file.getFileType() ==  FileInfo.FILE){
					list_res_id = LibraryThumbnails.getInstance().getFileExtensionIconList(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
					grid_res_id = LibraryThumbnails.getInstance().getFileExtensionIconGrid(file.getFileExtenstion(), LibraryThumbnails.getInstance().setFileType(file.getFileExtenstion()));
					type = 1;
					// Files with the apk extension, in any case, get type 3; other files keep type
					// 1.
					if (file.getFileExtenstion().equalsIgnoreCase("apk"))
						type = 3;
					mContentsListData.add(new ContentsFolderListData(1,type,file.getFileName(),file.getFileExtenstion(),file.getFilePath(),(int)file.getFileSize(),null,null,list_res_id,grid_res_id,"","",1,1, false, true));
					checkUpdateContentsList(index);
					index++;	
				}
			}
			updateChkBoxAllButton(checkContentsCount()?View.VISIBLE:View.INVISIBLE);
			updateCheckBoxAll();
			updateLocalContentsList();
		} else {
			updateChkBoxAllButton(View.INVISIBLE);
			receivedEmpty();
		}
	}

	/**
	 * Empties the tree and requests the folder's quizzes. The request reads mLocalFileTargetPath
	 * rather than this argument, so callers set that field to the path first.
	 */
	private void updateLocalQuizList(String path){
		clearQuizList();
		mUploadServerPath.setPathLayout(path);
		initLocalQuestionList();
	}

	/**
	 * This fragment is passed as the ILocalQuizBankItem receiver for the request.
	 */
	private void initLocalQuestionList(){
		LocalQuizFileManager.getInstance().getNavigationQuizList(mLocalFileTargetPath, this);
	}

	/**
	 * Contents box lists: the calls here use type 1, with access 1 and then 2 for the two boxes.
	 */
	private void requestBoxCategoryList(int access, int type){
		mLibContentsSeverRequest.requestBoxCategoryList(access, type);
	}

	private void requestContentsList(int categoryId, int categoryType){
		mLibContentsSeverRequest.requestGetContentsListByUpload(categoryId, categoryType, 206, 160);
	}
	
	/**
	 * Quiz box lists: the calls here use type 2, with access 1 and then 2 for the two boxes.
	 */
	private void requestQuizBoxCategoryList(int access, int type){
		mLibQuizBankServerRequest.requestBoxCategoryList(access, type);
	}

	/**
	 * requestQuizPollList takes the type first and the id second, the reverse order of this
	 * method.
	 */
	private void requestQuizPollList(int categoryId, int categoryType){
		mLibQuizBankServerRequest.requestQuizPollList(categoryType, categoryId, 0);
	}

	/**
	 * Each launcher catches ActivityNotFoundException, so a missing target app is only logged.
	 */
	private void startPhotos(){
		Intent galleryIntent = ExternalAppIntentUtil.getGelleryIntent();
		try{
			startActivityForResult(galleryIntent, 0);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startTakePicture(){
		Intent intent = ExternalAppIntentUtil.getCameraImageCaptureIntent();
		try{
			startActivityForResult(intent, 1);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startAudio(){
		Intent audioIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("audio/*", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
		try{
			startActivityForResult(audioIntent, 2);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startMovie(){
		Intent videoIntent = ExternalAppIntentUtil.getVideoPlayerIntent();
		try{
			startActivityForResult(videoIntent, 3);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void startTakeMovie(){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		try{
			startActivityForResult(intent, 4);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the note app package by screen density, with extra high density taking the first
	 * one. The app launches only if that package is installed; otherwise a toast is shown.
	 */
	private void startSNote(){
		String packageName = "";
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if(metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
			packageName = "com.samsung.android.snote";
		}else{
			packageName = "com.sec.android.app.snotebook";
		}

		if(isPackageInstalled(packageName)){
			Intent snoteIntent = ExternalAppIntentUtil.getSNoteIntent();
			try{
				startActivityForResult(snoteIntent, 5);
			} catch(ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			ErrorDialog.showGeneralToast(R.string.dialog_error_not_installed_snote);
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which this
	 * method turns into false.
	 */
	private boolean isPackageInstalled(String pkgName) {
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Opens the URL dialog. Its address and name extras come back as request 7.
	 */
	private void startURL(){
		Intent AddUrlintent = new Intent(mContext, AddURLDialog.class);
		AddUrlintent.putExtra("URL", "URL");
		try {
			startActivityForResult(AddUrlintent, 7);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}	
	}

	private void startMyApps(){
		Intent myfileIntent = ExternalAppIntentUtil.getMyFilesIntentForMutipleFile("application/apk", ExternalAppIntentUtil.LMS_DEFAULT_DOC_PATH);
		try{
			startActivityForResult(myfileIntent, 6);
		} catch(ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the local file manager that the library screen is not present while this fragment
	 * lives. onDestroy sets it back to true.
	 */
	@Override
	public void onActivityCreated(Bundle saveState){
		super.onActivityCreated(saveState);
		Log.d("TAG", "onActivityCreated");
		LocalContentsFileManager.getInstance().setLibraryScreenPresent(false);	
	}

	/**
	 * Must be called before the view is used, since the list builders and the check handlers call
	 * this receiver.
	 */
	public void setInterface(CourseContentsUploadInterfaceManager.IUploadListContentView iUploadListContentView){
		mIUploadListContentView = iUploadListContentView;
	}

	/**
	 * Only RESULT_OK results are handled. Single picks (0, 1, 3, 4) turn the returned URI into a
	 * path. Picker results (2, 8, 6) arrive as a FILE string array, request 5 as a STREAM URI
	 * list, and every file result goes to the upload list as type 1, or type 3 for apps.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 0: // photo from gallery
			case 1: // taken picture
			case 3: // video file
			case 4: // taken video
				if (data != null){
					ArrayList<String> uploadlist = new ArrayList<String>();
					Uri uri = data.getData();
					String str = LibraryUtils.getInstnace().getLocalFilePathToInnerUri(mContext,uri);
					uploadlist.add(str);
					mIUploadListContentView.updateOthersContentView( uploadlist , 1);
				}
				break;
			case 2: // audio
			case 8:
				if (data != null){
					ArrayList<String> uploadlist = getMyFilesAppsUploadList(requestCode,data);
					if (uploadlist != null && uploadlist.size() > 0)
						mIUploadListContentView.updateOthersContentView( uploadlist , 1);
				}
				break;  
			case 5: // S Note
				if (data != null){
					ArrayList<String> uploadlist = new ArrayList<String>();
					ArrayList <Uri> receivedFiles = (ArrayList)data.getExtras().get("android.intent.extra.STREAM");
					if (receivedFiles != null && receivedFiles.size() > 0){
						String  FileList[] = new String[receivedFiles.size()];	
						for( int j=0; j< receivedFiles.size(); j++ ){	
							FileList[j] = receivedFiles.get(j).getPath();
							uploadlist.add(FileList[j]);
						}
						mIUploadListContentView.updateOthersContentView( uploadlist , 1);
					}else{
						ErrorDialog.showGeneralToast(mContext.getResources().getString(R.string.course_detail_no_files));
					}
				}
				break; 
			case 6: // apps
				if (data != null){
					ArrayList<String> uploadlist = getMyFilesAppsUploadList(requestCode,data);
					if (uploadlist != null && uploadlist.size() > 0)
						mIUploadListContentView.updateOthersContentView( uploadlist , 3);
				}
				break;  
			case 7: // URL
				if (data != null){
					CreateBookmarkObject bookmarkObj;
					String url = data.getStringExtra("address");
					String name = data.getStringExtra("name");
					// For the course source, the URL becomes a server bookmark in category type 1,
					// sent as JSON with -1. Other sources pass it straight to the upload list as a
					// type 2 item with id 1.
					if (mIsFromFragment == 1){
						bookmarkObj = makeBookMarkObject(name,url);	
						if (bookmarkObj != null){
							Gson gson = new Gson();
							String jsonString = gson.toJson(bookmarkObj);
							if (jsonString != null){
								mLibContentsSeverRequest.requestCreateBookmark(jsonString, -1);
							}
						}
					} else {
						mIUploadListContentView.updateBookMarkContentView( 1 , url, name, 2, false);
					}
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private CreateBookmarkObject makeBookMarkObject(String bookmarkName,String bookmarkUrl){
		CreateBookmarkObject bookmark = new CreateBookmarkObject();
		BookmarkObject bookmarkObj = new BookmarkObject();
		bookmarkObj.setBookmarkName(bookmarkName);
		String url = bookmarkUrl;
		if (url.indexOf("http://") > -1 || url.indexOf("https://") > -1 || url.indexOf("learninghub://") > -1){

		}else {
			url = "http://"+bookmarkUrl;
		}
		bookmarkObj.setBookmarkUrl(url);
		bookmark.setBookmark(bookmarkObj);
		CategoryObject cate = new CategoryObject();
		cate.setCategoryType(1);
		bookmark.setCategoryObject(cate);
		return bookmark;
	}

	/**
	 * Reads the picked paths from the FILE extra and checks each extension, taken after the last
	 * dot. Audio picks (2 and 8) reject apk files, and app picks accept only apk files. The first
	 * bad file shows an error dialog and returns null, which drops the whole pick: a.mp3 and b.apk
	 * picked as audio upload nothing. A missing bundle or FILE extra also returns null.
	 */
	private ArrayList<String> getMyFilesAppsUploadList(int uploadtype,Intent data){
		ArrayList<String> uploadlist = new ArrayList<String>();
		Bundle bundle = data.getExtras();
		if(bundle != null){
			String[] receivedFiles = (String[])bundle.get("FILE");
			if(receivedFiles != null){
				for(int i = 0; i < receivedFiles.length; i++){
					File f = new File(receivedFiles[i].toString());
					String[] filenameArray = f.getAbsolutePath().split("\\.");
					String ext = filenameArray[filenameArray.length-1];
					if (uploadtype == 8 || uploadtype == 2){
						if (ext.equalsIgnoreCase("apk")){	
							String errocode = mContext.getResources().getString(R.string.dialog_error_app_file_is_not_support,f.getAbsolutePath());
							ErrorDialog.showErrorDlg(mContext, errocode);
							return null;
						}
					} else {
						if (!ext.equalsIgnoreCase("apk")){
							String errocode = f.getAbsolutePath() +" "+ mContext.getResources().getString(R.string.contents_download_apps);
							ErrorDialog.showErrorDlg(mContext, errocode);
							return null;
						}
					}
					uploadlist.add(f.getAbsolutePath());	
				}
			}else{
				uploadlist = null;
			}
		} else {
			uploadlist = null;
		}
		return uploadlist;
	}

	/**
	 * One row per name_list entry, with the icon at the same index and the label read from
	 * resources when the tab opens.
	 */
	private void makeUploadContentsOtherListItem(){
		UploadOtherItem item;
		ArrayList<UploadOtherItem> upload_list = new ArrayList<UploadOtherItem>();
		int len = name_list.length;
		for( int i=0; i < len; i++ ){
			item= new UploadOtherItem();

			item.setIcon(icon_list[i]);
			item.setName(getResources().getString(name_list[i]));
			
			upload_list.add(item);
		}

		mCourseContentsOtherListAdapter = new  CourseContentsUploadOtherListAdapter(mContext, R.layout.course_contents_upload_others,upload_list);
	}


	/**
	 * Starts a drag for one unchecked quiz item. Group rows, folder children and checked items are
	 * not dragged. The flat list position is first turned into group and child indexes, and the
	 * method returns false even after a drag starts.
	 */
	public class CourseQuizUploadLongClickEvent implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (view == null) {
				return false;
			}

			// Only child rows pass the packed position check. A long press on a group header does
			// nothing.
			long packedPosition = mServerQuizEListView
					.getExpandableListPosition(position);
			int groupPosition, childPosition;
			if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				groupPosition = ExpandableListView
						.getPackedPositionGroup(packedPosition);
				childPosition = ExpandableListView
						.getPackedPositionChild(packedPosition);

				CourseQuizUploadServerListAdapter.ViewHolder viewHolder = (CourseQuizUploadServerListAdapter.ViewHolder) view
						.getTag();
				if (arrChildList.get(groupPosition).get(childPosition)
						.getIsFolder()) {
					return false;
				}					

				if (viewHolder == null || arrChildList.get(groupPosition).get(childPosition).getCheck()) {
					return false;
				}
				
				ArrayList<QuizBankFolderListData> mDragData = new ArrayList<QuizBankFolderListData>();

				mServerQuizEListMultiDragViewFrame.setVisibility(View.INVISIBLE);
				mServerQuizEListDragViewFrame.setVisibility(View.VISIBLE);

				mDragData.add(arrChildList.get(groupPosition).get(
						childPosition));

				// The row icon becomes the background of the drag image.
				Drawable d = viewHolder.icon.getDrawable();
				if (d != null) {
					mServerQuizEListDragItemImageView.setBackgroundDrawable(d);
				}

				String itemTitle = null;
				String itemShortDes = null;

				// Items with a description take their label from the title view, and the others
				// from the folder name view.
				itemShortDes = arrChildList.get(groupPosition)
						.get(childPosition).getDescription();

				if (itemShortDes != null && !itemShortDes.isEmpty()) {
					itemTitle = viewHolder.title.getText().toString();
				} else {
					itemTitle = viewHolder.folderName.getText().toString();
				}

				mServerQuizEListDragItemName.setText(itemTitle);

				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						mServerQuizEListDragViewFrame);
				view.startDrag(data, shadowBuilder, mDragData, 0);
			}

			return false;
		}

	}

	/**
	 * For the assignment source, a folder group requests its category through the handler and
	 * updates the path bar, while a form header falls through to the default expand behavior. For
	 * local sources, a folder group whose path is a directory replaces the tree with that folder's
	 * contents.
	 */
	public class CourseQuizUploadGroupClickListener implements
			ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {

			if (view == null) {
				return true;
			}

			if (groupPosition == -1) {
				return true;
			}

			// Server quiz bank: request the selected category from the server
			if(mIsFromFragment == 4){				
				if(!arrGroupList.get(groupPosition).getIsFolder())
				{
					return false;
				}
				
				initQuizCheckBox();

				waitQuizResult();
				Message groupMsg = mHandler
						.obtainMessage(HANDLER_EVENT_QUIZ_REFRESH_LIST);

				int categoryId = arrGroupList.get(groupPosition).getID();
				int categoryType = arrGroupList.get(groupPosition).getCategoryType();
								
				mCategoryId = categoryId;
				mCategoryType = categoryType;

				groupMsg.arg1 = categoryId;
				groupMsg.arg2 = categoryType;

				// The path key is built from the group's id and cast type, the same form stored by
				// makeQuizSubFolderList.
				String fullPath = getCategoryPathItemFullPath(categoryId
						+ LibraryUtils.getInstnace().castingCategoryType(
								categoryType));

				if (fullPath != null) {
					mUploadServerPath.setServerPathLayout(fullPath);
				}
				
				mHandler.sendMessage(groupMsg);
				
				return false; 
			}
			
			// Local quiz bank: open the selected folder
			if (arrGroupList.get(groupPosition).getIsFolder()) {

				mServerQuizEListAllCheckBox.setEnabled(true);
				mServerQuizEListAllCheckBox.setChecked(false);

				mServerQuizEListCategoryUpperBtn.setEnabled(true);

				waitQuizResult();		
				initQuizCheckBox();

				String selectedfullPath = arrGroupList.get(groupPosition).getCategoryPath();
				File selectedFile = new File(selectedfullPath);

				if(selectedFile.isDirectory()){							
					mLocalFileTargetPath = selectedfullPath;
					updateLocalQuizList(mLocalFileTargetPath);
				}

				setPathScrollView();
				return false;
			}

			return false;
		}
	}

	/**
	 * Finds the first non-folder child with the same form and file URL, ignoring case, and returns
	 * {-1, -1} when there is none. The file URL identifies an item across reloads.
	 */
	private int[] getQuizItemPosition(QuizBankFolderListData data)
	{
		int[] index = {-1,-1};
		
		for (int i = 0; i < arrChildList.size(); i++) {
			for (int j = 0; j < arrChildList.get(i).size(); j++) {
				if ((!arrChildList.get(i).get(j).getIsFolder() && data.getQuizForm().equalsIgnoreCase(
						arrChildList.get(i).get(j).getQuizForm())
						&& data.getFileUrl().equalsIgnoreCase(
								arrChildList.get(i).get(j).getFileUrl()))) {
					index[0] = i;
					index[1] = j;
					return index;
				}
			}
		}		
		
		return index;
	
	}
	
	/**
	 * Finds the row for an upload entry by one of three keys. Bookmarks and type 51 items match by
	 * bookmark URL and name, and other items by category path and file name. An exception from a
	 * missing field is logged and treated as not found, -1.
	 */
	private int getContentItemPosition(ContentsFolderListData data)
	{
		try{
			
			for (int i = 0; i < mContentsListData.size(); i++) {
				if (!mContentsListData.get(i).getIsFolder() &&
				(data.isBookmark() 

					?   (mContentsListData.get(i).isBookmark()) &&
						(data.getBookmarkUrl().equals(mContentsListData.get(i).getBookmarkUrl()))  && 
						(data.getBookmarkName().equals(mContentsListData.get(i).getBookmarkName()))
					: 
					(data.getContenttype() == 51)
					?
						((mContentsListData.get(i).getContenttype() == 51)   && 
						(data.getBookmarkUrl().equals(mContentsListData.get(i).getBookmarkUrl()))  && 
						(data.getBookmarkName().equals(mContentsListData.get(i).getBookmarkName()))) 				
					:
						((data.getCategoryPath().equals(mContentsListData.get(i).getCategoryPath())) &&
						(data.getfileName().equals(mContentsListData.get(i).getfileName())))
				))							
				{			
					return i;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return -1;
		
	}
	
	/**
	 * Checks select-all when every file row is checked, but keeps it clear for a list of folders
	 * only. Example: 6 rows with 2 folders and 4 checked gives 4 == 4, so the box is checked. 2
	 * rows that are both folders gives 0 == 0, but the size equals the folder count, so it stays
	 * clear.
	 */
	private void updateCheckBoxAll()
	{
		if((mContentsListData.size() - mSubFolderCount) == mCheckTotalCount)
		{
			if(mContentsListData.size() == mSubFolderCount)			
			{
				setCheckBoxAll(false);
			}
			else
			{			
				setCheckBoxAll(true);
			}
		}
		else
		{
			setCheckBoxAll(false);
		}	
	}
	
	/**
	 * An item left the upload list. The matching row is unchecked and counted down only if it was
	 * checked, so a repeated delete changes nothing.
	 */
	@Override
	public void updateDeleteContent(ContentsFolderListData content) {
		
		int pos = getContentItemPosition(content);
		if(pos != -1)
		{			
			if(mContentsListData.get(pos).getCheck())
			{
				mCheckTotalCount--;
				mContentsListData.get(pos).setCheck(false);
				updateCheckBoxAll();				
				updateContentList();	
			}
		}
	
	}

	/**
	 * An item joined the upload list from elsewhere. The matching row is checked once, and the
	 * count and select-all follow.
	 */
	@Override
	public void updateAddContent(ContentsFolderListData content) {	

		int pos = getContentItemPosition(content);
		if(pos != -1)
		{			
			if(!mContentsListData.get(pos).getCheck())
			{
				mCheckTotalCount++;
				mContentsListData.get(pos).setCheck(true);
				updateCheckBoxAll();				
				updateContentList();	
			}		
		}
	
	}

	/**
	 * Unchecks the quiz item and its group and clears select-all. The file URL is then removed
	 * from the saved selections, so a later reload shows the item unchecked.
	 */
	@Override
	public void updateDeleteQuiz(QuizBankFolderListData content) {

		int[] pos = getQuizItemPosition(content);
		if(pos[0] != -1 && pos[1] != -1)
		{			
			mServerQuizEListAllCheckBox.setChecked(false);
			mServerQuizEListAllCheckBox.setEnabled(true);
			
			if(arrChildList.get(pos[0]).get(pos[1]).getCheck()){
				arrChildList.get(pos[0]).get(pos[1]).setCheck(false);				
				arrGroupList.get(pos[0]).setCheck(false);
				selectedCnt--;
			}
			
			updateQuizEList();	

			mSelectedQuizMapData.remove(arrChildList.get(pos[0]).get(pos[1]).getFileUrl());
		}		

	}

	/**
	 * Checks the quiz item, and checks its group once every sibling is checked. groupCheckCnt
	 * counts only this change, so select-all turns on here only when exactly one non-folder group
	 * exists and it has just become checked. The item is then saved under its file URL.
	 */
	@Override
	public void updateAddQuiz(QuizBankFolderListData content) {
		
		int[] pos = getQuizItemPosition(content);		
		if(pos[0] != -1 && pos[1] != -1)
		{
			if(!arrChildList.get(pos[0]).get(pos[1]).getCheck())
			{
				arrChildList.get(pos[0]).get(pos[1]).setCheck(true);
				selectedCnt++;		
			}			
			
			int childCnt = 0;
			for(int i = 0; i < arrChildList.get(pos[0]).size(); i++){

				if(arrChildList.get(pos[0]).get(i).isCheck())
				{
					childCnt++;
				}
			}

			// At most 1: only the group of this item can be checked by this call.
			int groupCheckCnt = 0;

			if ((childCnt == arrChildList.get(pos[0]).size())
					&& !arrGroupList.get(pos[0]).getIsFolder() && !arrGroupList.get(pos[0]).isCheck()) {
				arrGroupList.get(pos[0]).setCheck(true);
				groupCheckCnt++;
			} 

			int folderCnt = 0;
			for (int i = 0; i < arrGroupList.size(); i++) {
				if (arrGroupList.get(i).getIsFolder()) {
					folderCnt++;
				}
			}

			if ((arrGroupList.size() - folderCnt) == groupCheckCnt) {
				mServerQuizEListAllCheckBox.setChecked(true);
				mServerQuizEListAllCheckBox.setEnabled(false);
			}

			updateQuizEList();

			mSelectedQuizMapData
					.put(arrChildList.get(pos[0]).get(pos[1])
							.getFileUrl(),
							arrChildList.get(pos[0]).get(pos[1]));
	
		}
		
	}
	
	/**
	 * Local quiz result. Each entry becomes a quiz item whose file URL is the current folder plus
	 * the file name, and the folder's sub folders from the file manager become folder groups. The
	 * tree is then rebuilt in the same order as in the server flow. A folder with neither quizzes
	 * nor sub folders shows the no-data layout.
	 */
	@Override
	public void updateQuizItem(List<LocalQuizInfo> mListData) {
		
		List<ContentsCategoriesInfo> mContentsCategoriesInfo = new ArrayList<ContentsCategoriesInfo>();
		List<LmsQuizPollListItem> quizpollItemlist = new ArrayList<LmsQuizPollListItem>();

		for (LocalQuizInfo quizInfo : mListData) {
			LmsQuizPollListItem item = new LmsQuizPollListItem();
			item.setTitle(quizInfo.getQuizTitle());
			item.setIntroduction(quizInfo.getQuizInstruction());
			item.setQuizForm(String.valueOf(quizInfo.getQuizForm()));
			item.setFileUrl(mLocalFileTargetPath + "/"
					+ quizInfo.getFileName());
			quizpollItemlist.add(item);
		}

		List<ChildCategoriesInfo> mChildCategoriesInfo = new ArrayList<ChildCategoriesInfo>();

		List<FileInfo> fileList = LocalContentsFileManager.getInstance()
				.getNavigationFileList(mLocalFileTargetPath);

		for (FileInfo f : fileList) {
			ChildCategoriesInfo c = new ChildCategoriesInfo();
			c.setCategoryName(f.getFileName());
			c.setCategoryPath(f.getFilePath());
			mChildCategoriesInfo.add(c);
		}
		
		File file = new File(mLocalFileTargetPath);

		ContentsCategoriesInfo localcontentsCategoriesInfo = new ContentsCategoriesInfo();
		localcontentsCategoriesInfo.setCategoryName(file.getName());
		localcontentsCategoriesInfo.setCategoryPath(file.getPath());
		localcontentsCategoriesInfo
				.setChildCategoriesInfo(mChildCategoriesInfo);
		localcontentsCategoriesInfo.setQuizInfo(quizpollItemlist);

		mContentsCategoriesInfo.add(localcontentsCategoriesInfo);

		for (ContentsCategoriesInfo data : mContentsCategoriesInfo) {

			List<ChildCategoriesInfo> childCategory = data
					.getChildCategoriesInfo();

			makeQuizSubFolderList(childCategory);

			List<LmsQuizPollListItem> quizInfo = data.getQuizInfo();
			if (quizInfo != null && quizInfo.size() > 0) {
				updateQuizPollList(quizInfo);
			} else {
				isQuizEmpty = true;
				mServerQuizEListAllCheckBox.setEnabled(true);
				mServerQuizEListAllCheckBox.setChecked(false);
			}

			if ((data.getChildCategoriesInfo() == null || data
					.getChildCategoriesInfo().size() == 0)
					&& (quizInfo == null || quizInfo.size() == 0)) {
				receivedQuizEmpty();
				return;
			}
		}

		receivedQuizData();
		makeGroupList();
		setChildListData(arrChildListData);
		makeMap();
		mCourseQuizUploadServerEListAdapter.notifyDataSetChanged();
		expandGroup();

		if (!isQuizEmpty) {
			initCheck();
		}
		
	}

	/**
	 * Posts a message from the owner to mHandler, so it is handled like a server reply.
	 */
	@Override
	public void updateStateMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendHandlerMessage(Message viewMsg) {
		
	}
	

	@Override
	public void setNavigationController(LibraryInterfaceManager.INavigationController naviController,
			LibraryInterfaceManager.ISearchController searchController) {
		
	}

	@Override
	public void sendBackKeyAction() {
		
	}

	/**
	 * Lets the owner feed touches to the path bar. A down inside the bar arms forwarding, each
	 * move is shifted to the bar's own x (y set to 0) and dispatched to it, and an up disarms.
	 * Only forwarded moves return true.
	 */
	@Override
	public boolean sendDispatchTouchEvent(MotionEvent ev) {

		boolean isAction = false;

		if (mServerQuizHorizontalScrollView != null) {
			Rect pScroll = new Rect();
			mServerQuizHorizontalScrollView.getGlobalVisibleRect(pScroll);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pScroll.contains((int) ev.getX(), (int) ev.getY())) {
					isPathScroll = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Forward horizontal drags that started on the path bar to its scroll view
				if (isPathScroll) {
					ev.setLocation((int) ev.getX() - pScroll.left, 0);
					mServerQuizHorizontalScrollView.dispatchTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				isPathScroll = false;
				preX = 0;
				break;
			default:
				break;
			}
		}

		return isAction;
	}
}
