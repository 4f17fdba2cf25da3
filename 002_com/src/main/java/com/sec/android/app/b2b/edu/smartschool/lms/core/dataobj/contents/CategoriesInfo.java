package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import java.io.Serializable;

/**
 * The single category the server returns under "category", e.g. after creating a folder.
 */
public class CategoriesInfo implements Serializable {

	private int categoryId;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
