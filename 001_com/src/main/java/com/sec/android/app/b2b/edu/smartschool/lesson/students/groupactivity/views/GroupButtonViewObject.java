/*
 * Base for group-activity button panels that send their buttons' clicks to one listener. Any view
 * whose click listener is this panel reports through onClick. onClick passes this panel and the
 * clicked view's id, and does nothing when no listener is set. Subclasses supply
 * changeButtonLayout to swap the button layout.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class GroupButtonViewObject extends FrameLayout implements View.OnClickListener {
    private OnClickButtonListener buttonClickNotifyListener;

    public interface OnClickButtonListener {
    	public abstract void onClickActionButton(View v, int id);
    }
    
    public GroupButtonViewObject(Context context) {
        super(context);
    }

    public GroupButtonViewObject(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroupButtonViewObject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
   
    public void setButtonClickNotifyListener(OnClickButtonListener listener){
        buttonClickNotifyListener = listener;
    }

    @Override
    public void onClick(View v) {      
        if (buttonClickNotifyListener != null) {
        	// The source passed is this panel, not the clicked child; the child is known only by
        	// its id.
        	buttonClickNotifyListener.onClickActionButton(this, v.getId());
        }
    } 
    
     public abstract void changeButtonLayout(int layoutId);
}
