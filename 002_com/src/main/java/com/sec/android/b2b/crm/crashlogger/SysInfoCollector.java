/*
 * Collects diagnostics for a crash report: device identity, a fresh logcat snapshot parsed into
 * entries, and the Wi-Fi networks from the last scan. The logcat path works in a fixed order:
 * generateLogcatInfo deletes any earlier file, recordLog writes a new dump to the same temp path,
 * and the parser then reads it back. For Wi-Fi, scan results go through Gson into JSON and are
 * read field by field. Scan frequencies become channel numbers through two read-only lookup
 * tables, and the entry whose BSSID matches the current connection gets the DHCP addresses.
 */
package com.sec.android.b2b.crm.crashlogger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.sec.android.b2b.crm.crashlogger.acrareporter.collector.CrashReportData;
import com.sec.android.b2b.crm.crashlogger.logreader.LogCatMessageParser;
import com.sec.android.b2b.crm.crashlogger.model.LogcatInfo;
import com.sec.android.b2b.crm.crashlogger.model.SystemInfo;
import com.sec.android.b2b.crm.crashlogger.model.WifiInfo;
import com.sec.android.b2b.crm.crashlogger.util.CRMUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysInfoCollector {

	/**
	 * A channel's number is its index in this list. The leading 0 fills index 0, so 2412 sits at
	 * index 1 and 2484 at index 14.
	 */
	private static final ArrayList<Integer> channelsFrequency = new ArrayList<Integer>(Arrays.asList(0,2412, 2417, 2422, 2427,
            2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));

	/**
	 * Maps frequencies in MHz to channel numbers for scans at 2500 MHz and above. It is filled
	 * once by the static block below and only read afterwards.
	 */
	private static final HashMap<Integer, Integer> fiveGigaMap = new HashMap<Integer, Integer>();

	static {
		fiveGigaMap.put(4915, 183);
		fiveGigaMap.put(4920, 184);
		fiveGigaMap.put(4925, 185);
		fiveGigaMap.put(4935, 187);
		fiveGigaMap.put(4940, 188);
		fiveGigaMap.put(4945, 189);
		fiveGigaMap.put(4960, 192);
		fiveGigaMap.put(4980, 196);
		fiveGigaMap.put(5035, 7);
		fiveGigaMap.put(5040, 8);
		fiveGigaMap.put(5045, 9);
		fiveGigaMap.put(5055, 11);
		fiveGigaMap.put(5060, 12);
		fiveGigaMap.put(5080, 16);
		fiveGigaMap.put(5170, 34);
		fiveGigaMap.put(5180, 36);
		fiveGigaMap.put(5190, 38);
		fiveGigaMap.put(5200, 40);
		fiveGigaMap.put(5210, 42);
		fiveGigaMap.put(5220, 44);
		fiveGigaMap.put(5230, 46);
		fiveGigaMap.put(5240, 48);
		fiveGigaMap.put(5260, 52);
		fiveGigaMap.put(5280, 56);
		fiveGigaMap.put(5300, 60);
		fiveGigaMap.put(5320, 64);
		fiveGigaMap.put(5500, 100);
		fiveGigaMap.put(5520, 104);
		fiveGigaMap.put(5540, 108);
		fiveGigaMap.put(5560, 112);
		fiveGigaMap.put(5580, 116);
		fiveGigaMap.put(5600, 120);
		fiveGigaMap.put(5620, 124);
		fiveGigaMap.put(5640, 128);
		fiveGigaMap.put(5660, 132);
		fiveGigaMap.put(5680, 136);
		fiveGigaMap.put(5700, 140);
		fiveGigaMap.put(5745, 149);
		fiveGigaMap.put(5765, 153);
		fiveGigaMap.put(5785, 157);
		fiveGigaMap.put(5805, 161);
		fiveGigaMap.put(5825, 165);
	}

	/**
	 * crashReport is never read. Only the locale country, the encrypted device id, the build model
	 * and the package's versionCode are used.
	 */
	public static SystemInfo generateSystemInfo(Context context, CrashReportData crashReport){
		SystemInfo sysInfo = new SystemInfo();
		sysInfo.setDeviceId(CRMUtil.getEncryptedDeviceId(context));
		sysInfo.setCountry_code(context.getResources().getConfiguration().locale.getCountry());

		// Stays 1 if the package lookup fails, so the app code then ends in "_1".
		int version = 1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, model X with versionCode 42 gives "X_42".
		sysInfo.setApp_code(Build.MODEL + "_" + version);
		sysInfo.setModelName(Build.MODEL);
		return sysInfo;
	}

	public static ArrayList<LogcatInfo> generateLogcatInfo(){
		LogCatMessageParser parser = LogCatMessageParser.getInstance();
		File f = getLogFile();
		// Deleting first keeps a previous dump from being parsed if recordLog fails to write a new
		// one.
		if ( null != f && f.exists()) {
			f.delete();
		}
		recordLog();

		// getLogFile builds a new File each call, but always for the same path, so this reads what
		// recordLog just wrote.
		return parser.parseLogFile(getLogFile().getPath(), 0);
	}

	// The log file lives in the app's own temporary (cache) directory.
	private static File getLogFile() {
		return new File(System.getProperty("java.io.tmpdir"), "b2b_crm_log.txt");
	}

	// Dumps the last 400 logcat lines into the log file in app-private storage.
	private static void recordLog() {
		File fileOut = getLogFile();
		// waitFor blocks until logcat exits, so the file is complete before the caller parses it.
		// IOException and InterruptedException are only printed, and the caller still goes on to
		// parse whatever the file holds.
		String cmd[] = { "logcat", "-t", String.valueOf(400), "-v", "threadtime", "-f", fileOut.getPath() };
		boolean strippedProcessId = false;
		BufferedReader br = null;
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} finally {
			if (strippedProcessId) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when there is no WifiManager or the scan list is null or empty. If a
	 * JSONException occurs partway through, the entries built so far are returned.
	 */
	public static ArrayList<WifiInfo> generateWifiInfo(Context context){
		String connBSSID = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifiInfo = null;
		if ( null != wifi){
			wifiInfo = wifi.getConnectionInfo();
			if ( null != wifiInfo){
				connBSSID = wifiInfo.getBSSID();
			}
			List<ScanResult> scanResultList = wifi.getScanResults();
			if (null != scanResultList && scanResultList.size() != 0) {
				Gson gson = new Gson();
				// The JSON round trip lets each scan field be read by its serialized field name
				// and skipped when absent.
				String scanInfoToJson = gson.toJson(scanResultList);
				ArrayList<WifiInfo> list = new ArrayList<WifiInfo>();
				try {
					JSONArray inputArray = new JSONArray(scanInfoToJson);
					// Values are kept across entries when a field is missing
					int channel = 0;
					int frequency = 0;
					int level = 0;
					String SSID = "";
					String BSSID = "";
					String capabilities = "";
					for (int i = 0; i < inputArray.length(); i++) {
						JSONObject dataObj = new JSONObject();
						dataObj = inputArray.getJSONObject(i);

						if (dataObj.has("SSID")) {
							SSID = dataObj.getString("SSID");
						}
						if (dataObj.has("frequency")) {
							frequency = dataObj.getInt("frequency");
							// The channel is recomputed only when the entry has a frequency.
							// Otherwise the previous entry's channel is kept along with its
							// frequency.
							channel = getChannelFromFrequency(frequency);
						}
						if (dataObj.has("level")) {
							level = dataObj.getInt("level");
						}

						if (dataObj.has("BSSID")) {
							BSSID = dataObj.getString("BSSID");
						}
						if (dataObj.has("capabilities")) {
							capabilities = dataObj.getString("capabilities");
						}
						WifiInfo data = new WifiInfo();
						data.setSsid(SSID);
						data.setChannel(channel);
						data.setLevel(level);
						data.setFrequency(frequency);
						data.setBssid(BSSID);
						data.setEncryptionType(capabilities);
						// Any scan entry whose BSSID equals the connected BSSID gets the DHCP
						// addresses and is marked connected. With duplicate BSSIDs, each match is
						// treated that way, and every other entry is marked not connected.
						if ( null != connBSSID && connBSSID.equals(BSSID) && wifiInfo != null){
							DhcpInfo info = wifi.getDhcpInfo();
							data.setIpAddress(CRMUtil.intToIp(info.ipAddress));
							data.setDns1(CRMUtil.intToIp(info.dns1));
							data.setDns2(CRMUtil.intToIp(info.dns2));
							data.setGateway(CRMUtil.intToIp(info.gateway));
							data.setNetmask(CRMUtil.intToIp(info.netmask));
							data.setServerIp(CRMUtil.intToIp(info.serverAddress));
							data.setConnected(true);
						}
						else{
							data.setConnected(false);
						}
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * Traces: 2437 is found at index 6, giving channel 6; 2450 is not in the list, so indexOf
	 * gives -1; 5180 maps to 36; 5000 is missing from the map and gives -1.
	 */
	private static int getChannelFromFrequency(int frequency){
		int channelId = 0;
		if (frequency < 2500){
			channelId = channelsFrequency.indexOf(frequency);
		}
		else{
			// Unknown frequencies yield -1, like the 2.4 GHz lookup
			Integer mapped = fiveGigaMap.get(frequency);
			channelId = mapped != null ? mapped : -1;
		}

		return channelId;
	}
}
