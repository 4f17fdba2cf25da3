package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * A web bookmark to store in the library, sent as the "content" of a CreateBookmarkObject.
 */
public class BookmarkObject {

	private String bookmarkName;
	private String bookmarkUrl;

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}
	public void setBookmarkUrl(String bookmarkUrl) {
		this.bookmarkUrl = bookmarkUrl;
	}
}
