// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A pen stroke: its points with pressure, in page units, and the pen it was drawn with.
 */
public class SpenObjectStroke extends SpenObjectBase {
	private float[] mPoints = new float[48]; // x, y, pressure triples
	private int mCount = 0;
	private String mPenName = "com.samsung.android.sdk.pen.pen.preload.InkPen";
	private int mColor = 0xFF000000;
	private float mPenSize = 10f;
	private boolean mCurveEnabled = true;
	private String mAdvancedPenSetting = "";
	private int mToolType = 1;

	public SpenObjectStroke() {
		super(TYPE_STROKE);
	}

	public void setPenName(String name) {
		mPenName = name;
	}

	public String getPenName() {
		return mPenName;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setPenSize(float size) {
		mPenSize = size;
		updateRect();
	}

	public float getPenSize() {
		return mPenSize;
	}

	public void setCurveEnabled(boolean enabled) {
		// The flag is kept, copied and saved but never read when drawing: drawContent always joins
		// the points with straight segments, unlike the SDK, which draws a smoothed curve through
		// them when curving is on.
		mCurveEnabled = enabled;
	}

	public void setAdvancedPenSetting(String setting) {
		mAdvancedPenSetting = setting;
	}

	public void setToolType(int toolType) {
		mToolType = toolType;
	}

	/**
	 * Adds a point in page units; the rectangle grows to hold it.
	 */
	public void addPoint(float x, float y, float pressure) {
		if ((mCount + 1) * 3 > mPoints.length) {
			mPoints = Arrays.copyOf(mPoints, mPoints.length * 2);
		}
		mPoints[mCount * 3] = x;
		mPoints[mCount * 3 + 1] = y;
		mPoints[mCount * 3 + 2] = pressure;
		mCount++;
		updateRect();
	}

	private void updateRect() {
		if (mCount == 0) {
			return;
		}
		float half = mPenSize / 2f;
		RectF r = new RectF(mPoints[0], mPoints[1], mPoints[0], mPoints[1]);
		for (int i = 1; i < mCount; i++) {
			r.union(mPoints[i * 3], mPoints[i * 3 + 1]);
		}
		r.inset(-half, -half);
		mRect = r;
	}

	/**
	 * Moves and scales the points so that the stroke fills the new rectangle.
	 */
	@Override
	public void setRect(RectF rect, boolean regulate) {
		RectF old = new RectF(mRect);
		super.setRect(rect, regulate);
		if (mCount == 0 || old.width() <= 0 || old.height() <= 0) {
			return;
		}
		float sx = mRect.width() / old.width();
		float sy = mRect.height() / old.height();
		for (int i = 0; i < mCount; i++) {
			mPoints[i * 3] = mRect.left + (mPoints[i * 3] - old.left) * sx;
			mPoints[i * 3 + 1] = mRect.top + (mPoints[i * 3 + 1] - old.top) * sy;
		}
	}

	@Override
	void scale(float factor) {
		for (int i = 0; i < mCount; i++) {
			mPoints[i * 3] *= factor;
			mPoints[i * 3 + 1] *= factor;
		}
		mPenSize *= factor;
		super.scale(factor);
	}

	@Override
	public boolean hitTest(float x, float y, float distance) {
		float reach = distance + mPenSize / 2f;
		if (mCount == 0 || !super.hitTest(x, y, distance)) {
			return false;
		}
		for (int i = 0; i < mCount; i++) {
			float x0 = mPoints[i * 3], y0 = mPoints[i * 3 + 1];
			float x1 = i + 1 < mCount ? mPoints[i * 3 + 3] : x0;
			float y1 = i + 1 < mCount ? mPoints[i * 3 + 4] : y0;
			float dx = x1 - x0, dy = y1 - y0;
			float len = dx * dx + dy * dy;
			float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - x0) * dx + (y - y0) * dy) / len));
			float px = x0 + t * dx - x, py = y0 + t * dy - y;
			if (px * px + py * py <= reach * reach) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the paint of a pen: the marker is translucent with flat ends, the others round.
	 */
	public static Paint createPaint(String penName, int color, float size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(size);
		boolean marker = penName != null && penName.endsWith("Marker");
		paint.setStrokeCap(marker ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		if (marker) {
			paint.setAlpha(Math.min(0x80, paint.getAlpha()));
		}
		return paint;
	}

	/**
	 * Width factor of a pressure for a pen: brushes and the ink pen follow the pressure.
	 */
	public static float pressureFactor(String penName, float pressure) {
		if (penName != null && (penName.endsWith("Brush") || penName.endsWith("InkPen"))) {
			return 0.4f + 0.6f * Math.max(0f, Math.min(1f, pressure));
		}
		return 1f;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if (mCount == 0) {
			return;
		}
		Paint paint = createPaint(mPenName, mColor, mPenSize);
		if (mCount == 1) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(mPoints[0], mPoints[1], mPenSize * pressureFactor(mPenName, mPoints[2]) / 2f, paint);
			return;
		}
		for (int i = 1; i < mCount; i++) {
			paint.setStrokeWidth(mPenSize * pressureFactor(mPenName, mPoints[i * 3 + 2]));
			canvas.drawLine(mPoints[i * 3 - 3], mPoints[i * 3 - 2], mPoints[i * 3], mPoints[i * 3 + 1], paint);
		}
	}

	@Override
	protected void copyContent(SpenObjectBase src) {
		SpenObjectStroke s = (SpenObjectStroke) src;
		mPoints = Arrays.copyOf(s.mPoints, s.mPoints.length);
		mCount = s.mCount;
		mPenName = s.mPenName;
		mColor = s.mColor;
		mPenSize = s.mPenSize;
		mCurveEnabled = s.mCurveEnabled;
		mAdvancedPenSetting = s.mAdvancedPenSetting;
		mToolType = s.mToolType;
	}

	@Override
	protected void writeContent(DataOutputStream out) throws IOException {
		writeNullableUTF(out, mPenName);
		out.writeInt(mColor);
		out.writeFloat(mPenSize);
		out.writeBoolean(mCurveEnabled);
		writeNullableUTF(out, mAdvancedPenSetting);
		out.writeInt(mToolType);
		out.writeInt(mCount);
		for (int i = 0; i < mCount * 3; i++) {
			out.writeFloat(mPoints[i]);
		}
	}

	@Override
	protected void readContent(DataInputStream in) throws IOException {
		mPenName = readNullableUTF(in);
		mColor = in.readInt();
		mPenSize = in.readFloat();
		mCurveEnabled = in.readBoolean();
		mAdvancedPenSetting = readNullableUTF(in);
		mToolType = in.readInt();
		mCount = in.readInt();
		mPoints = new float[Math.max(48, mCount * 3)];
		for (int i = 0; i < mCount * 3; i++) {
			mPoints[i] = in.readFloat();
		}
	}
}
