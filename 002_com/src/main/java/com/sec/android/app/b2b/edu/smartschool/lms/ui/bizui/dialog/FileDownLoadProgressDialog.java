/*
 * Replaces the stock ProgressDialog layout with one supplied by a subclass and routes the usual
 * setters to the subclass's own views. makeAndShowProgressBar fixes the sequence: show, then the
 * subclass's setContentView, findLayout and init. Until findLayout has run, the view fields are
 * null and setMax, setProgress, setTitle, setMessage and setButton do nothing, not even store
 * their values.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class FileDownLoadProgressDialog extends ProgressDialog {
	
	private static final String TAG = "FileDownLoadProgressDialog";
	
	
	
    protected TextView mStateTextView;
    protected ProgressBar mProgressBar;
    protected TextView mTitleTextView;
    protected TextView mMessageTextView;
    protected Button mCancelButton;
    
	protected Context mContext;
    private DialogInterface.OnClickListener mOnClickListener;
    protected Dialog mDialog;
    
    protected int mMax = 100;
    protected int mProgress = 0;
    protected String mProgressFormat = "";
    
    public FileDownLoadProgressDialog(Context context, int theme)
    {    
        super(context, theme);
        
        this.mContext = context;
        // Kept so the button listener can pass this dialog as its DialogInterface.
        this.mDialog = this;
    }


    public void makeAndShowProgressBar()
    {
        // show comes first so the subclass's layout is set on the already-shown dialog; findLayout
        // must follow setContentView to find its views, and init needs those views.
        show();
        setContentView();
        findLayout();
        init();
    }
    
    
    public abstract void setContentView();    
    public abstract void findLayout();
    public abstract void init();
    

    @Override
    public void setProgressStyle(int style){ /*HORIZONTAL or ROUND OPTION unsupported*/ }

    @Override
    public void setMax(int max)
    {
    	// A max set before the views exist is not kept.
    	if(mProgressBar != null)
    	{
        	mMax = max;
        	mProgressBar.setMax(mMax);
        	mProgressBar.postInvalidate();
        	
        	updateState();
    	}
    }
    
    
    @Override
    public void setProgress(int progress)
    {
    	if(mProgressBar != null)
    	{
    		mProgress = progress;
    		mProgressBar.setProgress(mProgress);
            mProgressBar.postInvalidate();

            updateState();
    	}
    }
    
    
    public void updateState() 
    {
    	// Example: with a format of "%d/%d", progress 30 and max 100 give "30/100"; an empty
    	// format leaves the state text unchanged.
    	if(!mProgressFormat.isEmpty() && mStateTextView != null)
        {
    		mStateTextView.setText(String.format(mProgressFormat, mProgress, mMax));
        }
	}

    
    @Override
    public void setProgressNumberFormat(String format) {
		// Only stored; it shows on the next setMax or setProgress call.
		mProgressFormat = format;
	}
    
	@Override
    public void setTitle(CharSequence title) {
		if(mTitleTextView != null)
		{
			mTitleTextView.setText(title);
		}
	}    
	
    @Override
    public void setMessage(CharSequence message) {
		if(mMessageTextView != null)
		{
			mMessageTextView.setText(message);
		}
	}
    
    
	@Override
    public void setButton(CharSequence text, DialogInterface.OnClickListener listener) {
		if(mCancelButton != null)
		{
			// Only one listener is held, so a later call replaces it; a click passes this dialog
			// and 0 as the button index.
			mOnClickListener = listener;
			
			mCancelButton.setText(text);
			mCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(mOnClickListener != null)
					{
						mOnClickListener.onClick(mDialog, 0);
					}
				}
			});
		}
	}	
}
