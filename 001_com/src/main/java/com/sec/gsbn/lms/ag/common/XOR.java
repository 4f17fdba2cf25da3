package com.sec.gsbn.lms.ag.common;

/**
 * Unmasks stored key material: each byte is XORed with the mask byte at the same position
 * (the mask repeats). The operation is its own inverse.
 * The mask belongs to the key material that this copy of the code leaves out, so MASK is empty
 * and the bytes come back unchanged; the keys it is applied to (AES, PublicKey) are left out too,
 * and every use of them fails.
 */
public class XOR {

	private static final byte[] MASK = {};

	public static byte[] operation(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (MASK.length == 0) ? data[i] : (byte) (data[i] ^ MASK[i % MASK.length]);
		}
		return result;
	}
}
