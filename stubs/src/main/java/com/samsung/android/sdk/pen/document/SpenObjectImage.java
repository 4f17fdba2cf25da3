// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An image drawn into its rectangle. setImage keeps its own copy, so the caller may recycle the
 * bitmap it passed.
 */
public class SpenObjectImage extends SpenObjectBase {
	private Bitmap mImage;

	public SpenObjectImage() {
		super(TYPE_IMAGE);
	}

	public void setImage(Bitmap bitmap) {
		mImage = (bitmap == null || bitmap.isRecycled()) ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
		if (mImage != null && mRect.isEmpty()) {
			mRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
		}
	}

	public Bitmap getImage() {
		return mImage;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if (mImage != null && !mImage.isRecycled()) {
			canvas.drawBitmap(mImage, null, mRect, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		}
	}

	@Override
	protected void copyContent(SpenObjectBase src) {
		// A bitmap held by an object is never changed, so the copy shares it.
		mImage = ((SpenObjectImage) src).mImage;
	}

	@Override
	protected void writeContent(DataOutputStream out) throws IOException {
		writeBitmap(out, mImage);
	}

	@Override
	protected void readContent(DataInputStream in) throws IOException {
		mImage = readBitmap(in);
	}

	static void writeBitmap(DataOutputStream out, Bitmap bitmap) throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			out.writeInt(0);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		out.writeInt(bytes.size());
		bytes.writeTo(out);
	}

	static Bitmap readBitmap(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length <= 0) {
			return null;
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return BitmapFactory.decodeByteArray(data, 0, length);
	}
}
