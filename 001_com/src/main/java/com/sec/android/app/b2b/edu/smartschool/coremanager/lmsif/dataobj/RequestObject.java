/*
 * Serializable request pairing a course id with its RequestGroups list.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;
import java.util.List;

public class RequestObject implements Serializable{

	private int courseId;
	private List<RequestGroups> courseGroups;

	public void setCourseId(int id) {
		this.courseId = id;
	}
	public int getCourseId() {
		return this.courseId;
	}
	
	public List<RequestGroups> getGroups() {
		return courseGroups;
	}
	/**
	 * Stores the given list reference as is; getGroups returns null until this is called.
	 */
	public void setGroups(List<RequestGroups> groups) {
		this.courseGroups = groups;
	}

}
