/*
 * Registers group-result listeners and sets one listener for received-file changes, whose type is
 * declared in ServerGroupReportMgr.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IServerGroupReportMgr {
    void addGroupResultEventListener(IGroupResultEventListener resultListener);
    void removeGroupResultEventListener(IGroupResultEventListener resultListener);
    void setReceiveFileChangeListener(ServerGroupReportMgr.IReceiveFileChangeListener receiveFileChangeListener);
}
