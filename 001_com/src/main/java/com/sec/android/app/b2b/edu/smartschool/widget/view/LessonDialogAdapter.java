/*
 * List adapter for lesson titles, where one row carries the check mark and one row is drawn bold.
 * setCourseData supplies the titles and adds one check flag per title. setItemClickIndex sets the
 * flags and the bold index. getView reads both when drawing a row, reusing row views through a
 * ViewHolder kept in each view's tag.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

import java.util.ArrayList;
import java.util.List;

public class LessonDialogAdapter extends BaseAdapter {

	Context mContext = null;
	/**
	 * Starts at 0, so the first row is bold before any click even though its check flag is false.
	 */
	private int mClickIndex = 0;
	private List<String> mLessonItemList;
	private ViewHolder mViewHolder;
	/**
	 * Matched to mLessonItemList by position; getView reads entry position, so it needs at least
	 * as many flags as titles.
	 */
	private ArrayList<LessonItemCheckStatus> mCheckStatusList; 

	public LessonDialogAdapter(Context c) {
		mLessonItemList = new ArrayList<String>();
		mContext = c;
		
		mCheckStatusList = new ArrayList<LessonItemCheckStatus>();
	}
	
	/**
	 * Sets only the flag at clickindex to true and clears all others. An out-of-range index clears
	 * every flag but still moves the bold row.
	 */
	public void setItemClickIndex(int clickindex){
		mClickIndex = clickindex;
		for (int i = 0; i < mCheckStatusList.size(); i++) {
			if (i == mClickIndex) {
				mCheckStatusList.get(i).mCheck = true;
			} else {
				mCheckStatusList.get(i).mCheck = false;
			}
		}
		
	}

	class LessonItemCheckStatus {
		public boolean mCheck = false;

		public LessonItemCheckStatus(boolean check) {
			mCheck = check;
		}
	}
	
	/**
	 * Appends one false flag per title to the existing flags instead of replacing them. For
	 * example, two calls with 3 titles each leave 6 flags.
	 */
	public void setCourseData(List<String> list) {
		mLessonItemList = list;

		boolean check = false;
		for (int i = 0; i < mLessonItemList.size(); i++) {
			mCheckStatusList.add(new LessonItemCheckStatus(check));
		}
	}

	public int getCount() {
		return mLessonItemList.size();
	}

	public Object getItem(int positon) {
		return mLessonItemList.get(positon);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView mLessonItemTitle;
		public CheckBox mLessonItemCheckBox;

		public ViewHolder() {
			mLessonItemTitle = null;
			mLessonItemCheckBox = null;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			v = vi.inflate(R.layout.ims_select_module_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.mLessonItemTitle = (TextView) v
					.findViewById(R.id.ims_select_module_item_text);
			mViewHolder.mLessonItemCheckBox = (CheckBox) v
					.findViewById(R.id.ims_select_module_item_checkbox);
		} else {
			// A recycled row already holds its ViewHolder in its tag, set below when the row was
			// first inflated.
			mViewHolder = (ViewHolder) v.getTag();
		}

		v.setTag(mViewHolder);

		mViewHolder.mLessonItemTitle.setText(mLessonItemList.get(position)
				.toString());
		// Opaque black title text (alpha FF).
		mViewHolder.mLessonItemTitle.setTextColor(0xFF000000);
		// A non-focusable checkbox leaves the list row able to receive item clicks.
		mViewHolder.mLessonItemCheckBox.setFocusable(false);
		
		mViewHolder.mLessonItemCheckBox.setChecked(mCheckStatusList.get(position).mCheck);
		
		// Bold follows mClickIndex alone, separate from the row's check flag.
		if (mClickIndex == position) {
		    mViewHolder.mLessonItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else {
		    mViewHolder.mLessonItemTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		}
		
		return v;
	}

}
