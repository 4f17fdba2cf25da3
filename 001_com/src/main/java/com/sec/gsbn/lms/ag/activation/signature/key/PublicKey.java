package com.sec.gsbn.lms.ag.activation.signature.key;

/**
 * The XOR-masked X.509 encodings of the RSA public keys that check an activation key's signature,
 * one per sign type (S1, S2, S3). The key material is left out of this copy of the code: the
 * arrays are empty, so building a key from them fails and no activation key passes verification.
 */
public class PublicKey {
	public static final byte[] PUBLIC_KEY_1024 = {};
	public static final byte[] PUBLIC_KEY_2048 = {};
	public static final byte[] PUBLIC_KEY_4096 = {};
}
