/*
 * Server stand-alone requests: pictures from one or several addresses, a course icon, and a
 * license key reply to one address.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

import java.util.List;

public interface IServerSAInteractionMgr {
    void requestPicture(List<String> iplist);

    void requestPicture(String ip);

    void requestCourseIcon(String ip);

    void responseLicenseKey(String ip);
}
