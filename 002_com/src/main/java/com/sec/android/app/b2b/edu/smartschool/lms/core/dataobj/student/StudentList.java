package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A student of a course or of a course group. isSelected marks the student on the device. It is
 * Parcelable so a list of students can go to another screen in an Intent; every field is parceled.
 */
public class StudentList implements Serializable, Parcelable {

	private int id;
	private String name;
	private String loginId;
	private String imageUrl;
	private Integer groupId;
	private String groupName;
	private boolean isLeader;
	private boolean isSelected;

	public StudentList() {
	}

	public StudentList(Parcel src) {
		id = src.readInt();
		name = src.readString();
		loginId = src.readString();
		imageUrl = src.readString();
		groupId = (Integer) src.readValue(Integer.class.getClassLoader());
		groupName = src.readString();
		isLeader = src.readInt() == 1;
		isSelected = src.readInt() == 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(loginId);
		dest.writeString(imageUrl);
		dest.writeValue(groupId);
		dest.writeString(groupName);
		dest.writeInt(isLeader ? 1 : 0);
		dest.writeInt(isSelected ? 1 : 0);
	}

	public static final Parcelable.Creator<StudentList> CREATOR = new Parcelable.Creator<StudentList>() {

		@Override
		public StudentList createFromParcel(Parcel source) {
			return new StudentList(source);
		}

		@Override
		public StudentList[] newArray(int size) {
			return new StudentList[size];
		}
	};
}
