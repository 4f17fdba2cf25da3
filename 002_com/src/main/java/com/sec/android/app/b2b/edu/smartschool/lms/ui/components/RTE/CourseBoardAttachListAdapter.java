package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

/**
 * Grid of the attachment sources of the board editor. The labels come in the order the dialog
 * lists its sources (drawing pad, my files, picture, take picture, audio, video, take video, S
 * Note), and each row takes the icon at its position in that order.
 */
public class CourseBoardAttachListAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.attach_drawing_panel, R.drawable.attach_my_files,
			R.drawable.attach_images, R.drawable.attach_take_picture, R.drawable.attach_audio,
			R.drawable.attach_video, R.drawable.attach_take_video, R.drawable.attach_snote_72 };

	private Context mContext;
	private ArrayList<String> data;

	public CourseBoardAttachListAdapter(Context c) {
		mContext = c;
	}

	public void setData(ArrayList<String> items) {
		data = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_course_board_attachlist_row, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.course_board_attachlist_row_img);
			holder.txt = (TextView) convertView.findViewById(R.id.course_board_attachlist_row_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < ICONS.length) {
			holder.img.setBackgroundResource(ICONS[position]);
		}
		holder.txt.setText(data.get(position));
		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView txt;
	}
}
