/*
 * Progress dialog with its own layout that switches between a loading section and a download
 * section. The download section holds a progress bar and a cancel image. initialize inflates the
 * layout and caches its views once. show installs that view after the base dialog appears, and
 * changeDialogType picks which section is visible. Callers get the cancel image through
 * getCancelButton and attach their own handling to it.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.imsutils.MLog;

public class ShareContentDialog extends CustomProgressDialog{

    public static final int PROGRESSMODE_NORMAL = 1;
    public static final int PROGRESSMODE_DOWNLOAD = 2;

    private Context mContext = null;
    private View mRootView = null;
    private TextView  mProgressTitleTextView = null;
    private LinearLayout mLoadingProgressLayout = null;
    private TextView  mLoadingProgressTextView = null;
    private LinearLayout mDownloadingProgressLayout = null;
    private ProgressBar mDownloadingProgressbar = null;
    private ImageView mDownloadingCancelBtn = null;

    /**
     * Holds the last mode passed to changeDialogType. Section visibility is not touched until that
     * call, so the layout's defaults apply before it.
     */
    private int mProgressType = PROGRESSMODE_NORMAL;

    
    public ShareContentDialog(Context context) {
    	super(context,3);
        initialize(context);
	}

	private void initialize(Context context) {
		MLog.d("ShareContentDialog" + "$" +"initialize");
		mContext = context;
		// The back key cannot dismiss the dialog, so the caller must close it.
		setCancelable(false);
		setIndeterminate(true);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.ims_share_content_progressbar, null);

        mProgressTitleTextView = (TextView)mRootView.findViewById(R.id.ims_progress_title_text);
        
        mLoadingProgressLayout = (LinearLayout)mRootView.findViewById(R.id.ims_loading_progress_layout);
        mLoadingProgressTextView = (TextView)mRootView.findViewById(R.id.ims_loading_progress_text);
        
        mDownloadingProgressLayout = (LinearLayout)mRootView.findViewById(R.id.ims_downloading_progress_layout);
        mDownloadingProgressbar = (ProgressBar)mRootView.findViewById(R.id.ims_downloading_progressbar);
        mDownloadingCancelBtn = (ImageView)mRootView.findViewById(R.id.ims_downloading_progress_cancelbtn);

	}
	
	
	
	public void show() {
		super.show();
		
		// The view is set after super.show(), so it replaces the content the base dialog shows.
		// The same mRootView is reused on every show.
		setContentView(mRootView);
		
	}

	public ImageView getCancelButton() {
		
		return mDownloadingCancelBtn;
	}

	/**
	 * Writes into the layout's own title text view instead of passing the title to the base
	 * dialog.
	 */
	public void setTitle(CharSequence title) {

		mProgressTitleTextView.setText(title);
		
	}

	public void changeDialogType(int mode){
		
		MLog.i("[ShareContentDialog] changeDialogType - mode : " + mode);
		
        mProgressType = mode;
        changeModeLayout(mProgressType);
		
	}

	private void changeModeLayout(int mode) {
		
		// Any other mode value leaves both sections as they were, although changeDialogType still
		// stores it.
		switch(mode)
		{
		case PROGRESSMODE_NORMAL:
			mLoadingProgressLayout.setVisibility(View.VISIBLE);
			mDownloadingProgressLayout.setVisibility(View.GONE);
			
			break;
		case PROGRESSMODE_DOWNLOAD:
			mLoadingProgressLayout.setVisibility(View.GONE);
			mDownloadingProgressLayout.setVisibility(View.VISIBLE);
			break;
			default:
				break;
		}
		
	}

	/**
	 * Only percent is used; sendCount and totalCount are ignored. ProgressBar clamps the value to
	 * its range, so 150 shows a full bar when the maximum is 100.
	 */
	public void setProgressStatus(int sendCount, int totalCount,  int percent)
	{
		mDownloadingProgressbar.setProgress(percent);
	}
	
	
	
}
