package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

/**
 * A student category named by id only, as sent in member create/update and category delete requests.
 */
public class StudentCategoryIdObject {

	private int categoryId;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}
