/*
 * Wraps one CreateQuestionsGsonModel in the field question, which is read and written through
 * getQuestions and setQuestions.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * This class create a single question.
 * 
 */

public class CreateSingleQuestionGsonModel {

	CreateQuestionsGsonModel question;

	public CreateQuestionsGsonModel getQuestions() {
		return question;
	}

	public void setQuestions(CreateQuestionsGsonModel question) {
		this.question = question;
	}
}
