package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import java.io.Serializable;

/**
 * Target category of an uploaded content file, sent under "content".
 */
public class ContentCategory implements Serializable {

	private int categoryId;
	private int categoryType;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

}
