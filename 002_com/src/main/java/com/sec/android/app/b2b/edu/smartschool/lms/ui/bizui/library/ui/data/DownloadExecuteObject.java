package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

/**
 * The one library item waiting to be downloaded and then opened or saved: its list position, file
 * name and extension, server URL and content type.
 */
public class DownloadExecuteObject {

	private int pos;
	private String fileName;
	private String fileExtension;
	private String fileUrl;
	private int contentType;

	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileExtension() {
		return fileExtension;
	}
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
