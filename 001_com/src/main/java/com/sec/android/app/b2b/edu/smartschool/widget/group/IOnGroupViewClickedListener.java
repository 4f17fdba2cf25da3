/*
 * Callbacks by which a group card reports check box changes, passing the card itself, and taps on
 * one student's cell.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.widget.CompoundButton;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

public interface IOnGroupViewClickedListener {

    void groupViewCheckClicked(CompoundButton view, boolean isChecked, GroupStudentView CurrentGroup);

    void groupViewMemberClicked(ImsStudentInfo student);

}
