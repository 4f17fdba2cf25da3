/*
 * Serializable holder of one integer category id, read through getCategoryId and 0 unless
 * assigned.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.dataobj;

import java.io.Serializable;

public class Categories implements Serializable{

	private int categoryId;

	private void setCategoryId(int id) {
		this.categoryId = id;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

}
