/*
 * Displays a group's name as the header cell of a viewer row. findLayout finds the name TextView
 * once and setData writes the current group's name into it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class SubGroupViewerHeaderView extends SubGroupView {

	TextView mGroupTextName;
		
	public SubGroupViewerHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public SubGroupViewerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SubGroupViewerHeaderView(Context context) {
		super(context);
		
	}

	protected void findLayout() {
		
		// The lookup runs only the first time, so rebinding a recycled row reuses the same
		// reference.
		if( mGroupTextName == null ) mGroupTextName = (TextView)findViewById(R.id.sub_group_header_view_groupname);		
		
	}
	protected void setData() {
		
		mGroupTextName.setText(mGroupData.getGroupName());
		
	}
	/**
	 * Installs no handlers, so the header is display-only.
	 */
	protected void setEventHandler() {

		
	}
}
