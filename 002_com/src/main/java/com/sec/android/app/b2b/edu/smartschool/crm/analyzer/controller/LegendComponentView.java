/*
 * Shows text with a small legend mark at its left: a 30 by 20 bitmap holding a horizontal line and
 * a filled circle in the given colour, both centred vertically.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

public class LegendComponentView extends TextView {

	private Paint mPaint;
	private int mCircleRadius;

	public LegendComponentView(Context context, int color, int radius) {
		this(context);
		mPaint = new Paint();
		this.mPaint.setColor(color);
		mCircleRadius = radius;
		Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		// The line spans six radii and the circle is centred at three, so radius 5 gives a
		// 30-pixel line across the bitmap's full width, with the circle centred at x 15.
		int line = mCircleRadius * 2 * 3;

		canvas.drawLine(0, canvas.getHeight() / 2, line, canvas.getHeight() / 2,
				mPaint);
		canvas.drawCircle(mCircleRadius * 2 + mCircleRadius,
				canvas.getHeight() / 2, mCircleRadius, mPaint);

		this.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(bmp),
				null, null, null);
	}

	public LegendComponentView(Context context) {
		super(context);
	}

}
