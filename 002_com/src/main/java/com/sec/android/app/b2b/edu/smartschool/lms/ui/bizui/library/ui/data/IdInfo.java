/*
 * Links a content's numeric id to its full path, so one moved or edited item can be identified
 * both ways.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

public class IdInfo {
	private int contentId;
	private String fullPath;

	public int getId() {
		return contentId;
	}

	public void setId(int contentId) {
		this.contentId = contentId;
	}

	public String getfullPath() {
		return fullPath;
	}

	public void setfullPath(String fullPath) {
		this.fullPath = fullPath;
	}
}
