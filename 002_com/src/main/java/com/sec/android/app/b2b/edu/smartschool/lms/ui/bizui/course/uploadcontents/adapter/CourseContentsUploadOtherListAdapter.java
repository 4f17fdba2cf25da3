/*
 * An `ArrayAdapter` for the "other upload sources" list that shows a name and icon per
 * `UploadOtherItem`. The item at index 5 is replaced by an invisible, zero-height view when
 * `ExternalAppIntentUtil` reports the note app as not installed.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ExternalAppIntentUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.uploadcontents.data.UploadOtherItem;

import java.util.ArrayList;

public class CourseContentsUploadOtherListAdapter extends ArrayAdapter<UploadOtherItem> {

	private Context mContext;
	private TextView mNameText;
	private ImageView mNameIcon;
	private ArrayList<UploadOtherItem> items;

	public CourseContentsUploadOtherListAdapter(Context context, int textViewResourceId,
			ArrayList<UploadOtherItem> uploadList) {
		super(context, textViewResourceId, uploadList);
		this.mContext = context;
		this.items = uploadList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UploadOtherItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getPosition(UploadOtherItem item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is tagged "fake" so it is never rebound as a real row.
		if (position == 5&&!ExternalAppIntentUtil.isSnoteInstalled(mContext)) {
			TextView text = new TextView(mContext);
			text.setHeight(0);
			text.setVisibility(View.GONE);
			convertView = text;
			convertView.setTag("fake");
		} else {
			// A recycled placeholder has no name or icon views, so it is replaced by a freshly
			// inflated row. Each real row is tagged "real" below, which keeps the
			// `getTag().toString()` call working on recycled views.
			if (convertView == null || "fake".equals(convertView.getTag().toString())) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.course_contents_upload_others, null);
			}
			mNameText = (TextView) convertView.findViewById(R.id.course_contents_upload_others_name);
			mNameIcon = (ImageView) convertView.findViewById(R.id.course_contents_upload_others_icon);
			UploadOtherItem Item = items.get(position);

			mNameText.setText(Item.getName());
			mNameIcon.setBackgroundResource(Item.getIcon());
			convertView.setTag("real");
		}

		return convertView;
	}
}
