package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * A question to copy or move, with the folder it goes to.
 */
public class QuestionMoveInfo {

	private int categoryId;
	private int categoryType;
	private int questionId;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
