/*
 * Adapts the analyzer's error history to an expandable list. Groups are the entries of the dates
 * list, in list order, and each group's children are the list that the errors map holds under that
 * date string. Group and child rows use the platform's simple one-line layouts and reuse
 * convertView when the list hands one back. The constructor keeps the caller's list and map, not
 * copies, so changes made to them later show up here once the list is refreshed.
 */
package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.crm.analyzer.model.ErrorGroupItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The analyzer's error drawer: one group per day (dates, "yyyy-MM-dd"), its children the errors
 * logged that day (errors.get(date)), each shown by its "time-code-message" label.
 */
public class ErrorListAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<String> mDates;
	private final HashMap<String, ArrayList<ErrorGroupItem>> mErrors;

	public ErrorListAdapter(Context context, ArrayList<String> dates,
			HashMap<String, ArrayList<ErrorGroupItem>> errors) {
		mInflater = LayoutInflater.from(context);
		mDates = dates;
		mErrors = errors;
	}

	@Override
	public int getGroupCount() {
		return mDates.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A date with no entry in the map counts as a group with zero children, so its row still
		// shows but expands to nothing.
		ArrayList<ErrorGroupItem> items = mErrors.get(mDates.get(groupPosition));
		return items == null ? 0 : items.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mDates.get(groupPosition);
	}

	@Override
	public ErrorGroupItem getChild(int groupPosition, int childPosition) {
		return mErrors.get(mDates.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are just positions, while child ids come from each item's own id field.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group rows use the platform's expandable-list item layout, whose text1 shows the
			// date string itself.
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Child rows use a plain one-line item layout, and text1 gets the item's datetime
			// field.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).datetime);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
