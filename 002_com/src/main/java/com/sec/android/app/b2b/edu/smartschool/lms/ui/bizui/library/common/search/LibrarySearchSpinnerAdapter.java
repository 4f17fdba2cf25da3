/*
 * Supplies the rows of a spinner of string choices. The closed spinner shows the choice at the
 * selected index, and the opened list shows every choice with the selected one in bold.
 * setContents must be called before the spinner draws, and setSelectdLibrary sets the index that
 * both views read.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.List;

public class LibrarySearchSpinnerAdapter extends BaseAdapter {

	private Context mContext = null;

	private List<String> mLocalLibrarySortList = null;
	
	/**
	 * Stays -1 until setSelectdLibrary is called; getView reads this index, so it must hold a
	 * valid one before the spinner is first drawn.
	 */
	private int mSelectedSortPosition = -1;

	public LibrarySearchSpinnerAdapter(Context context) {
		mContext = context;
	}
	
	public void setSelectdLibrary (int typeValue) {
		mSelectedSortPosition = typeValue;
		Log.d("TAG", "setSelectdLibrary "+mSelectedSortPosition);
	}

	public void setContents(List<String> category) {
		mLocalLibrarySortList = category;
	}

	@Override
	public int getCount() {
		// Requires setContents to have been called first.
		return mLocalLibrarySortList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalLibrarySortList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 스피너 타이틀 영역에 선택된 항목 텍스트 표시
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.library_search_spinner_row, null);
		}

		TextView txtDropDown = (TextView) convertView.findViewById(R.id.spinner_text);
		if (txtDropDown != null) {
			// Ignores position and shows the selected entry, so the title follows
			// setSelectdLibrary rather than the spinner's own selection.
			txtDropDown.setText(mLocalLibrarySortList.get(mSelectedSortPosition));
			txtDropDown.setTextColor(0xff382618);
		}

		return convertView;
	}

	/**
	 * spinner 확장되었을때 텍스트처리
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.library_search_spinner_drop_down, null);
		}
		TextView txtDropDown = (TextView) convertView.findViewById(R.id.dropdown_text);
		if (txtDropDown != null) {
			txtDropDown.setText(mLocalLibrarySortList.get(position));
			// Both branches set the same colour; only the bold weight marks the selected entry.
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
