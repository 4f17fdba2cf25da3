/*
 * Binder whose subclasses hand the SRM service to bound clients.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.fileshare;

import android.os.Binder;

abstract class SrmServiceBinder extends Binder
{
    public abstract ISrmService getSrmService();
}
