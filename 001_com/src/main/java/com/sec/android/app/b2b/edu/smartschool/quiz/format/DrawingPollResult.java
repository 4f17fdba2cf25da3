package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuestionData;
import com.sec.android.app.b2b.edu.smartschool.quiz.contentview.IAnswerSelectedListener;
import com.sec.android.app.b2b.edu.smartschool.quiz.view.DrawingPollResultView;

/**
 * Drawing poll result question. It adds a DrawingPollResultView to this frame after the base
 * question layout is built.
 */
public class DrawingPollResult extends QuestionView {

    private String TAG = "DrawingPollResult";
    private DrawingPollResultView mDrawingPollResultView;

    public DrawingPollResult(Context context, QuestionData question, int questionTemplate, int questionIndex,
            String mQuizDirPath, String instructionString) {
        super(context, question, questionTemplate, questionIndex, mQuizDirPath, instructionString);
        Log.i(TAG, "[+] DrawingPollResult");
        mDrawingPollResultView = new DrawingPollResultView(context, null, null, false);
        addView(mDrawingPollResultView);
        mContext = context;
        // The quiz directory is passed to the result view before it is configured from the
        // question.
        if (mQuestionData != null) {
            mDrawingPollResultView.setQuizDir(mQuizDirPath);
            mDrawingPollResultView.configureImageView(mQuestionData);
        }
        Log.i(TAG, "[-] DrawingPollResult");
    }

    /**
     * @brief Shows/Hides a mark on the given answer object.
     * @param answernumber is the index of the answer object.
     * @param state is the toggle for showing or hiding the answer indicator.
     */
	public void setAnswerMarkVisible(int answernumber, boolean state) {
		Log.d(TAG, "[+] setAnswerMarkVisible ");
		Log.d(TAG, "index = " + answernumber + " , visible = " + state);
		if (mDrawingPollResultView != null) {
			mDrawingPollResultView.setAnswerMarkVisible(answernumber, state);
		}
		Log.d(TAG, "[-] setAnswerMarkVisible ");
    }

    /**
     * Registers a callback to be invoked when user selects one of the given objects.
     */
	public void setIAnswerSelectedListener(IAnswerSelectedListener l) {
		Log.d(TAG, "[+] setIAnswerSelectedListener ");
		if (mDrawingPollResultView != null) {
			mDrawingPollResultView.setIAnswerSelectedListener(l);
		}
		Log.d(TAG, "[-] setIAnswerSelectedListener ");
	}
}
