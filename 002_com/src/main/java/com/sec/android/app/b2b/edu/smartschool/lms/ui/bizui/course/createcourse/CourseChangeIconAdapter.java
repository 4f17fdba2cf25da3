package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 * Rows of the "set course icon" option list. Each item is the string resource id of one source
 * (preset icons, gallery, camera, S Note); the row shows that string.
 */
public class CourseChangeIconAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Integer> mContents = new ArrayList<Integer>();

	public CourseChangeIconAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is kept by reference, as the dialog hands it over.
	 */
	public void setContents(ArrayList<Integer> contents) {
		mContents = contents;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mContents == null ? 0 : mContents.size();
	}

	@Override
	public Object getItem(int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mContents.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_create_course_change_icon_list_row, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.change_icon_list_item);
		text.setText(mContents.get(position));
		return convertView;
	}
}
