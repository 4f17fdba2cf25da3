/*
 * Registers group-result listeners and sets one listener for large-canvas file changes, whose type
 * is declared in ServerCollaborationMgr.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IServerCollaborationMgr {
    void addGroupResultEventListener(IGroupResultEventListener resultListener);
    void removeGroupResultEventListener(IGroupResultEventListener resultListener);
    void setReceiveFileLargeCanvasChangeListener(ServerCollaborationMgr.IReceiveFileLargeCanvasChangeListener iReceiveFileLargeCanvasChangeListener);
}
