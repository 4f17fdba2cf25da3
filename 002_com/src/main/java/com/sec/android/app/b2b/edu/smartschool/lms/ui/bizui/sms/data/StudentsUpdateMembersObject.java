/*
 * Plain holder for a membership change to one category: the category id plus lists of members to
 * add and to remove.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import java.util.List;

public class StudentsUpdateMembersObject {

	private int categoryId;
	/**
	 * Both lists are stored as given and stay null until set.
	 */
	private List<StudentUpdateMembers> addMembers;
	private List<StudentUpdateMembers> removeMembers;
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public List<StudentUpdateMembers> getAddMembers() {
		return addMembers;
	}
	public void setAddMembers(List<StudentUpdateMembers> addMembers) {
		this.addMembers = addMembers;
	}
	public List<StudentUpdateMembers> getRemoveMembers() {
		return removeMembers;
	}
	public void setRemoveMembers(List<StudentUpdateMembers> removeMembers) {
		this.removeMembers = removeMembers;
	}
	
	
	
}
