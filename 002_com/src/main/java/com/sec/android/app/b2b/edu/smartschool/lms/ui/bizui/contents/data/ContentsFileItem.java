package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data;

/**
 * One file of a download batch (ContentsDownloadItem): the content id, its progress status, the
 * app id for APK contents, the file name, and the download request id once the download has been
 * queued (-1 until then).
 */
public class ContentsFileItem {

	private int contentId;
	private int status;
	private int appId;
	private String fileName;
	private int requestID = -1;

	public ContentsFileItem(int contentId, int status, int appId, String fileName) {
		this.contentId = contentId;
		this.status = status;
		this.appId = appId;
		this.fileName = fileName;
	}

	public int getContentId() {
		return contentId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRequestID() {
		return requestID;
	}
	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}
	public String getFileName() {
		return fileName;
	}
}
