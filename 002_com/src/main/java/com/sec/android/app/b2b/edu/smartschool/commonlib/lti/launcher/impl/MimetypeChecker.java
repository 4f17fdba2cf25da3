/*
 * Reads the Content-Type header of a URL with 5000 ms connect and read timeouts. It returns null
 * if the URL is malformed, the connection fails, or no type is available.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class MimetypeChecker {
	private static final int TIMEOUT = 5000;

	public String getMimetype(String url) {
		String mime = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			mime = conn.getContentType();
		} catch (MalformedURLException e) {
			// url is invalid
			e.printStackTrace();
		} catch (IOException e) {
			// could not read url
			e.printStackTrace();
		}
		
		return mime;
	}
}
