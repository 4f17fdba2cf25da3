package com.sec.android.app.b2b.edu.smartschool.lessontoolbar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of the toolbar settings screen. SettingsLayout adds one grid item per button with
 * addView(view, index) and removes them with removeView, so this is a plain ViewGroup that lays
 * its children out row by row (a GridView would not take children directly). The number of
 * columns follows the width the parent gives and the widest item; the height is as many rows as
 * needed, so a scrolling parent can scroll it.
 */
public class SCSettingsGrid extends ViewGroup {

    private static final String TAG = SCSettingsGrid.class.getSimpleName();

    private int mColumnCount = 1;
    private int mCellWidth = 0;
    private int mCellHeight = 0;

    /**
     * The grid adds itself to the given container, filling its width.
     */
    public SCSettingsGrid(Context context, ViewGroup parent) {
        super(context);
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int maxChildWidth = 0;
        int maxChildHeight = 0;
        int visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // A child keeps the fixed size its layout params give; otherwise it takes what it needs.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width), getChildMeasureSpec(unspecified, 0, lp.height));
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            visibleCount++;
        }

        if (widthMode == MeasureSpec.UNSPECIFIED || maxChildWidth == 0) {
            mColumnCount = Math.max(1, visibleCount);
        } else {
            mColumnCount = Math.max(1, availableWidth / maxChildWidth);
        }

        // Each cell takes an equal share of the width, so the spare space is spread between
        // the columns.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            mCellWidth = maxChildWidth;
            widthSize = mCellWidth * mColumnCount + getPaddingLeft() + getPaddingRight();
        } else {
            mCellWidth = Math.max(maxChildWidth, availableWidth / mColumnCount);
        }
        mCellHeight = maxChildHeight;

        int rows = (visibleCount + mColumnCount - 1) / mColumnCount;
        int height = rows * mCellHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(widthSize, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int row = position / mColumnCount;
            int column = position % mColumnCount;
            int left = getPaddingLeft() + column * mCellWidth + (mCellWidth - child.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + row * mCellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            position++;
        }
    }
}
