// Stand-in for the native ICON screen encoder library (libICONEncoder.so) behind the project's
// com.samsung.dmc.ICONEncoder.ICONEncoder, which no registry serves. Frames are coded as JPEG;
// LibICONDecoder reads them back.
package com.samsung.dmc.ICONEncoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class LibICONEncoder {
	static final int JPEG_QUALITY = 80;

	private int clipWidth, clipHeight, videoWidth;
	private boolean created = false;

	/** 0 on success, -1 for a size of zero or less. */
	public int createEncoder(int inputWidth, int inputHeight, int clipWidth, int clipHeight, int cropX, int cropY, int videoWidth) {
		if (inputWidth <= 0 || inputHeight <= 0 || clipWidth <= 0 || clipHeight <= 0) {
			return -1;
		}
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.videoWidth = videoWidth > 0 ? videoWidth : clipWidth;
		created = true;
		return 0;
	}

	/**
	 * Codes the clip of the bitmap at (cropX, cropY), scaled to the video width, into encodeImg.
	 * Returns the number of bytes written, or -1 if there is no encoder or the frame doesn't fit.
	 */
	public int encodePicture(int inputWidth, int inputHeight, int cropX, int cropY, Bitmap bufImg, byte[] encodeImg) {
		if (!created || bufImg == null || encodeImg == null) {
			return -1;
		}
		int outW = videoWidth;
		int outH = Math.max(1, clipHeight * videoWidth / clipWidth);
		Bitmap frame = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		new Canvas(frame).drawBitmap(bufImg, new Rect(cropX, cropY, cropX + clipWidth, cropY + clipHeight),
				new Rect(0, 0, outW, outH), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		frame.recycle();
		if (out.size() > encodeImg.length) {
			return -1;
		}
		System.arraycopy(out.toByteArray(), 0, encodeImg, 0, out.size());
		return out.size();
	}

	public int releaseEncoder() {
		created = false;
		return 0;
	}
}
