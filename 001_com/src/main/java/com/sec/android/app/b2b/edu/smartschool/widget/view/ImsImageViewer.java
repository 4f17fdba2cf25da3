/*
 * Draws its image through one matrix that fitImage resets to a centred fit whenever the drawable
 * or the view size changes. The scale detector's onScale and the move branch of onTouchEvent then
 * post zoom and pan steps onto that same matrix, with mScale tracking the zoom relative to the
 * fitted size.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of the group result detail: the image is fitted into the view and can be zoomed
 * (pinch, 1x to 4x) and moved with one finger while zoomed.
 */
public class ImsImageViewer extends ImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLastTouch = new PointF();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Zoom relative to the fitted image; 1 means fitted, and panning is disabled at that level.
     */
    private float mScale = MIN_SCALE;

    public ImsImageViewer(Context context) {
        this(context, null);
    }

    public ImsImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the running zoom and posts only the allowed step, e.g. mScale 3.5 times
                // 1.5 is capped at 4, so the matrix is scaled by 4 / 3.5, about 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitImage leaves an identity matrix; this call fits the
        // image once the real size is known.
        fitImage();
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mScale = MIN_SCALE;
        mMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Uses the smaller ratio so the whole image shows, e.g. 400x400 in an 800x600 view
            // scales by 1.5 to 600x600 and moves right by 100.
            float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                    (float) viewHeight / drawable.getIntrinsicHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                    (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastTouch.set(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            // Pans only with one finger, outside a pinch and while zoomed in.
            if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mScale > MIN_SCALE) {
                mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                setImageMatrix(mMatrix);
            }
            // Updated on every move, even without panning, so the next pan step starts from the
            // latest point instead of jumping.
            mLastTouch.set(event.getX(), event.getY());
            break;
        }
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }
}
