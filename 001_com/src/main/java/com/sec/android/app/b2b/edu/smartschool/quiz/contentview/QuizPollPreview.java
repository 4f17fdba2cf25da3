/*
 * Teacher preview view for templates 1 to 4. It switches the inherited graph, preview and
 * correct-answer panels according to the preview-mode flag, and marks answers on the current
 * question.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;

public class QuizPollPreview extends QuizPollBase {

	public QuizPollPreview(Context context, QuizData quizData, QuizViewMode mode) {
		super(context, quizData, mode);
	}

	@Override
	public void setCreateQuizPreviewMode(boolean Quizmode) {

		mCreateQuizPreviewMode = Quizmode;
		// True shows the graph container and preview while hiding the quiz graph. False hides the
		// preview and graph container and leaves the quiz graph's visibility unchanged.
		if (mCreateQuizPreviewMode) {
			mViewGraph.setVisibility(View.VISIBLE);
			mQuizViewGraph.setVisibility(View.GONE);
			mQuizPreview.setVisibility(View.VISIBLE);
		} else {
			mQuizPreview.setVisibility(View.GONE);
			mViewGraph.setVisibility(View.GONE);
		}

	}

	@Override
	public void showCorrectAnswer(boolean visible) {
		mVisible = visible;
		// Answers are shown only when both preview mode and the visible flag are set. The panel is
		// emptied before it is rebuilt, so repeated calls do not stack copies.
		if (mCreateQuizPreviewMode && mVisible) {
			showCorrectAnswer.removeAllViews();
			showCorrectAnsView();
			showQuizAnswers(true,false);
		} else {
			showCorrectAnswer.setVisibility(View.GONE);
			hideCorrectAnswer.setVisibility(View.VISIBLE);
			showQuizAnswers(false,false);
		}
	}

	@Override
	public void showQuizAnswers(boolean showColor, boolean showImage) {
		if (mViewFlipper.getChildCount() > 0) {
			QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
			answerView.showQuizAnswers(showColor,showImage);
		}
	}
}
