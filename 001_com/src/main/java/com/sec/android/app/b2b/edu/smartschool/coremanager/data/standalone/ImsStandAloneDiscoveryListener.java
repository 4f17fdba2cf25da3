/*
 * Callback interface that receives one ImsStandAloneDiscoveryInfo describing a discovered class.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

public interface ImsStandAloneDiscoveryListener
{
    public void onDiscoveryUpdate(ImsStandAloneDiscoveryInfo info);
}
