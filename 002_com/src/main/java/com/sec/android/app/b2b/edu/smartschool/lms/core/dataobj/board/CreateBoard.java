/*
 * Carries a new board article's course id, title and body text. Callers fill it through the
 * setters before it is sent, and each getter returns the field as it was set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.board;

import java.io.Serializable;

/**
 * A new board article sent under "board" in a RequestObject.
 */
public class CreateBoard implements Serializable {

	private int courseId;
	private String title;
	private String bodyText;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

}
