package com.sec.android.app.b2b.edu.smartschool.quiz.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;

/**
 * Spinner adapter over a string array (question types, time limits) of the quiz and poll
 * screens. The item chosen last is shown selected in the drop-down list.
 */
public class QuizPollSpinnerListAdapter extends BaseAdapter {
	private final Context mContext;
	private String[] mContents = new String[0];
	private int mSelectedItem = -1;

	public QuizPollSpinnerListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The array is kept, not copied; call notifyDataSetChanged after changing it.
	 */
	public void setContents(String[] contents) {
		mContents = contents != null ? contents : new String[0];
	}

	public void setSelectedItem(int position) {
		mSelectedItem = position;
	}

	@Override
	public int getCount() {
		return mContents.length;
	}

	@Override
	public Object getItem(int position) {
		return mContents[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView, parent);
		view.setSelected(false);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView, parent);
		view.setSelected(position == mSelectedItem);
		return view;
	}

	/**
	 * The row layout is a TextView, or holds one as android:id/text1.
	 */
	private View bindView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.quiz_poll_spinner_item_style, parent, false);
		}
		TextView textView = (view instanceof TextView) ? (TextView) view
				: (TextView) view.findViewById(android.R.id.text1);
		if (textView != null) {
			textView.setText(mContents[position]);
		}
		return view;
	}
}
