/*
 * Loads the server core: takes a course interface and an observer, runs through execute or
 * continueExecute, and reports completion through isComplete.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IServerCoreLoaderMgr {
    void setCourseInterface(IServerCourseMgrInterface mgrInterface);
    void setObserver(final CoreLoaderMgr.ICoreLoaderObserver observer);
    void execute();
    void continueExecute(boolean isMakeRunnable);
    boolean isComplete();
}
