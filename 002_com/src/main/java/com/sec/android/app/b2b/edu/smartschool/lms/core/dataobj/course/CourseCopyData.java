package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.sms.data.StudentMemberId;
import java.io.Serializable;
import java.util.List;

/**
 * A copy of a course to create: its teacher, name, description and the students it keeps.
 */
public class CourseCopyData implements Serializable {

	private int teacherId;
	private List<StudentMemberId> students;
	private String courseName;
	private String description;

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public void setStudents(List<StudentMemberId> students) {
		this.students = students;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
