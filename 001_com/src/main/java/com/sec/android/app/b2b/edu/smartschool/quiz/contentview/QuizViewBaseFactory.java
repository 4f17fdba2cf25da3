/*
 * Chooses the concrete quiz view from the first question's template number and the view mode. It
 * returns null when no combination matches, so callers must handle null.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.quiz.format.DrawingPollResultTest;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.ColorPollStudentPlayingView;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.ColorPollTeacherPlayingView;

public class QuizViewBaseFactory {

	private QuizViewBaseFactory() {}

	public static QuizViewBase createView(Context ctx, QuizData quizData, QuizViewMode mode) {
		QuizViewBase quizbase = null;

		// Stays -1 for a quiz with no questions; -1 matches no branch, so null is returned.
		int quizType = -1;
		if (quizData.getQuestionCount() > 0) {
			QuestionData questionData = quizData.getQuestion(0);
			quizType = questionData.getQuestionTemplate();
		}

		// Template 5 goes to the preview for preview and LMS modes and to the playing view for
		// both playing modes. Every other mode gets DrawingPollResultTest, so template 5 always
		// produces a view.
		if (quizType == 5
				&& (mode == QuizViewMode.TEACHER_PREVIEW || mode == QuizViewMode.TEACHER_LMS_VIEW)) {
			quizbase = new DrawingPollPreview(ctx, quizData,mode);
		} else if (quizType == 5
				&& (mode == QuizViewMode.TEACHER_PLAYING_VIEW || mode == QuizViewMode.STUDENT_PLAYING_VIEW)) {
			quizbase = new DrawingPollPlaying(ctx, quizData,mode);
		} else if (quizType == 5) {
			quizbase = new DrawingPollResultTest(ctx,quizData,mode);
		} else if (quizType == 6 && (mode == QuizViewMode.STUDENT_PLAYING_VIEW)){

			quizbase = new ColorPollStudentPlayingView(ctx, quizData, mode);
		} else if(quizType == 6 && (mode == QuizViewMode.TEACHER_PLAYING_VIEW)){
			 quizbase = new ColorPollTeacherPlayingView(ctx, quizData, mode);
		} else if (quizType == 4 || quizType == 3 || quizType == 2 || quizType == 1) {
			if (mode == QuizViewMode.TEACHER_PREVIEW
					|| mode == QuizViewMode.TEACHER_QUESTION_PREVIEW_FULL_VERSION) {
				quizbase = new QuizPollPreview(ctx, quizData, mode);
			} else if (mode == QuizViewMode.TEACHER_PLAYING_VIEW
					|| mode == QuizViewMode.STUDENT_PLAYING_VIEW) {
				quizbase = new QuizPollPlaying(ctx, quizData, mode);
			} else if (mode == QuizViewMode.TEACHER_RESULT_VIEW
					|| mode == QuizViewMode.STUDENT_RESULT_VIEW) {
				quizbase = new QuizPollResult(ctx, quizData, mode);
			}
		}

		return quizbase;
	}
}
