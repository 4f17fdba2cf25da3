/*
 * Lists attachment names, and each row shows an icon found by looking the name up in a
 * caller-supplied map, followed by the name. The caller gives the names through setData and the
 * map through setAttachmentlabelIconMap, and getView reads both for every row.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.adapter;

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

public class BoardAttachListAdapter extends BaseAdapter 
{
	private Context mContext;
	private ArrayList<String> data;
	private HashMap<String, Integer> attachmentLabelIconMap;			
	public BoardAttachListAdapter(Context c) 
	{
		mContext = c;
	}
	
	public void setData(ArrayList<String> file) 
	{
		data = file;	
	}
	
	public void setAttachmentlabelIconMap(HashMap attachmentLabelIconMap) 
	{
		this.attachmentLabelIconMap = attachmentLabelIconMap;	
	}
	
	@Override
	public int getCount() {
		// Returns 0 when no list has been set, because the failing size call is caught.
		int tcount = 0;
		try {
			tcount= data.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tcount;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself.
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup arg2) {

		// A fresh row is inflated on every call instead of reusing cv. The row is then tagged with
		// its file name.
		cv = LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_attachlist_row, null);
		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView)cv.findViewById(R.id.course_board_attachlist_row_img);
		holder.txt = (TextView)cv.findViewById(R.id.course_board_attachlist_row_txt);

		cv.setTag(data.get(position));
		// Names missing from the map keep the layout's own icon and text. Found names get the
		// mapped drawable as the image background.
		if (attachmentLabelIconMap.get(data.get(position)) != null) {
			holder.img.setBackgroundResource(attachmentLabelIconMap
					.get(data.get(position)));
			holder.txt.setText(data.get(position));
		}
		return cv;
	}

	/**
	 * Holds the row's two views only while getView runs; it is never stored as a tag.
	 */
	public class ViewHolder
	{
		public ImageView img = null;
		public TextView txt = null;
	}
}
