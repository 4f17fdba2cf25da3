/*
 * Encrypts and decrypts byte arrays with AES in a stream mode with no padding, so the output is as
 * long as the input. Every method unmasks the same stored key and IV through XOR.operation, cuts
 * the key to the requested size, and builds a fresh Cipher on each call, so calls share no state.
 * encrypt and decrypt take the key size and cipher mode from a mode string. The deprecated pair
 * always uses CTR and carries text through Base32. Decrypting needs the same mode string, or the
 * same key size, that was used to encrypt.
 */
package com.sec.gsbn.lms.ag.crypto;

import com.sec.gsbn.lms.ag.common.Base32;
import com.sec.gsbn.lms.ag.common.XOR;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private final static String KEYSPEC = "AES";

	private final static String ALGORITHM_CTR = "AES/CTR/NoPadding";
	private final static String ALGORITHM_OFB = "AES/OFB/NoPadding";

	// XOR-masked key material, unmasked with XOR.operation before use
	private static final byte[] secretKey = {};

	private static final byte[] IvKey = {};

	public static byte[] encrypt(byte[] plainByte, String mode)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, InvalidParameterSpecException,
			InvalidAlgorithmParameterException {

		// A mode that matches none of the branches leaves keySize at 0 and algorithm null, so the
		// call ends in an exception instead of producing output.
		int keySize = 0;
		String algorithm = null;

		if (mode.equals("")) {
			keySize = 16;
			algorithm = ALGORITHM_CTR;
		} else if (mode.equals("")) {
			keySize = 32;
			algorithm = ALGORITHM_CTR;
		} else if (mode.equals("")) {
			keySize = 16;
			algorithm = ALGORITHM_OFB;
		} else if (mode.equals("")) {
			keySize = 32;
			algorithm = ALGORITHM_OFB;
		}
		
		ByteBuffer bytebuffer = ByteBuffer.allocate(keySize);
		// Copies only the first keySize bytes of the unmasked key, so 16 gives an AES-128 key; if
		// the unmasked key is shorter than keySize, put throws IndexOutOfBoundsException.
		bytebuffer.put(XOR.operation(secretKey), 0, keySize);
		byte[] byteKey = bytebuffer.array();

		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, KEYSPEC);
		Cipher cipher = Cipher.getInstance(algorithm);

		// The IV comes from the same stored value on every call, which is what lets decrypt
		// reproduce the keystream.
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
				new IvParameterSpec(XOR.operation(IvKey)));

		byte[] encrypted = cipher.doFinal(plainByte);

		return encrypted;
	}

	public static byte[] decrypt(byte[] encryptByte, String mode)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, InvalidParameterSpecException,
			InvalidAlgorithmParameterException {

		int keySize = 0;
		String algorithm = null;

		// These branches must mirror those in encrypt exactly; a mismatch gives a wrong key length
		// or mode, and the result is garbage rather than an exception.
		if (mode.equals("")) {
			keySize = 16;
			algorithm = ALGORITHM_CTR;
		} else if (mode.equals("")) {
			keySize = 32;
			algorithm = ALGORITHM_CTR;
		} else if (mode.equals("")) {
			keySize = 16;
			algorithm = ALGORITHM_OFB;
		} else if (mode.equals("")) {
			keySize = 32;
			algorithm = ALGORITHM_OFB;
		}
		
		ByteBuffer bytebuffer = ByteBuffer.allocate(keySize);
		bytebuffer.put(XOR.operation(secretKey), 0, keySize);
		byte[] byteKey = bytebuffer.array();
		
		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, KEYSPEC);
		Cipher cipher = Cipher.getInstance(algorithm);
		
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(XOR.operation(IvKey)));

		byte[] original = cipher.doFinal(encryptByte);

		return original;
	}

	@Deprecated
	public static String decryptwithBase32(String encryptString, int keySize)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, InvalidParameterSpecException,
			InvalidAlgorithmParameterException {

		// keySize goes straight to the buffer, so it must be a valid AES length such as 16 or 32
		// and must equal the size given to encrypttoString.
		ByteBuffer bytebuffer = ByteBuffer.allocate(keySize);
		bytebuffer.put(XOR.operation(secretKey), 0, keySize);
		byte[] byteKey = bytebuffer.array();

		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, KEYSPEC);
		Cipher cipher = Cipher.getInstance(ALGORITHM_CTR);

		cipher.init(Cipher.DECRYPT_MODE, skeySpec,
				new IvParameterSpec(XOR.operation(IvKey)));

		byte[] original = cipher.doFinal(Base32.decode(encryptString));

		// Turns the bytes into text with the platform default charset, matching the getBytes()
		// call in encrypttoString.
		return new String(original);
	}

	@Deprecated
	public static String encrypttoString(String plainText, int keySize)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, InvalidParameterSpecException,
			InvalidAlgorithmParameterException {

		ByteBuffer bytebuffer = ByteBuffer.allocate(keySize);
		bytebuffer.put(XOR.operation(secretKey), 0, keySize);
		byte[] byteKey = bytebuffer.array();

		SecretKeySpec skeySpec = new SecretKeySpec(byteKey, KEYSPEC);
		Cipher cipher = Cipher.getInstance(ALGORITHM_CTR);

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
				new IvParameterSpec(XOR.operation(IvKey)));

		byte[] encrypted = cipher.doFinal(plainText.getBytes());

		return new String(Base32.encode(encrypted));
	}
}
