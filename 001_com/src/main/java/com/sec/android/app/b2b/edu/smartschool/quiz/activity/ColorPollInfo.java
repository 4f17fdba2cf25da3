/*
 * Holds a grid cell's row and column and cycles that cell through a fixed list of eight colors,
 * starting at the first entry.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.graphics.Color;

public class ColorPollInfo {
    private int mColors[] = {
            Color.BLACK,
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.MAGENTA,
            Color.GREEN,
            Color.GRAY,
            Color.DKGRAY
    };

    public int mRowIndex;
    public int mColumnIndex;
    public int mColorIndex = 0;

    public void setRowColum(int row, int col) {
        mRowIndex = row;
        mColumnIndex = col;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    public int getCurrentColor() {
        return mColors[mColorIndex];
    }

    public int updateColorInView() {
        // Advances one step and wraps from the last color back to the first, so with eight colors
        // index 7 becomes 0.
        if (mColorIndex < mColors.length - 1) {
            mColorIndex++;
        } else {
            mColorIndex = 0;
        }
        return mColors[mColorIndex];
    }
}
