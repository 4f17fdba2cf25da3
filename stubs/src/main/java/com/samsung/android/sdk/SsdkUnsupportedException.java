// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk;

/**
 * Thrown when the SDK cannot run on this device.
 */
public class SsdkUnsupportedException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int VENDOR_NOT_SUPPORTED = 0;
	public static final int DEVICE_NOT_SUPPORTED = 1;

	private final int mType;

	public SsdkUnsupportedException(String message, int type) {
		super(message);
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
