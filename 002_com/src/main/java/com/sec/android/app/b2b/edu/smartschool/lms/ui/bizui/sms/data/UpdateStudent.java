package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import java.util.List;

/**
 * Request body ("member") for editing a student account, with the categories it belongs to.
 */
public class UpdateStudent {

	private int memberId;
	private String name;
	private String memo;
	private boolean hasAdminRole;
	private List<StudentCategoryIdObject> studentCategorys;

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setHasAdminRole(boolean hasAdminRole) {
		this.hasAdminRole = hasAdminRole;
	}
	public void setStudentCategorys(List<StudentCategoryIdObject> studentCategorys) {
		this.studentCategorys = studentCategorys;
	}
}
