package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager.ContentsFileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.SdcardBroadcastReceiver;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.CategoriesFolderInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsMoveInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryDownloadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryListLongClickListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUploadManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryCommandManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryContentsInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.LibraryActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.locallib.LibraryLocalContents;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz bank list fragment. It serves both the server and the local quiz bank, shows poll, quiz and
 * question groups in an expandable list, and switches its action bar by MENU_MODE.
 */
public class LibraryQuizBankFragment extends Fragment implements ViewInterfaceManager.IContentView, HandlerBaseCommunication, LibraryInterfaceManager.IQuizBank,
        LibraryInterfaceManager.IContentsLongClickListener, LibraryInterfaceManager.IQuizBankPreview, LibraryContentsInterfaceManager.IContentsEdit,
        LibraryContentsInterfaceManager.IDetailContentView, ViewInterfaceManager.IContentViewMemuMode, LibraryInterfaceManager.IContentsDragListener,
        QuizReceiver.IQuestionReceiveObserver, LibraryInterfaceManager.ILocalQuizBankItem, LibraryInterfaceManager.ILibrarySdCardBroadCast {

    private int categoryId;
    private int categoryType;
    private int firstCategoryId;

    // view + widget
    private LibraryQuizBankExpandableListView mEListView;
    private ImageButton mCategoryUpperBtn;
    private CheckBox mAllCheckBox;
    private FrameLayout mQuizbankFrame;
    private ProgressBar mProgress;
    private LinearLayout mContent, mNoData, mNetworkError;
    private TextView mDragItemName, mMultiDragItemCount;
    private ImageView mDragItemImageView;
    private FrameLayout mDragViewFrame; // Single mode drag view frame.
    private FrameLayout mMultiDragFrame; // Multi mode drag view frame.
    // view + widget end

    // Action mode Menu
    public enum MENU_MODE {
        /**
         * DOWNLOAD, like NONE, PASTE and SEARCH, keeps select-view mode on in initSettingData.
         */
        NONE, EDIT, EDIT_SELECT, SET, PASTE, ADD_FROM_QUIZBANK, SEARCH, ADD_QUESTION_FROM_QUIZ_BANK, DOWNLOAD;
    }

    private Handler mHandler, mParentHandler;

    // Lists and Adapters for view
    private LibraryQuizBankListAdapter mEAdapter;
    private ArrayList<QuizBankFolderListData> arrGroupList;// group List
    private ArrayList<ArrayList<QuizBankFolderListData>> arrChildList;
    private ArrayList<QuizBankFolderListData> arrChildListData;
    private ArrayList<QuizBankFolderListData> mQuizList;
    private ArrayList<QuizBankFolderListData> mPollList;
    private ArrayList<QuizBankFolderListData> mQuestionList;
    /**
     * Concurrent map, since it may be read while it is being changed from handler callbacks.
     */
    private ConcurrentHashMap<QuizBankFolderListData, ArrayList<QuizBankFolderListData>> mapAllList;
    private List<CategoriesFolderInfo> categoriesFolderInfo;
    // Lists and Adapters end

    public MENU_MODE mMenuMode;
    /**
     * Selected items, keyed by string, so each key holds one entry.
     */
    private Map<String, QuizBankFolderListData> mEditModeSelectData; // current selected contents information

    private LibraryQuizBankServerRequest mQuizBankSeverRequest;
    private LibraryDownloadManager mExportManager;

    private MenuItem mDoneMenuBtn;
    private ImageFetcher mImageFetcher;
    private LibraryListLongClickListener longClickListener;
    private int mBoxRequestCommand;

    // add from quizbank
    private String quizBankTitle;

    private int selectedCnt;

    // local quizbank
    private LinearLayout mLocalCategoryLayout;
    private LinearLayout mServerCategoryLayout;
    private HorizontalScrollView mLocalHorizontalScrollView;
    private HorizontalScrollView mServerHorizontalScrollView;

    // command manager
    private LibraryCommandManager mCommandManager;
    private ContentsMoveInfo moveDataInfo;
    private LibraryUploadManager mUploadManager;

    private ContentsFileManager mContentsFileManager;
    private boolean isExcuteCategoryCommand;
    private String firstCategoryType;
    /**
     * Number of list requests still awaited; resultCategoryOperation adds two.
     */
    private int requestApiCount;

    private boolean isNeedTopmostPath;

    // navigation controller
    private LibraryInterfaceManager.INavigationController mNavigationController;
    private boolean isQuestionNoData;

    /**
     * Set to 1 once the target category is chosen and to 2 once intent questions have been
     * matched.
     */
    private int createQuizMode; // quizForm
    private Intent parentIntent;

    // drag view
    private int multiDragCount;
    private BroadcastReceiver mSDCardStateChangeListener;
    private String viewType;

    private LibraryLocalContents mLocalContents;
    private Context mContext;

    private boolean mIsShowAddButton;

    private void initLocalBankLibrary() {
        mLocalContents = new LibraryLocalContents(mContext);
        // Local results are sent to this fragment's handler.
        mLocalContents.setParentHandler(mHandler);
    }

    private void sendHandlerMessage() {
        Message viewControlMSG = mHandler.obtainMessage(150);
        mHandler.sendMessage(viewControlMSG);
    }

    private void resultCategoryOperation(int what, int result) {

        if (deleteDataValidCheck(result)) {
            refreshView();

            requestGetQuestionList(categoryType, categoryId, 0);
            requestGetQuizPollList(categoryType, categoryId, 0);
            isExcuteCategoryCommand = true;

            // Result code 2003 maps to box command 2 and 2004 to 3; any other code leaves the
            // previous command in place.
            if (what == 2003) {
                mBoxRequestCommand = 2;
            } else if (what == 2004) {
                mBoxRequestCommand = 3;
            }

            // Two requests were just issued (questions, then quizzes and polls), so the
            // outstanding counter grows by two.
            requestApiCount += 2;
        }

        // The mode returns to NONE whether or not the result passed the check.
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

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // One catch covers the whole intent parsing and the image-loader setup. A failure in
        // parsing also skips creating mImageFetcher, and onResume and onPause use it.
        // setHasOptionsMenu still runs.
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    mMenuMode = MENU_MODE.NONE;

                    // viewType is only set when the Library extra is a quiz bank (case ignored).
                    // Any other value leaves it null, and makeList then reads it.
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

                                // Both add modes set the local first-entry flag. Only the question
                                // mode also records the parent intent that changeCategory and
                                // initQuestion read.
                                LibraryActivity.Library.isQuizBankLocalFirstEntry = true;
                            } else if (bundle.getString("status").equalsIgnoreCase("ADD_QUESTION_FROM_QUIZ_BANK")) {
                                LibraryActivity.Library.isAddQuestionFromServerQuizBak = true;

                                parentIntent = getActivity().getIntent();
                                LibraryTabListener.isBackgroundActivity = false;

                                mMenuMode = MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK;
                                quizBankTitle = mContext.getResources().getString(R.string.quizbank_add_question_action_bar);

                                LibraryActivity.Library.isQuizBankLocalFirstEntry = true;
                            }

                            Log.d("LibraryQuizBankFragment", "onCreate mMenuMode : " + mMenuMode + " isNeedTopmostPath : " + isNeedTopmostPath);
                        }
                    }

                    // This flag is read for any Library value, not only for quiz banks.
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

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageFetcher.setExitTasksEarly(false);
        // The adapter is created in onActivityCreated, which runs before the first onResume.
        mEAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused work is released before exit-early is set and the cache is flushed, so pending
        // loads are not left waiting while the fragment is hidden.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        // Inflated with no parent, so layout params declared on the root element are not applied
        // from a container.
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

        // A receiver is registered each time the view is created, and its reference is kept for
        // later unregistering.
        mSDCardStateChangeListener = SdcardBroadcastReceiver.registerSDCardStateChangeListener(getActivity(), this);
    }

    private void initQuizBankServerRequest() {
        mQuizBankSeverRequest = new LibraryQuizBankServerRequest(mContext, this, mContentsFileManager);
        // The server request shares this fragment's handler and file manager, so
        // mContentsFileManager must exist before this runs.
        mQuizBankSeverRequest.setParentHandler(mHandler);
    }

    private void initCommandManager() {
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

    private LibraryContentsInterfaceManager.ICategoryView mICategoryView;
    // Action Bar
    private LibraryActionbarManager.ILibraryActionbarSatate mILibraryActionbarSatate;

    private void changeCategory() {

        // parentIntent is set in onCreate only in ADD_QUESTION_FROM_QUIZ_BANK mode.
        String parentCategoryType = parentIntent.getStringExtra("questionCategoryType");

        if (parentCategoryType != null && !parentCategoryType.isEmpty()) {
            categoryType = LibraryUtils.getInstnace().castingCategoryType(parentCategoryType);
            // A missing category id falls back to the first category.
            categoryId = parentIntent.getIntExtra("questionCategoryId", firstCategoryId);

            // first entry -> mybox
            if (firstCategoryType.equals("MYBOX") && (firstCategoryId == categoryId)) {
                createQuizMode = 1;
                initQuestion();
            } else {
                Message msg = new Message();
                msg.what = 10000;
                msg.arg1 = categoryType;
                msg.arg2 = categoryId;

                // The navigation controller is optional. The handler message is sent either way.
                if (mNavigationController != null) {
                    mNavigationController.focusView(msg.arg1, msg.arg2);
                }
                mHandler.sendMessage(msg);

                createQuizMode = 1;
            }
        }
    }

    private void initQuestion() {

        try {
            // The question ids are read as Integer, so each "id" value has to be a JSON integer.
            JSONArray questions = new JSONArray(parentIntent.getStringExtra("questions"));

            // questionBank Data setting
            for (int i = 0; i < questions.length(); i++) {

                int questionId = (Integer) ((JSONObject) questions.get(i)).get("id");
                for (int j = 0; j < arrChildList.size(); j++) {
                    for (int k = 0; k < arrChildList.get(j).size(); k++) {

                        // The break only leaves the innermost loop, so an id that appears in
                        // several groups is checked in each of them.
                        if (arrChildList.get(j).get(k).getQuestionID() == questionId) {
                            selectedCnt++;
                            arrChildList.get(j).get(k).setCheck(true);

                            createQuizMode = 2;
                            break;
                        }
                    }
                }

                // This runs once per question, after every group has been searched for it.
                if (selectedCnt == arrChildList.size()) {
                    mAllCheckBox.setChecked(true);
                }

                // The action bar count is updated after each matching question, not once at the
                // end.
                if (selectedCnt > 0) {
                    mILibraryActionbarSatate.updateActionBarState(3, selectedCnt);
                }
            }

            // Mode 2 means at least one question matched. The extras are removed so that later
            // calls do not apply the same selection again.
            if (createQuizMode == 2) {
                parentIntent.removeExtra("questions");
                parentIntent.removeExtra("isEditMode");
                parentIntent.removeExtra("questionCategoryType");
                parentIntent.removeExtra("questionCategoryId");

                mEAdapter.notifyDataSetChanged();
            }

            // The done button is checked again even when nothing matched.
            menuValidCheck(mDoneMenuBtn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSettingData() {

        initCheckBox();
        initSettingMenu();
        // Select-view mode is turned on only for NONE, PASTE, SEARCH and DOWNLOAD. The add, edit
        // and set modes turn it off.
        if (mMenuMode != MENU_MODE.ADD_FROM_QUIZBANK && mMenuMode != MENU_MODE.EDIT && mMenuMode != MENU_MODE.SET && mMenuMode != MENU_MODE.EDIT_SELECT
                && mMenuMode != MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
            quizSelectViewMode(true);
        } else {
            quizSelectViewMode(false);
        }
    }

    private void initSettingMenu() {

        Log.d("LibraryQuizBankFragment", "initSettingMenu() mMenuMode : " + mMenuMode);

        // PASTE keeps the current action bar and only asks for edit mode. Every other mode hides
        // the menu items first and then shows its own set.
        if (MENU_MODE.PASTE != mMenuMode) {

            initActionbarMenuinVisible();

            // menu for quizbank category add
            if (mMenuMode == MENU_MODE.ADD_FROM_QUIZBANK || mMenuMode == MENU_MODE.ADD_QUESTION_FROM_QUIZ_BANK) {
                initActionBarDoneCancleVisible(true);
                mILibraryActionbarSatate.updateActionBarState(8, quizBankTitle);
            } else if (mMenuMode == MENU_MODE.EDIT || mMenuMode == MENU_MODE.EDIT_SELECT) {
                mILibraryActionbarSatate.updateActionBarState(4, 0);
                // EDIT_SELECT collapses back to EDIT once the edit action bar is shown.
                mMenuMode = MENU_MODE.EDIT;
            } else if (mMenuMode == MENU_MODE.SET) {
                initActionBarSetCourseVisible(true);
                mILibraryActionbarSatate.updateActionBarState(5, 0);
            } else if (mMenuMode == MENU_MODE.SEARCH) {
                initActionbarSearchMenu();
            } else {
                initActionbarMenu(true);
                mILibraryActionbarSatate.updateActionBarState(0, 0);
            }

        } else {
            requestEditMode();
        }
    }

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

        super.onActivityCreated(saveState);
        makeList();
        initQuizBankServerRequest();
        // makeList must run first: it creates mContentsFileManager, which the server request
        // takes, and the group and child lists, which the command manager keeps by reference.
        // Later code must clear and refill these lists, not replace them, or the managers and the
        // adapter keep the old instances.
        initCommandManager();
        initDownloadManager();
        initUploadManager();

        initListView();
        waitResult();
    }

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

            // This test is exact and case sensitive, unlike the one in onCreate. Every value other
            // than "QuizBank", including "LOCAL_QuizBank", selects local mode.
            if (viewType.equals("QuizBank")) {
                mEAdapter.setServerMode(true);
            } else {
                mEAdapter.setServerMode(false);
            }

            longClickListener = new LibraryListLongClickListener(this, null, arrChildList);

            // An exception anywhere above is caught here, and the steps after it are skipped,
            // sorting included.
            initSort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void makeGroupList() {

        // Group order is fixed: POLL, then QUIZ, then QUESTION. A group is added only when it has
        // data. Adding from the quiz bank never shows questions, and adding a question shows only
        // questions.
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

}
