package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.report;

import java.io.Serializable;

/**
 * A file attached to a submitted assignment. isCanceled stays null unless the server sends it.
 */
public class ReportAttachments implements Serializable {

	private int attachmentId;
	private String attachmentName;
	private String fileUrl;
	private int fileSize;
	private Boolean isCanceled;

	public int getAttachmentId() {
		return attachmentId;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public Boolean getIsCanceled() {
		return isCanceled;
	}

}
