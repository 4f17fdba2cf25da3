/*
 * Static helpers for network and Wi-Fi state, device identity hashes, file reading and writing,
 * and app, locale and region details. Device identity is built in layers: getDeviceGUID hashes the
 * telephony id with SHA-1 and Base64, falling back to the CPU serial that getDeviceCpuSn parses
 * from /proc/cpuinfo through getFileData. getEncryptedDeviceId then MD5-hashes that result into
 * hex. Several getters return a default such as an empty string, 2.4 or 0 instead of failing when
 * a service is absent.
 */
package com.sec.android.b2b.crm.crashlogger.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.sec.android.b2b.crm.crashlogger.CRMCrashLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class CRMUtil {

	public static boolean isDataNetworkAvailable(Context inContext) {
		boolean isDataNetworkAvailable = false;
		ConnectivityManager mConnectionMgr = null;
		mConnectionMgr = (ConnectivityManager) inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mConnectionMgr) {
			NetworkInfo[] networkInfo = mConnectionMgr.getAllNetworkInfo();
			if (networkInfo != null) {

				// Any one connected network makes the result true, and later entries cannot reset
				// it.
				for (int i = 0; i < networkInfo.length; ++i)
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {

						isDataNetworkAvailable = true;
					}
			}
		}
		return isDataNetworkAvailable;
	}

	public static void deleteLogFile(String filePath) {

		File mSheetFile = new File(filePath);
		// The result of delete is ignored, so a missing file or a failed delete passes silently.
		mSheetFile.delete();
	}

	public static final String encryptMd5(String s) {

		String enycData = "";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// under different default charsets.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff" rather
				// than "ffffffff".
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Pads single-digit values, e.g. 0x0a gives "a" then "0a", so the 16-byte digest
				// becomes 32 hex characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			enycData = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays empty when MD5 is unavailable.
		return enycData;
	}
	// Writes data to the given file unless it already exists; returns null if writing fails
	public static  String createExternalStoragePrivateFile(String filename,String data) {
		File file = new File(filename);
        if(!file.exists()){
		try {
			FileOutputStream os = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(os);
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.e("ExternalStorage, Error writing " + file + "-"+e.getMessage());

			filename = null;
		}
        }

        return filename;
	}

	public static String getMacAddress(Context context){
		String macAddress =  "";
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(mWifiManager!= null){
			WifiInfo wInfo = mWifiManager.getConnectionInfo();
			macAddress = wInfo.getMacAddress();
		}
		return macAddress;
	}


	public static String getEncryptedDeviceId(Context context){
		String uniqueId = getDeviceGUID(context);
		// Hashes the Base64 SHA-1 string again with MD5, so a found id yields 32 hex characters.
		return encryptMd5(uniqueId);
	}

	public static String getSha1Base64Data(String inStr) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(inStr.getBytes());
		// Base64.DEFAULT wraps lines, so all whitespace is stripped; a 20-byte SHA-1 digest
		// becomes 28 characters ending in "=".
		return Base64.encodeToString(md.digest(),Base64.DEFAULT).replaceAll("\\p{Space}","").replaceAll("\n","");
	}

	// Hashes the telephony device id, falling back to the CPU serial number
	public static String getDeviceGUID(Context ctx) {
		String deviceGuid = null;
		if(deviceGuid==null||deviceGuid.length()<=0){
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String strId = tm.getDeviceId();
			if(strId != null && strId.length() > 0) {
				deviceGuid = getSha1Base64Data(strId);
			} else {
				strId = getDeviceCpuSn();
				if(strId != null && strId.length() > 0) {
					deviceGuid = getSha1Base64Data(strId);
				} else {
					// With neither id found, the GUID is the empty string, not null.
					deviceGuid = "";
				}
			}
		}
		return deviceGuid;
	}

	public static StringBuilder getFileData(String fileName) {
		
		StringBuilder mFileData = null;

		// Returns null for an empty name, an unreadable file or a file with no characters, since
		// the builder is created only once a read returns data.
		if (TextUtils.isEmpty(fileName) == false) {
			InputStreamReader inputReader = null;
			try {
				char[] tmp = new char[2048];
				
				// Names ending in ".gz" are decompressed while read; other files are read as text
				// in the default charset.
				if ( fileName.endsWith(".gz") ) {
					inputReader = new InputStreamReader( new GZIPInputStream( new FileInputStream(fileName) ) );
				} else {
					inputReader = new FileReader(fileName);
				}
				
				while (true) {
					int numRead = inputReader.read(tmp);
					if (numRead <= 0) {
						break;
					}
					if (mFileData == null) {
						mFileData = new StringBuilder(2048);
					}

					mFileData.append(tmp, 0, numRead);
				}
			} catch (FileNotFoundException fnfe) {
				// If an error comes after some reads, the text read so far is still returned.
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				if (inputReader != null) {
					try {
						inputReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mFileData;
	}
	
	/**
	 * Gets the device cpu serial number.
	 * 
	 * @return the device cpu serial sn
	 */
	public static String getDeviceCpuSn() {
		
		String strReturn = null;
		
		StringBuilder sb = getFileData("/proc/cpuinfo");
		if (sb != null) {
			
			// The last "Serial" entry is used, and its value starts two characters after the next
			// ": ".
			int idx = sb.lastIndexOf("Serial");
			if (idx >= 0) {
				idx = sb.indexOf(": ", idx + 1);
				if (idx >= 0 && idx + 2 < sb.length()) {
					// Takes everything to the end of the text and removes all whitespace, so a
					// final line "Serial : 00ab" yields "00ab"; text on any later lines would be
					// joined on.
					strReturn = sb.substring(idx+2).replaceAll("\\p{Space}","");
				}
			}
		}
		
		return strReturn;
	}

	public static String getFrequencyBand(Context context){

		// Stays at 2400 MHz, reported as "2.4", when there is no scan list or the connected access
		// point is not in it.
		float frequency  = 2400;
		DecimalFormat dc = new DecimalFormat("#.#");
		final WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(mWifiManager!= null){
			WifiInfo wInfo = mWifiManager.getConnectionInfo();
			String bssId  = wInfo.getBSSID();
			List<ScanResult> scanRes = mWifiManager.getScanResults();
			if(null == scanRes){         
				return  String.valueOf(dc.format(frequency/1000));
			}
			for(int i = 0; i< scanRes.size(); i++){
				// The matching scan entry gives the frequency in MHz, e.g. 5180 becomes 5.18 and
				// formats as "5.2".
				if(scanRes.get(i).BSSID.equals(bssId)){
					frequency = scanRes.get(i).frequency;
					break;
				}
			}
		}
		// "#.#" keeps at most one decimal and uses the default locale's decimal separator.
		return String.valueOf(dc.format(frequency/1000));
	}

	public static String getLinkSpeed(Context context){
		float linkSpeed = 0;
		final WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(mWifiManager!= null){
			WifiInfo wInfo = mWifiManager.getConnectionInfo();
			linkSpeed = wInfo.getLinkSpeed();
		}
		// The float prints with one decimal, e.g. 54 becomes "54.0 Mbps".
		return String.valueOf(String.valueOf(linkSpeed)+" "+ WifiInfo.LINK_SPEED_UNITS);
	}

	public static String getLocaleCode(Context context){
		// Returns the locale's display name, e.g. "English (United States)", not a short code.
		return context.getResources().getConfiguration().locale.getDisplayName();
	}



	public static String getRegionCode(Context context){	
		String code = CRMCrashLogger.getNationCode(context);
		// Falls back to the configuration locale's country code when the logger gives no nation
		// code.
		if(code == null || code.isEmpty()){
			code = context.getResources().getConfiguration().locale.getCountry();
		}

		return code;
	}	

	public static String getAppVersion(Context c) {
		String versionName = "";
		PackageManager m = c.getPackageManager();

		try {
			PackageInfo p = m.getPackageInfo(c.getPackageName(), 0);
			versionName = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The version stays "" if the package cannot be found.
			e.printStackTrace();
		}

		return versionName;
	}

	public static String intToIp(int i) {

		return new StringBuilder(String.valueOf(i & 0xFF)).append(".").append((i >> 8) & 0xFF)
				.append(".").append((i >> 16) & 0xFF).append(".")
				.append((i >> 24) & 0xFF).toString();  
	}
	public static boolean isDebugBuild(Context context) throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		// Tests the FLAG_DEBUGGABLE bit in the app's flags; a failed package lookup is thrown to
		// the caller.
		return (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

}
