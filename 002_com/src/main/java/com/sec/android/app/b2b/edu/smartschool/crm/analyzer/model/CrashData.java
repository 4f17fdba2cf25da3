/*
 * Plain holder for one crash record: its row id, file name and Wi-Fi entries.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model;

import java.util.ArrayList;

public class CrashData {
	public int rowId;
	public String crashFileName;
	public ArrayList<WifiInfo> wifiInfo = new ArrayList<WifiInfo>();
}
