package com.sec.android.b2b.crm.crashlogger.model;

/**
 * One access point seen in a Wi-Fi scan, with the DHCP details filled in for the connected one.
 * Stored as JSON (Gson, field names as keys) in the crash and SSLog rows, where the analyzer's
 * model.WifiInfo reads it back, so the field names of both classes must stay the same.
 */
public class WifiInfo {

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

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEncryptionType(String encryptionType) {
		this.encryptionType = encryptionType;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
