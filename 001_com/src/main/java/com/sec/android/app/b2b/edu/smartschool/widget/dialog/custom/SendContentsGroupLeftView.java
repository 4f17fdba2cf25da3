/*
 * A selection panel for sending contents to a group: one teacher checkbox, a list of group
 * students and a "select all" checkbox that is kept in step with both. The constructor inflates
 * the layout and wires row and checkbox click listeners, which all end in setAllItemChecked or
 * setCheckGroupSelectAll. setStudentListData must run before a student row is tapped or the
 * teacher box becomes checked, because those paths read the adapter, which is null until then.
 * clear releases the views and nulls every field, so nothing else may be called on the panel
 * afterwards.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsGroupStudentListAdapter;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;

class SendContentsGroupLeftView extends LinearLayout {
    private LinearLayout mGroupSelectAllLayout;
    private CheckBox mGroupSelectAll;
    private LinearLayout mSelectTeacherLayout;
    private CheckBox mSelectTeacher;

    private ListView mGroupStudentsList;

    private Context mContext;
    private View mRootView;
    private SendContentsGroupStudentListAdapter mGroupStudentListAdapter;

    public SendContentsGroupLeftView(Context context) {
        this(context, null);
    }

    public SendContentsGroupLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = mInflater.inflate(R.layout.ims_send_contents_group_left_layout, this, true);

        mGroupSelectAllLayout = (LinearLayout)mRootView.findViewById(R.id.i_send_contents_group_select_all_layout);
        // The row listener reads mGroupSelectAll, which is assigned below; this is fine because
        // clicks arrive only after construction ends. Tapping the row toggles the box by hand and
        // then applies the new state to the teacher and every student.
        mGroupSelectAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == mGroupSelectAllLayout.getId()){
                    mGroupSelectAll.setChecked(!mGroupSelectAll.isChecked());
                    setAllItemChecked(mGroupSelectAll.isChecked());
                }
            }
        });

        mGroupSelectAll = (CheckBox)mRootView.findViewById(R.id.i_send_contents_group_select_all_checkbox);
        // A direct tap on the checkbox has already toggled it, so this listener only applies the
        // current state and must not flip it again.
        mGroupSelectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == mGroupSelectAll.getId()){
                    setAllItemChecked(mGroupSelectAll.isChecked());
                }
            }
        });

        mSelectTeacherLayout = (LinearLayout)mRootView.findViewById(R.id.i_send_contents_group_select_teacher_layout);
        // Same pattern as the select-all row: the row flips the teacher box itself, while the
        // checkbox listener below only re-evaluates select all.
        mSelectTeacherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == mSelectTeacherLayout.getId()){
                    mSelectTeacher.setChecked(!mSelectTeacher.isChecked());
                    setCheckGroupSelectAll();
                }
            }
        });

        mSelectTeacher = (CheckBox)mRootView.findViewById(R.id.i_send_contents_group_select_teacher_checkbox);
        mSelectTeacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == mSelectTeacher.getId()){
                    setCheckGroupSelectAll();
                }
            }
        });

        mGroupStudentsList = (ListView)mRootView.findViewById(R.id.i_send_contents_group_student_list);
        // The list's own choice handling has already updated the tapped item when this runs.
        // Unchecking any student always clears select all. Checking one re-evaluates it, which
        // needs the adapter to be set.
        mGroupStudentsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(mGroupStudentsList.isItemChecked(position)){
                    setCheckGroupSelectAll();
                }else{
                    mGroupSelectAll.setChecked(false);
                }

                // Redraws the rows so they show the new checked state.
                mGroupStudentListAdapter.notifyDataSetChanged();
            }
        });
    }

    // "Select all" is checked only when the teacher and every online student are checked
    private void setCheckGroupSelectAll() {
        // With the teacher unchecked, select all is cleared without touching the adapter. Example:
        // teacher checked, 3 online users and 3 checked items gives true; 3 online and 2 checked
        // gives false.
        if(mSelectTeacher.isChecked()){
            if(mGroupStudentListAdapter.getOnlineUserCount() > 0){
                if(mGroupStudentListAdapter.getOnlineUserCount() == mGroupStudentsList.getCheckedItemCount()){
                    mGroupSelectAll.setChecked(true);
                }else{
                    mGroupSelectAll.setChecked(false);
                }
            }else{
                // With no online users, the teacher alone counts as everyone.
                mGroupSelectAll.setChecked(true);
            }
        }else{
            mGroupSelectAll.setChecked(false);
        }
    }

    /**
     * Returns the new adapter as a lesson-info listener so the caller can register it. A null list
     * keeps any earlier adapter on the view and returns null.
     */
    public ILessonInfoChangedListener setStudentListData(ArrayList<ImsStudentInfo> groupStudentListData){
        if(groupStudentListData != null){
            mGroupStudentListAdapter = new SendContentsGroupStudentListAdapter(mContext, groupStudentListData);
            mGroupStudentsList.setAdapter(mGroupStudentListAdapter);
            return mGroupStudentListAdapter;
        } else {
            return null;
        }
    }

    public ListView getStudentListView(){
        return mGroupStudentsList;
    }

    /**
     * Leaves mGroupSelectAll alone: both callers have already set it to the requested state.
     */
    public void setAllItemChecked(boolean isChecked){
        mSelectTeacher.setChecked(isChecked);

        for (int i = 0; i < mGroupStudentsList.getCount(); i++) {
            mGroupStudentsList.setItemChecked(i, isChecked);
        }
    }

    public boolean isCheckedTeacher(){
        return mSelectTeacher.isChecked();
    }

    public void clear(){
        // Any exception during recycling is only logged, so the field reset below still runs.
        try {
            if (mGroupStudentsList != null) {
                RecycleUtils.recursiveRecycle(mGroupStudentsList);
            }

            if (mGroupSelectAllLayout != null) {
                RecycleUtils.recursiveRecycle(mGroupSelectAllLayout);
            }

            if (mSelectTeacherLayout != null) {
                RecycleUtils.recursiveRecycle(mSelectTeacherLayout);
            }

            if (mRootView != null) {
                RecycleUtils.recursiveRecycle(mRootView);
            }
        }catch(Exception e){
            MLog.e("SendContentsGroupLeftView", e);
        }

        // Nulling the views means any later click or method call on this panel will fail.
        mGroupStudentListAdapter = null;
        mGroupStudentsList = null;
        mRootView = null;
        mGroupSelectAllLayout = null;
        mSelectTeacherLayout = null;
        mGroupSelectAll = null;
        mSelectTeacher = null;
    }
}
