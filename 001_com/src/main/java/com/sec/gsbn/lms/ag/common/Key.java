/*
 * Builds RSA keys from encoded bytes through the platform KeyFactory: private keys from PKCS#8
 * bytes and public keys from X.509 SubjectPublicKeyInfo bytes.
 */
package com.sec.gsbn.lms.ag.common;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Key {
	/**
	 * @param privateByte
	 * @return Private Key
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	public static PrivateKey getPrivate(byte[] privateByte) throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		// Bytes that are not a valid PKCS#8 RSA key make generatePrivate throw
		// InvalidKeySpecException.
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(privateByte);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		
		return kf.generatePrivate(spec);
	}
	
	/**
	 * @param publicByte
	 * @return Public Key
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	public static PublicKey getPublic(byte[] publicByte) throws InvalidKeySpecException, NoSuchAlgorithmException
	{
		// Expects the DER form that an RSA PublicKey returns from getEncoded().
		X509EncodedKeySpec spec = new X509EncodedKeySpec(publicByte);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		
		return kf.generatePublic(spec);
	}
}
