package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.io.Serializable;

/**
 * One entry of the quiz and poll list of a module ("quizzes" of QuizResponseObject). It holds no
 * questions; those come with the quiz itself. Field names are the JSON keys, as in QuizData.
 */
public class QuizPollListItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int quizId;
	private String title;
	private String introduction;
	private int quizForm;
	private int quizState;

	public int getQuizId() {
		return quizId;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getQuizForm() {
		return quizForm;
	}

	public int getQuizState() {
		return quizState;
	}
}
