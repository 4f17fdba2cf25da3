/*
 * Single callback reporting that a group result came from the given IP address.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IGroupResultEventListener {
    void onGroupResultReceived(String ip);
}
