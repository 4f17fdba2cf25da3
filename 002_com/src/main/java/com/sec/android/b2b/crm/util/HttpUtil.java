package com.sec.android.b2b.crm.util;

import com.google.gson.Gson;
import com.sec.android.b2b.crm.Constants;
import com.sec.android.b2b.crm.crashlogger.model.CCRData;
import com.sec.android.b2b.crm.crashlogger.util.Log;
import com.sec.android.b2b.crm.eventlogger.model.CCREventLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Uploads crash records and event-log reports to the CCR server URLs configured in Constants
 * (CCR_SERVER_CRASH_URL, CCR_SERVER_USAGE_URL). The system property "crm.server"
 * ("http://host:port") replaces their scheme, host and port, which lets a run send to a server on
 * its own machine.
 */
public class HttpUtil {

	public static final String SERVER_PROPERTY = "crm.server";

	private static final int TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	/**
	 * Sends one crash as multipart/form-data: its fields as text parts and the crash file
	 * (upload_crash_file_name) as the part "upload_crash_file".
	 *
	 * @return the retry count to store: 0 once the server accepted it (HTTP 2xx), otherwise the
	 *         record's count less one (never below 0), so a crash is tried at most that many times
	 */
	public static int uploadCCRData(CCRData data) {
		String boundary = "----CCRBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		int retry = Math.max(0, data.getRetry_count() - 1);
		try {
			conn = open(Constants.CCR_SERVER_CRASH_URL);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				writeField(out, boundary, "deviceID", data.getDeviceID());
				writeField(out, boundary, "regionCode", data.getRegionCode());
				writeField(out, boundary, "modelName", data.getModelName());
				writeField(out, boundary, "user_feedback", data.getUser_feedback());
				writeField(out, boundary, "crashTime", String.valueOf(data.getCrashTime()));
				writeField(out, boundary, "retry_count", String.valueOf(data.getRetry_count()));
				writeFile(out, boundary, "upload_crash_file", data.getUpload_crash_file_name());
				out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
				out.flush();
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			Log.d("uploadCCRData response=" + code);
			if (code >= 200 && code < 300) {
				retry = 0;
			}
		} catch (IOException e) {
			Log.e("uploadCCRData failed: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return retry;
	}

	/**
	 * Sends one event-log report as JSON (the CCREventLog's fields).
	 *
	 * @return true when the server accepted it (HTTP 2xx)
	 */
	public static boolean uploadUserLogReport(CCREventLog eventLog) {
		HttpURLConnection conn = null;
		boolean result = false;
		try {
			byte[] body = new Gson().toJson(eventLog).getBytes("UTF-8");
			conn = open(Constants.CCR_SERVER_USAGE_URL);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			Log.d("uploadUserLogReport response=" + code);
			result = code >= 200 && code < 300;
		} catch (IOException e) {
			Log.e("uploadUserLogReport failed: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** The configured URL, with scheme, host and port taken from "crm.server" when it is set. */
	static String serverUrl(String configuredUrl) throws MalformedURLException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return configuredUrl;
		}
		URL configured = new URL(configuredUrl);
		String file = configured.getFile();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + file;
	}

	private static HttpURLConnection open(String configuredUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(configuredUrl)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
		out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
		out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
		out.write((value == null ? "" : value).getBytes("UTF-8"));
		out.writeBytes(LINE_END);
	}

	private static void writeFile(DataOutputStream out, String boundary, String name, String path) throws IOException {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
		out.writeBytes("Content-Type: text/plain" + LINE_END + LINE_END);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		out.writeBytes(LINE_END);
	}
}
