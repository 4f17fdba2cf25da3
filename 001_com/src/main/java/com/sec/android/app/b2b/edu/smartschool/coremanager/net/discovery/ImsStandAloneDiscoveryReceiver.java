/*
 * Callback that receives each valid discovery announcement as its raw JSON text.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery;

public interface ImsStandAloneDiscoveryReceiver {
    public void addAnnouncedServers(String server);
}
