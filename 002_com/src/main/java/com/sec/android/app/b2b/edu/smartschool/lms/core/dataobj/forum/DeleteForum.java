package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.forum;

import java.io.Serializable;

/**
 * A forum comment to delete, by id.
 */
public class DeleteForum implements Serializable {

	private Integer commentId;

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

}
