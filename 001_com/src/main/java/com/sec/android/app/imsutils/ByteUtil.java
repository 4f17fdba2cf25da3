package com.sec.android.app.imsutils;

/**
 * Little-endian conversions between numbers and bytes, the byte order of the classroom frames
 * (see NetBuffer). The whiteboard share managers write their records with the *2byte methods and
 * read them back with the get* methods.
 */
public class ByteUtil {

	public static byte[] int2byte(int value) {
		byte[] dest = new byte[4];
		dest[0] = (byte) (value & 0xFF);
		dest[1] = (byte) ((value >>> 8) & 0xFF);
		dest[2] = (byte) ((value >>> 16) & 0xFF);
		dest[3] = (byte) ((value >>> 24) & 0xFF);
		return dest;
	}

	public static byte[] long2byte(long value) {
		byte[] dest = new byte[8];
		for (int i = 0; i < 8; i++) {
			dest[i] = (byte) ((value >>> (8 * i)) & 0xFF);
		}
		return dest;
	}

	public static byte[] float2byte(float value) {
		return int2byte(Float.floatToIntBits(value));
	}

	/** Reads 4 bytes at offset as a little-endian int. */
	public static int getint(byte[] src, int offset) {
		return (src[offset] & 0xFF)
				| ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16)
				| ((src[offset + 3] & 0xFF) << 24);
	}

	/** Reads 8 bytes at offset as a little-endian long. */
	public static long getlong(byte[] src, int offset) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (src[offset + i] & 0xFF);
		}
		return value;
	}

	/** Reads 4 bytes at offset as a little-endian float. */
	public static float getfloat(byte[] src, int offset) {
		return Float.intBitsToFloat(getint(src, offset));
	}

	/**
	 * IPv4 address int as WifiInfo.getIpAddress() gives it (first octet in the lowest byte) to the
	 * 4 address bytes in network order.
	 */
	public static byte[] addressInt2Byte(int address) {
		return int2byte(address);
	}

	/** The same int read the other way round: first octet in the highest byte. */
	public static byte[] addressReversedInt2Byte(int address) {
		byte[] dest = new byte[4];
		dest[0] = (byte) ((address >>> 24) & 0xFF);
		dest[1] = (byte) ((address >>> 16) & 0xFF);
		dest[2] = (byte) ((address >>> 8) & 0xFF);
		dest[3] = (byte) (address & 0xFF);
		return dest;
	}
}
