package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student;

import java.io.Serializable;

/**
 * A student added to or removed from a course group, by member id.
 */
public class RequestAddStudents implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
