package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import java.io.Serializable;

/**
 * A content placed in a module, sent when a module's contents are updated.
 */
public class RequestUpdateContents implements Serializable {

	private Integer contentId;
	private int categoryType;
	private int orderNo;

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

}
