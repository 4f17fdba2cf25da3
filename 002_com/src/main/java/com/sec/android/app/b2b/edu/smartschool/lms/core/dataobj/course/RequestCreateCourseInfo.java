/*
 * Write-only request body for creating a course. Callers set the teacher, name, description, icon
 * id and student list, and nothing in this class reads them back.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import java.io.Serializable;
import java.util.List;

/**
 * A new course sent to the server: teacher, name, description, icon and students.
 */
public class RequestCreateCourseInfo implements Serializable {

	private int teacherId;
	private String courseName;
	private String description;
	private int iconId;
	/**
	 * Holds the caller's list itself, so changes made to that list before sending also change the
	 * request.
	 */
	private List<StudentMemberId> students;

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setStudents(List<StudentMemberId> students) {
		this.students = students;
	}

}
