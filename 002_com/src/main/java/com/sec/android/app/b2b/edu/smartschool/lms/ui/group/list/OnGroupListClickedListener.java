/*
 * Callback for clicks in a group list view, giving the group and member data; header views pass
 * null member data.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;

public interface OnGroupListClickedListener {
    public void groupClicked(View v, GroupData groupData, GroupMemberData data);
}
