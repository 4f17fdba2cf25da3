package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.notice;

import java.io.Serializable;

/**
 * A file attached to a notice, forum article or assignment. isCanceled stays null unless the
 * server sends it.
 */
public class Attachments implements Serializable {

	private int id;
	private String fileName;
	private String fileUrl;
	private int fileSize;
	private Boolean isCanceled;

	public int getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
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
