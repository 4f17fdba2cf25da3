package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.local.data;

/**
 * A file or folder found on the device (SD card) for the local library: name, extension, path,
 * size, modification time, and for folders the ids that link them into the folder tree.
 */
public class FileInfo {

	public static final int FILE = 0;
	public static final int FOLDER = 1;

	private int fileId;
	private int fileParentId;
	private int fileType;
	private String fileName;
	private String fileExtenstion;
	private String filePath;
	private long fileSize;
	private long fileTime;

	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public int getFileParentId() {
		return fileParentId;
	}
	public void setFileParentId(int fileParentId) {
		this.fileParentId = fileParentId;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileExtenstion() {
		return fileExtenstion;
	}
	public void setFileExtenstion(String fileExtenstion) {
		this.fileExtenstion = fileExtenstion;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public long getFileTime() {
		return fileTime;
	}
	public void setFileTime(long fileTime) {
		this.fileTime = fileTime;
	}
}
