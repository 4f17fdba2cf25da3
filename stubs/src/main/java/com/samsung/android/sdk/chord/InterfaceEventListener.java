// Stand-in for an inner part of the Chord SDK (com.samsung.android.sdk.chord), which no registry
// serves: the callback of NetworkInterfaceManager.
package com.samsung.android.sdk.chord;

public interface InterfaceEventListener {
	/**
	 * @param type         ChordManager.INTERFACE_TYPE_* of the interface
	 * @param connectivity 0 connected, 1 disconnected
	 */
	void onChangedConnectivity(int type, int connectivity);

	/** The addresses of the Wi-Fi link changed (a renewed lease, for instance). */
	void onUpdateWifiLinkProperties();
}
