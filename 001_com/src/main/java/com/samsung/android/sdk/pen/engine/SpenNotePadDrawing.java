package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;

/**
 * View that draws the pad layer and, scaled on top of it, the live stroke layer. It also draws the
 * pad bar, the moving rectangle, the frame, the handle and the eraser or remover cursor.
 */
class SpenNotePadDrawing extends View {
	private static final int PAD_BAR_COLOR = 0xFF62646B;
	private static final int PAD_MOVING_RECT_COLOR = 0x4779CAF2;
	private static final int STROKE_PAD_WIDTH = 5;

	private int PAD_HANDLE_WIDTH = 31;
	private int PAD_HANDLE_HEIGHT = 34;

	private SpenPenManager mPenManager = null;
	private SpenPen mCurrentPen = null;
	private SpenSettingEraserInfo mEraserSettingInfo = null;
	private SpenSettingRemoverInfo mRemoverSettingInfo = null;
	private Paint mCirclePaint = null;
	/**
	 * Starts off screen so that no cursor shows before the first touch.
	 */
	private PointF mCirclePoint = new PointF(-100, -100);
	private float mCircleRadius = 0;
	private float mRemoverRadius = 0;
	private boolean isEraserCursor = false;

	private Context mContext;

	private Paint mPadPaint;
	private Paint mPadLinePaint;

	private Paint mAntiAliasPaint;

	private Paint mSrcPaint;

	private Bitmap[] mBitmap;

	private Bitmap mFloatingLayer;
	private int mWidth, mHeight;
	private int mScreenStartX = 0;
	private int mScreenStartY = 0;
	private float mDeltaX = 0;
	private float mDeltaY = 0;

	private String mPenName;

	private float mRatio = 1;
	private float mBoxHeight;

	private Bitmap mPadLayer;

	private RectF mPadBarRect; // For the bar of the Expandable Notepad.
	private RectF mAutoMovingRect; // For the moving all pixels in the
									// Expandable Notepad.
	private ArrayList<Bitmap> mCanvasLayer;
	private MotionEvent preEvent = null;

	private SpenObjectStroke mStroke;

	private ActionListener mActionListener;

	private final float mOnePT;

	/**
	 * Listener that is called back with the stroke being drawn and its event.
	 */
	public interface ActionListener {
		public void onUpdate(SpenObjectBase object, MotionEvent event);
	}

	/**
	 * Constructs a View for drawing the Expandable NotePad.
	 * 
	 * @param context
	 *            Context of View.
	 * @param PT
	 *            Scale of one point.
	 */
	public SpenNotePadDrawing(Context context, float PT) {
		super(context);
		mContext = context;
		mPadPaint = new Paint();
		mPadLinePaint = new Paint();
		mPadLinePaint.setColor(PAD_BAR_COLOR);
		mPadLinePaint.setStyle(Paint.Style.STROKE);
		mPadLinePaint.setStrokeWidth(STROKE_PAD_WIDTH * PT);
		mSrcPaint = new Paint();
		mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		mSrcPaint.setAntiAlias(true);
		mAntiAliasPaint = new Paint();
		mAntiAliasPaint.setAntiAlias(true);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setColor(Color.BLACK);
		mOnePT = PT;
	}

	/**
	 * Releases the resources that are used in this class.
	 */
	public void close() {
		mCanvasLayer = null;
		mBitmap = null;
		mStroke = null;
		// The pen is destroyed through its manager before the manager is closed.
		if (mPenManager != null) {
			if (mCurrentPen != null) {
				mPenManager.destroyPen(mCurrentPen);
				mCurrentPen = null;
			}
			mPenManager.close();
			mPenManager = null;
		}
		if (mFloatingLayer != null) {
			if (!mFloatingLayer.isRecycled()) {
				mFloatingLayer.recycle();
				mFloatingLayer = null;

			}
		}
		if (null != mPadLayer) {
			if (!mPadLayer.isRecycled()) {
				mPadLayer.recycle();
				mPadLayer = null;

			}

		}
		mPadBarRect = null;
		mAutoMovingRect = null;
		mPadPaint = null;
		mPadLinePaint = null;
		mSrcPaint = null;
		mAntiAliasPaint = null;
		mCirclePaint = null;
		mCirclePoint = null;
		mEraserSettingInfo = null;
		mRemoverSettingInfo = null;
		preEvent = null;
		mActionListener = null;
		mContext = null;
	}

	/**
	 * Creates bitmap for Expandable Notepad with given width and height.
	 * 
	 * @param width
	 *            Width of bitmap for the layer.
	 * @param height
	 *            Height of bitmap for the layer.
	 */
	public void createBitmap(int width, int height) {
		// The old layers are recycled before new ones are made. The current pen is then pointed at
		// the new live layer.
		if (mFloatingLayer != null)
			mFloatingLayer.recycle();
		mFloatingLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (mPadLayer != null)
			mPadLayer.recycle();
		mPadLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (mCurrentPen != null) {
			mCurrentPen.setBitmap(mFloatingLayer);
		}
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Sets the bitmap which has the icon for sliding bar of the Expandable
	 * Notepad.
	 * 
	 * @param bitmap
	 *            Bitmap.
	 */
	public void setBitmap(Bitmap[] bitmap) {
		this.mBitmap = bitmap;
	}

	/**
	 * Sets ArrayList of Bitmap for applying initialization of the Expandable
	 * Notepad.
	 * 
	 * @param layer
	 *            ArrayList of Bitmap for setting initial drawing of the
	 *            Expandable Notepad.
	 */
	public void setLayer(ArrayList<Bitmap> layer) {
		this.mCanvasLayer = layer;
	}

	/**
	 * Sets the X coordinate, Y coordinate, ratio for setting pan & zoom of the
	 * Expandable Notepad.
	 * 
	 * @param x
	 *            X coordinate of pan & zoom.
	 * @param y
	 *            Y coordinate of pan & zoom.
	 * @param ratio
	 *            Ratio of pan & zoom.
	 */
	public void setPanAndZoom(float x, float y, float ratio) {
		this.mDeltaX = x;
		this.mDeltaY = y;
		this.mRatio = ratio;
	}

	/**
	 * Sets the X coordinate, Y coordinate for setting the screen start of the
	 * Expandable Notepad.
	 * 
	 * @param x
	 *            Start X coordinate of the Expandable Notepad.
	 * @param y
	 *            Start Y coordinate of the Expandable Notepad.
	 */
	public void setScreenStart(int x, int y) {
		this.mScreenStartX = x;
		this.mScreenStartY = y;
	}

	/**
	 * Sizes are in points and are multiplied by mOnePT when drawn.
	 */
	void setHandleSize(int w, int h) {
		PAD_HANDLE_WIDTH = w;
		PAD_HANDLE_HEIGHT = h;
	}

	/**
	 * Sets the rectangle of the pad bar of the Expandable Notepad.
	 * 
	 * @param rect
	 *            RectF.
	 */
	public void setRect(RectF rect) {
		mPadBarRect = rect;
	}

	/**
	 * Updates the moving rectangle of the Expandable NotePad and redraws it.
	 * 
	 * @param rect
	 *            RectF.
	 */
	public void updateRect(RectF rect) {
		mAutoMovingRect = rect;
		invalidate();
	}

	/**
	 * Sets the box height of the Expandable Notepad.
	 * 
	 * @param height
	 *            Box height of the Expandable Notepad.
	 * @param rate
	 *            Box ratio of the Expandable Notepad, not used.
	 */
	public void setHeightAndRate(float height, float rate) {
		// rate is accepted but ignored.
		this.mBoxHeight = height;
	}

	/**
	 * Sets the setting information for setting SpenSettingPenInfo. The
	 * information can be used on Expandable Notepad Layer.
	 * 
	 * @param info
	 *            the information on the Pen.
	 */
	public void setPenSettingInfo(SpenSettingPenInfo info) {
		if (mPenManager == null) {
			mPenManager = new SpenPenManager(mContext);
		}
		try {
			mPenName = info.name;
			// The previous pen is destroyed before its replacement is created.
			if (mCurrentPen != null) {
				mPenManager.destroyPen(mCurrentPen);
				mCurrentPen = null;
			}
			mCurrentPen = mPenManager.createPen(info.name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCurrentPen == null)
			return;
		mCurrentPen.setBitmap(mFloatingLayer);
		mCurrentPen.setColor(info.color);
		mCurrentPen.setSize(info.size);
		// Each optional setting is applied only if the pen reports the attribute queried for it.
		if (mCurrentPen.getPenAttribute(3))
			mCurrentPen.setCurveEnabled(info.isCurvable);
		if (mCurrentPen.getPenAttribute(4))
			mCurrentPen.setAdvancedSetting(info.advancedSetting);
	}

	/**
	 * Sets the setting information for setting Eraser Setting Info about
	 * Expandable Notepad.
	 * 
	 * @param info
	 *            Eraser information for the Expandable Notepad.
	 */
	public void setEraserSettingInfo(SpenSettingEraserInfo info) {
		mEraserSettingInfo = info;
	}

	/**
	 * Sets the setting information for setting Remover Setting Info about
	 * Expandable Notepad.
	 * 
	 * @param info
	 *            Remover information for the Expandable Notepad.
	 */
	public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
		mRemoverSettingInfo = info;
	}

	/**
	 * Gets the bitmap of Pad Layer.
	 * 
	 * @return Bitmap.
	 */
	public Bitmap getBitmap() {
		return mPadLayer;
	}

	/**
	 * For postInvalidate
	 */
	public void update() {
		// Unlike invalidate, postInvalidate may be called from a thread other than the UI thread.
		this.postInvalidate();
	}

	/**
	 * Updates frame buffer of the Expandable NotePad from the canvas layers.
	 * 
	 * @param isUpdate
	 *            Whether to redraw the view afterwards.
	 * @param boxRect
	 *            Position of the box on the screen.
	 */
	public void updateFrameBuffer(boolean isUpdate, RectF boxRect) {
		if (mPadLayer == null || mPadLayer.isRecycled() || mCanvasLayer == null)
			return;
		Canvas cv = new Canvas(mPadLayer);
		// Clearing first stops removed content from persisting between rebuilds.
		cv.drawColor(0, Mode.CLEAR);
		RectF abRectF = new RectF();
		// Converts the box to bitmap space, then rounds outward so partly covered pixels are
		// included. For example, 10.3..20.1 becomes 10..21.
		absoluteCoordinate(abRectF, boxRect);

		Rect abRect = new Rect();
		ExtendRectFromRectF(abRect, abRectF);

		RectF dstRect = new RectF();

		dstRect.set(0, 0, mWidth, mHeight);

		for (int a = 0; a < mCanvasLayer.size(); a++) {
			Bitmap b = mCanvasLayer.get(a);
			if (b == null || b.isRecycled())
				continue;
			// The pixel is written back unchanged. setPixel throws IllegalStateException on an
			// immutable bitmap, so every layer must be mutable.
			b.setPixel(0, 0, b.getPixel(0, 0));
			// Layer 0 uses SRC and replaces destination pixels, alpha included. Later layers blend
			// over it. Null or recycled entries are skipped.
			if (a == 0)
				cv.drawBitmap(b, abRect, MakeNewExtendRect(dstRect), mSrcPaint);
			else
				cv.drawBitmap(b, abRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);
		}
		if (isUpdate)
			postInvalidate();

	}

	/**
	 * Sets the Action Listener for the Expandable NotePadDrawing.
	 * 
	 * @param l
	 *            class for calling Action Listener.
	 */
	public void setActionListener(ActionListener l) {
		this.mActionListener = l;
	}

	/**
	 * Gets the MotionEvent for input into the Expandable NotePadDrawing.
	 * 
	 * @param event
	 *            Motion Event.
	 */
	boolean onTouchInput(MotionEvent event) {
		if (mCurrentPen == null)
			return false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		RectF tmpRect = new RectF();

		long downTime = event.getDownTime();
		long eventTime = event.getEventTime();
		int metaState = event.getMetaState();
		int buttonState = event.getButtonState();
		float xPrecision = event.getXPrecision();
		float yPrecision = event.getYPrecision();
		int deviceId = event.getDeviceId();
		int edgeFlags = event.getEdgeFlags();
		int source = event.getSource();
		int flags = event.getFlags();

		// Only pointer 0 is forwarded. Any other fingers are ignored.
		PointerProperties[] pp = new PointerProperties[1];
		pp[0] = new PointerProperties();
		pp[0].toolType = event.getToolType(0);
		PointerCoords[] pc = new PointerCoords[1];
		pc[0] = new PointerCoords();
		event.getPointerCoords(0, pc[0]);
		MotionEvent ev;
		// Historical samples and then the current sample are batched into one event, so the pen
		// sees every point in order.
		if (event.getHistorySize() > 0) {
			// View coordinates are scaled into the floating layer by mBoxHeight / mHeight /
			// mRatio. For example, with box height 200, height 400 and ratio 1, x = 100 becomes
			// 50. onDraw scales the layer back by the reciprocal, so the stroke lines up with the
			// finger.
			pc[0].x = event.getHistoricalX(0) * mBoxHeight / (float) mHeight / mRatio;
			pc[0].y = event.getHistoricalY(0) * mBoxHeight / (float) mHeight / mRatio;
			pc[0].pressure = event.getHistoricalPressure(0);
			ev = MotionEvent.obtain(downTime, event.getHistoricalEventTime(0), action, 1, pp, pc, metaState, buttonState,
					xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
			for (int a = 1; a < event.getHistorySize(); a++) {
				pc[0].pressure = event.getHistoricalPressure(a);
				pc[0].x = event.getHistoricalX(a) * mBoxHeight / (float) mHeight / mRatio;
				pc[0].y = event.getHistoricalY(a) * mBoxHeight / (float) mHeight / mRatio;
				ev.addBatch(event.getHistoricalEventTime(a), pc, metaState);
			}
			pc[0].x = event.getX() * mBoxHeight / (float) mHeight / mRatio;
			pc[0].y = event.getY() * mBoxHeight / (float) mHeight / mRatio;
			pc[0].pressure = event.getPressure();
			ev.addBatch(event.getEventTime(), pc, metaState);
		} else {
			pc[0].x = event.getX(0) * mBoxHeight / (float) mHeight / mRatio;
			pc[0].y = event.getY(0) * mBoxHeight / (float) mHeight / mRatio;
			pc[0].pressure = event.getPressure(0);
			ev = MotionEvent.obtain(downTime, eventTime, action, 1, pp, pc, metaState, buttonState,
					xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
		}

		RectF bitmapRect = new RectF(0, 0, mWidth, mHeight);
		// The bounds test uses the unscaled event position against the bitmap size.
		if (bitmapRect.contains(event.getX(), event.getY())) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mStroke = new SpenObjectStroke();
				mStroke.setPenName(mPenName);
				mStroke.setColor(mCurrentPen.getColor());
				mStroke.setPenSize(mCurrentPen.getSize());

				mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
				mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
				mStroke.setToolType(event.getToolType(0));
				if (null != mActionListener)
					mActionListener.onUpdate(mStroke, ev);
				mCurrentPen.draw(ev, tmpRect);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// An UP or CANCEL with no earlier in-bounds event is consumed without drawing.
				if (preEvent == null) {
					return true;
				}
				if (null != mActionListener && mStroke != null)
					mActionListener.onUpdate(mStroke, ev);
				mStroke = null;
				mCurrentPen.draw(ev, tmpRect);
				// The live layer holds only the stroke in progress. It is cleared once the
				// listener has received the finished stroke.
				mFloatingLayer.eraseColor(Color.TRANSPARENT);
				invalidate();
				preEvent = null;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A MOVE with no earlier in-bounds event begins a stroke. It is rewritten as DOWN
				// in both events, so preEvent records a DOWN.
				if (preEvent == null) {
					event.setAction(MotionEvent.ACTION_DOWN);
					ev.setAction(MotionEvent.ACTION_DOWN);
					mStroke = new SpenObjectStroke();
					mStroke.setPenName(mPenName);
					mStroke.setColor(mCurrentPen.getColor());
					mStroke.setPenSize(mCurrentPen.getSize());

					mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
					mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
					mStroke.setToolType(event.getToolType(0));
				}
				if (null != mActionListener && mStroke != null)
					mActionListener.onUpdate(mStroke, ev);
				mCurrentPen.draw(ev, tmpRect);
				invalidate();
				break;
			default:
				break;
			}
			// This keeps a reference to the caller's own event, not a copy.
			preEvent = event;
		} else {
			// Leaving the bitmap during a move ends the stroke. The listener gets a synthesized UP
			// and the pen is not drawn. Resetting preEvent makes re-entry start a new stroke.
			if ((null != preEvent) && (preEvent.getAction() == MotionEvent.ACTION_MOVE)) {
				ev.setAction(MotionEvent.ACTION_UP);
				if (null != mActionListener && mStroke != null)
					mActionListener.onUpdate(mStroke, ev);
				mStroke = null;
				preEvent = null;
				mFloatingLayer.eraseColor(Color.TRANSPARENT);
			}
		}

		return true;
	}

	/**
	 * Gets the MotionEvent for Eraser input.
	 * 
	 * @param event
	 *            Motion Event.
	 * @return True or false whether the input is Eraser Input or not.
	 */
	boolean onTouchEraser(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The shift moves the point below the pad bar, where onDraw places the layers. It is
		// undone right away, so the caller's event is left unchanged.
		event.offsetLocation(0, mPadBarRect.height());
		float x = event.getX();
		float y = event.getY();
		event.offsetLocation(0, -mPadBarRect.height());
		// Converts layer units to view units. For example, ratio 1, height 400 and box height 200
		// give a rate of 2, so an eraser of size 30 shows a radius of 30.
		float rate = mRatio * mHeight / mBoxHeight;
		if (mEraserSettingInfo == null)
			mEraserSettingInfo = new SpenSettingEraserInfo();
		if (action == MotionEvent.ACTION_DOWN) {
			isEraserCursor = true;
			mCircleRadius = mEraserSettingInfo.size * rate / 2;
			mCirclePoint.x = x;
			mCirclePoint.y = y;
			mCirclePaint.setStrokeWidth(2 * rate);
		} else if (isEraserCursor) {
			if (action == MotionEvent.ACTION_MOVE) {
				mCircleRadius = mEraserSettingInfo.size * rate / 2;
				mCirclePoint.x = x;
				mCirclePoint.y = y;
				mCirclePaint.setStrokeWidth(2 * rate);
			} else {
				isEraserCursor = false;
				// Negative radii hide the cursor, since onDraw draws circles only when the radius
				// is above 0. The point is also moved off screen.
				mCircleRadius = -100;
				mRemoverRadius = -100;
				mCirclePoint.x = -100;
				mCirclePoint.y = -100;
			}

		}
		invalidate();
		return true;
	}

	/**
	 * Gets the MotionEvent for Remover input.
	 * 
	 * @param event
	 *            Motion Event.
	 * @return True or false whether the input is Remover Input or not.
	 */
	boolean onTouchRemover(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		event.offsetLocation(0, mPadBarRect.height());
		float x = event.getX();
		float y = event.getY();
		event.offsetLocation(0, -mPadBarRect.height());
		float rate = mRatio * mHeight / mBoxHeight;
		if (mRemoverSettingInfo == null)
			mRemoverSettingInfo = new SpenSettingRemoverInfo();
		if (action == MotionEvent.ACTION_DOWN) {
			isEraserCursor = true;
			// Type 0 gives a diameter of 20 and type 1 a diameter of 40, both scaled by rate. Any
			// other type keeps the previous radius.
			if (mRemoverSettingInfo.type == 0)
				mRemoverRadius = 20 * rate / 2;
			else if (mRemoverSettingInfo.type == 1)
				mRemoverRadius = 40 * rate / 2;
			mCirclePoint.x = x;
			mCirclePoint.y = y;
			mCirclePaint.setStrokeWidth(2 * rate);
		} else if (isEraserCursor) {
			if (action == MotionEvent.ACTION_MOVE) {
				if (mRemoverSettingInfo.type == 0)
					mRemoverRadius = 20 * rate / 2;
				else if (mRemoverSettingInfo.type == 1)
					mRemoverRadius = 40 * rate / 2;
				mCirclePoint.x = x;
				mCirclePoint.y = y;
				mCirclePaint.setStrokeWidth(2 * rate);
			} else {
				isEraserCursor = false;
				mRemoverRadius = -100;
				mCirclePoint.x = -100;
				mCirclePoint.y = -100;
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Updates the Expandable NotePadDrawing's Canvas with pad layer, input
	 * stroke layer, pad bar, moving rect
	 * 
	 * @param cv
	 *            Canvas to be drawn.
	 */
	@Override
	protected void onDraw(Canvas cv) {
		Bitmap b;
		if (mPadLayer != null && !mPadLayer.isRecycled()) {
			b = mPadLayer;
			b.setPixel(0, 0, b.getPixel(0, 0));
			srcRect.set(0, 0, b.getWidth(), b.getHeight());
			// The pad layer is drawn unscaled, directly below the pad bar.
			dstRect.set(0, mPadBarRect.height(), b.getWidth(),
					mPadBarRect.height() + b.getHeight());
			cv.drawBitmap(b, srcRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);
		}
		// The bar, moving rectangle, frame and handle are drawn only while a live layer exists.
		// They need mBitmap to hold at least two entries, and both rectangles must be set.
		if (mFloatingLayer != null && !mFloatingLayer.isRecycled()) {
			b = mFloatingLayer;
			b.setPixel(0, 0, b.getPixel(0, 0));
			srcRect.set(0, 0, b.getWidth(), b.getHeight());
			float ratio = (float) mHeight / mBoxHeight * mRatio;
			dstRect.set(0, mPadBarRect.height(), b.getWidth() * ratio,
					mPadBarRect.height() + b.getHeight() * ratio);
			cv.drawBitmap(b, srcRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);
			if (mCircleRadius > 0)
				cv.drawCircle(mCirclePoint.x, mCirclePoint.y, mCircleRadius, mCirclePaint);
			if (mRemoverRadius > 0)
				cv.drawCircle(mCirclePoint.x, mCirclePoint.y, mRemoverRadius, mCirclePaint);

			mPadPaint.setColor(PAD_BAR_COLOR);
			srcRect.set(0, 0, mWidth, (int) mPadBarRect.bottom);
			cv.drawRect(srcRect, mPadPaint);
			cv.drawBitmap(mBitmap[0], null, mPadBarRect, mAntiAliasPaint);
			mPadPaint.setColor(PAD_MOVING_RECT_COLOR);
			cv.drawRect(mAutoMovingRect, mPadPaint);
			// The frame is inset by 2 pt on the left, right and bottom.
			dstRect.set(2 * mOnePT, 0, mWidth - 2 * mOnePT, mHeight + mPadBarRect.height() - 2
					* mOnePT);
			cv.drawRect(MakeNewExtendRect(dstRect), mPadLinePaint);
			srcRect.set(0, 0, mBitmap[1].getWidth(), mBitmap[1].getHeight());
			// The handle is centred on the moving rectangle's left edge and ends 2 pt above its
			// bottom. For example, width 31 at 2 px per pt spans left - 31 to left + 31.
			dstRect.set(mAutoMovingRect.left - PAD_HANDLE_WIDTH / 2f * mOnePT, mAutoMovingRect.bottom
					- PAD_HANDLE_HEIGHT * mOnePT - 2 * mOnePT, mAutoMovingRect.left + PAD_HANDLE_WIDTH
					/ 2f * mOnePT, mAutoMovingRect.bottom - 2 * mOnePT);
			cv.drawBitmap(mBitmap[1], srcRect, dstRect, mAntiAliasPaint);
		}
		super.onDraw(cv);
	}

	/**
	 * Converts screen coordinates to absolute bitmap coordinates.
	 * 
	 * @param absRect
	 *            RectF of the result.
	 * @param r
	 *            RectF to be converted.
	 */
	private void absoluteCoordinate(RectF absRect, RectF r) {
		// For example, start x 100, ratio 2, delta x 50 and left 300 give (300 - 100) / 2 + 50 =
		// 150.
		absRect.left = (r.left - mScreenStartX) / mRatio + mDeltaX;
		absRect.right = (r.right - mScreenStartX) / mRatio + mDeltaX;
		absRect.top = ((r.top - mScreenStartY) / mRatio) + mDeltaY;
		absRect.bottom = (r.bottom - mScreenStartY) / mRatio + mDeltaY;
	}

	// Reused by onDraw.
	
	Rect srcRect = new Rect();
	/**
	 * Scratch rectangles overwritten on every onDraw. Parameters named srcRect or dstRect in the
	 * helpers below shadow them.
	 */
	RectF dstRect = new RectF();
	/**
	 * Sets the Rect to the RectF rounded outwards.
	 */
	private void ExtendRectFromRectF(Rect dstRect, RectF srcRect) {
		dstRect.left = (int) Math.floor(srcRect.left);
		dstRect.top = (int) Math.floor(srcRect.top);
		dstRect.right = (int) Math.ceil(srcRect.right);
		dstRect.bottom = (int) Math.ceil(srcRect.bottom);
		return;
	}

	/**
	 * Makes new Rect for the values.
	 * 
	 * @param srcRect
	 *            Rect.
	 * @return The new Rect for the values.
	 */
	private Rect MakeNewExtendRect(RectF srcRect) {
		return new Rect((int) Math.floor(srcRect.left), (int) Math.floor(srcRect.top),
				(int) Math.ceil(srcRect.right), (int) Math.ceil(srcRect.bottom));

	}

}
