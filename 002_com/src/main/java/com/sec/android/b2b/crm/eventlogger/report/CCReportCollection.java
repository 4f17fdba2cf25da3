/*
 * Keeps the single, lazily created list of reports that CCReportHelper.addReportRule appends to.
 * Callers read or clear that list through the accessors.
 */
package com.sec.android.b2b.crm.eventlogger.report;

import java.util.ArrayList;

public class CCReportCollection {
	private static CCReportCollection instance = null;
	private ArrayList<CCReport> mReportList;
	
	private CCReportCollection(){
		mReportList = new ArrayList<CCReport>();
	}
	
	public static CCReportCollection getInstance(){
		if(instance == null){
			instance = new CCReportCollection();
		}
		return instance;
	}
	
	public void addReport(CCReport report){
		mReportList.add(report);
	}
	
	public void clearReports(){
		mReportList.clear();
	}
	
	/**
	 * Returns the live list, so callers that change it change the shared state.
	 */
	public ArrayList<CCReport> getReports(){
		return mReportList;
	}
}
