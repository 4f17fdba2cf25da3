/*
 * Teacher-side preview of a drawing-poll question, built the same way as the playing variant: one
 * DrawingPollView loads question 0 from a directory chosen by course mode. It also forwards a
 * start-poll listener so the caller learns when a poll is started from the preview. Every
 * forwarding method checks the view for null, so calls made after close() are ignored.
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

public class DrawingPollPreview extends QuizViewBase{

	private DrawingPollView mDrawingPollView;

	public DrawingPollPreview(Context context, QuizData quizData, QuizViewMode mode) {
		super(context, quizData, mode);

		// The fourth argument is always false here, whatever the mode; the mode's ordinal is still
		// passed as an int.
		mDrawingPollView = new DrawingPollView(mContext, null,null,false, mode.ordinal());
		addView(mDrawingPollView);

		CourseMode runningModule = QuizManager.getInstance()
				.getCourseMode(mContext);
		QuestionData questionData= mQuizData.getQuestion(0);
		// The directory rule matches the playing view: the quiz file path for standalone or
		// temporary full mode, otherwise external storage + quiz folder + id + separator.
		if(runningModule == CourseMode.STANDALONE_VER || runningModule == CourseMode.FULL_VER_TEMP) {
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
	
	public void setStatus(int totalcount , int count){
		if(mDrawingPollView!=null) {
			mDrawingPollView.setStatus(totalcount,count);
		}
	}

	@Override
	public void setIAnswerSelectedListener(IAnswerSelectedListener iAnswerSelectedListener) {
		if(mDrawingPollView!=null){
			mDrawingPollView.setIAnswerSelectedListener(iAnswerSelectedListener);
		}
	}

	@Override
	public void setStartPollClickListener(IStartPollClickListener listener) {
		if(mDrawingPollView!=null){
			mDrawingPollView.setStartPollClickListener(listener);
		}
	}

	@Override
	public void close() {
		// Close releases the start-poll listener rather than the answer-selected one, then empties
		// the view's children and nulls the field.
		super.close();
		if(mDrawingPollView!=null){
			mDrawingPollView.setStartPollClickListener(null);
		}
		if(mDrawingPollView != null) {
			mDrawingPollView.removeAllViewsInLayout();
			mDrawingPollView.removeAllViews();
		}
		mDrawingPollView = null;
	}
}
