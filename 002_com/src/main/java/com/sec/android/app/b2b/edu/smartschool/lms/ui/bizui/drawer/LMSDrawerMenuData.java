package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.drawer;

/**
 * One row of the navigation drawer: its menu type (10 a course, 11 library, 12 quiz bank, 13 my
 * students, 15 notices, ...), label, icon (a resource id or an image URL) and data (for a course
 * row, the course id as an Integer; otherwise null).
 */
public class LMSDrawerMenuData {

	private int type;
	private String menuName;
	private int iconResId;
	private String imageUrl;
	private Object data;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public int getIconResId() {
		return iconResId;
	}
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
