/*
 * Callback reporting a click on a GroupMemberView, along with that member's data.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.view.View;

public interface OnGroupItemClickedListener {
		public void itemClicked(View v, GroupMemberView groupMemberView, GroupMemberData data);
}
