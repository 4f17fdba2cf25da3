/*
 * Read-only detail of one forum article: id, title, body, comment count, creation time, author,
 * image and attachment list. All of it is exposed through getters only.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import java.io.Serializable;
import java.util.List;

/**
 * One forum article with its body and attachments.
 */
public class ForumInfo implements Serializable {

	/**
	 * Unlike the list row, where the article id field is named id, here it is named forumId.
	 */
	private int forumId;
	private String title;
	private String bodyText;
	private int commentCount;
	private String createDatetime;
	private int creatorId;
	private String creatorName;
	private String imageUrl;
	private List<Attachments> attachments;

	public int getForumId() {
		return forumId;
	}

	public String getTitle() {
		return title;
	}

	public String getBodyText() {
		return bodyText;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * getCreateDateTime, spelled with a capital T, reads the createDatetime field.
	 */
	public String getCreateDateTime() {
		return createDatetime;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns the stored list itself, or null when no attachments were filled in.
	 */
	public List<Attachments> getAttachments() {
		return attachments;
	}

}
