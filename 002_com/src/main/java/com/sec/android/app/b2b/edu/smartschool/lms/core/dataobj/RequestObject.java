/*
 * Carries the input for one request as five independent slots: a course id, a board, a list of
 * groups, a list of students to add and a content category. Each slot is written and read through
 * its own setter and getter, with no checks and no derived values, and any slot never set stays
 * null.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.board.CreateBoard;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentCategory;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestAddStudents;

import java.io.Serializable;
import java.util.List;

public class RequestObject implements Serializable{

	Integer courseId;
    CreateBoard board;
    List<RequestGroups> courseGroups;
    List<RequestAddStudents> students;
	ContentCategory content;

	
	/**
	 * getGroups and setGroups use the field courseGroups, and getAddStudents and setAddStudents
	 * use the field students, so the accessor names do not match the stored field names.
	 */
	public List<RequestGroups> getGroups() {
		return courseGroups;
	}
	public void setGroups(List<RequestGroups> groups) {
		this.courseGroups = groups;
	}
	public CreateBoard getBoard() {
		return board;
	}
	public void setBoard(CreateBoard board) {
		this.board = board;
	}
	
	public ContentCategory getContent() {
		return content;
	}
	public void setContent(ContentCategory content) {
		this.content = content;
	}
	public List<RequestAddStudents> getAddStudents() {
		return students;
	}
	public void setAddStudents(List<RequestAddStudents> students) {
		this.students = students;
	}

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }
}
