package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module;

import java.io.Serializable;

/**
 * A module named by its id, as sent when modules are deleted.
 */
public class RequestModuleIdInfo implements Serializable {

	private int moduleId;

	public RequestModuleIdInfo() {
	}

	public RequestModuleIdInfo(int moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
}
