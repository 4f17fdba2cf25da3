/*
 * Single-method callback interface that is handed an integer rotation angle.
 */
package com.sec.android.core.deviceif.rotation;

public interface IOnRotationChangedListener {	
	public void onRotationChanged(int angle);
}
