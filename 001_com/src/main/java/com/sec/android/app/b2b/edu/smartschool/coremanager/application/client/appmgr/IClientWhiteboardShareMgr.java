/*
 * Client contract for a shared whiteboard session: set the event interface and a launch listener,
 * start or stop sharing, change the writer or content, pass data and switch screen-share mode,
 * plus queries for writer status, enablement and mode. The start, stop, change, data and switch
 * calls return an int status.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;

import java.util.HashMap;

public interface IClientWhiteboardShareMgr {

	public void setWhiteboardShareMgrInterface(IClientWhiteboardMgrInterface mgrInterface);
	public void setWhiteboardLaunchListener(IClientWhiteboardLaunchListener listener);
	/**
	 * Two start forms: this one names content by id, type, name and an Integer-to-Integer id map;
	 * the other by sender, activity and request time Strings plus a content number.
	 */
	public int whiteboardShareStart(int contentId, int contentType, String name, HashMap<Integer,Integer> idMap);
	public int whiteboardShareStart(String senderId, String activityId, int contentNum, String requestTime);
	public int whiteboardShareStop();
	public int whiteboardChangeWriter(boolean isWriting, String writerId);
	/**
	 * Content-change overloads mirror the two start forms, so each way of naming content has a
	 * matching change call.
	 */
	public int whiteboardShareChangeContent(int contentId, int contentType, String name, HashMap<Integer,Integer> idMap);
	public int whiteboardShareChangeContent(String senderId, String activityId, int contentNum, String requestTime);
	public int whiteboardShareData(IDataQueue action);
	public int switchScreenShareMode(boolean isToggle);
    public boolean isWriter();
    public boolean isWhiteboardShareEnabled();
    public ClientWhiteboardShareMgr.WHITEBOARD_MODE getWhiteboardShareMode();
    public void setIsDrawable(boolean flag);

	public static interface IClientWhiteboardLaunchListener {
		public void onWhiteboardLaunch(ImsSharedContentInfo content);
	}
}
