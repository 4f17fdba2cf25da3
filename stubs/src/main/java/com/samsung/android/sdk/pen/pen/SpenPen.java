// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.pen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

/**
 * A pen that draws touch input straight onto a bitmap, with the same look as a stroke object
 * drawn with it.
 */
public class SpenPen {
	public static final int PEN_ATTRIBUTE_CURVE = 3;
	public static final int PEN_ATTRIBUTE_ADVANCED_SETTING = 4;

	private final String mName;
	private Bitmap mBitmap;
	private int mColor = 0xFF000000;
	private float mSize = 10f;
	private boolean mCurveEnabled = true;
	private String mAdvancedSetting = "";
	private float mLastX, mLastY;

	SpenPen(String name) {
		mName = name;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getSize() {
		return mSize;
	}

	public void setSize(float size) {
		mSize = size;
	}

	public boolean isCurveEnabled() {
		return mCurveEnabled;
	}

	public void setCurveEnabled(boolean enabled) {
		mCurveEnabled = enabled;
	}

	public String getAdvancedSetting() {
		return mAdvancedSetting;
	}

	public void setAdvancedSetting(String setting) {
		mAdvancedSetting = setting;
	}

	/**
	 * Tells whether the pen has an attribute: every pen smooths curves, only brushes take an
	 * advanced setting.
	 */
	public boolean getPenAttribute(int attribute) {
		if (attribute == PEN_ATTRIBUTE_CURVE) {
			return true;
		}
		return attribute == PEN_ATTRIBUTE_ADVANCED_SETTING && mName.endsWith("Brush");
	}

	/**
	 * Draws the event's points (historical ones first) onto the bitmap and widens dirtyRect by the
	 * area drawn.
	 */
	public void draw(MotionEvent event, RectF dirtyRect) {
		if (mBitmap == null || mBitmap.isRecycled() || !mBitmap.isMutable()) {
			return;
		}
		Canvas canvas = new Canvas(mBitmap);
		Paint paint = SpenObjectStroke.createPaint(mName, mColor, mSize);
		int action = event.getActionMasked();
		int n = event.getHistorySize();
		for (int i = 0; i <= n; i++) {
			float x = i < n ? event.getHistoricalX(i) : event.getX();
			float y = i < n ? event.getHistoricalY(i) : event.getY();
			float p = i < n ? event.getHistoricalPressure(i) : event.getPressure();
			float width = mSize * SpenObjectStroke.pressureFactor(mName, p);
			if (action == MotionEvent.ACTION_DOWN && i == 0) {
				mLastX = x;
				mLastY = y;
			}
			paint.setStrokeWidth(width);
			canvas.drawLine(mLastX, mLastY, x, y, paint);
			if (dirtyRect != null) {
				RectF r = new RectF(Math.min(mLastX, x), Math.min(mLastY, y), Math.max(mLastX, x), Math.max(mLastY, y));
				r.inset(-width, -width);
				dirtyRect.union(r);
			}
			mLastX = x;
			mLastY = y;
		}
	}
}
