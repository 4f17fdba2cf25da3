package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * Source or target folder of a contents move (MoveInfo).
 */
public class MoveCategoryInfo {

	private int categoryId;
	private int categoryType;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
}
