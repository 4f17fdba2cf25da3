/*
 * Carries the options for a group-editing screen as a Parcelable: whether the group view is
 * editable, the edit mode (new, edit or random) and the initial layout counts. Values start from
 * the field defaults, are changed through chainable with* methods and are read back through
 * getters.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupSettingData implements Parcelable{
	
	public static final int NEW_GROUP = 0;
	public static final int EDIT_GROUP = 1;
	public static final int RANDOM_GROUP = 2;

	public static final String GROUP_SETTING_DATA = "group_setting_data";
	
	private boolean mIsGroupViewEditable = false;
	/**
	 * Holds one of NEW_GROUP, EDIT_GROUP or RANDOM_GROUP; withGroupEditMode stores any int without
	 * checking it.
	 */
	private int mGroupEditMode = NEW_GROUP;
	
	// GROUP SETTING
	private int mInitGroupTableWidthCount = 2;
	private int mInitBackgroundMemberCount = 4;	
	private int mInitGroupViewWidthCount = 2;
	private int mInitGroupMaxStudentCount = 100;
	
	
	public GroupSettingData() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
	 * means changing both, or later values are read from the wrong slot.
	 */
	public GroupSettingData(Parcel src) {
		// The flag travels as a one-element boolean array to match writeBooleanArray; the array
		// length must equal what was written.
		boolean boolValue[] = new boolean[1]; 
		src.readBooleanArray(boolValue);
		mIsGroupViewEditable = boolValue[0];
		
		mGroupEditMode = src.readInt();
		
		mInitGroupTableWidthCount = src.readInt();
		mInitBackgroundMemberCount = src.readInt();
		mInitGroupViewWidthCount = src.readInt();
		mInitGroupMaxStudentCount = src.readInt();
	}
	
	/**
	 * Returns this so settings can be chained, for example new
	 * GroupSettingData().withGroupEditMode(EDIT_GROUP).withisGroupViewEditable(true).
	 */
	public GroupSettingData withGroupEditMode(int mode) {
		mGroupEditMode = mode;
		return this;
	}
	
	public GroupSettingData withisGroupViewEditable(boolean isViewEditable) {
		mIsGroupViewEditable = isViewEditable;
		return this;
	}
	
	public GroupSettingData withInitGroupTableWidthCount(int value) {
		mInitGroupTableWidthCount = value;
		return this;
	}
	public GroupSettingData withInitBackgroundMemberCount(int value) {
		mInitBackgroundMemberCount = value;
		return this;
	}
	
	public GroupSettingData withInitGroupViewWidthCount(int value) {
		mInitGroupViewWidthCount = value;
		return this;
	}
	
	public GroupSettingData withInitGroupMaxStudentCount(int value) {
		mInitGroupMaxStudentCount = value;
		return this;
	}
	
	
	
	//getter
	
	public int getGroupEditMode() {
		return this.mGroupEditMode;
	}
	
	public boolean isGroupViewEditable() {
		return this.mIsGroupViewEditable;
	}
	
	public int getInitGroupTableWidthCount() {
		return mInitGroupTableWidthCount;
	}

	public int getInitBackgroundMembercount() {
		return mInitBackgroundMemberCount;
	}
	
	public int getInitGroupViewWidthCount() {
		return mInitGroupViewWidthCount;
	}
	
	public int getInitGroupMaxStudentCount() {
		return mInitGroupMaxStudentCount;
	}

	
	/**
	 * The Parcelable framework uses this field to rebuild instances, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<GroupSettingData> CREATOR
			= new Parcelable.Creator<GroupSettingData>() {
		
		@Override
		public GroupSettingData createFromParcel(Parcel src) {
			return new GroupSettingData(src);
		}
		
		@Override
		public GroupSettingData[] newArray(int size) {
			return new GroupSettingData[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		boolean boolValue[] = new boolean[1];
		boolValue[0] = mIsGroupViewEditable;
		dest.writeBooleanArray(boolValue);
		
		dest.writeInt(mGroupEditMode);
		
		dest.writeInt(mInitGroupTableWidthCount);
		dest.writeInt(mInitBackgroundMemberCount);
		dest.writeInt(mInitGroupViewWidthCount);
		dest.writeInt(mInitGroupMaxStudentCount);
	}
}
