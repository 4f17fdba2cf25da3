/*
 * Runs the screen where a teacher builds or edits student groups for the current course, with an
 * ungrouped-student list fragment beside a group table fragment. The intent supplies a
 * GroupSettingData and a list of RequestGroups. initData turns them into GroupDataInfo and fills
 * both fragments according to the edit mode. The fragments call back through the controller and
 * keyboard interfaces, for example to return a deleted group's members to the ungrouped list.
 * Apply posts the groups as JSON to the group-create service, and a 200 response in updateResult
 * closes the screen with RESULT_OK. Reset opens a dialog whose result re-runs initData with new
 * settings.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.ConnectionManagerFactory;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.MethodType;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.NetException;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestParam;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.legacy.AbstractHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IBaseMeasureLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.core.controller.IRequestResult;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.RequestObject;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.group.RequestGroups;
import com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.student.RequestStudents;
import com.sec.android.app.b2b.edu.smartschool.lms.core.reshandler.ResponseHandler;
import com.sec.android.app.b2b.edu.smartschool.lms.core.setting.LMSBasicInfo;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.ErrorDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MeasureLinearLayout;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.SoftInputUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.BaseActivity;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.ViewInterfaceManager;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list.GroupViewEditListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks its two fragments and the measuring layout use, so the activity is the
 * hub that moves data between them and the server.
 */
public class GroupEditorActivity extends BaseActivity implements GroupInterfaceManager.IGroupViewEditTableContoller, IRequestResult, IBaseMeasureLayout, GroupInterfaceManager.IKeyboardController, View.OnClickListener {

    /**
     * Fallback settings, used only when the intent carries no group_setting_data: new-group mode,
     * 4 for the background member count, 2 for both width counts, and an editable group view.
     */
    private static class Default {
        public static final int INIT_EDITOR_GROUP_EDIT_MODE = 0;			// new group
        public static final int INIT_EDITOR_BACKGROUND_MEMBER_COUNT = 4;
        public static final int INIT_EDITOR_TABLE_WIDTH_COUNT = 2;
        public static final int INIT_EDITOR_GROUP_VIEW_WIDTH_COUNT = 2;
        public static final boolean INIT_EDITOR_IS_GROUP_VIEW_EDITABLE = true;
    }
    private final String TAG = GroupEditorActivity.class.getSimpleName();

    // gen --------------------------------------------------
    GroupViewEditListFragment mGroupViewEditListFragment;
    GroupInterfaceManager.IGroupViewEditTable mGroupViewTable;
    UnGroupEditListFragment mUnGroupEditListFragment;
    GroupInterfaceManager.IUnGroupEditList mUnGroupList;
    /**
     * Defers initData to a later pass of the main thread, so it runs after onCreate (or
     * onConfigurationChanged) has returned rather than inside it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GroupEditor.HANDLER_INIT_EDITOR_DATA :
                    initData();
                    break;
            }
        }
    };

    // layout --------------------------------------------------
    FrameLayout mUnGroupEditListFrame;
    FrameLayout mGroupViewEditTableFrame;
    TextView txtResult =null;
    Button resultBtn=null;
    View.OnClickListener mResultClickListener = null;
    MeasureLinearLayout mMeasureLayout = null;
    /**
     * GROUPVIEW_TABLE is 1 and the other constants are 0, so HANDLER_INIT_EDITOR_DATA and
     * UNGROUP_LIST share a value; they are used in different places.
     */
    public static class GroupEditor {

        public static final int HANDLER_INIT_EDITOR_DATA = 0;
        public static final int UNGROUP_LIST = 0;
        public static final int GROUPVIEW_TABLE = 1;
        /**
         * Static and public, filled once when the class loads with the ids 0 and 1 in that order.
         */
        public static List<Integer> gContentViewIDs = new ArrayList<Integer>();
        // gContentViewIDs --------------------------------------------------
        static {
            gContentViewIDs.add(UNGROUP_LIST);
            gContentViewIDs.add(GROUPVIEW_TABLE);
        }
    }

    ArrayList<RequestGroups> mGroupList;
    GroupDataInfo mGroupDataInfo;
    GroupSettingData mGroupSettingData;

    TextView appTitle = null;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private final int DIALOG_RESULT_NEW_GROUP = 200;
    /**
     * A RESULT_OK for this code resends the save request.
     */
    private final int DIALOG_CONTINUE_SAVE = 300;

    /**
     * The fragments exist before onCreate, so attachFragment and every interface field can use
     * them from the first call.
     */
    public GroupEditorActivity() {
        createFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this as the IBaseMeasureLayout callback together with the activity layout, which
        // is used as the content view below.
        mMeasureLayout = new MeasureLinearLayout(getBaseContext(), this, R.layout.common_group_editor_activity, null);

        // set layout density
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        // At medium density the mask also covers FLAG_LAYOUT_IN_SCREEN, so fullscreen is set and
        // layout-in-screen is cleared. At extra-high density only fullscreen is set, and other
        // densities keep their window flags.
        switch (display.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM :
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
                break;
            case DisplayMetrics.DENSITY_XHIGH : {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
        }

        setContentView(mMeasureLayout);

        // Runs after setContentView because findLayout and attachFragment need the frames in that
        // layout.
        makeActionBar();
        findLayout();
        setEventHandler();
        attachFragment();

        // init data
        mGroupViewTable.sendHandlerMessage(mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_WAIT));
        mHandler.sendEmptyMessage(GroupEditor.HANDLER_INIT_EDITOR_DATA);

        GroupCacheManager.init(getBaseContext(), getFragmentManager());

        txtResult = (TextView)findViewById(R.id.group_edit_text_result);
        resultBtn = (Button)findViewById(R.id.group_edit_btn_done);
        // The listener is kept in a field so onConfigurationChanged can attach the same instance
        // to the new button.
        resultBtn.setOnClickListener(mResultClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Writes one name per line: ungrouped students first, then each group name
                // followed by its members. For example, ungrouped A and group G holding B give
                // "A\nG\nB\n".
                StringBuilder str = new StringBuilder();

                List<GroupMemberData> ungrouplist = mUnGroupEditListFragment.getUnGroupMemberData();
                for(int i=0; i<ungrouplist.size(); i++){
                    GroupMemberData groupMemberData = ungrouplist.get(i);
                    Log.e("UNGROUP_MEMBER", "=========Item_" + i + " begin===========");
                    Log.e("group id", groupMemberData.getGroupID());
                    Log.e("group name", groupMemberData.getGroupName());
                    Log.e("student name", groupMemberData.getStudentName());
                    Log.e("student id", "" + groupMemberData.getStudentID());
                    Log.e("UNGROUP_MEMBER", "=========Item_" + i + " end===========");
                    str.append(groupMemberData.getStudentName()).append('\n');
                }

                Log.e("///////////////", "//////////////////////////////////////////////////////////////");
                Log.e("///////////////", "//////////////////////////////////////////////////////////////");
                Log.e("///////////////", "//////////////////////////////////////////////////////////////");

                List<GroupData> groupList = mGroupViewEditListFragment.getGroupData();
                for(int i=0; i<groupList.size(); i++){
                    GroupData groupinfo = groupList.get(i);
                    Log.e("GROUP", "<<<<<<<<<<<<<"+ i + " begin>>>>>>>>>>>>>");
                    Log.e("group id", groupinfo.getGroupID());
                    Log.e("group name", groupinfo.getGroupName());
                    str.append(groupinfo.getGroupName());

                    List<GroupMemberData> groupedList = groupList.get(i).getGroupMemberData();
                    str.append('\n');
                    for(int j=0; j<groupedList.size(); j++){
                        GroupMemberData groupMemberData = groupedList.get(j);
                        Log.e("GROUP_MEMBER", "=========" + i + "'s Item_" + j + " begin===========");
                        Log.e("group id", groupMemberData.getGroupID());
                        Log.e("group name", groupMemberData.getGroupName());
                        Log.e("student name", groupMemberData.getStudentName());
                        Log.e("student id", "" + groupMemberData.getStudentID());
                        Log.e("GROUP_MEMBER", "=========" + i + "'s Item_" + j + "end===========");
                        str.append(groupMemberData.getStudentName()).append('\n');
                    }
                    Log.e("GROUP", "<<<<<<<<<<<<<"+ i + " end>>>>>>>>>>>>>");
                }

                txtResult.setText(str.toString());
            }

        });
    }

    /**
     * Creates appTitle so initData can change its text per edit mode. The back icon and title come
     * from setActionBarButton, with this as the click listener handled in onClick.
     */
    private void makeActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        appTitle = new TextView(this);
        appTitle.setText(R.string.actionbar_title_edit_group);
        appTitle.setTextColor(-12048872);
        appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
        appTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        setActionBarButton(R.drawable.tw_ic_ab_back,getResources().getString( R.string.actionbar_title_edit_group) , this);
    }

    private void findLayout() {
        mUnGroupEditListFrame = (FrameLayout)findViewById(R.id.group_editor_frame_editlist);
        mGroupViewEditTableFrame = (FrameLayout)findViewById(R.id.group_editor_frame_edittable);
    }

    private void setEventHandler() {
    }

    private void createFragment() {
        mUnGroupEditListFragment = new UnGroupEditListFragment(this);
        mUnGroupList = mUnGroupEditListFragment;
        mUnGroupEditListFragment.setKeyboardController(this);

        mGroupViewEditListFragment = new GroupViewEditListFragment(this);
        mGroupViewTable = mGroupViewEditListFragment;
        mGroupViewTable.setGroupViewEditTableContoller(this);
        mGroupViewEditListFragment.setKeyboardController(this);
    }

    /**
     * If a fragment is already added, it is removed in the same transaction before being added to
     * its frame again. commitAllowingStateLoss does not throw after state is saved, and any other
     * exception is printed and dropped.
     */
    private void attachFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        try {
            if(mUnGroupEditListFragment.isAdded())
                ft.remove(mUnGroupEditListFragment);
            if(mGroupViewEditListFragment.isAdded())
                ft.remove(mGroupViewEditListFragment);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(R.id.group_editor_frame_editlist, mUnGroupEditListFragment);
            ft.add(R.id.group_editor_frame_edittable, mGroupViewEditListFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only through mHandler. It reads everything from the intent, so newGroup(Intent)
     * changes the outcome by rewriting the extras first.
     */
    private void initData() {
        // get setting data
        mGroupSettingData = (GroupSettingData)getIntent().getExtras().getParcelable("group_setting_data");

        // When the extra is absent, the Default values are used instead.
        if(mGroupSettingData == null){
            mGroupSettingData = new GroupSettingData().withisGroupViewEditable(Default.INIT_EDITOR_IS_GROUP_VIEW_EDITABLE)
                    .withGroupEditMode(Default.INIT_EDITOR_GROUP_EDIT_MODE)
                    .withInitBackgroundMemberCount(Default.INIT_EDITOR_BACKGROUND_MEMBER_COUNT)
                    .withInitGroupTableWidthCount(Default.INIT_EDITOR_TABLE_WIDTH_COUNT)
                    .withInitGroupViewWidthCount(Default.INIT_EDITOR_GROUP_VIEW_WIDTH_COUNT);
        }

        mGroupViewTable.setGroupSettingData(mGroupSettingData);

        mGroupList = getIntent().getParcelableArrayListExtra("group_data_info");

        // A missing list or a null GroupDataInfo from the factory closes the screen.
        if(mGroupList != null){
            for (RequestGroups iGroup : mGroupList) {
                Log.d("GroupEditorActivity", "group ID = " + iGroup.getGroupId());
            }

            mGroupDataInfo = GroupDataInfoFactory.getGroupDataInfo(mGroupList);
            if(mGroupDataInfo == null){
                finish();
                return;
            }

            // Mode 0 puts every student in the ungrouped list and adds empty groups, their count
            // taken from getNewGroupCount with the background member count. Mode 1 loads the
            // existing groups and their leftovers. Mode 2 shuffles the students into groups first
            // and then loads like mode 1. Any other mode closes the screen.
            switch(mGroupSettingData.getGroupEditMode()){
                case 0 : // new group
                    if(appTitle != null){
                        appTitle.setText(R.string.group_new_group_dialog);
                    }
                    mUnGroupList.setUnGroupMemberData(mGroupDataInfo.getStudentDataList());
                    mGroupViewTable.makeNewGroup(mGroupDataInfo.getNewGroupCount(mGroupSettingData.getInitBackgroundMembercount()));
                    break;
                case 1 : // edit existing groups
                    if(appTitle != null){
                        appTitle.setText(R.string.actionbar_title_edit_group);
                    }
                    mGroupViewTable.setGroupData(mGroupDataInfo.getGroupDataList());
                    mUnGroupList.setUnGroupMemberData(mGroupDataInfo.getUnGroupMemberDataList());
                    break;
                case 2 : // random grouping
                    if(appTitle != null){
                        appTitle.setText(R.string.group_new_group_dialog);
                    }
                    mGroupDataInfo.startRandom(mGroupSettingData.getInitBackgroundMembercount());
                    mGroupViewTable.setGroupData(mGroupDataInfo.getGroupDataList());
                    mUnGroupList.setUnGroupMemberData(mGroupDataInfo.getUnGroupMemberDataList());
                    break;
                default :
                    finish();
                    break;
            }
        }else{
            finish();
        }
    }




    /**
     * Called by the group table when a group is removed. Its members go back to the ungrouped
     * list.
     */
    @Override
    public void deletedGroup(List<GroupMemberData> deletedGroupMemberData) {
        if(mUnGroupList != null){
            mUnGroupList.addUnGroupMemberData(deletedGroupMemberData);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_group_editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each handled item still falls through to super. Home reuses the back-key path with a null
     * event, which onKeyDown reads only in its default branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home :
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.common_group_editor_menu_cancel :
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.common_group_editor_menu_reset :
                newGroup();
                break;
            case R.id.common_group_editor_menu_apply :
                requestCreateGroup();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels earlier requests tagged with this activity, passing -1, before posting the JSON
     * body. The reply reaches updateResult through the ResponseHandler, which gets this as both
     * context and IRequestResult. If the factory returns no manager, nothing is sent.
     */
    private void requestCreateGroup() {
        List<GroupData> groupDataList = mGroupViewTable.getGroupData();

        RequestObject requestGroupCreate = makeRequestGroupCreate(groupDataList);

        Gson gson = new Gson();
        String jsonBody = gson.toJson(requestGroupCreate);
        Log.e(TAG, jsonBody);

        ConnectionManager connManager = ConnectionManagerFactory.getInstance();
        if (connManager != null) {

            connManager.cancelRequest(this, -1);
            RequestParam params = new RequestParam();

            ResponseHandler groupCreateHandler = new ResponseHandler(this, this);
            connManager.placeRequest(this, RequestURL.GROUP_CREATE, MethodType.POST, RequestURL.getURL(RequestURL.GROUP_CREATE), params, jsonBody.getBytes(), groupCreateHandler, null, "application/json");
        }
    }

    /**
     * Builds the create-request body for the selected course. Each group goes in with a null id,
     * its name, its member count and each member's id and leader flag.
     */
    private RequestObject makeRequestGroupCreate(List<GroupData> groupDataList) {
        int courseId = LMSBasicInfo.getCurSelectedCourseId();

        RequestObject requestGroupCreate = new RequestObject();
        List<RequestGroups> groupList = new ArrayList<RequestGroups>();
        for (GroupData iGroupData : groupDataList) {

            RequestGroups requestGroups = new RequestGroups();
            requestGroups.setGroupName(iGroupData.getGroupName());
            requestGroups.setStudentCount(iGroupData.getGroupMemberData().size());
            requestGroups.setGroupId(null);

            List<RequestStudents> studentList = new ArrayList<RequestStudents>();
            List<GroupMemberData> groupMemberDataList = iGroupData.getGroupMemberData();
            for (GroupMemberData iGroupMemberData : groupMemberDataList) {

                RequestStudents requstStudents = new RequestStudents();
                requstStudents.setId(iGroupMemberData.getStudentID());
                requstStudents.setLeader(iGroupMemberData.isLeader());

                studentList.add(requstStudents);
            }

            // groups without students are not sent
            if (studentList.size() > 0) {
                requestGroups.setStudents(studentList);
                groupList.add(requestGroups);
            }
        }

        requestGroupCreate.setGroups(groupList);
        requestGroupCreate.setCourseId(courseId);

        return requestGroupCreate;
    }
    @Override
    public void setScrollView(int height) {
        if(mGroupViewTable != null){
            mGroupViewEditListFragment.setGroupListHeight(height);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch(keyCode) {
            // Back closes the editor with RESULT_OK and always reports the key as handled.
            case KeyEvent.KEYCODE_BACK :
                setResult(RESULT_OK);
                finish();

                result = true;
                break;
            default :
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void updateResult(int type, AbstractHandler.ResultObject resultObject, Object tag) {
        if(resultObject != null){
            switch(resultObject.code){
                case 200:
                    setResult(RESULT_OK);
                    warnIfUngroupedListExists();
                    break;
                case NetException.RESPONSECODE_DUPLICATE_GROUP_NAME: // nothing happens
                    return;
                default: // keep the editor open so the groups are not lost
                    return;

            }
        } else {
            return;
        }

        finish();
    }

    private void warnIfUngroupedListExists(){
        List<GroupMemberData> ungroupedList = mUnGroupEditListFragment.getUnGroupMemberData();
        if(ungroupedList.size() > 0){
            ErrorDialog.showGeneralToast(R.string.group_editor_not_assign_students);
        }
    }

    /**
     * Swaps the intent's extras for the dialog's data and re-adds group_data_info from the current
     * mGroupDataInfo, so initData rebuilds with the new settings. This needs an earlier initData
     * to have set mGroupDataInfo.
     */
    private void newGroup(Intent data) {
        Intent intent = getIntent();
        intent.removeExtra("group_setting_data");
        intent.removeExtra("group_data_info");
        intent.putExtras(data);

        intent.putParcelableArrayListExtra("group_data_info", (ArrayList)mGroupDataInfo.getGroupInfoList());

        mGroupViewTable.sendHandlerMessage(mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_WAIT));
        mHandler.sendEmptyMessage(GroupEditor.HANDLER_INIT_EDITOR_DATA);
    }

    /**
     * Clears focus in the table, then sends the current settings to the new-group dialog. Its
     * result comes back as DIALOG_RESULT_NEW_GROUP.
     */
    private void newGroup() {
        mGroupViewTable.resetFocus();
        Intent intent = new Intent(getApplicationContext(), GroupStudentNewGroupDialog.class);
        intent.putExtra("group_setting_data", mGroupSettingData);
        startActivityForResult(intent, DIALOG_RESULT_NEW_GROUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed dialogs change nothing.
        if(resultCode != RESULT_OK) {
            return;
        }

        switch(requestCode) {
            case DIALOG_RESULT_NEW_GROUP :
                newGroup(data);
                break;
            case DIALOG_CONTINUE_SAVE :
                requestCreateGroup();
                break;
        }
    }

    /**
     * Removes the old fragments, creates new ones and repeats onCreate's layout and data steps.
     * The editor is rebuilt from the intent extras, as at start-up.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        invalidateOptionsMenu();
        FragmentTransaction removeFt = getFragmentManager().beginTransaction();
        if(mUnGroupEditListFragment.isAdded())
            removeFt.remove(mUnGroupEditListFragment);
        if(mGroupViewEditListFragment.isAdded())
            removeFt.remove(mGroupViewEditListFragment);
        removeFt.commitAllowingStateLoss();
        createFragment();
        super.onConfigurationChanged(newConfig);

        mMeasureLayout = new MeasureLinearLayout(getBaseContext(), this, R.layout.common_group_editor_activity, null);
        setContentView(mMeasureLayout);

        makeActionBar();
        findLayout();
        setEventHandler();
        attachFragment();

        // init data
        mGroupViewTable.sendHandlerMessage(mHandler.obtainMessage(ViewInterfaceManager.VIEW_HANDLER_WAIT));
        mHandler.sendEmptyMessage(GroupEditor.HANDLER_INIT_EDITOR_DATA);

        txtResult = (TextView)findViewById(R.id.group_edit_text_result);
        resultBtn = (Button)findViewById(R.id.group_edit_btn_done);
        resultBtn.setOnClickListener(mResultClickListener);
    }

    @Override
    public void hideKeyboard() {
        // Called by both fragments through IKeyboardController, using the measuring layout as the
        // view.
        SoftInputUtil.hideKeyboard(this, mMeasureLayout);
    }

    @Override
    public void onClick(View v) {
        int parseID = v.getId();
        // action bar back button
        if(parseID == 10000){
            finish();
        }
    }
}
