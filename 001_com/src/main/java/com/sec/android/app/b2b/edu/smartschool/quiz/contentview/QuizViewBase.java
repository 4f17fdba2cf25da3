/*
 * Abstract FrameLayout base for the quiz content views returned by QuizViewBaseFactory. It gives
 * the full set of operations as empty defaults, so callers can invoke any of them on any variant
 * while each subclass overrides only what it supports. It keeps the context and quiz data for
 * subclasses. The nested interfaces define the callbacks that the variants report through.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.contentview;

import android.content.Context;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizAnswerData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizData;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResponseObject;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizResultByStudentId;

import java.util.ArrayList;
import java.util.List;

public abstract class QuizViewBase extends FrameLayout {
	protected Context mContext;
	protected QuizData mQuizData;

	/**
	 * The mode parameter is not stored here; subclasses that need it keep or use it themselves.
	 */
	public QuizViewBase(Context context, QuizData quizData, QuizViewMode mode) {
		super(context);
		mContext = context;
		mQuizData = quizData;
	}
	public void setCurrentQuestionChangedListener(IQuizCurrentQuestionChangedListener listener){}
	public void setNavigationScrollX(int sx){}
	/**
	 * -1 means no navigation scroll position is available.
	 */
	public int getNavigationScrollX(){return -1;}
	public void changeChartType(String ChartType){}
	public void addChartItem(int value, String valueText, String label, int labelIndex, int questionType, int answerIndex, ArrayList<Integer> studentAnswerChoice){}
	public void clearGraphData(){}
	public void setQuizAnswersList(ArrayList<QuizAnswerData> quizAnswersList){}
	public void showStudentAnswerToTeacher(QuizAnswerData quizAnswerData){}
	public void setStudentPlayingMode(boolean Quizmode){}
	public void showStudentAnswers(QuizResultByStudentId.QuizResultByStudentQuestionResults results, boolean verifyStudentAnswers){}
	public void setViewResultMode() {}
	public void showQuestion(int questionIndex){}
	public void setGraphExplanationAnswers(){}
	public void setQuestionChecked(int i, boolean b){}
	/**
	 * -1 means no question is selected; QuizPollPlaying returns 0 instead when it has no
	 * navigation.
	 */
	public int getSelectedQuestion(){return -1;}
	public void setGraphExplanation(String comments){}
	public void showCorrectAnswer(boolean showCorrectAnsViewRequested){}
	public void setQuestioUpdateListener(IQuestionUpdateListener iQuestionUpdateListener){}
	public void setCorrectAnswerStudentCount(int correctAnswer, int totalAnswerers, List<QuizResponseObject.MemberInfo> correctStudentsList){}
	public void setQuestionResult(int questionIndex, boolean correctAnswer){}
	public void setCreateQuizPreviewMode(boolean Quizmode){}
	public void setListQuizPreviewMode(boolean Quizmode){}
	public void setAnswerOptionListener(IAnswerObjectListener listener){}
	public void setAnswerOptionDisable(boolean disable){}
	public void setStatus(int totalcount, int count){}
	public void setProgress(){}
	public void setIAnswerSelectedListener(IAnswerSelectedListener iAnswerSelectedListener){}
	public void setStartPollClickListener(IStartPollClickListener listener){}
	public void showQuizAnswers(boolean showColor, boolean showImage){}

	/**
	 * The default does nothing; the subclasses shown call super.close() first and then release
	 * their own child views.
	 */
	public void close() {}

	/**
	 * Reports which question index was updated.
	 */
	public interface IQuestionUpdateListener {
		void onQuestionUpdated(int questionIndex);
	}

	public interface IQuizCurrentQuestionChangedListener {
		void updateCurrentQuestionIndex(int questionIndex);
	}

	/**
	 * Carries the selected option indices together with any typed answer text.
	 */
	public interface IAnswerObjectListener {
		public void selectedAnswerOptionChanged(ArrayList<Integer> selection, String textForAnswer);
	}

	public interface IQuizAnswersListener {
		public void showResultsDialog(int questionIndex, String title, int answerUserCount);
	}
}
