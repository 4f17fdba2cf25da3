package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.StudentData;
import java.io.Serializable;
import java.util.List;

/**
 * Detail of one course returned under "course": its students.
 */
public class CourseInfo implements Serializable {

	private List<StudentData> students;

	public List<StudentData> getStudents() {
		return students;
	}

}
