/*
 * Holds one package's activation data: a name, a code, start and end as separate yyyyMMdd date and
 * HHmmss time strings, and an ordered list of product codes. Dates and times can be set apart or
 * together as one 14-character value. When a time is absent, the getters use 000000 for start and
 * 235959 for end, so the range covers whole days.
 */
package com.sec.gsbn.lms.ag.activation.attribute;

import java.util.ArrayList;

public class Package {

	public final static String SECTION = "__package";
	public final static String SECTION_NAME = "__name";
	public final static String SECTION_CODE = "__code";
	public final static String SECTION_BEGIN = "__begin.date";
	public final static String SECTION_END = "__end.date";
	public final static String SECTION_BEGIN_TIME = "__begin.time";
	public final static String SECTION_END_TIME = "__end.time";
	public final static String SECTION_PRODUCT = "__product.";
	
	private String packageName;
	private String packageCode;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private ArrayList<String> productCodes;
	
	private final String DEFAULT_START_TIME = "000000";
	private final String DEFAULT_END_TIME = "235959";
	
	public Package() {
		productCodes = new ArrayList<String>();
	}

	public void setName(String name) {
		packageName = name;
	}
	
	public void setCode(String code) {
		packageCode = code;
	}
	
	public void setStartDate(String date) {
		startDate = date;
	}
	
	public void setEndDate(String date) {
		endDate = date;
	}
	
	public void setStartTime(String time) {
		startTime = time;
	}
	
	public void setEndTime(String time) {
		endTime = time;
	}
	
	/*
	 * Format : yyyyMMddHHmmss
	 */
	public void setStartDateTime(String dateTime) {
		// Anything whose trimmed length isn't exactly 14 is ignored and leaves the fields
		// unchanged; otherwise the first 8 characters become the date and the last 6 the time.
		if (dateTime != null && dateTime.trim().length() == 14) {
			startDate = dateTime.trim().substring(0, 8);
			startTime = dateTime.trim().substring(8);
		}
	}
	
	/*
	 * Format : yyyyMMddHHmmss
	 */
	public void setEndDateTime(String dateTime) {
		if (dateTime != null && dateTime.trim().length() == 14) {
			endDate = dateTime.trim().substring(0, 8);
			endTime = dateTime.trim().substring(8);
		}
	}
	
	public void addProductCode(int index, String code) {
		// Inserts at index, shifting later codes; an index beyond the list's size throws
		// IndexOutOfBoundsException.
		productCodes.add(index, code);
	}

	public String getPackageName() {
		return packageName;
	}
	
	public String getPackageCode() {
		return packageCode;
	}
	
	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartTime() {
		
		// Null and empty both fall back to the start-of-day default.
		if (startTime == null || startTime.equals("")) {
			return DEFAULT_START_TIME;
		}
		return startTime;
	}

	public String getEndTime() {
		
		if (endTime == null || endTime.equals("")) {
			return DEFAULT_END_TIME;
		}
		return endTime;
	}

	/*
	 * Format : yyyyMMddHHmmss
	 */
	public String getStartDateTime() {
		
		// Both set gives date plus time; an empty time leaves just the date.
		if (startDate != null && startTime != null) {
			return startDate + startTime;
		} else if (startTime != null && !startTime.equals("")) {
			return startDate;
		} else {
			// A null time gets the 000000 default appended to the date.
			return startDate + DEFAULT_START_TIME;
		}
	}

	/*
	 * Format : yyyyMMddHHmmss
	 */
	public String getEndDateTime() {
		
		if (endDate != null && endTime != null) {
			return endDate + endTime;
		} else if (endTime != null && !endTime.equals("")) { 
			return endDate;
		} else {
			return endDate + DEFAULT_END_TIME;
		}
	}

	public ArrayList<String> getProductCodes() {
		// Returns the live list, so changes made by the caller change this package.
		return productCodes;
	}
}
