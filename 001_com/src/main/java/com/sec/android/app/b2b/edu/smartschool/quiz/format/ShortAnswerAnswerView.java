/*
 * Shows a quiz short-answer question: it inflates a layout holding one edit field and a panel of
 * accepted answers, attaches it to the question layout, and then switches between entry,
 * teacher-review and result displays. While the text watcher is attached, each keystroke is passed
 * to the answer listener as option 0 plus the typed text. The review and result methods detach the
 * watcher first, so text they set is not reported as a student answer. The constructor runs
 * createAnswerView, and every other method depends on the widgets it looks up.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.QuizViewMode;

import java.util.ArrayList;
import java.util.List;

public class ShortAnswerAnswerView extends QuestionView {

	private String TAG = "ShortAnswerAnswerView";

	private TextView mAnswerOneTextView;

	private ImageView mAnswerMarkEdit;
	private ImageView mWrongAnswerMarkEdit;

	private ImageView mAnswerMark1;
	private ImageView mAnswerMark2;
	private ImageView mAnswerMark3;

	private ImageView mWrongAnswerMark1;
	private ImageView mWrongAnswerMark2;
	private ImageView mWrongAnswerMark3;

	private TextView mAnswerOneTextOrder1;
	private TextView mAnswerOneTextOrder2;
	private TextView mAnswerOneTextOrder3;

	/**
	 * Read only in createAnswerView, where the student-playing mode gets the input background and
	 * left padding.
	 */
	private QuizViewMode mMode;

	private EditText mAnswerEditText;
	/**
	 * Holds the text copied by the watcher on the last keystroke; it stops changing once the
	 * watcher is detached.
	 */
	private String mUserEnteredAnswer;
	/**
	 * When true, the watcher only logs and does not forward text to the listener.
	 */
	private boolean isResultMode;
	private LinearLayout mShowAnswerLL;

	/**
	 * Forwards typed text while attached; showStudentAnswerToTeacher, showQuizAnswers and
	 * setResultMode remove it.
	 */
	protected TextWatcher MyTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "afterTextChanged " + s + "isResultMode " + isResultMode
					+ " mAnswerEditText.getText() " + mAnswerEditText.getText());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(TAG, "onTextChanged " + s + "isResultMode " + isResultMode
					+ " mAnswerEditText.getText() " + mAnswerEditText.getText());
			if (!isResultMode) {
				mUserEnteredAnswer = mAnswerEditText.getText().toString();
				Log.d(TAG, "onTextChanged mUserEnteredAnswer "
						+ mUserEnteredAnswer);
				// A short answer uses a single option slot, so the list is always [0] and the text
				// carries the answer; typing "cat" sends ([0], "c"), ([0], "ca"), ([0], "cat") in
				// turn.
				ArrayList<Integer> answerOptions = new ArrayList<Integer>();
				answerOptions.add(0);
				// Makes sure the listener gets an empty string rather than null when the field is
				// cleared.
				if( mUserEnteredAnswer == null ){
					mUserEnteredAnswer = "";
				}
				Log.d(TAG, "onTextChanged mUserEnteredAnswer length "
						+ mUserEnteredAnswer.length());

				if (mAnswerListener != null) {
					mAnswerListener.selectedAnswerOptionChanged(answerOptions,
							mUserEnteredAnswer);
				}
			}
		}

	};

	public ShortAnswerAnswerView(Context context, QuestionData question,
			int questionTemplate, int questionIndex, String path,
			String instructionString, QuizViewMode mode) {
		super(context, question, questionTemplate, questionIndex, path,
				instructionString);
		// mMode is stored before createAnswerView because that method reads it.
		mMode = mode;
		createAnswerView();
	}

	@Override
	public void showStudentAnswerToTeacher(List<Integer> answerNumber,
			String student_short_answer, String studentName) {
		// The watcher is detached before the setText calls below; otherwise the shown student text
		// would be sent to the listener as a new answer.
		mAnswerEditText.removeTextChangedListener(MyTextWatcher);
		mAnswerEditText.setText("");
		mAnswerOneTextView.setTextColor(Color.parseColor("#000000"));
		Log.d(TAG, "++++++++++++++++++showStudentAnswerToTeacher answer "
				+ student_short_answer);
		// With no answer, the field shows a single space, no name is shown and the label stays
		// black.
		if (student_short_answer == null || student_short_answer.isEmpty()) {
			mAnswerEditText.setText(" ");
			mAnswerEditText.setVisibility(View.VISIBLE);
		} else {
			// The student name is shown only when there is an answer and the name is non-empty.
			if (studentName != null && !studentName.isEmpty()) {
				isStudentNameVisible(studentName);
			}

			mAnswerEditText.setText(student_short_answer);
			mAnswerEditText.setVisibility(View.VISIBLE);
			mAnswerOneTextView.setTextColor(Color.parseColor("#21ae00"));
		}

	}

	@Override
	public String getCorrectAnswer() {
		// Joins every example short answer with ", ", so "cat" and "kitten" give "cat, kitten" and
		// zero examples give "". Because the separator depends on the text built so far, an empty
		// first answer followed by "b" gives "b".
		String strCorrectAnswers = "";
		for (int i = 0; i < mQuestionData.getExampleCount(); i++) {
			if (strCorrectAnswers.isEmpty())
				strCorrectAnswers = new StringBuffer().append(
						strCorrectAnswers).append(
						mQuestionData.getExampleShortAnswer(i)).toString();
			else
				strCorrectAnswers = new StringBuffer().append(
						strCorrectAnswers).append(", ").append(
						mQuestionData.getExampleShortAnswer(i)).toString();
		}
		return strCorrectAnswers;
	}

	@Override
	public void showQuizAnswers(boolean correct, boolean withOrder) {
		int exampleCount = mQuestionData.getExampleCount();
		mAnswerEditText.removeTextChangedListener(MyTextWatcher);
		mAnswerEditText.setVisibility(View.GONE);
		mAnswerMarkEdit.setVisibility(View.GONE);
		mWrongAnswerMarkEdit.setVisibility(View.GONE);
		mShowAnswerLL.setVisibility(View.VISIBLE);
		mAnswerOneTextView.setTextColor(Color.parseColor("#000000"));
		// One to three answers are written one per line; for any other count the label keeps the
		// text it already had.
		if (exampleCount == 1) {
			mAnswerOneTextView.setText(mQuestionData.getExampleShortAnswer(0));
		} else if (exampleCount == 2) {
			mAnswerOneTextView.setText(mQuestionData.getExampleShortAnswer(0)
					+ "\n" + mQuestionData.getExampleShortAnswer(1));
		} else if (exampleCount == 3) {
			mAnswerOneTextView.setText(mQuestionData.getExampleShortAnswer(0)
					+ "\n" + mQuestionData.getExampleShortAnswer(1) + "\n"
					+ mQuestionData.getExampleShortAnswer(2));
		}

		// When correct is false the label is hidden, although its panel was just made visible.
		if (correct) {
			mAnswerOneTextView.setTextColor(Color.parseColor("#21ae00"));
			mAnswerOneTextView.setVisibility(View.VISIBLE);
		} else {
			mAnswerOneTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showStudentAnswers(
			QuizResultByStudentId.QuizResultByStudentQuestionResults studentQuestionsResults,
			boolean withOrder) {
		Log.d(TAG, "setStudentAnswerSelected results "
				+ studentQuestionsResults);
		QuizResultByStudentId.QuizResultByStudentAnswer quizStudentAnswer = studentQuestionsResults
				.getAnswer();
		Log.d(TAG, "setStudentAnswerSelected answer " + quizStudentAnswer);
		// With no answer object, only a space and the wrong mark are shown; the other widgets keep
		// their state.
		if (quizStudentAnswer != null) {

			mAnswerEditText.setVisibility(View.VISIBLE);
			mAnswerEditText.setEnabled(false);
			mAnswerEditText.setFocusable(false);
			mShowAnswerLL.setVisibility(View.GONE);
			mAnswerOneTextView.setVisibility(View.GONE);
			mAnswerOneTextOrder1.setVisibility(View.INVISIBLE);
			mAnswerOneTextOrder2.setVisibility(View.INVISIBLE);
			mAnswerOneTextOrder3.setVisibility(View.INVISIBLE);
			String text = quizStudentAnswer.getShortAnswer();
			mAnswerEditText.setCursorVisible(false);
			mAnswerEditText.setText(text);
			// Green by default; withOrder decides whether the marks and color follow the result.
			mAnswerEditText.setTextColor(Color.parseColor("#21ae00"));
			if (withOrder) {
				// A null correctness value is treated as wrong, giving the red text and wrong
				// mark.
				if (studentQuestionsResults.getIsCorrect() != null
						&& studentQuestionsResults.getIsCorrect()
								.booleanValue()) {
					mAnswerMarkEdit.setVisibility(View.VISIBLE);
					mWrongAnswerMarkEdit.setVisibility(View.INVISIBLE);
					mAnswerEditText.setTextColor(Color.parseColor("#21ae00"));
				} else {
					mWrongAnswerMarkEdit.setVisibility(View.VISIBLE);
					mAnswerMarkEdit.setVisibility(View.INVISIBLE);
					mAnswerEditText.setTextColor(Color.parseColor("#ff0000"));
				}
			}
		} else {

			mAnswerEditText.setText(" ");
			mWrongAnswerMarkEdit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void enableEditText(boolean value) {
		Log.d(TAG, "enab1----------------" + value);
		mAnswerEditText.setEnabled(value);
		Log.d(TAG, "enab2----------------" + value);
		mAnswerEditText.setFocusable(value);
		Log.d(TAG, "enab3----------------" + value);
		mAnswerEditText.setCursorVisible(value);
		// Hint and background are only set when enabling; disabling leaves them as they were.
		if (value == true) {
			mAnswerEditText
					.setHint(R.string.quiz_correct_answer_comment_hint_text);
			mAnswerEditText.setBackgroundColor(Color.parseColor("#f5f3ee"));
		}
		Log.d(TAG, "enab4----------------" + value);
	}

	/**
	 * Whatever value is passed, the only effect is removing the watcher, so later edits are no
	 * longer reported.
	 */
	public void setResultMode(boolean value) {
		mAnswerEditText.removeTextChangedListener(MyTextWatcher);
	}

	private void createAnswerView() {

		// Builds the widgets only when no answer view exists yet, so a second call does not
		// inflate again.
		if (mAnswerView == null) {
			mAnswerView = LayoutInflater.from(mContext).inflate(
					R.layout.ims_quiz_poll_short_answer_text, null);

			mAnswerEditText = (EditText) mAnswerView
					.findViewById(R.id.ims_quiz_poll_short_answer_edit);
			// The field starts disabled; enableEditText or setAnswerOptionsDisable turn it on.
			mAnswerEditText.setEnabled(false);
			mAnswerEditText.setVisibility(View.VISIBLE);
			mAnswerEditText.addTextChangedListener(MyTextWatcher);

			mAnswerEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							// The flag is set on every focus change, gained or lost; the keyboard
							// is hidden only on loss.
							isShortAnswerSIPVisible = true;
							// Hide the keypad once the field loses focus
							if (!hasFocus) {
								// Uses the field's window token, so the keyboard closes for the
								// window holding this field.
								InputMethodManager imm = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										mAnswerEditText.getWindowToken(), 0);
							}
						}
					});

			mShowAnswerLL = (LinearLayout) mAnswerView
					.findViewById(R.id.show_correct_ans_ll);
			mAnswerOneTextView = (TextView) mAnswerView
					.findViewById(R.id.ims_quiz_poll_short_answer_text1);
			mAnswerOneTextOrder1 = (TextView) mAnswerView
					.findViewById(R.id.ims_quiz_poll_short_answer_order1);
			mAnswerOneTextOrder1.setText("1. ");
			mAnswerOneTextOrder2 = (TextView) mAnswerView
					.findViewById(R.id.ims_quiz_poll_short_answer_order2);
			mAnswerOneTextOrder2.setText("2. ");
			mAnswerOneTextOrder3 = (TextView) mAnswerView
					.findViewById(R.id.ims_quiz_poll_short_answer_order3);
			mAnswerOneTextOrder3.setText("3. ");

			mAnswerMarkEdit = (ImageView) mAnswerView
					.findViewById(R.id.answermarkedit);
			mAnswerMarkEdit.setVisibility(View.INVISIBLE);
			mWrongAnswerMarkEdit = (ImageView) mAnswerView
					.findViewById(R.id.wronganswermarkedit);
			mWrongAnswerMarkEdit.setVisibility(View.INVISIBLE);
			mAnswerMark1 = (ImageView) mAnswerView
					.findViewById(R.id.answermarktext1);
			mAnswerMark1.setVisibility(View.INVISIBLE);
			mWrongAnswerMark1 = (ImageView) mAnswerView
					.findViewById(R.id.wronganswermarktext1);
			mWrongAnswerMark1.setVisibility(View.INVISIBLE);
			mAnswerMark2 = (ImageView) mAnswerView
					.findViewById(R.id.answermarktext2);
			mAnswerMark2.setVisibility(View.INVISIBLE);
			mWrongAnswerMark2 = (ImageView) mAnswerView
					.findViewById(R.id.wronganswermarktext2);
			mWrongAnswerMark2.setVisibility(View.INVISIBLE);
			mAnswerMark3 = (ImageView) mAnswerView
					.findViewById(R.id.answermarktext3);
			mAnswerMark3.setVisibility(View.INVISIBLE);
			mWrongAnswerMark3 = (ImageView) mAnswerView
					.findViewById(R.id.wronganswermarktext3);
			mWrongAnswerMark3.setVisibility(View.INVISIBLE);

			// Order labels, marks and the answer panel start hidden until a review or result
			// method shows them.
			mAnswerOneTextOrder1.setVisibility(View.INVISIBLE);
			mAnswerOneTextOrder2.setVisibility(View.INVISIBLE);
			mAnswerOneTextOrder3.setVisibility(View.INVISIBLE);
			mAnswerOneTextView.setVisibility(View.GONE);
			mShowAnswerLL.setVisibility(View.GONE);

			int exampleCount = mQuestionData.getExampleCount();
			Log.d(TAG, "exampleCount " + exampleCount);

			// Preloads the label: the first line uses the example text, later lines the short
			// answers; showQuizAnswers later overwrites it with short answers only.
			if (exampleCount == 1) {
				mAnswerOneTextView.setText(mQuestionData.getExampleText(0));
			} else if (exampleCount == 2) {
				mAnswerOneTextView.setText(mQuestionData.getExampleText(0) + "\n"
						+ mQuestionData.getExampleShortAnswer(1));
			} else if (exampleCount == 3) {
				mAnswerOneTextView.setText(mQuestionData.getExampleText(0) + "\n"
						+ mQuestionData.getExampleShortAnswer(1) + "\n"
						+ mQuestionData.getExampleShortAnswer(2));
			}

			if (mMode == QuizViewMode.STUDENT_PLAYING_VIEW) {
				mAnswerEditText
						.setBackgroundResource(R.drawable.quiz_input_field_answer_bg_doing);
				// setPadding takes pixels, so this indent is 25 px, not density-scaled.
				mAnswerEditText.setPadding(25, 0, 0, 0);
			}

			// The answer view goes into mFullView before the question root view is added to this
			// view.
			mFullView.addView(mAnswerView);
			addView(mQuestionRootView);

		}
	}

	/**
	 * Reads the field directly, so it is current even after the watcher is detached, unlike
	 * mUserEnteredAnswer.
	 */
	public String getAnswerEntered() {
		return mAnswerEditText.getText().toString();
	}

	@Override
	public void setAnswerOptionsDisable(boolean v) {
		// Passing true makes the field clickable, enabled, focusable and shows the cursor; false
		// turns all four off.
		mAnswerEditText.setClickable(v);
		mAnswerEditText.setEnabled(v);
		mAnswerEditText.setCursorVisible(v);
		mAnswerEditText.setFocusable(v);
	}

}
