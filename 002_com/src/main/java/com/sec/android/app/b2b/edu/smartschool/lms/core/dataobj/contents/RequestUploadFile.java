package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import java.io.Serializable;

/**
 * A file uploaded into a module, named as the upload part and placed at orderNo.
 */
public class RequestUploadFile implements Serializable {

	private String fileName;
	private int orderNo;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

}
