/*
 * Provides a panel of group-activity buttons for leaders and members, inflated into this view,
 * with every button reporting clicks to this view as its listener. Callers drive the panel by
 * passing a layout-mode code to changeButtonLayout, which shows, hides, enables or disables
 * buttons for that stage. The completed flag persists between calls. The assign modes set it to
 * false and the all-complete modes set it to true, and it decides whether the group-work and
 * my-work modes change the complete-my-work button. The order in which modes arrive therefore
 * matters. Shrinking of wrapped button text is deferred through a Handler post.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;

public class LargeCanvasActionButton extends GroupButtonViewObject {
    /**
     * These alias the resource ids of the five buttons wired up in initialize.
     */
    public static final int SUBMIT = R.id.i_s_group_bt_submit;
    public static final int RANDOM_ASSIGN = R.id.i_s_group_bt_random_assign;
    public static final int SEND_LEADER = R.id.i_s_group_bt_send_leader;
    public static final int COMPLETE_MY_WORK = R.id.i_s_group_bt_complete_my_work;
    public static final int CONFIRM_ASSIGN = R.id.i_s_group_bt_confirm_assign;

    /**
     * These are the mode codes for changeButtonLayout. LAYOUT_MEMBER_ALL_COMPLETE has no case
     * there, so passing it changes nothing.
     */
    public static final int LAYOUT_COLLABORATION_MEMBER_DEFAULT = 1012;
    public static final int LAYOUT_LEADER_ASSIGN = 1020;
    public static final int LAYOUT_LEADER_ASSIGN_COMPLETE = 1021;
    public static final int LAYOUT_LEADER_ASSIGN_FIN = 1030;
    public static final int LAYOUT_LEADER_GROUPWORK = 1040;
    public static final int LAYOUT_LEADER_MYWORK = 1050;
    public static final int LAYOUT_LEADER_ALL_COMPLETE = 1060;
    public static final int LAYOUT_LEADER_ALL_COMPLETE_GROUPWORK = 1061;
    public static final int LAYOUT_LEADER_ALL_COMPLETE_MYWORK = 1062;
    public static final int LAYOUT_MEMBER_MYWORK = 2010;
    public static final int LAYOUT_MEMBER_ALL_COMPLETE = 2020;
    public static final int LAYOUT_MEMBER_FINISH = 2030;

    /**
     * While this is true, the group-work and my-work modes leave the complete-my-work button
     * exactly as an all-complete mode set it.
     */
    private boolean completed;

    public LargeCanvasActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public LargeCanvasActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LargeCanvasActionButton(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent yet, getRootView() returns this view itself, so the lookups below find
        // the buttons just inflated into it.
        inflater.inflate(R.layout.ims_s_tab_group_lc_left_button, this, true);

        getRootView().findViewById(R.id.i_s_group_bt_submit).setOnClickListener(this);
        getRootView().findViewById(R.id.i_s_group_bt_random_assign).setOnClickListener(this);
        getRootView().findViewById(R.id.i_s_group_bt_send_leader).setOnClickListener(this);
        getRootView().findViewById(R.id.i_s_group_bt_complete_my_work).setOnClickListener(this);
        getRootView().findViewById(R.id.i_s_group_bt_confirm_assign).setOnClickListener(this);
        this.completed = false;
    }

    @Override
    public void changeButtonLayout(int layoutMode) {
        // Once the view is attached, getRootView() is the top of the window's hierarchy, so these
        // lookups search the whole window and take the first view with each id.
        LinearLayout llLeader = (LinearLayout) getRootView().findViewById(R.id.i_s_group_leader_layout);

        switch (layoutMode) {
            case LAYOUT_COLLABORATION_MEMBER_DEFAULT:
                // INVISIBLE hides the leader panel but keeps its space in the layout.
                llLeader.setVisibility(View.INVISIBLE);
                getRootView().findViewById(R.id.i_s_group_bt_send_leader).setVisibility(View.GONE);
                break;
            case LAYOUT_LEADER_ASSIGN:
                this.completed = false;
                llLeader.setVisibility(View.VISIBLE);
                llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.VISIBLE);
                llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.GONE);
                // Confirm stays disabled until a LAYOUT_LEADER_ASSIGN_COMPLETE call enables it.
                getRootView().findViewById(R.id.i_s_group_bt_confirm_assign).setEnabled(false);
                break;
            case LAYOUT_LEADER_ASSIGN_COMPLETE:
                this.completed = false;
                llLeader.setVisibility(View.VISIBLE);
                llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.VISIBLE);
                llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.GONE);
                getRootView().findViewById(R.id.i_s_group_bt_confirm_assign).setEnabled(true);
                break;
            // This swaps the assign sub-layout for the work sub-layout. It does not touch
            // completed or the leader panel's own visibility.
            case LAYOUT_LEADER_ASSIGN_FIN:
                llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.GONE);
                llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.VISIBLE);
                llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.GONE);
                llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.GONE);
                break;
            case LAYOUT_LEADER_GROUPWORK:
                // For example, after LAYOUT_LEADER_ALL_COMPLETE_MYWORK has shown the button and
                // set completed, a later LAYOUT_LEADER_GROUPWORK skips this and the button stays
                // visible.
                if (!this.completed) {
                    llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.GONE);
                }
                break;
            case LAYOUT_LEADER_MYWORK:
                if (!this.completed) {
                    llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.VISIBLE);
                    // The button may now show text that wraps, so its line count is checked after
                    // layout.
                    checkTextSizeAndEdit(R.id.i_s_group_bt_complete_my_work);
                }
                break;
            case LAYOUT_LEADER_ALL_COMPLETE:
                this.completed = true;
                llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.GONE);
                llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.VISIBLE);
                break;
            // This has the same effect as LAYOUT_LEADER_ALL_COMPLETE.
            case LAYOUT_LEADER_ALL_COMPLETE_GROUPWORK:
                this.completed = true;
                llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.GONE);
                llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.VISIBLE);
                break;
            case LAYOUT_LEADER_ALL_COMPLETE_MYWORK:
                this.completed = true;
                llLeader.findViewById(R.id.i_s_group_bt_complete_my_work).setVisibility(View.VISIBLE);
                checkTextSizeAndEdit(R.id.i_s_group_bt_complete_my_work);
                llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.GONE);
                break;
            // The member modes change only the send-leader button, never the leader panel.
            case LAYOUT_MEMBER_MYWORK:
                getRootView().findViewById(R.id.i_s_group_bt_send_leader).setVisibility(View.VISIBLE);
                getRootView().findViewById(R.id.i_s_group_bt_send_leader).setEnabled(true);
                break;
            case LAYOUT_MEMBER_FINISH:
                getRootView().findViewById(R.id.i_s_group_bt_send_leader).setEnabled(false);
                break;
        }
    }

    // Shrinks the button text once it has been laid out over more than one line
    private void checkTextSizeAndEdit(final int buttonId) {
        // The new Handler is bound to the current thread's Looper, so the check runs after the
        // current message, giving the button a chance to be laid out. Before layout,
        // getLineCount() returns 0 and nothing shrinks.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This searches this view's own subtree, unlike the getRootView() lookups above.
                Button tabWidgetButton = (Button) findViewById(buttonId);
                int lineCount = tabWidgetButton.getLineCount();
                if (lineCount > 1) {
                    // This class never sets the size back, so the button keeps 15 dip even if its
                    // text later fits on one line.
                    tabWidgetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                }
            }
        });
    }
}
