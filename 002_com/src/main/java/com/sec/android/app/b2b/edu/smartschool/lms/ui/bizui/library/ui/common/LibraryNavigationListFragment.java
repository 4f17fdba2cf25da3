/*
 * Builds and shows the category tree of the library's navigation list for server boxes (my box and
 * public box), local storage folders and week-grouped time contents. Requests go out through the
 * server-request object, the local file manager and the time manager. Their results come back as
 * messages to mHandler, which checks each result, stores it in LibraryContentCategoryInfoFactory,
 * builds a tree with makeCategoryData and gives it to the list adapter. refreshSelectedFragment
 * then picks the category to open, and switchView tells the view controller to show that
 * category's contents. mCurTabID, set by initAction, decides which branch each handler case takes.
 * initInterface must run before onCreateView, because findLayout reads the launcher-mode
 * interface.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.CommonMultiLevelListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.CommonTreeData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.LibraryContentCategoryInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.category.MultiLevelListBaseData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryContextualDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDragListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LocalContentsTimeContentsManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.dialog.DialogManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data.FileEditMode;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryContentsServerRequest;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryServerContents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements several callback interfaces so that the view controller, the drag listener, the file
 * managers and the dialogs all call back into this one instance. sendCMDMessage, sendNaviMessage
 * and remakeCategoryReFresh only post to mHandler, while the update* callbacks change the
 * adapter's tree directly on the calling thread.
 */
public class LibraryNavigationListFragment extends Fragment implements ViewInterfaceManager.INavigationView, HandlerBaseCommunication, LibraryInterfaceManager.INavigation, LibraryInterfaceManager.IContentsDragListener,
LibraryContentsInterfaceManager.ICategoryView, LibraryContentsInterfaceManager.IConentsCreateEdit, LibraryContentsInterfaceManager.ICategoryContents {
    /**
     * Layout id of top-level rows; expandList opens only non-leaf nodes whose layout id equals
     * this value.
     */
    private static final int DEPTH0_LAYOUT = 1;
    /**
     * Category kinds given to makeCategoryData to choose which stored list the tree is built from.
     * The local kinds 3 and 4 are also passed to the file manager with list requests, and
     * makeCategoryAddLocal compares against CATEGORIES_LOCAL_SDCARD to choose an id counter.
     */
    private static final int CATEGORIES_SERVER_ALL = 0;
    private static final int CATEGORIES_SERVER_MYBOX = 1;
    private static final int CATEGORIES_SERVER_PUBLICBOX = 2;
    private static final int CATEGORIES_LOCAL_SDCARD = 3;
    private static final int CATEGORIES_LOCAL_EX_SDCARD = 4;
    private static final int CATEGORIES_LOCAL_ALL = 5;
    private static final int CATEGORIES_LOCAL_TIME = 6;
    /**
     * Access values passed with server box category requests: 1 asks for my box, 2 for the public
     * box.
     */
    private static final int ACCESS_MYBOX = 1;
    private static final int ACCESS_PUBLICBOX = 2;
    /**
     * Content types sent with server box requests. They are also compared directly with mCurTabID:
     * TYPE_QUIZBANK is stored as the tab id of the server quiz bank tab, and a tab id equal to
     * TYPE_CONTENTS is treated as a local tab.
     */
    private static final int TYPE_CONTENTS = 1;
    private static final int TYPE_QUIZBANK = 2;
    /**
     * Handler message codes. Server box replies carry the result code in arg1 and the list in obj.
     * Local list replies carry the category kind in arg1, a parent id in arg2 and the list in obj.
     */
    private static final int HANDLER_UPDATE_MY_BOX_CATEGORY_LIST = 2000;
    private static final int HANDLER_UPDATE_PUBLIC_BOX_CATEGORY_LIST = 2001;
    private static final int HANDLER_EVENT_RESULT_CATEGORIES = 2002;
    private static final int HANDLER_EVENT_FOCUS_SCROLL_VIEW = 2003;
    private static final int HANDLER_UPDATE_SERVER_CATEGORY_CHANGE = 2004;
    private static final int HANDLER_UPDATE_SDCARD_CATEGORY_LIST = 2006;
    private static final int HANDLER_UPDATE_EXSDCARD_CATEGORY_LIST = 2007;
    private static final int HANDLER_UPDATE_TIME_CATEGORY_LIST = 2009;

    private static final String TAG = "LibraryNavigationListFragment";
    /**
     * Copied from the category id of the last refresh message for local and time tabs. A value of
     * -100 makes the sdcard case build the tree without requesting the second list, and makes
     * refreshSelectedFragment open TOP_PATH.
     */
    private int exterSdCardStatus = 0;
    private Context mContext = null;
    private ListView mLibraryListView;
    private LibraryMultiLevelNavigationListAdapter mAdapter = null;
    private CommonTreeData data = null;
    /**
     * Current tab id. Each handler case, click and long click branches on it, so it must be set by
     * initAction or updateCategoryTime before results arrive.
     */
    private int mCurTabID = 0;
    /**
     * Type and id of the category last opened, set by refreshSelectedFragment and by item clicks.
     * onActivityResult reads the type to choose between server and local rename, and the server
     * rename case reopens this category.
     */
    private int categoryType = 0;
    private int categoryId = 0;
    /**
     * Outcome of the last my-box and public-box checks. HANDLER_EVENT_RESULT_CATEGORIES combines
     * them to decide which tree to build, and refreshSelectedFragment restores a saved server
     * category only when both are true.
     */
    private boolean isMySuccess = false;
    private boolean isPublicSuccess = false;
    /**
     * Records the last value given to setIsSplitDefaultMode, so that setIsSplitMode selects the
     * arrow image that is currently visible.
     */
    private boolean isSplitDefault = false;
    /**
     * Row index that scrollListView scrolls to. setScrollViewPosition sets it and keeps the old
     * value when no row matches.
     */
    private int focusPosition = 0;
    private LinearLayout mNoData;
    private LinearLayout mNetworkError;
    private ImageView mArrowLine;
    private ImageView mArrowLineDefault;
    private ProgressBar mProgress;
    private LibraryContentsServerRequest mLibContentsSeverRequest = null;
    private LibraryContentsInterfaceManager.IDetailContentView mIDetailContentView = null;
    private ViewInterfaceManager.IContentViewLauncherMdoe mIContentVIewLanucherMdoe = null;

    private static final String LOCAL_LIBRARY_TITLE = "isStandAlone_local_send_contents_title";

    /**
     * Details of the long-pressed row, captured in startContexualDialog and used later when the
     * rename dialog reports its result.
     */
    private int mUpdateParentCategoryId = 0;
    private int mUpdateCategoryId = 0;
    private int mUpdateCategoryType = 0;
    private String mUpdateCategoryPath = null;
    /**
     * New name entered for a server category. statusCreateFileEditDialg stores it and
     * HANDLER_UPDATE_SERVER_CATEGORY_CHANGE applies it to the tree.
     */
    private String mCreateFolderName = null;
    private static final String SEND_FILE_SCREEN = "Send files";
    /**
     * Request code that ties the contextual dialog's result to onActivityResult.
     */
    private static final int DIALOG_CONTEXTUAL_MENU      = 30000;
    /**
     * Folder opened in stand-alone send mode. It is built in refreshSelectedFragment from TOP_PATH
     * and the course name, and refreshSelectedView reads it afterwards.
     */
    private String mSendContentsModeFilePath = "";
    /**
     * Full path of the local folder being renamed, kept between onActivityResult and
     * statusCreateFileEditDialg so the target path can be derived from it.
     */
    private String mSourceFolderName;

    /**
     * Null after data is shown; VIEW_HANDLER_EMPTY or VIEW_HANDLER_ERROR after receivedEmpty or
     * receivedError. publicBoxValidCheck reads it to tell the content view whether the failed load
     * was an error or just empty.
     */
    private Integer mCurContentState = null;

    private LibraryServerContents mServerContents;
    private LibraryInterfaceManager.ILibraryServerCommand mILibraryServerCommand;
    private LibraryLocalContents mLocalContents;
    private LibraryInterfaceManager.ILibraryLocalCommand mILibraryLocalCommand;

    private ImageView mNoItemContentsImageView;
    private ViewInterfaceManager.IViewController mViewController;

    /**
     * True when the activity was started with the send-files title extra. In that case the sdcard
     * case builds the tree at once instead of requesting a second storage list.
     */
    private boolean mIsFromSendFiles = false;

    /**
     * With this constructor mContext stays null; only the Context constructor sets it.
     */
    public LibraryNavigationListFragment() {
    }

    /**
     * Stores the detail-content and launcher-mode callbacks. It must be called before
     * onCreateView, because findLayout queries the launcher mode, and the time tab paths call the
     * detail view.
     */
    public void initInterface(LibraryContentsInterfaceManager.IDetailContentView iDetailContentView, ViewInterfaceManager.IContentViewLauncherMdoe iContentVIewLanucherMdoe) {
        mIDetailContentView = iDetailContentView;
        mIContentVIewLanucherMdoe = iContentVIewLanucherMdoe;
    }

    public LibraryNavigationListFragment(Context context) {
        mContext = context;
    }

    /**
     * Change edit mode.
     */

    private void setIsSplitMode(boolean isSplitMode){
        // Does nothing until the views and the adapter exist, so messages that arrive before
        // onActivityCreated are ignored.
        if (mAdapter == null || mArrowLine == null) {
            return;
        }
        if(isSplitMode){
            if (isSplitDefault) {
                mArrowLineDefault.setSelected(true);
            } else {
                mArrowLine.setSelected(isSplitMode);
            }
        }else{
            mArrowLineDefault.setSelected(false);
            mArrowLine.setSelected(isSplitMode);
        }
        mAdapter.setEditMode(isSplitMode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows exactly one of the two arrow images, tells the adapter which arrow icon to draw, and
     * records the choice for later setIsSplitMode calls.
     */
    private void setIsSplitDefaultMode(boolean isSplitDefaultMode){
        if ( mAdapter == null || mArrowLine == null) {
            return;
        }
        if (isSplitDefaultMode) {
            mArrowLineDefault.setVisibility(View.VISIBLE);
            mArrowLine.setVisibility(View.INVISIBLE);
        } else {
            mArrowLineDefault.setVisibility(View.INVISIBLE);
            mArrowLine.setVisibility(View.VISIBLE);
        }
        mAdapter.setArrowIcon(isSplitDefaultMode);
        mAdapter.notifyDataSetChanged();
        isSplitDefault = isSplitDefaultMode;
    }

    /**
     * Every category result, view command and scroll request arrives here. A Handler built with no
     * looper binds to the thread that creates the fragment, so the cases run one at a time and a
     * message posted from a case runs only after that case returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case ViewInterfaceManager.VIEW_HANDLER_REFRESH :
                // Starts a new load for the tab given in arg1. See initAction(Message) for the
                // meaning of the fields.
                initAction(msg);
                break;
            case ViewInterfaceManager.VIEW_HANDLER_WAIT :
                waitResult();
                break;
            case ViewInterfaceManager.VIEW_HANDLER_ERROR :
                receivedError();
                break;
            case ViewInterfaceManager.VIEW_HANDLER_SENDDATA :
                // Shows the list, then replaces the adapter with a new empty one. initList must
                // follow, because it rebinds the list, its listeners and the drag listener to the
                // new adapter.
                receivedData();
                mAdapter = new LibraryMultiLevelNavigationListAdapter(getActivity().getApplicationContext());
                initList();
                break;
            // Carries a Boolean in obj that switches split mode on or off. A null obj is ignored.
            case 1101 :
                if (msg.obj != null) {
                    setIsSplitMode((Boolean)msg.obj);
                }
                break;

            // Carries a Boolean in obj that chooses between the default and the normal arrow
            // image.
            case 1102 :
                if (msg.obj != null) {
                    setIsSplitDefaultMode((Boolean)msg.obj);
                }
                break;

            // My-box reply. Local tabs ignore it. The tree is not built here: only the success
            // flag is set, and the public-box reply triggers the build.
            case HANDLER_UPDATE_MY_BOX_CATEGORY_LIST:
                if((mCurTabID == TYPE_CONTENTS) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
                    Log.d(TAG, "HANDLER_UPDATE_MY_BOX_CATEGORY_LIST is Local Mode !!");
                    return;
                }
                // arg1 is the server result code. On error or an empty list, dataValidCheck
                // already switches to the error or no-data view.
                if(dataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>) msg.obj)) {
                    updateMyBoxCategoryList((List<ContentsCategoriesInfo>) msg.obj);
                    isMySuccess = true;
                } else {
                    isMySuccess = false;
                }
                break;

            // Public-box reply. Its success flag and the earlier my-box flag decide which tree is
            // built.
            case HANDLER_UPDATE_PUBLIC_BOX_CATEGORY_LIST:
                if((mCurTabID == TYPE_CONTENTS) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
                    Log.d(TAG, "HANDLER_UPDATE_PUBLIC_BOX_CATEGORY_LIST is Local Mode !!");
                    return;
                }
                if(dataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>) msg.obj)){
                    updatePublicBoxCategoryList((List<ContentsCategoriesInfo>) msg.obj);
                    isPublicSuccess = true;
                } else {
                    isPublicSuccess = false;
                }

                // Students never request my box (see initAction), so for them the public list
                // alone builds the tree, and a failure tells the content view there is no data.
                // Everyone else posts HANDLER_EVENT_RESULT_CATEGORIES with the same list, which
                // runs after this case and combines both flags.
                if (LMSBasicInfo.isStudent()) {
                    if (publicBoxDataValidCheck(msg.arg1, (List<ContentsCategoriesInfo>) msg.obj)) {
                        makeCategoryData(CATEGORIES_SERVER_PUBLICBOX);
                    }
                } else {
                    Message sendMsg = mHandler.obtainMessage(HANDLER_EVENT_RESULT_CATEGORIES);
                    sendMsg.obj = msg.obj;
                    mHandler.sendMessage(sendMsg);
                }
                break;

            case HANDLER_EVENT_RESULT_CATEGORIES:
                if((mCurTabID == TYPE_CONTENTS) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
                    Log.d(TAG, "HANDLER_UPDATE_PUBLIC_BOX_CATEGORY_LIST is Local Mode !!");
                    return;
                }

                // If both boxes loaded, the tree is built from both; if only one loaded, from that
                // one. If neither loaded, publicBoxValidCheck tells the content view whether to
                // show an error or no data.
                if (isMySuccess && isPublicSuccess) {
                    makeCategoryData(CATEGORIES_SERVER_ALL);
                } else if (isMySuccess && !isPublicSuccess) {
                    makeCategoryData(CATEGORIES_SERVER_MYBOX);
                } else if (!isMySuccess && isPublicSuccess) {
                    makeCategoryData(CATEGORIES_SERVER_PUBLICBOX);
                } else if (!isMySuccess && !isPublicSuccess) {
                    publicBoxValidCheck((List<ContentsCategoriesInfo>) msg.obj);
                }
                break;

            case HANDLER_EVENT_FOCUS_SCROLL_VIEW:
                scrollListView();
                break;

            // Applies a server category rename to the tree, then reopens the current category so
            // its content view reloads. Local tabs ignore this message.
            case HANDLER_UPDATE_SERVER_CATEGORY_CHANGE:
                if((mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LIBRARY)) {
                    updateCategoryUpdateServerListView(mUpdateParentCategoryId, mUpdateCategoryId, mUpdateCategoryType, mCreateFolderName);
                    switchView(mCurTabID, categoryId, categoryType, mUpdateCategoryPath);
                    mAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;

            // First local storage list. A non-empty list is stored. The tree is then built at once
            // when coming from send files or when the status is -100. Otherwise a second list is
            // requested from topPath with kind CATEGORIES_LOCAL_EX_SDCARD. An empty list changes
            // nothing, so the progress view stays up.
            case HANDLER_UPDATE_SDCARD_CATEGORY_LIST:
                List<ContentsCategoriesInfo> sdCardlist = (List<ContentsCategoriesInfo>) msg.obj;
                if(sdCardlist.size() > 0) {
                    updatesdCardCategoryList((List<ContentsCategoriesInfo>) msg.obj, msg.arg2);
                    String topPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
                    // Uses "/mnt" as the top path when the external storage directory path
                    // contains "/mnt", and VIRTUAL_TOP_PATH otherwise.
                    if(Environment.getExternalStorageDirectory().getAbsolutePath().contains("/mnt")) {
                        topPath = "/mnt";
                    }
                    if(mIsFromSendFiles || topPath == null || exterSdCardStatus == -100 ) {
                        makeCategoryData(msg.arg1);
                    } else {
                        requestCategoryList(topPath, CATEGORIES_LOCAL_EX_SDCARD);
                    }
                }
                break;

            // Second storage list. It is stored and then the combined CATEGORIES_LOCAL_ALL tree is
            // built from both stored lists.
            case HANDLER_UPDATE_EXSDCARD_CATEGORY_LIST:
                List<ContentsCategoriesInfo> ExsdCardlist = (List<ContentsCategoriesInfo>) msg.obj;
                if(ExsdCardlist.size() > 0) {
                    updateExternalsdCardCategoryList((List<ContentsCategoriesInfo>) msg.obj, msg.arg2);
                    makeCategoryData(CATEGORIES_LOCAL_ALL);
                }
                break;

            // Time category reply. A non-empty list builds the time tree. An empty one shows the
            // no-data view and sends the detail view -1 with zero week and year.
            case HANDLER_UPDATE_TIME_CATEGORY_LIST:
                List<ContentsCategoriesInfo> contentscategoriesInfoList = (List<ContentsCategoriesInfo>) msg.obj;
                if(contentscategoriesInfoList.size() > 0) {
                    updateExternalTimeCategoryList((List<ContentsCategoriesInfo>) msg.obj, msg.arg2);
                    makeCategoryData(CATEGORIES_LOCAL_TIME);
                } else {
                    receivedEmpty();
                    mIDetailContentView.updateDetailTimeContentView(-1,0,0);
                }
                break;

            case LibraryActivity.Library.HANDLER_FOCUSVIEW:
                // arg1 is the category type and arg2 the category id to highlight, expand and
                // scroll to.
                refreshSelectedViewByContentsView(msg.arg1, msg.arg2);
                break;

                default :
                    break;
            }
        }
    };

    /**
     * Returns true only for result code 200 with a non-empty list. Code 500 shows the error view
     * and returns false. Code 200 with a null or empty list shows the no-data view and returns
     * false.
     */
    private boolean dataValidCheck(int resultCode, List<ContentsCategoriesInfo> cateInfo) {
        boolean ret = false;
        if(resultCode != 200) {
            receivedError();
        } else if((cateInfo == null) || cateInfo.isEmpty()) {
            receivedEmpty();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Same checks as dataValidCheck, used for students, who only load the public box. On failure
     * it also calls sendNoData, so the content pane is told there is nothing to show.
     */
    private boolean publicBoxDataValidCheck(int resultCode, List<ContentsCategoriesInfo> data) {
        boolean ret = false;
        if (resultCode != 200) {
            receivedError();
            sendNoData();
        } else if (data == null || data.isEmpty()) {
            receivedEmpty();
            sendNoData();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Used when neither box loaded. An error state sends the error signal to the content view and
     * returns true. A null or empty list, or an empty state, sends the no-data signal and returns
     * false.
     */
    private boolean publicBoxValidCheck(List<ContentsCategoriesInfo> data) {
        boolean ret = true;
        if (mCurContentState != null && mCurContentState == ViewInterfaceManager.VIEW_HANDLER_ERROR) {
            sendError();
        } else if (data == null || data.isEmpty() || (mCurContentState != null && mCurContentState == ViewInterfaceManager.VIEW_HANDLER_EMPTY)) {
            sendNoData();
            ret = false;
        }
        return ret;
    }

    /**
     * Builds the tree for one category kind. It reads the list that the update*CategoryList
     * methods stored in the factory, asks the factory for a tree, and hands the root list to the
     * adapter. A kind not in the switch leaves CateInfo null.
     */
    private void makeCategoryData(int categoryType) {
        List<ContentsCategoriesInfo> CateInfo = null;

        switch(categoryType){
        case CATEGORIES_SERVER_MYBOX:
            CateInfo = LibraryContentCategoryInfoFactory.getMyBoxCategoriesInfo();
            break;
        case CATEGORIES_SERVER_PUBLICBOX:
            CateInfo = LibraryContentCategoryInfoFactory.getPublicBoxCategoriesInfo();
            break;
        case CATEGORIES_SERVER_ALL:
            CateInfo = LibraryContentCategoryInfoFactory.addData();
            break;
        case CATEGORIES_LOCAL_SDCARD:
            CateInfo = LibraryContentCategoryInfoFactory.getsdCardCategoriesInfo();
            break;
        case CATEGORIES_LOCAL_EX_SDCARD:
            CateInfo = LibraryContentCategoryInfoFactory.getExternalsdCardCategoriesInfo();
            break;
        case CATEGORIES_LOCAL_ALL:
            CateInfo = LibraryContentCategoryInfoFactory.getLocalCategoryDataAll();
            break;
        case CATEGORIES_LOCAL_TIME:
            CateInfo = LibraryContentCategoryInfoFactory.getTimeCardCategoriesInfo();
            break;
        default:
            break;
        }
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentCategoryInfo(CateInfo);

        if(libraryContentCategoryInfo != null) {
            List<CommonTreeData> treeList = libraryContentCategoryInfo.getRootCommonTreeDataList();

            // Server trees also get their category paths resolved from the factory's full category
            // list.
            if(categoryType == CATEGORIES_SERVER_MYBOX ||categoryType == CATEGORIES_SERVER_ALL || categoryType == CATEGORIES_SERVER_PUBLICBOX) {
                LibraryContentCategoryInfoFactory.findCategoryPath(LibraryContentCategoryInfoFactory.getContentsCategoriesInfoList());
            }
            // An empty tree starts the current tab's load over through refreshView instead of
            // showing an empty list.
            if (treeList.size() == 0) {
                refreshView();
                return;
            }
            // Order matters here: the adapter gets the data before the list is made visible and
            // expanded. refreshSelectedFragment then chooses and opens a category, and
            // refreshSelectedView highlights the matching row.
            mAdapter.setTreeData(treeList);
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetInvalidated();
            receivedData();
            expandList();
            refreshSelectedFragment(treeList, categoryType, CateInfo);
            refreshSelectedView();
        }
    }

    /**
     * Chooses which category to open once a tree is shown. The first root node is the default. On
     * a tab's first entry the default opens. Otherwise the category saved in
     * LibraryActivity.Library is reopened when it is still in the list, and if it is missing the
     * default is saved in its place. treeList must not be empty; makeCategoryData checks this
     * before calling.
     */
    private void refreshSelectedFragment(List<CommonTreeData> treeList, int categoryType, List<ContentsCategoriesInfo> categoryInfoList) {
        String fullpath = ((CommonMultiLevelListData) treeList.get(0).getData()).getCategoryPath();
        // Ids are numeric strings; parseInt throws on any other text.
        int categoryId = Integer.parseInt(((CommonMultiLevelListData) treeList.get(0).getData()).getId());
        int CategoryType = ((CommonMultiLevelListData) treeList.get(0).getData()).getCategoryType();

        // A status of -100 replaces the default path with TOP_PATH and saves it as the last local
        // path.
        if(exterSdCardStatus == -100)
        {
            fullpath = LocalLibraryInfo.TOP_PATH;
            LibraryActivity.Library.mLibraryLocalLastFullPath = LocalLibraryInfo.TOP_PATH;
        }

        this.categoryType = CategoryType;
        this.categoryId = categoryId;

        // Server contents tab. The saved category is tried only when both boxes loaded, because a
        // box that failed may have removed it from the list.
        if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) {
            if (LibraryActivity.Library.isLibraryFirstEntry) {
                switchView(mCurTabID, categoryId, CategoryType, fullpath);
            } else {
                if (isMySuccess && isPublicSuccess) {
                    boolean hasCategory = hasStaticCategoryData(categoryInfoList, LibraryActivity.Library.mLibraryLastCategoryType, LibraryActivity.Library.mLibraryLastCategoryId);
                    if (hasCategory) {
                        refreshSelectedViewByContentsView(LibraryActivity.Library.mLibraryLastCategoryType, LibraryActivity.Library.mLibraryLastCategoryId);
                        switchView(mCurTabID, LibraryActivity.Library.mLibraryLastCategoryId, LibraryActivity.Library.mLibraryLastCategoryType, fullpath);
                    } else {
                        LibraryActivity.Library.mLibraryLastCategoryType = CategoryType;
                        LibraryActivity.Library.mLibraryLastCategoryId = categoryId;
                        switchView(mCurTabID, categoryId, CategoryType, fullpath);
                    }
                } else {
                    switchView(mCurTabID, categoryId, CategoryType, fullpath);
                }
            }
        } else if (mCurTabID == TYPE_QUIZBANK) {
            if (LibraryActivity.Library.isQuizBankFirstEntry) {
                switchView(mCurTabID, categoryId, CategoryType, fullpath);
            } else {
                if (isMySuccess && isPublicSuccess) {
                    boolean hasCategory = hasStaticCategoryData(categoryInfoList, LibraryActivity.Library.mQuizBankLastCategoryType, LibraryActivity.Library.mQuizBankLastCategoryId);
                    if (hasCategory) {
                        refreshSelectedViewByContentsView(LibraryActivity.Library.mQuizBankLastCategoryType, LibraryActivity.Library.mQuizBankLastCategoryId);
                        switchView(mCurTabID, LibraryActivity.Library.mQuizBankLastCategoryId, LibraryActivity.Library.mQuizBankLastCategoryType, fullpath);
                    } else {
                        LibraryActivity.Library.mQuizBankLastCategoryType = CategoryType;
                        LibraryActivity.Library.mQuizBankLastCategoryId = categoryId;
                        switchView(mCurTabID, categoryId, CategoryType, fullpath);
                    }
                } else {
                    switchView(mCurTabID, categoryId, CategoryType, fullpath);
                }
            }
        } else if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_TIME_LIBRARY) {
            // Time tab. No content view is switched; the detail view gets code 3 with the first
            // node's week and year.
            CommonTreeData data = treeList.get(0);
            MultiLevelListBaseData mlb =(MultiLevelListBaseData)data.getData();
            mIDetailContentView.updateDetailTimeContentView(3,mlb.getWeekofYear(),mlb.getYear());
        } else if(mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
            // Local quiz bank tab. The default is the category whose path equals
            // QUIZBANK_PATH_NAME. Its id is -1 when no row has that path and type.
            String QuizBankPath = LocalLibraryInfo.QUIZBANK_PATH_NAME;
            int quizAndPollID = getLocalCategoryID(QuizBankPath,CategoryType);
            if (LibraryActivity.Library.isQuizBankLocalFirstEntry) {
                switchView(mCurTabID, quizAndPollID, CategoryType, QuizBankPath);
            }else{
                boolean hasCategory = hasStaticCategoryData(categoryInfoList, LibraryActivity.Library.mQuizBankLocalLastCategoryType, LibraryActivity.Library.mQuizBankLocalLastCategoryId);
                if (hasCategory) {
                    refreshSelectedViewByContentsView(LibraryActivity.Library.mQuizBankLocalLastCategoryType, LibraryActivity.Library.mQuizBankLocalLastCategoryId);
                    switchView(mCurTabID, LibraryActivity.Library.mQuizBankLocalLastCategoryId, LibraryActivity.Library.mQuizBankLocalLastCategoryType, LibraryActivity.Library.mQuizBankLocalLastFullPath);
                } else {
                    LibraryActivity.Library.mLibraryLastCategoryType = CategoryType;
                    LibraryActivity.Library.mLibraryLastCategoryId = quizAndPollID;
                    switchView(mCurTabID, quizAndPollID, CategoryType, QuizBankPath);
                }
            }
        } else {
            /*
             * Local contents tab
             */
            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                mSendContentsModeFilePath = LocalLibraryInfo.TOP_PATH + "/" + LocalLibraryInfo.IS_STAND_ALONE_SNED_COURSE_NAME;
                int samSungSchoolID = getLocalCategoryID(mSendContentsModeFilePath, CategoryType);
                boolean hasCategory = hasStaticCategoryData(categoryInfoList, CategoryType, samSungSchoolID);
                if (hasCategory) {
                    refreshSelectedViewByContentsView(CategoryType, samSungSchoolID);
                    switchView(mCurTabID, samSungSchoolID, CategoryType, mSendContentsModeFilePath);
                } else {
                    switchView(mCurTabID, categoryId, CategoryType, mSendContentsModeFilePath);
                }
            } else {
                // Other local tabs reopen the last local category and path unless this is the
                // first entry.
                if (LibraryActivity.Library.isLibraryLocalFirstEntry) {
                    switchView(mCurTabID, categoryId, CategoryType, fullpath);
                } else {
                    boolean hasCategory = hasStaticCategoryData(categoryInfoList, LibraryActivity.Library.mLibraryLocalLastCategoryType, LibraryActivity.Library.mLibraryLocalLastCategoryId);
                    if (hasCategory) {
                        refreshSelectedViewByContentsView(LibraryActivity.Library.mLibraryLocalLastCategoryType, LibraryActivity.Library.mLibraryLocalLastCategoryId);
                        switchView(mCurTabID, LibraryActivity.Library.mLibraryLocalLastCategoryId, LibraryActivity.Library.mLibraryLocalLastCategoryType, LibraryActivity.Library.mLibraryLocalLastFullPath);
                    } else {
                        LibraryActivity.Library.mLibraryLastCategoryType = CategoryType;
                        LibraryActivity.Library.mLibraryLastCategoryId = categoryId;
                        switchView(mCurTabID, categoryId, CategoryType, LibraryActivity.Library.mLibraryLocalLastFullPath);
                    }
                }
            }
        }
    }

    /**
     * Linear search for an entry with both the given type and id. A null or empty list gives
     * false. For example, type 1 and id 12 match only an entry whose type is 1 and whose id is 12.
     */
    private boolean hasStaticCategoryData(List<ContentsCategoriesInfo> categoryInfoList, int categoryType, int categoryId) {
        boolean hasCategory = false;
        if (categoryInfoList == null || categoryInfoList.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < categoryInfoList.size(); i++) {
                if (categoryInfoList.get(i).getCategoryType() == categoryType && categoryInfoList.get(i).getID() == categoryId) {
                    hasCategory = true;
                    break;
                }
            }
        }

        return hasCategory;
    }

    /**
     * Highlights the row for the chosen category. Local tabs look the row up by path through
     * updateNavigationListView, which does nothing when the path is not in the tree. Server tabs
     * set the adapter's type and id directly, from the first node on first entry and from the
     * saved values otherwise. The time tab always uses the first node.
     */
    private void refreshSelectedView()
    {
        if (mCurTabID == TYPE_CONTENTS) {
            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                updateNavigationListView(mSendContentsModeFilePath, ((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
            }else {
                if(LibraryActivity.Library.isLibraryLocalFirstEntry) {
                    updateNavigationListView(((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryPath(), ((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
                }else {
                    updateNavigationListView(LibraryActivity.Library.mLibraryLocalLastFullPath, ((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
                }
            }
        }  else if (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
            if (LibraryActivity.Library.isQuizBankLocalFirstEntry) {
                updateNavigationListView(((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryPath(), ((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
            }else {
                updateNavigationListView(LibraryActivity.Library.mQuizBankLocalLastFullPath, ((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
            }
        } else if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_TIME_LIBRARY){
            mAdapter.setCategoryType(((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
            mAdapter.setdepthId(((MultiLevelListBaseData)mAdapter.getTreeData().get(0).getData()).getId());
        } else if (mCurTabID == TYPE_QUIZBANK){
            if (LibraryActivity.Library.isQuizBankFirstEntry) {
                mAdapter.setCategoryType(((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
                mAdapter.setdepthId(((MultiLevelListBaseData)mAdapter.getTreeData().get(0).getData()).getId());
            } else {
                mAdapter.setCategoryType(LibraryActivity.Library.mQuizBankLastCategoryType);
                mAdapter.setdepthId(String.valueOf(LibraryActivity.Library.mQuizBankLastCategoryId));
            }
        } else {
            if (LibraryActivity.Library.isLibraryFirstEntry) {
                mAdapter.setCategoryType(((CommonMultiLevelListData) mAdapter.getTreeData().get(0).getData()).getCategoryType());
                mAdapter.setdepthId(((MultiLevelListBaseData)mAdapter.getTreeData().get(0).getData()).getId());
            } else {
                mAdapter.setCategoryType(LibraryActivity.Library.mLibraryLastCategoryType);
                mAdapter.setdepthId(String.valueOf(LibraryActivity.Library.mLibraryLastCategoryId));
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Expands only top-level nodes that have children, so the first level of each box or storage
     * root is visible after a tree is built.
     */
    private void expandList(){
        for(int i= 0; i < mAdapter.getTreeData().size(); i++){
            CommonTreeData expand = mAdapter.getTreeData().get(i);
            MultiLevelListBaseData baseData = (MultiLevelListBaseData) expand.getData();
            if((!expand.isLeaf()) && expand.getChildNodes() != null && baseData.getLayoutId() == DEPTH0_LAYOUT){
                expand.expandTree();
            }
        }
    }

    /**
     * Expands the parent row a new category was added under, matched by type and numeric id, so
     * the new child is visible.
     */
    private void expandAddCategoryList(int categoryType, int categoryId) {
        for(int i= 0; i < mAdapter.getTreeData().size(); i++) {
            CommonTreeData expand = mAdapter.getTreeData().get(i);
            MultiLevelListBaseData baseData = (MultiLevelListBaseData) expand.getData();
            if((!expand.isLeaf()) && expand.getChildNodes() != null && baseData.getCategoryType() == categoryType && (Integer.parseInt(baseData.getId()) == categoryId)){
                expand.expandTree();
            }
        }
    }

    /**
     * Highlights a category, opens each row on its path to the root and scrolls to it. The scroll
     * is posted as a message, so it runs after this call has expanded the tree and notified the
     * adapter.
     */
    private void refreshSelectedViewByContentsView(int categoryType,int categoryId)
    {
        setScrollViewPosition(categoryId, categoryType);
        mHandler.sendEmptyMessage(HANDLER_EVENT_FOCUS_SCROLL_VIEW);
        mAdapter.setCategoryType(categoryType);
        mAdapter.setdepthId(String.valueOf(categoryId));
        refreshExpandViewByContentsView(categoryType, categoryId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the index of the first row with this id and type. With no match, focusPosition keeps
     * its previous value.
     */
    public void setScrollViewPosition(int id , int type){
        for (int i = 0; i < mAdapter.getTreeData().size(); i++) {
            CommonTreeData mScrollData = mAdapter.getTreeData().get(i);
            MultiLevelListBaseData mScrollBaseData = (MultiLevelListBaseData) mScrollData.getData();
            if ((Integer.parseInt(mScrollBaseData.getId()) == id) && (mScrollBaseData.getCategoryType() == type)) {
                focusPosition = i;
                break;
            }
        }
    }

    public void scrollListView() {
        mLibraryListView.smoothScrollToPosition(focusPosition);
    }
    /**
     * Walks from the given category up through its ancestors, expanding each. When a row matches,
     * the search switches to its parent id with the same type and restarts from index 0. The loop
     * ends when no row matches. For example, id 7 with parent 3, whose parent is -1, expands 7,
     * then 3, then finds no row for -1 and stops.
     */
    private void refreshExpandViewByContentsView(int categoryType,int categoryId)
    {
        int index = 0;
        int currCategoryId = categoryId;
        int currCategoryType = categoryType;

        while( index <= mAdapter.getTreeData().size()-1 ) {

            MultiLevelListBaseData baseData = ((MultiLevelListBaseData) mAdapter.getTreeData().get(index).getData());

            if( (Integer.parseInt(baseData.getId()) == currCategoryId) && baseData.getCategoryType() == currCategoryType) {
                int parentCategoryId = baseData.getParentId();
                int parentCatetoryType = baseData.getCategoryType();
                currCategoryId = parentCategoryId;
                currCategoryType = parentCatetoryType;

                CommonTreeData expand = mAdapter.getTreeData().get(index);
                if(!expand.isExpanded()) {
                    expand.expandTree();
                }

                index = 0;
            }else{
                index++;
            }
        }
    }

    @Override
    public void sendCMDMessage(Message viewMsg) {
        mHandler.sendMessage(viewMsg);
    }

    @Override
    public void setViewController(ViewInterfaceManager.IViewController viewController) {
        mViewController = viewController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        View vi = inflater.inflate(R.layout.lms_library_navigation_list_fragment, null);
        vi.setDrawingCacheEnabled(false);
        findLayout(vi);

        return vi;
    }

    private void findLayout(View vi) {
        mLibraryListView = (ListView) vi.findViewById(R.id.library_navigation_list);
        mNoData = (LinearLayout) vi.findViewById(R.id.library_navigation_list_linear_no_data);
        mNoItemContentsImageView = (ImageView) vi.findViewById(R.id.Library_contents_linear_no_item_contents_image);
        // The launcher mode chooses which placeholder image the empty-list view shows.
        if (mIContentVIewLanucherMdoe.getContentViewLauncher()) {
            mNoItemContentsImageView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_launcher));
        } else {
            mNoItemContentsImageView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.no_item_contents));
        }
        mProgress = (ProgressBar) vi.findViewById(R.id.library_navigation_progress_bar);
        mNetworkError = (LinearLayout) vi.findViewById(R.id.library_navigation_list_linear_network_error);
        mArrowLine = (ImageView) vi.findViewById(R.id.common_arrow_line);
        mArrowLineDefault = (ImageView) vi.findViewById(R.id.common_arrow_line_default);
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);

        Intent received = getActivity().getIntent();

        // Marks send-files mode only when the activity's extras carry exactly the send-files
        // title.
        if(received != null && received.getExtras() != null && received.getExtras().getString(LOCAL_LIBRARY_TITLE) != null) {
            if(received.getExtras().getString(LOCAL_LIBRARY_TITLE).equals(SEND_FILE_SCREEN)) {
                mIsFromSendFiles = true;
            }
        }

        makeList();
        initContentsServerRequest();
        initServerLibrary();
        initLocalLibrary();
        initList();
    }

    private void makeList() {
        try {
            mAdapter = new LibraryMultiLevelNavigationListAdapter(getActivity().getApplicationContext());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Server box replies are sent to mHandler through this request object.
     */
    private void initContentsServerRequest() {
        mLibContentsSeverRequest = new LibraryContentsServerRequest(mContext);
        mLibContentsSeverRequest.setParentHandler(mHandler);
    }

    /**
     * Configures single-choice selection, the touch and long-press listeners and drag handling,
     * then attaches the adapter.
     */
    private void initList() {
        mLibraryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLibraryListView.setCacheColorHint(0);
        mLibraryListView.setDivider(null);
        // Decides on each press whether item clicks are enabled. A press near the list's right
        // edge disables them, so a touch there does not open a category.
        mLibraryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN) && (view.getId() == R.id.library_navigation_list)) {
                    // The distance is getRight() minus the touch x. For example, right 400 with
                    // touch x 380 gives 20, which is not over 28, so clicks are turned off for
                    // that press.
                    if (mLibraryListView.getRight() - event.getX() > 28) {
                        mLibraryListView.setOnItemClickListener(new LibararyNavListItemClickListener());
                    } else {
                        mLibraryListView.setOnItemClickListener(null);
                    }

                }

                // Returning false lets the list still handle the touch, so the click listener set
                // just above applies to this same gesture.
                return false;
            }
        });

        mLibraryListView.setOnItemLongClickListener(new LibraryNavigationListLongClickListener());
        registerDragListener();

        mLibraryListView.setAdapter(mAdapter);
    }

    private void initLocalLibrary() {
        mLocalContents = new LibraryLocalContents(mContext);
        mLocalContents.setParentHandler(mHandler);
    }

    private void initServerLibrary() {
        mServerContents = new LibraryServerContents(mContext);
        mServerContents.setParentHandler(mHandler);
        mServerContents.setContentsServerRequest(mLibContentsSeverRequest);
    }

    /**
     * The drag listener gets this fragment as its callback, the current adapter and the screen
     * height.
     */
    private void registerDragListener() {
        LibraryDragListener lis = new LibraryDragListener(mContext,this);
        lis.setAdpater(mAdapter);
        lis.setHeight(this.getDisplayHeight());
        mLibraryListView.setOnDragListener(lis);
    }

    /**
     * Returns this instance as the time-category callback.
     */
    public LibraryContentsInterfaceManager.ICategoryContents getICategoryTime() {
        return this;
    }

    /**
     * Forwards a drop to the current tab's content view as a SENDDATA message: arg1 is the moved
     * type, arg2 the moved id and obj the target path. Nothing happens without a view controller.
     */
    @Override
    public void dropSendMessage(int movedCategoryType, int movedCategoryId, String TargetPath) {
        if (mViewController != null) {
            Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
            msg.arg1 = movedCategoryType;
            msg.arg2 = movedCategoryId;
            msg.obj = TargetPath;
            mViewController.sendMessageToView(mCurTabID, msg);
        }
    }

    /**
     * Tells the tab's content view to show a category, then switches to that tab. The refresh
     * message carries type in arg1, id in arg2 and path in obj. The local quiz bank tab first
     * creates the folder if it is missing; a failed mkdirs is only logged.
     */
    private void switchView(int tabID, int categoryId, int categoryType, String fullpath) {
        if (mViewController != null) {

            if (tabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                File f = new File(fullpath);
                if (!f.exists()) {
                    Log.d(TAG, "switchView mkdirs");
                    if (!f.mkdirs()) {
                        Log.e(TAG, "Failed to create file");
                    }
                }
            }

            Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
            msg.arg1 = categoryType;
            msg.arg2 = categoryId;
            msg.obj = fullpath;
            mViewController.sendMessageToView(tabID, msg);
            mViewController.switchView(tabID);
        }
    }

    /**
     * Starts a load from a refresh message: arg1 is the tab id, arg2 a category id and obj a root
     * path for local tabs. For local and time tabs arg2 is also kept as exterSdCardStatus. Any tab
     * id not handled below is switched to TYPE_QUIZBANK.
     */
    private void initAction(Message msg) {
        mCurTabID = msg.arg1;
        categoryId = msg.arg2;

        if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_CONTENT_LIBRARY;
            mILibraryServerCommand = mServerContents;
            waitResult();

            // Only non-students request my box. Public box is always requested, and its reply
            // triggers the tree build.
            if (!LMSBasicInfo.isStudent()) {
                requestBoxCategoryList(ACCESS_MYBOX, TYPE_CONTENTS);
            }
            requestBoxCategoryList(ACCESS_PUBLICBOX, TYPE_CONTENTS);
        } else if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LOCAL_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_CONTENT_LOCAL_LIBRARY;
            mILibraryLocalCommand = mLocalContents;
            String rootPath = (String) msg.obj;
            requestLocalCategoryList(rootPath);
            exterSdCardStatus = categoryId;
        } else if (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY;
            mILibraryLocalCommand = mLocalContents;
            String rootPath = (String) msg.obj;
            requestLocalCategoryList(rootPath);
            exterSdCardStatus = categoryId;
        } else if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_TIME_LIBRARY) {
            // The time tab only records the status here; its load starts from updateCategoryTime.
            exterSdCardStatus = categoryId;
        } else {
            mCurTabID = TYPE_QUIZBANK;
            mILibraryServerCommand = mServerContents;
            requestQuizBankCategoryList();
        }
    }

    /**
     * Repeats the load for the current tab without a message. Local tabs pass a fixed root name,
     * and any unlisted tab id becomes TYPE_QUIZBANK.
     */
    public void initAction() {
        if(mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_CONTENT_LIBRARY;
            mILibraryServerCommand = mServerContents;
            waitResult();

            if(!LMSBasicInfo.isStudent()) {
                requestBoxCategoryList(ACCESS_MYBOX, TYPE_CONTENTS);
            }
            requestBoxCategoryList(ACCESS_PUBLICBOX, TYPE_CONTENTS);
        } else if(mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LOCAL_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_CONTENT_LOCAL_LIBRARY;
            mILibraryLocalCommand = mLocalContents;
            String rootPath = "SmartSchool";
            requestLocalCategoryList(rootPath);
        } else if(mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
            mCurTabID = LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY;
            mILibraryLocalCommand = mLocalContents;
            String rootPath = "SmartSchool";
            requestLocalCategoryList(rootPath);
        } else {
            mCurTabID = TYPE_QUIZBANK;
            requestQuizBankCategoryList();
        }
    }

    private void requestBoxCategoryList(int access, int type) {
        mILibraryServerCommand.requestBoxCategoryList(access, type);
    }

    /**
     * Shows progress, then requests the first storage list. Stand-alone send mode uses the top
     * path chosen the same way as in the sdcard handler case. The local quiz bank tab uses
     * fullPath, or TOP_PATH when it is null. All other tabs use TOP_PATH.
     */
    private void requestLocalCategoryList(String fullPath) {
        waitResult();

        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
            String topPath = LocalLibraryInfo.VIRTUAL_TOP_PATH;
            if(Environment.getExternalStorageDirectory().getAbsolutePath().contains("/mnt")) {
                topPath = "/mnt";
            }
            requestCategoryList(topPath, CATEGORIES_LOCAL_SDCARD);
        } else {
            if (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                if (fullPath == null) {
                    requestCategoryList(LocalLibraryInfo.TOP_PATH, CATEGORIES_LOCAL_SDCARD);
                }else {
                    requestCategoryList(fullPath, CATEGORIES_LOCAL_SDCARD);
                }
            } else {
                requestCategoryList(LocalLibraryInfo.TOP_PATH, CATEGORIES_LOCAL_SDCARD);
            }
        }
    }

    /**
     * Shows progress, then asks the time contents manager to deliver categories to this instance
     * as the callback.
     */
    private void requestTimeCategoryList(String fullPath) {
        waitResult();
        LocalContentsTimeContentsManager.getInstance().getNavigationCategoryCotents(this);
    }

    private void requestCategoryList(String path, int categoryType) {
        // Passes this instance as the callback and the kind, so the reply can be told apart from
        // other list requests.
        LocalContentsFileManager.getInstance().getNavigationtotalFileList(path, 1, categoryType, this);
    }

    /**
     * Uses the request object directly. As with contents, my box is requested only for
     * non-students.
     */
    private void requestQuizBankCategoryList() {
        waitResult();
        if (!LMSBasicInfo.isStudent()) {
            mLibContentsSeverRequest.requestBoxCategoryList(ACCESS_MYBOX, TYPE_QUIZBANK);
        }
        mLibContentsSeverRequest.requestBoxCategoryList(ACCESS_PUBLICBOX, TYPE_QUIZBANK);
    }

    /**
     * Hides the list, no-data and error views, shows progress and tells the content view to wait.
     * If the views are not created yet, the exception is only printed and waitView is skipped too.
     */
    private void waitResult() {
        deAllocData();
        try {
            mLibraryListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mNetworkError.setVisibility(View.GONE);
            waitView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the wait signal to the current tab's content view; it does nothing without a
     * controller.
     */
    public void waitView() {
        if (mViewController != null) {
            Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_WAIT);
            mViewController.sendMessageToView(mCurTabID, msg);
        }
    }

    private void deAllocData() {
    }

    /**
     * Each of receivedEmpty, receivedData and receivedError leaves exactly one of the four views
     * visible and records the matching state in mCurContentState.
     */
    private void receivedEmpty() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mLibraryListView.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.GONE);
            mCurContentState = ViewInterfaceManager.VIEW_HANDLER_EMPTY;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receivedData() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mLibraryListView.setVisibility(View.VISIBLE);
            mNetworkError.setVisibility(View.GONE);
            mCurContentState = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receivedError() {
        try {
            mProgress.setVisibility(View.GONE);
            mNoData.setVisibility(View.GONE);
            mLibraryListView.setVisibility(View.GONE);
            mNetworkError.setVisibility(View.VISIBLE);
            mCurContentState = ViewInterfaceManager.VIEW_HANDLER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the view tree before the framework detaches it.
     */
    @Override
    public void onDestroyView() {
        MemoryUtil.recycleView(getView());
        super.onDestroyView();
    }

    /**
     * Ignored; results always go to this fragment's own mHandler.
     */
    @Override
    public void setParentHandler(Handler parentHandler) {
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Handles taps on navigation rows, reading the row from the adapter's flattened tree by
     * position.
     */
    private class LibararyNavListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try{
                boolean selectedLast = true;
                // Stored in the data field, so the tapped node stays available after the click.
                data = mAdapter.getTreeData().get(position);
                // Outside the time tab, a clickable row toggles its expansion, becomes the
                // highlighted row, is recorded as the current category and is opened in the
                // content view.
                if (mCurTabID != LibraryActivity.Library.VIEW_CONTENT_TIME_LIBRARY) {
                    if((data != null)&& data.isClickable()){
                        // The expression reduces to parent.isSelected(): with selectedLast true,
                        // an unselected parent gives false and a selected one gives true.
                        view.setSelected(!parent.isSelected() ? !selectedLast : selectedLast);
                        if((!data.isLeaf())) {
                            if (data.isExpanded() == true)
                                data.collapsTree();
                            else
                                data.expandTree();
                        }

                        mAdapter.setdepthId(((CommonMultiLevelListData)data.getData()).getId());
                        mAdapter.setCategoryType(((CommonMultiLevelListData)data.getData()).getCategoryType());
                        String fullpath =((CommonMultiLevelListData)data.getData()).getCategoryPath();
                        categoryType = ((CommonMultiLevelListData)data.getData()).getCategoryType();
                        categoryId = Integer.parseInt(((CommonMultiLevelListData)data.getData()).getId());
                        switchView(mCurTabID, categoryId, categoryType, fullpath);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // The time tab records the row's year and week, toggles and highlights the
                    // row, and sends the detail view code 0 with that week and year, without
                    // switching views.
                    MultiLevelListBaseData currNode  = (MultiLevelListBaseData)data.getData();
                    mYear = currNode.getYear();
                    mWeekofYear = currNode.getWeekofYear();
                    if((data != null)&& data.isClickable()){
                        view.setSelected(parent.isSelected());
                        if((!data.isLeaf())) {
                            if (data.isExpanded() == true)
                                data.collapsTree();
                            else
                                data.expandTree();
                        }
                        mAdapter.setdepthId(((CommonMultiLevelListData)data.getData()).getId());
                        mAdapter.setCategoryType(((CommonMultiLevelListData)data.getData()).getCategoryType());
                        mAdapter.notifyDataSetChanged();
                        mIDetailContentView.updateDetailTimeContentView(0,mWeekofYear,mYear);
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Year and week of the last tapped time row.
     */
    int mYear = 0;
    int mWeekofYear = 0;

    private static class FILE_SHARE_CONFIG {
        private static String IMS_TEMPORARY_COURSE = "Quick courses";
    }

    /**
     * sendNoData passes -1 for both id and type, and sendError passes -2, each with a null path,
     * so the content view can tell the two cases apart.
     */
    private void sendNoData() {
        switchView(mCurTabID, -1, -1, null);
    }

    private void sendError() {
        switchView(mCurTabID, -2, -2, null);
    }

    /**
     * Stores the first storage list in the factory for makeCategoryData to read.
     */
    private void updatesdCardCategoryList(List<ContentsCategoriesInfo> sdCardCategoryInfo, int parentId) {
        LibraryContentCategoryInfoFactory.setsdCardCategoriesInfo(sdCardCategoryInfo);
    }

    private void updateExternalsdCardCategoryList(List<ContentsCategoriesInfo> ExsdCardCategoryInfo, int parentId) {
        LibraryContentCategoryInfoFactory.setExternalsdCardCategoriesInfo(ExsdCardCategoryInfo);
    }

    private void updateExternalTimeCategoryList(List<ContentsCategoriesInfo> ExsdCardCategoryInfo, int parentId) {
        LibraryContentCategoryInfoFactory.setTimeCardCategoriesInfo(ExsdCardCategoryInfo);
    }

    /**
     * Renames each root entry (parent id -1) to the first entry of the quizcategory array and
     * saves its id as MYBOX_CATEGORY_ID. The list is changed in place. It is then stored under the
     * contents or quiz bank title by tab; other tabs store nothing.
     */
    private void updateMyBoxCategoryList(List<ContentsCategoriesInfo> cateInfo) {
        for(int i = 0; i < cateInfo.size(); i++) {
            if(cateInfo.get(i).getParentCategoryId() == -1) {
                cateInfo.get(i).setCategoryName(mContext.getResources().getStringArray(R.array.quizcategory)[0]);
                LibraryActivity.Library.MYBOX_CATEGORY_ID =  (cateInfo.get(i)).getID();
            }
        }

        if ((mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
            LibraryContentCategoryInfoFactory.setMyBoxCategoriesInfo(mContext.getResources().getString(R.string.contents_tab_action_bar), cateInfo);
        } else if (mCurTabID == TYPE_QUIZBANK) {
            LibraryContentCategoryInfoFactory.setMyBoxCategoriesInfo(mContext.getResources().getString(R.string.quizbank_tab_action_bar), cateInfo);
        }
    }

    /**
     * Same as the my-box version, but uses the second array entry and saves PUBLIC_CATEGORY_ID.
     */
    private void updatePublicBoxCategoryList(List<ContentsCategoriesInfo> publicCateInfo) {
        for(int i = 0; i < publicCateInfo.size(); i++) {
            if(publicCateInfo.get(i).getParentCategoryId() == -1) {
                publicCateInfo.get(i).setCategoryName(mContext.getResources().getStringArray(R.array.quizcategory)[1]);
                LibraryActivity.Library.PUBLIC_CATEGORY_ID = publicCateInfo.get(i).getID();
            }
        }
        if ((mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) || (mCurTabID == LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
            LibraryContentCategoryInfoFactory.setPublicBoxCategoriesInfo(mContext.getResources().getString(R.string.contents_tab_action_bar), publicCateInfo);
        } else if (mCurTabID == TYPE_QUIZBANK) {
            LibraryContentCategoryInfoFactory.setPublicBoxCategoriesInfo(mContext.getResources().getString(R.string.quizbank_tab_action_bar), publicCateInfo);
        }
    }

    @Override
    public void sendNaviMessage(Message naviMsg) {
        mHandler.sendMessage(naviMsg);
    }

    /**
     * Adds a server category under its parent through the factory. On success it shows the rebuilt
     * tree and expands the parent; a null result is only logged.
     */
    @Override
    public void updateCategoryAddServerListView(int parentCategoryId,
            int categoryType, ContentsCategoriesInfo iChild) {
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentServerCategoryCreate(parentCategoryId, iChild, categoryType);
        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryAddServerListView] : add category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
            expandAddCategoryList(categoryType, parentCategoryId);
        }
    }

    /**
     * Removes the listed server categories through the factory and shows the rebuilt tree; a null
     * result is only logged.
     */
    @Override
    public void updateCategoryDeleteServerListView(int parentCategoryId, int categoryType, ArrayList<Integer> deleteCategoryList) {
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentServerCategoryDelete(parentCategoryId,  deleteCategoryList, categoryType);
        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryDeleteServerListView] : delete category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
        }
    }

    /**
     * Renames a server category through the factory and shows the rebuilt tree.
     */
    @Override
    public void updateCategoryUpdateServerListView(int parentCategoryId,
            int categoryId, int categoryType, String CategoryName) {
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentServerCategoryUpdate(parentCategoryId, categoryId, CategoryName, categoryType);
        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryUpdateServerListView] : update category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
        }
    }

    /**
     * Builds a category entry for a new local folder and adds it through the factory. On success
     * it shows the tree and opens the parent row.
     */
    @Override
    public void updateCategoryAddListView(String fullPath,
            int parentCategoryId, int categoryType) {
        ContentsCategoriesInfo iChild = makeCategoryAddLocal(fullPath, parentCategoryId, categoryType);
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentLocalCategoryCreate(parentCategoryId, iChild, categoryType);
        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryAddListView] : add category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
            expandAddCategoryList(categoryType, parentCategoryId);
        }
    }

    @Override
    public void updateCategoryDeleteListView(int parentCategoryId, ArrayList<String> deletelist, int categoryType) {
        // Removes the listed local paths under the parent and shows the rebuilt tree.
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentCategoryDelete(parentCategoryId, deletelist, categoryType);
        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryDeleteListView] : delete category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
        }
    }

    @Override
    public void updateCategoryUpdateListView(int parentCategoryId, String sourcefullPath, String TargetfullPath, int categoryType) {
        // Moves a local category from the source to the target path and shows the rebuilt tree.
        LibraryContentCategoryInfo libraryContentCategoryInfo = LibraryContentCategoryInfoFactory.getContentCategoryUpdate(parentCategoryId, sourcefullPath, TargetfullPath, categoryType);

        if(libraryContentCategoryInfo == null) {
            Log.d(TAG, "[updateCategoryUpdateListView] : update category is fail! ");
        } else {
            updateCategoryList(libraryContentCategoryInfo);
        }
    }

    /**
     * Replaces the adapter's tree and shows the list. Nodes are not re-expanded here; callers that
     * need a row open do that afterwards.
     */
    private void updateCategoryList(LibraryContentCategoryInfo libraryContentCategoryInfo) {
        if(libraryContentCategoryInfo!=null) {
            List<CommonTreeData> treeList = libraryContentCategoryInfo.getRootCommonTreeDataList();
            mAdapter.setTreeData(treeList);
            mAdapter.notifyDataSetChanged();
            receivedData();
        }
    }

    /**
     * Highlights, expands to and scrolls to the category found by path and type. A path not in the
     * tree (-1) changes nothing.
     */
    @Override
    public void updateCategoryRefresh(String fullPath, int categoryType) {
        int cateId = getfindCategoryId(fullPath, categoryType);
        if ( cateId != -1) {
            mAdapter.setCategoryType(categoryType);
            mAdapter.setdepthId(String.valueOf(cateId));
            setScrollViewPosition(cateId, categoryType);
            mHandler.sendEmptyMessage(HANDLER_EVENT_FOCUS_SCROLL_VIEW);
            refreshExpandViewByContentsView(categoryType,cateId);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lookup and highlighting as updateCategoryRefresh, used after a tree is built.
     */
    public void updateNavigationListView(String fullPath, int categoryType) {
        int cateId = getfindCategoryId(fullPath, categoryType);
        if (cateId != -1) {
            mAdapter.setCategoryType(categoryType);
            mAdapter.setdepthId(String.valueOf(cateId));
            setScrollViewPosition(cateId, categoryType);
            mHandler.sendEmptyMessage(HANDLER_EVENT_FOCUS_SCROLL_VIEW);
            refreshExpandViewByContentsView(categoryType,cateId);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like updateCategoryRefresh, but finds the row by its year and week string instead of a
     * folder path.
     */
    @Override
    public void updateCategoryTimeRefresh(String fullPath, int categoryType) {
        int cateId = getfindTimeCategoryId(fullPath, categoryType);
        if (cateId != -1) {
            mAdapter.setCategoryType(categoryType);
            mAdapter.setdepthId(String.valueOf(cateId));
            setScrollViewPosition(cateId, categoryType);
            mHandler.sendEmptyMessage(HANDLER_EVENT_FOCUS_SCROLL_VIEW);
            refreshExpandViewByContentsView(categoryType,cateId);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a local entry from a new folder's path. The name is the text after the last '/', so
     * "/a/b/New" gives "New" and a path with no '/' keeps the whole string. The id is the
     * storage's current counter plus one, and the new value is written back through
     * mLocalContents.
     */
    private ContentsCategoriesInfo makeCategoryAddLocal(String fullPath, int parentCategoryId, int cateType) {
        ContentsCategoriesInfo CategoryInfo = new ContentsCategoriesInfo();
        String foldername = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());
        CategoryInfo.setCategoryName(foldername);
        CategoryInfo.setCategoryPath(fullPath);
        CategoryInfo.setCategoryType(cateType);
        // Uses a fixed creation timestamp rather than the current time.
        CategoryInfo.setCreateDatetime("2013-02-25T05:33:18+0900");
        CategoryInfo.setParentCategoryId(parentCategoryId);
        CategoryInfo.setOrderNo(1);
        int localID = 0;
        // The first storage kind uses the sdcard counter; every other kind uses the second
        // storage's counter.
        if(cateType == CATEGORIES_LOCAL_SDCARD) {
            localID = LocalContentsFileManager.getInstance().getsdCardID() + 1;
            mLocalContents.setsdCardLocalID(localID);
        } else {
            localID = LocalContentsFileManager.getInstance().getExsdCardID() + 1;
            mLocalContents.setExsdCardLocalID(localID);
        }
        CategoryInfo.setID(localID);

        return CategoryInfo;
    }

    /**
     * Returns the id of the first row whose path equals fullPath, ignoring case, and whose type
     * equals type, or -1 when none does. Every row visited is logged.
     */
    public int getfindCategoryId(String fullPath, int type) {
        int categoryId = -1;

        for(int i = 0; i < mAdapter.getTreeData().size(); i++) {
            CommonTreeData treedata = mAdapter.getTreeData().get(i);
            MultiLevelListBaseData data = (MultiLevelListBaseData) treedata.getData();
            Log.e(TAG,"----------------get tree data " + data.getPath());
            if((data.getCategoryPath() != null) && data.getCategoryPath().equalsIgnoreCase(fullPath) && data.getCategoryType() == type) {
                categoryId = Integer.parseInt(data.getId());
                break;
            }
        }
        return categoryId;
    }

    private int getfindTimeCategoryId(String fullPath, int type) {
        int categoryId = -1;

        for(int i = 0; i < mAdapter.getTreeData().size(); i++) {
            CommonTreeData treedata = mAdapter.getTreeData().get(i);
            MultiLevelListBaseData data = (MultiLevelListBaseData) treedata.getData();
            // The key is the year digits followed directly by the week digits; for example, year 7
            // and week 3 give "73".
            String contetns = String.valueOf(data.getYear()) +  data.getWeekofYear();
            if(contetns.equalsIgnoreCase(fullPath)) {
                categoryId = Integer.parseInt(data.getId());
                break;
            }
        }
        return categoryId;
    }

    /**
     * Starts the current tab's load over; makeCategoryData calls this when a built tree is empty.
     */
    public void refreshView() {
        initAction();
    }

    @Override
    public void updateCategoryTime(String fullpath, int categoryType) {
        mCurTabID = LibraryActivity.Library.VIEW_CONTENT_TIME_LIBRARY;
        mILibraryLocalCommand = mLocalContents;
        requestTimeCategoryList(fullpath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DIALOG_CONTEXTUAL_MENU && data != null) {
                if (categoryType == CATEGORIES_SERVER_MYBOX || categoryType == CATEGORIES_SERVER_ALL || categoryType == CATEGORIES_SERVER_PUBLICBOX) {
                    String folderName = data.getStringExtra("foldername");
                    if(folderName != null) {
                        boolean isLocalFolder = false;
                        DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(), this, folderName, isLocalFolder);
                    }
                } else {
                    String fullPath = data.getStringExtra("fullPath");
                    boolean isLocalFolder = false;
                    if(fullPath != null) {
                        isLocalFolder = true;
                    }
                    DialogManager.getInstnace().ShowReNameDialog(getActivity().getFragmentManager().beginTransaction(), this, fullPath, isLocalFolder);
                    mSourceFolderName = fullPath;
                }
            }
        }
    }

    /**
     * Captures the row's id, parent, path and type for the later rename result, then opens the
     * contextual dialog with the row's name and path. The rename flow relies on these fields
     * staying unchanged until statusCreateFileEditDialg runs.
     */
    public void startContexualDialog(int position) {
        if (mAdapter != null) {
            CommonTreeData treedata = mAdapter.getTreeData().get(position);
            MultiLevelListBaseData data = (MultiLevelListBaseData) treedata.getData();
            final Intent intent = new Intent(mContext, LibraryContextualDialog.class);
            String name = data.getName();
            mUpdateCategoryId = Integer.parseInt(data.getId());
            mUpdateParentCategoryId = data.getParentId();
            mUpdateCategoryPath = data.getCategoryPath();
            mUpdateCategoryType = data.getCategoryType();

            intent.putExtra("name", name);
            intent.putExtra("type", 10);
            intent.putExtra("fullPath", mUpdateCategoryPath);
            startActivityForResult(intent, DIALOG_CONTEXTUAL_MENU);
        }
    }

    @Override
    public void statusCreateFileEditDialg(int mode, int status, String name) {
        if ((mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) || (mCurTabID == TYPE_QUIZBANK)) {
            int type = TYPE_CONTENTS;
            mCreateFolderName = name;
            if (mCurTabID == LibraryActivity.Library.VIEW_CONTENT_LIBRARY) {
                type = TYPE_CONTENTS;
            } else if (mCurTabID == TYPE_QUIZBANK) {
                type = TYPE_QUIZBANK;
            }

            if (LibraryRequestCategoryCommand.getInstance() != null) {
                LibraryRequestCategoryCommand.getInstance().requestUpdateCategory(mUpdateCategoryType, type, mUpdateParentCategoryId, mCreateFolderName, mUpdateCategoryId, mILibraryServerCommand, null);
            }
        } else{
            if (status != FileEditMode.FAIL_RENAME_FILE && status == FileEditMode.SUCCESS_RENAME_FILE) {
                String TargetfolderPath = mSourceFolderName.substring(0, mSourceFolderName.lastIndexOf("/") + 1);
                String TargetfullPath = TargetfolderPath + name;
                updateCategoryUpdateListView(categoryId, mSourceFolderName, TargetfullPath, categoryType);
                switchView(mCurTabID, mUpdateParentCategoryId, mUpdateCategoryType, TargetfolderPath);
            }
        }
    }

    @Override
    public void getTimeParentCategoryContents() {
        mILibraryLocalCommand.requestCategoryTimeList(LocalLibraryInfo.TOP_PATH, 0, CATEGORIES_LOCAL_TIME);
    }

    @Override
    public void getParentCategoryContents(String fullPath,int parentId,int storage) {
        mILibraryLocalCommand.requestCategoryList(fullPath, parentId, storage);
    }

    @Override
    public void dropContentsMessage(int categoryId) {

    }

    @Override
    public void remakeCategoryReFresh(Message msg) {
        mHandler.sendMessage(msg);
    }

    @Override
    public int getLocalCategoryID(String fullpath,int categoryType) {
        return getfindCategoryId(fullpath, categoryType);
    }

    @Override
    public void dropLocalContentsMessage(int categoryId, String categoryPath) {

    }

    /**
     * Full display height in pixels, passed to the drag listener.
     */
    private int getDisplayHeight()  {
        Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = size.y;

        return height;
    }

    /**
     * Long press opens the contextual dialog only on server and time tabs. Box root rows, whose
     * names match either quizcategory entry ignoring case, return false, so no dialog opens for
     * them. Any other handled press returns true and consumes the event.
     */
    public class LibraryNavigationListLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if ((parent != null) && (view != null)) {
                if(mCurTabID != LibraryActivity.Library.VIEW_CONTENT_LOCAL_LIBRARY && mCurTabID != LibraryActivity.Library.VIEW_QUIZBANK_LOCAL_LIBRARY && mAdapter != null) {
                    CommonTreeData treedata = mAdapter.getTreeData().get(position);
                    MultiLevelListBaseData data = (MultiLevelListBaseData) treedata.getData();

                    if(data.getName().equalsIgnoreCase(mContext.getResources().getStringArray(R.array.quizcategory)[0])||
                            data.getName().equalsIgnoreCase(mContext.getResources().getStringArray(R.array.quizcategory)[1])) {
                        return false;
                    }

                    startContexualDialog(position);
                }

                return true;
            }

            return false;
        }
    }

    @Override
    public boolean isCanDrag(int categoryId,String categoryPath) {
        return false;
    }
}
