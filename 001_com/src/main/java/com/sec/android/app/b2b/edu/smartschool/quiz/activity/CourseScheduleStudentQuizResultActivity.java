/*
 * Shows one student's result for each quiz question: a bar or pie chart of how the class answered,
 * the student's own choice marked in it, and a dialog comparing the student's score with the class
 * average. Until data is ready, the screen holds only a centred progress spinner. In standalone
 * and temporary course modes, the statistics and the student's answers arrive as JSON intent
 * extras and are drawn as soon as the options menu exists. In regular mode a chain of server
 * callbacks runs: fetch the quiz, download its file, fetch statistics, fetch this student's
 * results, then fetch a correct-student list for each template-3 question, one at a time. Only
 * when that chain passes the last question does updateQuestion build the view and enable the score
 * and close menu items; setGraphData then reruns whenever the user moves to another question.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultStatisticsQuestionResults;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the network result handler (updateResult) and the quiz download observer
 * (quizReceiveFinished and quizReceiveFailed), so every server and download callback in the
 * regular-mode chain comes back into this activity.
 */
public class CourseScheduleStudentQuizResultActivity extends QuizPollBaseResultActivity implements Requester.IResultHandler, QuizReceiver.IQuizReceiveObserver {

    /**
     * for ActionBar Start
     */
    private String TAG = "CourseScheduleStudentQuizResultActivity";
    /**
     * Overwritten in onCreate by the mode read from QuizManager. It also decides how per-student
     * results are looked up: by question id in FULL_VER_REGULAR, by list position in the other
     * modes.
     */
    private CourseMode courseMode = CourseMode.FULL_VER_REGULAR;
    /**
     * These menu items stay null until onCreateOptionsMenu runs. setActionMenu, setMenuItems and
     * the end of the regular-mode chain all use them, which is why loading only starts from
     * onCreateOptionsMenu.
     */
    private MenuItem barGraphMenuItem;
    private MenuItem pieGraphMenuItem;
    private MenuItem closeMenuItem;
    private MenuItem viewMyScoreMenuItem;
    private boolean isAnswered = false; // If response is false, we have to hide the graph menus
    private static final int CHART_MODE = 1;
    private static final int PIE_MODE = 2;
    /**
     * Mode the chart is drawn in for the current question. It may be forced to CHART_MODE for
     * templates 3 and 4, while previousChartMode keeps the user's last pick so that moving to
     * another question restores it.
     */
    private int mCurViewerMode = PIE_MODE;
    private int previousChartMode = PIE_MODE;/* this variable stores the previous mode PIE or CHART*/
    private String[] type = {"Bar", "Pie"};/* chart type names, indexed by mode - 1*/
    /**
     * Fallback choice read from the intent. setGraphData puts it into studentAnswerChoice only
     * when no answer for the student was found for that question.
     */
    private static int mStudentAnswerChoice = -1;/* it stores the student answer choice*/
    /**
     * Rebuilt for each question by the getStudentSelection methods and passed to every
     * addChartItem call. Single choice stores a 0-based example position, multiple choice stores
     * 1-based positions in example order, and true/false or missing answers store fixed marker
     * values.
     */
    private ArrayList<Integer> studentAnswerChoice = new ArrayList<Integer>(); /* it stores the student answer choice for the multichoice*/
    private QuestionData questionData;/* it stores the question data object*/
    private int questionType;/* this is used to know the question type */
    private String mQuizTitle;
    private static final int QUIZID_DEFAULT = -1;
    private int quizId;/* it stores the quiz id */
    private QuizViewBase baseView;/* it is the base view for rendering the question view*/
    /**
     * Compared with the new index in updateQuestion to choose which way the navigation strip
     * scrolls.
     */
    private int prequestionindex = 0;/* it stores the previous question index*/
    private LinearLayout mRootView;/* it the parent view*/
    private LinearLayout mRootViewLL;/* container inside the parent view*/
    private String studentAnswerForShortAnswer;//  stores shortAnswer of the student
    private int averageScore;//  stores average score of quiz
    private int score;// stores score of the student for the quiz
    private String studentName;//stores student name
    private List<QuizResultStatisticsQuestionResults> mQuizResultStatisticsQuestionResults;/* it store list of quiz result statistics*/
    /**
     * Attending students. onCreateOptionsMenu only draws standalone results when this is above
     * zero, and setGraphData uses it as the denominator when the submitted count is not positive.
     */
    private int quizResultsTotalStudentCount;
    /**
     * Denominator of every percentage shown in the chart.
     */
    private int quizResultsSubmittedStudentCount;
    private TextView titleBody;
    ProgressBar progressBar = null;
    /**
     * Per-question lists of students who answered correctly, indexed like the questions. In
     * regular mode only template-3 questions get a list from the server; every other question gets
     * an empty list so that positions stay aligned.
     */
    private ArrayList<ArrayList<QuizResponseObject.MemberInfo>> correctStudentsList;

    /**
     * View results menu start
     */
    private int studentId;
    /**
     * This student's answers and correctness for each question, taken from the intent JSON or from
     * the QUIZ_RESULTS_BY_STUDENT reply. While it is null, charts are drawn without the student's
     * own selection.
     */
    private QuizResultByStudentId mQuizResult;
    /**
     * Cursor over question positions during the correct-student fetch. It only moves forward, and
     * reaching the question count ends the chain.
     */
    private int mStudentAnswerIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuizManager.createSchoolLogoImageInstance(this);
        // Static flag set here and again in onCreateOptionsMenu, and cleared in onDestroy.
        QuestionView.isActvityWindowAlive = true;

        Intent it = this.getIntent();
        // The id, or -1 when absent, is passed unchanged to QuizModel and to the server requests.
        quizId = it.getIntExtra("QuizID", QUIZID_DEFAULT); /* it is the quiz id*/
        studentId = it.getIntExtra("StudentID", 0); /* this is used to get quiz results of this student*/
        studentName = it.getStringExtra("studentName");
        // 0-based position of the question opened first; the action bar counter shows it plus one.
        selectedQuestionIndex = it.getIntExtra("selectedPosition", 0);
        mStudentAnswerChoice = it.getIntExtra("selectedAnswerOption", -1); /* it stores the student answer options*/
        averageScore = it.getIntExtra("Average", 0);/* it stores average score of the quiz*/
        score = it.getIntExtra("Score", 0);/* it stores score of the student*/

        // The title bar is built here only when the caller passed a title. quizData is usually
        // still null at this point, so the question counter stays hidden until makeActionBar runs
        // again after loading.
        if (it.hasExtra("quizTitle")) {
            mQuizTitle = it.getStringExtra("quizTitle");
            makeActionBar(mQuizTitle);
        }

        Log.i(TAG, " quizId : " + quizId + " studentId : " + studentId + " score : " + score + " average : " + averageScore + " selectedQuestionIndex " + selectedQuestionIndex);
        // Placeholder content: a centred spinner, shown until updateQuestion swaps in mRootView.
        LinearLayout emptyLL = new LinearLayout(this);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressBarLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarLayoutParam);
        emptyLL.addView(progressBar);
        emptyLL.setGravity(Gravity.CENTER);

        // The result layout is inflated now but only set as content once a question view has been
        // added to its rootView container.
        mRootView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.ims_quiz_poll_qvr, null);
        mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.rootView);

        courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());
        Log.d(TAG, "courseMode " + courseMode);
        // The standalone and temporary modes also need the statistics extra. Without it they take
        // the else branch, mQuizResultStatisticsQuestionResults stays null, and
        // onCreateOptionsMenu draws nothing, so the spinner remains.
        if ((courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) && it.hasExtra("quizResultStatistics")) {
            // The quiz itself comes from the local QuizModel, looked up by id; the index returned
            // is used directly.
            int quizIndex = QuizModel.getInstance().findIndexById(quizId);
            quizData = QuizModel.getInstance().getQuizData(quizIndex);

            Gson gson2 = new Gson();
            // Gson returns null when the extra is missing, and the null check below then leaves
            // the statistics unset.
            QuizResultsData.QuizResultData resultData = gson2.fromJson(it.getStringExtra("quizResultStatistics"), QuizResultsData.QuizResultData.class);
            Log.d(TAG, "resultData " + resultData);
            Log.d(TAG, "intent.getStringExtra(quizResultStatistics)  " + it.getStringExtra("quizResultStatistics"));
            if (resultData != null) {
                mQuizResultStatisticsQuestionResults = resultData.getQuizResultStatisticsQuestionResults();
                quizResultsTotalStudentCount = resultData.getNoOfStudentsAttended();
                quizResultsSubmittedStudentCount = resultData.getNoOfStudentsSubmitted();
                // In these modes the correct-student lists come from the extra instead of
                // per-question server requests.
                correctStudentsList = resultData.getCorrectStudentsList();
                Log.d(TAG, " correctStudentList is " + correctStudentsList);
            } else {
                Log.d(TAG, "onCreate resultData is null ");
            }

            // The student's answers for each question also arrive as JSON; when they are absent,
            // mQuizResult stays null.
            QuizResultByStudentId studentAnswers = gson2.fromJson(it.getStringExtra("studentAnswers"), QuizResultByStudentId.class);
            Log.d(TAG, "onCreate studentAnswers is " + studentAnswers);
            if (studentAnswers != null) {

                mQuizResult = studentAnswers;

            }

        } else {
            // Regular mode starts with an empty list, which getCorrectlyAnsweredStudentList and
            // updateResult then fill one position per question.
            correctStudentsList = new ArrayList<ArrayList<QuizResponseObject.MemberInfo>>();
        }
        setContentView(emptyLL);
    }

    /**
     * index is already 1-based: index 3 on a 10-question quiz gives the question label followed by
     * (3/10). titleBody must exist, so makeActionBar has to have run at least once.
     */
    private void updateQuestionText(int index) {
        titleBody.setText(getResources().getString(R.string.ims_poll_question) + "(" + index + "/" + quizData.getQuestionCount() + ")");
    }

    /**
     * Inflates a new custom action bar view on every call. It can therefore be called again once
     * quizData is loaded, to show the counter; titleBody is replaced by the new view's counter
     * each time.
     */
    private void makeActionBar(String quizTitle) {

        ActionBar actionBar = getActionBar();
        actionBar.setLogo(QuizManager.getSchoolLogoImage());
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.actionbar_bg));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Quiz title
        View v = View.inflate(this,
                R.layout.course_schedule_student_quiz_poll_result_view_actionbar,
                null);
        TextView quizTitleTV = (TextView) v.findViewById(R.id.actionbar_student_name);
        String title = getResources().getString(
                R.string.i_action_quizpoll_view_result)
                + " : " + quizTitle;
        quizTitleTV.setText(title);
        quizTitleTV.setSingleLine(true);
        quizTitleTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        quizTitleTV.setSelected(true);
        // The title gets a fixed 460dp width, and the counter below is padded 490dp from its left,
        // so it sits to the right of the title in the same bar.
        FrameLayout.LayoutParams flParmas4 = new FrameLayout.LayoutParams(toPXfromDP(460), FrameLayout.LayoutParams.MATCH_PARENT);
        quizTitleTV.setLayoutParams(flParmas4);
        quizTitleTV.setGravity(Gravity.CENTER_VERTICAL);

        // Question number
        titleBody = (TextView) v.findViewById(R.id.question_number_visible);
        // Before quizData is loaded, the counter is hidden but still assigned, so titleBody is
        // never null after this method.
        if (quizData == null) {
            titleBody.setVisibility(View.INVISIBLE);
        } else {
            titleBody.setVisibility(View.VISIBLE);
            int questionIndex = selectedQuestionIndex + 1;
            titleBody.setText(getResources().getString(R.string.ims_poll_question) + "(" + questionIndex + "/" + quizData.getQuestionCount() + ")");

            titleBody.setSingleLine(true);
            titleBody.setTextColor(0xFF482618);
            titleBody.setTextSize((float) 22.0);
            titleBody.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleBody.setSelected(true);

            FrameLayout.LayoutParams flParmas3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleBody.setLayoutParams(flParmas3);
            titleBody.setPadding(AutoResizeTextView.DpToPixel(this, 490), 0, 0, 0);
            titleBody.setGravity(Gravity.CENTER_VERTICAL);

        }

        actionBar.setCustomView(v);
    }

    /**
     * Besides building the menu, this is where loading starts. The item references must exist
     * before anything is drawn, so standalone drawing or the regular-mode server chain is started
     * here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        QuestionView.isActvityWindowAlive = true;

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.course_schedule_quizpoll_resultview_menu,
                menu);

        // Get menu item by Id
        barGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_graph);
        pieGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_pie_graph);
        closeMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_close);
        viewMyScoreMenuItem = menu.findItem(R.id.course_schedule_quiz_result_view_myscore);

        // Teachers see a different title on the same score item.
        if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
            viewMyScoreMenuItem.setTitle(R.string.course_schedule_quiz_poll_result_score);
        }

        // All items start disabled or hidden. Close and score are enabled once a question view is
        // shown, and the graph toggles through setMenuItems.
        viewMyScoreMenuItem.setEnabled(false);
        closeMenuItem.setEnabled(false);
        pieGraphMenuItem.setVisible(false);
        barGraphMenuItem.setVisible(false);
        if (courseMode == CourseMode.STANDALONE_VER || courseMode == CourseMode.FULL_VER_TEMP) {
            // Draws immediately only with statistics, a loaded quiz and at least one attending
            // student; otherwise the spinner stays.
            if (mQuizResultStatisticsQuestionResults != null && quizData != null && quizResultsTotalStudentCount > 0) {
                makeActionBar(quizData.getTitle());
                updateQuestion(selectedQuestionIndex);
                viewMyScoreMenuItem.setEnabled(true);
                closeMenuItem.setEnabled(true);
            }
        } else if (courseMode == CourseMode.FULL_VER_REGULAR) {
            // Starts the regular-mode chain; the reply reaches updateResult as GET_QUIZ.
            QuizServer.getInstance(getApplicationContext()).requestGetQuiz(quizId, this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation sends a synthetic back key-up, which onKeyUp turns into finish().
            case android.R.id.home:
                KeyEvent event = new KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_BACK);
                dispatchKeyEvent(event);
                break;
            case R.id.course_schedule_quiz_result_view_myscore: {
                final int dialogMarginTB = toPXfromDP(17);
                final int dialogMarginLR = toPXfromDP(16);
                final int pointerMarginTB = toPXfromDP(61);
                final int pointerMarginLR = toPXfromDP(25); // Left of Progress bar's left border
                final int maxStyleMarginLR = toPXfromDP(550); // Left of Progress bar's right border
                // The quiz maximum score; zero or a negative value becomes 100 so that calculate
                // never divides by zero.
                int max_score = quizData.getScore();

                max_score = max_score <= 0 ? 100 : max_score;

                // Pixel offsets of the two pointers along the bar. For example, score 80 of 100 at
                // one pixel per dp gives 476*80/100 = 380.
                final int scoreposition = calculate(score, max_score);
                final int avgscoreposition = calculate(averageScore, max_score);
                final String scoreText = (studentName + " : " + score);
                final String avgscoreText = (getResources().getString(R.string.course_schedule_quiz_poll_average) + " : " + averageScore);

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_result_dialog);
                // A transparent window background, so only the dialog layout's own drawing shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                final LinearLayout upLayout = (LinearLayout) dialog.findViewById(R.id.quiz_progress_up_layout);
                final LinearLayout downLayout = (LinearLayout) dialog.findViewById(R.id.quiz_progress_down_layout);
                final ImageView upProgressBar = (ImageView) dialog.findViewById(R.id.quiz_progress_score_bg_you_04);
                final ImageView downProgressBar = (ImageView) dialog.findViewById(R.id.quiz_progress_score_bg_avg_04);
                final TextView upTextViewNumber = (TextView) dialog.findViewById(R.id.quiz_progress_you_text);
                final TextView downTextViewNumber = (TextView) dialog.findViewById(R.id.quiz_progress_avg_text);
                final Button buttonOK = (Button) dialog.findViewById(R.id.dialog_ok_btn);
                final TextView dialogTitleText = (TextView) dialog.findViewById(R.id.create_create_btn);
                final TextView dialogMaxScoreText = (TextView) dialog.findViewById(R.id.max_number);
                dialogMaxScoreText.setText(String.valueOf(max_score));
                upTextViewNumber.setText(scoreText);
                downTextViewNumber.setText(avgscoreText);

                ViewGroup.MarginLayoutParams mlpUpProgressBar = (ViewGroup.MarginLayoutParams) upProgressBar.getLayoutParams();
                // The student's pointer sits above the bar, offset by the bar's left border plus
                // its position. The average pointer uses the same offset but a bottom margin,
                // since it sits below the bar.
                mlpUpProgressBar.setMargins(pointerMarginLR + scoreposition, pointerMarginTB, 0, 0);
                ViewGroup.MarginLayoutParams mlpDownProgressBar = (ViewGroup.MarginLayoutParams) downProgressBar.getLayoutParams();
                mlpDownProgressBar.setMargins(pointerMarginLR + avgscoreposition, 0, 0, pointerMarginTB);

                final int minTextViewWidth = toPXfromDP(86); // Min size of text view
                final int textMarginLR = toPXfromDP(16);

                // Label width is the measured text plus padding. Anything under 86dp is raised to
                // 86dp so short labels still centre on their pointer.
                int lengthYou = (int) upTextViewNumber.getPaint().measureText(scoreText) + textMarginLR; // calculate length of text
                if (lengthYou < minTextViewWidth) {
                    upTextViewNumber.setWidth(toPXfromDP(70));
                    lengthYou = minTextViewWidth;
                }
                // Keep the student's label inside the progress bar's borders
                ViewGroup.MarginLayoutParams upLayoutMLP = (ViewGroup.MarginLayoutParams) upLayout.getLayoutParams();
                // Three cases for the label's left margin, at one pixel per dp with an 86px label.
                // Score at maximum (position 476) gives 20+25+476+43 = 564 ≥ 550, so the label is
                // right-aligned at 550-86 = 464. Score 0 gives 20+25+0-43 = 2 ≤ 16, so it takes
                // the left margin 16. Score 50 (position 238) is centred at 45+238-43 = 240.
                if (toPXfromDP(20) + pointerMarginLR + scoreposition + lengthYou / 2 >= maxStyleMarginLR) {
                    upLayoutMLP.setMargins(maxStyleMarginLR - lengthYou, dialogMarginTB, dialogMarginLR, 0);
                } else if (toPXfromDP(20) + pointerMarginLR + scoreposition - lengthYou / 2 <= dialogMarginLR) {
                    upLayoutMLP.setMargins(dialogMarginLR, dialogMarginTB, dialogMarginLR, 0);
                } else {
                    upLayoutMLP.setMargins(toPXfromDP(45) + scoreposition - lengthYou / 2, dialogMarginTB, dialogMarginLR, 0);
                }

                int lengthAvg = (int) downTextViewNumber.getPaint().measureText(avgscoreText) + textMarginLR;
                if (lengthAvg < minTextViewWidth) {
                    downTextViewNumber.setWidth(toPXfromDP(70));
                    lengthAvg = minTextViewWidth;
                }
                // Keep the average label inside the progress bar's borders
                ViewGroup.MarginLayoutParams downLayoutMLP = (ViewGroup.MarginLayoutParams) downLayout.getLayoutParams();
                // Same three-case placement for the average label, with its vertical margin at the
                // bottom.
                if (toPXfromDP(20) + pointerMarginLR + avgscoreposition + lengthAvg / 2 >= maxStyleMarginLR) {
                    downLayoutMLP.setMargins(maxStyleMarginLR - lengthAvg, 0, dialogMarginLR, dialogMarginTB);
                } else if (toPXfromDP(20) + pointerMarginLR + avgscoreposition - lengthAvg / 2 <= dialogMarginLR) {
                    downLayoutMLP.setMargins(dialogMarginLR, 0, dialogMarginLR, dialogMarginTB);
                } else {
                    downLayoutMLP.setMargins(toPXfromDP(45) + avgscoreposition - lengthAvg / 2, 0, dialogMarginLR, dialogMarginTB);
                }

                // The string resource is a format that takes the student name and may hold HTML;
                // fromHtml followed by toString keeps only the text.
                String s = getResources().getString(R.string.course_quiz_poll_score);
                String showhtmlScreenText = String.format(s, studentName);
                Spanned showhtmlScreen = Html.fromHtml(showhtmlScreenText);
                String stringShowScreen = showhtmlScreen.toString();
                dialogTitleText.setText(stringShowScreen);

                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
                break;
            }
            case R.id.course_schedule_quiz_poll_result_view_stick_graph:
                // The bar and pie items toggle each other, and setActionMenu also redraws the
                // current question's chart.
                setActionMenu(CHART_MODE);
                break;
            case R.id.course_schedule_quiz_poll_result_view_stick_pie_graph:
                setActionMenu(PIE_MODE);
                break;
            case R.id.course_schedule_quiz_poll_result_view_close:
                finish();
                break;
             default:
        }
        // Every branch falls through to the superclass, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    private int toPXfromDP(int size) // change DP to PX
    {
        return AutoResizeTextView.DpToPixel(this, size);
    }

    /**
     * Maps a value on a 0..maxValue scale to a pixel offset along a 476dp bar. Multiplying before
     * dividing keeps precision: 476*45/60 = 357. Values above maxValue give offsets past the bar's
     * end, and negative values give offsets before its start.
     */
    private int calculate(int value, int maxValue) {
        final int maxSize = toPXfromDP(476);
        return maxSize * value / maxValue;
    }

    /**
     * Shows the item for the other mode and has the current question view switch chart type. Both
     * mode fields are updated, so the choice also becomes the mode restored for later questions.
     * Needs baseView, which exists only after updateQuestion.
     */
    private void setActionMenu(int event) {
        switch (event) {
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
        }

        mCurViewerMode = event;
        previousChartMode = mCurViewerMode;
    }

    /**
     * With isAnswered false, both toggles are hidden. Otherwise only the item for the mode not
     * currently shown is visible; for example, PIE_MODE shows the bar item. Any other mode value
     * leaves visibility unchanged.
     */
    public void setMenuItems(boolean isAnswered) {
        if (isAnswered == false) {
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
                 default:
            }
        }
    }

    /**
     * Second-to-last request of the regular chain; the reply arrives as QUIZ_RESULTS_BY_STUDENT.
     */
    private void getQuizResult(int quizId, int studentId) {
        Log.d(TAG, "getQuizResult !!");
        QuizServer.getInstance(getApplicationContext()).requestGetQuizResultsByStudent(quizId, studentId, this);
    }

    /**
     * @param command
     * @param resultObject
     *            If result is null, error, else, success
     */
    @Override
    public void updateResult(int command, Object resultObject, Object tag) {

        // Dispatches by command, and each branch issues the next request. A null reply only logs,
        // while a NetException also hides the spinner; either way no further request is made, so
        // the menus stay disabled.
        Log.d(TAG, "updateResult() command " + command);
        if (resultObject == null) {
            Log.e(TAG, "resultObject is null!");
            return;
        } else if (resultObject instanceof NetException) {// error case

            NetException ne = (NetException) resultObject;
            Log.e(TAG, "NetException" + "\nHttpResCode : "
                    + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode()
                    + "\nMessage : " + ne.getMessage() + "\nOption : "
                    + ne.getOp());

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            return;
        }

        // Any other non-null reply is cast to QuizResponseObject.
        QuizResponseObject resp = (QuizResponseObject) resultObject;
        // GET_QUIZ: keeps the quiz metadata and downloads its file; quizReceiveFinished carries
        // the chain on.
        if (command == RequestURL.GET_QUIZ && resp.getQuiz() != null) {
            String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD,
                    resp.getQuiz().getFileUrl());
            quizData = resp.getQuiz();
            QuizReceiver quizReceiver = new QuizReceiver(getApplicationContext());
            quizReceiver.downloadQuiz(quizId, requestUrl, this);
        } else if (command == RequestURL.COURSE_QUIZ_RESULT_STATISTTICS) {
            // Statistics reply: stores the per-question results and counts, then asks for this
            // student's results.
            mQuizResultStatisticsQuestionResults = resp.getQuizResultStatisticsQuestionResults();
            quizResultsTotalStudentCount = resp.getTotalStudentCount();
            quizResultsSubmittedStudentCount = resp.getTotalSubmitStudentCount();
            if (mQuizResultStatisticsQuestionResults == null || mQuizResultStatisticsQuestionResults.size() == 0) {
                Log.e(TAG, "mQuizResultStatisticsQuestionResults is null !! finishing activity");
                finish();
            }
            getQuizResult(quizId, studentId);
        } else if (command == RequestURL.QUIZ_RESULTS_BY_STUDENT) {
            // Per-student reply: replaces the score and average taken from the intent, so the
            // score dialog shows the server's values.
            mQuizResult = resp.getQuizResultByStudentId();
            score = mQuizResult.getScore();
            averageScore = resp.getAverage();
            // Starts the per-question walk from mStudentAnswerIndex, which is 0 on first use.
            getCorrectlyAnsweredStudentList();

        }else if (command == RequestURL.GET_CORRECT_STUDENT_LIST) {

            if (correctStudentsList != null) {
                // Inserts at the cursor, which equals the list size here because earlier positions
                // were filled in order, so this appends the list for the current question.
                correctStudentsList.add(mStudentAnswerIndex, resp.getStudents());
            } else {
                Log.d(TAG, "CorrectStudentList is null: GET_CORRECT_STUDENT_LIST");
            }

            // Moves past the question just handled. Reaching the count draws the selected question
            // and enables the menus; otherwise the walk resumes.
            mStudentAnswerIndex++;
            if (mStudentAnswerIndex == quizData.getQuestionCount()) {

                updateQuestion(selectedQuestionIndex);
                closeMenuItem.setEnabled(true);
                viewMyScoreMenuItem.setEnabled(true);
                makeActionBar(quizData.getTitle());

            } else {
                getCorrectlyAnsweredStudentList();
            }
        }
    }

    /**
     * Walks the questions from the cursor. Each non-template-3 question gets an empty list, and
     * the walk stops at the first template-3 question to request its list, with the reply
     * re-entering through GET_CORRECT_STUDENT_LIST. For templates [1,3,2]: position 0 gets an
     * empty list and position 1 is requested; after the reply the cursor is 2, position 2 gets an
     * empty list, and the view is drawn.
     */
    private void getCorrectlyAnsweredStudentList(){


        while (mStudentAnswerIndex < quizData.getQuestionCount()) {
            if(quizData.getQuestion(mStudentAnswerIndex).getQuestionTemplate() == 3){
                QuizServer.getInstance(getApplicationContext()).requestGetCorrectStudentList(quizId, quizData.getQuestion(mStudentAnswerIndex).getQuestionId(), this);
                break;
            }
            if (correctStudentsList != null) {
                correctStudentsList.add(mStudentAnswerIndex, new ArrayList<QuizResponseObject.MemberInfo>());
            } else {
                Log.d(TAG, "CorrectStudentList is null: getCorrectlyAnsweredStudentList");
            }
            mStudentAnswerIndex++;
        }
        // True only when no request is pending and every question now has an entry; after a break
        // the cursor is still below the count.
        if (mStudentAnswerIndex == quizData.getQuestionCount()) {

            updateQuestion(selectedQuestionIndex);
            closeMenuItem.setEnabled(true);
            viewMyScoreMenuItem.setEnabled(true);
            makeActionBar(quizData.getTitle());

        }
    }

    /**
     * Builds the question view for the given index, fills its chart through setGraphData, and
     * makes mRootView the content. It returns early when there are no statistics or the question
     * is missing.
     */
    @Override
    public void updateQuestion(int questionIndex) {

        Log.e(TAG, "updateQuestion!! index : " + questionIndex + " selectedQuestionIndex " + selectedQuestionIndex);
        updateQuestionText(selectedQuestionIndex + 1);
        if (mQuizResultStatisticsQuestionResults != null && mQuizResultStatisticsQuestionResults.size() > 0) {
            questionData = quizData.getQuestion(questionIndex);
            if (questionData == null) {
                Log.e(TAG, "questionData is null!");
                return;
            }

            // A new view is created on every call and replaces baseView. The listener below keeps
            // the chart and counter in step when the user moves between questions inside that
            // view.
            baseView = QuizViewBaseFactory.createView(this, quizData,
                    QuizViewMode.STUDENT_RESULT_VIEW);

            if (baseView == null) {
                return;
            }

            baseView.setViewResultMode();
            baseView.showQuestion(questionIndex);
            baseView.setGraphExplanationAnswers();
            /* this set the question explaination*/
            baseView.setGraphExplanation(questionData.getComment());
            baseView.setQuestioUpdateListener(new QuizViewBase.IQuestionUpdateListener() {

                @Override
                public void onQuestionUpdated(int index) {
                    setGraphData(index);
                    updateQuestionText(index + 1);
                }
            });

            setGraphData(questionIndex);

            // Navigation strip scroll: unchanged for the same index, one 74dp step right when
            // moving forward, one step left when moving back. Going from question 2 to 3 at
            // scrollX 100 sets 100 + 74dp.
            int scrollX = baseView.getNavigationScrollX();
            if (prequestionindex == questionIndex) {
                Log.d(TAG, "prequestionindex = index");
                baseView.setNavigationScrollX(scrollX);
            } else if (prequestionindex < questionIndex) {
                baseView.setNavigationScrollX(DisplayUtil.ToPixel.dp(74) + scrollX);
                Log.d(TAG, "prequestionindex < index");
            } else {
                Log.d(TAG, "prequestionindex > index");
                baseView.setNavigationScrollX(scrollX - DisplayUtil.ToPixel.dp(74));
            }

            // questionType still holds the template set by setGraphData just above, so this
            // repeats that method's mode choice before the menus are updated.
            if (questionType == 3 || questionType == 4) {
                isAnswered = false;
                mCurViewerMode = CHART_MODE;
            } else {

                mCurViewerMode = previousChartMode;
            }
            setMenuItems(isAnswered);

            // mRootView is set in onCreate and only cleared in onDestroy, so the view normally
            // goes into the result layout.
            if (mRootView != null) {
                mRootViewLL.addView(baseView);
                setContentView(mRootView);
            } else {
                setContentView(baseView);
            }

            prequestionindex = questionIndex;
        } else {
            Log.e(TAG, "quizResults is null! or quizResults.size is zero!");
        }
    }

    /**
     * Rebuilds the chart for one question. It marks the student's choice, then adds an item for
     * each labelled answer row with its share of submitted students, placeholder TRUE/FALSE items
     * when those rows are missing, and a no-response item. For template 3 it also adds the
     * correct-answer count with that question's student list. Needs baseView, quizData and
     * statistics at this index.
     */
    private void setGraphData(int index) {

        Log.i(TAG, "quizResultsSubmittedStudentCount = " + quizResultsSubmittedStudentCount + "  quizResultsTotalStudentCount = " + quizResultsTotalStudentCount);

        // When the submitted count is zero or less, the total count is used instead. The field
        // itself is overwritten, so this lasts for the rest of the screen.
        if (quizResultsSubmittedStudentCount <= 0) {
            Log.e(TAG, "quizResultsSubmittedStudentCount is less than 1. Using the attended students count");
            quizResultsSubmittedStudentCount = quizResultsTotalStudentCount;
        }

        // Cleared so that choices from the previously shown question do not carry over.
        studentAnswerChoice.clear();
        questionData = quizData.getQuestion(index);
        QuizResultStatisticsQuestionResults resultsStatistics = mQuizResultStatisticsQuestionResults.get(index);

        final String naVal = getResources().getString(R.string.quiz_poll_result_NA);
        String label;
        // labelIndex stays -1 except for template 4, where it numbers rows from 0.
        int selectedCount, labelIndex = -1;
        int trueCount = 0;
        int falseCount = 0;
        int labelAnsIndex;
        float value;
        int noResponseNum;
        float noResponseNumValue;

        questionType = questionData.getQuestionTemplate();

        baseView.setViewResultMode();
        baseView.showQuizAnswers(false, true);
        baseView.setGraphExplanationAnswers();
        baseView.setGraphExplanation(questionData.getComment());

        Log.d(TAG, "setGraphData updateQuestion questionData " + questionData);
        Log.d(TAG, "setGraphData updateQuestion questionData.getComment() " + questionData.getComment());

        baseView.clearGraphData();

        if (mQuizResult == null) {
            Log.e(TAG, "questionResultDatas is null!");

        } else {

            // Regular mode looks up the student's result by question id; the other modes use list
            // position, which relies on the results following question order.
            if (courseMode == CourseMode.FULL_VER_REGULAR) {
               baseView.showStudentAnswers(mQuizResult.getQuestionResultById(questionData.getQuestionId()), true);
            } else {
                baseView.showStudentAnswers(mQuizResult.getQuestionResults().get(index), true);
            }
        }

        Log.d(TAG, "questionType is " + questionType);

        // Turns the student's stored answer into studentAnswerChoice entries for the chart.
        // Template 4 adds no entries and passes the answer text through CustomBarChart instead.
        if (mQuizResult != null) {
            if (questionType == 1) {
                if (courseMode == CourseMode.FULL_VER_REGULAR) {
                    getStudentSelectionTrueFalse(questionData, mQuizResult.getQuestionResultById(questionData.getQuestionId()));
                } else {
                    getStudentSelectionTrueFalse(questionData, mQuizResult.getQuestionResults().get(index));
                }

            } else if (questionType == 2 ||
                    questionType == 3) {
                if (courseMode == CourseMode.FULL_VER_REGULAR) {
                    getStudentSelectionSingleMultiChoice(questionData, mQuizResult.getQuestionResultById(questionData.getQuestionId()));
                } else {
                    getStudentSelectionSingleMultiChoice(questionData, mQuizResult.getQuestionResults().get(index));
                }

            } else if (questionType == 4) {

                if (courseMode == CourseMode.FULL_VER_REGULAR) {
                    getStudentSelectionShortAnswer(questionData, mQuizResult.getQuestionResultById(questionData.getQuestionId()));
                } else {
                    getStudentSelectionShortAnswer(questionData, mQuizResult.getQuestionResults().get(index));
                }
            }
        }

        // Fallback when nothing was added: the intent's choice, which is -1 by default.
        if (studentAnswerChoice.size() == 0) {
            studentAnswerChoice.add(0, mStudentAnswerChoice);
        }
        /* this is for the true or false */
        if (questionType == 1) {

            // This first pass only counts TRUE and FALSE labels, ignoring case, to tell whether
            // placeholder items are needed.
            for (int i = 0; i < resultsStatistics.getTotalNumberOfAnswers(); i++) {
                label = resultsStatistics.getExampleLabel(i);
                if (label != null) {
                    if (label.equalsIgnoreCase("TRUE")) {
                        trueCount++;
                    } else if (label.equalsIgnoreCase("FALSE")) {
                        falseCount++;
                    }
                }
            }
            /* Adding the missing explaination for True graph if no value comes from server*/
            if ((questionType == 1) && trueCount == 0) {

                Log.d(TAG, "labelIndex is " + labelIndex + " questionType " + questionType + " studentAnswerChoice " + studentAnswerChoice);
                // Added before the data rows so the placeholder TRUE item comes first. It uses
                // answer index 1, while the FALSE placeholder below uses 2.
                baseView.addChartItem(0, "0%", "TRUE", labelIndex, questionType, 1, studentAnswerChoice);
            }
        }

        for (int i = 0; i < resultsStatistics.getTotalNumberOfAnswers(); i++) {
            selectedCount = resultsStatistics.getSelectedCountPerAnswer(i);
            // Rounded share of submitted students: 7 of 30 gives 23.33, rounded to 23 and shown as
            // 23%. With a denominator of zero the float result is Infinity or NaN, which
            // Math.round turns into Integer.MAX_VALUE (clamped to 100 below) or 0.
            value = Math.round(selectedCount * (float) 100 / (float) quizResultsSubmittedStudentCount);

            Log.d(TAG, "Value is " + value + " resultsStatistics " + resultsStatistics + " quizResultsSubmittedStudentCount " + quizResultsSubmittedStudentCount);

            // Clamped so that a count above the denominator never shows more than 100%.
            if (value > 100) {
                value = 100;
                Log.d(TAG, "Value is made to 100 ");
            }
            label = resultsStatistics.getExampleLabel(i);
            labelAnsIndex = resultsStatistics.getAnswerIndex(i);
            Log.d(TAG, " labe " + label + " answerIndex " + labelAnsIndex);
            if (questionType == 4) {
                labelIndex++;
            }

            // Rows without a label are skipped. Any labelled row marks the question as answered,
            // which lets the chart toggles show.
            if (label != null) {

                isAnswered = true;

                Log.d(TAG, "resultsStatistics.getSelectedCountPerAnswer(i) is " + resultsStatistics.getSelectedCountPerAnswer(i) + " value " + value + " label " + label + " labelIndex " + labelIndex + " questionType " + questionType + " answerIndex " + labelAnsIndex + " studentAnswerChoice " + studentAnswerChoice);
                baseView.addChartItem(resultsStatistics.getSelectedCountPerAnswer(i),
                        (int) value + "%", label, labelIndex,
                        questionType, labelAnsIndex, studentAnswerChoice);
            }
        }

        /* Adding the missing explaination for False graph if no value comes from server*/
        if ((questionType == 1) && falseCount == 0) {

            Log.d(TAG, " labelIndex " + labelIndex + " questionType " + questionType + " studentAnswerChoice " + studentAnswerChoice);
            baseView.addChartItem(0, "0%", "FALSE", labelIndex, questionType, 2, studentAnswerChoice);
        }
        // No Response
        noResponseNum = resultsStatistics.getNotAnsweredCount();
        // The no-response item uses answer index 0 and the same percentage rule, and it also
        // counts as answered.
        if (noResponseNum > 0) {
            noResponseNumValue = Math.round(noResponseNum * (float) 100 / (float) quizResultsSubmittedStudentCount);
            Log.d(TAG, " noResponseNum " + noResponseNum + " noResponseNumValue " + noResponseNumValue + " quizResultsSubmittedStudentCount " + quizResultsSubmittedStudentCount + " naValue " + naVal + " labelIndex " + labelIndex + " questionType " + questionType + " studentAnswerChoice " + studentAnswerChoice);
            baseView.addChartItem(noResponseNum, (int) noResponseNumValue
                            + "%", naVal, labelIndex,
                    questionType, 0, studentAnswerChoice);
            isAnswered = true;
        }

        // Templates 3 and 4 are drawn only as column charts with both toggles hidden. Other
        // templates go back to the user's last mode.
        if ((questionType == 4) || (questionType == 3)) {

            isAnswered = false;
            mCurViewerMode = CHART_MODE; // Set mode to Column Chart

        } else {

            mCurViewerMode = previousChartMode;
        }
        if (questionType == 3) {

            // For template 3, passes the correct-answer count and its clamped percentage, along
            // with that question's student list. The call is made only when that list position
            // exists and is not null.
            int correctAnsCount = resultsStatistics.getCorrectAnswerCount();
            if (correctAnsCount >= 0) {
                value = Math.round(correctAnsCount * (float) 100 / (float) quizResultsSubmittedStudentCount);
                Log.d(TAG, "value is " + value);
                if (value > 100) {
                    value = 100;
                    Log.d(TAG, "Value is set to 100");
                }
                if (correctStudentsList != null) {
                    Log.d(TAG, " correctStudentsList size is " + correctStudentsList.size() + " index is " + index);
                    if (index < correctStudentsList.size() && correctStudentsList.get(index) != null) {
                        baseView.setCorrectAnswerStudentCount(correctAnsCount,
                                (int) value, correctStudentsList.get(index));
                    }
                } else {
                    Log.d(TAG, " There is null value of correctStudentsList ");
                }
                Log.i(TAG, " CorrectAns Percentage " + value);
            }
            // The incorrect-answer percentage is only logged.
            int incorrectAnsCount = resultsStatistics.getIncorrectAnswerCount();
            if (incorrectAnsCount > 0) {
                value = Math.round(incorrectAnsCount * (float) 100 / (float) quizResultsSubmittedStudentCount);
                Log.i(TAG, "IncorrectAns Percentage " + value);
            }

            Log.i(TAG, "CorrectAnsCount = " + correctAnsCount + "  InCorrectAnsCount = "
                    + incorrectAnsCount);
        }

        // Menu visibility and chart type both follow the mode chosen above.
        setMenuItems(isAnswered);
        baseView.changeChartType(type[mCurViewerMode - 1]);

        setQuestionResults();

    }

    // Compute student' answer selection based on the true/false question
    private void getStudentSelectionTrueFalse(QuestionData questionData, QuizResultByStudentId.QuizResultByStudentQuestionResults results) {

        // A missing result or a missing answer both give marker 7. Otherwise a false answer gives
        // 9 and a true answer 8, inserted at the front of the cleared list.
        QuizResultByStudentId.QuizResultByStudentAnswer answer = results != null ? results.getAnswer() : null;

        Log.d(TAG, "Student getStudentSelectionTrueFalse answer " + answer);

        if (answer != null) {
            if (answer.getTrueOrFalse() == false) {
                Log.d(TAG, "Student Selected False=====>");
                studentAnswerChoice.add(0, 9);
            } else {
                Log.d(TAG, "Student Selected True=====>");
                studentAnswerChoice.add(0, 8);
            }
        } else {
            studentAnswerChoice.add(0, 7);
        }
        Log.d(TAG, "Student getStudentSelectionTrueFalse studentAnswerChoice " + studentAnswerChoice);
    }

    // Compute student' answer selections based on the single or multi multiple choice
    private void getStudentSelectionSingleMultiChoice(QuestionData questionData, QuizResultByStudentId.QuizResultByStudentQuestionResults results) {
        QuizResultByStudentId.QuizResultByStudentAnswer answer;
        List<QuizResultByStudentId.QuizResultByStudentAnswer> answers;
        Log.d(TAG, "getStudentSelectionSingleMultiChoice results " + results);

        // A null result adds nothing, so setGraphData falls back to the intent choice.
        if (results != null) {
            Log.d(TAG, "getStudentSelectionSingleMultiChoice results.getIsCorrect() " + results.getIsCorrect());

            if (questionType == 2) {

                answer = results.getAnswer();
                Log.d(TAG, "getStudentSelectionSingleMultiChoice answer " + answer);
                answers = results.getAnswers();
                Log.d(TAG, "getStudentSelectionSingleMultiChoice answers " + answers);

                // Single choice stores the 0-based position of the example whose id matches the
                // answer: example ids [11,12,13] and answer 12 give [1]. No match adds nothing,
                // and no answer gives marker 7.
                if (answer != null) {
                    for (int i = 0; i < questionData.getExampleCount(); i++) {
                        int exampleID = answer.getExampleId();
                        if (questionData.getExampleId(i) == exampleID) {
                            Log.d(TAG, "Student Selected Answer i " + i + " =====>");
                            studentAnswerChoice.add(0,i);// Sets the answer selection
                        }
                    }

                } else {
                    studentAnswerChoice.add(0, 7);
                }
            } else if (questionType == 3) {
                // Multiple choice stores the 1-based positions of every matching example,
                // collected in example order rather than answer order: ids [11,12,13] with answers
                // [13,11] give [1,3]. A null answers list gives marker 8.
                answers = results.getAnswers();

                Log.d(TAG, "getStudentSelectionSingleMultiChoice answers " + answers);
                if (answers != null) {

                    Log.d(TAG, "getStudentSelectionSingleMultiChoice answers.size() " + answers.size());

                    int s_index = 0;
                    for (int i = 0; i < questionData.getExampleCount(); i++) {
                        int exampleID = questionData.getExampleId(i);
                        Log.d(TAG, "getStudentSelectionSingleMultiChoice i " + i + " exampleID " + exampleID);
                        for (int j = 0; j < answers.size(); j++) {
                            answer = answers.get(j);
                            if (answer != null) {
                                int answerID = answer.getExampleId();
                                Log.d(TAG, "getStudentSelectionSingleMultiChoice i " + i + " j " + j + " exampleID " + exampleID + " answerID " + answerID);
                                if (exampleID == answerID) {
                                    Log.d(TAG, "Student Selected Answer i " + i + " =====>");
                                    studentAnswerChoice.add(s_index, i + 1);
                                    s_index++;
                                }
                            }
                        }
                    }

                } else {
                    studentAnswerChoice.add(0, 8);
                }
            }
        }
    }

    // Compute student' answer selections based on the short answer question
    private void getStudentSelectionShortAnswer(QuestionData questionData, QuizResultByStudentId.QuizResultByStudentQuestionResults results) {

        Log.d(TAG, "Student getStudentSelectionShortAnswer results " + results);
        // Only the text is kept, and it goes into a static field on CustomBarChart. That field
        // becomes "N/A" when the result has no answer, and keeps its earlier value when the result
        // itself is null.
        if (results != null) {
            QuizResultByStudentId.QuizResultByStudentAnswer answer = results.getAnswer();
            Log.d(TAG, "Student getStudentSelectionShortAnswer answer " + answer);
            if (answer != null) {
                studentAnswerForShortAnswer = answer.getShortAnswer();
                CustomBarChart.studentAnswerForShortAnswer = studentAnswerForShortAnswer;
                Log.d(TAG, "Student Selected Answer studentAnswer " + studentAnswerForShortAnswer + "  =====>");
            } else {
                CustomBarChart.studentAnswerForShortAnswer = "N/A";
            }
        }
    }

    /* marks each question in the navigation as answered correctly or not */
    private void setQuestionResults() {
        // Loops over the student's result count, not the question count. In regular mode position
        // i is mapped to its question id through quizData, so getQuestion(i) must exist for every
        // result. The other modes read isCorrect by position, with null counting as false.
        if (mQuizResult != null) {
            for (int i = 0; i < mQuizResult.getQuestionResultsCount(); i++) {
                if (courseMode == CourseMode.FULL_VER_REGULAR) {
                    baseView.setQuestionResult(i, mQuizResult.getQuestionIsCorrect(quizData.getQuestion(i).getQuestionId()));
                } else {
                    QuizResultByStudentId.QuizResultByStudentQuestionResults results = mQuizResult.getQuestionResults().get(i);
                    boolean isCorrect = false;
                    if (results != null && results.getIsCorrect() != null) {
                        isCorrect = results.getIsCorrect();
                    }

                    baseView.setQuestionResult(i, isCorrect);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back always finishes, including the synthetic event sent by the up button, and the key
        // is then reported as handled.
        boolean isSuccess = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                finish();
                break;
            }
            default: {
                isSuccess = super.onKeyUp(keyCode, event);
                break;
            }
        }
        return isSuccess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static flag set in onCreate and tears down QuestionView's popup handler
        // before the quiz files are removed.
        QuestionView.isActvityWindowAlive = false;
        QuestionView.destroyPopUpHandler();
        /* removes the quiz files stored on external storage*/
        QuizFileRemover.deleteAllWithSubThings(new File(Environment
                .getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath()));

        // Each recycle call is wrapped so a failure in one does not stop the rest of the teardown;
        // the fields are nulled afterwards.
        if (baseView != null) {
            baseView.close();
            try {
                RecycleUtils.recursiveRecycle(baseView);
            } catch (Exception e) {
            }
            baseView = null;
        }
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
    public void quizReceiveFinished(QuizData quizData) {
        // The download succeeded. The received quiz replaces the GET_QUIZ metadata, the action bar
        // shows its title and counter, and the statistics request continues the chain.
        Log.d(TAG,"quizReceiveFinished!!");
        if (quizData == null) {
            Log.d(TAG, "quizData is null. so return!");
            return;
        }

        this.quizData = quizData;
        makeActionBar(quizData.getTitle());
        QuizServer.getInstance(getApplicationContext()).requestGetQuizResultStatistic(quizId, this);
    }

    @Override
    public void quizReceiveFailed() {
        // A failed download closes the screen, since nothing can be drawn without the quiz.
        Log.e(TAG,"quizReceiveFailed! ");
        finish();
    }

}
