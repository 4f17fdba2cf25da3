/*
 * Shows one group of members as a grid of member cells in table rows, either in an editable mode
 * or a view-only mode. The editable mode has a name field, a delete button, leader checkboxes and
 * drag and drop. Construction inflates the layout, builds enough rows for the initial background
 * slots, then fills cells from the group data. mGroupMemberData and mGroupMemberView stay aligned
 * by index, so member i is shown in cell i, and a row is appended when the data outgrows the
 * cells. Clicks go to an OnGroupClickedListener. A long click starts a drag; in dispatchDragEvent
 * the receiving group adds the member and, on ACTION_DRAG_ENDED, the group it came from removes
 * it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupView extends FrameLayout implements OnGroupItemClickedListener{
	private Context mContext;

	private GroupData mGroupData;
	private GroupSettingData mGroupSettingData;

	/**
	 * Fallbacks only: the ID and name are always overwritten from the group data in init, and the
	 * other two defaults stay only when no settings object is given.
	 */
	private String mGroupID = Default.GROUP_ID;
	private String mGroupName = Default.GROUP_NAME;
	private boolean mIsEditable = Default.IS_EDITABLE;

	private int mInitBackgroundMemberCount = Default.INIT_BACKGROUND_MEMBER;
	private int mInitGroupViewWidthCount = Default.GROUP_WIDTH_COUNT;
	/**
	 * Derived in addInitTableRow from the two counts above.
	 */
	private int mInitTableRowCount;

	private TableLayout mGroupTable = null;
	private TextView mGroupTextViewName = null;
	private EditText mGroupEditTextName = null;
	private ImageButton mGroupDeleteButton = null;
	private LinearLayout mlinearDrag = null;
	private FrameLayout mFrameForeground = null;

	/**
	 * Parallel lists: mGroupMemberView holds one cell per table slot (rows × width), and
	 * mGroupMemberData holds only filled slots, so its size never exceeds the view list.
	 */
	private List<TableRow> mTableRows = new ArrayList<TableRow>();
	private List<GroupMemberView> mGroupMemberView = new ArrayList<GroupMemberView>();
	private List<GroupMemberData> mGroupMemberData = new ArrayList<GroupMemberData>();

	private OnGroupClickedListener mGroupClickedListener;

	/**
	 * Self reference so the anonymous listeners can pass this group to the listener.
	 */
	private GroupView mGroupView;
	
	public GroupView(Context context, GroupData groupData, GroupSettingData groupSettingData) {
		super(context);
		init(context, groupData, groupSettingData);
	}
	//Init
	private void init(Context context, GroupData groupData, GroupSettingData groupSettingData) {
		this.mContext = context;
		this.mGroupView = this;
		this.mGroupData = groupData;
		this.mGroupSettingData = groupSettingData;

		// TableRow params are set here so the casts on the next two lines succeed; the group gets
		// 26dp right and bottom spacing.
		setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		((TableRow.LayoutParams) getLayoutParams()).rightMargin = DisplayUtil.ToPixel.dp(26);
		((TableRow.LayoutParams) getLayoutParams()).bottomMargin = DisplayUtil.ToPixel.dp(26);
		this.mGroupID = mGroupData.getGroupID();
		this.mGroupName = mGroupData.getGroupName();
		// With no settings, the Default values apply (view mode, 4 slots, 2 per row).
		if(mGroupSettingData!=null){
			this.mIsEditable = mGroupSettingData.isGroupViewEditable();
			this.mInitBackgroundMemberCount = mGroupSettingData.getInitBackgroundMembercount();
			this.mInitGroupViewWidthCount = mGroupSettingData.getInitGroupViewWidthCount();
		}
		// Rows must exist before the initial members are added, because addData indexes into
		// mGroupMemberView.
		makeInitLayout();
		this.setInitGroupMemberData(groupData.getGroupMemberData());
	}

	//listener
	public void setOnGroupClickedListener(OnGroupClickedListener onGroupClickedListener){
		this.mGroupClickedListener = onGroupClickedListener;
	}

	//make Layout
	private void makeInitLayout(){
		// Inflated without a parent and then added, so the findViewById calls below search the
		// inflated tree.
		addView(LayoutInflater.from(mContext).inflate(R.layout.common_group_view, null));
		findLayout();
		setEventHandler();
		addInitTableRow();
		addInitBackground();
	}


	private void findLayout(){
		mGroupTable = (TableLayout)findViewById(R.id.group_view_tablelayout_grouptable);
		mGroupTextViewName = (TextView) findViewById(R.id.group_view_text_groupname);
		mGroupEditTextName = (EditText) findViewById(R.id.group_view_edit_groupname);
		mGroupDeleteButton = (ImageButton) findViewById(R.id.group_view_button_delete);
		mlinearDrag = (LinearLayout) findViewById(R.id.group_member_editable_view_linear_drag);
		mFrameForeground = (FrameLayout) findViewById(R.id.group_view_rootview);
	}

	/**
	 * Reads mIsEditable, so it must run after init has applied the settings.
	 */
	private void setEventHandler(){
		if(mIsEditable){
			// Edit Mode =======================
			mGroupEditTextName.setText(mGroupName);
			mGroupEditTextName.addTextChangedListener(mGroupNameTextWatcher);
			mGroupEditTextName.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false so the EditText still gets the touch for focus and cursor;
					// group-level clicks pass null as the member data.
					if(event.getAction() == MotionEvent.ACTION_UP && mGroupClickedListener != null)
						mGroupClickedListener.groupClicked(v, mGroupView, null);
					return false;
				}
			});

			mGroupTextViewName.setVisibility(View.GONE);

			mGroupDeleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mGroupClickedListener != null)
						mGroupClickedListener.groupClicked(v, mGroupView, null);
				}
			});

		}else{
			// View Mode ========================
			mGroupTextViewName.setText(mGroupName);

			mGroupEditTextName.setVisibility(View.GONE);
			mGroupDeleteButton.setVisibility(View.GONE);
		}
	}

	private void addInitTableRow(){
		// enough rows to hold the initial background slots
		mInitTableRowCount = (((mInitBackgroundMemberCount-1)/mInitGroupViewWidthCount)+1);
		Log.e("TAG", "count = " + mInitTableRowCount);
		for(int i=0; i<mInitTableRowCount; i++){
			addTableRow();
		}
	}

	private void addTableRow(){
		LayoutInflater factory = LayoutInflater.from(mContext);
		TableRow iTableRow = new TableRow(mContext);
		// Each row adds mInitGroupViewWidthCount cells to mGroupMemberView, so cell index = row ×
		// width + column.
		for(int j=0; j<mInitGroupViewWidthCount; j++){
			Log.e("TAG", "count = " + j);
			FrameLayout container = new FrameLayout(mContext);
			TableRow.LayoutParams tp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			tp.setMargins(0, 0, 18, 34);
			container.setLayoutParams(tp);
			
			GroupMemberView groupMemberView;
			if(mIsEditable){
				groupMemberView = (GroupMemberView) factory.inflate(R.layout.common_group_member_editable_view, null);
				groupMemberView.setOnLongClickListener(mOnLongClickListener);
			}else{
				groupMemberView = (GroupMemberView) factory.inflate(R.layout.common_group_member_viewer_view, null);
			}
			groupMemberView.setOnGroupItemClickedListener(this);
			// Starts hidden; addData later gives it data and refreshes it.
			groupMemberView.setVisibility(View.GONE);
			container.addView(groupMemberView);
			iTableRow.addView(container);
			mGroupMemberView.add(groupMemberView);
		}
		mTableRows.add(iTableRow);
		mGroupTable.addView(iTableRow);
	}
	
	private void addInitBackground(){
		if(mIsEditable){
			LayoutInflater factory = LayoutInflater.from(mContext);
			for(int i=0; i<mInitBackgroundMemberCount; i++){
				// Maps a slot index to its cell, e.g. slot 3 with width 2 is row 1, column 1.
				int iRow = i / mInitGroupViewWidthCount;
				int iCol = i % mInitGroupViewWidthCount;
				FrameLayout container = (FrameLayout) mTableRows.get(iRow).getChildAt(iCol);
				LinearLayout linear = (LinearLayout) factory.inflate(R.layout.common_group_member_init_background_view, null);
				// Inserted at index 0 so the background sits beneath the member view in the same
				// container.
				container.addView(linear, 0);
			}
		}
	}


	//add and delete member
	private void setInitGroupMemberData(List<GroupMemberData> initGroupMemberData){
		if(initGroupMemberData!=null){
			for(GroupMemberData iGroupMemberData : initGroupMemberData){
				addData(iGroupMemberData);
			}
		}
	}


	public int indexOfData(Object groupMemberData) {
		return mGroupMemberData.indexOf(groupMemberData);
	}

	public void droppedData(GroupMemberData groupMemberData){
		if (groupMemberData != null) {
			// A member dropped into an empty group becomes its leader; any other drop clears the
			// flag, so a drag never brings in a second leader.
			if(mGroupMemberData.size()==0){
				groupMemberData.setIsLeader(true);
			}else{
				groupMemberData.setIsLeader(false);
			}
			addData(groupMemberData);
		}
	}

	public void addData(GroupMemberData groupMemberData){
		if (groupMemberData != null) {
			// Changing the group ID here is what lets the group the member came from recognise, on
			// ACTION_DRAG_ENDED, that the member has moved.
			groupMemberData.setGroupID(mGroupID);
			mGroupMemberData.add(groupMemberData);
			// Normally the last index; if an equal object is already listed, indexOf returns the
			// earlier position, and that cell is updated again.
			int nextPos = mGroupMemberData.indexOf(groupMemberData);
			// One row is enough because the data grows by one, e.g. width 2 with 4 cells: the 5th
			// member at index 4 gets the new cells 4 and 5.
			if(nextPos >= mGroupMemberView.size()){
				addTableRow();
			}

			GroupMemberView groupMembmerView = mGroupMemberView.get(nextPos);
			groupMembmerView.setData(groupMemberData);
			groupMembmerView.refresh();
		}
	}

	public void removeData(GroupMemberData groupMemberData){
		removeData(indexOfData(groupMemberData));
	}

	/**
	 * -1 (member not in this group) is a no-op, which lets every group run removeData on
	 * ACTION_DRAG_ENDED.
	 */
	public void removeData(int pos){
		if(pos != -1){
			int index = pos;
			mGroupMemberData.remove(pos);
			// Shifts later members down one cell. Example: 3 members, remove pos 0: cell 0 takes
			// cell 1's data, cell 1 takes cell 2's, and the loop ends at 2, which is recycled
			// below.
			for(; index<mGroupMemberData.size() ; index++){
				mGroupMemberView.get(index).recycle();
				mGroupMemberView.get(index).setData(mGroupMemberView.get(index+1).getData());
				mGroupMemberView.get(index).refresh();
			}
			mGroupMemberView.get(index).recycle();
			validCheckLeader();
		}
	}

	/**
	 * After a removal, if no remaining member is marked leader, the member in cell 0 is made
	 * leader.
	 */
	private void validCheckLeader(){
		if(mGroupMemberData.isEmpty()==false){

			boolean findLeader = false;
			for(GroupMemberData iGroupMemberData : mGroupMemberData){
				if(iGroupMemberData.isLeader()){
					findLeader = true;
				}
			}

			if(findLeader==false){
				try{
					mGroupMemberView.get(0).setLearder();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	//get myGroupData
	public List<GroupMemberData> getGroupMemberData(){
		// Pushes the name typed so far into the group and member data, then returns the internal
		// list itself rather than a copy.
		refreshGroupName();
		return mGroupMemberData;
	}

	public void refreshGroupName(){
		mGroupData.withGroupName(mGroupName);
		for(GroupMemberData iGroupMemberData : mGroupMemberData){
			iGroupMemberData.setGroupName(mGroupName);
		}
	}
	
	public GroupData getGroupData(){
		refreshGroupName();
		return mGroupData.withGroupMemberData(mGroupMemberData);
	}
	


	//event Listener & Listener

	/**
	 * itemClicked
	 */
	@Override
	public void itemClicked(View v, GroupMemberView groupMemberView, GroupMemberData data) {
		// Dispatches on which child of the member cell was clicked.
		switch(v.getId()){
		case R.id.group_member_editable_view_check_leader:
			if(data!=null){
				// All filled cells are cleared first, so only the clicked member ends up as
				// leader.
				initCheckLeader(groupMemberView);
				groupMemberView.setLearder();
			}
			break;
		case R.id.group_member_viewer_view_img_IDPicture:
			if(mGroupClickedListener != null)
				mGroupClickedListener.groupClicked(v, mGroupView, data);
			break;
		case R.id.group_member_viewer_view_check_delete:
			if(mGroupClickedListener != null)
				mGroupClickedListener.groupClicked(v, mGroupView, data);
			break;
		case R.id.group_member_viewer_view_btn_message:
			if(mGroupClickedListener != null)
				mGroupClickedListener.groupClicked(v, mGroupView, data);
			break;
		default:
			break;
		}
	}

	/**
	 * onLongClickLisnerer
	 */
	OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			
			// Fills the drag preview with the member's locally stored photo (only if the file
			// exists), name and leader flag; this preview is the drag shadow.
			File file = FileManager.getLocalFileLocation(".Student/", ((GroupMemberView) v).getData().getIDPictureURL());
			if(file.exists())
				((ImageView) mlinearDrag.findViewById(R.id.group_member_editable_view_img_IDPicture_drag)).setImageDrawable(FileManager.getImageFromLocal(file));
			((TextView) mlinearDrag.findViewById(R.id.group_member_editable_view_text_name_drag))
			.setText(((GroupMemberView)v).getData().getStudentName());
			((CheckBox) mlinearDrag.findViewById(R.id.group_member_editable_view_check_leader_drag))
			.setChecked(((GroupMemberView)v).getData().isLeader());

			// The clip is empty; the dragged GroupMemberView travels as local state and
			// dispatchDragEvent reads it.
			ClipData data = ClipData.newPlainText("", "");
			DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mlinearDrag);
			v.startDrag(data, shadowBuilder, v, 0);
			return true;
		}
	};

	/**
	 * Drag handling for group members
	 */
	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		// Resets the root foreground to a transparent colour on every drag event.
		mFrameForeground.setForeground(new ColorDrawable(0));
		if (mIsEditable) {
			View dragedView = (View) event.getLocalState();
			// View mode never gets here; anything other than a member cell ends handling with
			// false.
			if (dragedView instanceof GroupMemberView == false) {
				Log.e(mGroupName+">onDrag()", "It is not GroupMemberView!");
				return false;
			}
			final GroupMemberView dragedGroupMemberView = (GroupMemberView) dragedView;
			// Empty cells cannot be dragged meaningfully, so the event is accepted and ignored.
			if (dragedGroupMemberView.getData() == null) {
				return true;
			}

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Each editable group receives this, so the dragged cell is hidden while it moves.
				dragedGroupMemberView.setVisibility(View.INVISIBLE);
				return true;

			case DragEvent.ACTION_DRAG_LOCATION:
			case DragEvent.ACTION_DRAG_ENTERED:
			case DragEvent.ACTION_DRAG_EXITED:
				return true;

			case DragEvent.ACTION_DROP:
				Log.e(mGroupName+">onDrag()", "ACTION_DROP");
				// A drop in the member's own group only shows the cell again; order is not
				// changed.
				if (dragedGroupMemberView.getData().getGroupID().equals(mGroupID)) {
					Log.e(mGroupName, "self Dropped Visible View");
					//(동일한 그룹뷰 내에서 이동 시에는 다시 보이게 만들어준다.)
					dragedGroupMemberView.setVisibility(View.VISIBLE);
				} else {
					// droppedData assigns this group's ID to the member, which the source group
					// checks on ACTION_DRAG_ENDED.
					droppedData(dragedGroupMemberView.getData());
				}
				return true;

			case DragEvent.ACTION_DRAG_ENDED:
				Log.e(mGroupName+">onDrag()", "ACTION_DRAG_ENDED");
				Log.e(mGroupName+">onDrag()", "getResult = " + event.getResult());
				// After a drop into another group the data carries that group's ID,
				// so the group it came from removes it here.
				if (event.getResult() == true) {
					// Same ID means this group now holds the member, so nothing is removed.
					if (dragedGroupMemberView.getData().getGroupID().equals(mGroupID)) {
					} else {
						this.removeData(dragedGroupMemberView.getData());
					}
				} else {
					// A drop that failed shows the cell again in place.
					dragedGroupMemberView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			// Reached for ACTION_DRAG_ENDED and unknown actions, which are still accepted.
			Log.e(mGroupName+">onDrag()", "Drag event isn't handled.");
			return true;
		}
		return false;

	}

	//Module
	private void initCheckLeader(GroupMemberView groupMemberView){
		// Only filled cells (index below the data size) are reset.
		for(int i=0; i<mGroupMemberData.size();i++){
			mGroupMemberView.get(i).resetLearder();
		}
	}

	/**
	 * textWatcherListener
	 */
	private TextWatcher mGroupNameTextWatcher =  new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Only the field is updated while typing; refreshGroupName copies it into the data.
			mGroupName = s.toString();
		}
	};


	private static class Default {
		public static final boolean IS_EDITABLE = false;
		public static final int INIT_BACKGROUND_MEMBER = 4;
		public static final int GROUP_WIDTH_COUNT = 2;
		public static final String GROUP_ID = "Ungrouped";
		public static final String GROUP_NAME = "Ungrouped";
	}
}
