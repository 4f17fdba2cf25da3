// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen;

import android.content.Context;
import android.view.InputDevice;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Root object of the pen package. initialize must run before isFeatureEnabled.
 */
public class Spen {
	/** Feature asked of isFeatureEnabled: a stylus is attached to the device. */
	public static final int DEVICE_PEN = 0;

	private boolean mInitialized = false;

	public void initialize(Context context) throws SsdkUnsupportedException {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mInitialized = true;
	}

	public boolean isFeatureEnabled(int type) {
		if (!mInitialized) {
			throw new IllegalStateException("Spen is not initialized");
		}
		if (type != DEVICE_PEN) {
			return false;
		}
		int[] ids = InputDevice.getDeviceIds();
		if (ids == null) {
			return false;
		}
		for (int id : ids) {
			InputDevice device = InputDevice.getDevice(id);
			if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
				return true;
			}
		}
		return false;
	}
}
