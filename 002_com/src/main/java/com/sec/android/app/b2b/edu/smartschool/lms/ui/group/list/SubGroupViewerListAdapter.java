/*
 * Feeds a read-only group list in which each row holds two columns. The adapter owns a
 * GroupController that receives the groups in setGroupData and lays them out, giving each row and
 * column a GroupState. That state's type chooses a header, member, footer or dummy cell. getView
 * inflates or reuses a row and hides all eight cells in init. It then asks the controller for the
 * state of column 0 and column 1 and shows and binds only the matching cell in each. setGroupData
 * must run before the list asks for its count, because the count comes from the controller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupSettingData;

import java.util.List;

public class SubGroupViewerListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;

	private GroupInterfaceManager.IGroupViewViewerController mViewerController;

	private List<GroupData> mGroups = null;
	private GroupSettingData mGroupSetting = null;
	private GroupController mGroupController;

	/**
	 * These fields hold the cells of whichever row getView bound last. They are overwritten on
	 * every call, so they never refer to one row for long.
	 */
	private SubGroupViewerHeaderView mHeader0;
	private SubGroupFooterView mFooter0;
	private SubGroupViewerMemberView mMember0;
	private SubGroupViewerHeaderView mHeader1;
	private SubGroupViewerMemberView mMember1;
	private SubGroupFooterView mFooter1;
	private FrameLayout mDummy0;
	private FrameLayout mDummy1;

	public SubGroupViewerListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mGroupController = new GroupController();
	}

	public void setViewerController(GroupInterfaceManager.IGroupViewViewerController viewerController) {
		this.mViewerController = viewerController;
	}

	/**
	 * The list is not refreshed here; a caller that changes data on a shown list must call
	 * notifyDataSetChanged.
	 */
	public void setGroupData(List<GroupData> mGroups, GroupSettingData gSetting) {
		this.mGroups = mGroups;
		this.mGroupSetting = gSetting;
		this.mGroupController.setGroupData(this.mContext, this.mGroups,
				this.mGroupSetting);
	}

	@Override
	public int getCount() {
		// The count is the controller's number of laid-out rows, not the number of groups.
		return this.mGroupController.getTotalHeight();
	}

	@Override
	public Object getItem(int position) {
		// Rows have no single backing object, so no item or stable ID is given.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, which is why init clears it below.
		if (convertView == null)
			convertView = mInflater.inflate(
					R.layout.sub_group_list_viewer_row, null);

		mHeader0 = (SubGroupViewerHeaderView) convertView
				.findViewById(R.id.sub_group_viewer_header_0_1);
		mFooter0 = (SubGroupFooterView) convertView
				.findViewById(R.id.sub_group_viewer_footer_0_3);
		mMember0 = (SubGroupViewerMemberView) convertView
				.findViewById(R.id.sub_group_viewer_member_0_2);
		mHeader1 = (SubGroupViewerHeaderView) convertView
				.findViewById(R.id.sub_group_viewer_header_1_1);
		mMember1 = (SubGroupViewerMemberView) convertView
				.findViewById(R.id.sub_group_viewer_member_1_2);
		mFooter1 = (SubGroupFooterView) convertView
				.findViewById(R.id.sub_group_viewer_footer_1_3);
		mDummy0 = (FrameLayout) convertView
				.findViewById(R.id.sub_group_dummy_space_0);
		mDummy1 = (FrameLayout) convertView
				.findViewById(R.id.sub_group_dummy_space_1);

		// Must run before the columns are bound; a reused row may still show cells from its
		// previous position.
		init();

		// First Sub Group.
		GroupController.GroupState groupState = mGroupController.getGroupState(position, 0);

		// Column 0 is the left group slot of this row and column 1, below, is the right.
		setSubGroupState(0, groupState.type, groupState);

		// Second Sub Group.
		groupState = mGroupController.getGroupState(position, 1);

		setSubGroupState(1, groupState.type, groupState);

		return convertView;
	}

	// type: 1 = header, 2 = member, 3 = footer, 4 = dummy space
	private void setSubGroupState(int col, int type, GroupController.GroupState groupState) {

		// The null check only logs. Binding goes on, and SubGroupView.setData then skips filling
		// the cell.
		if( groupState.groupData == null ){
			Log.e("SubGroup", "Null !!!!!!! problem!");
		} else {
			Log.e("SubGroup", "not null = " + groupState.groupData.getGroupID());
		}
		switch (col) {
		case 0:
			if (type == GroupController.GroupState.FOOTER_TYPE) {
				mFooter0.setVisibility(View.VISIBLE);
				mFooter0.setData(groupState);
			} else if (type == GroupController.GroupState.HEADER_TYPE) {
				mHeader0.setVisibility(View.VISIBLE);
				mHeader0.setData(groupState);
			} else if (type == GroupController.GroupState.MEMBER_TYPE) {
				mMember0.setVisibility(View.VISIBLE);
				mMember0.setData(groupState);
			} else if (type == GroupController.GroupState.DUMMY_TYPE) {
				// Dummy cells only take up space and get no data. A type matching none of the four
				// leaves every cell in that column hidden.
				mDummy0.setVisibility(View.VISIBLE);
			}
			break;

		case 1:
			if (type == GroupController.GroupState.FOOTER_TYPE) {
				mFooter1.setVisibility(View.VISIBLE);
				mFooter1.setData(groupState);
			} else if (type == GroupController.GroupState.HEADER_TYPE) {
				mHeader1.setVisibility(View.VISIBLE);
				mHeader1.setData(groupState);
			} else if (type == GroupController.GroupState.MEMBER_TYPE) {
				mMember1.setVisibility(View.VISIBLE);
				mMember1.setData(groupState);
			} else if (type == GroupController.GroupState.DUMMY_TYPE) {
				mDummy1.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Besides hiding every cell, this hands each cell the adapter so dragFinished can refresh it.
	 * Member cells also get the viewer controller their click handlers call.
	 */
	private void init() {
		mHeader0.setVisibility(View.GONE);
		mHeader0.setAdapter(this);
		mFooter0.setVisibility(View.GONE);
		mFooter0.setAdapter(this);
		mMember0.setVisibility(View.GONE);
		mMember0.setAdapter(this);
		mMember0.setViewerController(mViewerController);
		mHeader1.setVisibility(View.GONE);
		mHeader1.setAdapter(this);
		mFooter1.setVisibility(View.GONE);
		mFooter1.setAdapter(this);
		mMember1.setVisibility(View.GONE);
		mMember1.setAdapter(this);
		mMember1.setViewerController(mViewerController);

		mDummy0.setVisibility(View.GONE);
		mDummy1.setVisibility(View.GONE);

	}

}
