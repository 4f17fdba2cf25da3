package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice;

import java.io.Serializable;
import java.util.List;

/**
 * One notice with its body and attachments.
 */
public class NoticeInfo implements Serializable {

	private int articleId;
	private String title;
	private String bodyText;
	private String createDatetime;
	private int creatorId;
	private String creatorName;
	private String imageUrl;
	private List<Attachments> attachments;

	public int getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getBodyText() {
		return bodyText;
	}

	public String getCreateDatetime() {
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

	public List<Attachments> getAttachments() {
		return attachments;
	}

}
