/*
 * Serializable record of one module with its id, name, display order and list of ContentsInfo
 * items. getLectureId and getLectureName return the module's values, so a lecture and its module
 * share one id and one name.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents.ContentsInfo;

import java.io.Serializable;
import java.util.List;

public class LecturesInfo implements Serializable {
	
	private int moduleId;
	private String moduleName;
	private int orderNo;
	private List<ContentsInfo> contents;
	
	public void setModuleId(int idx) {
		this.moduleId = idx;
	}
	public int getModuleId() {
		return this.moduleId;
	}
	// lecture id is the module id
	public int getLectureId() {
		return getModuleId();
	}	
	public void setModuleName(String name) {
		this.moduleName = name;
	}
	public String getModuleName() {
		return this.moduleName;
	}
	// lecture name is the module name
	public String getLectureName() {
		return getModuleName();
	}	
	public void setOrder(int order) {
		this.orderNo = order;
	}
	public int getOrder() {
		return this.orderNo;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getContents;
	 * it stays null until set.
	 */
	public void setContents(List<ContentsInfo> contents) {
		this.contents = contents;
	}
	public List<ContentsInfo> getContents() {
		return this.contents;
	}
	
}
