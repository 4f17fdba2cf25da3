/*
 * Declares the one factory method that SystemManager uses to build its SystemSettings instance.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.systemmanager;

interface IPolicy {
	public SystemSettings makeSystemSettings();
}
