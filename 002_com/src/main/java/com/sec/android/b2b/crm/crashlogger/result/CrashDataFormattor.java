/*
 * Converts crash records to and from JSON with Gson, through one shared instance.
 */
package com.sec.android.b2b.crm.crashlogger.result;

import com.google.gson.Gson;
import com.sec.android.b2b.crm.crashlogger.model.CrashData;

public class CrashDataFormattor {

	static CrashDataFormattor instance;

	private CrashDataFormattor() {

	}

	public static CrashDataFormattor getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if (instance == null)
			instance = new CrashDataFormattor();

		return instance;
	}

	public String toJsonformat(CrashData data) {
		Gson gsonObj = new Gson();
		return gsonObj.toJson(data, CrashData.class);
	}

	public CrashData fromJson(String json) {
		Gson gsonObj = new Gson();
		return gsonObj.fromJson(json, CrashData.class);
	}
}
