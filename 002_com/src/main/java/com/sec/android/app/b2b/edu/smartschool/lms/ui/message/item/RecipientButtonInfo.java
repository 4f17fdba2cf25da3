/*
 * Holds the state behind one recipient button: a numeric button id, the recipient's id string,
 * display name, image URL, and flags for edit mode and for being a group. Each field is set by the
 * full constructor or its setter and read back unchanged, with no validation.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item;

public class RecipientButtonInfo {

	private int mbtnId;
	private String mRecipentId;
	private String mPersonName;
	private String mImageUrl;
	private boolean mEditMode;
	private boolean mGroup;
	
	/**
	 * Package-private no-argument constructor that leaves every field at its default (0, null or
	 * false) until the setters fill it.
	 */
	RecipientButtonInfo() {
	}
	
	public RecipientButtonInfo(int btnId, String RecipentId, String personName, String imageUrl, boolean mode, boolean isgroup) {
		mbtnId = btnId;
		mRecipentId = RecipentId;
		mPersonName = personName;
		mImageUrl = imageUrl;
		mEditMode = mode;
		mGroup = isgroup;
	}
	
	public int getBtnId() {
		return mbtnId;
	}

	public void setBtnId(int btnId) {
		this.mbtnId = btnId;
	}
	
	public String getRecipentId() {
		return mRecipentId;
	}

	public void setRecipentId(String RecipentId) {
		this.mRecipentId = RecipentId;
	}

	public String getPersonName() {
		return mPersonName;
	}

	public void setPersonName(String personName) {
		this.mPersonName = personName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	
	public boolean getEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean mode) {
		this.mEditMode = mode;
	}

	public boolean getGroup() {
		return mGroup;
	}

	public void setGroup(boolean isgroup) {
		this.mGroup = isgroup;
	}

}
