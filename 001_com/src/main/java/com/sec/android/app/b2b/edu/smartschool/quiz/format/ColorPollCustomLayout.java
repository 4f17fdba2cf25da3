package com.sec.android.app.b2b.edu.smartschool.quiz.format;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * This is a custom layout for the list of Answer Objects to be shown in Color Poll. The options should be shown in
 * reverse order.
 */
public class ColorPollCustomLayout extends LinearLayout {
    public ColorPollCustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getChildDrawingOrder is consulted only while this is enabled.
        setChildrenDrawingOrderEnabled(true);
    }

    public ColorPollCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public ColorPollCustomLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);

    }

    /**
     * Draws the children back to front. With 3 children, pass 0 draws child 2, so earlier children
     * end up on top. Layout order is unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return getChildCount() - (i + 1);
    }
}
