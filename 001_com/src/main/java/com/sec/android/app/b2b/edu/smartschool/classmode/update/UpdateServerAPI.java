package com.sec.android.app.b2b.edu.smartschool.classmode.update;

import android.net.Uri;

import com.sec.android.app.imsutils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Version check against the app update server. execute() sends the installed version and the
 * locale of the configured country, and returns the JSON answer (see UpdateResponseData), or
 * null when the server cannot be reached or answers with an HTTP error. It blocks, so call it off
 * the main thread.
 */
public class UpdateServerAPI {

	private static final String TAG = "UpdateServerAPI";

	private static final String UPDATE_SERVER_URL = "http://update.example/ims/update/version";
	private static final String UPDATE_TEST_SERVER_URL = "http://update-test.example/ims/update/version";

	/**
	 * Setting for runs on this machine: the system property "update.server" (a full URL such as
	 * "http://127.0.0.1:port/ims/update/version") replaces both fixed server URLs.
	 */
	static final String SERVER_PROPERTY = "update.server";

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private String mVersionName;
	private boolean mIsTest;
	private String mLocaleCode;

	/**
	 * isTest selects the test server (the sign-in screen sets it when ".isTestUpdate.dat" exists
	 * in the app folder).
	 */
	public UpdateServerAPI(String versionName, boolean isTest, String localeCode) {
		mVersionName = versionName;
		mIsTest = isTest;
		mLocaleCode = localeCode;
	}

	public String execute() {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			Uri.Builder builder = Uri.parse(System.getProperty(SERVER_PROPERTY, mIsTest ? UPDATE_TEST_SERVER_URL : UPDATE_SERVER_URL)).buildUpon();
			builder.appendQueryParameter("version", mVersionName == null ? "" : mVersionName);
			builder.appendQueryParameter("locale", mLocaleCode == null ? "" : mLocaleCode);
			String url = builder.build().toString();
			MLog.i(TAG, "check version : " + url);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestProperty("Accept", "application/json");

			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				MLog.e(TAG, "update server response code : " + responseCode);
				return null;
			}

			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			MLog.e(TAG, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					MLog.e(TAG, e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
