package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data;

/**
 * A student named by member id only, as sent in course updates and in member delete requests.
 */
public class StudentMemberId {

	private Integer memberId;

	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
}
