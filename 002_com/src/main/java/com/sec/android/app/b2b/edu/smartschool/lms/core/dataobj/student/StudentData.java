package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import java.io.Serializable;

/**
 * A student of a course as listed in the course detail; the server sends the id as text.
 */
public class StudentData implements Serializable {

	private String memberId;

	public String getMemberId() {
		return memberId;
	}

}
