package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * This class mainly use for creating quizzes
 * 
 */

public class CreateQuizModel {
	/**
	 * Gson maps this field by its name, "quiz".
	 */
	CreateQuizGsonModel quiz;

	public CreateQuizGsonModel getQuiz() {
		return quiz;
	}

	public void setQuiz(CreateQuizGsonModel quiz) {
		this.quiz = quiz;
	}
}
