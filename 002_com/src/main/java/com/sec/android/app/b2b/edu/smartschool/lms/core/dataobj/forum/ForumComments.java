/*
 * Read-only record of one forum comment: its id, body, creation time, author id and name, and an
 * image address. All values are exposed through getters only.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum;

import java.io.Serializable;

/**
 * One comment of a forum article.
 */
public class ForumComments implements Serializable {

	private int id;
	private String bodyText;
	private String createDatetime;
	private int creatorId;
	private String creatorName;
	private String imageUrl;

	public int getId() {
		return id;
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

}
