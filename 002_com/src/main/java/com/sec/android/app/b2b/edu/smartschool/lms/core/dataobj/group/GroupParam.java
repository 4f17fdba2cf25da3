package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a RequestGroupCreate: its name and its students.
 */
public class GroupParam implements Serializable {

	private String groupName;
	private List<StudentParam> courseStudents;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<StudentParam> getCourseStudents() {
		return courseStudents;
	}

	public void setCourseStudents(List<StudentParam> courseStudents) {
		this.courseStudents = courseStudents;
	}

}
