package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course.createcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageWorker;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ColorMapper;

/**
 * Grid of the preset course icons, in ColorMapper order, so that position n is the preset whose
 * server id is ColorMapper.getPresetIconId(n). The icons are drawable resources decoded through the
 * image fetcher.
 */
public class CourseSetCourseIconFromPresetAdapter extends BaseAdapter {

	private Context mContext;
	private ImageFetcher mImageFetcher = null;

	public CourseSetCourseIconFromPresetAdapter(Context context) {
		mContext = context;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return ColorMapper.getPresetIconLength();
	}

	@Override
	public Object getItem(int position) {
		return ColorMapper.getPresetIconForSelectIcon(position);
	}

	@Override
	public long getItemId(int position) {
		return ColorMapper.getPresetIconId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lms_create_course_set_course_icon_gridview_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
		int resId = ColorMapper.getPresetIconForSelectIcon(position);
		if (mImageFetcher != null) {
			mImageFetcher.loadImage(Integer.valueOf(resId), icon, ImageWorker.CACHE_MODE.RESOURCE);
		} else {
			icon.setImageResource(resId);
		}
		return convertView;
	}
}
