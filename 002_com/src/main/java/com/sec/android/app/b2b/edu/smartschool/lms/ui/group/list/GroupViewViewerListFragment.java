/*
 * Shows the groups of a class in a list, with a footer that holds a view for students not assigned
 * to any group. The controller calls updateGroupViewViewerTable, which stores the data, empties
 * the adapter and posts START to mHandler. The START handler fills the adapter, builds the
 * ungrouped view and puts it in the footer, then posts COMPLETE. COMPLETE refreshes the list and
 * tells the controller the data has arrived. Clicks on a member's picture or message button are
 * passed back to the controller. setGroupViewViewerController must run before onCreateView,
 * because findLayout hands the controller to the adapter only once.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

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

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.HoverCustomListView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupCacheManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupDataInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupSettingData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.OnGroupClickedListener;

import java.util.ArrayList;
import java.util.List;

public class GroupViewViewerListFragment extends Fragment implements GroupInterfaceManager.IGroupViewViewerTable, OnGroupClickedListener {
    private String TAG = "GroupViewViewerTableFragment";
    private GroupDataInfo mGroupDataInfo;
    private GroupSettingData mGroupSettingData;
    private GroupSettingData mUnGroupSettingData;
    private GroupInterfaceManager.IGroupViewViewerController viewerController;
    /**
     * Message codes for mHandler: START builds the views and always posts COMPLETE,
     * MAKE_GROUP_VIEW has no action, and DEALLOC cancels pending messages and empties the footer.
     */
    private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START = 1;
    private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW = 2;
    private static final int GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE = 3;
    private static final int GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW = 4;

    private Context mContext = null;
    private HoverCustomListView mGroupViewerListView = null;
    private SubGroupViewerListAdapter mGroupViewerListAdapter = null;

    /**
     * mUnGroupView is rebuilt on each update and is null when no student is unassigned;
     * mUnGroupTable is the list footer it is placed in.
     */
    private GroupView mUnGroupView;
    private FrameLayout mUnGroupTable;

    public GroupViewViewerListFragment() {
    }

    /**
     * This constructor sets mContext. onCreate, findLayout and makeUnGroupView all use it; after
     * the no-argument constructor, onCreate takes the activity as the context.
     */
    public GroupViewViewerListFragment(Context context) {
        mContext=context;
    }

    @Override
    public void setGroupViewViewerController(GroupInterfaceManager.IGroupViewViewerController groupViewViewerController) {
        viewerController = groupViewViewerController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context from the constructor, the activity the fragment is attached to is
        // used.
        if (mContext == null) {
            mContext = getActivity();
        }
        GroupCacheManager.init(mContext,getActivity().getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View vi = inflater.inflate(R.layout.sub_group_view_viewer_list_fragment, null);
        vi.setDrawingCacheEnabled(false);
        findLayout(vi);

        return vi;
    }

    /**
     * Runs once per onCreateView, so a recreated view gets a new list, footer and adapter. The
     * footer is added before setAdapter, which older ListView versions require.
     */
    public void findLayout(View vi) {

        mGroupViewerListView = (HoverCustomListView) vi.findViewById(R.id.group_view_viewer_list);
        mGroupViewerListView.setWindow(getActivity().getWindow());

        mUnGroupTable = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.sub_group_view_viewer_list_ungroup_footer,null,false);
        mGroupViewerListView.addFooterView(mUnGroupTable);

        mGroupViewerListAdapter = new SubGroupViewerListAdapter(mContext);
        // The adapter receives the controller as it is now; a controller set later never reaches
        // this adapter.
        mGroupViewerListAdapter.setViewerController(this.viewerController);
        mGroupViewerListView.setAdapter(mGroupViewerListAdapter);

    }

    public GroupDataInfo getGroupDataInfo() {
        return mGroupDataInfo;
    }

    /**
     * The list is emptied at once and rebuilt only when the START message is handled. That handler
     * reads the ungrouped members from the message's obj, but reads the group list and both
     * settings from these fields, so it uses their latest values.
     */
    @Override
    public void updateGroupViewViewerTable(GroupDataInfo groupDataInfo, GroupSettingData groupSettingData,
                                           GroupSettingData unGroupSettingData) {

        mGroupDataInfo = groupDataInfo;
        mUnGroupSettingData = unGroupSettingData;
        mGroupSettingData = groupSettingData;

        deAllocData();
        mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START,mGroupDataInfo));

    }

    /**
     * Builds a view only when there is at least one unassigned member; for example, three members
     * give one GroupView listing those three. Null or an empty list sets mUnGroupView to null, so
     * the footer stays empty.
     */
    private void makeUnGroupView(List<GroupMemberData> unGroupMemberData , GroupSettingData unGroupSettingData) {

        if (unGroupMemberData != null && unGroupMemberData.size() != 0) {
            GroupData unGroupData = new GroupData("Ungrouped");
            // The display name is replaced by a localized string resource.
            unGroupData.withGroupName(mContext.getResources().getString(R.string.students_general_info_not_assigned));
            unGroupData.withGroupMemberData(unGroupMemberData);
            GroupView unGroupView = new GroupView(mContext, unGroupData, unGroupSettingData);
            // Taps inside the ungrouped view come back to groupClicked, the same as taps from the
            // list's groups.
            unGroupView.setOnGroupClickedListener(this);
            mUnGroupView = unGroupView;
        }else{
            mUnGroupView = null;
        }
    }

    private void setUnGroupViewTable(){
        // The footer is emptied first so that repeated updates do not stack old ungrouped views.
        resetUnGroupTable();
        if(mUnGroupView != null){
            mUnGroupView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mUnGroupTable.addView(mUnGroupView);
        }
    }

    private void resetUnGroupTable(){
        if(mUnGroupTable != null){
            mUnGroupTable.removeAllViews();
        }
    }

    /**
     * Replaces the adapter data with an empty list and default settings. The null check covers
     * calls made before onCreateView has created the adapter.
     */
    @Override
    public void deAllocData() {
        if (mGroupViewerListAdapter != null) {
            mGroupViewerListAdapter.setGroupData(new ArrayList<GroupData>(), new GroupSettingData());
            mGroupViewerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A Handler built with the default constructor runs its messages on the thread that created
     * the fragment, after the current call returns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START:
                    try{
                        Log.e(TAG, "GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_START");

                        // If anything here throws, such as a null adapter before the view exists,
                        // the catch still posts COMPLETE, so the controller is always notified.
                        mGroupViewerListAdapter.setGroupData(mGroupDataInfo.getGroupDataList(), mGroupSettingData);
                        makeUnGroupView(((GroupDataInfo) msg.obj).getUnGroupMemberDataList(), mUnGroupSettingData);
                        setUnGroupViewTable();

                        mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));
                    }catch(Exception ex){
                        ex.printStackTrace();
                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE));
                        }
                    }
                    break;
                case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE:

                    try{
                        Log.e(TAG, "GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE");
                        if (mGroupViewerListAdapter != null) {
                            mGroupViewerListAdapter.notifyDataSetChanged();
                        }

                        // The controller is told only after the adapter has been refreshed.
                        if(viewerController != null){
                            viewerController.notifyReceivedData();
                        }

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    break;

                case GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW:

                    break;

                case GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW:
                    try{
                        Log.e(TAG, "GROUP_VEIW_VIEWER_DEALLOC_GROUP_VIEW");
                        // Only pending MAKE_GROUP_VIEW and COMPLETE messages are removed; a START
                        // that is already queued still runs.
                        mHandler.removeMessages(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW);
                        mHandler.removeMessages(GROUP_VEIW_VIEWER_MAKE_GROUP_VIEW_COMPLETE);
                        resetUnGroupTable();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void groupClicked(View v, GroupView groupView, GroupMemberData data) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.group_member_viewer_view_img_IDPicture:

                if (viewerController != null) {
                    // 0: the student's picture was clicked
                    viewerController.stduentClicked(0, data.getStudentID(), data.getStudentName());
                }
                break;

            case R.id.group_member_viewer_view_btn_message:
                if (viewerController != null) {
                    // 1: the message button was clicked
                    viewerController.stduentClicked(1, data.getStudentID(), data.getStudentName());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The view tree is handed to MemoryUtil before the fragment's own teardown.
        MemoryUtil.recycleView(getView());
        super.onDestroyView();
    }


}
