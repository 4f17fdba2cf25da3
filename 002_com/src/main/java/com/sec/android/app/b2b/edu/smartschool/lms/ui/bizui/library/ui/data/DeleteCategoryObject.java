package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.CategoriesInfo;

import java.util.ArrayList;

/**
 * Request body for deleting box folders: the box access type, the box type and the folders by id.
 */
public class DeleteCategoryObject {

	private int access;
	private int type;
	private ArrayList<CategoriesInfo> categoryInfo;

	public void setAccess(int access) {
		this.access = access;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ArrayList<CategoriesInfo> getCategoryInfo() {
		return categoryInfo;
	}
	public void setCategoryInfo(ArrayList<CategoriesInfo> categoryInfo) {
		this.categoryInfo = categoryInfo;
	}
}
