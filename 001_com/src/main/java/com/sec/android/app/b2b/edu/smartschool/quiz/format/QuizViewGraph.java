/*
 * Shows one question's poll results as a pie or bar chart, together with the correct answer, the
 * explanation and a "correctly answered" line, and opens a dialog listing the students behind a
 * tapped chart item. The constructor builds both charts and registers this view as their answer
 * listener. Callers then push state through the setters (answer list, question index and template,
 * correct counts) and call addChartItem once per choice. A chart tap reaches showResultsDialog,
 * which either filters the locally held answer list or asks the quiz server before calling
 * createDialog. mIsShowingStudentDialog is shared by the server callbacks and the dialog listeners
 * so that a late reply does not stack a second dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.ExampleData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject.MemberInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.Requester;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.ChartItemData;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomBarChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.chart.CustomPieChart;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.StudentsViewAdapter;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.b2b.edu.ssep.smartgraph.achartengine.GraphicalView;

import java.util.ArrayList;
import java.util.List;

public class QuizViewGraph extends FrameLayout implements
		QuizViewBase.IQuizAnswersListener {

	private final static String TAG = "QuizViewGraph";

	private FrameLayout graphicalView;
	private FrameLayout explanationView;
	private View emptyAreaView;
	private TextView correctAnswerTV;
	private TextView explanationTV;
	private TextView mCorrectlyAnswered;
	private Context mContext;
	private LinearLayout mainView;
	/**
	 * Each chart view reference is swapped by addChartItem after every resetGraph, so it always
	 * points at the view currently attached to graphicalView.
	 */
	GraphicalView mPieChartView;
	GraphicalView mBarChartView;
	/**
	 * addChartItem reads this to decide which chart to reveal: "Pie" or "Bar", in any letter case,
	 * shows that chart, and anything else hides both. changeChartType sets visibility directly
	 * without writing this field, so the next addChartItem applies this value again.
	 */
	String useBarChart = "Pie";
	CustomBarChart customBarChart = null;
	CustomPieChart customPieChart = null;
	/**
	 * In standalone mode, student lists and profile image paths are built locally with no server
	 * request.
	 */
	private boolean mIsStandAlone = false;
	/**
	 * In temporary full mode, students are filtered from the local answer list, but their images
	 * are fetched from the server before the dialog opens.
	 */
	private boolean mIsFullVersionTemp = false;
	/**
	 * Set just before a student dialog is shown and cleared by its OK button and dismiss listener;
	 * the server callbacks check it before opening another dialog.
	 */
	private boolean mIsShowingStudentDialog = false;
	/**
	 * Read only by showResultsDialog in standalone or temporary full mode, where each entry's
	 * answers are matched against the tapped chart item.
	 */
	ArrayList<QuizAnswerData> mQuizAnswersList;
	protected String mTitleStudentsByAnswer;
	private int mCorrectAns;
	private int mValue;
	private String mAnswerText;
	private int mCurrentQuestionIndex;
	private int mCurrentQuestionTemplate;
	/**
	 * Rebuilt from mQuizAnswersList on each local-mode tap and enriched with image URLs by the
	 * server callback. In server mode it is replaced by the list the server returns.
	 */
	private List<MemberInfo> mStudentNames;
	private List<MemberInfo> mCorrectStudentsList;
	private ImageFetcher mImageFetcher;

	/**
	 * Directory name handed to ImageCache.ImageCacheParams for the student images shown in the
	 * dialog.
	 */
	private static final String IMAGE_CACHE_DIR = ".Student/";
	private QuizData mQuizData;

	public QuizViewGraph(Context context, QuizData aQuizData) {
		super(context);

		mContext = context;
		mQuizData = aQuizData;
		// The graph_area layout is inflated without a parent and then added as a child of this
		// FrameLayout, so the lookups below search the inflated tree.
		mainView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.graph_area, null);
		graphicalView = (FrameLayout) mainView.findViewById(R.id.grapharea);
		explanationView = (FrameLayout) mainView
				.findViewById(R.id.explanationarea);
		emptyAreaView = mainView.findViewById(R.id.emptyarea);
		this.addView(mainView);

		correctAnswerTV = (TextView) mainView
				.findViewById(R.id.correctanswer);
		explanationTV = (TextView) mainView.findViewById(R.id.explanation);
		mCorrectlyAnswered = (TextView) mainView
				.findViewById(R.id.correctly_Answered);
		// The bottom padding and extra 12px line spacing apply only to the explanation text.
		explanationTV.setPadding(0, 0, 0, 20);
		explanationTV.setLineSpacing(12, 1);

		/* Method for PieChart */
		CustomPieChart.clearInstance();
		// Both chart helpers are obtained through getInstance with the application context, right
		// after clearInstance. Their views start invisible and are only shown by addChartItem or
		// changeChartType.
		customPieChart = CustomPieChart.getInstance(context
				.getApplicationContext());
		customPieChart.createGraph();
		mPieChartView = customPieChart.getmPieChartView();
		customPieChart.clearData();
		mPieChartView.setVisibility(View.INVISIBLE);
		graphicalView.addView(mPieChartView);

		/* Method for BarChart */
		CustomBarChart.clearInstance();
		customBarChart = CustomBarChart.getInstance(context
				.getApplicationContext());
		customBarChart.createGraph();
		mBarChartView = customBarChart.getmBarChartView();
		customBarChart.clearData();
		mBarChartView.setVisibility(View.INVISIBLE);
		// The bar view is added after the pie view, so within graphicalView it is drawn above it.
		graphicalView.addView(mBarChartView);

		// This quiz form has no explanation area
		if (mQuizData.getQuizForm() == 2) {
			explanationView.setVisibility(View.GONE);
			emptyAreaView.setVisibility(View.GONE);
		}
		// From here on, chart taps call showResultsDialog on this view. close removes both
		// registrations.
		customPieChart.setQuizAnswerListener(this);
		customBarChart.setQuizAnswerListener(this);

	}

	public void setStudentSelectedAnswer(final ArrayList<String> mStudentAnswerList) {

	}

	public void setIsStandAlone(boolean aIsStandAlone) {
		mIsStandAlone = aIsStandAlone;
	}

	public void setIsFullVersionTemp(boolean aIsFullVersionTemp) {
		mIsFullVersionTemp = aIsFullVersionTemp;
	}

	/**
	 * The text is kept even when null because it later becomes the title of the correct-students
	 * dialog. A null answer leaves the label's previous text in place.
	 */
	public void setAnswer(String _answer) {
		mAnswerText = _answer;
		String correctAns;
		if (_answer != null) {
			correctAns = getResources().getString(
					R.string.course_schedule_quiz_poll_result_view_correct_answer);
			correctAnswerTV.setText(correctAns + " " + _answer);
		}
	}

	/**
	 * Configuring the Quiz Answers.
	 * 
	 * @param aQuizAnswersList
	 */
	public void setQuizAnswersList(ArrayList<QuizAnswerData> aQuizAnswersList) {
		// A null list is only logged, so the previously stored answers stay in use.
		if (aQuizAnswersList != null) {
			Log.d(TAG,
					"setQuizAnswersList"
							+ "  setQuizAnswerListener -------------> quizAnswersList "
							+ aQuizAnswersList);
			mQuizAnswersList = aQuizAnswersList;
		} else {
			Log.e(TAG, "setQuizAnswersList" + "  quizAnswersList is NULL");
		}
	}

	public void setExplanation(String _explanation) {
		if (_explanation != null) {
			explanationTV.setText(_explanation);
		}
	}

	public void clearData() {
		customPieChart.clearData();
		customBarChart.clearData();
	}

	public void setCorrectAnswerStudentCount(int aCorrectAnsCount,
			int aTotalAnsCount, List<MemberInfo> CorrectStudentsList) {
		// mCorrectAns holds the correct count and mValue the share of submitters who got it right
		// (0-100). Both feed the text in setCorrectAnswer.
		mCorrectAns = aCorrectAnsCount;
		// Both values are stored unchanged; setCorrectAnswer reads them later, so this must run
		// first for the text to be current.
		mValue = aTotalAnsCount;
		mCorrectStudentsList = CorrectStudentsList;
		// In temporary full mode the correct students' images are requested at once.
		// CorrectStudentsList must then be non-null, because
		// setImageCorrectlyAnsweredStudentTempMode iterates it directly.
		if (mIsFullVersionTemp) {
			setImageCorrectlyAnsweredStudentTempMode();
		}
	}

	public void setCorrectAnswer(boolean isVisible) {
		if (isVisible) {
			mCorrectlyAnswered.setVisibility(View.VISIBLE);
			String correct_answer;
			// With exactly one correct student the singular string takes only the share. Otherwise
			// the count and the share are formatted; 3 correct out of 20 passes (3, 15).
			if (mCorrectAns == 1) {
				correct_answer = String
						.format(getResources()
								.getString(
										R.string.course_schedule_quiz_poll_result_view_multiple_response_correct_answer_one_student),
								mValue);
			} else {
				correct_answer = String
						.format(getResources()
								.getString(
										R.string.course_schedule_quiz_poll_result_view_multiple_response_correct_answer),
								mCorrectAns, mValue);
			}
			mCorrectlyAnswered.setText(correct_answer);
			// The label is clickable only when there is a list to show and at least one correct
			// student. With a count of zero the text is still shown.
			if (mCorrectStudentsList != null && mCorrectAns > 0) {
				mCorrectlyAnswered.setClickable(true);
			} else {
				mCorrectlyAnswered.setClickable(false);
			}

			mCorrectlyAnswered.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener reads the fields at click time, so later calls to
					// setCorrectAnswerStudentCount take effect without installing a new listener.
					if (mCorrectStudentsList != null && mCorrectAns > 0) {
						createDialog(mAnswerText, mCorrectStudentsList);
					}
				}
			});
		} else {
			mCorrectlyAnswered.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds and shows a fresh dialog on each call, with the given title and one row per
	 * MemberInfo. It shows nothing when the context is not an Activity.
	 */
	private void createDialog(String title, List<MemberInfo> studentNames) {
		Log.d(TAG, "[+] createDialog ");

		// Create custom dialog object
		final Dialog dlg = new Dialog(mContext);

		// Transparent background
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Android requires window features to be requested before setContentView, so these two
		// calls cannot be swapped.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.common_quiz_results_students_list);

		TextView quizResultTitle = (TextView) dlg
				.findViewById(R.id.quiz_result_title);
		quizResultTitle.setText(title);

		ListView listView = (ListView) dlg.findViewById(R.id.student_list);
		StudentsViewAdapter adapter = new StudentsViewAdapter(mContext);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				mContext, IMAGE_CACHE_DIR);
		// Images may use up to 20 percent of the memory cache.
		cacheParams.setMemCacheSizePercent(0.2f);

		// With four or fewer students, the list gets a fixed height of 252dp converted to pixels.
		// Longer lists keep the height from the layout.
		if (studentNames.size() <= 4) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					toPXfromDP(252)));
		}
		// A new fetcher replaces the field on every dialog, sized to the dimension resources for
		// student image width and height.
		mImageFetcher = new ImageFetcher(mContext, getResources()
				.getDimensionPixelSize(R.dimen.student_image_width),
				getResources().getDimensionPixelSize(R.dimen.student_image_height));
		// The image cache needs the Activity's FragmentManager. With any other context the dialog
		// is never shown and mIsShowingStudentDialog stays unchanged.
		if (mContext instanceof Activity) {

			Activity activity = (Activity) mContext;
			mImageFetcher.addImageCache(activity.getFragmentManager(),
					cacheParams);
			adapter.setmIsStandAlone(mIsStandAlone);
			adapter.setImageFetcher(mImageFetcher);
			adapter.setData(studentNames);
			listView.setAdapter(adapter);

			Button button = (Button) dlg.findViewById(R.id.student_list_button_ok);
			// OnClickListener resolves to View.OnClickListener, which this class inherits through
			// FrameLayout.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					mIsShowingStudentDialog = false;
				}
			});
			// The dismiss listener also covers closing by the back key or by cancelling, which the
			// OK button handler does not see.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsShowingStudentDialog = false;
				}
			});
			// This flag stops the server callbacks from opening a second dialog. It is cleared
			// whenever the dialog is dismissed.
			mIsShowingStudentDialog = true;
			dlg.show();
			Log.d(TAG, "[-] createDialog ");
		} else {
			Log.i(TAG, "unable to create createDialog mContext is not of they "
					+ "activity. Please check and fix this.");
			Log.d(TAG, "[-] createDialog ");
		}
	}

	/**
	 * Convert DP value to PX
	 */
	private int toPXfromDP(int dpValue) {
		return AutoResizeTextView.DpToPixel(mContext, dpValue);
	}

	public void addChartItem(final int aChartValue, final String aChartItemText,
			String selectedChoice, int choiceNumber, final int questionType,
			final int aCurrentQuestionIndex,
			final ArrayList<Integer> studentAnswerChoice) {
		Log.e(TAG, "addChartItem()");
		// Seven palette entries read from string resources as color strings; Color.parseColor
		// throws IllegalArgumentException if a resource is not a valid color.
		final int[] colors = { Color.parseColor(getResources().getString(
				R.string.color0)),
				Color.parseColor(getResources().getString(R.string.color1)),
				Color.parseColor(getResources().getString(R.string.color2)),
				Color.parseColor(getResources().getString(R.string.color3)),
				Color.parseColor(getResources().getString(R.string.color4)),
				Color.parseColor(getResources().getString(R.string.color5)),
				Color.parseColor(getResources().getString(R.string.color6))

		};

		Log.i("QuizViewResultDecorator", "addChartItem! label : "
				+ selectedChoice);

		int color = 0;
		String strNA = getResources().getString(
				R.string.quiz_poll_result_NA);
		// The "not answered" slice is recognised by comparing its label with the localized NA
		// string and gets its own color.
		if (strNA.equals(selectedChoice)) {
			color = Color.parseColor(getResources().getString(
					R.string.color_NA));
			customPieChart.addItem(new ChartItemData(aChartValue,
					aChartItemText, selectedChoice, color, null, questionType,
					aCurrentQuestionIndex, studentAnswerChoice));
			customBarChart.addItem(new ChartItemData(aChartValue,
					aChartItemText, selectedChoice, color, null, questionType,
					aCurrentQuestionIndex, studentAnswerChoice));
		} else {
			if (selectedChoice == null || selectedChoice.length() == 0) {
				// An empty or null label gets a fixed opaque grey.
				color = 0xFFB2B2B2;
			} else if ("True".equalsIgnoreCase(selectedChoice)) {
				// True/false labels are matched without regard to case and take the first two
				// palette colors.
				color = colors[0];
			} else if ("False".equalsIgnoreCase(selectedChoice)) {
				color = colors[1];
			} else {
				int choice = 0;
				// For every template but 4, the label must be a decimal number, or Integer.valueOf
				// throws NumberFormatException. The number wraps into the palette: label "9" gives
				// 9 % 7 + 1 = 3, so colors[2] is used.
				if (questionType != 4) {
					choice = Integer.valueOf(selectedChoice);
					choice = choice % 7 + 1;
				} else {
					// Short answers (template 4) have free-text labels, so the caller's
					// choiceNumber picks the color instead: choiceNumber 7 gives 7 % 7 + 1 = 1, so
					// colors[0] is used.
					choice = choiceNumber % 7 + 1;
					Log.d(TAG, "addChartItem ShortAnswer " + "labelindex " + choiceNumber);
				}
				color = colors[choice - 1];
			}
			customPieChart.addItem(new ChartItemData(aChartValue,
					aChartItemText, selectedChoice, color, null, questionType,
					aCurrentQuestionIndex, studentAnswerChoice));
			customBarChart.addItem(new ChartItemData(aChartValue,
					aChartItemText, selectedChoice, color, null, questionType,
					aCurrentQuestionIndex, studentAnswerChoice));
		}
		// Visibility follows useBarChart, not the last changeChartType call.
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

		// After resetting, each view is removed and then fetched again from its helper, so
		// graphicalView holds whichever view the helper now returns. Adding the bar view first
		// keeps the pie view on top.
		customBarChart.resetGraph();
		customPieChart.resetGraph();
		graphicalView.removeView(mBarChartView);
		mBarChartView = customBarChart.getmBarChartView();
		graphicalView.addView(mBarChartView);

		graphicalView.removeView(mPieChartView);
		mPieChartView = customPieChart.getmPieChartView();
		graphicalView.addView(mPieChartView);
	}

	public void changeChartType(String aChartType) {
		Log.e(TAG, "changeChartType");

		// aChartType must be non-null, since equalsIgnoreCase is called on it. Only the visibility
		// of the current views changes; useBarChart is left as it was.
		if (aChartType.equalsIgnoreCase("Pie")) {
			/* Visible the Pie graph */
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.VISIBLE);
		} else if (aChartType.equalsIgnoreCase("Bar")) {
			/* Visible the Bar graph */
			mBarChartView.setVisibility(View.VISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		} else {
			/* unknown chart type: hide both graphs */
			mBarChartView.setVisibility(View.INVISIBLE);
			mPieChartView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The index is zero-based. Lookups on QuizAnswerData use index + 1, while getQuestion receives
	 * it unchanged. The template chooses the branches in showResultsDialog (1 for true/false and 4
	 * for short answer, per the comments there), so this must be set before any tap.
	 */
	public void setQuestionIndex(int aCurrentQuestionIndex,
			int aCurrentQuestionTemplate) {
		mCurrentQuestionIndex = aCurrentQuestionIndex;
		mCurrentQuestionTemplate = aCurrentQuestionTemplate;
	}

	/**
	 * Show the respective student list, who has selected the answer.
	 */
	@Override
	public void showResultsDialog(final int _index, final String _text,
			final int _answerListSize) {
		Log.d(TAG, "[+] showResultsDialog");
		Log.d(TAG, "Value and label of current index in chart. " + "Value: " + _index + "Label: "
				+ _text);
		boolean noNA = false;
		String title = "";

		// Only teachers get a dialog; for any other user the tap does nothing.
		boolean isTeacher = QuizManager.getInstance().isTeacher(mContext);
		Log.d(TAG, "[+] showResultsDialog " + "LmsProxy.isStudent() "
				+ !isTeacher);

		/* if user in student mode, tap will not have any effect */
		if (isTeacher) {
			// Valid indexes run from 0 through _answerListSize inclusive, and index 0 is the NA
			// slot. Anything outside that range is ignored.
			if (_index < 0 || _index > _answerListSize) {
				return;
			}
			// noNA is true exactly when the NA slot (index 0) was tapped. It drives both the title
			// and which students match.
			if (_index == 0) {
				noNA = true;
			}

			// template 1: true/false question
			if (mCurrentQuestionTemplate == 1) {
				// True/false labels are compared case-sensitively in upper case and replaced by
				// the localized option strings. Any other label is used as is.
				if ("TRUE".equals(_text)) {
					title = mContext.getResources().getString(
							R.string.quiz_create_option_true);

				} else if ("FALSE".equals(_text)) {
					title = mContext.getResources().getString(
							R.string.quiz_create_option_false);
				} else {
					title = _text;
				}
			} else if (noNA) {

				title = _text;
			} else if (mCurrentQuestionTemplate == 4) {
				title = _text;
			} else {

				Log.d(TAG,
						"Multiple Choice/Response answer:"
								+ mQuizData.getQuestion(mCurrentQuestionIndex)
										.getExampleText(_index - 1));

				// Shift by 1 (to exclude NA)
				if (_index != 0) {

					if (mQuizData.getQuestion(mCurrentQuestionIndex)
							.getExampleText(_index - 1).length() == 0) {
						title = "" + _index;
					} else {

						title = "" + _index + ". "
								+ mQuizData.getQuestion(mCurrentQuestionIndex)
										.getExampleText(_index - 1);
					}
				}
			}

			String NA = getResources().getString(
					R.string.quiz_poll_result_NA);
			// If the tapped label is the localized NA string, the NA title replaces whatever title
			// was built above.
			if (NA.equals(_text)) {
				title = getResources()
						.getString(R.string.quiz_poll_result_NA);
			}
			final int width = getResources().getDimensionPixelSize(
					R.dimen.student_image_width);
			final int height = getResources().getDimensionPixelSize(
					R.dimen.student_image_height);

			// Local mode: the matching students are filtered from mQuizAnswersList. In standalone
			// mode the dialog opens straight away; in temporary full mode their images are
			// requested first.
			if (mIsStandAlone || mIsFullVersionTemp) {
				Log.d(TAG, "mQuizAnswersList " + mQuizAnswersList);
				if (mQuizAnswersList != null) {
					Log.d(TAG, "Current mQuizAnswersList.size()" + mQuizAnswersList.size());
				}
				// An empty or missing answer list produces no dialog and no server request.
				if (mQuizAnswersList != null && mQuizAnswersList.size() > 0) {
					mStudentNames = new ArrayList<MemberInfo>();
					Log.d(TAG, "Current question" + mCurrentQuestionIndex);
					final ArrayList<Integer> studentList = new ArrayList<Integer>();
					for (int i = 0; i < mQuizAnswersList.size(); i++) {
						Log.d(TAG, "mCurrentQuestionTemplate " + " "
								+ mCurrentQuestionTemplate);
						/*
						 * short answer question's response need
						 * to handle separate
						 */
						if (mCurrentQuestionTemplate == 4) {
							// Short answers match when the stored text equals the tapped label
							// exactly. A student with no stored answer is listed only under the NA
							// label.
							String studentAnswer = mQuizAnswersList.get(i)
									.getShortAnswer(
											(mCurrentQuestionIndex + 1));
							Log.d(TAG, "studentAnswer " + " " + studentAnswer
									+ " title " + _text);
							if (studentAnswer != null
									&& studentAnswer.equals(_text)) {
								// MemberInfo is an inner class, so each instance needs a
								// QuizResponseObject to enclose it.
								MemberInfo memebre = new QuizResponseObject().new MemberInfo();
								memebre.setMemberId(mQuizAnswersList.get(i)
										.getStudentId());
								memebre.setName(mQuizAnswersList.get(i)
										.getStudentLoginId());
								if (mIsStandAlone) {
									String imagePath = ImsStandAloneData.getInstance(
																	null)
																	.getReceivedProfileImageFilePath(memebre.getName());
									memebre.setImageUrl(imagePath);
								}
								mStudentNames.add(memebre);
								studentList.add(mQuizAnswersList.get(i)
										.getStudentId());
								Log.i(TAG, mQuizAnswersList.get(i)
										.getStudentLoginId());
							} else if (studentAnswer == null && NA.equals(_text)) {
								MemberInfo memebre = new QuizResponseObject().new MemberInfo();
								memebre.setMemberId(mQuizAnswersList.get(i).getStudentId());
								memebre.setName(mQuizAnswersList.get(i).getStudentLoginId());
								if (mIsStandAlone) {
									String imagePath = ImsStandAloneData.getInstance(
																	null)
																	.getReceivedProfileImageFilePath(memebre.getName());
									memebre.setImageUrl(imagePath);
								}
								mStudentNames.add(memebre);
								studentList.add(mQuizAnswersList.get(i).getStudentId());
								Log.i(TAG, mQuizAnswersList.get(i).getStudentLoginId());
							}
						} else {
							// A student may have several answer numbers, as in multiple response.
							// They are listed under each matching number, and under the NA slot
							// when one of their answers is 0.
							List<Integer> studentAnswers = mQuizAnswersList
									.get(i).getAnswerNumber(
											(mCurrentQuestionIndex + 1));
							if (studentAnswers != null) {
								for (int j = 0; j < studentAnswers.size(); j++) {
									Log.d(TAG, "Answer="
													+ studentAnswers.toString());
									int studentAnswer = studentAnswers.get(j);
									Log.d(TAG, "studentAnswer=" + studentAnswer + " value " + _index);
									if (studentAnswer == _index || (noNA && studentAnswer == 0)) {
										MemberInfo memebre = new QuizResponseObject().new MemberInfo();
										memebre.setMemberId(mQuizAnswersList.get(i).getStudentId());
										memebre.setName(mQuizAnswersList.get(i).getStudentLoginId());
										studentList.add(mQuizAnswersList.get(i).getStudentId());
										if (mIsStandAlone) {
											String imagePath = ImsStandAloneData.getInstance(mContext)
																			.getReceivedProfileImageFilePath(memebre.getName());
											memebre.setImageUrl(imagePath);
										}
										mStudentNames.add(memebre);
										Log.i(TAG, "mQuizAnswersList.get(i).getStudentLoginId() "
														+ mQuizAnswersList.get(i).getStudentLoginId());
									}
								}

							}
						}

					}
					// Standalone entries already carry local profile image paths, so the dialog
					// opens only when at least one student matched.
					if (mIsStandAlone) {
						Log.d(TAG, "In Standalone mStudentNames " + mStudentNames);
						if (mStudentNames != null) {
							Log.d(TAG, "In Standalone mStudentNames.size() " + mStudentNames.size());
						}
						if (mStudentNames != null && mStudentNames.size() > 0) {
							createDialog(title, mStudentNames);
						}
					} else {
						final String dialogTitle = title;
						// Temporary full mode: the server's member data supplies image URLs for
						// the locally matched students, and the dialog opens from the callback.
						Requester.IResultHandler handler = new Requester.IResultHandler() {
							@Override
							public void updateResult(int cmd, Object resultObject, Object extraObject) {
								Log.d(TAG, "[+] requestGetStudentsListByAnswer-->updateResult()");

								if (resultObject == null) {
									Log.e(TAG, "resultObject is null!");
									Log.d(TAG, "[-] requestGetStudentsListByAnswer-->updateResult()");
								} else {
									if (resultObject instanceof NetException) {
										NetException e = (NetException) resultObject;
										Log.e(TAG, "NetException" + "\nHttpResCode : " + e.getHttpResCode()
														+ "\nErrorCode : " + e.getCode() + "\nMessage : " + e.getMessage()
														+ "\nOption : " + e.getOp());
									} else {
										QuizResponseObject resp = (QuizResponseObject) resultObject;

										// 12289: MEMBER_GET_MEMBERS
										if (cmd == RequestURL.MEMBER_GET_MEMBERS) {
											List<MemberInfo> listOfStudents = resp
													.getMembers();
											Log.d(TAG,
													" Recieved response from server"
															+ " MEMBER_GET_MEMBERS listOfStudents "
															+ listOfStudents);
											if (listOfStudents != null) {
												Log.d(TAG,
														" Recieved response from server"
																+ " MEMBER_GET_MEMBERS listOfStudents size is "
																+ listOfStudents
																		.size());
											}
											// The dialog opens only when the reply has members and
											// no dialog is showing. Otherwise just the "already
											// showing" message is logged.
											if (mStudentNames != null
													&& listOfStudents != null
													&& listOfStudents.size() > 0
													&& !mIsShowingStudentDialog) {
												for (int i = 0; i < mStudentNames
														.size(); i++) {
													Integer studentsId = mStudentNames
															.get(i)
															.getMemberId();
													for (int j = 0; j < listOfStudents
															.size(); j++) {

														// Comparing against intValue forces a numeric
														// comparison rather than a comparison of Integer
														// references. Students not found in the reply keep
														// their previous image URL.
														if (listOfStudents
																.get(j)
																.getMemberId() == studentsId.intValue()) {
															mStudentNames
																	.get(i)
																	.setImageUrl(
																			listOfStudents
																					.get(j)
																					.getImageUrl());
														}
													}
												}
												createDialog(dialogTitle,
														mStudentNames);
											} else {
												Log.i(TAG,
														"Already dialog is showing.. "
																+ "So not starting one more.");
											}
										}
										Log.d(TAG,
												"[-] requestGetStudentsListByAnswer-->updateResult()");
									}
								}
							}
						};
						Log.d(TAG, "requestGetStudents to server studentList " + studentList);
						QuizServer.getInstance(mContext).requestGetStudents(
								studentList, width, height, handler);
					}
				}
			} else {
				// Server mode: the server resolves which students chose the tapped answer,
				// described either by an ExampleData or by a true/false value.
				if (mQuizData == null) {
					return;
				}
				QuestionData question = mQuizData
						.getQuestion(mCurrentQuestionIndex);
				if (question == null) {
					return;
				}

				ExampleData exampleData = null;
				Boolean isAnswer = null;
				ArrayList<ExampleData> exampleList = question.getExampleList();

				if (!noNA) {
					if (mCurrentQuestionTemplate == 4) {
						exampleData = new ExampleData();
						exampleData.setAnswer(_text);
					} else {
						// When the example list is present, an index inside 1..size selects that
						// example. Otherwise exampleData stays null.
						if (exampleList != null
								&& exampleList.size() >= _index - 1) {
							if (_index <= exampleList.size() && _index > 0) {
								exampleData = exampleList.get(_index - 1);
							}
						} else {
							// Without an example list, the question is treated as true/false:
							// index 1 means true, index 2 means false, and any other index ends
							// the call with no request.
							if (_index == 1) {
								isAnswer = true;
							} else if (_index == 2) {
								isAnswer = false;
							} else {
								return;
							}
						}
					}
				}

				// Short answers are always described by their text, wrapped in a new ExampleData.
				if (mCurrentQuestionTemplate == 4) {
					exampleData = new ExampleData();
					exampleData.setAnswer(_text);
				}
				// The title is kept in a field because the callback reads it when the reply
				// arrives, by which time a later tap may have replaced it.
				mTitleStudentsByAnswer = title;
				Integer quizResultId = null;
				if (mQuizData != null) {
					quizResultId = mQuizData.getId();
				}
				Requester.IResultHandler handler = new Requester.IResultHandler() {
					@Override
					public void updateResult(int cmd, Object resultObject, Object extraObject) {
						Log.d(TAG,
								"[+] requestGetStudentsListByAnswer"
										+ "-->updateResult()");

						if (resultObject == null) {
							Log.e(TAG, "resultObject is null!");
							Log.d(TAG, "[-] requestGetStudentsListByAnswer"
									+ "-->updateResult()");
						} else {
							if (resultObject instanceof NetException) {
								NetException e = (NetException) resultObject;
								Log.e(TAG,
										"NetException" + "\nHttpResCode : "
												+ e.getHttpResCode()
												+ "\nErrorCode : " + e.getCode()
												+ "\nMessage : " + e.getMessage()
												+ "\nOption : " + e.getOp());
							} else {
								QuizResponseObject resp = (QuizResponseObject) resultObject;

								// 8228: GET_STUDENTSLIST_BY_ANSWER
								if (cmd == RequestURL.GET_STUDENTSLIST_BY_ANSWER) {

									List<MemberInfo> listOfStudents = resp
											.getStudents();
									Log.d(TAG, "Recived response from server"
											+ " GET_STUDENTSLIST_BY_ANSWER listOfStudents "
											+ listOfStudents);
									if (listOfStudents != null) {
										Log.d(TAG,
												"Recived response from server"
														+ " GET_STUDENTSLIST_BY_ANSWER "
														+ "listOfStudents size is "
														+ listOfStudents.size());
									}
									if (listOfStudents != null
											&& listOfStudents.size() > 0
											&& !mIsShowingStudentDialog) {
										// The server list replaces mStudentNames and already
										// carries the image data, so no member lookup follows.
										mStudentNames = listOfStudents;
										createDialog(mTitleStudentsByAnswer,
												mStudentNames);
									} else {
										Log.i(TAG,
												"Already dialog is showing.."
														+ " So not starting one more.");
									}
								}

								Log.d(TAG,
										"[-] requestGetStudentsListByAnswer"
												+ "-->updateResult()");
							}
						}

					}
				};
				// An NA tap sends neither example nor answer but does send the quiz result id. Any
				// other tap sends the answer description and no result id.
				if (noNA) {
					QuizServer.getInstance(mContext)
							.requestGetStudentsListByAnswer(
									question.getQuestionId(),
									question.getQuestionTemplate(), null, null,
									width, height, quizResultId, handler);
				} else {
					QuizServer.getInstance(mContext)
							.requestGetStudentsListByAnswer(
									question.getQuestionId(),
									question.getQuestionTemplate(), exampleData,
									isAnswer, width, height, null, handler);
				}
			}
			Log.d(TAG, "[-] showResultsDialog");

		}
	}

	/**
	 * Configure the Quiz Data
	 * 
	 * @param aQuizData
	 */
	public void setQuizData(QuizData aQuizData) {
		mQuizData = aQuizData;
	}

	/**
	 * Requests the images of the correctly answered students and makes the
	 * "correctly answered" text clickable once they are set.
	 */
	public void setImageCorrectlyAnsweredStudentTempMode() {
		// The label stays unclickable until the image reply has been applied below.
		mCorrectlyAnswered.setClickable(false);
		final int width = getResources().getDimensionPixelSize(
				R.dimen.student_image_width);
		final int height = getResources().getDimensionPixelSize(
				R.dimen.student_image_height);

		ArrayList<Integer> studentList = new ArrayList<Integer>();
		// Only the member ids are sent; the reply is matched back to mCorrectStudentsList by id.
		for (int i = 0; i < mCorrectStudentsList.size(); i++) {
			studentList.add(mCorrectStudentsList.get(i).getMemberId());
		}
		Requester.IResultHandler handler = new Requester.IResultHandler() {
			@Override
			public void updateResult(int cmd, Object resultObject, Object extraObject) {
				Log.d(TAG,
						"[+] requestGetStudentsListByAnswer" + "-->updateResult()");

				if (resultObject == null) {
					Log.e(TAG, "resultObject is null!");
					Log.d(TAG, "[-] requestGetStudentsListByAnswer"
							+ "-->updateResult()");
				} else {
					if (resultObject instanceof NetException) {
						NetException e = (NetException) resultObject;
						Log.e(TAG,
								"NetException" + "\nHttpResCode : " + e.getHttpResCode()
										+ "\nErrorCode : " + e.getCode() + "\nMessage : "
										+ e.getMessage() + "\nOption : " + e.getOp());
					} else {
						QuizResponseObject resp = (QuizResponseObject) resultObject;

						// 12289: MEMBER_GET_MEMBERS
						if (cmd == RequestURL.MEMBER_GET_MEMBERS) {
							List<MemberInfo> listOfStudents = resp
									.getMembers();
							Log.d(TAG,
									" Recieved response from server"
											+ " MEMBER_GET_MEMBERS listOfStudents "
											+ listOfStudents);
							if (listOfStudents != null) {
								Log.d(TAG,
										" Recieved response from server"
												+ " MEMBER_GET_MEMBERS listOfStudents "
												+ "size is "
												+ listOfStudents.size());
							}
							if (mCorrectStudentsList != null
									&& listOfStudents != null
									&& listOfStudents.size() > 0) {
								// URLs are copied into the existing MemberInfo objects, so the
								// list later passed to createDialog from the label's click
								// listener shows the images.
								for (int i = 0; i < mCorrectStudentsList.size(); i++) {
									Integer studentsId = mCorrectStudentsList
											.get(i).getMemberId();
									for (int j = 0; j < listOfStudents.size(); j++) {

										if (listOfStudents.get(j).getMemberId() == studentsId.intValue()) {
											mCorrectStudentsList
													.get(i)
													.setImageUrl(
															listOfStudents
																	.get(j)
																	.getImageUrl());
										}
									}
								}
								// The label only becomes clickable again after a non-empty reply.
								// An empty reply, a null result or a NetException leaves it
								// disabled.
								mCorrectlyAnswered.setClickable(true);
							} else {
								Log.i(TAG, "Already dialog is showing.."
										+ " So not starting one more.");
							}
						}
						Log.d(TAG, "[-] requestGetStudentsListByAnswer"
								+ "-->updateResult()");
					}
				}
			}
		};
		Log.d(TAG, "requestGetStudents to server studentList " + studentList);
		QuizServer.getInstance(mContext).requestGetStudents(studentList, width,
				height, handler);
	}
	
	/**
	 * Detaches this view from both charts and drops the chart references. Any later call that uses
	 * the charts or their views throws NullPointerException, so this must be the last call on the
	 * view.
	 */
	public void close() {
		customPieChart.setQuizAnswerListener(null);
		customBarChart.setQuizAnswerListener(null);
		
		customBarChart.clearChartItem();
		customPieChart.clearChartItem();
		customBarChart = null;
		customPieChart = null;
		mBarChartView = null;
		mPieChartView = null;
		mImageFetcher = null;
	}
}
