// Stand-in for an inner part of the Chord SDK (com.samsung.android.sdk.chord), which no registry
// serves: finds the network interfaces Chord can run on and reports their changes.
//
// Setting: the system property "chord.interface.address" (or the environment variable
// CHORD_INTERFACE_ADDRESS) gives the address of the Wi-Fi interface, e.g. 127.0.0.2, so that
// Chord nodes on one machine can meet on loopback addresses. "chord.interface.name" (or
// CHORD_INTERFACE_NAME) names that interface (default: the interface holding the address, else
// "lo"). Without the setting the device's own interfaces are used.
package com.samsung.android.sdk.chord;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkInterfaceManager {
	private static final String TAG = "chord_api";
	/** ChordManager.INTERFACE_TYPE_WIFI. */
	private static final int INTERFACE_TYPE_WIFI = 0;
	/** Default interface names for Wi-Fi, Wi-Fi Direct and Wi-Fi AP. */
	private static final String[] NAMES = {"wlan0", "p2p-wlan0-0", "swlan0"};

	/** The context of the latest manager: where the agent reads the Wi-Fi MAC that the system reports. */
	private static Context systemContext;

	private final Context context;
	private InterfaceEventListener listener;
	private ConnectivityManager.NetworkCallback callback;

	public NetworkInterfaceManager(Context context) {
		this.context = context;
		systemContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	static String setting(String property, String env) {
		String v = System.getProperty(property);
		if (v == null || v.length() == 0) {
			v = System.getenv(env);
		}
		return (v == null || v.length() == 0) ? null : v;
	}

	private static String configuredName() {
		String address = setting("chord.interface.address", "CHORD_INTERFACE_ADDRESS");
		if (address == null) {
			return null;
		}
		String name = setting("chord.interface.name", "CHORD_INTERFACE_NAME");
		if (name == null) {
			try {
				NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(address));
				name = (ni != null) ? ni.getName() : "lo";
			} catch (Exception e) {
				name = "lo";
			}
		}
		return name;
	}

	/**
	 * The IPv4 address of the named interface, or null. Used by the agent for the name it is
	 * given by setUsingInterface.
	 */
	static String addressOf(String interfaceName) {
		if (interfaceName != null && interfaceName.equals(configuredName())) {
			return setting("chord.interface.address", "CHORD_INTERFACE_ADDRESS");
		}
		try {
			NetworkInterface ni = NetworkInterface.getByName(interfaceName);
			if (ni == null || !ni.isUp()) {
				return null;
			}
			for (Enumeration<InetAddress> e = ni.getInetAddresses(); e.hasMoreElements();) {
				InetAddress a = e.nextElement();
				if (a instanceof Inet4Address) {
					return a.getHostAddress();
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "NetworkInterfaceManager : " + interfaceName + " : " + e);
		}
		return null;
	}

	/**
	 * The MAC of the named interface ("xx:xx:xx:xx:xx:xx"): its hardware address, else (a loopback
	 * address has none) the Wi-Fi MAC that the system reports, as the app reads it. Null if neither.
	 */
	static String macOf(String interfaceName) {
		try {
			String address = addressOf(interfaceName);
			NetworkInterface ni = (address == null) ? null : NetworkInterface.getByInetAddress(InetAddress.getByName(address));
			byte[] hw = (ni == null) ? null : ni.getHardwareAddress();
			if (hw != null && hw.length == 6) {
				return String.format("%02x:%02x:%02x:%02x:%02x:%02x", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
			}
			WifiManager wifi = (WifiManager) systemContext.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Log.w(TAG, "NetworkInterfaceManager : no MAC for " + interfaceName + " : " + e);
			return null;
		}
	}

	public String getInterfaceName(int type) {
		if (type < 0 || type >= NAMES.length) {
			return null;
		}
		String configured = configuredName();
		return (type == INTERFACE_TYPE_WIFI && configured != null) ? configured : NAMES[type];
	}

	public String getInterfaceAddress(int type) {
		String name = getInterfaceName(type);
		return name == null ? null : addressOf(name);
	}

	public boolean isInterfaceAvailable(int type) {
		return getInterfaceAddress(type) != null;
	}

	public boolean isEmulator() {
		return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
	}

	/**
	 * Follows the default network while a listener is set: its loss and return are reported as
	 * Wi-Fi connectivity, its new addresses as a Wi-Fi link update.
	 */
	public synchronized void setEventListener(InterfaceEventListener l) {
		listener = l;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return;
		}
		if (l != null && callback == null) {
			callback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					notifyConnectivity(0);
				}

				@Override
				public void onLost(Network network) {
					notifyConnectivity(1);
				}

				@Override
				public void onLinkPropertiesChanged(Network network, LinkProperties lp) {
					InterfaceEventListener target = listener;
					if (target != null) {
						target.onUpdateWifiLinkProperties();
					}
				}
			};
			try {
				cm.registerDefaultNetworkCallback(callback);
			} catch (Exception e) {
				Log.w(TAG, "NetworkInterfaceManager : no network callback : " + e);
				callback = null;
			}
		} else if (l == null && callback != null) {
			try {
				cm.unregisterNetworkCallback(callback);
			} catch (Exception e) {
				Log.w(TAG, "NetworkInterfaceManager : " + e);
			}
			callback = null;
		}
	}

	private void notifyConnectivity(int connectivity) {
		InterfaceEventListener target = listener;
		if (target != null) {
			target.onChangedConnectivity(INTERFACE_TYPE_WIFI, connectivity);
		}
	}
}
