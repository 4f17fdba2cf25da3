/*
 * Feeds a group member list view from ImsStudentInfo entries. Each row shows a status icon, with a
 * special icon for the group leader, the name, a "(me)" tag for the local student, the ID when
 * names collide, and a check box or assigned number depending on the view mode. Lesson change
 * callbacks keep the list current: student changes reload it from the core client manager's group
 * info, and removals drop entries. Assignment helpers give members numbers by swapping, record
 * submitted images, and count logged-in, submitted or attending members. Leader and own IDs are
 * re-read from the core client manager for every row drawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.students.groupactivity.leftview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsClientCourseInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo.STATUS;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupStudentSelectionListAdapter extends BaseAdapter implements ILessonInfoChangedListener {

	/**
	 * The view mode decides which extra column getView shows: nothing, a check box, or the
	 * assigned number.
	 */
	public static final int ADAPTERVIEWMODE_DEFAULT = 0;
	public static final int ADAPTERVIEWMODE_CHECK = 1;
	public static final int ADAPTERVIEWMODE_ASSIGN = 2;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ImsCoreClientMgr mCoreClientMgr = null;
	/**
	 * The adapter keeps the reference it is given, so onRemoveStudents also changes the caller's
	 * list; refreshStudentList swaps in a new list.
	 */
	private List<ImsStudentInfo> mStudentList = null;
	private String mMyStudentID = "";
	private String mLeaderID = "";
	private int mAdapterViewMode = ADAPTERVIEWMODE_DEFAULT;

	public class StudentViewHolder {
		public ImageView mStatus;
		public TextView mName;
		public TextView mMe;
		public TextView mID;

		public CheckBox mCheck;
		public TextView mAssign;
	}

	public GroupStudentSelectionListAdapter(Context context, List<ImsStudentInfo> studentList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mStudentList = studentList;
		mCoreClientMgr = ImsCoreClientMgr.getInstance(null);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		return mStudentList != null ? mStudentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mStudentList != null ? mStudentList.get(position) : null;
	}

	/**
	 * Row IDs are simply positions.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns "" when there is no course info, and also when any exception is thrown, for example
	 * a NullPointerException from missing group info; the exception is only printed.
	 */
	public String getGroupLeaderID() {
		String ret = "";
		try {
			ImsClientCourseInfo icci = mCoreClientMgr.getClientCourseInfo();
			if (icci != null) {
				ret = StringUtil.replaceNull(icci.getMyGroupInfo().getGroupLeader());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getMyStudentID() {
		String ret = "";
		try {
			ImsClientCourseInfo icci = mCoreClientMgr.getClientCourseInfo();
			if (icci != null) {
				ret = StringUtil.replaceNull(icci.getMyStudentID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentViewHolder holder;
		// Re-read for every row, so a change of leader or of local student shows on the next
		// redraw without rebuilding the adapter.
		mLeaderID = getGroupLeaderID();
		mMyStudentID = getMyStudentID();

		View v = convertView;

		// New rows inflate the layout and cache their child views in the tag; recycled rows reuse
		// that holder, so every branch below must reset visibility it may have changed.
		if (v == null) {
			v = mInflater.inflate(R.layout.ims_group_student_item, null);

			holder = new StudentViewHolder();
			holder.mStatus = (ImageView) v.findViewById(R.id.i_group_iv_student_status);
			holder.mName = (TextView) v.findViewById(R.id.i_group_tv_student_name);
			holder.mMe = (TextView) v.findViewById(R.id.i_group_tv_student_me);
			holder.mID = (TextView) v.findViewById(R.id.i_group_tv_student_id);
			holder.mCheck = (CheckBox) v.findViewById(R.id.i_group_cb_check);
			holder.mAssign = (TextView) v.findViewById(R.id.i_group_assign_num);
			v.setTag(holder);
		} else {
			holder = (StudentViewHolder) v.getTag();
		}

		ImsStudentInfo item = (ImsStudentInfo) getItem(position);
		holder.mName.setText(item.getName());

		// compareTo returning 0 means the IDs are equal strings. The leader gets a dimmed leader
		// icon when offline and the plain leader icon otherwise; other members get the icon chosen
		// for their status.
		if (mLeaderID.compareTo(item.getID()) == 0) {
			if (item.getStatus() == STATUS.STATUS_OFFLINE) {
				holder.mStatus.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ims_students_group_leader_icon_dim));
			} else
				holder.mStatus.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ims_students_group_leader_icon));
		} else
		{
			holder.mStatus.setImageDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(mContext, item.getStatus()));
		}
		if (mMyStudentID.compareTo(item.getID()) == 0) {
			holder.mMe.setVisibility(View.VISIBLE);
			holder.mMe.setText("(" + mContext.getResources().getString(R.string.ims_group_me) + ")");
		} else {
			holder.mMe.setVisibility(View.GONE);
		}

		// The ID appears only when another member has the same name, so the two rows can be told
		// apart.
		if (item.isExistSameName()) {
			holder.mID.setText(item.getID());
			holder.mID.setVisibility(View.VISIBLE);
		} else {
			holder.mID.setVisibility(View.GONE);
		}

		if (mAdapterViewMode == ADAPTERVIEWMODE_CHECK) {
			holder.mCheck.setVisibility(View.VISIBLE);
		} else {
			holder.mCheck.setVisibility(View.GONE);
		}

		// Assigned Number
		if (mAdapterViewMode == ADAPTERVIEWMODE_ASSIGN) {
			// Index 0 means unassigned. An assigned member shows its number, on the done
			// background once its image was submitted; for example, index 3 after a submission
			// shows "3" on the done background.
			if (item.getAssignIdx() != 0) {
				holder.mAssign.setVisibility(View.VISIBLE);
				holder.mAssign.setText(Integer.toString(item.getAssignIdx()));
				if (item.isSubmitImage()) {
					holder.mAssign.setBackgroundResource(R.drawable.student_group_list_number_bg_done);
				} else {
					holder.mAssign.setBackgroundResource(R.drawable.student_group_list_number_bg);
				}
				MLog.d("[StudentListAdapter - getView] assign ID : " + item.getAssignIdx() + ", assign ID (String) : "
						+ Integer.toString(item.getAssignIdx()) + " , assign ID (TextView) : "
						+ holder.mAssign.getText().toString() + ", assign ID visibility : " + holder.mAssign.getVisibility());
			} else {
				// A recycled row may still show another member's number, so it is hidden here.
				if (holder.mAssign.getVisibility() == View.VISIBLE) {
					holder.mAssign.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mAssign.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onChangeModule(String changedModuleId, String changedModuleName) {
		// don't care!
	}

	@Override
	public void onChangeContent(String changedContentId, ImsContentInfo changedContentInfo) {
		// don't care!
	}

	@Override
	public void onChangeContentList() {
		// don't care!
	}

	@Override
	public void onChangeContentList(String changedModuleId, String changedModuleName,
			List<ImsContentInfo> changedModuleContentList) {
		// don't care!
	}

	@Override
	public void onChangeGroupList() {
		// don't care!
	}

	/**
	 * Both student callbacks reload the whole group list instead of patching the single changed
	 * entry.
	 */
	@Override
	public void onChangeStudent(String changedStudentId, ImsStudentInfo changedStudentList, STATUS status) {
		MLog.d("-------------------------- : onChangeStudent");
		refreshStudentList();
	}

	@Override
	public void onChangeStudentList(STATUS status) {
		refreshStudentList();
	}
	/**
	 * Entries are matched with equals and removed from the held list, and null entries are
	 * skipped. Any exception, such as one from a null argument, is logged and the refresh is
	 * skipped.
	 */
	@Override
	public void onRemoveStudents(List<ImsStudentInfo> studentList) {
		try {
			MLog.d("-------------------------- : onRemoveStudents");
			Iterator<ImsStudentInfo> iter = studentList.iterator();
			while (iter.hasNext()) {
				ImsStudentInfo isi = iter.next();
				if (isi != null) {
					if (mStudentList.contains(isi)) {
						mStudentList.remove(isi);
					}
				}
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Replaces the list with the group's current student list. When there is no course info the
	 * old list stays, but the view is still notified.
	 */
	private void refreshStudentList() {
		ImsClientCourseInfo icci = null;

		icci = mCoreClientMgr.getClientCourseInfo();
		if (icci != null) {
			ArrayList<ImsStudentInfo> currentStudentList = icci.getMyGroupInfo().getGroupStudentList(true);
			mStudentList = currentStudentList;
		}

		this.notifyDataSetChanged();
	}

	// For Assign Element
	public void setAdapterViewMode(int adpaterViewMode) {
		mAdapterViewMode = adpaterViewMode;
	}

	// Assigns the index to the member and swaps it with any member already holding it
	public int setAssignIndex(String deviceID, int replaceIndex) {
		// Returns -1 when the device ID is not in the list. Otherwise it returns the position of
		// the member that held the index before, or -1 if none did.
		int position = getMemberPosition(deviceID);
		int tag = -1;
		if (position != -1) {
			tag = setAssignIndex(position, replaceIndex);
		}
		return tag;
	}

	/**
	 * Linear search by ID that returns the first match, or -1.
	 */
	public int getMemberPosition(String deviceID) {
		for (int position = 0; position < this.getCount(); position++) {
			ImsStudentInfo student = (ImsStudentInfo) this.getItem(position);
			if (student.getID().compareTo(deviceID) == 0) {
				return position;
			}
		}
		return -1;
	}

	/**
	 * checkAssignedIdx must run before setAssignIdx, because it reads this member's old index to
	 * hand to the displaced member. Example: A holds 2 and B holds 3; assigning 3 to A gives B 2
	 * and A 3, and returns B's position.
	 */
	private int setAssignIndex(int position, int idx) {
		int tag = checkAssignedIdx(position, idx);
		ImsStudentInfo student = (ImsStudentInfo) this.getItem(position);
		student.setAssignIdx(idx);
		this.notifyDataSetChanged();

		return tag;
	}

	/**
	 * The loop does not stop at the first match: every other member holding idx receives the old
	 * index, and the returned position is the last such member. If the old index was 0, the
	 * displaced member becomes unassigned.
	 */
	private int checkAssignedIdx(int position, int idx) {
		int tag = -1;
		for (int i = 0; i < this.getCount(); i++) {
			if (i != position) {
				ImsStudentInfo student = (ImsStudentInfo) this.getItem(i);
				if (student.getAssignIdx() == idx) {
					tag = i;
					ImsStudentInfo positionStudent = (ImsStudentInfo) this.getItem(position);
					int replace = positionStudent.getAssignIdx();
					student.setAssignIdx(replace);
				}
			}
		}
		return tag;

	}

	/**
	 * An unknown device ID is ignored, and nothing is redrawn.
	 */
	public void submitImage(String deviceID, String imgPath) {
		ImsStudentInfo student = getStudent(deviceID);

		if (student != null) {

			student.setSubmitImage(true, imgPath);

			this.notifyDataSetChanged();
		}
	}

	private ImsStudentInfo getStudent(String deviceID) {
		for (int i = 0; i < this.getCount(); i++) {
			ImsStudentInfo student = (ImsStudentInfo) this.getItem(i);
			if (student.getID().compareTo(deviceID) == 0) {
				return student;
			}
		}

		return null;
	}

	/**
	 * Passes the flag to each member's clearAssignData and then redraws once.
	 */
	public void clearAssignData(boolean memberData) {
		for (int i = 0; i < this.getCount(); i++) {

			ImsStudentInfo student = (ImsStudentInfo) this.getItem(i);
			student.clearAssignData(memberData);

		}
		this.notifyDataSetChanged();
	}

	/**
	 * Counts only members that both hold a nonzero index and have submitted an image.
	 */
	public int getSubmittedMemberCount() {
		int memberCount = 0;
		for (int i = 0; i < this.getCount(); i++) {

			ImsStudentInfo student = (ImsStudentInfo) this.getItem(i);
			if (student.getAssignIdx() != 0) {
				if (student.isSubmitImage()) {
					memberCount++;
				}

			}
		}

		return memberCount;
	}

	/**
	 * Null entries are skipped; each logged-in member adds 1.
	 */
	public int getLoginMemberCount() {
		int memberCount = 0;
		for (int i = 0; i < this.getCount(); i++) {

			ImsStudentInfo student = (ImsStudentInfo) this.getItem(i);
			if (student != null) {
				if (student.isLogin()) {
					memberCount++;

				}
			}
		}

		return memberCount;
	}

	/**
	 * For each member it looks up the position by ID and marks the member found there, which is
	 * the first entry with that ID. Only logged-in members are marked and counted.
	 */
	public int markAttendMember() {
		int memberCount = 0;

		Iterator<ImsStudentInfo> iter = mStudentList.iterator();
		while (iter.hasNext()) {
			ImsStudentInfo markIsi = iter.next();
			int position = getMemberPosition(markIsi.getID());
			ImsStudentInfo markIsi1 = (ImsStudentInfo) this.getItem(position);
			if (markIsi1.isLogin()) {
				markIsi1.setAttendGroupActivity(true);
				memberCount++;

			}
		}

		return memberCount;
	}

	/**
	 * Sets the drag background on the row's inner layout and returns that inner view; the row
	 * itself is changed, not a copy of it.
	 */
	public View getDragView(View v) {

		View rtv = v.findViewById(R.id.group_linearLayout02);
		rtv.setBackgroundResource(R.drawable.students_new_group_list_add_bg);

		return rtv;
	}
}
