/*
 * Playing-mode view for question templates 1 to 4, built on QuizPollBase. It works on the
 * QuestionView at mCurrentQuestionIndex inside the inherited view flipper and on the inherited
 * navigation strip. It depends on that base state being set up before these methods are called.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;

public class QuizPollPlaying extends QuizPollBase {

	public QuizPollPlaying(Context context, QuizData quizData, QuizViewMode mode) {
		super(context, quizData,mode);
	}

	@Override
	public void setStudentPlayingMode(boolean Quizmode) {
		int quizType = mQuizForm;

		// The child-count check only guards against an empty flipper; mCurrentQuestionIndex is
		// assumed to be a valid child index.
		if (mViewFlipper.getChildCount() > 0) {
			QuestionView answerView = (QuestionView) mViewFlipper
					.getChildAt(mCurrentQuestionIndex);
			// Only template 4 questions have their text entry switched on or off.
			if (answerView.getQuestionTemplate() == 4) {
				answerView.enableEditText(Quizmode);
			}
		}

	}

	@Override
	public void setQuestionChecked(int index, boolean value) {
		if (navigation != null)
			navigation.setQuestionChecked(index, value);
	}

	public int getSelectedQuestion(){
		if (navigation != null)
			return navigation.getSelectedQuestion();
		// Returns 0 without navigation, while the base class default is -1.
		return 0;
	}

	@Override
	public void showStudentAnswerToTeacher(QuizAnswerData qAnswerData) {
		showStudentAnswerToTeacher = true;
		Log.d("QuizPollPreviewPlayingView", "qAnswerData " + qAnswerData);
		quizAnswerData = qAnswerData;
		Log.d("QuizPollPreviewPlayingView", "quizAnswerData " + quizAnswerData);
		QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
		// Answer data is keyed from 1, so the question at flipper index 0 is looked up as 1. There
		// is no child-count guard here.
		answerView.showStudentAnswerToTeacher(quizAnswerData.getAnswerNumber(mCurrentQuestionIndex + 1), quizAnswerData.getShortAnswer(mCurrentQuestionIndex + 1),quizAnswerData.getStudentLoginId());
	}

	@Override
	public void setAnswerOptionDisable(boolean enable) {
		if(mViewFlipper!=null) {
			// Applies to every question in the flipper, not just the current one.
			for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
				QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(i);
				answerView.setAnswerOptionsDisable(enable);
			}
		}
	}

}
