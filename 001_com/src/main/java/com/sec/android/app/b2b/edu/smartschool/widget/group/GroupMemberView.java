/*
 * Abstract LinearLayout row for one group member. Subclasses supply binding of GroupMemberData,
 * the start and end of delete mode, leader marking and unmarking, refresh, recycling and an item
 * click listener.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class GroupMemberView extends LinearLayout {
	
	public GroupMemberView(Context context) {
		super(context);
	}
	public GroupMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GroupMemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public abstract void startDelete();
	public abstract void finishDelete();
	public abstract void recycle();
	public abstract GroupMemberData getData();
	public abstract void refresh();
	public abstract void setData(GroupMemberData data);
	public abstract void setLearder();
	public abstract void resetLearder();
	public abstract void setOnGroupItemClickedListener(IOnGroupItemClickedListener listener);
}
