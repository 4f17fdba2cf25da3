/*
 * Lays out groups of students as GroupView tiles in a two-column TableLayout, and shows members
 * who belong to no group in a separate frame. updateGroupViewViewerTable stores the data and
 * settings, then queues a chain of Handler messages. The chain runs a teardown, then a start step
 * that builds the ungrouped view, then one message per group that builds a single GroupView, then
 * a completion step that places the views in rows and notifies the viewer controller. Building one
 * group per message spreads the work over separate turns of the looper. Clicks inside any
 * GroupView come back through groupClicked and are forwarded to the controller.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupViewViewerTableFragment extends Fragment
						 implements GroupInterfaceManager.IGroupViewViewerTable, OnGroupClickedListener{

	private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START 	= 1;
	private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW 			= 2;
	private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE = 3;
	private static final int GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW 		= 4;
	
	private String TAG = "GroupViewViewerTableFragment";
	private Context mContext = null;
	
	private GroupDataInfo mGroupDataInfo;
	
	private TableLayout mGroupTable;
	private FrameLayout mUnGroupTable;
	
	private GroupSettingData mGroupSettingData;
	private GroupSettingData mUnGroupSettingData;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment. Every
	 * step below therefore runs on that thread, one message at a time, and mGroupViews is touched
	 * only from here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START:
				try{
					
					Log.e(TAG, "GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START");
					
					mGroupViews.clear();

					List<GroupData> groupDataList = ((GroupDataInfo)msg.obj).getGroupDataList();
					int totalsize = 0;
					if(groupDataList != null){
						totalsize = groupDataList.size();
					}
					
					// With no groups the chain skips straight to completion, and the ungrouped
					// frame is not rebuilt, so it stays as the teardown left it.
					if(totalsize == 0){
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));
					}else{
						//테이블 돌면서 하나씩 넣는다.
						makeUnGroupView(((GroupDataInfo)msg.obj).getUnGroupMemberDataList(), mUnGroupSettingData);
						setUnGroupViewTable();
						// arg1 carries the number of groups still to build, and obj carries the
						// same GroupDataInfo on to each step.
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW, totalsize, 0, msg.obj));
						
					}
				}catch (Exception e) {
					e.printStackTrace();
					// On any failure the partial views are dropped and completion still runs, so
					// the table is reset and the controller is still notified.
					if(mHandler != null){
						mGroupViews.clear();
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));
					}
				}
				break;
				
			case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW:
				try{
					Log.e(TAG, "GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW");
					
					int curCount = msg.arg1;
					if(curCount == 0){ //없을 경우..
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));						
					}else{
						// Counts down, so groups are built from last to first. With 3 groups,
						// indices 2, 1 and 0 are added in that order, and the next message with
						// arg1 0 triggers completion.
						curCount--;
						List<GroupData> groupDataList = ((GroupDataInfo)msg.obj).getGroupDataList();
						GroupData groupData = groupDataList.get(curCount);
						mGroupViews.add(makeGroupView(groupData, mGroupSettingData));
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW, curCount, 0, msg.obj));
					}
				}catch (Exception e) {
					e.printStackTrace();
					if(mHandler != null){
						mGroupViews.clear();
						mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));
					}					
				}				
				break;
				
			case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE:
				try{					
					Log.e(TAG, "GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE");
					
					setGroupViewTable();
					if(viewerController != null){
						viewerController.notifyReceivedData();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW:
				try{
					Log.e(TAG, "GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW");

					// Drops pending steps of an earlier build so they cannot add views after the
					// reset. START messages are not removed.
					mHandler.removeMessages(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW);
					mHandler.removeMessages(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE);
					
					mGroupViews.clear();				
					resetGroupTable();
					resetUnGroupTable();
					
				}catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			}
		};
	};

	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}

	public GroupViewViewerTableFragment() {
		
	}
	
	public GroupViewViewerTableFragment(Context context) {
		mContext = context;
	}
	
	/**
	 * setGroupData returns the runnable type itself, so a call can be chained.
	 */
	public static interface myRunnable extends Runnable {
        public myRunnable setGroupData(GroupData groupData);
    }

	GroupInterfaceManager.IGroupViewViewerController viewerController;
	public void setGroupViewViewerController(GroupInterfaceManager.IGroupViewViewerController groupViewViewerController){
		viewerController = groupViewViewerController;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View vi = inflater.inflate(R.layout.common_group_view_viewer_table_fragment, null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		return vi;
	}
	
	public void findLayout(View vi){
		mGroupTable = (TableLayout)vi.findViewById(R.id.group_view_viewer_table_tablelayout_grouptable);
		mUnGroupTable = (FrameLayout)vi.findViewById(R.id.group_view_viewer_table_frame_ungrouptable);
	}
	
	 public GroupDataInfo getGroupDataInfo() {
		 return mGroupDataInfo;
	}
	 
	 
	 @Override
	public void updateGroupViewViewerTable(GroupDataInfo groupDataInfo, GroupSettingData groupSettingData, GroupSettingData unGroupSettingData) {
		mGroupDataInfo = groupDataInfo;
		mGroupSettingData = groupSettingData;
		mUnGroupSettingData = unGroupSettingData;
		
		deAllocData();
		
		mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START, mGroupDataInfo)); 
	}
	
	private GroupView makeGroupView(GroupData groupData, GroupSettingData groupSettingData) {
		GroupView groupView = new GroupView(mContext, groupData,groupSettingData);
		
		groupView.setOnGroupClickedListener(this);
		return groupView;
	}
	
	
	private static class Default {
		/**
		 * Number of group views per table row.
		 */
		public static final int INIT_VIEWER_TABLE_WIDTH_COUNT = 2;
	}
	
	private int mInitViewerTableWidthCount = Default.INIT_VIEWER_TABLE_WIDTH_COUNT;
	
	private List<TableRow> mViewerTableRows = new ArrayList<>();
	List<GroupView> mGroupViews = new ArrayList<>();
	private void setGroupViewTable() {
		resetGroupTable();	
		if(mGroupViews.size() != 0){
			// Integer division plus one. With 3 views, 3/2+1 gives 2 rows: views 0 and 1 go in row
			// 0 and view 2 in row 1. An even count, such as 4, gives 3 rows, with the last one
			// left empty.
			int totalRow = (mGroupViews.size()/mInitViewerTableWidthCount) + 1;
			setTableRow(totalRow);

			for (int i = 0; i < mGroupViews.size(); i++) {
				int iRow = i/mInitViewerTableWidthCount;
				mViewerTableRows.get(iRow).addView(mGroupViews.get(i));
			}
		}
	}
	
	/**
	 * Rows are cleared only together with the table, so the indices in mViewerTableRows keep
	 * matching the TableLayout's children.
	 */
	private void resetGroupTable(){
		if(mGroupTable != null){
			mGroupTable.removeAllViews();
			mViewerTableRows.clear();
		}
	}
	
	private void setTableRow(int row) {
		for (int i = 0; i < row; i++) {
				TableRow iTableRow = new TableRow(mContext);
				mViewerTableRows.add(iTableRow);
				mGroupTable.addView(iTableRow);
		}
	}
	
	GroupView mUnGroupView;
	/**
	 * A null or empty member list sets mUnGroupView to null, and setUnGroupViewTable then leaves
	 * the frame empty. Otherwise the members are wrapped in a GroupData whose display name comes
	 * from a string resource.
	 */
	private void makeUnGroupView(List<GroupMemberData> unGroupMemberData, GroupSettingData unGroupSettingData){
		if(unGroupMemberData == null || unGroupMemberData.size() == 0) {
			mUnGroupView = null;
			return;
		}
		
		GroupData unGroupData = new GroupData("Ungrouped");
		unGroupData.withGroupName(mContext.getResources().getString(R.string.students_general_info_not_assigned));
		unGroupData.withGroupMemberData(unGroupMemberData);
		
		GroupView unGroupView =  new GroupView(mContext, unGroupData, unGroupSettingData);
		unGroupView.setOnGroupClickedListener(this);
		
		mUnGroupView = unGroupView;
	}
	
	private void setUnGroupViewTable(){
		resetUnGroupTable();	
		if(mUnGroupView != null){
			// Fills the frame's width and wraps to its content height.
			mUnGroupView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mUnGroupTable.addView(mUnGroupView);
		}
	}
	
	private void resetUnGroupTable(){
		if(mUnGroupTable != null){
			mUnGroupTable.removeAllViews();
		}
	}
	
	
	@Override
	public void deAllocData() {
		mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW));
	}
	
	@Override
	public void groupClicked(View v, GroupView groupView,GroupMemberData data) {
		// Picks the code by which child was tapped: the ID picture sends 0 and the message button
		// sends 1. Any other view id is ignored.
		switch(v.getId()){
		case R.id.group_member_viewer_view_img_IDPicture:
			if(viewerController != null){
				viewerController.stduentClicked(0, data.getStudentID(), data.getStudentName());
			}
			break;
		case R.id.group_member_viewer_view_btn_message :
			if(viewerController != null){
				viewerController.stduentClicked(1, data.getStudentID(), data.getStudentName());
			}
			break;
		}
		
	}
	
}
