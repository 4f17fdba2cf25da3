/*
 * Plain holder for a device's IPv4 address, MAC address and local flag, with public fields and
 * getters.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.interaction;

public class InteractionApp {
	public String szIPv4 = "";
	public String szMacAddress = "";
	public boolean fLocalDevice = false;
	public String getIPv4() {
		return szIPv4;
	}
	public String getSzMacAddress() {
		return szMacAddress;
	}
	public boolean isLocalDevice() {
		return fLocalDevice;
	}
}
