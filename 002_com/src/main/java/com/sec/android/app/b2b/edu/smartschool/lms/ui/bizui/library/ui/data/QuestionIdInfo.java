package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * A question named by id only, as sent in a question delete request.
 */
public class QuestionIdInfo {

	private int questionId;

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
