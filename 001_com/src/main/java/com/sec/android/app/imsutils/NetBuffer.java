package com.sec.android.app.imsutils;

import java.nio.charset.Charset;

/**
 * Fixed-size byte buffer with one cursor shared by reads and writes. Numbers are little-endian,
 * as in the classroom frame: "AMFM" (4 bytes), int32 total length including the 10-byte header,
 * int16 command, then the payload. The buffer does not grow: writing past its end throws.
 */
public class NetBuffer {
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/** The whole buffer; after a full write it is the frame to send. */
	public byte[] bytes;
	private int mPosition = 0;

	/** A zeroed buffer of size bytes, cursor at 0. */
	public NetBuffer(int size) {
		bytes = new byte[size];
	}

	/** Wraps data (not copied) for reading, cursor at 0. */
	public NetBuffer(byte[] data) {
		bytes = data;
	}

	/** Moves the cursor back to the start. */
	public void reset() {
		mPosition = 0;
	}

	public void writeBytes(byte[] src) {
		writeBytes(src, 0, src.length);
	}

	public void writeBytes(byte[] src, int offset, int length) {
		System.arraycopy(src, offset, bytes, mPosition, length);
		mPosition += length;
	}

	/** Writes the string's UTF-8 bytes with no length prefix or terminator. */
	public void writeString(String str) {
		writeBytes(str.getBytes(CHARSET));
	}

	public void writeInteger(int value) {
		writeBytes(ByteUtil.int2byte(value));
	}

	public void writeShort(int value) {
		checkRemaining(2);
		bytes[mPosition++] = (byte) (value & 0xFF);
		bytes[mPosition++] = (byte) ((value >>> 8) & 0xFF);
	}

	public byte[] readBytes(int length) {
		checkRemaining(length);
		byte[] dest = new byte[length];
		System.arraycopy(bytes, mPosition, dest, 0, length);
		mPosition += length;
		return dest;
	}

	/** Reads length bytes as UTF-8 text. */
	public String readString(int length) {
		return new String(readBytes(length), CHARSET);
	}

	public int readInteger() {
		checkRemaining(4);
		int value = ByteUtil.getint(bytes, mPosition);
		mPosition += 4;
		return value;
	}

	public short readShort() {
		checkRemaining(2);
		short value = (short) ((bytes[mPosition] & 0xFF) | ((bytes[mPosition + 1] & 0xFF) << 8));
		mPosition += 2;
		return value;
	}

	private void checkRemaining(int length) {
		if (length < 0 || mPosition + length > bytes.length) {
			throw new IndexOutOfBoundsException("NetBuffer position:" + mPosition + ", length:"
					+ length + ", size:" + bytes.length);
		}
	}
}
