package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

/**
 * Request body ("studentCategory") for renaming a student category.
 */
public class StudentCategory {

	private int categoryId;
	private String name;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
}
