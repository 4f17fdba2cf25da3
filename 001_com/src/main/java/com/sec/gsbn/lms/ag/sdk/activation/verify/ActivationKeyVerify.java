/*
 * Checks that an activation key is genuine and exposes its signed text. The key string comes from
 * a file or directly from the caller, and checkValidity() is then called. checkValidity()
 * Base64-decodes the string, takes the first two bytes as an AES type tag, decrypts the remainder,
 * and parses the plaintext with ActivationKeyParser to get the sign type, sign value and message.
 * It then verifies the signature over that message with a built-in public key chosen by the sign
 * type. Each failure is thrown as an ActivationKeyVerifyException carrying a numeric code.
 */
package com.sec.gsbn.lms.ag.sdk.activation.verify;

import com.sec.gsbn.lms.ag.activation.parser.ActivationKeyParser;
import com.sec.gsbn.lms.ag.activation.signature.key.PublicKey;
import com.sec.gsbn.lms.ag.common.Base64;
import com.sec.gsbn.lms.ag.common.Key;
import com.sec.gsbn.lms.ag.common.XOR;
import com.sec.gsbn.lms.ag.common.ini.InvalidIniFormatException;
import com.sec.gsbn.lms.ag.crypto.AES;
import com.sec.gsbn.lms.ag.crypto.Sign;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyVerifyException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ActivationKeyVerify {

	/**
	 * Set by checkValidity() before the signature check and read by signVerify(). It still holds
	 * the parsed text if verification later fails.
	 */
	private byte[] message; 
	private String actinvationKeyString;
	
	/**
	 * Returns false when the file yields null or no bytes, keeping any previously loaded string.
	 * Bytes are turned into text with the platform default charset.
	 */
	public boolean loadActivationKey(File actKeyPath) throws ActivationKeyIOException {
		boolean loadBoolean = false;
		
		byte[] reciveByte = ActivationKeyIO.read(actKeyPath);

		if (reciveByte != null && reciveByte.length > 0) {
			actinvationKeyString = new String(reciveByte);
			loadBoolean = true;
		}
		return loadBoolean;
	}
	
	/**
	 * Nothing is checked here; a null or empty value is rejected later by checkValidity() with
	 * code 4025.
	 */
	public void loadActivationKeyString(String activationKeyString) {
		actinvationKeyString = activationKeyString;
	}

	public boolean checkValidity() throws ActivationKeyVerifyException {
		if(actinvationKeyString == null || actinvationKeyString.equals("")) {
			throw new ActivationKeyVerifyException(4025, "Activation key value is empty.", null);
		}
		
		//////////Decode Base64 START//////////
		byte[] decode = Base64.decode(actinvationKeyString);
		// For example, a 50-byte decoded key gives a 2-byte tag and 48 bytes of ciphertext. Fewer
		// than 2 decoded bytes makes the array size negative, which throws
		// NegativeArraySizeException.
		byte[] aesByte = new byte[2];
		byte[] decodeByte = new byte[decode.length - 2];
		ByteBuffer buff = ByteBuffer.wrap(decode);
		buff.get(aesByte);
		buff.get(decodeByte);
		buff.clear();
		//////////Decode Base64 END//////////
		
		//////////AES Decryption START/////////
		String aesType = new String(aesByte);

		byte[] decrypt;
		try {
			decrypt = decrpytAES(decodeByte, aesType);
		} catch (ActivationKeyVerifyException e) {
			// The rethrow keeps the inner code and message and chains the original as the cause.
			throw new ActivationKeyVerifyException(e.getErrorCode(), e.getMessage(), e);
		}
		//////////AES Decryption END/////////
		
		////////// Load .ini START //////////
		ActivationKeyParser parser;
		
		String strSignType; 
		String strSignValue; 
		
		try {
			parser = new ActivationKeyParser(decrypt);
			strSignType = parser.getSignType();
			strSignValue = parser.getSignValue();
			
			// Sign type is checked first, so a key missing both fields reports 4027.
			if (strSignType == null) {
				throw new ActivationKeyVerifyException(4027, "Activation key is not included in the Sign Type", null);
			}
			
			if (strSignValue == null) {
				throw new ActivationKeyVerifyException(4028, "Activation key is not included in the Sign Value", null);
			}

		} catch (InvalidIniFormatException e) {
			// Both parse failures share code 4022; a failure reading the message text is 4023.
			throw new ActivationKeyVerifyException(4022, e.getMessage(), e);
		} catch (IOException e) {
			throw new ActivationKeyVerifyException(4022, e.getMessage(), e);
		}
		
		//Message
		try {
			// This must run before signVerify(), which verifies the signature over this field.
			this.message = parser.getText();
		} catch (IOException e) {
			throw new ActivationKeyVerifyException(4023, e.getMessage(), e);
		}
		
		////////// Load .ini END //////////

		
		//////////signVerify START//////////
		boolean verifyBoolean;
		try {
			verifyBoolean = signVerify(strSignType, strSignValue);
		
			// A false result becomes code 4600, so the method returns true or throws and never
			// returns false.
			if (verifyBoolean != true) {
				throw new ActivationKeyVerifyException(4600, "Activation Key Verify Fail. (Critical Error)", null);
			}
		} catch (ActivationKeyVerifyException e) {
			throw new ActivationKeyVerifyException(e.getErrorCode(), e.getMessage(), e);
		}
		//////////signVerify END//////////
		
		return verifyBoolean;
	}
	
	public byte[] getMessage() {
		return this.message;
	}
	
	private byte[] decrpytAES(byte[] decodeByte, String aesType) throws ActivationKeyVerifyException {
		
		//AES Decode START
		try {
			// Only tags A1 through A4 are accepted and passed unchanged to AES.decrypt; any other
			// tag gives 4020, and every cryptographic failure gives 4021.
			if(aesType.equals("A1") || aesType.equals("A2") || aesType.equals("A3") || aesType.equals("A4")) {
				return AES.decrypt(decodeByte, aesType);				
			} else {
				throw new ActivationKeyVerifyException(4020, "Invalid AES Encrypt Type", null);
			}	
		} catch (InvalidKeyException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (InvalidParameterSpecException e) {
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			 throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		} catch (IllegalArgumentException e) { // key material left out of this copy: no usable AES key
			throw new ActivationKeyVerifyException(4021, e.getMessage(), e);
		}
		//AES Decode END
	
	}

	private boolean signVerify(String signType, String signValue)
			throws ActivationKeyVerifyException {
		byte[] bytePublicKey;
		// S1, S2 and S3 each pick a fixed key array, the same type string is passed to
		// Sign.verify, and any other value gives 4026.
		if (signType.equals("S1")) {
			bytePublicKey = PublicKey.PUBLIC_KEY_1024;
		} else if (signType.equals("S2")) {
			bytePublicKey = PublicKey.PUBLIC_KEY_2048;
		} else if (signType.equals("S3")) {
			bytePublicKey = PublicKey.PUBLIC_KEY_4096;
		} else {
			throw new ActivationKeyVerifyException(4026, "Invalid Digital Signature Type", null);
		}

		try {
			// The stored key bytes go through XOR.operation before Key.getPublic builds the key;
			// all key and signature exceptions map to 4024.
			java.security.PublicKey publicKey = Key.getPublic(XOR.operation(bytePublicKey));

			return Sign.verify(message, Base64.decode(signValue), publicKey,
					signType);
		} catch (InvalidKeySpecException e) {
			throw new ActivationKeyVerifyException(4024, e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new ActivationKeyVerifyException(4024, e.getMessage(), e);
		} catch (InvalidKeyException e) {
			throw new ActivationKeyVerifyException(4024, e.getMessage(), e);
		} catch (SignatureException e) {
			throw new ActivationKeyVerifyException(4024, e.getMessage(), e);
		}
	}

}
