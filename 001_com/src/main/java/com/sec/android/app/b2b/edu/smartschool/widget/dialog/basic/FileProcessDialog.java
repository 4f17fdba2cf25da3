/*
 * Modal progress dialog for a batch of file transfers. It is titled and worded as download, upload
 * or send, with the total file count filled into the message. Views are bound only in onCreate, so
 * the public setDialogProcessingStatus overloads must not run before the dialog has been created.
 * Both overloads write a "(current/total)" count to the status line. They then pass a percent to a
 * shared helper that moves the progress bar, updates the percent label and disables the cancel
 * button near completion.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.text.DecimalFormat;

public class FileProcessDialog extends Dialog {
	public enum FPDIALOG_TYPE { FPDIALOG_DOWNLOAD, FPDIALOG_UPLOAD, FPDIALOG_SEND };

	private Context mContext = null;

	private TextView mTVTitle = null;
	private TextView mTVMessage = null;
	private TextView mTVStatus = null;
	private TextView mTVPercent = null;
	private ProgressBar mPBProcessStatus = null;
	private Button mBtnCancel = null;
	private View.OnClickListener mCancelClickListener = null;
	private int mTotalFileCount = 0;
	private int mCurrentFileCount = 0;
	private FPDIALOG_TYPE mDialogType = FPDIALOG_TYPE.FPDIALOG_SEND;

	/**
	 * Uses a translucent no-title theme and keeps the field defaults: send type, zero total files
	 * and no cancel listener.
	 */
	public FileProcessDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	public FileProcessDialog(Context context, FPDIALOG_TYPE dialogType, int totalFileCount, View.OnClickListener listener) {
		super(context);
		mContext = context;
		mDialogType = dialogType;
		mTotalFileCount = totalFileCount;
		mCancelClickListener = listener;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setAttributes(lpWindow);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.ims_dialog_file_process);
		
		mTVTitle = (TextView) findViewById(R.id.ims_file_process_title);
		mTVMessage = (TextView) findViewById(R.id.ims_file_process_message);
		mTVStatus = (TextView) findViewById(R.id.ims_file_process_status);
		mTVPercent = (TextView) findViewById(R.id.ims_file_process_percent);
		mPBProcessStatus = (ProgressBar) findViewById(R.id.ims_file_process_progressbar);
		mBtnCancel = (Button) findViewById(R.id.ims_file_process_cancel);
		mBtnCancel.setOnClickListener(mCancelClickListener);

		// Any type other than download or upload, including the default send, falls through to the
		// sending texts.
		if(mDialogType == FPDIALOG_TYPE.FPDIALOG_DOWNLOAD){
			mTVTitle.setText(R.string.ims_downloading_title);
			mTVMessage.setText(String.format(mContext.getResources().getString(R.string.ims_downloading_message), mTotalFileCount));
		}else if(mDialogType == FPDIALOG_TYPE.FPDIALOG_UPLOAD){			
			mTVTitle.setText(R.string.ims_uploading_title);
			mTVMessage.setText(String.format(mContext.getResources().getString(R.string.ims_uploading_message), mTotalFileCount));
		}else{
			mTVTitle.setText(R.string.ims_sending_title);
			mTVMessage.setText(String.format(mContext.getResources().getString(R.string.ims_sending_message), mTotalFileCount));
		}
		
		// 0.0 / 0.0 gives NaN, which the int cast turns into 0, so the dialog opens showing "0KB /
		// 0KB (1/N)" and 0%.
		setDialogProcessingStatus(1, 0.0, 0.0);
	}

	// File count and percent
	public void setDialogProcessingStatus(int currentFileIndex, int percent) {
		// Count-only variant: the status line shows just "(current/total)", and the caller
		// supplies the percent directly.
		mCurrentFileCount = currentFileIndex;
		
		String strLeftText = "(" + Integer.toString(mCurrentFileCount) + "/" + Integer.toString(mTotalFileCount) +")";
		mTVStatus.setText(strLeftText);

		setDialogProcessingPercent(percent);
	}
	
	// File Size
	public void setDialogProcessingStatus(int currentFileIndex, double currentTotalFileSize, double totalFileSize) {
		// Size variant: the status line shows transferred and total sizes followed by the file
		// count, and the percent is derived from the two sizes.
		mCurrentFileCount = currentFileIndex;

		String strFileCount = "(" + Integer.toString(mCurrentFileCount) + "/" + Integer.toString(mTotalFileCount) +")";
		
		double dCurSize = currentTotalFileSize;
		double dTotSize = totalFileSize;
		
		double dCurSizeDivide;
		double dTotSizeDivide;
		String strSizeUnit;
		String strCurSize;
		String strTotSize;
		// MB is used only when the total exceeds 1,000,000 bytes. Example: 1,000,000 of 2,500,000
		// bytes gives "1MB / 2.5MB" and 40%. 123,456 of 500,000 gives "123KB / 500KB" and 24%. A
		// total of exactly 1,000,000 stays in KB as "1000KB".
		if((totalFileSize / 1000000.0) > 1.0) {
			dCurSizeDivide = dCurSize / 1000000.0;
			dTotSizeDivide = dTotSize / 1000000.0;
			strSizeUnit = "MB";
			// "#.#" keeps at most one decimal and drops a trailing zero, so 2.0 reads "2".
			DecimalFormat format = new DecimalFormat("#.#");
			strCurSize = format.format(dCurSizeDivide);
			strTotSize = format.format(dTotSizeDivide);
		}else{	
			dCurSizeDivide = dCurSize / 1000;
			dTotSizeDivide = dTotSize / 1000;
			strSizeUnit = "KB";
			// KB values are truncated toward zero rather than rounded, so 999 bytes shows as 0KB.
			strCurSize = Integer.toString((int)dCurSizeDivide);
			strTotSize = Integer.toString((int)dTotSizeDivide);
		}

		String strProgressSize = strCurSize + strSizeUnit + " / " + strTotSize + strSizeUnit;
		mTVStatus.setText(strProgressSize + " " + strFileCount);

		// The int cast truncates, e.g. 99.9 becomes 99. A zero total gives NaN, which casts to 0,
		// or Infinity, which casts to Integer.MAX_VALUE and is then ignored by the range check.
		setDialogProcessingPercent((int)((dCurSize / dTotSize) * 100));
	}
	
	private void setDialogProcessingPercent(int percent){
		// Values outside 0..100 leave the bar, label and button untouched.
		if (percent >= 0 && percent <= 100){						
			// Above 95 percent cancel is disabled; a later call reporting 95 or less enables it
			// again.
			if(percent > 95) mBtnCancel.setEnabled(false);
			else mBtnCancel.setEnabled(true);
			mPBProcessStatus.setProgress(percent);
			mTVPercent.setText(Integer.toString(percent) + "%");
		}
	}
}
