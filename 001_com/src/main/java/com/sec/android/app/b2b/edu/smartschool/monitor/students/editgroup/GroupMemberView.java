/*
 * One cell of the group editor, showing either a student or an empty placeholder. init inflates
 * the layout, caches the child views, and sends long presses on the info area and clicks on the
 * leader checkbox to the listener, along with this cell and its current student. Callers assign a
 * student with setStudentData and then call refreshStudents to draw it; recycleStudents clears the
 * data and shows the placeholder again. setLearder and resetLearder change the student's leader
 * flag and the checkbox together.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;

class GroupMemberView extends LinearLayout {

    private Context mContext = null;
    /**
     * Points to this cell, so the anonymous listeners can pass the cell itself rather than their
     * own `this`.
     */
    private GroupMemberView mGroupMemberView = null;
    private View mRootView = null;
    private TextView mEmptyMemberInfo = null;
    private ImageView mStudentSelectView = null;
    private LinearLayout mStudentInfoLayout = null;
    private ImageView mStudentPhoto = null;
    private CheckBox mLeaderCheck = null;
    private ImageView mStudentStatus = null;
    private TextView mStudentName = null;
    private TextView mStudentID = null;
    /**
     * Student shown in the cell; null means an empty slot. Changes show up only after
     * refreshStudents.
     */
    private ImsStudentInfo mStudentData = null;
    /**
     * While null, long presses and checkbox clicks do nothing beyond the view's default handling.
     */
    private IOnGroupItemClickedListener mCallbackListener = null;

    public GroupMemberView(Context context) {
        super(context);

        init(context);
    }

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupMemberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so every cell starts with the same views and listeners.
     */
    private void init(Context context) {
        mContext = context;
        mGroupMemberView = this;
        // With attachToRoot true, the inflated children are added to this LinearLayout, and
        // inflate returns this as the root.
        mRootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.students_group_member_view, this, true);

        mEmptyMemberInfo = (TextView) mRootView.findViewById(R.id.group_member_view_empty_text);
        mStudentSelectView = (ImageView) mRootView.findViewById(R.id.group_member_view_student_select_view);
        mStudentInfoLayout = (LinearLayout) mRootView.findViewById(R.id.group_member_view_student_info_layout);
        mStudentPhoto = (ImageView) mRootView.findViewById(R.id.group_member_view_photo);
        mLeaderCheck = (CheckBox) mRootView.findViewById(R.id.group_member_view_check_leader);
        mStudentStatus = (ImageView) mRootView.findViewById(R.id.group_member_view_student_status);
        mStudentName = (TextView) mRootView.findViewById(R.id.group_member_view_student_name);
        mStudentID = (TextView) mRootView.findViewById(R.id.group_member_view_student_id);

        mStudentInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mCallbackListener != null) {
                    mCallbackListener.itemLongClicked(v, mGroupMemberView, mStudentData);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // This is an OnClickListener, not a checked-change listener, so the setChecked calls in
        // refreshStudents and setLearder never reach the callback; only user taps do.
        mLeaderCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallbackListener != null) {
                    mCallbackListener.itemClicked(v, mGroupMemberView, mStudentData);
                }
            }
        });

        // Starts in the empty state. INVISIBLE rather than GONE keeps the info area's space, so
        // the cell size does not jump between states.
        mEmptyMemberInfo.setVisibility(View.VISIBLE);
        mStudentInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Synchronized on the cell, the same lock as recycleStudents, so a clear and a redraw cannot
     * interleave.
     */
    public synchronized void refreshStudents() {
        if (mStudentData == null) {
            mEmptyMemberInfo.setVisibility(View.VISIBLE);
            mStudentInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            if (mLeaderCheck != null) {
                mLeaderCheck.setChecked(mStudentData.isLeader());
            }

            if (mStudentStatus != null) {
                mStudentStatus.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(mContext,
                        mStudentData.getStatus()));
            }

            if (mStudentName != null) {
                mStudentName.setText(mStudentData.getName());
            }

            if (mStudentID != null) {
                // The ID appears only when another student shares this name, so the two can be
                // told apart; INVISIBLE keeps the row height unchanged.
                if (mStudentData.isExistSameName()) {
                    mStudentID.setVisibility(View.VISIBLE);
                    mStudentID.setText(mStudentData.getID());
                } else {
                    mStudentID.setVisibility(View.INVISIBLE);
                }
            }
            mEmptyMemberInfo.setVisibility(View.INVISIBLE);
            mStudentInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops the photo drawable and the student, then redraws, which falls into the empty-slot
     * branch.
     */
    public synchronized void recycleStudents() {
        if (mStudentPhoto != null) {
            mStudentPhoto.setImageDrawable(null);
        }
        mStudentData = null;

        refreshStudents();
    }

    public void setOnGroupItemClickedListener(IOnGroupItemClickedListener listener) {
        this.mCallbackListener = listener;
    }

    /**
     * Updates the student object first and then mirrors it on the checkbox; on an empty slot
     * nothing happens.
     */
    public void setLearder() {
        if (mStudentData != null) {
            mStudentData.setLeader(true);
            if (mLeaderCheck != null) {
                mLeaderCheck.setChecked(mStudentData.isLeader());
            }
        }
    }

    public void resetLearder() {
        if (mStudentData != null) {
            mStudentData.setLeader(false);
            if (mLeaderCheck != null) {
                mLeaderCheck.setChecked(mStudentData.isLeader());
            }
        }
    }

    public ImsStudentInfo getStudentInfoData() {
        return mStudentData;
    }

    /**
     * Only stores the reference; nothing on screen changes until refreshStudents runs.
     */
    public void setStudentData(ImsStudentInfo studentInfo) {
        mStudentData = studentInfo;
    }

    public LinearLayout getStudentInfoLayout() {
        return mStudentInfoLayout;
    }

    public void setSelectedView(boolean isSelected) {
        mStudentSelectView.setSelected(isSelected);
    }

    public Drawable getStudentPhoto() {
        return mStudentPhoto.getDrawable();
    }

    /**
     * Reads the checkbox, not the student object, so it reflects the last refresh or
     * setLearder/resetLearder call.
     */
    public boolean isGroupLeader() {
        return mLeaderCheck.isChecked();
    }

    public CharSequence getStudentName() {
        return mStudentName.getText();
    }

    public Drawable getStudentStatusImage() {
        return mStudentStatus.getBackground();
    }

}
