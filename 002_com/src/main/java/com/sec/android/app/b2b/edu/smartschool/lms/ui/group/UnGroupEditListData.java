/*
 * Holds one row of the ungrouped-student list: either a category header with its text, or a
 * student row with member data and a selected flag. The with-methods return this so calls chain.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

public class UnGroupEditListData {
	boolean mIsCategory;
	String mCategory;
	boolean mIsSelected;
	GroupMemberData mMemberData;

	UnGroupEditListData withIsCategory(final boolean isCategory) {
		mIsCategory = isCategory;
		return this;
	}

	/**
	 * Despite the shared name, this overload sets the category text, not the header flag.
	 */
	UnGroupEditListData withIsCategory(final String category) {
		mCategory = category;
		return this;
	}

	UnGroupEditListData withMemberData(
			final GroupMemberData memberData) {
		mMemberData = memberData;
		return this;
	}

	boolean getIsCategory() {
		return mIsCategory;
	}

	String getCategory() {
		return mCategory;
	}

	GroupMemberData getMemberData() {
		return mMemberData;
	}

	boolean isSelected() {
		return mIsSelected;
	}
	
	void setSelected(boolean isSelected){
		mIsSelected = isSelected;
	}
}
