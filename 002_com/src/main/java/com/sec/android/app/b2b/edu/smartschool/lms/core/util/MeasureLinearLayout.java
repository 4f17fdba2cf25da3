/*
 * A LinearLayout that inflates a layout resource into itself and, on each measure pass, passes the
 * height offered by its parent to an IBaseMeasureLayout callback. It reports only when that height
 * differs from the last one it reported.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IBaseMeasureLayout;

public class MeasureLinearLayout extends LinearLayout{

	private IBaseMeasureLayout mParent;
	/**
	 * Starts at 0, so the first measure with any nonzero height is reported.
	 */
	private int mOldHeight = 0;
	
	public MeasureLinearLayout(Context context, IBaseMeasureLayout parent, int resid, AttributeSet attrs) {
		super(context,attrs);
		mParent = parent;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		li.inflate(resid, this);
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the measure spec, not the current layout height, so the callback
        // sees the new height before this view is laid out with it.
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
      int actualHeight = this.getHeight();
      // notify the parent whenever the proposed height changes
      if(mOldHeight!=proposedheight){
    	  mParent.setScrollView(proposedheight);
    	  mOldHeight = proposedheight;
      }
   
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
