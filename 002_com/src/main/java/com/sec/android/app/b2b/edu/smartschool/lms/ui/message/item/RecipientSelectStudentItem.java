/*
 * Describes one selectable student: a numeric id, a user id string, a trimmed name, a photo path,
 * a grade number, a class name and a display separator flag. The four constructors fill different
 * subsets of these, and any field a constructor skips stays at 0, null or false.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item;

public class RecipientSelectStudentItem {
	int mId;
	String mUserId;
	String mName;
	String mPhotoPath;
	boolean mHasSeparator = false;
	int mGradeNo;
	String mClassName;
	
	public RecipientSelectStudentItem() {
		
	}
	
	/**
	 * This constructor and the two-argument one trim name without a null check, so a null name
	 * throws NullPointerException. The userid overloads skip a null name instead.
	 */
	public RecipientSelectStudentItem(int id, String photoPath, String name) {
		mId = id;
		mName = name.trim();
		mPhotoPath = photoPath;
	}
	
	public RecipientSelectStudentItem(int id, String userid, String photoPath, String name) {
		mId = id;
		mUserId = userid;
		if(name != null)
		{
		    mName = name.trim();
		}
		mPhotoPath = photoPath;
	}
	
	public RecipientSelectStudentItem(int id, String userid, String photoPath, String name, int gradeNo, String className) {
		mId = id;
		mUserId = userid;
		if(name != null)
		{
		    mName = name.trim();
		}
		mPhotoPath = photoPath;
		mGradeNo = gradeNo;
		if(className != null)
		{
		    mClassName = className.trim();
		}
	}

	public RecipientSelectStudentItem(String photoPath, String name) {
		mName = name.trim();
		mPhotoPath = photoPath;
	}
	
	public void setId(int id) {
		mId = id;
	}
	public int getId() {
		return mId;
	}

	public void setUserId(String userid) {
		mUserId = userid;
	}
	public String getUserId() {
		return mUserId;
	}

	/**
	 * A null name is ignored and the previous value is kept, not cleared.
	 */
	public void setName(String name) {
		if(name != null)
		{
		    mName = name.trim();
		}
	}
	public String getName() {
		return mName;
	}

	public void setPhotoPath(String photoPath) {
		mPhotoPath = photoPath;
	}
	public String getPhotoPath() {
		return mPhotoPath;
	}

	public void setHasSeparator(boolean hasSeparator) {
		mHasSeparator = hasSeparator;
	}
	public boolean getHasSeparator() {
		return mHasSeparator;
	}
	
	public void setGradeNo(int gradeNo) {
		mGradeNo = gradeNo;
	}
	public int getGradeNo() {
		return mGradeNo;
	}

	/**
	 * Unlike the six-argument constructor, this setter stores className without trimming it.
	 */
	public void setClassName(String className) {
		mClassName = className;
	}
	public String getClassName() {
		return mClassName;
	}
}
