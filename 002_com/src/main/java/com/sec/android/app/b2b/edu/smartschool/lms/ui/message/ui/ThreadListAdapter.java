package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.ThreadInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.util.StateInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreadListAdapter extends BaseAdapter {
    private ViewHolder mViewHolder = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private HashMap<String, ThreadInfo> mThreadListCache = null;
	private ArrayList<String> mPartnerIds;
	private static ArrayList<String> mCheckedList = null;
	public static boolean isFirstImage = false;
	private static String partnerid = "";
	private boolean mIsDeleteMode = false;
	private boolean mIsSplitMode = false;
	private boolean mIsDefaultMode = false;

	private String mSelectedThreadMemberId = null;
	private ImageView mFirstImageView = null;
	public ImageFetcher mImageFetcher = null;
	
	class ViewHolder {
		public LinearLayout mRootLayout = null;
		public ImageView mPhoto = null;
		public TextView mFromView = null;
		public TextView mSubjectView = null;
		public TextView mDateView = null;
		public LinearLayout mCheckboxLayout = null;
		public CheckBox mCheckBox = null;
		public TextView mUnreadCount = null;
		public LinearLayout mListItemLayout = null;
		public LinearLayout mArrowOnLayout = null;
		public LinearLayout mArrowOffLayout = null;
		public LinearLayout mDateLayout = null;
		public LinearLayout mSubjectLayout = null;
		public boolean mIsDeleteMode = false;
	}

	public interface OnContentChangedListener {
		public void onContentChanged(ThreadListAdapter adapter);
	}

	public ThreadListAdapter(Context mContext,
			HashMap<String, ThreadInfo> threadListCache) {
	
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mThreadListCache = threadListCache;
		mCheckedList = new ArrayList<String>();
	}

	public int getCount() {
		return mThreadListCache.size();
	}

	public Object getItem(int position) {
		return mThreadListCache.get(mPartnerIds.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = convertview;
		if (view == null) {

			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.conversation_list_item, null);
            mViewHolder.mRootLayout = (LinearLayout)view.findViewById(R.id.conversationlist_item_root);
			mViewHolder.mPhoto = (ImageView) view.findViewById(R.id.thread_photo);
			mViewHolder.mFromView = (TextView) view.findViewById(R.id.from);
			mViewHolder.mSubjectView = (TextView) view.findViewById(R.id.subject);
			mViewHolder.mDateView = (TextView) view.findViewById(R.id.date);
			mViewHolder.mCheckboxLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
			mViewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox1);
			mViewHolder.mUnreadCount = (TextView) view.findViewById(R.id.unread_count);
			mViewHolder.mListItemLayout = (LinearLayout) view.findViewById(R.id.list_item_layout);
			mViewHolder.mArrowOnLayout = (LinearLayout) view.findViewById(R.id.arrow_on_layout);
			mViewHolder.mArrowOffLayout = (LinearLayout) view.findViewById(R.id.arrow_off_layout);
			mViewHolder.mDateLayout =  (LinearLayout) view.findViewById(R.id.linear_layout_date);
			mViewHolder.mSubjectLayout =  (LinearLayout) view.findViewById(R.id.linearlayout3);

			view.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		bind(mContext, position, mCheckedList.contains(mPartnerIds.get(position)));
		
		return view;
	}

	private void bind(Context context, int nPosition, boolean isChecked ) {
        if (nPosition == 0)
        {
    		StateInfo.setNewMessageCount(0);
        }
    	
    	if (nPosition == 0){
    		isFirstImage = true;
    		MessageMainActivity.firstPartenrId =  mPartnerIds.get(nPosition);
    		Log.d("ThreadListAdapter" , "05675>>-bind>>-firstPartenrId>>>" +MessageMainActivity.firstPartenrId );
    	}


    	
    	partnerid = mPartnerIds.get(nPosition);	   
		ThreadInfo threadListInfo = mThreadListCache.get(mPartnerIds.get(nPosition));
		Log.d("ThreadListAdapter", "[bind] threadListInfo("+ nPosition + ") : " + threadListInfo);
		if (threadListInfo != null) {
			boolean isSelected = threadListInfo.getIsSelected();
			int unreadCount = threadListInfo.getNewMessageCount();	

			if ( mViewHolder.mPhoto != null )
			{
				if ( threadListInfo.getPersonImageURL()!= null )
				{
					Log.d("ThreadListAdapter", "05675>>start loadImage>>>partnerid>>" + mPartnerIds.get(nPosition)	);
					mImageFetcher.loadImage( threadListInfo.getPersonImageURL(), mViewHolder.mPhoto );
					Log.d("ThreadListAdapter", "05675>>end loadImage");
				}
				else
				{
					mViewHolder.mPhoto.setImageResource(R.drawable.default_photo);
				}
			}
			
			if (( isSelected && mSelectedThreadMemberId != null ) || mIsDeleteMode || unreadCount <= 0) {
				mViewHolder.mUnreadCount.setVisibility(View.GONE);
			} else {
				mViewHolder.mUnreadCount.setVisibility(View.VISIBLE);
				mViewHolder.mUnreadCount.setText(String.valueOf(unreadCount));		
				StateInfo.addNewMessageCount(unreadCount);				
			}			

			if ( threadListInfo.getStrDate() == null){
				mViewHolder.mDateView.setVisibility(View.GONE);
			}else{
				mViewHolder.mDateView.setVisibility(View.VISIBLE);
				mViewHolder.mDateView.setText(threadListInfo.getStrDate());
			}
				
			if ( isSelected && mSelectedThreadMemberId != null  ) {
			    mViewHolder.mRootLayout.setBackgroundColor(context.getResources().getColor(R.color.lms_basic_list_pressed_color));
			}else{
			    mViewHolder.mRootLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}

			mViewHolder.mFromView.setText(threadListInfo.getPersonGroup());
			
			if ( mViewHolder.mDateView.getVisibility() == View.GONE ){
				mViewHolder.mSubjectView.setVisibility(View.GONE);
			}else{
				mViewHolder.mSubjectView.setText( threadListInfo.getSubject() );
				mViewHolder.mSubjectView.setVisibility(View.VISIBLE);
			}
			if ( mIsDefaultMode ) {
				mViewHolder.mArrowOffLayout.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_no_arrow_default);				
			}else{
				mViewHolder.mArrowOffLayout.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_no_arrow);				
			}
			if ( isSelected && mSelectedThreadMemberId != null ) { 
				if ( mIsDefaultMode ) {
					mViewHolder.mArrowOnLayout.setVisibility(View.INVISIBLE);
					mViewHolder.mArrowOffLayout.setSelected(mIsSplitMode);
				}else{
					mViewHolder.mArrowOffLayout.setSelected(false);
					mViewHolder.mArrowOnLayout.setSelected(mIsSplitMode);
					mViewHolder.mArrowOnLayout.setVisibility(View.VISIBLE);
				}
			}else{				
				mViewHolder.mArrowOnLayout.setVisibility(View.INVISIBLE);
				mViewHolder.mArrowOffLayout.setSelected(mIsSplitMode);
			}
			setDeleteMode(mIsDeleteMode, isChecked);
		}
	}	
	
	public String getSubject(String rawSubject) {
	    return rawSubject;
	}
	

	public void setConversationPartnerCache(
			HashMap<String, ThreadInfo> threadListCache) {
		this.mThreadListCache = threadListCache;
	}

	public void setPartnerIds(ArrayList<String> partnerIds) {
		this.mPartnerIds = partnerIds;
	}
	
	public void setDeleteMode(boolean isDeleteMode) {
		if (mIsDeleteMode != isDeleteMode) {
			mIsDeleteMode = isDeleteMode;
			if (mIsDeleteMode) {
				if (mCheckedList != null) {
					mCheckedList.clear();
				}
			}
		}
	}
	
	public void setDeleteMode(boolean isDeleteMode, boolean isChecked) {
			mIsDeleteMode = isDeleteMode;
			if (mIsDeleteMode){
				if (  mViewHolder.mCheckBox != null){
					mViewHolder.mCheckboxLayout.setVisibility(View.VISIBLE);
					mViewHolder.mCheckBox.setChecked(isChecked);
				}

			} else {
				mViewHolder.mCheckboxLayout.setVisibility(View.GONE);
			}
	}

	public int getCheckedCount() {
		return mCheckedList.size();
	}

	public String[] getCheckedList() {
		return mCheckedList.toArray(new String[0]);
	}

	public boolean toggleCheckBox(String postion) {
		boolean ret = mCheckedList.contains(postion);
		if (ret) {
			mCheckedList.remove(mCheckedList.indexOf(postion));
		} else {
			mCheckedList.add(postion);
		}
		return !ret;
	}

	public void setChecked(String postion) {
		if (!mCheckedList.contains(postion)) {
			mCheckedList.add(postion);
		}
	}

	public void clearCheckedList() {
		mCheckedList.clear();
	}	
	
	public void setSelectedPartnerId(String partnerCode) {
		mSelectedThreadMemberId = partnerCode;
	}

	public void setSplitMode(boolean isSplitMode) {
		mIsSplitMode = isSplitMode;
	}	

	public void setDefaultMode(boolean isDefaultMode) {
		mIsDefaultMode = isDefaultMode;
	}	
	
	public void setImageFetcher(ImageFetcher pImageFetcher) {
		mImageFetcher = pImageFetcher;
	}
}
