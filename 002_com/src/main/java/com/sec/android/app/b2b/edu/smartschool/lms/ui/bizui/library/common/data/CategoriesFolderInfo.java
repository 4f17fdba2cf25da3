package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

/**
 * A child folder of a library category, as listed under its parent in the category maps.
 */
public class CategoriesFolderInfo {

	private int id;
	private String categoryName;
	private int categoryType;

	public CategoriesFolderInfo(int id, String categoryName, int categoryType) {
		this.id = id;
		this.categoryName = categoryName;
		this.categoryType = categoryType;
	}

	public int getId() {
		return id;
	}
	public String getCategoryName() {
		return categoryName;
	}
}
