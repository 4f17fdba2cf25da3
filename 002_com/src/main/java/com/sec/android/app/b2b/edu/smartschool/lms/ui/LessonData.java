package com.sec.android.app.b2b.edu.smartschool.lms.ui;

/**
 * A temporary lesson as the launcher keeps it: its id and name, the password students join with,
 * and the teacher who opened it with the teacher's address.
 */
public class LessonData {

	private int id;
	private String lessonName;
	private String password;
	private String teacherIp;
	private int teacherId;
	private String teacherName;

	public LessonData(int id, String lessonName, String password, String teacherIp, int teacherId, String teacherName) {
		this.id = id;
		this.lessonName = lessonName;
		this.password = password;
		this.teacherIp = teacherIp;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
	}

	public int getId() {
		return id;
	}

	public String getlessonName() {
		return lessonName;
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
