package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

import java.util.ArrayList;

/**
 * Request body for deleting contents from one box folder: the folder and the contents by id.
 */
public class DeleteObject {

	private int categoryId;
	private int categoryType;
	private ArrayList<IdInfo> contents;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	public ArrayList<IdInfo> getContents() {
		return contents;
	}
	public void setContents(ArrayList<IdInfo> contents) {
		this.contents = contents;
	}
}
