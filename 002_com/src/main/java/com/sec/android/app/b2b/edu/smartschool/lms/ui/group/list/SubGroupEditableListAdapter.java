/*
 * Binds a list where each row has two side-by-side slots, and each slot shows a sub group's
 * header, some of its members, its footer or blank space, as GroupController decides for that row
 * and slot. setGroupData hands the groups and settings to the controller, which then drives
 * getCount and getView. Each getView hides every part of the reused row and rewires the stored
 * listeners, drag builder and keyboard controller into the child views. It then shows one part per
 * slot. Rows that the controller gives a button get an add button, which creates a group with the
 * lowest unused number.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SubGroupEditableListAdapter extends BaseAdapter
{

	private Context mContext 							= null;
	private LayoutInflater mInflater 					= null;
	private OnGroupListClickedListener mGroupListClickListener 				= null;
	private SubGroupDragDropViewBuilder dragDropViewBuilder 			= null;
	/**
	 * These child view references are overwritten on every getView call, so they only point at the
	 * row being bound and are read only within that call.
	 */
	private SubGroupEditableHeaderView mHeader0;
	private SubGroupFooterView mFooter0;
	private SubGroupEditableMemberView mMember0;
	private SubGroupEditableHeaderView mHeader1;
	private SubGroupEditableMemberView mMember1;
	private SubGroupFooterView mFooter1;
	private FrameLayout mBtn;
	private FrameLayout mDummy0;
	private FrameLayout mDummy1;
	
	/**
	 * Group ID whose name field last reported focus; it is kept across rebinding so that a
	 * recycled header for that group can take focus again.
	 */
	private String mCurFocusedGroupNameId = null;
	
	private GroupInterfaceManager.OnGroupNameFocusListener mGroupNameClickListener = new GroupInterfaceManager.OnGroupNameFocusListener() {
		
		@Override
		public void onGroupNameFocused(String groupID) {
			mCurFocusedGroupNameId = groupID;
		}
	};
	
	private GroupInterfaceManager.IGroupListView mGoupListViewController 		= null;
	private GroupInterfaceManager.IKeyboardController mKeyboardController 	= null;
	private ArrayList<GroupData> mGroups= null;
	private GroupSettingData mGroupSetting = null;
	
	/**
	 * Row count, per-slot state, button layout and group creation are all taken from this
	 * controller.
	 */
	GroupController mGroupController;

	public void setGoupListViewController(GroupInterfaceManager.IGroupListView iGroupListView){
		this.mGoupListViewController = iGroupListView;
	}
	
	public void setKeyboardController(GroupInterfaceManager.IKeyboardController iKeyboardController) {
		mKeyboardController = iKeyboardController;
	}
	

	public void setSubGroupDragDropViewBuilder(SubGroupDragDropViewBuilder viewBuilder) {
		this.dragDropViewBuilder = viewBuilder;
	}

	
	public GroupController getGroupController() {
		return mGroupController;
	}
	
	public void setOnGroupClickedListener(OnGroupListClickedListener onGroupListClickedListener) {
		this.mGroupListClickListener = onGroupListClickedListener;
	}

	/**
	 * Must be called before the list asks for rows, because the controller builds its layout from
	 * these groups; getAddedGroupIndex also reads this same list.
	 */
	public void setGroupData(ArrayList<GroupData> groups,
			GroupSettingData groupSetting) 
	{
		this.mGroups = groups;
		this.mGroupSetting = groupSetting;
		mGroupController.setGroupData(mContext, mGroups, mGroupSetting);
	}

	public SubGroupEditableListAdapter(Context c)
	{
		this.mContext = c;
		mInflater = LayoutInflater.from(this.mContext);
		mGroupController = new GroupController();
	}
	
	@Override
	public int getCount() {
		// The count is the controller's total height, so it counts header, member, footer and
		// spacer rows rather than groups.
		return mGroupController.getTotalHeight();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
        // A recycled row keeps whatever parts it showed before; init below resets them.
        if (view == null){
            view = mInflater.inflate(R.layout.sub_group_list_editable_row, null);
        }
        
        mHeader0 = (SubGroupEditableHeaderView) view.findViewById(R.id.sub_group_header_0_1);
        mFooter0 = (SubGroupFooterView) view.findViewById(R.id.sub_group_footer_0_3);
        mMember0 = (SubGroupEditableMemberView) view.findViewById(R.id.sub_group_member_0_2);
        
        mHeader1 = (SubGroupEditableHeaderView) view.findViewById(R.id.sub_group_header_1_1);
        mMember1 = (SubGroupEditableMemberView) view.findViewById(R.id.sub_group_member_1_2);
        mFooter1 = (SubGroupFooterView) view.findViewById(R.id.sub_group_footer_1_3);
        
        mBtn 	= (FrameLayout) view.findViewById(R.id.sub_group_frame_add_btn);
        mDummy0 = (FrameLayout) view.findViewById(R.id.sub_group_dummy_space_0);
        mDummy1 = (FrameLayout) view.findViewById(R.id.sub_group_dummy_space_1);
        
        // Must run before setSubGroupState, which only makes one part visible per slot and relies
        // on all the others being hidden here.
        init();
        
        GroupController.GroupState groupState = mGroupController.getGroupState(position, 0);        
    	int type = groupState.type;
        setSubGroupState(0, type, groupState);
        setGroupNameFocus(0, type, groupState.groupData);
        
        groupState = mGroupController.getGroupState(position, 1);
        type = groupState.type;
        setSubGroupState(1, type, groupState);
        setGroupNameFocus(1, type, groupState.groupData);
        
        View btn = getBtnView(position);
        
        // The listener is attached on each bind because getBtnView inflates a fresh button every
        // time.
        if(btn != null){
        	btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("SubGroupView", "View clicked!");
					if(mKeyboardController != null)
						mKeyboardController.hideKeyboard();
					// The new group gets the lowest free number, then the list is refreshed and
					// the list view controller is asked to scroll to the bottom.
					mGroupController.addGroup(getAddedGroupIndex());
					notifyDataSetChanged();
					mGoupListViewController.setScrollToBottom();
				}
			});
        	mBtn.addView(btn);
        }
        return view;
	}
	
	// type 1 is a group header row
	private void setGroupNameFocus(int pos, int type, GroupData group){
		
		// Focus is only requested for a header slot of the last focused group, and only when its
		// name field is not already focused, so rebinding the focused row does not request focus
		// again.
		if(group != null && (type == GroupController.GroupState.HEADER_TYPE)){
			switch(pos){
			case 0:
				if(group.getGroupID().equals(mCurFocusedGroupNameId) && !mHeader0.getGroupNameIsFocused())
					mHeader0.setGroupNameFocus(true);
				break;
			case 1:
				if(group.getGroupID().equals(mCurFocusedGroupNameId) && !mHeader1.getGroupNameIsFocused())
					mHeader1.setGroupNameFocus(true);
				break;
			}
		}
	}
	
	// type: 1 = header, 2 = member, 3 = footer, 4 = dummy space
	private void setSubGroupState(int pos, int type, GroupController.GroupState groupData){
		if(groupData.groupData == null)
			Log.e("SubGroup", "Null !!!!!!! problem!");
		else
			Log.e("SubGroup", "not null = " + groupData.groupData.getGroupID());
		// Slot 0 and slot 1 use separate views; a type outside the four known ones leaves the slot
		// fully hidden.
		switch(pos){
			case 0:
				if(type == GroupController.GroupState.FOOTER_TYPE){
					mFooter0.setVisibility(View.VISIBLE);
					mFooter0.setData(groupData);
				}
				else if(type == GroupController.GroupState.HEADER_TYPE){
					mHeader0.setVisibility(View.VISIBLE);
					mHeader0.setData(groupData);
				}
				else if(type == GroupController.GroupState.MEMBER_TYPE){
					mMember0.setVisibility(View.VISIBLE);
					mMember0.setData(groupData);
				}
				else if(type == GroupController.GroupState.DUMMY_TYPE){
					mDummy0.setVisibility(View.VISIBLE);
				}
				break;
				
			case 1:

				if(type == GroupController.GroupState.FOOTER_TYPE){
					mFooter1.setVisibility(View.VISIBLE);
					mFooter1.setData(groupData);
				}
				else if(type == GroupController.GroupState.HEADER_TYPE){
					mHeader1.setVisibility(View.VISIBLE);
					mHeader1.setData(groupData);
				}
				else if(type == GroupController.GroupState.MEMBER_TYPE){
					mMember1.setVisibility(View.VISIBLE);
					mMember1.setData(groupData);
				}
				else if(type == GroupController.GroupState.DUMMY_TYPE){
					mDummy1.setVisibility(View.VISIBLE);
				}
				break;
			default: 
				break;
		}
		
		
	}
	
	/**
	 * Listeners, the drag builder and the keyboard controller are copied into the child views on
	 * every bind, so a setter called after rows exist takes effect as rows are rebound.
	 */
	private void init(){
		mHeader0.setVisibility(View.GONE);
		mHeader0.setAdapter(this);
		mHeader0.setOnGroupListClickedListener(mGroupListClickListener);
		mHeader0.setOnGroupNameFocusListener(mGroupNameClickListener);
		
		mFooter0.setVisibility(View.GONE);
		mFooter0.setAdapter(this);
		
		mMember0.setVisibility(View.GONE);
		mMember0.setAdapter(this);
		mMember0.setOnGroupListClickedListener(mGroupListClickListener);
		mMember0.setDragDropViewBuilder(dragDropViewBuilder);
		mMember0.setKeyboardController(mKeyboardController);
		
		mHeader1.setVisibility(View.GONE);
		mHeader1.setAdapter(this);
		mHeader1.setOnGroupListClickedListener(mGroupListClickListener);
		mHeader1.setOnGroupNameFocusListener(mGroupNameClickListener);
		
		mFooter1.setVisibility(View.GONE);
		mFooter1.setAdapter(this);
		
		mMember1.setVisibility(View.GONE);
		mMember1.setAdapter(this);
		mMember1.setOnGroupListClickedListener(mGroupListClickListener);
		mMember1.setDragDropViewBuilder(dragDropViewBuilder);
		mMember1.setKeyboardController(mKeyboardController);
		
		mDummy0.setVisibility(View.GONE);
		mDummy1.setVisibility(View.GONE);
		
		// Clears any add button left from an earlier bind of this recycled row, so buttons do not
		// pile up.
		mBtn.removeAllViews();
		
	}
	
    private View getBtnView(int mViewPosition)
    {
 	   int btnType = mGroupController.getButtonView(mViewPosition);
 	   View mSyncBtn = null;
 	   // A layout resource of -1 from the controller means this row has no button.
 	   if (btnType != -1){
 		   	 mSyncBtn = mInflater.inflate(btnType, null);
 		   	 mSyncBtn = mGroupController.setSyncSelectorButton(mSyncBtn);
 		   	return mSyncBtn;
 	   }else
 	   {
 		   return null;
 	   }
    }
    
	// Returns the lowest free number for a new group name, based on the trailing numbers of existing names
	private int getAddedGroupIndex(){
		
		// Collects the number after the last space of each group name, sorts the numbers and walks
		// up from 1. For names ending in 1, 3 and 2, the sorted list 1, 2, 3 moves the expected
		// index to 4, while 1 and 3 stop at 2.
		ArrayList<Integer> integerList = new ArrayList<Integer>();
		int expectedIndex = 1;
		
		for (GroupData iGroup : this.mGroups) 
		{
			String groupName = iGroup.getGroupName();
			int lastBlank = groupName.lastIndexOf(" ");
			
			if(lastBlank != -1){
				// The substring keeps the space, so it is trimmed. Integer.decode also reads hex
				// or octal forms, and a non-numeric tail, including an empty one, throws and is
				// skipped.
				String index = groupName.substring(lastBlank).trim();
				try{
					integerList.add(Integer.decode(index));
				}
				catch(NumberFormatException ne){
					ne.printStackTrace();
				}
			}
		}
		
		// Sorting is needed because the walk only advances on an exact match; an unsorted 2, 1
		// would stop at 2 instead of 3.
		Collections.sort(integerList, myComparatorIndex);
		
		for(Integer i: integerList){
			// Duplicates and numbers after a gap do not advance the index.
			if(i == expectedIndex)
				expectedIndex++;
		}
		
		return expectedIndex;
	}
    
    /**
     * Orders integers ascending, returning 1, 0 or -1; if the comparison throws, the pair is
     * reported as -1.
     */
    private static final Comparator<Integer> myComparatorIndex = new Comparator<Integer>() {
        
        @Override
        public int compare(final Integer o1, final Integer o2) {
                int retval = -1;
                try {
                    retval = (o1 >= o2) ? (o1 > o2 ? 1 : 0) : -1;
                } catch (final Exception e) {
                        e.printStackTrace();
                }
                return retval;
        }
    };
	
}
