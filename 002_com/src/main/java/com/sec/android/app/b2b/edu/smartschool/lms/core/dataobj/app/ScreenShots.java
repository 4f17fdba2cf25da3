/*
 * Holds one screenshot record as plain mutable state: a numeric id, a separate screenshot id and
 * its URL, each read and written by a matching getter and setter pair.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app;

public class ScreenShots {
	private int id;
	private int screenshotId;
	private String screenshotUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScreenShotId() {
		return screenshotId;
	}

	public void setScreenShotId(int screenShotId) {
		this.screenshotId = screenShotId;
	}

	public String getScreenShotUrl() {
		return screenshotUrl;
	}

	public void setScreenShotUrl(String screenShotUrl) {
		this.screenshotUrl = screenShotUrl;
	}

}
