package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * A quiz to copy or move, with the folder it goes to.
 */
public class QuizMoveInfo {

	private int categoryId;
	private int categoryType;
	private int quizId;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	public void setId(int quizId) {
		this.quizId = quizId;
	}
}
