/*
 * Validates a license key made of a 6-character prefix and Base32 data. The data's check byte is
 * compared with a checksum over the prefix bytes and the decoded bytes.
 */
package com.sec.gsbn.lms.ag.key.verify;

import com.sec.gsbn.lms.ag.common.Base32;
import com.sec.gsbn.lms.ag.common.CheckSum;

import java.nio.ByteBuffer;

public class LicenseKeyVerify {

	public static boolean VerifingLicenseKey(String LicenseKey) throws LicenseKeyVerifiedException
	{
		byte [] dekey = Base32.decode(LicenseKey.substring(6));
		byte [] likey = LicenseKey.substring(0, 6).getBytes();
 
		byte [] checksum = new byte [dekey.length -1];
		
		ByteBuffer dekeybuffer = ByteBuffer.wrap(dekey);
		dekeybuffer.get(checksum, 0, dekey.length-1);

		
		// Index 9 is the final byte when the tail decodes to 10 bytes; the checksum then covers
		// the 6 prefix bytes plus 9 data bytes.
		byte checkbit = dekeybuffer.get(9);
		
		ByteBuffer checksumbuffer = ByteBuffer.allocate(checksum.length + 6);
		checksumbuffer.put(likey);
		checksumbuffer.put(checksum);
		
		byte strcheckSum = CheckSum.MakeCheckSumtoByte(checksumbuffer.array());
		
		
		if (checkbit != strcheckSum)
		{
			// A mismatch raises code 1018, and success always returns true.
			throw new LicenseKeyVerifiedException(1018, "License Key is not Valided", null);
		}
		
		return true;
		
	}
	
}
