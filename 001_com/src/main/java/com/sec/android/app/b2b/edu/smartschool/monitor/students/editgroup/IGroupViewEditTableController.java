/*
 * Receives the students of a group that the edit table has just deleted.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

interface IGroupViewEditTableController {
    
    public void deletedStudentGroup(List<ImsStudentInfo> studentList);
}
