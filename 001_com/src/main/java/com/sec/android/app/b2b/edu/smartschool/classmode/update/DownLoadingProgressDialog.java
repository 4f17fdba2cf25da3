/*
 * Shows a dimmed, title-less download progress dialog whose cancel button posts DOWNLOAD_CANCEL to
 * a handler supplied by the owner, and which turns byte counts into a percentage bar and a KB
 * count line. Views are inflated and bound only inside show(), so setCurrentSize must not be
 * called before the dialog has been shown.
 */
package com.sec.android.app.b2b.edu.smartschool.classmode.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

public class DownLoadingProgressDialog extends Dialog {
	/**
	 * Same value as UpdateTask.DOWNLOAD_CANCEL, which that task's internal handler matches to stop
	 * its download loop.
	 */
	static final int DOWNLOAD_CANCEL = 514;
	boolean mEnableCancel;
	
	TextView  mTitleTextView;
	TextView mMessageTextView;
	ProgressBar mProgressBar;
	TextView mPercentTextView;
	TextView mStateTextView;
	
	Button mCancelButton;
	Handler handler;
	Context context;
	
	public DownLoadingProgressDialog(Context context, Handler handler, boolean isForce){
		super(context);
		// The no-title feature has to be requested before any content view is set, which is why it
		// happens here while the layout is set later in show().
		super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		super.getWindow().setAttributes(lpWindow);
		super.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		this.handler = handler;
		this.context = context;
		// A forced update leaves the cancel button disabled, so the user has to wait for the
		// download to end.
		this.mEnableCancel = !isForce;
	}
	
	public void setContentView() {
		setContentView(R.layout.standalone_downloading_progress_dialog);
		
		mProgressBar = (ProgressBar)findViewById(R.id.standalone_downloading_progressBar);
		mStateTextView = (TextView)findViewById(R.id.standalone_downloading_progress_state);
		
		mTitleTextView = (TextView)findViewById(R.id.standalone_downloading_progress_title);
		mMessageTextView = (TextView)findViewById(R.id.standalone_downloading_progress_message);
		
			mCancelButton = (Button)findViewById(R.id.standalone_downloading_progress_cancel);
			
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(DOWNLOAD_CANCEL);
				
			}
		});
		
		mCancelButton.setEnabled(mEnableCancel);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		mPercentTextView = (TextView)findViewById(R.id.standalone_downloading_progress_percent);
	}
	
	@Override
	public void show() {
		super.show();
		setContentView();
	}
	
	public void setCurrentSize(long totalsize, long size) {
		if (size == 0) return;
		
		// Example: totalsize 2,097,152 and size 524,288 give 25, shown as "25 %", with 512 and
		// 2048 passed as the KB figures.
		long value = (size * 100) / totalsize;		
		mProgressBar.setProgress((int)value);
		mPercentTextView.setText(value +" %");		
		mStateTextView.setText(context.getString(R.string.progress_content_counts, size/1024, totalsize/1024));
	}
}
