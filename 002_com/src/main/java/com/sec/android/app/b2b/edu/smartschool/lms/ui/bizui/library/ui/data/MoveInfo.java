/*
 * Describes one move request: the category the contents leave, the category they join, the list of
 * items moved, and a full path. Every field stays null until its setter runs.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

import java.util.ArrayList;

public class MoveInfo {

	private MoveCategoryInfo oldCategory;
	private MoveCategoryInfo newCategory;
	/**
	 * Each entry holds one item's id and path. The list is stored as given, not copied.
	 */
	private ArrayList<IdInfo> contents;
	private String fullPath;


	public ArrayList<IdInfo> getContents() {
		return contents;
	}

	public void setContents(ArrayList<IdInfo> contents) {
		this.contents = contents;
	}
	
	public MoveCategoryInfo getOldCategoryInfo() {
		return oldCategory;
	}
	public MoveCategoryInfo getNewCategoryInfo() {
		return newCategory;
	}

	public void setOldCategoryInfo(MoveCategoryInfo oldCategory) {
		this.oldCategory = oldCategory;
	}

	public void setNewCategoryInfo(MoveCategoryInfo newCategory) {
		this.newCategory = newCategory;
	}
	
	public String getfullPath() {
		return fullPath;
	}

	public void setfullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	
}
