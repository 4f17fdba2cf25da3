/*
 * Shows a single drawing-poll question while a quiz is being played, using one DrawingPollView
 * that fills this frame. The constructor points that view at the folder holding the quiz's files,
 * which depends on the running course mode, and then loads the first question. The overridden
 * QuizViewBase callbacks forward to the view only while it exists. After close() clears the field,
 * those calls do nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.os.Environment;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.CourseMode;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.quiz.manager.QuizManager;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.DrawingPollView;

import java.io.File;

public class DrawingPollPlaying extends QuizViewBase {
	private DrawingPollView mDrawingPollView;
	public DrawingPollPlaying(Context context, QuizData quizData, QuizViewMode mode) {
		super(context, quizData,mode);
		// The fourth argument is true only for STUDENT_PLAYING_VIEW. The mode's ordinal is passed
		// as a plain int, so reordering the QuizViewMode constants changes what the view receives.
		mDrawingPollView = new DrawingPollView(mContext, null,null,mode==QuizViewMode.STUDENT_PLAYING_VIEW, mode.ordinal());
		addView(mDrawingPollView);

		CourseMode runningModule = QuizManager.getInstance()
				.getCourseMode(mContext);
		// Only question 0 is read, so a drawing poll is treated as a one-question quiz.
		QuestionData questionData = mQuizData.getQuestion(0);
		// Standalone and temporary full modes use the quiz's own file path. Every other mode
		// builds external storage + quiz folder path + quiz id + separator, so that directory
		// string ends in a separator.
		if (runningModule == CourseMode.STANDALONE_VER || runningModule == CourseMode.FULL_VER_TEMP) {
			mDrawingPollView.setQuizDir(mQuizData.getFilePath());
		} else {
			mDrawingPollView.setQuizDir(Environment.getExternalStorageDirectory()
					+ QuizFileUtil.getQuizFolderPath() + mQuizData.getId()
					+ File.separator);
		}

		mDrawingPollView.configureImageView(questionData, false);

	}

	@Override
	public void showStudentAnswerToTeacher(QuizAnswerData quizAnswerData) {
		if(mDrawingPollView!=null) {
			mDrawingPollView.showStudentAnswerToTeacher(quizAnswerData);
		}
	}

	@Override
	public void setStatus(int totalcount, int count) {
		if(mDrawingPollView!=null) {
			mDrawingPollView.setStatus(totalcount,count);
		}
	}

	@Override
	public void setProgress() {
		if(mDrawingPollView!=null){
			mDrawingPollView.setProgress();
		}
	}

	@Override
	public void setIAnswerSelectedListener(IAnswerSelectedListener iAnswerSelectedListener) {
		if(mDrawingPollView!=null){
			mDrawingPollView.setIAnswerSelectedListener(iAnswerSelectedListener);
		}
	}

	@Override
	public void close() {
		// The base cleanup runs first. The listener is then detached so no selection reaches a
		// torn-down view, the children are removed, and the field is nulled, which turns every
		// forwarding method into a no-op.
		super.close();
		if(mDrawingPollView!=null){
			mDrawingPollView.setIAnswerSelectedListener(null);
		}
		if(mDrawingPollView != null) {
			mDrawingPollView.removeAllViewsInLayout();
			mDrawingPollView.removeAllViews();
		}
		mDrawingPollView = null;
	}
}
