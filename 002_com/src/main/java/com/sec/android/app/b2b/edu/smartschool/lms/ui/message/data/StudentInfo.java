package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Detail of one student as a message recipient, with the class (grade and class name) the student is in.
 */
public class StudentInfo implements Serializable {

	private int id;
	private String loginId;
	private String name;
	private String imageUrl;
	@SerializedName("class")
	private Clazz clazz;

	public int getId() {
		return id;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Clazz getClazz() {
		return clazz;
	}

	/**
	 * Grade and class of a student; the server sends it under "class".
	 */
	public static class Clazz implements Serializable {
		private Integer gradeNo;
		private String className;

		public Integer getGradeNo() {
			return gradeNo;
		}

		public String getClassName() {
			return className;
		}
	}
}
