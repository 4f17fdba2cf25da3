/*
 * Represents one student member for parceling between Android components. writeToParcel writes
 * memberId, memberName and a one-element boolean array, and readFromParcel, run by the Parcel
 * constructor that CREATOR calls, reads the same three items back in that order. imageUrl is set
 * and read only through its accessors and is not part of the parcel.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestStudents implements Parcelable {
	private int memberId;
	private String memberName, imageUrl;

	/**
	 * Android calls this to rebuild a RequestStudents, including each element of the array that
	 * RequestGroups writes.
	 */
	public static final Parcelable.Creator<RequestStudents> CREATOR = new Parcelable.Creator<RequestStudents>() {
		public RequestStudents createFromParcel(Parcel source) {
			return new RequestStudents(source);
		}

		public RequestStudents[] newArray(int size) {
			return new RequestStudents[size];
		}
	};

    /**
     * Get MemberName
     * @return MemberName
     */
	public String getMemberName() {
        return memberName;
    }

    /**
     * Set MemberName
     * @param memberName
     */
	public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Get MemberId
     * @return MemberId
     */
	public int getMemberId() {
        return memberId;
    }

    /**
     * Set MemberId
     * @param memberId
     */
	public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

	/**
     * Get ImageUrl
     * @return ImageUrl
     */
	public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Set ImageUrl
     * @param imageUrl
     */
	public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

	public RequestStudents(){}

	public RequestStudents(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		this.memberId = in.readInt();
		this.memberName = in.readString();
		// The array is read only to move past it. readBooleanArray expects the written length to
		// match, so both sides must keep the length at 1.
		boolean[] arrBoolean = new boolean[1];
		in.readBooleanArray(arrBoolean);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberId);
        dest.writeString(this.memberName);
        // Matches the boolean array consumed in readFromParcel
        dest.writeBooleanArray(new boolean[1]);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
