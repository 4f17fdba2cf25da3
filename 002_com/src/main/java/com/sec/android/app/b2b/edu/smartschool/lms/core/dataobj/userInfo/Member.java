package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;
import java.io.Serializable;
import java.util.List;

/**
 * A member (student or teacher) as the server sends it under "member" or "members". type is 1 for
 * a student and 2 for a teacher. id is the key the sign-in and member lists use; memberId is the
 * key of the student-management replies.
 */
public class Member implements Serializable {

	private int id;
	private int memberId;
	private String loginId;
	private String name;
	private String imageUrl;
	private int type;
	private Integer memberType;
	private boolean hasAdminRole;
	private boolean licenseAggreed;
	private boolean usageAggreed;
	private String memo;
	private String language;
	private List<StudentCategorys> studentCategorys;

	public int getId() {
		return id;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	public boolean getHasAdminRole() {
		return hasAdminRole;
	}

	public void setHasAdminRole(boolean hasAdminRole) {
		this.hasAdminRole = hasAdminRole;
	}

	public boolean isLicenseAggreed() {
		return licenseAggreed;
	}

	public boolean isUsageAggreed() {
		return usageAggreed;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getLanguage() {
		return language;
	}

	public List<StudentCategorys> getStudentCategorys() {
		return studentCategorys;
	}

	public void setStudentCategorys(List<StudentCategorys> studentCategorys) {
		this.studentCategorys = studentCategorys;
	}

}
