/*
 * Builds a two-tab recipient picker for sending content. Tab TAB_0 shows a flat student list and
 * tab TAB_1 shows groups expanded to their students, and each tab has its own select-all checkbox
 * row. Callers pass data through setStudentListData and setGroupStudentListData, which create the
 * adapters, attach the shared drag listener and checkbox callbacks, pre-check online students, and
 * return the adapters as ILessonInfoChangedListener. Check state lives in the lists' own choice
 * state, and each select-all box is recomputed after clicks, checkbox callbacks and drops by
 * comparing the item count with the checked count. Dropping a dragged item on a row checks the
 * target students, passes them to the IContentViewController through sendFiles, and then notifies
 * the IDragDone listener.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsGroupListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsGroupListExpandableAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.SendContentsStudentListAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SendContentsDialogView.IContentViewController;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom.SendContentsDialogView.INavigationLeftView;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupMemberData;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupMemberView;
import com.sec.android.app.b2b.edu.smartschool.widget.group.IOnGroupItemClickedListener;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Of the listener methods implemented here, onTabChanged, onGroupCollapse and itemClicked have
 * empty bodies, and onItemLongClick only returns false.
 */
public class SendContentsLeftView extends LinearLayout implements OnTabChangeListener,
		OnClickListener, OnItemClickListener, OnItemLongClickListener,
		OnGroupClickListener, IOnGroupItemClickedListener,
		OnGroupCollapseListener, INavigationLeftView {

	/**
	 * Evaluated per instance, so a subclass would log under its own simple name; the drag listener
	 * uses it as a log tag.
	 */
	public String TAG = getClass().getSimpleName();
	private View mRootView;
	private Context mContext;
	private TabHost mTabHost;
	private ListView mStudentList;
	private ListView mGroupList;
	private ExpandableListView mGroupStudentList;
	private LinearLayout mSelectAllView, mSelectAllGroupView;
	private CheckBox mStudentSelectAll, mGroupStudentSelectAll;
	private SendContentsStudentListAdapter mStudentListAdapter;
	/**
	 * Tab tags. TAB_0 is the student tab, added first at index 0, and TAB_1 is the group tab at
	 * index 1; the handlers compare getCurrentTabTag with TAB_0 to choose which list a drag or
	 * select-all acts on.
	 */
	public final static String TAB_0 = "tab_0";
	public final static String TAB_1 = "tab_1";
	private boolean mChecked;
	private IContentViewController mViewController;
	/**
	 * Set by registerDragDoneListener. The drop branch calls it without a null check, so it must
	 * be registered before any drop.
	 */
	private IDragDone doneListener;

	public SendContentsLeftView(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the layout into this view with attachToRoot true, so mRootView is this
	 * LinearLayout. No adapters are created here: the select-all handlers and setFilesSentInfo
	 * rely on setStudentListData and setGroupStudentListData having run first.
	 */
	public SendContentsLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.ims_send_contents_left_layout,
				this, true);
		mTabHost = (TabHost) mRootView.findViewById(R.id.i_th_send_contents);

		mStudentSelectAll = (CheckBox) mRootView
				.findViewById(R.id.i_cb_send_contents_student_select_all);
		mGroupStudentSelectAll = (CheckBox) mRootView
				.findViewById(R.id.i_cb_send_contents_group_student_select_all);

		mSelectAllView = (LinearLayout) mRootView
				.findViewById(R.id.i_ll_send_contents_student_select_all);
		mSelectAllGroupView = (LinearLayout) mRootView
				.findViewById(R.id.i_ll_send_contents_group_student_select_all);

		mStudentSelectAll.setOnClickListener(this);
		mGroupStudentSelectAll.setOnClickListener(this);

		// setup() must precede addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity.
		mTabHost.setup();
		// Custom indicator views, inflated without a parent; setIndicator attaches them to the tab
		// widget.
		LinearLayout tab_widget_01 = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ims_send_contents_tab1_layout, null);
		LinearLayout tab_widget_02 = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ims_send_contents_tab2_layout, null);

		TabSpec tabSpecStudents = mTabHost.newTabSpec(TAB_0);
		tabSpecStudents.setIndicator(tab_widget_01);
		tabSpecStudents.setContent(R.id.i_ll_send_contents_student_tab);

		TabSpec tabSpecGroupStudent = mTabHost.newTabSpec(TAB_1);
		tabSpecGroupStudent.setIndicator(tab_widget_02);
		tabSpecGroupStudent.setContent(R.id.i_ll_send_contents_group_student_tab);

		mTabHost.addTab(tabSpecStudents);
		mTabHost.addTab(tabSpecGroupStudent);

		mTabHost.getTabWidget().setGravity(Gravity.CENTER);
		// The change listener is attached only after the initial selection, so onTabChanged does
		// not fire for it.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);

		mStudentList = (ListView) mRootView
				.findViewById(R.id.i_lv_send_contents_student);
		mStudentList.setOnItemClickListener(this);
		mStudentList.setOnItemLongClickListener(this);
		// Keeping rows unfocusable lets taps reach the list's item click handling even when rows
		// contain checkboxes.
		mStudentList.setItemsCanFocus(false);

		mGroupList = (ListView) mRootView
				.findViewById(R.id.i_lv_send_contents_group);
		mGroupList.setDivider(null);
		mGroupList.setOnItemClickListener(this);
		mGroupList.setOnItemLongClickListener(this);
		mGroupList.setItemsCanFocus(false);

		mGroupStudentList = (ExpandableListView) mRootView
				.findViewById(R.id.i_lv_send_contents_group_student);
		mGroupStudentList.setDivider(null);
		mGroupStudentList.setOnGroupClickListener(this);
		mGroupStudentList.setItemsCanFocus(false);

		// A tap on the row around the student select-all box toggles the box itself, then applies
		// its new state. Offline students are always unchecked and all others follow the box.
		// Example: with A online and B offline, checking the box checks only A, and unchecking it
		// clears both rows. When the box ends up unchecked on the student tab, the adapter gets
		// showColor(false) and is refreshed.
		mSelectAllView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mStudentSelectAll.setChecked(!mStudentSelectAll.isChecked());
				for (int i = 0; i < mStudentList.getCount(); i++) {
					ImsStudentInfo studentInfo = (ImsStudentInfo) mStudentListAdapter
							.getItem(i);
					if (studentInfo != null) {
						if (studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
							mStudentList.setItemChecked(i, false);
						} else {
							mStudentList.setItemChecked(i,
									mStudentSelectAll.isChecked());
						}
					}
				}
				if (!mStudentSelectAll.isChecked()
						&& mTabHost.getCurrentTabTag() == TAB_0) {
					mStudentListAdapter.showColor(false);
					mStudentListAdapter.notifyDataSetChanged();
				}
			}
		});

		// Group counterpart of the row handler above: it toggles the box and sets list positions 0
		// to groupCount-1 to its new state.
		mSelectAllGroupView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mGroupStudentSelectAll.setChecked(!mGroupStudentSelectAll
						.isChecked());
				int groupCount = mGroupStudentList.getExpandableListAdapter()
						.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					mGroupStudentList.setItemChecked(i,
							mGroupStudentSelectAll.isChecked());
				}
				if (!mGroupStudentSelectAll.isChecked()
						&& mTabHost.getCurrentTabTag() != TAB_0) {
					SendContentsGroupListExpandableAdapter adapter = (SendContentsGroupListExpandableAdapter) mGroupStudentList
							.getExpandableListAdapter();
					adapter.showColor(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Returns 0 for the student tab and 1 for the group tab, following the order in which the tabs
	 * were added.
	 */
	public int getCurrentTab() {
		return mTabHost.getCurrentTab();
	}

	/**
	 * Each call builds a new adapter, replacing the previous one, and pre-checks the online rows.
	 * A null list returns null and leaves the existing adapter in place.
	 */
	public ILessonInfoChangedListener setStudentListData(
			ArrayList<ImsStudentInfo> studentList) {
		if (studentList != null) {
			mStudentListAdapter = new SendContentsStudentListAdapter(mContext,
					studentList);
			mStudentListAdapter.setIOnCheckboxClickListner(mCheckBoxListener);
			mStudentListAdapter.registerOnDragListener(mDragListener);
			mStudentList.setAdapter(mStudentListAdapter);
			int listCount = mStudentList.getCount();
			for (int i = 0; i < listCount; i++) {
				ImsStudentInfo studentInfo = (ImsStudentInfo) mStudentListAdapter
						.getItem(i);
				// The select-all box is checked as soon as any online student is found, even if
				// offline rows stay unchecked. Example: three students with two online gives two
				// checked rows and a checked box. With no online students the box keeps its
				// earlier state.
				if (studentInfo != null && studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
					mStudentSelectAll.setChecked(true);
					mStudentList.setItemChecked(i, true);
				}
			}
			return mStudentListAdapter;
		} else 
			return null;
	}

	/**
	 * The plain group list gets only an adapter, with no drag listener or checkbox callback. A
	 * null list returns null and leaves the list unchanged.
	 */
	public ILessonInfoChangedListener setGroupListData(
			ArrayList<ImsGroupInfo> groupList) {
		if (groupList != null) {
			SendContentsGroupListAdapter adapter = new SendContentsGroupListAdapter(
					mContext, groupList);
			mGroupList.setAdapter(adapter);
			return adapter;
		}
		
		return null;
	}

	/**
	 * Children are built in the same order as groupList, so adapter group i holds the students of
	 * groupList.get(i).
	 */
	public ILessonInfoChangedListener setGroupStudentListData(
			ArrayList<ImsGroupInfo> groupList) {
		
		if (groupList != null) {
			
			int groupCount = groupList.size();
			ArrayList<List<ImsStudentInfo>> childList = new ArrayList<List<ImsStudentInfo>>(
					groupCount);
			for (ImsGroupInfo group : groupList) {
				childList.add(group.getGroupStudentList(true));
			}
			SendContentsGroupListExpandableAdapter adapter = new SendContentsGroupListExpandableAdapter(
					mContext, groupList, childList);
			adapter.registerOnDragListener(mDragListener);
			adapter.setIOnGroupCheckboxClickListner(mGroupCheckBoxListner);
			mGroupStudentList.setAdapter(adapter);
			
			// Expands every group so their students show under each header.
			for (int i = 0; i < groupList.size(); i++) {
				mGroupStudentList.expandGroup(i);
			}
			
			// For each group with at least one online child, checks list position i and the group
			// select-all box. The inner loop keeps running after a hit, repeating the same calls
			// for each further online child.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					ImsStudentInfo studentInfo = (ImsStudentInfo) adapter.getChild(i, j);
					if(studentInfo != null && studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
						mGroupStudentSelectAll.setChecked(true);
						mGroupStudentList.setItemChecked(i, true);
					}
				}
			}
			
			return adapter;
		} else 
			return null;
	}

	/**
	 * isReset clears the group list's checked positions. invalidateViews then redraws the visible
	 * rows in either case so they reflect the adapter's current data.
	 */
	public void setUpdatedContents(boolean isReset) {
		if (isReset)
			mGroupList.clearChoices();
		mGroupList.invalidateViews();

	}

	public ListView getStudentListView() {
		return mStudentList;
	}

	public ExpandableListView getGroupStudentListView() {
		return mGroupStudentList;
	}

	/**
	 * Direct taps on the checkboxes. The CheckBox has already toggled itself before onClick runs,
	 * so isChecked returns the new state. The rules match the row handlers in the constructor, but
	 * without a second toggle.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_cb_send_contents_student_select_all:
			for (int i = 0; i < mStudentList.getCount(); i++) {
				ImsStudentInfo studentInfo = (ImsStudentInfo) mStudentListAdapter
						.getItem(i);
				if (studentInfo != null) {
					if (studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
						mStudentList.setItemChecked(i, false);
					} else {
						mStudentList.setItemChecked(i,
								mStudentSelectAll.isChecked());
					}
				}
			}

			if (!mStudentSelectAll.isChecked()
					&& mTabHost.getCurrentTabTag() == TAB_0) {
				mStudentListAdapter.showColor(false);
				mStudentListAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.i_cb_send_contents_group_student_select_all:
			int groupCount = mGroupStudentList.getExpandableListAdapter()
					.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				mGroupStudentList.setItemChecked(i,
						mGroupStudentSelectAll.isChecked());
			}
			if (!mGroupStudentSelectAll.isChecked()
					&& mTabHost.getCurrentTabTag() != TAB_0) {
				SendContentsGroupListExpandableAdapter adapter = (SendContentsGroupListExpandableAdapter) mGroupStudentList
						.getExpandableListAdapter();
				adapter.showColor(false);
				adapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Both branches are empty, so switching tabs changes no state here.
	 */
	public void onTabChanged(String tab) {
		if (tab.equals(TAB_0)) {

		}
		if (tab.equals(TAB_1)) {

		}
	}

	/**
	 * Shared by the student adapter and the group adapter through registerOnDragListener. It
	 * receives the row view under the drag and finds that row's flat position in its parent list.
	 * The position is also mapped through mGroupStudentList into a packed position and its group
	 * part; groupPos is meaningful only on the group tab.
	 */
	private OnDragListener mDragListener = new OnDragListener() {

		@Override
		public boolean onDrag(View droppedView, DragEvent event) {

			if (droppedView == null)
				return false;

			// Assumes every row's parent is a ListView. ExpandableListView is a ListView subclass,
			// so both tabs qualify.
			ListView droppedListView = (ListView) droppedView.getParent();

			final int dndPosition = droppedListView
					.getPositionForView(droppedView);
			long pos = mGroupStudentList.getExpandableListPosition(dndPosition);
			final int groupPos = ExpandableListView
					.getPackedPositionGroup(pos);

			switch (event.getAction()) {
			// On a valid row, the group tab collects every child of the dropped-on group
			// regardless of status, and the student tab collects the single row. An online target
			// is checked, the select-all box is recomputed, and the highlight is cleared.
			// hideActionViews runs even when the position is invalid.
			case DragEvent.ACTION_DROP: {
				MLog.d("DRAG_DROP", "ACTION_DROP");
				List<ImsStudentInfo> selectedStudentList = new ArrayList<ImsStudentInfo>();
				MLog.d(TAG, "ACTION_DROP DND position " + dndPosition
						+ " AbsListView.INVALID_POSITION "
						+ AbsListView.INVALID_POSITION);
				if (dndPosition != AbsListView.INVALID_POSITION) {
					if (mTabHost.getCurrentTabTag() != TAB_0) {
						ExpandableListAdapter adapter = mGroupStudentList
								.getExpandableListAdapter();
						int childCount = adapter.getChildrenCount(groupPos);
						for (int i = 0; i < childCount; i++) {
							ImsStudentInfo studentInfo = (ImsStudentInfo) adapter
									.getChild(groupPos, i);
							selectedStudentList.add(studentInfo);
							if (studentInfo != null
									&& studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
								if (!mGroupStudentList
										.isItemChecked(groupPos)) {
									mGroupStudentList.setItemChecked(groupPos,
											true);
								}
							}

							MLog.i("DRAG_DROP",
									"Student name " + studentInfo.getName());
						}
						int groupCount = mGroupStudentList
								.getExpandableListAdapter().getGroupCount();
						// Example: with 4 groups and 3 checked, 4 > 3, so the box is unchecked;
						// once all 4 are checked it becomes checked.
						if (groupCount > mGroupStudentList
								.getCheckedItemCount()) {
							mGroupStudentSelectAll.setChecked(false);
						} else {
							mGroupStudentSelectAll.setChecked(true);
						}
						// Resets the header background and the adapter highlight for the
						// dropped-on group, undoing the effect of ACTION_DRAG_ENTERED.
						SendContentsGroupListExpandableAdapter adapter1 = (SendContentsGroupListExpandableAdapter) mGroupStudentList
								.getExpandableListAdapter();
						mSelectAllGroupView
								.setBackgroundResource(R.drawable.tw_list_header_bg_normal);
						adapter1.showColor(false);
						adapter1.setPosition(groupPos, false);
						adapter1.notifyDataSetChanged();
					} else {
						ImsStudentInfo imsStudentInfo = (ImsStudentInfo) mStudentList
								.getAdapter().getItem(dndPosition);
						selectedStudentList.add(imsStudentInfo);
						if (imsStudentInfo != null
								&& imsStudentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
							if (!mStudentList.isItemChecked(dndPosition)) {
								mStudentList
										.setItemChecked(dndPosition, true);
							}
						}
						// Same count rule as the group branch: the box is checked only when every
						// student row is checked, offline rows included.
						if (mStudentList.getCount() > mStudentList
								.getCheckedItemCount()) {
							mStudentSelectAll.setChecked(false);
						} else {
							mStudentSelectAll.setChecked(true);
						}
						mSelectAllView
								.setBackgroundResource(R.drawable.tw_list_header_bg_normal);
						mStudentListAdapter.showColor(false);
						mStudentListAdapter.setPosition(dndPosition, false);
						mStudentListAdapter.notifyDataSetChanged();
						MLog.i("DRAG_DROP",
								"name == " + imsStudentInfo.getName());
					}

					MLog.d(TAG, "DND event.getLocalState() "
							+ event.getLocalState());
					// The drag's local state must be an Integer when present. It is passed with
					// the collected students to sendFiles, and nothing is sent when there is no
					// state or no controller.
					if(event.getLocalState() != null) {
						int position = (Integer)event.getLocalState();
						
						if(mViewController != null)
							mViewController.sendFiles(selectedStudentList, position);
					}
				} 

				doneListener.hideActionViews();
				break;
			}
			// Highlights the drop target on entry. The scan stops at the first online student, so
			// the highlight is applied at most once. If select-all is checked, the header and the
			// whole list are highlighted with showColor(true); otherwise only the entered row or
			// group is marked with setPosition(..., true). With no online students nothing is
			// highlighted.
			case DragEvent.ACTION_DRAG_ENTERED: {
				// Student mode
				if (dndPosition != AbsListView.INVALID_POSITION) {
					if (mTabHost.getCurrentTabTag() == TAB_0) {
						int studentListSize = mStudentList.getCount();
						for (int i = 0; i < studentListSize; i++) {

							ImsStudentInfo studentInfo = (ImsStudentInfo) mStudentListAdapter
									.getItem(i);
							if (studentInfo != null
									&& studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
								if (mStudentSelectAll.isChecked()) {
									mSelectAllView
											.setBackgroundResource(R.drawable.file_move_focus_bg);
									mStudentListAdapter.showColor(true);
									mStudentListAdapter.notifyDataSetChanged();
								} else {
									mStudentListAdapter.showColor(false);
									mStudentListAdapter.setPosition(
											dndPosition, true);
									mStudentListAdapter.notifyDataSetChanged();
								}
								break;
							}
						}

						// Group student mode
					} else {
						SendContentsGroupListExpandableAdapter adapter = (SendContentsGroupListExpandableAdapter) mGroupStudentList
								.getExpandableListAdapter();
						int listSize = adapter.getChildrenCount(groupPos);
						for (int i = 0; i < listSize; i++) {
							ImsStudentInfo studentInfo = (ImsStudentInfo) adapter
									.getChild(groupPos, i);
							if (studentInfo != null
									&& studentInfo.getStatus() == ImsStudentInfo.STATUS.STATUS_ONLINE) {
								if (mGroupStudentSelectAll.isChecked()) {
									mSelectAllGroupView
											.setBackgroundResource(R.drawable.file_move_focus_bg);
									adapter.showColor(true);
									adapter.notifyDataSetChanged();
								} else {
									adapter.showColor(false);
									adapter.setPosition(groupPos, true);
									adapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}

				break;
			}
			// Undoes the entry highlight for the current tab. This also runs when the position is
			// INVALID_POSITION.
			case DragEvent.ACTION_DRAG_EXITED: {
				if (mTabHost.getCurrentTabTag() == TAB_0) {
					mStudentListAdapter.showColor(false);
					mStudentListAdapter.setPosition(dndPosition, false);
					mSelectAllView
							.setBackgroundResource(R.drawable.tw_list_header_bg_normal);
					mStudentListAdapter.notifyDataSetChanged();
				} else {
					mSelectAllGroupView
							.setBackgroundResource(R.drawable.tw_list_header_bg_normal);
					SendContentsGroupListExpandableAdapter adapter = (SendContentsGroupListExpandableAdapter) mGroupStudentList
							.getExpandableListAdapter();
					adapter.showColor(false);
					adapter.setPosition(groupPos, false);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			default: {
				MLog.d("DRAG_DROP", "Drag event isn't handled.");
				break;
			}
			}
			// Returning true for every action, including ACTION_DRAG_STARTED, tells the framework
			// that this view wants the remaining events of the drag.
			return true;
		}

	};

	/**
	 * Adapter callback for a per-row checkbox. It recomputes the student select-all box with the
	 * count rule and refreshes the rows.
	 */
	private SendContentsStudentListAdapter.IOnCheckboxClickListner mCheckBoxListener = new SendContentsStudentListAdapter.IOnCheckboxClickListner() {
		public void onCheckBoxSelected() {
			if (mStudentList.getCount() > mStudentList.getCheckedItemCount()) {
				mStudentSelectAll.setChecked(false);
			} else {
				mStudentSelectAll.setChecked(true);
			}
			mStudentListAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Group counterpart of the callback above. It updates only the box and does not refresh the
	 * adapter.
	 */
	private SendContentsGroupListExpandableAdapter.IOnGroupCheckboxClickListner mGroupCheckBoxListner = new SendContentsGroupListExpandableAdapter.IOnGroupCheckboxClickListner() {

		public void onGroupCheckBoxSelected() {
			int groupCount = mGroupStudentList.getExpandableListAdapter()
					.getGroupCount();
			if (groupCount > mGroupStudentList.getCheckedItemCount()) {
				mGroupStudentSelectAll.setChecked(false);
			} else {
				mGroupStudentSelectAll.setChecked(true);
			}

		}
	};

	/**
	 * Returning false leaves long clicks unconsumed.
	 */
	public boolean onItemLongClick(AdapterView<?> l, View v, int position,
			long id) {
		return false;
	}

	/**
	 * Only student list clicks act here; clicks on the plain group list do nothing. Example: 5
	 * rows with 4 checked leaves the box unchecked, and 5 checked checks it.
	 */
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		switch (l.getId()) {
		case R.id.i_lv_send_contents_student:// student select
			if (mStudentList.getCount() > mStudentList.getCheckedItemCount()) {
				mStudentSelectAll.setChecked(false);
			} else {
				mStudentSelectAll.setChecked(true);
			}
			mStudentListAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Sets every student row, offline ones included, and does not update the select-all box.
	 */
	public void setAllItemChecked(boolean checked) {
		for (int i = 0; i < mStudentList.getCount(); i++) {
			mStudentList.setItemChecked(i, checked);
		}
	}

	/**
	 * Toggles the tapped group's check. Returning true consumes the click, so the list does not
	 * expand or collapse the group. The loop then looks for any unchecked group; if it finds none,
	 * i ends equal to groupCount and the box is checked. With zero groups the box is checked.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ExpandableListAdapter expAdapter = parent.getExpandableListAdapter();
		parent.setItemChecked(groupPosition,
				!parent.isItemChecked(groupPosition));

		int groupCount = expAdapter.getGroupCount();
		int i = 0;
		for (i = 0; i < groupCount; i++) {
			if (mGroupStudentList.isItemChecked(i) == false) {
				mGroupStudentSelectAll.setChecked(false);
				break;
			}
		}
		if (i == groupCount) {
			mGroupStudentSelectAll.setChecked(true);
		}

		return true;
	}

	public void onGroupCollapse(int groupPosition) {
	}

	public void itemClicked(View v, GroupMemberView groupMemberView,
			GroupMemberData groupMemberData) {
	}

	@Override
	public void setViewController(IContentViewController viewController) {
		mViewController = viewController;
		
	}
	
	/**
	 * Pushes the same map to both adapters and refreshes them, so both the student and the
	 * group-student data must have been set first.
	 */
	public void setFilesSentInfo(HashMap<String, Integer> files) {

		mStudentListAdapter.setFilesSentInfo(files);
		mStudentListAdapter.notifyDataSetChanged();
		
		SendContentsGroupListExpandableAdapter grpAdapter = (SendContentsGroupListExpandableAdapter) mGroupStudentList.getExpandableListAdapter();
		grpAdapter.setFilesSentInfo(files);
		grpAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Stored for the drop branch of mDragListener, which calls hideActionViews after every drop.
	 */
	public void registerDragDoneListener(IDragDone listener) {
		this.doneListener = listener;
	}
}
