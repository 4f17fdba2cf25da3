package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * The single "example" of a true/false question: whether true is the correct answer.
 */
public class CreateQuestionExampleTrueFalse {
	private boolean isCorrect;

	public boolean isCorrect() {
		return isCorrect;
	}
}
