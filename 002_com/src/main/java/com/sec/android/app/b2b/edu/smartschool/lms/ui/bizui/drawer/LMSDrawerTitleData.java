package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

/**
 * One group header of the navigation drawer (0 my courses, 1 tools, 2 others) and whether it is
 * expanded.
 */
public class LMSDrawerTitleData {

	private int type;
	private String name;
	private boolean isExpand;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
}
