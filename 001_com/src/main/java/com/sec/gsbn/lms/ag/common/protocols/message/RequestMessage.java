/*
 * Holds the fields of one request and converts them to and from a single query-style string of
 * NAME=value pairs joined by '&'. getMessage writes every field in a fixed order through one
 * format string, with the site information written by SiteInformation.toURLString. setMessage
 * walks the pairs of such a string and assigns each recognised name through the protected setters,
 * building a new SiteInformation from STEINF. Fields start as empty strings, so an unset field is
 * written as an empty value and not as the text null.
 */
package com.sec.gsbn.lms.ag.common.protocols.message;

import com.sec.gsbn.lms.ag.common.site.SiteInformation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class RequestMessage {
	/**
	 * Written as RQTVSN in every message built by getMessage; no setter changes it.
	 */
	public static final String REQUEST_VERSION = "1.0";
	/**
	 * Four-letter command codes for requestCommand; ResponseMessage uses the same codes as
	 * response commands.
	 */
	public static final String REQUEST_ACTIVATION_COMMAND = "NACT";
	public static final String REQUEST_REACTIVATION_COMMAND = "RACT";
	public static final String REQUEST_COMPLETE_REACTIVATION_COMMAND = "RAOK";
	public static final String REQUEST_DEACTIVATION_COMMAND = "DACT";
	public static final String REQUEST_COMPLETE_DEACTIVATION_COMMAND = "DAOK";
	public static final String REQUEST_CHANGEACTIVATION_COMMAND = "CACT";
	public static final String REQUEST_COMPLETE_CHANGEACTIVATION_COMMAND = "CAOK";
	public static final String REQUEST_CHECK_UPDATE_COMMAND = "CKUP";
	public static final String REQUEST_UPLOAD_ERROR_COMMAND = "ULER";
	public static final String REQUEST_GETSERVERTIME_COMMAND = "GSTM";
	public static final String REQUEST_GETSITEINFO_COMMAND = "GSTI";
	public static final String REQUEST_GETACTIVATION_COMMAND = "GACT";
	public static final String REQUEST_GETACTIVATION_COUNT_COMMAND = "GCNT";
	
	private String requestCommand = "";
	private String licenseKey = "";
	private String oldLicenseKey = "";
	private String hwUniqueKey = "";
	private String deActivationKey = "";
	private String productId = "";
	private String productVersion = "";
	private String productType = "";
	private String errorMessage = "";
	/**
	 * Starts as a fresh SiteInformation so getMessage can call toURLString on it directly; setting
	 * it to null would make getMessage throw a NullPointerException.
	 */
	private SiteInformation siteInformation = new SiteInformation();
	
	protected String getRequestCommand() {
		return requestCommand;
	}

	protected void setRequestCommand(String requestCommand) {
		this.requestCommand = requestCommand;
	}

	protected String getLicenseKey() {
		return licenseKey;
	}

	protected void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	
	protected String getOldLicenseKey() {
		return oldLicenseKey;
	}
	
	protected void setOldLicenseKey(String oldLicenseKey) {
		this.oldLicenseKey = oldLicenseKey;
	}
	
	protected String getHwUniqueKey() {
		return hwUniqueKey;
	}
	
	protected void setHwUniqueKey(String hwUniqueKey) {
		this.hwUniqueKey = hwUniqueKey;
	}
	
	protected String getDeActivationKey() {
		return deActivationKey;
	}

	protected void setDeActivationKey(String deActivationKey) {
		this.deActivationKey = deActivationKey;
	}

	protected String getProductId() {
		return productId;
	}

	protected void setProductId(String productId) {
		this.productId = productId;
	}

	protected String getProductVersion() {
		return productVersion;
	}

	protected void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	
	protected String getProductType() {
		return productType;
	}

	protected void setProductType(String productType) {
		this.productType = productType;
	}

	protected String getErrorMessage() {
		return errorMessage;
	}
	
	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	protected SiteInformation getSiteInformation() {
		return siteInformation;
	}

	protected void setSiteInformation(SiteInformation siteInformation) {
		this.siteInformation = siteInformation;
	}

	/**
	 * Returns null only if UTF-8 is rejected as an encoding, which does not happen because every
	 * Java platform must support UTF-8.
	 */
	protected String getMessage() {
		String rtnValue = null;
		// The eleven slots are filled by position from the value array below, so the two must stay
		// in the same order; for example, command NACT with every other field empty gives
		// RQTCMD=NACT&RQTVSN=1.0&LICKEY=&OLICKEY=&HWUNQ=&DACKEY=&PRODID=&VERSION=&ERRMSG=&PROTYP=&STEINF=
		// followed by toURLString's text.
		String format = "RQTCMD=%s&RQTVSN=%s&LICKEY=%s&OLICKEY=%s&HWUNQ=%s&DACKEY=%s&PRODID=%s&VERSION=%s&ERRMSG=%s&PROTYP=%s&STEINF=%s";
		
		try {
			// Only the product type passes through URLEncoder, which turns a space into '+' and
			// '&' into %26; the other values are placed in the string unchanged.
			Object[] value = {	requestCommand,
					REQUEST_VERSION,
					this.getLicenseKey(),
					this.getOldLicenseKey(),
					this.getHwUniqueKey(),
					this.getDeActivationKey(),
					this.getProductId(),
					this.getProductVersion(),
					this.getErrorMessage(),
					URLEncoder.encode(this.getProductType(), "UTF-8"),
					this.getSiteInformation().toURLString()};
			// String.format prints a null field as the text null.
			rtnValue = String.format(format, value);
		} catch (UnsupportedEncodingException e) {
			// rtnValue stays null
		}
		
		return rtnValue;
	}
	
	/**
	 * Parses a string in the getMessage layout by splitting first on '&' and then each token on
	 * '='. A pair with no value, such as LICKEY=, splits to one element and leaves that field
	 * unchanged. Names not listed below are ignored, and when a name repeats, the later value
	 * wins. Values are stored without URL decoding.
	 */
	protected void setMessage(String message) {
		StringTokenizer sTokenize = new StringTokenizer(message, "&");
		while(true == sTokenize.hasMoreTokens()) {
			String nameValue =  sTokenize.nextToken();
			// split cuts at every '=', so for PRODID=a=b only a is kept.
			String[] splitString = nameValue.split("=");
			if(0 < splitString.length) {
				if((1 < splitString.length) && (true == splitString[0].equals("RQTCMD"))) {
					setRequestCommand(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("RQTVSN"))) {
					setLicenseKey(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("LICKEY"))) {
					setLicenseKey(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("OLICKEY"))) {
					setOldLicenseKey(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("HWUNQ"))) {
					setHwUniqueKey(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("DACKEY"))) {
					setDeActivationKey(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("PRODID"))) {
					setProductId(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("VERSION"))) {
					setProductVersion(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("ERRMSG"))) {
					setErrorMessage(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("PROTYP"))) {
					setProductType(splitString[1]);
				}
				else if((1 < splitString.length) && (true == splitString[0].equals("STEINF"))) {
					// A new SiteInformation replaces the current one instead of updating it in
					// place, so an object obtained earlier from getSiteInformation is not changed.
					SiteInformation siteinfo = new SiteInformation();
					siteinfo.setURLString(splitString[1]);
					setSiteInformation(siteinfo);
				}
			}
		}	
	}
}
