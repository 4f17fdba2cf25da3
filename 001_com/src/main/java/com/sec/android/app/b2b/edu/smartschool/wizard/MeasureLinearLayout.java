/*
 * LinearLayout that inflates the given layout into itself and, while being measured, tells its
 * IBaseMeasureLayout owner whenever the proposed height changes.
 */
package com.sec.android.app.b2b.edu.smartschool.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

class MeasureLinearLayout extends LinearLayout {
    private IBaseMeasureLayout mParent;
    private int mOldHeight = 0;

    public MeasureLinearLayout(Context context,IBaseMeasureLayout parent, int layoutId, AttributeSet attrs) {
        super(context, attrs);
        mParent = parent;
        LayoutInflater vi =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        vi.inflate(layoutId, this);
    }

    @Override
       protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
           final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
           final int actualHeight = getHeight();

           int mNewHeight = proposedheight;
           // The owner is told only when the height changes. mOldHeight starts at 0, so a first
           // proposed height of 800 is passed to setScrollView, and a repeated 800 is not.
           if(mOldHeight != mNewHeight) {
               mParent.setScrollView(mNewHeight);
               mOldHeight = mNewHeight;
           }
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       }
}
