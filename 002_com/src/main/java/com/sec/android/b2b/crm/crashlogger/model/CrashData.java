package com.sec.android.b2b.crm.crashlogger.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected data for one crash. Object fields start null and numbers start at 0, and no setter
 * checks its input.
 */
public class CrashData {

	private long logDate;
	/**
	 * Setters store the given list and getters return it, for both this field and logcatInfo, so
	 * later changes by either side are shared.
	 */
	private ArrayList<WifiInfo> wifiData;
	private List<LogcatInfo> logcatInfo;
	private String crashFileName;
	private String crashContent;
	private SystemInfo systemInfo;
	private String userFeedBack;
	private int retryCount;

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @return the logDate
	 */
	public long getLogDate() {
		return logDate;
	}

	/**
	 * @param logDate
	 *            the logDate to set
	 */
	public void setLogDate(long logDate) {
		this.logDate = logDate;
	}

	/**
	 * @return the wifiData
	 */
	public ArrayList<WifiInfo> getWifiData() {
		return wifiData;
	}

	/**
	 * @param wifiData
	 *            the wifiData to set
	 */
	public void setWifiData(ArrayList<WifiInfo> wifiData) {
		this.wifiData = wifiData;
	}

	/**
	 * @return the logcatInfo
	 */
	public List<LogcatInfo> getLogcatInfo() {
		return logcatInfo;
	}

	/**
	 * @param logcatInfo
	 *            the logcatInfo to set
	 */
	public void setLogcatInfo(List<LogcatInfo> logcatInfo) {
		this.logcatInfo = logcatInfo;
	}

	/**
	 * @return the crashFileName
	 */
	public String getCrashFileName() {
		return crashFileName;
	}

	/**
	 * @param crashFileName
	 *            the crashFileName to set
	 */
	public void setCrashFileName(String crashFileName) {
		this.crashFileName = crashFileName;
	}

	/**
	 * @return the crashContent
	 */
	public String getCrashContent() {
		return crashContent;
	}

	/**
	 * @param crashContent
	 *            the crashContent to set
	 */
	public void setCrashContent(String crashContent) {
		this.crashContent = crashContent;
	}

	/**
	 * @return the systemInfo
	 */
	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	/**
	 * @param systemInfo
	 *            the systemInfo to set
	 */
	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	/**
	 * @return the userFeedBack
	 */
	public String getUserFeedBack() {
		return userFeedBack;
	}

	/**
	 * @param userFeedBack
	 *            the userFeedBack to set
	 */
	public void setUserFeedBack(String userFeedBack) {
		this.userFeedBack = userFeedBack;
	}

}
