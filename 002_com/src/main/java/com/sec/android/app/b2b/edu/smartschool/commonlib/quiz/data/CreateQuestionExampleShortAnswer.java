package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

/**
 * One accepted answer of a short answer question.
 */
public class CreateQuestionExampleShortAnswer {
	private String answer;

	public String getAnswer() {
		return answer;
	}
}
