/*
 * Shows an indeterminate, holo-light progress spinner whose content view is inflated on each show
 * call. That view is either the default layout with a message text, or a layout passed to the
 * constructor. Text is given as a string or a resource id and can later be replaced through
 * changeText, which only reaches the message view of the default layout. A theme id other than -1
 * is reapplied to the context when the dialog is dismissed. Errors during show and during text
 * changes are logged, not thrown.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

public class CustomProgressDialog extends ProgressDialog{
	private Context mContext = null;
	/**
	 * -1 means no theme is restored on dismiss; any other value is passed to the context's
	 * setTheme by the dismiss listener that show registers.
	 */
	private int mRestoreTheme = -1;
	private LayoutInflater mLayoutInflater = null; 
    private View mDialogView = null;
    private TextView mTextView = null;
    /**
     * show compares this against the default layout to decide whether to look up the message text
     * view.
     */
    private int mCustomBasicLayout = R.layout.ims_common_progressbar_layout;
    
	public CustomProgressDialog(Context context) {
		super(context, ProgressDialog.THEME_HOLO_LIGHT);
		initialize(context, -1);
	}
	
	public CustomProgressDialog(Context context, int restoreTheme) {
		super(context, ProgressDialog.THEME_HOLO_LIGHT);
		initialize(context, restoreTheme);
	}
	
	public CustomProgressDialog(Context context, int restoreTheme, int layoutID) {
		super(context, ProgressDialog.THEME_HOLO_LIGHT);
		initialize(context, restoreTheme);
		// Assigned after initialize so the given layout replaces the default; a layout other than
		// the default never gets its text set by show or changeText.
		mCustomBasicLayout = layoutID;
	}

	private void initialize(Context context, int restoreTheme) {
		mContext = context;
		mRestoreTheme = restoreTheme;
	}
	
	/**
	 * Takes effect only on the next show call, because the dismiss listener is registered there
	 * and not here.
	 */
	public void setRestoreTheme(int restoreTheme){
		mRestoreTheme = restoreTheme;
	}
	
	public void show(String text){
		show(text, false);
	}

	public void show(String text, boolean enableCancel){		
		try {				
			setCancelable(enableCancel);
			setIndeterminate(true);
			
			if(mRestoreTheme != -1){
				setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mContext.setTheme(mRestoreTheme);
					}
				});
			}
			// The content is inflated and set only after the dialog is shown, and each call
			// inflates a fresh view that replaces the previous one.
			super.show();
			
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    mDialogView = mLayoutInflater.inflate(mCustomBasicLayout, null);
		    
		    if( mCustomBasicLayout == R.layout.ims_common_progressbar_layout){
		    	mTextView = (TextView)mDialogView.findViewById(R.id.ims_common_progressbar_text);

				// A null or empty text keeps whatever the layout's text view already holds.
				if(text != null && !text.isEmpty())
					mTextView.setText(text);
		    }
		    setContentView(mDialogView);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public void show(int resId){
		show(mContext.getResources().getString(resId));
	}

	public void show(int resId, boolean enableCancel){		
		show(mContext.getResources().getString(resId), enableCancel);
	}
	
	public void changeText(int resId){
		try {
			// mTextView stays null until show has run with the default layout, so calls before
			// that change nothing.
			if (mTextView != null)
			{
				mTextView.setText(mContext.getResources().getString(resId));
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	public void changeText(String msg){
		try {
			if (mTextView != null) {
				mTextView.setText(msg);
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void applyDimBehind() {
		applyDimBehind(0.6f);
	}

	public void applyDimBehind(float dimAmount) {
		try {			
			android.view.WindowManager.LayoutParams lp = getWindow().getAttributes(); 
			lp.dimAmount = dimAmount;
			// Assigns rather than adds the flag, so any other window flags set earlier are
			// cleared.
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			getWindow().setAttributes(lp); 			
		} catch (IllegalArgumentException e) {
			Log.e(CustomProgressDialog.class.toString(), "View is already removed from window manager");
		}
	}
}
