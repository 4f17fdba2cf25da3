/*
 * Shows one group member as an editable row with a leader checkbox, the student's name and an ID
 * picture. A caller stores a GroupMemberData with setData and then calls refresh, which binds the
 * child views; recycle undoes that binding and hides the row. The ID picture comes from a local
 * file cache. If the file is missing, FileManager downloads it, and the completion callback
 * onDownload reloads the same cache file. refresh, recycle and onDownload are synchronized on the
 * view, so a download that finishes during recycle sees either the bound state or the cleared one.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.io.File;

public class GroupMemberEditableView extends GroupMemberView implements IOnDownloadListener {
	// UI
	CheckBox mCheckBoxLeader;
	TextView mTextViewName;
	ImageView mImageViewIDPicture;
	
	private Context mContext;
	private GroupMemberData mData;
	private OnGroupItemClickedListener mListener;
	/**
	 * Holds this view so the anonymous click listener in refresh can pass the row itself; inside
	 * that listener, this would name the listener.
	 */
	private GroupMemberView mView;

	public GroupMemberEditableView(Context context) {
		super(context);
		init(context);
	}
	
	public GroupMemberEditableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GroupMemberEditableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mView = this;
	}

	@Override
	public void setData(GroupMemberData data) {
		mData = data;
	}
	
	@Override
	public GroupMemberData getData() {
		return mData;
	}

	@Override
	public synchronized void refresh() {
		if (mData != null) {
			// Child views are looked up on every refresh, so they must already be inflated into
			// this layout; a missing id leaves the field null and that part is skipped.
			mCheckBoxLeader = (CheckBox)findViewById(R.id.group_member_editable_view_check_leader);
			mTextViewName = (TextView)findViewById(R.id.group_member_editable_view_text_name);
			mImageViewIDPicture = (ImageView)findViewById(R.id.group_member_editable_view_img_IDPicture);

			if (mCheckBoxLeader != null) {
				mCheckBoxLeader.setChecked(mData.isLeader());
				// A new listener replaces the earlier one on every refresh. It reads mData and
				// mListener only when clicked, so it reports whatever data is bound at that
				// moment.
				mCheckBoxLeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.itemClicked(v, mView, mData);
						}
					}
				});
			}
			
			if (mTextViewName != null) {
				mTextViewName.setText(mData.getStudentName());
			}
			
			if (mImageViewIDPicture != null) {
				setIDPicture();
			}
			setVisibility(VISIBLE);
		}
	}
	
	@Override
	public synchronized void recycle() {
		// Asks FileManager to stop image downloads for this listener before the fields are
		// cleared; a later onDownload finds mData null and does nothing.
		FileManager.stopDownloadImage(this);
		if (mImageViewIDPicture != null) {
			mImageViewIDPicture.setBackgroundDrawable(mContext.getApplicationContext().getResources().getDrawable(R.drawable.course_attend_thum_img));
			mImageViewIDPicture.setImageDrawable(null);
		}
		mTextViewName = null;
		mImageViewIDPicture = null;
		mData = null;
		setVisibility(GONE);
		Log.e("GroupCell", "recycleData Gone View");
	}
	
	// Uses the cached picture if present, otherwise starts a download
	private void setIDPicture() {
		if(mData != null) {
			String IDPictureURL = mData.getIDPictureURL();
			File file = FileManager.getLocalFileLocation(".Student/", IDPictureURL);
			// A zero-length file counts as missing, so an empty cache file is downloaded again
			// instead of shown.
			if(file.exists() && file.length() > 0) {
				Log.e("GroupMemberEditTable", "Start set picture!");
				mImageViewIDPicture.setImageDrawable(FileManager.getImageFromLocal(file));
				Log.e("GroupMemberEditTable", "End set picture!");
			}else{
				// The download targets the same cache file; onDownload then reads it by the URL of
				// whatever data is bound when it finishes.
				FileManager.startDownloadImage(this, IDPictureURL, file);
			}
		}
	}

	@Override
	public synchronized void onDownload(long cid, int taskId, Status status,
			int progress, NetException e, Object result) {
		if(status == IOnDownloadListener.Status.DONE) {
			try {
				if(mData != null && mImageViewIDPicture != null) {
					mImageViewIDPicture.setImageDrawable(FileManager.getImageFromLocal(FileManager.getLocalFileLocation(".Student/", mData.getIDPictureURL())));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	@Override
	public void setOnGroupItemClickedListener(OnGroupItemClickedListener listener) {
		mListener = listener;
	}

	@Override
	public void setLearder() {
		if(mData != null) {
			// Changes the shared data object as well as the checkbox, so the leader flag survives
			// a later refresh.
			mData.setIsLeader(true);
			if(mCheckBoxLeader != null) {
				mCheckBoxLeader.setChecked(mData.isLeader());
			}
		}
	}

	@Override
	public void resetLearder() {
		if(mData != null) {
			mData.setIsLeader(false);
			if(mCheckBoxLeader != null) {
				mCheckBoxLeader.setChecked(mData.isLeader());
			}
		}
	}

	@Override
	public void startDelete() {
	}
	
	@Override
	public void finishDelete() {
	}
}
