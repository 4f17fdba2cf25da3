package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

/**
 * LMS member record of one student, read by Gson from the "member" object of a response:
 * memberId, loginId, memberName and imageUrl. Fields absent from the JSON stay 0 or null.
 */
public class StudentInfo implements Serializable {

	private int memberId;
	private String loginId;
	private String memberName;
	private String imageUrl;

	public int getMemberId() {
		return this.memberId;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public String getName() {
		return this.memberName;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

}
