/*
 * Callback contract passed to IClientGroupReportMgr.setGroupReportServiceEventCallback for start,
 * stop and number-assignment events.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

public interface IClientGroupReportServiceInterface{
	public void onGroupReportStop(boolean teacherTag);
	public void onGroupReportStart();
	public void onNetAssignNumber(String name, String studentIds);
}
