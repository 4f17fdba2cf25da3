/*
 * Pairs a category with an app content item, so both travel together as one upload request. Either
 * field may be null until its setter is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

public class AppUploadObect {

	private CategoryObject category = null;
	private AppContentObject content = null;

	public CategoryObject getCategory() {
		return category;
	}

	public void setCategoryObject(CategoryObject category) {
		this.category = category;
	}

	public AppContentObject getAppContents() {
		return content;
	}

	public void setAppContentObject(AppContentObject content) {
		this.content = content;
	}
}
