/*
 * Describes one selectable group of students: a course id, a group name trimmed on every write,
 * the student list, a student count and a display separator flag. The count is either passed in or
 * taken from the list's size at construction. Later changes to the list, or a call to setStudents,
 * leave the count as it was, so callers keep the two in step through setStudentCount.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.RequestStudents;

import java.util.List;

public class RecipientSelectGroupItem {
	int mCourseId;
	int mStudentCount;
	String mGroupName;
	List<RequestStudents> mStudents;
	boolean mHasSeparator = false;
	
	public RecipientSelectGroupItem() {
		
	}
	
	public RecipientSelectGroupItem(int courseId, int studentCount, String groupName, List<RequestStudents> students) {
		mCourseId = courseId;
		mStudentCount = studentCount;
		// trim() throws NullPointerException for a null groupName, here, in the other constructors
		// and in setGroupName.
		mGroupName = groupName.trim();
		mStudents = students;
	}
	
	public RecipientSelectGroupItem(int courseId, String groupName, List<RequestStudents> students) {
		mCourseId = courseId;
		mGroupName = groupName.trim();
		mStudents = students;
		// The count is read once from the list at construction, so a null list throws
		// NullPointerException here.
		mStudentCount = mStudents.size();
	}
	
	public RecipientSelectGroupItem(String groupName, List<RequestStudents> students) {
		mGroupName = groupName.trim();
		mStudents = students;
		mStudentCount = mStudents.size();
	}
	
	public void setCourseId(int courseId) {
		mCourseId = courseId;
	}
	public int getCourseId() {
		return mCourseId;
	}

	public void setStudentCount(int studentCount) {
		mStudentCount = studentCount;
	}
	public int getStudentCount() {
		return mStudentCount;
	}

	public void setGroupName(String groupName) {
		mGroupName = groupName.trim();
	}
	public String getGroupName() {
		return mGroupName;
	}

	public void setStudents(List<RequestStudents> students) {
		mStudents = students;
	}
	public List<RequestStudents> getStudents() {
		return mStudents;
	}

	public void setHasSeparator(boolean hasSeparator) {
		mHasSeparator = hasSeparator;
	}
	public boolean getHasSeparator() {
		return mHasSeparator;
	}
}
