/*
 * Callback taking an int scroll action code, with FETCH_ANOTHER_CHUNK its only defined value.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.ui;

public interface IUpdateForumList {

	public int FETCH_ANOTHER_CHUNK = 0;
	public void doScrollAction(int action);

}
