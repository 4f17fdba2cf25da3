/*
 * Watches Android Wi-Fi and connectivity broadcasts and passes them on to a single replaceable
 * listener as this class's own integer state codes. It also gathers local network interface and
 * address information. The constructor looks up the system WifiManager and ConnectivityManager and
 * registers the broadcast receiver at once; setWifiMonitor(false) is the only path that
 * unregisters it. When no listener is set, a no-op callback stands in, so the receiver calls the
 * listener without a null check. getNetworkInformation tags each interface with bit flags, and
 * getWifiInterface and getNetworkInterface return the first matching entry from a freshly built
 * list.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sec.android.app.imsutils.ByteUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WifiMgr {
    private static final String TAG = "IMS wifi manager";

    /**
     * Radio codes passed to the listener. These are not WifiManager's numbers: the receiver maps
     * each WifiManager state to one of them explicitly, so a raw getWifiState() result must never
     * be passed on as one of these.
     */
    public static final int WIFI_STATE_DISABLED = 0;
    public static final int WIFI_STATE_DISABLING = 1;
    public static final int WIFI_STATE_ENABLED = 2;
    public static final int WIFI_STATE_ENABLING = 3;
    public static final int WIFI_STATE_UNKNOWN = 4;

    /**
     * Network connection codes start at 5 so they never overlap the radio codes 0 to 4. This lets
     * one onWifiChanged(int) carry both kinds of event.
     */
    public static final int NETWORK_STATE_CONNECTED = 5;
    public static final int NETWORK_STATE_CONNECTING = 6;
    public static final int NETWORK_STATE_DISCONNECTED = 7;
    public static final int NETWORK_STATE_DISCONNECTING = 8;
    public static final int NETWORK_STATE_SUSPENDED = 9;
    public static final int NETWORK_STATE_UNKNOWN = 10;

    /**
     * No-op listener, kept so that setWifiStateChangeListener(null) can fall back to it.
     */
    private DummyWifiChangeCallback dummyWifiListener;
    /**
     * Never null: it starts as the no-op listener, and a null argument is replaced by it.
     */
    private IWifiStateChangeCallback wifiStateChangeListener;
    private Context context;
    private WifiManager wifiManager;
    private ConnectivityManager connManager;
    /**
     * Built when the receiver is registered and cleared when it is unregistered; setWifiMonitor
     * reads it as the "already registered" flag.
     */
    private IntentFilter mIntentFilter = null;
    
    /**
     * The listener must be set to the no-op before setWifiMonitor(true). A broadcast that arrives
     * right after registration calls the listener without checking it.
     */
    public WifiMgr(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);       
        this.dummyWifiListener = new DummyWifiChangeCallback();
        this.wifiStateChangeListener = this.dummyWifiListener;
        setWifiMonitor(true);
    }
    
    /**
     * Calling with true twice registers only once, because an existing filter skips registration.
     * Calling with false clears the filter in finally, so a failed unregister still lets a later
     * true call register again. Failures are logged and never thrown to the caller.
     */
    public void setWifiMonitor(boolean onoff)
    {
        if (onoff) {       
            try {
                if (mIntentFilter == null) {
                    mIntentFilter = new IntentFilter();
                    mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    // The receiver is registered against the Context given to the constructor, so
                    // the same Context must be used to unregister it.
                    context.registerReceiver(mWifiBroadcastReceiver, mIntentFilter);
                }
            } catch (Exception e) {
                MLog.e(e);
            }           
        } else {
            try {
                if (mIntentFilter != null) {
                    context.unregisterReceiver(mWifiBroadcastReceiver);
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                mIntentFilter = null;
            }
        }
    }
    
    /**
     * Logs the radio state, IP, MAC, SSID, link speed and BSSID. If the manager is null it fetches
     * the manager again first, and any exception is only logged.
     */
    public void showWifiInfo()
    {
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wifi = wifiManager.getConnectionInfo();
            MLog.i("------------------------------------------------------------------------");
            MLog.i("[ WIFI Information ");
            // The state printed here is WifiManager's own code, not one of this class's
            // WIFI_STATE_ values.
            MLog.i("     State:"+wifiManager.getWifiState()+", enabled:"+wifiManager.isWifiEnabled());
            MLog.i("     Local IP:"+getLocalIpAddress()+", MAC:"+getLocalMacAddress());
            MLog.i("     SSID:"+wifi.getSSID()+", Link Speed:"+ wifi.getLinkSpeed()+ ", BSSID:" +wifi.getBSSID());
            MLog.i("");
        } catch (Exception e) {
            MLog.e( e );
        }
    }

    /**
     * Unlike showWifiInfo, this does not fetch the manager again if the field is null.
     */
    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    public void setWifiStateChangeListener( IWifiStateChangeCallback listener ) {
        this.wifiStateChangeListener = listener == null ? this.dummyWifiListener : listener;
    }

    /**
     * Does nothing, so broadcasts can be handled when no real listener has been registered.
     */
    private class DummyWifiChangeCallback implements IWifiStateChangeCallback {
        @Override
        public void onWifiChanged(int state) {
        }
    }

    /**
     * Runs for each matching broadcast. For radio changes it reads the current state back from
     * WifiManager instead of from the intent. For network changes it reads the Wi-Fi NetworkInfo
     * from ConnectivityManager. It then turns either one into this class's codes before calling
     * the listener.
     */
    private final BroadcastReceiver mWifiBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A state that matches none of the five cases falls through, and the listener is
                // not called.
                switch (wifiManager.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLING:
                    MLog.e( TAG + " - WIFI_STATE_DISABLING" );
                    wifiStateChangeListener.onWifiChanged( WIFI_STATE_DISABLING );
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    MLog.e( TAG + " - WIFI_STATE_DISABLED" );
                    wifiStateChangeListener.onWifiChanged( WIFI_STATE_DISABLED );
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    MLog.i( TAG + " - WIFI_STATE_ENABLING" );
                    wifiStateChangeListener.onWifiChanged( WIFI_STATE_ENABLING );
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    MLog.i( TAG + " - WIFI_STATE_ENABLED" );
                    // The Wi-Fi info is logged before the listener runs, so the log entry comes
                    // before anything the listener does in response to ENABLED.
                    showWifiInfo();
                    wifiStateChangeListener.onWifiChanged( WIFI_STATE_ENABLED );
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    MLog.e( TAG + " - WIFI_STATE_UNKNOWN" );
                    wifiStateChangeListener.onWifiChanged( WIFI_STATE_UNKNOWN );
                    break;
                }
            } else if (strAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // The state reported is taken from ConnectivityManager's Wi-Fi entry. The intent's
                // own NetworkInfo is used only to check that the broadcast is about Wi-Fi.
                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (networkInfo != null) {
                    NetworkInfo wifiNetInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Broadcasts whose extra is missing or describes a network other than Wi-Fi
                    // are ignored, and no callback is made.
                    if ((wifiNetInfo == null) || (wifiNetInfo.getType() != ConnectivityManager.TYPE_WIFI))
                        return;

                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        MLog.i( TAG + " - NETWORK_STATE_CONNECTED" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_CONNECTED );
                    } else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                        MLog.i( TAG + " - NETWORK_STATE_CONNECTING" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_CONNECTING );
                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        MLog.e( TAG + " - NETWORK_STATE_DISCONNECTED" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_DISCONNECTED );
                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTING) {
                        MLog.e( TAG + " - NETWORK_STATE_DISCONNECTING" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_DISCONNECTING );
                    } else if (networkInfo.getState() == NetworkInfo.State.SUSPENDED) {
                        MLog.w( TAG + " - NETWORK_STATE_SUSPENDED" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_SUSPENDED );
                    } else if (networkInfo.getState() == NetworkInfo.State.UNKNOWN) {
                        MLog.e( TAG + " - NETWORK_STATE_UNKNOWN" );
                        wifiStateChangeListener.onWifiChanged( NETWORK_STATE_UNKNOWN );
                    }
                }
            } else if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            } else if (strAction.equals(Intent.ACTION_BATTERY_CHANGED)) {
            }
        }
    };
    
    /**
     * Static, so it can be called without a WifiMgr; it looks up its own WifiManager from the
     * given Context. It returns true only when the connection SSID is non-null, getWifiState() is
     * ENABLED and isWifiEnabled() agrees.
     */
    public static boolean isWifiAvailable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        int ret = wifiManager.getWifiState();
        boolean rtn = wifiManager.isWifiEnabled();
        
        return ((ssid != null) && (ret == WifiManager.WIFI_STATE_ENABLED) && rtn) ? true : false;
    }

    /**
     * Lists every network interface with all of its addresses and a flags bitmask. Three failures
     * give an empty list: converting the Wi-Fi address, resolving the local host, or enumerating
     * the interfaces.
     */
    public List<NetworkInterfaceInfo> getNetworkInformation() {
        List<NetworkInterfaceInfo> interfaceList = new ArrayList<NetworkInterfaceInfo>();
        InetAddress wifiAddress = null, rwifiAddress = null;
        if (WifiMgr.isWifiAvailable(context)) {
            // wifi created
            int iAddress = wifiManager.getConnectionInfo().getIpAddress();
            try {
                wifiAddress = InetAddress
                    .getByAddress(ByteUtil.addressInt2Byte(iAddress));
                rwifiAddress = InetAddress
                    .getByAddress(ByteUtil.addressReversedInt2Byte(iAddress));
            } catch (UnknownHostException e) {
                MLog.e("get wifi address is failed !! ", e);
                return interfaceList;
            }
        }
        InetAddress localhost = null;
        try {
            localhost = InetAddress.getLocalHost();
        } catch (Exception e) {
            MLog.e("get local host failed !! ", e);
            return interfaceList;
        }
        Enumeration<NetworkInterface> enmInterfaces = null;
        try {
            enmInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            MLog.e("getNetworkInterfaces failed !! ", e);
        }
        // A null enumeration, left by a failed getNetworkInterfaces, ends the loop at once.
        for (; enmInterfaces != null && enmInterfaces.hasMoreElements();) {
            NetworkInterface networkInterface = enmInterfaces.nextElement();
            int flags = 0;
            Enumeration<InetAddress> enmAddress = networkInterface.getInetAddresses();
            List<InetAddress> addresses = new ArrayList<InetAddress>();
            for (; enmAddress.hasMoreElements();) {
                InetAddress address = enmAddress.nextElement();
                // Every address is collected whether or not it sets a flag; the flags only add
                // tags.
                if (address.equals(localhost)) {
                    // this is a local host address
                    flags |= NetworkInterfaceInfo.NET_LOCALHOST;
                }
                if (wifiAddress != null && rwifiAddress != null && (address.equals(wifiAddress) || address.equals(rwifiAddress))) {
                    // this address is a wifi address like "192.168.1.67"
                    flags |= NetworkInterfaceInfo.NET_WIFI;
                }
                addresses.add(address);
            }
            // Ethernet is decided only by the "eth" name prefix, and only when no address matched
            // Wi-Fi. So no interface is tagged as both Wi-Fi and Ethernet.
            if ((flags & NetworkInterfaceInfo.NET_WIFI) == 0) {
                // not a wifi interface, check whether it is an ethernet one
                if (networkInterface.getName().startsWith("eth")) {
                    // this is a ethernet interface
                    flags |= NetworkInterfaceInfo.NET_ETHERNET;
                }
            }
            // An interface that matches nothing is still added, with flags 0.
            interfaceList.add(new NetworkInterfaceInfo(networkInterface, addresses, flags));
        }
        return interfaceList;
    }
    
    /**
     * Pairs one interface with the addresses gathered for it and a bitmask of NET_ flags. Each
     * predicate tests a single bit; for example, flags 0x3 makes isLocalhost and isWifi true and
     * isEthernet false.
     */
    public static class NetworkInterfaceInfo {
        public final static int NET_LOCALHOST   = 0x1;
        public final static int NET_WIFI        = 0x2;
        public final static int NET_ETHERNET    = 0x4;
        public final static int NET_OTHER       = 0x8;

        private NetworkInterface networkInterface;
        private List<InetAddress> addresses;
        /**
         * Set only by the constructor; the predicates below just read it.
         */
        private int flags = 0;

        public NetworkInterfaceInfo(NetworkInterface networkInterface,
                List<InetAddress> addresses, int flags) {
            this.networkInterface = networkInterface;
            this.addresses = addresses;
            this.flags = flags;
        }

        public NetworkInterface getNetworkInterface() {
            return networkInterface;
        }

        public List<InetAddress> getAddresses() {
            return addresses;
        }
        
        public int getFlags() {
            return flags;
        }

        public boolean isLocalhost() {
            return ((flags & NET_LOCALHOST) != 0);
        }

        public boolean isWifi() {
            return ((flags & NET_WIFI) != 0);
        }
        
        public boolean isEthernet() {
            return ((flags & NET_ETHERNET) != 0);
        }

        /**
         * Prints the interface, the names of its set flags, then one "addr" line per address.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("interface " + networkInterface + " :");
            if ((flags & NET_LOCALHOST) != 0) sb.append(" localhost");
            if ((flags & NET_WIFI) != 0) sb.append(" wifi");
            if ((flags & NET_ETHERNET) != 0) sb.append(" ethernet");
            sb.append("\n");
            Iterator<InetAddress> it = addresses.iterator();
            while (it.hasNext()) {
                sb.append("  addr " + it.next().toString() + "\n");
            }
            return sb.toString();
        }
    }

    /**
     * Builds the whole interface list again on each call. It returns the first interface flagged
     * as Wi-Fi, or null if there is none or an exception occurs.
     */
    public NetworkInterface getWifiInterface() {
        try {
            Iterator<NetworkInterfaceInfo> it = getNetworkInformation()
                    .iterator();
            for (; it.hasNext();) {
                NetworkInterfaceInfo ii = it.next();
                if (ii.isWifi()) {
                    return ii.getNetworkInterface();
                }
            }
        } catch (Exception e) { 
            MLog.e( "can't find wifi interface", e );
        }
        return null;
    }
    
    /**
     * Like getWifiInterface, but also accepts Ethernet. Whichever qualifying interface comes first
     * in enumeration order wins, so Wi-Fi is not given priority over Ethernet.
     */
    public NetworkInterface getNetworkInterface() {
        try {
            Iterator<NetworkInterfaceInfo> it = getNetworkInformation()
                    .iterator();
            for (; it.hasNext();) {
                NetworkInterfaceInfo ii = it.next();
                if (ii.isWifi() || ii.isEthernet()) {
                    return ii.getNetworkInterface();
                }
            }
        } catch (Exception e) {
            MLog.e("can't network interface", e);
        }
        return null;
    }
    
    /**
     * Collects every address of every interface into a HashSet, which drops duplicates. If listing
     * the interfaces throws, it returns the empty set.
     */
    public Set<InetAddress> getLocalAddresses() {
        Set<InetAddress> set = new HashSet<InetAddress>();
        Enumeration<NetworkInterface> e = null;
        try {
            e = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            MLog.e("", e1);
            return set;
        }
        for (; e.hasMoreElements();) {
            NetworkInterface ni = e.nextElement();
            Enumeration<InetAddress> e2 = ni.getInetAddresses();
            for (; e2.hasMoreElements();) {
                InetAddress inetAddress = e2.nextElement();
                set.add(inetAddress);
            }
        }
        return set;
    }

    /**
     * Returns the Wi-Fi IPv4 address in dotted form. It returns an empty string when the manager
     * is null, Wi-Fi is disabled, the connection info is null, or a call throws.
     */
    public String getLocalIpAddress() {
        String sIp = "";
        try {
            if ((wifiManager != null) && (wifiManager.isWifiEnabled() == true)) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo) {
                    int ipAddress = wifiInfo.getIpAddress();
                    sIp = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
                }
            }
        } catch (Exception e) {
            MLog.e("", e);
        }
        return sIp;
    }

    /**
     * Reads the MAC address from the current connection info and passes it through
     * StringUtil.replaceNull. If anything throws, for example a null manager, the empty string is
     * returned.
     */
    public String getLocalMacAddress() {
        String mac = "";
        try {
            mac = StringUtil.replaceNull(getWifiInfo().getMacAddress());
        } catch (Exception e) {
            MLog.e("", e);
        }
        return mac;
    }
}
