/*
 * Callbacks for group activity starting, started and stopped, and for remote group editing being
 * turned on or off.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IGroupActiveObserver {
    void onStarting();
    void onStarted();
    void onStopped();
    void onRemoteGroupEditEnabled(boolean remoteEnabled);
}
