package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module;

import java.io.Serializable;

/**
 * A new module (lesson) of a course.
 */
public class RequestCreateModule implements Serializable {

	private int courseId;
	private String moduleName;
	private String description;
	private int orderNo;

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

}
