/*
 * Callback interface that hands an implementer a set of ImsStandAloneDiscoveryInfo entries
 * describing classes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone;

import java.util.Set;

public interface ImsStandAloneAutoClassInfoListener
{
    public void onStandAloneAutoClassInfoUpdate(Set<ImsStandAloneDiscoveryInfo> classInfo);
}
