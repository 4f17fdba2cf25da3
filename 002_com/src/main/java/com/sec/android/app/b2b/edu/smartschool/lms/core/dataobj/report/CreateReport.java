package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report;

import java.io.Serializable;

/**
 * A new assignment (report) of a module.
 */
public class CreateReport implements Serializable {

	private int moduleId;
	private String title;
	private String startDate;
	private String dueDate;
	private String instruction;

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

}
