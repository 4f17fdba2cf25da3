/*
 * Hosts the editable list of groups: onCreateView inflates the layout, and findLayout wires a
 * SubGroupListView to a SubGroupEditableListAdapter and to that adapter's GroupController. Group
 * data arrives either directly through setGroupData or through makeNewGroup, which posts a handler
 * message that builds numbered empty groups. Deleting goes through a confirmation dialog: the
 * header delete button stores the group and starts the dialog activity, and onActivityResult
 * removes the group on OK. The adapter exists only after findLayout, and the settings and keyboard
 * controller are read when data or the adapter is set up, so they must be supplied first.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.HandlerBaseCommunication;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupSettingData;

import java.util.ArrayList;
import java.util.List;

public class GroupViewEditListFragment extends Fragment  implements GroupInterfaceManager.IGroupViewEditTable, OnGroupListClickedListener, GroupInterfaceManager.IGroupListView, HandlerBaseCommunication {

    private static final int HANDLER_INIT_GROUP_NEW_TABLE = 1;
    private static final int HANDLER_INIT_GROUP_EDIT_TABLE = 2;
    
    private Context mContext = null;

    private GroupInterfaceManager.IGroupViewEditTableContoller mGroupViewEditTableContoller;
    
    /**
     * Runs on the thread that created the fragment; only HANDLER_INIT_GROUP_NEW_TABLE is acted on,
     * with arg1 as the group count.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case HANDLER_INIT_GROUP_NEW_TABLE : 
                initGroupNewTable(msg.arg1);
                break;
            }
        }
    };
    
    private SubGroupListView mGroupEditTableListView = null;
    private SubGroupEditableListAdapter mGroupEditTableListAdapter = null;
    private FrameLayout mFrameContent;

    private GroupInterfaceManager.IKeyboardController mKeyboardController = null;

    /**
     * The list last handed to the adapter; deletions and getGroupData work on it.
     */
    private List<GroupData> mGroupDataList;
    private GroupSettingData mGroupSettingData;

    /**
     * Remembers which group the delete dialog is about, since the result comes back later through
     * onActivityResult without it.
     */
    private GroupData selectedGroupData = null;
    /**
     * Next number for both the "ML" ID and the shown name of a new group; initGroupNewTable resets
     * it to 1.
     */
    int mLocalID = 1;
    /**
     * Request code tying the dialog result back to a delete.
     */
    private final int DIALOG_RESULT_DELETE_GROUPVIEW = 100;

    public GroupViewEditListFragment() {
    }

    public GroupViewEditListFragment(Context context) {
        mContext = context;
    }

    @Override
    public void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setParentHandler(Handler handler) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.sub_group_view_edit_list_fragment, null);

        vi.setDrawingCacheEnabled(false);

        findLayout(vi);

        return vi;
    }


    public void setKeyboardController(GroupInterfaceManager.IKeyboardController controller) {
         mKeyboardController = controller;
     }

    /**
     * The adapter receives the keyboard controller as it is at this moment, so
     * setKeyboardController has to run before this; the list view shares the adapter's
     * GroupController so both read the same layout.
     */
    public void findLayout(View vi) {
        mFrameContent = (FrameLayout) vi.findViewById(R.id.group_view_edit_table_frame_content);
        mGroupEditTableListView = (SubGroupListView) vi.findViewById(R.id.group_view_edit_table_list);
        mGroupEditTableListView.setWindow(getActivity().getWindow());
        mGroupEditTableListAdapter = new SubGroupEditableListAdapter(mContext);
        mGroupEditTableListAdapter.setSubGroupDragDropViewBuilder(new SubGroupDragDropViewBuilder(mContext, mFrameContent));
        mGroupEditTableListAdapter.setOnGroupClickedListener(this);
        mGroupEditTableListAdapter.setGoupListViewController(this);
        mGroupEditTableListAdapter.setKeyboardController(mKeyboardController);
        
        mGroupEditTableListView.setGroupController(mGroupEditTableListAdapter.getGroupController());
        mGroupEditTableListView.setAdapter(mGroupEditTableListAdapter);
        mGroupEditTableListView.setKeyPadSupportMode(true, getActivity());

    }

    

    @Override
    public void resetFocus() {
    }
    
    @Override
    public void setGroupViewEditTableContoller(GroupInterfaceManager.IGroupViewEditTableContoller groupViewEditTableContoller) {
        mGroupViewEditTableContoller = groupViewEditTableContoller;
    }

    @Override
    public void setGroupSettingData(GroupSettingData groupSettingData) {
         mGroupSettingData = groupSettingData;
    }

    @Override
    public void makeNewGroup(int size) {
        // Deferred through the handler, so the new groups replace the data only when the message
        // is processed.
        Message msg = mHandler.obtainMessage(HANDLER_INIT_GROUP_NEW_TABLE);
        msg.arg1 = size;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setGroupData(List<GroupData> groupData) {
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_INIT_GROUP_EDIT_TABLE, groupData));
        mGroupDataList = groupData;
        // The settings must already be set, since they go to the adapter with the list; the cast
        // requires the caller to pass an ArrayList.
        mGroupEditTableListAdapter.setGroupData((ArrayList<GroupData>) mGroupDataList, mGroupSettingData);
        mGroupEditTableListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds size empty groups named and numbered from 1, e.g. 3 gives IDs "ML1" to "ML3"; size 0
     * gives an empty list.
     */
    private void initGroupNewTable(int size) {
        mLocalID = 1;
        ArrayList<GroupData> groupDataList = new ArrayList<GroupData>();
        for(int i=0; i < size; i++) {
            GroupData groupData = new GroupData("ML" + mLocalID)
            .withGroupName(new StringBuilder(getResources().getString(R.string.group_group)).append(" ").append(mLocalID).toString())
            .withGroupMemberData(new ArrayList<GroupMemberData>());
    
            groupDataList.add(groupData);
            mLocalID++;
        }
        mGroupDataList = groupDataList;
        mGroupEditTableListAdapter.setGroupData(groupDataList, mGroupSettingData);
        mGroupEditTableListAdapter.notifyDataSetChanged();
    }

    /**
     * The table controller hears about the removed group's members first, and the layout is marked
     * stale before the refresh so the list recomputes its rows; removal is by equals on the list
     * last set.
     */
    private void deleteGroupData(GroupData groupData) {
        if (mGroupViewEditTableContoller != null) {
            mGroupViewEditTableContoller.deletedGroup(groupData.getGroupMemberData());
        }
        if (mGroupEditTableListAdapter.getGroupController() != null) {
            mGroupEditTableListAdapter.getGroupController().setDirtyBit();
        }

        mGroupDataList.remove(groupData);
        mGroupEditTableListAdapter.notifyDataSetChanged();
    }

    @Override
    public  void groupClicked(final View v, final GroupData groupData, final GroupMemberData memberData) {
        // Only the header delete button reacts; other views are ignored.
        switch(v.getId()) {
            case R.id.sub_group_header_button_delete : 
                selectedGroupData = groupData;
                showGroupViewDeleteDialog(groupData);
            break;
        }
    }

    private void showGroupViewDeleteDialog(GroupData deleteGroupData) {
        Intent dialogIntent = new Intent(getActivity(),CommonDialog.class);
        dialogIntent.putExtra("type", CommonDialog.DIALOG_TYPE_OK_CANCEL);
        dialogIntent.putExtra("title",R.string.dialog_delete);
        // The question text is the resource format filled with the stored group's name.
        String deleteGroupIndex =String.format(getResources().getString(R.string.group_dialog_delete), selectedGroupData.getGroupName());
        dialogIntent.putExtra("questionString", deleteGroupIndex);
        startActivityForResult(dialogIntent,DIALOG_RESULT_DELETE_GROUPVIEW);
    }
    
    @Override
    public View getFocusedGroupName() {
        return null;
    }
    


    @Override
    public void setGroupListHeight(int height) {
        // Subtracts the list's offset below the frame top, e.g. height 800, list top 120 and frame
        // top 20 give 700.
        mGroupEditTableListView.getLayoutParams().height = height - (mGroupEditTableListView.getTop() - mFrameContent.getTop());
    }

    @Override
    public void setVerticalScrollBy(int scroll) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed delete dialog removes the group; cancelling leaves the list as it is.
        if(requestCode == DIALOG_RESULT_DELETE_GROUPVIEW) {
            if (resultCode == Activity.RESULT_OK) {
               deleteGroupData(selectedGroupData);
            }
        }
    }

    @Override
    public List<GroupData> getGroupData() {
         // Returns a new list with the same elements, so callers can add or remove entries without
         // touching this fragment's list.
         List<GroupData> groupData = new ArrayList<GroupData>();
         for(GroupData iGroupData : mGroupDataList) {
            groupData.add(iGroupData);
         }
        return groupData;
    }

    /**
     * Same shallow copy as getGroupData.
     */
    public List<GroupData> getGroupListData() {
         List<GroupData> groupData = new ArrayList<GroupData>();
         for(GroupData iGroupData : mGroupDataList) {
            groupData.add(iGroupData);
         }
        return groupData;
    }

    @Override
    public void sendBackKeyAction() {
    }

    @Override
    public void setScrollToBottom() {    
        // Posted so the scroll runs after messages already queued on the handler, such as a
        // pending new-table build.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGroupEditTableListView.smoothScrollToPosition(mGroupEditTableListAdapter.getCount()-1);
            }
        });
    }

}
