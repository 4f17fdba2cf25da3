/*
 * Defines the contract for group member rows: bind a GroupMemberData with setData, draw it with
 * refresh, release it with recycle, and forward clicks to an OnGroupItemClickedListener. A
 * subclass may leave the leader and delete-mode hooks empty.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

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
	
	public abstract void setData(GroupMemberData data);
	public abstract GroupMemberData getData();
	public abstract void refresh();
	public abstract void recycle();	
	public abstract void setOnGroupItemClickedListener(OnGroupItemClickedListener listener);
	public abstract void setLearder();
	public abstract void resetLearder();
	public abstract void startDelete();
	public abstract void finishDelete();
}
