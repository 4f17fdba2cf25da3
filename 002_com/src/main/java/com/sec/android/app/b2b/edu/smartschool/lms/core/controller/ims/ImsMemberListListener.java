/*
 * Keeps the live roster of students and their groups for the current lesson, updated from JSON
 * messages that arrive over the external communication channel. onReceiveMessage accepts four
 * commands and posts each to a Handler, so handleMemberData applies every change on the Handler's
 * thread, one at a time. A member-list response rebuilds the student and group lists and sets the
 * teacher, monitoring-mode and id-list state in ImsProxy. Status callbacks then edit the student
 * list in place. After each handled command the same two list objects are handed to ImsProxy, so
 * readers there see later edits made here.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.controller.ims;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.ExtCommunicationUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication.IExtCommunicationMessageListener;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.ImsTeacherInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImsMemberListListener implements IExtCommunicationMessageListener {
	private ArrayList<ImsStudentInfo> mStudentInfoList = null;
	/**
	 * Groups built while a member list is parsed; each group holds its own ImsStudentInfo objects,
	 * so status callbacks that update mStudentInfoList do not reach group members.
	 */
	private ArrayList<ImsGroupInfo> mGroupInfoList = null;
	private Handler mHandler = null;

	public ImsMemberListListener() {
		this.mStudentInfoList = new ArrayList<ImsStudentInfo>();
		this.mGroupInfoList = new ArrayList<ImsGroupInfo>();

		// A Handler made without a Looper binds to the constructing thread's Looper, so the
		// listener must be created on such a thread, and all roster edits run there.
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMemberData(msg.what, (JSONObject) msg.obj);
			}
		};
	}

	/**
	 * The index is into the current list order, which shifts when a single-member status update
	 * moves that student to the end.
	 */
	public ImsStudentInfo getStudentInfo(int index) {
		return this.mStudentInfoList.get(index);
	}

	@Override
	public void onReceiveMessage(int command, JSONObject data) {
		// Null payloads are dropped here, so handleMemberData never receives a null data object.
		if (data == null) {
			return;
		}

		switch (command) {
		case ExtCommunicationUDM.CMD.RESPONSE_MEMBER_LIST:
		case ExtCommunicationUDM.CMD.CALLBACK_MEMBER_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_ALL_MEMBER_STATUS:
		case ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS:
			break;
		default:
			return;
		}

		// obtainMessage stores the command in what and the JSON in obj, which handleMessage
		// unpacks in that order.
		mHandler.sendMessage(mHandler.obtainMessage(command, data));
	}

	private void handleMemberData(int command, JSONObject data) {
		ImsStudentInfo studentInfo = null;
		ArrayList<ImsStudentInfo> tempMvList = new ArrayList<ImsStudentInfo>();

		switch (command) {
		// request member list
		case ExtCommunicationUDM.CMD.RESPONSE_MEMBER_LIST:
			// getMemberList also empties and rebuilds mGroupInfoList as a side effect.
			mStudentInfoList = getMemberList(data);

			if (mStudentInfoList != null) {
				Log.d("ImsMemberListListener",
						"[handleMemberData] mStudentInfoList size : "
								+ mStudentInfoList.size());
			} else {
				Log.d("ImsMemberListListener",
						"[handleMemberData] mStudentInfoList : null");
			}

			// The mode is reset to NONE, raised to SUB for a teacher, then to MAIN for a
			// monitoring teacher, so MAIN wins when both keys are present. The mode is set even if
			// the teacher object fails to parse.
			ImsProxy.setMonitoringMode(ImsProxy.MONITORING_NONE);
			if (data.has("TEACHER")) {
				Log.d("ImsMemberListListener",
						"[handleMemberData] data.has(TEACHER)");
				setTeacherInfo(data);
				ImsProxy.setMonitoringMode(ImsProxy.MONITORING_SUB);
			}
			if (data.has("MONITORING_TEACHER")) {
				Log.d("ImsMemberListListener",
						"[handleMemberData] data.has(MONITORING_TEACHER)");
				setMonitorTeacherInfo(data);
				ImsProxy.setMonitoringMode(ImsProxy.MONITORING_MAIN);
			}
			if (data.has("MEMBERS")) {
				Log.d("ImsMemberListListener",
						"[handleMemberData] data.has(MEMBERS)");
				ImsProxy.setStudentIdList(getMemberIdList(data));
			}
			break;

		// single member status changed
		case ExtCommunicationUDM.CMD.CALLBACK_MEMBER_STATUS:
			JSONObject jo = data.optJSONObject("STUDENT_INFO");
			if (jo == null) {
				break;
			}
			// Status and STUDENT_ID are read from the outer payload, while the other fields come
			// from the nested STUDENT_INFO object.
			ExtCommunicationUDM.STUDENT_STATUS status = ExtCommunicationUDM.STUDENT_STATUS
					.getEnumById(data.optInt("STUDENT_STATUS"));

			studentInfo = new ImsStudentInfo(jo.optInt("lmsId"),
					data.optString("STUDENT_ID"), jo.optString("name"), status,
					jo.optString("ip"), jo.optString("photoUrl"));

			// Iterating a copy lets the loop remove from and add to mStudentInfoList without a
			// ConcurrentModificationException. Only the first entry with a matching lmsId is
			// replaced, and the replacement goes to the end of the list; a student not already
			// listed is not added.
			tempMvList.clear();
			tempMvList.addAll(mStudentInfoList);
			for (ImsStudentInfo mv : tempMvList) {
				if (mv.getLmsId() == studentInfo.getLmsId()) {
					mStudentInfoList.remove(mv);
					mStudentInfoList.add(studentInfo);
					break;
				}
			}

			if (mStudentInfoList != null) {
				Log.d("ImsMemberListListener",
						"[handleMemberData 2] memberArrayLength : "
								+ mStudentInfoList.size());
			} else {
				Log.d("ImsMemberListListener",
						"[handleMemberData 2] mStudentInfoList : null");
			}
			break;

		// status changed for all members
		case ExtCommunicationUDM.CMD.CALLBACK_ALL_MEMBER_STATUS:
			status = ExtCommunicationUDM.STUDENT_STATUS.getEnumById(data
					.optInt("STUDENT_STATUS"));

			// Each entry is removed and re-appended in turn, which leaves the order unchanged:
			// [A,B,C] becomes [B,C,A], then [C,A,B], then [A,B,C], each entry now carrying the new
			// status.
			tempMvList.clear();
			tempMvList.addAll(mStudentInfoList);
			for (ImsStudentInfo mv : tempMvList) {
				mStudentInfoList.remove(mv);
				mv.setStatus(status);
				mStudentInfoList.add(mv);
			}

			if (mStudentInfoList != null) {
				Log.d("ImsMemberListListener",
						"[handleMemberData 3] memberArrayLength : "
								+ mStudentInfoList.size());
			} else {
				Log.d("ImsMemberListListener",
						"[handleMemberData 3] mStudentInfoList : null");
			}
			break;

		// teacher monitoring state changed
		case ExtCommunicationUDM.CMD.CALLBACK_TEACHER_STATUS:
			try {
				// Both flags must be present or nothing changes. Online and monitoring fills the
				// monitoring-teacher slot with mode MAIN; online otherwise fills the teacher slot
				// with mode SUB; offline sets mode NONE and clears the slot IS_MONITORING names. A
				// missing TEACHER_ID or TEACHER_IP throws after the mode is already set.
				if (data.has("IS_ONLINE") && data.has("IS_MONITORING")) {
					if (data.getBoolean("IS_ONLINE")) {
						if (data.getBoolean("IS_MONITORING")) {
							ImsProxy.setMonitoringMode(ImsProxy.MONITORING_MAIN);
							ImsProxy.setMonitorTeacherInfo(new ImsTeacherInfo(
									null, data.getString("TEACHER_ID"), data
											.getString("TEACHER_IP")));
						} else {
							ImsProxy.setMonitoringMode(ImsProxy.MONITORING_SUB);
							ImsProxy.setTeacherInfo(new ImsTeacherInfo(null,
									data.getString("TEACHER_ID"), data
											.getString("TEACHER_IP")));
						}
					} else {
						ImsProxy.setMonitoringMode(ImsProxy.MONITORING_NONE);
						if (data.getBoolean("IS_MONITORING")) {
							ImsProxy.setMonitorTeacherInfo(null);
						} else {
							ImsProxy.setTeacherInfo(null);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		if (mStudentInfoList != null) {
			Log.d("ImsMemberListListener",
					"[handleMemberData 4] memberArrayLength : "
							+ mStudentInfoList.size());
		} else {
			Log.d("ImsMemberListListener",
					"[handleMemberData 4] mStudentInfoList : null");
		}

		// These pass references, not copies, so later edits to these lists here show through the
		// ImsProxy getters, and ImsProxy.imsInfoReset clears these same objects.
		ImsProxy.setStudentList(mStudentInfoList);
		ImsProxy.setGroupList(mGroupInfoList);
	}

	/**
	 * If MEMBERS is missing, getJSONArray throws before any list is cleared, so the groups stay as
	 * they were and an empty list is returned. A failure partway through keeps the members parsed
	 * so far.
	 */
	private ArrayList<ImsStudentInfo> getMemberList(JSONObject data) {
		ArrayList<ImsStudentInfo> memberList = new ArrayList<ImsStudentInfo>();

		try {
			JSONArray memberArray = data.getJSONArray("MEMBERS");
			int memberArrayLength = memberArray.length();

			Log.d("ImsMemberListListener",
					"[getMemberList] memberArray length : " + memberArrayLength);

			mGroupInfoList.clear();
			mStudentInfoList.clear();
			for (int i = 0; i < memberArrayLength; i++) {
				JSONObject memberObj = (JSONObject) memberArray.get(i);
				String name = memberObj.optString("groupName");
				// second character of the status string is the online flag digit
				Integer isOnlineFlag = memberObj.optString("status").charAt(1) - 48;
				ExtCommunicationUDM.STUDENT_STATUS status = ExtCommunicationUDM.STUDENT_STATUS.getEnumById(isOnlineFlag);
				
				memberList.add(new ImsStudentInfo(memberObj.optInt("lmsId"), memberObj.optString("id"), memberObj.optString("name"), status, memberObj.optString("ip"), memberObj.optString("photoUrl")));
				
				getAndCheckGroup(name, memberObj, status);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberList;
	}

	/**
	 * Builds a separate ImsStudentInfo from the same member fields and adds it to the group whose
	 * name matches, or starts a new group tagged with the current course id. The group list is
	 * re-sorted after every insertion.
	 */
	private void getAndCheckGroup(String name, JSONObject memberObj, ExtCommunicationUDM.STUDENT_STATUS status) {
		boolean isNewGroup = true;
		ArrayList<ImsStudentInfo> studentInfoList;
		ImsStudentInfo imsStudentInfo = new ImsStudentInfo (memberObj.optInt("lmsId"), memberObj.optString("id"), memberObj.optString("name"), status, memberObj.optString("ip"), memberObj.optString("photoUrl"));
		
		int groupListSize = mGroupInfoList.size();
		for (int index = 0; index < groupListSize; index++) {
			ImsGroupInfo groupInfo = mGroupInfoList.get(index);
			if (groupInfo.getName().equals(name)) {
				isNewGroup = false;
				studentInfoList = groupInfo.getGroupStudentList();
				if (studentInfoList != null) {
					studentInfoList.add(imsStudentInfo);
				} else {
					// A group with no list gets a new one, which setGroupStudentList below
					// attaches.
					studentInfoList = new ArrayList<ImsStudentInfo>();
					studentInfoList.add(imsStudentInfo);
				}
				groupInfo.setGroupStudentList(studentInfoList);
			}
		}

		if (isNewGroup) {
			ArrayList<ImsStudentInfo> tempStudentlist = new ArrayList<ImsStudentInfo>();
			tempStudentlist.add(imsStudentInfo);
			mGroupInfoList.add(new ImsGroupInfo(ImsProxy.getCourseId(), name, tempStudentlist));
		}
		Collections.sort(mGroupInfoList, new ComparatorImsGroupInfo());
	}

	/**
	 * optString returns numeric lmsId values in their string form; any failure returns the ids
	 * collected up to that point.
	 */
	private ArrayList<String> getMemberIdList(JSONObject data) {
		ArrayList<String> memberIdList = new ArrayList<String>();

		try {
			JSONArray memberArray = data.getJSONArray("MEMBERS");
			int memberArrayLength = memberArray.length();

			Log.d("ImsMemberListListener",
					"[getMemberIdList] memberArrayLength : " + memberArrayLength);

			for (int i = 0; i < memberArrayLength; i++) {
				memberIdList.add(((JSONObject) memberArray.get(i))
						.optString("lmsId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memberIdList;
	}

	private void setTeacherInfo(JSONObject data) {
		try {
			JSONObject jo = data.getJSONObject("TEACHER");

			// LMS_ID is optional and is stored as null when absent. ID and IP_ADDRESS are
			// required, and a missing one leaves the stored teacher info unchanged.
			if (jo.has("LMS_ID")) {
				ImsProxy.setTeacherInfo(new ImsTeacherInfo(jo
						.getString("LMS_ID"), jo.getString("ID"), jo
						.getString("IP_ADDRESS")));
			} else {
				ImsProxy.setTeacherInfo(new ImsTeacherInfo(null, jo
						.getString("ID"), jo.getString("IP_ADDRESS")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setMonitorTeacherInfo(JSONObject data) {
		try {
			JSONObject jo = data.getJSONObject("MONITORING_TEACHER");

			// Same rules as setTeacherInfo, but reads MONITORING_TEACHER and fills the
			// monitoring-teacher slot.
			if (jo.has("LMS_ID")) {
				ImsProxy.setMonitorTeacherInfo(new ImsTeacherInfo(jo
						.getString("LMS_ID"), jo.getString("ID"), jo
						.getString("IP_ADDRESS")));
			} else {
				ImsProxy.setMonitorTeacherInfo(new ImsTeacherInfo(null, jo
						.getString("ID"), jo.getString("IP_ADDRESS")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static class ComparatorImsGroupInfo implements
			Comparator<ImsGroupInfo> {
		@Override
		public int compare(ImsGroupInfo l, ImsGroupInfo r) {
			// The arguments are swapped, so groups sort by name in descending order: "B" comes
			// before "A".
			int cmp = r.getName().compareTo(l.getName());
			return cmp;
		}
	}
}
