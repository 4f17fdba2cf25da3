package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.userInfo.Member;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the message requests: the messages sent or read, and the courses, groups and members
 * the recipient screen picks from, and the conversation partners of the message screen. resultCode 0 or 200 means success.
 */
public class MessageResponseObject implements Serializable {

	private int resultCode;
	private String resultMessage;
	private List<MessageItem> messages;
	private List<CourseList> courses;
	private CourseInfo course;
	private List<RequestGroups> courseGroups;
	private Member member;
	private List<Member> members;
	private StudentInfo student;
	private List<Partners> partners;

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public List<MessageItem> getMessages() {
		return messages;
	}

	public List<CourseList> getCourses() {
		return courses;
	}

	public CourseInfo getCourse() {
		return course;
	}

	public List<RequestGroups> getGroups() {
		return courseGroups;
	}

	public Member getMember() {
		return member;
	}

	public List<Member> getMembers() {
		return members;
	}

	public StudentInfo getStudent() {
		return student;
	}

	public List<Partners> getPartners() {
		return partners;
	}

}
