/*
 * Base list adapter for library contents. It holds a list of ContentsFolderListData and the
 * display flags (download, server, select, course, progress) that subclasses read when they build
 * rows, since getView here returns null. It also acts as a download listener: it deletes the local
 * file when a download stops and refreshes the list when one finishes. Thumbnails load through an
 * injected ImageFetcher, which must be set before setItemHeight or setIDPicture is called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.serverlib;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileProgressInfo;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.ContentsFolderListData;
import com.sec.android.b2b.crm.crashlogger.util.Log;

import java.io.File;
import java.util.ArrayList;

public class LibraryContentsAbsAdapter extends BaseAdapter implements IOnDownloadListener {
    protected ArrayList<ContentsFolderListData> dataList = null;
	protected Context mContext;
	public ImageFetcher mImageFetcher;
	public int mItemHeight = 0;
	protected boolean isDownloadMode = false;
	protected boolean isServerMode = false;
	protected boolean isDownloadProgressVisible = false;
	protected int mProgressPercent = 0;
	protected int mProgressMaxSize = 0;
	/**
	 * bSelectMode and setCourseMode hold View visibility values rather than booleans, starting at
	 * GONE.
	 */
	protected int bSelectMode = View.GONE;
	protected int setCourseMode = View.GONE;
	public static final int PROGRESS_BAR_INTERMINATE_VISIBLE = 0;
	public static final int PROGRESS_BAR_ONGOING_VISIBLE = 1;
	public static final int PROGRESS_BAR_ALL_GONE = 2;
	public static final int PROGRESS_BAR_COMPLETE_VISIBLE = 3;
	
	public View.OnClickListener checkboxListener;
	public View.OnClickListener progressCancelListener;
	
	/**
	 * Thumbnail layout params fill the parent until setItemHeight replaces the height with
	 * mItemHeight.
	 */
	public FrameLayout.LayoutParams mImageViewLayoutParams = null;

	public LibraryContentsAbsAdapter(Context context) {
		this.mContext = context;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setData(ArrayList<ContentsFolderListData> dataList) {
		this.dataList = dataList;
		
	}

	public ArrayList<ContentsFolderListData> getData() {
		return dataList;
	}

	@Override
	public int getCount() {
		// If setData was never called, dataList is null; the exception is caught and the count
		// stays 0, so the list shows empty.
		int count = 0;
		try {
			count = dataList.size();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list or an out-of-range position.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the item.
		return (long)position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onDownload(long id, int requestId, Status status, int progress, NetException exception, Object object) {
		// The progress object must be a FileProgressInfo; the STOPPED branch reads the file name
		// from it.
		FileProgressInfo infoObj = (FileProgressInfo)object;
		if(status == IOnDownloadListener.Status.STOPPED) {
        	// A stopped download has its local file removed under the same name, so no file from
        	// that download stays behind.
        	deletefile(infoObj.getFileName());
        }else if(status == Status.DONE) {
			this.notifyDataSetChanged();
		}
    }
	
	private void deletefile(String fileName) {
		// The name is resolved through FileManager with an empty first argument; a null result or
		// a missing file skips deletion.
		File tempFile = FileManager.getLocalFileLocation("", fileName);
		if(tempFile != null && tempFile.exists()) {
			boolean delFilestatus = tempFile.delete();
			// A failed delete is only logged and not retried.
			if(delFilestatus == false)
				Log.e("----File delete failed");
		}
	}
	
	public boolean isDownloadMode() {
		return isDownloadMode;
	}

	public void setDownloadMode(boolean isDownloadMode) {
		this.isDownloadMode = isDownloadMode;
	}
	public boolean isDownloadProgressVisible() {
		return isDownloadProgressVisible;
	}

	public void setDownloadProgressVisible(boolean isDownloadProgressVisible) {
		this.isDownloadProgressVisible = isDownloadProgressVisible;
	}
	public int getDownloadOnGoingPercent() {
		return mProgressPercent;
	}

	public void setDownloadOnGoingPercent(int percent) {
		this.mProgressPercent = percent;
	}
	
	/**
	 * Despite the get prefix, this stores the value, just as setProgressMaxSize does.
	 */
	public void getProgressMaxSize(int progressMax) {
		this.mProgressMaxSize = progressMax;
	}
	
	/**
	 * Returns its argument unchanged and reads no adapter state.
	 */
	public boolean getDownloadResumeMode(boolean isDownloadProgressResume) {
		return isDownloadProgressResume;
	}

	public void setProgressMaxSize(int mProgressMaxSize) {
		this.mProgressMaxSize = mProgressMaxSize;
	}
	public void setContentSelectMode(int SelectMode) {
		this.bSelectMode = SelectMode;
	}
	public void setSetCourseMode(int mode) {
		this.setCourseMode = mode;
	}
	/**
	 * Returning false declines the drag, so the view gets no further events for it.
	 */
	public View.OnDragListener dragListener = new View.OnDragListener() {
		
		@Override
		public boolean onDrag(View view, DragEvent event) {
			return false;
		}
	};
	
	public void registerListener(View.OnClickListener checkboxListener) {
		this.checkboxListener =checkboxListener;
		
	}

	public void registerProgressCancelListener(View.OnClickListener progressListener) {
		this.progressCancelListener =progressListener;
		
	}


	
	public void setImageFetcher(ImageFetcher ImgFetcher) {
		mImageFetcher=ImgFetcher;
	}
	
	public void setItemHeight(int height) {
		// Repeated calls with the same height, e.g. 200 then 200, skip rebuilding the params and
		// the full list refresh.
		if (height == mItemHeight) {
			return;
		}

		mItemHeight = height;
		mImageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
		// This needs setImageFetcher to have been called first, or it throws a
		// NullPointerException.
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();

	}

	public void setIDPicture(ImageView Imagethumb, String ImageThumbnailUrl,ImageWorker.CACHE_MODE type) {
		// The cache mode chosen by the caller is passed straight through to the fetcher.
		mImageFetcher.loadImage(ImageThumbnailUrl, Imagethumb, type);
	}
	
	public boolean isServerMode() {
		return isServerMode;
	}

	public void setServerMode(boolean isServerMode) {
		this.isServerMode = isServerMode;
	}
	
	protected String getItemCountLabel(int count) {
		String label = null;
		// Only a count of exactly 1 takes the singular string; 0 and every other count take the
		// plural one, with the count as its format argument.
		if (count == 1) {
			label = mContext.getResources().getString(R.string.library_item_count_label, count);
		} else {
			label = mContext.getResources().getString(R.string.library_items_count_label, count);
		}

		return label;
	}
}
