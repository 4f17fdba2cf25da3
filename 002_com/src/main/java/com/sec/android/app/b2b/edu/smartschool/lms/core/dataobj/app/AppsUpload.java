package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.app;

import java.io.Serializable;

/**
 * Description of an app file uploaded to the library. The setter names keep the lower-case spelling
 * the callers use; Gson writes the fields as they are named.
 */
public class AppsUpload implements Serializable {

	private String appName;
	private String description;
	private String version;

	public void setappName(String appName) {
		this.appName = appName;
	}

	public void setdescription(String description) {
		this.description = description;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
