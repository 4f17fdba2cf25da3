/*
 * Signs and verifies byte messages with java.security.Signature, choosing one of two algorithm
 * constants from the type string. A signature verifies only when verify gets the same type, the
 * matching public key and the unchanged message.
 */
package com.sec.gsbn.lms.ag.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class Sign {
	private static final String ALGORITHM256 = "";
	private static final String ALGORITHM512 = "";
	
	public static byte[] signature(byte[] msg, PrivateKey key, String type) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		byte[] signByte = null;
		Signature sign;
		// Any type that fails this check falls through to ALGORITHM512.
		if(type.equals(""))
			sign = Signature.getInstance(ALGORITHM256);
		else
			sign = Signature.getInstance(ALGORITHM512);
		
		sign.initSign(key);
		sign.update(msg);
		signByte = sign.sign();	
		
		return signByte;
	}
	
	public static boolean verify (byte[] msg, byte[] sigMsg, PublicKey key, String type) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		Signature sign;
		
		if(type.equals(""))
			sign = Signature.getInstance(ALGORITHM256);
		else
			sign = Signature.getInstance(ALGORITHM512);
		
		sign.initVerify(key);
		sign.update(msg);
		
		// Returns false for a signature that does not match, while malformed signature bytes can
		// throw SignatureException instead.
		return sign.verify(sigMsg);
	}
}
