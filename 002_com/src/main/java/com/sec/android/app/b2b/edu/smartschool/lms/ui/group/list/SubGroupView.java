/*
 * Serves as the base for every cell in a group list row. setData(GroupState) stores the state and
 * its group, then calls the subclass hooks findLayout, setData and setEventHandler in that order,
 * so views are looked up before they are filled and wired. The same view receives the
 * drag-finished callback. When its adapter is a SubGroupEditableListAdapter, that callback marks
 * the adapter's controller dirty and makes sure the group still has a leader. It then refreshes
 * the adapter whenever one is set.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;

import java.util.List;

public abstract class SubGroupView extends FrameLayout implements DragedCallbackListener {
	
	/**
	 * Travels as the drag's local state. It holds the members being moved, the source group's full
	 * member list from which they are removed on drop, and the callback.
	 */
	public static class DragedGroupData{
		public List<GroupMemberData> selectedGroupMemberDataList;
		public List<GroupMemberData> groupMemberDataList;
		public DragedCallbackListener dragedCallbackListener;
	}

	// Common member data...
	protected Context mContext;
	protected boolean mIsEditable = true;
	protected GroupController.GroupState mGroupState;
	protected OnGroupListClickedListener mOnGroupListClickedListener;
	protected GroupData mGroupData;
	protected BaseAdapter mAdapter;
	
	public SubGroupView(Context context) {
		super(context);
		this.mContext = context;
	}

	public SubGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public SubGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setData(GroupController.GroupState groupState) {

		mGroupState = groupState;
		mGroupData = mGroupState.groupData;
		
		Log.e("SubGroup", "Set Data!");
		
		// With no group the hooks are skipped, so the cell keeps whatever its views already
		// showed.
		if( mGroupData == null ){
			Log.e("SubGroup", "Null !!!!!!! groupData problem!");
		} else {
			findLayout();
			setData();
			setEventHandler();
		}		
	}

	protected abstract void findLayout();
	protected abstract void setData();
	protected abstract void setEventHandler();
	
	public void setOnGroupListClickedListener(
			OnGroupListClickedListener onGroupListClickedListener) {
		mOnGroupListClickedListener = onGroupListClickedListener;
	}
	
	public void setAdapter(BaseAdapter adapter){
		mAdapter = adapter;
	}
	
	@Override
	public void dragFinished() {
		if (mAdapter != null) {

			// Only the editable adapter's controller is marked dirty. If none of this group's
			// members is a leader, the first member becomes leader; an empty group is left alone.
			if( SubGroupEditableListAdapter.class.isInstance(mAdapter)  == true){
				
				((SubGroupEditableListAdapter)mAdapter).getGroupController().setDirtyBit();
				
				boolean findLeader = false;

				for (GroupMemberData iMember : mGroupData.getGroupMemberData()) {
					if (iMember.isLeader()) {
						findLeader = true;
					}
				}

				if (!findLeader && mGroupData.getGroupMemberData().size() > 0) {
					mGroupData.getGroupMemberData().get(0).setIsLeader(true);
				}				
				
			}

			// Common initialize process.
			mAdapter.notifyDataSetChanged();
		}
		
	}



}
