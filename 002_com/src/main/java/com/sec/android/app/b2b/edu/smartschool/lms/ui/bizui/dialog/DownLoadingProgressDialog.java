/*
 * Shows download progress with a bar, state text, title, message, cancel button and a percent
 * label, using the base dialog's show-then-layout sequence. It also records the download request
 * ids and file progress entries tied to the dialog, skipping duplicates, so callers can read them
 * back later.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;
import java.util.List;

public class DownLoadingProgressDialog extends FileDownLoadProgressDialog {

	private TextView mPercentTextView;
	
	private List<Integer> requestIdList; // 다운로드 요청 id - 다운로드 바 닫기 할 경우, 다운로드 취소용
	private List<FileProgressInfo> fileProgressInfoList;
	
    public DownLoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        
        requestIdList = new ArrayList<Integer>();
        fileProgressInfoList = new ArrayList<FileProgressInfo>();
    }
    
	@Override
	public void setContentView() {
        setContentView(R.layout.lms_downloading_progress_dialog);
	}
	
	@Override
	public void findLayout()
	{
        // Fills the base class's view fields; until this runs they are null and the base setters
        // ignore calls.
        mProgressBar = (ProgressBar)findViewById(R.id.downlaoding_progressBar);
        mStateTextView = (TextView)findViewById(R.id.downloading_progress_state);
        mTitleTextView = (TextView)findViewById(R.id.downloading_progress_title);
        mMessageTextView = (TextView)findViewById(R.id.downloading_progress_message);
        mCancelButton = (Button)findViewById(R.id.downloading_progress_cancel);
        mPercentTextView = (TextView)findViewById(R.id.downloading_progress_percent);
	}

	@Override
	public void init() {
		mMax = 100;
		mProgress = 0;
		mProgressBar.setMax(mMax);
		mProgressBar.setProgress(mProgress);
		mProgressFormat = mContext.getResources().getString(R.string.dialog_downloading_progress_dialog_basic_format);
	}
	
	@Override
	public void updateState()
	{
		super.updateState();
		
		if(mPercentTextView != null)
		{
			int percent = 0;
			
			try
			{
				// Double division avoids integer truncation to zero: progress 37 of max 200 gives
				// 0.185 times 100, which is 18.5, cast to 18.
				percent = (int)(((double)mProgress / (double)mMax) * 100);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// The label is the integer percent followed by the localized suffix string.
			mPercentTextView.setText(new StringBuilder(String.valueOf(String.valueOf(percent))).append(mContext.getResources().getString(R.string.dialog_downloading_progress_dialog_percent)).toString());
		}
	}
	
	/**
	 * contains compares by equals, so the same id value added twice is kept once.
	 */
	public void addDownloadRequestId(Integer request) {
		
		if(!requestIdList.contains(request)) {
			requestIdList.add(request);
		}
	}
	
	public void addDownloadFileProgressInfo(FileProgressInfo fileProgressInfo) {
		
		if(!fileProgressInfoList.contains(fileProgressInfo)) {
			fileProgressInfoList.add(fileProgressInfo);
		}
	}
	
	
	/**
	 * Returns the live list, not a copy, so changes by the caller affect the dialog's own list.
	 */
	public List<Integer> getDownloadRequestIdList() {
		return requestIdList;
	}

	public List<FileProgressInfo> getDownloadFileProgressInfoList() {
		return fileProgressInfoList;
	}
}
