/*
 * Holds a single AppsUpload record so that it can be passed around as one library content item.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.data;

import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app.AppsUpload;

public class AppContentObject {
	private AppsUpload app;
	
	public AppsUpload getAppInfo() {
		return app;
	}

	public void setAppInfo(AppsUpload app) {
		this.app = app;
	}
}
