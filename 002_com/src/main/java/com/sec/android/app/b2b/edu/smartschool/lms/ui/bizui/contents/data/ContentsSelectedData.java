/*
 * Describes one content file selected for download: its ids, module, name, URL, extension, size,
 * fragment and category ids, content type and a cancel flag. Every field is set and read through
 * plain accessors with no checks. The delete dialog builds these from failed records and passes a
 * list of them to the download manager.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data;

import java.io.Serializable;

public class ContentsSelectedData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int appid;
	private int contentsType;
	private String moduleId;
	private String fileName;
	private String fileURL;
	private String fileExtension;
	private int fileSize;
	private String fragmentID;
	private int categoryID;
	/**
	 * A Boolean object rather than a primitive, so it is null until setIsCanceled is called;
	 * callers that unbox it must set it first.
	 */
	private Boolean isCanceled;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getfileName() {
		return fileName;
	}

	public void setfileName(String fileName) {
		this.fileName = fileName;
	}

	public int getfileSize() {
		return fileSize;
	}

	public void setfileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getmoduleId() {
		return moduleId;
	}

	public void setmoduleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getfileExtension() {
		return fileExtension;
	}

	public void setfileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getFileURL() {
		return fileURL;
	}
	
	public int getAppId() {
		return appid;
	}

	public void setAppId(int appid) {
		this.appid = appid;
	}

	public void setfragementID(String fragmentID) {
		this.fragmentID = fragmentID;
	}

	public String getfragementID() {
		return fragmentID;
	}
	
	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public Boolean getIsCanceled() {
		return isCanceled;
	}

	public void setIsCanceled(Boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public int getContentsType() {
		return contentsType;
	}

	public void setContentsType(int contentsType) {
		this.contentsType = contentsType;
	}

}
