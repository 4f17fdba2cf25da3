package com.sec.android.b2b.crm.eventlogger.report;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One depth of a report: column constraints, or x-axis result columns when isAxis is set.
 */
public class Rule {

	private ArrayList<String> columns;
	private ArrayList<String> values;
	private HashMap<String, String> mConstraint;
	public ArrayList<String> result;
	/** If this flag is true,this rule is x-axis rule */
	public boolean isAxis;
	/** Depth name */
	public String mDepthName;
	/** column name for x-axis rule */
	public String[] mResultColumn;
	
	/** Query for this rule */
	public String preQuery;
	
	/** Query for this column */
	String query;

	/** Not used */
	ArrayList<String> interResultSet;

	/** This flag indicate that all of result is save to this rule */
	public final static boolean RULE_ALL = true;

	/**
	 * This flag indicate that all of result is not saved to this rule.
	 */
	public final static boolean RULE_SELECTIVE = false;

	
	/** Constructor of Rule */
	public Rule(){
		columns = new ArrayList<String>();
		values = new ArrayList<String>();
		mConstraint = new HashMap<String, String>();
		result = new ArrayList<String>();
		interResultSet = new ArrayList<String>();
	}
	
	public Rule(String depthName) {
		this();
		mDepthName = depthName;
	}
	
	/**
	 * This form does not set isAxis; only setXAxisColumn does.
	 */
	public Rule(String depthName,String[] resultColumn){
		this();
		mDepthName = depthName;
		mResultColumn = resultColumn;
	}

	/**
	 * @param columnName
	 * @param values
	 */

	public void addConstraint(String columnName, String values) {
		// Empty or null column names are ignored. A repeated column stays twice in the lists,
		// while the map keeps only its last value.
		if (columnName != null && columnName.length() > 0) {
			columns.add(columnName);
			this.values.add(values);
			mConstraint.put(columnName, values);
		} 
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public ArrayList<String> getValues() {
		return values;
	}

	public void setLabel(String label) {
		mDepthName = label;
	}

	/**
	 * -Function that retrieve depth label
	 * @return This depth label
	 * */
	public String getLabel() {
		return mDepthName;
	}
	
	/**
	 * Marks this rule as the x-axis rule.
	 */
	public void setXAxisColumn(String[] resultColumn){
		mResultColumn = resultColumn;
		isAxis = true;
	}
}
