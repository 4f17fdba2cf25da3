/*
 * Action codes a comment list passes to doAction: fetch more, request delete, delete done.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

public interface IUpdateForumCommentList {

	public int FETCH_ANOTHER_CHUNK = 0;
	public int DO_DELETE_COMMENT_ACTION = 1;
	public int DELETE_COMMENT_ACTION_DONE = 2;
	public void doAction(int action);

}
