/*
 * Holds one row of the student navigation list. A row is either a category with id, type, name and
 * member count, or a title row carrying only a name, and the row type string tells the two apart.
 * The constructors cover title rows, rows without a type, and fully described rows. The Parcel
 * form carries only id, count, type and name.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentsCategoriesObject implements Parcelable {

	private int mCategoryId;
	private String mCategoryName;
	private int mCategoryType;
	/**
	 * The adapter shows this in parentheses, and its setTotalCount overwrites it on the first
	 * element.
	 */
	private int mCategoryCount;
	
	/**
	 * The adapter compares this with "CATEGORY" and "CATEGORY_TITLE", ignoring case. It is not
	 * parcelled, so an unparcelled object has it null.
	 */
	private String mCategoryRowType;
	
	private boolean isRegister;
	private boolean isChecked;

	/**
	 * Title-row constructor: id, type and count stay 0.
	 */
	public StudentsCategoriesObject(String rowType, String categoryName) {
		super();
		mCategoryRowType = rowType;
		mCategoryName = categoryName;
	}
	/**
	 * Leaves the row type null and the type 0.
	 */
	public StudentsCategoriesObject(int categoryId, String categoryName, int categoryCount) {
		super();
		mCategoryId = categoryId;
		mCategoryName = categoryName;
		mCategoryCount = categoryCount;
	}

	public StudentsCategoriesObject(String categoryRowType, int categoryId, int categoryType, String categoryName, int categoryCount) {
		super();
		mCategoryRowType = categoryRowType;
		mCategoryId = categoryId;
		mCategoryType = categoryType;
		mCategoryName = categoryName;
		mCategoryCount = categoryCount;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public int getCategoryType() {
		return mCategoryType;
	}

	public void setCategoryType(int mCategoryType) {
		this.mCategoryType = mCategoryType;
	}

	public int getCategoryCount() {
		return mCategoryCount;
	}

	public void setCategoryCount(int mCategoryCount) {
		this.mCategoryCount = mCategoryCount;
	}

	public String getCategoryRowType() {
		return mCategoryRowType;
	}

	public void setCategoryRowType(String mCategoryRowType) {
		this.mCategoryRowType = mCategoryRowType;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
	
	/***********************************************************************************************
	 * CONSTRUCTOR
	 ***********************************************************************************************/
	public StudentsCategoriesObject() {
		super();
	}
	
	public StudentsCategoriesObject(Parcel src) {
		readFromParcel(src);
	}
	
	/***********************************************************************************************
	 * IMPLEMENTS
	 ***********************************************************************************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is id, count, type, name, and readFromParcel reads the same sequence.
		// Swapping two int writes would silently swap the values rather than fail.
		dest.writeInt(mCategoryId);
		dest.writeInt(mCategoryCount);
		dest.writeInt(mCategoryType);
		
		dest.writeString(mCategoryName);
	}
	
	/**
	 * isRegister and isChecked are not parcelled either, so they stay false after unparcelling.
	 */
	public void readFromParcel(Parcel src){
		mCategoryId = src.readInt();
		mCategoryCount = src.readInt();
		mCategoryType = src.readInt();
		
		mCategoryName = src.readString();
	}
	
	public static final Parcelable.Creator<StudentsCategoriesObject> CREATOR = new Parcelable.Creator<StudentsCategoriesObject>() {

        @Override
        public StudentsCategoriesObject createFromParcel(Parcel source) {
            return new StudentsCategoriesObject(source);
        }

        @Override
        public StudentsCategoriesObject[] newArray(int size) {
            return new StudentsCategoriesObject[size];
        }

    };	
	
}
