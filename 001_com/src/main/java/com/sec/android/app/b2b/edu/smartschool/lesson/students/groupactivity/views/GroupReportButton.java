/*
 * Inflates a group-report button bar into this view, routes clicks from its six buttons to this
 * object, and switches which buttons and sub-layouts are shown or enabled for one of seven layout
 * codes. Leader codes show the leader area and choose between the assign, interim-review and
 * submit controls. Member codes hide the leader area and show, hide, enable or disable the
 * send-to-leader button. The completed flag is cleared at construction and whenever an assign
 * layout is chosen.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

public class GroupReportButton extends GroupButtonViewObject{
    
	/**
	 * Codes accepted by changeButtonLayout; any other value reaches the default branch and changes
	 * nothing.
	 */
	public static final int LAYOUT_LEADER_ASSIGN		= 3010;
	public static final int LAYOUT_LEADER_REASSIGN		= 3011;
	public static final	int LAYOUT_LEADER_INTERIM		= 3020;
	public static final	int LAYOUT_LEADER_INTERIM_FIN	= 3021;
	public static final	int LAYOUT_MEMBER_DEFAULT		= 3030;
	public static final	int LAYOUT_MEMBER_WORK			= 3040;
	public static final	int LAYOUT_MEMBER_INTERIM		= 3050;
			
    /**
     * Button view ids, used for lookups and as the argument to switchAssingButton (RANDOM_ASSIGN
     * or RANDOM_REASSIGN).
     */
    public static final int SUBMIT 			            = R.id.i_s_group_bt_submit;
    public static final int RANDOM_ASSIGN 				= R.id.i_s_group_bt_random_assign;
    public static final int SEND_LEADER 				= R.id.i_s_group_bt_send_leader;
    public static final int INTERIM_VIEW 				= R.id.i_s_group_bt_interim_review;
    public static final int CONFIRM_ASSIGN 				= R.id.i_s_group_bt_confirm_assign;
    public static final int RANDOM_REASSIGN             = R.id.i_s_group_bt_random_reassign;
    
    /**
     * Cleared by initialize and by the two assign layouts; no other shown code writes it.
     */
    private boolean completed;
    public GroupReportButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initialize();
    }

    public GroupReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initialize();
    }
    
    public GroupReportButton (Context context) {
		super(context);
		
		initialize();
		
	}
    /**
     * Called by every constructor; inflating with attachToRoot true makes the buttons children of
     * this view, so the lookups below can find them.
     */
    private void initialize() {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ims_s_tab_group_report_left_button, this, true);
        
        // Passing this as listener means the superclass type must implement View.OnClickListener,
        // so all six buttons report to this object.
        getRootView().findViewById(SUBMIT).setOnClickListener(this);
        getRootView().findViewById(RANDOM_ASSIGN).setOnClickListener(this);
        getRootView().findViewById(SEND_LEADER).setOnClickListener(this);
        getRootView().findViewById(INTERIM_VIEW).setOnClickListener(this);
        getRootView().findViewById(CONFIRM_ASSIGN).setOnClickListener(this);
        getRootView().findViewById(RANDOM_REASSIGN).setOnClickListener(this);
        completed = false;
    }

    @Override
    public void changeButtonLayout(int layout) {
    	MLog.d("IMS", "changeButtonLayout : " + layout);
    	switch (layout) {
			// Assign: leader area and both assign layouts shown, only the random-assign button
			// shown, confirm shown but disabled, work layout hidden.
			case LAYOUT_LEADER_ASSIGN:
			{
				completed = false;
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_random_assign_layout).setVisibility(View.VISIBLE);
				switchAssingButton(RANDOM_ASSIGN);
				setActivateConfirmAssignButton(View.VISIBLE, false);
				llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.GONE);
			}
			break;
			// Same as assign except the reassign button is shown instead and confirm is enabled.
			case LAYOUT_LEADER_REASSIGN:
			{
				completed = false;
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_random_assign_layout).setVisibility(View.VISIBLE);
				switchAssingButton(RANDOM_REASSIGN);
				setActivateConfirmAssignButton(View.VISIBLE, true);
				llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.GONE);
			}
			break;
			// Interim: swaps the assign layout for the work layout with review shown and submit
			// hidden; the leader layout's own visibility is left as before.
			case LAYOUT_LEADER_INTERIM:
			{
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.GONE);
				llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_bt_interim_review).setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.GONE);
				
			}
			break;
			// Interim finished: like interim but review hidden and submit shown.
			case LAYOUT_LEADER_INTERIM_FIN:
			{
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.findViewById(R.id.i_s_group_collab_assign_layout).setVisibility(View.GONE);
				llLeader.findViewById(R.id.i_s_group_collab_work_layout).setVisibility(View.VISIBLE);
				llLeader.findViewById(R.id.i_s_group_bt_interim_review).setVisibility(View.GONE);
				llLeader.findViewById(R.id.i_s_group_bt_submit).setVisibility(View.VISIBLE);
				MLog.d("GroupReportView", " submit text : "+((Button)llLeader.findViewById(R.id.i_s_group_bt_submit)).getText());
			}
				break;
			// Only hides the send button; the leader area is left as it was.
			case LAYOUT_MEMBER_DEFAULT:
			{
				findViewById(R.id.i_s_group_bt_send_leader).setVisibility(View.GONE);
			}
			break;
			// Member working: leader area hidden, send button shown and enabled.
			case LAYOUT_MEMBER_WORK:
			{
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.setVisibility(View.GONE);
				
				findViewById(R.id.i_s_group_bt_send_leader).setVisibility(View.VISIBLE);
				findViewById(R.id.i_s_group_bt_send_leader).setEnabled(true);
			}
				break;
			// Send button disabled but its visibility is not changed, so it stays shown if
			// LAYOUT_MEMBER_WORK ran first.
			case LAYOUT_MEMBER_INTERIM:
			{
				LinearLayout llLeader = (LinearLayout) findViewById(R.id.i_s_group_leader_layout);
				llLeader.setVisibility(View.GONE);
				
				findViewById(R.id.i_s_group_bt_send_leader).setEnabled(false);
			}
				break;
			default:
				break;
		}
    } 
    
    /**
     * Visibility and enabled state are set separately, so the button can be shown yet inactive
     * (assign) or shown and active (reassign).
     */
    private void setActivateConfirmAssignButton(int visible, boolean isActivate) {
    	findViewById(R.id.i_s_group_bt_confirm_assign).setVisibility(visible);
    	findViewById(R.id.i_s_group_bt_confirm_assign).setEnabled(isActivate);
	}

	/**
	 * Hides both assign buttons, then shows only the given id; for RANDOM_REASSIGN the assign
	 * button ends GONE and reassign VISIBLE, and -1 leaves both hidden.
	 */
	private void switchAssingButton(int assignModeID) {
		findViewById(R.id.i_s_group_bt_random_assign).setVisibility(View.GONE);
		findViewById(R.id.i_s_group_bt_random_reassign).setVisibility(View.GONE);
		
		if(assignModeID != -1) {
			findViewById(assignModeID).setVisibility(View.VISIBLE);
		}
		
	}

}
