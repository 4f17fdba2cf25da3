/*
 * Builds a deactivation key by appending to the license key the Base32 form of a 19-byte
 * unique-key record and one checksum byte. The checksum is taken over the license key and that
 * record. Random padding gives a different key on each call, even for the same inputs.
 */
package com.sec.gsbn.lms.ag.deactivation.generator;

import com.sec.gsbn.lms.ag.common.Base32;
import com.sec.gsbn.lms.ag.common.CheckSum;

import java.nio.ByteBuffer;
import java.util.Random;

public class DeActivationKeyGenerator {
	
	public String Generation (String LicenseKey, String HWUniqueKey)
	{
		byte [] uniquebyte = UniqueKeyGeneration(HWUniqueKey);
		
		ByteBuffer fullKey = ByteBuffer.allocate(LicenseKey.getBytes().length + 19);
		fullKey.put(LicenseKey.getBytes());
		fullKey.put(uniquebyte);
		// The buffer is full, so compact leaves the array as the license bytes followed by the
		// 19-byte record.
		fullKey.compact();
		byte [] fullbyte = fullKey.array();
		
		byte checkBit = CheckSum.MakeCheckSumtoByte(fullbyte);
		
		ByteBuffer base32key = ByteBuffer.allocate(20);
		base32key.put(uniquebyte);
		base32key.put(checkBit);
		base32key.compact();
		byte [] base32byte = base32key.array();
		
		String encbase32 = Base32.encode(base32byte);
		
		return LicenseKey + encbase32;
				
	}
	
	// 19 bytes: length of the unique key, random padding, then the unique key itself
	private byte [] UniqueKeyGeneration (String UniqueKey)
	{
		int keysize = UniqueKey.getBytes().length;
        // A hardware key longer than 18 bytes makes this negative and the array creation throws;
        // an 8-byte key gives 1 length byte, 10 random bytes and 8 key bytes.
        int intrdm = 19 - keysize - 1;
		
        Random rdm = new Random();
        byte [] rdmbyte = new byte[intrdm];
        rdm.nextBytes(rdmbyte);
        
        ByteBuffer uniqueKey = ByteBuffer.allocate(19);
		uniqueKey.put((byte) keysize);
		uniqueKey.put(rdmbyte);
		uniqueKey.put(UniqueKey.getBytes());
		
		byte [] uniquebyte = uniqueKey.array();
		return uniquebyte;
        
	}
}
