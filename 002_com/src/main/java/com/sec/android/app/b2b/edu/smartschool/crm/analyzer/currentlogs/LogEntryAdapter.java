/*
 * Shows a list of parsed logcat entries as colour-coded table rows and narrows that list by search
 * text, a set of log levels and a tag mode. The full list (mEntries) and the filtered copy
 * (mFilteredEntries) coexist, and the isFilterApplied flag decides which one getCount, get and
 * getView read. CustomFilter builds the filtered copy on the filter thread, and publishResults
 * switches the flag and refreshes the list. setTagFilter and setLogFilter must be called before
 * filtering, because performFiltering reads both strings.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.currentlogs;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.sec.android.b2b.crm.crashlogger.logreader.Log.LogLevel;
import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.parser.LogcatInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogEntryAdapter extends ArrayAdapter<LogcatInfo> {

	private List<LogcatInfo> mEntries;
	private List<LogcatInfo> mFilteredEntries;
	private boolean isFilterApplied;
	private Filter mFilter;
	private Context mActivity;
	private String mTagFilter;
	private String mLogFilter;
	private View.OnClickListener mOnclickListener;
	/**
	 * Row source last chosen by getView or publishResults: the filtered list while a filter is on,
	 * otherwise the full list.
	 */
	List<LogcatInfo> temp;

	private int COL_DEBUG = Color.parseColor("#00007F");
	private int COL_INFO = Color.parseColor("#007F00");
	private int COL_ERROR = Color.parseColor("#FF0000");
	private int COL_WARN = Color.parseColor("#FF7F00");
	private int COL_VERBOSE = Color.parseColor("#000000");
	/**
	 * Level set meaning "every level"; it skips the per-level check. Other level strings are
	 * matched by substring, so "ERROR|WARN" admits ERROR and WARN entries only.
	 */
	private final String FULL = "INFO|ERROR|DEBUG|VERBOSE|WARN";

	public LogEntryAdapter(Context activity, int resource,
			List<LogcatInfo> objects) {
		super(activity, resource, objects);
		mActivity = activity;
		mEntries = objects;
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnclickListener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Positions index whichever list is showing, so the row data must come from that same
		// list.
		temp = isFilterApplied ? mFilteredEntries : mEntries;
		// A recycled row already holds its ViewHolder, so the child views are looked up only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.crm_logcat_table, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.crm_tv_level = (TextView) convertView
					.findViewById(R.id.crm_tv_level);
			
			holder.crm_tv_datetime = (TextView) convertView
					.findViewById(R.id.crm_tv_datetime);
			
			holder.crm_tv_appname = (TextView) convertView
					.findViewById(R.id.crm_tv_appname);
			
			holder.crm_tv_tag = (TextView) convertView
					.findViewById(R.id.crm_tv_tag);
			holder.crm_tv_text = (TextView) convertView
					.findViewById(R.id.crm_tv_text);			

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.crm_tv_level.setText(temp.get(position).getLogLevel().name());
		holder.crm_tv_datetime.setText(temp.get(position).getTime());
		holder.crm_tv_appname.setText("Unknown");	
		holder.crm_tv_tag.setText(temp.get(position).getTag());
		holder.crm_tv_text.setText(temp.get(position).getMessage());
	    holder.crm_tv_text.setMovementMethod(new ScrollingMovementMethod());
		
		// INFO and any level not tested below keep the green default.
		int color = COL_INFO;
		if (temp.get(position).getLogLevel() == LogLevel.ERROR) {
			color = COL_ERROR;
		} else if (temp.get(position).getLogLevel() == LogLevel.DEBUG) {
			color = COL_DEBUG;
		} else if (temp.get(position).getLogLevel() == LogLevel.WARN) {
			color = COL_WARN;
		} else if (temp.get(position).getLogLevel() == LogLevel.VERBOSE) {
			color = COL_VERBOSE;
		}
		holder.crm_tv_level.setTextColor(color);
		holder.crm_tv_appname.setTextColor(color);
        holder.crm_tv_tag.setTextColor(color);
		holder.crm_tv_text.setTextColor(color);		
		holder.crm_tv_datetime.setTextColor(color);
		// The entry rides on the tag view, so the shared click listener can read it back through
		// getTag.
		holder.crm_tv_tag.setTag(temp.get(position));
		holder.crm_tv_tag.setOnClickListener(mOnclickListener);
		return convertView;
	}

	public class ViewHolder {
		TextView crm_tv_level;
		TextView crm_tv_datetime;
		TextView crm_tv_appname;
		TextView crm_tv_tag;
		TextView crm_tv_text;
	}

	/**
	 * The position is an index into the full list, not the filtered one, and positions at or past
	 * its size are ignored.
	 */
	public void remove(int position) {
		if (position < mEntries.size()) {
			LogcatInfo entry = mEntries.get(position);
			remove(entry);
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public LogcatInfo get(int position) {
		return isFilterApplied ? mFilteredEntries.get(position) : mEntries
				.get(position);
	}

	@Override
	public int getCount() {
		return isFilterApplied ? mFilteredEntries.size() : mEntries.size();
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new CustomFilter();
		}
		return mFilter;
	}

	public List<LogcatInfo> getEntries() {
		return Collections.unmodifiableList(mEntries);
	}

	public void clear() {
		super.clear();
		this.mEntries.clear();
		if (mFilteredEntries != null) {
			mFilteredEntries.clear();
		}
		notifyDataSetChanged();
	}

	public void add(LogcatInfo object) {
		super.add(object);
		// While a filter is active, a new entry is appended to the filtered list as well, without
		// being tested against the filter, so it shows at once.
		if (mFilteredEntries != null && isFilterApplied) {
			mFilteredEntries.add(object);
		}
	}

	public void setLogFilter(String flag) {
		mLogFilter = flag;
		// Turning the flag off shows the full list until the filter runs again.
		isFilterApplied = false;
	}

	public void setTagFilter(String filter) {
		mTagFilter = filter;
	}

	private class CustomFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// This is read only in the last branch. With non-empty search text, the tag mode plays
			// no part.
			boolean isSSLogAllfilter = (mTagFilter.equals("SSLogAll"));
			// Search branch: the entry's lowercased tag or message must contain the text, and its
			// level must be in mLogFilter unless every level is allowed.
			if (constraint != null && constraint.length() != 0) {
				ArrayList<LogcatInfo> newValues = new ArrayList<LogcatInfo>();
				for (int i = 0; i < mEntries.size(); i++) {
					LogcatInfo temp = mEntries.get(i);
					if (temp.getTag().toLowerCase().contains(constraint)
							|| temp.getMessage().toLowerCase()
									.contains(constraint)) {
						if (FULL.equals(mLogFilter)) {
							newValues.add(temp);
						} else if (mLogFilter.contains(temp.getLogLevel()
								.name())) {
							newValues.add(temp);
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
				return results;
			} else if (FULL.equals(mLogFilter)) {
				if (mTagFilter.length() == 0) {
					ArrayList<LogcatInfo> list = new ArrayList<LogcatInfo>(
							mEntries);
					results.values = list;
					results.count = list.size();
				} else {
					ArrayList<LogcatInfo> newValues = new ArrayList<LogcatInfo>();
					if (mTagFilter.equals("SSLogAll")) {
						for (int i = 0; i < mEntries.size(); i++) {
							LogcatInfo temp = mEntries.get(i);
							if (temp.getTag().toLowerCase()
									.contains("sslog")) {
								newValues.add(temp);
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
			} else {
				// Some levels chosen: keep entries whose level name occurs in mLogFilter, and in
				// "SSLogAll" mode also require "sslog" in the tag.
				ArrayList<LogcatInfo> newValues = new ArrayList<LogcatInfo>();
				for (int i = 0; i < mEntries.size(); i++) {
					LogcatInfo temp = mEntries.get(i);
					if (!isSSLogAllfilter) {													
							if (mLogFilter.contains(temp.getLogLevel().name())){								
								newValues.add(temp);
							}						
					} else{
					if (mLogFilter.contains(temp.getLogLevel().name())
							&& temp.getTag().toLowerCase().contains("sslog")) {
						newValues.add(temp);
					}
				}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results != null && mEntries != null) {
				// A result as large as the full list counts as unfiltered. With 10 entries, 10
				// matches shows the full list and 4 matches shows the filtered one.
				isFilterApplied = !(results.count == mEntries.size());
			} else {
				isFilterApplied = false;
			}

			if (isFilterApplied) {
				mFilteredEntries = (List<LogcatInfo>) results.values;
				if (mFilteredEntries == null) {
					mFilteredEntries = new ArrayList<LogcatInfo>();
				}
				temp = mFilteredEntries;
			}
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

	}

}
