/*
 * Plain holder for one error group: time, Wi-Fi entries, error code and id.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model;

import java.util.ArrayList;

public class ErrorGroupItem {
	public String datetime;
	public ArrayList<WifiInfo> wifiInfo = new ArrayList<WifiInfo>();
	public int errorCode;
	public int id;
}
