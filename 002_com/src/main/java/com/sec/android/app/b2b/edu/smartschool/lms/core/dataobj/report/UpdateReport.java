package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.AttachmentsOnlyId;
import java.io.Serializable;
import java.util.List;

/**
 * Changes to an existing assignment, with the attachments to remove.
 */
public class UpdateReport implements Serializable {

	private int id;
	private String title;
	private int assignmentState;
	private String startDate;
	private String dueDate;
	private String instruction;
	private List<AttachmentsOnlyId> deleteAttachments;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAssignmentState(int assignmentState) {
		this.assignmentState = assignmentState;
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

	public void setDeleteAttachments(List<AttachmentsOnlyId> deleteAttachments) {
		this.deleteAttachments = deleteAttachments;
	}

}
