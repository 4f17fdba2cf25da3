/*
 * Shared constants: signature and AES type codes, signature sizes in bytes, the digest algorithm
 * name that CheckSum passes to MessageDigest, and fixed lengths for codes, keys and dates.
 */
package com.sec.gsbn.lms.ag.common;

public class Const {
	
	public static final String SIGN_TYPE_S1 = "S1";
	public static final String SIGN_TYPE_S2 = "S2";
	public static final String SIGN_TYPE_S3 = "S3";
	
	/**
	 * Each value is the bit count in its name divided by eight, for example 2048 / 8 = 256.
	 */
	public static final int SIGNBYTE1024 = 128;
	public static final int SIGNBYTE2048 = 256;
	public static final int SIGNBYTE4096 = 512;
	
	public final static String AES_TYPE_A1 = "A1";	
	public final static String AES_TYPE_A2 = "A2";
	public final static String AES_TYPE_A3 = "A3";
	public final static String AES_TYPE_A4 = "A4";	

	public static final String CHECKSUM_MD_ALGORITHM = "SHA-256";
	public static final int PRODUCT_CODE_SIZE = 6;
	public static final int DEACTVATION_UNIQUE_KEY_SIZE = 20; 	// deactivation 
	public static final int UNIQUE_KEY_SIZE = 19;				// license key 생성시 사용되는 고유 키 크기 
	public static final int LICENSE_KEY_SIZE = 22;
	public static final int LICENSE_DATE_SIZE = 8;
	
	/**
	 * The pattern has a two-digit year, month, day, hour, minute and second, 12 characters in all.
	 */
	public static final String DATE_FORMAT = "yyMMddHHmmss";
}
