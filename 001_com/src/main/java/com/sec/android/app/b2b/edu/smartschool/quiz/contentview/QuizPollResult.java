/*
 * Result view for templates 1 to 4, showing answers after a quiz. It fills the inherited quiz
 * graph with chart items, correct-answer counts, explanation text and answer lists. It marks each
 * question's outcome in the navigation strip and shows student answers on the current
 * QuestionView. Most methods act only on the question at mCurrentQuestionIndex.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.QuestionView;

import java.util.ArrayList;
import java.util.List;

public class QuizPollResult extends QuizPollBase {

	public QuizPollResult(Context context, QuizData quizData,QuizViewMode mode) {
		super(context, quizData, mode);
	}

	@Override
	public void setQuestionResult(int index, boolean isRight) {
		if (navigation != null)
			navigation.setQuestionResult(index, isRight);
	}

	@Override
	public void setCorrectAnswerStudentCount(int correctAns, int value, List<QuizResponseObject.MemberInfo>correctStudentsList) {

		// mQuizViewGraph is used without a null check here, so it must already exist. The
		// correct-answer flag is always set to true, unlike setViewResultMode, where it depends on
		// the template.
		mQuizViewGraph.setCorrectAnswerStudentCount(correctAns, value, correctStudentsList);
		mQuizViewGraph.setCorrectAnswer(true);
	}

	@Override
	public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults results, boolean verifyStudentAnswers) {
		if (mViewFlipper.getChildCount() > 0) {
			QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
			answerView.showStudentAnswers(results,verifyStudentAnswers);
		}
	}

	@Override
	public void setViewResultMode() {
		Log.d("QuizPollPreviewPlayingView","+++++++++ IN VIEW RESULT ++++++++ mCurrentQuestionIndex "
				+ mCurrentQuestionIndex);

		// Entering result mode shows the graph container and hides the preview panel.
		mViewGraph.setVisibility(View.VISIBLE);
		mQuizPreview.setVisibility(View.GONE);
		int quizType = mQuizForm;

		if (mViewFlipper.getChildCount() > 0) {
			QuestionView answerView = (QuestionView) mViewFlipper
					.getChildAt(mCurrentQuestionIndex);

			if (mQuizViewGraph != null) {

				// The graph receives both the current index and that question's template, which
				// then decides the correct-answer flag below.
				mQuizViewGraph.setQuestionIndex(mCurrentQuestionIndex, answerView.getQuestionTemplate());

				// only template 3 marks a correct answer in the graph
				if (answerView.getQuestionTemplate() == 3)
					mQuizViewGraph.setCorrectAnswer(true);
				else
					mQuizViewGraph.setCorrectAnswer(false);
			}
			Log.d("QuizPollPreviewPlayingView","+++++++++ IN VIEW RESULT setAnswerSelection false called");
		}
	}

	@Override
	public void showQuizAnswers(boolean showColor, boolean showImage) {
		if (mViewFlipper.getChildCount() > 0) {
			QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
			answerView.showQuizAnswers(showColor,showImage);
		}
	}

	@Override
	public void setGraphExplanation(String comments) {
		mQuizViewGraph.setExplanation(comments);
	}

	@Override
	public void setGraphExplanationAnswers() {
		// There is no child-count check, so a question view must exist at mCurrentQuestionIndex.
		QuestionView answerView = (QuestionView) mViewFlipper.getChildAt(mCurrentQuestionIndex);
		Log.d("QuizPollPreviewPlayingView","setAnswers answerView getQuestionTemplate " + answerView.getQuestionTemplate());
		// The correct answer text is taken from the question view and handed to the graph as the
		// explanation's answer.
		String correctAnswers = answerView.getCorrectAnswer();
		Log.d("QuizPollPreviewPlayingView","setAnswers answerView correctAnswers " + correctAnswers);
		if(mQuizViewGraph !=null){
			mQuizViewGraph.setAnswer(correctAnswers);
		}
	}

	@Override
	public void changeChartType(String ChartType) {
		if(mQuizViewGraph!=null){
			mQuizViewGraph.changeChartType(ChartType);
		}
	}

	@Override
	public void addChartItem(int value, String valueText, String label, int labelIndex, int questionType, int answerIndex, ArrayList<Integer> studentAnswerChoice) {
		if(mQuizViewGraph!=null){
			mQuizViewGraph.addChartItem(value, valueText, label, labelIndex, questionType, answerIndex, studentAnswerChoice);
		}
	}

	@Override
	public void clearGraphData() {
		if(mQuizViewGraph!=null){
			mQuizViewGraph.clearData();
		}
	}

	@Override
	public void setQuizAnswersList(ArrayList<QuizAnswerData> quizAnswersList) {
		// Unguarded like setCorrectAnswerStudentCount, so the graph must be present.
		mQuizViewGraph.setQuizAnswersList(quizAnswersList);
	}
}
