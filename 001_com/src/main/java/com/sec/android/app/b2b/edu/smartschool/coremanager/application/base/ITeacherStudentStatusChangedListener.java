/*
 * Callbacks that AbstractImsCoreManager's notify methods deliver to each application manager
 * implementing this interface, for students and teachers going online or offline and for removed
 * students.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.base;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

public interface ITeacherStudentStatusChangedListener {
	
	public void onStudentOnline(String studentName, String ipAddr);
	
	public void onStudentOffline(String studentName, String ipAddr);
	
	public void onTeacherOnline(String teacherName, String ip, boolean isMonitoring);
	
	public void onTeacherOffline(String teacherName, String ip, boolean isMonitoring);
	
	public void onRemoveStudent(List<ImsStudentInfo> arrList);
}
