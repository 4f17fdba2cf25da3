/*
 * Marker type for client-side core applications; it adds no methods.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.client;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;

public interface IClientCoreApplication extends IImsCoreApplication {

}
