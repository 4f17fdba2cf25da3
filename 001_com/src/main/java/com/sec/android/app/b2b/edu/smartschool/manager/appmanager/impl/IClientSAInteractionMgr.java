/*
 * Client stand-alone requests to a teacher address, for the course icon or a license key.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public interface IClientSAInteractionMgr {
    void requestCourseIcon(String ip);
    void requestLicenseKey(String teacherIp);
}
