package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model;

/**
 * One access point of a stored Wi-Fi scan, read back by Gson from the JSON that the crash logger
 * (com.sec.android.b2b.crm.crashlogger.model.WifiInfo) wrote; the field names match that class. Ordered by channel (the graph's x axis), then by
 * frequency.
 */
public class WifiInfo implements Comparable<WifiInfo> {

	private String ssid;
	private String bssid;
	private int channel;
	private int frequency;
	private int level;
	private String encryptionType;
	private String ipAddress;
	private String gateway;
	private String netmask;
	private String dns1;
	private String dns2;
	private String serverIp;
	private boolean connected;

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public int getChannel() {
		return channel;
	}

	/** In MHz; below 2500 is the 2.4 GHz band. */
	public int getFrequency() {
		return frequency;
	}

	/** Signal level in dBm. */
	public int getLevel() {
		return level;
	}

	public String getEncryptionType() {
		return encryptionType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getGateway() {
		return gateway;
	}

	public String getNetmask() {
		return netmask;
	}

	public String getDns1() {
		return dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public String getServerIp() {
		return serverIp;
	}

	public boolean isConnected() {
		return connected;
	}

	@Override
	public int compareTo(WifiInfo other) {
		if (channel != other.channel) {
			return channel < other.channel ? -1 : 1;
		}
		return frequency < other.frequency ? -1 : (frequency == other.frequency ? 0 : 1);
	}
}
