/*
 * Shows groups of students in an expandable list: each group row has a check box, expand and
 * collapse buttons and the group name, and each child row shows one student's photo and name.
 * setData must be called first; it keys each group's student list by group name, and
 * getChildrenCount and getChildView look students up through that map. Listeners passed to
 * setListener are attached to group rows and their buttons, each tagged with the group position.
 * Checked groups are kept by position in a static list that the constructor resets, and photos
 * load through the ImageFetcher given to setImageFetcher.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.IOnDownloadListener;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.message.item.RecipientSelectGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecipientSelectGroupExpandableAdapter  extends BaseExpandableListAdapter implements IOnDownloadListener {
	private Context mContext;
	private ArrayList<RecipientSelectGroupItem> mGroupList;
	/**
	 * Group name to that group's student list, rebuilt by each setData call.
	 */
	private HashMap<String, List<RequestStudents>> mStudentListByGroup;
	
	/**
	 * These view fields are reassigned on every getGroupView or getChildView call and hold only
	 * the last row's views.
	 */
	private ImageView mGroupStudentPhoto;
	private TextView mGroupStudentName;	
	private TextView mGroupName;
	private LinearLayout mExpandButtonLayout;
	private LinearLayout mCollapseButtonLayout;
	private View.OnClickListener mExpandListener;
	private View.OnClickListener mCollapseListener;
	private View.OnClickListener mGroupListener;
	private CheckBox mCheckBox;
	private static ArrayList<Integer> mCheckedList; //选定的选项的列表  
	
	/**
	 * Creating an adapter resets the checked list shared with every other instance of this class.
	 */
	public RecipientSelectGroupExpandableAdapter(Context context)
	{
		this.mContext = context;		
		//初始化选中List
	    mCheckedList = new ArrayList<Integer>();
	}
	
	public void setData(ArrayList<RecipientSelectGroupItem> groupList)
	{
		mGroupList = groupList;
		mStudentListByGroup = new HashMap<String, List<RequestStudents>>();
		
		// A repeated group name replaces the earlier entry, so both groups with that name map to
		// the last one's students.
		for (RecipientSelectGroupItem groupItem : mGroupList) {
			mStudentListByGroup.put(groupItem.getGroupName(), groupItem.getStudents());			
		}

	}	
	
	@SuppressWarnings({ "unused", "deprecation" })
	public void setListener(View.OnClickListener expandListener, View.OnClickListener collapseListener, View.OnClickListener groupListener) {
		mExpandListener = expandListener;
		mCollapseListener = collapseListener;
		mGroupListener = groupListener;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null; rows are built from mGroupList and the name map directly.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup viewGroup) {
		if(convertView==null) {
			convertView = LayoutInflater.from(
					mContext).inflate(
							R.layout.message_recipient_select_group_student_item, null);
		}

		// Child rows are disabled and, through isChildSelectable, never selectable.
		convertView.setEnabled(false);
		RequestStudents student;		
		
		// Any lookup failure (unknown group position, name missing from the map, child index out
		// of range) returns the row untouched, so a recycled view keeps whatever it showed before.
		try {
			student = mStudentListByGroup.get(mGroupList.get(groupPosition).getGroupName()).get(childPosition);
		}catch(Exception e) {
			return convertView;
		}		
		
		mGroupStudentPhoto = (ImageView)convertView.findViewById(R.id.group_student_photo);
		if(mGroupStudentPhoto!=null)
		{
			if(student.getImageUrl()!=null)
			{			    
				// Needs setImageFetcher to have been called. The URL is the base from
				// RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) followed by the student's image path.
				setIDPicture(mGroupStudentPhoto, RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + student.getImageUrl());
			}else{
				mGroupStudentPhoto.setImageResource (R.drawable.default_photo);			
			}
		}		

		// Unlike the photo view, the name view is used without a null check, so the child layout
		// must contain group_student_name.
		mGroupStudentName = (TextView)convertView.findViewById(R.id.group_student_name);
		mGroupStudentName.setText(student.getMemberName());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int childPosition) {
		int studentNumber = 0;
		
		// childPosition is used as the group index; a null map or a name missing from the map is
		// caught as a NullPointerException and counts as zero students.
		try {
			studentNumber = mStudentListByGroup.get(mGroupList.get(childPosition).getGroupName()).size();
		}catch(NullPointerException e){  			
		}
		return studentNumber;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// mGroupList is null until setData runs, so this must not be reached before then.
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null) {
			convertView = LayoutInflater.from(
					mContext).inflate(
							R.layout.message_recipient_select_group_group_item, null);
		}
		
		// The row's tag is its group position, which mGroupListener can read from the clicked
		// view.
		convertView.setOnClickListener(mGroupListener);
		convertView.setTag(groupPosition);
		
		RecipientSelectGroupItem groupItem;
		
		try {
			groupItem = mGroupList.get(groupPosition);
		}catch(Exception e) {
			return convertView;
		}		
		
		mCheckBox = (CheckBox)convertView.findViewById(R.id.group_check_box);
		// The check box is tagged with the group position too, and its state comes from the shared
		// checked list.
		mCheckBox.setTag(groupPosition);
		mCheckBox.setChecked(mCheckedList.contains(groupPosition));
		
		mExpandButtonLayout= (LinearLayout)convertView.findViewById(R.id.group_expand_btn_layout);	
		mCollapseButtonLayout = (LinearLayout)convertView.findViewById(R.id.group_collapse_btn_layout);
		
		// Exactly one of the expand and collapse buttons is visible, chosen by isExpanded.
		if (isExpanded) {
			mExpandButtonLayout.setVisibility(LinearLayout.GONE);
			mCollapseButtonLayout.setVisibility(LinearLayout.VISIBLE);
			
		}
		else {
			mExpandButtonLayout.setVisibility(LinearLayout.VISIBLE);
			mCollapseButtonLayout.setVisibility(LinearLayout.GONE);
		}
		
		// Keeping the buttons non-focusable stops them from taking focus away from the list row.
		mExpandButtonLayout.setFocusable(false);
		mExpandButtonLayout.setFocusableInTouchMode(false);
		mExpandButtonLayout.setTag(groupPosition);
		mExpandButtonLayout.setOnClickListener(mExpandListener);
		
		mCollapseButtonLayout.setFocusable(false);
		mCollapseButtonLayout.setFocusableInTouchMode(false);
		mCollapseButtonLayout.setTag(groupPosition);
		mCollapseButtonLayout.setOnClickListener(mCollapseListener);
		
		mGroupName = (TextView)convertView.findViewById(R.id.group_name);		
		mGroupName.setText(groupItem.getGroupName());
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are group positions, which change whenever the group list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/* Call invoked when a group is collapsed */
	@Override
	public void onGroupCollapsed(int groupPosition){
		super.onGroupCollapsed(groupPosition);
	}
	
	/* Call invoked when a group is expanded */
	@Override
	public void onGroupExpanded(int groupPosition){
		super.onGroupExpanded(groupPosition);
	}

	public int getCheckedCount() {
		return mCheckedList.size();
	}
	
	public Integer[] getCheckedList() {
		return mCheckedList.toArray(new Integer[0]);
	}
	
	/**
	 * Returns true when the position becomes checked and false when it becomes unchecked.
	 */
	public boolean toggleCheckBox(int postion) {
		boolean checked = mCheckedList.contains(postion);
		if (checked)
			mCheckedList.remove(mCheckedList.indexOf((Integer)postion));
		else
			mCheckedList.add((Integer)postion);

		return (checked == true) ? false : true; 
	}
	
	/**
	 * Adding only when absent keeps each group position at most once in the list.
	 */
	public void setChecked(int postion) {
		if (!mCheckedList.contains(postion))
			mCheckedList.add((Integer) postion);		
	}	
	
	public void clearCheckedList() {
		mCheckedList.clear();
	}

    /**
     * Public and also reachable through getImageFetcher; setIDPicture calls loadImage on it for
     * every child row with an image URL.
     */
    public ImageFetcher mImageFetcher;
    public void setImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }
    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }
    
    /**
     * For a null URL shows no_photo_student_list; otherwise the fetcher loads the image into the
     * given view.
     */
    private void setIDPicture(ImageView stduentThumb, String imageURL) {
    	if (stduentThumb != null) {
			if(imageURL != null) {
				mImageFetcher.loadImage(imageURL, stduentThumb);
			}
			else {
				stduentThumb.setImageResource(R.drawable.no_photo_student_list);
			}
		}
    }
    

	/**
	 * Required by IOnDownloadListener; the body is empty, so download results are ignored.
	 */
	@Override
	public void onDownload(long requestId, int privateId, Status status, int size,
			NetException e, Object tag) {
	}
}
