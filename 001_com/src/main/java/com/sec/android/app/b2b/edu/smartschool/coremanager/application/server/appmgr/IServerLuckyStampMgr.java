/*
 * Presents a lucky stamp of a given type and description to one IP or a set of IPs, and closes the
 * stamp screen.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import java.util.Set;

public interface IServerLuckyStampMgr {
    void presentLuckyStamp(String ip, int stampType, String description);
    void presentLuckyStamp(Set<String> ips, int stampType, String description);
    void closeScreenLuckyStamp();
}
