// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.StaticLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the canvas views share: shows a page at a zoom ratio and pan (the page point at the view's
 * top left), and turns touches into work on the page by the action set for the touching tool.
 * Each user has his own settings, tool actions and stroke in progress; single-user views have
 * only the local user. Drawing is a Canvas rendering of the page's objects in onDraw.
 */
abstract class SpenCanvasView extends SurfaceView implements SpenSettingViewInterface {
	public static final int TOOL_FINGER = 1;
	public static final int TOOL_SPEN = 2;
	public static final int TOOL_MOUSE = 3;
	public static final int TOOL_ERASER = 4;
	public static final int TOOL_MULTI_TOUCH = 5;

	public static final int ACTION_NONE = 0;
	public static final int ACTION_GESTURE = 1;
	public static final int ACTION_STROKE = 2;
	public static final int ACTION_ERASER = 3;
	public static final int ACTION_STROKE_REMOVER = 4;
	public static final int ACTION_COLOR_PICKER = 5;
	public static final int ACTION_SELECTION = 6;
	public static final int ACTION_TEXT = 7;

	/** Settings, tool actions and stroke in progress of one user. */
	static class User {
		SpenSettingPenInfo pen = new SpenSettingPenInfo();
		SpenSettingEraserInfo eraser = new SpenSettingEraserInfo();
		SpenSettingRemoverInfo remover = new SpenSettingRemoverInfo();
		SpenSettingTextInfo text = new SpenSettingTextInfo();
		SpenSettingSelectionInfo selection = new SpenSettingSelectionInfo();
		final int[] actions = { ACTION_NONE, ACTION_STROKE, ACTION_STROKE, ACTION_STROKE, ACTION_ERASER, ACTION_GESTURE };
		SpenObjectStroke stroke;
	}

	final HashMap<Integer, User> mUsers = new HashMap<Integer, User>();
	int mLocalUserId = 0;
	SpenPageDoc mPage;
	private float mZoom = 1f;
	private float mMinZoom = 1f;
	private float mMaxZoom = 4f;
	private final PointF mPan = new PointF();
	private boolean mZoomable = true;
	private int mBlankColor = 0xFFD8D8D8;
	SpenControlBase mControl;
	private boolean mDragging;
	private float mLastX, mLastY, mLastSpan;
	private boolean mMultiTouched;

	SpenTouchListener mTouchListener;
	SpenPenChangeListener mPenChangeListener;
	SpenColorPickerListener mColorPickerListener;
	SpenTextChangeListener mTextChangeListener;
	SpenPageEffectListener mPageEffectListener;
	SpenControlListener mControlListener;

	SpenCanvasView(Context context) {
		super(context);
		mUsers.put(mLocalUserId, new User());
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	User user(int userId) {
		User u = mUsers.get(userId);
		if (u == null) {
			u = new User();
			mUsers.put(userId, u);
		}
		return u;
	}

	// ---- page, zoom and pan

	public void setPageDoc(SpenPageDoc page, boolean isUpdate) {
		closeControl();
		for (User u : mUsers.values()) {
			u.stroke = null;
		}
		mPage = page;
		clampPan();
		if (isUpdate) {
			update();
		}
	}

	/**
	 * Shows the page after a page change in a direction; the page effect listener set when the
	 * effect ends (a listener set right after this call included) hears that it is done.
	 */
	public boolean setPageDoc(SpenPageDoc page, int direction, int type, float centerY) {
		// No transition is played here: direction, type and centerY are ignored and the page is
		// shown at once. onFinish then runs on the next pass of the view's message queue, whereas
		// the SDK animates the page change first.
		setPageDoc(page, true);
		post(new Runnable() {
			@Override
			public void run() {
				if (mPageEffectListener != null) {
					mPageEffectListener.onFinish();
				}
			}
		});
		return true;
	}

	/**
	 * Zooms to ratio about the view point (x, y), which keeps showing the same page point.
	 */
	public void setZoom(float x, float y, float ratio) {
		float r = Math.max(mMinZoom, Math.min(mMaxZoom, ratio));
		float px = x / mZoom + mPan.x;
		float py = y / mZoom + mPan.y;
		mZoom = r;
		mPan.set(px - x / r, py - y / r);
		clampPan();
		invalidate();
	}

	public float getZoomRatio() {
		return mZoom;
	}

	public void setMaxZoomRatio(float ratio) {
		mMaxZoom = ratio;
	}

	public void setMinZoomRatio(float ratio) {
		mMinZoom = ratio;
	}

	public float getMinZoomRatio() {
		return mMinZoom;
	}

	public void setZoomable(boolean zoomable) {
		mZoomable = zoomable;
	}

	public PointF getPan() {
		return new PointF(mPan.x, mPan.y);
	}

	public void setPan(PointF pan) {
		mPan.set(pan.x, pan.y);
		clampPan();
		invalidate();
	}

	private void clampPan() {
		if (mPage == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float vw = getWidth() / mZoom, vh = getHeight() / mZoom;
		mPan.x = mPage.getWidth() <= vw ? 0 : Math.max(0, Math.min(mPan.x, mPage.getWidth() - vw));
		mPan.y = mPage.getHeight() <= vh ? 0 : Math.max(0, Math.min(mPan.y, mPage.getHeight() - vh));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clampPan();
	}

	public void setBlankColor(int color) {
		mBlankColor = color;
		invalidate();
	}

	public void setScrollBarEnabled(boolean enabled) {
		setHorizontalScrollBarEnabled(enabled);
		setVerticalScrollBarEnabled(enabled);
	}

	// ---- settings of the local user

	public int getToolTypeAction(int toolType) {
		return getToolTypeAction(mLocalUserId, toolType);
	}

	int getToolTypeAction(int userId, int toolType) {
		int[] actions = user(userId).actions;
		return toolType >= 0 && toolType < actions.length ? actions[toolType] : ACTION_NONE;
	}

	public void setToolTypeAction(int toolType, int action) {
		setToolTypeAction(mLocalUserId, toolType, action);
	}

	void setToolTypeAction(int userId, int toolType, int action) {
		int[] actions = user(userId).actions;
		if (toolType >= 0 && toolType < actions.length) {
			actions[toolType] = action;
		}
	}

	@Override
	public SpenSettingPenInfo getPenSettingInfo() {
		return new SpenSettingPenInfo(user(mLocalUserId).pen);
	}

	@Override
	public void setPenSettingInfo(SpenSettingPenInfo info) {
		setPenSettingInfo(mLocalUserId, info);
	}

	/**
	 * Sets a user's pen; the pen change listener hears of a changed local pen.
	 */
	void setPenSettingInfo(int userId, SpenSettingPenInfo info) {
		if (info == null) {
			return;
		}
		User u = user(userId);
		SpenSettingPenInfo old = u.pen;
		u.pen = new SpenSettingPenInfo(info);
		boolean changed = old.color != info.color || old.size != info.size || old.isCurvable != info.isCurvable
				|| !String.valueOf(old.name).equals(String.valueOf(info.name))
				|| !String.valueOf(old.advancedSetting).equals(String.valueOf(info.advancedSetting));
		if (changed && userId == mLocalUserId && mPenChangeListener != null) {
			mPenChangeListener.onChanged(new SpenSettingPenInfo(info));
		}
	}

	@Override
	public SpenSettingEraserInfo getEraserSettingInfo() {
		return new SpenSettingEraserInfo(user(mLocalUserId).eraser);
	}

	@Override
	public void setEraserSettingInfo(SpenSettingEraserInfo info) {
		if (info != null) {
			user(mLocalUserId).eraser = new SpenSettingEraserInfo(info);
		}
	}

	@Override
	public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
		if (info != null) {
			user(mLocalUserId).remover = new SpenSettingRemoverInfo(info);
		}
	}

	@Override
	public SpenSettingTextInfo getTextSettingInfo() {
		return new SpenSettingTextInfo(user(mLocalUserId).text);
	}

	/**
	 * Sets the text settings; a text box being edited takes them over its whole text.
	 */
	@Override
	public void setTextSettingInfo(SpenSettingTextInfo info) {
		if (info == null) {
			return;
		}
		user(mLocalUserId).text = new SpenSettingTextInfo(info);
		if (mControl instanceof SpenControlTextBox) {
			applyTextSetting(((SpenControlTextBox) mControl).getTextBox(), info);
			invalidate();
		}
	}

	@Override
	public SpenSettingSelectionInfo getSelectionSettingInfo() {
		return new SpenSettingSelectionInfo(user(mLocalUserId).selection);
	}

	@Override
	public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
		if (info != null) {
			user(mLocalUserId).selection = new SpenSettingSelectionInfo(info);
		}
	}

	// ---- listeners

	public void setTouchListener(SpenTouchListener listener) {
		mTouchListener = listener;
	}

	public void setPenChangeListener(SpenPenChangeListener listener) {
		mPenChangeListener = listener;
	}

	public void setColorPickerListener(SpenColorPickerListener listener) {
		mColorPickerListener = listener;
	}

	public void setTextChangeListener(SpenTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setPageEffectListener(SpenPageEffectListener listener) {
		mPageEffectListener = listener;
	}

	public void setControlListener(SpenControlListener listener) {
		mControlListener = listener;
	}

	// ---- updating and capturing

	/**
	 * Redraws the page; an object selected on the page since gets a control. May be called from
	 * any thread.
	 */
	public void update() {
		if (mPage != null) {
			final SpenObjectBase selected = mPage.getSelectedObject();
			if (selected != null && (mControl == null || !mControl.mObjects.contains(selected))) {
				post(new Runnable() {
					@Override
					public void run() {
						if (mPage != null && mPage.getSelectedObject() == selected) {
							openControl(selected);
						}
					}
				});
			}
		}
		postInvalidate();
	}

	public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info) {
		closeControl();
		update();
	}

	public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info) {
		closeControl();
		update();
	}

	/**
	 * Captures what the view shows (without the control); without includeBlank the area outside
	 * the page stays transparent.
	 */
	public Bitmap captureCurrentView(boolean includeBlank) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			if (mPage == null) {
				return null;
			}
			w = Math.max(1, (int) (mPage.getWidth() * mZoom));
			h = Math.max(1, (int) (mPage.getHeight() * mZoom));
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (includeBlank) {
			canvas.drawColor(mBlankColor);
		}
		drawPage(canvas);
		return bitmap;
	}

	/**
	 * Captures the whole page at ratio times its size.
	 */
	public Bitmap capturePage(float ratio) {
		return mPage == null ? null : renderPage(mPage, ratio);
	}

	static Bitmap renderPage(SpenPageDoc page, float ratio) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * ratio)),
				Math.max(1, (int) (page.getHeight() * ratio)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(ratio, ratio);
		page.draw(canvas);
		return bitmap;
	}

	private void drawPage(Canvas canvas) {
		if (mPage == null) {
			return;
		}
		canvas.save();
		canvas.scale(mZoom, mZoom);
		canvas.translate(-mPan.x, -mPan.y);
		mPage.draw(canvas);
		for (User u : mUsers.values()) {
			if (u.stroke != null) {
				u.stroke.draw(canvas);
			}
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBlankColor);
		drawPage(canvas);
		if (mControl == null) {
			return;
		}
		RectF r = toView(mControl.getRect());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(0xFF2C88E0);
		paint.setPathEffect(new DashPathEffect(new float[] { 8f, 6f }, 0f));
		canvas.drawRect(r, paint);
		if (mControl instanceof SpenControlTextBox && hasFocus()) {
			SpenControlTextBox control = (SpenControlTextBox) mControl;
			StaticLayout layout = control.getTextBox().makeLayout();
			int offset = Math.min(control.getTextCursorPosition(), layout.getText().length());
			int line = layout.getLineForOffset(offset);
			float x = r.left + layout.getPrimaryHorizontal(offset) * mZoom;
			paint.setPathEffect(null);
			canvas.drawLine(x, r.top + layout.getLineTop(line) * mZoom, x, r.top + layout.getLineBottom(line) * mZoom, paint);
		}
	}

	private RectF toView(RectF page) {
		return new RectF((page.left - mPan.x) * mZoom, (page.top - mPan.y) * mZoom, (page.right - mPan.x) * mZoom,
				(page.bottom - mPan.y) * mZoom);
	}

	// ---- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchListener != null && mTouchListener.onTouch(this, event)) {
			return true;
		}
		if (mPage != null) {
			handleTouch(mLocalUserId, event, true);
		}
		return true;
	}

	/**
	 * Works a touch of a user on the page; with viewPoints the event is in view coordinates, else
	 * in page units.
	 */
	void handleTouch(int userId, MotionEvent event, boolean viewPoints) {
		User u = user(userId);
		if (viewPoints) {
			// After a two finger gesture the finger left on the page does nothing until it lifts.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mMultiTouched = false;
			}
			if (event.getPointerCount() > 1) {
				mMultiTouched = true;
			} else if (mMultiTouched) {
				return;
			}
		}
		int tool = event.getPointerCount() > 1 ? TOOL_MULTI_TOUCH : event.getToolType(0);
		// A mouse is handled as a finger here, so an action set with setToolTypeAction for
		// TOOL_MOUSE never takes effect on touches; in the SDK the mouse follows its own action.
		if (tool <= 0 || tool == TOOL_MOUSE) {
			tool = TOOL_FINGER;
		}
		int action = u.actions[Math.min(tool, u.actions.length - 1)];
		int masked = event.getActionMasked();
		float x = viewPoints ? event.getX() / mZoom + mPan.x : event.getX();
		float y = viewPoints ? event.getY() / mZoom + mPan.y : event.getY();
		if (action != ACTION_STROKE) {
			u.stroke = null;
		}
		switch (action) {
		case ACTION_GESTURE:
			if (viewPoints) {
				gesture(event, masked);
			}
			break;
		case ACTION_STROKE:
			stroke(u, event, masked, viewPoints);
			break;
		case ACTION_ERASER:
		case ACTION_STROKE_REMOVER:
			if (masked == MotionEvent.ACTION_DOWN || masked == MotionEvent.ACTION_MOVE) {
				// Any object the eraser touches is removed whole here, and when the eraser type is
				// not TYPE_ALL it only removes strokes. The SDK eraser cuts away just the touched
				// part of a stroke.
				boolean all = action == ACTION_ERASER && u.eraser.type == SpenSettingEraserInfo.TYPE_ALL;
				float radius = action == ACTION_ERASER ? u.eraser.size / 2f : (u.remover.type == 1 ? 20f : 10f);
				erase(x, y, radius, all);
			}
			break;
		case ACTION_COLOR_PICKER:
			if (masked == MotionEvent.ACTION_UP && mColorPickerListener != null) {
				mColorPickerListener.onChanged(pickColor(x, y), (int) event.getX(), (int) event.getY());
			}
			break;
		case ACTION_SELECTION:
		case ACTION_TEXT:
			select(action, x, y, masked);
			break;
		default:
			break;
		}
	}

	private void gesture(MotionEvent event, int masked) {
		if (event.getPointerCount() >= 2) {
			float fx = (event.getX(0) + event.getX(1)) / 2f, fy = (event.getY(0) + event.getY(1)) / 2f;
			float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
			if (masked == MotionEvent.ACTION_MOVE && mLastSpan > 0) {
				if (mZoomable && span > 0) {
					setZoom(fx, fy, mZoom * span / mLastSpan);
				}
				mPan.offset((mLastX - fx) / mZoom, (mLastY - fy) / mZoom);
			}
			mLastSpan = masked == MotionEvent.ACTION_POINTER_UP ? 0 : span;
			mLastX = fx;
			mLastY = fy;
		} else {
			if (masked == MotionEvent.ACTION_MOVE && mLastSpan < 0) {
				mPan.offset((mLastX - event.getX()) / mZoom, (mLastY - event.getY()) / mZoom);
			}
			mLastSpan = masked == MotionEvent.ACTION_UP ? 0 : -1;
			mLastX = event.getX();
			mLastY = event.getY();
		}
		clampPan();
		invalidate();
	}

	private void stroke(User u, MotionEvent event, int masked, boolean viewPoints) {
		if (masked == MotionEvent.ACTION_CANCEL) {
			u.stroke = null;
		} else if (masked == MotionEvent.ACTION_DOWN || masked == MotionEvent.ACTION_MOVE || masked == MotionEvent.ACTION_UP) {
			if (u.stroke == null && masked != MotionEvent.ACTION_UP) {
				u.stroke = new SpenObjectStroke();
				u.stroke.setPenName(u.pen.name);
				u.stroke.setColor(u.pen.color);
				u.stroke.setPenSize(u.pen.size);
				u.stroke.setCurveEnabled(u.pen.isCurvable);
				u.stroke.setAdvancedPenSetting(u.pen.advancedSetting);
				u.stroke.setToolType(event.getToolType(0));
			}
			if (u.stroke != null) {
				for (int i = 0; i <= event.getHistorySize(); i++) {
					boolean now = i == event.getHistorySize();
					float x = now ? event.getX() : event.getHistoricalX(i);
					float y = now ? event.getY() : event.getHistoricalY(i);
					float p = now ? event.getPressure() : event.getHistoricalPressure(i);
					u.stroke.addPoint(viewPoints ? x / mZoom + mPan.x : x, viewPoints ? y / mZoom + mPan.y : y, p);
				}
				if (masked == MotionEvent.ACTION_UP) {
					SpenObjectStroke done = u.stroke;
					u.stroke = null;
					mPage.appendObject(done);
				}
			}
		}
		invalidate();
	}

	private void erase(float x, float y, float radius, boolean all) {
		for (SpenObjectBase o : mPage.getObjectList()) {
			if ((all || o.getType() == SpenObjectBase.TYPE_STROKE) && o.hitTest(x, y, radius)) {
				if (mControl != null && mControl.mObjects.contains(o)) {
					closeControl();
				}
				mPage.removeObject(o);
			}
		}
		invalidate();
	}

	private int pickColor(float x, float y) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pixel);
		canvas.translate(-x, -y);
		mPage.draw(canvas);
		int color = pixel.getPixel(0, 0);
		pixel.recycle();
		return color;
	}

	private void select(int action, float x, float y, int masked) {
		if (masked == MotionEvent.ACTION_DOWN) {
			SpenObjectBase hit = null;
			ArrayList<SpenObjectBase> objects = mPage.getObjectList();
			for (int i = objects.size() - 1; i >= 0 && hit == null; i--) {
				SpenObjectBase o = objects.get(i);
				boolean wanted = action == ACTION_SELECTION || o.getType() == SpenObjectBase.TYPE_TEXT_BOX;
				if (wanted && o.isSelectable() && o.hitTest(x, y, 0)) {
					hit = o;
				}
			}
			mDragging = hit != null && action == ACTION_SELECTION;
			if (hit == null) {
				closeControl();
			} else if (mControl == null || !mControl.mObjects.contains(hit)) {
				mPage.selectObject(hit);
				openControl(hit);
			}
		} else if (masked == MotionEvent.ACTION_MOVE && mDragging && mControl != null) {
			for (SpenObjectBase o : mControl.mObjects) {
				RectF r = o.getRect();
				r.offset(x - mLastX, y - mLastY);
				o.setRect(r, false);
				if (mControlListener != null) {
					mControlListener.onRectChanged(r, o);
				}
			}
			invalidate();
		} else if (masked == MotionEvent.ACTION_UP && mDragging && mControl != null && mControlListener != null) {
			mControlListener.onObjectChanged(mControl.getObjectList());
		}
		mLastX = x;
		mLastY = y;
	}

	// ---- controls

	public SpenControlBase getControl() {
		return mControl;
	}

	private void openControl(SpenObjectBase object) {
		closeControl();
		ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>();
		list.add(object);
		if (object instanceof SpenObjectTextBox) {
			SpenObjectTextBox textBox = (SpenObjectTextBox) object;
			if (textBox.getSpan() == null) {
				applyTextSetting(textBox, user(mLocalUserId).text);
			}
			mControl = new SpenControlTextBox(this, textBox);
		} else {
			mControl = new SpenControlBase(this, list);
		}
		if (mControlListener != null) {
			ArrayList<Rect> rects = new ArrayList<Rect>();
			RectF r = toView(object.getRect());
			rects.add(new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
			ArrayList<SpenContextMenuItemInfo> menu = new ArrayList<SpenContextMenuItemInfo>();
			if (mControlListener.onCreated(list, rects, menu, new ArrayList<Integer>(), 0,
					new PointF(r.centerX(), r.centerY())) && !menu.isEmpty()) {
				showMenu(menu, list);
			}
		}
		if (mControl instanceof SpenControlTextBox) {
			requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.restartInput(this);
				imm.showSoftInput(this, 0);
			}
			if (mTextChangeListener != null) {
				mTextChangeListener.onFocusChanged(true);
			}
		}
		invalidate();
	}

	private void showMenu(ArrayList<SpenContextMenuItemInfo> items, final ArrayList<SpenObjectBase> objects) {
		PopupMenu popup = new PopupMenu(getContext(), this);
		for (SpenContextMenuItemInfo item : items) {
			popup.getMenu().add(Menu.NONE, item.id, Menu.NONE, item.name).setIcon(item.drawableNormal).setEnabled(item.enable);
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return mControlListener != null && mControlListener.onMenuSelected(objects, item.getItemId());
			}
		});
		popup.show();
	}

	public void closeControl() {
		if (mControl == null) {
			return;
		}
		SpenControlBase control = mControl;
		mControl = null;
		if (mPage != null) {
			mPage.selectObject(null);
		}
		if (mControlListener != null) {
			mControlListener.onClosed(control.getObjectList());
		}
		if (control instanceof SpenControlTextBox) {
			SpenObjectTextBox textBox = ((SpenControlTextBox) control).getTextBox();
			if (mPage != null && textBox.getText().length() == 0) {
				mPage.removeObject(textBox);
			}
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			if (mTextChangeListener != null) {
				mTextChangeListener.onFocusChanged(false);
			}
		}
		invalidate();
	}

	private static void applyTextSetting(SpenObjectTextBox textBox, SpenSettingTextInfo info) {
		int end = textBox.getText().length();
		ArrayList<SpenObjectTextBox.TextSpanInfo> spans = new ArrayList<SpenObjectTextBox.TextSpanInfo>();
		SpenObjectTextBox.FontSizeSpanInfo size = new SpenObjectTextBox.FontSizeSpanInfo();
		size.fontSize = info.size;
		SpenObjectTextBox.ForegroundColorSpanInfo color = new SpenObjectTextBox.ForegroundColorSpanInfo();
		color.foregroundColor = info.color;
		SpenObjectTextBox.BoldStyleSpanInfo bold = new SpenObjectTextBox.BoldStyleSpanInfo();
		bold.isBold = (info.style & 1) != 0;
		SpenObjectTextBox.ItalicStyleSpanInfo italic = new SpenObjectTextBox.ItalicStyleSpanInfo();
		italic.isItalic = (info.style & 2) != 0;
		SpenObjectTextBox.UnderlineStyleSpanInfo underline = new SpenObjectTextBox.UnderlineStyleSpanInfo();
		underline.isUnderline = (info.style & 4) != 0;
		SpenObjectTextBox.FontNameSpanInfo font = new SpenObjectTextBox.FontNameSpanInfo();
		font.fontName = info.font;
		SpenObjectTextBox.TextSpanInfo[] all = { size, color, bold, italic, underline, font };
		for (SpenObjectTextBox.TextSpanInfo span : all) {
			span.startPos = 0;
			span.endPos = end;
			spans.add(span);
		}
		textBox.setSpan(spans);
		ArrayList<SpenObjectTextBox.TextParagraphInfo> paragraphs = new ArrayList<SpenObjectTextBox.TextParagraphInfo>();
		SpenObjectTextBox.AlignParagraphInfo align = new SpenObjectTextBox.AlignParagraphInfo();
		align.align = info.align;
		align.endPos = end;
		paragraphs.add(align);
		SpenObjectTextBox.LineSpacingParagraphInfo spacing = new SpenObjectTextBox.LineSpacingParagraphInfo();
		spacing.type = info.lineSpacingType;
		spacing.lineSpacing = info.lineSpacing;
		spacing.endPos = end;
		paragraphs.add(spacing);
		textBox.setParagraph(paragraphs);
	}

	void textChanged() {
		if (mTextChangeListener != null) {
			mTextChangeListener.onChanged(getTextSettingInfo(), 1);
		}
		invalidate();
	}

	void textSelectionChanged(int start, int end) {
		if (mTextChangeListener != null) {
			mTextChangeListener.onSelectionChanged(start, end);
		}
		invalidate();
	}

	// ---- keyboard input into the text box being edited

	@Override
	public boolean onCheckIsTextEditor() {
		return mControl instanceof SpenControlTextBox;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (!(mControl instanceof SpenControlTextBox)) {
			return null;
		}
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				if (mControl instanceof SpenControlTextBox) {
					((SpenControlTextBox) mControl).appendText(text.toString());
				}
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				for (int i = 0; i < beforeLength && mControl instanceof SpenControlTextBox; i++) {
					((SpenControlTextBox) mControl).deleteBackward();
				}
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mControl instanceof SpenControlTextBox) {
			SpenControlTextBox control = (SpenControlTextBox) mControl;
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				control.deleteBackward();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				control.appendText("\n");
				return true;
			}
			int c = event.getUnicodeChar();
			if (c != 0) {
				control.appendText(String.valueOf((char) c));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releases the page and the listeners; the view is not used again.
	 */
	public void close() {
		closeControl();
		mPage = null;
		mUsers.clear();
		mUsers.put(mLocalUserId, new User());
		mTouchListener = null;
		mPenChangeListener = null;
		mColorPickerListener = null;
		mTextChangeListener = null;
		mPageEffectListener = null;
		mControlListener = null;
	}
}
