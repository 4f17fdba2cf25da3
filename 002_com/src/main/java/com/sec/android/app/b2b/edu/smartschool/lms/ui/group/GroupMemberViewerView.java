/*
 * Shows one group member as a read-only row with a leader mark, a name, an ID picture, a delete
 * checkbox and a message button. setData must come before refresh, which looks up the child views
 * and binds them; recycle clears the references and hides the row. Clicks on the message button,
 * on the picture in the teacher variant and on the delete checkbox in delete mode all go through
 * one listener. That listener reports the clicked view, this row and its data. UIDivider picks the
 * student or teacher variant by calling back into this view.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.GroupMemberDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;

public class GroupMemberViewerView extends GroupMemberView implements IOnDownloadListener, GroupMemberDividerListener {
	// UI
	CheckBox mCheckBoxLeader;
	TextView mTextViewName;
	ImageView mImageViewIDPicture;
	CheckBox mCheckBoxDelete;
	ImageButton mImageButtonMsg;
	LinearLayout mLinearMsg;
	private GroupMemberData mData;
	private OnGroupItemClickedListener mListener;
	/**
	 * Lets mItemOnClickListener, an anonymous class, report this row rather than itself.
	 */
	private GroupMemberView mView;

	public GroupMemberViewerView(Context context) {
		super(context);
		init(context);
	}

	public GroupMemberViewerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupMemberViewerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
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
			mCheckBoxLeader = (CheckBox)findViewById(R.id.group_member_viewer_view_check_leader);
			mTextViewName = (TextView)findViewById(R.id.group_member_viewer_view_text_name);
			mImageViewIDPicture = (ImageView)findViewById(R.id.group_member_viewer_view_img_IDPicture);
			mCheckBoxDelete = (CheckBox)findViewById(R.id.group_member_viewer_view_check_delete);
			mLinearMsg = (LinearLayout)findViewById(R.id.group_member_viewer_view_liner_message);
			mImageButtonMsg = (ImageButton)findViewById(R.id.group_member_viewer_view_btn_message);
			
			// The leader checkbox is only an indicator here. It is hidden for non-leaders but
			// still keeps its space, and it never takes focus or clicks.
			if (mCheckBoxLeader != null) {
				if(mData.isLeader()) {
					mCheckBoxLeader.setChecked(true);
					mCheckBoxLeader.setVisibility(View.VISIBLE);
				} else {
					mCheckBoxLeader.setVisibility(View.INVISIBLE);
				}
				mCheckBoxLeader.setFocusable(false);
				mCheckBoxLeader.setClickable(false);
			}
			
			if (mTextViewName != null) {
				mTextViewName.setText(mData.getStudentName());
			}
			
			// Both views are required because the callbacks triggered below use the picture and
			// the message area without null checks.
			if (mImageViewIDPicture != null && mLinearMsg != null) {
				// Calls back setDetailInfoForStudent() or setDetailInfoForTeacher()
				UIDivider.select("detail_info", this);
				
				if (mData.getIDPictureURL() != null)
				{
					// The stored picture URL is appended to the content-download base URL and
					// passed to GroupCacheManager together with the target view.
					GroupCacheManager.getInstance().loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + mData.getIDPictureURL(), mImageViewIDPicture);
					mImageViewIDPicture.setBackgroundResource(R.drawable.lms_student_image_border);
				}
				else
				{
					// With no picture URL, a fixed placeholder is shown instead.
					mImageViewIDPicture.setImageResource(R.drawable.no_photo_student);
				}
				mImageViewIDPicture.setBackgroundResource(R.drawable.lms_student_image_border);
			}
			
			if (mCheckBoxDelete != null) {
				// A reused row starts unchecked, so a selection from the member it showed before
				// does not carry over.
				mCheckBoxDelete.setChecked(false);
			}
			if(mImageButtonMsg != null) {
				mImageButtonMsg.setOnClickListener(mItemOnClickListener);
			}

			setVisibility(VISIBLE);
		}
	}

	@Override
	public void setDetailInfoForStudent() {
		// For students the message area is hidden but keeps its space, and the picture gets no
		// click listener.
		mLinearMsg.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setDetailInfoForTeacher() {
		// Teachers can click the picture; the click goes to the shared listener.
		mImageViewIDPicture.setOnClickListener(mItemOnClickListener);
	}

	
	@Override
	public synchronized void recycle() {
		// Download callbacks check mData and the image view, both nulled below, so a late
		// onDownload leaves the recycled row alone.
		FileManager.stopDownloadImage(this);
		if (mImageViewIDPicture != null) {
			mImageViewIDPicture.setBackgroundDrawable(null);
		}
		mCheckBoxLeader = null;
		mTextViewName = null;
		mImageViewIDPicture = null;
		mImageButtonMsg = null;
		mData = null;
		setVisibility(GONE);
		Log.e("GroupCell", "recycleData Gone View");
	}

	
	@Override
	public synchronized void onDownload(long cid, int taskId, Status status,
			int progress, NetException e, Object result) {
		if(status == IOnDownloadListener.Status.DONE) {
			try {
				if(mData != null && mImageViewIDPicture != null) {
					// Reads the picture from the ".Student/" cache file named by the current URL;
					// any exception is logged and dropped.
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
		
	}

	@Override
	public void resetLearder() {
		
	}
	
	@Override
	public void startDelete() {
		try {
			// mCheckBoxDelete is set only by refresh. If this is called earlier, the resulting
			// exception is caught and logged, and delete mode does nothing for that row.
			mCheckBoxDelete.setVisibility(View.VISIBLE);
			mCheckBoxDelete.setChecked(false);
			mCheckBoxDelete.setOnClickListener(mItemOnClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finishDelete() {
		try {
			// The listener is removed so the hidden checkbox no longer reports clicks.
			mCheckBoxDelete.setOnClickListener(null);
			mCheckBoxDelete.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the message button, the picture and the delete checkbox; the receiver tells them
	 * apart by the view passed in, and mData may be null if the row was recycled.
	 */
	View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.itemClicked(v, mView, mData);
			}
		}
	};

}
