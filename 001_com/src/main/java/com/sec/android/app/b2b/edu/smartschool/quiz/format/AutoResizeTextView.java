package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    private static final String TAG = "YourAutoResizeTextView";

    public static final float MIN_TEXT_SIZE = 20;
    // Attributes
    private float mMaxTextSize = 0f;
    private float mMinTextSize = MIN_TEXT_SIZE;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private float mTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captured once, in pixels, so later text size changes are not seen by resizeText.
        mTextSize = this.getTextSize();
    }

    /**
     * Shrinks the paint's text size until the wrapped text fits in height, in steps of 2, never
     * going below mMinTextSize. It only changes the paint, and does nothing for empty text,
     * non-positive bounds or a zero starting size.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || mTextSize == 0) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();

        // If there is a max text size set, use the lesser of that and the
        // default text size
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize,
                mMaxTextSize) : mTextSize;

        // Get the required text height
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        int cnt = 0;
        // Example with start 31 and minimum 20: 29, 27, ..., 21, then 20. The max clamps the last
        // step onto the minimum, which ends the loop even if the text still overflows.
        while (textHeight > height && targetTextSize > mMinTextSize) {
        	Log.e(TAG, String.valueOf(cnt++));
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // Update the text size
        textPaint.setTextSize(targetTextSize);

    }

    /**
     * This sets the paint's text size as a side effect, so the paint keeps the last size tried.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width,
            float textSize) {
        // Update the text paint object
        paint.setTextSize(textSize);
        // Draw using a static layout object
        StaticLayout layout = new StaticLayout(source, paint, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);

        return layout.getHeight();

    }
    
    /**
     * Truncates toward zero. Example at density 2.0: 320 dp gives 640 px.
     */
    public static int DpToPixel(Context context, int DP)
    {
        float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, DP,
                context.getResources().getDisplayMetrics() );
        return (int)px;
    }

}
