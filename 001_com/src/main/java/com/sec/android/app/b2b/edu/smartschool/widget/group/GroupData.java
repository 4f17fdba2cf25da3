/*
 * Holds a group's id, name, member list and student count. Each with-method sets one field and
 * returns the same object, so calls can be chained after any constructor. The member list is
 * stored by reference as passed, and nothing is validated.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import java.util.List;

public class GroupData {
	public static final String LOCAL_ID_KEY = "ML";
	public static final String LOCAL_RANDOM_ID_KEY = "ML_RANDOM";
	/**
	 * GroupMemberData's field initializers use this as the default group id and name for a member
	 * with no group.
	 */
	public static final String UNGROUPED = "Ungrouped";
	private String mGroupID;
	private String mGroupName;	
	private List<GroupMemberData> mGroupMemberData;
	/**
	 * Set only through a constructor or withStudentCount and never derived from the member list,
	 * so the two can disagree; it is 0 if never set.
	 */
	private int mStudentCount;
	public GroupData(String groupID) {
		super();
		mGroupID = groupID;		
		
	}
	public GroupData(String groupID, String groupName) {
		super();
		mGroupID = groupID;
		mGroupName = groupName;		
		
	}
	public GroupData(String groupID, String groupName, int stduentCount) {
		super();
		mGroupID = groupID;
		mGroupName = groupName;	
		mStudentCount = stduentCount;
		
	}
	
	public GroupData withGroupName(String groupName) {		
		this.mGroupName = groupName;
		return this;
	}
	public GroupData withGroupId(String id){
		mGroupID = id;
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
	public GroupData withStudentCount(int mStudentCount) {
		this.mStudentCount = mStudentCount;
		return this;
	}
}
