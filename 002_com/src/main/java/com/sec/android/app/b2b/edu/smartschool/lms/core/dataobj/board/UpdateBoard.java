/*
 * Carries the edits for one existing article: its id, new title and body text, plus four separate
 * lists of attachment ids to delete, one per list name. Every field is set and read through plain
 * accessors with no checks. The class is Serializable, so an instance can be passed whole between
 * components.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.board;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.AttachmentsOnlyId;

import java.io.Serializable;
import java.util.List;

public class UpdateBoard implements Serializable {

	private int articleId;
	private String title;
	private String bodyText;
	/**
	 * The four deletion lists start null, not empty, so a caller that reads one before it is set
	 * must handle null. An unset list can't be told apart from one explicitly set to null.
	 */
	private List<AttachmentsOnlyId> deleteBoardAttachments = null;
	private List<AttachmentsOnlyId> deleteNoticeAttachments = null;
	private List<AttachmentsOnlyId> deleteForumAttachments = null;
	private List<AttachmentsOnlyId> deleteCourseAttachments = null;

	/**
	 * getAticleId and setAticleId read and write the articleId field.
	 */
	public int getAticleId() {
		return articleId;
	}

	public void setAticleId(int aticleId) {
		this.articleId = aticleId;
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

	public List<AttachmentsOnlyId> getDeleteBoardAttachments() {
		return deleteBoardAttachments;
	}

	public void setDeleteBoardAttachments(List<AttachmentsOnlyId> deleteBoardAttachments) {
		this.deleteBoardAttachments = deleteBoardAttachments;
	}

	public List<AttachmentsOnlyId> getDeleteNoticeAttachments() {
		return deleteNoticeAttachments;
	}

	public void setDeleteNoticeAttachments(List<AttachmentsOnlyId> deleteNoticeAttachments) {
		this.deleteNoticeAttachments = deleteNoticeAttachments;
	}

	public List<AttachmentsOnlyId> getDeleteForumAttachments() {
		return deleteForumAttachments;
	}

	public void setDeleteForumAttachments(List<AttachmentsOnlyId> deleteForumAttachments) {
		this.deleteForumAttachments = deleteForumAttachments;
	}

	public List<AttachmentsOnlyId> getDeleteCourseAttachments() {
		return deleteCourseAttachments;
	}

	public void setDeleteCourseAttachments(List<AttachmentsOnlyId> deleteCourseAttachments) {
		this.deleteCourseAttachments = deleteCourseAttachments;
	}

}
