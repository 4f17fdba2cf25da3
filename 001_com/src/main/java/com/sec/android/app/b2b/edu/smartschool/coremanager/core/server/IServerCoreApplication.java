/*
 * Marker type for server-side core applications; it adds no methods.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.server;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;

public interface IServerCoreApplication extends IImsCoreApplication {
}
