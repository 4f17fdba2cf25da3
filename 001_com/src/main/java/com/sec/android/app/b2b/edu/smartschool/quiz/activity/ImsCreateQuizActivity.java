/*
 * Hosts the screen for creating or editing a quiz, with a left list of questions and a right pane
 * that shows either the quiz overview or the question editor. List clicks and other UI callbacks
 * post messages to mHandler, and most navigation cases save the question being edited before
 * switching. Questions can be added from a quiz bank: local .sqt files are unzipped and parsed
 * directly, while in the server modes ids are fetched one at a time from a stack, and each
 * download or unzip callback requests the next. Saving writes Quiz.json, zips it with the
 * referenced images into mQuizBaseFolder, then uploads the zip in the server modes or updates
 * QuizModel in the local modes. mQuestionData is the same list object held by the quiz data and
 * the left fragment, so changes made here show up there.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnUploadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.SaveQuizDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ImsCreateQuizActivity extends Activity implements CreateQuizLeftNaviFragment.OnLeftNavigatinItemSelectedListener,Requester.IResultHandler,QuizReceiver.IQuizReceiveObserver {
    /**
     * Base context, used for toasts and for QuizServer requests made from callbacks.
     */
    private Context mContext;
    /**
     * Starts at -1. A new quiz in the local modes gets a clock-derived id in onCreate, and the
     * server modes keep -1 until an upload response supplies a new id.
     */
    private int mQuizId = -1;
    /**
     * Position of the quiz in QuizModel, or -1 when QuizModel has no quiz with mQuizId. In local
     * edit mode, saving writes the quiz back at this index.
     */
    private int mQuizIndex = -1;
    private QuizData mQuizData;
    private ProgressBar mProgressBar;
    private ViewGroup mRootView;
    private CreateQuizLeftNaviFragment mCreateQuizLeftFragment;
    private CreateQuizOverviewFragment mCreateQuizOverviewFragment;
    private CreateQuestionFragment mImsCreateQuestionFragment;
    /**
     * Position in mQuestionData of the question open in the editor. It is -1 when none is open,
     * and saveCurrentQuestionIfNeeded saves nothing while it is -1.
     */
    private int mQuestionIndex = -1;
    private int mModuleId = -1;
    /**
     * Default 3 makes the upload send moduleId. Any other value sends categoryId instead, and
     * FULL_VER_TEMP forces it to 1 before uploading.
     */
    private int mCategoryType = 3;
    private int mCategoryId = -1;
    private boolean mIsEditMode = false;
    /**
     * Shares identity with the quiz's own question list when one exists, and is handed to the left
     * fragment, so additions and removals here become visible there after notifyDataChanged.
     */
    private List<QuestionData> mQuestionData;
    private CourseMode mCourseMode;
    private String mQuizTitle;
    private Menu mMenu;
    private MenuItem mCancelMenu;
    private MenuItem mSaveMenu;
    private MenuItem mPreviewMenu;
    /**
     * Working folder, ending in a separator, that holds Quiz.json and the images. While it is
     * empty, cancelling deletes and restores nothing.
     */
    private String mQuizFolderPath = "";
    private String mCourseName = "";
    private boolean mCallFromAssgn;
    private boolean mCallFromLibrary;
    private List<Integer> mDeleteQuestionList;
    /**
     * Per-position delete flags set by onQuestionDeleted. deleteQuestion consumes them and then
     * clears them to null.
     */
    private boolean[] mSelectedItemToDelete;
    private int mDeletedItemCount = 0;
    /**
     * Decides whether the save dialog offers the copy-to-quiz-bank checkbox. onCreate sets it to
     * false in standalone mode or when opened from the library.
     */
    private boolean mIsMoveToCheckShownWhenSave = false;
    /**
     * Set from the save dialog checkbox or from the preview result. After a successful upload,
     * true triggers copyQuizToQuizBank instead of finishing directly.
     */
    protected boolean mIsCopyToQuiz = false;
    /**
     * Set by onListItemSelected so that MESSAGE_SELECT_QUESTION reloads the editor even when the
     * same index is chosen again.
     */
    private boolean mOnDrag;
    /**
     * Server question ids still waiting to be fetched. Each step of the fetch chain pops one id
     * until the stack is empty.
     */
    private Stack<Integer> mQuestionStack;
    /**
     * Reference to the activity that anonymous listeners pass as the result handler for further
     * requests.
     */
    private ImsCreateQuizActivity mThis;
    /**
     * Collects the questions added from the bank. It is handed to the handler as msg.obj once
     * every pending one has been fetched or parsed.
     */
    private ArrayList<QuestionData> mQuestionList;
    /**
     * Server id of the question whose package is downloading. It names the unzip folder that
     * DOWNLOAD_QUESTION copies images from.
     */
    private int mCurrentQuestionId;
    /**
     * True only when saving after an accepted preview, which adds startQuizPoll to the result.
     */
    private boolean mIsPlayingMode = false;
    /**
     * Storage-relative base folder where the quiz zip is written and restored. It is set as a side
     * effect of getQuizDirectoryPath or by populateQuizDataForQuizBank.
     */
    private String mQuizBaseFolder;
    private String mQuestionTempFileName;
    /**
     * Guards displaySavePopup against opening a second save dialog before the first reports a
     * result.
     */
    private boolean mIsSaveQuizDialogShown = false;

    
    private static final String TAG = "ImsCreateQuizActivity";
    /**
     * Handler message codes. The two public ones are also reused for posting questions collected
     * from the quiz bank.
     */
    private static final int MESSAGE_CREATE_NEW_QUESTION = 100;
    private static final int MESSAGE_QUIZ_OVERVIEW = 102;
    private static final int MESSAGE_SELECT_QUESTION = 103;
    private static final int MESSAGE_DELETE_QUESTION = 104;
    public static final int MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK = 101;
    public static final int MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK_CANCELED = 105;
    
    /**
     * Request code for the preview activity. It has the same value as MESSAGE_CREATE_NEW_QUESTION,
     * but the two never meet, because one goes through onActivityResult and the other through
     * mHandler.
     */
    private static final int RESULT_CODE_PREVIEW = 100;
    private static final int RESULT_ADD_FROM_QUIZ_BANK = 101;
    public static final int SHOW_CANCEL_ON_BACK_KEY = 600;
    public static final int DOWNLOAD_QUESTION = 512;
    /**
     * Milliseconds to wait before posting the collected bank questions to the handler.
     */
    private static final long DELAY_WAIT_FOR_UNZIP = 100;
    /**
     * Question cap, checked on save, before opening the quiz bank, while collecting bank questions
     * and when a new blank question is requested.
     */
    private static final int MAX_QUESTIONS_IN_QUIZ=50;
    
    /**
     * Result of question validation. Only the three CANNOT_SAVE_NO_* values make
     * displayQuestionCannotSaveToast show a message.
     */
    public enum SAVE_STATUS{
        STATUS_CODE_SAVE,
        STATUS_CODE_CANNOT_SAVE,
        STATUS_CODE_BLANK_FIELDS_DISAPPEAR,
        STATUS_CODE_CANNOT_SAVE_NO_TITLE,
        STATUS_CODE_CANNOT_SAVE_NO_QUESTION,
        STATUS_CODE_CANNOT_SAVE_NO_ANSWER,
    }
  
    
    /**
     * Created on the main thread during construction, so every message below runs on the UI thread
     * in the order posted. This lets listener callbacks hand UI work over here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Saves the open question, then passes index -1, which updateQuestionFragment
                // treats as out of range and turns into a new blank question.
                case MESSAGE_CREATE_NEW_QUESTION:
                    Log.d(TAG, "MESSAGE_CREATE_NEW_QUESTION");
                    SAVE_STATUS statusCode = saveCurrentQuestionIfNeeded();
                    if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
                        updateQuestionFragment(-1);
                    } else {
                        displayQuestionCannotSaveToast(statusCode);
                    }
                    break;

                // Saves the open question and switches the right pane back to the overview.
                case MESSAGE_QUIZ_OVERVIEW:
                    Log.d(TAG, "MESSAGE_QUIZ_OVERVIEW");
                    statusCode = saveCurrentQuestionIfNeeded();
                    if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
                        showOverviewFragment();
                    } else {
                        displayQuestionCannotSaveToast(statusCode);
                    }
                  
                    break;
                // Posted with a delay by onKeyUp so that the back key asks for confirmation
                // instead of closing the screen.
                case SHOW_CANCEL_ON_BACK_KEY:
                    cancelCreateQuizDialog();
                    
                    break;

                case MESSAGE_SELECT_QUESTION:
                    Log.d(TAG, " MESSAGE_SELECT_QUESTION =  " + msg.arg1 + " Selected index = " + mQuestionIndex);
                    int questionIdx = msg.arg1;
                    // Choosing the question already open does nothing unless the left list
                    // reported a drag, in which case the editor reloads whatever question now sits
                    // at that position.
                    if (!(mQuestionIndex == questionIdx) || mOnDrag) {
                        statusCode = saveCurrentQuestionIfNeeded();
                        if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
                            updateQuestionFragment(questionIdx);
                        } else {
                            displayQuestionCannotSaveToast(statusCode);
                        }
                    }
                    // Cleared whether or not the editor was reloaded, so the next plain click is
                    // treated normally.
                    mOnDrag = false;
                
                    break;
                case MESSAGE_DELETE_QUESTION:
                    Log.d(TAG, " MESSAGE_DELETE_QUESTION !!!!!=  " + msg.arg1);
                    deleteQuestion();
                    break;
                // Undoes what onAddFromQuizBankClicked hid: re-enables the list, rebuilds the
                // action bar, and recreates the menu so the hidden items become visible again. The
                // collected questions are appended to the end of the shared list.
                case MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK:
                    mCreateQuizLeftFragment.setListDisable(false);
                    EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_ADD_QUESTION_QUIZ);
                    makeActionBar();
                    ArrayList<QuestionData> questions  = (ArrayList<QuestionData>) msg.obj;
                    mQuestionData.addAll(questions);
                  
                    mCreateQuizLeftFragment.notifyDataChanged();
                    if (null != mMenu) {
                        mMenu.clear();
                        onCreateOptionsMenu(mMenu);
                    }
                    // After an add, the editor opens the first question of the quiz rather than
                    // the newly added ones.
                    updateQuestionFragment(0);
                   
                    break;
                // Restores the same UI as a successful add, then shows the overview when the quiz
                // has no questions or the first question otherwise.
                case MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK_CANCELED:
                    mCreateQuizLeftFragment.setListDisable(false);
                    makeActionBar();
                    if (null != mMenu) {
                        mMenu.clear();
                        onCreateOptionsMenu(mMenu);
                    }
                    
                    if (mQuestionData == null || mQuestionData.size() <= 0) {
                        showOverviewFragment();
                    } else {
                        updateQuestionFragment(0);
                    }
                    
                    break;
                // Copies every file from the images folder of an unzipped bank question (folder
                // name in msg.obj) into this quiz's images folder, so image paths stored in the
                // question resolve inside the quiz folder when it is zipped.
                case DOWNLOAD_QUESTION:
                    String path = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath() + (String)msg.obj + QuizFileUtil.IMAGES_FOLDER + File.separator;
                    File f = new File(path);

                    if(f!=null){
                        // list() gives null when the folder is missing, in which case nothing is
                        // copied.
                        String[] srcPathList = f.list();

                        if (srcPathList != null) {
                            
                            for (int i = 0; i < srcPathList.length; i++) {

                                try {
                                  // A failed copy is logged and the loop moves on to the remaining
                                  // files.
                                  FileUtil.copyFile(new File(path+srcPathList[i]), new File(mQuizFolderPath + QuizFileUtil.IMAGES_FOLDER + File.separator + srcPathList[i]));
                                } catch (IOException e) {
                                  e.printStackTrace();
                                }
                            }
                        }
                    }
                  break;
            }
        }
    };

    /**
     * Starts the server fetch chain. It requests only the top id, and updateResult and the unzip
     * callbacks pop the rest, so ids are fetched last to first. An empty list sends no request and
     * posts no message.
     */
    private void getQuestionAndRelatedImage(List<Integer> idList) {
        mQuestionStack = new Stack<Integer>();
        mQuestionStack.addAll(idList);
        mQuestionList = new ArrayList<QuestionData>();
        if (!mQuestionStack.isEmpty()) {
            QuizServer.getInstance(mContext).requestGetQuestion(mQuestionStack.pop(), this);
        }

    }

    /**
     * Reads the intent, loads or creates the quiz data and builds the fragments. Loading from the
     * server defers the fragments until quizReceiveFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuizManager.createSchoolLogoImageInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                // setFlags takes the new bits first and the mask second, so on extra-high density
                // screens this sets FULLSCREEN and clears LAYOUT_IN_SCREEN.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                break;
        }
        mContext = getBaseContext();
        mThis = this;
        setTheme(R.style.Theme_IMS);
        // With no intent only an error is logged and no content view is set.
        if (getIntent() == null) {
            Log.e(TAG, "intent is null!!");
        } else {
            // Extras must be read first, because edit mode, the library flag and the title decide
            // every branch below.
            initDataFromIntent();
           
            View vi = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.ims_create_quiz, null);
            mCourseMode = getCourseMode();
            mRootView = (ViewGroup) vi.findViewById(R.id.create_quiz_root_layout);
            mProgressBar = (ProgressBar) vi.findViewById(R.id.create_quiz_progress_bar);
            // MAKE LAYOUT
           

            if (mIsEditMode) {
                // While the quiz loads, the progress bar is shown and the content hidden.
                // updateQuizLayout reverses this.
                mProgressBar.setVisibility(View.VISIBLE);
                mRootView.setVisibility(View.INVISIBLE);
                // Local modes keep quizzes in QuizModel. The working folder name comes from the
                // stored file path: a path ending in "/.Quiz 2/" yields folder name "Quiz 2".
                if (mCourseMode == CourseMode.STANDALONE_VER || (mCourseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
                    mQuizIndex = QuizModel.getInstance().findIndexById(mQuizId);
                    Log.d(TAG, "mQuizIndex " + mQuizIndex);
                    if (mQuizIndex != -1) {
                        mQuizData = QuizModel.getInstance().getQuizData(mQuizIndex);
                        String quizFolderPath = getQuizFolderNameFromPath(mQuizData.getFilePath());
                        mQuizFolderPath = getQuizDirectoryPath(quizFolderPath);
                        updateQuizLayout();
                    } else if (getIntent().getBooleanExtra("fromQuizBank", false)) {
                        mCallFromLibrary = true;
                        populateQuizDataForQuizBank();
                        updateQuizLayout();
                    } else {
                        // Edit mode without a loadable quiz shows the not-found toast and closes
                        // with RESULT_CANCELED.
                        finishActivity();
                        return;
                    }
                    // Keeps the title as loaded, so saveQuizAndFinish can tell whether the user
                    // renamed the quiz.
                    mQuizTitle = mQuizData.getTitle();
                } else {
                    // Server modes use the cached copy in QuizModel when there is one. Otherwise
                    // the quiz is requested, and updateResult and quizReceiveFinished finish the
                    // setup.
                    mQuizIndex = QuizModel.getInstance().findIndexById(mQuizId);
                    if (mQuizIndex != -1) {
                        mQuizData = QuizModel.getInstance().getQuizData(mQuizIndex);
                    }
                    if (mQuizData != null) {
                        mQuizFolderPath = getQuizDirectoryPath(String.valueOf(mQuizData.getId()));
                        updateQuizLayout();
                        mQuizTitle = mQuizData.getTitle();
                    } else {
                        QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mQuizId, this);
                    }
                }
            } else {
                // The cast keeps only the low 32 bits of the millisecond clock, so the id can be
                // negative.
                int i = (int) System.currentTimeMillis(); // generate unique ID
                // Only the local modes assign their own id. The server modes keep -1 until the
                // server returns one after upload.
                mQuizId = (getCourseMode() == CourseMode.STANDALONE_VER || (getCourseMode() == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) ? i : -1;
                // Gives a new quiz an empty working folder, deleting any leftover folder with the
                // same name.
                mQuizFolderPath = makeQuizDirectory();
                updateQuizLayout();
            }
            // The copy-to-quiz-bank checkbox is hidden in standalone mode and when the quiz is
            // edited from the library.
            if (mCourseMode == CourseMode.STANDALONE_VER || mCallFromLibrary) {
                mIsMoveToCheckShownWhenSave = false;
            } else {
                mIsMoveToCheckShownWhenSave = true;
            }
            // Here the mask covers only LAYOUT_IN_SCREEN, which the first argument does not
            // contain, so the call clears that bit and leaves FULLSCREEN unchanged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            makeActionBar();
            setContentView(vi);
        }
    }

    /**
     * Caches the three items so other code can hide, show or disable them. The menu is stored so
     * the handler can clear it and call this again to restore the items after a quiz-bank visit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_quiz_poll_menu, menu);
        mPreviewMenu = menu.findItem(R.id.ims_create_quiz_activity_preview);
        mCancelMenu = menu.findItem(R.id.ims_create_quiz_activity_cancel);
        mSaveMenu = menu.findItem(R.id.ims_create_quiz_activity_save);
        resetMenuItem();
        mMenu = menu;
        return true;
    }
    
    /**
     * Every branch falls through to the superclass call, whose return value is passed back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
           
           case android.R.id.home : {
                cancelCreateQuizDialog();
           } break;


            // Saves the open question before checking the whole quiz. A failing check has already
            // opened the offending question by the time the toast is shown.
            case R.id.ims_create_quiz_activity_preview:
                saveCurrentQuestionIfNeeded();
                SAVE_STATUS code = validateAllQuestions();
                if (code == SAVE_STATUS.STATUS_CODE_SAVE) {
                    onPreviewSelected();    
                }else {
                  displayQuestionCannotSaveToast(code);
                }
               
                break;
            case R.id.ims_create_quiz_activity_cancel:
                
                cancelCreateQuizDialog();
                
                break;
            case R.id.ims_create_quiz_activity_save:
                // The cap is inclusive: 50 questions save, and 51 shows the limit toast instead.
                if (mQuestionData.size()<=MAX_QUESTIONS_IN_QUIZ) {
                  onSaveQuiz(true);
                } else {
                  Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_create_max_number, Toast.LENGTH_SHORT).show();
                }
               
                break;

            
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both dialog results 1 and 2 discard the changes and close the screen. Any other result
     * leaves the activity open.
     */
    private void cancelCreateQuizDialog() {
        String title = getString(R.string.dialog_cancel);
        String bodyText = getString(R.string.quiz_poll_create_quiz_cancel);
        SaveQuizDialog saveDialog = new SaveQuizDialog(ImsCreateQuizActivity.this, title, bodyText, false, 22, new SaveQuizDialog.IDialogResult() {
            public void handleDialogResult(int result, boolean isChecked) {
                mIsSaveQuizDialogShown = false;
                Log.i("MainActivity", result + " " + isChecked);
                if (result == 1) {
                    cancelCreateQuizAndFinish();
                } else if (result == 2) {
                    cancelCreateQuizAndFinish();
                }
            }
        });
        saveDialog.updateDialogTextAsYesNoDialog();
        saveDialog.show();
    }
    
    /**
     * Called once for each open, either from onCreate or from quizReceiveFinished for a
     * server-loaded quiz. It adds the left list and the overview as new fragments.
     */
    private void updateQuizLayout() {
        mProgressBar.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An existing quiz shares its question list with this activity, while a new quiz gets
        // default data and starts with an empty list.
        if (mQuizData != null) {
            mQuestionData = mQuizData.getQuestionList();
        } else {
            mQuizData = createDefaultQuizData();
        }
        if (mQuestionData == null) {
            mQuestionData = new ArrayList<QuestionData>();
        }
        // The left fragment receives the same list instance that every add and delete in this
        // activity edits.
        mCreateQuizLeftFragment = new CreateQuizLeftNaviFragment(mQuestionData, this,mQuizFolderPath);
        ft.add(R.id.ims_create_quiz_left_navigation_view, mCreateQuizLeftFragment);
        mCreateQuizOverviewFragment = new CreateQuizOverviewFragment(mQuizData);
        ft.add(R.id.ims_create_quiz_right_content_view, mCreateQuizOverviewFragment);
        ft.addToBackStack(null);
        ft.commit();
    }   
    public boolean onKeyUp (int keyCode, KeyEvent event){
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK: 
                // Returning true consumes the key, so the default back handling does not run. The
                // confirm dialog appears after 300 ms through the handler.
                mHandler.sendEmptyMessageDelayed(SHOW_CANCEL_ON_BACK_KEY, 300); 
            return true; 
            default: 
                return super.onKeyUp(keyCode, event); 
        } 
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This first drops the quiz that onPreviewSelected
        // appended to the end of QuizModel, whatever the result code. Only RESULT_OK then goes on
        // to save in playing mode.
        if (requestCode == RESULT_CODE_PREVIEW) {
            // onPreviewSelected appended the quiz to QuizModel just before starting the preview,
            // so the last entry is the one to remove.
            int index = QuizModel.getInstance().getQuizListSize();
            if (index > 0) {
                QuizModel.getInstance().removeQuizData(index - 1);
            }
            // An accepted preview saves at once, without the save dialog, and marks the result so
            // the caller starts the quiz.
            if (resultCode == Activity.RESULT_OK) {
                mIsCopyToQuiz = false;
                if (data != null) {
                    mIsCopyToQuiz = data.getBooleanExtra("copyToQuizBank", false);
                }
                mIsPlayingMode = true;
                saveQuizAndFinish();
            }
        } else if (requestCode == RESULT_ADD_FROM_QUIZ_BANK) {
            Log.d(TAG,"RESULT_ADD_FROM_QUIZ_BANK!! resultCode : " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // Standalone returns file paths of .sqt packages, while the server branch below
                // reads question ids from the ID extra.
                String[] questionFileNames = data.getStringArrayExtra("questionFileNames");

                if (questionFileNames != null && questionFileNames.length != 0) {
                    CourseMode courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());
                    if (courseMode == CourseMode.STANDALONE_VER) {

                        // standAlone version
                        List<String> quizFileNameList = new ArrayList<String>();
                        mQuestionList = new ArrayList<QuestionData>();
                        for (int i = 0; i < questionFileNames.length; i++) {
                            quizFileNameList.add(questionFileNames[i]);
                            Log.d(TAG,"i : " + i + ", questionFileNames[i] : "+ questionFileNames[i]);
                          
                            // Each package is unzipped into a hidden folder named after the file,
                            // and its Question.json is then parsed from that folder.
                            unzipQuestionFile(questionFileNames[i],true);
                            // Example: "/x/y/Q1.sqt" becomes "/x/y/.Q1", and "/Question.json" is
                            // appended to reach the parsed file.
                            String questionJsonFileName = questionFileNames[i]
                                    .substring(0, questionFileNames[i]
                                            .lastIndexOf(File.separator))
                                    + File.separator
                                    + "."
                                    + questionFileNames[i]
                                            .substring(
                                                    (questionFileNames[i]
                                                            .lastIndexOf(File.separator) + 1),
                                                    questionFileNames[i]
                                                            .indexOf(".sqt"));

                            Log.d(TAG,"questionJsonFileName : " + questionJsonFileName);
                            List<QuestionData> questionDatas = QuizJsonParser
                                    .parseQuestionDataFromQuestionFile(questionJsonFileName
                                            + "/Question.json");
                            if (questionDatas != null
                                    && questionDatas.size() > 0) {
                                // Only the first question of each parsed file is added.
                                mQuestionList.add(questionDatas.get(0));
                            }
                            // Collection stops once existing plus collected questions reach 50:
                            // with 48 in the quiz, the second file brings the total to 50, so the
                            // toast shows and the loop ends.
                            if(mQuestionData.size()+mQuestionList.size()>=MAX_QUESTIONS_IN_QUIZ){
                              Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_create_max_number, Toast.LENGTH_SHORT).show();
                              break;
                          }
                        }
                        // The collected list is appended to the quiz after DELAY_WAIT_FOR_UNZIP
                        // through MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK.
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK,
                                        mQuestionList), DELAY_WAIT_FOR_UNZIP);
                        
                    } else {
                      
                        // server connect version
                        int[] ids = data.getIntArrayExtra("ID");

                        if (ids != null) {
                            List<Integer> idList = new ArrayList<Integer>();
                            for (int i = 0; i < ids.length; i++) {
                                idList.add(ids[i]);
                                // The same 50-question limit applies to ids, which are counted
                                // before any question is fetched.
                                if(mQuestionData.size()+idList.size()>=MAX_QUESTIONS_IN_QUIZ){
                                  Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_create_max_number, Toast.LENGTH_SHORT).show();
                                  break;
                                }
                            }
                            getQuestionAndRelatedImage(idList);
                        }
                    }

                } else {
                    Log.e(TAG,"questionFileNames is null or size 0");
                }
            } else {
                // Any result other than RESULT_OK restores the menu and list that were hidden
                // before the library opened.
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK_CANCELED));
            }
        }
    }
    
    /**
     * Handing selection to the handler keeps it in order with the other navigation messages. The
     * drag flag is stored first so the handler can read it.
     */
    @Override
    public void onListItemSelected(int position, boolean onDrag) {
        mOnDrag = onDrag;
        Message msg = Message.obtain(mHandler, MESSAGE_SELECT_QUESTION, position, 0);
        msg.sendToTarget();
    }

    /**
     * Refuses to open the bank when the quiz is already full. Otherwise it saves the open
     * question, hides the menu items until the handler rebuilds the menu, and starts the library
     * for a result.
     */
    @Override
    public void onAddFromQuizBankClicked() {      
        Log.d(TAG,"onAddFromQuizBankClicked");
        if(mQuestionData.size()>=MAX_QUESTIONS_IN_QUIZ){
          Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_create_max_number, Toast.LENGTH_SHORT).show();
        } else {
          SAVE_STATUS statusCode = saveCurrentQuestionIfNeeded();
          if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
              mPreviewMenu.setVisible(false);
              mCancelMenu.setVisible(false);
              mSaveMenu.setVisible(false);
              Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.LAUNCH_LOCAL_LIBRARY");
              intent.putExtra("Library", "QuizBank");
              intent.putExtra("status", "ADD_QUESTION_FROM_QUIZ_BANK");
              intent.putExtra("isNeedTopmostPath", false);
              intent.putExtra("isShowDrawer", false);

              if(CourseMode.STANDALONE_VER ==  getCourseMode()){
                // Writing "Library" again replaces the value set above, so standalone mode opens
                // the local bank.
                intent.putExtra("Library", "LOCAL_QuizBank");
                intent.putExtra("isStandAlone_local_bank", true);
                intent.putExtra("isStandAlone", true);
              }
              startActivityForResult(intent, RESULT_ADD_FROM_QUIZ_BANK);
          } else {
              displayQuestionCannotSaveToast(statusCode);
          }
        }
    }

    @Override
    public void onCreateNewQuestionClicked() {
        mHandler.sendEmptyMessage(MESSAGE_CREATE_NEW_QUESTION);
    }

    @Override
    public void onOverviewClicked() {
        mHandler.sendEmptyMessage(MESSAGE_QUIZ_OVERVIEW);
    }

    /**
     * The flags are stored before the message is sent, and the handler runs later on the same
     * thread, so deleteQuestion finds them in place.
     */
    @Override
    public void onQuestionDeleted(boolean[] selectedItemList) {
        Message msg = Message.obtain(mHandler, MESSAGE_DELETE_QUESTION, 0, 0);
        mSelectedItemToDelete = selectedItemList;
        msg.sendToTarget();
    }

    /**
     * Swaps the overview back in only when it is not already showing, then marks Overview as
     * selected in the left list.
     */
    private void showOverviewFragment() {
        hideSoftKeypad();
        if (!mCreateQuizOverviewFragment.isAdded()) {
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.ims_create_quiz_right_content_view, mCreateQuizOverviewFragment);
            ft.addToBackStack(null);
            ft.commit();
            mCreateQuizLeftFragment.setOverviewSelected();
        }
    }

    /**
     * Opens the question at position, or appends a new default question when position is out of
     * range, as the -1 from MESSAGE_CREATE_NEW_QUESTION is.
     */
    private void updateQuestionFragment(int position) {
        Log.d(TAG, " updateQuestionFragment question_pos = " + position);
        hideSoftKeypad();
        QuestionData data;
        if (position >= 0 && position < mQuestionData.size()) {
            data = mQuestionData.get(position);
        } else {
            // Creating new Question in the Quiz.
            if(mQuestionData.size()>=MAX_QUESTIONS_IN_QUIZ){
              Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_create_max_number, Toast.LENGTH_SHORT).show();
              position = 0;
              data = mQuestionData.get(position);
            } else {
              // A new question goes at the end, so its index is the old size: with 3 questions it
              // becomes index 3.
              position = mQuestionData.size();
              data = createDefaultQuestionData();
              Log.d(TAG, "updateQuestionFragment " + data.getQuestionForm());
              mQuestionData.add(data);
            }
        }
        mQuestionIndex = position;
        // One editor fragment is created lazily and reused for every question, with the data
        // swapped in through setQuestionFragmentData.
        if (mImsCreateQuestionFragment == null) {
            mImsCreateQuestionFragment = new CreateQuestionFragment(data, mQuizFolderPath);
        }
        mImsCreateQuestionFragment.setQuestionFragmentData(data);
        // The editor replaces the overview when it is not showing. Otherwise only its views are
        // refreshed with the new data.
        if (!mImsCreateQuestionFragment.isAdded()) {
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.ims_create_quiz_right_content_view, mImsCreateQuestionFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            mImsCreateQuestionFragment.updateQuestionView();
        }
        mCreateQuizLeftFragment.setQuestionItemSelected(mQuestionIndex);
        
    }

    /**
     * Writes pending editor input back first, removes the flagged questions, then picks which
     * question to show from the new size.
     */
    private void deleteQuestion() {
        if (mImsCreateQuestionFragment != null) {
            mImsCreateQuestionFragment.saveQuestionInfo();
        }
        // Walking from the end keeps lower indices valid while removing: flags [true, false, true]
        // on three questions remove index 2, then index 0, leaving the old middle one.
        for (int index = mSelectedItemToDelete.length - 1; index >= 0 ; index--) {
            if (mSelectedItemToDelete[index]==true) {
                Log.d(TAG,"Item number to be deleted is " + index + "And its value is" + mSelectedItemToDelete[index]);
                mQuestionData.remove(index);
            }
        }
        
        if (mQuestionData.size() == 0) {
            showOverviewFragment();
            mQuestionIndex = -1;
            Log.d(TAG,"mQuestionData.size() " + mQuestionData.size() + "mQuestionIndex " + mQuestionIndex);
        } else if (mQuestionData.size() < mQuestionIndex + 1) {
            mQuestionIndex = 0;
            Log.d(TAG,"mQuestionData.size() " + mQuestionData.size() + "mQuestionIndex " + mQuestionIndex);
            updateQuestionFragment(0);

        } else {
            Log.d(TAG,"mQuestionData.size() " + mQuestionData.size() + "mQuestionIndex " + mQuestionIndex);
            // Otherwise the same position is shown, which now holds whatever question moved into
            // it, and a negative index falls back to 0.
            updateQuestionFragment((mQuestionIndex > 0) ? mQuestionIndex : 0);
        }
        
        
        
        mSelectedItemToDelete = null;
    }

    @Override
    public void setQuestionDeleteMode() {
        mDeletedItemCount = 0;
    }


    /**
     * Copies the editor input into the current QuestionData and sets the index to -1, so a second
     * save call does nothing until another question is opened.
     */
    private void saveQuestion() {
        mImsCreateQuestionFragment.saveQuestionInfo();
        Log.d(TAG, "Saving Question. Index = " + mQuestionIndex);
        mQuestionIndex = -1;
        mImsCreateQuestionFragment.cleanup();
    }

    /**
     * Saves the question currently shown in the question editor, if any.
     * 
     * @return always STATUS_CODE_SAVE.
     */
    private SAVE_STATUS saveCurrentQuestionIfNeeded() {
        // Nothing is saved when the editor was never created, is not attached because the overview
        // is showing, or has no question index.
        if (mImsCreateQuestionFragment == null || !mImsCreateQuestionFragment.isAdded()
                || mQuestionIndex < 0) {
            // no question is being edited
            return SAVE_STATUS.STATUS_CODE_SAVE;
        }
        Log.d(TAG, " autoSaveCurrentQuestion =  " + mQuestionIndex);
        saveQuestion();
        return SAVE_STATUS.STATUS_CODE_SAVE;
    }

    /**
     * Checks the questions in order and stops at the first that fails, opening it in the editor
     * and returning its status. With an empty list it returns STATUS_CODE_SAVE.
     */
    private SAVE_STATUS validateAllQuestions(){
        SAVE_STATUS statusCode = SAVE_STATUS.STATUS_CODE_SAVE;
        if (mQuestionData.size() > 0) {
            boolean hasTitle, hasDescription, hasImage;
            int index = 0;
            for (QuestionData question : mQuestionData) {

                // Title and question text are called without a null check, so both must be
                // non-null strings.
                hasTitle = !question.getQuestionTitle()
                        .isEmpty();
                hasDescription = !question.getQuestionText()
                        .isEmpty();
                hasImage = ((question.getImageUrl() != null)
                        && (!question.getImageUrl().isEmpty()));
                if (!hasTitle) 
                  statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_TITLE;
              
                // A question needs either text or an image. A missing text with an image present
                // still passes.
                if (!hasDescription && !hasImage)
                    statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_QUESTION;

                // Answer checks run only when the title and body checks passed.
                if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
                    int type = question.getQuestionTemplate();
                    // Template 1 (logged as true/false when saving) needs a boolean answer chosen.
                    if (type == 1) {
                        if (question.getBooleanExample() == null) {
                            statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
                        }
                    } else if ((type == 2)
                            || (type == 3)) {
                        // For templates 2 and 3, each example needs text or an image, and at least
                        // one must be marked correct. A blank example stops the scan immediately
                        // with NO_ANSWER.
                        boolean hasAnswer = false;
                        boolean hasBlankExample_Text = false;
                        boolean hasBlankExample_Img = false;
                        for (int i = 0; i < question.getExampleCount(); i++) {
                            hasBlankExample_Text = question.getExampleText(i)
                                    .isEmpty();
                            hasBlankExample_Img = ((question.getExampleImageUrl(i) == null)
                                    || (question.getExampleImageUrl(i).isEmpty()));
                            if (hasBlankExample_Text && hasBlankExample_Img) {
                                statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
                                break;
                            } else if (question.getExampleList()
                                    .get(i)
                                    .getIsCorrect()) {
                                hasAnswer = true;
                            }
                        }
                        if (!hasAnswer) {
                            statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
                        }

                    } else if (type == 4) {
                        // Template 4 (logged as fill-in-the-blanks when saving) needs every
                        // example's short answer to be non-empty.
                        for (int i = 0; i < question.getExampleCount(); i++) {
                            if (question.getExampleShortAnswer(i) == null
                                    || question.getExampleShortAnswer(i)
                                            .isEmpty()) {
                                statusCode = SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
                                break;
                            }
                        }
                    }

                }
                // On the first failure, the question at this index is opened so the user lands on
                // it.
                if (statusCode != SAVE_STATUS.STATUS_CODE_SAVE) {
                    updateQuestionFragment(index); 
                    displayQuestionCannotSaveToast(SAVE_STATUS.STATUS_CODE_SAVE);   
                    return statusCode;
                }
                index++; 
            }
        }
       return SAVE_STATUS.STATUS_CODE_SAVE;
    }

    /**
     * Fills the format string with the name of the missing field. Status values other than the
     * three CANNOT_SAVE_NO_* ones return without showing anything.
     */
    private void displayQuestionCannotSaveToast(SAVE_STATUS statusCode) {
        String msg = getString(R.string.question_cannot_save_toast);
        Spanned formattedMsg = Html.fromHtml(String.format(msg, statusCode));
        if (statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_TITLE) {
            formattedMsg = Html.fromHtml(String.format(msg,
                    getString(R.string.quiz_create_title)));
        } else if (statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_QUESTION) {
            formattedMsg = Html.fromHtml(String.format(msg,
                    getString(R.string.ims_poll_question)));
        } else if (statusCode == SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER) {
            formattedMsg = Html.fromHtml(String.format(msg,
                    getString(R.string.quiz_poll_answer)));
        } else {
            return;
        }
        // toString drops the HTML spans, so the toast shows plain text.
        String formattedMsg_str = formattedMsg.toString();
        Toast.makeText(this, formattedMsg_str, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles results for GET_QUIZ and GET_QUESTION requests. A null result or a NetException
     * closes the screen only for GET_QUIZ.
     */
    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        Log.d(TAG, "[+] updateResult ");
        Log.d(TAG, "Command : " + command + "tag == " + (String) tag);
        
        if (resultObject == null) {
            if (command == RequestURL.GET_QUIZ) {
                finishActivity();
            }
        }
        else if (resultObject instanceof NetException) {
            NetException ne = (NetException)resultObject;
            Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode() + "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp());
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (command == RequestURL.GET_QUIZ) {
                finishActivity();
            }
        }else{
            QuizResponseObject resp  = (QuizResponseObject)resultObject;
           
            // A received quiz is kept and its package downloaded. QuizReceiver reports back
            // through quizReceiveFinished or quizReceiveFailed.
            if (command == RequestURL.GET_QUIZ) {
                if (resp != null) {
                    mQuizData = resp.getQuiz();
                    if(mQuizData!=null){                                       
                        Log.d(TAG,"quizDataReceived()");
                        mQuizTitle = mQuizData.getTitle();
                        String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, mQuizData.getFileUrl());
                        QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext()); 
                        quizReceiver.downloadQuiz(mQuizData.getId(), requestUrl,this);
                    }
                }
            }else if (command == RequestURL.GET_QUESTION){
               // Question results are used only while a bank fetch is running, which is when
               // mQuestionList exists.
               if (resp!=null && mQuestionList!=null) {
                   
                   // A result code of either RESPONSECODE_OK or 0 is accepted.
                   if (resp.getResultCode() == NetException.RESPONSECODE_OK || resp.getResultCode() == 0) {
                       QuestionData question = resp.getQuestion();
                       if(question!=null){
                           // The package is saved as <question folder>/<server id>.sqt. The id is
                           // also kept in mCurrentQuestionId, because the next line overwrites it
                           // on the question object.
                           mQuestionTempFileName = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuestionFolderPath() + question.getQuestionId() + ".sqt";
                           mCurrentQuestionId = question.getQuestionId();
                           question.setQuestionId(-1);
                           mQuestionList.add(question);
                           Log.d(TAG,"question data received");                       
                           // DONE leads to unzipQuestionFile, whose callbacks continue the chain.
                           // STOPPED continues the chain here without unzipping, so each question
                           // moves the chain on once by one of the two paths.
                           QuizServer.getInstance(mContext).downloadQuestion(mCurrentQuestionId, question.getFileUrl(),
                               new IOnDownloadListener() {
                               @Override
                               public void onDownload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
                                   switch (status) {
                                       case STARTED: 
                                           Log.d(TAG,"Started");         
                                           break;
                                       case DONE:
                                           if(tag!=null){
                                               Log.d(TAG,"Done ="+(String)tag);
                                           } else {
                                               Log.d(TAG,"Done = null++");
                                           }                                         
                                           unzipQuestionFile(mQuestionTempFileName,false);
                                           
                                           break;
                                       case STOPPED:   
                                           Log.d(TAG,"Stopped");        
                                           if(!mQuestionStack.isEmpty()){
                                               QuizServer.getInstance(mContext).requestGetQuestion(mQuestionStack.pop(), mThis);
                                           } else {
                                               mHandler.sendMessageDelayed(
                                                   mHandler.obtainMessage(MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK,
                                                           mQuestionList), DELAY_WAIT_FOR_UNZIP);
                                           }
                                           break;
                                   }
                               }
                           });           
                       } 
                   }else {
                      Toast.makeText(mContext, R.string.library_error_data_load_failed, Toast.LENGTH_LONG).show();
                   }
               }
            }
        }
    }

    /**
     * Called after the server quiz package is downloaded. It builds the fragments and enables the
     * menu items, which stayed disabled while mQuizData was null.
     */
    public void quizReceiveFinished(QuizData quizData) {
        if (quizData == null) {
            Log.d(TAG,"quizData is null!");
            finishActivity();
        } else {
            mQuizFolderPath = getQuizDirectoryPath(String.valueOf(mQuizData.getId()));
            updateQuizLayout();
            resetMenuItem();
        }
    }
    
    public void quizReceiveFailed() {
        Log.e(TAG," quizReceiveFailed !!");
        finishActivity();
    }

    /**
     * Common exit for every load failure: shows the not-found toast and returns RESULT_CANCELED.
     */
    private void finishActivity() {
        Log.e(TAG," finishActivity !!");
        Toast.makeText(ImsCreateQuizActivity.this, R.string.quiz_not_found,
                Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    

    /**
     * Each key is read only when present, so absent extras keep the field defaults declared above.
     * The title defaults to the quiz label, with newQuizNumber appended after a space when given.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            if (bundle.containsKey("moduleId")) {
                mModuleId = bundle.getInt("moduleId", -1);
            }
            if (bundle.containsKey("QuizPollID")) {
                mQuizId = bundle.getInt("QuizPollID", -1);
            }
            if (bundle.containsKey("QuizPollIndex")) {
                mQuizIndex = bundle.getInt("QuizPollIndex", -1);
            }
            if (bundle.containsKey("categoryType")) {
                mCategoryType = bundle.getInt("categoryType", 1);
            }

            if (bundle.containsKey("categoryId")) {
                mCategoryId = bundle.getInt("categoryId", -1);
            }

            if (bundle.containsKey("isEditMode")) {
                mIsEditMode = bundle.getBoolean("isEditMode", false);
            }
            if (bundle.containsKey("newQuizNumber")) {
                mQuizTitle = getString(R.string.i_action_quiz) + " "
                        + bundle.getInt("newQuizNumber");
            } else {
                mQuizTitle = getString(R.string.i_action_quiz);
            }
            if (bundle.containsKey("courseName")) {
                mCourseName = bundle.getString("courseName");
            }
            if (bundle.containsKey("CallFromAssignment")) {
                mCallFromAssgn = bundle.getBoolean("CallFromAssignment");
            }
            if (bundle.containsKey("CallFromLibrary")) {
                mCallFromLibrary = bundle.getBoolean("CallFromLibrary");
            }
            Log.d(TAG,"mCallFromAssgn : " + mCallFromAssgn + "mCallFromLibrary : "
                    + mCallFromLibrary);
        }
    }
   

    /**
     * Rebuilds the action bar with a custom title view showing the edit title or the create title.
     * It is called again after a quiz-bank visit to restore the bar.
     */
    private void makeActionBar()
    {
      ActionBar bar = getActionBar();
      bar.setLogo(QuizManager.getSchoolLogoImage());
      bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

      bar.setDisplayShowTitleEnabled(false);
      bar.setDisplayShowCustomEnabled(true);
      bar.setDisplayShowHomeEnabled(true);
      bar.setDisplayHomeAsUpEnabled(true);
      TextView tv = new TextView(this);
      tv.setTextColor(0xff482618);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
      tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
      if(mIsEditMode){
          tv.setText(R.string.quiz_edit_dialog_title);
          this.setTitle(R.string.quiz_edit_dialog_title);
      }else{
          tv.setText(R.string.Quiz);
          this.setTitle(R.string.Quiz);
      }
      tv.setGravity(Gravity.CENTER_VERTICAL);
      bar.setCustomView(tv);
    }

    /**
     * FULL_VER_REGULAR names the folder by id, so a new quiz in that mode uses "-1". Other modes
     * use the title. An existing folder with that name is deleted before mkdirs.
     */
    private String makeQuizDirectory() {
        String folderPath = "";
        if(mCourseMode == CourseMode.FULL_VER_REGULAR){
            folderPath = getQuizDirectoryPath(String.valueOf(mQuizId));
        }else{
            folderPath = getQuizDirectoryPath(mQuizTitle);
        }
        File destinationFile = new File(folderPath);
        if (destinationFile.exists()) {
            QuizFileRemover.deleteAllWithSubThings(destinationFile);
        }
        destinationFile.mkdirs();
        return folderPath;
    }

    /**
     * The local modes use a hidden folder ("." + name) under the course's standalone base, and the
     * server modes use a plain folder under the shared quiz base. For example, base "/A/" and name
     * "Quiz 2" give <storage>/A/.Quiz 2/. It also sets mQuizBaseFolder, which later save and
     * cancel steps read.
     */
    private String getQuizDirectoryPath(String quizTitle) {
        String folderPath="";
        if(mCourseMode == CourseMode.STANDALONE_VER || (mCourseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)){
            String quizBaseFolderPath = QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
            mQuizBaseFolder = QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
            folderPath = Environment.getExternalStorageDirectory() + quizBaseFolderPath +"."+ quizTitle + File.separator;
        }else {
            mQuizBaseFolder = QuizFileUtil.getQuizFolderPath();
            folderPath = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + quizTitle + File.separator;
        }
        return folderPath;
    }

    /**
     * Deletes the working folder. In edit mode it then unzips the saved package again, so the
     * folder returns to its last saved content. It closes with RESULT_CANCELED either way.
     */
    private void cancelCreateQuizAndFinish()
    {
        if (!mQuizFolderPath.isEmpty()) {

            String unzipExtension = ".sqz";

            if (mCourseMode == CourseMode.FULL_VER_REGULAR
                    | (mCourseMode == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
                unzipExtension = ".zip";
            }

            QuizFileRemover.deleteAllWithSubThings(new File(mQuizFolderPath));
            if (mIsEditMode) {
                String zipFileName, zipFileFullPath;
                if (mCourseMode == CourseMode.FULL_VER_REGULAR
                        || (mCourseMode == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
                    zipFileName = String.valueOf(mQuizId) + ".zip";
                    zipFileFullPath = Environment.getExternalStorageDirectory()
                            + mQuizBaseFolder + zipFileName;
                } else {
                    // Local edits restore from the zip path stored on the quiz, while the server
                    // modes rebuild the path as <base><id>.zip.
                    zipFileName = getQuizFolderNameFromPath(mQuizData.getFilePath()) + ".sqz";
                    zipFileFullPath = mQuizData.getZipFilePath();
                }
                Log.d(TAG, "cancelCreatePollAndFinish zipFileFullPath " + zipFileFullPath);
                File unzipFile = new File(zipFileFullPath);

                Unpackaging unpackaging = new Unpackaging(zipFileName);
                if (mCourseMode == CourseMode.STANDALONE_VER
                        || (mCourseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
                    // Local quizzes are kept unzipped in hidden folders, matching
                    // getQuizDirectoryPath.
                    unpackaging.setHideUnzippedDir(true);
                }
                try {

                    unpackaging.unZip(unzipFile, mQuizBaseFolder, null, unzipExtension);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private boolean isQuestionListEmpty() {
        if (mQuestionData.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: the open question is saved, then the overview fields, then the empty check
     * and question validation run, and only then is the list committed to mQuizData.
     */
    private void onSaveQuiz(boolean showSavePopup) {
        saveCurrentQuestionIfNeeded();
        if (mCreateQuizOverviewFragment.saveOverview()) {
            if (isQuestionListEmpty()) {
                questionEmptyPopup();
            } else {
                SAVE_STATUS statusCode = validateAllQuestions();
                if (statusCode == SAVE_STATUS.STATUS_CODE_SAVE) {
                    mQuizData.setQuestionList(mQuestionData);
                    mIsPlayingMode = false;
                    if (showSavePopup) {
                        showOverviewFragment();
                        displaySavePopup();
                    } else {
                        saveQuizAndFinish();
                    }
                } else {
                    displayQuestionCannotSaveToast(statusCode);
                }
            }
        } else {
            // When saveOverview returns false, the overview is shown so the user can complete it.
            showOverviewFragment();
        }

    }
    
    /**
     * Save is disabled first to block a second save. The name used for both the folder and the zip
     * depends on the mode: the id in the server modes, the existing folder name for an unrenamed
     * local edit, and otherwise a unique title.
     */
    private void saveQuizAndFinish() {
        mSaveMenu.setEnabled(false);
        String quizTitleToSave;
        if(getCourseMode() == CourseMode.FULL_VER_REGULAR || (getCourseMode() == CourseMode.FULL_VER_TEMP && mCallFromLibrary)){
            quizTitleToSave = String.valueOf(mQuizData.getId());
        }else if (mIsEditMode && (!mIsEditMode || mQuizTitle.equals(mQuizData.getTitle()))) {
            quizTitleToSave = getQuizFolderNameFromPath(mQuizData.getFilePath());
        } else{
            // Picks a free name from the current title, such as "Quiz(2)", when Quiz.sqz and
            // Quiz(1).sqz already exist.
            quizTitleToSave = verifyAndGetQuizTitle(Environment
                    .getExternalStorageDirectory() + mQuizBaseFolder, mQuizData.getTitle());
            // When the chosen name differs from the original title, the old zip is deleted and the
            // working folder is moved to the new name.
            if(!mQuizTitle.equals(quizTitleToSave)){
                File oldfile;
                String zipFileName;
                if (mIsEditMode) {
                    oldfile = new File(mQuizData.getFilePath());
                    zipFileName = getQuizFolderNameFromPath(mQuizData.getFilePath());
                    File zipfile = new File(Environment.getExternalStorageDirectory()
                            + mQuizBaseFolder + zipFileName + ".sqz");
                    zipfile.delete();
                } else {
                    oldfile = new File(mQuizFolderPath);
                    File zipfile = new File(Environment.getExternalStorageDirectory()
                            + mQuizBaseFolder + mQuizTitle + ".sqz");
                    zipfile.delete();
                }
                
                // The intent's base folder is used only when it resolves inside external storage.
                // Otherwise the standard folder for the new name is used.
                if (getIntent().getBooleanExtra("fromQuizBank", false)
                        && isInExternalStorage(getIntent().getStringExtra("quizBaseFolderPath"))) {
                  String baseFolderAbsPath = getIntent().getStringExtra("quizBaseFolderPath");
                  mQuizFolderPath = baseFolderAbsPath+"."+quizTitleToSave+File.separator;
                } else {
                  mQuizFolderPath = getQuizDirectoryPath(quizTitleToSave);
                }
                
                File newfile =new File(mQuizFolderPath );
                // A failed rename is only logged, and saving continues with the new folder path.
                if(oldfile.renameTo(newfile)){
                    Log.d(TAG,"Quiz folder Rename from "+mQuizTitle+" to "+quizTitleToSave);
                }else {
                    Log.e(TAG,"Quiz folder Rename failed");
                }        
              
            }
        }
        // Local quizzes record their folder and id on the data before it is written to JSON.
        if (mCourseMode == CourseMode.STANDALONE_VER
                || (mCourseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
            mQuizData.setFilePath(mQuizFolderPath);
            mQuizData.setId(mQuizId);
        }

        String quizIsonString = null;
        if (mCourseMode == CourseMode.STANDALONE_VER
                || (mCourseMode == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
            quizIsonString = QuizJsonParser.jsonStringForCreateQuizStandAlone(mQuizData);
        } else {
            quizIsonString = QuizJsonParser.jsonStringForCreateQuiz(mQuizData,
                    mDeleteQuestionList);
        }

        if (quizIsonString != null) {
            Log.d(TAG, "Saving quiz - Json string " + quizIsonString.toString());
            // Quiz.json is rewritten from scratch inside the working folder.
            String jsonFileName = mQuizFolderPath + "Quiz.json";
            File jsonFile = new File(jsonFileName);
            if (jsonFile != null && jsonFile.exists()) {
                jsonFile.delete();
            }

            FileUtil.writeFile(jsonFileName, quizIsonString.getBytes(Charset.forName("UTF-8")));
            // The two lists run in parallel: entry i gives a source file and the folder it takes
            // inside the zip. Quiz.json goes at the root and each question or example image goes
            // under the images folder, so both lists must grow together.
            ArrayList<String> sourcesFilenames = new ArrayList<String>();
            ArrayList<String> sourcesFilenamesNewParent = new ArrayList<String>();
            sourcesFilenamesNewParent.add("");
            sourcesFilenames.add(jsonFileName);
            for (QuestionData ques : mQuestionData) {
                if ((ques.getImageUrl() != null) && !ques.getImageUrl().isEmpty()) {
                    sourcesFilenames.add(mQuizFolderPath + ques.getImageUrl());
                    sourcesFilenamesNewParent
                            .add(QuizFileUtil.IMAGES_FOLDER + File.separator);
                }
                if (ques.getExampleList() != null) {
                    for (ExampleData example : ques.getExampleList()) {
                        if (example.getImageUrl() != null && !example.getImageUrl().isEmpty()) {
                            sourcesFilenames.add(mQuizFolderPath + example.getImageUrl());
                            sourcesFilenamesNewParent.add(QuizFileUtil.IMAGES_FOLDER
                                    + File.separator);
                        }
                    }
                }
                // One usage event is logged per question, tagged with its template and with where
                // the editor was opened from.
                Event.Events event;
                if (mCallFromLibrary) {
                    event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_QUIZBANK;
                } else if (mCallFromAssgn) {
                    event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_COURSE;
                } else {
                    event = Event.Events.ASSESSMENT_CREATE_EDIT_ASSESSMENT_IN_IMS;
                }

                if (ques.getQuestionTemplate() == 1) {
                    EventLog.addEvent(Event.Module.IMS_Assessment, event,
                            Event.EventValues.TRUEFALSE);
                } else if (ques.getQuestionTemplate() == 2) {
                    EventLog.addEvent(Event.Module.IMS_Assessment, event,
                            Event.EventValues.CHOICE_MULTIPLE);
                } else if (ques.getQuestionTemplate() == 3) {
                    EventLog.addEvent(Event.Module.IMS_Assessment, event,
                            Event.EventValues.MULTIPLERESPONSE);
                } else if (ques.getQuestionTemplate() == 4) {
                    EventLog.addEvent(Event.Module.IMS_Assessment, event,
                            Event.EventValues.FILLINBLANKS);
                }

            }
            String zipFileName;
            // Local quizzes use .sqz and the server modes use .zip, and any old zip with the same
            // name is deleted first.
            if(getCourseMode() == CourseMode.STANDALONE_VER
                    || (getCourseMode() == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)){
                zipFileName = quizTitleToSave + ".sqz";
            }else{
                zipFileName = quizTitleToSave + ".zip";
            }
            String zipFileFullPath = Environment.getExternalStorageDirectory()
                    + mQuizBaseFolder + zipFileName;
            Log.d(TAG, "zipFileName " + zipFileName);
            File zipFile = new File(zipFileFullPath);
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }

            FileUtil.generateZipFile(sourcesFilenames, sourcesFilenamesNewParent,
                    Environment.getExternalStorageDirectory() + mQuizBaseFolder, zipFileName);
            Log.d(TAG, "Quiz Saved under... =  " + zipFileFullPath);

            // The server modes finish from the upload listener, not here.
            if (getCourseMode() == CourseMode.FULL_VER_REGULAR
                    || (getCourseMode() == CourseMode.FULL_VER_TEMP && mCallFromLibrary)) {
                uploadQuizIntoServer(zipFileFullPath);
            }

            if (getCourseMode() == CourseMode.STANDALONE_VER
                    || (getCourseMode() == CourseMode.FULL_VER_TEMP && !mCallFromLibrary)) {
                mQuizData.setZipFilePath(zipFileFullPath);
                EventLog.addEvent(Event.Module.IMS_Assessment,
                        Event.Events.ASSESSMENT_SAVE_TO_LOCAL);

                // Normal local saves update QuizModel: an edit replaces the entry at mQuizIndex
                // and a new quiz is appended. Saves from the quiz bank instead return the zip file
                // name to the caller.
                if (getIntent().getBooleanExtra("fromQuizBank", false) == false) {
                    if (mIsEditMode) {
                        QuizModel.getInstance().setQuizData(mQuizIndex, mQuizData);
                    } else {
                        QuizModel.getInstance().addQuizData(mQuizData);
                    }
                    finishActivityAfterSave();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("quizFileName",
                            new StringBuilder(String.valueOf(quizTitleToSave)).append(".sqz")
                                    .toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Uploads the zip as a new quiz, or as an edit in the regular mode, and finishes or fails from
     * the listener's DONE and STOPPED statuses.
     */
    private void uploadQuizIntoServer(String zipFileAbsPath) {
        RequestParam req = new RequestParam();
        if (getCourseMode() == CourseMode.FULL_VER_TEMP ) {
            mCategoryType = 1;
        }
        // Category type 3 sends moduleId and any other value sends categoryId. FULL_VER_TEMP has
        // already been forced to 1 above.
        req.addParam("categoryType", String.valueOf(mCategoryType));
        if (mCategoryType == 3) {
            req.addParam("moduleId", String.valueOf(mModuleId));
        } else {
            req.addParam("categoryId", String.valueOf(mCategoryId));
        }
        
        int index = zipFileAbsPath.lastIndexOf("/");
        String fileName = zipFileAbsPath.substring(index +1); 
        Log.d(TAG, "executeUpload! fileName : "+fileName);
        
        IOnUploadListener quizUploadListener = new IOnUploadListener() {
            @Override
            public void onUpload(long requestId, int privateId, Status status, int size, NetException e, Object tag) {
                Log.i(TAG, " requestId : " + requestId + ", privateId : " + privateId + ", status : " + status + ", size : " + size);
                try {
                    if (status == Status.DONE) {
                        // Regular mode deletes the local zip and working folder after the upload
                        // ends, whether it succeeded or not.
                        if (getCourseMode() == CourseMode.FULL_VER_REGULAR) {
                            cleanUpAfterUpload(zipFileAbsPath);
                        }
                        if (tag != null) {
                            String response = (String) tag;
                            // The response JSON arrives as the tag. A missing tag or a non-OK
                            // result code falls through to the failure toast below.
                            QuizResponseObject res = new Gson().fromJson(response.toString(),
                                    QuizResponseObject.class);
                            Log.d(TAG, "Upload Quiz Response =" + res.getResultCode()
                                    + "QuizId = " + (res.getQuiz() != null ? res.getQuiz().getId() : null));
                            if (res.getResultCode() == NetException.RESPONSECODE_OK) {
                                int newQuizId = res.getQuiz().getId();
                                // Only a new quiz takes the id returned by the server. An edited
                                // quiz keeps its own.
                                if (newQuizId > 0 && mIsEditMode == false) {
                                    mQuizData.setId(newQuizId);
                                }
                                if (mIsCopyToQuiz) {
                                    copyQuizToQuizBank(newQuizId);
                                } else {
                                    finishActivityAfterSave();
                                }
                                Log.d(TAG, "New Quiz Id ==" + newQuizId);
                                return;
                            }

                        }
                        Log.d(TAG, "Upload Quiz Response Invalid");
                        Toast.makeText(ImsCreateQuizActivity.this,
                                R.string.quiz_saving_server_failed, Toast.LENGTH_LONG).show();
                        setResult(Activity.RESULT_CANCELED);
                        finish();

                    } else if (status == Status.STOPPED) {
                        if (getCourseMode() == CourseMode.FULL_VER_REGULAR) {
                            cleanUpAfterUpload(zipFileAbsPath);
                        }
                        Toast.makeText(ImsCreateQuizActivity.this,
                                R.string.quiz_saving_server_failed, Toast.LENGTH_LONG).show();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        
        // Only a regular-mode edit uses the edit request, which has no category parameters. New
        // quizzes and FULL_VER_TEMP edits go through the create request.
        if (mIsEditMode && getCourseMode() != CourseMode.FULL_VER_TEMP) {
            QuizServer.getInstance(getApplicationContext()).requestEditQuizPoll(zipFileAbsPath,
                    quizUploadListener);
        } else {
            QuizServer.getInstance(getApplicationContext()).requestCreateQuizPoll(zipFileAbsPath,
                    quizUploadListener, req);
        }
    }

    private void cleanUpAfterUpload(String zipFileAbsPath) {
        QuizFileRemover.deleteAllWithSubThings(new File(zipFileAbsPath));
        QuizFileRemover.deleteAllWithSubThings(new File(mQuizFolderPath));
    }
    
    private void questionEmptyPopup() {
        Toast.makeText(ImsCreateQuizActivity.this, R.string.more_than_question,
                Toast.LENGTH_SHORT).show();
    }

    private QuizData createDefaultQuizData() {
        return new QuizData(mQuizId, mQuizTitle, "", 5, 0, 1);
    }

    private QuestionData createDefaultQuestionData() {
        return new QuestionData(-1, getString(R.string.ims_poll_question), "", "", null,
                3, 1);
    }
    
    /**
     * The overview is shown first so saveOverview can read its fields. The quiz is then appended
     * to QuizModel and its index passed to the preview, and onActivityResult removes that last
     * entry again.
     */
    private void onPreviewSelected() {
        showOverviewFragment();
        if (isQuestionListEmpty()) {
            questionEmptyPopup();
        } else {
            if (mCreateQuizOverviewFragment.saveOverview()) {
                mQuizData.setQuestionList(mQuestionData);
                mQuizData.setId(mQuizId);
                mQuizData.setFilePath(mQuizFolderPath);
                QuizModel.getInstance().addQuizData(mQuizData);
                int index = QuizModel.getInstance().getQuizListSize() - 1;
                Intent intent = new Intent(this, CreateQuizPreviewActivity.class);
                intent.putExtra("QuizPollIndex", index);
                intent.putExtra("courseName", mCourseName);
                intent.putExtra("CallFromLibrary", mCallFromLibrary);
                intent.putExtra("CallFromAssignment", mCallFromAssgn);
                // Quizzes opened from an assignment always ask the preview to copy to the quiz
                // bank. Others pass whether the checkbox would be shown.
                if (mCallFromAssgn) {
                    intent.putExtra("copyToQuizBank", true);
                } else {
                    intent.putExtra("copyToQuizBank", mIsMoveToCheckShownWhenSave);
                }
                if (mCallFromAssgn || mCallFromLibrary) {
                    intent.putExtra("quizFolderPath", mQuizFolderPath);
                }
                startActivityForResult(intent, RESULT_CODE_PREVIEW);
            }
        }
    }
    
    /**
     * All three items are enabled only once quiz data exists. During a server load they stay
     * disabled until quizReceiveFinished calls this again.
     */
    private void resetMenuItem() {
        if (mQuizData == null) {
            mPreviewMenu.setEnabled(false);
            mCancelMenu.setEnabled(false);
            mSaveMenu.setEnabled(false);
        } else {
            mPreviewMenu.setEnabled(true);
            mCancelMenu.setEnabled(true);
            mSaveMenu.setEnabled(true);
        }
    }
    
    /**
     * Returns the title, the copy flag, the quiz id (left out when it is -1) and, after a preview,
     * a request to start the quiz.
     */
    private void finishActivityAfterSave() {
        Intent intent = new Intent();
        intent.putExtra("quizName", mQuizData.getTitle());
        intent.putExtra("copyToQuizBank", mIsCopyToQuiz);
        Log.e(TAG, "send copy to quiz bank : " + mIsCopyToQuiz);
        if (mQuizData.getId()!=-1) {
            intent.putExtra("newQuizPollNumber", mQuizData.getId());
        }
        if (mIsPlayingMode) {
            intent.putExtra("startQuizPoll", true);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
     }
    
    
    /**
     * Asked from QuizManager on each call, while mCourseMode keeps the value read in onCreate.
     */
    private CourseMode getCourseMode() {
        return QuizManager.getInstance().getCourseMode(getApplicationContext());
    }
    
    /**
     * Needs both the base folder and file name extras. A name with a separator, or a base outside
     * external storage, leaves mQuizData null, and updateQuizLayout then falls back to a default
     * quiz.
     */
    private void populateQuizDataForQuizBank(){                             
        
        if (getIntent().hasExtra("quizBaseFolderPath") && getIntent().hasExtra("quizFileName")) {
            String quizFileName = getIntent().getStringExtra("quizFileName");
            String baseFolderAbsPath = getIntent().getStringExtra("quizBaseFolderPath");
            if (quizFileName == null || quizFileName.contains(File.separator)
                    || !isInExternalStorage(baseFolderAbsPath)) {
                Log.e(TAG, "invalid quiz bank path");
                return;
            }
            // The title is the file name up to its first dot: "Math.v2.sqz" gives "Math".
            mQuizTitle = quizFileName.substring(0, quizFileName.indexOf("."));
            // Keeps the base path from the app-name segment onward, so it is relative to the
            // storage root like the other base folders.
            mQuizBaseFolder = baseFolderAbsPath.substring(baseFolderAbsPath.indexOf(File.separator
                    + mContext.getResources().getString(R.string.app_name)));
            mQuizFolderPath = baseFolderAbsPath + "." + mQuizTitle + File.separator;
            // An existing hidden folder is reused rather than unzipped again.
            if (new File(mQuizFolderPath).exists()) {
                Log.d(TAG, "quiz file was already unzipped!!");
            } else {
                try {
                    Unpackaging.unZip(baseFolderAbsPath + quizFileName, mQuizFolderPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String jsonFile = mQuizFolderPath + "Quiz.json";
            if (new File(jsonFile).exists()) {
                // The parsed quiz supplies the id and is pointed at the unzipped folder and its
                // source zip.
                mQuizData = QuizJsonParser.parseQuizDataFromQuizFile(jsonFile);
                if (mQuizData != null) {
                    mQuizId = mQuizData.getId();
                    mQuizData.setFilePath(mQuizFolderPath);
                    mQuizData.setZipFilePath(baseFolderAbsPath + quizFileName);
                }
            }
        }
    }
  
    /**
     * Asks for confirmation before saving, optionally with the copy-to-quiz-bank checkbox. Result
     * 1 saves with the checkbox value, and any other result just closes the dialog.
     */
    private void displaySavePopup(){
        String title = getString(R.string.dialog_save_poll_title);
        String string = getString(R.string.quiz_saved);
        Spanned bodyText = Html.fromHtml(String.format(string, mCreateQuizOverviewFragment.getTitle()));
        if (!mIsSaveQuizDialogShown) {
            mIsSaveQuizDialogShown = true;
            SaveQuizDialog saveDialog = new SaveQuizDialog(ImsCreateQuizActivity.this, title,
                    bodyText.toString(), mIsMoveToCheckShownWhenSave, 22,
                    new SaveQuizDialog.IDialogResult() {
                        public void handleDialogResult(int result, boolean isChecked) {
                            mIsSaveQuizDialogShown = false;
                            Log.i(TAG, result + " " + isChecked);
                            if (result == 1) {
                                mIsCopyToQuiz = isChecked;
                                saveQuizAndFinish();
                            }
                        }
                    });
            saveDialog.show();
        }
    }
    
    /**
     * The callback shows the copied toast and finishes with RESULT_OK before looking at the
     * result, so the screen closes whether or not the copy succeeded.
     */
    protected void copyQuizToQuizBank(Integer quizId) {
        QuizServer.getInstance(getApplicationContext()).requestCopyQuiz(-1, mCategoryId, quizId, new Requester.IResultHandler() {
            public void updateResult(int command, Object resultObject, Object tag) {
                Log.d(TAG, "[+] updateResult ");
                Log.d(TAG, "Command : " + command + "tag == " + (String) tag);
                Toast.makeText(mContext,
                        (ImsCreateQuizActivity.this.getResources().getString(R.string.copy_to_myBox)), Toast.LENGTH_LONG).show();
                finishActivityAfterSave();
                if (resultObject != null) {
                    if ( resultObject instanceof NetException) {
                        NetException ne = (NetException)resultObject;
                        Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode() + "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp());
                        
                        if(mProgressBar != null){
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }else {
                        QuizResponseObject resp  = (QuizResponseObject)resultObject;                
                        if(command == RequestURL.QUIZ_COPY&& resp!=null){                      
                            QuizData quizData  =  resp.getQuiz();
                            if(quizData!=null){
                                Log.d(TAG,"Quiz copy completed.");
                                
                            }        
                        }
                        Log.d(TAG, "[-] updateResult ");
                    }
                }
            }
        });
    }
    
    private void hideSoftKeypad (){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRootView.getApplicationWindowToken(), 0);      
    }
    
    /**
     * Unzips a question package into the question folder. Both the completion and error callbacks
     * post DOWNLOAD_QUESTION to copy its images, and in server mode they also pop the next id or
     * post the collected list, so a failed unzip does not stop the chain.
     */
    private void unzipQuestionFile(String questionFileName, boolean isStandAlone) {
      Log.d(TAG, "unzipQuestionFile! questionFileName : " + questionFileName + ", isStandAlone : " + isStandAlone);

      Unpackaging unzip = new Unpackaging(FileUtil.getFileName(questionFileName));
      String onlyFileName = null;
      if (isStandAlone) {
        onlyFileName = FileUtil.getOnlyFileName(questionFileName);
        Log.d(TAG, "onlyFileName : " + onlyFileName);
      }

      // Locals are copied into finals so the anonymous observer can read them.
      final String unzippedFolderName = onlyFileName;
      final boolean isStandAloneVersion = isStandAlone;
      String questionFolderPath = QuizFileUtil.getQuestionFolderPath();
      try {
        unzip.unZip(new File(questionFileName), questionFolderPath, // folder path
            new Unpackaging.IUnZipObserver() {

              public void unZipCompleted() {
                if (isStandAloneVersion) {
                  mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_QUESTION, unzippedFolderName));
                }else{
                  mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_QUESTION, "" + mCurrentQuestionId));
                  if(!mQuestionStack.isEmpty()){
                    QuizServer.getInstance(mContext).requestGetQuestion(mQuestionStack.pop(), mThis);
                  } else {                  
                    mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK,
                               mQuestionList), DELAY_WAIT_FOR_UNZIP);
                  }
                }
              }

              public void error(int errMsg) {
                if(isStandAloneVersion){
                  mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_QUESTION, "" + unzippedFolderName));
                }else{
                  mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_QUESTION, "" + mCurrentQuestionId));
                  if(!mQuestionStack.isEmpty()){
                    QuizServer.getInstance(mContext).requestGetQuestion(mQuestionStack.pop(), mThis);
                  }else {                  
                    mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(MESSAGE_ADD_QUESTION_FROM_QUIZ_BANK,
                               mQuestionList), DELAY_WAIT_FOR_UNZIP);
                  }
                }
                
              }

              public void unZipQuestionCompleted() {
              }
            });
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    
  
    /**
     * Canonical paths resolve ".." and links, so "<storage>/../data" is rejected. The trailing
     * separator stops a sibling such as "<storage>x/a" from matching, and the storage root itself
     * does not pass.
     */
    private static boolean isInExternalStorage(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text between the last dot and the last separator: "/ext/A/.Quiz 2/" gives "Quiz
     * 2".
     */
    private String getQuizFolderNameFromPath(String quizFilePath) {
        int firstIdx = quizFilePath.lastIndexOf(".");
        int lastIdx = quizFilePath.lastIndexOf(File.separator);
        return quizFilePath.substring(firstIdx + 1, lastIdx);
    }
    
    /**
     * Counts .sqz and .spl files in path whose names start with quizTitle. When there is at least
     * one, it tries quizTitle(n) starting at that count and increases n until the name is free.
     * With no matches, or no readable folder, the title is returned unchanged.
     */
    private String verifyAndGetQuizTitle(String path, final String quizTitle){
        
        File fileList = new File(path);
        String newFileName = quizTitle;
        if (fileList != null) {
            
            String[] quizFiles = fileList.list(new FilenameFilter() {
                
                @Override
                public boolean accept(File dir, String filename)
                {
                  // A prefix match also counts names such as "Quizzes.sqz", which only raises the
                  // starting number.
                  return filename.startsWith(quizTitle)
                          && (filename.endsWith(".sqz") || filename.endsWith(".spl"));
                }
            });
        
            if (quizFiles != null) {
                ArrayList<String> listOfFileName = new ArrayList<String>();
                for (int i = 0; i < quizFiles.length; i++) {
                    String fileName = quizFiles[i];
                    // compare names without the file extension
                    listOfFileName.add(fileName.substring(0, fileName.lastIndexOf('.')));
                }
                int num = quizFiles.length;
                if (num >= 1) {
                    newFileName = quizTitle + "(" + num + ")";
                    while (listOfFileName.contains(newFileName)) {
                        newFileName = quizTitle + "(" + ++num + ")";
                    }
                }
            }
        }
        return newFileName;
    }
   
}
