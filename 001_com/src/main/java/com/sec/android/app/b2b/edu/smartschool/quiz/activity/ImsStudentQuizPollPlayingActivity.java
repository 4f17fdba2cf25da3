/*
 * Runs a student's side of a quiz or poll as a full-screen activity. It takes the quiz description
 * as JSON from the launching intent, obtains the quiz content, shows the questions, collects
 * answers and reports them, then opens a result screen. In standalone and temporary course modes a
 * file-share callback unzips a shared package. In the regular mode the quiz server is queried and
 * a QuizReceiver downloads the package, while color polls skip fetching and announce DOWNLOADED at
 * once. A START broadcast then builds the action bar, the question view and the optional
 * countdown, so the options menu must already exist. Answers live per question index in
 * questionResult (JSON strings) and checkedAnswerList (option indices); submitResult turns them
 * into a server payload and a SUBMIT broadcast, and a FINISH_QUIZ broadcast locks the view and
 * hands off to a result activity.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr.IClientFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IAnswerSelectedListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.YesNoQueryDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;
import com.sec.android.core.deviceif.application.ApplicationControllerManager;
import com.sec.android.core.deviceif.control.DeviceControllerManager;
import com.sec.android.core.deviceif.control.IStatusBarController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for quiz-server replies (updateResult), for the package download
 * (quizReceiveFinished, quizReceiveFailed) and for question navigation inside the view
 * (updateCurrentQuestionIndex).
 */
@SuppressLint("UseSparseArrays")
public class ImsStudentQuizPollPlayingActivity extends Activity implements Requester.IResultHandler, QuizReceiver.IQuizReceiveObserver, QuizViewBase.IQuizCurrentQuestionChangedListener {
    /**
     * Also passed as the caller tag to the status bar controller in onCreate and onDestroy.
     */
    String TAG = ImsStudentQuizPollPlayingActivity.class.getSimpleName();
    TextView appTitle;
    /**
     * Set by the file-share listener; after unzipping it ends up pointing at the hidden folder,
     * not the visible one built first.
     */
    protected File mDirUnzipFolderTemp;
    /**
     * External storage path plus quiz folder plus a dot and the package base name;
     * startQuizPollAfterReceivingQuizPollData stores it as the quiz file path.
     */
    protected String mStrWithUnzipFolderNameHiddenTemp;
    /**
     * Filled from the intent JSON in onCreate for drawing polls, color polls and the
     * standalone/temporary modes, or from the server response in updateResult. Most methods
     * dereference it without a null check, so it must be set before the START broadcast is
     * handled.
     */
    private QuizData quizData;
    private int studentId;
    private String studentName;
    private String userId;

    /**
     * Broadcast actions this activity sends out; SUBMIT carries the answer payload in the "answer"
     * extra, the others carry no extras.
     */
    private static final String QUIZ_ACTION_SUBMIT = "com.sec.android.app.b2b.edu.smartschool.quiz.SUBMIT";
    private static final String QUIZ_ACTION_DOWNLOADED = "com.sec.android.app.b2b.edu.smartschool.quiz.DOWNLOADED";
    private static final String QUIZ_ACTION_DOWNLOAD_FAILED = "com.sec.android.app.b2b.edu.smartschool.quiz.DOWNLOAD_FAILED";
    private static final String QUIZ_ACTION_CLOSE = "com.sec.android.app.b2b.edu.smartschool.quiz.CLOSE";

    /**
     * Request code matched in onActivityResult; a cancelled result with this code still submits
     * the answers.
     */
    private static final int RESULT_CONFIRM_SUBMIT = 16;
    /**
     * The only message code mHandler reacts to; it shows the "others still downloading" dialog on
     * the handler's thread.
     */
    private static final int SHOW_PROGRESS_DIALOG_AFTER_DOWNLOADING = 1001;

    private MenuItem viewResultMenuItem;
    private MenuItem submitMenuItem;
    private MenuItem closeMenuItem;

    private YesNoQueryDialog submitConfirmDialog;
    private QuizViewBase baseView;
    /**
     * One list of chosen option indices per question, indexed like the questions. It stays empty
     * until registerJsonAnswer first runs, which then fills it with one empty list per question,
     * so code that indexes it must first check its size.
     */
    private ArrayList<ArrayList<Integer>> checkedAnswerList = new ArrayList<ArrayList<Integer>>();
    /**
     * Maps question index to that question's answer as a JSON string. A missing key or a null
     * value both mean unanswered, which is how countUncheckedAnswerNum and the payload builders
     * test it.
     */
    private HashMap<Integer, String> questionResult = new HashMap<Integer, String>();
    private List<QuestionData> questionList = new ArrayList<QuestionData>();
    private ProgressDialog dlg;

    private TextView timeLeftText;
    private LinearLayout timeLeftLayout;
    private CountDownTimer countDown = null;
    /**
     * Set by submitResult; afterwards the submit item resends instead of asking again, and a
     * teacher's REQUESTSUBMIT broadcast is ignored.
     */
    private boolean mIsSubmitted = false;
    private Activity mContext;
    private CourseMode courseMode = CourseMode.FULL_VER_REGULAR;
    /**
     * Last option index picked in a color or drawing poll, -1 until one is picked; it is passed to
     * the result screens as "selectedAnswerOption".
     */
    private int selectedAnswerOptionForTempLecture = -1;
    private String mSelectedAnswerByStudent = "";

    /**
     * Result JSON delivered with the FINISH_QUIZ broadcast; kept only the first time, for color
     * polls and for the standalone/temporary modes.
     */
    private String quizResultFromTeacher = null;
    private int mQuizId;
    /**
     * Becomes true only in quizPollEnded; until then the home button and the back key cannot leave
     * the activity, and it is saved as isFinished across recreation.
     */
    private boolean actionbarCanGoOut = false;
    private boolean isColorPoll = false;
    private QuizViewBase colorView;
    private boolean mIsDrawingPoll = false;
    private QuizViewBase mDrawingPoll;
    /**
     * Remaining time in milliseconds sent with the START broadcast; startTimer uses it once
     * instead of the quiz's own limit and then resets it to 0.
     */
    private long mQuizTimeLimitSendByTeacher;
    private String mCourseName;
    private IStatusBarController mStatusBarController = null;

    private String mQuizTitle;
    /**
     * Both restored from the saved state: configChange is true on any recreation, and isFinished
     * records whether the poll had already ended at that time.
     */
    Boolean configChange = false;
    Boolean isFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Receivers are registered before any setup, so START, FINISH and FINISH_QUIZ broadcasts
        // that arrive while the quiz is still loading are already handled.
        super.onCreate(savedInstanceState);
        // Reset on each creation so the first unzip completion of this instance is the one that
        // proceeds.
        isAlreadyUnzipped = false;
        registerStartQuizReceiver();
        registerFinishedReceiver();
        registerFinishQuizReceiver();
        registerSendSubmittedCntReceiver();
        registerRequestSubmitReceiver();
        Log.d(TAG, "onCreate! registerReceiver");

        QuizManager.createSchoolLogoImageInstance(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the full-screen flag, using a mask that also includes layout-in-screen, so only the
        // full-screen bit is actually set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // A non-null bundle means the activity is being recreated; the flags recovered here
        // suppress the download dialog and change how quizReceiveFinished resumes.
        if (savedInstanceState != null) {
            configChange = savedInstanceState.getBoolean("configChange");
            isFinished = savedInstanceState.getBoolean("isFinished");
            Log.d(TAG, "------> onCreate configChange " + configChange + " savedInstanceState " + savedInstanceState);
        }

        QuestionView.isActvityWindowAlive = true;
        userId = getIntent().getStringExtra("userId");
        studentName = getIntent().getStringExtra("studentName");
        // The "studentId" extra must be a decimal integer string; a missing or non-numeric value
        // throws here and stops creation.
        studentId = Integer.valueOf(getIntent().getStringExtra("studentId"));
        Log.d(TAG, "StudentId = " + studentId + " studentName = " + studentName + " userId = " + userId);
        mCourseName = getIntent().getStringExtra("courseName");

        setTheme(R.style.Theme_IMS);
        mContext = this;
        mStatusBarController = DeviceControllerManager.getInstance(mContext).getStatusBarController();
        mStatusBarController.disableStatusBar(TAG, false);

        // An empty view is shown until START arrives and the real question view replaces it.
        setContentView(new View(this));
        String jsonString = getIntent().getStringExtra("jsonObject");
        Log.d(TAG, "onCreate jsonString " + jsonString);
        courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());
        // A null parse result or a quiz without a first question sends control to the finish
        // branch at the end of this method.
        QuizData tempquizData = QuizJsonParser.parse(jsonString);

        if ((tempquizData != null) && (tempquizData.getQuestion(0) != null)) {
            mQuizTitle = tempquizData.getTitle();
            int firstQuestionTemplate = tempquizData.getQuestion(0).getQuestionTemplate();
            Log.d(TAG, "onCraet tempquizData.getQuestionCount() " + tempquizData.getQuestionCount() + " firstQuestionTemplate " + firstQuestionTemplate);

            if (tempquizData.getQuestionCount() > 0) {
                // The first question's template alone decides the poll kind: template 5 marks a
                // drawing poll and replaces the shared QuizModel contents with this quiz.
                if (firstQuestionTemplate == 5) {
                    mIsDrawingPoll = true;
                    quizData = QuizJsonParser.parse(jsonString);
                    QuizModel.getInstance().clear();
                    QuizModel.getInstance().addQuizData(quizData);
                } else if (firstQuestionTemplate == 6) {
                    isColorPoll = true;
                } else if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                    quizData = QuizJsonParser.parse(jsonString);
                    setOrderIdAsExampleId(quizData);
                    QuizModel.getInstance().clear();
                    QuizModel.getInstance().addQuizData(quizData);
                }
            }

            // Only standalone and temporary non-color sessions listen for shared files, because
            // that is how they receive the quiz package.
            if ((courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) && !isColorPoll) {
                if (ImsCoreClientMgr.getInstance(mContext) != null) {
                    if (ImsCoreClientMgr.getInstance(mContext).getFileShareMgr() != null) {
                        ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().registerDataChangeListener(mFileShareClientDataChangeListener);
                    }
                }
            }

            Log.d(TAG, "courseMode : " + courseMode);
            // The numeric quizId is read from the same JSON for every non-color quiz; if it is
            // absent the JSONException is logged and mQuizId stays 0.
            if (isColorPoll) {
                quizData = QuizJsonParser.parse(jsonString);
                QuizModel.getInstance().addQuizData(quizData);
            } else {
                try {
                    JSONObject jObject = new JSONObject(jsonString);
                    mQuizId = jObject.getInt("quizId");
                    Log.d(TAG, "quizId : " + mQuizId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "exception " + e);
                }
            }
            Log.d(TAG, "=============onCreate(Bundle savedInstanceState)========================");

            // A recreated activity skips the downloading dialog, since its quiz data is already
            // being resumed.
            if (!configChange) {
                showDownloadProgressDlg(mContext.getResources().getString(R.string.lms_upgrade_info_download_ing));
            }

            Log.d(TAG, "isColorPoll " + isColorPoll);

            // Three start paths: a color poll needs no package and reports DOWNLOADED at once;
            // standalone/temporary waits for the file-share listener; the regular mode asks the
            // quiz server, whose reply comes back through updateResult.
            if (isColorPoll) {
                Log.d(TAG, "Sending QUIZ_ACTION_DOWNLOADED");
                showProgressDialogAfterDownloading();
                mContext.sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOADED));
            } else if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                Log.d(TAG, "Waiting for Quiz File from Teacher ");
            } else {
                QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mQuizId, this);
            }

            // Release AppLock
            ApplicationControllerManager.getInstance(mContext).getApplicationLockManager("AppLockController")
                    .removeAppLockList("GlobalAction");
        } else {
            // No first question means nothing can be shown, so the activity closes without
            // broadcasting anything.
            Log.e(TAG, "quizData or questionData is null! so finish()! ");
            finish();
        }
    }

    /**
     * For single-choice (template 2) and multiple-choice (template 3) questions, overwrites each
     * example's id with its order number, so the exampleId values put into answers equal the
     * examples' order numbers. For example, examples with order numbers 1, 2 and 3 get ids 1, 2
     * and 3; other templates are left unchanged.
     */
    private void setOrderIdAsExampleId(QuizData fquizData) {
        for (int qIndex = 0; qIndex < fquizData.getQuestionCount(); qIndex++) {
            if (fquizData.getQuestion(qIndex).getQuestionTemplate() == 2
                    || fquizData.getQuestion(qIndex).getQuestionTemplate() == 3) {
                ArrayList<ExampleData> examplelist2 = fquizData.getQuestion(qIndex).getExampleList();
                for (int exampleIndex = 0; exampleIndex < fquizData.getQuestion(qIndex).getExampleCount(); exampleIndex++) {
                    examplelist2.get(exampleIndex).setId(examplelist2.get(exampleIndex).getOrderNo());
                }
            }
        }
    }

    /**
     * Creates the single non-cancellable dialog on first use and reuses it afterwards, so later
     * calls only change the message.
     */
    private void showDownloadProgressDlg(String message) {
        if (dlg == null) {
            dlg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dlg.setCancelable(false);
            dlg.setIndeterminate(true);
            dlg.show();
            // The custom layout is set after show(), and the title view below is looked up in that
            // layout.
            dlg.setContentView(R.layout.ims_quiz_poll_download_progress_dialog);

        }
        TextView textView = (TextView) dlg.findViewById(R.id.quiz_poll_download_progress_title);
        textView.setText(message);
    }

    /**
     * Dismisses and forgets the dialog so the next showDownloadProgressDlg builds a fresh one;
     * calling it with no dialog open does nothing.
     */
    private void hideDownloadProgressDlg() {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    /**
     * Handles START: builds the action bar and the view for the poll kind and starts the timer. It
     * needs quizData and the menu items from onCreateOptionsMenu, and finishes the activity if
     * quizData is still null.
     */
    private void startQuizPollAfterReceivingQuizPollData() {
        Log.d(TAG, "startQuizPollAfterReceivingQuizPollData!!");
        hideDownloadProgressDlg();
        if (quizData == null) {
            Log.e(TAG, "quizData is null! so finish()! ");
            finish();
        } else {
            questionList = quizData.getQuestionList();
            // The hidden unzip folder becomes the quiz file path; it stays null when no package
            // was unzipped in this instance.
            quizData.setFilePath(mStrWithUnzipFolderNameHiddenTemp);
            makeActionBar();

            // Only ordinary quizzes and polls get a submit item, because color and drawing polls
            // submit on every selection.
            if (!isColorPoll && !mIsDrawingPoll) {
                submitMenuItem.setVisible(true);
                submitMenuItem.setEnabled(true);
            } else {
                submitMenuItem.setVisible(false);
                submitMenuItem.setEnabled(false);
            }

            if (mIsDrawingPoll) {
                if (questionList.size() > 0) {
                    // A drawing poll answers only its last question; with one question this is
                    // index 0.
                    final int questionIndex = questionList.size() - 1;
                    mDrawingPoll = QuizViewBaseFactory.createView(mContext, quizData, QuizViewMode.STUDENT_PLAYING_VIEW);
                    setContentView(mDrawingPoll);
                    mDrawingPoll.setIAnswerSelectedListener(new IAnswerSelectedListener() {

                        @Override
                        public void onAnswerSelected(Integer answerIndex) {
                            // Builds the answer for the chosen option, numbering it from 1:
                            // answerIndex 2 gives orderNo 3 together with that example's id.
                            JSONObject answer = new JSONObject();
                            QuestionData questionData = quizData.getQuestion(questionIndex);

                            try {
                                answer.put("questionId", questionData.getQuestionId());
                                answer.put("orderNo", questionIndex + 1);
                                answer.put("questionType", questionData.getQuestionTemplate());

                                JSONObject answerJson = new JSONObject();
                                answerJson.put("orderNo", answerIndex + 1);
                                answerJson.put("exampleId", questionData.getExampleId(answerIndex));

                                answer.put("answer", answerJson);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "Drawing Poll Answer answer : " + answer);
                            // Each selection replaces the stored answer and submits at once, so
                            // picking again sends a new submission.
                            questionResult.put(questionIndex, answer.toString());
                            selectedAnswerOptionForTempLecture = answerIndex;
                            submitResult();

                        }
                    });

                }
            } else {

                if (isColorPoll) {
                    // Each pass builds a view over the whole quiz and makes it the content, so the
                    // view from the last pass is the one shown and kept in colorView, and its
                    // listener stores answers under that pass's index.
                    for (int i = 0; i < questionList.size(); i++) {
                        QuestionData questionData = questionList.get(i);
                        final int questionIndex = i;
                        colorView = QuizViewBaseFactory.createView(this, quizData, QuizViewMode.STUDENT_PLAYING_VIEW);
                        setContentView(colorView);
                        colorView.setIAnswerSelectedListener(new IAnswerSelectedListener() {

                            @Override
                            public void onAnswerSelected(Integer answerIndex) {
                                JSONObject answer = new JSONObject();
                                QuestionData questionData = quizData.getQuestion(questionIndex);
                                try {
                                    answer.put("questionId", questionData.getQuestionId());
                                    answer.put("orderNo", questionIndex + 1);
                                    answer.put("questionType", questionData.getQuestionTemplate());

                                    JSONObject answerJson = new JSONObject();
                                    // Color answers carry only the 1-based option number, with no
                                    // exampleId.
                                    answerJson.put("orderNo", answerIndex + 1);
                                    answer.put("answer", answerJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "Color Poll Answer answer : " + answer);
                                questionResult.put(questionIndex, answer.toString());
                                selectedAnswerOptionForTempLecture = answerIndex;
                                submitResult();

                            }
                        });
                    }
                } else {
                    // Ordinary quizzes start at the first question; the answer listener is
                    // attached in updateQuestion.
                    updateQuestion(0);
                }
            }

            // Runs for every poll kind; startTimer itself skips quizzes whose limit is zero or
            // less.
            startTimer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ims_quiz_student_playing_action_menu, menu);

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        viewResultMenuItem = menu.findItem(R.id.i_action_ims_quiz_poll_view_result);
        viewResultMenuItem.setVisible(false);
        submitMenuItem = menu.findItem(R.id.i_action_ims_submit_quiz_poll);
        submitMenuItem.setVisible(true);

        closeMenuItem = menu.findItem(R.id.i_action_ims_close_quiz_poll);
        closeMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method always returns true, so every item is treated as handled whether or not
        // anything was done.
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home leaves only after the poll has ended, first broadcasting CLOSE.
            if (actionbarCanGoOut) {
                sendBroadcast(new Intent(QUIZ_ACTION_CLOSE));
                finish();
            }
            break;

        case R.id.i_action_ims_quiz_poll_view_result:
            viewResult();
            break;
        case R.id.i_action_ims_submit_quiz_poll:
            Log.d(TAG, "onSubmitButtonClicked() quiz");
            int uncheckedAnswerNum = countUncheckedAnswerNum();
            // After a first submission the item resends the same payload without the
            // unanswered-question prompt.
            if (mIsSubmitted) {
                resendResult();
                break;
            }
            if (uncheckedAnswerNum > 0) {
                // Unanswered questions trigger a confirmation first; with none left, the answers
                // go out immediately with a "sending" toast.
                displaySubmitConfirmPopup(uncheckedAnswerNum);
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.ims_quiz_sending), Toast.LENGTH_LONG);
                toast.show();

                submitResult();
                // closeMenuItem is set only in onCreateOptionsMenu, so this path relies on the
                // menu already having been created.
                closeMenuItem.setVisible(false);
            }
            break;
        case R.id.i_action_ims_close_quiz_poll:
            submitMenuItem.setVisible(false);
            sendBroadcast(new Intent(QUIZ_ACTION_CLOSE));
            finish();
            break;
        }
        return true;
    }

    /**
     * Counts question indices from 0 to the question count with no stored answer. Templates 3 and
     * 4 store null when the selection is cleared, so those questions count as unanswered again.
     */
    private int countUncheckedAnswerNum() {
        int result = 0;
        for (int i = 0; i < quizData.getQuestionCount(); i++) {
            if (questionResult.get(i) == null) {
                Log.e(TAG, "mQuestionResult.get(" + i + ") is null!");
                result++;
            }
        }
        return result;
    }

    private void displaySubmitConfirmPopup(int uncheckedAnswerNum) {
        // The unanswered count is formatted into the message, so two skipped questions give a text
        // built from the number 2.
        submitConfirmDialog = new YesNoQueryDialog(this, getResources().getString(R.string.dialog_submit),
                getResources().getString(R.string.quiz_submit_confirm, uncheckedAnswerNum),
                new YesNoQueryDialog.IDialogResult() {
                    @Override
                    public void handleDialogResult(int result) {
                        Log.e(TAG, "handleDialogResult result : " + result);
                        // Only a result of 1 submits; any other result leaves the answers unsent
                        // and the quiz open.
                        if (result == 1) {
                            submitResult();
                            Toast.makeText(mContext, R.string.ims_quiz_sending, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        submitConfirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result with request code 16 does anything: it submits the answers with
        // a toast, and RESULT_OK is ignored.
        switch (resultCode) {
        case RESULT_OK:
            break;
        case RESULT_CANCELED:
            switch (requestCode) {
            case RESULT_CONFIRM_SUBMIT:
                Toast toast = Toast.makeText(this, R.string.toast_sending_answer_to_teacher, Toast.LENGTH_LONG);
                toast.show();

                submitResult();
                Log.i(TAG, "RESULT_CANCELED!!");
                break;
            }
            break;
        }
    }

    /**
     * Builds a custom action bar holding the title and, for timed quizzes, a row with the
     * time-left icon and text. It keeps appTitle in the field so updateActionBar can rewrite it as
     * the question changes.
     */
    private void makeActionBar() {
        ActionBar bar = getActionBar();
        bar.setLogo(QuizManager.getSchoolLogoImage());

        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        FrameLayout actionBarLayout = new FrameLayout(this);
        actionBarLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        appTitle = new TextView(this);
        if (quizData != null) {
            appTitle.setSingleLine(true);
            appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            appTitle.setText(quizData.getTitle());
            setTitle(quizData.getTitle());
            appTitle.setSelected(true);
            // An untimed quiz lets the title take its natural width; a timed one fixes the width
            // at 460 so the time row placed after it has room.
            if (quizData.getTimeLimit() == 0) {
                appTitle.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            } else {
                appTitle.setLayoutParams(new FrameLayout.LayoutParams(460, LayoutParams.MATCH_PARENT));
            }
        }
        appTitle.setTextColor(0xff482618);
        appTitle.setTextSize(22);
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        actionBarLayout.addView(appTitle);

        // The time row and timeLeftText exist only when the quiz has a time limit; onTick and
        // quizPollEnded check them for null for that reason.
        if ((quizData != null) && (quizData.getTimeLimit() != 0)) {
            timeLeftLayout = new LinearLayout(this);
            ImageView timeLeftImage = new ImageView(this);
            timeLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.quiz_icon_timelimit));
            timeLeftLayout.addView(timeLeftImage);

            timeLeftText = new TextView(this);
            timeLeftText.setTextColor(0xffd26d00);
            timeLeftText.setTextSize(22);
            timeLeftLayout.addView(timeLeftText);
            timeLeftLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            FrameLayout.LayoutParams plControl = (LayoutParams) timeLeftLayout.getLayoutParams();
            // Converts 430 dp to pixels for the left offset of the time row inside the frame.
            plControl.leftMargin = DisplayUtil.ToPixel.dp(430);
            timeLeftLayout.setLayoutParams(plControl);
            timeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
            actionBarLayout.addView(timeLeftLayout);
        }
        bar.setCustomView(actionBarLayout);
    }

    /**
     * Rebuilds the action bar with only the title, no time row, when a recreated activity finds
     * the poll already ended.
     */
    private void makeActionBarSubmitted() {
        Log.e(TAG, "!!!!makeActionBarSubmitted");
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        LinearLayout actionBarLayout = new LinearLayout(this);
        actionBarLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionBarLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A local TextView is used here, so the appTitle field still refers to the view made by
        // makeActionBar.
        TextView appTitle = new TextView(this);
        if (quizData != null) {
            appTitle.setText(quizData.getTitle());
        }
        appTitle.setSingleLine(true);
        appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appTitle.setSelected(true);

        appTitle.setTextColor(0xff482618);
        appTitle.setTextSize(22);
        appTitle.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        actionBarLayout.addView(appTitle);
        bar.setCustomView(actionBarLayout);
    }

    @Override
    protected void onResume() {
        // Turns off the transition animation when the activity returns to the front.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    /**
     * Sends the current answers: it logs an analytics event, marks the quiz as submitted,
     * registers the result with the server in the regular mode, and always broadcasts SUBMIT.
     * Called from the menu, the confirm dialog, the timer, the teacher's REQUESTSUBMIT and every
     * color or drawing poll selection.
     */
    private void submitResult() {
        Log.d(TAG, "submitResult()");

        // Quiz form 2 is logged as a poll and form 1 as a quiz; other forms log nothing here, and
        // a drawing poll adds its own event.
        if (2 == quizData.getQuizForm()) {
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_SUBMIT_ANSWER, Event.EventValues.POLL);
        } else if (1 == quizData.getQuizForm()) {
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_SUBMIT_ANSWER, Event.EventValues.QUIZ);
        }

        if (mIsDrawingPoll) {
            EventLog.addEvent(Event.Module.IMS_Assessment, Event.Events.ASSESSMENT_SUBMIT_ANSWER, Event.EventValues.DRAWINGPOLL);
        }

        // The flag is set before sending, so a send that fails still leaves the submit item in
        // resend mode.
        mIsSubmitted = true;
        // Only regular-mode non-color quizzes go to the server; this object receives the server's
        // reply in updateResult.
        if (courseMode == CourseMode.FULL_VER_REGULAR) {
            if (!isColorPoll) {
                QuizServer.getInstance(getApplicationContext()).reqisterQuizResult(makeJsonAnswerForServer(), this);
            }
        }

        Intent intent = new Intent(QUIZ_ACTION_SUBMIT);
        // The broadcast payload keeps order numbers and includes placeholders for unanswered
        // questions, unlike the server payload.
        intent.putExtra("answer", makeJsonAnswerForChord());
        mContext.sendBroadcast(intent);

        // After the first submission the submit item's title becomes the resend text, which
        // matches the resend branch in onOptionsItemSelected.
        if (!isColorPoll && !mIsDrawingPoll) {
            submitMenuItem.setTitle(R.string.i_action_quizpoll_resend);
        }
    }

    /**
     * Sends the same two payloads as submitResult but logs no analytics event and does not change
     * mIsSubmitted.
     */
    private void resendResult() {
        Log.d(TAG, "resendResult()");
        if (courseMode == CourseMode.FULL_VER_REGULAR) {
            if (!isColorPoll) {
                QuizServer.getInstance(getApplicationContext()).reqisterQuizResult(makeJsonAnswerForServer(), this);
            }
        }

        Intent intent = new Intent(QUIZ_ACTION_SUBMIT);
        intent.putExtra("answer", makeJsonAnswerForChord());
        mContext.sendBroadcast(intent);
        Toast toast = Toast.makeText(this, getResources().getString(R.string.ims_quiz_sending), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Starts a once-per-second countdown when the quiz has a positive time limit; when it ends the
     * answers are submitted automatically.
     */
    private void startTimer() {
        if (quizData.getTimeLimit() <= 0) {
            Log.e(TAG, "quizTimeLimit = unlimited time");
        } else {
            Log.e(TAG, "  mQuizTimeLimitSendByTeacher " + mQuizTimeLimitSendByTeacher);
            Log.d(TAG, "startTimer! quizData.getTimeLimit() : " + quizData.getTimeLimit());

            // The limit is in minutes: a limit of 5 gives 5 * 60 * 1000 = 300000 ms.
            long millisInFuture = quizData.getTimeLimit() * 60 * 1000;
            // Time left sent by the teacher wins for this start only and is cleared, so a later
            // call falls back to the quiz's own limit.
            if (mQuizTimeLimitSendByTeacher > 0) {
                millisInFuture = mQuizTimeLimitSendByTeacher;
                mQuizTimeLimitSendByTeacher = 0;
            }
            long countDownInterval = 1000; // 1 sec
            countDown = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into hours, minutes and seconds: 3725000 ms gives
                    // 62 whole minutes and 5 seconds, then 1 hour and 2 minutes, shown as "01: 02:
                    // 05".
                    long minutes = (millisUntilFinished / (1000 * 60));
                    long seconds = ((millisUntilFinished % (1000 * 60)) / 1000);
                    long hrs = minutes / 60;
                    minutes = minutes % 60;

                    if (timeLeftText == null) {
                        Log.e(TAG, "textView is null");
                    } else {
                        String string = getResources().getString(R.string.quiz_poll_time_left);
                        timeLeftText.setText(" " + string + " " + String.format("%02d", hrs) + ": " + String.format("%02d", minutes) + ": "
                                + String.format("%02d", seconds));
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "The time is expired!!");
                    if (countDown != null) {
                        countDown.cancel();
                    }
                    if (timeLeftLayout != null) {
                        timeLeftLayout.setVisibility(View.GONE);
                    }
                    submitResult();

                }
            }.start();
        }
    }

    /**
     * Returns the text of the question at questionIndex, or null when the list is null, too short,
     * or holds null at that index.
     */
    String getQuestionText(int questionIndex, int answerIndex) {
        String questionText = null;
        if (questionList != null && questionList.size() > questionIndex && questionList.get(questionIndex) != null) {
            questionText = questionList.get(questionIndex).getQuestionText();
        }

        return questionText;
    }

    /**
     * Same bounds checks as getQuestionText, then returns the example text for the given number
     * from that question.
     */
    String getQuestionExample(int questionIndex, int number) {
        String example = null;
        if (questionList != null && questionList.size() > questionIndex && questionList.get(questionIndex) != null) {
            example = questionList.get(questionIndex).getExampleText(number);
        }

        return example;
    }

    /**
     * Builds the view for an ordinary quiz and wires its answer listener. The title gets the
     * question counter, and the activity becomes the view's question-change listener; a null
     * question only logs and leaves the current content.
     */
    protected void updateQuestion(int questionIndex) {
        Log.d(TAG, "moveToQuestion() questionIndex : " + questionIndex);
        updateActionBar(questionIndex);

        QuestionData question = quizData.getQuestion(questionIndex);
        if (question == null) {
            Log.e(TAG, "question is null!!");
        } else {
            // The view is built over the whole quiz, not one question, and reports which question
            // is selected through getSelectedQuestion.
            baseView = QuizViewBaseFactory.createView(mContext, quizData, QuizViewMode.STUDENT_PLAYING_VIEW);

            baseView.setStudentPlayingMode(true);

            baseView.setAnswerOptionListener(new QuizViewBase.IAnswerObjectListener() {
                @Override
                public void selectedAnswerOptionChanged(ArrayList<Integer> selectedAnswerOptions, String shortAnswer) {
                    if (selectedAnswerOptions != null) {
                        Log.d(TAG, "selectedAnswerOptionChanged() " + selectedAnswerOptions);
                        Log.d(TAG, "checkedAnswerList.size() " + checkedAnswerList.size());
                        Log.d(TAG, "baseView.getSelectedQuestion() " + baseView.getSelectedQuestion());
                        // The old options are cleared first because registerJsonAnswer appends, so
                        // after the loop the list holds exactly the new selection. For a
                        // multiple-choice selection of [0, 2] the list becomes [0, 2].
                        if ((checkedAnswerList.size() > baseView.getSelectedQuestion()) && (checkedAnswerList.get(baseView.getSelectedQuestion()) != null)) {
                            checkedAnswerList.get(baseView.getSelectedQuestion()).clear();
                        }

                        QuestionData questionData = quizData.getQuestion(baseView.getSelectedQuestion());

                        for (int answerIndex : selectedAnswerOptions) {
                            registerJsonAnswer(baseView.getSelectedQuestion(), answerIndex, shortAnswer);
                        }

                        // A short-answer question with a null or empty text is treated as having
                        // no selection, which unchecks it below.
                        if (questionData.getQuestionTemplate() == 4) {
                            Log.d(TAG, "registerJsonAnswer shortAnswer : " + shortAnswer);
                            if (shortAnswer == null) {
                                selectedAnswerOptions.clear();
                            } else if (shortAnswer.isEmpty()) {
                                selectedAnswerOptions.clear();
                            }
                            // if not valid, the result is selectedAnswerOptions cleared.
                        }

                        // The view marks the question as answered only while at least one option
                        // remains selected.
                        if (selectedAnswerOptions.size() > 0) {
                            baseView.setQuestionChecked(baseView.getSelectedQuestion(), true);
                        } else {
                            baseView.setQuestionChecked(baseView.getSelectedQuestion(), false);

                            // For multiple-choice and short-answer questions an emptied selection
                            // also removes the stored answer, so it counts as unanswered and is
                            // left out of the server payload.
                            if (questionData.getQuestionTemplate() == 3) {
                                questionResult.put(baseView.getSelectedQuestion(), null);
                                checkedAnswerList.get(baseView.getSelectedQuestion()).clear();
                            } else if (questionData.getQuestionTemplate() == 4) {
                                questionResult.put(baseView.getSelectedQuestion(), null);
                                checkedAnswerList.get(baseView.getSelectedQuestion()).clear();
                            }
                        }
                    }
                }
            });

            int scrollX = baseView.getNavigationScrollX();
            baseView.setNavigationScrollX(scrollX);
            setContentView(baseView);
            // Question navigation inside the view is reported back through
            // updateCurrentQuestionIndex to update the title counter.
            baseView.setCurrentQuestionChangedListener(this);
        }
    }

    /**
     * Records one chosen option for a question and rebuilds that question's answer JSON from all
     * options recorded so far. The result replaces questionResult's entry for the index; a missing
     * question only logs.
     */
    private void registerJsonAnswer(int questionIndex, int answerOption, String shortAnswer) {
        Log.d(TAG, "registerJsonAnswer(" + questionIndex + ", " + answerOption + ")");
        if (quizData.getQuestion(questionIndex) == null) {
            Log.e(TAG, "mQuiz.getQuestion(questionIndex) == null");
        } else {
            // The first call sizes the list to one empty entry per question, which all later
            // indexing depends on.
            if (checkedAnswerList.size() == 0) {
                for (int firstCheckedAnswerIndex = 0; firstCheckedAnswerIndex < quizData.getQuestionCount(); firstCheckedAnswerIndex++) {
                    checkedAnswerList.add(new ArrayList<Integer>());
                }
            }
            if (checkedAnswerList.get(questionIndex) == null) {
                checkedAnswerList.set(questionIndex, new ArrayList<Integer>());
            }
            // Options are appended, so callers clear the question's list before re-registering a
            // full selection.
            checkedAnswerList.get(questionIndex).add(answerOption);

            Log.d(TAG, "Question#" + questionIndex + ": " + checkedAnswerList.get(questionIndex).toString());

            QuestionData questionData = quizData.getQuestion(questionIndex);
            JSONObject result = new JSONObject();

            try {
                // Put Question Info
                result.put("questionId", questionData.getQuestionId());
                result.put("orderNo", questionIndex + 1);
                result.put("questionType", questionData.getQuestionTemplate());

                // Put Answer Info
                if (questionData.getQuestionTemplate() == 1) {
                    JSONObject answer = new JSONObject();
                    // True/false questions map option 0 to true and any other option to false.
                    answer.put("trueOrFalse", (answerOption == 0));
                    result.put("answer", answer);
                } else if (questionData.getQuestionTemplate() == 2) {
                    JSONObject answer = new JSONObject();
                    // Single choice stores the 1-based order number and the example id: option 1
                    // gives orderNo 2.
                    answer.put("orderNo", answerOption + 1);
                    answer.put("exampleId", questionData.getExampleId(answerOption));
                    result.put("answer", answer);
                } else if (questionData.getQuestionTemplate() == 3) {
                    // Multiple choice writes every option recorded so far, so the last call for a
                    // selection produces the full array; options [0, 2] give orderNo 1 and 3.
                    JSONArray answers = new JSONArray();
                    for (int i = 0; i < checkedAnswerList.get(questionIndex).size(); i++) {
                        JSONObject answer = new JSONObject();
                        answer.put("orderNo", checkedAnswerList.get(questionIndex).get(i) + 1);
                        answer.put("exampleId", questionData.getExampleId(checkedAnswerList.get(questionIndex).get(i)));
                        answers.put(answer);
                    }
                    result.put("answers", answers);
                } else if (questionData.getQuestionTemplate() == 4) {
                    JSONObject answer = new JSONObject();

                    // A null short answer is stored as an empty string and also kept in
                    // mSelectedAnswerByStudent.
                    if (shortAnswer == null) {
                        shortAnswer = "";
                    }
                    answer.put("shortAnswer", shortAnswer);
                    result.put("answer", answer);
                    mSelectedAnswerByStudent = shortAnswer;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "result : " + result);
            // Other templates get only the question fields with no answer object, but are still
            // stored, so they count as answered.
            questionResult.put(questionIndex, result.toString());
            Log.d(TAG, "registerJsonAnswer result : " + result);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Log.d(TAG, "onKeyUp KEYCODE_BACK! actionbarCanGoOut : " + actionbarCanGoOut);
            if (actionbarCanGoOut) {
                sendBroadcast(new Intent(QUIZ_ACTION_CLOSE));
                result = super.onKeyUp(keyCode, event);
            }
            break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * Builds the server payload from stored answers: quiz id, student id, numeric module id and
     * one entry per answered question. Unanswered questions are left out, and a JSONException
     * stops the build and returns whatever was assembled.
     */
    private String makeJsonAnswerForServer() {
        JSONObject quizResultWrapper = new JSONObject();
        JSONObject quizResult = new JSONObject();

        String moduleId = QuizManager.getInstance().getModuleId(mContext);

        try {
            quizResult.put("quizId", quizData.getId());
            quizResult.put("studentId", studentId);
            // The module id from QuizManager must be a decimal integer string, otherwise
            // Integer.valueOf throws.
            quizResult.put("moduleId", Integer.valueOf(moduleId));

            JSONArray answers = new JSONArray();
            for (int i = 0; i < quizData.getQuestionCount(); i++) {
                if (questionResult.get(i) == null) {
                    Log.d(TAG, "mQuestionResult.get(" + i + ") is null!");
                } else {
                    Log.d(TAG, "i : " + i + "mQuestionResult.get(i) : " + questionResult.get(i));

                    // Works on a parsed copy, so removing orderNo here does not alter the stored
                    // string that the broadcast payload still uses. Order numbers are dropped at
                    // question level and inside answer or each entry of answers.
                    JSONObject quesResult = new JSONObject(questionResult.get(i));
                    quesResult.remove("orderNo");
                    if (quesResult.has("answer")) {
                        JSONObject ans;
                        ans = quesResult.getJSONObject("answer");
                        ans.remove("orderNo");
                    } else if (quesResult.has("answers")) {
                        JSONArray ans;
                        ans = quesResult.getJSONArray("answers");
                        for (int k = 0; k < ans.length(); k++) {
                            ans.getJSONObject(k).remove("orderNo");
                        }
                    }
                    answers.put(quesResult);
                }
            }
            quizResult.put("questionResults", answers);
            quizResultWrapper.put("quizResult", quizResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "quizResultForServer : " + quizResultWrapper.toString());
        return quizResultWrapper.toString();
    }

    /**
     * Builds the payload for the SUBMIT broadcast and the result screens, with student id, name
     * and login id. It keeps every stored answer as is and gives each unanswered question a
     * placeholder, so normally there is one entry per question.
     */
    private String makeJsonAnswerForChord() {
        JSONObject quizResultWrapper = new JSONObject();
        JSONObject quizResult = new JSONObject();

        try {
            quizResult.put("studentId", studentId);
            quizResult.put("studentName", studentName);
            quizResult.put("studentLoginId", userId);

            JSONArray answers = new JSONArray();
            for (int i = 0; i < quizData.getQuestionCount(); i++) {
                // The placeholder carries the 1-based order number, the question type and
                // answerOrder 0; a question missing from the quiz data gets no entry at all.
                if (questionResult.get(i) == null) {
                    Log.e(TAG, "mQuestionResult.get(" + i + ") is null!");
                    QuestionData questionData = quizData.getQuestion(i);
                    if (questionData != null) {
                        JSONObject answer = new JSONObject();
                        try {
                            answer.put("orderNo", i + 1);
                            answer.put("questionType", questionData.getQuestionTemplate());
                            answer.put("answerOrder", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "insert N/A answer.");
                        answers.put(answer);
                    } else {
                        Log.e(TAG, "questionData is null!");
                    }
                } else {
                    Log.d(TAG, "i : " + i + "mQuestionResult.get(i) : " + questionResult.get(i));
                    answers.put(new JSONObject(questionResult.get(i)));
                }
            }
            quizResult.put("questionResults", answers);
            quizResultWrapper.put("quizResult", quizResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "quizResultForChord : " + quizResultWrapper.toString());
        return quizResultWrapper.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDownloadProgressDlg();

        QuestionView.isActvityWindowAlive = false;
        QuestionView.destroyPopUpHandler();
        Log.d(TAG, "[+] onDestroy");
        mStatusBarController.disableStatusBar(TAG, false);
        
        // Pending messages are dropped and the handler nulled, so an unzip that completes after
        // destruction neither shows a dialog nor broadcasts DOWNLOADED.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().unregisterDataChangeListener(mFileShareClientDataChangeListener);

        unregisterSendSubmittedCntReceiver();
        unregisterStartQuizReceiver();
        unregisterFinishedReceiver();
        unregisterFinishQuizReceiver();
        unregisterRequestSubmitReceiver();

        if (countDown != null) {
            countDown.cancel();
        }

        // View recycling errors are swallowed so teardown continues, and each reference is nulled.
        if (baseView != null) {
            baseView.close();
            try {
                RecycleUtils.recursiveRecycle(baseView);
            } catch (Exception e) {
            }
            baseView = null;
        }

        if (mDrawingPoll != null) {
            try {
                RecycleUtils.recursiveRecycle(mDrawingPoll);
            } catch (Exception e) {
            }
            mDrawingPoll = null;
        }

        if (colorView != null) {
            try {
                RecycleUtils.recursiveRecycle(colorView);
            } catch (Exception e) {
            }
            colorView = null;
        }

        Log.d(TAG, "[-] onDestroy");
    }

    /**
     * Each register helper listens for one action and is called once from onCreate; its receiver
     * field is nulled on unregister.
     */
    private void registerStartQuizReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.START");
        registerReceiver(startQuizReceiver, filter);
    }

    /**
     * Nulling the field after unregistering makes a second call a no-op, which onDestroy relies on
     * after the FINISH_QUIZ handler has already unregistered.
     */
    private void unregisterStartQuizReceiver() {
        if (startQuizReceiver != null) {
            unregisterReceiver(startQuizReceiver);
            startQuizReceiver = null;
        }
    }

    private void registerFinishedReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.FINISH");
        registerReceiver(finishedReceiver, filter);
    }

    private void unregisterFinishedReceiver() {
        if (finishedReceiver != null) {
            unregisterReceiver(finishedReceiver);
            finishedReceiver = null;
        }
    }

    private void registerRequestSubmitReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.REQUESTSUBMIT");
        registerReceiver(requestSubmitReceiver, filter);
    }

    private void unregisterRequestSubmitReceiver() {
        if (requestSubmitReceiver != null) {
            unregisterReceiver(requestSubmitReceiver);
            requestSubmitReceiver = null;
        }
    }

    private void registerSendSubmittedCntReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.SEND_SUBMITTED_COUNT");
        registerReceiver(sendSubmittedCntReceiver, filter);
    }

    private void unregisterSendSubmittedCntReceiver() {
        if (sendSubmittedCntReceiver != null) {
            unregisterReceiver(sendSubmittedCntReceiver);
            sendSubmittedCntReceiver = null;
        }
    }

    private void registerFinishQuizReceiver() {
        IntentFilter filter = new IntentFilter("com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.FINISH_QUIZ");
        registerReceiver(finishQuizReceiver, filter);
    }

    private void unregisterFinishQuizReceiver() {
        if (finishQuizReceiver != null) {
            unregisterReceiver(finishQuizReceiver);
            finishQuizReceiver = null;
        }
    }

    /**
     * Ends answering: it allows back and home to leave, closes a pending submit confirmation,
     * stops and hides the timer, and detaches the answer listener of whichever view is active so
     * later taps record nothing.
     */
    private void quizPollEnded() {
        actionbarCanGoOut = true;
        if (submitConfirmDialog != null) {
            if (submitConfirmDialog.isShowing()) {
                submitConfirmDialog.dismiss();
            }
        }
        if (countDown != null) {
            countDown.cancel();
        }
        if (timeLeftLayout != null) {
            timeLeftLayout.setVisibility(View.GONE);
        }

        // Checks run in order color, drawing, ordinary, so only one view's listener is detached.
        if (isColorPoll && colorView != null) {
            colorView.setIAnswerSelectedListener(null);
        } else if (mIsDrawingPoll && mDrawingPoll != null) {
            mDrawingPoll.setIAnswerSelectedListener(null);
        } else if (baseView != null) {
            baseView.setAnswerOptionListener(null);
            baseView.setAnswerOptionDisable(false);
        }
    }

    /**
     * Resets the shared QuizModel to this quiz and starts the result screen that fits the poll
     * kind and course mode, then finishes. The color branch returns early without finishing when
     * no teacher result has been received.
     */
    private void viewResult() {
        QuizModel.getInstance().clear();
        QuizModel.getInstance().addQuizData(quizData);

        if (isColorPoll) {
            Intent intent = new Intent(getApplicationContext(), ColorPollResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Without the teacher's result JSON there are no counts to show, so the color result
            // screen is not opened and the activity stays.
            if (quizResultFromTeacher == null) {
                Log.d(TAG, "quizResultFromTeacher is null!");
                return;
            } else {
                Bundle bundle = new Bundle();
                JSONObject json;
                try {
                    json = new JSONObject(quizResultFromTeacher);
                    bundle.putString("quizData", QuizJsonParser.unparse(quizData));
                    bundle.putInt("selectedAnswerOption", selectedAnswerOptionForTempLecture);
                    bundle.putInt("answerCount", json.getInt("answerCount"));
                    bundle.putInt("totalNum", json.getInt("totalNum"));

                    // Copies ten per-option counts stored under the keys "1" to "10". A missing
                    // key throws JSONException, which stops copying, but the activity is still
                    // started with what was copied.
                    for (int i = 0; i < 10; i++) {
                        bundle.putInt(String.valueOf(i + 1), json.getInt(String.valueOf(i + 1)));
                        Log.i(TAG, String.valueOf(i + 1) + " : " + json.getInt(String.valueOf(i + 1)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if ((quizData.getQuizForm() == 2 || 3 == quizData.getQuizForm())
                && (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP)) {
            // Standalone or temporary polls (forms 2 and 3) send the teacher's statistics plus a
            // locally built answer summary from selfEvaluationForStandalone, since no server
            // result is fetched in these modes.
            JSONObject json;
            try {
                json = new JSONObject(quizResultFromTeacher);

                QuizResultByStudentId studentAnswers = selfEvaluationForStandalone();
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QuizID", quizData.getId());
                intent.putExtra("StudentID", studentId);
                intent.putExtra("courseName", mCourseName);
                intent.putExtra("studentName", studentName);
                intent.putExtra("studentReultView", true);
                intent.putExtra("quizResultStatistics", json.getString("quizResultStatistics"));
                intent.putExtra("studentAnswers", new Gson().toJson(studentAnswers));
                intent.putExtra("selectedAnswerOption", selectedAnswerOptionForTempLecture);
                intent.putExtra("answer", makeJsonAnswerForChord());
                if (mQuizTitle != null) {
                    intent.putExtra("quizTitle", mQuizTitle);
                }

                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (quizData.getQuizForm() == 1
                && (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP)) {

            JSONObject json;
            try {
                json = new JSONObject(quizResultFromTeacher);

                int myScore = 0;
                JSONArray scoreArray = json.getJSONArray("score");
                for (int index = 0; index < scoreArray.length(); index++) {
                    JSONObject scoreJson = scoreArray.getJSONObject(index);
                    // The student's own score is the first entry whose studentId matches and whose
                    // "studentName" field equals userId; with no match the score stays 0.
                    if (scoreJson.getInt("studentId") == studentId && userId.equals(scoreJson.getString("studentName"))) {
                        myScore = scoreJson.getInt("score");
                        Log.d(TAG, "Taking Score from JSON from Teacher ");
                        break;
                    }
                }

                Log.d(TAG, "myScore = " + myScore);

                QuizResultByStudentId studentAnswers = selfEvaluationForStandalone();
                Intent intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT_STUDENT");

                // No-history and clear-top are used so the result screen is not kept on the back
                // stack and activities above an existing instance are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("QuizID", quizData.getId());
                intent.putExtra("courseName", mCourseName);
                intent.putExtra("StudentID", studentId);
                intent.putExtra("studentName", studentName);
                intent.putExtra("Score", myScore);
                intent.putExtra("Average", json.getInt("averageScore"));
                intent.putExtra("quizResultStatistics", json.getString("quizResultStatistics"));
                intent.putExtra("studentAnswers", new Gson().toJson(studentAnswers));

                intent.putExtra("answer", makeJsonAnswerForChord());

                if (mQuizTitle != null) {
                    intent.putExtra("quizTitle", mQuizTitle);
                }

                Log.v(TAG, "   quizResultJsonStr == " + json.getString("quizResultStatistics"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else {
            // The regular mode, and any other combination not matched above, go to
            // goToResultActivity.
            goToResultActivity();
        }
        // Runs after every branch except the color poll's early return, so the playing screen
        // closes once a result screen has been requested.
        finish();
    }

    /**
     * Opens the poll result screen for forms 2 and 3, and otherwise the student quiz result
     * screen, which also receives the chosen option indices as JSON. Nothing is started when
     * quizData is null.
     */
    private void goToResultActivity() {
        if (quizData == null) {
            Log.e(TAG, "quizData is null! so finish()! ");
        } else {
            Intent intent;
            // Poll results carry the single selected option, while quiz results add the full
            // answer list built from checkedAnswerList.
            if ((quizData.getQuizForm() == 2 || 3 == quizData.getQuizForm())) {
                intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("QuizID", quizData.getId());
                intent.putExtra("StudentID", studentId);
                intent.putExtra("courseName", mCourseName);
                intent.putExtra("studentName", studentName);
                intent.putExtra("selectedAnswerOption", selectedAnswerOptionForTempLecture);
                intent.putExtra("answer", makeJsonAnswerForChord());
                if (mQuizTitle != null) {
                    intent.putExtra("quizTitle", mQuizTitle);
                }

            } else {
                intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT_STUDENT");

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("StudentID", studentId);
                intent.putExtra("Type", true);
                intent.putExtra("QuizID", quizData.getId());
                intent.putExtra("courseName", mCourseName);
                intent.putExtra("studentName", studentName);
                intent.putExtra("selectedAnswerOption", selectedAnswerOptionForTempLecture);
                intent.putExtra("answerList", getJsonAnswerListString());

                intent.putExtra("answer", makeJsonAnswerForChord());

                if (mQuizTitle != null) {
                    intent.putExtra("quizTitle", mQuizTitle);
                }

                Log.i(TAG, "UserId: " + userId);
                Log.i(TAG, "StudentID: " + studentId);
                Log.i(TAG, "QuizID: " + quizData.getId());
            }
            startActivity(intent);

        }
    }

    /**
     * The teacher's START: optionally reads the time left, then shows the quiz. It must arrive
     * after the quiz data is ready, because startQuizPollAfterReceivingQuizPollData finishes the
     * activity if quizData is null.
     */
    private BroadcastReceiver startQuizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.START!");
            if (intent.hasExtra("quizTimeLimit")) {
                String quizTimeLimitString = intent.getStringExtra("quizTimeLimit");

                try {
                    JSONObject jObject = new JSONObject(quizTimeLimitString);
                    // The extra is a JSON string; "playingTimeLeftInMillis" overrides the timer
                    // once. A malformed value is logged and the quiz's own limit is used.
                    mQuizTimeLimitSendByTeacher = jObject.getLong("playingTimeLeftInMillis");

                    Log.d(TAG, "on Receive quizTimeLimit " + mQuizTimeLimitSendByTeacher);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startQuizPollAfterReceivingQuizPollData();
        }
    };

    /**
     * FINISH closes the activity straight away, without submitting or showing results, after
     * emptying the shared QuizModel.
     */
    private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive! com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.FINISH");
            hideDownloadProgressDlg();
            QuizModel.getInstance().clear();
            finish();
        }
    };

    /**
     * Submits only if the student has not already submitted, so a teacher's request never sends a
     * duplicate first submission.
     */
    private BroadcastReceiver requestSubmitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "requestSubmitReceiver onReceive! mIsSubmitted : " + mIsSubmitted);
            if (!mIsSubmitted) {
                submitResult();
            }
        }
    };

    /**
     * Updates the submitted-count display. Color polls update colorView; in the three listed
     * course modes only a drawing poll's view is updated. A malformed status string is logged and
     * ignored.
     */
    private BroadcastReceiver sendSubmittedCntReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ResendReceiver onReceive");
            if (isColorPoll) {
                String status = intent.getStringExtra("jsonObject");
                Log.i(TAG, "ResendReceiver status : " + status);
                try {
                    JSONObject obj = new JSONObject(status);
                    int studentCount = obj.getInt("studentCount");
                    int submittedCount = obj.getInt("submittedCount");
                    if (isColorPoll && colorView != null) {
                        colorView.setStatus(studentCount, submittedCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            else if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP || courseMode == CourseMode.FULL_VER_REGULAR) {
                String status = intent.getStringExtra("jsonObject");
                Log.i(TAG, "ResendReceiver status : " + status);
                try {
                    JSONObject obj = new JSONObject(status);
                    int studentCount = obj.getInt("studentCount");
                    int submittedCount = obj.getInt("submittedCount");
                    if (mIsDrawingPoll && mDrawingPoll != null) {
                        mDrawingPoll.setStatus(studentCount, submittedCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * FINISH_QUIZ: ends answering, stops listening for shared files, keeps the teacher's result
     * JSON when needed, opens the result screen and unregisters every receiver, including this
     * one.
     */
    private BroadcastReceiver finishQuizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            quizPollEnded();
            ImsCoreClientMgr.getInstance(mContext).getFileShareMgr().unregisterDataChangeListener(mFileShareClientDataChangeListener);
            // The first result received is kept; later broadcasts do not overwrite an already
            // stored one.
            if (isColorPoll && quizResultFromTeacher == null && intent != null) {
                quizResultFromTeacher = intent.getStringExtra("jsonObject");
            }

            /*
             * For Standalone We get the Result after completion of POLL from Teacher So it is set to quizResultFromTeacher
             */
            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                if (quizResultFromTeacher == null && intent != null) {
                    quizResultFromTeacher = intent.getStringExtra("jsonObject");
                }
                Log.i(TAG, "NoticedReceiver quizResultFromTeacher : " + quizResultFromTeacher);
            }

            // viewResult normally finishes the activity, so the menu changes below only matter
            // when it returns early or starts nothing.
            viewResult();

            // Ordinary quizzes switch the menu from submit to view result and close.
            if (!isColorPoll && !mIsDrawingPoll) {
                viewResultMenuItem.setEnabled(true);
                viewResultMenuItem.setVisible(true);
                submitMenuItem.setVisible(false);
                closeMenuItem.setVisible(true);
            }

            // Unregistering from inside onReceive is allowed for a context-registered receiver;
            // the nulled fields make onDestroy skip these later.
            unregisterFinishQuizReceiver();
            unregisterStartQuizReceiver();
            unregisterSendSubmittedCntReceiver();
            unregisterRequestSubmitReceiver();
            unregisterFinishedReceiver();
        }
    };

    @Override
    public void updateResult(int command, Object obj, Object objSaved) {
        Log.e(TAG, "UpdateResult");
        if (null != obj) {
            if (obj instanceof NetException) {
                NetException exception = (NetException) obj;
                Log.e(TAG, "NetException\nHttpResCode : " + exception.getHttpResCode() + "\nErrorCode : " + exception.getCode() + "\nMessage : "
                        + exception.getMessage() + "\nOption : " + exception.getOp());
                hideDownloadProgressDlg();
                if (command == RequestURL.GET_QUIZ) {
                    sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOAD_FAILED));
                    finish();
                }
            } else if (null != obj) {
                QuizResponseObject response = (QuizResponseObject) obj;
                if (command == RequestURL.GET_QUIZ) {
                    if (response.getQuiz() != null) {
                        // The download URL is built from the quiz's file URL, and quizData now
                        // comes from the server response.
                        String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, response.getQuiz().getFileUrl());
                        quizData = response.getQuiz();

                        QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
                        // The download's outcome returns through quizReceiveFinished or
                        // quizReceiveFailed on this object.
                        quizReceiver.downloadQuiz(mQuizId, requestUrl, this);
                    } else {
                        Log.e(TAG, "GET_QUIZ Failed! QUIZ DATA null");
                        sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOAD_FAILED));
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void quizReceiveFinished(QuizData quizData) {
        Log.d(TAG, "quizReceiveFinished!!");
        if (configChange) {
            Log.d(TAG, "configChange is true!");
            startQuizPollAfterReceivingQuizPollData();

            Log.d(TAG, "isFinished : " + isFinished);
            // An ended poll restored after recreation gets a stopped timer, a plain title bar and
            // the view-result and close items.
            if (isFinished) {
                if (countDown != null) {
                    countDown.cancel();
                }
                makeActionBarSubmitted();
                viewResultMenuItem.setEnabled(true);
                viewResultMenuItem.setVisible(true);
                submitMenuItem.setVisible(false);
                closeMenuItem.setVisible(true);
            }
        } else {
            showProgressDialogAfterDownloading();
            sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOADED));
        }

    }

    @Override
    public void quizReceiveFailed() {
        Log.e(TAG, "quizReceiveFailed! ");
        sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOAD_FAILED));
        finish();
    }

    /**
     * Builds the student's answer summary for standalone and temporary modes and, for quizzes
     * (form 1), marks each question correct or not. There is one result entry per question,
     * possibly empty, in question order.
     */
    private QuizResultByStudentId selfEvaluationForStandalone() {
        boolean isQuiz = false;
        if (quizData.getQuizForm() == 1) {
            isQuiz = true;
        }
        QuizResultByStudentId quizResults = new QuizResultByStudentId();
        List<QuizResultByStudentId.QuizResultByStudentQuestionResults> results = new ArrayList<QuizResultByStudentId.QuizResultByStudentQuestionResults>();

        quizResults.setQuestionResults(results);
        for (int quesIndex = 0; quesIndex < quizData.getQuestionCount(); quesIndex++) {
            QuizResultByStudentId.QuizResultByStudentQuestionResults questionResult = new QuizResultByStudentId.QuizResultByStudentQuestionResults();
            QuestionData question = quizData.getQuestion(quesIndex);
            // An empty checkedAnswerList means no ordinary option was ever registered, so only the
            // drawing-poll case below can add an answer.
            if (checkedAnswerList.size() > 0) {
                switch (question.getQuestionTemplate()) {
                case 1:
                    if (checkedAnswerList.get(quesIndex).size() > 0) {
                        QuizResultByStudentId.QuizResultByStudentAnswer answer = new QuizResultByStudentId.QuizResultByStudentAnswer();
                        // True/false uses the first recorded option: 0 means true, and the answer
                        // is correct when it equals the question's correct boolean.
                        answer.setTrueOrFalse(checkedAnswerList.get(quesIndex).get(0) == 0);
                        questionResult.setAnswer(answer);
                        if (isQuiz) {
                            questionResult.setIsCorrect((question.getBooleanExample().isCorrect() == answer.getTrueOrFalse()) ? true : false);
                        }
                    }
                    break;
                case 2:
                    if (checkedAnswerList.get(quesIndex).size() > 0) {
                        QuizResultByStudentId.QuizResultByStudentAnswer answer = new QuizResultByStudentId.QuizResultByStudentAnswer();
                        // The example id is the 1-based option, so option 0 is reported as example
                        // 1; correctness is checked on the 0-based index.
                        answer.setExampleId(checkedAnswerList.get(quesIndex).get(0) + 1);
                        questionResult.setAnswer(answer);
                        if (isQuiz) {
                            questionResult.setIsCorrect(question.isExampleCorrect(checkedAnswerList.get(quesIndex).get(0)));
                        }
                    }
                    break;
                case 3:
                    List<QuizResultByStudentId.QuizResultByStudentAnswer> answers = new ArrayList<QuizResultByStudentId.QuizResultByStudentAnswer>();
                    for (int i = 0; i < checkedAnswerList.get(quesIndex).size(); i++) {
                        QuizResultByStudentId.QuizResultByStudentAnswer answer = new QuizResultByStudentId.QuizResultByStudentAnswer();
                        answer.setExampleId(checkedAnswerList.get(quesIndex).get(i) + 1);
                        answers.add(answer);
                    }
                    questionResult.setAnswers(answers);
                    if (isQuiz) {
                        boolean allCorrect = false;

                        List<Integer> correctAns = new ArrayList<Integer>();
                        for (int index = 0; index < question.getExampleCount(); index++) {
                            if (question.isExampleCorrect(index)) {
                                correctAns.add(index);
                            }
                        }

                        // Correct only when the selection has exactly as many options as there are
                        // correct examples and contains each of them. Correct {0, 2} with selected
                        // [2, 0] is correct; [0] is not, because the counts differ.
                        if (correctAns.size() == checkedAnswerList.get(quesIndex).size()) {
                            for (int answerNo : correctAns) {
                                if (checkedAnswerList.get(quesIndex).contains(answerNo)) {
                                    allCorrect = true;
                                } else {
                                    allCorrect = false;
                                    break;
                                }
                            }
                        }
                        questionResult.setIsCorrect(allCorrect);

                    }

                    break;
                case 4:
                    // The short answer is read back from the stored JSON. It is compared trimmed
                    // and case-insensitively with each example's short answer, but stored as
                    // typed, and it starts as not correct even for polls.
                    final String shortAnswer = getShortAnswer(quesIndex);
                    if (shortAnswer != null && !shortAnswer.isEmpty()) {
                        QuizResultByStudentId.QuizResultByStudentAnswer answer = new QuizResultByStudentId.QuizResultByStudentAnswer();
                        final String studentAnswer = shortAnswer.trim();
                        answer.setShortAnswer(shortAnswer);
                        questionResult.setIsCorrect(false);
                        questionResult.setAnswer(answer);
                        if (isQuiz) {

                            for (int index = 0; index < question.getExampleCount(); index++) {
                                if (studentAnswer.equalsIgnoreCase(question.getExampleShortAnswer(index))) {
                                    questionResult.setIsCorrect(true);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            } else {
                // Drawing polls (template 5) record the last picked option as the example id.
                switch (question.getQuestionTemplate()) {
                case 5:
                    QuizResultByStudentId.QuizResultByStudentAnswer answer = new QuizResultByStudentId.QuizResultByStudentAnswer();
                    answer.setExampleId(selectedAnswerOptionForTempLecture);
                    questionResult.setAnswer(answer);
                    break;
                }
            }
            results.add(questionResult);
        }
        return quizResults;
    }

    /**
     * Returns the stored short answer, an empty string when the answer object lacks it, or null
     * when the question is unanswered or its stored JSON has no answer object.
     */
    private String getShortAnswer(int questionIndex) {
        String result = questionResult.get(questionIndex);
        if (result == null) {
            return null;
        }
        try {
            return new JSONObject(result).getJSONObject("answer").optString("shortAnswer");
        } catch (JSONException e) {
            return null;
        }
    }

    // /////////////////////////////////////////////////start of
    // updateCurrentQuestionIndex/////////////////////////////////////////////////

    @Override
    public void updateCurrentQuestionIndex(int questionIndex) {
        // Called by the question view when the student moves to another question.
        updateActionBar(questionIndex);
    };

    /**
     * Writes "title (n/total)" into the action bar: index 1 of a 5-question quiz shows "Title
     * (2/5)". Does nothing before makeActionBar has created appTitle.
     */
    private void updateActionBar(int questionIndex) {
        int qNum = questionIndex + 1;
        if (quizData == null || appTitle == null) {
            return;
        }
        String text = quizData.getTitle() + " (" + qNum + "/" + quizData.getQuestionCount() + ")";
        appTitle.setText(text);
    }

    // /////////////////////////////////////////////////end of
    // updateCurrentQuestionIndex/////////////////////////////////////////////////
    IClientFileShareDataChangedListener mFileShareClientDataChangeListener = new IClientFileShareDataChangedListener() {

        @Override
        public void onClientFileShareDataChanged(JSONObject jsonObj) {
            Log.d(TAG, "[ImsStudentQuizPollPlayingActivity - onClientFileShareDataChanged] json:" + jsonObj);
            try {
                int cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
                int appId = jsonObj.getInt(FSConstants.JSON_TAG_APP_ID);
                Log.d(TAG, "cmd : " + cmd + ", appId : " + appId);
                if (cmd == 404) {
                    String strAppFilePath = jsonObj.getString(FSConstants.JSON_TAG_DST_FILE);
                    String fileName = FileUtil.getFileName(strAppFilePath);
                    if (fileName != null) {
                        switch (appId) {
                        case 11:
                            Unpackaging u = new Unpackaging(fileName);
                            u.setHideUnzippedDir(true);
                            String str_CreateUnzipFolder = null;
                            // Standalone and temporary modes use a per-course folder; the regular
                            // mode uses the general quiz folder.
                            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                                str_CreateUnzipFolder = QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
                            } else {
                                str_CreateUnzipFolder = QuizFileUtil.getQuizFolderPath();
                            }
                            // The base name stops at the first dot: "quiz12.zip" gives index 6 and
                            // base "quiz12". A name without a dot makes substring throw, the
                            // catch-all logs it, and nothing is unzipped.
                            int index = fileName.indexOf(".");
                            Log.d(TAG, "targetFileName : " + fileName);
                            Log.d(TAG, "index : " + index);
                            Log.d(TAG, "targetFileName.substring(0, indexOfExt) : " + fileName.substring(0, index));
                            String strWithUnzipFolderName = Environment.getExternalStorageDirectory() + str_CreateUnzipFolder + fileName.substring(0, index);
                            // The hidden variant puts a dot before the base name, for example
                            // ".quiz12"; this is the path that becomes the quiz file path.
                            mStrWithUnzipFolderNameHiddenTemp = Environment.getExternalStorageDirectory() + str_CreateUnzipFolder + "." + fileName.substring(0, index);
                            mDirUnzipFolderTemp = new File(strWithUnzipFolderName);
                            if (mDirUnzipFolderTemp.exists() == true) {
                            }
                            mDirUnzipFolderTemp = new File(mStrWithUnzipFolderNameHiddenTemp);
                            Log.d(TAG, "UnzipFolderTemp name = " + mDirUnzipFolderTemp);
                            if (mDirUnzipFolderTemp.exists() == true) {
                                Log.d(TAG, " QuizFolder Already exists!!!");
                            }
                            File receiveFile = new File(strAppFilePath);
                            if (receiveFile != null) {
                                Log.d(TAG, " targetFilePath =  " + strAppFilePath + "  isExist = " + receiveFile.exists());
                            }

                            // The callbacks below drive the rest of the start sequence; the
                            // question-level callback does nothing.
                            u.unZip(new File(strAppFilePath), str_CreateUnzipFolder, new Unpackaging.IUnZipObserver() {

                                @Override
                                public void unZipQuestionCompleted() {
                                }

                                @Override
                                public void unZipCompleted() {
                                    Log.d(TAG, "isAlreadyUnzipped : " + isAlreadyUnzipped);
                                    if (isAlreadyUnzipped) {
                                        Log.e(TAG, "isAlreadyUnzipped. So return!!");
                                        isAlreadyUnzipped = false;
                                        return;
                                    } else {
                                        isAlreadyUnzipped = true;
                                    }
                                    if (courseMode != CourseMode.STANDALONE_VER && courseMode == CourseMode.FULL_VER_TEMP) {
                                    }

                                    Log.d(TAG, "unZipCompleted");
                                    // The dialog update goes through mHandler, which was created
                                    // with the activity on the main thread. A null handler means
                                    // the activity was destroyed, so neither the dialog nor the
                                    // broadcast happens.
                                    Message message = new Message();
                                    message.what = SHOW_PROGRESS_DIALOG_AFTER_DOWNLOADING;
                                    Log.d(TAG, "unZipCompleted --> handler" + String.valueOf(mHandler));
                                    if (mHandler != null) {
                                        mHandler.sendMessage(message);
                                        mContext.sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOADED));
                                    } else {
                                        Log.d(TAG, "unZipCompleted --> handler is null, not sending broadcast to teacher================");
                                    }

                                }

                                @Override
                                public void error(int errorcode) {
                                    if (courseMode != CourseMode.STANDALONE_VER && courseMode == CourseMode.FULL_VER_TEMP) {
                                    }
                                    Log.d(TAG, "unZip error");
                                    mContext.sendBroadcast(new Intent(QUIZ_ACTION_DOWNLOAD_FAILED));
                                }
                            });

                            break;
                        default:
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared between unzip completions and reset in onCreate; see the alternation in
     * unZipCompleted.
     */
    private boolean isAlreadyUnzipped = false;

    /**
     * Created during construction, so it handles messages on the main thread; onDestroy clears and
     * nulls it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case SHOW_PROGRESS_DIALOG_AFTER_DOWNLOADING:
                showProgressDialogAfterDownloading();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("configChange", true);
        outState.putBoolean("isFinished", actionbarCanGoOut);
        super.onSaveInstanceState(outState);
        Log.d(TAG, "------> onSaveInstanceState Called ");
        Log.d(TAG, "actionbarCanGoOut : " + actionbarCanGoOut);
    }

    /**
     * Serialises checkedAnswerList, wrapped in QuizAnswerData.AnswerList, with Gson for the quiz
     * result screen.
     */
    private String getJsonAnswerListString() {
        QuizAnswerData.AnswerList answers = new QuizAnswerData.AnswerList();
        answers.setAnswerList(checkedAnswerList);
        Gson gson = new Gson();
        return gson.toJson(answers);
    }

    /**
     * Shows the "other students are still downloading" message with the quiz title formatted in.
     * The text passes through Html.fromHtml to drop markup, and quizData must already be set.
     */
    private void showProgressDialogAfterDownloading() {
        String msg = getString(R.string.ims_quiz_poll_other_students_still_downloading);

        CharSequence causeMsg = Html.fromHtml(String.format(msg, quizData.getTitle()));
        String causeStr = causeMsg.toString();
        showDownloadProgressDlg(causeStr);
    }
}
