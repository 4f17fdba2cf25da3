/*
 * Holds the depth rules of one report, at most four, in the order they were added. CCReportHelper
 * builds each report this way.
 */
package com.sec.android.b2b.crm.eventlogger.report;

import java.util.ArrayList;
import java.util.HashMap;

public class CCReport {
	public HashMap<String, Object> ccrResponseData = new HashMap<String, Object>();
	private ArrayList<Rule> mDepths;
	
	public CCReport(){
		mDepths = new ArrayList<Rule>();
	}
	
	/**
	 * Rules past the fourth are silently dropped.
	 */
	public void addDepthRule(Rule depth){
		if(mDepths.size() < 4)
			mDepths.add(depth);
	}
	
	public ArrayList<Rule> getAllDepthRules(){
		return mDepths;
	}
	
}
