package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student added to or removed from a category: member id and name. Parcelable because the
 * member picker returns the chosen students as the "Add" list.
 */
public class StudentUpdateMembers implements Parcelable {

	private Integer memberId;
	private String name;

	public StudentUpdateMembers() {
	}

	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(memberId);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<StudentUpdateMembers> CREATOR = new Parcelable.Creator<StudentUpdateMembers>() {
		public StudentUpdateMembers createFromParcel(Parcel in) {
			StudentUpdateMembers member = new StudentUpdateMembers();
			member.memberId = (Integer) in.readValue(Integer.class.getClassLoader());
			member.name = in.readString();
			return member;
		}
		public StudentUpdateMembers[] newArray(int size) {
			return new StudentUpdateMembers[size];
		}
	};
}
