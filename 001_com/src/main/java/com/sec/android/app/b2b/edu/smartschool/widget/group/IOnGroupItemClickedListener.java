/*
 * Callback for a click on a group member view, with its member data.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.view.View;

public interface IOnGroupItemClickedListener {

    void itemClicked(View View, GroupMemberView ivGroupMemberView, GroupMemberData member);

}
