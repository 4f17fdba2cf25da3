/*
 * Shows the per-question results of a quiz poll as a pie or bar chart, marking the viewing
 * student's own choices among the class statistics. In the FULL_VER_REGULAR course mode the data
 * arrives through a chain of callbacks: onCreate asks the quiz server for the quiz, updateResult
 * starts the content download, quizReceiveFinished asks for the statistics, and updateResult then
 * either fetches the student's own result or renders at once. In the STANDALONE_VER and
 * FULL_VER_TEMP modes onCreateOptionsMenu instead reads the quiz and statistics from local models
 * or from intent JSON. Each path renders by calling updateQuestion, which builds the chart view
 * and sets the question type, before updateUI, which fills that view and swaps it in for the
 * progress spinner. Leaving through home, close or back notifies the server quiz poll manager when
 * a teacher is viewing.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileRemover;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultStatisticsQuestionResults;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultsData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizReceiver;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseSchedulePollResultActivity extends QuizPollBaseResultActivity implements Requester.IResultHandler, QuizReceiver.IQuizReceiveObserver {
	private String TAG = "CourseSchedulePollResultActivity";
	/**
	 * Value taken for the quiz id when the intent has no "QuizID" extra.
	 */
	private static final int QUIZID_DEFAULT = -1;
	/**
	 * The two mode constants double as one-based positions into type, so type[mode - 1] gives
	 * "Bar" for CHART_MODE (1) and "Pie" for PIE_MODE (2).
	 */
	private static final int CHART_MODE = 1;
	private static final int PIE_MODE = 2;
	/**
	 * Starts as pie; updateUI resets it for every question it draws, and setActionMenu changes it
	 * on menu taps.
	 */
	private int mCurViewerMode = PIE_MODE;

	/**
	 * Per-student result; it stays null when no student id is given or when the local statistics
	 * path is used, and updateUI then skips marking the student's answers.
	 */
	private QuizResultByStudentId mQuizResult;
	/**
	 * Statistics indexed by question position, the same index that updateUI passes to
	 * quizData.getQuestion.
	 */
	private List<QuizResultStatisticsQuestionResults> mQuizResultStatisticsQuestionResults;
	/**
	 * Attended count; it becomes the percentage divisor whenever the submitted count below is zero
	 * or less.
	 */
	private int quizResultsTotalStudentCount;
	private int quizResultsSubmittedStudentCount;
	private int averageScore;
	private int score;
	private int mStudentId;
	private int selectedQuestionIndex;

	private QuizData quizData;
	
	private String mQuizTitle = "";

	/**
	 * Chart type names passed to changeChartType, picked by the viewer mode minus one.
	 */
	private String type[] = { "Bar", "Pie" };
	private ProgressBar progressBar = null;
	private String mCourseName = "";
	private int mQuizId;
	
	private LinearLayout mRootView;
	private QuizViewBase baseView;
	private CourseMode courseMode = CourseMode.FULL_VER_REGULAR;
	private LinearLayout mRootViewLL;
	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each onCreate;
	 * updateUI uses it as the fallback choice when no selection could be derived from the result.
	 */
	private static int mStudentAnswerChoice = -1;
	/**
	 * Rebuilt by updateUI for each question and handed to every addChartItem call; the meaning of
	 * its numbers depends on the question type, as set out in the helper methods below.
	 */
	private ArrayList<Integer> studentAnswerChoice = new ArrayList<Integer>();
	private QuizAnswerData mQuizAnswer;
	/**
	 * Set by updateQuestion from the question template; the helpers handle 1 (true/false), 2, 3
	 * and 5 (choice types) and 4 (short answer).
	 */
	private int questionType;
	private boolean isStudent = true;
    /**
     * Filled from the "QuizAnswers" extra and handed to each chart view that updateQuestion
     * creates.
     */
    private ArrayList<QuizAnswerData> mQuizAnswerList;
  
    /**
     * These three items are captured in onCreateOptionsMenu; setActionMenu and setMenuItems
     * dereference them, so both need the menu to exist first.
     */
    private MenuItem barGraphMenuItem;
    private MenuItem pieGraphMenuItem;
    private MenuItem viewMyScoreMenuItem;
	/**
	 * When true, closeViewResult broadcasts a quiz-list refresh before notifying the server.
	 */
	private boolean isCalledFromOtherTeacher = false;
    	
	/**
	 * Reads the launch extras, shows a centred progress spinner as temporary content and inflates
	 * the result layout that updateUI installs later. Only FULL_VER_REGULAR starts loading here;
	 * the other modes load in onCreateOptionsMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		QuizManager.createSchoolLogoImageInstance(this);
		Intent intent = getIntent();
		mQuizId = intent.getIntExtra("QuizID", QUIZID_DEFAULT);
		
		// Zero means no student; updateResult then renders without fetching a per-student result.
		mStudentId = intent.getIntExtra("StudentID", 0);
		averageScore = intent.getIntExtra("Average", 0);
		score = intent.getIntExtra("Score", 0);
		mCourseName = intent.getStringExtra("courseName");
		// Written to the static field, so the latest launch's choice is seen by any instance.
		mStudentAnswerChoice = intent.getIntExtra("selectedAnswerOption", -1);
		isCalledFromOtherTeacher = intent.getBooleanExtra("isCalledFromOtherTeacher", false);
		
		// The title is set early only when the intent carries one; each loader calls makeActionBar
		// again with the quiz's own title once data arrives.
		if (intent.hasExtra("quizTitle")) {
			mQuizTitle = intent.getStringExtra("quizTitle");
			makeActionBar(mQuizTitle);
		}

		// Also decides whether onDestroy deletes the local quiz folder.
		isStudent = !QuizManager.getInstance().isTeacher(
				getApplicationContext());
		// The single answer is parsed only for students, and only when the extra exists.
		if(isStudent && intent.getStringExtra("answer")!=null)
		{
			mQuizAnswer = QuizAnswerJsonParser.parse(intent.getStringExtra("answer"));
		}
		Log.i(TAG, " quizId : " +mQuizId + " studentId : " + mStudentId+ " score : " + score + " average : " + averageScore);
		mQuizAnswerList = new ArrayList<QuizAnswerData>();
		ArrayList<String> quizAnswersData = intent.getStringArrayListExtra("QuizAnswers");
		// A missing extra leaves the list empty rather than null, and null entries are skipped.
		if(quizAnswersData!=null)
		{
			for(int i=0;i<quizAnswersData.size();i++)
			{
				String jsonData = quizAnswersData.get(i);
				if(jsonData!=null)
				{
					QuizAnswerData answer = QuizAnswerJsonParser.parse(jsonData);
					mQuizAnswerList.add(answer);
				}
			}
		}

		LinearLayout emptyLL = new LinearLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		emptyLL.addView(progressBar);
		emptyLL.setGravity(Gravity.CENTER);
		// The spinner stays on screen until updateUI replaces the content with mRootView.
		setContentView(emptyLL);
		// Inflated with no parent, so it is not attached until updateUI calls setContentView on
		// it.
		mRootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ims_quiz_poll_qvr, null);
		mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.rootView);
		// onCreateOptionsMenu and updateUI both branch on this mode.
		courseMode = QuizManager.getInstance().getCourseMode(getApplicationContext());

		if (courseMode == CourseMode.FULL_VER_REGULAR) {
			// First step of the callback chain; the reply reaches updateResult with the GET_QUIZ
			// command.
			QuizServer.getInstance(getApplicationContext()).requestGetQuiz( mQuizId, this);
		}

	}

	/**
	 * Replaces the plain action bar title with a custom view whose text is the localized
	 * view-result label, then " : ", then the quiz title; setTitle gets the same string.
	 */
	private void makeActionBar(String quizTitle) {
		ActionBar bar = getActionBar();
		bar.setLogo(QuizManager.getSchoolLogoImage());
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));

		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		FrameLayout actionbarFL = (FrameLayout) View.inflate(
			this,
			R.layout.course_schedule_student_quiz_poll_result_view_actionbar,
			null);
		TextView quizTitleTv = (TextView) actionbarFL
				.findViewById(R.id.actionbar_student_name);
		String title = new StringBuilder()
				.append(getResources().getString(
					R.string.i_action_quizpoll_view_result)).append(" : ")
				.append(quizTitle).toString();
		quizTitleTv.setText(title);
		setTitle(title);
		quizTitleTv.setSingleLine(true);
		// A marquee only scrolls while the TextView is selected, hence setSelected(true) next.
		quizTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		quizTitleTv.setSelected(true);
		quizTitleTv.setGravity(Gravity.CENTER_VERTICAL);
		quizTitleTv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		bar.setCustomView(actionbarFL);
	}

	/**
	 * The three captured items all start hidden; setMenuItems or setActionMenu reveal a graph item
	 * later. In STANDALONE_VER and FULL_VER_TEMP the data loading happens here, after the items
	 * are captured, because updateUI calls setMenuItems, which uses them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);	
		getMenuInflater().inflate( R.menu.course_schedule_quizpoll_resultview_menu, menu);
		viewMyScoreMenuItem = menu.findItem(R.id.course_schedule_quiz_result_view_myscore);
		viewMyScoreMenuItem.setVisible(false);
		barGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_graph);
		pieGraphMenuItem = menu.findItem(R.id.course_schedule_quiz_poll_result_view_stick_pie_graph);
		pieGraphMenuItem.setVisible(false);
		barGraphMenuItem.setVisible(false);

		if (courseMode == CourseMode.STANDALONE_VER
				|| courseMode == CourseMode.FULL_VER_TEMP) {
			// A quiz opened from another teacher comes as JSON in the intent instead of from the
			// local quiz model.
			if ( getIntent().getBooleanExtra("isCalledFromOtherTeacher", false)) {
				quizData = QuizJsonParser.parse(getIntent().getStringExtra("quizData"));
			} else {
				int quizIndex = QuizModel.getInstance().findIndexById( mQuizId);
				quizData = QuizModel.getInstance().getQuizData(quizIndex);
			}

			// Quizzes with form 2 get a fixed background colour and margins on the result
			// container; other forms keep the layout defaults.
			if (quizData != null && quizData.getQuizForm() == 2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(DisplayUtil.ToPixel.dp(6),
						DisplayUtil.ToPixel.dp(18), 0,
						DisplayUtil.ToPixel.dp(18));
				mRootViewLL.setBackgroundColor(Color.parseColor("#F8F7F4"));
				mRootViewLL.setLayoutParams(params);
			}
			
			// Locally stored results are looked up by quiz id.
			QuizResultsData.QuizResultData resultData = QuizResultsData.getInstance().getQuizResultDataByQuizId(
					mQuizId);

			// This local path sets no per-student result, so updateUI shows the class statistics
			// without the student's own answers.
			if (quizData != null && resultData != null) {
				Log.d(TAG, "quiz data is not null and quizId is not null ");
				mQuizResultStatisticsQuestionResults = resultData.getQuizResultStatisticsQuestionResults();
				quizResultsTotalStudentCount = resultData.getNoOfStudentsAttended();
				quizResultsSubmittedStudentCount = resultData.getNoOfStudentsSubmitted();
				makeActionBar(quizData.getTitle());
				updateQuestion(0);
				updateUI(0);

			} else if ( getIntent().hasExtra("studentReultView") && getIntent().getBooleanExtra("studentReultView", false)) {
				Log.d(TAG, " Poll Result View for studentReultView & getBooleanExtra ");
				Gson gson = new Gson();
				QuizResultsData.QuizResultData statisticsData = gson.fromJson( getIntent().getStringExtra("quizResultStatistics"),
						QuizResultsData.QuizResultData.class);
				QuizResultByStudentId studentAnswers = gson.fromJson( getIntent().getStringExtra("studentAnswers"),
						QuizResultByStudentId.class);
				Log.d(TAG, "Result data " + statisticsData + " Answer data " + studentAnswers);
				if (statisticsData != null && studentAnswers != null && quizData != null) {
					mQuizResultStatisticsQuestionResults = statisticsData.getQuizResultStatisticsQuestionResults();
					quizResultsTotalStudentCount = statisticsData.getNoOfStudentsAttended();
					quizResultsSubmittedStudentCount = statisticsData.getNoOfStudentsSubmitted();
					Log.d(TAG,
							"mQuizResultStatisticsQuestionResults "
									+ mQuizResultStatisticsQuestionResults
									+ " quizResultsTotalStudentCount "
									+ quizResultsTotalStudentCount
									+ " quizResultsSubmittedStudentCount "
									+ quizResultsSubmittedStudentCount);
					mQuizResult = studentAnswers;
					makeActionBar(quizData.getTitle());
					updateQuestion(0);
					updateUI(0);
				}

			}
		}
		// Returning true makes the menu show.
		return true;
	}

	/**
	 * Home and close both notify the server when a teacher is viewing and then finish; close also
	 * plays the slide-out animation. Each case still falls through to the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: /* actionbar 'Home(up caret)' is clicked */
				if (QuizManager.getInstance().isTeacher(getApplicationContext()))
					closeViewResult();
					
				finish();
				break;

			case R.id.course_schedule_quiz_poll_result_view_stick_graph: /* Bar Graph menu Button */
				setActionMenu(CHART_MODE);
				break;
	
			case R.id.course_schedule_quiz_poll_result_view_stick_pie_graph: /* Pie graph menu Button */
				setActionMenu(PIE_MODE);
				break;
				
			case R.id.course_schedule_quiz_poll_result_view_close: /* Close Menu Button */
				if (QuizManager.getInstance().isTeacher(getApplicationContext()))
					closeViewResult();
					
				finish();
				overridePendingTransition(R.anim.appear_from_left_quiz,	R.anim.fade_out_quiz);
	    		break;
	    		
			default:
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The visible item always offers the other mode, so bar mode shows the pie item and pie mode
	 * the bar item. baseView must already exist.
	 */
	private void setActionMenu(int mode) {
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
		}
		mCurViewerMode = mode;
	}

	/**
	 * The reply reaches updateResult with the QUIZ_RESULTS_BY_STUDENT command.
	 */
	private void getQuizResult(int quizId, int studentId) {
		Log.d(TAG,"getQuizResult !!");
		QuizServer.getInstance(getApplicationContext()).requestGetQuizResultsByStudent(quizId,studentId, this);
	}

	// Callback for the quiz, statistics and student result requests
	@Override
	public void updateResult(int command, Object resultObject, Object tag) {
		// Dispatches on the command for the FULL_VER_REGULAR chain. A null result only logs and
		// leaves the spinner spinning; a NetException hides the spinner but draws no chart.
		Log.d(TAG, "updateResult()");
		if (resultObject == null) {
			Log.e(TAG, "resultObject is null!");
		} else if (resultObject instanceof NetException) {

			NetException ne = (NetException) resultObject;
			Log.e(TAG, "NetException\nHttpResCode : " + ne.getHttpResCode() + "\nErrorCode : " + ne.getCode()
					+ "\nMessage : " + ne.getMessage() + "\nOption : " + ne.getOp()
					);
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
		} else {
			// Any other non-null result is cast without a check, so an object of another type
			// throws ClassCastException here.
			QuizResponseObject resp = (QuizResponseObject) resultObject;
			if (command == RequestURL.GET_QUIZ && resp.getQuiz() != null) {
				
				// The download URL is built from the quiz's file url; quizData keeps the server's
				// quiz object, which later supplies the title and questions.
				String requestUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD, resp.getQuiz().getFileUrl());
				
				quizData = resp.getQuiz();
				QuizReceiver quizReceiver = new QuizReceiver( getApplicationContext());
				// This activity is the observer, so quizReceiveFinished or quizReceiveFailed
				// follows.
				quizReceiver.downloadQuiz(mQuizId, requestUrl, this);

			} else if (command == RequestURL.COURSE_QUIZ_RESULT_STATISTTICS) {

				mQuizResultStatisticsQuestionResults = resp.getQuizResultStatisticsQuestionResults();
				quizResultsTotalStudentCount = resp.getTotalStudentCount();
				quizResultsSubmittedStudentCount = resp.getTotalSubmitStudentCount();				

				Log.e(TAG," +++++++++++++ UPDATE RESULT COURSE_QUIZ_RESULT_STATISTTICS mQuizResultStatisticsQuestionResults "+ mQuizResultStatisticsQuestionResults);
				Log.e(TAG," +++++++++++++ UPDATE RESULT COURSE_QUIZ_RESULT_STATISTTICS quizResultsTotalStudentCount "+ quizResultsTotalStudentCount);

				// With no question statistics the activity closes, since updateUI indexes this
				// list.
				if (mQuizResultStatisticsQuestionResults == null|| mQuizResultStatisticsQuestionResults.size() == 0) {
					Log.e(TAG,"mQuizResultStatisticsQuestionResults is null !! finishing activity");
					finish();
					return;
				}

				Log.e(TAG," +++++++++++++ UPDATE RESULT COURSE_QUIZ_RESULT_STATISTTICS mStudentId "+ mStudentId);
				// A nonzero student id costs one more round trip; zero renders now with
				// mQuizResult still null.
				if (mStudentId != 0) {
					getQuizResult(mQuizId, mStudentId);
				} else {
					Log.d(TAG, "mStudentId is 0");
					makeActionBar(quizData.getTitle());
					updateQuestion(0);
					updateUI(0);
				}
			} else if (command == RequestURL.QUIZ_RESULTS_BY_STUDENT) {
				// The score comes from the student's own result, the average from the response
				// itself.
				mQuizResult = resp.getQuizResultByStudentId();
				Log.e(TAG," +++++++++++++ UPDATE RESULT QUIZ_RESULTS_BY_STUDENT mQuizResult "+ mQuizResult);
				score = mQuizResult.getScore();
				averageScore = resp.getAverage();
				makeActionBar(quizData.getTitle());
				updateQuestion(0);
				updateUI(0);
			}
		}
	}

	/**
	 * The downloaded object in the parameter is not stored; rendering uses the field quizData set
	 * from the GET_QUIZ reply. A null download ends the chain with the spinner still showing.
	 */
	@Override
	public void quizReceiveFinished(QuizData quizData) {
		Log.d(TAG, "[+] quizReceiveFinished");
		
		if (quizData == null) {
			Log.d(TAG, "quizData is null. so return!");
			Log.d(TAG, "[-] quizReceiveFinished");
		} else {
			QuizServer.getInstance(getApplicationContext())
					.requestGetQuizResultStatistic(mQuizId, this);
			Log.d(TAG, "[-] quizReceiveFinished");
		}
	}

	/**
	 * A failed download closes the activity.
	 */
	@Override
	public void quizReceiveFailed() {
		Log.e(TAG, "quizReceiveFailed! ");
		finish();
	}

	/**
	 * Course schedule Quiz Poll True or False question answer
	 */
	private void getStudentSelectionTrueFalse(
			QuestionData questionData,
			QuizResultByStudentId.QuizResultByStudentQuestionResults results) {
		// Encodes the true/false choice as one element at the front: 1 for true, 2 for false, 0
		// when no answer was recorded. These match the answer indexes 1 and 2 that updateUI uses
		// for its synthetic TRUE and FALSE items.
		QuizResultByStudentId.QuizResultByStudentAnswer answer = results
				.getAnswer();
		Log.d(TAG, "Student getStudentSelectionTrueFalse answer " + answer);
		if (answer != null) {
			if (!answer.getTrueOrFalse()) {
				Log.d(TAG, "Student Selected False=====>");
				studentAnswerChoice.add(0, 2);
			} else {
				Log.d(TAG, "Student Selected True=====>");
				studentAnswerChoice.add(0, 1);
			}
		} else {
			studentAnswerChoice.add(0, 0);
		}
		Log.d(TAG, "Student getStudentSelectionTrueFalse studentAnswerChoice "
				+ studentAnswerChoice);
	}

	/**
	 * Course Schedule Quiz Poll single choice, multiple choice and ratio question answer
	 */
	private void getStudentSelectionSingleMultiChoice(QuestionData questionData, QuizResultByStudentId.QuizResultByStudentQuestionResults results) {
		// Each type encodes differently: type 2 puts the zero-based position of the chosen
		// example, or -1; type 3 lists one-based positions of each chosen example, or 0; type 5
		// lists zero-based positions, or a fallback. Null results add nothing, so updateUI falls
		// back to mStudentAnswerChoice.
		Log.d(TAG, "getStudentSelectionSingleMultiChoice results " + results);
		if (results != null) {
			Log.d(TAG, "getStudentSelectionSingleMultiChoice results.getIsCorrect() " + results.getIsCorrect());
			if (questionType == 2) {
				QuizResultByStudentId.QuizResultByStudentAnswer answer = results.getAnswer();
				Log.d(TAG, "getStudentSelectionSingleMultiChoice answer " + answer);
				List<QuizResultByStudentId.QuizResultByStudentAnswer> answers = results.getAnswers();
				Log.d(TAG, "getStudentSelectionSingleMultiChoice answers " + answers);
				if (answer != null) {
					// Example: example ids [10, 20, 30] and an answer of 20 match at i = 1, giving
					// [1].
					for (int i = 0; i < questionData.getExampleCount(); i++) {
						int exampleID = answer.getExampleId();

						if (questionData.getExampleId(i) == exampleID) {
							Log.d(TAG, "Student Selected Answer i " + i + " =====>");
							studentAnswerChoice.add(0, i);
						}
					}
				} else {
					studentAnswerChoice.add(0, -1);
				}
			} else if (questionType == 3) {
				List<QuizResultByStudentId.QuizResultByStudentAnswer> answers = results.getAnswers();
				Log.d(TAG, "getStudentSelectionSingleMultiChoice answers "+ answers);
				if (answers != null) {
					Log.d(TAG, "getStudentSelectionSingleMultiChoice answers.size() "+ answers.size());
					// Inserting at k keeps the list in the question's example order, not the
					// answer order: ids [10, 20, 30] with answers [30, 10] give [1, 3].
					int k = 0;
					for (int i = 0; i < questionData.getExampleCount(); i++) {
						int exampleID = questionData.getExampleId(i);
						Log.d(TAG,"getStudentSelectionSingleMultiChoice i " + i + " exampleID " + exampleID);
						for (int j = 0; j < answers.size(); j++) {
							QuizResultByStudentId.QuizResultByStudentAnswer answer = answers.get(j);
							if (answer != null) {
								int answerID = answer.getExampleId();
								Log.d(TAG, "getStudentSelectionSingleMultiChoice i "
										+ i + " j " + j + " exampleID "
										+ exampleID + " answerID " + answerID);
								if (exampleID == answerID) {
									Log.d(TAG, "Student Selected Answer i " + i+ " =====>");
									studentAnswerChoice.add(k, i + 1);
									k++;
								}
							}
						}

					}
				} else {
					// Zero means none here, because the positions for this type are one-based.
					studentAnswerChoice.add(0, 0);
				}
			} else if (questionType == 5) {
				List<QuizResultByStudentId.QuizResultByStudentAnswer> answers = results.getAnswers();
				Log.d(TAG, "getStudentSelectionSingleMultiChoice answers "+ answers);
				if (answers != null) {
					Log.d(TAG, "getStudentSelectionSingleMultiChoice answers.size() "+ answers.size());

					// Same matching as type 3 but zero-based, so ids [10, 20, 30] with answers
					// [30, 10] give [0, 2].
					int k = 0;
					for (int i = 0; i < questionData.getExampleCount(); i++) {
						int exampleID = questionData.getExampleId(i);
						Log.d(TAG,"getStudentSelectionSingleMultiChoice i " + i + " exampleID " + exampleID);						
						for (int j = 0; j < answers.size(); j++) {
							QuizResultByStudentId.QuizResultByStudentAnswer answer = answers.get(j);
							if (answer != null) {
								int answerID = answer.getExampleId();
								Log.d(TAG, "getStudentSelectionSingleMultiChoice i "+ i + " j " + j + " exampleID "+ exampleID + " answerID " + answerID);
								if (exampleID == answerID) {
									Log.d(TAG, "Student Selected Answer i " + i+ " =====>");
									studentAnswerChoice.add(k, i);
									k++;
								}
							}
						}
					}
				} else if ((answers == null && isStudent&& courseMode == CourseMode.STANDALONE_VER)) {
					studentAnswerChoice.add(0,mStudentAnswerChoice);
				} else {
					studentAnswerChoice.add(0, -1);
				}
			}
		}

	}

	/**
	 * Course Schedule Quiz Poll Short Answer question answer
	 */
	private void getStudentSelectionShortAnswer(QuestionData questionData, QuizResultByStudentId.QuizResultByStudentQuestionResults results) {
		// The short answer does not go into studentAnswerChoice; it is written to a static field
		// of CustomBarChart for the chart to read, with "N/A" when no answer exists. Null results
		// leave the previous value in that field untouched.
		Log.d(TAG, "Student getStudentSelectionShortAnswer results " + results);
		if (results != null) {

			QuizResultByStudentId.QuizResultByStudentAnswer answer = results.getAnswer();
			Log.d(TAG, "Student getStudentSelectionShortAnswer answer " + answer);
			if (answer != null) {
				String studentAnswer = answer.getShortAnswer();
				CustomBarChart.studentAnswerForShortAnswer = studentAnswer;
				Log.d(TAG, "Student Selected Answer studentAnswer " + studentAnswer + "  =====>");
			} else {
				CustomBarChart.studentAnswerForShortAnswer = "N/A";
			}
		}
	}

	/**
	 * Course Schedule Quiz Poll: shows the result chart of the given question
	 * 
	 * @param index
	 */
	public void updateUI(int index) {
		// Needs updateQuestion(index) first, since it uses the baseView and questionType set
		// there, and needs the menu items for setMenuItems. It derives the student's selections,
		// adds one chart item per labelled answer with a rounded percentage, pads true/false
		// charts, adds an N/A item and then installs the view.
		Log.d(TAG, "updateUI()");
	
		Log.i(TAG,"quizResultsSubmittedStudentCount = "+quizResultsSubmittedStudentCount 
                              +"  quizResultsTotalStudentCount = " +quizResultsTotalStudentCount); 
		
		// The divisor falls back to the attended count, e.g. 0 submitted and 25 attended gives 25.
		if (quizResultsSubmittedStudentCount <= 0) {
				Log.e(TAG,"quizResultsSubmittedStudentCount is less than 1. Using the attended students count");
				quizResultsSubmittedStudentCount = quizResultsTotalStudentCount;
		}
		// Cleared first because the helpers insert at the front of the list.
		studentAnswerChoice.clear();
		QuizResultStatisticsQuestionResults resultsStatistics = mQuizResultStatisticsQuestionResults.get(index);
		QuestionData questionData = quizData.getQuestion(index);
		String naValue = getResources().getString(R.string.quiz_poll_result_NA);

		baseView.setViewResultMode();
		baseView.clearGraphData();

		if (resultsStatistics != null) {			
			if (mQuizResult == null) { 
				Log.e(TAG, "mQuizResult is null!");
			} else {
				// FULL_VER_REGULAR results are found by question id; the other modes take them by
				// position, relying on the results being stored in question order.
				if (courseMode == CourseMode.FULL_VER_REGULAR) {
					Log.d(TAG," Full version regular ");
					baseView.showStudentAnswers(mQuizResult.getQuestionResultById(questionData.getQuestionId()),false);
				} else {
					Log.d(TAG," Class Mode ");
					baseView.showStudentAnswers(mQuizResult.getQuestionResults()
											.get(index), false);
				}
			}

			Log.d(TAG, "mQuizResult is " + mQuizResult);
			int labelIndex = 0;
			Log.d(TAG, "mQuizAnswer is " + mQuizAnswer);
			Log.d(TAG, "questionType is " + questionType);

			if (mQuizResult != null) {
				if (questionType == 1) {
					if (courseMode == CourseMode.FULL_VER_REGULAR) {
						getStudentSelectionTrueFalse(questionData, mQuizResult
								.getQuestionResultById(questionData
										.getQuestionId()));
					} else {
						getStudentSelectionTrueFalse(
								questionData,
								mQuizResult.getQuestionResults().get(index));
					}
				} else if (questionType == 2
						|| questionType == 3
						|| questionType == 5) {
					if (courseMode == CourseMode.FULL_VER_REGULAR) {
						getStudentSelectionSingleMultiChoice(
								questionData,
								mQuizResult.getQuestionResultById(questionData
										.getQuestionId()));
					} else {
						getStudentSelectionSingleMultiChoice(
								questionData,
								mQuizResult
										.getQuestionResults()
										.get(index));
					}
				} else if (questionType == 4) {
					if (courseMode == CourseMode.FULL_VER_REGULAR) {
						getStudentSelectionShortAnswer(questionData,
								mQuizResult.getQuestionResultById(questionData
										.getQuestionId()));
					} else {
						getStudentSelectionShortAnswer(
								questionData,
								mQuizResult
										.getQuestionResults()
										.get(index));
					}
				}
			}


			int studentAnswerChoiceVal = mStudentAnswerChoice;
			Log.d(TAG, "studentAnswerChoiceVal " + studentAnswerChoiceVal + " mStudentAnswerChoice " + mStudentAnswerChoice);
			Log.d(TAG, "studentAnswerChoice " + studentAnswerChoice);

			// When no helper produced a value, the intent's choice is used, which is -1 when
			// absent.
			if (studentAnswerChoice.size() == 0) {
				studentAnswerChoice.add(0,
						studentAnswerChoiceVal);
			}

			boolean isAnswered = false;
			int falsecount = 0;

			// Counts the existing TRUE and FALSE labels, ignoring case. A missing TRUE gets a 0%
			// item added before the real ones with answer index 1, and a missing FALSE gets one
			// after them with index 2, so both always appear.
			if (questionType == 1) {
				int trueCount = 0;
				for (int i = 0; i < resultsStatistics
						.getTotalNumberOfAnswers(); i++) {
					String label = resultsStatistics.getExampleLabel(i);
					if (label != null) {
						if (label
								.equalsIgnoreCase("TRUE")) {
							trueCount++;
						} else if (label
								.equalsIgnoreCase("FALSE")) {
							falsecount++;
						}
					}
				}
				Log.d(TAG, " true count " + trueCount + " falsecount "
						+ falsecount);

				if (questionType == 1 && trueCount == 0) {
					Log.d(TAG,
							"True False  label index "
									+ labelIndex
									+ " studentAnswerChoice "
									+ studentAnswerChoice
									+ " QuizExampleConstants.EXAMPLE_TRUE");
					baseView.addChartItem(
							0,
							"0%",
							"TRUE",
							labelIndex/* index */, questionType,
							1,
							studentAnswerChoice);
				}
			}

			for (int i = 0; i < resultsStatistics.getTotalNumberOfAnswers(); i++) {
				float value = 0;
                // Percent is count times 100 over the divisor, rounded: 2 of 3 gives 66.67, shown
                // as 67. Counts above the divisor are capped, e.g. 5 selections over 4 gives 125,
                // shown as 100.
                value = Math.round(resultsStatistics.getSelectedCountPerAnswer(i) * 100.0f / quizResultsSubmittedStudentCount);
				Log.d(TAG,"value is "+value + " resultsStatistics.getSelectedCountPerAnswer(i) "+resultsStatistics.getSelectedCountPerAnswer(i)+" quizresultSubmittedCount "+quizResultsSubmittedStudentCount);
				// Send value as 100 in case value is rounded to more than 100
				if (value > 100) {
					value = 100;
					Log.d(TAG, "Value is made to 100 ");
				}
				String label = resultsStatistics.getExampleLabel(i);
				int answerIndex = resultsStatistics.getAnswerIndex(i);

				Log.d(TAG, " update ui " + " index " + index
						+ " Total number of answers are "
						+ resultsStatistics.getTotalNumberOfAnswers()
						+ " label is " + label + " answerIndex " + answerIndex
						+ " studentAnswerChoice " + studentAnswerChoice
						+ " value is %" + value);

				// Entries with a null label are skipped entirely, and any labelled entry marks the
				// question as answered.
				if (label != null) {
					isAnswered = true;
					// Only the short-answer template advances labelIndex, so its entries get 1, 2,
					// 3 and so on, while all other types pass 0.
					if (questionData.getQuestionTemplate() == 4) {
						labelIndex++;
					}

					Log.d(TAG, "label is not null " + labelIndex
							+ " resultsStatistics.getSelectedCountPerAnswer(i) "
							+ resultsStatistics.getSelectedCountPerAnswer(i));
					baseView.addChartItem(
							resultsStatistics.getSelectedCountPerAnswer(i),
							(int) value + "%", label, labelIndex, /* index */
							questionData.getQuestionTemplate(), answerIndex,
							studentAnswerChoice);
				}
			}
			
            if (questionType == 1 && falsecount == 0) {
				baseView.addChartItem(  0,
										"0%",
										"FALSE",
										labelIndex/* index */, questionType,
										2,
										studentAnswerChoice);
			}
						

			// The N/A item uses the same divisor, e.g. 3 unanswered out of 20 gives 15%, with
			// index 0 and answer index 0.
			int noResponseNum = resultsStatistics.getNotAnsweredCount();
			Log.d(TAG, " Na responce is " + noResponseNum);
			if (noResponseNum > 0) {
				float value = Math.round((noResponseNum * 100.0f) / quizResultsSubmittedStudentCount);
				Log.d(TAG, "NA  noResponseNum " + noResponseNum + " value "
						+ value + " questionType " + questionType
						+ " studentAnswerChoice " + studentAnswerChoice);
				baseView.addChartItem(noResponseNum, (int) value + "%",
						naValue, 0, questionType, 0, studentAnswerChoice);
				isAnswered = true;
				Log.d(TAG, " value " + value + " naValue " + naValue);
			}

			// Short-answer and type 3 questions always use the bar chart with both graph items
			// hidden, even when answered; the other types start as pie and offer bar.
			if (questionType == 4 || questionType == 3) {
				isAnswered = false;
				mCurViewerMode = CHART_MODE;
			} else {
				mCurViewerMode = PIE_MODE;
			}
			
			setMenuItems(isAnswered);
			baseView.changeChartType(type[mCurViewerMode - 1]);
			
			// The content switches from the spinner layout to the result layout with the filled
			// chart inside.
			if (mRootView != null) {
				mRootViewLL.addView(baseView);
				setContentView(mRootView);
			} else {
				setContentView(baseView);
			}		
		} else {
			Log.e(TAG, "resultsStatistics is null!");
		}
	}

	/**
	 * Creates a fresh chart view for the whole quiz in teacher result mode and records the
	 * question's template as questionType. When the quiz, the statistics or the question is
	 * missing it does nothing, leaving baseView and questionType as they were.
	 */
	@Override
public void updateQuestion(int index) {
        selectedQuestionIndex = index;
        Log.e(TAG, "updateQuestion!! index : " + index);
        if (quizData == null) {
            Log.e(TAG, "quizData is null!");
        } else {
            if (mQuizResultStatisticsQuestionResults == null || mQuizResultStatisticsQuestionResults.size() <= 0) {
                Log.e(TAG, "quizResults is null! or quizResults.size is zero!");
            } else {
                   Log.e(TAG, "updateQuestion!! index : " + index);
		            QuestionData questionData = quizData.getQuestion(index);
		            if (questionData != null) {
		                    questionType = questionData.getQuestionTemplate();
		
		                    Log.d(TAG, "updateQuestion selectedQuestionIndex "
		                                    + selectedQuestionIndex);
		                    Log.d(TAG, "updateQuestion questionData " + questionData);
		
		                    baseView = QuizViewBaseFactory.createView(this, quizData, QuizViewMode.TEACHER_RESULT_VIEW);
		                    baseView.setViewResultMode();
		
		                    if (mQuizAnswerList != null) {
		                            baseView.setQuizAnswersList(mQuizAnswerList);
		                    }
		
		            } else {
		                    Log.e(TAG, "questionData is null!");
		            }
		
        	}
        }

	}


	/**
	 * Back mirrors the close menu item and returns true to consume the key; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (QuizManager.getInstance().isTeacher(getApplicationContext()))
				closeViewResult();
				
			finish();
			overridePendingTransition(R.anim.appear_from_left_quiz,
					R.anim.fade_out_quiz);
			break;

		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Students delete the whole quiz folder under external storage on each destroy, while teachers
	 * keep it. The chart view is then closed and the chart and layouts are passed to RecycleUtils,
	 * each in its own try so a failure in one still lets the rest run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isStudent) {
			QuizFileRemover.deleteAllWithSubThings(new File(
					Environment.getExternalStorageDirectory()
							+ QuizFileUtil.getQuizFolderPath()));
		}

		if (baseView != null) {
			baseView.close();
			try {
				RecycleUtils.recursiveRecycle(baseView);
			} catch (Exception ex) {
			}
			baseView = null;
		}

		if (mRootViewLL != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootViewLL);
			} catch (Exception ex) {
			}
		}
		mRootViewLL = null;

		if (mRootView != null) {
			try {
				RecycleUtils.recursiveRecycle(mRootView);
			} catch (Exception ex) {
			}
		}
		mRootView = null;
	}
  
	/**
	 * False hides both graph items; true shows the item that switches away from the current mode.
	 */
	public void setMenuItems(boolean isQuestionAnswered) {
		if(isQuestionAnswered==false)
        {
            pieGraphMenuItem.setVisible(false);
            barGraphMenuItem.setVisible(false);
        }
        else
        {
            switch (mCurViewerMode)
    		{
    		case CHART_MODE:
                Log.d(TAG,"CHART_MODE");
                pieGraphMenuItem.setVisible(true);
                barGraphMenuItem.setVisible(false);
                break;
    		  
    		case PIE_MODE:	
                Log.d(TAG,"PIE_MODE");
                pieGraphMenuItem.setVisible(false);
                barGraphMenuItem.setVisible(true);
                break;	
    		}
        }
	}


	/**
	 * Runs only when the server quiz poll manager is available and a teacher is viewing. If the
	 * view was opened from another teacher's screen, a refresh-list broadcast goes out first, then
	 * the manager is told the result view closed.
	 */
	private void closeViewResult() {
	    if (checkIfUseTeacherQuizPollManagerAPI()) {
			if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
				
				if (isCalledFromOtherTeacher) {
					final String quizRefreshString = "com.sec.android.app.b2b.edu.smartschool.REFRESHQUIZLIST";
					Intent startQuizPreviewRefreshListItem = new Intent(quizRefreshString);
					sendBroadcast(startQuizPreviewRefreshListItem);					
				}
				
				ImsServerAppManager.getInstance(this).getServerQuizPollManager().notiCloseQuizPollViewResult();
			}
		}
	}
	
    /**
     * [For Teacher] Check if the server quiz poll manager is available.
     */
    private boolean checkIfUseTeacherQuizPollManagerAPI() {
            // Returns false when either the app manager or its quiz poll manager is null;
            // getInstance is called again for each check.
            boolean ret = true;
            if ( ImsServerAppManager.getInstance(this) == null || 
                            ImsServerAppManager.getInstance(this).getServerQuizPollManager() == null) {
                    ret = false;
            }
            if (ret) {
                    Log.d(TAG, "checkIfUseTeacherQuizPollManagerAPI! true");
            }
            return ret;
    }

}
