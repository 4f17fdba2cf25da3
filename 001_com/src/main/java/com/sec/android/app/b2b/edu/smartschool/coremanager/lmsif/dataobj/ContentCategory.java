package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

/**
 * Category part of a content upload, sent by Gson as {"categoryId":n,"categoryType":"MYBOX"}.
 */
public class ContentCategory implements Serializable {

	private int categoryId;

	private String categoryType;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

}
