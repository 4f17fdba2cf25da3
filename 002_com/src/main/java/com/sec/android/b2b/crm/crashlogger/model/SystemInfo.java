package com.sec.android.b2b.crm.crashlogger.model;

/**
 * Device details stored with a crash (serialised with the crash by Gson). All fields start null.
 */
public class SystemInfo {

	private String deviceId;
	private String country_code;
	/** Model name and app version code, e.g. "SM-P600_12". */
	private String app_code;
	private String modelName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setApp_code(String app_code) {
		this.app_code = app_code;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
