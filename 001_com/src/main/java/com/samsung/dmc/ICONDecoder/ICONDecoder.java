/*
 * Wraps an image decoder held in lib: callers create a decoder for a width and height, decode byte
 * buffers into Bitmaps and release it, while a static path decodes one picture without an
 * instance. Both decode paths pass the ARGB_8888 code as the third argument.
 */
package com.samsung.dmc.ICONDecoder;

import android.graphics.Bitmap;
import android.os.Build;

public class ICONDecoder {

	Bitmap bitmap = null;
	/**
	 * True only when the platform build type is exactly the string eng.
	 */
	boolean checkEng = Build.TYPE.equals("eng");


	static
	{
		// libICONDecoder is not available here; LibICONDecoder stands in for it.
	}

	private final LibICONDecoder lib = new LibICONDecoder();

	public int NativeCreateDecoder(int width, int height) { return lib.createDecoder(width, height); }
	public Bitmap NativeDecodePicture(byte[] imageInputData, int imageInputSize, int jpegQuality) { return lib.decodePicture(imageInputData, imageInputSize, jpegQuality); }
	public int releaseDecoder() { return lib.releaseDecoder(); }
	public static Bitmap NativeDecodeOnePicture(byte[] imageInputData, int imageInputSize, int jpegQuality) { return LibICONDecoder.decodeOne(imageInputData, imageInputSize, jpegQuality); }

	/*
	 * Bitmap Formats
	 */
	static final int ALPHA_8 = 2;
	static final int RGB_565 = 4;
	static final int ARGB_4444 = 5;
	static final int ARGB_8888 = 6;

	public int createDecoder( int width, int height )
	{
		int ret = NativeCreateDecoder (width, height);

		return ret;
	}

	public Bitmap decodePicture( byte[] imageInputData, int imageInputSize )
	{
		// Passes ARGB_8888 (6) in the slot the lower call names jpegQuality, and decodes the first
		// imageInputSize bytes of the array.
		return NativeDecodePicture (imageInputData, imageInputSize, ARGB_8888);
	}


	public static Bitmap decodeOnePicture (byte[] imageInputData, int imageInputSize)
	{
		Bitmap bitmap = NativeDecodeOnePicture (imageInputData, imageInputSize, ARGB_8888);

		return bitmap;
	}
}
