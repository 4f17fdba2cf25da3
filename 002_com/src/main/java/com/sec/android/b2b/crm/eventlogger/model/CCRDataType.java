package com.sec.android.b2b.crm.eventlogger.model;

/**
 * Content type codes for user log data.
 */
public class CCRDataType {
	
	/**
	 * This field indicates that user log content data is string type   
	 */
	public static final String CCR_STRING = "S";

}
