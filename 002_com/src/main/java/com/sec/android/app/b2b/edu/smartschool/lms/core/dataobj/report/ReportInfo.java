package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice.Attachments;
import java.io.Serializable;
import java.util.List;

/**
 * One assignment (report) of a module. The counters and the score are boxed: the server leaves them
 * out when they do not apply, and the callers test them for null.
 */
public class ReportInfo implements Serializable {

	private Integer id;
	private String title;
	private String instruction;
	private int status;
	private String startDate;
	private String dueDate;
	private String submitDate;
	private Integer score;
	private Integer submittedCount;
	private Integer evaluatedCount;
	private Integer totalCount;
	private List<Attachments> attachments;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getInstruction() {
		return instruction;
	}

	public int getStatus() {
		return status;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public Integer getScore() {
		return score;
	}

	public Integer getSubmittedCount() {
		return submittedCount;
	}

	public Integer getEvaluatedCount() {
		return evaluatedCount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public List<Attachments> getAttachments() {
		return attachments;
	}

}
