/*
 * Wraps a PopupWindow that the anchor's hover events show, move and dismiss. onHover sends enter
 * and move to showAt, which measures the container and places it in screen coordinates, and sends
 * exit to dismiss. GuideLineLayout holds the content and, when the guide line is on, adds bottom
 * padding and draws the line inside it. The setters change the container's fields and then
 * re-layout or redraw it, and nothing is shown until setContent has given a non-null view.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup that shows a content view while a pen hovers over its anchor view, and follows the pen.
 * With the guide line on, a vertical line joins the popup to the hovered point, fading out over
 * its last fade offset (in dp) toward the point.
 */
public class ToolHoverPopup implements View.OnHoverListener {
	private static final String TAG = "ToolHoverPopup";

	/** The popup stays above the anchor, at the pen's x. */
	public static final int TYPE_ABOVE_ANCHOR = 1;
	/** The popup sits just above the hovered point. */
	public static final int TYPE_AT_POINT = 2;

	/**
	 * This is the bottom padding added under the content, turned into pixels with the display
	 * density: at density 2, 24dp becomes 48px.
	 */
	private static final int GUIDE_LINE_LENGTH_DP = 24;

	private final View mAnchor;
	private final int mType;
	private final float mDensity;
	private final GuideLineLayout mContainer;
	private final PopupWindow mPopup;
	private View mContent;

	public ToolHoverPopup(View anchor, int type) {
		mAnchor = anchor;
		mType = type;
		Context context = anchor.getContext();
		mDensity = context.getResources().getDisplayMetrics().density;
		mContainer = new GuideLineLayout(context);
		mPopup = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup takes no touches and may extend past the screen edges.
		mPopup.setTouchable(false);
		mPopup.setClippingEnabled(false);
	}

	public void setContent(View content) {
		mContainer.removeAllViews();
		mContent = content;
		if (content != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			mContainer.addView(content, lp);
		}
		mContainer.updateGuideLine();
	}

	public void setGuideLineEnabled(boolean enabled) {
		mContainer.mGuideLineEnabled = enabled;
		mContainer.updateGuideLine();
	}

	public void setGuideLineFadeOffset(int fadeOffsetDp) {
		// Only a redraw is needed, because the offset changes no size.
		mContainer.mFadeOffset = Math.round(fadeOffsetDp * mDensity);
		mContainer.invalidate();
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		if (mContent == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
		case MotionEvent.ACTION_HOVER_MOVE:
			showAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			dismiss();
			break;
		}
		// It always returns false, so the anchor's own hover handling still runs.
		return false;
	}

	public void dismiss() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	private void showAt(float x, float y) {
		// The container is measured without bounds, so the popup gets its full natural size.
		mContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int width = mContainer.getMeasuredWidth();
		final int height = mContainer.getMeasuredHeight();
		final int[] location = new int[2];
		mAnchor.getLocationOnScreen(location);

		// The popup is centred on the pen's x. For example, an anchor at screen (100, 500), a
		// hover at (40, 20) and an 80x60 popup give left 100; TYPE_AT_POINT then gives top 460,
		// putting the popup's bottom at the hovered point, and any other type gives top 440,
		// putting it at the anchor's top.
		int left = location[0] + Math.round(x) - width / 2;
		int top;
		if (mType == TYPE_AT_POINT) {
			top = location[1] + Math.round(y) - height;
		} else {
			top = location[1] - height;
		}
		if (mPopup.isShowing()) {
			mPopup.update(left, top, width, height);
		} else {
			Log.d(TAG, "show at " + left + "," + top);
			mPopup.showAtLocation(mAnchor, Gravity.NO_GRAVITY, left, top);
		}
	}

	/**
	 * Holds the content, and below it the guide line when that is on.
	 */
	private class GuideLineLayout extends FrameLayout {
		boolean mGuideLineEnabled = false;
		int mFadeOffset = 0;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GuideLineLayout(Context context) {
			super(context);
			setWillNotDraw(false);
			mPaint.setColor(Color.GRAY);
			// The line is at least one pixel wide.
			mPaint.setStrokeWidth(Math.max(1f, mDensity));
		}

		void updateGuideLine() {
			// The padding changes the measured height, so a layout is requested as well as a
			// redraw.
			setPadding(0, 0, 0, mGuideLineEnabled ? Math.round(GUIDE_LINE_LENGTH_DP * mDensity) : 0);
			requestLayout();
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!mGuideLineEnabled || mContent == null) {
				return;
			}
			final float x = getWidth() / 2f;
			final float startY = mContent.getBottom();
			final float endY = getHeight();
			if (endY <= startY) {
				return;
			}
			// The faded part is the last mFadeOffset pixels, clamped to the line. For example,
			// content bottom 100, height 148 and offset 20 give a solid line from 100 to 128 and a
			// gradient from 128 to 148; with offset 0 only the solid part is drawn.
			final float fadeStart = Math.max(startY, endY - mFadeOffset);
			if (fadeStart < endY) {
				mPaint.setShader(new LinearGradient(x, fadeStart, x, endY, Color.GRAY, Color.TRANSPARENT, Shader.TileMode.CLAMP));
				canvas.drawLine(x, fadeStart, x, endY, mPaint);
				mPaint.setShader(null);
			}
			if (fadeStart > startY) {
				canvas.drawLine(x, startY, x, fadeStart, mPaint);
			}
		}
	}
}
