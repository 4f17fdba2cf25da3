/*
 * Shows a teacher preview of the quiz that QuizModel returns for the "QuizPollIndex" extra. It
 * finishes at once if the extra is missing, the quiz is not found or the quiz has no questions.
 * The options menu turns the correct-answer display on and off through QuizViewBase. A start item,
 * hidden when the activity is opened from the library or an assignment, asks for confirmation in
 * SaveQuizDialog and then returns RESULT_OK with a COPY_TO_QUIZ_BANK flag. The back key returns
 * RESULT_CANCELED.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizModel;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBase;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewBaseFactory;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;
import com.sec.android.app.b2b.edu.smartschool.quiz.dialog.SaveQuizDialog;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;

public class CreateQuizPreviewActivity extends Activity {
	private static final String TAG = "CreateQuizPreviewActivity";

	private QuestionData mQuestionData;

	// view
	private QuizViewBase baseView;

	/**
	 * Toggled from the menu and read again by the question-update listener, so moving between
	 * questions keeps the chosen answer visibility.
	 */
	private boolean mCorrectAnswerVisible;

	// values
	private int mQuizIndex;

	private boolean mCallFromLibrary;
	private boolean mCallFromAssgn;
	/**
	 * Read from the "copyToQuizBank" extra and passed to SaveQuizDialog as its initial state.
	 */
	private boolean mIsMoveToCheckShownWhenSave = false;

	private MenuItem mShowAnswerMenu; // hide or show correct answer in option
										// menu
	private LinearLayout mRootView, mRootViewLL;

	private MenuItem mShowStartMenu;

	private QuizData quizData;
	private int selectedQuestionIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_IMS);
		boolean bError = true;
		// Only the early return below avoids finish(); every other path closes the activity.
		if (getIntent().hasExtra("QuizPollIndex")) {
			mQuizIndex = getIntent().getIntExtra(
					"QuizPollIndex", -1);
			mCallFromLibrary = getIntent().getBooleanExtra("CallFromLibrary",
					false);
			mCallFromAssgn = getIntent().getBooleanExtra(
					"CallFromAssignment", false);
			mIsMoveToCheckShownWhenSave = getIntent().getBooleanExtra(
					"copyToQuizBank", false);

			mRootView = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.ims_quiz_poll_qvr, null);
			mRootViewLL = (LinearLayout) mRootView.findViewById(R.id.rootView);

			quizData = QuizModel.getInstance().getQuizData(mQuizIndex);
			if (quizData != null) {
				if (quizData == null || quizData.getQuestionCount() > 0) {
					updateQuestion(0);
					makeActionBar(getResources().getString(
							R.string.actionbar_preview)
							+ " : "+ quizData.getTitle());
					setTitle(getResources().getString(R.string.actionbar_preview)
					+ " : "+ quizData.getTitle());
					return;
				}
			}
		}

		if (bError) {
			finish();
		}
	}

	/**
	 * A null question at this index is only logged, and the activity then shows no preview
	 * content.
	 */
	protected void updateQuestion(int index) {
		selectedQuestionIndex = index;
		mQuestionData = quizData.getQuestion(index);
		if (mQuestionData == null) {
			Log.e(TAG, "updateQuestion() - questionData is null!!");
		} else {
			showPreview();
		}
	}

	private CourseMode getCourseMode() {
		return QuizManager.getInstance().getCourseMode(getApplicationContext());
	}

	/**
	 * Hides the soft keyboard and builds one view for the whole quiz in TEACHER_PREVIEW mode.
	 * Preview mode is applied again after the view is attached and after each question change. The
	 * listener also applies the current answer visibility again on each change.
	 */
	private void showPreview() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mQuestionData = quizData.getQuestion(0);

		// view
		baseView = QuizViewBaseFactory.createView(this, quizData,
				QuizViewMode.TEACHER_PREVIEW);

		baseView.setCreateQuizPreviewMode(true);
		baseView.setQuestioUpdateListener(new QuizViewBase.IQuestionUpdateListener() {

			@Override
			public void onQuestionUpdated(int questionIndex) {
				baseView.setCreateQuizPreviewMode(true);
				if (mCorrectAnswerVisible) {
					baseView.showQuizAnswers(true, false);
				} else {
					baseView.showQuizAnswers(false, false);
				}
			}
		});

		// onCreate inflates mRootView before this runs, so the view normally goes into the inner
		// rootView container.
		if (mRootView != null) {
			mRootViewLL.addView(baseView);
			setContentView(mRootView);
		} else {
			setContentView(baseView);
		}

		baseView.setCreateQuizPreviewMode(true);
	}

	/**
	 * Does nothing until the menu exists. The item's icon and title swap to offer the opposite
	 * action; once answers are shown, it offers to hide them.
	 */
	private void setCorrectAnswerVisible() {
		if (mShowAnswerMenu == null) {
			Log.d(TAG, "menu is null!!");
			return;
		}
		if (mCorrectAnswerVisible) {
			mShowAnswerMenu
					.setIcon(R.drawable.quiz_actionbar_icon_hidecorrectanswer)
					.setTitle(R.string.quiz_poll_hide_correct_answer);

			baseView.showQuizAnswers(true, false);
		} else {
			mShowAnswerMenu
					.setIcon(R.drawable.quiz_actionbar_icon_showcorrectanswer)
					.setTitle(R.string.quiz_poll_show_correct_answer);
		}

		baseView.showCorrectAnswer(mCorrectAnswerVisible);
	}

	private void makeActionBar(String actionBarTitle) {
		ActionBar bar = getActionBar();

		bar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		if (actionBarTitle != null) {
			TextView appTitle = new TextView(this);
			appTitle.setId(1);
			appTitle.setText(actionBarTitle);

			appTitle.setSingleLine(true);
			appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			appTitle.setSelected(true);
			appTitle.setTextColor(0xff482618);
			appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			appTitle.setLayoutParams(params);
			appTitle.setGravity(Gravity.CENTER_VERTICAL);
			bar.setCustomView(appTitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.create_quiz_preview_menu, menu);
		mShowAnswerMenu = menu
				.findItem(R.id.create_quiz_preview_show_correct_answer);
		mShowStartMenu = menu.findItem(R.id.create_quiz_preview_start);
		// Starting is offered only when the activity was opened from neither the library nor an
		// assignment.
		if (mCallFromAssgn || mCallFromLibrary) {
			mShowStartMenu.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.create_quiz_preview_show_correct_answer:

			// The toggle takes effect only once a question has been loaded.
			if (mQuestionData != null) {
				mCorrectAnswerVisible = !mCorrectAnswerVisible ? true : false;
				setCorrectAnswerVisible();
			}
			break;

		case android.R.id.home:

			// home button acts like the back key
			KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_BACK);
			dispatchKeyEvent(key);
			break;

		case R.id.create_quiz_preview_start:

			String title = getString(R.string.dialog_start);
			String bodyText = getString(R.string.dialog_start_msg_create_quiz_poll);
			// The quiz title is formatted into the message, and Html.fromHtml(...).toString()
			// reduces the markup to plain text for the dialog.
			CharSequence strAlert = Html.fromHtml(String.format(bodyText,
					quizData.getTitle()));
			bodyText = strAlert.toString();
			SaveQuizDialog dialog = new SaveQuizDialog(this, title, bodyText, // Save
																				// dialog
					mIsMoveToCheckShownWhenSave, 22,
					new SaveQuizDialog.IDialogResult() {
						@Override
						public void handleDialogResult(int button,
								boolean copyToQuizBank) {
							// Only button 1 ends the activity with a result; any other button
							// leaves it open.
							if (button == 1) {
								Intent it = new Intent();
								it.putExtra(
										"COPY_TO_QUIZ_BANK",
										copyToQuizBank);
								setResult(RESULT_OK, it);
								finish();
							}
						}
					});
			dialog.show();

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returns the launching intent itself as the result data.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			returnValue = true;
			break;

		default:
			returnValue = super.onKeyUp(keyCode, event);
			break;
		}
		return returnValue;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets static state held on QuestionView once this activity is gone.
		QuestionView.isActvityWindowAlive = false;
		QuestionView.destroyPopUpHandler();

	}

}
