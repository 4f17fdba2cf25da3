/*
 * Empty type for a client-side AllShare interaction manager; declares no methods.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.appmanager.impl;

public interface IClientAllShareInteractionMgr {

}
