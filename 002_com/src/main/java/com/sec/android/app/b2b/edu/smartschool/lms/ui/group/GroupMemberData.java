/*
 * Holds one student's place in a group, with id, name, picture, leader flag and login id. Group id
 * and name start as "Ungrouped" until set. The with- methods return this so a member can be built
 * in one chained expression, and the plain setters change the group or leader flag on an existing
 * member.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.graphics.drawable.Drawable;

public class GroupMemberData {
	/**
	 * Members that are never assigned keep "Ungrouped" as both group id and name.
	 */
	private String mGroupID = "Ungrouped";
	private String mGroupName = "Ungrouped";
	/**
	 * Used as the student id in the group-create request.
	 */
	private int mStudentID;
	private String mStudentName;
	private Drawable mIDPicture;
	private String mIDPictureURL;
	/**
	 * False unless set. It goes into the save request as the student's leader flag.
	 */
	private boolean mIsLeader = false;
	private String mLoginId;

	public GroupMemberData withGroupID(String groupID){
		this.mGroupID = groupID;
		return this;
	}
	public GroupMemberData withGroupName(String groupName){
		this.mGroupName = groupName;
		return this;
	}
	/**
	 * Return nothing, unlike the with- methods, so they cannot be chained.
	 */
	public void setGroupID(String groupID){
		mGroupID = groupID;
	}
	public void setGroupName(String groupName){
		mGroupName = groupName;
	}
	public GroupMemberData withStudentID(int studentID){
		this.mStudentID = studentID;
		return this;
	}
	public GroupMemberData withStudentName(String studentName){
		this.mStudentName = studentName;
		return this;
	}
	public GroupMemberData withIDPicture(Drawable iDPicture){
		this.mIDPicture = iDPicture;
		return this;
	}
	public GroupMemberData withIDPictureURL(String iDPictureURL){
		this.mIDPictureURL = iDPictureURL;
		return this;
	}
	public GroupMemberData withIsLeader(boolean isLeader){
		this.mIsLeader = isLeader;
		return this;
	}

	public GroupMemberData withLoginId(String loginId) {
		this.mLoginId = loginId;
		return this;
	}

	public void setIsLeader(boolean isLeader){
		mIsLeader = isLeader;
	}

	public String getGroupID(){
		return mGroupID;
	}
	public String getGroupName(){
		return mGroupName;
	}
	public int getStudentID(){
		return mStudentID;
	}
	public String getStudentName(){
		return mStudentName;
	}
	public Drawable getIDPicture(){
		return mIDPicture;
	}
	public String getIDPictureURL(){
		return mIDPictureURL;
	}
	public boolean isLeader(){
		return mIsLeader;
	}

    public String getLoginId() {
        return mLoginId;
    }
}
