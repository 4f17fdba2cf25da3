/*
 * Formats a license key by putting a dash before every sixth character.
 */
package com.sec.gsbn.lms.ag.common;

/**
 * 공통 Utility
 *
 */
public class Utils {

	/**
	 * @param LicenseKey
	 * @return Dash를 포함한 License Key
	 */
	public static String LicenseKeywithDash(String LicenseKey)
	{
		char[] chaKey = LicenseKey.toCharArray();
		StringBuffer sb = new StringBuffer();
		
		// Input shorter than six characters throws ArrayIndexOutOfBoundsException; a 22-character
		// key becomes groups of 6, 6, 6 and 4 joined by dashes.
		sb.append(chaKey[0]).append(chaKey[1]).append(chaKey[2]).append(chaKey[3]).
			append(chaKey[4]).append(chaKey[5]);//6 Bytes
		
		for(int i=6; i<chaKey.length; i++)
		{
			if(i%6==0)
			{
				sb.append("-");
				sb.append(chaKey[i]);
			}
			else
			{
				sb.append(chaKey[i]);
			}
		}
		
		return sb.toString();
	}
}
