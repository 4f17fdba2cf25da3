/*
 * Integer orientation codes; PORTRAIT and LANDSCAPE reuse the values 1 and 0 of PORTRAIT_NOR and
 * LANDSCAPE_NOR.
 */
package com.sec.android.core.deviceif.rotation;

public class RotationConfigConstants {
	public static final int PORTRAIT_NOR = 1;
	public static final int LANDSCAPE_NOR = 0;
	public static final int LANDSCAPE_REV = 2;
	public static final int PORTRAIT_REV = 3;
	
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 0;
}
