/*
 * Hosts the library screen: a navigation list fragment on the left and, on the right, either a
 * contents fragment or a quiz bank fragment, chosen from the launching intent's extras. initIntent
 * maps the extras to one of the Library view-type constants. makeActionBar builds the matching
 * action bar and posts HANDLER_SWITCHLIBRARY, so initAction refreshes the navigation view only
 * after the current callback has returned and the fragments are attached. The fragments call back
 * through the controller interfaces the activity implements; the activity turns these calls into
 * messages on mHandler and relays them to the navigation or content view. The nested Library class
 * holds constants plus static fields that keep the last category, path and split width across
 * activity instances in the same process. dispatchTouchEvent lets the user drag the divider
 * between the panes, which snaps to four preset widths that also decide the grid column count.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseDrawerActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.LibraryAnimations;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryContentsSearchActionbarView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryContentsSearchResultActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search.LibraryQuizBankSearchResultActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryThumbnails;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.interfacemanager.LibraryInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.Manager.LibraryActionbarManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data.LocalLibraryInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryContentsFragment;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryNavigationListFragment;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.common.LibraryTabListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.quizbank.LibraryQuizBankFragment;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.SchoolLogo;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * createFragment hands this activity to every fragment as its view, navigation, search and action
 * bar controller, so fragments never address each other directly for these calls. The activity
 * receives the requests and forwards them as handler messages.
 */
public class LibraryActivity extends BaseDrawerActivity implements ViewInterfaceManager.IViewController,
        LibraryInterfaceManager.INavigationController, LibraryInterfaceManager.ISearchController,
        LibraryActionbarManager.ILibraryActionbarSatate, ViewInterfaceManager.IContentViewLauncherMdoe,
        View.OnClickListener {

    private String TAG = "LibraryActivity";

    /**
     * Constants and process-wide static state shared by the library screens. The mutable static
     * fields outlive any one activity instance, so the last split width, category and path survive
     * a finish and relaunch within the same process.
     */
    public static class Library {
        public static final String VIEW_TYPE = "Library";

        public static final String TAB_TAG_CONTENTS = "Content";
        public static final String TAB_TAG_QUIZBANK = "QuizBank";
        public static final String TAB_TAG_LOCAL = "Local";
        public static final String TAB_TAG_LOCAL_QUIZBANK = "LOCAL_QuizBank";

        public static final String INTENT_LIBRARY_LOCAL = "isStandAlone_local_library";
        public static final String INTENT_LIBRARY_QUIZBANK = "isStandAlone_local_bank";
        public static final String INTENT_LIBRARY_SEND_CONTENTS = "isStandAlone_local_send_contents";
        public static final String INTENT_LIBRARY_SEND_CONTENTS_TITLE = "isStandAlone_local_send_contents_title";
        public static final String INTENT_LIBRARY_SEND_CONTENTS_EXTENSION_LIST = "isStandAlone_local_send_contents_extension_list";
        public static final String INTENT_LIBRARY_SEND_CONTENTS_COURSE = "isStandAlone_local_send_contents_course_name";
        public static final String INTENT_LIBRARY_LOCAL_MAIN_LAUNCHER = "device_library_main_launcher";
        public static final String INTENT_LIBRARY_TOPMOST_PATH_SHOW = "isNeedTopmostPath";

        /**
         * View-type values are used both as mcurrentType and as the tab id carried in message arg1
         * and stored in mCurrentTabID; routing code compares against them directly.
         */
        public static final int VIEW_CONTENT_LIBRARY = 0;
        public static final int VIEW_CONTENT_LOCAL_LIBRARY = 1;
        public static final int VIEW_QUIZBANK_LIBRARY = 2;
        public static final int VIEW_QUIZBANK_LOCAL_LIBRARY = 3;
        public static final int VIEW_CONTENT_TIME_LIBRARY = 4;

        /**
         * Message codes handled by mHandler, except HANDLER_FOCUSVIEW, which is built for the
         * navigation view. FINISH_ACTIVITY and FINISH_ACTIVITY_CANCEL both simply finish the
         * activity.
         */
        public static final int HANDLER_SWITCHVIEW = 300;
        public static final int HANDLER_SENDMESSAGE = 301;
        public static final int HANDLER_SWITCHLIBRARY = 302;
        public static final int HANDLER_FOCUSVIEW = 3001;
        public static final int HANDLER_CONTENTS_ACTION_BAR_STATE = 3002;
        public static final int HANDLER_QUIZBANK_ACTION_BAR_STATE = 3003;
        public static final int FINISH_ACTIVITY = 3000;
        public static final int FINISH_ACTIVITY_CANCEL = 3004;

        /**
         * Passed as the "searchType" extra; sendSearchData replaces the caller's value with
         * SEARCH_CONTENTS_LOCAL whenever the local contents tab is current.
         */
        public static final int SEARCH_CONTENTS_PRIVATE_BOX = 0;
        public static final int SEARCH_CONTENTS_PUBLIC_BOX = 1;
        public static final int SEARCH_CONTENTS_LOCAL = 2;

        public static final int INTENT_REQUESTCODE_CONTENTS = 1001;
        public static final int INTENT_REQUESTCODE_SENDFILES = 1002;
        public static final int INTENT_REQUESTCODE_GALLERY = 1003;

        public static int MYBOX_CATEGORY_ID = 0;
        public static int PUBLIC_CATEGORY_ID = 0;

        /**
         * Set by setSearchLayout and cleared in onConfigurationChanged. While true, the default
         * action bar mode rebuilds the search bar instead of the title, and sendMessageToView
         * keeps the search spinner in step with the selected category.
         */
        public static boolean isSearchMode = false;

        public static boolean isLibraryFirstEntry = true;
        public static int mLibraryLastCategoryType = 0;
        public static int mLibraryLastCategoryId = 0;
        /**
         * The split levels are written on ACTION_UP in dispatchTouchEvent and read back in
         * onCreate and onNewIntent to restore the navigation width. onCreate resets the server
         * contents, server quiz bank and local contents levels to LEVEL_ONE on every creation,
         * while mLocalQuizbankLastSplitLevel keeps its last dragged value.
         */
        public static int mLibraryLastSplitLevel = 0;
        public static int mLocalLibraryLastSplitLevel = 0;
        public static int mLocalQuizbankLastSplitLevel = 0;
        public static boolean isLibraryServerFirstEntry = true;
        public static boolean isLibraryLocalFirstEntry = true;
        /**
         * Written by the INavigationController setters near the end of the class;
         * sendContentsSearchIntent reads mLibraryLastCategoryType as the search category.
         */
        public static int mLibraryLocalLastCategoryType = 0;
        public static int mLibraryLocalLastCategoryId = 0;
        public static String mLibraryLocalLastFullPath = null;

        public static boolean isQuizBankFirstEntry = true;
        public static int mQuizBankLastCategoryType = 0;
        public static int mQuizBankLastCategoryId = 0;
        public static int mQuizBankLastSplitLevel = 0;

        public static boolean isQuizBankLocalFirstEntry = true;
        public static int mQuizBankLocalLastCategoryType = 0;
        public static int mQuizBankLocalLastCategoryId = 0;
        public static String mQuizBankLocalLastFullPath = null;
        public static int MOVE_LEFT = 0;
        public static int MOVE_RIGHT = 1;
        public static final int SEARCH_QUIZ_BANK_ALL = 0;

        public static boolean isAddQuestionFromServerQuizBak = false;

        /**
         * set search key for Add Question Or Quiz in QuizBank
         */
        public static final int SEARCH_POLL = 1;
        public static final int SEARCH_QUIZ = 2;
        public static final int SEARCH_DRAWING_POLL = 3;

        /**
         * This flag is for checking server quizBank or Local quizbank
         */
        public static boolean isServerQuizbank = false;
    }

    /**
     * Assigned with setId to the drawer button in makeTabActionbar and passed to
     * setActionBarButton for the quiz bank. onClick tells views apart only by id, so this must
     * stay distinct from SERVER_TAB_SELECTION_ID (0), DEVICE_TAB_SELECTION_ID (1) and 10000.
     */
    private static final int TOGGLE_DRAWER_SELECTION_ID = 2;
    private LinearLayout mRoot;

    private ViewInterfaceManager.IContentView mContentsView;
    private ImageView mSplitBar;
    /**
     * Touch band around the navigation frame's right edge that starts a divider drag: SPLIT_LEFT
     * pixels to the left of the edge, SPLIT_RIGHT to the right. These start as dp numbers and
     * become pixels in setSplitLevelAsModel.
     */
    private int SPLIT_LEFT = 28;
    private int SPLIT_RIGHT = 10;

    /**
     * The four widths the navigation pane snaps to. The field values are dp numbers;
     * setSplitLevelAsModel in onCreate replaces them with pixel values before any layout uses
     * them.
     */
    private int LEVEL_ZERO = 8;
    private int LEVEL_ONE = 356;
    private int LEVEL_TWO = 528;
    private int LEVEL_THREE = 700;

    /**
     * True while a drag that began on the divider is in progress. dispatchTouchEvent then consumes
     * the events instead of passing them to the content view or super.
     */
    private boolean editMode = false;
    /**
     * Screen width in pixels from getDisplayWidth; the content frame always gets mDisplayWidth
     * minus the navigation width.
     */
    private int mDisplayWidth = 0;
    /**
     * preX is the committed navigation width and splitX the candidate width during a drag. Both
     * are initialised from LEVEL_ZERO's field value, before it is converted to pixels.
     */
    private int preX = LEVEL_ZERO;
    private int splitX = LEVEL_ZERO;
    /**
     * View id from the last sendMessageToView call, passed on to sendMessageToContentView.
     */
    private int tabId = 0;

    private Context mContext;

    private FrameLayout mLibraryFrameNavigation;
    private FrameLayout mLibraryFrameContentsBox;
    private FrameLayout mLibraryFrameQuizBank;
    private FrameLayout mLibraryFrameContent;
    private FrameLayout mLibraryFrameSplitBar;

    /**
     * View type decided by initIntent; -1 until then. createFragment, attachFragment and
     * removeFragment read it to pick the right-pane fragment, so it must be set before they run.
     */
    private int mcurrentType = -1;

    /**
     * Sent as msg.obj with every initAction message. It comes from the "fullPath" extra, or
     * LocalLibraryInfo.TOP_PATH for the local quiz bank.
     */
    private String mLocalRootPath = null;
    /**
     * Records which action bar mode is showing; setActionBarTitle updates it on every mode change.
     */
    ACTIONBAR_STATE mState = ACTIONBAR_STATE.DEFAULT;

    /**
     * Created only in setSearchLayout; stays null until search mode has been opened once, hence
     * the null checks wherever it is used.
     */
    private LibraryContentsSearchActionbarView msearchVeiw = null;
    /**
     * Title and extension filter for the stand-alone send-contents flow, filled by initIntent from
     * the intent extras.
     */
    private String mSendCotentsTitle = "Library";
    private List<String> mSendCotentsList = new ArrayList<String>();

    private LibraryNavigationListFragment mLibraryFragmentNavigation;
    private LibraryContentsFragment mLibraryFragmentContentsBox;
    private LibraryQuizBankFragment mLibraryFragmentQuizBank;

    /**
     * Views of the server and device tabs, created in makeTabActionbar. selectedTabIndex is 0 for
     * server and 1 for device, and changeContentTabBackgroud highlights the matching view.
     */
    private FrameLayout serverContentTabLinearLayout = null;
    private FrameLayout deviceContentTabLinearLayout = null;
    private TextView serverContentTabLabel = null;
    private TextView deviceContentTabLabel = null;
    private int selectedTabIndex = 0;

    private static final int SERVER_TAB_SELECTION_ID = 0;
    private static final int DEVICE_TAB_SELECTION_ID = 1;

    /**
     * Interface views of the current fragments. Only one of mLibraryContentView and
     * mQuizBankContentView is set, depending on the type createFragment saw; the other stays from
     * an earlier creation or is null.
     */
    private LibraryInterfaceManager.ILibrary mLibraryContentView;
    private LibraryInterfaceManager.IQuizBank mQuizBankContentView;
    private LibraryInterfaceManager.INavigation mNavigation;
    private ViewInterfaceManager.INavigationView mNavigationView;
    private ViewInterfaceManager.IContentViewMemuMode mIContentViewMenuMode = null;

    /**
     * Tab used for routing touch, search, split and home handling. It is set by initAction and
     * switchContentView, so unlike mcurrentType it follows the server and device tab clicks.
     */
    private int mCurrentTabID = 0;

    private static int NOT_ADD_FROM = 0;
    private static int ADD_FROM_QUIZ_BANK = 1;
    private static int ADD_QUESTION_FROM_QUIZ_BANK = 2;
    /**
     * Chosen from the "status" extra in initIntent. makeActionBarForQuizBank uses it to show
     * either the drawer button or a back button with an add-from-quiz-bank title.
     */
    private int actionbarForAFQ = NOT_ADD_FROM;

    /**
     * Every request from the fragments and tab clicks is posted here, so it runs on the main
     * thread after the current callback returns. Each case maps one what-code to one action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Library.HANDLER_SWITCHVIEW:
                    // Show the matching frame first, then have the contents fragment redraw its
                    // action bar for the new view.
                    switchContentView(msg.arg1);
                    redrawActionbar(msg.arg1);
                    break;

                case Library.HANDLER_SENDMESSAGE:
                    // The message's obj holds the fragment's original Message, which
                    // sendMessageToContentView unwraps.
                    sendMessageToContentView(tabId, msg);
                    break;

                case Library.HANDLER_SWITCHLIBRARY:
                    // arg1 carries the view type posted by makeActionBar or onClick.
                    initAction(msg.arg1);
                    break;

                case LibraryInterfaceManager.VIEW_HANDLER_FOCUS_REFRESH: // focus request posted by focusView()
                    sendMessageToNavigationView(msg);
                    break;

                case Library.FINISH_ACTIVITY:
                case Library.FINISH_ACTIVITY_CANCEL:
                    finish();
                    break;

                case ViewInterfaceManager.VIEW_HANDLER_SENDDATA:
                    // Resends the stored tab id and root path to the navigation view under
                    // VIEW_HANDLER_SENDDATA; fields of the incoming message are not read.
                    initAction(msg);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the navigation fragment and the right-pane fragment that matches mcurrentType.
     * Callers must run it before mcurrentType changes, or it would look for the wrong right-pane
     * fragment.
     */
    private void removeFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (mLibraryFragmentNavigation.isAdded())
            ft.remove(mLibraryFragmentNavigation);

        // The commit happens only inside the check for the right-pane fragment, so the navigation
        // removal is committed together with it.
        if (mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY || mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
            if (mLibraryFragmentQuizBank.isAdded()) {
                ft.remove(mLibraryFragmentQuizBank);
                ft.commit();
            }
        } else {
            if (mLibraryFragmentContentsBox.isAdded()) {
                ft.remove(mLibraryFragmentContentsBox);
                ft.commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Clear the tab choice and drop the old fragments while mcurrentType still names the
        // previous type.
        selectedTabIndex = 0;
        removeFragment();

        // setThemeByType and initIntent both read getIntent(), so the new intent must be installed
        // before they run.
        setIntent(intent);
        setThemeByType();
        setContentView(R.layout.lms_library_activity);
        mContext = getBaseContext();

        // Order matters: initIntent sets mcurrentType, createFragment builds fragments for it,
        // findLayout resolves the new layout's frames, and attachFragment places the fragments
        // into them.
        initIntent();
        createFragment();

        findLayout();
        attachFragment();

        // Restores the navigation width saved for the server quiz bank, server contents or local
        // contents type; the local quiz bank keeps the layout's own width here. For example, a
        // 1280 px screen with a saved level of 356 gives the content frame 924 px.
        if (mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
            // A saved width of LEVEL_ZERO means the navigation pane is collapsed, which the
            // navigation view is told through default mode.
            if (Library.mQuizBankLastSplitLevel == LEVEL_ZERO) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            splitX = Library.mQuizBankLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        } else if (mcurrentType == Library.VIEW_CONTENT_LIBRARY) {
            if (Library.mLibraryLastSplitLevel == LEVEL_ZERO) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            splitX = Library.mLibraryLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        } else if (mcurrentType == Library.VIEW_CONTENT_LOCAL_LIBRARY) {
            if (Library.mLocalLibraryLastSplitLevel == LEVEL_ZERO) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            splitX = Library.mLocalLibraryLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        }

        // Column count follows the navigation width just set, such as 4 columns at LEVEL_ONE.
        if (mLibraryFragmentContentsBox != null) {
            mLibraryFragmentContentsBox.setGridColumns(getAdjustedGridColumnsCount());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and before any view is inflated, or the theme
        // would not apply to the layout.
        setThemeByType();
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts the level and band sizes to pixels before the split levels below are reset to
        // the converted LEVEL_ONE.
        setSplitLevelAsModel();
        Library.mLibraryLastSplitLevel = LEVEL_ONE;
        Library.mQuizBankLastSplitLevel = LEVEL_ONE;
        Library.mLocalLibraryLastSplitLevel = LEVEL_ONE;

        // Only medium and extra-high densities change window flags. With Window.setFlags(flags,
        // mask), the medium case sets FLAG_FULLSCREEN and clears FLAG_LAYOUT_IN_SCREEN, because
        // that bit is in the mask but not in the flags.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
        setContentView(R.layout.lms_library_activity);
        mContext = getBaseContext();
        selectedTabIndex = 0;

        // Same construction order as onNewIntent: type first, then fragments, then frames, then
        // attachment.
        initIntent();
        createFragment();

        findLayout();
        attachFragment();
        mLibAnimation = LibraryAnimations.getInstance();

        // The stand-alone send-contents flow always opens with the navigation at LEVEL_ONE,
        // whatever width was saved before.
        if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
            setDefaultMode(false);
            splitX = LEVEL_ONE;
            mDisplayWidth = getDisplayWidth();
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            mRoot.requestLayout();

        } else if (mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
            // A saved width of 8 puts the navigation view into default mode; any other value
            // leaves it in non-default mode.
            if (Library.mQuizBankLastSplitLevel == 8) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            // The quiz bank title is set here as well as by makeActionBar during initIntent.
            setTitle(getResources().getString(R.string.quizbank_tab_action_bar));
            splitX = Library.mQuizBankLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        } else if (mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
            if (Library.mLocalQuizbankLastSplitLevel == 8) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            setTitle(getResources().getString(R.string.quizbank_tab_action_bar));
            splitX = Library.mLocalQuizbankLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        } else if (mcurrentType == Library.VIEW_CONTENT_LIBRARY) {
            if (Library.mLibraryLastSplitLevel == 8) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            splitX = Library.mLibraryLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        } else if (mcurrentType == Library.VIEW_CONTENT_LOCAL_LIBRARY) {
            if (Library.mLocalLibraryLastSplitLevel == 8) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }
            mDisplayWidth = getDisplayWidth();
            splitX = Library.mLocalLibraryLastSplitLevel;
            mLibraryFrameNavigation.getLayoutParams().width = splitX;
            mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
            preX = splitX;

            mRoot.requestLayout();
        }

        if (mLibraryFragmentContentsBox != null) {
            mLibraryFragmentContentsBox.setGridColumns(getAdjustedGridColumnsCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the tab listener's remembered position only when it reports that it runs in the
        // background.
        if (LibraryTabListener.isBackgroundActivity) {
            LibraryTabListener.prevTabPostion = -1;
        }

        // Clears the static send-contents flags so the next library launch does not inherit the
        // stand-alone send mode.
        LibraryThumbnails.CurrentMode = 0;
        LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS = false;
        LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTETNS_EXTENSION = false;
    }

    /**
     * Picks the theme from the intent extras. An "isShowDrawer" key decides alone. Otherwise, the
     * local library or quiz bank keys, or a "Local" view type, give the plain theme, and "Content"
     * or a quiz bank view type give the drawer theme and register the drawer. For example,
     * VIEW_TYPE "quizbank" matches through equalsIgnoreCase and selects the drawer theme, while
     * "content" does not match the case-sensitive equals used for "Content".
     */
    private void setThemeByType() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                if (intent.getExtras().containsKey("isShowDrawer")) {
                    if (bundle.getBoolean("isShowDrawer")) {
                        setTheme(R.style.SamsungSchoolTheme_WithDrawer);
                    } else {
                        setTheme(R.style.SamsungSchoolTheme);
                    }
                } else if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_LOCAL) ||
                        intent.getExtras().containsKey(Library.INTENT_LIBRARY_QUIZBANK) ||
                        bundle.getString(Library.VIEW_TYPE).equalsIgnoreCase(Library.TAB_TAG_LOCAL)) {
                    setTheme(R.style.SamsungSchoolTheme);

                } else if (bundle.getString(Library.VIEW_TYPE).equals(Library.TAB_TAG_CONTENTS) ||
                        bundle.getString(Library.VIEW_TYPE).equalsIgnoreCase(Library.TAB_TAG_QUIZBANK)) {
                    setTheme(R.style.SamsungSchoolTheme_WithDrawer);
                    setDrawerToActivity(this);
                }
            }
        }
    }

    /**
     * Maps the extras to a view type, checked in this order: local library key, local quiz bank
     * key, "Content", "QuizBank" and then "Local" view types. An intent with no extras gives the
     * local contents library. A null intent only builds a plain action bar and leaves mcurrentType
     * unchanged.
     */
    private void initIntent() {

        int type = -1;

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_LOCAL)) {
                    type = Library.VIEW_CONTENT_LOCAL_LIBRARY;

                    // Optional title override for the send-contents flow; without it,
                    // mSendCotentsTitle stays "Library".
                    if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_SEND_CONTENTS_TITLE)) {
                        mSendCotentsTitle = intent.getExtras().getString(
                                Library.INTENT_LIBRARY_SEND_CONTENTS_TITLE);
                    }

                    if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_SEND_CONTENTS_EXTENSION_LIST)) {
                        LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTETNS_EXTENSION = true;

                        // Cleared first so a repeated onNewIntent does not add the same extensions
                        // twice. The list object itself is kept, because createFragment hands this
                        // same list to the contents fragment.
                        mSendCotentsList.clear();
                        ArrayList<String> extentsionList = intent.getExtras().getStringArrayList(
                                Library.INTENT_LIBRARY_SEND_CONTENTS_EXTENSION_LIST);
                        if (extentsionList != null) {
                            for (String extenstion : extentsionList) {
                                mSendCotentsList.add(extenstion);
                            }
                        }
                    }

                    if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_SEND_CONTENTS_COURSE)) {
                        // Stored in a static on LocalLibraryInfo rather than in this activity, so
                        // other library classes can read it.
                        LocalLibraryInfo.IS_STAND_ALONE_SNED_COURSE_NAME = intent.getExtras().getString(
                                Library.INTENT_LIBRARY_SEND_CONTENTS_COURSE);
                    }
                } else if (intent.getExtras().containsKey(Library.INTENT_LIBRARY_QUIZBANK)) {
                    type = Library.VIEW_QUIZBANK_LOCAL_LIBRARY;
                    mLocalRootPath = LocalLibraryInfo.TOP_PATH;
                    // Makes sure the quiz bank directory exists. If a plain file occupies the
                    // path, it is deleted and the directory is created in its place; failures are
                    // only logged and the screen still opens.
                    File f = new File(LocalLibraryInfo.QUIZBANK_PATH_NAME);

                    if (!f.exists()) {
                        if (!f.mkdirs()) {
                            Log.e(TAG, "Failed to create directory");
                        }
                    } else if (f.isFile()) {
                        if (!f.delete()) {
                            Log.e(TAG, "Failed to delete file");
                        }
                        if (!f.mkdirs()) {
                            Log.e(TAG, "Failed to create directory");
                        }
                    }
                } else if (bundle.getString(Library.VIEW_TYPE).equals(Library.TAB_TAG_CONTENTS)) {
                    type = Library.VIEW_CONTENT_LIBRARY;
                    mLocalRootPath = bundle.getString("fullPath");

                } else if (bundle.getString(Library.VIEW_TYPE).equalsIgnoreCase(Library.TAB_TAG_QUIZBANK)) {
                    type = Library.VIEW_QUIZBANK_LIBRARY;
                    // "status" chooses the quiz bank action bar: ADD_FROM_QUIZ_BANK and
                    // ADD_QUESTION_FROM_QUIZ_BANK each select a back-button variant, and any other
                    // value keeps the drawer variant.
                    if (intent.getExtras().get("status") != null) {
                        if (intent.getExtras().get("status").equals("ADD_FROM_QUIZ_BANK")) {
                            actionbarForAFQ = ADD_FROM_QUIZ_BANK;
                        } else if (intent.getExtras().get("status")
                                .equals("ADD_QUESTION_FROM_QUIZ_BANK")) {
                            actionbarForAFQ = ADD_QUESTION_FROM_QUIZ_BANK;
                        }
                    }

                } else if (bundle.getString(Library.VIEW_TYPE).equalsIgnoreCase(Library.TAB_TAG_LOCAL)) {
                    type = Library.VIEW_CONTENT_LOCAL_LIBRARY;
                    mLocalRootPath = bundle.getString("fullPath");
                }
            } else {
                type = Library.VIEW_CONTENT_LOCAL_LIBRARY;
            }

            // isServerQuizbank is true only for the server quiz bank and is reset to false for
            // every other type.
            if (type == Library.VIEW_QUIZBANK_LIBRARY) {
                Library.isServerQuizbank = true;
            } else {
                Library.isServerQuizbank = false;
            }

            makeActionBar(type);
            mcurrentType = type;
        } else {
            makeActionBar(-1);

        }
    }

    /**
     * Rebuilds the action bar for the type: tabs for server contents, a drawer or back button for
     * the server quiz bank, and a titled back bar for the two local types. HANDLER_SWITCHLIBRARY
     * is posted even when there is no action bar or the type is -1, so initAction always runs
     * later with this type.
     */
    private void makeActionBar(int type) {
        ActionBar bar = getActionBar();

        if (bar != null) {

            // Tabs from an earlier build are removed before the new bar is set up.
            if (bar.getTabCount() > 0) {

                bar.removeAllTabs();
            }


            switch (type) {
                case Library.VIEW_CONTENT_LIBRARY:
                    makeTabActionbar(type, bar);

                    // Usage events are logged only for the two server types.
                    EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_CONTENT_LIBRARY_READ);
                    break;

                case Library.VIEW_CONTENT_LOCAL_LIBRARY:
                    makeActionbar(type);
                    break;

                case Library.VIEW_QUIZBANK_LIBRARY:
                    makeActionBarForQuizBank(type, bar);

                    EventLog.addEvent(Event.Module.LMS, Event.Events.LMS_ENTER_QUIZBANK);
                    break;

                case Library.VIEW_QUIZBANK_LOCAL_LIBRARY:
                    makeActionbar(type);
                    break;
            }
        }
        // Posted rather than called directly, so the navigation refresh happens after the
        // fragments have been attached in the same onCreate or onNewIntent.
        Message msg = mHandler.obtainMessage(
                Library.HANDLER_SWITCHLIBRARY);
        msg.arg1 = type;
        mHandler.sendMessage(msg);
    }

    /**
     * Highlights the tab chosen by selectedTabIndex and makes the other one transparent. It needs
     * makeTabActionbar to have created both tab views, and mContext to be set.
     */
    public void changeContentTabBackgroud() {
        if (selectedTabIndex == 0) {
            serverContentTabLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.ab_tab_unselected_pressed));
            deviceContentTabLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    android.R.color.transparent));
        } else {
            serverContentTabLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    android.R.color.transparent));
            deviceContentTabLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.ab_tab_unselected_pressed));
        }
    }

    /**
     * Inflates the custom action bar with the school logo, drawer button and server and device
     * tabs. It gives them ids 2, 0 and 1 so onClick can route the clicks, then installs the view
     * as the bar's only content with title and home hidden.
     */
    private void makeTabActionbar(int type, ActionBar bar) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.lms_library_content_tab, null);

        LinearLayout btnLayout = (LinearLayout) vi.findViewById(R.id.lms_2depth_btn_layout);
        ImageView logoImageView = (ImageView) vi.findViewById(R.id.lms_2depth_icon);
        logoImageView.setImageDrawable(SchoolLogo.getInstance(mContext).getSchoolLogoImage());

        btnLayout.setId(TOGGLE_DRAWER_SELECTION_ID);
        btnLayout.setOnClickListener(this);

        ImageButton indicator = (ImageButton) vi.findViewById(R.id.lms_2depth_indicator);
        indicator.setBackgroundResource(R.drawable.tw_ic_ab_drawer);

        serverContentTabLinearLayout = (FrameLayout) vi.findViewById(R.id.library_content_server_tab);
        serverContentTabLinearLayout.setId(SERVER_TAB_SELECTION_ID);
        serverContentTabLinearLayout.setOnClickListener(this);

        deviceContentTabLinearLayout = (FrameLayout) vi.findViewById(R.id.library_content_device_tab);
        deviceContentTabLinearLayout.setId(DEVICE_TAB_SELECTION_ID);
        deviceContentTabLinearLayout.setOnClickListener(this);

        serverContentTabLabel = (TextView) vi.findViewById(R.id.library_content_server_tab_text_label);
        deviceContentTabLabel = (TextView) vi.findViewById(R.id.library_content_device_tab_text_label);

        serverContentTabLabel.setText(mContext.getResources().getString(R.string.library_server_files));
        deviceContentTabLabel.setText(mContext.getResources().getString(R.string.library_local_files));

        bar.setNavigationMode(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(vi);

        // A type of -1 skips highlighting, so neither tab shows as selected.
        if (type != -1) {
            changeContentTabBackgroud();
        }
    }

    /**
     * Three variants chosen by actionbarForAFQ. The normal quiz bank shows the drawer button with
     * TOGGLE_DRAWER_SELECTION_ID; the two add-from flows show a back button and their own title.
     */
    private void makeActionBarForQuizBank(int type, ActionBar bar) {
        if (actionbarForAFQ == NOT_ADD_FROM) {
            setActionBarButton(R.drawable.tw_ic_ab_drawer, getResources()
                    .getString(R.string.quizbank_tab_action_bar), this, TOGGLE_DRAWER_SELECTION_ID);
            setTitle(getResources()
                    .getString(R.string.quizbank_tab_action_bar));
        } else if (actionbarForAFQ == ADD_FROM_QUIZ_BANK) {
            setActionBarButton(R.drawable.tw_ic_ab_back, getResources()
                    .getString(R.string.course_overview_create_add_from_quiz_bank), this);
            setTitle(getResources()
                    .getString(R.string.course_overview_create_add_from_quiz_bank));

        } else {
            setActionBarButton(R.drawable.tw_ic_ab_back, getResources()
                    .getString(R.string.quizbank_add_question_action_bar), this);
            setTitle(getResources()
                    .getString(R.string.quizbank_add_question_action_bar));
        }
    }

    /**
     * Action bar for the local types. Quiz bank types get the quiz bank title; contents types get
     * the send-contents title in stand-alone send mode, and otherwise the local library title with
     * either the main-launcher button or a back button, depending on mIsLauncherMode.
     */
    private void makeActionbar(int type) {
        String actionbarTitle = "";

        if ((type == Library.VIEW_QUIZBANK_LIBRARY)
                || (type == Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
            actionbarTitle = mContext.getResources().getString(R.string.quizbank_tab_action_bar);
            setActionBarButton(R.drawable.tw_ic_ab_back, actionbarTitle, this);

        } else {
            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                actionbarTitle = mSendCotentsTitle;
                setActionBarButton(R.drawable.tw_ic_ab_back, actionbarTitle, this);
            } else {
                actionbarTitle = mContext.getResources().getString(R.string.library_local_library);

                if (mIsLauncherMode) {
                    setMainLauncherActionBarButton(getActionBar(), actionbarTitle);
                } else {
                    setActionBarButton(R.drawable.tw_ic_ab_back, actionbarTitle, this);
                }
            }
        }

        setTitle(actionbarTitle);
    }

    /**
     * Looks up the frames, root view and split bar of the library layout.
     */
    private void findLayout() {
        mLibraryFrameNavigation = (FrameLayout) findViewById(R.id.library_frame_navigation);
        mLibraryFrameContent = (FrameLayout) findViewById(R.id.library_frame_content);
        mLibraryFrameQuizBank = (FrameLayout) findViewById(R.id.library_frame_quiz_bank_box);
        mLibraryFrameContentsBox = (FrameLayout) findViewById(R.id.library_frame_contents_box);
        mRoot = (LinearLayout) findViewById(R.id.library_rootview);
        mLibraryFrameSplitBar = (FrameLayout) findViewById(R.id.library_frame_split_bar);
        mSplitBar = (ImageView) findViewById(R.id.library_split_bar);
    }

    /**
     * @1. Connect 2fragments to Activity 2. Set parentHandler for communicate
     *     with Activity 3. Contents fragment 4. Quizbank
     *     Fragment========================
     */
    private void createFragment() {
        // The navigation fragment is always new and always gets mHandler, so its requests come
        // back to this activity as messages.
        mLibraryFragmentNavigation = new LibraryNavigationListFragment(this);

        mLibraryFragmentNavigation.setParentHandler(mHandler);
        mNavigationView = mLibraryFragmentNavigation;
        mNavigationView.setViewController(this);

        // The right pane is wired crosswise: navigation and content fragment each get the other's
        // interface, and the content fragment gets this activity for action bar updates.
        // mContentsView and mIContentViewMenuMode then point at whichever fragment was built.
        if (mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY
                || mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
            mLibraryFragmentQuizBank = new LibraryQuizBankFragment(this);
            mLibraryFragmentQuizBank.setParentHandler(mHandler);

            mLibraryFragmentNavigation.initInterface(mLibraryFragmentQuizBank, this);
            mLibraryFragmentQuizBank.initInterface(mLibraryFragmentNavigation);
            mLibraryFragmentQuizBank.initActionbarInterface(this);

            mQuizBankContentView = mLibraryFragmentQuizBank;
            mIContentViewMenuMode = mLibraryFragmentQuizBank;

            mQuizBankContentView.setNavigationController(this, this);
            mContentsView = mLibraryFragmentQuizBank;
        } else {
            mLibraryFragmentContentsBox = new LibraryContentsFragment(this);
            mLibraryFragmentContentsBox.setParentHandler(mHandler);

            // Gives the contents fragment the extension list from the send-contents intent, which
            // may be empty.
            mLibraryFragmentContentsBox.initImsSendData(mSendCotentsList);
            mLibraryFragmentNavigation.initInterface(mLibraryFragmentContentsBox, this);
            mLibraryFragmentContentsBox.initInterface(mLibraryFragmentNavigation, this);
            mLibraryFragmentContentsBox.initActionbarInterface(this);

            mLibraryContentView = mLibraryFragmentContentsBox;
            mIContentViewMenuMode = mLibraryFragmentContentsBox;

            mLibraryContentView.setNavigationController(this, this);

            mContentsView = mLibraryFragmentContentsBox;
        }

        mNavigation = mLibraryFragmentNavigation;
    }

    /**
     * Clears any previous fragments through removeFragment's own transaction, then adds navigation
     * and the type's right-pane fragment in one transaction. The transaction is added to the back
     * stack and committed with commitAllowingStateLoss, so it does not throw if state was already
     * saved; other exceptions are printed and the screen stays without fragments.
     */
    private void attachFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        try {
            removeFragment();

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            ft.add(R.id.library_frame_navigation, mLibraryFragmentNavigation);

            if (mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY
                    || mcurrentType == Library.VIEW_QUIZBANK_LIBRARY)
                ft.add(R.id.library_frame_quiz_bank_box, mLibraryFragmentQuizBank);
            else
                ft.add(R.id.library_frame_contents_box, mLibraryFragmentContentsBox);

            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the tab and asks the navigation view to refresh for it, passing the root path as
     * obj.
     */
    private void initAction(int tabID) {
        mCurrentTabID = tabID;

        Message msg = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_REFRESH);
        msg.arg1 = mCurrentTabID;
        msg.obj = mLocalRootPath;
        mNavigationView.sendCMDMessage(msg);
    }

    private void initAction(Message msg) {
        Message message = mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_SENDDATA);
        message.arg1 = mCurrentTabID;
        message.obj = mLocalRootPath;
        mNavigationView.sendCMDMessage(message);
    }

    /**
     * Hides both right-pane frames so that switchContentView leaves exactly one of them visible.
     */
    private void resetContentView() {
        mLibraryFrameContentsBox.setVisibility(View.GONE);
        mLibraryFrameQuizBank.setVisibility(View.GONE);
    }

    /**
     * Shows the contents or quiz bank frame that matches the current type.
     */
    private void switchContentView(int tabID) {
        resetContentView();

        // The frame is picked by mcurrentType, not by tabID, so a device-tab switch still shows
        // the contents frame.
        if ((mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY)
                || (mcurrentType == Library.VIEW_QUIZBANK_LIBRARY)) {
            mLibraryFrameQuizBank.setVisibility(View.VISIBLE);
        } else {
            mLibraryFrameContentsBox.setVisibility(View.VISIBLE);
        }

        mCurrentTabID = tabID;

        // Only the server contents tab re-sends the committed width to the content view on a
        // switch.
        if (tabID == Library.VIEW_CONTENT_LIBRARY)
            setSplitLevel(preX);
    }

    private void resetActionbar() {
        if (mLibraryFragmentContentsBox != null)
            mLibraryFragmentContentsBox.redrawActionbar(false);
    }

    /**
     * The contents fragment is told false and then true, so its action bar is rebuilt from a
     * cleared state. A quiz bank screen has no contents fragment and nothing is redrawn.
     */
    private void redrawActionbar(int viewID) {
        resetActionbar();

        if (mLibraryFragmentContentsBox != null)
            mLibraryFragmentContentsBox.redrawActionbar(true);
    }

    private void sendMessageToContentView(int tabId, Message viewMsg) {
        // viewMsg.obj is the fragment's original Message wrapped by sendMessageToView; it is
        // passed unchanged to the current content view.
        mContentsView.sendHandlerMessage((Message) viewMsg.obj);
    }

    /**
     * @1. Side and contents can only use for send msg to Activity
     */
    @Override
    public void switchView(int tabID) {
        Message msg = mHandler.obtainMessage(Library.HANDLER_SWITCHVIEW);
        msg.arg1 = tabID;
        mHandler.sendMessage(msg);
    }

    /**
     * @1. Send message to View Controller from Navigation or ContentsFragment
     */
    @Override
    public void sendMessageToView(int viewID, Message viewMsg) {
        // Remembered for sendMessageToContentView, which receives it when the handler runs.
        tabId = viewID;

        Message msg = mHandler.obtainMessage(Library.HANDLER_SENDMESSAGE);
        msg.arg1 = viewMsg.arg1;
        msg.arg2 = viewMsg.arg2;
        // The original message travels as obj, so the content view gets the fragment's message
        // object and not this copy.
        msg.obj = viewMsg;

        mHandler.sendMessage(msg);

        // Keeps the search spinner on the category just chosen. The spinner index is arg1 minus
        // one, so arg1 1 selects the first entry.
        if (Library.isSearchMode == true && viewID == Library.VIEW_CONTENT_LIBRARY
                && msearchVeiw != null) {
            msearchVeiw.setSelectionSpinner(msg.arg1 - 1);
        }
    }

    /**
     * Switches the action bar for a LibraryActionbarManager mode and records it in mState. For
     * modes with a count, a count below 2 uses the single-item string; otherwise String.format
     * puts the count into the plural resource string. Unknown modes change nothing.
     */
    private void setActionBarTitle(int mode, int count) {
        Log.d("TAG", "setActionBarTitle :");
        String title = "";
        ActionBar bar = getActionBar();
        // Every mode starts from standard navigation mode, clearing the custom tab view set by
        // makeTabActionbar or setSearchLayout.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        switch (mode) {
            case LibraryActionbarManager.ACTION_BAR_DEFAULT: // default

                // While search mode is on, the default state rebuilds the search bar instead of
                // the normal title.
                if (Library.isSearchMode == true) {
                    setSearchLayout();
                } else {
                    mState = ACTIONBAR_STATE.DEFAULT;
                    bar.setIcon(R.drawable.title_icon);
                    if (mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
                        makeActionBarForQuizBank(Library.VIEW_QUIZBANK_LIBRARY, bar);
                    } else if (mcurrentType == Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                        title = mContext.getResources().getString(
                                R.string.quizbank_tab_action_bar);
                        setActionBarButton(R.drawable.tw_ic_ab_back,
                                title, this);
                        setTitle(title);
                    } else {
                        // The local contents type first shows a back button with an empty title,
                        // then replaces it with the send-contents title or the local library
                        // title; in launcher mode the launcher button is used.
                        if (mcurrentType == Library.VIEW_CONTENT_LOCAL_LIBRARY) {
                            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                            setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                            setTitle(title);
                            if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                                title = mSendCotentsTitle;
                                setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                                setTitle(title);
                            } else {
                                title = mContext.getResources().getString(R.string.library_local_library);

                                if (mIsLauncherMode) {
                                    setMainLauncherActionBarButton(getActionBar(), title);
                                } else {
                                    setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                                    setTitle(title);
                                }
                            }
                        } else {
                            // Server contents gets its server and device tabs back.
                            makeTabActionbar(mcurrentType, bar);
                        }
                    }
                }

                break;

            case LibraryActionbarManager.ACTION_BAR_UPLOAD: // Upload
                mState = ACTIONBAR_STATE.UPLOAD;
                title = mContext.getResources().getString(R.string.contents_upload_action_bar);
                setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                setTitle(title);
                break;

            case LibraryActionbarManager.ACTION_BAR_DOWNLOAD: // Download
                mState = ACTIONBAR_STATE.DOWNLOAD;

                String titleTxt = null;

                // The title is set only for the server contents and server quiz bank types; for
                // the others titleTxt stays null.
                if (mcurrentType == Library.VIEW_CONTENT_LIBRARY) {
                    titleTxt = mContext.getResources().getString(R.string.contents_download_action_bar);
                } else if (mcurrentType == Library.VIEW_QUIZBANK_LIBRARY) {
                    titleTxt = mContext.getResources().getString(R.string.quizbank_download_quiz_poll);
                }
                setActionBarButton(R.drawable.tw_ic_ab_back, titleTxt, this);
                setTitle(titleTxt);

                break;

            case LibraryActionbarManager.ACTION_BAR_SELECT: // Select Number

                mState = ACTIONBAR_STATE.SELECT;

                if (count < 2) {
                    title = mContext.getResources().getString(R.string.board_select_item);
                    setActionBarTitle(title);
                } else {
                    title = mContext.getResources().getString(R.string.contents_select_action_bar);
                    // Html.fromHtml parses the formatted text and toString drops any markup,
                    // leaving plain text for the title.
                    CharSequence setStr = Html.fromHtml(String.format(title, count));

                    setActionBarTitle(setStr.toString());
                }
                break;

            case LibraryActionbarManager.ACTION_BAR_EDIT: // Edit
                mState = ACTIONBAR_STATE.EDIT;
                String editTitleTxt;

                if (LocalLibraryInfo.IS_STAND_ALONE_SEND_CONTENTS) {
                    editTitleTxt = mSendCotentsTitle;
                } else {
                    editTitleTxt = mContext.getResources().getString(R.string.contents_edit_action_bar);
                }

                setActionBarButton(R.drawable.tw_ic_ab_back, editTitleTxt, this);
                setTitle(editTitleTxt);
                break;

            case LibraryActionbarManager.ACTION_BAR_SET_COURSE: // Set course
                mState = ACTIONBAR_STATE.SET;
                title = mContext.getResources().getString(R.string.contents_set_course_action_bar);
                setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                setTitle(title);
                break;

            case LibraryActionbarManager.ACTION_BAR_CUT: // Cut
                mState = ACTIONBAR_STATE.CUT;
                // Below 2 items the single-item cut title is used; otherwise the count is
                // formatted into the plural title, once for the button and once for the window
                // title.
                if (count < 2) {
                    title = mContext.getResources().getString(
                            R.string.contents_single_item_cut_action_bar);
                    setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                    setTitle(title);
                } else {
                    title = mContext.getResources().getString(R.string.contents_item_cut_action_bar);
                    setActionBarButton(R.drawable.tw_ic_ab_back, String.format(title, count), this);
                    setTitle(String.format(title, count));
                }
                break;

            case LibraryActionbarManager.ACTION_BAR_COPY: // Copy
                mState = ACTIONBAR_STATE.COPY;
                // Same single-versus-plural choice as the cut mode, using the copy strings.
                if (count < 2) {
                    title = mContext.getResources().getString(
                            R.string.contents_single_item_copy_action_bar);
                    setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
                    setTitle(title);
                } else {
                    title = mContext.getResources().getString(R.string.contents_item_copy_action_bar);
                    setActionBarButton(R.drawable.tw_ic_ab_back, String.format(title, count), this);
                    setTitle(String.format(title, count));
                }
                break;

            case LibraryActionbarManager.ACTION_BAR_EDIT_SELECT: // Edit select
                mState = ACTIONBAR_STATE.EDIT_SELECT;

                if (count < 2) {
                    title = mContext.getResources().getString(R.string.board_select_item);

                    setActionBarTitle(title);
                } else {
                    title = mContext.getResources().getString(R.string.contents_select_action_bar);
                    setActionBarTitle(String.format(title, count));
                }
                break;

            default:
                break;
        }
    }

    private void setActionBarTitle(int mode, String title) {
        // Shows a back button and the given title; the mode argument is not read here.
        setActionBarButton(R.drawable.tw_ic_ab_back, title, this);
        setTitle(title);
    }

    /**
     * @1. Want to connect child view to action view
     */
    @Override
    public void focusView(int categoryType, int categoryId) {

        // Posted rather than sent straight to the navigation view; the handler turns it into
        // HANDLER_FOCUSVIEW in sendMessageToNavigationView.
        Message msg = mHandler.obtainMessage(LibraryInterfaceManager.VIEW_HANDLER_FOCUS_REFRESH);
        msg.arg1 = categoryType;
        msg.arg2 = categoryId;

        mHandler.sendMessage(msg);

    }

    /**
     * @1. Connect child view to Navigation view
     */
    private void sendMessageToNavigationView(Message viewMsg) {
        // Copies the category type and id into a fresh HANDLER_FOCUSVIEW message for the
        // navigation fragment.
        Message msg = mHandler.obtainMessage(Library.HANDLER_FOCUSVIEW);
        msg.arg1 = viewMsg.arg1;
        msg.arg2 = viewMsg.arg2;
        mNavigation.sendNaviMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the whole screen for the new configuration. Old fragments are removed and new
        // ones created before the layout is inflated again, then attached into the new frames.
        // Search mode is dropped, and the action bar is rebuilt from mCurrentTabID, which after a
        // device-tab click is the local contents type.
        LibraryTabListener.prevTabPostion = -1;

        resetActionbar();
        removeFragment();
        createFragment();
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.lms_library_activity);
        // From here on mContext is the application context instead of the base context used by
        // onCreate and onNewIntent.
        mContext = getApplicationContext();

        if (Library.isSearchMode == true) {
            Library.isSearchMode = false;
        }
        makeActionBar(mCurrentTabID);
        findLayout();
        attachFragment();

    }

    @Override
    public void onBackPressed() {
        // Menu mode 0 is treated as the top level, where back closes the screen; any other mode is
        // passed to the content view as a back action.
        if (mIContentViewMenuMode.getContentViewMenuMode() == 0) {
            finish();
        } else {
            mContentsView.sendBackKeyAction();
        }
    }

    /**
     * msearchVeiw is set only by setSearchLayout; before search mode has been opened there is no
     * search field to focus.
     */
    @Override
    public boolean onSearchRequested() {
        if (msearchVeiw != null) {
            msearchVeiw.setSearchEditTextFocus(true);
        }
        return super.onSearchRequested();
    }

    @Override
    public void setSearchLayout() {
        // Replaces the action bar with a custom row: a back button at index 0 and the search view
        // at index 1. isSearchMode is set so later default-mode redraws return to this layout.
        Library.isSearchMode = true;
        ActionBar bar = getActionBar();

        bar.setNavigationMode(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        LinearLayout actionbarLayout = new LinearLayout(this);
        actionbarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        actionbarLayout.setGravity(Gravity.CENTER_VERTICAL);

        new View(this);

        View homeLayout = setCustomViewActionbarLayout(R.drawable.tw_ic_ab_back, null, this);
        homeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        actionbarLayout.addView(homeLayout, 0);

        // The search view is created for the current tab, so switching tabs needs a new search
        // layout.
        msearchVeiw = new LibraryContentsSearchActionbarView(mContext, this, mCurrentTabID);

        actionbarLayout.addView(msearchVeiw.getSearchView(), 1);

        bar.setCustomView(actionbarLayout);
    }

    /**
     * Routes a back action to the quiz bank fragment for quiz bank tabs and to the contents
     * fragment otherwise.
     */
    private void setDoneBtnClickEvent() {
        if ((mCurrentTabID == Library.VIEW_QUIZBANK_LOCAL_LIBRARY)
                || (mCurrentTabID == Library.VIEW_QUIZBANK_LIBRARY)) {
            mLibraryFragmentQuizBank.sendBackKeyAction();
        } else {
            mLibraryFragmentContentsBox.sendBackKeyAction();
        }
    }

    /**
     * Display.getSize returns the current display size in pixels; only the width is used.
     */
    private int getDisplayWidth() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        return size.x;
    }

    private void setEditMode(boolean isEditMode) {
        // Code 1101 with a Boolean payload goes to the navigation view.
        mNavigationView.sendCMDMessage(mHandler.obtainMessage(1101, Boolean.valueOf(isEditMode)));
    }

    private void setDefaultMode(boolean isDefault) {
        // Code 1102 with a Boolean payload goes to the navigation view; true is sent when the
        // navigation width is LEVEL_ZERO.
        mNavigationView.sendCMDMessage(mHandler.obtainMessage(1102, Boolean.valueOf(isDefault)));
    }

    /**
     * Quiz bank tabs get code 1104 and other tabs 1103, with a Boolean payload. setSplitLevel uses
     * the same codes with an Integer payload, so a receiver can only tell the two requests apart
     * by the payload type.
     */
    private void setSplitMode(boolean isSplit) {
        if ((mCurrentTabID == Library.VIEW_QUIZBANK_LOCAL_LIBRARY)
                || (mCurrentTabID == Library.VIEW_QUIZBANK_LIBRARY))
            mQuizBankContentView.sendHandlerMessage(mHandler.obtainMessage(1104, Boolean.valueOf(isSplit)));
        else
            mLibraryContentView.sendHandlerMessage(mHandler.obtainMessage(1103, Boolean.valueOf(isSplit)));
    }

    /**
     * Sends the navigation width in pixels under the same tab-dependent codes as setSplitMode.
     */
    private void setSplitLevel(int level) {
        if ((mCurrentTabID == Library.VIEW_QUIZBANK_LOCAL_LIBRARY)
                || (mCurrentTabID == Library.VIEW_QUIZBANK_LIBRARY))
            mQuizBankContentView.sendHandlerMessage(mHandler.obtainMessage(1104, Integer.valueOf(level)));
        else
            mLibraryContentView.sendHandlerMessage(mHandler.obtainMessage(1103, Integer.valueOf(level)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A drag starts only on ACTION_DOWN below y 56 and within the band around the navigation
        // frame's right edge. For example, with the edge at 356 and bands of 28 and 10, x from 329
        // to 365 starts a drag; any other down event clears editMode.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() > 56) {
                if (((mLibraryFrameNavigation.getRight() - ev.getX()) < SPLIT_LEFT && ev.getX()
                        - mLibraryFrameNavigation.getRight() <= 0)
                        || ((ev.getX() - mLibraryFrameNavigation.getRight()) < SPLIT_RIGHT && ev.getX()
                        - mLibraryFrameNavigation.getRight() > 0)) {
                    // The content and navigation views are put into split and edit mode, and the
                    // screen width is re-read so the final widths match the current display.
                    setSplitMode(true);
                    mDisplayWidth = getDisplayWidth();
                    editMode = true;
                    setEditMode(editMode);
                } else {
                    editMode = false;
                }
            } else {
                editMode = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) ev.getX();

            if (editMode) {
                // During a drag, x is bucketed to a level: below 100 gives LEVEL_ZERO, below
                // LEVEL_ONE plus 80 gives LEVEL_ONE, below LEVEL_TWO plus 80 gives LEVEL_TWO, and
                // 580 or more gives LEVEL_THREE. For example, with levels 356 and 528, x 450 falls
                // in the LEVEL_TWO bucket because 436 <= 450 < 608.
                if (x < 100) {
                    setTransparentBar(LEVEL_ZERO);
                    mLibraryFrameSplitBar.requestLayout();
                } else if ((100 <= x) && (x < LEVEL_ONE + 80)) {
                    setTransparentBar(LEVEL_ONE);
                    mLibraryFrameSplitBar.requestLayout();
                } else if ((LEVEL_ONE + 80 <= x) && (x < LEVEL_TWO + 80)) {
                    setTransparentBar(LEVEL_TWO);
                    mLibraryFrameSplitBar.requestLayout();
                } else if (x >= 580) {
                    setTransparentBar(LEVEL_THREE);
                    mLibraryFrameSplitBar.requestLayout();
                } else {
                    mLibraryFrameSplitBar.setVisibility(View.GONE);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On release, default mode follows the last candidate width, and the preview bar and
            // edit mode on the navigation view are always turned off.
            if (splitX == LEVEL_ZERO) {
                setDefaultMode(true);
            } else {
                setDefaultMode(false);
            }

            setEditMode(false);
            mLibraryFrameSplitBar.setVisibility(View.GONE);

            if (splitX != 0) {
                if (editMode) {
                    setSplitMode(false);
                    // A release at or past LEVEL_THREE snaps there; otherwise the last candidate
                    // from the move buckets becomes the new width. Either way, preX is updated and
                    // the content frame gets the rest of the screen.
                    if (((int) ev.getX()) >= LEVEL_THREE) {
                        setSplitLevel(LEVEL_THREE);
                        mLibraryFrameNavigation.getLayoutParams().width = LEVEL_THREE;
                        mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - LEVEL_THREE;
                        mRoot.requestLayout();
                        preX = LEVEL_THREE;
                    } else {
                        setSplitLevel(splitX);
                        mLibraryFrameNavigation.getLayoutParams().width = splitX;
                        mLibraryFrameContent.getLayoutParams().width = mDisplayWidth - splitX;
                        preX = splitX;
                        mRoot.requestLayout();
                    }

                    // Saves the committed width under the current tab so onCreate and onNewIntent
                    // can restore it.
                    if (mCurrentTabID == Library.VIEW_CONTENT_LIBRARY) {
                        Library.mLibraryLastSplitLevel = preX;
                    } else if (mCurrentTabID == Library.VIEW_QUIZBANK_LIBRARY) {
                        Library.mQuizBankLastSplitLevel = preX;
                    } else if (mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY) {
                        Library.mLocalLibraryLastSplitLevel = preX;
                    } else if (mCurrentTabID == Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                        Library.mLocalQuizbankLastSplitLevel = preX;
                    }

                    // view modes 2 and 3 are the grid layouts, which animate to the new column count
                    if (((mCurrentTabID == Library.VIEW_CONTENT_LIBRARY) || (mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY) || (mCurrentTabID == Library.VIEW_CONTENT_TIME_LIBRARY))
                            && ((mLibraryFragmentContentsBox.getViewMode() == 2) || (mLibraryFragmentContentsBox
                            .getViewMode() == 3))) {
                        // For grid view modes on contents tabs, the library animation helper
                        // adjusts the grid rows for the new column count and frame width, and gets
                        // the position and sizes it animates from.
                        int pos = getLibAnimation().adjustGridViewRows(
                                mLibraryFragmentContentsBox.getGridView(),
                                getAdjustedGridColumnsCount(),
                                mLibraryFrameContent.getLayoutParams().width);
                        getLibAnimation().setAnimationValues(mLibraryFragmentContentsBox.getGridAdapter(),
                                pos,
                                mLibraryFrameContent.getLayoutParams().width,
                                getAdjustedGridColumnsCount());
                    } else if ((mCurrentTabID != Library.VIEW_QUIZBANK_LIBRARY)
                            && (mCurrentTabID != Library.VIEW_QUIZBANK_LOCAL_LIBRARY)) {
                        // Other contents view modes just get the new column count. Quiz bank tabs
                        // skip this, because only the contents fragment has a grid.
                        mLibraryFragmentContentsBox.getGridView().setNumColumns(
                                getAdjustedGridColumnsCount());
                    }

                }
            } else {
                setSplitMode(false);
            }

            editMode = false;

            // Runs on every ACTION_UP, dragged or not, so the grid always matches the current
            // navigation width.
            if (mLibraryFragmentContentsBox != null) {
                mLibraryFragmentContentsBox.setGridColumns(getAdjustedGridColumnsCount());
            }
        }

        // Contents tabs ask mLibraryContentView and other tabs ask mQuizBankContentView. With no
        // view, the event goes to super. During a drag it is consumed. With the drawer open it
        // goes to super. Otherwise, if the content view's sendDispatchTouchEvent returns true the
        // event is consumed; if it returns false the event goes to super.
        return (((mCurrentTabID == Library.VIEW_CONTENT_LIBRARY || (mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY) || (mCurrentTabID == Library.VIEW_CONTENT_TIME_LIBRARY)) ? ((mLibraryContentView == null) ? true
                : (editMode == false && (isDrawerOpened() || !mLibraryContentView
                .sendDispatchTouchEvent(ev)))) : ((mQuizBankContentView == null) ? true
                : (editMode == false && (isDrawerOpened() || !mQuizBankContentView
                .sendDispatchTouchEvent(ev)))))) ? super.dispatchTouchEvent(ev)
                : true;
    }

    /**
     * Records x as the candidate width. The half-transparent preview bar is shown at that width
     * only when it differs from the committed width preX, so hovering over the current level shows
     * nothing.
     */
    private void setTransparentBar(int x) {
        splitX = x;
        if (x != preX) {
            mSplitBar.setAlpha((float) 0.5);
            mSplitBar.getLayoutParams().width = x;

            mLibraryFrameSplitBar.setVisibility(View.VISIBLE);
        } else {
            mLibraryFrameSplitBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendSearchData(String searchText, int type) {
        boolean isStandAlone;

        // Contents tabs open the contents search and all other tabs the quiz bank search. Only the
        // local variants are marked stand-alone, and local contents always search with
        // SEARCH_CONTENTS_LOCAL.
        if (mCurrentTabID == Library.VIEW_CONTENT_LIBRARY
                || mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY) {

            if (mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY) {
                isStandAlone = true;
                type = Library.SEARCH_CONTENTS_LOCAL;
            } else {
                isStandAlone = false;
            }

            sendContentsSearchIntent(searchText, type, isStandAlone);
        } else {
            if (mCurrentTabID == Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                isStandAlone = true;
            } else {
                isStandAlone = false;
            }

            sendQuizBankSearchIntent(searchText, type, isStandAlone);
        }
    }

    private void sendContentsSearchIntent(String searchText, int type, boolean isStandAlone) {

        // Null, empty and whitespace-only text only shows a toast; for example "   " trims to
        // length 0 and starts no search.
        if (searchText == null || searchText.isEmpty()
                || (searchText != null && (searchText.trim().length() == 0))) {
            ErrorDialog.showGeneralToast(R.string.library_no_input_search);
        } else {
            Intent searchIntent = new Intent(mContext, LibraryContentsSearchResultActivity.class);

            searchIntent.putExtra("LanucherMode", mIsLauncherMode);
            searchIntent.putExtra("searchText", searchText);
            searchIntent.putExtra("searchType", type);
            // The last server category type chosen in navigation limits the search.
            searchIntent.putExtra("searchCategory",
                    Library.mLibraryLastCategoryType);

            // The local library key is added only for local searches, so the result activity can
            // decide from whether the key is present.
            if (isStandAlone) {
                searchIntent.putExtra(Library.INTENT_LIBRARY_LOCAL, isStandAlone);
            }

            startActivity(searchIntent);
        }
    }

    private void sendQuizBankSearchIntent(String searchText, int type, boolean isStandAlone) {
        if (searchText == null || searchText.isEmpty()
                || (searchText != null && (searchText.trim().length() == 0))) {
            ErrorDialog.showGeneralToast(R.string.library_no_input_search);
        } else {
            Intent searchIntent = new Intent(mContext, LibraryQuizBankSearchResultActivity.class);

            searchIntent.putExtra("searchText", searchText);
            searchIntent.putExtra("searchType", type);
            // The quiz bank search always gets an explicit "isStandAlone" flag, and for local
            // searches also the local quiz bank key.
            searchIntent.putExtra("isStandAlone", isStandAlone);

            if (isStandAlone) {
                searchIntent.putExtra(Library.INTENT_LIBRARY_QUIZBANK, isStandAlone);
            }
            startActivity(searchIntent);
        }
    }

    @Override
    public void hideSoftKeyboard() {
        // Clears focus only when the search field itself holds focus; any other focused view is
        // left alone.
        if (getCurrentFocus() != null) {
            if (getCurrentFocus().getId() == R.id.library_search_edit) {
                if (msearchVeiw != null) {
                    msearchVeiw.setSearchEditTextFocus(false);
                }
            }
        }
    }

    @Override
    public View getFocus() {
        return getCurrentFocus();
    }

    @Override
    public void setContentsCategoryId(int categoryId) {
        // These setters store the navigation's last choices in Library statics, where the next
        // activity instance and sendContentsSearchIntent read them.
        Library.mLibraryLastCategoryId = categoryId;
    }

    @Override
    public void setContentsCategoryType(int categoryType) {
        Library.mLibraryLastCategoryType = categoryType;
    }

    @Override
    public void setQuizBankCategoryId(int categoryId) {
        Library.mQuizBankLastCategoryId = categoryId;
    }

    @Override
    public void setQuizBankCategoryType(int categoryType) {
        Library.mQuizBankLastCategoryType = categoryType;
    }

    @Override
    public void setContentsLocalCategoryId(int categoryId) {
        Library.mLibraryLocalLastCategoryId = categoryId;
    }

    @Override
    public void setContentsLocalCategoryType(int categoryType) {
        Library.mLibraryLocalLastCategoryType = categoryType;
    }

    @Override
    public void setContentsLocalCategoryFullPath(String fullPath) {
        Library.mLibraryLocalLastFullPath = fullPath;
    }

    @Override
    public void setQuizBankLocalCategoryId(int categoryId) {
        Library.mQuizBankLocalLastCategoryId = categoryId;
    }

    @Override
    public void setQuizBankLocalCategoryType(int categoryType) {
        Library.mQuizBankLocalLastCategoryType = categoryType;
    }

    @Override
    public void setQuizBankLocalCategoryFullPath(String fullPath) {
        Library.mQuizBankLocalLastFullPath = fullPath;
    }

    @Override
    public void refreshView() {
        mLibraryFragmentNavigation.refreshView();
    }

    private int getAdjustedGridColumnsCount() {
        // The column count comes from the navigation width: 5 at LEVEL_ZERO, 4 at LEVEL_ONE, 3 at
        // LEVEL_TWO and 2 at LEVEL_THREE. Any width that matches none of the levels also gives 5.
        int columns = 5;

        if (mLibraryFrameNavigation.getLayoutParams().width != LEVEL_ZERO) {
            if (mLibraryFrameNavigation.getLayoutParams().width == LEVEL_ONE) {
                columns = 4;
            } else if (mLibraryFrameNavigation.getLayoutParams().width == LEVEL_TWO) {
                columns = 3;
            } else if (mLibraryFrameNavigation.getLayoutParams().width == LEVEL_THREE) {
                columns = 2;
            }
        }

        return columns;
    }

    private LibraryAnimations mLibAnimation;

    public LibraryAnimations getLibAnimation() {
        // Filled in onCreate; the lazy lookup covers calls made before that.
        if (mLibAnimation == null) {
            mLibAnimation = LibraryAnimations.getInstance();
        }

        return mLibAnimation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value = true;

        switch (item.getItemId()) {

            // On server tabs, home sends a back action only when the intent says the drawer is not
            // shown, then falls through to super. In stand-alone mode the keyboard is hidden
            // first. Local contents and timed views then finish and return true, other
            // non-quiz-bank-local tabs return true without super, and the local quiz bank falls
            // through to super.
            case android.R.id.home:

                if (mCurrentTabID == Library.VIEW_CONTENT_LIBRARY
                        || mCurrentTabID == Library.VIEW_QUIZBANK_LIBRARY) {
                    if (getIntent().getExtras().containsKey("isShowDrawer")) {
                        if (!getIntent().getExtras().getBoolean("isShowDrawer")) {
                            mContentsView.sendBackKeyAction();
                        }
                    }

                } else if (LocalLibraryInfo.IS_STAND_ALONE) {
                    SoftInputUtil.hideKeyboard(getBaseContext(), getCurrentFocus());

                    if (mCurrentTabID == Library.VIEW_CONTENT_LOCAL_LIBRARY
                            || mCurrentTabID == Library.VIEW_CONTENT_TIME_LIBRARY) {
                        finish();
                        return value;
                    } else if (mCurrentTabID != Library.VIEW_QUIZBANK_LOCAL_LIBRARY) {
                        return value;
                    }
                }

                break;
            default:
                break;
        }

        value = super.onOptionsItemSelected(item);
        return value;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Always reports the panel as ready without consulting super.
        return true;
    }

    @Override
    public void updateActionBarState(int mode, int count) {
        // Called by the fragments through ILibraryActionbarSatate; both overloads just pick the
        // matching setActionBarTitle.
        setActionBarTitle(mode, count);
    }

    @Override
    public void updateActionBarState(int mode, String title) {
        setActionBarTitle(mode, title);
    }

    /**
     * Values match the LibraryActionbarManager modes handled in setActionBarTitle; ADD is never
     * assigned in this class.
     */
    private enum ACTIONBAR_STATE {
        DEFAULT, UPLOAD, DOWNLOAD, SELECT, EDIT, SET, CUT, COPY, ADD, EDIT_SELECT
    }

    private void setSplitLevelAsModel() {
        // Turns the dp sizes into pixels for the current density, so the levels, drag band and
        // column lookup all work in pixels.
        LEVEL_ZERO = DisplayUtil.ToPixel.dp(8);
        LEVEL_ONE = DisplayUtil.ToPixel.dp(356);
        LEVEL_TWO = DisplayUtil.ToPixel.dp(528);
        LEVEL_THREE = DisplayUtil.ToPixel.dp(700);
        SPLIT_LEFT = DisplayUtil.ToPixel.dp(28);
        SPLIT_RIGHT = DisplayUtil.ToPixel.dp(10);
    }

    @Override
    public void onClick(View v) {

        // A server or device tab click redraws the contents action bar, moves the highlight and
        // posts HANDLER_SWITCHLIBRARY with the chosen view type. mcurrentType is left as it was,
        // so the contents fragment stays in place and only the navigation is refreshed.
        if (v.getId() == SERVER_TAB_SELECTION_ID) {

            mLibraryFragmentContentsBox.redrawActionbar(true);

            selectedTabIndex = 0;
            changeContentTabBackgroud();
            Message msg = mHandler.obtainMessage(
                    Library.HANDLER_SWITCHLIBRARY);
            msg.arg1 = Library.VIEW_CONTENT_LIBRARY;
            mHandler.sendMessage(msg);

        } else if (v.getId() == DEVICE_TAB_SELECTION_ID) {
            mLibraryFragmentContentsBox.redrawActionbar(true);

            selectedTabIndex = 1;
            changeContentTabBackgroud();
            Message msg = mHandler.obtainMessage(
                    Library.HANDLER_SWITCHLIBRARY);
            msg.arg1 = Library.VIEW_CONTENT_LOCAL_LIBRARY;
            mHandler.sendMessage(msg);
        } else if (v.getId() == TOGGLE_DRAWER_SELECTION_ID) {
            toggleDrawer();
        } else if (v.getId() == 10000) {
            // A view with id 10000 gets the same handling as onBackPressed.
            if (mIContentViewMenuMode.getContentViewMenuMode() == 0) {
                finish();
            } else {
                mContentsView.sendBackKeyAction();
            }
        }
    }

    @Override
    public boolean getContentViewLauncher() {
        // Reports mIsLauncherMode to fragments that ask through IContentViewLauncherMdoe.
        return mIsLauncherMode;
    }
}
