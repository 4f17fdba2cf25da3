/*
 * Backs the two-row choice list in the new-group dialog with a row label list and a parallel list
 * of check flags. setCourseData supplies the labels and one unchecked flag per label.
 * setItemClickIndex then marks exactly one flag and records the index. getView uses that flag for
 * the row's checkbox and the index for its bold, coloured title.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;
import java.util.List;

class GroupStudentNewGroupDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mAssignGroupmembersList;
	private ViewHolder mViewHolder;
	private ArrayList<AssignGroupmemberItemCheckStatus> mCheckStatusList;
	/**
	 * Index of the highlighted row; at 0 by default until the activity sets it.
	 */
	private int mClickIndex = 0;

	/**
	 * Sets the flag only for the entry at clickindex and clears all others; an index outside the
	 * list still stores mClickIndex but leaves every flag false.
	 */
	public void setItemClickIndex(int clickindex) {
		mClickIndex = clickindex;
		for(int i=0; i<mCheckStatusList.size(); i++){
			if(i == mClickIndex)
				mCheckStatusList.get(i).mCheck = true;
			else
				mCheckStatusList.get(i).mCheck = false;
		}
	}
	
	public GroupStudentNewGroupDialogAdapter(Context c) {
	    mAssignGroupmembersList = new ArrayList<String>();
		mContext = c;
		mCheckStatusList =  new ArrayList<AssignGroupmemberItemCheckStatus>();
	}
	
	public int getCount() {
		return mAssignGroupmembersList.size();
	}
	
	public Object getItem(int position) {
		return mAssignGroupmembersList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public void setCourseData(List<String> assignGroupmembersList) {
		mAssignGroupmembersList = assignGroupmembersList;
		boolean check = false;
		// Adds one unchecked status per label to the existing status list, so the list gains
		// exactly as many entries as the labels passed in.
		for(int i=0; i<assignGroupmembersList.size(); i++){
			mCheckStatusList.add(new AssignGroupmemberItemCheckStatus(check));
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			// Row views are inflated once and then reused through the tag, which holds the title
			// and checkbox lookups.
			v = vi.inflate(R.layout.ims_course_students_new_group_dialog_listview_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mAssignGroupmeMbersTitle = (TextView) v.findViewById(R.id.ims_course_create_group_listview);
			mViewHolder.mAssignGroupMebmersCheckBox = (CheckBox) v.findViewById(R.id.ims_assignGroupMebmer_item_checkbox);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		v.setTag(mViewHolder);
		mViewHolder.mAssignGroupmeMbersTitle.setText(mAssignGroupmembersList.get(position).toString());
		mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLACK);
		// A non-focusable checkbox keeps row taps going to the ListView's item click listener.
		mViewHolder.mAssignGroupMebmersCheckBox.setFocusable(false);
		mViewHolder.mAssignGroupMebmersCheckBox.setChecked(mCheckStatusList.get(position).mCheck);
		if(mClickIndex == position){
			mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.parseColor("#166bd4"));
			// Style 1 is bold and 0 below is normal; with two setTextColor calls in each branch,
			// the later one wins, giving blue for the selected row and black otherwise.
			mViewHolder.mAssignGroupmeMbersTitle.setTypeface(Typeface.DEFAULT, 1);
			mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLUE);
		}else{
			mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.rgb(41, 41, 41));
			mViewHolder.mAssignGroupmeMbersTitle.setTypeface(Typeface.DEFAULT, 0);		
            mViewHolder.mAssignGroupmeMbersTitle.setTextColor(Color.BLACK);
		}
		return v;
	}
	
	/**
	 * Replaces the row labels only; the check statuses set up by setCourseData stay as they are.
	 */
	public void setArrayList(List<String> assignGroupmembersList) {
		mAssignGroupmembersList = assignGroupmembersList;
	}
	
	public List<String> getArrayList() {
		return mAssignGroupmembersList;
	}
	

	class ViewHolder {
		public TextView mAssignGroupmeMbersTitle = null;
		public CheckBox mAssignGroupMebmersCheckBox = null;
	}
	
	/**
	 * One flag per row saying whether its checkbox is shown checked.
	 */
	class AssignGroupmemberItemCheckStatus{
		public boolean mCheck = false;
		public AssignGroupmemberItemCheckStatus(boolean check){
			mCheck = check;
		}
	}

}
