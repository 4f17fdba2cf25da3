/*
 * Builds the REST URL that requests an LTI launch post message for a link ID. It uses the IP and
 * port it was given, or falls back to both values stored in the app's private preferences when no
 * IP was set.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sec.android.app.b2b.edu.smartschool.commonlib.library.LibraryCommon;

/**
 * [LMS 서버에 Launch 데이터를 요청하기 위한 REST API 클래스]
 */
class LtiRestApiBuilder {
	private final static String WEB_SERVICE_URL = "/edu-ws";

	/* 정보에 대한 act 값은 아래와 같이 뒤에 붙는다. */
	private final static String LAUNCH_LTI_URL = "/rest/lti/launch";

	private Context mContext = null;
	private String mServerIPAddress = null;
	private int mServerPort = 0;

	/**
	 * Static, so it is shared between instances and reassigned on every fallback.
	 */
	private static SharedPreferences mSettingPreferences = null;

	private static final String SMARTSCHOOL_LMS_PREFERENSE = "LMSPREF";
	private static final String LMS_SERVER_IP_PREF = "ip_pref";
	private static final String LMS_SERVER_PORT_PREF = "port_pref";

	public LtiRestApiBuilder (Context context, String serverIPAddress, int serverPort) {
		mContext = context;
		
		mServerIPAddress = serverIPAddress;
		mServerPort = serverPort;
	}
	
	public String getLtiLaunchUrl (String ltiLinkId) {
		StringBuilder sb = new StringBuilder();
		
		if (mServerIPAddress == null) {
			initializeServerAddressSetting();
		}

		sb.append(LibraryCommon.HTTP + mServerIPAddress + ":" + mServerPort);
		sb.append(WEB_SERVICE_URL + LAUNCH_LTI_URL + "/" + ltiLinkId);

		return sb.toString();
	}
	

	private void initializeServerAddressSetting() {
		mSettingPreferences = mContext.getSharedPreferences(SMARTSCHOOL_LMS_PREFERENSE, Activity.MODE_PRIVATE);
		mServerIPAddress = mSettingPreferences.getString(LMS_SERVER_IP_PREF, "");

		mServerPort = mSettingPreferences.getInt(LMS_SERVER_PORT_PREF, 0);
	}

}
