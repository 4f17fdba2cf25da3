/*
 * Server-side course manager callbacks, adding to ICourseMgrInterface a content-removal notice
 * that carries the sender IP.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ICourseMgrInterface;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;

public interface IServerCourseMgrInterface extends ICourseMgrInterface {
    void onRemoveContent(String ip, ImsContentInfo path);
}
