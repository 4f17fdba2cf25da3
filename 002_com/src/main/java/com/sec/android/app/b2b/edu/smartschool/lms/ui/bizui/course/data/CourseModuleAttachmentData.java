package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.data;

import android.widget.ProgressBar;

/**
 * One attached file of a report (the teacher's or a submitted one) as listed on the report
 * screens, with the progress bar and status of its download.
 */
public class CourseModuleAttachmentData {

	private int id;
	private String fileName;
	private int fileSize;
	private String fileUrl;
	private int downloadStatus;
	private ProgressBar progressbar;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public ProgressBar getProgressbar() {
		return progressbar;
	}
	public void setProgressbar(ProgressBar progressbar) {
		this.progressbar = progressbar;
	}
}
