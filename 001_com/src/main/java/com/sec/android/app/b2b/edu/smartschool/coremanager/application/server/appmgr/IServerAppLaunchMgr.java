/*
 * Launches an app, monitoring or a browser on student devices, each call returning an int status.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

public interface IServerAppLaunchMgr {
    int studentAppLaunch(String name, String ip);
    int studentAppMonitorLaunch(boolean isOnTime);
    int studentBrowserLaunch(String url);
}
