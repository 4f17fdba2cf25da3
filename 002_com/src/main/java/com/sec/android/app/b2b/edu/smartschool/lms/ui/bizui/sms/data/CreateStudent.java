package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

import java.util.List;

/**
 * Request body ("member") for creating a student account, with the categories it belongs to.
 */
public class CreateStudent {

	private String loginId;
	private String name;
	private String memo;
	private int memberType;
	private boolean hasAdminRole;
	private List<StudentCategoryIdObject> studentCategorys;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	public void setHasAdminRole(boolean hasAdminRole) {
		this.hasAdminRole = hasAdminRole;
	}
	public void setStudentCategorys(List<StudentCategoryIdObject> studentCategorys) {
		this.studentCategorys = studentCategorys;
	}
}
