package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentList;
import java.io.Serializable;
import java.util.List;

/**
 * One course group returned under "group", with its students.
 */
public class GroupInfo implements Serializable {

	private Integer groupId;
	private String groupName;
	private List<StudentList> courseStudents;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<StudentList> getCourseStudents() {
		return courseStudents;
	}

	public void setCourseStudents(List<StudentList> courseStudents) {
		this.courseStudents = courseStudents;
	}

}
