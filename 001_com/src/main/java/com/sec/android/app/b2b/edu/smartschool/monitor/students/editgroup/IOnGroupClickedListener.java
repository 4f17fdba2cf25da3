/*
 * Notified when a control inside a group view is tapped, with that group and student.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.view.View;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

interface IOnGroupClickedListener {
    
    void groupStudentClicked(View mView, GroupView mGroupView, ImsStudentInfo mStudentInfo);

}
