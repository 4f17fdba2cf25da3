/*
 * Shows a sub group's members in two slots, each with a leader check box, name and photo, or a
 * placeholder when the slot lies past the real members. setData resets both slots, reads the
 * member indexes from the inherited group state and fills each slot. Long-pressing a photo starts
 * a drag that carries the member and its group's list as local state. A click on a leader check
 * box leaves only the clicked member as leader and then asks the adapter to redraw.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupCacheManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;

import java.util.ArrayList;
import java.util.List;

public class SubGroupEditableMemberView extends SubGroupView{
	
    
    /**
     * Number of member slots per row; every array below and every loop over them uses this width.
     */
    private static final int MEMBER_WIDTH = 2;
    
	CheckBox[] mCheckBoxLeader = new CheckBox[MEMBER_WIDTH];
	TextView[] mTextViewName = new TextView[MEMBER_WIDTH];
	ImageView[] mImageViewIDPicture = new ImageView[MEMBER_WIDTH];
	TextView[] mTextViewInitBackground = new TextView[MEMBER_WIDTH];
    
	SubGroupDragDropViewBuilder mDragDropViewBuilder = null;
	
	/**
	 * Two indexes into the group's member list, one per slot, taken from the group state on each
	 * setData.
	 */
	private int[] mMemberLocationIndex = null;
	
	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) 
      	{
			
			// The tag is the DragedGroupData set in setData; a null tag starts no drag.
			DragedGroupData dragData = (DragedGroupData) v.getTag();
			
			if(dragData != null){
				
				if(mKeyboardController != null)
					mKeyboardController.hideKeyboard();
				
				// The shadow shows the photo's current drawable with the first selected member's
				// name and leader flag.
				mDragDropViewBuilder.withGroupMemberImage(((ImageView)v).getDrawable());
				mDragDropViewBuilder.withGroupMemberName(dragData.selectedGroupMemberDataList.get(0).getStudentName());
				mDragDropViewBuilder.withGroupMemberLeader(dragData.selectedGroupMemberDataList.get(0).isLeader());
				mDragDropViewBuilder.build();

				//create View
				View shadowView = mDragDropViewBuilder.getSubGroupDragDropView();
				
				if(shadowView != null){
				    // The clip data is empty; drop targets get the member through the tag, which
				    // is passed as the drag's local state.
				    ClipData data = ClipData.newPlainText("", "");
				    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(shadowView);
				    v.startDrag(data, shadowBuilder, v.getTag(), 0);		
				}
			}
			// Returning true consumes the long press even when no drag starts.
			return true;
		}
	};
	private GroupInterfaceManager.IKeyboardController mKeyboardController = null;
	
	public SubGroupEditableMemberView(Context context) {
		super(context);
	}

	public SubGroupEditableMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SubGroupEditableMemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDragDropViewBuilder(SubGroupDragDropViewBuilder dragDropViewBuilder) {
		this.mDragDropViewBuilder = dragDropViewBuilder;
	}
	
	@Override
	protected void findLayout() {

		// Each lookup runs only while the cached reference is null, so later calls reuse the first
		// result.
		if(mCheckBoxLeader[0] == null)
			mCheckBoxLeader[0] = (CheckBox) findViewById(R.id.sub_group_member_check_leader1);
		
		if(mCheckBoxLeader[1] == null)
			mCheckBoxLeader[1] = (CheckBox) findViewById(R.id.sub_group_member_check_leader2);

		
		if(mTextViewName[0] == null)
			mTextViewName[0] = (TextView) findViewById(R.id.sub_group_member_txt_name1);
		
		if(mTextViewName[1] == null)
			mTextViewName[1] = (TextView) findViewById(R.id.sub_group_member_txt_name2);


		if(mImageViewIDPicture[0] == null)
			mImageViewIDPicture[0] = (ImageView) findViewById(R.id.sub_group_member_img_IDPicture1);
		
		if(mImageViewIDPicture[1] == null)
			mImageViewIDPicture[1] = (ImageView) findViewById(R.id.sub_group_member_img_IDPicture2);
		
		
		if(mTextViewInitBackground[0] == null)
			mTextViewInitBackground[0] = (TextView) findViewById(R.id.sub_group_member_init_background_view_text_name1);
		if (mTextViewInitBackground[1] == null)
			mTextViewInitBackground[1] = (TextView) findViewById(R.id.sub_group_member_init_background_view_text_name2);
		
	}

	@Override
	protected void setData() {
		
		init();
		
		GroupMemberData groupMemberData = null;
		
		
		// mGroupState and mGroupData are inherited fields and must be set before this runs.
		mMemberLocationIndex = mGroupState.memberLocationIndex;
		int mInitBackgroundMemberCount = mGroupState.groupSettingData.getInitBackgroundMembercount();
		int groupMemberCount = mGroupData.getGroupMemberData().size();
		
		for(int i = 0; i< MEMBER_WIDTH ; i++){
				
			int memberIndex = mMemberLocationIndex[i];

			// For example, indexes 4 and 5 in a group of 5 members with a placeholder count of 6
			// show member 4 in slot 0 and a placeholder in slot 1. An index at or past both counts
			// leaves the slot empty.
			if(memberIndex < groupMemberCount){
				groupMemberData = mGroupData.getGroupMemberData().get(memberIndex);
				
				mCheckBoxLeader[i].setVisibility(View.VISIBLE);
				mTextViewName[i].setVisibility(View.VISIBLE);
				mImageViewIDPicture[i].setVisibility(View.VISIBLE);
				
				mCheckBoxLeader[i].setChecked(groupMemberData.isLeader());
				mCheckBoxLeader[i].setTag(groupMemberData);
				
				mTextViewName[i].setText(groupMemberData.getStudentName());
				
				
				//Drag View
				DragedGroupData dragData = new DragedGroupData();
				// Holds the whole member list plus a one-item list with this member, with this
				// view as the drag callback.
				dragData.groupMemberDataList = mGroupData.getGroupMemberData();
				List<GroupMemberData> selectedList = new ArrayList<GroupMemberData>();
				selectedList.add(mGroupData.getGroupMemberData().get(memberIndex));
				dragData.selectedGroupMemberDataList = selectedList;
				dragData.dragedCallbackListener = this;
				
				// The photo URL is the contents download address plus the member's picture path; a
				// member with no path gets the default student image.
				if(dragData.selectedGroupMemberDataList.get(0).getIDPictureURL() != null)
					GroupCacheManager.getInstance().loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + dragData.selectedGroupMemberDataList.get(0).getIDPictureURL(), mImageViewIDPicture[i]);
				else
					mImageViewIDPicture[i].setImageResource(R.drawable.no_photo_student);
				
				mImageViewIDPicture[i].setTag(dragData);
				
				mImageViewIDPicture[i].setOnLongClickListener(mOnLongClickListener);
				
			}
			else if(memberIndex < mInitBackgroundMemberCount){
				mTextViewInitBackground[i].setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Hides and clears both slots so that a reused view shows nothing stale; tags and long-click
	 * listeners are left as they were.
	 */
	private void init(){
		for(int i = 0; i < MEMBER_WIDTH; i++){
			mCheckBoxLeader[i].setVisibility(View.GONE);
			mTextViewName[i].setText("");
			mTextViewName[i].setVisibility(View.GONE);
			mImageViewIDPicture[i].setImageDrawable(null);
			mImageViewIDPicture[i].setVisibility(View.GONE);
			mTextViewInitBackground[i].setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setEventHandler() {
		
		for(int i = 0; i < MEMBER_WIDTH; i++){
			mCheckBoxLeader[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					if(mKeyboardController != null)
						mKeyboardController.hideKeyboard();
					
					// The tag is the member bound in setData. A click on the current leader has
					// already unchecked the box, so it is checked again.
					GroupMemberData data= (GroupMemberData) v.getTag();
					// the current leader can't be unchecked
					if(data.isLeader() == true){
						((CheckBox)v).setChecked(true);
						return;
					}
					
					// Clearing every member first and then applying the box's state leaves the
					// clicked member as the only leader.
					initCheckLeader();
					data.setIsLeader(((CheckBox)v).isChecked());
					
					// Redraws the rows so that other slots of this group drop their leader check
					// mark.
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
			});
			
		}
	}

	/**
	 * Does nothing when no group is bound.
	 */
	private void initCheckLeader(){
		
		if(mGroupData != null){
			List<GroupMemberData> groupMemberDataList = mGroupData.getGroupMemberData();

			for(GroupMemberData data: groupMemberDataList){
				data.setIsLeader(false);
			}
		}
	}
	
	public void setKeyboardController(GroupInterfaceManager.IKeyboardController iKeyboardController) {
		mKeyboardController  = iKeyboardController;
	}
	
}
