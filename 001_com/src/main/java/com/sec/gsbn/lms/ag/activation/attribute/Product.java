/*
 * Holds one product's license data: a name, a code, a license type, a client limit kept as a
 * string, start and expiry as separate yyyyMMdd date and HHmmss time strings, and free-form
 * name/value attributes. Start and expiry can be set as a date and a time apart or as one
 * 14-character value. Missing times read back as 000000 for start and 235959 for expiry. The
 * deprecated type accessors and the license-type accessors read and write the same field.
 */
package com.sec.gsbn.lms.ag.activation.attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Product {

	public final static String SECTION_NAME = "__name";
	public final static String SECTION_CODE = "__code";
	public final static String SECTION_BEGIN = "__begin.date";
	public final static String SECTION_END = "__end.date";
	public final static String SECTION_BEGIN_TIME = "__begin.time";
	public final static String SECTION_END_TIME = "__end.time";
	public final static String SECTION_TYPE = "__type";
	public final static String SECTION_MAX_CLIENTS = "__max.clients";
	
	private String productName;
	private String productCode;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private String type;
	private String maxClients;
	private HashMap<String, String> attributes;
	
	private final String DEFAULT_START_TIME = "000000";
	private final String DEFAULT_END_TIME = "235959";
	
	public Product() {
		attributes = new HashMap<String, String>();
	}

	public void setName(String name) {
		productName = name;
	}
	
	public void setCode(String code) {
		productCode = code;
	}
	
	public void setStartDate(String date) {
		startDate = date;
	}
	
	public void setExpiryDate(String date) {
		endDate = date;
	}

	public void setStartTime(String time) {
		startTime = time;
	}

	public void setExpiryTime(String time) {
		endTime = time;
	}
	
	/*
	 * Format : yyyyMMddHHmmss
	 */
	public void setStartDateTime(String dateTime) {
		// The value is split only when its trimmed length is exactly 14: the first 8 characters
		// become the date and the last 6 the time. Any other value changes nothing.
		if (dateTime != null && dateTime.trim().length() == 14) {
			startDate = dateTime.trim().substring(0, 8);
			startTime = dateTime.trim().substring(8);
		}
	}
	
	/*
	 * Format : yyyyMMddHHmmss
	 */
	public void setExpiryDateTime(String dateTime) {
		// The same 14-character rule applies to expiry; a shorter or longer value leaves endDate
		// and endTime as they were.
		if (dateTime != null && dateTime.trim().length() == 14) {
			endDate = dateTime.trim().substring(0, 8);
			endTime = dateTime.trim().substring(8);
		}
	}
	
	public void addAttribute(String name, String value) {
		// A repeated name replaces the earlier value, since HashMap keeps one value per key.
		attributes.put(name, value);
	}

	@Deprecated
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Writes the same field as the deprecated setType, so the last call of either wins.
	 */
	public void setLicenseType(String type) {
		this.type = type;
	}
	
	public void setMaxClients(String maxClients) {
		this.maxClients = maxClients;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public String getProductCode() {
		return productCode;
	}
	
	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartTime() {
		
		// Null and empty both return the start-of-day default.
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
		
		// Both set gives date plus time; an empty time yields only the 8-character date.
		if (startDate != null && startTime != null) {
			return startDate + startTime;
		} else if (startTime != null && !startTime.equals("")) {
			return startDate;
		} else {
			// A null time gets 000000 appended to the date.
			return startDate + DEFAULT_START_TIME;
		}
	}

	/*
	 * Format : yyyyMMddHHmmss
	 */
	public String getEndDateTime() {
		
		// Expiry works the same way, with 235959 appended when endTime is null.
		if (endDate != null && endTime != null) {
			return endDate + endTime;
		} else if (endTime != null && !endTime.equals("")) { 
			return endDate;
		} else {
			return endDate + DEFAULT_END_TIME;
		}
	}

	@Deprecated
	public String getType() {
		return type;
	}
	
	public String getLicenseType() {
		return type;
	}

	public String getMaxClients() {
		return maxClients;
	}
	
	public HashMap<String, String> getAttributes() {
		// Returns the live map, so caller changes alter this product's attributes.
		return attributes;
	}
	
	public String getAttribute(String attName) {
		
		String att = null;
		// Returns null for an absent name.
		if (attributes.containsKey(attName)) {
			att = attributes.get(attName);
		}
		return att;
	}
	
	public ArrayList<String> getAttributeKeys() {
		
		// An empty map gives null, not an empty list; keys come out in HashMap iteration order,
		// which is unspecified.
		ArrayList<String> keys = null; 
		if (attributes != null && attributes.size() > 0) {
			keys = new ArrayList<String>();
			
			Set<String> keySet = attributes.keySet();
			Iterator<String> it = keySet.iterator(); 
			while(it.hasNext()) {
				keys.add(it.next());
			}
		}
		return keys;
	}
}
