/*
 * Completion callback for student removal, carrying one online flag.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IRemoveStudentEventListener {
    void onComplete(boolean isOnline);
}
