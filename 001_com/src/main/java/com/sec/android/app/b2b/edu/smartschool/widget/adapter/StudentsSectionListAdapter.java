/*
 * Binds a list of students to rows of a ListView, each showing a name, an ID when names collide, a
 * status icon and a check box whose visibility depends on the list's choice mode. The list passed
 * to the constructor is used directly and sorted in place by ImsStudentSort, by online status or
 * by name according to a sort type read from preferences. Sorting runs at construction, when the
 * sort type changes and when students are added or removed. As a lesson listener, the adapter adds
 * students reported online or offline, drops removed students and refreshes the view, while
 * content, group and module callbacks do nothing. Presenter and remove selection flags, set by
 * callers, change how getView marks check boxes.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.preferences.ImsPreferences;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.sort.ImsStudentSort;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentsSectionListAdapter extends BaseAdapter implements ILessonInfoChangedListener {

	private final String TAG = StudentsSectionListAdapter.class.getSimpleName();

	private Context mContext = null;

	/**
	 * The constructor replaces this with the caller's list, so from then on the adapter shares
	 * that list and reorders it in place.
	 */
	private List<ImsStudentInfo> mList =
			Collections.synchronizedList (new ArrayList<ImsStudentInfo> ());

	private ImsStudentSort mStudentSort = null;
	private ImsCoreServerMgr mCoreMgr = null;
	private ImsPreferences mDataMgr = null;
	private LessonManager mImsMgr = null;

	/**
	 * When true, setSelection forces each row's checked state to match the student's note share
	 * presenter flag.
	 */
	private boolean mIsPresenterSelection = false;
	/**
	 * When true and the list allows multiple choice, every row shows a check box, online or not.
	 */
	private boolean mIsRemoveSelection = false;


	public class StudentViewHolder {

		public LinearLayout mNameLayout;
		public TextView mName;
		public TextView mId;
		public ImageView mStatus;
		public CheckBox mCheck;
	}


	/**
	 * The managers are fetched before reorderingList because sorting reads the sort type from
	 * mDataMgr.
	 */
	public StudentsSectionListAdapter (Context context, List<ImsStudentInfo> studentList) {

		mContext = context;
		mCoreMgr = ImsCoreServerMgr.getInstance (context);
		mImsMgr = LessonManager.getInstance (context);
		mDataMgr = ImsPreferences.getInstance (context);
		mStudentSort = new ImsStudentSort ();
		mList = studentList;
		reorderingList ();
	}


	@Override
	public boolean hasStableIds () {

		return true;
	}


	@Override
	public int getCount () {

		// A null or empty list yields zero rows.
		if (mList == null || mList.isEmpty ()) return 0;
		return mList.size ();
	}

	@Override
	public Object getItem (int position) {

		// Returns null for an empty list; otherwise position must be within the list's bounds.
		if (mList == null || mList.isEmpty ()) return null;
		return mList.get (position);
	}

	@Override
	public long getItemId (int position) {

		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		StudentViewHolder StudentViewHolder = null;

		// Inflates and looks up child views only for a new row; recycled rows carry their holder
		// in the tag, so findViewById is skipped.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate (
					R.layout.ims_student_item, parent, false);
			StudentViewHolder = new StudentViewHolder ();
			StudentViewHolder.mName = (TextView) convertView.findViewById (R.id.i_tv_student_name);
			StudentViewHolder.mId = (TextView) convertView.findViewById (R.id.i_tv_student_id);
			StudentViewHolder.mStatus = (ImageView) convertView.findViewById (R.id.i_iv_student_status);
			StudentViewHolder.mCheck = (CheckBox) convertView.findViewById (R.id.i_cb_check);
			convertView.setTag (StudentViewHolder);
		}
		else {
			StudentViewHolder = (StudentViewHolder) convertView.getTag ();
		}

		ImsStudentInfo item = mList.get (position);
		// The parent is cast to ListView, so the adapter must be attached to a ListView or this
		// cast throws.
		ListView gridView = (ListView) parent;

		// for presenter selected mode
		switch (gridView.getChoiceMode ()) {
			case ListView.CHOICE_MODE_SINGLE :
				setSelection (gridView, StudentViewHolder, item, position);
				break;

			case ListView.CHOICE_MODE_MULTIPLE :
				// Remove mode takes precedence over the online-only rule that setSelection
				// applies.
				if (mIsRemoveSelection) {
					setRemoveSelection (gridView, StudentViewHolder, position);
				}
				else {
					setSelection (gridView, StudentViewHolder, item, position);
				}
				break;

			// Any other mode, such as no choice, hides the check box.
			default:
				StudentViewHolder.mCheck.setVisibility (View.GONE);
				break;
		}

		// set the student information
		StudentViewHolder.mName.setText (item.getName ());

		// when a student has the same name as another, the student ID is shown as well
		if (item.isExistSameName ()) {
			StudentViewHolder.mId.setVisibility (View.VISIBLE);
			StudentViewHolder.mId.setText (item.getID ());
		} else {
			StudentViewHolder.mId.setVisibility (View.GONE);
		}

		MLog.d ("===> isExistSameName:"+item.isExistSameName ());
		MLog.i (TAG, "item.getName" + item.getName () + "item.getStatus()" +item.getStatus ());
		// set the student status icon
		StudentViewHolder.mStatus.setImageDrawable (
				AppImageResourceUtil.getStudentStatusDrawableIcon (mContext, item.getStatus ()));

		return convertView;
	}


	/**
	 * Shows the check box for online students, reflecting the list's checked state.
	 * In presenter selection mode the note share presenter is checked.
	 */
	private void setSelection (ListView gridView, StudentViewHolder StudentViewHolder,
			ImsStudentInfo studentInfo, int position) {

		// In presenter mode, the presenter flag overwrites whatever the list had checked for this
		// row each time the row is drawn.
		if (mIsPresenterSelection) {
			if (studentInfo.isNoteSharePresenter ()) {
				gridView.setItemChecked (position, true);
			} else {
				gridView.setItemChecked (position, false);
			}
		}

		if (studentInfo.isOnline ()) {
			// check the student that online status only
			StudentViewHolder.mCheck.setVisibility (View.VISIBLE);
			StudentViewHolder.mCheck.setChecked (gridView.isItemChecked (position));
			// The box is neither focusable nor clickable, so taps reach the list row and the
			// list's checked state alone drives the box.
			StudentViewHolder.mCheck.setFocusable (false);
			StudentViewHolder.mCheck.setClickable (false);
		} else {
			StudentViewHolder.mCheck.setVisibility (View.GONE);
		}
	}


	/**
	 * Mirrors the list's checked state on every row, without regard to online status.
	 */
	private void setRemoveSelection (ListView gridView, StudentViewHolder StudentViewHolder, int position) {

		StudentViewHolder.mCheck.setVisibility (View.VISIBLE);
		StudentViewHolder.mCheck.setChecked (gridView.isItemChecked (position));
		StudentViewHolder.mCheck.setFocusable (false);
		StudentViewHolder.mCheck.setClickable (false);
	}


	public void setPresenterSelectionMode (boolean isMode) {

		mIsPresenterSelection = isMode;
	}


	public void setRemoveStudentSelectionMode (boolean isMode) {

		mIsRemoveSelection = isMode;
	}


	/**
	 * Re-sorts using the current preference value; reorderingList notifies the view itself.
	 */
	public void viewSortTypeChanged () {

		reorderingList ();
	}


	@Override
	public void onChangeStudent (String command, ImsStudentInfo studentInfo,
			ImsStudentInfo.STATUS status) {
		// Only online and offline updates can add a student or change the order. A student already
		// present, matched by equals, is not added twice, and other statuses only refresh the
		// view.
		if (status == ImsStudentInfo.STATUS.STATUS_ONLINE || status == ImsStudentInfo.STATUS.STATUS_OFFLINE) {
			if (!contains (studentInfo)) {
				mList.add (studentInfo);
			}

			reorderingList ();
		}
		notifyDataSetChanged ();
	}

	@Override
	public void onRemoveStudents (List<ImsStudentInfo> studentInfoList) {
		// When the core manager reports no students, the whole list is cleared. Otherwise, each
		// given student is removed by equals.
		if (mCoreMgr.isNoStudents ()) {
			mList.clear ();
		} else {
			for (ImsStudentInfo item : studentInfoList) {
				mList.remove (item);
			}
		}

		// An empty list is not sorted, but the view is still notified so the rows disappear.
		if (!mList.isEmpty ()) {
			reorderingList ();
		}

		notifyDataSetChanged ();
	}

	@Override
	public void onChangeStudentList (ImsStudentInfo.STATUS status) {
		notifyDataSetChanged ();
	}

	@Override
	public void onChangeContent (String command, ImsContentInfo contentInfo) {}

	@Override
	public void onChangeContentList () {}

	@Override
	public void onChangeGroupList () {}

	@Override
	public void onChangeContentList (String category, String groupID,
			List<ImsContentInfo> list) {}

	@Override
	public void onChangeModule (String categorySelect, String groupSelect) {}

	private boolean contains (ImsStudentInfo info) {

		boolean isContain = false;
		try {
			// Any exception is logged and counted as not contained, which makes onChangeStudent
			// add the student.
			isContain = mList.contains (info);
		} catch (Exception e) {
			MLog.e (e);
		}

		return isContain;
	}


	/**
	 * Reordering for sorting the students
	 */
	private void reorderingList () {

		try {
			// Without preferences, the list keeps its current order and no refresh is sent from
			// here.
			if (mDataMgr == null) {
				MLog.w (TAG + " data manager is null");
				return;
			}

			if (mList == null || mList.isEmpty ()) {
				MLog.w (TAG + " Student list is null or empty");
				return;
			}

			MLog.d (TAG + " ============== Sort type:" + mDataMgr.getThumbViewSortType ());

			// sort type 1 sorts by online status, anything else by name
			if (mDataMgr.getThumbViewSortType () == 1) {
				mStudentSort.changeExecute (ImsStudentSort.SORT_TYPE_STUDENT.ONLINE, mList);
			} else {
				mStudentSort.changeExecute (ImsStudentSort.SORT_TYPE_STUDENT.NAME, mList);
			}

			// The ListView is refreshed only after a sort has actually run.
			notifyDataSetChanged ();
		} catch (Exception e) {
			MLog.e (e);
		}
	}

}
