/*
 * Serializable record of one member: name, numeric member id, login id, leader flag and image URL.
 * Each getter returns exactly what its setter stored, with strings null, the id 0 and the flag
 * false until set.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

public class RequestStudents implements Serializable {

	private String memberName;
	private int memberId;
	private String loginId;
	private boolean isLeader;
	private String imageUrl;

	public String getName() {
		return this.memberName;
	}

	public void setName(String name) {
		this.memberName = name;
	}

	public int getMemberId() {
		return this.memberId;
	}

	public void setMemberId(int id) {
		this.memberId = id;
	}

	public String getLoginId() {
		return this.loginId;
	}

	/**
	 * Sets the value that getLoginId returns.
	 */
	public void setLoginrId(String loginId) {
		this.loginId = loginId;
	}

	public boolean isLeader() {
		return this.isLeader;
	}

	public void setLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

}
