package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * This class is for calling quizzes including quiz details like quiz and
 * questions 
 */
public class CopyQuizGsonModel { 
	/**
	 * Gson maps this by field name, so renaming it changes the JSON key.
	 */
	private java.util.ArrayList<CopyQuizItem> quizzes;

	public java.util.ArrayList<CopyQuizItem> getQuizzes() {
		return quizzes;
	}

	public void setQuizzes(java.util.ArrayList<CopyQuizItem> mQuizzes) {
		this.quizzes = mQuizzes;
	}

}
