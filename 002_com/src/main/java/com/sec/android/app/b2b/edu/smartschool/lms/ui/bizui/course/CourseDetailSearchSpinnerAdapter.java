/*
 * Supplies a Spinner with category strings: the collapsed view shows one string in a fixed opaque
 * color, and the drop-down list shows every string in black, in bold for the row whose index
 * equals mSelectedSortPosition. That index is set both by setSelectdCategory and by each getView
 * call, so the drop-down marks whichever row the collapsed view rendered last. setContents must be
 * called before the spinner asks for a count.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.List;

public class CourseDetailSearchSpinnerAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<String> mCourseDetailSearchCategoryList = null;
	/**
	 * -1 matches no row, so no row is bold until a position is set.
	 */
	private int mSelectedSortPosition = -1;

	public CourseDetailSearchSpinnerAdapter(Context context) {
		mContext = context;
	}

	public void setSelectdCategory(int pos) {
		mSelectedSortPosition = pos;
	}
	
	public void setContents(List<String> categoryList) {
		mCourseDetailSearchCategoryList = categoryList;
	}

	/**
	 * The list is used without a null check, so setContents must come first; an empty list gives
	 * an empty spinner.
	 */
	@Override
	public int getCount() {
		return mCourseDetailSearchCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseDetailSearchCategoryList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.library_search_spinner_row, null);
		}

		TextView txtDropDown = (TextView) convertView.findViewById(R.id.spinner_text);
		if (txtDropDown != null) {
			// Records the rendered position so getDropDownView bolds the same row; e.g. once the
			// collapsed view has shown item 2, row 2 of the open list is bold.
			mSelectedSortPosition = position;
			txtDropDown.setText(mCourseDetailSearchCategoryList.get(position));
			txtDropDown.setTextColor(0xFF382618);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.library_search_spinner_drop_down, null);
		}

		TextView txtDropDown = (TextView) convertView.findViewById(R.id.dropdown_text);

		if (txtDropDown != null) {
			txtDropDown.setText(mCourseDetailSearchCategoryList.get(position));

			// Both branches set black, so only the typeface marks the selected row.
			if (position == mSelectedSortPosition) {
				txtDropDown.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				txtDropDown.setTextColor(Color.parseColor("#000000"));
			} else {
				txtDropDown.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				txtDropDown.setTextColor(Color.parseColor("#000000"));
			}
		}
		return convertView;
	}
}
