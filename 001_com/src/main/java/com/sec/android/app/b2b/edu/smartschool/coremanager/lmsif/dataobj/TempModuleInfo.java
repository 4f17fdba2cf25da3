/*
 * Holds a temporary module's id, name, password and teacher IP as plain values. Unlike the other
 * data classes here it does not implement Serializable.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

public class TempModuleInfo {
	private int tempModuleId;

	private String moduleName;

	private String password;
	
	private String teacherIp;

	public void setTeacherIp(String ip) {
		this.teacherIp = ip;
	}

	public String getTeacherIp() {
		return this.teacherIp;
	}

	public void setModuleName(String name) {
		this.moduleName = name;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	/**
	 * Writes tempModuleId, the same field getModuleId reads.
	 */
	public void setModuleId(int moduleId) {
		this.tempModuleId = moduleId;
	}

	public int getModuleId() {
		return this.tempModuleId;
	}

}
