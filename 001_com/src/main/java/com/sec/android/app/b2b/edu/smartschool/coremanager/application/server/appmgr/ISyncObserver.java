/*
 * Sync observer: onComplete reports request ID, result and output path; onDownload delivers an
 * ImsContentInfo.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;

public interface ISyncObserver {

	public void onComplete(long reqID, boolean result, String outPath);
	public void onDownload(ImsContentInfo imsContentInfo);
	
}
