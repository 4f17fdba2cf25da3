// Stand-in for the native ICON screen decoder library (libICONDecoder.so) behind the project's
// com.samsung.dmc.ICONDecoder.ICONDecoder, which no registry serves. It reads the JPEG frames of
// LibICONEncoder.
package com.samsung.dmc.ICONDecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LibICONDecoder {
	private static final int ALPHA_8 = 2, RGB_565 = 4, ARGB_4444 = 5;

	private boolean created = false;

	/** 0 on success, -1 for a size of zero or less. */
	public int createDecoder(int width, int height) {
		created = width > 0 && height > 0;
		return created ? 0 : -1;
	}

	/** Null without a decoder; see decodeOne. */
	public Bitmap decodePicture(byte[] data, int size, int format) {
		return created ? decodeOne(data, size, format) : null;
	}

	public int releaseDecoder() {
		created = false;
		return 0;
	}

	/** Null for data that is not a frame. The format is ICONDecoder's ALPHA_8/RGB_565/ARGB_4444/ARGB_8888 code. */
	public static Bitmap decodeOne(byte[] data, int size, int format) {
		if (data == null || size <= 0 || size > data.length) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inMutable = true;
		opts.inPreferredConfig = format == ALPHA_8 ? Bitmap.Config.ALPHA_8
				: format == RGB_565 ? Bitmap.Config.RGB_565
				: format == ARGB_4444 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeByteArray(data, 0, size, opts);
	}
}
