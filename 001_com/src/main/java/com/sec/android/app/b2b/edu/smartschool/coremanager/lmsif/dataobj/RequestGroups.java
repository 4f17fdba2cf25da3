package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;
import java.util.List;

/**
 * One course group as the LMS sends and takes it (Gson): groupId, groupName, studentCount and
 * the member list courseStudents. The list is kept by reference and is null until set.
 */
public class RequestGroups implements Serializable {

	private Integer groupId;
	private String groupName;
	private int studentCount;
	private List<RequestStudents> courseStudents;

	public RequestGroups() {
	}

	public Integer getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public List<RequestStudents> getCourseStudents() {
		return this.courseStudents;
	}

	public void setCourseStudents(List<RequestStudents> courseStudents) {
		this.courseStudents = courseStudents;
	}

}
