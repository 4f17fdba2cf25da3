package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.resobject;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategoryMappings;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentCategorys;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the student-management requests (members, student categories and their members).
 */
public class StudentsResponseObject implements Serializable {

	private int resultCode;
	private String resultMessage;
	private Member member;
	private List<Member> members;
	private int memberId;
	private List<StudentCategorys> studentCategorys;
	private List<StudentCategoryMappings> studentCategoryMappings;
	private int categoryId;
	private int count;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public Member getMember() {
		return member;
	}

	public List<Member> getMembers() {
		return members;
	}

	public int getMemberId() {
		return memberId;
	}

	public List<StudentCategorys> getStudentCategorys() {
		return studentCategorys;
	}

	public List<StudentCategoryMappings> getStudentCategoryMappings() {
		return studentCategoryMappings;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getCount() {
		return count;
	}

}
