/*
 * Declares the client-side contract for a group report session: lifecycle calls, registration of
 * two callback kinds, collaboration start and stop, send operations and queries about the caller's
 * own group. Each send method returns an int status whose meaning the implementation defines.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

import org.json.JSONArray;

public interface IClientGroupReportMgr {

	public void initialize();

	/**
	 * A public void finalize() here matches Object's finalizer, so an implementing class's version
	 * also overrides the method the garbage collector may invoke.
	 */
	public void finalize();

	public void setGroupReportServiceEventCallback(IClientGroupReportServiceInterface await);
	public void setGroupReportDataEventCallback(IClientGroupReportDataInterface await);
	public void startCollaboration();
	public void stopCollaboration(boolean teacherTag);
	public void endGroupActivity();
	public boolean isStartCollaboration();

	public int sendAssignNumber(JSONArray assignNumbers);
	public int sendPageReorder(int fromIdx, int toIdx);
	public int sendCompleteImageToMembers(String archieveName);
	public int sendCompleteImageToTeacher(String memberId, String archieveName);
	public int sendCompleteSplitImageToLeader(String fileName, String memberId, int correctNum, String correctString);
	public int sendSplitImageToMember(JSONArray mb, List<ImsStudentInfo> recvDevices);
	public int sendInterimReview();

	public ImsGroupInfo getMyGroupInfo();
	public List<ImsStudentInfo> getGroupMemberInfo();
	public boolean isLoginGroupLeader();

}
