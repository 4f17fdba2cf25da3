package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Query parameters of one request, kept in the order they were added. makeApiWithParam appends
 * them to an API path as "name=value" pairs, each value percent-encoded as UTF-8.
 */
public class RequestParam {
	private static final String TAG = "RequestParam";

	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public RequestParam() {
	}

	/**
	 * A name that was already added gets the new value in its old place.
	 */
	public void addParam(String name, String value) {
		if (name == null) {
			return;
		}
		int index = mNames.indexOf(name);
		if (index >= 0) {
			mValues.set(index, value);
		} else {
			mNames.add(name);
			mValues.add(value);
		}
	}

	/**
	 * Returns api with the parameters of param appended. The separator is "?" when api has no
	 * query yet, nothing when api already ends with "?" or "&", and "&" otherwise. A null or empty
	 * param returns api unchanged; a null value is sent as an empty one.
	 */
	public static String makeApiWithParam(String api, RequestParam param) {
		if (param == null || param.mNames.isEmpty()) {
			return api;
		}
		StringBuilder sb = new StringBuilder(api == null ? "" : api);
		int queryIndex = sb.indexOf("?");
		if (queryIndex < 0) {
			sb.append('?');
		} else if (queryIndex != sb.length() - 1 && sb.charAt(sb.length() - 1) != '&') {
			sb.append('&');
		}
		for (int i = 0; i < param.mNames.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(encode(param.mNames.get(i)));
			sb.append('=');
			String value = param.mValues.get(i);
			if (value != null) {
				sb.append(encode(value));
			}
		}
		return sb.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "encode failed : " + e.getMessage());
			return text;
		}
	}
}
