package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.data.ContentsFileDeleteData;

import java.util.ArrayList;

/**
 * Rows of the failed-download dialog: one check box and file name per failed item. Each row's check
 * box carries its list position as tag and reports clicks to the registered listener, which keeps
 * the checked flags of the items.
 */
public class ContentsFileManagerDeleteAdapter extends BaseAdapter {

	private static final int ITEM_CHECKED = 1;

	private Context mContext;
	private ArrayList<ContentsFileDeleteData.DeleteContentsInfo> mItems = null;
	private View.OnClickListener mCheckListener = null;

	public ContentsFileManagerDeleteAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<ContentsFileDeleteData.DeleteContentsInfo> items) {
		mItems = items;
	}

	public void registerListener(View.OnClickListener listener) {
		mCheckListener = listener;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems == null ? null : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_contents_download_deletedialog_cell, parent, false);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.lms_content_download_delete_check_select);
			holder.fileName = (TextView) convertView.findViewById(R.id.lms_content_download_delete_file_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContentsFileDeleteData.DeleteContentsInfo item = mItems.get(position);
		holder.fileName.setText(item.getfileName());
		holder.check.setTag(String.valueOf(position));
		holder.check.setChecked(item.getChecked() == ITEM_CHECKED);
		holder.check.setOnClickListener(mCheckListener);
		return convertView;
	}

	private static class ViewHolder {
		CheckBox check;
		TextView fileName;
	}
}
