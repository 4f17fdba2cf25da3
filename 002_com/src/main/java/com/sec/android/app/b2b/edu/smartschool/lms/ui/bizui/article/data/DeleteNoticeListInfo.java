package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

/**
 * A notice to delete from the notice list, named by its article id.
 */
public class DeleteNoticeListInfo {

	private int articleId;

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
}
