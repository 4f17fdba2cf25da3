package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * One quiz of a copy request ("quizzes" of CopyQuizGsonModel). Gson writes the fields by name and
 * leaves out the ones never set, so an unset category lets the server keep its own.
 */
public class CopyQuizItem {
	private Integer categoryType;
	private Integer categoryId;
	private Integer quizId;

	public void setCategoryType(Integer categoryType) {
		this.categoryType = categoryType;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setQuizId(Integer quizId) {
		this.quizId = quizId;
	}
}
