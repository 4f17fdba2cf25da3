/*
 * Displays up to two members of one group side by side in a viewer row, each with a leader mark,
 * name, photo and message button. setData clears both slots, then reads two indices into the
 * group's member list from the GroupState and fills each slot whose index is inside the list.
 * Photo and message clicks take the member from the view's tag and report it to the viewer
 * controller with 0 or 1 as the first argument. After binding, this view is passed to
 * UIDivider.select as a listener; of its callbacks, one hides the message buttons and the other
 * changes nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.GroupMemberDividerListener;
import com.sec.android.app.b2b.edu.smartschool.lms.core.uidivider.UIDivider;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupCacheManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;

public class SubGroupViewerMemberView extends SubGroupView implements GroupMemberDividerListener{
	
	/**
	 * Slots per cell. The view arrays are sized by it, and memberLocationIndex must have at least
	 * this many entries.
	 */
	private static final int MEMBER_WIDTH = 2;
	
	CheckBox mCheckBoxLeader[] = new CheckBox[MEMBER_WIDTH] ;
	TextView mTextViewName[] = new TextView[MEMBER_WIDTH];
	ImageView mImageViewIDPicture[] = new ImageView[MEMBER_WIDTH];
	ImageButton mBtnMessage[] = new ImageButton[MEMBER_WIDTH];
	
	private GroupInterfaceManager.IGroupViewViewerController mViewerController;

	
	SubGroupDragDropViewBuilder mDragDropViewBuilder = null;
	
	public void setDragDropViewBuilder( SubGroupDragDropViewBuilder dragDropViewBuilder ){
		mDragDropViewBuilder = dragDropViewBuilder;
	}
	
	public SubGroupViewerMemberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public SubGroupViewerMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SubGroupViewerMemberView(Context context) {
		super(context);
		
	}

	/**
	 * Copied from the GroupState on each bind; entry i is the position in the group's member list
	 * shown in slot i.
	 */
	private int[] mMemberLocationIndex;
	
	/**
	 * Each view is found only once per cell instance and kept across rebinds.
	 */
	protected void findLayout() {

		
		if( mCheckBoxLeader[0] == null ) mCheckBoxLeader[0] = (CheckBox)findViewById(R.id.sub_group_member_check_leader1);
		if( mCheckBoxLeader[1] == null ) mCheckBoxLeader[1] = (CheckBox)findViewById(R.id.sub_group_member_check_leader2);
		if( mTextViewName[0] == null ) mTextViewName[0] =  (TextView)findViewById(R.id.sub_group_member_txt_name1);
		if( mTextViewName[1] == null ) mTextViewName[1] =  (TextView)findViewById(R.id.sub_group_member_txt_name2);
		if( mImageViewIDPicture[0] == null ) mImageViewIDPicture[0] =  (ImageView)findViewById(R.id.sub_group_member_img_IDPicture1);
		if( mImageViewIDPicture[1] == null ) mImageViewIDPicture[1] =  (ImageView)findViewById(R.id.sub_group_member_img_IDPicture2);
		if( mBtnMessage[0] == null ) mBtnMessage[0] = (ImageButton)findViewById(R.id.sub_group_member_btn_message1);
		if( mBtnMessage[1] == null ) mBtnMessage[1] = (ImageButton)findViewById(R.id.sub_group_member_btn_message2);
		
	}
	protected void setData() {
				
		// Clearing first makes a slot whose index falls outside the list stay empty rather than
		// show a previous member.
		init();

		mMemberLocationIndex = mGroupState.memberLocationIndex;
		
		int memberSize = mGroupData.getGroupMemberData().size();
		
		for( int iMember = 0; iMember < MEMBER_WIDTH; iMember++ ){

			int memberLocationIndex = mMemberLocationIndex[iMember];
		
			// For a group of 3 members with indices {2, 3}, slot 0 shows member 2 and slot 1 stays
			// hidden.
			if( memberLocationIndex < memberSize ){
				
				GroupMemberData groupMemberData = mGroupData.getGroupMemberData().get(memberLocationIndex);				
								
				mBtnMessage[iMember].setVisibility(View.VISIBLE);
				mTextViewName[iMember].setVisibility(View.VISIBLE);
				mImageViewIDPicture[iMember].setVisibility(View.VISIBLE);				
		
				// Only leaders show the check box; for other members it stays hidden from init.
				if (groupMemberData.isLeader()) {
					mCheckBoxLeader[iMember].setVisibility(View.VISIBLE);
					mCheckBoxLeader[iMember].setChecked(true);
				}

		
				mTextViewName[iMember].setText(groupMemberData.getStudentName());
				// Click handlers read the member from this tag at click time, so rebinding needs
				// no new listeners.
				mBtnMessage[iMember].setTag(groupMemberData);
		
				if( groupMemberData.getIDPictureURL() != null ){
					// The photo address is the download base URL followed by the member's relative
					// picture path.
					String imageUrl = RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD)
							+ groupMemberData.getIDPictureURL();		
					GroupCacheManager.getInstance().loadImage(imageUrl, mImageViewIDPicture[iMember]);
					mImageViewIDPicture[iMember].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lms_student_image_border));
				} else {
					mImageViewIDPicture[iMember].setImageResource(R.drawable.no_photo_student);
				}
	
		
				// Runs in both branches, so the border is applied with or without a photo.
				mImageViewIDPicture[iMember].setBackgroundResource(R.drawable.lms_student_image_border);
				mImageViewIDPicture[iMember].setTag(groupMemberData);
				
			}
		}	

		// Passes this view as the listener for the "detail_info" selection.
		UIDivider.select("detail_info", this);
		
	}
	
	private void init(){
		
		for( int i = 0; i < MEMBER_WIDTH; i++ ){
			mCheckBoxLeader[i].setVisibility(View.GONE);
			mBtnMessage[i].setVisibility(View.GONE);
	
			mTextViewName[i].setText("");
			mTextViewName[i].setVisibility(View.GONE);
			mImageViewIDPicture[i].setImageDrawable(null);
			mImageViewIDPicture[i].setVisibility(View.GONE);

		}
	
	}
	
	/**
	 * Listeners are installed again on every bind. mViewerController must be set before a click,
	 * which the viewer adapter's init does.
	 */
	protected void setEventHandler() {

		for( int i = 0; i < MEMBER_WIDTH; i++ ){
			mImageViewIDPicture[i].setOnClickListener( new OnClickListener(){
	
				@Override
				public void onClick(View v) {
	
					GroupMemberData groupMemberData = (GroupMemberData)v.getTag();
	
					if( groupMemberData != null ){
						// 0 marks a photo click; the message button below reports 1.
						mViewerController.stduentClicked(0, groupMemberData.getStudentID(), groupMemberData.getStudentName() );
					}
				}
			});
	
			mBtnMessage[i].setOnClickListener ( new OnClickListener(){

	
				@Override
				public void onClick(View v) {
	
					GroupMemberData groupMemberData = (GroupMemberData)v.getTag();
	
					if( groupMemberData != null ){
						mViewerController.stduentClicked(1, groupMemberData.getStudentID(), groupMemberData.getStudentName() );
					}
				}
			});
		}
	}
	
	public void setViewerController(GroupInterfaceManager.IGroupViewViewerController viewerController){
		mViewerController = viewerController;
	}

	@Override
	public void setDetailInfoForStudent() {
		for( int i = 0; i < MEMBER_WIDTH; i++ ){
			mBtnMessage[i].setVisibility(View.GONE);
		}
	}

	@Override
	public void setDetailInfoForTeacher() {
		//nothing...
		
	}
}
