/*
 * Callback through which a whiteboard share manager hands outgoing share data as a DataQueue.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;

public interface IServerWhiteboardMgrInterface {
	public void onWhiteboardShareData(DataQueue sendQueue);
}
