/*
 * Callbacks for whiteboard sharing events: termination, writer changes, content changes, switching
 * screen-share mode, incoming IDataQueue data and stop. An implementation is handed to
 * IClientWhiteboardShareMgr.setWhiteboardShareMgrInterface.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.os.Handler;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;

public interface IClientWhiteboardMgrInterface {

	/**
	 * Unlike the other events, termination hands over an android Handler.
	 */
	public void onWhiteboardShareTerminate(Handler handler);
	public void onWhiteboardShareChangeWriter(boolean isWriter);
	public void onWhiteboardShareChangeContents(ImsSharedContentInfo content);
	public void onWhiteboardShareSwitchScreenShareMode(boolean isScreenShare);
	public void onWhiteboardShareData(IDataQueue action);
	public void onWhiteboardShareStop();
}
