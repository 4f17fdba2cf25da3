/*
 * Shows a teacher's result view for one quiz. For each question it charts how many students picked
 * each answer, and for template-3 questions it adds the correct-answer count and the students who
 * answered correctly. In standalone and temporary course modes, onCreate reads the quiz and its
 * results from local singletons. In regular mode, data comes from the server through a chain of
 * callbacks: quiz info, then the quiz file download, then the result statistics, then one
 * correct-student request per template-3 question, in turn. Both paths end in updateQuestion(0),
 * which builds the question view and calls setGraphData to fill the chart and the bar/pie menu
 * items.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultStatisticsQuestionResults;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the server result handler (updateResult) and the quiz file observer
 * (quizReceiveFinished/Failed) so it can drive the regular-mode fetch chain itself. quizData and
 * selectedQuestionIndex are inherited from the base result activity.
 */
public class CourseScheduleQuizResultActivity extends QuizPollBaseResultActivity
        implements Requester.IResultHandler, QuizReceiver.IQuizReceiveObserver {
    /**
     * Viewer mode values double as 1-based indices into type:
     * changeChartType(type[mCurViewerMode-1]) maps CHART_MODE to "Bar" and PIE_MODE to "Pie", so
     * they must stay 1 and 2 in that array's order.
     */
    private static final int CHART_MODE = 0x1;
    private static final int PIE_MODE = 0x2;
    /**
     * Stored when the launching intent has no QuizID extra; lookups and server requests then run
     * with -1.
     */
    private static final int QUIZID_DEFAULT = -1;
    private MenuItem  barGraphMenuItem;
    private QuizViewBase baseView;
    /**
     * Holds one entry per question index, filled in question order. Template-3 questions get the
     * server's list of correct students; all other questions get an empty list, so setGraphData
     * can read entry index for a template-3 question.
     */
    private ArrayList<ArrayList<QuizResponseObject.MemberInfo>> mCorrectStudentsList;
    /**
     * Answers passed in by the launcher as JSON strings, parsed once in onCreate and handed to
     * each new question view.
     */
    private ArrayList<QuizAnswerData> mQuizAnswerList;
    private int mQuizId;
    /**
     * Per-question answer statistics indexed like quizData's questions; setGraphData reads entry
     * index, so there must be an entry for every question shown.
     */
    private List<QuizResultStatisticsQuestionResults> mQuizResultStatisticsQuestionResults;
    private LinearLayout mRootView;
    private LinearLayout mRootViewLL;
    private MenuItem  pieGraphMenuItem;
    private QuestionData questionData;
    private int questionType;
    /**
     * Divisor for every percentage in setGraphData, which replaces it with the attended count when
     * it is zero or less.
     */
    private int quizResultsSubmittedStudentCount;
    private int quizResultsTotalStudentCount;
    /**
     * Question number label in the action bar, assigned only by makeActionBar and only when
     * quizData is set.
     */
    private TextView titleBody;
    private MenuItem viewMyScoreMenuItem;

    private String TAG = "CourseScheduleQuizResultActivity";


    private CourseMode courseMode=CourseMode.FULL_VER_REGULAR;
    /**
     * Cursor through the questions while correct-student lists are fetched one at a time; it
     * reaches the question count once every entry exists.
     */
    private int mStudentAnswerIndex = 0;
    /**
     * Mode the chart currently shows; previousChartMode keeps the user's last pick so that
     * question types which allow switching reopen in it.
     */
    private int mCurViewerMode = PIE_MODE;
    private int previousChartMode = PIE_MODE;
    private String[] type = {"Bar", "Pie"};
    private String mCourseName = "";
    /**
     * Index shown by the last updateQuestion, compared with the new index to choose which way to
     * shift the navigation scroll.
     */
    private int prequestionindex = 0;

    ProgressBar progressBar = null;
    private boolean isCalledFromOtherTeacher = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before makeActionBar below, which sets the action bar logo from
        // getSchoolLogoImage.
        QuizManager.createSchoolLogoImageInstance(this);


        // Static flag shared with QuestionView marking this window as alive; it is set again in
        // onResume and onCreateOptionsMenu and cleared in onDestroy.
        QuestionView.isActvityWindowAlive = true;
        Intent intent = getIntent();
        Log.d(TAG, "onCreaet intent is " + intent);
        // A missing isCalledFromOtherTeacher extra reads as false, and a missing courseName leaves
        // null.
        mQuizId = intent.getIntExtra("QuizID", QUIZID_DEFAULT);
        mCourseName = intent.getStringExtra("courseName");
        isCalledFromOtherTeacher = intent.getBooleanExtra("isCalledFromOtherTeacher", false);
        	Log.d(TAG, "onCreaet mQuizId is " + mQuizId);
        	Log.d(TAG, "onCreaet mCourseName is " + mCourseName);
        	Log.d(TAG, "onCreaet isCalledFromOtherTeacher is " + isCalledFromOtherTeacher);
        mQuizAnswerList = new ArrayList<QuizAnswerData>();
        // Each string is one answer in JSON; null elements are skipped, and a missing extra leaves
        // the list empty.
        ArrayList<String> quizAnswersData = intent.getStringArrayListExtra("QuizAnswers");
        Log.d(TAG, "quizAnswersData " + quizAnswersData);
        if(quizAnswersData != null) {
            for (int i = 0; i < quizAnswersData.size(); i++) {
                String jsonData = quizAnswersData.get(i);
                if (jsonData != null) {
                    mQuizAnswerList.add(QuizAnswerJsonParser.parse(jsonData));
                }

            }
        }


        // A centred spinner is the first content; updateQuestion later replaces it with mRootView
        // once the first question view exists.
        LinearLayout emptyLL = new LinearLayout(this);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressParams);

        emptyLL.addView(progressBar);
        emptyLL.setGravity(Gravity.CENTER);
        setContentView(emptyLL);


        // Root layout is inflated now but not shown yet; question views are added to its rootView
        // child.
        mRootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ims_quiz_poll_qvr, null);
        mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.rootView);

        // Runs before the branch below loads quizData, and the question number label is made only
        // when quizData is non-null, so makeActionBar runs again before the first question view is
        // built.
        makeActionBar(intent.getStringExtra("quizTitle"));
        courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());
        	Log.d(TAG, "onCreaet courseMode is " + courseMode);

        // Standalone and temporary modes read everything locally here; every other mode fetches
        // from the server, starting in onCreateOptionsMenu.
        if(courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {

            if (getIntent().getBooleanExtra("isCalledFromOtherTeacher", false)) {
                // A quiz opened from another teacher is parsed from the quizData JSON extra
                // instead of being looked up in QuizModel by id.
                quizData = QuizJsonParser.parse(getIntent().getStringExtra("quizData"));
            } else {
                int quizIndex = QuizModel.getInstance().findIndexById(mQuizId);
                quizData = QuizModel.getInstance().getQuizData(quizIndex);
            }

            // Without stored results the statistics stay null and the total count keeps its
            // default, so onCreateOptionsMenu builds no view and the spinner remains.
            QuizResultsData.QuizResultData resultData = QuizResultsData.getInstance().getQuizResultDataByQuizId(mQuizId);
            if (resultData != null) {
                mQuizResultStatisticsQuestionResults = resultData.getQuizResultStatisticsQuestionResults();
                quizResultsTotalStudentCount = resultData.getNoOfStudentsAttended();
                quizResultsSubmittedStudentCount = resultData.getNoOfStudentsSubmitted();
                mCorrectStudentsList = resultData.getCorrectStudentsList();
                	Log.i(TAG, "Submitted students = " + quizResultsSubmittedStudentCount);
            }
        }else {
            // Server modes start with an empty list that the correct-student fetch fills by
            // question index.
            mCorrectStudentsList = new ArrayList<ArrayList<QuizResponseObject.MemberInfo>>();
        }



    }

    /**
     * Example: questionNo 2 in a 5-question quiz shows the question label followed by (2/5). Needs
     * titleBody, so makeActionBar must already have run with quizData set.
     */
    private void updateQuestionText(int questionNo){
        titleBody.setText(getResources().getString(R.string.ims_poll_question)
                + "(" + questionNo + "/" + quizData.getQuestionCount() + ")");
    }

    /**
     * Builds a new custom action bar view on every call and replaces the previous one, so it can
     * be called again once quizData is available.
     */
    private void makeActionBar(String quizTitle) {

        ActionBar bar = getActionBar();
        bar.setLogo(QuizManager.getSchoolLogoImage());
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        FrameLayout actionbarFL = (FrameLayout) View.inflate(this,
                R.layout.course_schedule_student_quiz_poll_result_view_actionbar, null);

        TextView quizTitleTv = (TextView) actionbarFL.findViewById(R.id.actionbar_student_name);
        // The title reads as the view-result label, " : ", then the quiz title, and is also set as
        // the activity title.
        String title = getResources().getString(R.string.i_action_quizpoll_view_result) + " : " + quizTitle;
        quizTitleTv.setText(title);
        this.setTitle(title);
        quizTitleTv.setSingleLine();

        // Marquee scrolling of a single-line TextView runs only while the view is selected, hence
        // setSelected(true).
        quizTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        quizTitleTv.setSelected(true);
        // The title is fixed at 460dp wide and the question label below is left-padded by 490dp,
        // which places the label to the right of the title inside the same FrameLayout.
        quizTitleTv.setLayoutParams(new FrameLayout.LayoutParams(
                AutoResizeTextView.DpToPixel(this, 460), FrameLayout.LayoutParams.MATCH_PARENT));



        quizTitleTv.setGravity(Gravity.CENTER_VERTICAL);



        if(quizData!=null) {
            titleBody = (TextView) actionbarFL.findViewById(R.id.question_number_visible);
            // selectedQuestionIndex is 0-based; the label shows it 1-based.
            int questionNo=selectedQuestionIndex+1;
            titleBody.setText(getResources().getString(R.string.ims_poll_question)
                    + "(" + (questionNo) + "/" + quizData.getQuestionCount() + ")");
            titleBody.setSingleLine();
            titleBody.setTextColor(0xFF482618);
            titleBody.setTextSize(22f);
            titleBody.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleBody.setSelected(true);
            titleBody.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            titleBody.setPadding(AutoResizeTextView.DpToPixel(this,490), 0, 0, 0);
            titleBody.setGravity(Gravity.CENTER_VERTICAL);
        }
        bar.setCustomView(actionbarFL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuestionView.isActvityWindowAlive = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        QuestionView.isActvityWindowAlive = true;
        // Menu items are looked up here, and setGraphData calls setMenuItems, which uses them;
        // that is why the first question view is built from this method and not from onCreate.
        getMenuInflater().inflate(R.menu.course_schedule_quizpoll_resultview_menu, menu);
        viewMyScoreMenuItem = menu.findItem(R.id.course_schedule_quiz_result_view_myscore);
        viewMyScoreMenuItem.setVisible(false);
        barGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_graph);
        pieGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_pie_graph);
        // Both graph items start hidden; setMenuItems later shows the one that switches to the
        // other chart type.
        pieGraphMenuItem.setVisible(false);
        barGraphMenuItem.setVisible(false);
        if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
            // Local mode builds the view only when statistics and quizData exist and at least one
            // student attended; otherwise the spinner stays.
            if (mQuizResultStatisticsQuestionResults != null &&quizData!=null && quizResultsTotalStudentCount > 0)
            {
                makeActionBar(quizData.getTitle());
                updateQuestion(0);
            }

        }else if(courseMode == CourseMode.FULL_VER_REGULAR) {
            // Starts the regular-mode chain: GET_QUIZ reply, quiz file download, statistics,
            // correct-student lists, then updateQuestion(0).
            QuizServer.getInstance(getApplicationContext()).requestGetQuiz(mQuizId, this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and close both notify the server manager when the user is a teacher before
        // finishing; only close (and back in onKeyUp) play the slide-out animation.
        switch (item.getItemId()) {


            case android.R.id.home:
                if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
                    closeViewResult();

                }
                finish();
                break;
            case R.id.course_schedule_quiz_poll_result_view_stick_graph:
                // Switches to the bar chart; the pie item below switches back.
                setActionMenu(CHART_MODE);
                break;
            case R.id.course_schedule_quiz_poll_result_view_stick_pie_graph:
                setActionMenu(PIE_MODE);
                break;

            case R.id.course_schedule_quiz_poll_result_view_close:
                if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
                    closeViewResult();

                }
                finish();
                overridePendingTransition(R.anim.appear_from_left_quiz, R.anim.fade_out_quiz);
                break;




            default:
                break;
        }

        // Every item, handled here or not, is also passed on to the base implementation.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void updateResult(int command, Object resultObject, Object tag) {
        // A null result or a NetException stops the chain; the exception case also hides the
        // spinner, leaving the activity with no question view.
        if (resultObject == null) {
            Log.e(TAG, "resultObject is null!");
            return;
        }

        if (resultObject instanceof NetException) {
            NetException ne = (NetException) resultObject;
            Log.e(TAG, "NetException\n" +
                            "HttpResCode : " + ne.getHttpResCode() + "\n" +
                            "ErrorCode : " + ne.getCode() + "\n" +
                            "Message : " + ne.getMessage() + "\n" +
                            "Option : " + ne.getOp()
            );
            if(progressBar!=null)progressBar.setVisibility(View.GONE);
            return;
        }

        Log.d(TAG, resultObject.toString());

        // Any other non-null result is taken to be a QuizResponseObject.
        QuizResponseObject resp = (QuizResponseObject) resultObject;

        switch (command) {
            // quiz info received: download the quiz file
            case RequestURL.GET_QUIZ: {
                if (resp.getQuiz() == null)
                    return;

                // Download URL is built from the file URL in the quiz info; the parsed file
                // arrives in quizReceiveFinished or quizReceiveFailed.
                String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD,
                        resp.getQuiz().getFileUrl());
                // Stored now so the makeActionBar call in quizReceiveFinished finds quizData set
                // and adds the question label.
                quizData = resp.getQuiz();
                QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
                quizReceiver.downloadQuiz(mQuizId, requestUrl, this);
            }
            break;
            // result statistics received
            case RequestURL.COURSE_QUIZ_RESULT_STATISTTICS: {
                mQuizResultStatisticsQuestionResults = resp.getQuizResultStatisticsQuestionResults();
                quizResultsTotalStudentCount = resp.getTotalStudentCount();
                quizResultsSubmittedStudentCount = resp.getTotalSubmitStudentCount();
                Log.d(TAG, " total Students = " + quizResultsTotalStudentCount +
                        "Submitted Students = " + quizResultsSubmittedStudentCount);
                // With no statistics there is nothing to chart, so the activity closes.
                if (mQuizResultStatisticsQuestionResults == null ||
                        mQuizResultStatisticsQuestionResults.size() == 0) {
                    Log.e(TAG, "mQuizResultStatisticsQuestionResults is null !! finishing activity");
                    finish();
                    return;
                }
                // Walks the questions from mStudentAnswerIndex, which starts at 0.
                getCorrectlyAnsweredStudentList();
            }
            break;
            // correct student list received for the current question
            case RequestURL.GET_CORRECT_STUDENT_LIST: {
                // Stores the list at the current question and advances. After the last question
                // the first view is built; otherwise the walk continues to the next template-3
                // question.
                mCorrectStudentsList.add(mStudentAnswerIndex, resp.getStudents());
                mStudentAnswerIndex++;
                if (mStudentAnswerIndex == quizData.getQuestionCount()) {
                    updateQuestion(0);
                } else
                    getCorrectlyAnsweredStudentList();
            }
            break;
        }
    }

    /**
     * Walks from mStudentAnswerIndex, adding empty lists for non-template-3 questions, and stops
     * at the first template-3 question to request its correct students; the reply re-enters this
     * method through updateResult. Example: templates [1,3,2] add an empty list at 0, request
     * question 1 and wait; after the reply, index 2 gets an empty list and updateQuestion(0) runs.
     */
    private void getCorrectlyAnsweredStudentList() {
        while(mStudentAnswerIndex < quizData.getQuestionCount()) {
            if(quizData.getQuestion(mStudentAnswerIndex).getQuestionTemplate() == 3) {
                QuizServer.getInstance(getApplicationContext()).requestGetCorrectStudentList(mQuizId,
                        quizData.getQuestion(mStudentAnswerIndex).getQuestionId(), this);
                break;
            } else {
                mCorrectStudentsList.add(mStudentAnswerIndex, new ArrayList<QuizResponseObject.MemberInfo>());
                mStudentAnswerIndex++;
            }
        }
        // Reached when no template-3 question remains, including a quiz that has none.
        if(mStudentAnswerIndex == quizData.getQuestionCount()) {
            updateQuestion(0);
        }
    }

    @Override
    public void updateQuestion(final int index) {

        // Every call creates a new result view for the whole quiz; after that, the view's own
        // navigation reports question changes through the listener, which refreshes only the chart
        // and the label.
        selectedQuestionIndex = index;

        updateQuestionText(selectedQuestionIndex+1);

        questionData = quizData.getQuestion(index);
        questionType = questionData.getQuestionTemplate();
        	Log.d(TAG, "updateQuestion selectedQuestionIndex "+selectedQuestionIndex);
        	Log.d(TAG, "updateQuestion questionData "+questionData);
        	Log.d(TAG, "updateQuestion questionData.getComment() "+questionData.getComment());
        baseView = QuizViewBaseFactory.createView(this , quizData, QuizViewMode.TEACHER_RESULT_VIEW);

        if (baseView != null) {

            baseView.setQuestioUpdateListener(new QuizViewBase.IQuestionUpdateListener() {
                @Override
                public void onQuestionUpdated(int index) {

                    setGraphData(index);
                    updateQuestionText(index+1);
                }
            });

            setGraphData(index);
            // scrollX is read from the new view, then shifted 74dp forward when the index grew,
            // back when it shrank, and left as is when the index is unchanged.
            int scrollX = 0;
            if (baseView != null) {
                scrollX = baseView.getNavigationScrollX();
            }
            if (prequestionindex == index) {
                	Log.d(TAG, "prequestionindex = index");
                baseView.setNavigationScrollX(scrollX);
            } else if (prequestionindex < index) {
                baseView.setNavigationScrollX(scrollX + DisplayUtil.ToPixel.dp(74));
                	Log.d(TAG, "prequestionindex < index");
            } else {
                	Log.d(TAG, "prequestionindex > index");
                baseView.setNavigationScrollX(scrollX - DisplayUtil.ToPixel.dp(74));
            }

            baseView.setQuizAnswersList(mQuizAnswerList);
            	Log.d(TAG, "mRootView " + mRootView);
            // When the inflated root layout exists, the view goes inside it and the root replaces
            // the spinner; otherwise the view becomes the content on its own.
            if (mRootView != null) {
                mRootViewLL.addView(baseView);
                setContentView(mRootView);
            } else
                setContentView(baseView);
            prequestionindex = index;
        }
    }

    /**
     * Fills the result chart of the given question with the answer statistics.
     */
    private void setGraphData(int index) {
        	Log.i(TAG, "quizResultsSubmittedStudentCount = " + quizResultsSubmittedStudentCount
        			+ "  quizResultsTotalStudentCount = " + quizResultsTotalStudentCount);
        // Zero or fewer submissions falls back to the attended count, and the field keeps that
        // value for later questions. Example: 0 submitted with 25 attended gives percentages out
        // of 25.
        if (quizResultsSubmittedStudentCount <= 0) {
            	Log.e(TAG, "quizResultsSubmittedStudentCount is less than 1. Using the attended students count");
            quizResultsSubmittedStudentCount = quizResultsTotalStudentCount;
        }

        int studentAnswerChoiceInt = -1;
        /* studentAnswerChoice holds a single -1 entry */
        ArrayList<Integer> studentAnswerChoice = new ArrayList<Integer>();
        studentAnswerChoice.add(0, studentAnswerChoiceInt);

        questionData = quizData.getQuestion(index);
        questionType = questionData.getQuestionTemplate();
        // Needs a statistics entry for this index and reads it before the chart is cleared and
        // refilled.
        QuizResultStatisticsQuestionResults resultsStatistics = mQuizResultStatisticsQuestionResults.get(index);
        String naValue = getResources().getString(R.string.quiz_poll_result_NA);

        baseView.setViewResultMode();
        baseView.showQuizAnswers(true, true);
        baseView.setGraphExplanationAnswers();
        baseView.setGraphExplanation(questionData.getComment());
        	Log.d(TAG, "setGraphData updateQuestion questionData "+questionData);
        	Log.d(TAG, "setGraphData updateQuestion questionData.getComment() "+questionData.getComment());

        /* Ensure that chart data list is free from previous question data */
        baseView.clearGraphData();


        {
            String label;
            // find is the label index passed to addChartItem: for type 4 it counts labelled
            // answers from 0, and for other types it stays -1. first turns true once any chart
            // item comes from the statistics and decides whether the graph switch items may show.
            int find=-1;
            boolean first = false;
            int TrueCount = 0;
            int FalseCount = 0;

            // For a true/false question (type 1), labels are counted first so that a missing side
            // can be added as a 0% item. A missing TRUE is added before the real items with answer
            // index 1, and a missing FALSE after them with answer index 2. Example: statistics
            // with only a FALSE label give TRUE 0% first, then the real FALSE item.
            if (questionType == 1) {
                for (int i = 0; i < resultsStatistics.getTotalNumberOfAnswers(); i++) {
                    label = resultsStatistics.getExampleLabel(i);
                    	Log.d(TAG, "================ label "+label);
                    if (label != null) {
                        if (label.equalsIgnoreCase("TRUE")) {

                            TrueCount++;
                        } else if (label.equalsIgnoreCase("FALSE")) {

                            FalseCount++;
                        }
                    }
                }
                	Log.d(TAG, "TRUE count "+TrueCount+" falseCount "+FalseCount);
                if ( (questionType == 1) &&  TrueCount == 0) {
                    	Log.d(TAG, "ADDING ----->  TrueCount  True false");
                    baseView.addChartItem(0,"0%", "TRUE",find,questionType,1,studentAnswerChoice);
                }
            }

            	Log.d(TAG, "TrueCount " + TrueCount + "  FalseCount " + FalseCount);

            float val = 0f;


            // Each answer's percentage is 100*count/submitted, rounded to the nearest integer and
            // capped at 100; for example, 7 of 20 gives 35 and 1 of 3 gives 33. With a divisor of
            // 0, the float division yields Infinity, which is capped to 100, or NaN when the count
            // is 0, which rounds to 0.
            for (int i = 0; i < resultsStatistics.getTotalNumberOfAnswers(); i++) {
                val = Math.round((100f * (resultsStatistics
                        .getSelectedCountPerAnswer(i)) / quizResultsSubmittedStudentCount));
                	Log.d(TAG, "value is " + val + " resultsStatistics.getSelectedCountPerAnswer(i) " + resultsStatistics.getSelectedCountPerAnswer(i) +
                            " quizresultSubmittedCount " + quizResultsSubmittedStudentCount);
                if (val > 100) {
                    val = 100f;
                    	Log.d(TAG, "Value is made to 100 ");
                }
                label = resultsStatistics.getExampleLabel(i);
                	Log.d(TAG, String.valueOf(label));
                int ansIndex = resultsStatistics.getAnswerIndex(i);
                // Answers without a label stay off the chart and do not advance find.
                if (label != null) {
                    first = true;
                    if(questionType==4){
                        find++;
                    }


                    	Log.d(TAG, "call addChartItem  with ----->  resultsStatistics.getSelectedCountPerAnswer(i) "+resultsStatistics.getSelectedCountPerAnswer(i) +
                                " label --->  " +label+" labelIndex "+find+" questionType "+questionType+" answerIndex "+ansIndex+ " studentAnswerChoice "+studentAnswerChoice);

                    baseView.addChartItem(resultsStatistics.getSelectedCountPerAnswer(i), (int) val + "%", label,find,questionType,ansIndex,studentAnswerChoice);
                }
            }


            // Type 3 also reports the correct-answer count, its rounded percentage and the correct
            // students from mCorrectStudentsList at the same index.
            if (questionType == 3) {
                int correctAns = resultsStatistics.getCorrectAnswerCount();
                	Log.d(TAG, "in question type MULTIPLE_CHOICE correctAns "+correctAns);
                if (correctAns >= 0) {
                    val = Math.round((100f * correctAns / quizResultsSubmittedStudentCount));
                    baseView.setCorrectAnswerStudentCount(correctAns,(int)val, mCorrectStudentsList.get(index));
                    	Log.d(TAG, "value is " + val + " correctAns " + correctAns
                            + " quizresultSubmittedCount " + quizResultsSubmittedStudentCount);
                    if (val > 100) {
                        	Log.d(TAG, "Log is made to 100 ");
                    }
                }

                int unCorrectAns = resultsStatistics.getIncorrectAnswerCount();
                	Log.d(TAG, "in question type MULTIPLE_CHOICE incorrectAns "+unCorrectAns);
                if (unCorrectAns > 0) {
                    val = Math.round((100f * unCorrectAns / quizResultsSubmittedStudentCount));
                    	Log.d(TAG, "value is " + val + " incorrectAns " + unCorrectAns
                            + " quizresultSubmittedCount " + quizResultsSubmittedStudentCount);
                    if (val > 100) {
                        	Log.d(TAG, "value is made to 100 ");
                    }
                }

                	Log.i(TAG, "CorrectAnsCount = " + correctAns +
                			"  InCorrectAnsCount = " + unCorrectAns);
            }




            // Trailing 0% FALSE item, so a true/false chart shows both sides even when no answer
            // was labelled FALSE.
            if (questionType==1 && FalseCount == 0) {
                	Log.d(TAG, "ADDING ----->  FalseCount  True false");
                baseView.addChartItem(0,"0%", "FALSE",find,questionType,2,studentAnswerChoice);
            }


        // Students who gave no answer get an N/A item with label index 0 and answer index 0, using
        // the same rounding and cap; a zero count adds nothing.
        int noResponseCount = resultsStatistics.getNotAnsweredCount();
            	Log.i(TAG, " NA count =" + noResponseCount);

            if (noResponseCount > 0) {
                first = true;
                val = Math.round((100f * noResponseCount / quizResultsSubmittedStudentCount));
                	Log.d(TAG, "value is " + val + " noResponseNum " + noResponseCount +
                        " quizresultSubmittedCount " + quizResultsSubmittedStudentCount);
                if (val > 100) {
                    val = 100f;
                    	Log.d(TAG, "value is made to 100");
                }
                	Log.d(TAG, "addChartItem NA case noResponseNum "+noResponseCount+" value "+val +" naValue "+naValue+" questionType "+questionType+" studentAnswerChoice "+studentAnswerChoice);
                baseView.addChartItem(noResponseCount, (int) val + "%", naValue,0, questionType,0,studentAnswerChoice);
            }



            // question types 4 and 3 always use the bar chart without graph menu items
            if (questionType == 4
                            || questionType == 3) {
                first    = false;
                mCurViewerMode = CHART_MODE;
            } else {
                // Other types return to the mode the user last picked, which setActionMenu
                // records.
                mCurViewerMode = previousChartMode;
            }


            // Needs the menu items from onCreateOptionsMenu; type[mCurViewerMode-1] turns 1 into
            // Bar and 2 into Pie.
            setMenuItems(first);
            baseView.changeChartType(type[mCurViewerMode-1]);

        }
    }

    private void setActionMenu(int mode) {

        // For both known modes this switches the chart and shows only the item for the other type;
        // an unknown mode changes no view or item but is still stored below.
        switch (mode) {
            case CHART_MODE:
                pieGraphMenuItem.setVisible(true);
                barGraphMenuItem.setVisible(false);
                baseView.changeChartType("Bar");
                break;
            case PIE_MODE:
                pieGraphMenuItem.setVisible(false);
                barGraphMenuItem.setVisible(true);
                baseView.changeChartType("Pie");
                break;
            default:
                break;
        }
        mCurViewerMode = mode;
        // Recording the mode here makes later questions that allow switching open in it.
        previousChartMode = mCurViewerMode;
    }

    /**
     * @param first whether the question has chart items that allow switching the graph type
     */
    public void setMenuItems(boolean first) {
        // With nothing switchable both items hide; otherwise the item offered is the opposite of
        // the current mode, as in setActionMenu.
        if (!first) {
            pieGraphMenuItem.setVisible(false);
            barGraphMenuItem.setVisible(false);
        } else {
            switch (mCurViewerMode) {
                case CHART_MODE:
                    pieGraphMenuItem.setVisible(true);
                    barGraphMenuItem.setVisible(false);
                    break;
                case PIE_MODE:
                    pieGraphMenuItem.setVisible(false);
                    barGraphMenuItem.setVisible(true);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {

            // Back is consumed here (returns true) and ends like the close item; every other key
            // goes to the base handling.
            case KeyEvent.KEYCODE_BACK:
                if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
                    closeViewResult();
                }
                finish();
                overridePendingTransition(R.anim.appear_from_left_quiz, R.anim.fade_out_quiz);
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public void quizReceiveFinished(QuizData quizData) {

        // The parameter shadows the quizData field; makeActionBar reads the field set from the
        // GET_QUIZ reply. A null download only logs, leaving the spinner on screen.
        if(quizData==null){
            	Log.d(TAG, "quizData is null. so return!" );
        }else {
            makeActionBar(quizData.getTitle());
            // Next link of the chain; the statistics reply arrives in updateResult.
            QuizServer.getInstance(getApplicationContext()).requestGetQuizResultStatistic(mQuizId, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static flag so QuestionView sees the window as gone, then closes the question
        // view and recycles each view tree; recycling failures are ignored so teardown goes on,
        // and each field is nulled either way.
        QuestionView.isActvityWindowAlive = false;
        QuestionView.destroyPopUpHandler();

        if (baseView != null) {
            baseView.close();
            try {
                RecycleUtils.recursiveRecycle(baseView);
            } catch (Exception e) {
            }
        }
        baseView = null;

        if (mRootViewLL != null) {
            try {
                RecycleUtils.recursiveRecycle(mRootViewLL);
            } catch (Exception e) {
            }
        }
        mRootViewLL = null;

        if (mRootView != null) {
            try {
                RecycleUtils.recursiveRecycle(mRootView);
            } catch (Exception e) {
            }
        }
        mRootView = null;


    }

    @Override
    public void quizReceiveFailed() {
        // Without the quiz file no question view can be built, so the activity ends.
        Log.e(TAG, "quizReceiveFailed! ");
        finish();
    }


    private void closeViewResult() {
        // Acts only when the server quiz poll manager is reachable and the user is a teacher; a
        // quiz opened from another teacher also broadcasts a quiz list refresh before the close
        // notice.
        if (checkIfUseTeacherQuizPollManagerAPI() && QuizManager.getInstance().isTeacher(getApplicationContext())) {
            if (isCalledFromOtherTeacher) {
                Intent startQuizPreviewRefreshListItem = new Intent("com.sec.android.app.b2b.edu.smartschool.REFRESHQUIZLIST");
                sendBroadcast(startQuizPreviewRefreshListItem);
            }
            ImsServerAppManager.getInstance(this).getServerQuizPollManager().notiCloseQuizPollViewResult();
        }
    }

    private boolean checkIfUseTeacherQuizPollManagerAPI() {
        // True only when both the app manager instance and its server quiz poll manager are
        // non-null.
        boolean ret = false;
        if (ImsServerAppManager.getInstance(CourseScheduleQuizResultActivity.this) != null
                && ImsServerAppManager.getInstance(CourseScheduleQuizResultActivity.this).getServerQuizPollManager() != null) {
            	Log.d(TAG, "checkIfUseTeacherQuizPollManagerAPI! true");
            ret = true;
        }
        return ret;
    }
}
