package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data;

import android.view.View;

/**
 * What a drag started from a library item carries as its local state: the category the item was in and the dragged view.
 */
public class DragSendData {

	private int categoryId;
	private int categoryType;
	private View view;

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}
}
