/*
 * Shows the results of a color poll as a pie or bar chart, and lets a teacher open a list of the
 * students who picked a chart entry. onCreate parses the quiz and answer JSON from the intent
 * extras, builds both charts hidden in one FrameLayout and reads one response count per option.
 * onResume then calls setGraphData, which turns the counts into percentage items through
 * addChartItem and shows the chart that mCurViewerMode selects. The charts get this activity as
 * their answer listener; showResultsDialog gathers the matching students and, outside stand-alone
 * mode, asks QuizServer for their names and images before createDialog lists them.
 * mIsShowingStudentDialog is shared by createDialog and the server callback so that only one
 * student dialog opens at a time.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageCache;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizJsonParser;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.appmanager.ImsServerAppManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.ChartItemData;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomPieChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.StudentsViewAdapter;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import java.util.ArrayList;
import java.util.List;

public class ColorPollResultActivity extends QuizPollBaseResultActivity
		implements QuizViewBase.IQuizAnswersListener {
	private String TAG = "ColorPollResultActivity";
	private QuizData quiz;

	private View mColorPollView;

	private FrameLayout mColorPollLayout;
	GraphicalView mBarChartView;
	GraphicalView mPieChartView;

	/**
	 * Starts at PIE_MODE. setGraphData indexes type with mCurViewerMode - 1, so 1 selects "Bar"
	 * and 2 selects "Pie"; setActionMenu stores the mode the user picks.
	 */
	private int mCurViewerMode = 2;
	private String[] type = { "Bar", "Pie" }; // Pie chart = 2, Stick chart = 1
	/**
	 * Set by showResultsDialog and read again in its server callback, which may run after the
	 * method has returned.
	 */
	String dialogTitle = "";

	private MenuItem viewMyScoreMenuItem;
	private MenuItem barGraphMenuItem;
	private MenuItem pieGraphMenuItem;

	CustomBarChart customBarChart = null;
	CustomPieChart customPieChart = null;

	private boolean mIsStandAlone = false;

	/**
	 * True from just before a student dialog is shown until it is dismissed; the server callback
	 * opens no dialog while it is true.
	 */
	private boolean mIsShowingStudentDialog = false;

	/**
	 * Cache directory name handed to ImageCache.ImageCacheParams in createDialog.
	 */
	private static final String IMAGE_CACHE_DIR = ".Student/";
	private ImageFetcher mImageFetcher;
	private CourseMode courseMode = CourseMode.FULL_VER_REGULAR;
	/**
	 * addChartItem picks the visible chart from this on every item it adds; the changeChartType
	 * call at the end of setGraphData then applies mCurViewerMode.
	 */
	String useBarChart = "Pie";

	/**
	 * Running sum of the option counts in setGraphData; totalNum minus this sum gives the size of
	 * the NA entry.
	 */
	private int answerCount = 0;
	private int exampleCount = 0;

	private static final int CHART_MODE = 1;
	private static final int PIE_MODE = 2;

	/**
	 * Response count for each option: index i holds the int extra stored under the key i + 1, so
	 * index 0 comes from key "1".
	 */
	private ArrayList<Integer> valueChoice;
	private String naValue;
	/**
	 * Divisor for every percentage and the base of the NA count; the int extra "totalNum", 0 when
	 * absent.
	 */
	private int totalNum;
	/**
	 * Read from the "selectedAnswerOption" extra, -1 when absent, and stored as the only element
	 * of studentAnswerChoice.
	 */
	private int selectedAnswerOptionForStudent;

	private ArrayList<QuizAnswerData> mQuizAnswerList;
	/**
	 * Single-element list shared by every ChartItemData that setGraphData creates.
	 */
	private ArrayList<Integer> studentAnswerChoice;

	/**
	 * Students shown in the result dialog; rebuilt on each showResultsDialog call and filled with
	 * server names and images by its callback.
	 */
	private List<QuizResponseObject.MemberInfo> mStudentNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created here because makeActionBar, called later in onCreate, reads the logo through
		// QuizManager.getSchoolLogoImage.
		QuizManager.createSchoolLogoImageInstance(this);
		setTheme(R.style.Theme_IMS);
		Log.d(TAG, "onCreate!!");
		Bundle bundle = getIntent().getExtras();
		// Parsing, chart creation and count reading all happen only when the intent carries
		// extras.
		if (bundle != null) {
			Log.d(TAG, "quizData : " + bundle.getString("quizData"));

			quiz = QuizJsonParser.parse(bundle.getString("quizData"));
			// A null quiz is only logged; onResume then skips setGraphData, so both charts stay
			// empty and hidden.
			if (quiz == null) {
				Log.d(TAG, "Color Poll Quiz is null");
			}

			mColorPollView = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.color_poll_view_result, null);
			mColorPollLayout = (FrameLayout) mColorPollView.findViewById(R.id.color_poll_view_fl);		
			
			// getting quizAnswer from json data
			Intent intent = getIntent();
			mQuizAnswerList = new ArrayList<QuizAnswerData>();
			ArrayList<String> quizAnswersData = intent
					.getStringArrayListExtra("QuizAnswers");
			Log.d(TAG, "quizAnswersData " + quizAnswersData);
			// Each non-null JSON string becomes one QuizAnswerData; null entries are skipped, so
			// list positions need not match the extra's positions.
			if (quizAnswersData != null) {
				for (int i = 0; i < quizAnswersData.size(); i++) {
					String jsonData = quizAnswersData.get(i);
					if (jsonData != null)
						mQuizAnswerList.add(QuizAnswerJsonParser
								.parse(jsonData));
				}
			}

			courseMode = QuizManager.getInstance().getCourseMode(
					getApplicationContext());
			if (courseMode == CourseMode.STANDALONE_VER) {
				setIsStandAlone(true);
			}

			// Both charts are set up the same way: reset the shared instance, create the graph,
			// empty its data, and add its view hidden to the same FrameLayout. changeChartType
			// later makes one of them visible.
			CustomPieChart.clearInstance();
			customPieChart = CustomPieChart.getInstance(getApplicationContext());
			customPieChart.createGraph();
			mPieChartView = customPieChart.getmPieChartView();
			customPieChart.clearData();
			mPieChartView.setVisibility(View.INVISIBLE);
			// add view in the layout
			mColorPollLayout.addView(mPieChartView);

			CustomBarChart.clearInstance();
			customBarChart = CustomBarChart.getInstance(getApplicationContext());
			customBarChart.createGraph();
			mBarChartView = customBarChart.getmBarChartView();
			customBarChart.clearData();
			mBarChartView.setVisibility(View.INVISIBLE);
			// add view in the layout
			mColorPollLayout.addView(mBarChartView);

			// This activity is registered as each chart's answer listener; onDestroy removes it
			// again.
			if (customPieChart != null) {
				customPieChart.setQuizAnswerListener(this);
			}

			if (customBarChart != null) {
				customBarChart.setQuizAnswerListener(this);
			}

			// Get result data
			selectedAnswerOptionForStudent = bundle.getInt(
					"selectedAnswerOption", -1);

			studentAnswerChoice = new ArrayList<Integer>();
			valueChoice = new ArrayList<Integer>();
			// The student's own choice goes in as the list's first and only element.
			studentAnswerChoice.add(0, selectedAnswerOptionForStudent);

			naValue = this.getResources().getString(R.string.quiz_poll_result_NA);
			totalNum = (Integer) bundle.getInt("totalNum");

			// exampleCount stays 0 without a first question, and then no option counts are read
			// below.
			if (quiz != null && quiz.getQuestion(0) != null)
				exampleCount = quiz.getQuestion(0).getExampleCount();
			else
				Log.d(TAG, "Color Poll Question 0 is null");
			Log.d(TAG, "answerCount : " + answerCount + ", totalNum : "
					+ totalNum + " exampleCount " + exampleCount);

			// Example: with three options this reads the keys "1", "2" and "3"; a missing key
			// yields 0.
			for (int i = 0; i < exampleCount; i++) {
				int num = i + 1;
				Integer value = bundle.getInt(num + ""); // result data for
															// option value
				valueChoice.add(value);
			}
		}
		makeActionBar();
		setContentView(mColorPollView);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Teardown order: detach the chart listeners, clear chart items and lists, then empty and
		// recycle the layout views and drop every reference.
		super.onDestroy();

		if (customPieChart != null) {
			customPieChart.setQuizAnswerListener(null);
		}

		if (customBarChart != null) {
			customBarChart.setQuizAnswerListener(null);
		}
		customBarChart.clearChartItem();
		customPieChart.clearChartItem();
		
		barGraphMenuItem = null;
		pieGraphMenuItem = null;
		viewMyScoreMenuItem = null;
		mImageFetcher = null;
		customBarChart = null;
		customPieChart = null;

		mBarChartView = null;
		mPieChartView = null;

		studentAnswerChoice.clear();
		studentAnswerChoice = null;
		valueChoice.clear();
		valueChoice = null;
		mQuizAnswerList.clear();
		mQuizAnswerList = null;

		if (mColorPollLayout != null) {
			mColorPollLayout.removeAllViewsInLayout();
			mColorPollLayout.removeAllViews();
		}
		
		if (mColorPollLayout != null) {
			// Failures while recycling views are caught and ignored so that the remaining cleanup
			// still runs.
			try {
				RecycleUtils.recursiveRecycle(mColorPollLayout);
			} catch (Exception e) {
			}
		}
		mColorPollLayout = null;

		if (mColorPollView != null) {
			try {
				RecycleUtils.recursiveRecycle(mColorPollView);
			} catch (Exception e) {
			}
		}
		mColorPollView = null;
	}

	/**
	 * The chart is rebuilt on every resume; setGraphData empties both charts first, so repeated
	 * resumes don't stack duplicate items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (quiz != null)
			setGraphData();
	}

	/**
	 * Worked example: totalNum 10 and counts [3, 5] give "30%" for option 1 and "50%" for option
	 * 2, answerCount 8, then an NA entry of 2 labelled "20%". Math.round rounds to the nearest
	 * whole percent, so 1 of 3 shows as "33%".
	 */
	private void setGraphData() {

		if (customPieChart != null) {
			customPieChart.clearData();
		}
		if (customBarChart != null) {
			customBarChart.clearData();
		}

		answerCount = 0;

		if (quiz.getQuestion(0) != null) {
			exampleCount = quiz.getQuestion(0).getExampleCount();		
			Log.d(TAG, "answerCount : " + answerCount + ", totalNum : "
					+ totalNum + " exampleCount " + exampleCount);

			// Options missing from valueChoice count as 0, so a shorter valueChoice list still
			// yields an entry for every option.
			for (int i = 0; i < exampleCount; i++) {
				int num = i + 1;

				Integer value = (Integer) 0;
				if (valueChoice != null && valueChoice.size() > i)
					value = valueChoice.get(i);

				String label = Integer.toString(num);
				int labelindex = num;

				Log.d("TAG", "value : " + value);
				// Every count is added to answerCount before the sign check below, including
				// counts that produce no chart item.
				answerCount = answerCount + value;
				Log.d("TAG", "answerCount : " + answerCount);

				if (value >= 0) {
					// With totalNum 0 no option item is added, which keeps the percentage from
					// dividing by zero.
					if (totalNum != 0) {
						float percentage = 0;
						percentage = Math.round(((float) value * 100.0f / (float) totalNum));

						// The fourth argument is the option's color code, which addChartItem
						// passes on as the item color. Option items get answer index num, which
						// runs from 1 up.
						addChartItem(value, (int) percentage + "%", label,
								quiz.getQuestion(0).getColorCode(i),
								6, labelindex, studentAnswerChoice);
					}			
				}
			}
			// add NA

			Integer value = (Integer) (totalNum - answerCount);
			// The NA entry appears only when fewer answers were counted than totalNum. It gets
			// answer index 0, the same number showResultsDialog treats as no response.
			if (value > 0) {
				float percentage = 0;
				percentage = Math.round(((float) value * 100.0f / (float) totalNum));

				addChartItem(value, (int) percentage + "%", naValue,
						quiz.getQuestion(0).getColorCode(0),
						6, 0, studentAnswerChoice);
			}

			// Applied after all items, so the visibility that addChartItem set from useBarChart is
			// replaced by the user's current mode.
			changeChartType(type[mCurViewerMode - 1]);

		} else {
			Log.d(TAG, "Color Poll Question 0 is null");
		}
	}

	/**
	 * Adds one entry to both charts, then refreshes them. The parameter named labelindex carries
	 * the item color: the fixed gray for the NA label, the same opaque gray for an empty or null
	 * label, and otherwise the caller's color code. After every item both graphs are reset and
	 * their views are removed from the layout and added again from the charts' getters, so the
	 * view fields always refer to the views currently in the layout.
	 */
	public void addChartItem(int value, String valueText, String label,
			int labelindex, int questionType, int answerIndex,
			ArrayList<Integer> studentAnswerChoice) {
		Log.e(TAG, "addChartItem()");
		Log.i("QuizViewResultDecorator", "addChartItem! label : " + label);

		// A local copy of the NA string; the entry counts as NA only when its label equals this
		// string exactly.
		String naValue = this.getResources().getString(R.string.quiz_poll_result_NA);
		if (naValue.equals(label)) {
			customPieChart.addItem(new ChartItemData(value, valueText, label,
					Color.parseColor("#b2b2b2"), null, questionType,
					answerIndex, studentAnswerChoice));

			customBarChart.addItem(new ChartItemData(value, valueText, label,
					Color.parseColor("#b2b2b2"), null, questionType,
					answerIndex, studentAnswerChoice));

		} else {

			if (label == null || label.length() == 0) {
				labelindex = 0xffb2b2b2;
			}

			customPieChart.addItem(new ChartItemData(value, valueText, label,
					labelindex, null, questionType, answerIndex,
					studentAnswerChoice));

			customBarChart.addItem(new ChartItemData(value, valueText, label,
					labelindex, null, questionType, answerIndex,
					studentAnswerChoice));

		}

		// show the graph matching the current chart type
		if (useBarChart.equalsIgnoreCase("Pie")) {
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.VISIBLE);
		} else if (useBarChart.equalsIgnoreCase("Bar")) {
			mBarChartView.setVisibility(View.VISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		} else {
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		}

		customBarChart.resetGraph();
		customPieChart.resetGraph();

		// add graph view
		mColorPollLayout.removeView(mBarChartView);
		mBarChartView = customBarChart.getmBarChartView();
		mColorPollLayout.addView(mBarChartView);
		
		mColorPollLayout.removeView(mPieChartView);
		mPieChartView = customPieChart.getmPieChartView();
		mColorPollLayout.addView(mPieChartView);
	}

	/**
	 * Matching ignores case; any value other than "Pie" or "Bar" hides both charts.
	 */
	public void changeChartType(String selectedType) {
		Log.e(TAG, "changeChartType");

		// show the graph matching the selected chart type
		if (selectedType.equalsIgnoreCase("Pie")) {
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.VISIBLE);

		} else if (selectedType.equalsIgnoreCase("Bar")) {
			mBarChartView.setVisibility(View.VISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		} else {
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		}
	}

	private void makeActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setLogo(QuizManager.getSchoolLogoImage());
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// A custom TextView carries the title so that it can scroll as a marquee on one line;
		// setSelected(true) is what starts the marquee.
		TextView tv = new TextView(this);

		String title = getResources().getString(
				R.string.i_action_quizpoll_view_result)
				+ " : "
				+ getResources().getString(R.string.quizbank_colorpoll);

		tv.setText(title);
		// The built-in action bar title is turned off above, so setTitle only sets the activity's
		// own title.
		setTitle(title);

		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setSelected(true);
		tv.setTextColor(0xff482618);

		tv.setTextSize(22);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER_VERTICAL);

		actionBar.setCustomView(tv);
	}

	/**
	 * Each graph menu item switches to the other chart. The pie item starts hidden and the bar
	 * item visible, which matches the default PIE_MODE.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(
				R.menu.course_schedule_quizpoll_resultview_menu, menu);
		viewMyScoreMenuItem = menu
				.findItem(R.id.course_schedule_quiz_result_view_myscore);
		viewMyScoreMenuItem.setVisible(false);

		barGraphMenuItem = menu
				.findItem(R.id.course_schedule_quiz_poll_result_view_stick_graph);
		pieGraphMenuItem = menu
				.findItem(R.id.course_schedule_quiz_poll_result_view_stick_pie_graph);

		pieGraphMenuItem.setVisible(false);
		barGraphMenuItem.setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home and close behave alike: a teacher first notifies the server through
		// closeViewResult, then the screen finishes for everyone.
		case android.R.id.home:
			if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
				closeViewResult();
			}
			finish();
			break;
		case R.id.course_schedule_quiz_poll_result_view_stick_graph:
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
			break;
		default:
			break;
		}
		// Handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the close notification only when the server quiz-poll manager exists and the user is a
	 * teacher.
	 */
	private void closeViewResult() {
		if (checkIfUseTeacherQuizPollManagerAPI()) {
			if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
				ImsServerAppManager.getInstance(this).getServerQuizPollManager().notiCloseQuizPollViewResult();
			}
		} 
	}

	private boolean checkIfUseTeacherQuizPollManagerAPI() {

		boolean retVal = false;
		// Returns true only when both the app manager and its quiz-poll manager are non-null.
		if (ImsServerAppManager.getInstance(this) != null && ImsServerAppManager.getInstance(this).getServerQuizPollManager() != null) {
			retVal = true;
			Log.d(TAG, "checkIfUseTeacherQuizPollManagerAPI! true");

		}

		return retVal;
	}

	/**
	 * Shows the menu item for the other chart and switches the visible chart. Any other number
	 * changes neither menu nor chart but is still stored in mCurViewerMode.
	 */
	private void setActionMenu(int menu) {
		switch (menu) {
		case CHART_MODE:
			pieGraphMenuItem.setVisible(true);
			barGraphMenuItem.setVisible(false);
			changeChartType("Bar");
			break;
		case PIE_MODE:
			pieGraphMenuItem.setVisible(false);
			barGraphMenuItem.setVisible(true);
			changeChartType("Pie");
			break;
		}
		mCurViewerMode = menu;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is handled on key-up exactly like the close item, and true is returned so that the
		// superclass never sees the key.
		case KeyEvent.KEYCODE_BACK:
			if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
				closeViewResult();
			}
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Relies on onCreateOptionsMenu having run, because both menu items are read from fields. With
	 * true, it restores the visibility that matches mCurViewerMode.
	 */
	public void setMenuItems(boolean showMenuItems) {
		if (!showMenuItems) {
			pieGraphMenuItem.setVisible(false);
			barGraphMenuItem.setVisible(false);
		} else {
			switch (mCurViewerMode) {
			case CHART_MODE:
				Log.d(TAG, "CHART_MODE");
				pieGraphMenuItem.setVisible(true);
				barGraphMenuItem.setVisible(false);
				break;
			case PIE_MODE:
				Log.d(TAG, "PIE_MODE");
				pieGraphMenuItem.setVisible(false);
				barGraphMenuItem.setVisible(true);
				break;
			}
		}
	}

	/**
	 * Runs only for teachers and only for values from 0 to maxValue. A value of 0 selects the
	 * students whose answer is 0. Matches are collected from each entry's getAnswerNumber(1) list;
	 * an entry whose list holds the matching number twice is added twice.
	 */
	@Override
	public void showResultsDialog(int value, String title, int maxValue) {
		boolean isNoResponse = false;
		if (QuizManager.getInstance().isTeacher(getApplicationContext())) {
			if (value < 0 || value > maxValue)
				return;

			if (value == 0) {
				isNoResponse = true;
			}

			Log.d(TAG, "showResultsDialog value=" + value + " title " + title);
			dialogTitle = title;

			int width = getResources().getDimensionPixelSize(R.dimen.student_image_width);
			int height = getResources().getDimensionPixelSize(R.dimen.student_image_height);
			Log.d(TAG, "showResultsDialog mQuizAnswerList=" + mQuizAnswerList);
			if (mQuizAnswerList != null)
				Log.d(TAG, "showResultsDialog mQuizAnswerList size is ="
						+ mQuizAnswerList.size());
			else
				Log.d(TAG, "showResultsDialog mQuizAnswerList size is 0");

			// With no answer data nothing is requested and no dialog opens.
			if (mQuizAnswerList != null && mQuizAnswerList.size() > 0) {
				mStudentNames = new ArrayList<QuizResponseObject.MemberInfo>();
				ArrayList<Integer> studentList = new ArrayList<Integer>();

				for (int i = 0; i < mQuizAnswerList.size(); i++) {
					int studentAnswer;
					List<Integer> answers = mQuizAnswerList.get(i).getAnswerNumber(1);
					Log.d(TAG, "showResultsDialog answers " + answers);
					if (answers != null) {
						Log.d(TAG, "showResultsDialog answers " + i + " size is " + answers.size());
						for (int j = 0; j < answers.size(); j++) {
							Log.d(TAG, "Answer=" + answers.toString());
							studentAnswer = answers.get(j);
							Log.d(TAG, "studentAnswer=" + studentAnswer + " value " + value);


							if (studentAnswer == value || (isNoResponse && studentAnswer == 0)) {

								QuizResponseObject resp = new QuizResponseObject();
								QuizResponseObject.MemberInfo memebre = resp.new MemberInfo();
								Log.d(TAG, "ADDED===> mQuizAnswerList.get(i).getStudentId() " + mQuizAnswerList.get(i).getStudentId() + 
										" mQuizAnswerList.get(i).getStudentLoginId() "+mQuizAnswerList.get(i).getStudentLoginId());
								memebre.setMemberId(mQuizAnswerList.get(i).getStudentId());
								memebre.setName(mQuizAnswerList.get(i).getStudentLoginId());

								// In stand-alone mode the image path comes from locally received
								// profile data, keyed by the login id that is stored as the member
								// name.
								if (mIsStandAlone) {

									String fileName = ImsStandAloneData.getInstance(null)
											.getReceivedProfileImageFilePath(memebre.getName());
									memebre.setImageUrl(fileName);
								}
								studentList.add(mQuizAnswerList.get(i).getStudentId());
								mStudentNames.add(memebre);
								Log.i(TAG, mQuizAnswerList.get(i).getStudentLoginId());
							 }
						}
					}
				}

				// Do not need to get student image in stand alone mode
				if (mIsStandAlone){
					
					if (mStudentNames.size() > 0)
						createDialog(dialogTitle);
					return;
				}

				// Ignores null results and NetException results apart from logging them. Otherwise
				// it casts the result to QuizResponseObject and acts only on the
				// MEMBER_GET_MEMBERS command.
				Requester.IResultHandler requestGetStudentsHandler = new Requester.IResultHandler() {

					@Override
					public void updateResult(int command, Object result,
							Object tag) {
						Log.d(TAG, "[+] requestGetStudentsListByAnswer-->updateResult()");

						if (result == null) {
							Log.e(TAG, "resultObject is null!");
							Log.d(TAG,
									"[-] requestGetStudentsListByAnswer-->updateResult()");
						} else {
							if (result instanceof NetException) {
								NetException ne = (NetException) result;
								Log.e(TAG,
										"NetException\nHttpResCode : "
												+ ne.getHttpResCode() + "\n"
												+ "ErrorCode : "
												+ ne.getCode() + "\n"
												+ "Message : "
												+ ne.getMessage() + "\n"
												+ "Option : " + ne.getOp());
								Log.d(TAG,
										"[-] requestGetStudentsListByAnswer-->updateResult()");
								return;
							}

							Log.d(TAG,
									"[+] requestGetStudentsListByAnswer-->updateResult()"
											+ " command " + command);

							QuizResponseObject resp = (QuizResponseObject) result;
							if (command == RequestURL.MEMBER_GET_MEMBERS) {
								List<QuizResponseObject.MemberInfo> listOfStudents = resp.getMembers();
								Log.d(TAG,
										"[+] requestGetStudentsListByAnswer-->updateResult()"
												+ " listOfStudents "
										+ listOfStudents);
								Log.d(TAG,
										"[+] requestGetStudentsListByAnswer-->updateResult()"
												+ " mIsShowingStudentDialog "
										+ mIsShowingStudentDialog);
								
								// The callback reads the field rather than a copy, so it fills the
								// list built by the most recent showResultsDialog call. It opens a
								// dialog only when that list has entries and no student dialog is
								// showing.
								if (mStudentNames != null
										&& listOfStudents != null
										&& !mIsShowingStudentDialog
										&& mStudentNames.size() > 0) {
									Integer id;
									// Each matched student takes the server's image URL and
									// display name from the member with the same id; students
									// without a match keep their login id and have no image set.
									for (int i = 0; i < mStudentNames.size(); i++) {
										id = mStudentNames.get(i).getMemberId();
										for (int j = 0; j < listOfStudents.size(); j++) {
											if (listOfStudents.get(j).getMemberId() == id.intValue()) {
												mStudentNames.get(i).setImageUrl(listOfStudents.get(j).getImageUrl());
												mStudentNames.get(i).setName(listOfStudents.get(j).getName());
											}
										}
									}
									// The screen may have closed before the server answered, and a
									// dialog cannot open on it then.
									if (!isFinishing() && !isDestroyed())
										createDialog(dialogTitle);
								} else {
									Log.i(TAG, "Already dialog is showing.. So not starting one more.");
								}
							}
							Log.d(TAG,
									"[-] requestGetStudentsListByAnswer-->updateResult()");
						}
					}
				};

				// The requested image size comes from the same dimension resources that
				// createDialog uses for the ImageFetcher.
				QuizServer.getInstance(getApplicationContext()).requestGetStudents(studentList, 
						width, height, requestGetStudentsHandler);
				
			} else {
				return;
			}
		}
	}

	/**
	 * Expects mStudentNames to be non-null, which both callers ensure. A new ImageFetcher with a
	 * memory cache of 20 percent is created on every call and replaces the previous one in
	 * mImageFetcher.
	 */
	private void createDialog(String title) {
		Log.d(TAG, "[+] createDialog ");
		final Dialog dlg = new Dialog(ColorPollResultActivity.this);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// requestWindowFeature has to run before setContentView, which Android enforces, so the
		// title is removed here first.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.common_quiz_results_students_list);

		// Set the Dialog Title
		TextView quizTitle = (TextView) dlg.findViewById(R.id.quiz_result_title);
		quizTitle.setText(title);

		ListView listView = (ListView) dlg.findViewById(R.id.student_list);
		StudentsViewAdapter dialogAdapter = new StudentsViewAdapter(this);

		// With four students or fewer, the list gets a fixed height of 252 dp.
		if (mStudentNames.size() <= 4) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, AutoResizeTextView.DpToPixel(this, 252)));
		}

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.20f);

		mImageFetcher = new ImageFetcher(ColorPollResultActivity.this,
				getResources().getDimensionPixelSize(R.dimen.student_image_width), 
				getResources().getDimensionPixelSize(R.dimen.student_image_height));
		mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		
		// The adapter's flag follows courseMode, which is the same test onCreate uses to set
		// mIsStandAlone.
		if (courseMode == CourseMode.STANDALONE_VER) {
			dialogAdapter.setmIsStandAlone(true);
		} else {
			dialogAdapter.setmIsStandAlone(false);
		}
		
		dialogAdapter.setImageFetcher(mImageFetcher);
		dialogAdapter.setData(mStudentNames);
		listView.setAdapter(dialogAdapter);

		// Set the OK Button on Dialog
		Button okButton = (Button) dlg.findViewById(R.id.student_list_button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				
				mIsShowingStudentDialog = false;				
			}
		});
		// Clearing the flag here as well covers dismissal by the back key or by tapping outside
		// the dialog, not only the OK button.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIsShowingStudentDialog = false;
			}
		});
		// Set before show and cleared when the dialog is dismissed. While it is set, server responses
		// don't open another dialog.
		mIsShowingStudentDialog = true;

		dlg.show();
		Log.d(TAG, "[-] createDialog ");
	}

	/**
	 * onCreate sets this to true when the course mode is STANDALONE_VER; showResultsDialog reads
	 * it to decide whether to skip the server request.
	 */
	public void setIsStandAlone(boolean isStandAlone) {
		Log.d(TAG, "[+] setIsStandAlone");
		mIsStandAlone = isStandAlone;
		Log.d(TAG, "[-] setIsStandAlone");
	}
}
