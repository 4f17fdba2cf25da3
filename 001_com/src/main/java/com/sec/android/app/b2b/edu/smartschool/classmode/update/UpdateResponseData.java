package com.sec.android.app.b2b.edu.smartschool.classmode.update;

/**
 * Answer of the update server, read with Gson from
 * {"resultCode":"0","latestVersion":"x.y.z","isForce":false,"downloadUrl":"http://..."}.
 * resultCode "0" means the request succeeded; latestVersion is null when the installed version is
 * the newest one.
 */
public class UpdateResponseData {

	private String resultCode;
	private String latestVersion;
	private boolean isForce;
	private String downloadUrl;

	public String getResultCode() {
		return resultCode;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public boolean getIsForce() {
		return isForce;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
