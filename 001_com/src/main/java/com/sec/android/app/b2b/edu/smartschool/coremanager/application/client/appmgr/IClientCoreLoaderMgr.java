/*
 * Runs the client core loading step, reports to an observer and tells whether loading has
 * completed.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

public interface IClientCoreLoaderMgr {
    void setObserver(CoreLoaderMgr.ICoreLoaderObserver observer);
    void execute();
    boolean isComplete();
}
