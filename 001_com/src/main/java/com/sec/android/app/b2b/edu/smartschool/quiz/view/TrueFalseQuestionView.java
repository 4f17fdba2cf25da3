/*
 * Builds the editor for a true/false question, where two radio buttons choose the answer and write
 * it straight into the question's boolean example, alongside an optional comment field.
 * isRadioButtonSelected tracks whether an answer exists. It starts false for a new question or for
 * saved data lacking a boolean example, and clicking either button sets it. Once set,
 * isQuestionInfoComplete allows saving and getQuestionDetails keeps the example. Form 2 questions
 * hide the buttons and the comment and always save.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.activity.ImsCreateQuizActivity;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.AutoResizeTextView;

public class TrueFalseQuestionView extends QuestionViewBase {
	private static final String TAG = "QuestionTypeTrueFalse";
	private LayoutInflater mInflater;
	private QuestionData mQuestionInfo;
	private RadioButton mFalseButton;
	private RadioButton mTrueButton;
	private TextView mAnswerText;
	private AutoResizeTextView mTrueTextView;
	private AutoResizeTextView mFalseTextView;
	private EditText mCorrectAnswerDes;
	private View mExampleRootView;
	private boolean isRadioButtonSelected = true;

	public TrueFalseQuestionView(Context context, ViewGroup rootView, QuestionData questionData) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.mQuestionInfo = questionData;
		mExampleRootView = mInflater.inflate(R.layout.create_question_true_false_view, rootView);
		mTrueTextView = (AutoResizeTextView) mExampleRootView.findViewById(R.id.question_true_text);
		mFalseTextView = (AutoResizeTextView) mExampleRootView.findViewById(R.id.question_false_text);

		mTrueButton = (RadioButton) mExampleRootView.findViewById(R.id.ims_question_true);
		mTrueButton.setText("");
		// The two buttons are not linked by a group here, so each click unchecks the other by
		// hand. The listeners read mQuestionInfo at click time, so they use the default data
		// created below when none was passed in.
		mTrueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFalseButton.setChecked(false);
				mQuestionInfo.setBooleanExample(true);
				isRadioButtonSelected = true;
			}		
		});
		
		mAnswerText = (TextView) mExampleRootView.findViewById(R.id.answer_text);

		mFalseButton = (RadioButton) mExampleRootView.findViewById(R.id.ims_question_false);
		mFalseButton.setText("");
		mFalseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTrueButton.setChecked(false);
				mQuestionInfo.setBooleanExample(false);
				isRadioButtonSelected = true;
			}
		});
		
		mCorrectAnswerDes = (EditText) mExampleRootView.findViewById(R.id.ims_question_correct_answer_description);

		// A new question gets default data with a boolean example, but it counts as unanswered
		// until a button is clicked.
		if (mQuestionInfo == null) {
			createDefaultQuestionData();
			isRadioButtonSelected = false;
		} else {
			updateExampleView();
		}
		// Form 2 shows the answer label in normal style, and the next block hides both buttons and
		// the comment section.
		if (mQuestionInfo.getQuestionForm() == 2) {
			mAnswerText.setTypeface(null, Typeface.NORMAL);
		}
		if (mQuestionInfo.getQuestionForm() == 2) {
			mTrueButton.setVisibility(View.GONE);
			mFalseButton.setVisibility(View.GONE);
			mExampleRootView.findViewById(R.id.quiz_comment).setVisibility(View.GONE);
		}
		
		// Screens narrower than 800dp shrink both label views to 300dp wide and fit their text
		// into 300 by 96dp. Wider screens fit the text into 362 by 96dp without changing the
		// width.
		if (rootView.getWidth() < AutoResizeTextView.DpToPixel(getContext(), 800)) {
			ViewGroup.LayoutParams mTrueParams = mTrueTextView.getLayoutParams();
			mTrueParams.width = AutoResizeTextView.DpToPixel(getContext(), 300);
			mTrueTextView.setLayoutParams(mTrueParams);
			ViewGroup.LayoutParams mFalseParams = mFalseTextView.getLayoutParams();
			mFalseParams.width = AutoResizeTextView.DpToPixel(getContext(), 300);
			mFalseTextView.setLayoutParams(mFalseParams);
			mTrueTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(), 300), AutoResizeTextView.DpToPixel(getContext(), 96));
			mFalseTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(), 300), AutoResizeTextView.DpToPixel(getContext(), 96));
		} else {
			mTrueTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(), 362), AutoResizeTextView.DpToPixel(getContext(), 96));
			mFalseTextView.resizeText(AutoResizeTextView.DpToPixel(getContext(), 362), AutoResizeTextView.DpToPixel(getContext(), 96));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void addAnswerOption() {
		/* Not Implemented */
	}

	@Override
	public QuestionData getQuestionDetails() {
		// Without a chosen answer the boolean example is removed, except in form 2, where no
		// answer is asked for. The question type is always stored as 1.
		if ((!isRadioButtonSelected) && (mQuestionInfo.getQuestionForm() != 2)) {
			mQuestionInfo.removeBooleanExample();
		}
		mQuestionInfo.setComment(mCorrectAnswerDes.getText().toString());
		mQuestionInfo.setQuestionType(1);
		return mQuestionInfo;
	}

	@Override
	public ImsCreateQuizActivity.SAVE_STATUS isQuestionInfoComplete() {
		if (mQuestionInfo.getQuestionForm() == 2) {
			return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
		}
		
		if (!isRadioButtonSelected) {
			return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_CANNOT_SAVE_NO_ANSWER;
		} else {
			return ImsCreateQuizActivity.SAVE_STATUS.STATUS_CODE_SAVE;
		}
	}

	@Override
	public QUESTION_TYPE getType() {
		return QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE;
	}

	private void createDefaultQuestionData() {
		// New question data has no example list; it gets its own boolean example instead.
		mQuestionInfo = new QuestionData(-1,
				"",
				"",
				"",
				null,
				3,
				1);
		
		mQuestionInfo.addBooleanExample();
	}
	
	private void updateExampleView() {
		
		// Saved data without a boolean example gets a fresh one and is treated as unanswered.
		// Otherwise the stored correctness checks either True or False. The saved comment is
		// restored in both cases.
		if (mQuestionInfo.getBooleanExample() == null) {
			Log.i(TAG, "Reset the example item !!! only in edit");
			isRadioButtonSelected = false;
			mQuestionInfo.addBooleanExample();
		} else {
			if (mQuestionInfo.getBooleanExample().isCorrect()) {
				mTrueButton.setChecked(true);
				mFalseButton.setChecked(false);
			} else {
				mTrueButton.setChecked(false);
				mFalseButton.setChecked(true);
			}
		}
		mCorrectAnswerDes.setText(mQuestionInfo.getComment());
	}
}
