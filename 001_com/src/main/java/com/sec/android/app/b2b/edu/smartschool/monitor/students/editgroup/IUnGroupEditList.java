/*
 * Sets, adds to and reads the list of students not assigned to any group.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

interface IUnGroupEditList {

	void setUnGroupStudentInfoData(List<ImsStudentInfo> studentInfoData);
	void addUnGroupStudentInfoData(List<ImsStudentInfo> studentInfoData);
	List<ImsStudentInfo> getUnGroupStudentInfoData();

}
