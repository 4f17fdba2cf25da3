/*
 * Holds a category path string and its parent id; the constructor trims the path, so passing a
 * null path throws there.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

public class CategoryPathItem {
	private String fullPath;
	private int		parentId;
	
	public CategoryPathItem(String path, int parentId){
		
	    this.fullPath = path.trim();
	    this.parentId = parentId;
	}

	public String getfullPath() {return fullPath;};
	/**
	 * Unlike the constructor, this setter stores the value untrimmed.
	 */
	public void setfullPath(String value) { this.fullPath = value; }
	
	public int getParentId()	{ return parentId; }
	public void setParentId(int value) { this.parentId = value; }
}
