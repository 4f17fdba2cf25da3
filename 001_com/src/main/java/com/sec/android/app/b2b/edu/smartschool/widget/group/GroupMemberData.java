/*
 * Describes one student in a group: group id and name, student id and name, picture and picture
 * URL, leader flag and login id. Values are set through chained with-methods or plain setters and
 * read back by getters, with no validation.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.graphics.drawable.Drawable;

public class GroupMemberData {
	/**
	 * A new member starts with both group id and name set to GroupData.UNGROUPED and as a
	 * non-leader until a with or set method changes them.
	 */
	private String mGroupID = GroupData.UNGROUPED;
	private String mGroupName = GroupData.UNGROUPED;
	/**
	 * Stays 0 when withStudentID is never called.
	 */
	private int mStudentID;
	private String mStudentName;
	private Drawable mIDPicture;
	private String mIDPictureURL;
	private boolean mIsLeader = false;
	private String mLoginId;
	
	public GroupMemberData() {
	}
	
	public GroupMemberData withGroupID(String groupID) {
		this.mGroupID = groupID;
		return this;
	}
	public GroupMemberData withGroupName(String groupName) {
		this.mGroupName = groupName;
		return this;
	}
	/**
	 * setGroupID, setGroupName and setIsLeader write the same fields as their with-method
	 * counterparts but return nothing, so they cannot be chained.
	 */
	public void setGroupID(String groupID){
		mGroupID = groupID;
	}
	public void setGroupName(String groupName){
		mGroupName = groupName;
	}
	public GroupMemberData withStudentID(int studentID) {
		this.mStudentID = studentID;
		return this;
	}
	public GroupMemberData withStudentName(String studentName) {
		this.mStudentName = studentName;
		return this;
	}
	public GroupMemberData withIDPicture(Drawable ioPicture) {
		this.mIDPicture = ioPicture;
		return this;
	}

	public GroupMemberData withIDPictureURL(String mIdPictureURL) {
		this.mIDPictureURL = mIdPictureURL;
		return this;
	}
	
	public GroupMemberData withIsLeader(boolean isLeader) {
		this.mIsLeader = isLeader;
		return this;
	}
	public GroupMemberData withLoginId(String LoginId) {
		this.mLoginId = LoginId;
		return this;
	}
	public void setIsLeader(boolean isLeader){
		mIsLeader = isLeader;
		
	}

	public String getGroupID() {
		return mGroupID;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public int getStudentID() {
		return mStudentID;
	}

	public String getStudentName() {
		return mStudentName;
	}

	public Drawable getIDPicture() {
		return mIDPicture;
	}

	public String getIDPictureURL() {
		return mIDPictureURL;
	}	
	
	public boolean isLeader() {
		return mIsLeader;
	}
	
	public String getLoginId() {
		return mLoginId;
	}	
}
