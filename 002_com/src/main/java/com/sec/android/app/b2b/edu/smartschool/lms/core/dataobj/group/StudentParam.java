/*
 * Holds one student's id and a leader flag that defaults to false; the id is read by getId but
 * written by setID.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group;

import java.io.Serializable;

public class StudentParam implements Serializable {

	private int id;
	private boolean isLeader;

	public int getId() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public boolean getIsLeader() {
		return isLeader;
	}

	public void setIsLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

}
