/*
 * Edits a set of groups as a grid, with one GroupView cell per group laid out in TableRows of
 * mInitEditTableWidthCount columns, and the insert-group button always in the slot right after the
 * last group. Callers never change the views directly: makeNewGroup, setGroupData, the insert
 * button and sendHandlerMessage all post messages to mHandler, which builds, appends or clears
 * cells one message at a time in arrival order. A delete tap on a cell opens a confirmation dialog
 * activity, and onActivityResult then removes the remembered selectedGroupView and reports it to
 * the controller. getGroupData reads the groups back in display order.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;

import java.util.ArrayList;
import java.util.List;

public class GroupViewEditTableFragment extends Fragment implements GroupInterfaceManager.IGroupViewEditTable,OnGroupClickedListener, HandlerBaseCommunication {
	
	private String TAG = "GroupViewEditTableFragment";
	
	
	private static final int HANDLER_ADD_NEW_GROUP  = 0;
	private static final int HANDLER_INIT_GROUP_NEW_TABLE  = 1;
	private static final int HANDLER_INIT_GROUP_EDIT_TABLE  = 2;
	/**
	 * Request code that ties the confirmation dialog's result back to onActivityResult.
	 */
	private final int DIALOG_RESULT_DELETE_GROUPVIEW = 100;
	
	private ScrollView mScrollView;
	private TableLayout mEditTable;
	private LinearLayout mInsertGroupButton;
	private Context mContext = null;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, and every table change goes through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_INIT_GROUP_NEW_TABLE:
					initGroupNewTable(msg.arg1);
					break;
				case HANDLER_INIT_GROUP_EDIT_TABLE:
					// msg.obj is the list given to setGroupData; a null list adds nothing and only
					// switches the progress view off.
					initGroupEditTable((List<GroupData>) msg.obj);
					break;
				// VIEW_HANDLER_WAIT removes every group and shows the progress view. A later init message
				// hides the progress view again.
				case ViewInterfaceManager.VIEW_HANDLER_WAIT:
					waitResult();
					break;					
				case HANDLER_ADD_NEW_GROUP:
					addNewGroup();
					break;
			}
		}
	};
	
	@Override
	public void sendHandlerMessage(Message viewMsg) {
		// Lets other components drive this table with VIEW_HANDLER_WAIT or the init codes handled
		// above.
		mHandler.sendMessage(viewMsg);
	}
	
	@Override
    public Handler getHandler() {
	   return mHandler;
    }
	
	@Override
	public void setParentHandler(Handler parentHandler) {}
	
	/**
	 * Rows in display order: row 0 comes from the layout and later rows from addTableRow, so a
	 * group at grid index i lives in row i / mInitEditTableWidthCount.
	 */
	private List<TableRow> mEditTableRows = new ArrayList<TableRow>();
	/**
	 * Column count used by every row and column calculation below; setGroupSettingData can replace
	 * it.
	 */
	private int mInitEditTableWidthCount = Default.INIT_EDIT_TABLE_WIDTH_COUNT;
	
	/**
	 * Groups in display order; its size is also the grid index of the insert button.
	 */
	List<GroupView> mGroupView = new ArrayList<GroupView>();
	/**
	 * Counter behind new group ids and numbered names; only initGroupNewTable resets it to 0.
	 */
	int mLocalID = 0;
	
	private GroupInterfaceManager.IGroupViewEditTableContoller mGroupViewEditTableContoller;
	private GroupSettingData mGroupSettingData;
	
	private LinearLayout mProgress;
	private FrameLayout mFrameContent;
	

	public GroupViewEditTableFragment(Context context){
		this.mContext = context;
	}
	
	/**
	 * With this constructor mContext stays null until onCreateView falls back to the activity.
	 */
	public GroupViewEditTableFragment(){
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
		if(mContext == null){
			mContext = getActivity();
		}
		View vi = inflater.inflate(R.layout.common_group_view_edit_table_fragment,null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		return vi;
	}
	
	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}
	
	@Override
	public void sendBackKeyAction() {}
	
	public void findLayout(View vi){
		mProgress = (LinearLayout) vi.findViewById(R.id.group_view_edit_table_progress_content);
		mFrameContent = (FrameLayout) vi.findViewById(R.id.group_view_edit_table_frame_content);
		mEditTable = (TableLayout) vi.findViewById(R.id.group_view_edit_table_tablelayout_edittable);
		mInsertGroupButton = (LinearLayout) vi.findViewById(R.id.group_view_edit_table_linear_insertgroup);
		mScrollView = (ScrollView) vi.findViewById(R.id.group_view_edit_table_scroll_content);
		
		// Registers the layout's row as row 0; addGroupView expects the insert button to be in
		// this row while there are no groups.
		mEditTableRows.add((TableRow)vi.findViewById(R.id.group_view_edit_table_tablerow_initrow));
	}
	
	@Override
    public void resetFocus() {
	    mScrollView.requestFocus();
    }
	
	@Override
	public void onActivityCreated(Bundle saveState) {
		super.onActivityCreated(saveState);
		setEventHandler();
	}	
	
	private void setEventHandler() {
		mInsertGroupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posted rather than called directly, so the click is ordered after any pending
				// init or wait message.
				mHandler.sendEmptyMessage(HANDLER_ADD_NEW_GROUP);
			}
		});
	}
	

	/**
	 * Appends the row to both the table and mEditTableRows, keeping the two in the same order.
	 */
	private void addTableRow(){
		TableRow iTableRow = new TableRow(mContext);
		mEditTableRows.add(iTableRow);
		mEditTable.addView(iTableRow);
	}
	
	public void setGroupViewEditTableContoller(GroupInterfaceManager.IGroupViewEditTableContoller groupViewEditTableContoller) {
		mGroupViewEditTableContoller = groupViewEditTableContoller;
	}
	
	/**
	 * Only a non-null setting changes the column count; set it before adding groups, because cells
	 * already placed keep the rows laid out with the old count.
	 */
	public void setGroupSettingData(GroupSettingData groupSettingData){
		mGroupSettingData = groupSettingData;
		if(groupSettingData != null){
			mInitEditTableWidthCount = groupSettingData.getInitGroupTableWidthCount();
		}
	}

	public void makeNewGroup(int groupNum) {
		Message msg = mHandler.obtainMessage(HANDLER_INIT_GROUP_NEW_TABLE);
		msg.arg1 = groupNum;
		mHandler.sendMessage(msg);
	}

   /**
    * Only the list reference travels in msg.obj and is read when the message runs, so changes made
    * to the list before then still show up.
    */
   public void setGroupData(List<GroupData> groupData) {
      mHandler.sendMessage(mHandler.obtainMessage(HANDLER_INIT_GROUP_EDIT_TABLE, groupData));
   }
   
	private void resetGroupTable(){
		deleteAllGroupViews();
	}
	
	/**
	 * Appends one cell per GroupData after any cells already present, then hides the progress
	 * view.
	 */
	private void initGroupEditTable(List<GroupData> groupData){
		if(groupData != null){
			for(GroupData iGroupData: groupData){
				addGroupView(makeGroupView(iGroupData, mGroupSettingData));
			}
		}
		mEditTable.invalidate();
		
		receivedData();
 	}
	
	private void initGroupNewTable(int groupNum) {
		// Restarting the counter makes numbered names and ML ids start again at 0.
		mLocalID = 0;
		for(int i = 0; i < groupNum; i++){
			addGroupView(makeGroupView(true, mGroupSettingData));
		}

		mEditTable.invalidate();
		
		receivedData();
	}
	
	
	private void addNewGroup(){
		addGroupView(makeGroupView(false, mGroupSettingData));

		// Posted to the view's queue so the scroll runs after the current pass, scrolling toward
		// the bottom where the new cell sits.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.smoothScrollTo(0, mFrameContent.getHeight());				
			}
		});
		
		mEditTable.invalidate();
	}
	
	/**
	 * Names the group with the group_group string plus the counter (mLocalID 3 gives that string,
	 * a space and 3), or with the fixed new-group string, and gives it the id ML plus the counter,
	 * which then advances so ids made here do not repeat until initGroupNewTable resets it.
	 */
	private GroupView makeGroupView(boolean nameIncreasable, GroupSettingData groupSettingData){
		
		String groupName = null;
		
		if(nameIncreasable){
			groupName = getResources().getString(R.string.group_group) + " " + mLocalID;
		}else{
			groupName = getResources().getString(R.string.group_name_new_group);
		}
		
		GroupData groupData = new GroupData("ML"+mLocalID).withGroupName(groupName);
		mLocalID++;
		
		return makeGroupView(groupData, groupSettingData);
		
	}
	
	private GroupView makeGroupView(GroupData groupData,GroupSettingData groupSettingData){
		// Every cell reports name and delete taps back to groupClicked.
		GroupView groupView = new GroupView(mContext, groupData, groupSettingData);
		groupView.setOnGroupClickedListener(this);
		
		return groupView;
	}
	
   /**
    * Puts the new cell in the insert button's slot. With 2 columns and one group, the index is 1,
    * so row 0, column 1, which is the last column: a new row is added, the button moves into it,
    * and the cell takes column 1 of row 0. With no groups, index 0 is column 0, so the cell goes
    * in before the button.
    */
   private void addGroupView(GroupView groupView) {
      int insertGroupButtonIndex = mGroupView.size();

      Log.e("GroupViewEdit", "InsertGroupButtonIndex = " + insertGroupButtonIndex);

      int iRow = insertGroupButtonIndex / mInitEditTableWidthCount;
      int iCol = insertGroupButtonIndex % mInitEditTableWidthCount;

      if (iCol == mInitEditTableWidthCount - 1) {
         addTableRow();

         // The button must leave the full row before the cell is inserted at iCol, the slot the
         // button held.
         mEditTableRows.get(iRow).removeView(mInsertGroupButton);
         mEditTableRows.get(iRow + 1).addView(mInsertGroupButton);

         mEditTableRows.get(iRow).addView(groupView, iCol);
      }
      else {
         Log.e("GroupViewEdit", "iRow = " + iRow);
         mEditTableRows.get(iRow).addView(groupView, iCol);
      }

		
		// Added last, so the size read above still pointed at the button's slot.
		mGroupView.add( groupView);
		
	}

	/**
	 * Removes the cell, then moves the first child of each later row, up to the button's row
	 * endRow, to the end of the row before it. With 2 columns and rows [g0,g1][g2,button],
	 * deleting g0 gives [g1,g2][button].
	 */
	private void deleteGroupView(GroupView groupView) {
		int deleteGroupIndex = mGroupView.indexOf(groupView);
		int insertGroupButtonIndex = mGroupView.size();

		if (deleteGroupIndex != -1) {
			Log.e("GroupViewEdit", "InsertGroupButtonIndex = "
					+ deleteGroupIndex);
			int iRow = deleteGroupIndex / mInitEditTableWidthCount;
			int iCol = deleteGroupIndex % mInitEditTableWidthCount;

			int endRow = insertGroupButtonIndex / mInitEditTableWidthCount;

			mEditTableRows.get(iRow).removeView(groupView);

			// Shift the first view of each following row up into the previous row
			for (int rowIndex = iRow; rowIndex < endRow; rowIndex++) {
				View movedView = mEditTableRows.get(rowIndex + 1).getChildAt(0);

				mEditTableRows.get(rowIndex + 1).removeView(movedView);
				mEditTableRows.get(rowIndex).addView(movedView);

			}
			
			// The controller gets the member data while the entry is still in mGroupView; with no
			// controller set, the cell is removed without notice.
			if(mGroupViewEditTableContoller != null){
				mGroupViewEditTableContoller.deletedGroup(mGroupView.get(deleteGroupIndex).getGroupMemberData());
			}
			
			mGroupView.remove(deleteGroupIndex);
		}

	}
	
	/**
	 * Finds the insert button at grid index size; if that slot has no view, or a view that is not
	 * a LinearLayout, nothing is cleared.
	 */
	private void deleteAllGroupViews(){
		
		if(mGroupView == null || mGroupView.isEmpty()){
			return;
		}
		
		int insertGroupButtonIndex = mGroupView.size();
		
		int iRow = insertGroupButtonIndex / mInitEditTableWidthCount;
		int iCol = insertGroupButtonIndex % mInitEditTableWidthCount;

		LinearLayout insertGroupButton = null;
		try {
	      insertGroupButton = (LinearLayout)mEditTableRows.get(iRow).getChildAt(iCol);
		} catch (ClassCastException e) {
		   e.printStackTrace();
		}
		
		if(insertGroupButton == null){
			return;
		}
		
		// 1. Remove Table Rows!
		
		TableRow initTableRow = mEditTableRows.get(0);

		// Empties and detaches every row, row 0 included; row 0 is then put back with only the
		// button, as before any group was added.
		for (TableRow iTableRow : mEditTableRows) {
			iTableRow.removeAllViews();
			mEditTable.removeView(iTableRow);
		}

		mGroupView.clear();
		mEditTableRows.clear();

		mEditTable.addView(initTableRow);

		initTableRow.addView(insertGroupButton);

		mEditTableRows.add(initTableRow);
	}
	
	@Override
	public void groupClicked(View v, GroupView groupView, GroupMemberData groupMemberData) {
		switch (v.getId()) {
		case R.id.group_view_edit_groupname:
			selectedGroupView = groupView;
			break;
		case R.id.group_view_button_delete:
			selectedGroupView = groupView;
			showGroupViewDeleteDialog(groupView);
			break;
		}
	}
	
	
	@Override
	public View getFocusedGroupName() {
		View view = null;
		if(selectedGroupView == null){
			Log.e(TAG, "selectedGroupView is null");
			return view;
		}
		
		view = selectedGroupView.findViewById(R.id.group_view_edit_groupname);
		
		return view;
	}
	
	
	int verticalScrollAmount = 0;
	/**
	 * The amount is stored in a field and read when the posted runnable runs, so two calls before
	 * it runs both scroll by the later amount.
	 */
	public void setVerticalScrollBy(int amount) {
		Log.e(TAG, "setScroll : " + amount);
		verticalScrollAmount = amount;
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollBy(0, verticalScrollAmount);
			}
		});
	}
	
	private GroupView selectedGroupView = null;
	
	private void showGroupViewDeleteDialog(GroupView groupView)
	{
		Intent intent = new Intent(getActivity(), CommonDialog.class);
		intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
		intent.putExtra("title", R.string.dialog_delete); //set dialog title and body text
		// Formats the question from selectedGroupView, which groupClicked sets to this same view
		// just before calling here.
		String deleteGroupIndex = String.format(getResources().getString(R.string.group_dialog_delete), selectedGroupView.getGroupData().getGroupName());
		intent.putExtra("questionString", deleteGroupIndex);
		startActivityForResult(intent, DIALOG_RESULT_DELETE_GROUPVIEW);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK deletes the remembered cell and cancel forgets it; any other result code leaves
		// selectedGroupView set.
		if(requestCode == DIALOG_RESULT_DELETE_GROUPVIEW)
		{
			if( resultCode == Activity.RESULT_OK )
			{
         deleteGroupView(selectedGroupView);
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				selectedGroupView = null;
			}
			
		}
	}
	private static class Default{
		public static final int INIT_EDIT_TABLE_WIDTH_COUNT = 2;
	}

	/**
	 * Builds a new list on each call from the cells' GroupData, in display order.
	 */
	public List<GroupData> getGroupData() {
		List<GroupData> groupData = new ArrayList<GroupData>();
		
		for(GroupView iGroupView: mGroupView){
			groupData.add(iGroupView.getGroupData());
		}

		return groupData;
	}
	
	private void deAllocData() {
	   resetGroupTable();   
	}

	/**
	 * Clears every cell, then shows the progress view in place of the table; receivedData switches
	 * the two back.
	 */
	private void waitResult() {
		deAllocData();
		try {
			mProgress.setVisibility(View.VISIBLE);
			mFrameContent.setVisibility(View.GONE);
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}

	private void receivedData() {
	   try {
	      mProgress.setVisibility(View.GONE);
	      mFrameContent.setVisibility(View.VISIBLE);
	   } catch (Exception e) {
	      e.printStackTrace();
	   }
	}
}
