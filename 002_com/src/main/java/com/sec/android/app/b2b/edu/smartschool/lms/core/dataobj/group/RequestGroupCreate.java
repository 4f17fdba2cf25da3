/*
 * Wraps a list of GroupParam in the courseGroups field, exposed as getGroups and setGroups, and is
 * Serializable.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group;

import java.io.Serializable;
import java.util.List;

public class RequestGroupCreate implements Serializable {

	private List<GroupParam> courseGroups;

	public List<GroupParam> getGroups() {
		return courseGroups;
	}

	public void setGroups(List<GroupParam> groups) {
		this.courseGroups = groups;
	}
}
