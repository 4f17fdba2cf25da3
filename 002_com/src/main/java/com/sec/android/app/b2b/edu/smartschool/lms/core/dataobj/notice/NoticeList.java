package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice;

import java.io.Serializable;

/**
 * One notice of a course board list.
 */
public class NoticeList implements Serializable {

	private int articleId;
	private String title;
	private boolean isNew;
	private int attachmentCount;
	private int creatorId;
	private String creatorName;
	private String imageUrl;
	private String createDatetime;

	public int getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNew() {
		return isNew;
	}

	public int getAttachmentCount() {
		return attachmentCount;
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

	public String getCreateDatetime() {
		return createDatetime;
	}

}
