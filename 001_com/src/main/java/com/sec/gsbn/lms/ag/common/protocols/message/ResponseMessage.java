/*
 * Holds the fields of one server response and converts them to and from an '&'-joined string of
 * NAME=value pairs. A response can be built empty and filled through setters before getMessage
 * writes it. It can also be created from received text, in which case the constructor hands that
 * text straight to setMessage. setMessage URL-decodes the activation key and download URL, copies
 * the other values as received and replaces the site information with a new SiteInformation parsed
 * from STEINF. Counts, sizes and times are kept as strings and are not converted to numbers here.
 */
package com.sec.gsbn.lms.ag.common.protocols.message;

import com.sec.gsbn.lms.ag.common.site.SiteInformation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class ResponseMessage {
	public static final String RESPONSE_ACTIVATION_COMMAND = "NACT";
	public static final String RESPONSE_REACTIVATION_COMMAND = "RACT";
	public static final String RESPONSE_COMPLETE_REACTIVATION_COMMAND = "RAOK";
	public static final String RESPONSE_DEACTIVATION_COMMAND = "DACT";
	public static final String RESPONSE_COMPLETE_DEACTIVATION_COMMAND = "DAOK";
	public static final String RESPONSE_CHANGEACTIVATION_COMMAND = "CACT";
	public static final String RESPONSE_COMPLETE_CHANGEACTIVATION_COMMAND = "CAOK";
	public static final String RESPONSE_CHECK_UPDATE_COMMAND = "CKUP";
	public static final String RESPONSE_UPLOAD_ERROR_COMMAND = "ULER";
	public static final String RESPONSE_GETSERVERTIME_COMMAND = "GSTM";
	public static final String RESPONSE_GETSITEINFO_COMMAND = "GSTI";
	public static final String RESPONSE_GETACTIVATION_COMMAND = "GACT";
	public static final String RESPONSE_GETACTIVATION_COUNT_COMMAND = "GCNT";
	
	public static final String SUCESS_STATUS = "S";
	public static final String FAIL_STATUS = "F";

	/**
	 * Text fields start empty, so getMessage does not print null for an unset field, and a parsed
	 * message that lacks a pair leaves that field as an empty string.
	 */
	private String responseCommand = "";
	private String status = "";
	private String errorMessage = "";
	private String errorCode = "";
	private String activationKey = "";
	private String productVersion = "";
	private String downLoadURL = "";
	private String downLoadFileSize = "";
	private String serverTime = "";
	private SiteInformation siteInformation = new SiteInformation();
	private String totalActivationCount = "";
	private String availableActivationCount = "";
	private String responseMessage = null;

	public ResponseMessage() {
	}
	/**
	 * Parses rspMsg at once; pairs that are unrecognised or have no value leave the matching
	 * fields at their empty defaults.
	 */
	public ResponseMessage(String rspMsg) {
		setMessage(rspMsg);
	}
	
	protected String getResponseCommand() {
		return responseCommand;
	}
	
	protected void setResponseCommand(String responseCommand) {
		this.responseCommand = responseCommand;
	}
	
	protected String getStatus() {
		return status;
	}
	
	protected void setStatus(String responsestatus) {
		this.status = responsestatus;
	}
	
	protected String getErrorMessage() {
		return errorMessage;
	}
	
	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	protected String getErrorCode() {
		return errorCode;
	}
	
	protected void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	protected String getDownLoadURL() {
		return downLoadURL;
	}
	
	protected void setDownLoadURL(String downLoadURL) {
		this.downLoadURL = downLoadURL;
	}
	
	protected String getServerTime() {
		return this.serverTime;
	}
	
	protected SiteInformation getSiteInformation() {
		return siteInformation;
	}
	
	protected void setSiteInformation(SiteInformation siteInformation) {
		this.siteInformation = siteInformation;
	}
	protected String getTotalActivationCount() {
		return totalActivationCount;
	}
	
	protected void setTotalActivationCount(String totalActivationCount) {
		this.totalActivationCount = totalActivationCount;
	}
	
	protected String getAvailableActivationCount() {
		return availableActivationCount;
	}
	
	protected void setAvailableActivationCount(String availableActivationCount) {
		this.availableActivationCount = availableActivationCount;
	}
	
	protected void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	
	protected String getDownLoadFileSize() {
		return this.downLoadFileSize;
	}
	
	protected void setDownLoadFileSize(String downLoadFileSize) {
		this.downLoadFileSize = downLoadFileSize;
	}
	
	protected String getActivationKey() {
		return activationKey;
	}
	
	protected void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}
	
	protected String getProductVersion() {
		return productVersion;
	}
	
	protected void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	/**
	 * The twelve slots are filled by position from the array below, and ABLCNT comes before TOTCNT
	 * to match the array's order of available count and then total count. For command NACT, status
	 * F and error code E1, the string begins RSPCMD=NACT&STS=F&ACTKEY=&ERRCD=E1&ERRMSG=&...
	 */
	protected String getMessage() {
		String format = "RSPCMD=%s&STS=%s&ACTKEY=%s&ERRCD=%s&ERRMSG=%s&VERSION=%s&URL=%s&STM=%s&FSIZE=%s&STEINF=%s&ABLCNT=%s&TOTCNT=%s";
		// Values are written unencoded here, while setMessage URL-decodes ACTKEY and URL when
		// reading, so those two come back decoded.
		Object[] value = {	responseCommand,
				status,
				this.getActivationKey(),
				this.getErrorCode(),
				this.getErrorMessage(),
				this.getProductVersion(),
				this.getDownLoadURL(),
				this.getServerTime(),
				this.getDownLoadFileSize(),
				this.getSiteInformation().toURLString(),
				this.getAvailableActivationCount(),
				this.getTotalActivationCount()};
		return String.format(format, value);
	}
	
	/**
	 * Walks the '&'-separated pairs and matches the text before the first '=' against each known
	 * name. A pair with an empty value splits to a single element and is skipped, unknown names
	 * are ignored, and a repeated name keeps its last value. Fields not named in the message keep
	 * their current contents, so calling this on an object that is already filled merges values
	 * and does not reset it.
	 */
	protected void setMessage(String message) {
		StringTokenizer sTokenize = new StringTokenizer(message, "&");
		while(true == sTokenize.hasMoreTokens()) {
			String nameValue =  sTokenize.nextToken();
			// Splitting happens before decoding, so a percent-encoded '=' (%3D) inside ACTKEY or
			// URL survives the split and is restored by URLDecoder.
			String[] splitString = nameValue.split("=");
			if(0 < splitString.length) {
				if((1 < splitString.length) && (true == splitString[0].equals("RSPCMD"))) {
					setResponseCommand(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("STS"))) {
					setStatus(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("ACTKEY"))) {
					try {
						// URLDecoder turns '+' into a space and reads %XX sequences as UTF-8
						// bytes, so ab%2Bc becomes ab+c. A malformed escape such as a lone %
						// throws IllegalArgumentException, which this catch does not handle.
						setActivationKey(URLDecoder.decode(splitString[1], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// activation key is left unchanged
					}
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("ERRCD"))) {
					setErrorCode(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("ERRMSG"))) {
					setErrorMessage(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("VERSION"))) {
					setProductVersion(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("URL"))) {
					try {
						setDownLoadURL(URLDecoder.decode(splitString[1], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// download URL is left unchanged
					}
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("STM"))) {
					setServerTime(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("FSIZE"))) {
					setDownLoadFileSize(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("STEINF"))) {
					// Replaces the site information instead of updating it, so a reference taken
					// earlier from getSiteInformation keeps the old values.
					SiteInformation siteinfo = new SiteInformation();
					siteinfo.setURLString(splitString[1]);
					setSiteInformation(siteinfo);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("TOTCNT"))) {
					setTotalActivationCount(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("ABLCNT"))) {
					setAvailableActivationCount(splitString[1]);
				}
			}
		}
	}
}
