package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * Request body for creating or renaming a box folder: the box access type (1 my box, 2 public
 * box), the box type and the folder itself.
 */
public class CreateCategoryObject {

	private int access;
	private int type;
	private AddCategoryObject category;

	public int getAccess() {
		return access;
	}
	public void setAccess(int access) {
		this.access = access;
	}
	public void setType(int type) {
		this.type = type;
	}
	public AddCategoryObject getCategory() {
		return category;
	}
	public void setCategory(AddCategoryObject category) {
		this.category = category;
	}
}
