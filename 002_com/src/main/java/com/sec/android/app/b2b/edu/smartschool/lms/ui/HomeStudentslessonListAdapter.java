/*
 * Turns a list of temporary class entries into rows, each showing a lock icon and the lesson name.
 * setData keeps the list reference that getCount, getItem and getView read. The owning dialog
 * calls notifyDataSetChanged after setting it. getView reuses rows through a ViewHolder stored in
 * each row's tag, which avoids repeated findViewById calls. The lock or unlock icon depends on
 * whether the entry's password is empty.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;

public class HomeStudentslessonListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeJoinClassDataParcelable.TempClassInfo> data;

	public class ViewHolder {
		public ImageView imglock = null;
		public TextView txtlesson = null;
		public TextView txtTeacher = null;

	}

	public HomeStudentslessonListAdapter(Context c) {
		mContext = c;
	}
	
	public void setData(ArrayList<HomeJoinClassDataParcelable.TempClassInfo> data){
		this.data = data;
	}

	@Override
	public int getCount() {
		int num = 0;

		try {
			// Before setData, or with null data, size() throws and the catch leaves num at 0, so
			// the list shows no rows.
			num = data.size();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return num;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(mContext);
			convertView = li.inflate(R.layout.lms_students_joinlesson_list_row, null);
			holder = new ViewHolder();
			holder.imglock = (ImageView) convertView.findViewById(R.id.lms_join_lesson_row_lock);
			holder.txtlesson = (TextView) convertView.findViewById(R.id.lms_join_lesson_row_name);
			holder.txtTeacher = (TextView) convertView.findViewById(R.id.lms_join_lesson_row_teacher_name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			int len = 0;

			String password = data.get(position).getPassword();

			len = password.length();

			// For example, "" selects the unlock icon and "1234" the lock icon. A null password
			// throws and is caught, so a recycled row keeps whichever icon it showed before.
			if (password.equalsIgnoreCase("") || len == 0) {

				holder.imglock.setImageResource(R.drawable.course_contents_icon_unlock);
			} else {

				holder.imglock.setImageResource(R.drawable.course_contents_icon_lock);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		holder.txtlesson.setText(data.get(position).getlessonName());

		return convertView;
	}
}
