package com.sec.android.b2b.crm.crashlogger.model;

/**
 * Holds one crash report as set by callers, with no checks on any field. Strings stay null, and
 * crashTime and retry_count stay 0, until set.
 */
public class CCRData {

	/**
	 * use to store the data.
	 */
	private long crashTime;
	private String deviceID;
	private String regionCode;
	private String modelName;
	private String user_feedback;
	private String upload_crash_file_name;
	private String upload_crash_content;
	/**
	 * This starts at 0, unlike the retry_upload column in crash_details, which defaults to 1.
	 */
	private int retry_count;

	/**
	 * @return the crashTime
	 */
	public long getCrashTime() {
		return crashTime;
	}

	/**
	 * @param crashTime
	 *            the crashTime to set
	 */
	public void setCrashTime(long crashTime) {
		this.crashTime = crashTime;
	}

	/**
	 * @return the deviceID
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * @param deviceID
	 *            the deviceID to set
	 */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * @return the regionCode
	 */
	public String getRegionCode() {
		return regionCode;
	}

	/**
	 * @param regionCode
	 *            the regionCode to set
	 */
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * @return the modelName
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @param modelName
	 *            the modelName to set
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * @return the user_feedback
	 */
	public String getUser_feedback() {
		return user_feedback;
	}

	/**
	 * @param user_feedback
	 *            the user_feedback to set
	 */
	public void setUser_feedback(String user_feedback) {
		this.user_feedback = user_feedback;
	}

	/**
	 * @return the upload_crash_file_name
	 */
	public String getUpload_crash_file_name() {
		return upload_crash_file_name;
	}

	/**
	 * @param upload_crash_file_name
	 *            the upload_crash_file_name to set
	 */
	public void setUpload_crash_file_name(String upload_crash_file_name) {
		this.upload_crash_file_name = upload_crash_file_name;
	}

	/**
	 * @return the upload_crash_content
	 */
	public String getUpload_crash_content() {
		return upload_crash_content;
	}

	/**
	 * @param upload_crash_content
	 *            the upload_crash_content to set
	 */
	public void setUpload_crash_content(String upload_crash_content) {
		this.upload_crash_content = upload_crash_content;
	}

	public int getRetry_count() {
		return retry_count;
	}

	public void setRetry_count(int retry_count) {
		this.retry_count = retry_count;
	}
}
