package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A student category (class) with the number of its members. It is Parcelable so the categories a
 * student is in can go to the category picker in an Intent; every field is parceled.
 */
public class StudentCategorys implements Serializable, Parcelable {

	private int categoryId;
	private int categoryType;
	private String name;
	private int count;

	public StudentCategorys() {
	}

	public StudentCategorys(Parcel src) {
		categoryId = src.readInt();
		categoryType = src.readInt();
		name = src.readString();
		count = src.readInt();
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryId);
		dest.writeInt(categoryType);
		dest.writeString(name);
		dest.writeInt(count);
	}

	public static final Parcelable.Creator<StudentCategorys> CREATOR = new Parcelable.Creator<StudentCategorys>() {

		@Override
		public StudentCategorys createFromParcel(Parcel source) {
			return new StudentCategorys(source);
		}

		@Override
		public StudentCategorys[] newArray(int size) {
			return new StudentCategorys[size];
		}
	};
}
