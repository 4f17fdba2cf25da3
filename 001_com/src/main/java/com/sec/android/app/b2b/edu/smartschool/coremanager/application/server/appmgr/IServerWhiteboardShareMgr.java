/*
 * Declares the server-side whiteboard share contract: enable checks, start, stop and
 * content-change calls, pushing share data, switching who may write, a flag for file-share-only
 * processing, and a hook for an IServerWhiteboardMgrInterface receiver. Most operations return an
 * int status.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;

import java.util.HashMap;
import java.util.List;

public interface IServerWhiteboardShareMgr {
	public int switchScreenShareMode(boolean controlStatus);
	public boolean isFileShareProcForWhiteboardShare();
	public void setFileShareProcForWhiteboardShare(boolean fileShareOnly);
	public boolean isWhiteboardShareEnabled();
	/**
	 * Start and change-content each come in two forms: one takes a page size and a page map, the
	 * other targets one IP with a page index and a history string.
	 */
	public int whiteboardShareStart(int pageWidth, int pageHeight, String title, HashMap<Integer, Integer> pageChanger, String writerId);
	public int whiteboardShareStart(String targetIpAddr, String title, int pageIndex, String pageHistory, String writerId);
	public int whiteboardShareStop();
	public int whiteboardShareChangeContent(int pageWidth, int pageHeight, String title, HashMap<Integer, Integer> pageChanger, String writerId);
	public int whiteboardShareChangeContent(String targetIpAddr, String title, int pageIndex, String pageHistory, String writerId);
	public int whiteboardShareData(IDataQueue shareData);
	public int whiteboardChangeWriter(boolean isWriterAllow, String writerId);
	public void setWhiteboardShareMgrInterface(IServerWhiteboardMgrInterface clientWhiteboardMgrInterface);
	public List<String> getWhiteboardShareStudentWriter();
}
