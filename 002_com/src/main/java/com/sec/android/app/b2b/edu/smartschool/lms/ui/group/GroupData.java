/*
 * Holds one group's id, name, member list and student count. Each with method sets one field on
 * this same object and returns it, so calls can be chained; GroupDataInfo does this, giving a
 * group an id and then a name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import java.util.List;

public class GroupData {
	public static final String UNGROUPED = "Ungrouped";
	/**
	 * GroupDataInfo puts LOCAL_RANDOM_ID_KEY before a running number, so its first generated group
	 * gets the id ML_RANDOM1.
	 */
	public static final String LOCAL_ID_KEY = "ML";
	public static final String LOCAL_RANDOM_ID_KEY = "ML_RANDOM";
	private String mGroupID;
	private String mGroupName;
	/**
	 * Stays null until withGroupMemberData is called. The list is stored as given, so later
	 * changes to it show up here.
	 */
	private List<GroupMemberData> mGroupMemberData;
	/**
	 * Zero unless the three-argument constructor or withStudentCount sets it; it is never derived
	 * from the member list.
	 */
	private int mStudentCount;

	public GroupData(String groupId) {
		this.mGroupID = groupId;
	}

	public GroupData(String groupId, String groupTitle) {
		this.mGroupID = groupId;
		this.mGroupName = groupTitle;
	}

	public GroupData(String groupId, String groupTitle, int studentCount) {
		this.mGroupID = groupId;
		this.mGroupName = groupTitle;
		this.mStudentCount = studentCount;
	}

	public GroupData withGroupName(String title) {
		this.mGroupName = title;
		return this;
	}

	public GroupData withGroupId(String id) {
		this.mGroupID = id;
		return this;
	}

	public GroupData withGroupMemberData(List<GroupMemberData> groupMemberData) {
		this.mGroupMemberData = groupMemberData;
		return this;
	}

	public String getGroupID() {
		return mGroupID;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public List<GroupMemberData> getGroupMemberData() {
		return mGroupMemberData;
	}

	public int getStudentCount() {
		return mStudentCount;
	}

	public GroupData withStudentCount(int total) {
		this.mStudentCount = total;
		return this;
	}

}
