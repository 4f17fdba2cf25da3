package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data;

/**
 * One row of the "other sources" upload list (camera, gallery, S Note, ...): its label and icon.
 */
public class UploadOtherItem {

	private String name;
	private int icon;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
}
