/*
 * Checks a deactivation key by splitting it into a 22-character license prefix and a Base32 tail.
 * It then recomputes the checksum over the prefix bytes and all decoded bytes but the last.
 */
package com.sec.gsbn.lms.ag.deactivation.verify;

import com.sec.gsbn.lms.ag.common.Base32;
import com.sec.gsbn.lms.ag.common.CheckSum;

import java.nio.ByteBuffer;

public class DeActivationKeyVerify {
	public static boolean VerifyDeActivationKey(String deActivationKey)  throws DeActivationKeyVerifiedException{
		
		// A key shorter than 22 characters throws StringIndexOutOfBoundsException here, not the
		// verification exception.
		byte [] dekey = Base32.decode(deActivationKey.substring(22));
		byte [] lickey = deActivationKey.substring(0, 22).getBytes();
 
		byte [] checksum = new byte [dekey.length -1];
		
		ByteBuffer dekeybuffer = ByteBuffer.wrap(dekey);
		dekeybuffer.get(checksum, 0, dekey.length-1);

		byte checkbit = dekeybuffer.get(dekey.length-1);
		
		ByteBuffer checksumbuffer = ByteBuffer.allocate(checksum.length + 22);
		checksumbuffer.put(lickey);
		checksumbuffer.put(checksum);
		
		byte strcheckSum = CheckSum.MakeCheckSumtoByte(checksumbuffer.array());
		
		if (checkbit != strcheckSum)
		{
			// Code 1019 reports a checksum mismatch, so the method never returns false.
			throw new DeActivationKeyVerifiedException(1019, "DeActivation Key is not Valided", null);
		}
		
		return true;
	}
}
