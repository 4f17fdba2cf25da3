// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A page of a note: its size, background and objects, with an undo and redo history of the
 * changes made through it.
 */
public class SpenPageDoc {
	public static final int BACKGROUND_IMAGE_MODE_CENTER = 0;
	public static final int BACKGROUND_IMAGE_MODE_STRETCH = 1;
	public static final int BACKGROUND_IMAGE_MODE_FIT = 2;
	public static final int BACKGROUND_IMAGE_MODE_TILE = 3;

	public interface HistoryListener {
		public void onCommit(SpenPageDoc page);

		public void onUndoable(SpenPageDoc page, boolean undoable);

		public void onRedoable(SpenPageDoc page, boolean redoable);
	}

	/**
	 * What an undo or redo changed: the area of the page to redraw.
	 */
	public static class HistoryUpdateInfo {
		public RectF rect;
	}

	/** The objects of the page with the rectangle and rotation each had at the time. */
	private static class State {
		final ArrayList<SpenObjectBase> objects;
		final RectF[] rects;
		final float[] rotations;

		State(ArrayList<SpenObjectBase> list) {
			objects = new ArrayList<SpenObjectBase>(list);
			rects = new RectF[list.size()];
			rotations = new float[list.size()];
			for (int i = 0; i < rects.length; i++) {
				rects[i] = list.get(i).getRect();
				rotations[i] = list.get(i).getRotation();
			}
		}
	}

	private static int sNextId = 1;

	private final String mId;
	SpenNoteDoc mNote;
	private int mWidth;
	private int mHeight;
	private int mBackgroundColor = 0xFFFFFFFF;
	private Bitmap mBackgroundImage;
	private int mBackgroundImageMode = BACKGROUND_IMAGE_MODE_STRETCH;
	private Bitmap mVolatileBackground;
	private final ArrayList<SpenObjectBase> mObjects = new ArrayList<SpenObjectBase>();
	private SpenObjectBase mSelected;
	private final ArrayList<State> mUndo = new ArrayList<State>();
	private final ArrayList<State> mRedo = new ArrayList<State>();
	private int mHistoryTag = -1;
	private HistoryListener mHistoryListener;
	private boolean mChanged = false;

	SpenPageDoc(SpenNoteDoc note, int width, int height) {
		synchronized (SpenPageDoc.class) {
			mId = "page_" + (sNextId++);
		}
		mNote = note;
		mWidth = width;
		mHeight = height;
	}

	public String getId() {
		return mId;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		changed();
	}

	public void setBackgroundImage(String path) {
		mBackgroundImage = path == null ? null : BitmapFactory.decodeFile(path);
		changed();
	}

	public void setBackgroundImageMode(int mode) {
		mBackgroundImageMode = mode;
		changed();
	}

	/**
	 * Sets a background that is drawn but never saved with the note.
	 */
	public void setVolatileBackgroundImage(Bitmap bitmap) {
		mVolatileBackground = bitmap;
	}

	public void appendObject(SpenObjectBase object) {
		insertObject(object, mObjects.size());
	}

	public void insertObject(SpenObjectBase object, int index) {
		if (object == null) {
			return;
		}
		State before = new State(mObjects);
		mObjects.remove(object);
		mObjects.add(Math.max(0, Math.min(index, mObjects.size())), object);
		commit(before);
	}

	public void removeObject(SpenObjectBase object) {
		if (object == null || !mObjects.contains(object)) {
			return;
		}
		State before = new State(mObjects);
		mObjects.remove(object);
		if (mSelected == object) {
			mSelected = null;
		}
		commit(before);
	}

	public void removeAllObject() {
		if (mObjects.isEmpty()) {
			return;
		}
		State before = new State(mObjects);
		mObjects.clear();
		mSelected = null;
		commit(before);
	}

	/**
	 * Marks the object as the selection; the view showing the page opens a control for it.
	 */
	public void selectObject(SpenObjectBase object) {
		mSelected = (object != null && mObjects.contains(object)) ? object : null;
	}

	public SpenObjectBase getSelectedObject() {
		if (mSelected != null && !mObjects.contains(mSelected)) {
			mSelected = null;
		}
		return mSelected;
	}

	public ArrayList<SpenObjectBase> getObjectList() {
		return new ArrayList<SpenObjectBase>(mObjects);
	}

	public int getObjectCount(boolean includeInvisible) {
		// The flag is ignored here, so every object in the list is counted; in the SDK, passing
		// false leaves invisible objects out of the count.
		return mObjects.size();
	}

	public int getObjectIndex(SpenObjectBase object) {
		return mObjects.indexOf(object);
	}

	/**
	 * Moves the object step places towards the front (positive) or back (negative).
	 */
	public void moveObjectIndex(SpenObjectBase object, int step, boolean ignoreInvisible) {
		// ignoreInvisible has no effect here, so each step passes one list entry whether that
		// object is visible or not. In the SDK the flag makes invisible objects not count as
		// steps.
		int from = mObjects.indexOf(object);
		if (from < 0 || step == 0) {
			return;
		}
		int to = Math.max(0, Math.min(mObjects.size() - 1, from + step));
		State before = new State(mObjects);
		mObjects.remove(from);
		mObjects.add(to, object);
		commit(before);
	}

	public void setHistoryListener(HistoryListener listener) {
		mHistoryListener = listener;
	}

	public boolean isUndoable() {
		return !mUndo.isEmpty();
	}

	public boolean isRedoable() {
		return !mRedo.isEmpty();
	}

	public HistoryUpdateInfo[] undo() {
		return step(mUndo, mRedo);
	}

	public HistoryUpdateInfo[] redo() {
		return step(mRedo, mUndo);
	}

	public void clearHistory() {
		boolean undoable = isUndoable();
		boolean redoable = isRedoable();
		mUndo.clear();
		mRedo.clear();
		mHistoryTag = -1;
		notifyHistory(undoable, redoable);
	}

	/**
	 * Drops the history tag, the mark of the history position that the page was saved at.
	 */
	public void clearHistoryTag() {
		mHistoryTag = -1;
	}

	public boolean isChanged() {
		return mChanged;
	}

	private HistoryUpdateInfo[] step(ArrayList<State> from, ArrayList<State> to) {
		if (from.isEmpty()) {
			return new HistoryUpdateInfo[0];
		}
		boolean undoable = isUndoable();
		boolean redoable = isRedoable();
		to.add(new State(mObjects));
		State state = from.remove(from.size() - 1);
		mObjects.clear();
		mObjects.addAll(state.objects);
		for (int i = 0; i < state.rects.length; i++) {
			SpenObjectBase o = state.objects.get(i);
			o.mRect = new RectF(state.rects[i]);
			o.mRotation = state.rotations[i];
		}
		changed();
		notifyHistory(undoable, redoable);
		HistoryUpdateInfo info = new HistoryUpdateInfo();
		info.rect = new RectF(0, 0, mWidth, mHeight);
		return new HistoryUpdateInfo[] { info };
	}

	private void commit(State before) {
		boolean undoable = isUndoable();
		boolean redoable = isRedoable();
		mUndo.add(before);
		mRedo.clear();
		changed();
		if (mHistoryListener != null) {
			mHistoryListener.onCommit(this);
		}
		notifyHistory(undoable, redoable);
	}

	private void notifyHistory(boolean undoable, boolean redoable) {
		if (mHistoryListener == null) {
			return;
		}
		if (undoable != isUndoable()) {
			mHistoryListener.onUndoable(this, isUndoable());
		}
		if (redoable != isRedoable()) {
			mHistoryListener.onRedoable(this, isRedoable());
		}
	}

	private void changed() {
		mChanged = true;
		if (mNote != null) {
			mNote.pageEdited(this);
		}
	}

	/**
	 * Draws the background and the objects of the page in page units.
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.drawColor(mBackgroundColor);
		drawBackground(canvas, mBackgroundImage, mBackgroundImageMode);
		drawBackground(canvas, mVolatileBackground, mBackgroundImageMode);
		for (SpenObjectBase object : mObjects) {
			object.draw(canvas);
		}
		canvas.restore();
	}

	private void drawBackground(Canvas canvas, Bitmap image, int mode) {
		if (image == null || image.isRecycled()) {
			return;
		}
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		float w = image.getWidth(), h = image.getHeight();
		RectF dst;
		switch (mode) {
		case BACKGROUND_IMAGE_MODE_TILE:
			paint.setShader(new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRect(0, 0, mWidth, mHeight, paint);
			return;
		case BACKGROUND_IMAGE_MODE_FIT:
			float s = Math.min(mWidth / w, mHeight / h);
			dst = new RectF((mWidth - w * s) / 2, (mHeight - h * s) / 2, (mWidth + w * s) / 2, (mHeight + h * s) / 2);
			break;
		case BACKGROUND_IMAGE_MODE_CENTER:
			dst = new RectF((mWidth - w) / 2, (mHeight - h) / 2, (mWidth + w) / 2, (mHeight + h) / 2);
			break;
		default:
			dst = new RectF(0, 0, mWidth, mHeight);
			break;
		}
		canvas.drawBitmap(image, null, dst, paint);
	}

	/** Marks the page as saved at its present history position. */
	void saved() {
		mHistoryTag = mUndo.size();
		mChanged = false;
	}

	void scale(float factor) {
		mWidth = Math.round(mWidth * factor);
		mHeight = Math.round(mHeight * factor);
		for (SpenObjectBase o : mObjects) {
			o.scale(factor);
		}
	}

	void release() {
		mObjects.clear();
		mUndo.clear();
		mRedo.clear();
		mSelected = null;
		mHistoryListener = null;
		mBackgroundImage = null;
		mVolatileBackground = null;
		mNote = null;
	}

	void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(mWidth);
		out.writeInt(mHeight);
		out.writeInt(mBackgroundColor);
		out.writeInt(mBackgroundImageMode);
		SpenObjectImage.writeBitmap(out, mBackgroundImage);
		out.writeInt(mObjects.size());
		for (SpenObjectBase o : mObjects) {
			o.writeTo(out);
		}
	}

	static SpenPageDoc readFrom(SpenNoteDoc note, DataInputStream in) throws IOException {
		SpenPageDoc page = new SpenPageDoc(note, in.readInt(), in.readInt());
		page.mBackgroundColor = in.readInt();
		page.mBackgroundImageMode = in.readInt();
		page.mBackgroundImage = SpenObjectImage.readBitmap(in);
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			page.mObjects.add(SpenObjectBase.readFrom(in));
		}
		return page;
	}
}
