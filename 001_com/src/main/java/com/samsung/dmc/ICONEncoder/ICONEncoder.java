package com.samsung.dmc.ICONEncoder;

import android.graphics.Bitmap;

public class ICONEncoder {

	/**
	 * Loads once at class initialization, before any native method can run.
	 */
	static
	{
		System.loadLibrary("ICONEncoder");
	}

	public native int createEncoder( int inputWidth, int inputHeight, int clipWidth, int clipHeight, int crop_X, int crop_Y, int videoWidth );
	public native int encodePicture( int inputWidth, int inputHeight, int cropX, int cropY, Bitmap bufImg, byte[] encodeImg );
	public native int releaseEncoder();
}
