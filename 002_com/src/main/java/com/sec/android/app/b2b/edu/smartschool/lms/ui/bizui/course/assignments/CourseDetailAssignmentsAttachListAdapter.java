/*
 * Adapter backing the attachment-type grid: each row shows one label string from the list given to
 * setData, plus the icon that label maps to in the map given to setAttachmentlabelIconMap. Both
 * setters must be called before the adapter is asked for views.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseDetailAssignmentsAttachListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Row labels in display order. The same strings are the keys of attachmentLabelIconMap.
	 */
	private ArrayList<String> data;
	/**
	 * Maps each label to a drawable resource id used as the row icon.
	 */
	private HashMap<String,Integer> attachmentLabelIconMap;

	public CourseDetailAssignmentsAttachListAdapter(Context ctx) {
		this.mContext = ctx;
	}
	
	public void setData(ArrayList<String> data){
		this.data = data;
	}
	
	public void setAttachmentlabelIconMap(HashMap map)
	{
		this.attachmentLabelIconMap = map;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Stays 0 when data has not been set: the size call fails and the exception is swallowed.
		int count = 0;
		try{
			count = data.size();
		}catch(Exception e){
		}
		return count;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never used.
		View view = LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_attachlist_row, null);	
		
		ViewHolder holder = new ViewHolder();
		holder.img=(ImageView)view.findViewById(R.id.course_board_attachlist_row_img);
		holder.txt=(TextView)view.findViewById(R.id.course_board_attachlist_row_txt);
				
		// The label is stored as the row's tag so a click listener can tell which attachment type
		// was picked without relying on its position.
		view.setTag(data.get(position));
		
		// A label with no icon entry leaves both the icon and the text unset, so that row shows up
		// blank.
		if(attachmentLabelIconMap.get(data.get(position)) != null)
		{
			holder.img.setBackgroundResource(attachmentLabelIconMap.get(data.get(position)));
			
			holder.txt.setText(data.get(position));
		}
		return view;
	}
	
	public class ViewHolder{
		public ImageView img = null;
		public TextView txt = null;
	}

}
