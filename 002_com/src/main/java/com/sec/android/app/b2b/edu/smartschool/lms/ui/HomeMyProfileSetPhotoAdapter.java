package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 * Rows of the photo-source list of the profile editor. Each item is the string resource id of one
 * source (gallery, camera, S Note); the row shows that string. The row layout's root is the
 * TextView itself.
 */
public class HomeMyProfileSetPhotoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Integer> mContents = new ArrayList<Integer>();

	public HomeMyProfileSetPhotoAdapter(Context c) {
		mContext = c;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_home_edit_myprofile_set_photo_row, parent, false);
		}
		((TextView) convertView).setText(mContents.get(position));
		return convertView;
	}
}
