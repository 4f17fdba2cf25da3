package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

import java.io.File;

/**
 * One attachment on a report editor: either a local file picked for upload, or an attachment
 * already on the server (prevUploaded), which carries only its id, name and size.
 * Two entries are equal when they name the same local file, or the same server attachment.
 */
public class ReceivedFileInfo {

	private File file;
	private boolean prevUploaded;
	private int fileId;
	private String filename;
	private int fileSize;

	public ReceivedFileInfo() {
	}

	public ReceivedFileInfo(File file) {
		this.file = file;
		if (file != null) {
			this.filename = file.getName();
			this.fileSize = (int) file.length();
		}
	}

	public File getFile() {
		return file;
	}
	public boolean isPrevUploaded() {
		return prevUploaded;
	}
	public void setPrevUploaded(boolean prevUploaded) {
		this.prevUploaded = prevUploaded;
	}
	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ReceivedFileInfo)) {
			return false;
		}
		ReceivedFileInfo other = (ReceivedFileInfo) o;
		if (file != null || other.file != null) {
			return file != null && other.file != null
					&& file.getAbsolutePath().equals(other.file.getAbsolutePath());
		}
		return prevUploaded == other.prevUploaded && fileId == other.fileId;
	}

	@Override
	public int hashCode() {
		return file != null ? file.getAbsolutePath().hashCode() : fileId;
	}
}
