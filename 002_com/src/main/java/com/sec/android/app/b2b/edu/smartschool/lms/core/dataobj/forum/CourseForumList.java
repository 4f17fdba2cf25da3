/*
 * Read-only summary row of one forum article: id, title, attachment and comment counts, author,
 * creation time and an image address. It has no setters, so each value is as received, or the Java
 * default when the value was missing.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum;

import java.io.Serializable;

/**
 * One forum article of a course board list.
 */
public class CourseForumList implements Serializable {

	private int id;
	private String title;
	private int attachmentCount;
	private int commentCount;
	private int creatorId;
	private String creatorName;
	private String createDatetime;
	/**
	 * Kept as the plain string received; nothing here builds or checks it.
	 */
	private String imageUrl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getAttachmentCount() {
		return attachmentCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
