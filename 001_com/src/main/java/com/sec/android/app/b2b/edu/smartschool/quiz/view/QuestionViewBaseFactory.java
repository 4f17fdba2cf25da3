/*
 * Maps a question type to the view class that edits or shows it and builds that view with the
 * given container and question data. Single choice, multi choice and edited drawing poll all use
 * SingleMultiChoiceQuestionView, with flag pairs (true, false), (false, false) and (true, true).
 * Only those three receive the scroll view and quiz base directory. Short answer and true/false
 * views are built from the container and question data alone.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;

/**
 ****************************************************************************************
 * Factory class which creates viewfor the given question type.
 ****************************************************************************************
 */
public class QuestionViewBaseFactory {
	private static final String TAG = "ImsQuestionTypeFactory";

	/**
	 * The class only has a static method, so no instance is ever needed.
	 */
	private QuestionViewBaseFactory() {
		// Private cnstructor to prevent instantiation.
	}

	/**
	 * Returns null when the type is null or matches no branch, after logging an error for it, so
	 * callers must check the result.
	 */
	public static QuestionViewBase createView(Context context,
			QuestionViewBase.QUESTION_TYPE type, ViewGroup container,
			final ScrollView scrollView, QuestionData questionData, String quizBaseDir) {

		QuestionViewBase itemView = null;

		Log.d(TAG, "createView() " + type);
		if (type == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SINGLE_CHOICE) {
			itemView = new SingleMultiChoiceQuestionView(context, container,
					scrollView, questionData, true, false, quizBaseDir);
		} else if (type == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_SHORT_ANSWER) {
			itemView = new ShortAnswerQuestionView(context, container,
					questionData);
		} else if (type == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_MULTI_CHOICE) {
			itemView = new SingleMultiChoiceQuestionView(context, container,
					scrollView, questionData, false, false, quizBaseDir);
		} else if (type == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_TRUE_AND_FALSE) {
			itemView = new TrueFalseQuestionView(context, container,
					questionData);
		} else if (type == QuestionViewBase.QUESTION_TYPE.QUESTION_TYPE_EDITED_DRAWING_POLL) {
			itemView = new SingleMultiChoiceQuestionView(context, container,
					scrollView, questionData, true, true, quizBaseDir);
		} else
			Log.e(TAG, "invalid type!!");

		return itemView;

	}
}
