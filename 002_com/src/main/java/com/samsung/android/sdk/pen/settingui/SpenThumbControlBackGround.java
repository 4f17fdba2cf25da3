/*
 * Draws a round-capped vertical track line down the middle of a LinearLayout, inset top and bottom
 * by a padding, with width and padding supplied through setters.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

class SpenThumbControlBackGround extends LinearLayout {
    private int mTrackWidth;
    private int mTopPadding;
    private Paint mPaint;

    public SpenThumbControlBackGround(Context context) {
        super(context);
    }

    public void initPaint()
    {
        mPaint = new Paint();
        mPaint.setColor(0xff2B2B2B);
        // The width is read only here, so setTrackWidth rebuilds the paint rather than just
        // storing the value.
        mPaint.setStrokeWidth(mTrackWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Vertical track line through the horizontal center
        int width = getWidth() / 2;
        // E.g. height 200 and padding 10: the line runs from y 13 to y 185.
        canvas.drawLine(width, mTopPadding + 3, width, getHeight() - mTopPadding - 5, mPaint);
    }

    public void setTopPadding(int padding)
    {
        mTopPadding = padding;
    }

    public void setTrackWidth(int width)
    {
        mTrackWidth = width;
        initPaint();
    }
}
