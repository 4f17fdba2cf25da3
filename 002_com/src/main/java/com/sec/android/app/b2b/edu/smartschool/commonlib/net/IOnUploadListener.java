/*
 * Upload progress callback whose Status adds MULTIPART_ONE_DONE to the download listener's states.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public interface IOnUploadListener {
	public void onUpload(long requestId, int responseType, Status uploadStatus, int progress, NetException exception, Object threadData);
	
	public enum Status {
		IDLE,
		STARTED,
		ONGOING,
		DONE,
		STOPPED,
		MULTIPART_ONE_DONE
	}
}
