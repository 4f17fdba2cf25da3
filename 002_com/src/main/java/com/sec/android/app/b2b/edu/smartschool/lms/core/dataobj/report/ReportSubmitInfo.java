package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report;

import java.io.Serializable;
import java.util.List;

/**
 * One student's submission of an assignment. submitState holds the name of a ReportSubmitState;
 * no is the row number the list gives it on the device.
 */
public class ReportSubmitInfo implements Serializable {

	private int id;
	private int studentId;
	private String studentName;
	private String title;
	private String bodyText;
	private String reportDatetime;
	private Integer score;
	private String submitState;
	private List<ReportAttachments> attachments;
	private int no;

	public int getId() {
		return id;
	}

	public int getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getTitle() {
		return title;
	}

	public String getBodyText() {
		return bodyText;
	}

	public String getReportDatetime() {
		return reportDatetime;
	}

	public Integer getScore() {
		return score;
	}

	public String getSubmitState() {
		return submitState;
	}

	public List<ReportAttachments> getAttachments() {
		return attachments;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public enum ReportSubmitState {
		READY, COMPLETE
	}
}
