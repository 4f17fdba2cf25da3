package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.tempLecture;

import java.io.Serializable;

/**
 * A temporary lesson (tempModule) opened by a teacher outside any course.
 */
public class templectureInfo implements Serializable {

	private int id;
	private String moduleName;
	private String password;
	private String teacherIp;
	private int teacherId;
	private String teacherName;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getPassword() {
		return password;
	}

	public String getTeacherIp() {
		return teacherIp;
	}

	public int getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

}
