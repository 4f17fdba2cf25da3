/*
 * Holds one sub-folder entry of the library category tree: its id, name, parent id, path, type,
 * content count and last update time. Id, name, parent, path and type have setters, so an entry
 * can also be built or edited on the device.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.contents;

import java.io.Serializable;

/**
 * A sub-folder of a library category, as listed in the category tree. categoryPath,
 * contentsCount and updateDatetime come only from the server.
 */
public class ChildCategoriesInfo implements Serializable {

	private int categoryId;
	private String categoryName;
	private int parentCategoryId;
	private String categoryPath;
	private int categoryType;
	private int contentsCount;
	private String updateDatetime;

	/**
	 * The accessor pair is spelled with ID, but both read and write the categoryId field.
	 */
	public int getCategoryID() {
		return categoryId;
	}

	public void setCategoryID(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * Neither the content count nor the update time has a setter, so an entry built on the device
	 * keeps 0 and null for them.
	 */
	public int getContentsCount() {
		return contentsCount;
	}

	public String getUpdateDatetime() {
		return updateDatetime;
	}

}
