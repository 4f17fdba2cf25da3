/*
 * Holds the text and delay set by its setters, then shows a non-cancelable, title-less dialog that
 * closes itself after that delay. The setters must be called before showPopup, which reads the
 * values once when building the dialog.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class AutoClosePopup {
	
	public static final int AUTO_CLOSE_POPUP_MODE_DELETE_COURSE_DONE_POPUP = 0;
	public static final int AUTO_CLOSE_POPUP_MODE_CHANGE_COURSE_ICON_DONE_POPUP = 1;
	
	int mPopupMode = -1;
	
	Dialog dialog;
	TextView popupContentTextview;
	
	/**
	 * Delay in milliseconds. The default 0 posts the dismiss to run on the next pass of the
	 * Handler's message loop.
	 */
	long mDisappearTime = 0;
	String mPopupContentText = "";
	
	private Context mContext;
	
	
	public AutoClosePopup(Context context){
		
		mContext = context;
	}
	
	public void setPopupMode(int popupMode){

		mPopupMode = popupMode;
	}
	
	public void setPopupContentText(String apopupContentText){
		
		mPopupContentText = apopupContentText;
	}
	
	public void setDisappearTime(long aDisappearTime){
		
		mDisappearTime = aDisappearTime;
	}
	
	/**
	 * Each call builds a new Dialog and stores it in the dialog field. new Handler() binds to the
	 * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
	 * setCancelable(false) means Back cannot close it early.
	 */
	public void showPopup(){
		
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.ims_standalone_auto_close_popup_activity_layout);
		popupContentTextview = (TextView) dialog.findViewById(R.id.ims_standalone_auto_close_popup_layout_content_textview);
		popupContentTextview.setText(mPopupContentText);
		
		dialog.setCancelable(false);
		dialog.show();
		
		new Handler().postDelayed(new Runnable() {  
			@Override  
			public void run() { 
				// Dismisses whatever the dialog field holds when the delay ends.
				dialog.dismiss();
				}  
		}, mDisappearTime); 
	}

}
