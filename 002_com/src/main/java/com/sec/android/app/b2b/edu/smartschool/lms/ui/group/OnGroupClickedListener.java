/*
 * Callback through which a GroupView reports a click on one of its members.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.view.View;

public interface OnGroupClickedListener {
	public void groupClicked(View v, GroupView groupView, GroupMemberData data);
}
