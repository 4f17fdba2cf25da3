package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

/**
 * A forum post to delete from a course forum list, named by its forum id.
 */
public class DeleteForumListInfo {

	private int forumId;

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}
}
