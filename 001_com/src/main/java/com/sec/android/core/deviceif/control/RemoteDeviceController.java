package com.sec.android.core.deviceif.control;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Reports the size and rotation of this device's screen, for a peer that draws or points on it
 * from afar.
 */
final class RemoteDeviceController {

	private final Context context;
	private final ScreenSizeProvider sizeProvider;

	RemoteDeviceController(Context context) {
		this.context = context;
		this.sizeProvider = new ScreenSizeProvider(this, (byte) 0) {
			@Override
			int getScreenHeight() {
				return getMetrics().heightPixels;
			}

			@Override
			int getScreenWidth() {
				return getMetrics().widthPixels;
			}
		};
	}

	private Display getDisplay() {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * The real size of the display, the system bars included.
	 */
	private DisplayMetrics getMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getDisplay().getRealMetrics(metrics);
		return metrics;
	}

	/**
	 * A fresh snapshot on each call; rotation is one of the Surface.ROTATION_* values.
	 */
	ScreenBounds getScreenBounds() {
		ScreenBounds bounds = new ScreenBounds(this, (byte) 0);
		bounds.width = sizeProvider.getScreenWidth();
		bounds.height = sizeProvider.getScreenHeight();
		bounds.rotation = getDisplay().getRotation();
		return bounds;
	}
}
