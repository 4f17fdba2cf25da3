/*
 * Provides the drop target for moving group members between groups, and scrolls the list while a
 * drag passes near its top or bottom edge. On a drop it asks the GroupController which group lies
 * under the drop point. If that group will still hold at most six members, it moves each selected
 * member into it. A move sets the member's group ID and leader flag, removes the member from its
 * source list and names a new leader for the source when needed. The controller is then marked
 * dirty and the adapter refreshed. If the limit would be passed, a dialog activity opens instead.
 * A drop only resolves to a group once setGroupController has been called.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.group.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.widget.BaseAdapter;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.CommonDialog;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.common.HoverCustomListView;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.group.GroupMemberData;

public class SubGroupListView extends HoverCustomListView {

	/**
	 * Limit on members in the target group after a drop; the same number is shown in the refusal
	 * message.
	 */
	private static final int MAX_GRP_MEM_ALLOWED = 6;

	private GroupController mGroupController;
	Context mContext = null;
	boolean lastItemm = false;

	public SubGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SubGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SubGroupListView(Context context) {
		super(context);
		mContext = context;
	}

	public void setGroupController(GroupController groupController) {
		mGroupController = groupController;
	}

	/**
	 * Returns true for every action, so the view keeps getting drag events. The local state is
	 * cast on every event, so drags must be started with a DragedGroupData.
	 */
	public boolean dispatchDragEvent(DragEvent event) {

		final int action = event.getAction();

		SubGroupView.DragedGroupData dragedGroupData = (SubGroupView.DragedGroupData) event
				.getLocalState();

		switch (action) {

		case DragEvent.ACTION_DRAG_LOCATION:
			int sx = Math.round(event.getX());
			int sy = Math.round(event.getY());
			moveScroll(sx, sy);
			break;

		case DragEvent.ACTION_DROP:

			GroupData droppedGroupData = null;

			if (mGroupController != null) {
				int dx = Math.round(event.getX());
				// Shifts the drop y by the first child's top plus the divider height. For example,
				// a first child at top -30 with a divider of 2 gives an offset of -28, so y 100
				// becomes dy 128.
				int dy = Math.round(event.getY()) - getStartOffSet();

				droppedGroupData = mGroupController.getDragedGroupData(dx, dy,
						getFirstVisiblePosition(), getLastVisiblePosition());

			}

			if (droppedGroupData != null) {
				Log.d("SubGroupListView",
						"Drag Success!!!!!!!!!!!!!!!!!!!! groupId = "
								+ droppedGroupData.getGroupID()
								+ " groupName = "
								+ droppedGroupData.getGroupName());
				// Dropping back on the group of the first selected member does nothing. This
				// assumes the selected list holds at least one member.
				if (dragedGroupData.selectedGroupMemberDataList.get(0)
						.getGroupID().equals(droppedGroupData.getGroupID())) {

				} else {

					// The whole drop is accepted or refused at once. A target with 4 members takes
					// 2 more (6), but 3 more (7) opens the dialog.
					if (droppedGroupData.getGroupMemberData().size()
							+ dragedGroupData.selectedGroupMemberDataList
									.size() <= MAX_GRP_MEM_ALLOWED) {

						// droppedData runs before dragedData. Only the first member dropped into
						// an empty group becomes its leader, because later ones find the group
						// non-empty.
						for (GroupMemberData groupMemberData : dragedGroupData.selectedGroupMemberDataList) {

							droppedData(groupMemberData, droppedGroupData);
							dragedData(dragedGroupData, groupMemberData);

						}

						if (mGroupController != null) {
							mGroupController.setDirtyBit();
						}
						if (this.getAdapter() != null) {
							((BaseAdapter) this.getAdapter())
									.notifyDataSetChanged();
						}
					} else {

						showAddGroupMemeberAttentionDialog();
					}

				}
			}

			break;

		}

		return true;
	}

	private void showAddGroupMemeberAttentionDialog() {

		Intent i = new Intent(mContext, CommonDialog.class);
		i.putExtra("type", CommonDialog.DIALOG_TYPE_OK);
		i.putExtra("title", R.string.common_attention);
		i.putExtra(
				"question",
				mContext.getString(R.string.group_editor_can_not_add_member,
						SubGroupListView.MAX_GRP_MEM_ALLOWED));
		mContext.startActivity(i);

	}

	/**
	 * A member entering an empty group becomes its leader; a member joining any other group loses
	 * the leader flag. A null member is ignored.
	 */
	private void droppedData(GroupMemberData groupMemberData,
			GroupData droppedGroupData) {

		if (groupMemberData != null) {

			if (droppedGroupData.getGroupMemberData().size() == 0) {
				groupMemberData.setIsLeader(true);
			} else {
				groupMemberData.setIsLeader(false);
			}
			groupMemberData.setGroupID(droppedGroupData.getGroupID());
			droppedGroupData.getGroupMemberData().add(groupMemberData);
		}
	}

	/**
	 * Removes the member from the source group's full list, not the selected list being looped
	 * over. If no remaining member is a leader, the first one is made leader; an emptied group
	 * gets none.
	 */
	private void dragedData(SubGroupView.DragedGroupData dragedGroupData,
			GroupMemberData groupMemberData) {

		dragedGroupData.groupMemberDataList.remove(groupMemberData);

		boolean findLeader = false;

		for (GroupMemberData iMember : dragedGroupData.groupMemberDataList) {
			if (iMember.isLeader()) {
				findLeader = true;
			}
		}

		if (!findLeader && dragedGroupData.groupMemberDataList.size() > 0) {
			dragedGroupData.groupMemberDataList.get(0).setIsLeader(true);
		}

	}

	/**
	 * Returns 0 when no rows are laid out; otherwise the first row's top, which is negative when
	 * it is partly scrolled off, plus the divider height.
	 */
	public int getStartOffSet() {
		int startOffSet = 0;

		if (this.getChildCount() > 0) {
			startOffSet = getChildAt(0).getTop() + this.getDividerHeight();
		}

		return startOffSet;
	}

	/**
	 * Scrolls only when the drag point lies within 50 px of the visible top or bottom edge;
	 * elsewhere it does nothing.
	 */
	private void moveScroll(int sx, int sy) {
		int cnt = this.getCount();
		int poss = this.getLastVisiblePosition();

		Log.e("View", sx + ", " + sy);

		int duration = 500; // TODO: Change to reasonable value.
		int threshold = 50; // TODO: Change to reasonable value.
		int iTop = 0;

		Rect rect = new Rect();
		getLocalVisibleRect(rect);

		int realTop = rect.top;
		int realBottom = rect.bottom;

		if (sy < threshold) {
			// With realTop 0 and sy 20, this gives 0 - 2*480/3 = -320, so the list scrolls up 320
			// px over 500 ms.
			iTop = realTop - (2 * (duration - sy)) / 3;
			smoothScrollBy(iTop, duration);
		}

		if ((realBottom - sy) < threshold) {
			// When the last item is already visible there is nothing further below, so the view is
			// only redrawn.
			if (poss == cnt - 1) {
				this.invalidate();
			} else {
				// With realBottom 800 and sy 790, the gap is 10, so this scrolls down 2*490/3 =
				// 326 px (integer division).
				iTop = realTop
						+ (2 * (duration - (realBottom - sy))) / 3;
				smoothScrollBy(iTop, duration);
			}
		}
	}

}
