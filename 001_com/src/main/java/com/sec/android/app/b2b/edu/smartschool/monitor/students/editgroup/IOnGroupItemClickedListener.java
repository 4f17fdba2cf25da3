/*
 * Receives taps and long presses on a group member view, along with the member's student info.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

interface IOnGroupItemClickedListener {

    public void itemClicked(View mView, GroupMemberView mMemberView, ImsStudentInfo mStudentInfo);
    public void itemLongClicked(View mView, GroupMemberView mMemberView, ImsStudentInfo mStudentInfo);



}
