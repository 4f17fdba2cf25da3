package com.sec.gsbn.lms.ag.common.site;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * All fields start as "" because URLEncoder.encode in toURLString throws on null, so a setter
 * given null breaks that call.
 */
public class SiteInformation {

	private String companyName = "";	// 업체명
	private String deptName = "";		// 부서명
	private String companyaddress = "";	// 주소
	private String telephone = "";		// 전화번호
	private String emailAddress = "";	// 이메일 주소
	private String remark = "";			// 부가설명

	/**
	 * 업체명 정보를 조회하는 함수 <br>
	 * @return : 업채명 정보. <br>
	 */
	public String getCompanyName() {
		return companyName;
	}
	
	/**
	 * 업체명 정보를 설정하는 함수 <br>
	 * @param companyName : 업체명 정보.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	/**
	 * 부서명 정보를 조회하는 함수 <br>
	 * @return : 부서면 정보. <br>
	 */
	public String getDeptName() {
		return deptName;
	}
	
	/**
	 * 부서명 정보를 설정하는 함수 <br>
	 * @param deptName : 부서명 정보.
	 */
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
	/**
	 * 주소 정보를 조회하는 함수 <br>
	 * @return : 주소 정보. <br>
	 */
	public String getCompanyaddress() {
		return companyaddress;
	}
	
	/**
	 * 주소 정보를 설정하는 함수 <br>
	 * @param companyaddress : 주소 정보.
	 */
	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}
	
	/**
	 * 전화번호 정보를 조회하는 함수 <br>
	 * @return : 전화번호 정보. <br>
	 */
	public String getTelephone() {
		return telephone;
	}
	
	/**
	 * 전화번호 정보를 설정하는 함수 <br>
	 * @param telephone : 전화번호 정보.
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	/**
	 * 이메일 주소 정보를 조회하는 함수 <br>
	 * @return : 이메일 주소 정보. <br>
	 */
	public String getEmailAddress() {
		return emailAddress;
	}
	
	/**
	 * 이메일 주소 정보를 설정하는 함수 <br>
	 * @param emailAddress : 이메일 주소 정보.
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	
	/**
	 * 부가 설명 정보를 조회하는 함수 <br>
	 * @return : 부가 설명 정보. <br>
	 */
	public String getRemark() {
		return remark;
	}
	
	/**
	 * 부가 설명 정보를 설정하는 함수 <br>
	 * @param remark : 부가 설명 정보.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * SiteInfo 정보를 URL String Format 에 맞게 변환하는 함수 <br>
	 * @return : URL 인코딩된 SiteInfo 문자열.
	 */
	public String toURLString() {
		String rtnval = null;
		try {
			Object value[] = {	URLEncoder.encode(this.getCompanyName(), "UTF-8"),
								URLEncoder.encode(this.getDeptName(), "UTF-8"),
								URLEncoder.encode(this.getCompanyaddress(), "UTF-8"),
								URLEncoder.encode(this.getTelephone(), "UTF-8"),
								URLEncoder.encode(this.getEmailAddress(), "UTF-8"),
								URLEncoder.encode(this.getRemark(), "UTF-8"),
			};
			rtnval = String.format("CO_NM=%s&DT_NM=%s&ADDR=%s&TEL_NO=%s&EMAIL=%s&RMK=%s", value);
			// The whole string is encoded a second time, so separators inside values survive the
			// first decode in setURLString. For example "A&B" becomes "A%26B" and then "A%2526B".
			rtnval = URLEncoder.encode(rtnval, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// This is null only when the UTF-8 encoding is unsupported.
		return rtnval;
	}
	
	/**
	 * URL String 을 SiteInformation 클래스로 변환하는 함수 <br>
	 * <b>[INPUT]<br>
	 * urlString : <br>
	 * ----------------------------------------------------------------------<br>
	 * | 필드명 | KEY | TYPE | 설명 |<br>
	 * ----------------------------------------------------------------------<br>
	 * | 업체명 | CO_NM | STRING | |<br>
	 * | 부서명 | DT_NM | STRING | |<br>
	 * | 주소 | ADDR | STRING | |<br>
	 * | 전화번호 | TEL_NO | STRING | |<br>
	 * | 이메일주소 | EMAIL | STRING | |<br>
	 * | 부가설명 | RMK | STRING | |<br>
	 * ----------------------------------------------------------------------
	 * </b>
	 * @param urlString : URL 인코딩된 SiteInfo 문자열.
	 */
	public void setURLString(String urlString) {
		try {
			// Null or empty input leaves every field unchanged, as does any key that is absent.
			if(urlString != null && !urlString.equals("")) {
				
				// The first decode restores the "&" and "=" separators. Values stay encoded until
				// they are decoded again per field.
				StringTokenizer sTokenize = new StringTokenizer(URLDecoder.decode(urlString, "UTF-8"), "&");
				try{
					while(sTokenize.hasMoreTokens()){
						// A token "=" splits to an empty array, and "CO_NM=" splits to length 1.
						// Both are skipped, so the field keeps its previous value instead of
						// becoming "".
						String[] splitString = sTokenize.nextToken().split("=");
						if(splitString.length > 0) {
							// Unknown keys are ignored. For a repeated key the last occurrence
							// wins.
							if(splitString.length > 1 && splitString[0].equals("CO_NM")) setCompanyName(URLDecoder.decode(splitString[1], "UTF-8"));
							else if(splitString.length > 1 && splitString[0].equals("DT_NM")) setDeptName(URLDecoder.decode(splitString[1], "UTF-8"));
							else if(splitString.length > 1 && splitString[0].equals("ADDR")) setCompanyaddress(URLDecoder.decode(splitString[1], "UTF-8"));
							else if(splitString.length > 1 && splitString[0].equals("TEL_NO")) setTelephone(URLDecoder.decode(splitString[1], "UTF-8"));
							else if(splitString.length > 1 && splitString[0].equals("EMAIL")) setEmailAddress(URLDecoder.decode(splitString[1], "UTF-8"));
							else if(splitString.length > 1 && splitString[0].equals("RMK")) setRemark(URLDecoder.decode(splitString[1], "UTF-8"));
						}
					}
				}catch (UnsupportedEncodingException e) {
					return ;
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			return ;
		}
			
	}
}
