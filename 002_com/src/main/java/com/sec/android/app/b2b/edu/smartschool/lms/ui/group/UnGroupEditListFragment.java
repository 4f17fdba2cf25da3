/*
 * Shows students outside any group as a name-sorted list split by one-letter headers, lets the
 * user select up to six by tapping, and starts a drag of the selection on long-press; it also
 * accepts members dropped from other groups. Member lists arrive through a Handler, replace the
 * master list mUnGroupMemberData, and refreshUnGroupEditListData rebuilds the flat row list the
 * adapter reads. Drag payloads travel as SubGroupView.DragedGroupData local state, holding the
 * source list and the selected members. The adapter is created in onActivityCreated, so it must
 * exist before any data message is handled, since every refresh calls it.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.MemoryUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list.SubGroupView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnGroupEditListFragment extends Fragment implements
		GroupInterfaceManager.IUnGroupEditList {
	private static final int HANDLER_SET_UNGROUOP_MEMBER = 0;
	private static final int MAX_GRP_MEM_ALLOWED = 6;
	/**
	 * checkSelectCount compares against this value, which starts equal to the six-member maximum.
	 */
	private static int COUNT_AVALIABLE_SELECT = MAX_GRP_MEM_ALLOWED;
	private Context mContext;
	private ArrayList<UnGroupEditListData> mUnGroupEditListData;
	private UnGroupEditListAdapter mUnGroupEditListAdapter;
	private FrameLayout mFrameContent;
	private TextView mNoStudent;
	private ListView mUnGroupEditList;
	private FrameLayout mLinearDrag;
	private LinearLayout mLinearSingleDrag;
	private FrameLayout mLinearMultiDrag;
	private TextView mDragCount;
	/**
	 * Master list of ungrouped members; it stays null until the first set message, so the add
	 * methods need that message to have run first.
	 */
	private ArrayList<GroupMemberData> mUnGroupMemberData;
	private GroupInterfaceManager.IKeyboardController mKeyboardController;

	public UnGroupEditListFragment() {
		mContext = null;
		mUnGroupEditListData = new ArrayList<UnGroupEditListData>();
		mKeyboardController = null;
	}

	/**
	 * The context given here is the one the adapter later inflates rows with.
	 */
	public UnGroupEditListFragment(final Context context) {
		mContext = context;
		mUnGroupEditListData = new ArrayList<UnGroupEditListData>();
		mKeyboardController = null;
	}

	public void setKeyboardController(GroupInterfaceManager.IKeyboardController controller) {
		mKeyboardController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.common_ungroup_edit_list_fragment,
				null);
		vi.setDrawingCacheEnabled(false);
		findLayout(vi);
		// Listeners are attached to views that findLayout just looked up, so this must follow it.
		setEventHandler();
		return vi;
	}

	public void findLayout(View vi) {
		mFrameContent = (FrameLayout) vi
				.findViewById(R.id.ungroup_edit_list_frame_content);
		mNoStudent = (TextView) vi
				.findViewById(R.id.ungroup_edit_list_text_empty);
		mUnGroupEditList = (ListView) vi.findViewById(R.id.ungroup_edit_list);
		mLinearDrag = (FrameLayout) vi
				.findViewById(R.id.common_ungroup_eidt_list_linear_drag);
		mLinearSingleDrag = (LinearLayout) vi.findViewById(R.id.common_ungroup_eidt_list_linear_drag_single);
		mLinearMultiDrag = (FrameLayout) vi.findViewById(R.id.common_ungroup_eidt_list_linear_drag_multiple);
		mDragCount = (TextView) vi.findViewById(R.id.common_ungroup_edit_list_txt_count_drag);
	}

	private void setEventHandler() {
		mFrameContent.setOnDragListener(mOnDragListener);
		mUnGroupEditList.setOnItemClickListener(mOnItemClickListener);
		mUnGroupEditList
				.setOnItemLongClickListener(new UnGroupEditListItemLongClickListener());
	}

	@Override
	public void onActivityCreated(Bundle saveState) {
		super.onActivityCreated(saveState);
		initList();
	}

	private void initList() {
		mUnGroupEditList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mUnGroupEditList.setCacheColorHint(0);
		mUnGroupEditListAdapter = new UnGroupEditListAdapter(mContext,
				mUnGroupEditListData);
		mUnGroupEditList.setAdapter(mUnGroupEditListAdapter);
	}

	/**
	 * A Handler built without a looper is tied to the thread that created the fragment, so list
	 * updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_SET_UNGROUOP_MEMBER:
				// A fresh list is made before appending, so each set message replaces the previous
				// members instead of adding to them.
				mUnGroupMemberData = new ArrayList<GroupMemberData>();
				addUnGroupMemberData((List<GroupMemberData>) msg.obj);
				break;
			}
		}
	};

	@Override
	public void setUnGroupMemberData(List<GroupMemberData> unGroupMemberData) {
		// Posting defers the update until the handler runs, rather than changing the list inside
		// the caller's call.
		mHandler.sendMessage(mHandler.obtainMessage(HANDLER_SET_UNGROUOP_MEMBER,
				unGroupMemberData));
	}

	public void addUnGroupMemberData(GroupMemberData unGroupMemberData) {
		if (unGroupMemberData != null) {
			// The "Ungrouped" tag is what the drop handler checks to tell whether dragged members
			// came from this list.
			unGroupMemberData.setGroupID("Ungrouped");
			mUnGroupMemberData.add(unGroupMemberData);
			refreshUnGroupEditListData();
		}
	}

	@Override
	public void addUnGroupMemberData(List<GroupMemberData> unGroupMemberData) {
		// A null list is ignored; otherwise every member is tagged and appended, then the rows are
		// rebuilt once.
		if (unGroupMemberData != null) {
			for (GroupMemberData iUnGroupMemberData : unGroupMemberData) {
				iUnGroupMemberData.setGroupID("Ungrouped");
				mUnGroupMemberData.add(iUnGroupMemberData);
			}
			refreshUnGroupEditListData();
		}
	}

	private void checkUnGroupEditListIsEmpty() {
		if (mUnGroupEditListData.size() > 0) {
			mNoStudent.setVisibility(View.GONE);
		} else {
			mNoStudent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares student names with the default locale's Collator, giving a locale-aware
	 * alphabetical order.
	 */
	private static final Comparator<GroupMemberData> myComparator = new Comparator<GroupMemberData>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(GroupMemberData lhs, GroupMemberData rhs) {
			return collator.compare(lhs.getStudentName(), rhs.getStudentName());
		}
	};

	/**
	 * Sorts the master list in place, then rebuilds every row as a new object, so all selection
	 * flags reset to false. For names "Bob", "Ann", "Amy" the rows become header "A", Amy, Ann,
	 * header "B", Bob.
	 */
	private void refreshUnGroupEditListData() {
		if (mUnGroupEditListData.size() > 0) {
			mUnGroupEditListData.clear();
		}

		Collections.sort(mUnGroupMemberData, myComparator);

		String currentCategory = null;
		for (int i = 0; i < mUnGroupMemberData.size(); i++) {
			// A null or empty name keeps the empty category, so such members share one header with
			// empty text.
			String category = "";
			
			if( mUnGroupMemberData.get(i).getStudentName() != null &&
					!mUnGroupMemberData.get(i).getStudentName().isEmpty()){
				category = mUnGroupMemberData.get(i).getStudentName().substring(0, 1);
			}
			
			// currentCategory starts null, which no category equals, so the first member always
			// opens a header.
			if (!category.equals(currentCategory)) {
				UnGroupEditListData unGroupEditlistData = new UnGroupEditListData();
				currentCategory = category;
				unGroupEditlistData.withIsCategory(true).withIsCategory(
						category).withMemberData(null);
				mUnGroupEditListData.add(unGroupEditlistData);
			}

			UnGroupEditListData unGroupEditlistData = new UnGroupEditListData();
			unGroupEditlistData.withIsCategory(false).withIsCategory(null)
					.withMemberData(mUnGroupMemberData.get(i));
			mUnGroupEditListData.add(unGroupEditlistData);
		}
		checkUnGroupEditListIsEmpty();
		// The adapter reads the same row list, so this redraw shows the rebuilt rows.
		mUnGroupEditListAdapter.notifyDataSetChanged();
	}

	@Override
	public List<GroupMemberData> getUnGroupMemberData() {
		return mUnGroupMemberData;
	}

	@Override
	public void onDestroyView() {
		MemoryUtil.recycleView(getView());
		super.onDestroyView();
	}

	/**
	 * private : O : UnGroupEditListItemLongClickListener()
	 * 
	 */
	private class UnGroupEditListItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mKeyboardController != null) {
				mKeyboardController.hideKeyboard();
			}
			
			// A long-press on an unselected row selects it first, subject to the six-member limit,
			// so the pressed row is normally part of the drag.
			if (!mUnGroupEditListData.get(position).isSelected()) {
				changeSelection(mUnGroupEditListData.get(position));
			}

			List<GroupMemberData> selectedStudents = new ArrayList<GroupMemberData>();
			for (UnGroupEditListData data : mUnGroupEditListData) {
				// Header rows are skipped, so only student members are dragged.
				if (!data.mIsCategory && data.mIsSelected) {
					selectedStudents.add(data.getMemberData());
				}
			}

			// For one student the drag shadow copies the pressed row's thumbnail and name;
			// otherwise it shows only the count.
			if (selectedStudents.size() == 1) {
				mLinearSingleDrag.setVisibility(View.VISIBLE);
				mLinearMultiDrag.setVisibility(View.INVISIBLE);
				ImageView dragThumbnail = (ImageView) mLinearDrag.findViewById(R.id.common_ungroup_eidt_list_img_thumbnail_drag);
				dragThumbnail.setImageDrawable(((ImageView) view.findViewById(R.id.common_ungroup_eidt_list_img_thumbnail)).getDrawable());
				((TextView) mLinearDrag.findViewById(R.id.common_ungroup_eidt_list_txt_name_drag)).setText(selectedStudents.get(0).getStudentName());
			} else {
				mLinearSingleDrag.setVisibility(View.INVISIBLE);
				mLinearMultiDrag.setVisibility(View.VISIBLE);
				mDragCount.setText(String.valueOf(selectedStudents.size()));
			}
			
			// The clip carries empty text; the real payload is the local state passed to
			// startDrag, which only drop targets in this process can read.
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
					mLinearDrag);
			SubGroupView.DragedGroupData dragedGroupData = new SubGroupView.DragedGroupData();
			// The source list is passed so the drop target can remove the moved members from this
			// fragment's master list.
			dragedGroupData.groupMemberDataList = mUnGroupMemberData;
			dragedGroupData.selectedGroupMemberDataList = selectedStudents;
			view.startDrag(data, shadowBuilder, dragedGroupData, 0);
			selectedItem = position;
			return true;
		}
	}

	/**
	 * private : O : changeSelection()
	 * 
	 * @param item
	 *            : UnGroupEditListData
	 */
	private void changeSelection(UnGroupEditListData item) {
		// Deselecting is always allowed; selecting succeeds only while under the limit, otherwise
		// a dialog names the maximum and the flag stays unchanged.
		boolean isSelected = item.isSelected();
		if (isSelected) {
			item.setSelected(false);
		}
		// Allow Max 6 Members
		else if (checkSelectCount()) {
			item.setSelected(true);
		}
		// if it's not allowable to add more member
		else {
			Intent intent = new Intent(mContext, CommonDialog.class);
			intent.putExtra("type", CommonDialog.DIALOG_TYPE_OK);
			intent.putExtra("title",
					R.string.common_attention);
			intent.putExtra("questionString", getResources()
					.getString(R.string.group_editor_can_not_add_member,
							MAX_GRP_MEM_ALLOWED));
			startActivity(intent);
		}
		// Runs in every branch so the checkboxes match the flags.
		mUnGroupEditListAdapter.notifyDataSetChanged();
	}

	/**
	 * private : O : checkSelectCount()
	 * 
	 * @return : boolean
	 */
	private boolean checkSelectCount() {
		// Counts every selected row and allows one more while the count is below the limit: five
		// selected gives true, six gives false.
		if (mUnGroupEditListData != null) {
			int selectCount = 0;
			for (UnGroupEditListData data : mUnGroupEditListData) {
				if (data.isSelected()) {
					selectCount++;
				}
			}
			return selectCount < COUNT_AVALIABLE_SELECT;
		}
		return false;
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {         
            // A tap toggles the selection of the row at that position.
            changeSelection(mUnGroupEditListData.get(position));
        }
	};
	
	int selectedItem = -1;
	
	private View.OnDragListener mOnDragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View target, DragEvent event) {
			// Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
			// receiving the later events of the drag.
			boolean result = true;
			SubGroupView.DragedGroupData dragedGroupData = (SubGroupView.DragedGroupData) event.getLocalState();
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_LOCATION:
				// Scroll the list when dragging near its top or bottom edge
				Rect boundsRect = new Rect();
				mUnGroupEditList.getLocalVisibleRect(boundsRect);
				int top = boundsRect.top;
				// This is the list's height, so bottom - y is the distance from the pointer to the
				// lower edge.
				int bottom = mUnGroupEditList.getBottom() - mUnGroupEditList.getTop();
				int range = 150;
				int maxY = 150;
				int y = (int)event.getY();
				if (y < range) {
						mUnGroupEditList.smoothScrollByOffset(top - ((maxY - y)*2/3));
				}
				if (bottom - y < range) {
					mUnGroupEditList.smoothScrollByOffset(top + ((maxY - (bottom - y))*2/3));
				}

				break;
			case DragEvent.ACTION_DROP:
		    	// Only the first selected member's group is checked; members already tagged
		    	// "Ungrouped" came from this list, so dropping them here does nothing.
		    	if (!dragedGroupData.selectedGroupMemberDataList.get(0).getGroupID().equals("Ungrouped")) {
					addUnGroupMemberData(dragedGroupData.selectedGroupMemberDataList);
					// Members are added here before they are removed from the source list, then
					// the source is told the drag finished.
					dragedGroupData.groupMemberDataList.removeAll(dragedGroupData.selectedGroupMemberDataList);
					if (dragedGroupData.dragedCallbackListener != null) {
						dragedGroupData.dragedCallbackListener.dragFinished();
					}
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				Log.e("UnGrouped" + ">" + "onDrag()", "ACTION_DRAG_ENDED");
				Log.e("UnGrouped" + ">" + "onDrag()", "ACTION_DRAG_ENDED and Refresh = " + dragedGroupData.selectedGroupMemberDataList.get(0).getGroupID());
				// Every drag end rebuilds the rows, which clears all selections, whether or not
				// the drop landed here.
				refreshUnGroupEditListData();
				break;
			}
			return result;
		}
	};
}
