// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object on a page: a stroke, a text box or an image, with its rectangle in page units and its
 * rotation in degrees around the rectangle's centre.
 */
public abstract class SpenObjectBase {
	public static final int TYPE_STROKE = 1;
	public static final int TYPE_TEXT_BOX = 2;
	public static final int TYPE_IMAGE = 3;

	private final int mType;
	protected RectF mRect = new RectF();
	protected float mRotation = 0f;
	private boolean mSelectable = true;

	protected SpenObjectBase(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public RectF getRect() {
		return new RectF(mRect);
	}

	/**
	 * Sets the rectangle. With regulate, a reversed rectangle is put in order first.
	 */
	public void setRect(RectF rect, boolean regulate) {
		RectF r = new RectF(rect);
		if (regulate) {
			r.sort();
		}
		mRect = r;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float rotation) {
		mRotation = rotation % 360f;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	/**
	 * Copies the rectangle, rotation and flags of src, then the content of the same type.
	 */
	public void copy(SpenObjectBase src) {
		mRect = new RectF(src.mRect);
		mRotation = src.mRotation;
		mSelectable = src.mSelectable;
		if (src.getType() == mType) {
			copyContent(src);
		}
	}

	/**
	 * Draws the object onto a canvas in page units.
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		if (mRotation != 0f) {
			canvas.rotate(mRotation, mRect.centerX(), mRect.centerY());
		}
		drawContent(canvas);
		canvas.restore();
	}

	/**
	 * True when the page point lies within distance of the object.
	 */
	public boolean hitTest(float x, float y, float distance) {
		RectF r = new RectF(mRect);
		r.inset(-distance, -distance);
		return r.contains(x, y);
	}

	protected abstract void copyContent(SpenObjectBase src);

	protected abstract void drawContent(Canvas canvas);

	protected abstract void writeContent(DataOutputStream out) throws IOException;

	protected abstract void readContent(DataInputStream in) throws IOException;

	/** Scales the object's geometry, used when a note is opened at another width. */
	void scale(float factor) {
		mRect.set(mRect.left * factor, mRect.top * factor, mRect.right * factor, mRect.bottom * factor);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + mRect.toShortString();
	}

	void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(mType);
		out.writeFloat(mRect.left);
		out.writeFloat(mRect.top);
		out.writeFloat(mRect.right);
		out.writeFloat(mRect.bottom);
		out.writeFloat(mRotation);
		out.writeBoolean(mSelectable);
		writeContent(out);
	}

	static SpenObjectBase readFrom(DataInputStream in) throws IOException {
		int type = in.readInt();
		SpenObjectBase obj;
		switch (type) {
		case TYPE_STROKE:
			obj = new SpenObjectStroke();
			break;
		case TYPE_TEXT_BOX:
			obj = new SpenObjectTextBox();
			break;
		case TYPE_IMAGE:
			obj = new SpenObjectImage();
			break;
		default:
			throw new IOException("Unknown object type " + type);
		}
		obj.mRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		obj.mRotation = in.readFloat();
		obj.mSelectable = in.readBoolean();
		obj.readContent(in);
		return obj;
	}

	static String readNullableUTF(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	static void writeNullableUTF(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}
}
