/*
 * Callback reporting a download request's Status, progress and any NetException.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public interface IOnDownloadListener {
	public void onDownload(long requestId, int responseType, Status downloadStatus, int progress, NetException exception, Object threadData);
	
	public enum Status {
		IDLE,
		STARTED,
		ONGOING,
		DONE,
		STOPPED
	}
}
