/*
 * Holds two lock flags, screen lock and input lock, in a single lazily created instance; both
 * start false, meaning unlocked, and the setters and getters only store and read them.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor;

public class LockStateManager {

	private static LockStateManager mInstance = null;

	// false: unlock, true: lock
	boolean isScreenLock;

	// false: unlock, true: lock
	boolean isScreenLockInput;

	private LockStateManager() {

	};

	public static LockStateManager getInstance() {
		if (mInstance == null) {
			mInstance = new LockStateManager();
		}
		return mInstance;
	}

	public void setScreenLockState(boolean lock) {
		isScreenLock = lock;
	}

	public boolean getScreenLockState() {
		return isScreenLock;
	}

	public void setScreenLockStateInput(boolean lock) {
		isScreenLockInput = lock;
	}

	public boolean getScreenLockStateInput() {
		return isScreenLockInput;
	}

}
