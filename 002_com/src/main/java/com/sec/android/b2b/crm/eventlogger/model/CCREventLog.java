/*
 * Holds one upload record for the event uploader. CCRUploaderTask fills one record per JSON chunk
 * with device, app, locale and school details, and passes it to HttpUtil.uploadUserLogReport. The
 * record keeps no rules: every setter stores its argument as given, null included.
 */
package com.sec.android.b2b.crm.eventlogger.model;

public class CCREventLog {
	private String deviceID;
	private String modelName;
	private String modelVersion;
	private String regionCode;
	private String localeCode;
	private String surveyType;
	private String surveyVer;
	/**
	 * Carries one serialized chunk of survey results, set from Gson output with HTML escaping
	 * turned off.
	 */
	private String surveyResponse;
	private String school;
	
	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSurveyVer() {
		return surveyVer;
	}

	public void setSurveyVer(String surveyVer) {
		this.surveyVer = surveyVer;
	}

	public String getDeviceID() {
		return deviceID;
	}
	
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public String getModelVersion() {
		return modelVersion;
	}
	
	public void setModelVersion(String modelVersion) {
		this.modelVersion = modelVersion;
	}
	
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getLocaleCode() {
		return localeCode;
	}
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}
	public String getSurveyType() {
		return surveyType;
	}
	public void setSurveyType(String surveyType) {
		this.surveyType = surveyType;
	}
	public String getSurveyResponse() {
		return surveyResponse;
	}
	/**
	 * Stores the argument as is; the uploader gives a JSON string here and never an empty one,
	 * because it skips empty chunks.
	 */
	public void setSurveyResponse(String reponse) {
		this.surveyResponse = reponse;
	}
}
