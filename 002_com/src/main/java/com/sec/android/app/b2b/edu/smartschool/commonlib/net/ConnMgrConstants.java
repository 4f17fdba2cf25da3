/*
 * Holds shared constants for the connection code, such as intent action names, HTTP content types,
 * the multipart boundary and Wi-Fi access point state codes. It also has three helpers that build
 * multipart/form-data bodies as strings. A caller joins the parts made by makeMultipartStringData
 * or makeMultipartBinaryData, then appends makeEndMultipart. All three helpers use
 * MULTIPART_BOUNDARY, so the boundary in the request header must match it.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

public class ConnMgrConstants {

	public static final String	PACKAGE_NAME					= "com.sec.android.app.b2b.edu.smartschool";

	// Debug informations
	public static final String	PACKAGE_NICK					= "SSV12";

	public static final boolean	DEBUG							= true;
	public static final boolean	IS_FOR_DEMO						= false;
	public static final String	PREFIX							= "[ConnMgr v0.9.1]";

	// Preference
	public static final String	PREFS_FILE						= PACKAGE_NICK + "_prefs";

	// Notification flags
	public static final int		NOTI_BRIGHT						= 0x6100001;

	// Intent string for contents
	public static final String	CONTENTS						= PACKAGE_NAME + ".common.action.CONTENTS";
	/**
	 * Intent action names are built on PACKAGE_NAME, e.g.
	 * "com.sec.android.app.b2b.edu.smartschool.common.action.TYPE".
	 */
	public static final String	TYPE							= PACKAGE_NAME + ".common.action.TYPE";
	public static final String	PATH							= PACKAGE_NAME + ".common.action.PATH";

	// Intent value for contents types
	public static final int		CONTENTS_TYPE_TEXT				= 0;
	public static final int		CONTENTS_TYPE_HTML				= 1;
	public static final int		CONTENTS_TYPE_TEXTFILE			= 2;

	// Keys for HTTP protocol
	public static final String	CONTENT_TYPE_JSON				= "application/json";
	public static final String	CONTENT_TYPE_WWW_FORM			= "application/x-www-form-urlencoded";
	public static final String	CONTENT_TYPE_MULTIPART			= "multipart/form-data;";

	/**
	 * Every multipart helper below writes this boundary, with "--" in front of each part and "--"
	 * after it at the end.
	 */
	public static final String	MULTIPART_BOUNDARY				= "------WebKitFormBoundaryAIx19EDPzAE5xKsM";

	public static final String	HTTP_HEADER_REQUEST_UUID		= "RequestId";
	// Definitions for predefined values
	public static final String	DEF_DEMO_COUNTRY_CODE			= "US";

	public static final String	DEF_PREFIX_MSG_ENDING			= "]";

	public static final String	DEF_NICK_EXT_PATH				= "$EXPATH$";

	public static final String	DEF_STORAGE_ROOT_PATH			= "/storage";

	public static final int		DEF_BRIGHT_MAX					= 255;
	public static final int		DEF_BRIGHT_LEV1					= 40;

	// Default Server URL's
	public static final String	DEF_PREFIX_MAPWWW_DEFAULT		= "http://maps.google.com/";

	// Wi-Fi AP states
	public static final int		WIFI_AP_STATE_UNKNOWN			= -1;
	/**
	 * Integer codes for the Wi-Fi access point state, with -1 used when the state is unknown.
	 */
	public static final int		WIFI_AP_STATE_DISABLING			= 0;
	public static final int		WIFI_AP_STATE_DISABLED			= 1;
	public static final int		WIFI_AP_STATE_ENABLING			= 2;
	public static final int		WIFI_AP_STATE_ENABLED			= 3;
	public static final int		WIFI_AP_STATE_FAILED			= 4;

	/**
	 * For Multipart case
	 */
	public static String makeMultipartStringData(String disposition, String name, String data) {
		// For example, ("form-data", "id", "7") gives "--" + boundary + "\r\nContent-Disposition:
		// form-data; name=\"id\";\r\n\r\n7\r\n".
		String strRet = new String();
		strRet = "--" + ConnMgrConstants.MULTIPART_BOUNDARY + "\r\n";
		strRet += "Content-Disposition: " + disposition + "; name=\"" + name + "\";" + "\r\n" + "\r\n";
		strRet += data;
		strRet += "\r\n";
		return strRet;

	}

	public static String makeMultipartBinaryData(String disposition, String name, String fileName, String fileContentType, String data) {
		String strRet = new String();
		// With null data, no part is written and only the trailing blank lines are returned.
		if (data != null) {
			strRet = "--" + ConnMgrConstants.MULTIPART_BOUNDARY + "\r\n";
			if (fileName != null) {
				strRet += "Content-Disposition: " + disposition + "; name=\"" + name + "\"; filename=\"" + fileName + "\";" + "\r\n";
			} else {
				// A null fileName still emits an empty filename attribute, so the part reads as a
				// file field.
				strRet += "Content-Disposition: " + disposition + "; name=\"" + name + "\"; filename=\"\"" + "\r\n";
			}
			// The blank line that ends the part headers is written only together with
			// Content-Type.
			if (fileContentType != null)
				strRet += "Content-Type: " + fileContentType + "\r\n" + "\r\n";
			strRet += data;
			strRet += "\r\n";
		}
		// Appended whether or not data is null.
		strRet += "\r\n\r\n";
		return strRet;
	}

	public static String makeEndMultipart() {
		// The closing delimiter, "--" + boundary + "--", must come after the last part for the
		// receiver to see the body as complete.
		return "--" + ConnMgrConstants.MULTIPART_BOUNDARY + "--\r\n" + "\r\n";

	}
}
