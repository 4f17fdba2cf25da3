/*
 * Single-method callback interface that receives an integer rotation angle value.
 */
package com.sec.android.core.deviceif.rotation;

public interface IOnRotationListener {
	public void onRotation(int angle);
}
