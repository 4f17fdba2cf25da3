/*
 * Forwards encoder setup, per-picture encoding and release to lib. createEncoder takes the input
 * size, clip size, crop origin and a video width, and encodePicture reads from a Bitmap into the
 * caller's encodeImg buffer and returns an int result.
 */
package com.samsung.dmc.ICONEncoder;

import android.graphics.Bitmap;

public class ICONEncoder {

	static
	{
		// libICONEncoder is not available here; LibICONEncoder stands in for it.
	}

	private final LibICONEncoder lib = new LibICONEncoder();

	public int createEncoder( int inputWidth, int inputHeight, int clipWidth, int clipHeight, int crop_X, int crop_Y, int videoWidth ) { return lib.createEncoder(inputWidth, inputHeight, clipWidth, clipHeight, crop_X, crop_Y, videoWidth); }
	public int encodePicture( int inputWidth, int inputHeight, int cropX, int cropY, Bitmap bufImg, byte[] encodeImg ) { return lib.encodePicture(inputWidth, inputHeight, cropX, cropY, bufImg, encodeImg); }
	public int releaseEncoder() { return lib.releaseEncoder(); }
}
