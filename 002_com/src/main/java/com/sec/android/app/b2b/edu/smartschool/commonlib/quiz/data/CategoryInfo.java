package com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data;

import java.io.Serializable;

/**
 * One quiz box category of a QuizResponseObject (quizMyboxCategories, quizPublicCategories), as
 * Gson reads it from the reply.
 */
public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int categoryId;
	private int categoryType;
	private String categoryName;
	private int parentCategoryId;

	public int getCategoryId() {
		return categoryId;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getParentCategoryId() {
		return parentCategoryId;
	}
}
