package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ChildCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsCategoriesInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.FileWorkThread;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsSelectedData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManagerInfoFactory;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.QuizBankSort;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib.LibraryRequestCategoryCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quiz bank screen showing quizzes, polls and questions as groups with child rows. Server results,
 * split-mode changes and download progress all reach it as messages on mHandler or as broadcasts.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView,
        HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank, LibraryInterfaceManager.IContentsLongClickListener,
        LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
        LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode,
        LibraryInterfaceManager.IContentsDragListener, QuizReceiver.IQuestionReceiveObserver,
        LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {
    
    private LibraryListLongClickListener longClickListener;
    private int categoryId;
    private int categoryType;
    /**
     * Values repeat across these groups: GET and DIALOG_FILE_DOWNLOAD_DONE are both 300, and
     * SET_COURSE and SELECTED_QUIZ_ID_LIST are both 1. A value identifies a constant only within
     * its own group.
     */
    private final int DIALOG_FILE_CHECK = 1001;
    private final int DIALOG_FILE_RENAME = 1002;
    private final int RESULT_DIALOG_BTN = 1801;
    private final int DIALOG_FILE_DOWNLOAD_DONE = 300;
    private final int DIALOG_CONTEXTUAL_MENU = 1900;
    private final int RESULT_COPY_DIALOG_BTN = 1901;
    private final int RESULT_QUIZ_POLL_PREVIEW = 18;
    private final int RESULT_QUIZ_POLL_PREVIEW_DELETE = 19;
    private final int RESULT_QUIZ_POLL_PREVIEW_EDITED = 20;
    private final int RESULT_QUESTION_PREVIEW_RESULT = 21;
    private final int RESULT_QUIZ_POLL_CREATE_POLL = 22;
    private final int RESULT_QUIZ_POLL_CREATE_QUIZ = 23;
    private final int RESULT_QUIZ_POLL_CREATE_QUESTION = 24;
    private final int RESULT_QUIZ_POLL_CREATE_DRAWING_POLL = 25;
    private final int RESULT_CREATE_QUIZ_POLL_DIALOG = 32;
    private final int GET = 300;
    private final int DELETE = 301;
    private final int SET_COURSE = 1;
    private final int UPLOAD = 3;
    private final int SELECT_MODE_PREVIEW = 102;
    private final int SELECTED_QUIZ_ID_LIST = 1;
    private final int SELECTED_QUESTION_ID_LIST = 2;
    private final int SELECTED_QUIZ_ITEM_LIST = 3;
    private final int SELECTED_QUIZ_MULTI_ITEM_LIST = 4;
    private final int SELECTED_QUESTION_MULTI_ITEM_LIST = 5;
    /**
     * Set to 1 by case 2002 and passed to refreshNavigationListView().
     */
    private int mBoxRequestCommand = 0;
    LibraryCommandManager.EDIT_MODE mEditMode = LibraryCommandManager.EDIT_MODE.NONE;
    LibraryCommandManager.MOVE_MODE mMoveMode = LibraryCommandManager.MOVE_MODE.NONE;
    public MENU_MODE mMenuMode = MENU_MODE.NONE;
    private ContentsSelectedData mFileDetailObject = null;
    private int upperCategoryId = -1;
    private LibraryQuizBankListAdapter mEAdapter = null;
    private ArrayList<QuizBankFolderListData> arrGroupList = null;
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList = null;
    private ArrayList<QuizBankFolderListData> arrChildListData = null;
    private ArrayList<QuizBankFolderListData> mQuizList = null;
    private ArrayList<QuizBankFolderListData> mPollList = null;
    private ArrayList<QuizBankFolderListData> mQuestionList = null;
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList = null;
    List<ChildCategoriesInfo> childCategoriesFromAddQuestion = new ArrayList<ChildCategoriesInfo>();
    //for get category
    private List<CategoriesFolderInfo> categoriesFolderInfo = null;
    private QuizBankSort mSort = null;
    
    private ContentsMoveInfo moveDataInfo = null;
    
    private int selectedCnt; //Folder + Contents 
    private int selectedFolderCnt;
    private boolean showMenuItem = true;
    private String firstCategoryType = null;
    private String quizBankTitle = null;
    private int selectedSetCourseCnt = 0;
    
    private boolean isFolder = false;
    private boolean isQuizNoData = false;
    private boolean isQuestionNoData = false;
    private boolean isQuizNetException = false;
    private boolean isQuestionNetException = false;
    private boolean isReceivedQuizData = false;
    private boolean isReceivedQuestionData = false;
    private boolean hasCopyQuizData = false;
    private boolean hasMoveQuizData = false;
    private boolean hasDeleteQuizData = false;
    private boolean hasCopyQuestionData = false;
    private boolean hasMoveQuestionData = false;
    private boolean hasDeleteQuestionData = false;
    
    private int copyApiCount = 0;
    private int moveApiCount = 0;
    private int deleteApiCount = 0;
    private int copyItemCount = 0;
    
    private String mSetCourseModuleName = null;
    private int mSetCourseModuleCount = 0;
    
    /**
     * apiCount counts list replies in case 150, and its parity pairs quiz and question replies.
     * requestApiCount grows by two for each paired reload started in case 2002.
     */
    private int apiCount = 0;
    private int requestApiCount = 0;
    
    private int mSpinnerStatus = 0;
    
    private boolean isSplitMode = false; 
    /**
     * Starts at 8 and is replaced by Integer payloads of message 1104.
     */
    private int splitLevel = 8;
    
    private int createQuizMode = 0;
    
    private Intent parentIntent = null;
    
    private int multiDragCount = 0;
    
    private LibraryQuizBankServerRequest mQuizBankSeverRequest = null;
    private LibraryCommandManager mCommandManager = null;
    private LibraryUploadManager mUploadManager = null;
    private ContentsFileManager mContentsFileManager = null;
    private FileWorkThread fileWorkThread = null;
    
    //for download
    private ArrayList<ContentsSelectedData> mDownloadList = null;
    private int downloadfileIndex = 0;
    private ArrayList<String> mDeleteFileList = null;
    
    private ArrayList<String> mdeleteLocalFileList = new ArrayList<>();

    // for category
    private int mUpdateCategoryId = 0;
    private String mSourceFolderName = null;
    private String mCreateFolderName = null;
    /**
     * Stays -1 until case 2002 stores the category id of a deleted item.
     */
    private int mCreateFolderId = -1;    
    /**
     * Set by case 2002 and cleared in case 150 after the navigation list is refreshed.
     */
    private boolean isExcuteCategoryCommand = false;
    
    String mLocalFileTargetPath = "";
    
    // for sdcard device
    private BroadcastReceiver mSDCardStateChangeListener = null;
    private IntentFilter mBroadcastIntentFilter = null;
    
    /**
     * Ids of the category whose parent is -1 in each box. They stay 0 until cases 3000 and 3001
     * find one.
     */
    private int mMyBoxRootId = 0;
    private int mPublicBoxRootId = 0;
    
    private boolean isFirstEntryByAddQuestion = true;
    private boolean isNeedTopmostPath = false;
    
    private String viewType = null;
    FileInputStream fs = null;
    DataInputStream in = null;
    BufferedReader br = null;
    
    /**
     * The constructor only creates the handler, the click listeners and the download receiver.
     * Registering the receiver and sending requests happen elsewhere.
     */
    public LibraryQuizBankFragment() {
        super();
        
        // A Handler built without a Looper binds to the thread that constructs the fragment. Every
        // result below therefore runs on that thread, and the lists are touched there only.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                
                    // Full refresh. Split mode on the adapter is switched off afterwards, so a
                    // refreshed list always starts unsplit.
                    case 10000: {
                        Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_REFRESH");
                        initAction(msg);
                        if (mEAdapter != null) {
                            if (mEAdapter.getSplitMode()) {
                                mEAdapter.setSplitMode(false);
                            }
                        }
                    }
                        break;
                    case 10003:
                        Log.d("LibraryQuizBankFragment", "mHandler VIEW_HANDLER_SENDDATA");
                        receivedSendData(msg);
                        break;
                    case 10002:
                        receivedError();
                        break;
                    case 10001:
                        waitResult();
                        break;
                    
                    // Each of these three codes reports a delete result and is handled the same
                    // way. The move and copy groups below follow the same pattern.
                    case 101:
                    case 153:
                    case 2007:
                        resultDelete(msg);
                        break;
                    case 106:
                    case 152:
                    case 2006:
                        resultMove(msg);
                        break;
                    case 107:
                    case 151:
                    case 2005:
                        resultCopy(msg);
                        break;
                    
                    // Quiz/poll category reply. If it fails validation and the question reply has
                    // not arrived yet, stale child rows are dropped. sendHandlerMessage() runs on
                    // both paths.
                    case 4000: {
                        if (categoriesQuizPollDataValidCheck(msg.arg1, (List) msg.obj)) {
                            updateQuizCategories((List) msg.obj);
                        } else {
                            if (!isReceivedQuestionData) {
                                if (null != arrChildListData)
                                    arrChildListData.clear();
                            }
                        }
                        sendHandlerMessage();
                    }
                        break;
                    // Question category reply. Mirrors case 4000: child rows are cleared only if
                    // the quiz reply has not been received.
                    case 130: {
                        if (categoriesQuestionDataValidCheck(msg.arg1, (List) msg.obj)) {
                            updateQuestionCategories((List) msg.obj);
                        } else {
                            if (!isReceivedQuizData) {
                                if (null != arrChildListData)
                                    arrChildListData.clear();
                            }
                        }
                        sendHandlerMessage();
                    }
                        break;
                    
                    // Every quiz or question list reply comes through here. The two
                    // add-from-quiz-bank modes rebuild on every reply without pairing. All other
                    // modes wait for both lists.
                    case 150: {
                        apiCount++;
                        
                        if (mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
                            try {
                                initSettingData();
                                
                                if (!isQuestionNoData) {
                                    // parentIntent must be set before this mode receives a reply.
                                    // Any exception here is caught below and only printed.
                                    boolean isEditMode = parentIntent.getBooleanExtra("isEditMode", false);
                                    if (isEditMode) {
                                        
                                        // In edit mode, createQuizMode 0 changes category only
                                        // when the intent carries questionCategoryType. Mode 1
                                        // reinitialises the questions. Any other value does
                                        // neither. The edit path also builds the map, which the
                                        // non-edit path below does not.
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
                            // Quiz and question lists are requested as a pair, and each reply
                            // lands here and bumps apiCount. An even count means both replies of
                            // the pair have arrived, so the per-list received flags are reset for
                            // the next pair. For example, after replies 1 and 2 apiCount is 2 and
                            // the flags clear. After reply 3 it is odd and nothing is rebuilt.
                            if (apiCount % 2 == 0) {
                                isReceivedQuizData = false;
                                isReceivedQuestionData = false;
                            }
                            
                            // The view is rebuilt only when a full pair has arrived and
                            // requestApiCount is zero. An odd reply, or an outstanding request
                            // count, leaves the list as it was.
                            if (apiCount % 2 == 0 && requestApiCount == 0) {
                                getProgressDownloadContentsItemsStatus();
                                try {
                                    // An error screen appears only when both lists failed. If only
                                    // one failed, the other list's data is still shown.
                                    if (isQuizNetException && isQuestionNetException) {
                                        receivedError();
                                    } else if (isQuizNoData && isQuestionNoData) {
                                        if (mMenuMode == MENU_MODE.EDIT) {
                                            mILibraryActionbarSatate.updateActionBarState(4, 0);
                                            initActionbarMenuinVisible();
                                        } else if (mMenuMode == MENU_MODE.EDIT_SELECT) {
                                            //do Nothing
                                        } else if (mMenuMode == MENU_MODE.SET) {
                                            initActionbarMenuinVisible();
                                            initActionBarSetCourseVisible(true);
                                            mILibraryActionbarSatate.updateActionBarState(5, 0);
                                        } else if (mMenuMode == MENU_MODE.SEARCH) {
                                            initActionbarMenuinVisible();
                                            initActionbarNoDataSearchMenu(true);
                                        } else if (mMenuMode == MENU_MODE.PASTE) {
                                            requestEditMode();
                                        } else {
                                            initActionbarMenuinVisible();
                                            initActionbarMenu(true);
                                            mILibraryActionbarSatate.updateActionBarState(0, 0);
                                        }
                                        
                                        if (isFolder) {
                                            updateAdapter();
                                            initSettingData();
                                            
                                            // The navigation list is refreshed only after a
                                            // category command (see case 2002). The flag is
                                            // cleared even when the refresh throws, so it runs at
                                            // most once per command.
                                            if (isExcuteCategoryCommand) {
                                                if (LibraryRequestCategoryCommand.getInstance() != null) {
                                                    try {
                                                        LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand, mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    isExcuteCategoryCommand = false;
                                                }
                                            }
                                        } else {
                                            
                                            // If the category command instance is absent, this
                                            // break leaves the whole switch. In that case
                                            // receivedEmpty() below is not called and
                                            // isExcuteCategoryCommand stays true.
                                            if (isExcuteCategoryCommand) {
                                                if (LibraryRequestCategoryCommand.getInstance() == null) {
                                                    break;
                                                }
                                                try {
                                                    LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand, mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                isExcuteCategoryCommand = false;
                                            }
                                            receivedEmpty();
                                        }
                                        
                                    } else {
                                        // Group list, child list, map and adapter are built in
                                        // this order. Then the groups are expanded over the fresh
                                        // adapter data.
                                        makeGroupList();
                                        setChildListData(arrChildListData);
                                        makeMap();
                                        updateAdapter();
                                        initSettingData();
                                        expandGroup();
                                        
                                        if (isExcuteCategoryCommand) {
                                            if (LibraryRequestCategoryCommand.getInstance() != null) {
                                                try {
                                                    LibraryRequestCategoryCommand.getInstance().refreshNavigationListView(mContext, mBoxRequestCommand, mCreateFolderId, categoryId, mCreateFolderName, categoryType, mICategoryView);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                isExcuteCategoryCommand = false;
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
                    
                    case 108: {
                        LibraryUtils.getInstnace().hideProgressDlg();
                        // Only a status of 200 in arg2 counts as success. Any other value shows
                        // the failure toast.
                        if (msg.arg2 == 200) {
                            showSetCourseCompleteToast(true);
                        } else {
                            showSetCourseCompleteToast(false);
                        }
                    }
                        break;
                    
                    // In SET mode, success ends the set-course edit. Otherwise the menu mode is
                    // reset to NONE and the list is refreshed.
                    case 200: {
                        LibraryUtils.getInstnace().hideProgressDlg();
                        if (mMenuMode == MENU_MODE.SET) {
                            showSetCourseCompleteToast(true);
                            onMenuEditCancelBtn();
                        } else {
                            mMenuMode = MENU_MODE.NONE;
                            sendRefreshHandler();
                        }
                    }
                        break;
                    
                    //Set Course Fail
                    case 1803: {
                        LibraryUtils.getInstnace().hideProgressDlg();
                        if (mMenuMode == MENU_MODE.SET) {
                            showSetCourseCompleteToast(false);
                            onMenuEditCancelBtn();
                        }
                    }
                        break;
                    
                    // A Boolean payload toggles split mode. Any other non-null payload must be an
                    // Integer split level, or the cast throws. A null payload is ignored.
                    case 1104:
                        if (msg.obj != null) {
                            if (msg.obj instanceof Boolean) {
                                isSplitMode = (Boolean) msg.obj;
                            } else {
                                // The new level is pushed to the long-click listener and the
                                // adapter so both use the same split level.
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
                    
                    case 1904:
                        startDownloadContentsItem(msg.arg1);
                        break;
                    case 1906:
                        startFileCheckDialog(msg.arg1);
                        break;
                    
                    case 2002:
                        // After a valid delete, both lists of the current category are reloaded.
                        // The navigation list is refreshed once they return (see case 150).
                        if (deleteDataValidCheck(msg.arg1)) {
                            CategoriesInfo categoryInfo = (CategoriesInfo) msg.obj;
                            if (categoryInfo != null) {
                                refreshView();
                                requestGetQuestionList(categoryType, categoryId, 0);
                                requestGetQuizPollList(categoryType, categoryId, 0);
                                isExcuteCategoryCommand = true;
                                mBoxRequestCommand = 1;
                                mCreateFolderId = categoryInfo.getCategoryId();
                                // Two list requests were just issued, so the pending count grows
                                // by two. Case 150 rebuilds only once this count and the reply
                                // parity allow it.
                                requestApiCount = requestApiCount + 2;
                            }
                        }
                        break;
                    case 2003:
                        resultCategoryOperation(2003, msg.arg1);
                        break;
                    case 2004:
                        resultCategoryOperation(2004, msg.arg1);
                        break;
                    
                    // My-box categories arrive here. The first entry with parent -1 is taken as
                    // the root. If none has parent -1, mMyBoxRootId keeps its previous value.
                    // Non-200 replies are ignored.
                    case 3000:
                        if (msg.arg1 == 200) {
                            
                            List<ContentsCategoriesInfo> cateInfo = (List<ContentsCategoriesInfo>) msg.obj;
                            
                            for (int i = 0; i < cateInfo.size(); i++) {
                                if (cateInfo.get(i).getParentCategoryId() == -1) {
                                    mMyBoxRootId = cateInfo.get(i).getID();
                                    break;
                                }
                            }
                            
                            // Requesting the public box here chains the two calls, so case 3001
                            // always follows a successful case 3000.
                            mQuizBankSeverRequest.requestBoxCategoryList(2, 2);
                        }
                        break;
                    
                    // An empty or null public-box list shows the empty view. A non-200 reply shows
                    // the error view. Only a non-empty list goes on to load the server categories.
                    case 3001: // Get Public Box Request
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

                    default:
                        break;
                }
            }
        };
        
        mICategoryView = null;
        mILibraryActionbarSatate = null;

        pathList = new ArrayList<>();

        // Cancel button of a download row. Its tag holds {groupPosition, childPosition}. The
        // download is stopped under the "quiz" key for the current category.
        progressCancelBtnListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (v != null) {
                    int[] position = (int[]) v.getTag();
                    int groupPosition = position[0];
                    int childPosition = position[1];
                    if (arrChildList != null) {
                        if (arrChildList.size() != 0) {
                            if (arrChildList.get(groupPosition) != null) {
                                if (arrChildList.get(groupPosition).size() != 0) {
                                    int contentId = arrChildList.get(groupPosition).get(childPosition).getUniqueId();
                                    String fileName = arrChildList.get(groupPosition).get(childPosition).getFileName();
                                    ContentsFileManagerInfoFactory.getInstance().stopDownload("quiz", categoryId, contentId, null, fileName);
                                    if (mEAdapter != null) {
                                        mEAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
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
                if (v != null) {
                    if (arrChildList != null) {
                        if (arrChildList.size() != 0) {
                            if (v instanceof CheckBox) {
                                CheckBox checkbox = (CheckBox) v;
                                
                                // Select-all rebuilds every count from zero while walking all
                                // groups and their children.
                                if (v.getId() == R.id.lms_library_quizbank_select_all_check) {
                                    selectedCnt = 0;
                                    childChecked = 0;
                                    selectedFolderCnt = 0;
                                    for (int i = 0; i < arrGroupList.size(); i++) {
                                        
                                        // In SET mode, entries whose quiz form is QUESTION are
                                        // neither checked nor counted, case-insensitively. Folder
                                        // groups are skipped, and groups add nothing to
                                        // selectedCnt.
                                        if (mMenuMode == MENU_MODE.SET) {
                                            if (!arrGroupList.get(i).getIsFolder()) {
                                                if (!arrGroupList.get(i).getQuizForm().equalsIgnoreCase("QUESTION")) {
                                                    arrGroupList.get(i).setCheck(checkbox.isChecked());
                                                }
                                            }
                                            for (int j = 0; j < arrChildList.get(i).size(); j++) {
                                                if (arrChildList.get(i).get(j) != null) {
                                                    if (!arrChildList.get(i).get(j).getQuizForm().equalsIgnoreCase("QUESTION")) {
                                                        arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
                                                        selectedCnt++;
                                                    }
                                                }
                                            }
                                        } else if (mMenuMode == MENU_MODE.DOWNLOAD || mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
                                            
                                            if (!arrGroupList.get(i).getIsFolder()) {
                                                arrGroupList.get(i).setCheck(checkbox.isChecked());
                                            }
                                            //하위 
                                            for (int j = 0; j < arrChildList.get(i).size(); j++) {
                                                if (arrChildList.get(i).get(j) != null) {
                                                    arrChildList.get(i).get(j).setCheck(checkbox.isChecked());
                                                    selectedCnt++;
                                                }
                                            }
                                        } else {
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

                                    // The loops count while unchecking too, so the totals are
                                    // zeroed afterwards. Unchecking all then leaves 0 selected.
                                    if (!checkbox.isChecked()) {
                                        selectedCnt = 0;
                                        selectedFolderCnt = 0;
                                    }
                                    
                                    mEAdapter.notifyDataSetChanged();
                                    
                                } else if (v.getId() == R.id.lms_library_quizbank_elist_group_checkbox) {
                                    childChecked = 0;
                                    // Group and folder checkboxes carry the group index as text in
                                    // their tag, not an int array.
                                    int groupPosition = Integer.parseInt(v.getTag().toString());
                                    // Folder groups keep their own check state. Only their
                                    // children follow the group checkbox.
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
                                    
                                    int folderCheckedCnt = 0;
                                    if (arrChildList.get(groupPosition) != null) {
                                        for (int i = 0; i < arrChildList.get(groupPosition).size(); i++) {
                                            if (arrChildList.get(groupPosition).get(i) != null) {
                                                if (arrChildList.get(groupPosition).get(i).getCheck()) {
                                                    folderCheckedCnt++;
                                                }
                                            }
                                        }
                                    }
                                    
                                    // isCheckedGroup is true when at least one child of this group
                                    // ends up checked.
                                    if (folderCheckedCnt > 0) {
                                        isCheckedGroup = true;
                                    } else {
                                        isCheckedGroup = false;
                                    }
                                    
                                    setCheckedCnt();
                                    mEAdapter.notifyDataSetChanged();
                                    
                                } else if (v.getId() == R.id.lms_library_quizbank_elist_folder_check_box) {
                                    childChecked = 0;
                                    int groupPosition = Integer.parseInt(v.getTag().toString());
                                    // Only folder rows react to the folder checkbox.
                                    if (arrGroupList.get(groupPosition).getIsFolder()) {
                                        selectedFolderCnt++;
                                        arrGroupList.get(groupPosition).setCheck(checkbox.isChecked());
                                    }
                                    
                                    setCheckedCnt();
                                    mEAdapter.notifyDataSetChanged();
                                    
                                } else {
                                    childChecked = 0;
                                    // Child checkboxes carry {groupPosition, childPosition} as
                                    // their tag. Folder children are not toggled.
                                    int[] position = (int[]) v.getTag();
                                    int groupPosition = position[0];
                                    int childPosition = position[1];
                                    
                                    if (arrChildList.get(groupPosition) != null && arrChildList.get(groupPosition).size() > 0 && arrChildList.get(groupPosition).get(childPosition) != null) {
                                        if (!arrChildList.get(groupPosition).get(childPosition).getIsFolder()) {
                                            arrChildList.get(groupPosition).get(childPosition).setCheck(checkbox.isChecked());
                                        }
                                    }
                                    
                                    // The group state is derived from its children before the
                                    // totals are recounted, so setCheckedCnt() sees the updated
                                    // group.
                                    setCheckedGroupByChild(groupPosition);
                                    setCheckedCnt();
                                    mEAdapter.notifyDataSetChanged();
                                }
                                
                                // The action bar is refreshed after every checkbox path so that it
                                // matches the new selection.
                                selectViewActionBar();
                            }
                        }
                    }
                }
            }
        };
        
        mCutLocalContentsPath = "";
        
        mDownloadProgressItems = null;
        
        mBroadcastDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                
                if (context == null)
                    return;
                if (intent == null)
                    return;
                try {
                    String fragment = intent.getStringExtra("fragment");
                    // Missing extras default to 0, so an intent without categoryId only matches
                    // category 0.
                    int cateId = intent.getIntExtra("categoryId", 0);
                    int status = intent.getIntExtra("status", 0);
                    int id = intent.getIntExtra("id", 0);
                    int current = intent.getIntExtra("curr", 0);
                    int total = intent.getIntExtra("total", 0);
                    
                    Log.d("LibraryQuizBankFragment", " onReceive : [" + "fragement :"  + fragment + "categoryId :" + cateId + "status :" + status + "id :" + id + "current :" + current + "total : " + total);
                    if (arrChildList != null && arrChildList.size() > 0) {
                        // Only broadcasts for the "quiz" fragment and the category on screen are
                        // handled. A missing fragment extra throws and is caught below.
                        if (fragment.equals("quiz") && categoryId == cateId) {
                            Log.d("LibraryQuizBankFragment", "현재 진행중인 Contents File 의  id = " + id);
                            int[] index = getDownloadContentsFileArrayIndex(id);
                            Log.d("LibraryQuizBankFragment", "현재 진행중인 Contents File 의  index[0] , index[1] = " + index[0] + ", " + index[1]);
                            
                            // An index of -1 means the content is not in the current list, and the
                            // broadcast is ignored.
                            if (index[0] != -1 && index[1] != -1) {
                                switch (status) {
                                    // Status 3 carries byte progress. Only the row's own bar is
                                    // updated, which avoids redrawing the whole list on every
                                    // chunk.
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
                                    
                                    default:
                                        
                                        // Any other status changes the row state, so the whole
                                        // list is redrawn.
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
        };
        
        isPathScroll = false;
    }
}
