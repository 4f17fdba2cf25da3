/*
 * Builds the side panel of the group activity screen, with a tab host holding a course content
 * list and a group member list, a slide-out opened/closed frame, and two action button strips.
 * Callers load data through setMemberListData and setContentListData. They then drive the panel's
 * look by passing a layout mode constant to setChangedViewLayout, which sets the leader and
 * content layers, the active button strip and whether members can be dragged. Most button taps
 * become numeric codes sent to the ICustomActionListener, and long presses start drags that carry
 * a student or content item as local state. mContentOpenInfo remembers which content is open and
 * where it sits, so its check mark survives deletes and selection-mode changes.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.lesson.base.ICustomActionListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.GroupButtonViewObject;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.GroupReportButton;
import com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.views.LargeCanvasActionButton;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.ContentOpenInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * When the group activity is started, 
 * it displays the group activity list, contents, and state information.
 */

public class GroupStudentLeftView extends LinearLayout implements
		TabHost.OnTabChangeListener, View.OnClickListener, GroupButtonViewObject.OnClickButtonListener {

	// Drag ID
    public static final String DRAG_ID = "groupLeftViewID";
	// Data used to set the state of the leftView
	public static final int LAYOUT_COLLABORATION_LEADER_DEFAULT = 1010;
	public static final int LAYOUT_COLLABORATION_LEADER_SCREENSHARE = 1011;
	public static final int LAYOUT_COLLABORATION_MEMBER_DEFAULT = 1012;

	/**
	 * Large canvas leader stages; each value is a case in setChangedViewLayout, which also
	 * forwards it to the active button strip's changeButtonLayout.
	 */
	public static final int LAYOUT_LARGECANVAS_LEADER_ASSIGN = 1020;
	public static final int LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE = 1021;
	public static final int LAYOUT_LARGECANVAS_LEADER_ASSIGN_FIN = 1030;
	public static final int LAYOUT_LARGECANVAS_LEADER_GROUPWORK = 1040;

	/**
	 * Large canvas member stages, handled by the same switch in setChangedViewLayout.
	 */
	public static final int LAYOUT_LARGECANVAS_MEMBER_MYWORK = 2010;
	public static final int LAYOUT_LARGECANVAS_MEMBER_ALL_COMPLETE = 2020;
	public static final int LAYOUT_LARGECANVAS_MEMBER_FINISH = 2030;

	/**
	 * Group report stages for leader and member; the leader assign, reassign and member default
	 * cases also put the member adapter into assign view mode.
	 */
	public static final int LAYOUT_GROUPREPORT_LEADER_ASSIGN = 3010;
	public static final int LAYOUT_GROUPREPORT_LEADER_REASSIGN = 3011;
	public static final int LAYOUT_GROUPREPORT_LEADER_INTERIM = 3020;
	public static final int LAYOUT_GROUPREPORT_LEADER_INTERIM_FIN = 3021;
	public static final int LAYOUT_GROUPREPORT_MEMBER_DEFAULT = 3030;
	public static final int LAYOUT_GROUPREPORT_MEMBER_WORK = 3040;
	public static final int LAYOUT_GROUPREPORT_MEMBER_INTERIM = 3050;
	/**
	 * Further large canvas leader stages, defined after the group report values but handled
	 * alongside the other large canvas cases.
	 */
	public static final int LAYOUT_LARGECANVAS_LEADER_MYWORK = 1050;
	public static final int LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE = 1060;
	public static final int LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_GROUPWORK = 1061;
	public static final int LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_MYWORK = 1062;

	/**
	 * Ids for animationFadeInOut, which also accepts 2 to hide the panel and then make this whole
	 * view invisible.
	 */
	public static final int VIEW_HIDE = 0;
	public static final int VIEW_SHOW = 1;

	/**
	 * Tab spec tags. The content tab is added first with TAB_1, so tab index 0 is content and
	 * index 1 is members, whatever the tag names suggest.
	 */
	private static final String TAB_0 = "tab_0";
	private static final String TAB_1 = "tab_1";

	/**
	 * Last mode given to setChangedViewLayout; it is stored even when the value matches no case
	 * there.
	 */
	private int mLayoutMode;
	private View mRootView;
	private ImageView mShadowView = null;
	private TabHost mTabHost;
	private TextView mTabTitle;
	private ListView mMemberList;
	private ExpandableListView mContentsList;
	private TextView mNoContentsList;


	private boolean mIsCompleted = false;
	/**
	 * Gates the member long-press drag; only setDragNDropAssign changes it.
	 */
	private boolean mDragNDropAssign = false;
	/**
	 * Gates the content long-press drag. The group report leader interim and member work modes
	 * turn it on; member default and member interim turn it off.
	 */
	private boolean contentDrag = false;
	private FrameLayout mTabWidgetContentTab = null;
	private FrameLayout mTabWidgetStudentTab = null;
	/**
	 * Normal content buttons and the delete-selection Cancel/Done bar; setCourseFilesSelectLayout
	 * shows one of them and hides the other.
	 */
	private LinearLayout mCourseFilesBtnLayout = null;
	private LinearLayout mCourseFilesBtnSelectLayout = null;
	private PopupWindow mAssignAsPresenterDlg = null;
	/**
	 * The student the presenter popup acts on, and the student currently assigned as presenter;
	 * the popup compares the two by reference to choose between start and stop.
	 */
	private ImsStudentInfo mSelectStudent = null;
	private ImsStudentInfo mAssignAsPresenter = null;
	/**
	 * Opened content plus its group and child position, used to restore its check mark after
	 * deletes or after leaving delete selection.
	 */
	private ContentOpenInfo mContentOpenInfo = null;
	/**
	 * Button strip of the current activity, set by changeModeLargeCanvasButton or
	 * changeModeGroupReportButton. While it is null, setChangedViewLayout skips all strip updates.
	 */
	private GroupButtonViewObject groupButtonObj;
	private AdapterView.OnItemClickListener mMembersOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			MLog.e("[GroupStudentLeftView] onItemClick -> Select Member List - Position : " + position);
		}
	};

	/**
	 * Starts a drag of a member row so the member can be dropped onto an assignment target
	 * elsewhere.
	 */
	private AdapterView.OnItemLongClickListener mMembersOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			
			// Members can only be dragged while drag-and-drop assignment is on.
			if(mDragNDropAssign) {
				GroupStudentSelectionListAdapter adapter = (GroupStudentSelectionListAdapter)parent.getAdapter();
				ImsStudentInfo studentInfo = (ImsStudentInfo) adapter.getItem(position);
				GroupStudentSelectionListAdapter.StudentViewHolder holder = (GroupStudentSelectionListAdapter.StudentViewHolder) v.getTag();
				
				// The drag shadow comes from a hidden dummy row (group_dummy), not from the
				// touched row. The dummy is first filled with this member's icon, name, "me" label
				// and assign number.
				ImageView iv = (ImageView)findViewById(R.id.i_group_iv_student_status_dummy);
				// The group leader gets the leader icon, dimmed when offline. Any other member
				// gets the icon for their status.
				if(adapter.getGroupLeaderID().equals(studentInfo.getID())) {
					if(studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE)
						iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ims_students_group_leader_icon_dim));
					else 
						iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ims_students_group_leader_icon));
				} else {
					iv.setImageDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(mContext, studentInfo.getStatus()));
				}
				TextView nameView = (TextView)findViewById(R.id.i_group_tv_student_name_dummy);
				nameView.setText(holder.mName.getText());
				TextView meView = (TextView)findViewById(R.id.i_group_tv_student_me_dummy);
				if(holder.mMe.getVisibility() == View.VISIBLE) 
					meView.setText(holder.mMe.getText());
				else 
					meView.setText("");
				TextView assignView = (TextView)findViewById(R.id.i_group_assign_num_dummy);
				assignView.setText(holder.mAssign.getText());
				
				View view = findViewById(R.id.group_dummy);
				// The clip holds the student ID as its first item and DRAG_ID as its second, so a
				// drop target can recognise this drag. The ImsStudentInfo itself travels as local
				// state.
				ClipData dragData = ClipData.newPlainText("pieceImageLabel", studentInfo.getID());
				dragData.addItem(new ClipData.Item(DRAG_ID));
				// A member not attending the group activity gets the dummy row filled but no drag.
				if(studentInfo.isAttendGroupActivity()) { 
					view.startDrag(dragData,  new View.DragShadowBuilder(view), (Object)studentInfo, 0);
				}
			}
			return false;
		}
	};

	/**
	 * Returning true consumes every group tap, so groups opened by contentListExpandAll stay
	 * expanded. This keeps the flat positions used to check children valid.
	 */
	private ExpandableListView.OnGroupClickListener mCourseFilesTabOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			return true;
		}
	};
	
	/**
	 * A tap on a content row either toggles its delete check or opens it, depending on the list's
	 * choice mode.
	 */
	private ExpandableListView.OnChildClickListener mCourseFilesTabOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) parent
					.getExpandableListAdapter();
			// Multiple choice mode means delete selection is active, so the tap flips the row's
			// check instead of opening the content.
			if (parent.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
				// Example: with group 0 holding two children and both groups expanded, group 1's
				// header sits at flat position 3, so child (1,0) maps to flat position 4.
				int flatPos = contentListFlatPosition(groupPosition,
						childPosition);
				MLog.i("@@ ExpandableListView checkbox mode groupPos:" + groupPosition + ", childPos:" + childPosition + ", flatPos:" + flatPos + ", isItemChecked:" + parent.isItemChecked(flatPos));
				mContentsList.setItemChecked(flatPos,
						!parent.isItemChecked(flatPos));
			} else {
				// In single choice mode the tapped child is handed to the listener as the selected
				// content.
				ImsContentInfo cInfo = (ImsContentInfo) adapter.getChild(
						groupPosition, childPosition);
				if (cInfo != null) {
					mCustomActionListener.onCAContentSelected(cInfo);
				}
			}
			return false;
		}
	};
	
	/**
	 * Starts a drag of one content item, only when content drag is enabled and the pressed row is
	 * a child, not a group header.
	 */
	private AdapterView.OnItemLongClickListener mCourseFilesOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			if (parent.equals(mContentsList)) {
				if( contentDrag) {
					// For an ExpandableListView the id passed here is a packed position, so its
					// type tells headers and children apart, and the group and child indexes are
					// unpacked from it.
					if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) ((ExpandableListView) parent).getExpandableListAdapter();
						int groupPosition = ExpandableListView.getPackedPositionGroup(id);
						int childPosition = ExpandableListView
								.getPackedPositionChild(id);
						if (adapter.getChildItemCount() > 0) {
							ImsContentInfo ici = (ImsContentInfo) adapter.getChild(groupPosition, childPosition);
							// The item is selected first, so it is checked and recorded as open
							// while it is dragged. The item itself is the drag's local state.
							selectContentInfo(ici);
							ClipData dragData = ClipData.newPlainText("groupreportsingleview", "groupreportsingleview");
							v.startDrag(dragData, new View.DragShadowBuilder(v), ici, 0);
						}
					}
				}
			}
			return false;
		}
	};

	private ICustomActionListener mCustomActionListener;

	private Animation mShowAnimation;
	private Animation mHideAnimation;
	private boolean mInvisibleAfterAnimation = false;

	/**
	 * Swaps the opened panel and the closed bar around the slide animations started by
	 * animationFadeInOut.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.e("Animation", "onAnimationEnd:" + animation);
			// Any animation other than the show one counts as a hide. When it ends, the closed bar
			// replaces the opened panel.
			if (mShowAnimation != animation) {
				mRootView.findViewById(R.id.i_s_group_closed_layout)
						.setVisibility(View.VISIBLE);
				mRootView.findViewById(R.id.i_s_group_opened_layout)
						.setVisibility(View.GONE);
				// This flag is set only by animationFadeInOut(2). Clearing it here makes it apply
				// to a single hide.
				if (mInvisibleAfterAnimation) {
					mInvisibleAfterAnimation = false;
					setVisibility(INVISIBLE);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			Log.e("Animation", "onAnimationRepeat:" + animation);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.e("Animation", "onAnimationStart:" + animation);
			// The opened panel is made visible as the show slide starts, so it is on screen while
			// it slides in.
			if (mShowAnimation == animation) {
				mRootView.findViewById(R.id.i_s_group_closed_layout)
						.setVisibility(View.GONE);
				mRootView.findViewById(R.id.i_s_group_opened_layout)
						.setVisibility(View.VISIBLE);
			}
		}
	};

	private Context mContext;
	/**
	 * Id of the last requested animation. It starts at -1, so the first call to animationFadeInOut
	 * always runs.
	 */
	private int mtAnimationCurrentId = -1;

	public GroupStudentLeftView(Context context) {
		this(context, null);
	}

	public GroupStudentLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, inflate returns this view itself. So mRootView.findViewById and
		// findViewById search the same tree.
		mRootView = inflater.inflate(R.layout.ims_s_tab_group_left_layout,
				this, true);
		mTabHost = (TabHost) mRootView.findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added to a TabHost that is not hosted by a TabActivity.
		mTabHost.setup();

		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both tab indicators are inflated from the same layout and differ only in their title
		// text.
		mTabWidgetContentTab = (FrameLayout) inf.inflate(
				R.layout.ims_t_course_leftview_tab_layout, null);
		((TextView) mTabWidgetContentTab.findViewById(R.id.i_title))
				.setText(R.string.i_tab_list_contents);
		mTabWidgetStudentTab = (FrameLayout) inf.inflate(
				R.layout.ims_t_course_leftview_tab_layout, null);
		((TextView) mTabWidgetStudentTab.findViewById(R.id.i_title))
				.setText(R.string.i_tab_list_group);

		// The content tab is added first, so it becomes tab index 0 and the member tab becomes
		// index 1.
		TabHost.TabSpec contentSpec = mTabHost.newTabSpec(TAB_1);
		contentSpec.setIndicator(mTabWidgetContentTab);
		contentSpec.setContent(R.id.tab2);
		mTabHost.addTab(contentSpec);

		
		TabHost.TabSpec studentTab = mTabHost.newTabSpec(TAB_0);
		studentTab.setIndicator(mTabWidgetStudentTab);
		studentTab.setContent(R.id.tab1);
		mTabHost.addTab(studentTab);

		mTabHost.getTabWidget().setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// The panel opens on index 1, the member tab.
		mTabHost.setCurrentTab(1);
		mTabHost.setOnTabChangedListener(this);

		mTabTitle = (TextView) mRootView.findViewById(R.id.i_s_g_tv_tab_title);

		mShadowView = (ImageView) mRootView.findViewById(R.id.i_s_group_shadow);
		
		// Every control wired here routes to onClick, which handles a few locally and turns the
		// rest into codes for the listener.
		mRootView.findViewById(R.id.i_s_group_bt_open_file).setOnClickListener(
				this);
		mRootView.findViewById(R.id.i_s_group_bt_delete_contents)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setOnClickListener(
				this);
		mRootView.findViewById(R.id.i_s_group_bt_start_largecanvas).setOnClickListener(
				this);
		mRootView.findViewById(R.id.i_s_group_bt_start_groupreport).setOnClickListener(
				this);
		mRootView.findViewById(R.id.i_s_group_opened_bar_layout)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.i_s_group_closed_layout).setOnClickListener(
				this);

		mRootView.findViewById(R.id.i_s_coursefiles_btn_select_cancel)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.i_s_coursefiles_btn_select_done)
				.setOnClickListener(this);

		mMemberList = (ListView) mRootView
				.findViewById(R.id.i_s_group_memberlistview);
		mMemberList.setOnItemClickListener(mMembersOnItemClickListener);
		mMemberList.setOnItemLongClickListener(mMembersOnItemLongClickListener);
		// The member list starts enabled with the dummy drag row visible; setChangedViewLayout
		// disables it in most modes.
		setEnableMemberList(true);
		
		mContentsList = (ExpandableListView) mRootView
				.findViewById(R.id.i_s_group_contentslistview);
		// Single choice mode marks the open content. Delete selection switches the list to
		// multiple choice.
		mContentsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mContentsList.setOnGroupClickListener(mCourseFilesTabOnGroupClickListener);
		mContentsList.setOnChildClickListener(mCourseFilesTabOnChildClickListener);
		mContentsList.setOnItemLongClickListener(mCourseFilesOnItemLongClickListener);

		mNoContentsList = (TextView) mRootView
				.findViewById(R.id.i_s_tv_no_group_contents);
		
		((LargeCanvasActionButton)mRootView.findViewById(R.id.i_s_group_lc_buttons)).setButtonClickNotifyListener(this);
		((GroupReportButton)mRootView.findViewById(R.id.i_s_group_report_buttons)).setButtonClickNotifyListener(this);
		
		mCourseFilesBtnLayout = (LinearLayout) mRootView
				.findViewById(R.id.i_s_coursefiles_btn_layout);
		mCourseFilesBtnSelectLayout = (LinearLayout) mRootView
				.findViewById(R.id.i_s_coursefiles_btn_select_layout);

		// No content is open at start.
		mContentOpenInfo = new ContentOpenInfo();
		mContentOpenInfo.reset();
	}

	/**
	 * Only relabels the open-file button; a tap on it still sends code 101.
	 */
	public void showGalleryAddButton() {
		((Button) mRootView.findViewById(R.id.i_s_group_bt_open_file))
				.setText(R.string.add);
	}

	public void setCustomActionListener(ICustomActionListener ica) {
		mCustomActionListener = ica;
	}
	
	/**
	 * This method is to set the state of the LeftView and manage the display of the menu.
	 * @param layoutMode
	 */
	public void setChangedViewLayout(int layoutMode) {
		// Changes the panel for a new activity stage. groupButtonObj must already be chosen
		// through a changeMode method, or the strip is left untouched.
		MLog.d("IMS", "setChangeLayoutMode : "+layoutMode);
		LinearLayout llLeader = (LinearLayout)mRootView.findViewById(R.id.i_s_group_leader_select_layout);
		LinearLayout contentLayer = (LinearLayout) mRootView.findViewById(R.id.i_s_group_collarboration_layer);
		mLayoutMode = layoutMode;

		// Each case sets the panels, the strip layout and member list enablement for its mode.
		// Values outside the cases change only mLayoutMode.
		switch (mLayoutMode) {
		case LAYOUT_COLLABORATION_LEADER_DEFAULT:
		case LAYOUT_COLLABORATION_LEADER_SCREENSHARE:{
			mIsCompleted = false;
			llLeader.setVisibility(View.VISIBLE);
			contentLayer.setVisibility(View.GONE);
			
			// During screen sharing the start buttons are disabled and members can be dragged. The
			// default leader mode does the reverse.
			if(mLayoutMode == LAYOUT_COLLABORATION_LEADER_SCREENSHARE) {
				setEnableStartCollaborationButton(false);
				setEnableMemberList(true);
			} else {
				setEnableStartCollaborationButton(true);
				setEnableMemberList(false);
			}
			} break;
		case LAYOUT_COLLABORATION_MEMBER_DEFAULT:
		{
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility(View.GONE);
			// Queued before the button is hidden; the deferred check still shrinks its label if it
			// wraps.
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.GONE);
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_COLLABORATION_MEMBER_DEFAULT);
			setEnableMemberList(false);
		}
			break;
		case LAYOUT_LARGECANVAS_LEADER_ASSIGN:
		{
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility(View.VISIBLE);
			// The strip is made visible as well as relaid; changeMode hides only the other strip,
			// not this one.
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ASSIGN);
			}
			setEnableMemberList(true);
		}
			break;
		case LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE:
		{
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility(View.VISIBLE);
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ASSIGN_COMPLETE);
			}
			setEnableMemberList(true);
		}
			break;
		// These later leader stages only relay the strip and show the end button. The leader and
		// content layer visibility is kept from the earlier mode.
		case LAYOUT_LARGECANVAS_LEADER_ASSIGN_FIN:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ASSIGN_FIN);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.VISIBLE);
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_LEADER_GROUPWORK:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_GROUPWORK);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_LEADER_MYWORK:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_MYWORK);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_GROUPWORK:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_GROUPWORK);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_MYWORK:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_LEADER_ALL_COMPLETE_MYWORK);
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_MEMBER_MYWORK:
			contentLayer.setVisibility(View.VISIBLE);
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_MEMBER_MYWORK);
			}
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_MEMBER_ALL_COMPLETE:
			setEnableMemberList(false);
			break;
		case LAYOUT_LARGECANVAS_MEMBER_FINISH:
			contentLayer.setVisibility(View.VISIBLE);
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_LARGECANVAS_MEMBER_FINISH);
			}
			setEnableMemberList(false);
			break;
		case LAYOUT_GROUPREPORT_LEADER_ASSIGN:
		{
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility(View.VISIBLE);
			
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_LEADER_ASSIGN);
			}
			
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.GONE);
			// getStudentAdapter returns whatever setMemberListData installed, so member data must
			// be set before entering this mode.
			getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
			// Hides the close bar while assigning and shows the shadow in its place.
			setCloseButtonVisible(false);
			setEnableMemberList(true);
		}
			break;
		case LAYOUT_GROUPREPORT_LEADER_REASSIGN:
		{
			llLeader.setVisibility( View.GONE);
			contentLayer.setVisibility(View.VISIBLE);
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_LEADER_REASSIGN);
			}
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.GONE);
			getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
			setCloseButtonVisible(false);
			setEnableMemberList(true);
		}
			break;
		case LAYOUT_GROUPREPORT_LEADER_INTERIM:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_LEADER_INTERIM);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.VISIBLE);
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			setEnableMemberList(false);
			// During the interim review the leader can drag content.
			setContentDrag(true);
			break;
		case LAYOUT_GROUPREPORT_LEADER_INTERIM_FIN:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_LEADER_INTERIM_FIN);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.VISIBLE);
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			setEnableMemberList(false);
			break;
		case LAYOUT_GROUPREPORT_MEMBER_DEFAULT:{
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility( View.GONE);
			checkTextSizeAndEdit(R.id.i_s_group_bt_end_collaboration);
			mRootView.findViewById(R.id.i_s_group_bt_end_collaboration).setVisibility(View.GONE);
			
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_MEMBER_DEFAULT);
			 
			// Members also see the assign view of the member list, but with the list disabled.
			getStudentAdapter().setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_ASSIGN);
			setEnableMemberList(false);
			setContentDrag(false);
		}
			break;
		case LAYOUT_GROUPREPORT_MEMBER_WORK:
			llLeader.setVisibility(View.GONE);
			contentLayer.setVisibility( View.VISIBLE);
			if(groupButtonObj != null) {
				groupButtonObj.setVisibility(VISIBLE);
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_MEMBER_WORK);
			}
			setEnableMemberList(false);
			setContentDrag(true);
			break;
		case LAYOUT_GROUPREPORT_MEMBER_INTERIM:
			if(groupButtonObj != null)
				groupButtonObj.changeButtonLayout(LAYOUT_GROUPREPORT_MEMBER_INTERIM);
			// The member interim stage only relays the strip and stops content drags; panels and
			// member list keep their current state.
			setContentDrag(false);
			break;
		}
	}

	/**
	 * Posts to a handler on the calling thread's looper, so the line count is read in a later
	 * message, not during this call. A label that wraps onto two or more lines is shrunk to 15
	 * dip. The id must name a Button in this view.
	 */
	private void checkTextSizeAndEdit(final int id) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	Button dt = (Button)findViewById(id);
		    	int count = dt.getLineCount();
		    	if(count > 1)
		    		dt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		    }
		});
	}
	
	@Override
	public void onTabChanged(String tabId) {

	}

	@Override
	public void onClick(View v) {
		// Zero means the click is handled locally, or not at all, and nothing is sent to the
		// listener.
		int notifyID = 0;
		switch (v.getId()) {
		case R.id.i_s_coursefiles_btn_select_cancel: {
			setCourseFilesSelectLayout(false);
			break;
		}
		case R.id.i_s_coursefiles_btn_select_done: {

			// Checked items are removed before leaving select mode, because leaving clears the
			// choices that mark them.
			setCourseFilesRemoveCheckedItems();
			setCourseFilesSelectLayout(false);
		}
			break;
		
		case R.id.i_s_group_bt_start_groupreport: {
			notifyID = 106;
			// The strip is switched while handling the click, so a later setChangedViewLayout call
			// updates the group report strip.
			changeModeGroupReportButton();
		}
			break;
		case R.id.i_s_group_bt_start_largecanvas: {
			notifyID = 105;
			changeModeLargeCanvasButton();
		}
			break;
		
		case R.id.i_s_group_bt_end_collaboration: {
			notifyID = 107;
		}
			break;
		case R.id.i_s_group_bt_open_file: {
			notifyID = 101;
		}
		break;
		case R.id.i_s_group_bt_delete_contents: {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();
			// With no adapter, or no deletable children, a toast is shown instead of entering
			// selection. Children that exist but are not deletable get the "none available to
			// delete" message; an empty or missing list gets "no course files".
			if (adapter == null || adapter.getChildDeletableItemCount() == 0) {
				if( adapter != null && adapter.getChildItemCount() != 0)
					ImsToast.show(mContext, R.string.no_course_files_available_to_delete, Toast.LENGTH_SHORT);
				else ImsToast.show(mContext, R.string.library_no_course_files, Toast.LENGTH_SHORT);

			} else
				setCourseFilesSelectLayout(true);
		}
			break;
		case R.id.i_s_group_opened_bar_layout:
		case R.id.i_s_group_opened_bar_icon:
			// Close the left view
			notifyID = 104;
			break;
		case R.id.i_s_group_closed_layout:
		case R.id.i_s_group_closed_bar_icon:
			// Open the left view
			notifyID = 103;
			break;
		}

		// A code is sent only when one was set and a listener is attached.
		if ((notifyID != 0) && (mCustomActionListener != null))
			mCustomActionListener.onCASInfoNotify(notifyID);
	}

	/**
	 * The panel counts as opened whenever the closed bar is not VISIBLE, so INVISIBLE also reads
	 * as open.
	 */
	public boolean isLeftViewOpened() {
		View v = mRootView.findViewById(R.id.i_s_group_closed_layout);
		if (v.getVisibility() != View.VISIBLE)
			return true;

		return false;
	}

	/**
	 * Replaces the tab bar with a plain title while deleting; hideTabTitle brings the tab bar
	 * back.
	 */
	private void showTabTitle(String title) {
		mTabHost.getTabWidget().setVisibility(View.GONE);
		mTabTitle.setText(title);
		mTabTitle.setVisibility(View.VISIBLE);
	}
	
	private void hideTabTitle() {
		mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		mTabTitle.setVisibility(View.GONE);
	}

	/**
	 * Shows a small popup that starts or stops shared writing for mSelectStudent.
	 */
	public void showAssignAsPresenterDialog(View baseView) {
		
		LayoutInflater selectMenuInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View assignAsPresenterLayout = selectMenuInflater.inflate(
				R.layout.ims_assignaspresenter_layout, null, true);
		// The popup is 234 pixels wide, wraps its height and is focusable, so it takes touches
		// while shown.
		mAssignAsPresenterDlg = new PopupWindow(assignAsPresenterLayout, 234,
				LayoutParams.WRAP_CONTENT, true);
		mAssignAsPresenterDlg.setBackgroundDrawable(new BitmapDrawable());
		mAssignAsPresenterDlg.setOutsideTouchable(true);
		mAssignAsPresenterDlg.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean isHandled = false;
				// A touch outside dismisses the popup and forgets the selected student, leaving
				// the presenter unchanged.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mAssignAsPresenterDlg.dismiss();
					mSelectStudent = null;
					isHandled = true;
				}
				return isHandled;
			}
		});

		TextView selectTitleView = (TextView) assignAsPresenterLayout
				.findViewById(R.id.ims_group_assignaspresenter_menu_name);
		FrameLayout selectLayout = (FrameLayout) assignAsPresenterLayout
				.findViewById(R.id.ims_group_assignaspresenter_frameLayout);
		// Reference comparison: when the selected student is already the presenter the popup
		// offers to stop, otherwise to start. When both are null it also offers to stop.
		if (mSelectStudent == mAssignAsPresenter) {
			selectTitleView.setText(R.string.ims_group_stopsharewriting);
		} else {
			selectTitleView.setText(R.string.ims_group_startsharewriting);
		}

		selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the presenter. Picking the current presenter clears it, and any other
				// pick replaces it.
				if (mSelectStudent == mAssignAsPresenter) {
					resetAssignAsPresenter();
				} else
					mAssignAsPresenter = mSelectStudent;

				// The listener receives the new presenter, which is null after a stop.
				if (mCustomActionListener != null)
					mCustomActionListener.onCAStudentSelected(mAssignAsPresenter);

				mSelectStudent = null;
				mAssignAsPresenterDlg.dismiss();
			}

		});

		// Shown below baseView, shifted 30 pixels right and 10 pixels up.
		mAssignAsPresenterDlg.showAsDropDown(baseView, 30, -10);
	}
	
	public void resetAssignAsPresenter() {
		mAssignAsPresenter = null;
	}
	
	public void clearAssignImageData() {
		// Does nothing until a member adapter exists. It passes false to clearAssignData, while
		// clearAttendMark passes true.
		if(mMemberList.getAdapter() != null)
			((GroupStudentSelectionListAdapter) mMemberList.getAdapter()).clearAssignData(false);
	}
	
	public void setAssignData(String uid, int and) {
		// Forwards the uid and number to the member adapter, which must already be set.
		GroupStudentSelectionListAdapter adapt = (GroupStudentSelectionListAdapter)mMemberList.getAdapter();
		adapt.setAssignIndex(uid, and);
	}

	public boolean isDragNDropAssing() {
		return mDragNDropAssign;
	}
	
	public void setDragNDropAssign( boolean isAS) {
		mDragNDropAssign = isAS;
	}

	public boolean isContentDrag() {
		return contentDrag;
	}

	public void setContentDrag(boolean contentDrag) {
		this.contentDrag = contentDrag;
	}

	/**
	 * The close bar and the shadow image are shown alternately, never together.
	 */
	public void setCloseButtonVisible(boolean bVisible) {
		LinearLayout vg = (LinearLayout) mRootView
				.findViewById(R.id.i_s_group_opened_bar_layout);
		if(bVisible) {
			vg.setVisibility(View.VISIBLE);
			mShadowView.setVisibility(View.GONE);
		}else {
			vg.setVisibility(View.GONE);
			mShadowView.setVisibility(View.VISIBLE);
		}
	}

	public void setCurrentTab(int i) {
		mTabHost.setCurrentTab(i);
	}
	
	public GroupStudentSelectionListAdapter getMemberListAdapter() {
		return (GroupStudentSelectionListAdapter)mMemberList.getAdapter();
	}

	public void setEnableStartCollaborationButton(boolean enable) {
		// Toggles the same two start buttons as enableGroupActiveButton; since mRootView is this
		// view, both search the same tree.
		mRootView
				.findViewById(R.id.i_s_group_bt_start_largecanvas).setEnabled(enable);
		mRootView
				.findViewById(R.id.i_s_group_bt_start_groupreport).setEnabled(enable);
	}

	public void enableGroupActiveButton(boolean enable) {
		findViewById(R.id.i_s_group_bt_start_largecanvas)
				.setEnabled(enable);
		findViewById(R.id.i_s_group_bt_start_groupreport)
				.setEnabled(enable);
	}

	public GroupStudentSelectionListAdapter getStudentAdapter() {
		return (GroupStudentSelectionListAdapter) mMemberList.getAdapter();
	}

	/**
	 * Shows or hides the dummy drag row together with enabling the member list.
	 */
	private void setEnableMemberList(boolean isEnable) {
		findViewById(R.id.group_dummy).setVisibility(isEnable ? View.VISIBLE : View.GONE);
		mMemberList.setEnabled(isEnable);
	}

	/**
	 * Dismisses the presenter popup if it is showing.
	 */
	public void hideAllCustomDialog() {
		if (mAssignAsPresenterDlg != null
				&& mAssignAsPresenterDlg.isShowing())
			mAssignAsPresenterDlg.dismiss();
	}

	/**
	 * Called by either button strip. The strip's own id picks which map turns the pressed button
	 * into a listener code.
	 */
	@Override
	public void onClickActionButton(View parent,int bViewId) {
		int notifyID = 0;
		if(parent.getId() == R.id.i_s_group_lc_buttons) {
			notifyID = getLargeCanvasNotifyID(bViewId);
		} else if(parent.getId() == R.id.i_s_group_report_buttons) {
			notifyID = getGroupReportNotifyID(bViewId);
		}

		if ((notifyID != 0) && (mCustomActionListener != null))
			mCustomActionListener.onCASInfoNotify(notifyID);
	}
	
	/**
	 * Large canvas button map; an unknown button gives 0 and nothing is sent.
	 */
	private int getLargeCanvasNotifyID(int clikViewId) {
		int notifyID = 0;
		switch(clikViewId) {
		case R.id.i_s_group_bt_random_assign: {
			// Random assign
			notifyID = 109;
			break;
		}
		case R.id.i_s_group_bt_confirm_assign: {
			// Confirm assign
			notifyID = 112;
			break;
		}
		case R.id.i_s_group_bt_complete_my_work: {
			// My work complete
			notifyID = 111;
			break;
		}
		case R.id.i_s_group_bt_submit: {
			// Submit
			notifyID = 108;
			break;
		}
		case R.id.i_s_group_bt_send_leader: {
			// Send leader view
			notifyID = 110;
			break;
		}
		default:
			break;
		}
		return notifyID;
	}
	
	/**
	 * Drops the listener fields, list references and strip. The member list's adapter is detached
	 * before that reference is dropped. Afterwards only updateNoContent and updateStudentList
	 * guard against the null lists.
	 */
	public void clear() {
		mMembersOnItemClickListener = null;
		mMembersOnItemLongClickListener = null;
		mCourseFilesTabOnGroupClickListener = null;
		mCourseFilesTabOnChildClickListener = null;
		mCourseFilesOnItemLongClickListener = null;
		mContentsList = null;
		groupButtonObj = null;
		mMemberList.setAdapter(null);
		mMemberList = null;
		mCustomActionListener = null;
	}

	/**
	 * Group report button map. Random assign and random reassign share one code, and the interim
	 * review button adds one the large canvas map lacks.
	 */
	private int getGroupReportNotifyID(int clikedViewId) {
		int notifyID = 0;
		switch(clikedViewId) {
		case R.id.i_s_group_bt_random_assign:
		case R.id.i_s_group_bt_random_reassign: {
			// Reassign
			notifyID = 109;
			break;
		}
		case R.id.i_s_group_bt_confirm_assign: {
			// Confirm assign
			notifyID = 112;
			break;
		}
		case R.id.i_s_group_bt_submit: {
			// Submit
			notifyID = 108;
			break;
		}
		case R.id.i_s_group_bt_send_leader: {
			// Send leader view
			notifyID = 110;
			break;
		}
		case R.id.i_s_group_bt_interim_review: {
			// Interim review
			notifyID = 114;
			break;
		}
		default:
			break;
		}
		return notifyID;
	}
	
	public void changeModeLargeCanvasButton() {
		// Makes the large canvas strip the target of later layout changes, hides the report strip
		// and relabels the end button for large canvas.
		groupButtonObj = (LargeCanvasActionButton) findViewById(R.id.i_s_group_lc_buttons);
		findViewById(R.id.i_s_group_report_buttons)
				.setVisibility(View.GONE);
		((Button) mRootView.findViewById(R.id.i_s_group_bt_end_collaboration)).setText(R.string.ims_stop_largecanvas);
	}

	public void changeModeGroupReportButton() {
		// Same as changeModeLargeCanvasButton, for the group report strip.
		groupButtonObj = (GroupReportButton) findViewById(R.id.i_s_group_report_buttons);
		findViewById(R.id.i_s_group_lc_buttons)
				.setVisibility(View.GONE);
		((Button) mRootView.findViewById(R.id.i_s_group_bt_end_collaboration)).setText(R.string.ims_stop_groupreport);
	}

	public int markGroupActiveAttendMember() {
		// Returns whatever the member adapter's markAttendMember reports; member data must already
		// be set.
		GroupStudentSelectionListAdapter adapter = getMemberListAdapter(); 
		return adapter.markAttendMember();
	}
	
	/** Remove assign data */
	public void clearAttendMark() {
		GroupStudentSelectionListAdapter adapter = getMemberListAdapter();
		adapter.clearAssignData(true);
	}
	/** Set group members data for selection list view	 */
	public ILessonInfoChangedListener setMemberListData(ArrayList<ImsStudentInfo> list) {
		// A null list leaves the current adapter in place and returns null. Otherwise a new
		// adapter in default view mode is installed and returned as the lesson-info listener.
		GroupStudentSelectionListAdapter adapter = null;
		if(list != null) {
			adapter = new GroupStudentSelectionListAdapter(mContext, list);
			adapter.setAdapterViewMode(GroupStudentSelectionListAdapter.ADAPTERVIEWMODE_DEFAULT);
			mMemberList.setAdapter(adapter);
		}
		return adapter;
	}
	
	public ImsContentInfo getContentInfo(String contentId, int categoryType) {
		ImsContentInfo ici = null;
		// Any failure, such as no content adapter yet, is logged and gives null.
		try {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();
			ici = adapter.getContentInfo(contentId, categoryType);
		} catch (Exception e) {
			MLog.e(e);
		}
		return ici;
	}
	
	public boolean isContainContent(String contentId, int categoryType) {
		boolean isResult = false;
		// Any failure is logged and gives false.
		try {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();
			isResult = adapter.isContainContent(contentId, categoryType);
		} catch (Exception e) {
			MLog.e(e);
		}
		return isResult;
	}
	
	public List<ImsContentInfo> getContentList() {
		List<ImsContentInfo> contentList = null;
		// Unlike the lookups above, a failure here gives an empty list rather than null.
		try {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();
			contentList = adapter.getContentList();
		} catch (Exception e) {
			MLog.e(e);
			contentList = new ArrayList<ImsContentInfo>();
		}
		return contentList;
	}
	
	/**
	 * Deletes every checked child from the content list and reports how many were removed.
	 */
	private void setCourseFilesRemoveCheckedItems() {
		try {

			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();

			List<ImsContentInfo> deleteList = new ArrayList<ImsContentInfo>();

			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {

					// Checks are stored by flat position, so each child index is converted.
					// Example: with two children in group 0, child (1,0) is checked at flat
					// position 4.
					if (mContentsList.isItemChecked(contentListFlatPosition(g, c))) {
						ImsContentInfo item = (ImsContentInfo) adapter.getChild(g, c);

						try {
							// Deleting the open content resets mContentOpenInfo, so it is not
							// reselected after removal.
							if (mContentOpenInfo != null && mContentOpenInfo.isOpened) 
								if (mContentOpenInfo.contentInfo != null) {
										if (mContentOpenInfo.contentInfo.getID().equals(item.getID())) 
											mContentOpenInfo.reset();
								}
						} catch (Exception e) {
							MLog.e(e);
						}

						// Items are flagged deleted as well as removed, so holders of the same
						// objects can see the change.
						item.setDelete(true);
						deleteList.add(item);

						MLog.d("@@ Delete content name:" + item.getName()
								+ ", category:" + item.getCategoryType()
								+ ", groupPos:" + g + ", childPos:" + c);
					}
				}
			}

			// Example: three checked items give a toast built from i_item_deleted with count 3,
			// then the list is rebuilt and the open item's check restored.
			if (deleteList.size() > 0) {
				String msg = mContext.getResources().getString(
						R.string.i_item_deleted, deleteList.size());
				ImsToast.show(mContext, msg, Toast.LENGTH_SHORT);
				adapter.removeChildItem(deleteList);
				adapter.notifyDataChanged();
				setContentClearChoices();
				if (mContentOpenInfo != null
						&& mContentOpenInfo.contentInfo != null
						&& mContentOpenInfo.isOpened) {
					selectContentInfo(mContentOpenInfo.contentInfo);
				}
			}

			// The empty-list label is refreshed even when nothing was deleted.
			updateNoContent();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	private void setCourseFilesSelectLayout(boolean select) {
		try {
			// Choices are cleared first, so checks from one choice mode do not carry into the
			// other.
			mContentsList.clearChoices();

			if (select) {
				mCourseFilesBtnLayout.setVisibility(View.GONE);
				mCourseFilesBtnSelectLayout.setVisibility(View.VISIBLE);
				mContentsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				showTabTitle(mContext.getResources().getString(R.string.delete));
			} else {
				mCourseFilesBtnLayout.setVisibility(View.VISIBLE);
				mCourseFilesBtnSelectLayout.setVisibility(View.GONE);
				mContentsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

				// Leaving delete selection re-checks the open content at its stored group and
				// child position.
				if (mContentOpenInfo != null && mContentOpenInfo.isOpened) {
					int flatPos = contentListFlatPosition(
							mContentOpenInfo.groupPosition,
							mContentOpenInfo.childPosition);
					mContentsList.setItemChecked(flatPos, true);
				}
				hideTabTitle();
			}
			mContentsList.invalidateViews();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/**
	 * Expands only groups that have children, leaving empty groups collapsed.
	 */
	private void contentListExpandAll() {
		GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
				.getExpandableListAdapter();

		for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
			if (!mContentsList.isGroupExpanded(groupPos)
					&& adapter.getChildrenCount(groupPos) > 0) {
				mContentsList.expandGroup(groupPos);
			}
		}
	}
	
	/**
	 * Converts a group/child pair to the row index the list uses for checks. The result is only
	 * meaningful while the group is expanded.
	 */
	private int contentListFlatPosition(int groupPosition, int childPosition) {
		return mContentsList.getFlatListPosition(ExpandableListView
				.getPackedPositionForChild(groupPosition, childPosition));
	}
	
	/**
	 * Each call installs a fresh adapter, expands it and refreshes the empty-list label.
	 */
	public void setContentListData(List<ImsContentInfo> list) {
		GroupContentsExpandableListAdapter adapter = new GroupContentsExpandableListAdapter(
				mContext, list);
		mContentsList.setAdapter(adapter);
		contentListExpandAll();
		updateNoContent();
	}
	
	public void setUpdateContentInfo(ImsContentInfo ici) {
		// A null item is ignored. A deleted item is removed, and any other item is added and its
		// group expanded.
		if (ici != null) {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();

			if (ici.isDeleted()) {
				adapter.removeChildItem(ici);
			} else {
				adapter.addChildItem(ici);
				contentListExpandAll();
			}

			updateNoContent();
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setUpdateModuleContent(String moduleId, String moduleName, List<ImsContentInfo> moduleChildContent) {
		// When the open content is a course module, its open record is reset, because the module's
		// child list is about to be replaced.
		if (mContentOpenInfo.isOpened && mContentOpenInfo.contentInfo != null) {
			if (mContentOpenInfo.contentInfo.getCategoryType() == ImsContentInfo.COURSE_MODULE)
				mContentOpenInfo.reset();
		}
		GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
				.getExpandableListAdapter();
		adapter.changeModuleContentList(moduleId, moduleName, moduleChildContent);
		adapter.notifyDataSetChanged();
		updateNoContent();
		// Passing true clears all checks, because positions may have shifted.
		setUpdatedContents(true);
	}
	
	/**
	 * With true, clears checks before redrawing; with false, only redraws.
	 */
	public void setUpdatedContents(boolean isInValidate) {
		if (isInValidate)
			mContentsList.clearChoices();
		mContentsList.invalidateViews();
	}
	
	/**
	 * The label shows only when an adapter exists and has no children. With no adapter at all the
	 * label stays hidden.
	 */
	public void updateNoContent() {
		if (mContentsList != null) {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();
			if (adapter != null && adapter.getChildItemCount() == 0)
				mNoContentsList.setVisibility(View.VISIBLE);
			else
				mNoContentsList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds a child by its index among children only, skipping group headers. Example: with groups
	 * holding 2 and 1 children, position 2 gives group 1 child 0. An out-of-range position gives
	 * null.
	 */
	public ImsContentInfo getContentInfo(int position) {
		try {
			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();

			int childNum = 0;
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (position == childNum) {
						ImsContentInfo item = (ImsContentInfo) adapter.getChild(
								g, c);
						return item;
					}
					childNum++;
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return null;
	}
	
	/**
	 * Checks the row equal to info and records it as the open content, with its position.
	 */
	public void selectContentInfo(ImsContentInfo info) {
		try {
			// Clearing first means an info not found leaves nothing checked, while the previous
			// open record stays as it was.
			mContentsList.clearChoices();

			GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
					.getExpandableListAdapter();

			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					ImsContentInfo item = (ImsContentInfo) adapter.getChild(g,
							c);

					// The break leaves only the inner loop, so the scan goes on into later groups.
					// In single choice mode a later match replaces the earlier check and the open
					// record.
					if (item.equals(info)) {
						int flatPos = contentListFlatPosition(g, c);

						mContentsList.setItemChecked(flatPos, true);

						MLog.d("@@ selectContentInfo - Item Selected!, name:"
								+ item.getName() + ", i:" + g + ", j:" + c
								+ ", flatPos:" + flatPos);
						mContentOpenInfo.isOpened = true;
						mContentOpenInfo.contentInfo = item;
						mContentOpenInfo.groupPosition = g;
						mContentOpenInfo.childPosition = c;
						break;
					}
				}
			}
			mContentsList.invalidateViews();
		} catch (Exception e) {
			MLog.e(e);
		}
	}
	
	/** get ContentsData by content ID **/
	public ImsContentInfo getContentInfo(String sContentId) {
		try {
			// An id that StringUtil.isNotNull rejects gives null without touching the adapter.
			// Otherwise the first child with that ID is returned.
			if (StringUtil.isNotNull(sContentId)) {
				GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
						.getExpandableListAdapter();

				for (int g = 0; g < adapter.getGroupCount(); g++) {
					for (int c = 0; c < adapter.getChildrenCount(g); c++) {
						ImsContentInfo item = (ImsContentInfo) adapter.getChild(
								g, c);

						if (sContentId.equals(item.getID())) {
							return item;
						}
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}

		return null;
	}
	
	/**
	 * Unchecks every row and redraws the list.
	 */
	public void setContentClearChoices() {
		mContentsList.clearChoices();
		mContentsList.invalidateViews();
	}
	
	public void enableSelectContents(boolean bSelected) {
		mContentsList.setSelected(bSelected);
	}
	
	/**
	 * Switches the adapter between showing all contents and its narrower set, then refreshes the
	 * empty-list label.
	 */
	public void setShowAllContentsList(boolean bAll) {
		GroupContentsExpandableListAdapter adapter = (GroupContentsExpandableListAdapter) mContentsList
				.getExpandableListAdapter();
		adapter.setShowAllContentsList(bAll);
		adapter.notifyDataSetChanged();
		updateNoContent();
	}
	
	public void enableContentTab(boolean enable) {
		mTabWidgetContentTab.setEnabled(enable);
		((TextView) mTabWidgetContentTab.findViewById(R.id.i_title))
				.setEnabled(enable);
		// Child 0 of the tab widget is the content tab's indicator.
		mTabHost.getTabWidget().getChildAt(0).setEnabled(enable);
		
        // With the content tab disabled, the view falls back to the member tab at index 1.
        if(!enable) 
            mTabHost.setCurrentTab(1);
	}
	
	public void updateStudentList() {
		// Asks the member list to redraw; nothing happens after clear().
		if (mMemberList != null)
			mMemberList.invalidate();
	}
	
	/**
	 * Slides the opened left view in or out.
	 * @param  id VIEW_SHOW / VIEW_HIDE, or 2 to hide and then make this view invisible
	 */
    public void animationFadeInOut(int id) {
    	Log.e("Animation", "id:" + id);
    	// Repeating the last id is ignored, so a second hide while already hidden does not restart
    	// the slide.
    	if(mtAnimationCurrentId == id) {
    		MLog.e("[animationFadeInOut] Can't animation execute -- id : "+id +", AnimationCurrentId:"+mtAnimationCurrentId);
    		return;
    	}
    	mtAnimationCurrentId = id;
    	// Both animations are loaded once and reused, which lets the listener tell show from hide
    	// by identity.
    	if(mShowAnimation == null)
    		mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ims_slide_to_right);
    	if(mHideAnimation == null)
    		mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ims_slide_to_left);
    	
    	switch (id) {
		case VIEW_HIDE:
			mHideAnimation.setFillAfter(true);
			mHideAnimation.setAnimationListener(mAnimationListener);
			mRootView.findViewById(R.id.i_s_group_opened_layout).startAnimation(mHideAnimation);
			break;
		case VIEW_SHOW:
			mShowAnimation.setFillAfter(true);
			mShowAnimation.setAnimationListener(mAnimationListener);
			mRootView.findViewById(R.id.i_s_group_opened_layout).startAnimation(mShowAnimation);
			break;
		// Id 2 runs the hide slide with a flag telling the listener to set this whole view
		// INVISIBLE once the slide ends.
		case 2:
			mInvisibleAfterAnimation = true;
			mHideAnimation.setFillAfter(true);
			mHideAnimation.setAnimationListener(mAnimationListener);
			mRootView.findViewById(R.id.i_s_group_opened_layout).startAnimation(mHideAnimation);
			break;
		default:
			break;
		}	
    }
}
