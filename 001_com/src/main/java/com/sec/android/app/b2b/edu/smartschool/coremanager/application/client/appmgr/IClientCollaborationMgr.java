/*
 * Group collaboration API for a client: starting and stopping a collaboration and checking whether
 * it is running, plus group-leader and member lookups. It also exchanges assignment numbers and
 * split or complete images among leader, members and teacher, with each send returning an int.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;

import java.util.List;

import org.json.JSONArray;

public interface IClientCollaborationMgr {
	void initialize();
	boolean isStartCollaboration();
	boolean isLoginGroupLeader();
	ImsGroupInfo getMyGroupInfo();
	List<ImsStudentInfo> getGroupMemberInfo();
	int sendAssignNumber(JSONArray jsonArray);
	int sendSplitImageToMember(JSONArray jsonArray);
	int sendCompleteImageToMembers(String id);
	int sendCompleteSplitImageToLeader(String id, String contentName);
	int sendCompleteImageToTeacher(String contentID);
	void startCollaboration();
	void stopCollaboration();
	void endGroupActivity();
	void setLargeCanvasEventCallback(ClientCollaborationMgr.ILargeCanvasEventCallback eventCallback);
	void finalize();
}
