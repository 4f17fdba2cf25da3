package com.sec.android.core.deviceif.rotation;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the orientation sensor. Every sensor report goes to the IOnRotationListener listeners
 * as one of the RotationConfigConstants values; the IOnRotationChangedListener listeners hear
 * only when that value changes.
 */
class RotationChangedMonitor implements IRotationChangedMonitor {
	private static final String TAG = "RotationChangedMonitor";

	private final Map<String, IOnRotationListener> rotationListeners = new HashMap<String, IOnRotationListener>();
	private final Map<String, IOnRotationChangedListener> changedListeners = new HashMap<String, IOnRotationChangedListener>();
	private final OrientationEventListener orientationListener;
	private boolean hold = false;
	private int lastRotation = -1;

	RotationChangedMonitor(Context context) {
		orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation != ORIENTATION_UNKNOWN) {
					dispatch(toRotation(orientation));
				}
			}
		};
	}

	/**
	 * Maps the sensor angle (0..359, clockwise from the natural position) to the rotation of the
	 * screen content: 0 natural, 1 turned left, 2 upside down, 3 turned right.
	 */
	static int toRotation(int orientation) {
		if (orientation >= 315 || orientation < 45) {
			return RotationConfigConstants.LANDSCAPE_NOR;
		} else if (orientation >= 225) {
			return RotationConfigConstants.PORTRAIT_NOR;
		} else if (orientation >= 135) {
			return RotationConfigConstants.LANDSCAPE_REV;
		}
		return RotationConfigConstants.PORTRAIT_REV;
	}

	synchronized void dispatch(int rotation) {
		if (hold) {
			return;
		}
		for (IOnRotationListener listener : rotationListeners.values().toArray(new IOnRotationListener[0])) {
			listener.onRotation(rotation);
		}
		if (rotation != lastRotation) {
			lastRotation = rotation;
			for (IOnRotationChangedListener listener : changedListeners.values().toArray(new IOnRotationChangedListener[0])) {
				listener.onRotationChanged(rotation);
			}
		}
	}

	private void updateSensor() {
		if (rotationListeners.isEmpty() && changedListeners.isEmpty()) {
			orientationListener.disable();
		} else if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			Log.w(TAG, "orientation sensor is not available");
		}
	}

	@Override
	public synchronized void registerIOnRotationListener(String key, IOnRotationListener listener) {
		rotationListeners.put(key, listener);
		updateSensor();
	}

	@Override
	public synchronized void unregisterIOnRotationListener(String key) {
		rotationListeners.remove(key);
		updateSensor();
	}

	@Override
	public synchronized void registerIOnRotationChangedListener(String key, IOnRotationChangedListener listener) {
		changedListeners.put(key, listener);
		updateSensor();
	}

	@Override
	public synchronized void unregisterIOnRotationChangedListener(String key) {
		changedListeners.remove(key);
		updateSensor();
	}

	/**
	 * While held, sensor reports are dropped; the last value is kept for the change check.
	 */
	@Override
	public synchronized void holdRotationMonitoring(boolean enabled) {
		hold = enabled;
	}

	@Override
	public synchronized void finishRotationMonitoring() {
		rotationListeners.clear();
		changedListeners.clear();
		orientationListener.disable();
		lastRotation = -1;
	}
}
