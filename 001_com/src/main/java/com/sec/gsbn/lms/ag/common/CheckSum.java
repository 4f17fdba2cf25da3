package com.sec.gsbn.lms.ag.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * license key의 CheckSum을 생성하기 위한 Utility
 *
 */
public class CheckSum {

	/**
	 * @param CheckString (Unique Key or an Inner Product)
	 * @return Calculated CheckSum Value
	 */
	public static String MakeCheckSum(String CheckString)
	{
		String rtnValue = null;	
		try {
			MessageDigest md = MessageDigest.getInstance(
					Const.CHECKSUM_MD_ALGORITHM);//SHA-256
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on different hosts.
			md.update(CheckString.getBytes());
			byte[] hashValue = md.digest();
			// Only the first digest byte is turned into the string. Null is returned if SHA-256 or
			// UTF-8 is unavailable.
			rtnValue = new String(hashValue, 0, 1, "UTF-8");//returns String

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return rtnValue;
	}
	
	/**
	 * @param CheckString (Unique Key or an Inner Product)
	 * @return Calculated CheckSum Value
	 */
	public static byte MakeCheckSumtoByte(String CheckString)
	{
		byte rtnValue = -1;	
		try {
			MessageDigest md = MessageDigest.getInstance(
					Const.CHECKSUM_MD_ALGORITHM);//SHA-256
			md.update(CheckString.getBytes());
			byte[] hashValue = md.digest();
			rtnValue = hashValue[0];//returns byte

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return rtnValue;
	}
	
	/**
	 * @param CheckString (Unique Key or an Inner Product)
	 * @return Calculated CheckSum Value
	 */
	public static byte MakeCheckSumtoByte(byte[] CheckString)
	{
		byte rtnValue = -1;	
		try {
			MessageDigest md = MessageDigest.getInstance(
					Const.CHECKSUM_MD_ALGORITHM);
			md.update(CheckString);
			byte[] hashValue = md.digest();
			rtnValue = hashValue[0];
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return rtnValue;
	}
}
