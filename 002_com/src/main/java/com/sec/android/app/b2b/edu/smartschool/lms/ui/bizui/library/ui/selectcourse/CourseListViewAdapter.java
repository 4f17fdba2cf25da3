/*
 * Supplies the course list rows: each row shows a course name, and the row at mClickIndex is drawn
 * bold with its arrow visible. setCourseData or setArrayList replace the list, and the caller must
 * then call notifyDataSetChanged.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.ui.selectcourse;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.course.CourseList;

import java.util.ArrayList;
import java.util.List;

public class CourseListViewAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Starts empty, so getCount returns 0 before any data is set.
	 */
	private List<CourseList> mCourseData = new ArrayList<CourseList>();
	private ViewHolder mViewHolder;
	/**
	 * Defaults to 0, so the first row is highlighted before any click, which matches the fragment
	 * loading the first course by default.
	 */
	private int mClickIndex = 0;
	/**
	 * Constructor.
	 */	
	public CourseListViewAdapter(Context c) {
		mContext = c;
	}

	public void setItemClickIndex(int clickindex) {
		mClickIndex = clickindex;
	}
	
	@Override
	public int getCount() {
		// A null list set through setCourseData makes size throw; the catch then returns 0 rows.
		int count =0;
		try{
			count = mCourseData.size();
			return count;
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mCourseData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across data changes.
		return position;
	}

	public void setCourseData(List<CourseList> courseinfodata) {
		mCourseData = courseinfodata;
	}
	
	/**
	 * Create a view for each item in the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView and keeps the view lookups in a ViewHolder stored in the tag;
		// mViewHolder is shared and holds the holder of the row last bound.
		View v = convertView;

		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.lms_course_list_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCourseTitle = (TextView) v.findViewById(R.id.common_content);
			mViewHolder.arrow_icon = (ImageView) v.findViewById(R.id.common_list_arrow);
			mViewHolder.no_arrow = (ImageView) v.findViewById(R.id.common_list_arrow_line);
	
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		v.setTag(mViewHolder);
		// These settings are reapplied on every call because a recycled row keeps the previous
		// row's state.
		mViewHolder.arrow_icon.setBackgroundResource(R.drawable.lms_btn_selector_common_navigation_list_arrow);
		mViewHolder.arrow_icon.setFocusable(false);
		mViewHolder.arrow_icon.setFocusableInTouchMode(false);
		mViewHolder.no_arrow.setFocusable(false);
		mViewHolder.no_arrow.setBackgroundDrawable(null);
		mViewHolder.mCourseTitle.setText(mCourseData.get(position).getCourseName());

		// Both branches set the typeface and the arrow visibility, so a recycled row never keeps
		// an old highlight.
		if (mClickIndex == position) {
			mViewHolder.mCourseTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			mViewHolder.no_arrow.setSelected(false);
			mViewHolder.arrow_icon.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.mCourseTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			mViewHolder.arrow_icon.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	public void setArrayList(List<CourseList> courselist) {
		mCourseData = courselist;
	}
	
	public List<CourseList> getArrayList() {
		return mCourseData;
	}

	class ViewHolder {
		public TextView mCourseTitle = null;
		public ImageView arrow_icon = null;
		public ImageView no_arrow = null;

	}

}
