/*
 * FrameLayout that reports each change of its drawable state, such as pressed or focused, to one
 * registered listener, passing itself and the new state array. Registered through
 * SyncSelectorManager.addSelectorClient, it lets a group of views mirror each other's pressed
 * look.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SyncSelectorFrameLayout extends FrameLayout implements SyncSelectorInterfaceManager.SelectorNotifier 
{

    SyncSelectorInterfaceManager.SelectorListener mSelectorListener;
    
	public SyncSelectorFrameLayout(Context context) 
	{
		super(context);		
	}
	
	public SyncSelectorFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SyncSelectorFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	}

	@Override
    protected void drawableStateChanged() 
    {
        super.drawableStateChanged();
        // Without a listener, the view acts as a plain FrameLayout; the listener is called after
        // super, so the state array is current.
        if(mSelectorListener!=null)
            mSelectorListener.drawableStateChanaged(this, getDrawableState());
    }

    @Override
    public void setSelectorListener(SyncSelectorInterfaceManager.SelectorListener selectorListener)
    {
        mSelectorListener = selectorListener;
    }

    @Override
    public SyncSelectorInterfaceManager.SelectorListener getSelectorListener() 
    {
        return mSelectorListener;
    }

}
