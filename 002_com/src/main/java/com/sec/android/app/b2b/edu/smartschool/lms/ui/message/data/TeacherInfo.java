package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import java.io.Serializable;

/**
 * A teacher offered as a message recipient. teacherState holds the course the teacher was found by.
 */
public class TeacherInfo implements Serializable {

	private int id;
	private String name;
	private String imageUrl;
	private String teacherState;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTeacherState(String teacherState) {
		this.teacherState = teacherState;
	}

}
