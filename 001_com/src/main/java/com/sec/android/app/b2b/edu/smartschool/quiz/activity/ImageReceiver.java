/*
 * Downloads an image through the quiz server and reports the outcome to a caller's observer.
 * downloadImage stores the observer, ensures the quiz folder exists on external storage and passes
 * the URL to QuizServer with this object as listener, and QuizServer then calls onDownload. A
 * single observer field is shared, so a new downloadImage call replaces the observer of any
 * download still running.
 */
package com.sec.android.app.b2b.edu.smartschool.quiz.activity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.common.NetworkErrorManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.data.QuizFileUtil;
import com.sec.android.app.b2b.edu.smartschool.commonlib.quiz.server.QuizServer;
import com.sec.android.app.b2b.edu.smartschool.utils.NetworkErrorMessage;

import java.io.File;

public class ImageReceiver implements IOnDownloadListener {

	private Context mContext;
	private String TAG = "ImageReceiver";
	private String m_strFileName = "image.jpg";
	private int mMemberId;
	
	public ImageReceiver(Context context) {
		mContext = context;
	}
	
	//Callback For ImageReceive
	public interface IImageReceiveObserver {
		public void imageReceiveFinished(int memberId);
		public void imageReceiveFailed();
	}
	
	/**
	 * Set only by downloadImage, so onDownload depends on that call having come first.
	 */
	private IImageReceiveObserver mImageReceiveObserver;
	
	public void downloadImage(String strUrl, IImageReceiveObserver imageReceiveObserver) {
		mImageReceiveObserver = imageReceiveObserver;
		
		makeQuizDirectory();
		File file = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath() + m_strFileName);
		Log.d(TAG, "downloadImage!! file.length() : " + file.length() + ", file.exists() : " + file.exists());
		QuizServer.getInstance(mContext).downloadImage(strUrl, this);
	}
	
	/**
	 * File.mkdir creates only the last folder level, so the folder's parent must already exist.
	 */
	private void makeQuizDirectory() {
		File subFolder = new File(Environment.getExternalStorageDirectory() + QuizFileUtil.getQuizFolderPath());
		if (!subFolder.exists()) {
			subFolder.mkdir();
		}
	}
	
	@Override
	public void onDownload(long taskIndex, int percent,
			com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener.Status status,
			int percentPerSec, NetException exception, Object userData) {
		// A stopped task tagged DOWNLOAD_IMAGE reports failure here and then, through the else-if
		// below, also dispatches the network error dialog.
		if (status == Status.STOPPED && (String) userData == "DOWNLOAD_IMAGE")
			mImageReceiveObserver.imageReceiveFailed();
		if (status == Status.DONE) {
			if ((String) userData == "DOWNLOAD_IMAGE")
				mImageReceiveObserver.imageReceiveFinished(mMemberId);
		} else if (status == Status.STOPPED) {
			// Runs for every stopped task whatever its tag, using the exception's message and
			// fixed title, timeout and close strings.
			NetworkErrorManager.dispatchNetworkErrorCode(mContext,
					exception,
					NetworkErrorMessage.getNetworkErrorMessage(mContext, exception),
					mContext.getResources().getString(R.string.dialog_information),
					mContext.getResources().getString(R.string.lms_sh_error_session_timeout),
					mContext.getResources().getString(R.string.dialog_close));
		}
	}

}
