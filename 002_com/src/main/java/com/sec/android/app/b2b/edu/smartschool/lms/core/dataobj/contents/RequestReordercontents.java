/*
 * Pairs a content id with its requested order number; orderNo is boxed, so it stays null until
 * setOrderNo is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

public class RequestReordercontents {
	private int contentId;
	private Integer orderNo;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int id) {
		this.contentId = id;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}
}
