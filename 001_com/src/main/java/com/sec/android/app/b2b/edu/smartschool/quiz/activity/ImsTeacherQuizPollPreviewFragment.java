/*
 * Shows a teacher the quizzes and polls of the current course module: a left expandable list, and
 * a preview of the selected one on the right. From here the teacher can create, edit, start,
 * delete, import and review them. In FULL_VER_REGULAR mode the list and each quiz's content come
 * from QuizServer through updateResult and quizReceiveFinished. The other modes read local files
 * with StandaloneQuizDataParser, whose completion arrives as STANDALONE_QUIZ_PARSING_END. Either
 * way the data lands in the QuizModel singleton, and mSelectedQuizPollNumber is a position in it
 * shared by the list adapter, the preview and the menu. Loading and empty states are switched by
 * messages posted to mHandler, and screens opened from here come back through onActivityResult,
 * which reloads or refreshes by request code and course mode.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CreateQuizGsonConstants;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizIdInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizPollListItemData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IStartPollClickListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to four callback sources at once: quiz file downloads (quizReceiveFinished and
 * quizReceiveFailed), server answers (updateResult), the list adapter's result and select-all
 * callbacks, and the start button inside a poll preview. All of them act on the same selection
 * position and QuizModel contents.
 */
public class ImsTeacherQuizPollPreviewFragment extends Fragment
        implements QuizReceiver.IQuizReceiveObserver, Requester.IResultHandler,
        ImsQuizPollGroupListAdapter.IResultActivityListener, IStartPollClickListener {

    /**
     * Menu item ids from the inflated action menu. They are used as case labels in
     * onOptionsItemSelected and to look items up in onCreateOptionsMenu.
     */
    public static final int ACTION_ID_PREVIEW_POLL = R.id.quiz_poll_preview_poll;
    public static final int ACTION_ID_PREVIEW_QUIZ = R.id.quiz_poll_preview_quiz;
    public static final int ACTION_ID_PREVIEW_DRAWING_POLL = R.id.quiz_poll_preview_drawing_poll;
    public static final int ACTION_ID_PREVIEW_ADD_FROM_QUIZ_BANK = R.id.quiz_poll_preview_add_from_quiz_bank;
    public static final int ACTION_ID_PREVIEW_SHOW_CORRECT_ANSWER = R.id.quiz_poll_quiz_preview_show_correct_answer;
    public static final int ACTION_ID_PREVIEW_DELETE = R.id.quiz_poll_preview_multiple_delete;
    public static final int ACTION_ID_START_QUIZ = R.id.i_action_start_quiz;
    public static final int ACTION_ID_VIEW_RESULT = R.id.i_action_view_result;
    public static final int ACTION_ID_EDIT_POLL = R.id.i_action_edit_poll;
    public static final int ACTION_ID_DELETE_QUIZ_POLL = R.id.i_action_delete_quiz_poll;
    public static final int ACTION_ID_DELETE_CANCLE_QUIZ_POLL = R.id.i_action_delete_cancel_quiz_poll;
    private String TAG = "ImsTeacherQuizPollPreviewFragment";
    /**
     * Message codes handled by mHandler; most of them set a fixed visibility combination of the
     * list, preview, progress bars and empty-state layout.
     */
    private static final int QUIZLIST_RECEIVED = 11000;
    private static final int QUIZDATA_RECEIVED = 11001;
    private static final int QUIZDATA_RECEIVED_START = 11002;
    private static final int QUIZDATA_RECEIVED_END = 11003;
    private static final int QUIZDATA_EMPTY = 11004;
    private static final int STANDALONE_QUIZ_PARSING_END = 11005;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * RESULT_CREATE_QUIZ_POLL_DIALOG is a first step whose result launches the drawing poll editor
     * under RESULT_CREATE_QUIZ_POLL.
     */
    private static final int RESULT_PLAY_QUIZ_POLL = 16;
    private static final int RESULT_CREATE_QUIZ_POLL = 21;
    private static final int RESULT_ADD_FROM_QUIZ_BANK = 22;
    private static final int RESULT_EDIT_QUIZ_POLL = 23;
    private static final int RESULT_CREATE_COLORPOLL = 24;
    private static final int RESULT_CREATE_QUIZ_POLL_DIALOG = 25;
    /**
     * Read as a string in onCreate and turned into an int with Integer.valueOf or Integer.parseInt
     * wherever it is sent. It must therefore hold a decimal number before any create, edit, import
     * or server request.
     */
    private String mModuleId;
    private String mCourseName;
    /**
     * Default only; onCreate replaces it with the mode reported by QuizManager. That mode decides,
     * all through the class, between server requests and local file parsing.
     */
    private CourseMode mCourseMode = CourseMode.FULL_VER_REGULAR;
    private Context mContext;
    /**
     * Position of the selected quiz in QuizModel, not its server id; -1 means nothing is selected.
     * The adapter's child ids and ImsQuizPollInfoModel.mQuizModelPosition use the same positions.
     */
    private int mSelectedQuizPollNumber = -1;
    /**
     * Server id of a quiz just created or edited, taken from the editor's result. The next
     * GET_QUIZZES_BY_MODULE answer turns it into a position with findIndexById and resets it to
     * -1, so it affects only one reload.
     */
    private int mNewQuizPollId = -1;
    private RelativeLayout mNoQuizPollLayout;
    private RelativeLayout mListViewContainer;
    private RelativeLayout leftView;
    private FrameLayout mButtonLayout;
    private RelativeLayout mSelectAll;
    private View mSelectAllView;
    private CheckBox mSelectAllCb;
    private FrameLayout mRightViewGroup;
    private LinearLayout rightView;
    private ExpandableListView mLeftList;
    private ProgressBar mLeftProgressBar;
    private ProgressBar mRightProgressBar;
    private View mRootView;

    /**
     * True while the selected quiz is shown full width with its answers. It flips only when the
     * slide in showHideCorrectAnswer ends, or at once in hideCorrectAnswerView.
     */
    private boolean correctAnswerVisible = false;
    /**
     * Question shown by the last quiz preview; set in updatePreviewForQuiz.
     */
    private QuestionData questionData;
    /**
     * Preview view for quizzes and for polls whose first question is not template 5. The answer
     * display methods and onDestroy act on it.
     */
    private QuizViewBase baseView;

    /**
     * Time limit of the selected quiz as read from QuizData. makeTimeLeftLayout treats it as
     * minutes; -1 hides the timer and 0 shows the unlimited label.
     */
    private int mLeftTime = -1;

    /**
     * Set when the create or edit screen asked to start the quiz at once. quizReceiveFinished
     * clears it and sends the state change once the quiz content has downloaded.
     */
    private boolean mPlayQuizPoll;

    private ImsQuizPollGroupListAdapter mLeftGroupListAdapter;
    /**
     * True while the list shows check boxes for deletion. It hides the timer in makeActionBar and
     * switches setMenuItemVisible to the delete and cancel items.
     */
    private boolean mDeleteMode = false;
    private boolean mSelectAllState;
    /**
     * Menu items cached in onCreateOptionsMenu. They are null until the menu is inflated; the menu
     * field tells setMenuItemVisible and clearMenuItems whether they can be used.
     */
    private MenuItem showCorrectAnswerMenuItem;
    private MenuItem mMoreMenu;
    private MenuItem viewResultMenuItem;
    private MenuItem startQuizMenuItem;
    private MenuItem editPollMenuItem;
    private MenuItem finalDeleteMenuItem;
    private MenuItem finalCancelMenuItem;
    private Menu menu;
    /**
     * While true, list clicks, the color poll button below the list and goToResultActivity do
     * nothing. onActivityResult sets it to false when a quiz bank result returns in the
     * server-backed modes.
     */
    private boolean isAddFromQuizBank;
    /**
     * Set when the editor returns a quiz named "Drawing Poll", so that the next onResume plays the
     * entry animation once.
     */
    private boolean mDrawingPollCreated = false;

    private LinearLayout mTempTimeleftLayout = null;
    /**
     * Quiz ids still to download in FULL_VER_TEMP mode after a quiz bank import; mReqHandler pops
     * one id per finished download.
     */
    private Stack<Integer> mQuizStack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "[+] onCreate");
        mContext = getActivity().getApplicationContext();
        // QuestionView reads this static flag; onDestroy and the editor launches set it back to
        // false.
        QuestionView.isActvityWindowAlive = true;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mModuleId = QuizManager.getInstance().getModuleId(mContext);
        setHasOptionsMenu(true);
        mCourseName = QuizManager.getInstance().getCourseName(mContext);
        mCourseMode = QuizManager.getInstance().getCourseMode(mContext);
        registerFinishQuizByOtherTeacherReceiver();
        initalize();
        Log.d(TAG, "courseMode : " + mCourseMode);
        super.onCreate(savedInstanceState);
        Log.i(TAG, "[-] onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "[+] onCreateView ");
        View view = inflater.inflate(R.layout.ims_quiz_poll_fragment, null);
        view.setDrawingCacheEnabled(false);
        mRootView = view;
        leftView = (RelativeLayout) view.findViewById(R.id.ims_quiz_poll_left);
        mListViewContainer = (RelativeLayout) view.findViewById(R.id.ims_left_list_linear_layout);
        mLeftList = (ExpandableListView) view.findViewById(R.id.ims_quiz_poll_left_list);
        mSelectAll = (RelativeLayout) view.findViewById(R.id.select_all_ll);
        mSelectAllCb = (CheckBox) view.findViewById(R.id.select_all_cb);
        mSelectAllView = view.findViewById(R.id.select_all_view);
        mRightViewGroup = (FrameLayout) view.findViewById(R.id.rightviewgroup);
        // Removes the default expand arrow; updateQuizGroupList keeps every group expanded
        // instead.
        mLeftList.setGroupIndicator(null);
        mLeftGroupListAdapter = new ImsQuizPollGroupListAdapter(getActivity());
        mLeftList.setAdapter(mLeftGroupListAdapter);
        // The adapter calls back into goToResultActivity and setSelectAllChecked through this
        // listener.
        mLeftGroupListAdapter.setResultActivityListener(this);
        rightView = (LinearLayout) view.findViewById(R.id.ims_quiz_poll_right);
        mLeftProgressBar = (ProgressBar) view.findViewById(R.id.ims_quiz_poll_left_progressbar);
        mRightProgressBar = (ProgressBar) view.findViewById(R.id.ims_quiz_poll_right_progressbar);
        mNoQuizPollLayout = (RelativeLayout) view.findViewById(R.id.ims_quiz_poll_no_data);
        mButtonLayout = (FrameLayout) view.findViewById(R.id.linear_layout_button);

        setEventHandler();

        if (mCourseMode == CourseMode.FULL_VER_REGULAR) {
            // A null or empty module id skips the request and is only logged.
            if (mModuleId != null && !mModuleId.isEmpty()) {
                QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(
                        Integer.valueOf(mModuleId), this);
                mCourseMode = CourseMode.FULL_VER_REGULAR;
            } else {
                Log.e(TAG, "+++++++ On Create method Module ID not Received :::: " + mModuleId);
            }
        } else {
            // Standalone and FULL_VER_TEMP courses read their quizzes from local files; the parser
            // reports back through standaloneParserHandler.
            new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
        }
        makeActionBar();
        sendMessage(QUIZDATA_RECEIVED_START);
        Log.i(TAG, "[-] onCreateView ");
        return view;
    }

    private void setEventHandler() {
        // The adapter's child id is the row's QuizModel position, so it becomes the selection
        // directly. QUIZLIST_RECEIVED shows the preview spinner, and updateQuestion builds the
        // preview or starts a download. The adapter and menu are then updated to match. Returning
        // true marks the click as handled.
        mLeftList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (!isAddFromQuizBank) {
                    Log.d(TAG, "onItemClick!! arg2 : " + childPosition);
                    mSelectedQuizPollNumber = (int) mLeftGroupListAdapter.getChildId(groupPosition, childPosition);
                    sendMessage(QUIZLIST_RECEIVED);
                    updateQuestion(mSelectedQuizPollNumber);
                    mLeftGroupListAdapter.setSelectedPosition(groupPosition, childPosition);
                    setMenuItemVisible();
                }
                return true;
            }
        });
        // The adapter calls this whenever a row check box changes, so the delete action is enabled
        // only while at least one row is checked.
        mLeftGroupListAdapter.setCheckBoxClickListener(new ICheckBoxClickListener() {
            @Override
            public void checkBoxClicked() {
                Log.d(TAG, "checkBoxClicked! mLeftGroupListAdapter.getCheckedItemId().size() : "
                        + mLeftGroupListAdapter.getCheckedItemId().size());
                setDeleteButtonDisabledWhenNothingIsSelected();
            }
        });
        // Copies the header check box state to every row through the adapter, then refreshes the
        // rows and the delete action.
        mSelectAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectAllState = mSelectAllCb.isChecked();
                mLeftGroupListAdapter.setCheckBox(mSelectAllState);
                mLeftGroupListAdapter.notifyDataSetChanged();
                Log.d(TAG, "onClick selectAll! mLeftGroupListAdapter.getCheckedItemId().size() : "
                        + mLeftGroupListAdapter.getCheckedItemId().size());
                setDeleteButtonDisabledWhenNothingIsSelected();
            }
        });
        // Unlike the empty-state shortcuts, this button below the list is ignored while
        // isAddFromQuizBank is true.
        Button startColorPoll = (Button) mRootView.findViewById(R.id.ims_start_color_poll);
        startColorPoll.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAddFromQuizBank) {
                    startcolorpoll();
                }
            }
        });

        noQuizPollLayoutEventHandler();
    }

    /**
     * Listens for the REFRESHQUIZLIST broadcast so the list reloads when a quiz is finished
     * elsewhere. The receiver is registered on the activity, so onDestroy unregisters it from the
     * same activity.
     */
    private void registerFinishQuizByOtherTeacherReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.REFRESHQUIZLIST");
        getActivity().registerReceiver(finishQuizReceiver, filter);
    }

    private void unregisterFinishQuizByOtherTeacherReceiver() {
        getActivity().unregisterReceiver(finishQuizReceiver);
    }

    /**
     * Wires the shortcut buttons of the empty-state layout to the same launch methods the menu
     * uses; these handlers do not check isAddFromQuizBank.
     */
    private void noQuizPollLayoutEventHandler() {
        LinearLayout colorPoll = (LinearLayout) mRootView.findViewById(R.id.imageView12);
        colorPoll.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                startcolorpoll();
            }
        });
        LinearLayout createPoll = (LinearLayout) mRootView.findViewById(R.id.imageView1);
        createPoll.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCreatepoll();
            }
        });
        LinearLayout createDrawingQuiz = (LinearLayout) mRootView.findViewById(R.id.imageView11);
        createDrawingQuiz.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDrawingQuiz();
            }
        });
        LinearLayout createQuiz = (LinearLayout) mRootView.findViewById(R.id.imageView111);
        createQuiz.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCreateQuiz();
            }
        });
        LinearLayout addFromQuizBank = (LinearLayout) mRootView.findViewById(R.id.imageView0x);
        addFromQuizBank.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuizBank();
            }
        });
    }

    /**
     * Opens the quiz bank library for picking quizzes; the picked ids or file names return as
     * RESULT_ADD_FROM_QUIZ_BANK. In standalone mode the second "Library" value replaces the first,
     * pointing the library at the local bank. Any exception thrown while starting the activity is
     * caught, and nothing else happens.
     */
    private void startQuizBank() {
        try {
            Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
            intent.putExtra("Library", "QuizBank");
            intent.putExtra("status", "ADD_FROM_QUIZ_BANK");
            intent.putExtra("isNeedTopmostPath", false);
            intent.putExtra("isShowDrawer", false);
            if (mCourseMode == CourseMode.STANDALONE_VER) {
                intent.putExtra("Library", "LOCAL_QuizBank");

                intent.putExtra("isStandAlone_local_bank", true);
                intent.putExtra("isStandAlone", true);
            }
            startActivityForResult(intent, RESULT_ADD_FROM_QUIZ_BANK);
        } catch (Exception e) {
        }
    }

    // Returns the lowest number n for which "<type name> n" is not used by an existing quiz or poll yet.
    private int getNewQuizPollNumber(String action) {
        int newQuizPollNumber = 1;
        String string;
        // The action picks the localized label the name starts with. "POLL" and "Drawing poll"
        // have their own labels; any other value uses the quiz label.
        if (action.equals("POLL")) {
            string = getString(R.string.i_action_poll);
        } else if (action.equals("Drawing poll")) {
            string = getString(R.string.quizbank_drawing_poll);
        } else {
            string = getString(R.string.i_action_quiz);
        }

        int isPollNumberExist = 0;
        ArrayList<String> leftListContent = new ArrayList<String>();
        leftListContent.addAll(0, QuizModel.getInstance().getQuizNameList());
        if (leftListContent.size() > 0) {
            // With n existing names at most n numbers can be taken, so checking 1 to n+1 always
            // finds a free one. Example with label "Poll" and names "Poll 1", "Poll 2", "Quiz 1":
            // 1 and 2 match, and 3 matches nothing, so 3 is returned. An empty list returns 1.
            for (int i = 1; i < leftListContent.size() + 2; i++) {
                isPollNumberExist = 0;
                for (int j = 0; j < leftListContent.size(); j++) {
                    String value = string + " " + i;
                    Log.d(TAG, "value " + value);
                    Log.d(TAG, "old " + leftListContent.get(j));
                    // String.matches reads the candidate as a regular expression and must match
                    // the whole name. For labels without regex metacharacters this is an exact
                    // comparison.
                    if (leftListContent.get(j).matches(string + " " + i)) {
                        isPollNumberExist = 1;
                        break;
                    }
                }
                if (isPollNumberExist == 0) {
                    newQuizPollNumber = i;
                    break;
                }
            }
        } else {
            newQuizPollNumber = 1;
        }
        return newQuizPollNumber;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "[+] onResume");
        QuestionView.isActvityWindowAlive = true;
        Log.i(TAG, "[+] onResume QuestionView.isActvityWindowAlive " + QuestionView.isActvityWindowAlive);
        if (mDrawingPollCreated) {
            TranslateAnimation translateAnimation = new TranslateAnimation(-DisplayUtil.ToPixel.dp(350), 0, 0, 0);
            translateAnimation.setDuration(1000);
            translateAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
            AnimationSet animation = new AnimationSet(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.addAnimation(scaleAnimation);
            animation.setDuration(1000);
            animation.setZAdjustment(Animation.ZORDER_TOP);
            mListViewContainer.startAnimation(translateAnimation);
            rightView.startAnimation(animation);
            mDrawingPollCreated = false;
        }
        super.onResume();
        Log.i(TAG, "[-] onResume");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "[+] onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        if (menu.size() > 0) {
            menu.clear();
        }
        inflater.inflate(R.menu.ims_quiz_action_menu, menu);
        // Storing the menu marks the cached items as usable for the other menu methods.
        this.menu = menu;

        showCorrectAnswerMenuItem = menu.findItem(ACTION_ID_PREVIEW_SHOW_CORRECT_ANSWER);
        mMoreMenu = menu.findItem(R.id.i_action_more_quiz_poll_preview);
        viewResultMenuItem = menu.findItem(ACTION_ID_VIEW_RESULT);
        startQuizMenuItem = menu.findItem(ACTION_ID_START_QUIZ);
        editPollMenuItem = menu.findItem(ACTION_ID_EDIT_POLL);

        finalDeleteMenuItem = menu.findItem(ACTION_ID_DELETE_QUIZ_POLL);
        finalCancelMenuItem = menu.findItem(ACTION_ID_DELETE_CANCLE_QUIZ_POLL);
        if (startQuizMenuItem != null) {
            startQuizMenuItem.setVisible(true);
            startQuizMenuItem.setEnabled(false);
        }
        if (editPollMenuItem != null) {
            editPollMenuItem.setVisible(false);
        }
        if (viewResultMenuItem != null) {
            viewResultMenuItem.setVisible(false);
        }
        if (finalCancelMenuItem != null) {
            finalCancelMenuItem.setVisible(false);
        }
        if (finalDeleteMenuItem != null) {
            finalDeleteMenuItem.setVisible(false);
        }
        if (mMoreMenu != null) {
            mMoreMenu.setVisible(false);
        }
        Log.i(TAG, "[-] onCreateOptionsMenu");
    }

    /**
     * Changes only the menu title: it offers hiding while answers are shown and showing otherwise.
     * Nothing happens before the menu is inflated.
     */
    private void setCorrectAnswerVisible(QuestionData questionData, boolean correctAnswerVisible) {
        if (menu == null) {
            Log.d(TAG, "menu is null!!");
        } else {
            Log.d(TAG, "showCorrectAnswerMenuItem " + showCorrectAnswerMenuItem);
            if (correctAnswerVisible) {
                showCorrectAnswerMenuItem.setTitle(getResources().getString(R.string.quiz_poll_hide_correct_answer));
            } else {
                showCorrectAnswerMenuItem.setTitle(getResources().getString(R.string.quiz_poll_show_correct_answer));
            }
        }
    }

    /**
     * Opens the player for the selected quiz with its position and time limit. The selected
     * position must have a QuizData, since its fields are read without a check. Local modes also
     * pass the zip path and its length; File.length gives 0 for a missing file. The player's
     * result returns as RESULT_PLAY_QUIZ_POLL.
     */
    private void startQuizPollPlayingActivity() {
        // State 1 logs a start event; any other state logs a restart event.
        if (QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getLectureQuizState() == 1) {
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.IMS_ASSESSMENT_START);
        } else {
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_RESTART_ASSESSMENT);
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), ImsTeacherQuizPollPlayingActivity.class);
        intent.putExtra("QuizPollNum", mSelectedQuizPollNumber);
        intent.putExtra("TimeLimit", QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getTimeLimit());
        if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP) {
            String quizFilePathForStandAlone = QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getZipFilePath();
            Log.i(TAG, "startQuizPollPlayingActivity" + quizFilePathForStandAlone);
            intent.putExtra("filePath", quizFilePathForStandAlone);
            intent.putExtra("fileSize", new File(quizFilePathForStandAlone).length());
            intent.putExtra("courseName", mCourseName);
        }
        startActivityForResult(intent, RESULT_PLAY_QUIZ_POLL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The up button acts like the back key by sending a key-up KEYCODE_BACK event to the
            // activity.
            getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            break;
        case ACTION_ID_DELETE_CANCLE_QUIZ_POLL:
            deleteQuizPollCanceled();
            break;
        case ACTION_ID_DELETE_QUIZ_POLL:
            // Checked rows are QuizModel positions, sorted ascending because deleteQuizPoll
            // removes local quizzes from the last one backwards. Example: checked [5, 2] becomes
            // [2, 5].
            List<Integer> selectedItemPosition = mLeftGroupListAdapter.getCheckedItemId();
            Collections.sort(selectedItemPosition);
            int size = selectedItemPosition.size();
            int[] arrayOfElements = new int[size];
            for (int i = 0; i < size; i++) {
                arrayOfElements[i] = selectedItemPosition.get(i);
            }
            // If any checked quiz has state 3 or 4, createDialog uses its evaluated variant, which
            // asks for a password in FULL_VER_REGULAR mode. No dialog appears when no row is
            // checked.
            boolean evaluatedSelected = false;
            if (size > 0) {
                for (int i = 0; i < arrayOfElements.length; i++) {
                    QuizData data = QuizModel.getInstance().getQuizData(arrayOfElements[i]);
                    if (data.getLectureQuizState() == 4 || data.getLectureQuizState() == 3) {
                        evaluatedSelected = true;
                    }
                }
                createDialog(evaluatedSelected, arrayOfElements);
            }
            break;
        case ACTION_ID_VIEW_RESULT:
            Log.i(TAG, "ImsOptionsMenuControl.ACTION_ID_VIEW_RESULT");
            goToResultActivity(mSelectedQuizPollNumber);
            break;
        case ACTION_ID_START_QUIZ:
            Log.i(TAG, "ImsOptionsMenuControl.ACTION_ID_START_QUIZ" + "! updateQuizStatus to OPENED!"
                    + " mSelectedQuizPollNumber : " + mSelectedQuizPollNumber);
            startQuizButtonClicked();
            break;
        case ACTION_ID_EDIT_POLL:
            // Popups of the current question view are closed before the editor opens.
            QuestionView.isActvityWindowAlive = false;
            QuestionView.destroyPopUpHandler();
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS);
            QuizData quizData = QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber);
            if (quizData != null) {
                // Forms 2 and 3 open the poll editor and every other form opens the quiz editor,
                // both in edit mode. Local modes also pass the QuizModel position.
                int quizType = quizData.getQuizForm();
                Bundle args = new Bundle();
                // The module id must be a decimal number here in every course mode, or
                // Integer.parseInt throws.
                args.putInt("moduleId", Integer.parseInt(mModuleId));
                if (mCourseMode != CourseMode.STANDALONE_VER && mCourseMode != CourseMode.FULL_VER_TEMP) {
                    args.putInt("QuizPollID", QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getId());
                    args.putString("courseName", mCourseName);
                } else {
                    args.putInt("QuizPollID", quizData.getId());
                    args.putInt("QuizPollIndex", mSelectedQuizPollNumber);
                    args.putString("courseName", mCourseName);
                }
                args.putBoolean("isEditMode", true);
                String action;
                if (quizType == 2 || quizType == 3) {
                    action = "com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL";
                } else {
                    action = "com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ";
                }
                Intent intent = new Intent(action);
                intent.putExtras(args);
                startActivityForResult(intent, RESULT_EDIT_QUIZ_POLL);
            } else {
                Log.e(TAG, " ACTION_ID_EDIT_POLL... quizdata empty");
            }
            break;
        case ACTION_ID_PREVIEW_QUIZ:
            startCreateQuiz();
            break;
        case ACTION_ID_PREVIEW_POLL:
            QuestionView.isActvityWindowAlive = false;
            QuestionView.destroyPopUpHandler();
            startCreatepoll();
            break;
        case ACTION_ID_PREVIEW_DRAWING_POLL:
            startDrawingQuiz();
            break;
        case ACTION_ID_PREVIEW_ADD_FROM_QUIZ_BANK:
            startQuizBank();
            break;
        case ACTION_ID_PREVIEW_DELETE:
            // Delete mode is refused while the list is empty or while the right progress bar shows
            // that the preview is still loading.
            if (QuizModel.getInstance().getQuizListSize() == 0 || mRightProgressBar.isShown()) {
                String message = mContext.getString(R.string.quiz_poll_delete_preview_msg);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            } else {
                // A full-width answer view is closed first, because delete mode needs the list
                // pane visible.
                if (correctAnswerVisible) {
                    showHideCorrectAnswer();
                }
                mSelectAllState = false;
                mSelectAllCb.setChecked(false);
                mLeftGroupListAdapter.notifyDataSetChanged();
                mLeftGroupListAdapter.setBooleanForDelete(true);
                hideLeftItemView(true);
                // Entering delete mode rebuilds the action bar without the timer and switches the
                // menu to delete and cancel. Delete stays disabled until a row is checked.
                mDeleteMode = true;
                makeActionBar();
                setMenuItemVisible();
                finalDeleteMenuItem.setEnabled(false);
            }
            break;
        case ACTION_ID_PREVIEW_SHOW_CORRECT_ANSWER:
            showHideCorrectAnswer();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete mode shows the select-all row and hides the create buttons under the list; leaving it
     * does the reverse.
     */
    private void hideLeftItemView(boolean deleteMode) {
        if (deleteMode) {
            mSelectAll.setVisibility(View.VISIBLE);
            mSelectAllView.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
        } else {
            mSelectAll.setVisibility(View.GONE);
            mSelectAllView.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both shared singletons, the selection and the timer. It runs at creation and whenever
     * a refresh finds no quizzes.
     */
    private void initalize() {
        QuizModel.getInstance().clear();
        QuizResultsData.getInstance().clear();
        mSelectedQuizPollNumber = -1;
        mLeftTime = -1;
    }

    /**
     * Refreshes the list from QuizModel. With no quizzes everything is reset and the empty-state
     * layout is shown. Otherwise the groups are rebuilt. QUIZLIST_RECEIVED is posted only when
     * answers are not shown full width, because that message makes the list pane visible again.
     */
    private void updateQuizList() {
        int quizCount = QuizModel.getInstance().getQuizListSize();
        Log.d(TAG, "updateQuizList quizCount " + quizCount);
        if (quizCount == 0) {
            initalize();
            makeActionBar();
            sendMessage(QUIZDATA_EMPTY);
        } else {
            updateQuizGroupList();
            mLeftList.invalidate();
            if (!correctAnswerVisible) {
                sendMessage(QUIZLIST_RECEIVED);
            }
        }
    }

    /**
     * Every group is expanded after each rebuild so all quiz rows stay visible without a group
     * indicator.
     */
    private void updateQuizGroupList() {
        mLeftGroupListAdapter.updateQuizGroupList();
        for (int i = 0; i < mLeftGroupListAdapter.getGroupCount(); i++) {
            mLeftList.expandGroup(i);
        }
    }

    /**
     * Slides the whole screen to show or hide the selected quiz with its answers. Showing: the
     * right pane takes the full width, the list hides and the view slides in from 356 dp right.
     * Hiding: the right pane returns to 924 dp, the list comes back and the slide starts 356 dp
     * left. baseView must be set before this is called.
     */
    private void showHideCorrectAnswer() {
        int viewStartPos;
        int viewEndPos;
        if (correctAnswerVisible) {
            viewStartPos = -DisplayUtil.ToPixel.dp(356);
            viewEndPos = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(924),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRightViewGroup.setLayoutParams(params);
            leftView.setVisibility(View.VISIBLE);
            baseView.setCreateQuizPreviewMode(false);
            baseView.setListQuizPreviewMode(true);
        } else {
            viewStartPos = DisplayUtil.ToPixel.dp(356);
            viewEndPos = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRightViewGroup.setLayoutParams(params);
            leftView.setVisibility(View.GONE);
            baseView.setCreateQuizPreviewMode(true);
            baseView.showCorrectAnswer(true);
        }
        TranslateAnimation viewAnimation = new TranslateAnimation(viewStartPos, viewEndPos, 0, 0);
        viewAnimation.setDuration(300);
        mRootView.startAnimation(viewAnimation);
        viewAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the 300 ms slide, so the flag, menu title and shown answers change
                // only when the layout change has finished; during the slide the old state is
                // still reported.
                correctAnswerVisible = !correctAnswerVisible;
                setCorrectAnswerVisible(questionData, correctAnswerVisible);
                Log.d(TAG, " correctAnswerVisible " + correctAnswerVisible);
                baseView.showQuizAnswers(correctAnswerVisible, false);
            }
        });
    }

    /**
     * Lets the back action close the answer view first. If answers are shown it hides them;
     * otherwise it finishes the activity.
     */
    protected void checkCorrectAnswerVisibleBeforeFinishing() {
        Log.d(TAG, "hideCorrectAnswerIfCorrectAnswerisShown!" + " correctAnswerVisible : " + correctAnswerVisible);
        if (correctAnswerVisible) {
            showHideCorrectAnswer();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Hides the answer view at once, without animation, and restores the list pane.
     * onActivityResult calls it so results are applied to the normal two-pane layout. Does nothing
     * if answers are not shown.
     */
    private void hideCorrectAnswerView() {
        Log.d(TAG, "[+] hideCorrectAnswerView " + correctAnswerVisible);
        if (correctAnswerVisible) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.ToPixel.dp(924),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRightViewGroup.setLayoutParams(params);
            leftView.setVisibility(View.VISIBLE);
            baseView.setCreateQuizPreviewMode(false);
            baseView.setListQuizPreviewMode(true);
            correctAnswerVisible = false;
            setCorrectAnswerVisible(questionData, correctAnswerVisible);
            baseView.showQuizAnswers(correctAnswerVisible, false);
        }
        Log.d(TAG, "[-] hideCorrectAnswerView " + correctAnswerVisible);
    }

    /**
     * Leaves delete mode: the adapter stops showing check boxes and forgets checked rows, and the
     * menu and bottom buttons return. Also used when a server delete fails.
     */
    private void deleteQuizPollCanceled() {
        mLeftGroupListAdapter.setBooleanForDelete(false);
        mDeleteMode = false;
        setMenuItemVisible();
        mLeftGroupListAdapter.reset();
        mLeftGroupListAdapter.clearCheckedItemList();
        hideLeftItemView(false);
    }

    /**
     * Starts the selected quiz unless the online student list is null. The start item is disabled
     * so a second tap cannot start again; onActivityResult re-enables it. FULL_VER_REGULAR first
     * sets the quiz to state 2 on the server and opens the player only when updateResult receives
     * UPDATE_QUIZ_STATUS. Other modes open the player at once.
     */
    private void startQuizButtonClicked() {
        ArrayList<ImsStudentInfo> loginedStudentInfo = ImsCoreServerMgr.getInstance(getActivity()).getServerCourseInfo()
                .getOnlineStudentList(true);
        if (loginedStudentInfo == null) {
            Log.d(TAG, "No Online students found");
            Toast.makeText(
                    getActivity(),
                    getActivity().getApplicationContext().getResources().getString(R.string.i_no_online_students),
                    Toast.LENGTH_SHORT).show();
        } else {
            startQuizMenuItem.setEnabled(false);
            if (QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) != null) {
                if (mCourseMode == CourseMode.FULL_VER_REGULAR) {
                    if (QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getLectureQuizState() == 1) {
                        EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.IMS_ASSESSMENT_START);
                    } else {
                        EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_RESTART_ASSESSMENT);
                    }
                    try {
                        // Request body shape: {"quiz":{"quizId":<id>,"quizState":2}}.
                        JSONObject quiz = new JSONObject();
                        JSONObject object = new JSONObject();
                        object.put("quizId", QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getId());
                        object.put("quizState", 2);
                        quiz.put("quiz", object);
                        QuizServer.getInstance(getActivity().getApplicationContext()).requestUpdateQuizStatus(quiz.toString(), this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    startQuizPollPlayingActivity();
                }
            } else {
                Log.e(TAG, "QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) is null!");
            }
        }
    }

    /**
     * Adds quiz bank quizzes to the current module on the server; nothing is sent for a null
     * array. The body wraps the Gson form of RequestUpdateModule under "moduleUpdate", shaped like
     * {"moduleUpdate":{"moduleId":...,"courseId":...,"addQuizzesFromBox":[...]}}.
     */
    private void registerQuizzesToServer(int[] selectedList) {
        if (selectedList != null) {
            RequestUpdateModule updateModuleRequest = new RequestUpdateModule();
            updateModuleRequest.moduleId = Integer.valueOf(mModuleId);
            updateModuleRequest.courseId = Integer.valueOf(QuizManager.getInstance().getCourseId(mContext));
            List<QuizIdInfo> addQuizzesFromBox = new ArrayList<QuizIdInfo>();
            for (int i = 0; i < selectedList.length; i++) {
                QuizIdInfo quiz = new QuizIdInfo();
                quiz.setQuizId(selectedList[i]);
                addQuizzesFromBox.add(quiz);
            }
            updateModuleRequest.setAddQuizzesFromBox(addQuizzesFromBox);

            sendMessage(QUIZDATA_RECEIVED_START);
            Gson gson = new Gson();
            String json = "{\"moduleUpdate\":" + gson.toJson(updateModuleRequest) + "}";
            QuizServer.getInstance(getActivity().getApplicationContext()).registerQuizForCourse(json, new IOnUploadListener() {
                @Override
                public void onUpload(long requestId, int privateId, Status status, int uploadedSize, NetException e, Object tag) {
                    Log.i(TAG, " requestId : " + requestId + ", privateId : " + privateId + ", status : " + status
                            + ", size : " + uploadedSize);
                    try {
                        // Only DONE and STOPPED act. DONE clears the selection and preview and
                        // reloads the module's quizzes; STOPPED shows a toast. Exceptions inside
                        // the callback are logged and swallowed.
                        if (status == Status.STARTED) {
                        } else if (status == Status.ONGOING) {
                        } else if (status == Status.DONE) {
                            Log.d(TAG, "  response Object ==" + (String) tag);
                            mSelectedQuizPollNumber = -1;
                            rightView.removeAllViews();
                            QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(Integer.valueOf(mModuleId), ImsTeacherQuizPollPreviewFragment.this);
                        } else if (status == Status.IDLE) {
                        } else if (status == Status.STOPPED) {
                            Toast.makeText(mContext, R.string.report_result_student_quiz_result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends one removal request for all given positions, converted to server ids. The body is
     * {"quizzes":[{"quizId":<id>},...]}, plus "password" when one was entered. Every position must
     * exist in QuizModel. The answer arrives in updateResult as QUIZ_DELETE or as a NetException.
     */
    private void deleteQuizzesFromServer(int[] arrayOfElements, String password) {
        JSONObject quizDeletionObj = new JSONObject();
        JSONArray elementsArrayObj = new JSONArray();
        try {
            for (int i = 0; i < arrayOfElements.length; i++) {
                JSONObject quizId = new JSONObject();
                int id = QuizModel.getInstance().getQuizData(arrayOfElements[i]).getId();
                quizId.put("quizId", id);
                elementsArrayObj.put(quizId);
            }
            quizDeletionObj.put("quizzes", elementsArrayObj);
            if (password != null) {
                quizDeletionObj.put("password", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Delete evaluated quizzes - json" + elementsArrayObj.toString());
        QuizServer.getInstance(getActivity().getApplicationContext()).requestRemoveQuizzes(quizDeletionObj.toString(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (startQuizMenuItem != null) {
            startQuizMenuItem.setEnabled(true);
        }
        if (resultCode == Activity.RESULT_OK) {
            hideCorrectAnswerView();
            if (requestCode == RESULT_PLAY_QUIZ_POLL) {
                // After playing, the quiz is marked state 4 locally. setMenuItemVisible runs
                // before that change, so the edit item is hidden explicitly afterwards.
                // FULL_VER_REGULAR only rebuilds the list and restores the selection; local modes
                // parse the files again.
                QuizData quizData = QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber);
                setMenuItemVisible();
                editPollMenuItem.setVisible(false);
                Log.i(TAG, "onActivityResult! RESULT_PLAY_QUIZ_POLL - RESULT_OK!" + " mSelectedQuizPollNumber : "
                        + mSelectedQuizPollNumber);
                if (quizData != null) {
                    quizData.setLectureQuizState(4);
                    Log.i(TAG, "onActivityResult:quiz status : " + quizData.getLectureQuizState());
                }
                if (mCourseMode != CourseMode.STANDALONE_VER && mCourseMode != CourseMode.FULL_VER_TEMP) {
                    updateQuizGroupList();
                    updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                } else {
                    sendMessage(QUIZDATA_RECEIVED_START);
                    new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
                }
            } else if(requestCode == RESULT_CREATE_QUIZ_POLL) {
                rightView.removeAllViews();
                if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP) {
                    // Local modes take the last QuizModel entry as the new quiz and set it to
                    // state 1 before refreshing the list and preview. The returned intent may also
                    // request the entry animation (quiz name "Drawing Poll") or starting the quiz
                    // at once.
                    mSelectedQuizPollNumber = QuizModel.getInstance().getQuizListSize() - 1;
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.quiz_poll_save_successfull, Toast.LENGTH_LONG).show();
                    QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).setLectureQuizState(1);
                    updateQuizList();
                    updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                    updateQuestion(mSelectedQuizPollNumber);
                    if (data == null) {
                        Log.d(TAG, "data is null ");
                    } else {
                        String quizName = data.getStringExtra("quizName");
                        if (quizName != null && quizName.equals("Drawing Poll")) {
                            mDrawingPollCreated = true;
                        }
                        if (data.getBooleanExtra("startQuizPoll", false)) {
                            startQuizPollPlayingActivity();
                        }
                    }
                } else {
                    // Otherwise the new quiz is found by its server id after the list reloads. The
                    // start flag waits until the quiz content has downloaded, and
                    // quizReceiveFinished acts on it then.
                    if (data == null) {
                        Log.d(TAG, "data is null ");
                    } else {
                        Log.e(TAG, "Copy To Quiz Bank : " + data.getBooleanExtra("copyToQuizBank", false));
                        if (data.getBooleanExtra("copyToQuizBank", false)) {
                            String msg = getResources().getString(R.string.quiz_poll_saved_to_server);
                            // String.format puts the quiz name into the saved message.
                            // Html.fromHtml followed by toString drops any markup, so the toast
                            // shows plain text.
                            CharSequence successMsg = Html.fromHtml(String.format(msg, data.getStringExtra("quizName")));
                            String successStr = successMsg.toString();
                            Toast.makeText(getActivity().getApplicationContext(), successStr, Toast.LENGTH_LONG).show();
                        }
                        mNewQuizPollId = data.getIntExtra("newQuizPollNumber", -1);
                        mPlayQuizPoll = data.getBooleanExtra("startQuizPoll", false);
                        Log.i(TAG, "RESULT_CREATE_QUIZ_POLL! mNewQuizPollId = " + mNewQuizPollId);
                        sendMessage(QUIZDATA_RECEIVED_START);
                        QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(
                                Integer.valueOf(mModuleId), this);
                    }
                }
            } else if(requestCode == RESULT_EDIT_QUIZ_POLL) {
                // An edit returns the same data as a creation. FULL_VER_REGULAR reloads and
                // selects the edited quiz by id; local modes refresh in place and may start the
                // quiz.
                if (data == null) {
                    Log.d(TAG, "data is null ");
                } else if (mCourseMode == CourseMode.FULL_VER_REGULAR) {
                    mNewQuizPollId = data.getIntExtra("newQuizPollNumber", -1);
                    mPlayQuizPoll = data.getBooleanExtra("startQuizPoll", false);
                    Log.i(TAG, "RESULT_EDIT_QUIZ_POLL! mNewQuizPollId = " + mNewQuizPollId);
                    sendMessage(QUIZDATA_RECEIVED_START);
                    QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(
                            Integer.valueOf(mModuleId), this);
                } else if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP) {
                    updateQuizList();
                    updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                    updateQuestion(mSelectedQuizPollNumber);
                    if (data.getBooleanExtra("startQuizPoll", false)) {
                        startQuizPollPlayingActivity();
                    }
                }
            } else if (requestCode == RESULT_ADD_FROM_QUIZ_BANK) {
                // Server-backed modes get quiz ids back, and empty or missing arrays are ignored.
                // FULL_VER_TEMP downloads each quiz to local storage in turn through
                // downloadAllQuizToLocal; FULL_VER_REGULAR attaches them to the module on the
                // server.
                if (mCourseMode == CourseMode.FULL_VER_REGULAR || mCourseMode == CourseMode.FULL_VER_TEMP) {
                    isAddFromQuizBank = false;
                    if (data == null) {
                        Log.d(TAG, "data is null ");
                    } else {
                        int[] selectedList = data.getIntArrayExtra("ID");
                        if (selectedList != null && selectedList.length > 0) {
                            if (mCourseMode == CourseMode.FULL_VER_TEMP) {
                                List<Integer> idList = new ArrayList<Integer>();
                                for (int i = 0; i < selectedList.length; i++) {
                                    idList.add(selectedList[i]);
                                }
                                downloadAllQuizToLocal(idList);
                            } else {
                                registerQuizzesToServer(selectedList);
                            }
                        }
                    }
                } else if (mCourseMode == CourseMode.STANDALONE_VER) {
                    // Standalone mode gets file paths instead. The files are copied into the
                    // course's quiz folder on external storage, and the folder is parsed again
                    // with no selection. If a copy fails, the list is not reloaded.
                    if (data == null) {
                        Log.d(TAG, "data is null ");
                    } else {
                        String[] fileNameList = data.getStringArrayExtra("fileName");
                        List<String> quizFileNameList = new ArrayList<String>();
                        for (int i = 0; i < fileNameList.length; i++) {
                            quizFileNameList.add(fileNameList[i]);
                            Log.d(TAG, "i : " + i + ", fileNameList[i] : " + fileNameList[i]);
                        }
                        if (copySelectedQuizFile(
                                quizFileNameList,
                                Environment.getExternalStorageDirectory()
                                        + QuizFileUtil.getQuizFolderPathStandAlone(QuizManager.getInstance().getCourseName(mContext)))) {
                            mSelectedQuizPollNumber = -1;
                            sendMessage(QUIZDATA_RECEIVED_START);
                            new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
                        } else {
                            Log.e(TAG, "copy fail!");
                        }
                    }
                }
            } else if(requestCode == RESULT_CREATE_QUIZ_POLL_DIALOG){
                // The drawing poll dialog returns a number of drawing areas (0 if absent) and a
                // title. They go to the drawing poll editor, whose result returns as
                // RESULT_CREATE_QUIZ_POLL and is handled like any creation.
                // FLAG_ACTIVITY_SINGLE_TOP reuses that editor if it is already on top.
                if (data == null) {
                    Log.d(TAG, "data is null ");
                } else {
                    Intent i = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL");
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("num_of_drawing_area", data.getIntExtra("numDrawingArea", 0));
                    i.putExtra("title", data.getStringExtra("title"));
                    i.putExtra("moduleId", Integer.parseInt(QuizManager.getInstance().getModuleId(mContext)));
                    i.putExtra("categoryType", CreateQuizGsonConstants.Value.COURSE_QUIZ);
                    i.putExtra("savePath", Environment.getExternalStorageDirectory()
                            + QuizFileUtil.getQuizFolderPathStandAlone(mCourseName));
                    startActivityForResult(i, RESULT_CREATE_QUIZ_POLL);
                }
            }

        } else if (requestCode == RESULT_EDIT_QUIZ_POLL) {
            if (mCourseMode == CourseMode.FULL_VER_REGULAR) {
                QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(
                        Integer.valueOf(mModuleId), this);
                Log.d(TAG, "Edit was cancelled! Do nothing!");
            } else {
                new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
            }
        }
    }

    /**
     * Copies each source file into targetPath through an 8 KB buffer; .spl and .sqz names pass
     * through verifyAndGetQuizTitle to avoid clashes. The first missing file or I/O error returns
     * false, and files copied before it stay. The finally block closes both streams for each file.
     * An empty list returns true.
     */
    private boolean copySelectedQuizFile(List<String> quizFileNameList, String targetPath) {
        byte data[] = new byte[8192];
        int read = 0;
        int i;
        int size = quizFileNameList.size();
        File file;
        Log.d(TAG, "copySelectedQuizFile!");
        for (i = 0; i < size; i++) {
            BufferedOutputStream o_stream = null;
            BufferedInputStream i_stream = null;
            try {
                file = new File(quizFileNameList.get(i));
                o_stream = new BufferedOutputStream(new FileOutputStream(targetPath + File.separator + verifyAndGetQuizTitle(targetPath, file.getName())));
                i_stream = new BufferedInputStream(new FileInputStream(quizFileNameList.get(i)));
                Log.d(TAG, "i : " + i + ", destination : " + targetPath + file.getName());
                Log.d(TAG, "source : " + quizFileNameList.get(i));
                while ((read = i_stream.read(data, 0, 8192)) != -1) {
                    o_stream.write(data, 0, read);
                }
                o_stream.flush();
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", e.getMessage());
                return false;
            } catch (IOException e) {
                Log.e("IOException", e.getMessage());
                return false;
            } finally {
                if (i_stream != null) {
                    try {
                        i_stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (o_stream != null) {
                    try {
                        o_stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    // Appends a "(n)" counter to the file name until it no longer clashes with a quiz file in the target folder.
    private String verifyAndGetQuizTitle(String path, String quizTitle) {
        File fileList = new File(path);
        String newFileName = quizTitle;
        if (fileList != null) {
            // Counts .spl and .sqz files whose names start with the title minus its extension.
            // Prefix matching also counts names such as "Poll2.spl" for "Poll.spl", which only
            // raises the starting counter.
            final String[] quizFiles = fileList.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    boolean result = false;
                    if ((filename.endsWith(".spl") || filename.endsWith(".sqz"))) {
                        if (filename.startsWith(quizTitle.replace(".spl", ""))
                                || filename.startsWith(quizTitle.replace(".sqz", ""))) {
                            result = true;
                        }
                    }
                    return result;
                }
            });
            if (quizFiles != null) {
                ArrayList<String> listOfFileName = new ArrayList<String>();
                for (int i = 0; i < quizFiles.length; i++) {
                    listOfFileName.add(quizFiles[i]);
                }
                // The counter starts at the number of matches and rises until the name is unused.
                // Example: "Poll.spl" with "Poll.spl" and "Poll(1).spl" present gives num 2, and
                // "Poll(2).spl" is free, so it is returned. With no matches, or for other
                // extensions, the name comes back unchanged.
                int num = quizFiles.length;
                if (num >= 1) {
                    if (newFileName.endsWith(".spl")) {
                        newFileName = quizTitle.replace(".spl", "") + "(" + num + ")" + ".spl";
                        while (true) {
                            if (listOfFileName.contains(newFileName)) {
                                newFileName = quizTitle.replace(".spl", "") + "(" + (++num) + ")" + ".spl";
                            } else {
                                break;
                            }
                        }
                    } else if (newFileName.endsWith(".sqz")) {
                        newFileName = quizTitle.replace(".sqz", "") + "(" + num + ")" + ".sqz";
                        while (true) {
                            if (listOfFileName.contains(newFileName)) {
                                newFileName = quizTitle.replace(".sqz", "") + "(" + (++num) + ")" + ".sqz";
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return newFileName;
    }

    /**
     * Downloads the chosen quizzes one at a time. Only the first id is requested here; each
     * finished download in mReqHandler pops the next. The stack hands out ids last-in first-out,
     * so the last selected quiz is fetched first. An empty list starts nothing.
     */
    private void downloadAllQuizToLocal(List<Integer> selectedList) {
        mQuizStack = new Stack<Integer>();
        mQuizStack.addAll(selectedList);
        if (!mQuizStack.isEmpty()) {
            QuizServer.getInstance(getActivity().getApplicationContext()).requestGetQuiz(
                    mQuizStack.pop(), mReqHandler);
        }
    }

    /**
     * Rebuilds the custom action bar view from scratch on each call. It holds the title and, when
     * a time limit is known and delete mode is off, the timer layout. It runs after selection, on
     * entering delete mode and when the list empties, so the timer follows mLeftTime and
     * mDeleteMode.
     */
    private void makeActionBar() {
        ActionBar bar = getActivity().getActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayUseLogoEnabled(true);

        FrameLayout actionBarLayout = new FrameLayout(getActivity().getApplicationContext());
        actionBarLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView appTitle = new TextView(getActivity().getApplicationContext());
        appTitle.setText(R.string.i_action_quiz_poll);
        appTitle.setTextColor(0xFF482618);
        appTitle.setTextSize(22);
        appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        actionBarLayout.addView(appTitle);

        if (mLeftTime >= 0 && !mDeleteMode) {
            mTempTimeleftLayout = makeTimeLeftLayout();
            if (mTempTimeleftLayout != null) {
                actionBarLayout.addView(mTempTimeleftLayout);
            }
        }

        bar.setCustomView(actionBarLayout);
    }

    /**
     * Builds the timer shown 430 dp from the left. mLeftTime is split into hours and minutes, with
     * seconds fixed at 00: 90 becomes "01:30:00" and 5 becomes "00:05:00". A value of 0 shows the
     * unlimited label instead.
     */
    private LinearLayout makeTimeLeftLayout() {
        LinearLayout timeLeftLayout = new LinearLayout(getActivity().getApplicationContext());
        timeLeftLayout.setId(2);

        ImageView timeLeftImage = new ImageView(getActivity().getApplicationContext());
        timeLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.quiz_icon_timelimit));
        timeLeftLayout.addView(timeLeftImage);

        TextView timeLeftText = new TextView(getActivity().getApplicationContext());
        timeLeftText.setId(1);
        timeLeftText.setTextColor(0xFFD26D00);
        timeLeftText.setTextSize(22);
        if (mLeftTime == 0) {
            timeLeftText.setText(" " + getString(R.string.quiz_poll_time_left) + " "
                    + getString(R.string.ims_poll_time_unlimited));
        } else {
            int hrs = mLeftTime / 60;
            int mins = mLeftTime % 60;
            timeLeftText.setText(" " + getString(R.string.quiz_poll_time_left) + " " + String.format("%02d", hrs) + ":"
                    + String.format("%02d", mins) + ":" + "00");
        }
        timeLeftLayout.addView(timeLeftText);

        timeLeftLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams plControl = (FrameLayout.LayoutParams) timeLeftLayout.getLayoutParams();
        plControl.leftMargin = DisplayUtil.ToPixel.dp(430);
        timeLeftLayout.setLayoutParams(plControl);
        timeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        return timeLeftLayout;
    }

    /**
     * Shows the quiz at a QuizModel position in the preview pane. In FULL_VER_REGULAR mode a quiz
     * with no questions is fetched first. The early return skips QUIZDATA_RECEIVED_END, so the
     * spinner stays until GET_QUIZ and the download finish and quizReceiveFinished calls this
     * again. Form 1 is previewed as a quiz from its first question; forms 2 and 3 as a poll.
     */
    public void updateQuestion(int index) {
        Log.i(TAG, "updatePrevew()!! index : " + index);
        QuizData quizData = QuizModel.getInstance().getQuizData(index);
        // An index with no quiz in QuizModel skips the preview and only ends the loading state.
        if (quizData != null) {
            // The quiz's time limit drives the action bar timer built next.
            mLeftTime = quizData.getTimeLimit();
            makeActionBar();
            Log.i(TAG, "update preview : quiz status : " + quizData.getLectureQuizState());
            if (mCourseMode == CourseMode.FULL_VER_REGULAR && quizData.getQuestionCount() == 0) {
                Log.i(TAG, "DOWNLOAD_LECTURE_QUIZ QuizId =  " + quizData.getId());
                QuizServer.getInstance(getActivity().getApplicationContext()).requestGetQuiz(quizData.getId(), this);
                return;
            }
            Log.d(TAG, "quizForm : " + quizData.getQuizForm());
            int questionIndex;
            if (1 == quizData.getQuizForm()) {
                questionIndex = 0;
                updatePreviewForQuiz(quizData, questionIndex);
            } else if (2 == quizData.getQuizForm() || 3 == quizData.getQuizForm()) {
                updatePreviewForPoll(quizData);
            } else {
                Log.e(TAG, "invalid question form!!!");
            }
        }
        sendMessage(QUIZDATA_RECEIVED_END);
    }

    /**
     * Builds the poll preview from its first question. If that question uses template 5, the view
     * is wired to onStartPollButtonClicked and is not kept in baseView. Other polls are stored in
     * baseView in list preview mode. A missing quiz or question leaves the pane empty.
     */
    private void updatePreviewForPoll(QuizData quizData) {
        Log.d(TAG, "updatePreviewForPoll");
        rightView.removeAllViews();
        if (quizData == null) {
            Log.e(TAG, "updatePreviewForPoll() - quizData is null!");
        } else {
            QuestionData questionData = quizData.getQuestion(0);
            if (questionData == null) {
                Log.e(TAG, "updatePreviewForPoll() - questionData is null!");
            } else {
                Log.d(TAG, " updatePreviewForPoll questionData.getQuestionTitle() " + questionData.getQuestionTitle());
                Log.d(TAG, " updatePreviewForPoll questionData.getQuestionText() " + questionData.getQuestionText());
                Log.d(TAG, "updatePreviewForPoll quizData.getQuestion(0).getQuestionTemplate() "
                        + quizData.getQuestion(0).getQuestionTemplate());
                QuizViewBase mPollRightView;
                if (quizData.getQuestionCount() > 0 && quizData.getQuestion(0).getQuestionTemplate() == 5) {
                    mPollRightView = QuizViewBaseFactory.createView(getActivity(), quizData, QuizViewMode.TEACHER_PREVIEW);
                    rightView.addView(mPollRightView);
                    mPollRightView.setStartPollClickListener(ImsTeacherQuizPollPreviewFragment.this);
                    mPollRightView.forceLayout();
                } else {
                    baseView = QuizViewBaseFactory.createView(getActivity(), quizData, QuizViewMode.TEACHER_PREVIEW);
                    baseView.setListQuizPreviewMode(true);
                    rightView.addView(baseView);
                }
            }
        }
    }

    /**
     * Builds the quiz preview in the mode matching correctAnswerVisible, so a quiz picked while
     * answers are shown opens with its answers. The update listener applies that mode again each
     * time the view reports another question.
     */
    private void updatePreviewForQuiz(QuizData quizData, int questionIndex) {
        Log.d(TAG, "updatePreviewForQuiz() index:"+questionIndex);
        rightView.removeAllViews();
        if (quizData == null) {
            Log.e(TAG, "updatePreviewForQuiz() - quizData is null!");
        } else {
            questionData = quizData.getQuestion(questionIndex);
            if (questionData == null) {
                Log.e(TAG, "updatePreviewForQuiz() - questionData is null!");
            } else {
                baseView = QuizViewBaseFactory.createView(getActivity(), quizData, QuizViewMode.TEACHER_PREVIEW);
                if (correctAnswerVisible) {
                    baseView.setCreateQuizPreviewMode(true);
                    baseView.showCorrectAnswer(true);

                } else {
                    baseView.setListQuizPreviewMode(true);
                    baseView.setCreateQuizPreviewMode(false);
                }
                baseView.showQuizAnswers(correctAnswerVisible, false);
                baseView.setQuestioUpdateListener(new QuizViewBase.IQuestionUpdateListener() {

                    @Override
                    public void onQuestionUpdated(int questionIndex) {
                        if (correctAnswerVisible) {
                            baseView.setCreateQuizPreviewMode(true);
                            baseView.showCorrectAnswer(true);
                        } else {
                            baseView.setListQuizPreviewMode(true);
                            baseView.showCorrectAnswer(false);
                            baseView.setCreateQuizPreviewMode(false);
                        }
                    }
                });
                rightView.addView(baseView);
            }
        }
    }

    /**
     * Posts a UI state message. mHandler is null after onDestroy, so late callbacks only log.
     */
    private void sendMessage(int msgWhat) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = msgWhat;
            mHandler.sendMessage(msg);
        } else {
            Log.d(TAG, "mhandler is null" + mHandler);
        }
    }

    @Override
    public void quizReceiveFinished(QuizData quizData) {
        Log.d(TAG, "quizReceiveFinished()!");

        if (quizData == null) {
            Log.d(TAG, "quizData is null. so return!");
            sendMessage(QUIZDATA_RECEIVED);
            return;
        } else {
            sendMessage(QUIZDATA_RECEIVED);
            if (quizData.getQuestionCount() > 0) {
                updateQuestion(mSelectedQuizPollNumber);
            } else {
                sendMessage(QUIZDATA_RECEIVED);
            }
            // If the create or edit screen asked to start the quiz, the same state 2 request as in
            // startQuizButtonClicked is sent, now that the content is present. The flag is cleared
            // first so this happens once.
            if (mPlayQuizPoll) {
                mPlayQuizPoll = false;
                ArrayList<ImsStudentInfo> loginedStudentInfo = ImsCoreServerMgr.getInstance(getActivity()).getServerCourseInfo()
                        .getOnlineStudentList(true);
                if (loginedStudentInfo == null) {
                    Log.d(TAG, "No Online students found");
                    Toast.makeText(
                            getActivity(),
                            getActivity().getApplicationContext().getResources()
                                    .getString(R.string.i_no_online_students), Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "Starting the Quiz after Create/Edit  ");
                    if (QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) != null) {
                        try {
                            JSONObject quiz = new JSONObject();
                            JSONObject object = new JSONObject();
                            object.put("quizId", QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getId());
                            object.put("quizState", 2);
                            quiz.put("quiz", object);
                            QuizServer.getInstance(getActivity().getApplicationContext()).requestUpdateQuizStatus(quiz.toString(), this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) is null!");
                    }
                }
            }
        }
    }

    /**
     * Callback the list adapter invokes when a row check box is toggled.
     */
    public interface ICheckBoxClickListener {
        void checkBoxClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "On Destroy is called");
        unregisterFinishQuizByOtherTeacherReceiver();
        QuestionView.isActvityWindowAlive = false;
        QuestionView.destroyPopUpHandler();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (baseView != null) {
            baseView.close();
            baseView.removeAllViewsInLayout();
            baseView.removeAllViews();
            baseView = null;
        }
    }

    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        if (resultObject == null) {
            Log.d(TAG, TAG + " resultObject == null");
        } else if (resultObject instanceof NetException) {
            NetException ne = (NetException) resultObject;
            Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode()
                    + "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp());
            if (mLeftProgressBar != null) {
                mLeftProgressBar.setVisibility(View.GONE);
            }
            if (mRightProgressBar != null) {
                mRightProgressBar.setVisibility(View.GONE);
            }
            if (command == RequestURL.QUIZ_DELETE) {
                Log.e(TAG, "Quiz delete failed!");
                deleteQuizPollCanceled();
                if (ne.getCode() == NetException.RESPONSECODE_INCORRECT_PASSWORD) {
                    Toast.makeText(mContext, R.string.quiz_delete_failed_incorrect_password, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultObject != null) {
            QuizResponseObject resp = (QuizResponseObject) resultObject;
            // After a removal the preview is cleared and the module's list requested again; the
            // result code is only logged.
            if (command == RequestURL.LECTURE_REMOVE_QUIZ) {
                Message msg = new Message();
                msg.arg2 = resp.getResultCode();
                Log.e(TAG, "resultObject.code = " + msg.arg2);
                rightView.removeAllViews();
                sendMessage(QUIZDATA_RECEIVED_START);
                QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(Integer.valueOf(mModuleId), this);
            } else if (command == RequestURL.GET_QUIZZES_BY_MODULE) {
                Log.d(TAG, "quizListReceived()");
                // The model is replaced by the new list. The selection goes to the quiz just
                // created or edited when its id is pending, else to the adapter's initial child
                // position. The full quiz is then requested for it and continues in the GET_QUIZ
                // branch.
                QuizModel.getInstance().clear();
                if (resp.getQuizPollList() != null) {
                    ArrayList<QuizData> list = getQuizList(resp.getQuizPollList());
                    for (QuizData data : list) {
                        QuizModel.getInstance().addQuizData(data);
                    }

                    updateQuizList();
                    // Selection and fetch run only for a non-empty list; an empty one is left to
                    // the empty state set by updateQuizList.
                    if (list.size() > 0) {
                        if (mNewQuizPollId != -1) {
                            mSelectedQuizPollNumber = QuizModel.getInstance().findIndexById(mNewQuizPollId);
                            mNewQuizPollId = -1;
                        } else {
                            mSelectedQuizPollNumber = mLeftGroupListAdapter.getInitialChildPosition();
                        }
                        updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                        if (QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) != null) {
                            QuizServer.getInstance(getActivity().getApplicationContext()).requestGetQuiz(QuizModel
                                    .getInstance().getQuizData(mSelectedQuizPollNumber).getId(), this);
                        } else {
                            Log.e(TAG, "QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber) is null!");
                        }
                    }
                } else {
                    Log.e(TAG, "QuizPoll list is null");
                    updateQuizList();
                }
            } else if (command == RequestURL.GET_QUIZ) {
                QuizData quizData = resp.getQuiz();
                Log.d(TAG, "quizDataReceived()");
                // The fetched QuizData replaces the list entry, so the state known from the list
                // is read first and copied onto it. The quiz file is then downloaded, ending in
                // quizReceiveFinished or quizReceiveFailed. The selected position must exist in
                // QuizModel here.
                int lectureQuizState = QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).getLectureQuizState();
                QuizModel.getInstance().setQuizData(mSelectedQuizPollNumber, quizData);
                QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber).setLectureQuizState(lectureQuizState);
                sendMessage(QUIZDATA_RECEIVED);
                String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, quizData.getFileUrl());
                QuizReceiver quizReceiver = new QuizReceiver(getActivity().getApplicationContext());
                quizReceiver.downloadQuiz(quizData.getId(), requestUrl, this);
            } else if (command == RequestURL.UPDATE_QUIZ_STATUS) {
                Log.d(TAG, "updatedQuizStatus! quiz status is changed to opened successfully!");
                // The server accepted the state change sent by startQuizButtonClicked or
                // quizReceiveFinished, so the player opens now.
                startQuizPollPlayingActivity();
            } else if (command == RequestURL.MODULE_UPDATE) {
                Log.d(TAG, " QUIZ_REGISTER_QUIZ  Success");
                sendMessage(QUIZDATA_RECEIVED_START);
                QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(Integer.valueOf(mModuleId), this);
            } else if (command == RequestURL.QUIZ_DELETE) {
                Log.d(TAG, " QUIZ_DELETE  Success");
                // Only RESPONSECODE_OK counts as success: the selection is cleared and the list
                // reloaded. Any other code leaves delete mode with a failure toast.
                if (resp.getResultCode() == NetException.RESPONSECODE_OK) {
                    mSelectedQuizPollNumber = -1;
                    rightView.removeAllViews();
                    sendMessage(QUIZDATA_RECEIVED_START);
                    QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(Integer.valueOf(mModuleId), this);
                    Toast.makeText(mContext, R.string.quiz_delete_success, Toast.LENGTH_LONG).show();
                } else {
                    deleteQuizPollCanceled();
                    if (resp.getResultCode() == NetException.RESPONSECODE_INCORRECT_PASSWORD) {
                        Toast.makeText(mContext, R.string.quiz_delete_failed_incorrect_password, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, R.string.quiz_delete_failed, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void quizReceiveFailed() {
        Log.e(TAG, "quizReceiveFailed! ");
        // A failed quiz file download closes the whole activity.
        getActivity().finish();
    }

    /**
     * Main UI state switch. The no-argument Handler binds to the Looper of the thread that creates
     * the fragment. Five of the codes change only visibility of the list, preview, spinners and
     * empty layout, plus the menu for START, END and EMPTY. A typical load runs START, then
     * QUIZLIST_RECEIVED or QUIZDATA_RECEIVED, then END.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            // Shows the list and keeps the preview hidden behind its spinner while quiz content is
            // still arriving.
            case QUIZDATA_RECEIVED:
                Log.i(TAG, "QUIZDATA_RECEIVED");
                mListViewContainer.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                mLeftProgressBar.setVisibility(View.INVISIBLE);
                mRightProgressBar.setVisibility(View.VISIBLE);
                break;
            case QUIZLIST_RECEIVED:
                Log.i(TAG, "QUIZLIST_RECEIVED");
                mNoQuizPollLayout.setVisibility(View.GONE);
                leftView.setVisibility(View.VISIBLE);
                mRightViewGroup.setVisibility(View.VISIBLE);
                mListViewContainer.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                mLeftProgressBar.setVisibility(View.INVISIBLE);
                mRightProgressBar.setVisibility(View.VISIBLE);
                break;

            // Loading state: both spinners visible, list and preview hidden, menu items cleared.
            case QUIZDATA_RECEIVED_START:
                Log.i(TAG, "QUIZDATA_RECEIVED_START");
                clearMenuItems();
                mNoQuizPollLayout.setVisibility(View.GONE);
                leftView.setVisibility(View.VISIBLE);
                mRightViewGroup.setVisibility(View.VISIBLE);
                mListViewContainer.setVisibility(View.INVISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                mLeftProgressBar.setVisibility(View.VISIBLE);
                mRightProgressBar.setVisibility(View.VISIBLE);
                break;

            // Loading done: list and preview visible, spinners hidden, menu set for the selected
            // quiz.
            case QUIZDATA_RECEIVED_END:
                Log.i(TAG, "QUIZDATA_RECEIVED_END");
                mListViewContainer.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                mLeftProgressBar.setVisibility(View.INVISIBLE);
                mRightProgressBar.setVisibility(View.INVISIBLE);
                setMenuItemVisible();
                break;
            // No quizzes: only the empty-state layout with its create shortcuts remains.
            case QUIZDATA_EMPTY:
                Log.i(TAG, "QUIZDATA_EMPTY");
                mListViewContainer.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
                mLeftProgressBar.setVisibility(View.GONE);
                mRightProgressBar.setVisibility(View.GONE);
                mNoQuizPollLayout.setVisibility(View.VISIBLE);

                leftView.setVisibility(View.GONE);
                mRightViewGroup.setVisibility(View.GONE);
                clearMenuItems();
                break;
            // Local parsing finished: the list is refreshed and a quiz is previewed. A selection
            // already set, as after an edit, is kept; otherwise the adapter's initial child is
            // used.
            case STANDALONE_QUIZ_PARSING_END:
                Log.d(TAG, "STANDALONE_QUIZ_PARSING_END ");
                updateQuizList();
                if (QuizModel.getInstance().getQuizListSize() > 0) {
                    if (mSelectedQuizPollNumber == -1) {
                        mSelectedQuizPollNumber = mLeftGroupListAdapter.getInitialChildPosition();
                    }
                    updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                    updateQuestion(mSelectedQuizPollNumber);
                }
                break;
            default:
                break;
            }

        }
    };

    /**
     * Reloads the quizzes when the REFRESHQUIZLIST broadcast arrives, from the server or from
     * local files depending on the course mode.
     */
    private BroadcastReceiver finishQuizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.FINISH!");
            if (mCourseMode == CourseMode.FULL_VER_REGULAR) {
                if (mModuleId != null && !mModuleId.isEmpty()) {
                    QuizServer.getInstance(getActivity().getApplicationContext()).requestQuizzesByModule(
                            Integer.valueOf(mModuleId), ImsTeacherQuizPollPreviewFragment.this);
                } else {
                    Log.e(TAG, "+++++++ On Create method Module ID not Received :::: " + mModuleId);
                }
            } else {
                sendMessage(QUIZDATA_RECEIVED_START);
                new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
            }
        }
    };

    /**
     * Forwards parser completion to mHandler, so the refresh runs in the handler's message order
     * and not inside the parser callback.
     */
    private StandaloneQuizDataParser.IStandaloneQuizDataParserResultHandler standaloneParserHandler = new StandaloneQuizDataParser.IStandaloneQuizDataParserResultHandler() {
        @Override
        public void quizDataParsingCompleted() {
            sendMessage(STANDALONE_QUIZ_PARSING_END);
        }
    };

    /**
     * Result handler for the FULL_VER_TEMP quiz bank import chain. Each GET_QUIZ answer downloads
     * that quiz's file under the course name, with the extension taken from its file URL. On
     * success the next id on mQuizStack is requested; after the last one the local files are
     * parsed again with no selection. A failed download also reparses, and ids still on the stack
     * are not requested. A NetException only hides the spinners.
     */
    private Requester.IResultHandler mReqHandler = new Requester.IResultHandler() {
        @Override
        public void updateResult(int command, Object resultObject, Object tag) {
            Log.d(TAG, "[+] updateResult ");
            Log.d(TAG, "Command : " + command + "tag == " + (String) tag);
            if (resultObject == null) {
                return;
            }
            if (resultObject instanceof NetException) {
                NetException ne = (NetException) resultObject;
                Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode()
                        + "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp());

                if (mLeftProgressBar != null) {
                    mLeftProgressBar.setVisibility(View.GONE);
                }
                if (mRightProgressBar != null) {
                    mRightProgressBar.setVisibility(View.GONE);
                }
            } else {
                QuizResponseObject resp = (QuizResponseObject) resultObject;
                if (command == RequestURL.GET_QUIZ && resp != null) {
                    final QuizData quiz = resp.getQuiz();

                    if (quiz != null) {
                        Log.d(TAG, "question data received");
                        final String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, quiz.getFileUrl());
                        final String fileUrl = quiz.getFileUrl();

                        QuizReceiver quizReceiver = new QuizReceiver(getActivity().getApplicationContext());
                        quizReceiver.downloadQuiz(quiz.getId(), requestUrl, new QuizReceiver.IQuizReceiveObserver() {

                            @Override
                            public void quizReceiveFinished(QuizData quiz) {
                                if (!mQuizStack.isEmpty()) {
                                    QuizServer.getInstance(getActivity().getApplicationContext()).requestGetQuiz(
                                            mQuizStack.pop(), mReqHandler);
                                } else {
                                    mSelectedQuizPollNumber = -1;
                                    sendMessage(QUIZDATA_RECEIVED_START);
                                    new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
                                }
                            }

                            @Override
                            public void quizReceiveFailed() {
                                Log.d(TAG, "failed");
                                mSelectedQuizPollNumber = -1;
                                sendMessage(QUIZDATA_RECEIVED_START);
                                new StandaloneQuizDataParser(standaloneParserHandler, mCourseName).execute();
                            }
                        }, mCourseName, FileUtil.getFileExtention(fileUrl));
                    }
                }
            }
        }
    };

    /**
     * Body of the module update request. Gson turns these fields, the private list included, into
     * JSON keys under "moduleUpdate".
     */
    static class RequestUpdateModule {

        public Integer moduleId;
        public Integer courseId;
        private List<QuizIdInfo> addQuizzesFromBox;

        public void setAddQuizzesFromBox(List<QuizIdInfo> addQuizzesFromBox) {
            this.addQuizzesFromBox = addQuizzesFromBox;
        }

        public List<QuizIdInfo> getAddQuizzesFromBox() {
            return addQuizzesFromBox;
        }
    }

    @Override
    public void setSelectAllChecked(boolean value) {
        mSelectAllCb.setChecked(value);
    }

    @Override
    public void goToResultActivity(int quizModelPosition) {
        if (!isAddFromQuizBank) {
            QuizData quizData = QuizModel.getInstance().getQuizData(quizModelPosition);
            Log.d(TAG, "goToResultActivity()");
            if (quizData == null) {
                Log.e(TAG, "quizData is null!");
            } else {
                Log.i(TAG, "goToResultActivity! quizForm : " + quizData.getQuizForm());
                Intent intent;
                if (2 == quizData.getQuizForm()) {
                    intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("QuizID", quizData.getId());
                    intent.putExtra("courseName", mCourseName);
                    intent.putExtra("QuizID", quizData.getId());
                    if (quizData.getTitle() != null) {
                        intent.putExtra("quizTitle", quizData.getTitle());
                    }
                    if (QuizResultsData.getInstance().getQuizStudentAnswerDataCollection(quizModelPosition) != null) {
                        intent.putStringArrayListExtra("QuizAnswers",
                                (QuizResultsData.getInstance().getQuizStudentAnswerDataCollection(quizModelPosition)));
                    }
                } else {
                    intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.i(TAG, "goToResultActivity!! quizModelPosition : " + quizModelPosition + ", QuizId : "
                            + quizData.getId() + ", quizTitle : " + quizData.getTitle());
                    intent.putExtra("QuizID", quizData.getId());
                    intent.putExtra("quizTitle", quizData.getTitle());
                    intent.putExtra("courseName", mCourseName);
                    if (QuizResultsData.getInstance().getQuizStudentAnswerDataCollection(quizModelPosition) != null) {
                        intent.putStringArrayListExtra("QuizAnswers",
                                (QuizResultsData.getInstance().getQuizStudentAnswerDataCollection(quizModelPosition)));
                    }
                }
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0, R.anim.disappear_from_left_quiz);
            }
        }
    }

    /**
     * Opens the color poll screen with no arguments.
     */
    private void startcolorpoll() {
        Bundle args = new Bundle();
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_COLORPOLL");
        intent.putExtras(args);
        startActivityForResult(intent, RESULT_CREATE_COLORPOLL);
    }

    /**
     * Opens the poll editor with module, course and the next free number from getNewQuizPollNumber
     * for its default name.
     */
    private void startCreatepoll() {
        Bundle args = new Bundle();
        args.putInt("moduleId", Integer.parseInt(mModuleId));
        args.putInt("newPollNumber", getNewQuizPollNumber("POLL"));
        args.putString("courseName", mCourseName);
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_POLL");
        intent.putExtras(args);
        startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL);
    }

    /**
     * Opens the drawing poll dialog with a suggested name made of the drawing poll label and the
     * next free number, such as "<label> 3". Its result returns as RESULT_CREATE_QUIZ_POLL_DIALOG.
     */
    private void startDrawingQuiz() {
        Bundle bundle = new Bundle();
        bundle.putString("newDrawingPollNumber", getString(R.string.quizbank_drawing_poll) + " "
                + getNewQuizPollNumber("Drawing poll"));
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_DRAWING_POLL_DIALOG");
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL_DIALOG);
    }

    /**
     * Opens the quiz editor with the next free quiz number; its result is handled in the same
     * branch as a poll creation.
     */
    private void startCreateQuiz() {
        Bundle args = new Bundle();
        args.putInt("moduleId", Integer.parseInt(mModuleId));
        args.putInt("newQuizNumber", getNewQuizPollNumber("QUIZ"));
        args.putString("courseName", mCourseName);
        Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_CREATE_QUIZ");
        intent.putExtras(args);
        startActivityForResult(intent, RESULT_CREATE_QUIZ_POLL);
    }

    /**
     * Converts server list items into QuizData entries holding id, title, introduction, form and
     * state. Question content is filled in later by the GET_QUIZ branch of updateResult.
     */
    private ArrayList<QuizData> getQuizList(List<QuizPollListItemData> quizList) {

        ArrayList<QuizData> list = new ArrayList<QuizData>();
        Log.i(TAG, "getQuizList!!");
        for (QuizPollListItemData item : quizList) {
            QuizData quizData = new QuizData(item.getQuizId(), item.getTitle(), item.getIntroduction(), 0, 0,
                    item.getQuizForm());
            Log.i(TAG, "item.getLectureQuizState() : " + item.getQuizState());
            quizData.setLectureQuizState(item.getQuizState());
            list.add(quizData);
        }
        return list;
    }

    /**
     * Scans every group and child for the row whose mQuizModelPosition equals the given position
     * and marks it selected in the adapter. Without a match, the adapter's selection is left
     * unchanged.
     */
    private void updateSelectedPositionForListAdapter(int selectedQuizPollIndex) {
        int groupCount = mLeftGroupListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            for (int j = 0; j < mLeftGroupListAdapter.getChildrenCount(i); j++) {
                ImsQuizPollInfoModel info = (ImsQuizPollInfoModel) mLeftGroupListAdapter.getChild(i, j);
                if (info != null && info.mQuizModelPosition == selectedQuizPollIndex) {
                    mLeftGroupListAdapter.setSelectedPosition(i, j);
                }
            }
        }
    }

    /**
     * Shows the delete confirmation. If any checked quiz has state 3 or 4, FULL_VER_REGULAR mode
     * shows a password field and keeps OK disabled until the first edit of that field; the text is
     * then sent with the delete. Without such quizzes the password layout is hidden and
     * deleteQuizPoll receives null.
     */
    public void createDialog(boolean evaluatedSelected, final int[] arrayOfElements) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (evaluatedSelected) {
            String dialogMessage = mContext.getString(R.string.dialog_delete_evaluated_msg);
            dialog.setContentView(R.layout.delete_quiz_poll_dialog);
            final Button okDeleteButton = (Button) dialog.findViewById(R.id.delete_ok_btn);
            Button cancelDeleteButton = (Button) dialog.findViewById(R.id.delete_cancel_btn);
            TextView dialogDeleteMessage = (TextView) dialog.findViewById(R.id.delete_dialog_message);
            TextView dialogDeleteTitle = (TextView) dialog.findViewById(R.id.delete_dialog_title);
            TextView dialogDeletePasswordPrompt = (TextView) dialog.findViewById(R.id.delete_dialog_password_prompt);
            final EditText editPassword = (EditText) dialog.findViewById(R.id.delete_dialog_password);
            dialogDeleteTitle.setText(mContext.getString(R.string.dialog_delete_title));
            String dialogEnterPassword = mContext.getString(R.string.dialog_delete_password);
            if (mCourseMode == CourseMode.FULL_VER_REGULAR) {

                dialogMessage = mContext.getString(R.string.course_detail_assignments_confirm_password_description);
                dialogDeletePasswordPrompt.setVisibility(View.VISIBLE);
                editPassword.setVisibility(View.VISIBLE);
                okDeleteButton.setEnabled(false);
                dialogDeletePasswordPrompt.setText(dialogEnterPassword);
                editPassword.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editPassword.getText() != null) {
                            okDeleteButton.setEnabled(true);
                        }
                    }
                });
            }
            dialogDeleteMessage.setText(dialogMessage);
            okDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = null;
                    // The password is read only when its field is visible; otherwise null goes to
                    // deleteQuizPoll.
                    if (editPassword.getVisibility() == View.VISIBLE) {
                        password = editPassword.getText().toString();
                    }
                    deleteQuizPoll(password, arrayOfElements);
                    dialog.dismiss();
                }
            });
            cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_quiz_poll_dialog);
            TextView dialogDeleteMessage = (TextView) dialog.findViewById(R.id.delete_dialog_message);
            TextView dialogDeleteTitle = (TextView) dialog.findViewById(R.id.delete_dialog_title);
            LinearLayout passwordLayout = (LinearLayout) dialog.findViewById(R.id.delete_password_layout);
            passwordLayout.setVisibility(View.GONE);
            dialogDeleteMessage.setText(mContext.getString(R.string.dialog_delete_msg));
            dialogDeleteTitle.setText(getResources().getString(R.string.delete));

            Button cancelDeleteButton = (Button) dialog.findViewById(R.id.delete_cancel_btn);
            Button okDeleteButton = (Button) dialog.findViewById(R.id.delete_ok_btn);
            okDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteQuizPoll(null, arrayOfElements);
                    dialog.dismiss();

                }
            });
            cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
        dialog.show();
    }

    /**
     * Deletes the given QuizModel positions, which must be sorted ascending. Local modes remove
     * each quiz's folder, zip file and model entry from the last position backwards, so no removal
     * shifts a position still to come; [2, 5] removes 5, then 2. They then leave delete mode and
     * preview the adapter's initial child. The server mode sends one request and leaves delete
     * mode at once; the list reloads in updateResult.
     */
    public void deleteQuizPoll(String password, int[] arrayOfElements) {
        int size = arrayOfElements.length;
        if (mCourseMode == CourseMode.STANDALONE_VER || mCourseMode == CourseMode.FULL_VER_TEMP) {
            for (int i = size; i > 0; i--) {
                QuizData quizData = QuizModel.getInstance().getQuizData(arrayOfElements[i - 1]);
                if (quizData != null) {
                    Log.d(TAG, "DELETE path " + quizData.getFilePath() + "zipFilePath" + quizData.getZipFilePath());
                    QuizFileRemover.deleteAllWithSubThings(new File(quizData.getFilePath()));
                    QuizFileRemover.deleteAllWithSubThings(new File(quizData.getZipFilePath()));
                    QuizModel.getInstance().removeQuizData(arrayOfElements[i - 1]);
                }

            }

            updateQuizList();
            mLeftGroupListAdapter.setBooleanForDelete(false);
            hideLeftItemView(false);
            mDeleteMode = false;
            mLeftGroupListAdapter.clearCheckedItemList();
            mLeftGroupListAdapter.reset();
            if (QuizModel.getInstance().getQuizListSize() > 0) {
                // The adapter may report -1, in which case no row is selected and no preview is
                // built.
                mSelectedQuizPollNumber = mLeftGroupListAdapter.getInitialChildPosition();
                if (mSelectedQuizPollNumber != -1) {
                    updateSelectedPositionForListAdapter(mSelectedQuizPollNumber);
                    updateQuestion(mSelectedQuizPollNumber);
                }
            }

        } else {
            deleteQuizzesFromServer(arrayOfElements, password);
            mLeftGroupListAdapter.setBooleanForDelete(false);
            mDeleteMode = false;
            hideLeftItemView(false);
            mLeftGroupListAdapter.clearCheckedItemList();
            mLeftGroupListAdapter.reset();
        }
    }

    @Override
    public void onStartPollButtonClicked() {
        Log.d(TAG, "onStartPollButtonClicked");
        startQuizButtonClicked();
    }

    /**
     * finalDeleteMenuItem must already exist, which requires onCreateOptionsMenu to have run.
     */
    private void setDeleteButtonDisabledWhenNothingIsSelected() {
        if (mLeftGroupListAdapter.getCheckedItemId().size() > 0) {
            finalDeleteMenuItem.setEnabled(true);
        } else {
            finalDeleteMenuItem.setEnabled(false);
        }
    }

    /**
     * Matches the menu to the selected quiz; nothing changes without a menu or without a quiz at
     * the selected position. Delete mode shows only the delete and cancel items. Otherwise a quiz
     * in state 3 or 4 offers results instead of editing, start is enabled, and the correct-answer
     * item appears only for form 1.
     */
    private void setMenuItemVisible() {
        Log.i(TAG, " setMenuItemVisible ");
        QuizData quizData = QuizModel.getInstance().getQuizData(mSelectedQuizPollNumber);
        if (menu == null || quizData == null)
            return;
        Log.d(TAG, "setMenuItemVisible! isDeleteMode : " + mDeleteMode);
        finalDeleteMenuItem.setVisible(mDeleteMode);
        finalCancelMenuItem.setVisible(mDeleteMode);
        if (mDeleteMode) {
            editPollMenuItem.setVisible(false);
            viewResultMenuItem.setVisible(false);
            startQuizMenuItem.setVisible(false);
            mMoreMenu.setVisible(false);
        } else {
            if (quizData.getLectureQuizState() == 3 || quizData.getLectureQuizState() == 4) {
                Log.d(TAG, "Closed quiz");
                editPollMenuItem.setVisible(false);
                viewResultMenuItem.setVisible(true);
            }else {
                Log.d(TAG, "Available quiz");
                editPollMenuItem.setVisible(true);
                viewResultMenuItem.setVisible(false);
            }
            startQuizMenuItem.setEnabled(true);
            startQuizMenuItem.setVisible(true);
            mMoreMenu.setVisible(true);
            if (1 != quizData.getQuizForm()) {
                showCorrectAnswerMenuItem.setVisible(false);
            } else {
                showCorrectAnswerMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Hides the action items while loading and for an empty list; does nothing before the menu
     * exists.
     */
    private void clearMenuItems() {
        Log.i(TAG, " clearMenuItems ");
        if (menu == null)
            return;
        startQuizMenuItem.setVisible(false);
        editPollMenuItem.setVisible(false);
        viewResultMenuItem.setVisible(false);
        mMoreMenu.setVisible(false);
        finalDeleteMenuItem.setVisible(false);
        finalCancelMenuItem.setVisible(false);
    }
}
