/*
 * Pairs a category with a bookmark, so both can be handed on as one creation request. Either field
 * stays null until it is set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

public class CreateBookmarkObject {

	private CategoryObject category = null;
	private BookmarkObject content = null;

	public CategoryObject getCategory() {
		return category;
	}

	public void setCategoryObject(CategoryObject category) {
		this.category = category;
	}

	public BookmarkObject getBookmark() {
		return content;
	}

	public void setBookmark(BookmarkObject content) {
		this.content = content;
	}

}
