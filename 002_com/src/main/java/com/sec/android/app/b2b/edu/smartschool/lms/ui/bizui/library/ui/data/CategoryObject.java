package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * The box folder that new contents (bookmark, app, file) go into.
 */
public class CategoryObject {

	private int categoryId;
	private int categoryType;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
}
