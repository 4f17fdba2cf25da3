package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.module;

import java.io.Serializable;

/**
 * The lesson (module) running in a course. orderNo 0 stands for the course overview; state tells
 * whether the lesson has started.
 */
public class ModuleInfo implements Serializable {

	private int moduleId;
	private String moduleName;
	private int orderNo;
	private int state;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getState() {
		return state;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

}
