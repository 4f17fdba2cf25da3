/*
 * Runs the teacher side of a live quiz or poll session: it loads the quiz, waits for students to
 * acknowledge and download it, starts a shared countdown, collects submitted answers, and finally
 * evaluates results and opens a result screen. Control arrives through lifecycle callbacks, the
 * submit-observer callbacks (acks, finished or failed downloads, answers), server responses in
 * updateResult, file-share events, and broadcasts for student status and for another teacher
 * finishing, cancelling or starting. When launched with isCalledFromOtherTeacher the fragment acts
 * as a sub teacher: it mirrors the session but never issues the initial start command or the
 * initial file broadcast. Counters, flags and two parallel answer lists are shared fields that
 * these callbacks mutate, so order matters: the start command goes out once downloads reach the
 * student count or the teacher forces a start, and evaluation must finish before the finish packet
 * is built.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.PollResultDatas;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject.MemberInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultStatisticsQuestionResults;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultStatisticsQuestionResults.QuizResultStatisticsAnswers;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.Unpackaging;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.utils.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerFileShareDataChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSConstants;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjFile;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare.FSObjMember;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl.IQuizPollSubmitObserver;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.QuizPollStartTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces, so the poll manager, the server requester, the student list
 * view and the quiz downloader all call straight into this fragment and update the same fields.
 */
public class ImsTeacherQuizPollPlayingFragment extends Fragment implements IQuizPollSubmitObserver,
Requester.IResultHandler, QuizPollStartTeacherLeftView.ITeacherLeftViewClickListener, QuizReceiver.IQuizReceiveObserver {

    /**
     * Message code handled by mHandler; the unzip callback posts it so the preview is rebuilt on
     * the handler's thread rather than inside the unzip callback.
     */
    private final static int UPDATE_PREVIEW = 1000;
    private String TAG = "ImsTeacherQuizPollPlayingFragment";
    private View mRootView;
    private QuizPollStartTeacherLeftView mLeftView;
    private LinearLayout rightView;
    /**
     * Counts finished downloads from the initial set of students; late joiners tracked in
     * mNewStudentsInfoMap and completions after a forced start take other branches and are not
     * counted. It is compared with mStudentCount to decide when to start and is shown in the
     * force-start messages.
     */
    private int mDownloadedCount = 0;
    /**
     * Acknowledgements from the initial students; reaching mStudentCount triggers the file
     * broadcast in the peer modes, and a nonzero value lets the expired ack timer offer a forced
     * start in FULL_VER_REGULAR mode instead of cancelling.
     */
    private int mReceivedAckCount = 0;

    /**
     * Expected number of answering students: the online count read in onCreateView, decremented
     * when a student goes offline and incremented when a late student finishes downloading. It is
     * the progress maximum, the download target and the all-submitted threshold.
     */
    private int mStudentCount;
    private int selectedQuestionIndex = 0;
    /**
     * Parsed answers, one per student login id; update replaces an existing entry in place and
     * appends new ones together with mQuizAnswersData, so index i in both lists always refers to
     * the same student's answer.
     */
    private ArrayList<QuizAnswerData> mQuizAnswerList = new ArrayList<QuizAnswerData>();

    /**
     * Started in onCreateView for the parent teacher only; cancelled once every student has acked
     * or downloaded, when a forced start or download failure ends the waiting, when a sub
     * teacher's preview opens, and in onDestroy.
     */
    private CountDownTimer mWaitAckTimer = null;
    /**
     * Grace timer created by checkIfPossibleFinishQuizPoll; it finishes the poll on expiry unless
     * update receives the last missing answer first and cancels it.
     */
    private CountDownTimer mWaitSubmitTimer = null;
    /**
     * Cancelled when a file-share report shows no failed receivers, and in onDestroy.
     */
    private CountDownTimer retryDownloadTimer = null;
    /**
     * Selects the branch most methods take: STANDALONE_VER and FULL_VER_TEMP share the quiz file
     * over file share and evaluate answers on this device, while FULL_VER_REGULAR fetches the quiz
     * through QuizServer and reports quiz status to it.
     */
    private CourseMode courseMode = CourseMode.FULL_VER_REGULAR;
    private boolean isColorPoll = false;
    private String mCourseName;
    /**
     * Static, so newInstance writes it for every fragment of this class at once; it picks the quiz
     * from QuizModel and is echoed as quizPollNumber in the finish packet.
     */
    private static int mQuizPollNum = 0;
    /**
     * Stays -1 unless evaluateScorePerStudent runs for quiz form 1; it is sent as averageScore in
     * the finish packet either way.
     */
    private int mAverageScore = -1;
    /**
     * Non-null from the moment the force-start prompt is built until one of its buttons clears it;
     * updateFinishingDownload and receivedStudentDownloadFail test it to know the initial download
     * phase is being handled by that prompt.
     */
    private AlertDialog.Builder mForceStartprogressDialog;
    /**
     * Raw answer JSON strings, parallel to mQuizAnswerList; these are what the result screens and
     * the stored answers file receive.
     */
    private ArrayList<String> mQuizAnswersData = new ArrayList<String>();
    private QuizViewBase baseView;
    /**
     * Login id of the student whose answer is open in the preview, so a resubmission from that
     * student refreshes the preview straight away.
     */
    private String mShowingAnswerOfStudent;
    String quizTitle = "";

    /**
     * Null until the session countdown starts; updatePreview checks for null so a sub teacher
     * starts it at most once.
     */
    private CountDownTimer countDownPlayingTimer = null;
    LinearLayout timeLeftLayout;
    /**
     * Latest remaining time from onTick, sent to late-joining students so their countdown matches;
     * stays 0 when there is no time limit.
     */
    private long mPlayingTimeLeftInMillis = 0;
    /**
     * Minutes read from the TimeLimit extra; 0 means no countdown, no time-left layout and a title
     * that keeps its natural width.
     */
    int mTimeLimit;
    /**
     * Set when every expected student has submitted; it picks the end-dialog wording and lets
     * checkIfPossibleFinishQuizPoll finish immediately instead of waiting.
     */
    private boolean mQuizSubmitted = false;
    private boolean isCalledFromOtherTeacher = false;
    /**
     * Students who came online after the start, keyed by IP address; membership routes their ack,
     * download and failure callbacks into the late-join branches. Entries are removed when the
     * download finishes or fails.
     */
    HashMap<String, ImsStudentInfo> mNewStudentsInfoMap = new HashMap<String, ImsStudentInfo>();
    /**
     * True between asking students to submit and finishing; it stops a second end dialog and makes
     * update finish as soon as the last answer arrives.
     */
    private boolean tryToFinish = false;
    boolean isDrawingPoll;
    /**
     * This flag and the next form a handshake for the sub teacher: the quiz must be received and
     * the SUB_TEACHER_START broadcast must arrive, and whichever event comes second calls
     * updatePreview.
     */
    private boolean isQuizReceiveFinished = false;
    private boolean isSubTeacherStartQuizReceived = false;
    /**
     * This flag and the next pair up the same way: finishing on another teacher's request waits
     * until every student has submitted, and whichever of the two events comes last performs the
     * finish.
     */
    private boolean isAllStudentsSubmitted = false;
    private boolean isReceivedNotiFinishByOtherTeacher = false;
    private QuizData quizData;
    private boolean mIsFroceStartDialogAlreadyShown;

    /**
     * Set only by the force-start button; afterwards late download completions get the start
     * command directly and download failures no longer cancel the session.
     */
    private boolean mIsQuizPollStarted=false;

    // for file share
    JSONObject contentInfo;
    /**
     * Files offered by each file share; only sendQuizFileToStudents adds to it, so the
     * single-recipient senders resend whatever it added.
     */
    JSONArray fileArray;
    /**
     * Describes the quiz package named by the filePath and fileSize extras, with size 0 when the
     * extra is missing.
     */
    JSONObject jObjFile;
    /**
     * Limits the all-submitted toast to one showing per session.
     */
    private boolean mShowToast = true;

    /**
     * Returns a fresh fragment but stores num in the static field, so the number reaches every
     * instance rather than only f.
     */
    public static ImsTeacherQuizPollPlayingFragment newInstance(int num) {
        ImsTeacherQuizPollPlayingFragment f = new ImsTeacherQuizPollPlayingFragment();
        mQuizPollNum = num;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logo instance is created before makeActionBar at the end of onCreate, which reads
        // it.
        QuizManager.createSchoolLogoImageInstance(getActivity());
        mQuizSubmitted = false;
        // Static flag shared with QuestionView; set true here and false in onPause.
        QuestionView.isActvityWindowAlive = true;
        courseMode = QuizManager.getInstance().getCourseMode(getActivity().getApplicationContext());

        // Only the title lookup uses this intent number; the quiz data itself comes from the
        // static mQuizPollNum below.
        int qeizPollNumber = getActivity().getIntent().getIntExtra("QuizPollNum", 0);
        mTimeLimit = getActivity().getIntent().getIntExtra("TimeLimit", 0);
        isColorPoll = getActivity().getIntent().getBooleanExtra("isColorPoll", false);
        Log.d(TAG, "===> isColorPoll : " + isColorPoll);
        isCalledFromOtherTeacher = getActivity().getIntent().getBooleanExtra("isCalledFromOtherTeacher", false);
        Log.d(TAG, "isCalledFromOtherTeacher : " + isCalledFromOtherTeacher);

        // Only these two modes receive the quiz file over file share, so only they listen for
        // file-share transfer events.
        if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
            ImsCoreServerMgr.getInstance(getActivity())
            .getFileShareMgr()
            .registerDataChangeListener(mFileShareServerDataChangeListener);
        }

        // A sub teacher gets the quiz description as a JSON string in the jsonObject extra instead
        // of from QuizModel.
        if (isCalledFromOtherTeacher) {
            try {
                JSONObject json = new JSONObject(getActivity().getIntent().getStringExtra("jsonObject"));

                // check if color poll
                JSONObject jObj = (JSONObject) json.getJSONArray("questions").get(0);
                // Only the first question's template is checked; the template-6 case is the color
                // poll, as the inline note says.
                if (jObj.getInt("template") == 6) { // 6 = color poll
                    isColorPoll = true;
                }

                // Color polls and the peer modes carry the whole quiz in the extra, so it is
                // parsed now and marked received; in FULL_VER_REGULAR only the id is used and the
                // quiz arrives later via updateResult, the downloader and quizReceiveFinished.
                if (isColorPoll || courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                    quizData = QuizJsonParser.parse(getActivity().getIntent().getStringExtra("jsonObject"));
                    isQuizReceiveFinished = true;
                } else if (courseMode == CourseMode.FULL_VER_REGULAR) {
                    QuizServer.getInstance(getActivity().getApplicationContext()).requestGetQuiz(json.getInt("quizId"), this);
                }

                // The title is read last, so a JSONException earlier in the block leaves quizTitle
                // as the empty string.
                quizTitle = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The parent teacher's color poll ships its quiz as JSON in the quizData extra; other
            // quizzes are already held by QuizModel.
            isColorPoll = getActivity().getIntent().getBooleanExtra("isColorPoll", false);

            if (isColorPoll) {
                quizData = QuizJsonParser.parse(getActivity().getIntent().getStringExtra("quizData"));
            } else {
                quizData = QuizModel.getInstance().getQuizData(mQuizPollNum);
                quizTitle = QuizModel.getInstance().getQuizData(qeizPollNumber).getTitle();
            }
        }

        // set quiz title as color poll for color poll
        if (isColorPoll) {
            // Overrides any title read above, whichever branch ran.
            quizTitle = getResources().getString(R.string.quizbank_colorpoll);
        }

        // course name passed in the intent
        mCourseName = getActivity().getIntent().getStringExtra("courseName");
        Log.d(TAG, "courseName : " + mCourseName);

        Log.d(TAG, "courseMode : " + courseMode);

        // Without this call onCreateOptionsMenu would not be invoked and the end item would not
        // appear.
        setHasOptionsMenu(true);

        // for file share
        contentInfo = FSObjContentInfo.makeJsonObject(11, "QUIZPOLLCONTENT", null);
        // Starts empty; sendQuizFileToStudents appends jObjFile to it when the broadcast happens.
        fileArray = new JSONArray();

        jObjFile = FSObjFile.makeSimpleJsonObject(getActivity().getIntent()
                .getStringExtra("filePath"), getActivity().getIntent()
                .getLongExtra("fileSize", 0l), null);

        // Snapshot read by sendQuizFileToStudents when building its receiver list.
        studentList = ImsCoreServerMgr.getInstance(
                getActivity().getApplicationContext())
                .getCourseStudentsList();

        // The FINISH receiver is registered for both roles, the CANCEL and SUB_TEACHER_START
        // receivers only for a sub teacher; onDestroy unregisters with the same condition.
        registerFinishQuizByOtherTeacherReceiver();

        if (isCalledFromOtherTeacher) {
            registerStartQuizForSubTeacherReceiver();
            registerCancelQuizByOtherTeacherReceiver();
        }

        // Runs after quizTitle and mTimeLimit are final, since the action bar shows the title and
        // sizes it by the time limit.
        makeActionBar();
    }

    /**
     * Fills the quiz_is_started format with quizTitle.
     */
    private void showToastPopup() {
        String msgStr = String.format(getResources().getString(R.string.ims_quiz_is_started), quizTitle);
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * The second argument is acks minus downloads, the students that acked but did not finish
     * downloading; with 5 acks and 3 downloads the message gets 3 and 2.
     */
    private void showToastPopupForceStart() {
        String msgStr = String.format(getResources().getString(R.string.ims_quiz_force_started), mDownloadedCount,
                mReceivedAckCount - mDownloadedCount);
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used when the ack wait expires without a usable response; it closes the download dialog,
     * shows a stop message with the quiz title, then cancels through stopPoll.
     */
    private void cancelDownload() {
        hideProgressDlg();

        String string = getActivity().getString(R.string.ims_quiz_stop_quiz_poll);
        CharSequence successMsg = Html.fromHtml(String.format(string, quizData.getTitle()));
        String successStr = successMsg.toString();
        Toast.makeText(getActivity(), successStr, Toast.LENGTH_LONG).show();

        stopPoll();
    }

    /**
     * Stops the poll manager's file share and transfers, reports status 1 only in FULL_VER_REGULAR
     * for non-color quizzes, and closes the activity with RESULT_CANCELED.
     */
    public void stopPoll() {
        Log.d(TAG, "stopPoll()");
        if (this == null) {
            Log.d(TAG, "is null");
        } else {
            // stop file share and receiving file(TCP)
            if (checkIfUseTeacherQuizPollManagerAPI())
                ImsServerAppManager.getInstance(
                        getActivity().getApplicationContext())
                        .getServerQuizPollManager().stopPoll();

            // update status
            if (courseMode != CourseMode.STANDALONE_VER && courseMode != CourseMode.FULL_VER_TEMP && !isColorPoll) {
                updateQuizStatus(1);
            }

            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With no container there is nowhere to attach the layout, so no view and no download
        // dialog are created.
        if (container == null) {
            return null;
        }
        // The root view is built once and reused if the view is recreated; the download dialog
        // below is still shown on every call.
        if (mRootView == null) {

            mRootView = inflater.inflate(R.layout.ims_quiz_poll_start_fragment,
                    container, false);
            mRootView.setDrawingCacheEnabled(false);
            mLeftView = new QuizPollStartTeacherLeftView(getActivity()
                    .getBaseContext());

            // mStudentCount is still 0 on the first pass; updatePreview sets the real maximum
            // later.
            mLeftView.setProgress(0);
            mLeftView.setProgressMax(mStudentCount);
            mLeftView.setLeftViewClickListener(this);

            ArrayList<ImsStudentInfo> imsStudentList = ImsCoreServerMgr
                    .getInstance(getActivity().getBaseContext())
                    .getCourseStudentsList();
            ArrayList<QuizStudentInfo> quizStudentList = new ArrayList<QuizStudentInfo>();

            // Maps each course student to the list view's record, treating every status other than
            // STATUS_OFFLINE as online.
            for (ImsStudentInfo item : imsStudentList) {
                QuizStudentInfo studentInfo = new QuizStudentInfo();
                studentInfo.mId = item.getID();
                studentInfo.mName = item.getName();
                studentInfo.mStatus_isOnline = item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE ? false
                        : true;
                studentInfo.mSubmitQuiz = item.isSubmitQuiz();
                quizStudentList.add(studentInfo);
            }

            mLeftView.setStudentListData(quizStudentList);
            // Paired with the unregister in onDestroy; mReceiver keeps the list and counts in step
            // with student status changes.
            getActivity().registerReceiver(
                    mReceiver,
                    new IntentFilter(
                            "com.sec.android.app.b2b.edu.smartschool.quiz.STUDENT_STATUS_CHANGED"));

            FrameLayout left = (FrameLayout) mRootView
                    .findViewById(R.id.ims_quiz_poll_left);

            left.addView(mLeftView);

            ArrayList<ImsStudentInfo> loginedStudentInfo = ImsCoreServerMgr
                    .getInstance(getActivity()).getServerCourseInfo()
                    .getOnlineStudentList(true);
            // Without an online list the view stops here, so neither the ack timer nor the
            // download dialog is created.
            if (loginedStudentInfo == null) {
                Log.e(TAG, "loginedStudentInfo == null!!");
                Toast.makeText(
                        getActivity(),
                        getActivity().getApplicationContext().getResources()
                        .getString(R.string.i_no_online_students),
                        Toast.LENGTH_SHORT).show();
                return null;
            }

            // This count fixes the targets for acks, downloads and submissions until students go
            // offline or join late.
            mStudentCount = loginedStudentInfo.size();
            Log.i(TAG, "onCreateView! mStudentCount : " + mStudentCount);

            // Only the parent teacher waits for acks; a sub teacher's preview is driven by its own
            // start broadcast.
            if (!isCalledFromOtherTeacher) {
                // 10 * 1000 * 2 gives 20000 ms with 1000 ms ticks; onTick does nothing, only
                // expiry matters.
                long millisInFuture = 10 * 1000 * 2;
                mWaitAckTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "The mWaitAckTimer(10 sec) is expired!!");
                        if (mWaitAckTimer != null)
                            mWaitAckTimer.cancel();

                        // In FULL_VER_REGULAR, at least one ack turns the timeout into a
                        // force-start prompt; with no acks, or in any other mode, the session is
                        // cancelled.
                        if (courseMode == CourseMode.FULL_VER_REGULAR) {
                            if(mReceivedAckCount > 0){
                                Log.d(TAG, "But some students have sent ACK cmd FORCE Start");
                                hideProgressDlg();
                                showProgressDlgForceStart();
                            }else
                                cancelDownload();
                        }
                        else {
                            cancelDownload();
                        }

                    }
                };
                mWaitAckTimer.start();
            }
            rightView = (LinearLayout) mRootView.findViewById(R.id.ims_quiz_poll_right_main);

            TextView submitted = (TextView) mRootView.findViewById(R.id.progressbar_submitted);
            // Appends a colon to the label text that the layout provides.
            submitted.setText(submitted.getText() + ":");

        }

        // Each view creation opens a new download dialog whose maximum is the current
        // mStudentCount.
        showProgressDlg();

        return mRootView;
    }

    /**
     * Builds a custom action bar view holding the title and, when a time limit exists, the
     * countdown layout beside it.
     */
    private void makeActionBar() {
        ActionBar bar = getActivity().getActionBar();
        bar.setLogo(QuizManager.getSchoolLogoImage());
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        FrameLayout actionBarLayout = new FrameLayout(getActivity().getApplicationContext());
        actionBarLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView appTitle = new TextView(getActivity().getApplicationContext());

        appTitle.setText(quizTitle);
        appTitle.setTextColor(0xff482618);
        appTitle.setTextSize(22);
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        appTitle.setSingleLine(true);
        appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appTitle.setSelected(true);
        // With no time limit the title takes its natural width; otherwise it is fixed at 460
        // pixels so the countdown, placed at a 430 dp left margin, has room.
        if (mTimeLimit == 0) {
            appTitle.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // fixed width to leave room for the time left layout
            appTitle.setLayoutParams(new FrameLayout.LayoutParams(
                    460, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        actionBarLayout.addView(appTitle);

        LinearLayout tempTimeleftLayout = makeTimeLeftLayout();
        if (tempTimeleftLayout != null)
            actionBarLayout.addView(tempTimeleftLayout);

        bar.setCustomView(actionBarLayout);
    }

    /**
     * Returns null when mTimeLimit is 0, which makeActionBar treats as nothing to add.
     */
    private LinearLayout makeTimeLeftLayout() {
        if (mTimeLimit != 0) { // time limit is set

            timeLeftLayout = new LinearLayout(getActivity().getApplicationContext());
            // The ids 2 and 1 let the countdown's onTick find the text view with findViewById(1)
            // without keeping a field for it.
            timeLeftLayout.setId(2);
            ImageView timeLeftImage = new ImageView(getActivity().getApplicationContext());
            timeLeftImage.setImageDrawable(getResources().getDrawable(R.drawable.quiz_icon_timelimit));
            timeLeftLayout.addView(timeLeftImage);

            TextView timeLeftText = new TextView(getActivity().getApplicationContext());
            timeLeftText.setId(1);
            timeLeftText.setTextColor(0xffd26d00);
            timeLeftText.setTextSize(22);
            timeLeftLayout.addView(timeLeftText);

            // parameter control
            timeLeftLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams plControl = (FrameLayout.LayoutParams) timeLeftLayout
                    .getLayoutParams();
            // Positions the countdown by left margin inside the action bar's FrameLayout; the
            // margin is converted from dp to pixels.
            plControl.leftMargin = DisplayUtil.ToPixel.dp(430);
            timeLeftLayout.setLayoutParams(plControl);

            timeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
            return timeLeftLayout;
        } else
            return null;
    }

    /**
     * Starts the session countdown only when a time limit is set; otherwise the session ends only
     * by the end dialog or another teacher.
     */
    private void startPlayingTimer() {
        if (mTimeLimit != 0) { // time limit is set
            // Minutes to milliseconds: a limit of 5 gives 5 * 60 * 1000 = 300000 ms, ticking once
            // a second.
            long millisInFuture = mTimeLimit * 60 * 1000;
            countDownPlayingTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Saved so late joiners can be told how much time remains.
                    mPlayingTimeLeftInMillis = millisUntilFinished;
                    // Splits the remaining time into hours, minutes and seconds; 3725000 ms gives
                    // 62 minutes and 5 seconds, then 1 hour and 2 minutes, shown as 01:02:05.
                    long minutes = (millisUntilFinished / (60 * 1000));
                    long seconds = millisUntilFinished % (60 * 1000) / 1000;

                    long hrs = minutes / 60;
                    minutes = minutes % 60;

                    TextView tv = (TextView) timeLeftLayout.findViewById(1);
                    String string = getResources().getString(R.string.quiz_poll_time_left);
                    tv.setText(" " + string + " "
                            + String.format("%02d", hrs)
                            + ":"
                            + String.format("%02d", minutes)
                            + ":"
                            + String.format("%02d", seconds));
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "The time is expired!!");
                    String msgStr = String.format(getResources().getString(R.string.finish_quizpoll),
                                    mTimeLimit, quizTitle);
                    Toast.makeText(getActivity(), msgStr, Toast.LENGTH_LONG).show();

                    if (countDownPlayingTimer != null) {
                        countDownPlayingTimer.cancel();
                    }
                    // Expiry goes through the same finish path as the end dialog, so students
                    // still get the submit request and the grace wait.
                    checkIfPossibleFinishQuizPoll();
                }
            };

            countDownPlayingTimer.start();
        }
    }

    /**
     * Reacts to a student's status change: adds a newly online student to the list outside
     * FULL_VER_REGULAR, adjusts the expected count when one goes offline, and, for the parent
     * teacher, schedules a late start for an online student.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e(TAG, "onReceive()");

            if(getActivity() != null ) {
                boolean statusIsOnline = false;

                // The extra key is spelled studenId and must match the sender exactly.
                String studentId = intent.getStringExtra("studenId");

                ArrayList<ImsStudentInfo> imsStudentList = ImsCoreServerMgr
                        .getInstance(getActivity().getBaseContext())
                        .getCourseStudentsList();
                for (final ImsStudentInfo item : imsStudentList) {
                    // Course students are matched by id without regard to case, and only the first
                    // match is processed because of the break below.
                    if (!item.getID().equalsIgnoreCase(studentId))
                        continue;

                    statusIsOnline = item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE ? false
                            : true;

                    // In FULL_VER_REGULAR the list already holds every course student from
                    // onCreateView, so students are added only in the other modes and only when
                    // not already listed.
                    if (statusIsOnline && courseMode != CourseMode.FULL_VER_REGULAR
                            && !mLeftView.hasStudent(studentId)) {
                        QuizStudentInfo studentInfo = new QuizStudentInfo();
                        studentInfo.mId = item.getID();
                        studentInfo.mName = item.getName();
                        studentInfo.mStatus_isOnline = item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE ? false
                                : true;
                        studentInfo.mSubmitQuiz = item.isSubmitQuiz();
                        mLeftView.addStudent(studentInfo);
                    }

                    // An offline student during the initial download turns the download dialog
                    // into the force-start prompt, shown at most once per session.
                    if (item.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
                        Log.d(TAG, "SHOW progress dialog force start offline StudentIP="+item.getIPAddr());
                        if(progressDialogDownloading != null) {
                            progressDialogDownloading.dismiss();
                            progressDialogDownloading = null;
                            if(!mIsFroceStartDialogAlreadyShown)
                                showProgressDlgForceStart();
                        }

                        // The student no longer counts toward downloads or submissions; each
                        // offline broadcast for a matched student lowers the count by one.
                        mStudentCount--;
                        mLeftView.setProgressMax(mStudentCount);
                    }

                    mLeftView.setStudentStatus(studentId, statusIsOnline);
                    mLeftView.adapterChanged();

                    // send current status to students
                    if (!isCalledFromOtherTeacher && statusIsOnline) {
                        Runnable startPoll = new Runnable() {

                            @Override
                            public void run() {
                                startPollInNewStudent(item);
                            }
                        };

                        // start the poll for the newly online student after a delay
                        mHandler.postDelayed(startPoll, 9 * 1000 + 1000);
                    }
                    break;
                }
            } else {
                Log.e(TAG, "getActivity() is null!");
            }
        }
    };

    /**
     * Another teacher's finish broadcast ends this session through the normal finish path.
     */
    private BroadcastReceiver finishQuizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.FINISH!");
            finishQuizPoll();
        }
    };

    /**
     * Another teacher's cancel closes this sub-teacher session with RESULT_CANCELED and sends
     * nothing to the poll manager.
     */
    private BroadcastReceiver cancelQuizReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.CANCEL!");
            hideProgressDlg();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    };

    /**
     * Second half of the sub-teacher handshake: the preview is drawn here only if the quiz has
     * already been received, otherwise quizReceiveFinished draws it.
     */
    private BroadcastReceiver startQuizForSubTeacherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive intent!! : com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.SUB_TEACHER_START!");
            isSubTeacherStartQuizReceived = true;
            Log.d(TAG, "isQuizReceiveFinished : " + isQuizReceiveFinished);
            if(isQuizReceiveFinished)
                updatePreview();
        }
    };

    /**
     * Sends the running quiz to one late student and records the student so the later ack and
     * download callbacks take the late-join branches.
     */
    private void startPollInNewStudent(ImsStudentInfo item) {
        Log.d(TAG, " startPollInNewStudent after delay...");
        // Recorded before the start request, so an ack that comes back quickly already finds the
        // student in the map.
        mNewStudentsInfoMap.put(item.getIPAddr(), item);
        String quizJsonString = QuizJsonParser.unparse(quizData);
        Log.d(TAG, "onActivityCreated quizJsonString : " + quizJsonString);
        // unparse returning null means there is no quiz to send, so nothing is sent and the map
        // entry remains.
        if (quizJsonString == null) {
            Log.e(TAG, "quizData is null!");
        } else {
            try {
                JSONObject object = new JSONObject(quizJsonString);
                List<String> studentIpList = new ArrayList<String>();
                studentIpList.add(item.getIPAddr());
                if (checkIfUseTeacherQuizPollManagerAPI())
                    ImsServerAppManager
                            .getInstance(
                                    getActivity().getApplicationContext())
                            .getServerQuizPollManager()
                            .startPollByStudentId(object, studentIpList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created without an explicit looper, so it runs on the thread that created the fragment; it
     * only handles UPDATE_PREVIEW.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_PREVIEW:
                updatePreview();
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Resends the counts to students after a late student joins; nothing is sent once answers
     * exceed the expected count.
     */
    private void resendStudentSubmittedStatus() {
        if (mQuizAnswerList.size() <= mStudentCount) {
            JSONObject json = new JSONObject();
            try {
                json.put("studentCount", mStudentCount);
                json.put("submittedCount", mQuizAnswerList.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendSubmittedCountToStudents(json);
        }
    }

    /**
     * Shows the toast and marks all submitted only when the fragment is attached, so
     * mQuizSubmitted stays false when detached.
     */
    private void showAllSubmittedToast(){
        if(getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.ims_quiz_all_submitted), Toast.LENGTH_LONG).show();
            mQuizSubmitted = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);

        Log.e(TAG, "onActivityCreated(), QuizPollNum : " + mQuizPollNum);

        // A sub teacher only registers as submit observer; the parent teacher starts the poll with
        // this fragment as observer, which also registers it.
        if (isCalledFromOtherTeacher) {
            if (checkIfUseTeacherQuizPollManagerAPI())
                ImsServerAppManager
                        .getInstance(getActivity().getApplicationContext())
                        .getServerQuizPollManager()
                        .setQuizPollSubmitObserver(this);
        } else {

            ImsServerCourseInfo serverCourseInfo = ImsCoreServerMgr
                    .getInstance(getActivity()).getServerCourseInfo();
            // With no course info neither branch runs, so the poll never starts and the activity
            // stays open.
            if (serverCourseInfo != null) {
                ArrayList<ImsStudentInfo> loginedStudentInfo = serverCourseInfo
                        .getOnlineStudentList(true);
                // No online list means no one can take part, so the session is cancelled,
                // reporting status 1 only for FULL_VER_REGULAR non-color quizzes.
                if (loginedStudentInfo == null) {
                    Log.e(TAG, "loginedStudentInfo == null!!");
                    if (courseMode != CourseMode.STANDALONE_VER && courseMode != CourseMode.FULL_VER_TEMP && !isColorPoll) {
                        updateQuizStatus(1);
                    }

                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                } else {

                    // The preview is drawn before startPoll so the teacher sees the question while
                    // students download.
                    updatePreview();

                    JSONObject object = null;
                    // The quiz is serialized back to JSON because the poll manager sends a
                    // JSONObject to students.
                    String quizJsonString = QuizJsonParser.unparse(quizData);
                    Log.d(TAG, "onActivityCreated quizJsonString : "
                            + quizJsonString);
                    if (quizJsonString == null) {
                        Log.e(TAG, "quizData is null!");
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    } else {
                        try {
                            object = new JSONObject(quizJsonString);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A JSON failure only shows the cannot-start toast; the start request
                            // below is still made.
                            String toastMsg = String
                                    .format(getResources()
                                            .getString(
                                                    R.string.toast_cannot_start_quiz_poll),
                                            quizData.getTitle());
                            Toast.makeText(getActivity(), toastMsg,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (checkIfUseTeacherQuizPollManagerAPI())
                            ImsServerAppManager
                                    .getInstance(
                                            getActivity()
                                                    .getApplicationContext())
                                    .getServerQuizPollManager()
                                    .startPoll(
                                            getActivity()
                                                    .getApplicationContext(),
                                            object, this);
                    }
                }
            }
        }
    }

    /*
     * send quiz file to a single student
     */
    private void sendQuizFileToNewlyJoinedStudent(final ImsStudentInfo student) {
        // Shares the quiz files to one student, used for late joiners and for retries after failed
        // transfers; a null student or missing IP is skipped.
        Log.d(TAG, "sendQuizFileToNewlyJoinedStudent");

        if (student == null) {
            Log.e(TAG, "student is null");
            return;
        }

        JSONArray dstArray = new JSONArray();

        // An offline student or one without an IP is left out, so the share is still requested
        // with an empty receiver list.
        if (student.isOnline() && !TextUtils.isEmpty(student.getIPAddr())) {
            JSONObject jObjMbr = FSObjMember.makeSimpleJsonObject(
                    student.getIPAddr(), student.getID(), student
                            .getName(), null);
            if (jObjMbr != null) {
                dstArray.put(jObjMbr);
            }

            Log.d(TAG, "[QuizFile Share] Add Student IP : " + student
                    .getIPAddr());
        }

        try {
            // Always targets the standalone quiz folder for the course, whatever the mode; a
            // trailing separator is trimmed, so dir/ becomes dir.
            String dstDir = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
            if (dstDir.endsWith(File.separator)) {
                dstDir = dstDir.substring(0, dstDir.length() - 1);
            }

            ImsCoreServerMgr
                    .getInstance(getActivity().getApplicationContext())
                    .fileShare(fileArray, dstArray, dstDir, contentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends the quiz files to the monitoring teacher after that teacher's transfer failed.
     */
    private void sendQuizFileToSubTeacher(ImsTeacherInfo teacher) {
        Log.d(TAG, "sendQuizFileToSubTeacher");
        JSONArray dstArray = new JSONArray();

        // A null teacher is caught as NullPointerException, leaving the receiver list empty before
        // the share request.
        try {
            JSONObject jObjMbr = FSObjMember.makeSimpleJsonObject(
                    teacher.getIPAddr(), teacher.getID(), teacher
                            .getName(), null);
            if (jObjMbr != null) {
                dstArray.put(jObjMbr);
            }

            Log.d(TAG, "[QuizFile Share] Add Teacher IP : "
                    + teacher.getIPAddr());
        } catch (NullPointerException e) {
            Log.d(TAG, "There is no sub teacher!");
        }

        try {
            String dstDir = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
            if (dstDir.endsWith(File.separator)) {
                dstDir = dstDir.substring(0, dstDir.length() - 1);
            }

            ImsCoreServerMgr
                    .getInstance(getActivity().getApplicationContext())
                    .fileShare(fileArray, dstArray, dstDir, contentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Broadcasts the quiz package to every online student and the monitoring teacher, in one share
     * request; called once all initial students have acked in the peer modes.
     */
    private void sendQuizFileToStudents() {
        if (jObjFile != null) {
            // Appends to the shared fileArray, so the single-recipient senders reuse this entry
            // later.
            fileArray.put(jObjFile);
        }

        Log.d(TAG, " sendQuizFileToStudents");
        JSONArray dstArray = new JSONArray();
        // Uses the studentList snapshot from onCreate and includes only students that are online
        // and have an IP.
        for (ImsStudentInfo student : studentList) {
            Log.d(TAG, " student IP :"+student.getIPAddr()+" online : "+student.isOnline());
            if (student.isOnline() && !TextUtils.isEmpty(student.getIPAddr())) {
                JSONObject jObjMbr = FSObjMember.makeSimpleJsonObject(
                        student.getIPAddr(), student.getID(), student
                                .getName(), null);
                if (jObjMbr != null) {
                    dstArray.put(jObjMbr);
                }

                Log.d(TAG, "[QuizFile Share] Add Student IP : " + student
                        .getIPAddr());
            }
        }

        // for sub teacher
        try {
            // A missing monitoring teacher ends in a NullPointerException that is caught and
            // logged, so students still receive the files.
            ImsTeacherInfo teacher = ImsCoreServerMgr
                    .getInstance(getActivity().getApplicationContext())
                    .getClassMgr().getServerCourseInfo()
                    .getTeacherMonitoringInfo();

            JSONObject jObjMbr = FSObjMember.makeSimpleJsonObject(
                    teacher.getIPAddr(), teacher.getID(), teacher
                            .getName(), null);
            if (jObjMbr != null) {
                dstArray.put(jObjMbr);
            }

            Log.d(TAG, "[QuizFile Share] Add Teacher IP : "
                    + teacher.getIPAddr());
        } catch (NullPointerException e) {
            Log.d(TAG, "There is no sub teacher!");
        }

        try {
            // The peer modes place files in the course's standalone folder, other modes in the
            // common quiz folder; one trailing separator is trimmed, so dir/ becomes dir.
            String dstDir;
            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP)
                dstDir = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
            else
                dstDir = Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath();
            if (dstDir.endsWith(File.separator)) {
                dstDir = dstDir.substring(0, dstDir.length() - 1);
            }

            ImsCoreServerMgr
                    .getInstance(getActivity().getApplicationContext())
                    .fileShare(fileArray, dstArray, dstDir, contentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ims_quiz_playing_action_menu, menu);

        // The end item is made visible; selecting it is routed through onOptionsItemSelected.
        menu.findItem(R.id.i_action_end).setVisible(true);
    }

    /**
     * Draws the teacher's preview of the first question and, for a sub teacher, also ends the
     * waiting phase and starts the countdown.
     */
    public void updatePreview() {

        Log.i(TAG, "updatePreview()!!");

        // The preview always shows question 0; updatePreviewForQuiz records that index.
        int index = 0;

        // Callbacks can arrive after the fragment detaches or before the quiz is received, so both
        // cases return without drawing.
        if(getActivity() == null){
            Log.e(TAG, "getActivity is null");
            return;
        }

        if (quizData == null) {
            Log.e(TAG, "quizData is null!");
            return;
        }

        // A sub teacher never waits for acks or downloads, so opening its preview also closes the
        // download dialog and starts its countdown.
        if(isCalledFromOtherTeacher) {
            if (mWaitAckTimer != null)
                mWaitAckTimer.cancel();
            hideProgressDlg();

            if (countDownPlayingTimer == null)
                startPlayingTimer();
        }

        QuestionData questionData = quizData.getQuestion(index);
        if (questionData == null) {
            Log.e(TAG, "questionData is null!");
            return;
        }
        // A first question of form 3 uses the quiz preview, a template-6 (color poll) question
        // gets a color poll view, and all other questions use the poll preview.
        if (questionData.getQuestionForm() == 3) {
            updatePreviewForQuiz(quizData, index);

        } else if (questionData.getQuestionTemplate() == 6) {
            // Unlike the other two previews, the color poll view is built with the application
            // context.
            rightView.removeAllViews();
            baseView = QuizViewBaseFactory.createView(getActivity()
                    .getApplicationContext(), quizData,
                    QuizViewMode.TEACHER_PLAYING_VIEW);
            rightView.addView(baseView);
            Log.d(TAG, "Added Color Poll View");
        } else {
            updatePreviewForPoll(quizData);
        }

        // Applies the expected count, since the max set in onCreateView was still 0.
        mLeftView.setProgressMax(mStudentCount);
    }

    /**
     * Draws the poll preview and records whether it is a drawing poll, which decides totalNum in
     * the finish packet.
     */
    private void updatePreviewForPoll(QuizData quizData) {

        // Reset before the checks, so an early return leaves it false.
        isDrawingPoll = false;
        rightView.removeAllViews();

        if(getActivity() == null) {
            Log.d(TAG, "getActivity() == null");
            return;
        }

        if (quizData == null) {
            Log.e(TAG, "updatePreviewForPoll() - quizData is null!");
            return;

        }

        QuestionData questionData = quizData.getQuestion(0);
        if (questionData == null) {
            Log.e(TAG, "updatePreviewForPoll() - questionData is null!");
            return;
        }

        // Template 5 (drawing) gets the same view plus a forceLayout request, and marks the
        // session as a drawing poll.
        if (quizData.getQuestionCount() > 0 && quizData.getQuestion(0).getQuestionTemplate() == 5) { // QUESTION_DRAWING
            isDrawingPoll = true;
            baseView = QuizViewBaseFactory.createView(getActivity(), quizData,
                    QuizViewMode.TEACHER_PLAYING_VIEW);
            rightView.addView(baseView);
            baseView.forceLayout();
        } else {
            baseView = QuizViewBaseFactory.createView(getActivity(), quizData,
                    QuizViewMode.TEACHER_PLAYING_VIEW);
            rightView.addView(baseView);
        }
    }

    /**
     * Draws the quiz preview for the given question and remembers the index for
     * getSelectedQuestionIndex.
     */
    private void updatePreviewForQuiz(QuizData quizData, int questionIndex) {
        Log.d(TAG, "updatePreviewForQuiz() index:" + questionIndex);

        if(getActivity() == null) {
            Log.d(TAG, "getActivity() == null");
            return;
        }

        // Stored before the null checks, so the index changes even when nothing is drawn.
        selectedQuestionIndex = questionIndex;

        rightView.removeAllViews();

        if (quizData == null) {
            Log.e(TAG, "updatePreviewForQuiz() - quizData is null!");
            return;

        }

        QuestionData questionData = quizData.getQuestion(questionIndex);
        if (questionData == null) {
            Log.e(TAG, "updatePreviewForQuiz() - questionData is null!");
            return;
        }

        baseView = QuizViewBaseFactory.createView(getActivity(), quizData,
    		QuizViewMode.TEACHER_PLAYING_VIEW);
        rightView.addView(baseView);
    }


    /**
     * Receives one student's answer JSON, stores or replaces it, updates progress, tells students
     * the submitted count, and finishes the session when the last expected answer arrives.
     */
    @Override
    public void update(String jsonData) {
        if(getActivity() != null) {
            Log.d(TAG, "==================================================================================");
            Log.d(TAG, "update " + jsonData);
            Log.d(TAG, "==================================================================================");

            QuizAnswerData mQuizAnswer = QuizAnswerJsonParser.parse(jsonData);
            if (mQuizAnswer != null) {
                Log.d(TAG, "studentLogintId : " + mQuizAnswer.getStudentLoginId());
                Log.d(TAG, "studentId : " + mQuizAnswer.getStudentId());
                // The student is marked submitted in the list before the guard below, even if no
                // view exists yet.
                mLeftView.setSubmitStateOn(mQuizAnswer.getStudentLoginId());

                // Answers are stored only once a preview view exists.
                if (mQuizAnswerList == null || (rightView == null && baseView == null))
                    return;

                // A second submission from the same login id replaces the first in both lists at
                // the same index, so counts measure students, not submissions.
                boolean isPresent = false;
                for (int i = 0; i < mQuizAnswerList.size(); i++) {
                    QuizAnswerData answerData = mQuizAnswerList.get(i);
                    if (answerData.getStudentLoginId().equals(
                            mQuizAnswer.getStudentLoginId())) {
                        // for replacing
                        isPresent = true;
                        // A fresh parse is stored in the list, separate from mQuizAnswer.
                        QuizAnswerData answer = QuizAnswerJsonParser
                                .parse(jsonData);
                        mQuizAnswerList.set(i, answer);
                        // If the teacher is viewing this student's answer, the new answer is shown
                        // at once.
                        if (mShowingAnswerOfStudent != null
                                && mShowingAnswerOfStudent.equals(answer
                                        .getStudentLoginId()))
                            baseView.showStudentAnswerToTeacher(answer);
                        mQuizAnswersData.set(i, jsonData);
                        break;
                    }
                }

                Log.d(TAG, "isPresent " + isPresent);

                if (!isPresent) {
                    mQuizAnswerList.add(QuizAnswerJsonParser.parse(jsonData));
                    mQuizAnswersData.add(jsonData);
                }

                // Progress is the number of distinct students that have answered.
                mLeftView.setProgress(mQuizAnswerList.size());

                if (mQuizAnswer != null) {
                    Log.i(TAG, "studentId : " + mQuizAnswer.getStudentId());
                    if (courseMode == CourseMode.FULL_VER_REGULAR
                            && quizData == null) {
                        Log.e(TAG, "quizData is null!");
                    }
                }

                // send submitted count to students
                if (!isCalledFromOtherTeacher) {
                    if (mQuizAnswerList.size() <= mStudentCount) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("studentCount", mStudentCount);
                            json.put("submittedCount", mQuizAnswerList.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendSubmittedCountToStudents(json);
                    }
                }

                // Triggers exactly when the answer count equals mStudentCount; any earlier request
                // from another teacher to finish is completed now.
                if (mQuizAnswerList.size() == mStudentCount) {
                    isAllStudentsSubmitted = true;
                    if (isReceivedNotiFinishByOtherTeacher) {
                        receivedOtherTeacherNotiFinishQuizPoll();
                    }

                    Log.d(TAG, "tryToFinish : " + tryToFinish);
                    // When the teacher already asked to finish, the grace timer is cancelled and
                    // the session ends on this answer, skipping the toast.
                    if(tryToFinish) {
                        if (mWaitSubmitTimer != null)
                            mWaitSubmitTimer.cancel();
                        finishQuizPoll();
                        tryToFinish = false;
                        return;
                    }
                    if(mShowToast) {
                        showAllSubmittedToast();
                        mShowToast = false;
                    }
                }
            } else
                Log.e(TAG, "mQuizAnswer is null!");
        }
    }

    /**
     * All sends to the poll manager are skipped when checkIfUseTeacherQuizPollManagerAPI finds it
     * unavailable.
     */
    private void sendSubmittedCountToStudents(JSONObject object) {
        Log.d(TAG, "sendSubmittedCountToStudents " + object);
        if (checkIfUseTeacherQuizPollManagerAPI())
            ImsServerAppManager
                    .getInstance(getActivity().getApplicationContext())
                    .getServerQuizPollManager()
                    .sendSubmittedCountToStudents(object);
    }

    /**
     * Returns 40 counters, where slot k holds how many students chose option k+1 of question 1;
     * for example an answer of 3 increments slot 2, and numbers outside 1 to 40 are logged and
     * skipped.
     */
    private ArrayList<Integer> countAllExampleList() {
        // counts how many students chose each option of the first question
        ArrayList<Integer> allExampleList = new ArrayList<Integer>();
        for (int i = 0; i < 40; i++) {
            allExampleList.add(Integer.valueOf(0));
        }

        if (mQuizAnswerList == null) {
            Log.e(TAG, "mQuizAnswerList == null");
            return null;
        } else {
            for (int i = 0; i < mQuizAnswerList.size(); i++) {
                int answerNumber = mQuizAnswerList.get(i).getAnswerNumber(1)
                        .get(0).intValue();
                int index = answerNumber - 1;
                if (index >= 0 && index < allExampleList.size()) {
                    allExampleList.set(index,
                            allExampleList.get(index).intValue() + 1);
                } else {
                    Log.e(TAG, "countAllExampleList index is out of range!! : " + index);
                    continue;
                }
            }
        }
        return allExampleList;
    }

    /**
     * Builds statistics first and then scores, because the scoring reads the true/false example
     * that evaluateQuizResults creates; color polls get neither.
     */
    private void evaluateResultSubmitted() {

        if (!isColorPoll) {
            evaluateQuizResults();

            evaluateScorePerStudent();

            // Answers are written to a file only in the peer modes; in practice the callers
            // already run this only in those modes.
            if(courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP)
                writeQuizAnswerToFile();
        }
    }

    /**
     * Stores every raw answer string in a JSON array under QuizAnswerData, replacing any previous
     * file in the quiz folder, encoded as UTF-8.
     */
    private void writeQuizAnswerToFile() {
        String quizFilePathForStudentsAnswers = quizData.getFilePath()
                + "Quiz_Result_Student_Answers.json";
        File jsonFileStudentAnswers = new File(
                quizFilePathForStudentsAnswers);
        if (jsonFileStudentAnswers.exists()) {
            jsonFileStudentAnswers.delete();
        }

        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mQuizAnswersData.size(); i++) {
                jsonArray.put(i, mQuizAnswersData.get(i));
            }
            jsonObject.put("QuizAnswerData", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "quizFilePathForStudentsAnswers" + " \n"
                + quizFilePathForStudentsAnswers);

        FileUtil.writeFile(quizFilePathForStudentsAnswers, jsonObject
                .toString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Builds per-question statistics in three passes: create answer slots per question, count how
     * often each slot was chosen, then classify each student as correct, incorrect or not
     * answered. The result is stored in QuizResultsData under the quiz id and written as JSON next
     * to the quiz files.
     */
    private void evaluateQuizResults() {

        int questionCount = quizData.getQuestionList().size();
        List<QuizResultStatisticsQuestionResults> quizResults = new ArrayList<QuizResultStatisticsQuestionResults>();

        Log.d(TAG, "evaluateQuizResults ");
        // Add Questions
        for (int q = 0; q < questionCount; q++) {

            QuestionData question = quizData.getQuestionList().get(q);
            QuizResultStatisticsQuestionResults questionResult = new QuizResultStatisticsQuestionResults(
                    question.getExampleList(), question.getQuestionForm(), question
                            .getQuestionTemplate());

            // True/false gets two slots, true then false, matching answer numbers 1 and 2;
            // short-answer questions (template 4) start empty and grow with each distinct student
            // answer.
            if (question.getQuestionTemplate() == 1) {
                QuizResultStatisticsAnswers trueExample = new QuizResultStatisticsAnswers();
                trueExample.setTrueOrFalse(true);
                QuizResultStatisticsAnswers falseExample = new QuizResultStatisticsAnswers();
                falseExample.setTrueOrFalse(false);
                questionResult.addQuizResultStatisticsAnswers(trueExample);
                questionResult.addQuizResultStatisticsAnswers(falseExample);
            } else if (question.getQuestionTemplate() != 4) {
                // Other templates get one slot per example, carrying the example's id.
                for (int index = 0; index < question.getExampleCount(); index++) {

                    QuizResultStatisticsAnswers example = new QuizResultStatisticsAnswers();
                    example.setExampleId(question.getExampleId(index));
                    questionResult.addQuizResultStatisticsAnswers(example);
                }
            }

            quizResults.add(questionResult);

        }

        // Count the no of times chosen for each answer
        for (int i = 0; i < mQuizAnswerList.size(); i++) {

            // Second pass: tally how often each slot was chosen.
            QuizAnswerData answer = mQuizAnswerList.get(i);
            Log.d(TAG, "evaluateQuizResults i " + i + " answer " + answer);

            for (int questionNumber = 0; questionNumber < questionCount; questionNumber++) {

                if (quizData.getQuestionList().get(questionNumber).getQuestionTemplate() != 4) {
                    List<Integer> answers = answer.getAnswerNumber(questionNumber + 1);
                    if (answers != null) {
                        for (int answerIndex : answers) {
                            // Answer numbers are 1-based; 0 and numbers beyond the slot count are
                            // ignored, so answer 2 increments slot 1.
                            if (answerIndex > 0 && answerIndex <= quizResults.get(questionNumber).getTotalNumberOfAnswers()) {

                                int count = quizResults.get(questionNumber).getSelectedCountPerAnswer(answerIndex - 1);
                                quizResults.get(questionNumber).setSelectedCountPerAnswer((answerIndex - 1), count + 1);
                            }
                        }
                    }
                } else {
                    // Short answers are trimmed and compared without case, so " Paris" and "paris"
                    // land in the same slot.
                    String shortAnsByStudent = answer.getShortAnswer(questionNumber + 1);
                    Log.d(TAG, "evaluateQuizResults shortAnsByStudent " + shortAnsByStudent);
                    if (shortAnsByStudent != null && !shortAnsByStudent.isEmpty()) {
                        String studentAnswer = shortAnsByStudent.trim();

                        int answerCount = quizResults.get(questionNumber).getTotalNumberOfAnswers();
                        boolean answerFound = false;

                        for (int k = 0; k < answerCount; k++) {

                            QuizResultStatisticsAnswers quizStatiscticAnswer = quizResults.get(questionNumber).getAnswer(k);

                            if (quizStatiscticAnswer == null) {
                                break;
                            }

                            String answerAvailable = quizStatiscticAnswer.getShortAnswer();

                            if (studentAnswer.equalsIgnoreCase(answerAvailable)) {
                                int count = quizResults.get(questionNumber).getSelectedCountPerAnswer(k);
                                quizResults.get(questionNumber).setSelectedCountPerAnswer(k, count + 1);
                                answerFound = true;
                                break;
                            }
                        }

                        // An unseen answer becomes a new slot at index answerCount, the old total,
                        // and is counted there; with 2 existing slots a new answer goes to slot 2
                        // with count 1.
                        if (!answerFound) {

                            QuizResultStatisticsAnswers shortExample = new QuizResultStatisticsAnswers();
                            shortExample.setShortAnswer(studentAnswer);
                            quizResults.get(questionNumber).addQuizResultStatisticsAnswers(shortExample);

                            int count = quizResults.get(questionNumber).getSelectedCountPerAnswer(answerCount);
                            quizResults.get(questionNumber).setSelectedCountPerAnswer(answerCount, count + 1);

                        }

                    }
                }
            }

        }

        // One list per question of the students who answered it correctly.
        ArrayList<ArrayList<MemberInfo>> correctStudentsList = new ArrayList<ArrayList<MemberInfo>>();

        // Evaluate and Populate if the answer is a correct one
        for (int questionNumber = 0; questionNumber < questionCount; questionNumber++) {

            QuestionData question = quizData.getQuestionList().get(questionNumber);

            ArrayList<MemberInfo> memberInfoList = new ArrayList<MemberInfo>();
            int correctAnswerCount = 0;
            // A single answer of 0 marks the question as not answered; those students are counted
            // neither correct nor incorrect.
            int answerIndexZero = 0;

            for (int i = 0; i < mQuizAnswerList.size(); i++) {
                QuizAnswerData answer = mQuizAnswerList.get(i);
                List<Integer> answers = answer.getAnswerNumber(questionNumber + 1);

                if (answers.size() == 1 && answers.contains(answerIndexZero)) {

                    int count = quizResults.get(questionNumber).getNotAnsweredCount();
                    quizResults.get(questionNumber).setNotAnsweredCount(count + 1);

                } else {

                    boolean answerFound = false;
                    int firstIndex = 0;

                    switch (question.getQuestionTemplate()) {
                     case 1: // True or False
                         // The boolean example is created when missing, which
                         // evaluateScorePerStudent later relies on.
                         if (question.getBooleanExample() == null)
                         question.addBooleanExample();
                         // Answer 1 means true and 2 means false, so a student is correct when the
                         // chosen number matches the example's truth value.
                         if (question.getBooleanExample().isCorrect() && answers.get(firstIndex) == 1) {
                         answerFound = true;
                         } else if (!question.getBooleanExample().isCorrect() && answers.get(firstIndex) == 2) {
                         answerFound = true;
                         }
                     break;
                     case 2: // Paragraph

                     // Only the first chosen number counts; it must be within the example range
                     // and point at an example marked correct.
                     int answerIndex = answers.get(firstIndex).intValue();
                     if (answerIndex > 0 && answerIndex <= question.getExampleCount()
                             && question.isExampleCorrect(answerIndex - 1)) {
                     answerFound = true;
                     }
                     break;
                     case 3: // Multiple Choice

                         // Correct only when the student chose exactly the set of correct options
                         // in any order: correct {1,3} and answer {3,1} pass, {1} or {1,2} fail.
                         // With no correct options allCorrect stays false.
                         boolean allCorrect = false;

                         List<Integer> correctAns = new ArrayList<Integer>();
                         // Getting correct answer from quiz data
                         for (int index = 0; index < question.getExampleCount(); index++) {
                         if (question.isExampleCorrect(index))
                         correctAns.add(index + 1);
                         }

                         if (correctAns.size() == answers.size()) {
                         for (int answerNo : correctAns) {
                         if (answers.contains(answerNo)) {
                         allCorrect = true;
                         } else {
                         allCorrect = false;
                         break;
                         }
                         }
                         }

                         if (allCorrect) {
                         answerFound = true;
                         }
                     break;
                     case 4: // Short Answer

                         // Correct when the trimmed answer matches any accepted short answer
                         // without regard to case.
                         String shortAnsByStudent = answer.getShortAnswer(questionNumber + 1);
                         if (shortAnsByStudent != null && !shortAnsByStudent.isEmpty()) {
                         String studentAnswer = shortAnsByStudent.trim();
                         for (int index = 0; index < question.getExampleCount(); index++) {
                         String answerAvailable = question.getExampleShortAnswer(index);
                         if (studentAnswer.equalsIgnoreCase(answerAvailable)) {
                         answerFound = true;
                         break;
                         }
                         }
                         }
                     break;
                    }

                    if (answerFound) {
                        correctAnswerCount = quizResults.get(questionNumber).getCorrectAnswerCount();
                        quizResults.get(questionNumber).setCorrectAnswerCount(correctAnswerCount + 1);

                        // Correct answer see deails.
                        QuizResponseObject qro = new QuizResponseObject();
                        // MemberInfo is an inner class, so a QuizResponseObject instance is
                        // created only to construct it.
                        MemberInfo member = qro.new MemberInfo();
                        member.setMemberId(answer.getStudentId());
                        // The display name is the login id, which is also the key for the profile
                        // image lookup below.
                        member.setName(answer.getStudentLoginId());
                        // profile image received from the student, looked up by login id

                        String imagePath = ImsStandAloneData.getInstance(null)
                                .getReceivedProfileImageFilePath(member.getName());
                        member.setImageUrl(imagePath);
                        memberInfoList.add(member);

                    } else {

                        int incorrectAnswerCount = quizResults.get(questionNumber).getIncorrectAnswerCount();
                        quizResults.get(questionNumber).setIncorrectAnswerCount(incorrectAnswerCount + 1);
                    }

                }

            }
            correctStudentsList.add(memberInfoList);
        }

        // Stores the results under the quiz id; getQuizResultJsonObject reads them back from here
        // for the finish packet.
        QuizResultsData.getInstance().addQuizResultData(
                quizData.getId(),
                mStudentCount,
                mQuizAnswerList.size(), quizResults,
                correctStudentsList);

        QuizResultsData.QuizResultData qd = QuizResultsData.getInstance()
                .getQuizResultDataByQuizId(quizData.getId());

        // The statistics file goes next to the quiz files, replacing any previous copy.
        String quizFilePathForStandAlone = quizData.getFilePath()
                + "Quiz_Result_Staticstics.json";
        Log.d(TAG, "quizFilePathForStandAlone : " + quizFilePathForStandAlone);

        Gson gson = new Gson();
        String quizResultJsonStr = gson.toJson(qd);

        Log.d(TAG, "quizResultJsonStr : " + quizResultJsonStr);

        File jsonFile = new File(quizFilePathForStandAlone);
        if (jsonFile.exists()) {
            jsonFile.delete();
        }

        FileUtil.writeFile(quizFilePathForStandAlone,
                quizResultJsonStr.getBytes(Charset.forName("UTF-8")));

    }

    /**
     * Opens the result screen that fits the quiz: a color poll view with counts passed in the
     * bundle, a poll result action for quiz forms 2 and 3, or a quiz result action otherwise.
     */
    private void goToResultActivity() {
        Log.d(TAG, "goToResultActivity()");

        if (quizData == null) {
            Log.e(TAG, "quizData is null!");
            return;
        }

        if(getActivity() == null) {
            Log.e(TAG, "activity is null");
            return;
        }

        Intent intent = null;
        Log.i(TAG, "goToResultActivity! quizForm : " + quizData.getQuizForm());
        Log.i(TAG,
                "goToResultActivity! quizData.getQuestion(0).getQuestionTemplate() "
                        + quizData.getQuestion(0).getQuestionTemplate());
        // A template-6 first question (color poll) wins over the quiz form check.
        if (quizData.getQuestionCount() > 0 && quizData.getQuestion(0).getQuestionTemplate() == 6) { // 6 = color poll
            intent = new Intent(getActivity().getApplicationContext(), ColorPollResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("QuizAnswers", mQuizAnswersData);
            Bundle bundle = new Bundle();
            // The quiz JSON comes from whichever extra launched this session: jsonObject for a sub
            // teacher, quizData for the parent teacher.
            if (isCalledFromOtherTeacher)
                bundle.putString("quizData", getActivity().getIntent()
                        .getStringExtra("jsonObject"));
            else
                bundle.putString("quizData", getActivity().getIntent()
                        .getStringExtra("quizData"));
            // answerCount and totalNum both carry the number of answers received.
            final int answerCount = mQuizAnswerList.size();
            bundle.putInt("answerCount", answerCount);

            int totalNum = mQuizAnswerList.size();
            Log.i(TAG, "===> goToResultActivity!! totalNum : " + totalNum);

            bundle.putInt("totalNum", totalNum);
                Log.i(TAG, "goToResultActivity!! mQuizPollNum : " + mQuizPollNum + ", QuizId : " + quizData.getId() + ", title : " + quizData.getTitle());
                Log.i(TAG, "goToResultActivity!! answerCount : " + answerCount + ", PollResultDatas.getInstance().getPollResultDatasSize() : "
                                + PollResultDatas.getInstance().getPollResultDatasSize());

            // Option counts go into the bundle under keys "1" to "40" and only when positive, so
            // options nobody chose are missing from it.
            ArrayList<Integer> allExampleList = countAllExampleList();
            if (allExampleList == null) {
                Log.e(TAG, "allExampleList == null");
                return;
            }
            for (int i = 0; i < allExampleList.size(); i++) {
                if (allExampleList.get(i) > 0)
                    bundle.putInt(String.valueOf(i + 1), allExampleList.get(i).intValue());
                Log.i(TAG, String.valueOf(i + 1) + " : " + allExampleList.get(i));
            }
            intent.putExtras(bundle);

        } else if (2 == quizData.getQuizForm() || 3 == quizData.getQuizForm()) {
            // Both result actions get the quiz id, course name, role and raw answers; only a sub
            // teacher also gets the serialized quiz.
            intent = new Intent(
                    "com.sec.android.b2b.edu.smartschool.ACTION_VIEW_POLL_RESULT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("QuizID", quizData.getId());
            intent.putExtra("courseName", mCourseName);
            intent.putExtra("isCalledFromOtherTeacher", isCalledFromOtherTeacher);
            if (quizData.getTitle() != null) {
                intent.putExtra("quizTitle", quizData.getTitle());
            }

            if (isCalledFromOtherTeacher)
                intent.putExtra("quizData", QuizJsonParser.unparse(quizData));
            intent.putStringArrayListExtra("QuizAnswers", mQuizAnswersData);
        } else {
            intent = new Intent("com.sec.android.b2b.edu.smartschool.ACTION_VIEW_QUIZ_RESULT");
            // The quiz result screen uses CLEAR_TOP while the other two use NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Log.i(TAG, "goToResultActivity!! mQuizPollNum : " + mQuizPollNum + ", QuizId : " + quizData.getId() + ", quizTitle : " + quizData.getTitle());

            intent.putExtra("QuizID", quizData.getId());
            intent.putExtra("quizTitle", quizData.getTitle());
            intent.putExtra("courseName", mCourseName);
            intent.putExtra("isCalledFromOtherTeacher", isCalledFromOtherTeacher);
            if (isCalledFromOtherTeacher)
                intent.putExtra("quizData", QuizJsonParser.unparse(quizData));
            intent.putStringArrayListExtra("QuizAnswers", mQuizAnswersData);
        }

        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared QuestionView flag set in onCreate and tears down its popup handler.
        QuestionView.isActvityWindowAlive = false;
        Log.d(TAG, "onPause " + QuestionView.isActvityWindowAlive);
        QuestionView.destroyPopUpHandler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering mirrors the registrations in onCreate and onCreateView, including the
        // sub-teacher-only receivers.
        getActivity().unregisterReceiver(mReceiver);
        unregisterFinishQuizByOtherTeacherReceiver();

        if (isCalledFromOtherTeacher) {
            unregisterStartQuizForSubTeacherReceiver();
            unregisterCancelQuizByOtherTeacherReceiver();
        }

        // The listener is removed whenever the activity exists, whatever the mode.
        if (getActivity() != null)
            ImsCoreServerMgr.getInstance(getActivity())
                    .getFileShareMgr()
                    .unregisterDataChangeListener(
                            mFileShareServerDataChangeListener);

        // Every timer is cancelled so none fires against a destroyed fragment.
        if (mWaitAckTimer != null) {
            mWaitAckTimer.cancel();
        }

        if (countDownPlayingTimer != null)
            countDownPlayingTimer.cancel();

        if (retryDownloadTimer != null)
            retryDownloadTimer.cancel();

        if(mWaitSubmitTimer != null)
            mWaitSubmitTimer.cancel();

        // The preview view is closed and emptied before the reference is dropped.
        if (baseView != null) {
            baseView.close();
            baseView.removeAllViewsInLayout();
            baseView.removeAllViews();
            baseView = null;
        }

    }

    /**
     * Handles one student's download completion in one of three ways: a late joiner gets the start
     * command and joins the counts, a completion after a forced start gets the start command, and
     * otherwise it counts toward starting the whole session.
     */
    @Override
    public void updateFinishingDownload(String ipAddress) {

        // The late-join branch needs the student in the map and both dialogs gone, meaning the
        // initial download phase is over.
        if(ipAddress != null && mNewStudentsInfoMap.containsKey(ipAddress)
                && progressDialogDownloading == null && mForceStartprogressDialog==null) {

            Log.e(TAG, "+++ New Student updateFinishingDownload  ip = "
                    + ipAddress);

            ImsStudentInfo student = mNewStudentsInfoMap.get(ipAddress);
            // Removed first, so a repeated completion from the same IP takes another branch.
            mNewStudentsInfoMap.remove(ipAddress);

            if (student.isOnline()
                    && !TextUtils.isEmpty(student.getIPAddr())) {
                List<String> studentIpList = new ArrayList<String>();
                studentIpList.add(student.getIPAddr());

                JSONObject json = new JSONObject();
                try {
                    // The remaining time lets the late student's countdown match; it is 0 when
                    // there is no limit.
                    json.put("playingTimeLeftInMillis",
                            mPlayingTimeLeftInMillis);

                    if (checkIfUseTeacherQuizPollManagerAPI())
                        ImsServerAppManager
                                .getInstance(
                                        getActivity()
                                                .getApplicationContext())
                                .getServerQuizPollManager()
                                .startPollAfterFinishingDownload(
                                        json, studentIpList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The late student now counts toward downloads and submissions, and the progress
                // bar is redrawn with the new maximum.
                mStudentCount++;
                mLeftView.setStudentStatus(student.getID(),student.isOnline());
                mLeftView.setProgressMax(mStudentCount);
                mLeftView.setProgress(mQuizAnswerList.size());
                mLeftView.adapterChanged();

                // Tells every student the new totals, since the expected count just changed.
                if (!isCalledFromOtherTeacher)
                    resendStudentSubmittedStatus();
            }
            Log.e(TAG, "---- New Student updateFinishingDownload ");

        }else if (mIsQuizPollStarted) {
            // After a forced start, a student who finishes later is matched by IP and, for the
            // parent teacher, started with the remaining time.
            ArrayList<ImsStudentInfo> imsStudentList = ImsCoreServerMgr.getInstance(getActivity().getBaseContext()).getCourseStudentsList();
            for (ImsStudentInfo item : imsStudentList) {

                if (!item.getIPAddr().equalsIgnoreCase(ipAddress))
                    continue;

                List<String> studentIpList = new ArrayList<String>();
                studentIpList.add(item.getIPAddr());

                JSONObject json = new JSONObject();
                if (!isCalledFromOtherTeacher) {
                    try {
                        json.put("playingTimeLeftInMillis",mPlayingTimeLeftInMillis);
                        if (checkIfUseTeacherQuizPollManagerAPI()){
                            ImsServerAppManager.getInstance(getActivity().getApplicationContext())
                                    .getServerQuizPollManager().startPollAfterFinishingDownload(json,studentIpList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {

            // Counted before the dialog check, so completions after the dialog closed still raise
            // the count.
            mDownloadedCount++;

            Log.d(TAG, "updateFinishingDownload!! mDownloadedCount : " + mDownloadedCount + ", mStudentCount : " + mStudentCount+" ipAddress ="+ipAddress);

            // No dialog means the session already started or was cancelled, so the count changes
            // but nothing else happens.
            if (progressDialogDownloading == null) {
                Log.e(TAG, "progressDialog is null!");
                return;
            }

            progressDialogDownloading.setProgress(mDownloadedCount);

            if (!isCalledFromOtherTeacher) { // parent teacher(not sub teacher)
                // For the parent teacher, the last expected download ends the waiting: the ack
                // timer stops, the dialog closes, students are told to start and the countdown
                // begins.
                if (mDownloadedCount >= mStudentCount) {
                    Log.d(TAG, "send message to start quiz to students!");

                    // stop timer
                    if (mWaitAckTimer != null) {
                        mWaitAckTimer.cancel();
                    }

                    hideProgressDlg();
                    showToastPopup();

                    if (checkIfUseTeacherQuizPollManagerAPI())
                        ImsServerAppManager
                                .getInstance(
                                        getActivity()
                                                .getApplicationContext())
                                .getServerQuizPollManager()
                                .startPollAfterFinishingDownload();

                    startPlayingTimer();
                }
            }
        }
    }

    /**
     * Counts acks from the initial students and, in the peer modes, answers a late joiner's ack by
     * sharing the quiz files to that student.
     */
    @Override
    public void updateAckFromStudent(String ipAddress) {

        if (ipAddress != null && mNewStudentsInfoMap.containsKey(ipAddress)) {
            Log.e(TAG, "+++ New Student updateAckFromStudent  ip = "
                    + ipAddress);
            ImsStudentInfo student = mNewStudentsInfoMap.get(ipAddress);

            // Color polls and FULL_VER_REGULAR sessions send no files; the late student's map
            // entry stays until the download finishes or fails.
            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                if (!isColorPoll) {
                    Log.d(TAG, "received Ack from New student! send quiz file!!");
                    sendQuizFileToNewlyJoinedStudent(student);
                }
            }
            Log.e(TAG, "--- New Student updateAckFromStudent ");
        } else {
            // Acks from students outside the late-join map always count, including repeats from
            // the same IP.
            mReceivedAckCount++;
            Log.d(TAG, "updateAckFromStudent!! mReceivedAckCount : " + mReceivedAckCount + ", mStudentCount : " + mStudentCount+" ipAddress="+ipAddress);

            // Once every expected student has acked, the parent teacher broadcasts the files in
            // the peer modes and the ack timer stops in every mode.
            if (mReceivedAckCount >= mStudentCount) {
                if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                    if (!isColorPoll) {
                        Log.d(TAG, "received ack from all students! send quiz file!!");

                        if (!isCalledFromOtherTeacher) // parent teacher(not sub teacher)
                            sendQuizFileToStudents();
                    }
                }

                // stop timer
                Log.d(TAG, "stop mWaitAckTimer!");
                if (mWaitAckTimer != null) {
                    mWaitAckTimer.cancel();
                }
            }
        }
    }

    @Override
    public void receivedStudentDownloadFail(String ipAddress) {


        // A late joiner's failure only drops it from the map; the session continues.
        if (ipAddress != null && mNewStudentsInfoMap.containsKey(ipAddress)) {
            Log.e(TAG, "New Student receivedStudentDownloadFail ip = "
                    + ipAddress);
            mNewStudentsInfoMap.remove(ipAddress);
        } else if(mForceStartprogressDialog==null && !mIsQuizPollStarted){

            Log.d(TAG,"receivedStudentDownloadFail!! from Student IP ="+ipAddress);

            // During the initial phase, with no forced start, a failure ends the session: timer
            // and dialog are cleared and a stop message is shown.
            if (mWaitAckTimer != null) {
                mWaitAckTimer.cancel();
            }
            hideProgressDlg();

            if(getActivity() == null) {
                Log.e(TAG, "getActivity() == null");
                return;
            }

            String string = getActivity().getString(R.string.ims_quiz_stop_quiz_poll);
            CharSequence successMsg = Html.fromHtml(String.format(string, quizData.getTitle()));
            String successStr = successMsg.toString();
            Toast.makeText(getActivity(), successStr, Toast.LENGTH_LONG).show();

            if (checkIfUseTeacherQuizPollManagerAPI()) {
                Log.d(TAG, "receivedStudentDownloadFail");
                ArrayList<ImsStudentInfo> imsStudentList = ImsCoreServerMgr.getInstance(getActivity().getBaseContext()).getCourseStudentsList();
                // For the matched course student, an online status stops the poll manager's poll,
                // while an offline status returns at once, leaving the activity open.
                for (ImsStudentInfo item : imsStudentList) {
                    if (item.getIPAddr().equalsIgnoreCase(ipAddress) && (item.getStatus() != ImsStudentInfo.STATUS.STATUS_OFFLINE)) {
                        ImsServerAppManager.getInstance(getActivity().getApplicationContext()).getServerQuizPollManager().stopPoll();
                    } else if (item.getIPAddr().equalsIgnoreCase(ipAddress)) {
                        return;
                    }
                }
            }

            // update status
            updateQuizStatus(1);
            // Reports status 1 and closes with RESULT_CANCELED.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();

        }
    }

    /**
     * Non-null only while the download dialog is open; several callbacks use null to mean the
     * download phase is over.
     */
    ProgressDialog progressDialogDownloading;

    /**
     * Shows a horizontal progress dialog counting downloads up to mStudentCount; its cancel button
     * stops the poll and closes the activity.
     */
    private void showProgressDlg() {

        progressDialogDownloading = new ProgressDialog(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        progressDialogDownloading
                .setCancelable(true);
        progressDialogDownloading
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogDownloading.setProgress(0);
        progressDialogDownloading.setMax(mStudentCount);
        // The number format is set only above HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            progressDialogDownloading
                    .setProgressNumberFormat(getActivity()
                            .getApplicationContext()
                            .getResources()
                            .getString(
                                    R.string.ims_quiz_poll_download_count));

        }

        // Touches outside the dialog do not close it, so the teacher must use the cancel button.
        progressDialogDownloading.setCanceledOnTouchOutside(false);

        progressDialogDownloading
                .setTitle(getActivity()
                        .getApplicationContext()
                        .getResources()
                        .getString(
                                R.string.lms_upgrade_info_download_ing));
        progressDialogDownloading.setMessage(getActivity()
                .getApplicationContext()
                .getResources()
                .getString(
                        R.string.ims_quiz_poll_students_downloading));

        progressDialogDownloading
                .setButton(
                        getActivity()
                                .getApplicationContext()
                                .getResources()
                                .getString(
                                        R.string.progress_content_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Closing the dialog first makes later download callbacks see it
                                // as gone.
                                hideProgressDlg();
                                // stop file share and receiving file(TCP)

                                if (checkIfUseTeacherQuizPollManagerAPI()) {
                                    Log.d(TAG, "showProgressDlg");
                                    ImsServerAppManager
                                            .getInstance(
                                                    getActivity()
                                                            .getApplicationContext())
                                            .getServerQuizPollManager()
                                            .stopPoll();
                                }
                                // update status
                                if (courseMode != CourseMode.STANDALONE_VER && courseMode != CourseMode.FULL_VER_TEMP && !isColorPoll) {
                                    updateQuizStatus(1);
                                }

                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                        });

        progressDialogDownloading.show();

    }

    /**
     * Asks whether to start with only the students who finished downloading or to cancel; it
     * cannot be dismissed with back.
     */
    private void showProgressDlgForceStart() {

        mForceStartprogressDialog = new AlertDialog.Builder(getActivity());
        mForceStartprogressDialog.setCancelable(false);
        mForceStartprogressDialog.setTitle(getActivity()
                .getApplicationContext().getResources()
                .getString(R.string.lms_upgrade_info_notification));

        // The message shows mDownloadedCount at the moment the prompt is built; later completions
        // do not update it.
        String msg = String.format(getResources().getString(R.string.ims_quiz_poll_students_force_start_notification), mDownloadedCount);
        mForceStartprogressDialog .setMessage(msg);

        mForceStartprogressDialog .setPositiveButton(
                        getActivity()
                                .getApplicationContext()
                                .getResources()
                                .getString(
                                        R.string.ims_quiz_poll_force_start),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // force start with the students who finished downloading

                                if(mDownloadedCount < 1){
                                    showToastPopupNoStudent();
                                } else{
                                    // Only the parent teacher sends the start command; the builder
                                    // is cleared so later callbacks no longer see the prompt.
                                    if (!isCalledFromOtherTeacher) {
                                        Log.d(TAG, "send message to start quiz to students!");
                                        // stop timer
                                        if (mWaitAckTimer != null) {
                                            mWaitAckTimer.cancel();
                                        }

                                        dialog.cancel();
                                        mForceStartprogressDialog = null;

                                        showToastPopupForceStart();

                                        if (checkIfUseTeacherQuizPollManagerAPI()) {
                                            ImsServerAppManager
                                                .getInstance(getActivity().getApplicationContext())
                                                .getServerQuizPollManager()
                                                .startPollAfterFinishingDownload();
                                            // Set only when the poll manager is available, which
                                            // routes later download completions to the after-start
                                            // branch.
                                            mIsQuizPollStarted=true;
                                        }

                                        startPlayingTimer();
                                    }
                                }
                            }
                        });

        // Cancelling stops the poll, reports status 1 for FULL_VER_REGULAR non-color quizzes and
        // closes with RESULT_CANCELED.
        mForceStartprogressDialog.setNegativeButton(
                getActivity().getApplicationContext().getResources()
                .getString(R.string.progress_content_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mForceStartprogressDialog = null;

                        // stop
                        if (checkIfUseTeacherQuizPollManagerAPI()) {
                            Log.d(TAG, "showProgressDlgForceStart");
                            ImsServerAppManager
                                    .getInstance(
                                            getActivity()
                                                    .getApplicationContext())
                                    .getServerQuizPollManager().stopPoll();
                        }

                        if (courseMode != CourseMode.STANDALONE_VER && courseMode != CourseMode.FULL_VER_TEMP && !isColorPoll) {
                            updateQuizStatus(1);
                        }

                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                });

        Log.d(TAG, "SHOW progress dialog force start");
        AlertDialog alert = mForceStartprogressDialog.create();
        alert.show();
        // Prevents mReceiver from showing the prompt a second time.
        mIsFroceStartDialogAlreadyShown = true;
    }

    /**
     * Also clears the field, which other callbacks read as the end of the download phase.
     */
    public void hideProgressDlg() {
        if (progressDialogDownloading != null) {
            progressDialogDownloading.dismiss();
            progressDialogDownloading = null;
        }
    }

    private void showToastPopupNoStudent(){
        String msgStr = String.format(getResources().getString(R.string.ims_force_start_no_student_downloaded), quizTitle);
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles QuizServer responses: errors are logged and close the download dialog, status and
     * evaluation results are only logged, and a fetched quiz starts its file download.
     */
    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        if (resultObject == null) {
            Log.e(TAG, "updateResult - resultObject is null!");
            return;
        } else if (resultObject instanceof NetException) {
            NetException ne = (NetException) resultObject;
            Log.e(TAG, "NetException\n" + "HttpResCode : "
                    + ne.getHttpResCode() + "\n" + "ErrorCode : " + ne.getCode()
                    + "\n" + "Message : " + ne.getMessage() + "\n" + "Option : "
                    + ne.getOp());
            hideProgressDlg();

            return;
        } else if (resultObject != null) {
            // Any non-error result is cast to QuizResponseObject.
            QuizResponseObject resp = (QuizResponseObject) resultObject;

            if (command == RequestURL.UPDATE_QUIZ_STATUS) {
                Log.d(TAG, "Updated quiz status successfully.");
            }else if (command == RequestURL.EVALUATE_QUIZ) {
                Log.d(TAG, "Evaluated quiz successfully.");
            }else if (command == RequestURL.GET_QUIZ) {
                // This local quizData shadows the field, which stays unset until
                // quizReceiveFinished stores the downloaded copy.
                QuizData quizData = resp.getQuiz();

                Log.d(TAG, "quizDataReceived()");

                // Builds the download address from the quiz's file URL; the downloader later calls
                // quizReceiveFinished or quizReceiveFailed on this fragment.
                String requestUrl = RequestURL.getURL(
                        6409,
                        quizData.getFileUrl());
                QuizReceiver quizReceiver = new QuizReceiver(
                        getActivity().getApplicationContext());
                quizReceiver.downloadQuiz(
                        quizData.getId(),
                        requestUrl,this);
            }
        }
    }

    protected int getQuestionCount() {
        Log.d("QuizBaseViewActivity", "getQuestionCount!");
        return quizData.getQuestionCount();
    }

    protected int getSelectedQuestionIndex() {
        return selectedQuestionIndex;
    }

    /**
     * Scores each student for quiz form 1 only, using per-question points from
     * calcualtePointForEachQuestion and the same correctness rules as evaluateQuizResults, then
     * stores the integer average.
     */
    private void evaluateScorePerStudent() {

        // scores are evaluated only for quiz form 1
        if (quizData.getQuizForm() != 1) {
            return;
        }
        // Points are assigned first, because each correct answer adds its question's point value.
        calcualtePointForEachQuestion();
        int totalScoreByAllStudents = 0;
        final int questionCount = quizData.getQuestionList().size();
        for (int i = 0; i < mQuizAnswerList.size(); i++) {

            QuizAnswerData studentAnswerData = mQuizAnswerList.get(i);

            for (int questionNumber = 0; questionNumber < questionCount; questionNumber++) {

                QuestionData question = quizData.getQuestion(questionNumber);
                // A null answer list skips the question, so it earns no points.
                List<Integer> answers = studentAnswerData.getAnswerNumber(questionNumber + 1);
                if (answers != null) {
                    switch (question.getQuestionTemplate()) {
                        case 1: // True or False
                            // Relies on the boolean example that evaluateQuizResults created
                            // earlier in evaluateResultSubmitted.
                            if (question.getBooleanExample().isCorrect() && answers.get(0) == 1) {
                                studentAnswerData.appendTotalScore(question.getQuestionPoint());
                            } else if (!question.getBooleanExample().isCorrect() && answers.get(0) == 2) {
                                studentAnswerData.appendTotalScore(question.getQuestionPoint());
                            }
                        break;
                        case 2: // Paragraph

                            int answerIndex = answers.get(0).intValue();
                            if (answerIndex > 0 && answerIndex <= question.getExampleCount()
                                    && question.isExampleCorrect(answerIndex - 1)) {
                                studentAnswerData.appendTotalScore(question.getQuestionPoint());
                            }
                        break;
                        case 3: // Multiple Choice

                            boolean allCorrect = false;

                            List<Integer> correctAns = new ArrayList<Integer>();
                            // Getting correct answer from quiz data
                            for (int index = 0; index < question.getExampleCount(); index++) {
                                if (question.isExampleCorrect(index))
                                correctAns.add(index + 1);
                            }

                            if (correctAns.size() == answers.size()) {
                                for (int answerNo : correctAns) {
                                    if (answers.contains(answerNo)) {
                                        allCorrect = true;
                                    } else {
                                        allCorrect = false;
                                        break;
                                    }
                                }
                            }

                            if (allCorrect) {
                                studentAnswerData.appendTotalScore(question.getQuestionPoint());
                            }
                        break;
                        case 4: // Short Answer

                            String shortAnsByStudent = studentAnswerData.getShortAnswer(questionNumber + 1);

                            if (shortAnsByStudent != null && !shortAnsByStudent.isEmpty()) {
                                String studentAnswer = shortAnsByStudent.trim();

                                for (int index = 0; index < question.getExampleCount(); index++) {
                                    String answerAvailable = question.getExampleShortAnswer(index);

                                    if (studentAnswer.equalsIgnoreCase(answerAvailable)) {
                                        studentAnswerData.appendTotalScore(question.getQuestionPoint());
                                        break;
                                    }
                                }
                            }
                        break;
                    }
                }
            }
            Log.d(TAG, "  studentID = " + studentAnswerData.getStudentLoginId() + "Individul score  = "
                    + studentAnswerData.getTotalScore());
            // appendTotalScore adds to each student's running score, which the finish packet later
            // lists per student.
            totalScoreByAllStudents = totalScoreByAllStudents + studentAnswerData.getTotalScore();

        }

        // The average uses integer division: totals of 17 over 4 students give 4; with no answers
        // it is 0.
        if (mQuizAnswerList.size() > 0) {
            mAverageScore = totalScoreByAllStudents / mQuizAnswerList.size();
        } else {
            mAverageScore = 0;
        }
        Log.d(TAG, "averageScore  = " + mAverageScore);
    }

    /**
     * Splits the quiz score evenly over the questions and gives the remainder, one point each, to
     * the first questions; score 10 over 3 questions gives 4, 3 and 3. Assumes at least one
     * question.
     */
    private void calcualtePointForEachQuestion() {
        final int questionCount = quizData.getQuestionList().size();
        int totalPoints = quizData.getScore();

        int pointsPerQuestion = totalPoints / questionCount;
        int pointsRemaining = quizData.getScore() % questionCount;

        for (int q = 0; q < questionCount; q++) {

            QuestionData question = quizData.getQuestionList().get(q);
            if (pointsRemaining > 0 && q < pointsRemaining) {
                question.setQuestionPoint(pointsPerQuestion + 1);
            } else {
                question.setQuestionPoint(pointsPerQuestion);
            }
        }
    }

    /**
     * Sends the quiz id and state to QuizServer; its response returns to updateResult, which only
     * logs it. This class sends state 1 on cancel paths and 3 on finish.
     */
    private void updateQuizStatus(int quizState) {
        JSONObject quiz = new JSONObject();
        try {

            JSONObject object = new JSONObject();
            object.put("quizId", quizData.getId());
            object.put("quizState", quizState);
            quiz.put("quiz", object);

            QuizServer.getInstance(getActivity().getApplicationContext())
                    .requestUpdateQuizStatus(quiz.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.i_action_end:
            // Both the end item and the home button are turned into a back key release on the
            // activity, so ending follows the activity's back handling.
            case android.R.id.home:
                getActivity().dispatchKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the teacher to confirm ending; OK runs checkIfPossibleFinishQuizPoll.
     */
    public void createEndDialog() {

        Log.i(TAG,
                "ImsOptionsMenuControl.ACTION_ID_IMS_QUIZ_POOL_FINISH!  all student submit : "
                        + mQuizSubmitted);

        // While waiting for the last submissions after a confirmed end, no second dialog opens.
        if (tryToFinish) {
            Log.e(TAG, "End button is already clicked. now waiting for submit of students");
            return;
        }

        final Dialog dlg = new Dialog(getActivity());
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.common_quiz_poll_close);

        CharSequence successMsg = "";
        String dialogTitle = "";
        // The wording depends on whether everyone has submitted and, if not, on whether quiz form
        // 1 (a quiz) or a poll is running.
        if (mQuizSubmitted) {
            dialogTitle = getResources().getString(R.string.dialog_end);
            successMsg = Html.fromHtml(String.format(getResources().getString(R.string.quiz_close_popup_string), quizTitle));
        } else {
            dialogTitle = getResources().getString(R.string.dialog_end);
            if (1 == quizData.getQuizForm()) {
                successMsg = getResources().getString(R.string.quiz_end_quiz_popup_string);
            } else {
                successMsg = getResources().getString(R.string.quiz_end_poll_popup_string);
            }
        }

        ((TextView) dlg.findViewById(R.id.quiz_poll_close_title)).setText(dialogTitle);
        ((TextView) dlg.findViewById(R.id.quiz_poll_close_dialog_msg)).setText(successMsg.toString());

        Button button_cancel = (Button) dlg.findViewById(R.id.quiz_poll_close_button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Button button_ok = (Button) dlg.findViewById(R.id.quiz_poll_close_button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                checkIfPossibleFinishQuizPoll();
            }
        });
        dlg.show();
    }

    /**
     * True only when the activity, the app manager and its poll manager all exist; every poll
     * manager call in this class is gated by it.
     */
    private boolean checkIfUseTeacherQuizPollManagerAPI() {
        if (getActivity() == null
                || ImsServerAppManager.getInstance(getActivity()
                        .getApplicationContext()) == null
                || ImsServerAppManager
                        .getInstance(
                                getActivity().getApplicationContext())
                        .getServerQuizPollManager() == null) {
            Log.d(TAG, "checkIfUseTeacherQuizPollManagerAPI! false");
            return false;
        } else {
            Log.d(TAG, "checkIfUseTeacherQuizPollManagerAPI! true");
            return true;
        }
    }


    /**
     * Asks students to submit any pending answers, then finishes at once if all have submitted, or
     * waits up to 5 seconds for the rest.
     */
    private void checkIfPossibleFinishQuizPoll() {
        Log.d(TAG, "checkIfPossibleFinishQuizPoll");

        // Sent before checking mQuizSubmitted, so students get the request even when the session
        // ends immediately.
        if (checkIfUseTeacherQuizPollManagerAPI())
            ImsServerAppManager
                    .getInstance(getActivity().getApplicationContext())
                    .getServerQuizPollManager()
                    .requestSubmitBeforeFinishingQuiz();

        // if all students submitted answers
        if (mQuizSubmitted) {
            finishQuizPoll();
        } else {
            // Set before the timer starts, so update finishes early if the last answer arrives
            // during the wait.
            tryToFinish=true;

            // wait a while for the remaining answers before finishing
            long millisInFuture = 1000*5;
            // 1000*5 gives 5000 ms; ticks are ignored and expiry finishes with whatever answers
            // arrived.
            mWaitSubmitTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "The mWaitSubmitTimer(5 sec) is expired!!");
                    if (mWaitSubmitTimer != null) {
                        mWaitSubmitTimer.cancel();
                    }

                    finishQuizPoll();
                }
            };

            mWaitSubmitTimer.start();
        }
    }

    /**
     * Ends the session: reports status, evaluates in the peer modes, sends the result packet to
     * students, opens the result screen when answers exist, and closes with RESULT_OK.
     */
    public void finishQuizPoll() {

        Log.d(TAG, "finishQuizPoll");

        if(quizData != null) {
            // update status
            if(courseMode != CourseMode.STANDALONE_VER && courseMode != CourseMode.FULL_VER_TEMP && !isColorPoll)
                updateQuizStatus(3);

            // Evaluation must run before getQuizResultJsonObject, which reads the stored
            // statistics and mAverageScore.
            if(courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                evaluateResultSubmitted();
            }

            JSONObject json = getQuizResultJsonObject();
            if (checkIfUseTeacherQuizPollManagerAPI())
                ImsServerAppManager
                        .getInstance(getActivity().getApplicationContext())
                        .getServerQuizPollManager().notiFinishPoll(json);


           // The result screen opens only when at least one and at most mStudentCount answers
           // arrived; otherwise the activity just closes.
           if(mQuizAnswerList.size() > 0 && mQuizAnswerList.size() <= mStudentCount){
               goToResultActivity();
           }

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else
            Log.e(TAG, "quizData is null!");
    }

    /**
     * Builds the packet sent to students on finish: poll number, answer count, total, option
     * counts, serialized statistics, average score and each student's score.
     */
    private JSONObject getQuizResultJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("quizPollNumber", mQuizPollNum);
            json.put("answerCount", mQuizAnswerList.size());

            int totalNum = mQuizAnswerList.size();
            Log.d(TAG, "getQuizResultJsonObject totalNum " + totalNum+" isColorPoll "+isColorPoll+" isDrawingPoll "+isDrawingPoll);
            // Color and drawing polls report the answer count as total, other sessions report the
            // expected student count; for example 7 answers from 10 students gives 7 for a color
            // poll and 10 otherwise.
            if(isColorPoll||isDrawingPoll) {
                json.put("totalNum", totalNum);
            } else {
                json.put("totalNum", mStudentCount);
            }

            // Add option number and count to packet
            ArrayList<Integer> allExampleList = countAllExampleList();
            // All 40 option counters are written, including zeros, under keys "1" to "40".
            if(allExampleList != null) {
                for (int i = 0; i < allExampleList.size(); i++) {

                    json.put(String.valueOf(i + 1), allExampleList.get(i)
                            .intValue());
                    Log.i(TAG,
                            String.valueOf(i + 1) + " : " + allExampleList.get(i));
                }
            }

            // Adding Quiz Results statistics
            QuizResultsData.QuizResultData quizResultStatistics = QuizResultsData.getInstance()
                    .getQuizResultDataByQuizId(quizData.getId());

            // When no statistics were stored for this quiz id, Gson serializes the null and the
            // field holds "null".
            Gson gson = new Gson();
            String quizResultJsonStr = gson.toJson(quizResultStatistics);

            json.put("quizResultStatistics", quizResultJsonStr);

            json.put("averageScore", mAverageScore);

            // Scores come from appendTotalScore during evaluation.
            JSONArray scoreArray = new JSONArray();
            for (QuizAnswerData studentAnswer : mQuizAnswerList) {
                JSONObject score = new JSONObject();
                score.put("studentId", studentAnswer.getStudentId());
                score.put("studentName", studentAnswer.getStudentLoginId());
                score.put("score", studentAnswer.getTotalScore());
                scoreArray.put(score);
            }
            json.put("score", scoreArray);

            Log.i(TAG, " Result Json to Students" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // register FINISH receiver
    private void registerFinishQuizByOtherTeacherReceiver() {
        // The FINISH broadcast from another teacher ends this session.
        IntentFilter filter = new IntentFilter(
                "com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.FINISH");
        getActivity().registerReceiver(finishQuizReceiver, filter);
    }

    private void unregisterFinishQuizByOtherTeacherReceiver() {
        getActivity().unregisterReceiver(finishQuizReceiver);
    }

    // register CANCEL receiver
    private void registerCancelQuizByOtherTeacherReceiver() {
        // The CANCEL broadcast is registered only for a sub teacher.
        IntentFilter filter = new IntentFilter(
                "com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.teacher.CANCEL");
        getActivity().registerReceiver(cancelQuizReceiver, filter);
    }

    private void unregisterCancelQuizByOtherTeacherReceiver() {
        getActivity().unregisterReceiver(cancelQuizReceiver);
    }

    // register SUB TEACHER START receiver(for only sub teacher)
    private void registerStartQuizForSubTeacherReceiver() {
        // Registered only for a sub teacher; its receiver completes the start handshake with
        // quizReceiveFinished.
        IntentFilter filter = new IntentFilter(
                "com.sec.android.app.b2b.edu.smartschool.lms.ui.quiz.SUB_TEACHER_START");
        getActivity().registerReceiver(startQuizForSubTeacherReceiver, filter);
    }

    private void unregisterStartQuizForSubTeacherReceiver() {
        getActivity().unregisterReceiver(startQuizForSubTeacherReceiver);
    }


    /**
     * Handles file-share events in the peer modes: a received package for this content type is
     * unzipped into the quiz folder before the preview is redrawn, and a transfer report with
     * failures triggers one retry per failed receiver.
     */
    IServerFileShareDataChangedListener mFileShareServerDataChangeListener = new IServerFileShareDataChangedListener() {

        @Override
        public void onServerFileShareDataChanged(JSONObject jsonObj) {

            Log.d(TAG, "[ImsTeacherQuizPollPlayingFragment - onServerFileShareDataChanged] json:" + jsonObj);

            try {
                int cmd = jsonObj.getInt(FSConstants.JSON_TAG_CMD);
                int appId = jsonObj.getInt(FSConstants.JSON_TAG_APP_ID);

                Log.d(TAG, "cmd : " + cmd + ", appId : " + appId);

                // This branch handles a received file; the content type 11 it checks is the one
                // used in contentInfo.
                if (cmd == 404) {
                    String targetFilePath = jsonObj
                            .getString(FSConstants.JSON_TAG_DST_FILE);
                    String targetFileName = FileUtil.getFileName(targetFilePath);

                    switch (appId) {
                        case 11:
                            Unpackaging unzip = new Unpackaging(targetFileName);
                            // The package is unzipped into a hidden folder named after the file.
                            unzip.setHideUnzippedDir(true);

                            String quizFolderPath;

                            // The folder choice mirrors sendQuizFileToStudents, so files land
                            // where the sending side placed them.
                            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                                quizFolderPath = QuizFileUtil.getQuizFolderPathStandAlone(mCourseName);
                            } else {
                                quizFolderPath = QuizFileUtil.getQuizFolderPath();
                            }

                            // Expects a dot in the file name; the part before the first dot names
                            // the unzip folder.
                            int index = targetFileName.indexOf(".");

                            Log.d(TAG, "targetFilePath : " + targetFilePath);
                            Log.d(TAG, "targetFileName : " + targetFileName);
                            Log.d(TAG, "quizFolderPath : " + quizFolderPath);
                            Log.d(TAG, "index : " + index);
                            Log.d(TAG,"targetFileName.substring(0, indexOfExt) : "+ targetFileName.substring(0, index));

                            // For a file named quiz1.zip in quiz folder Q, this gives the external
                            // storage path followed by Q, then .quiz1 and a separator.
                            final String mStrWithUnzipFolderNameHiddenTemp = Environment.getExternalStorageDirectory() + quizFolderPath +"." + targetFileName.substring(0, index) + File.separator;

                            unzip.unZip(new File(targetFilePath), quizFolderPath,
                                    new Unpackaging.IUnZipObserver() {
                                        @Override
                                        public void unZipQuestionCompleted() {
                                            Log.d(TAG, "unZipQuestionCompleted");
                                        }

                                        @Override
                                        public void unZipCompleted() {
                                            Log.d(TAG, "unZipCompleted");
                                            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                                                if( mStrWithUnzipFolderNameHiddenTemp != null){

                                                    // The quiz points at the unzipped files before the
                                                    // preview is redrawn so the view can load them.
                                                    quizData.setFilePath(mStrWithUnzipFolderNameHiddenTemp);
                                                    // Posted through mHandler instead of calling
                                                    // updatePreview from the unzip callback.
                                                    final Message msg = mHandler.obtainMessage(UPDATE_PREVIEW);
                                                    mHandler.sendMessage(msg);
                                                    Log.d(TAG, "send message(update_preview)");
                                                }
                                            }
                                        }

                                        @Override
                                        public void error(int errorCode) {
                                            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                                                if( mStrWithUnzipFolderNameHiddenTemp != null){
                                                    Log.e(TAG, "unzip error!");
                                                }
                                            }
                                        }
                                    });

                            break;
                    }
                } else if (cmd == 406) {
                    // Reads how many receivers failed and how many times the transfer was retried;
                    // missing values read as 0.
                    int cntFail = 0;
                    if (!jsonObj.isNull(FSConstants.JSON_TAG_TCINFO)) {
                        JSONObject countInfo = jsonObj.optJSONObject(FSConstants.JSON_TAG_TCINFO);
                        cntFail = countInfo.optInt(FSConstants.JSON_TAG_TCINFO_FAIL);
                    }

                    int nRetryCount = jsonObj.optInt(FSConstants.JSON_TAG_TRAN_CMD_COUNT);

                    Log.d(TAG, "cntFail : " + cntFail + ", nRetryCount : " + nRetryCount);

                    // Retries only on the first report with failures; a later report with failures
                    // is only logged.
                    if (cntFail > 0 && nRetryCount < 1) {
                        // retry sending quiz file
                        try {
                            JSONArray array = jsonObj.optJSONArray(FSConstants.JSON_TAG_TCINFO_FAIL_LIST);
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    String targetIp = array.getJSONObject(i).getString(FSConstants.JSON_TAG_DST_IP);

                                    // A null IP stops the whole retry loop.
                                    if (targetIp == null) {
                                        Log.e(TAG, "targetIp is null");
                                        return;
                                    }

                                    // Each failed IP is resent to the course student with that IP
                                    // and, if it is the monitoring teacher's, to that teacher too.
                                    ImsStudentInfo student = ImsCoreServerMgr
                                            .getInstance(getActivity())
                                            .getServerCourseInfo()
                                            .getStudentInfoByIpAddr(targetIp);

                                    // A student is resent only if online with an IP; otherwise an
                                    // empty share is requested.
                                    sendQuizFileToNewlyJoinedStudent(student);

                                    ImsTeacherInfo teacher = ImsCoreServerMgr
                                            .getInstance(getActivity().getApplicationContext())
                                            .getClassMgr().getServerCourseInfo().getTeacherMonitoringInfo();

                                    if (teacher != null) {
                                        Log.d(TAG, "targetIp : " + targetIp + ", teacher.getIPAddr() : " + teacher.getIPAddr());
                                        if (targetIp.equals(teacher.getIPAddr()))
                                            sendQuizFileToSubTeacher(teacher);
                                    }
                                }
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (cntFail == 0) {
                        // all receivers got the quiz file
                        if (retryDownloadTimer != null)
                            retryDownloadTimer.cancel();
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
     * Filled in onCreate from the course's student list and read by sendQuizFileToStudents.
     */
    private List<ImsStudentInfo> studentList;


    /**
     * Shows the chosen student's stored answer in the preview; students who have not answered are
     * ignored.
     */
    @Override
    public void onLeftViewItemClicked(QuizStudentInfo item, int position) {
        Log.d(TAG, "onLeftViewItemClicked item " + item);
        Log.d(TAG, "onLeftViewItemClicked position " + position);
        if (item != null) {
            QuizAnswerData quizAnswerData = null;
            Log.d(TAG, "onLeftViewItemClicked ");
            for (int i = 0; i < mQuizAnswerList.size(); i++) {
                quizAnswerData = mQuizAnswerList.get(i);
                Log.d(TAG, "onLeftViewItemClicked quizAnswerData " + quizAnswerData);
                Log.d(TAG, "onLeftViewItemClicked item.mName " + item.mId);
                Log.d(TAG,"onLeftViewItemClicked quizAnswerData.getStudentLoginId() "+ quizAnswerData.getStudentLoginId());
                // The list item's id is compared with the answer's login id, and the match is
                // remembered so resubmissions refresh the preview.
                if (quizAnswerData.getStudentLoginId().equals(item.mId)) {
                    mShowingAnswerOfStudent = item.mId;
                    Log.d(TAG, "onLeftViewItemClicked baseView " + baseView);
                    Log.d(TAG, "onLeftViewItemClicked quizData.getQuizForm() " + quizData.getQuizForm());
                    // Every branch below makes the same call, whatever the quiz form or template.
                    if (quizData.getQuizForm() != 1) {
                        QuestionData qd = quizData.getQuestion(0);
                        Log.d(TAG, "onLeftViewItemClicked qd " + qd);
                        Log.d(TAG, "onLeftViewItemClicked qd.getQuestionTemplate()) " + qd.getQuestionTemplate());
                        if (qd.getQuestionTemplate() == 6) { // 6 = color poll
                            baseView.showStudentAnswerToTeacher(quizAnswerData);
                        }else if (qd.getQuestionTemplate() == 5) { // 5 = drawing
                            baseView.showStudentAnswerToTeacher(quizAnswerData);
                        } else {
                            baseView.showStudentAnswerToTeacher(quizAnswerData);
                        }
                    } else {
                        baseView.showStudentAnswerToTeacher(quizAnswerData);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called when the quiz download finishes; stores the quiz and draws the preview, which for a
     * sub teacher waits until the start broadcast has also arrived.
     */
    @Override
    public void quizReceiveFinished(QuizData quizData) {
        Log.d(TAG, "quizReceiveFinished()!");
        // Set before the check so startQuizForSubTeacherReceiver can draw the preview if its
        // broadcast comes later.
        isQuizReceiveFinished = true;
        this.quizData = quizData;
        Log.d(TAG, "isSubTeacherStartQuizReceived : " + isSubTeacherStartQuizReceived);
        if (isCalledFromOtherTeacher) {
            if (isSubTeacherStartQuizReceived) {
                updatePreview();
            }
        } else {
            updatePreview();
        }
    }

    /**
     * Ignores the failure, so isQuizReceiveFinished stays false.
     */
    @Override
    public void quizReceiveFailed() {
    }

    /**
     * Called when another teacher finishes the session; records the request and completes it only
     * once all students have submitted, otherwise update calls this again after the last answer.
     */
    @Override
    public void receivedOtherTeacherNotiFinishQuizPoll() {

        Log.d(TAG, "receivedOtherTeacherNotiFinishQuizPoll! isAllStudentsSubmitted : " + isAllStudentsSubmitted);

        isReceivedNotiFinishByOtherTeacher = true;

        if(isAllStudentsSubmitted){
            // Cleared so a later call does not repeat the evaluation and result screen.
            isAllStudentsSubmitted = false;

            if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
                evaluateResultSubmitted();
            }

            // Same result-screen condition as finishQuizPoll, but no finish packet is sent and no
            // status is reported here.
            if(mQuizAnswerList.size() > 0 && mQuizAnswerList.size() <= mStudentCount){
                goToResultActivity();
            }

            if(getActivity() != null ) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }else
            Log.e(TAG, "All students didn't submit. So wait for their answers");
    }

}
