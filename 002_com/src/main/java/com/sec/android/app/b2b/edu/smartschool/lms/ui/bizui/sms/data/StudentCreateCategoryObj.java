package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

/**
 * Request body ("studentCategory") for creating a student category owned by a teacher; the owner's
 * member id is sent as a string.
 */
public class StudentCreateCategoryObj {

	private String memberId;
	private String name;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setName(String name) {
		this.name = name;
	}
}
