/*
 * Shows one student group as an editable card whose members sit in a grid of GroupMemberView
 * slots, and lets students be dragged between cards. The constructor reads the group and the
 * layout settings, inflates the card, builds the empty rows and then fills them from the group's
 * student list. A long click copies a member into a floating layout and starts a drag whose local
 * state is that member view. dispatchDragEvent adds the student to the card it is dropped on and
 * removes it from the card it came from. Photos load from a local file in stand-alone mode, or
 * through the ImageFetcher otherwise.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.commonlib.cache.ImageFetcher;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.FileManager;
import com.sec.android.app.b2b.edu.smartschool.commonlib.net.RequestURL;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.lmsif.IImsServerInterface;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class GroupView extends FrameLayout implements IOnGroupItemClickedListener {
	private final String TAG = GroupView.class.getSimpleName() + " @@@@@ ";
	// -- inner defined values.
	// -- Default count value of StudentsGroupView's width and MAX student count allowed in one group.
	private static final int DEFAULT_GROUP_WIDTH_COLUMNCOUNT = 2;
	/**
	 * Slot count the grid is first built for; rows are added beyond it when members overflow, and
	 * the row-removal rule in removeStudentData only applies when this count is 4.
	 */
	private static final int DEFAULT_GROUP_INIT_MEMBERCOUNT = 4;
	private static final int DEFAULT_GROUP_MAX_MEMBERCOUNT = 6;
	/**
	 * A drop is refused with a toast once the group already holds this many members (6).
	 */
	private static final int MAX_GROUP_MEM_ALLOWED = DEFAULT_GROUP_MAX_MEMBERCOUNT;

	// -- Context
	private Context mContext = null;
	// -- CoreManager;
	protected ImsCoreServerMgr mCoreMgr = null;
	// -- Root View
	private GroupView mRootGroupView = null;
	// -- View component which drives from layout(inflate)
	private LinearLayout mGroupTableLayout = null;
	private TableLayout mGroupTable = null;
	private EditText mGroupEditTextName = null;
	private ImageButton mGroupDeleteButton = null;
	private FrameLayout mDNDMemberLayout = null;
	private ImageView mDNDMemberPhoto = null;
	private CheckBox mDNDMemberLeader = null;
	private ImageView mDNDMemberStatus = null;
	private TextView mDNDMemberName = null;
	// -- ImsGroupInfo : parameted object from outside called.
	private ImsGroupInfo mGroupInfoData = null;
	// -- Group editor Setting data instance -> basic min setup. such as groupview width count and init member count.
	private GroupSettingData mGroupSettingData = null;
	// -- group name String
	private String mGroupID = "-1";
	private String mGroupName = "UnGroup";
	// -- default count of group members;
	private int mGroupDefaultMemberCount = DEFAULT_GROUP_INIT_MEMBERCOUNT;
	// -- default count of column group OR table_row which consist of memberview.
	private int mGroupViewColumnCount = DEFAULT_GROUP_WIDTH_COLUMNCOUNT;
	/**
	 * Number of table rows built at start-up, derived from the member count and the column count.
	 */
	private int mGroupViewTableRowCount;
	// -- list of Group member tableRow
	// -- list of Group member view;
	private List<TableRow> mGroupMemberTableRows = new ArrayList<TableRow>();
	/**
	 * Parallel to mGroupStudentInfoData by index: student i is drawn in view i. There can be more
	 * views than students; the extra views are the empty slots.
	 */
	private List<GroupMemberView> mGroupMemberView = new ArrayList<GroupMemberView>();
	// -- list of Student data belongs to this group
	private List<ImsStudentInfo> mGroupStudentInfoData = new ArrayList<ImsStudentInfo>();
	// -- Owner
	private IOnGroupClickedListener mGroupClickedListener = null;
	// ++ photo downloading.
	private static final int MSGINFO_STUDENT_PHOTO_UPDATE = 200;
	/**
	 * Static, so every GroupView shares it and each new instance overwrites it with the current
	 * course's stand-alone flag.
	 */
	private static boolean mIsStandAlone;
	private IImsServerInterface mLmsPhotoDownloadInterface = null;
	/**
	 * Used only to post the drag start in itemLongClicked.
	 */
	private Handler mHandler = new Handler();

	private ImageFetcher mImageFetcher;

	/**
	 * Applies photos loaded from local files in stand-alone mode: each message carries a PhotoInfo
	 * whose tag is matched against the members to find the ImageView. Failures are logged, not
	 * thrown.
	 */
	private Handler mUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSGINFO_STUDENT_PHOTO_UPDATE:
						try {
							String studentLmsID;
							BitmapDrawable studentPhotoDrawable;
                            PhotoInfo mPhotoInfo = (PhotoInfo) msg.obj;
                            studentLmsID = mPhotoInfo.getTag();
                            studentPhotoDrawable = mPhotoInfo.getImage();
							MLog.d("[MSGINFO_STUDENT_PHOTO_UPDATE] UI Draw - studentLmsID : " + studentLmsID);
							if (studentPhotoDrawable != null) {
								// Looks the view up when the message is handled rather than when
								// it is sent, so it follows the member's current slot.
								ImageView mPhotoView = getPhotoView(studentLmsID);
								if (mPhotoView != null) {
									mPhotoView.setImageDrawable(studentPhotoDrawable);
								} else {
									MLog.e("[MSGINFO_STUDENT_PHOTO_UPDATE] UI Draw - Not found student view in this group View!!");
								}
							} else {
								MLog.e("[MSGINFO_STUDENT_PHOTO_UPDATE] UI Draw - BitmapDrawable is null!!");
							}
                            Log.d(TAG, "callback in onDownload() Status.DONE: ---- " + System.currentTimeMillis());
						} catch (Exception e) {
							MLog.e(e);
						}
						break;
					default:

				}
			}

	};

	/**
	 * Takes the group data, the editor settings and a shared image fetcher. Settings override the
	 * default member and column counts only when both the group and the settings are non-null. The
	 * layout has to be loaded before the table is built, because the table fills views that
	 * loadLayout finds.
	 */
	public GroupView(Context context, ImsGroupInfo groupData, GroupSettingData groupSettingData, ImageFetcher fetcher) {
		super(context);
		// -- -- Init Vars -- --
		mContext = context;
		mGroupInfoData = groupData;
		mGroupSettingData = groupSettingData;
		mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
		mIsStandAlone = mCoreMgr.getServerCourseInfo().isStandAlone();
		mImageFetcher = fetcher;

		mRootGroupView = this;

		mGroupName = mGroupInfoData.getName();
        MLog.i(TAG + "initStudents - GroupID:" + mGroupID + ", mGroupName:" + mGroupName);

		if ((mGroupInfoData != null) && (mGroupSettingData != null)) {
			mGroupID = mGroupInfoData.getID();
			// In edit mode 2, an existing group's first listed student becomes its leader.
			if (mGroupSettingData.getGroupEditMode() == 2) {

				//	이미 그룹이 형성되어 있다면,
				if ((mGroupInfoData != null) && (mGroupInfoData.getStudentCountInGroup() > 0)) {
					List<ImsStudentInfo> mStudentsData = mGroupInfoData.getGroupStudentList(true);
					if (mStudentsData != null) {
						mGroupInfoData.setGroupLeader(mStudentsData.get(0).getID());
					}
				}
			}
			// With, for example, 4 initial members and 2 columns, the grid starts with 2 rows of 2
			// slots.
			mGroupDefaultMemberCount = mGroupSettingData.getInitBackgroundMembercount();
			mGroupViewColumnCount = mGroupSettingData.getInitGroupViewWidthCount();
		} else {
			Log.e(TAG, "Either GroupSettingData or ImsGroupInfo passed to this method is null");
		}

		loadLayout();

		initStudentsTableView();
	}

	// -- init layout arrangement & insert data into corresponding view object.
	private void loadLayout() {
		// The card gets TableRow layout params, top-aligned and centred horizontally, so it sits
		// as one cell of a TableRow.
		setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		((TableRow.LayoutParams) getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// -- inflate layout of select student item.
		View mBaseView = LayoutInflater.from(mContext).inflate(R.layout.students_group_view, null);
		addView(mBaseView);
		// -- init component info.
		mGroupTableLayout = (LinearLayout) mBaseView.findViewById(R.id.groupview_edit_item_layout);
		mGroupDeleteButton = (ImageButton) mBaseView.findViewById(R.id.groupview_btn_delete);
		mGroupEditTextName = (EditText) mBaseView.findViewById(R.id.groupview_edit_groupname);
		mGroupTable = (TableLayout) mBaseView.findViewById(R.id.groupview_tablelayout_students);
		// -- init component values.
		mGroupEditTextName.setText(mGroupName);
		// -- listener
		mGroupEditTextName.addTextChangedListener(new TextWatcher() {
		@Override
		public void afterTextChanged(Editable groupName) {
				// Spaces are trimmed from both ends on each edit, and the result is written
				// straight into the group info. Member records get the new name only when
				// refreshStudentGroupName runs.
				mGroupName = StringUtil.rtrim(StringUtil.ltrim(groupName.toString()));
				mGroupInfoData.setName(mGroupName);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mGroupDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGroupClickedListener != null) {
					// Deleting is left to the owner, which gets the button, this card and null
					// student data.
					mGroupClickedListener.groupStudentClicked(v, mRootGroupView, null);
				}
			}
		});
		// -- DND members layout
		mDNDMemberLayout = (FrameLayout) mBaseView.findViewById(R.id.group_view_dnd_member_layout);
		// -- DND members photo
		mDNDMemberPhoto = (ImageView) mBaseView.findViewById(R.id.group_view_dnd_member_photo);
		// -- DND members leader checked
		mDNDMemberLeader = (CheckBox) mBaseView.findViewById(R.id.group_view_dnd_member_check_leader);
		// -- DND members status icon
		mDNDMemberStatus = (ImageView) mBaseView.findViewById(R.id.group_view_dnd_member_status);
		// -- DND members name
		mDNDMemberName = (TextView) mBaseView.findViewById(R.id.group_view_dnd_member_name);
	}

	// -- create student tablerow and insert into groupview student's table.
	private void initStudentsTableView() {
		// -- get row count..
		mGroupViewTableRowCount = (mGroupDefaultMemberCount - 1) / mGroupViewColumnCount + 1;
		// -- create selectstudent table tablerow and insert it into the table.
		for (int i = 0; i < mGroupViewTableRowCount; i++) {
			// Each call appends one row of mGroupViewColumnCount empty slots. The row count rounds
			// up: 4 members in 2 columns gives 3/2+1 = 2 rows, and 5 members gives 4/2+1 = 3.
			addStudentTableRow();
		}
		// -- set student's value into the groupview object.
		List<ImsStudentInfo> initGroupMemberData = mGroupInfoData.getGroupStudentList(true);
		// Members are placed in list order, so the first student lands in the top-left slot.
		if (initGroupMemberData != null) {
			for (int i = 0; i < initGroupMemberData.size(); i++) {
				addStudentInfoData(initGroupMemberData.get(i));
			}
		}
	}

	// -- create studentview object
	private void addStudentTableRow() {
		// -- create table row
		TableRow iTableRow = new TableRow(mContext);
		// -- create and add studentview
		for (int j = 0; j < mGroupViewColumnCount; j++) {
			GroupMemberView groupMemberView = new GroupMemberView(mContext);
			groupMemberView.setOnGroupItemClickedListener(this);
			iTableRow.addView(groupMemberView);
			// Slots are registered in row-major order, which is what the index mapping between
			// students and views relies on.
			mGroupMemberView.add(groupMemberView);
		}
		// -- add iTableRow into member table ROWs and table itself.
		mGroupMemberTableRows.add(iTableRow);
		// The row is tracked as well as shown, so removeStudentData can take it out again.
		mGroupTable.addView(iTableRow);
	}

	// ==================================================================================
	// -- add & remove student data.
	// ==================================================================================
	public void addStudentInfoData(ImsStudentInfo groupMemberData) {
        MLog.d("addStudentInfoData - Edit GroupId : " + mGroupID + ", Edit mGroupName : " + mGroupName);
		if (groupMemberData == null) {
            MLog.e("addStudentInfoData - GroupMemberData is null!!");
			return;
		}
		// Tags the student with this group's ID; the drag logic compares this tag with mGroupID to
		// tell a cross-group move from a drop back onto the same card.
		groupMemberData.setEditGroupId(mGroupID);
		groupMemberData.setEditGroupName(mGroupName);
		// -- add groupMemberData
		mGroupStudentInfoData.add(groupMemberData);
		// -- set student's data to view & show view.
		// -- find index of new student data.
		int nextPos = mGroupStudentInfoData.indexOf(groupMemberData);
		// -- add tablerow if need
		if (nextPos >= mGroupMemberView.size()) {
			// Grows the grid on overflow. For example, a 5th student in a 2x2 grid gets nextPos 4
			// with only 4 views, so one more row adds slots 4 and 5.
			addStudentTableRow();
		}

		GroupMemberView groupMembmerView = mGroupMemberView.get(nextPos);
		// -- if view is exist, set information.
		if (groupMembmerView != null) {
			// -- set student Info
			groupMembmerView.setStudentData(groupMemberData);
			// -- set leader info.
			groupMembmerView.resetLearder();
			// The slot's leader mark is cleared first, then set only when this student's ID
			// matches the group's stored leader ID.
			String gLeader = mGroupInfoData.getGroupLeader();
			if (gLeader != null && gLeader.equals(groupMemberData.getID())) {
				groupMembmerView.setLearder();
			}
			// -- update view
			groupMembmerView.refreshStudents();
			// set student Photo if student Exist Server!!
			if (mIsStandAlone) {
				// In stand-alone mode the student's name is the photo key, and otherwise the LMS
				// ID is. getPhotoView matches on the same keys.
				getStudentImage(groupMemberData.getName(), groupMemberData.getPhotoUrl());
			} else {
                Log.d(TAG, "Class GroupView :- after loadlayout() inside addStudentInfoData : ---- " + System.currentTimeMillis());
				getStudentImage(groupMemberData.getLmsId(), groupMemberData.getPhotoUrl());
			}
		}
	}

	/**
	 * Runs on every card for each drag event, and uses the dragged GroupMemberView from the local
	 * state. Entering and exiting only switch the card's background. A drop adds the student
	 * unless the card is full or the student already carries this card's ID. When a drag ends,
	 * every card gets the event: after a successful drop, the source card sees a foreign ID and
	 * removes the student, and the target card sees its own ID and keeps it. Cards that never held
	 * the student find no index and change nothing.
	 */
	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		// -- define return value
		boolean isDispatched = true;
		// -- get student view data and identify it is exist or not.
		View dragedView = (View)event.getLocalState();
		// Determines if this View can accept the dragged data
		if (dragedView instanceof GroupMemberView) {
			GroupMemberView dragedGroupMemberView = (GroupMemberView)dragedView;
            // A drag from an empty slot is swallowed (true) without any other action.
            if (dragedGroupMemberView.getStudentInfoData() == null) {
                MLog.e("GroupView - " + mGroupName + " => onDrag() : Student info Data is null!");
                return true;
            }

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:
				mGroupTableLayout.setBackgroundResource(R.drawable.bg_group_press_r);
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				mGroupTableLayout.setBackgroundResource(R.drawable.bg_group_normal_r);
				break;

			case DragEvent.ACTION_DROP:
				// Background and floating copy are reset before the capacity check, so a refused
				// drop still clears them.
				mGroupTableLayout.setBackgroundResource(R.drawable.bg_group_normal_r);
				dragedGroupMemberView.setSelectedView(false);
				mDNDMemberLayout.setVisibility(View.GONE);
				// Returning false reports the drop as not accepted, so DRAG_ENDED then carries a
				// false result and the source card keeps the student.
				if (MAX_GROUP_MEM_ALLOWED == mGroupStudentInfoData.size()) {
					ImsToast.show(getContext(),getResources().getString(R.string.i_group_edit_max_member, MAX_GROUP_MEM_ALLOWED),Toast.LENGTH_SHORT);
					return false;
				}
				// droppedStudentData ends in addStudentInfoData, which re-tags the student with
				// this group's ID; the DRAG_ENDED check on every card depends on that.
				if (!dragedGroupMemberView.getStudentInfoData().getEditGroupId().equals(mGroupID)) {
				// -- set student's data to view & show view.
				// -- droped student's operation. ---- Drag Student Data is not belong to this group...
					// -- set leader, if not exist...
					droppedStudentData(dragedGroupMemberView.getStudentInfoData());
				}
				break;

			// -- remove student data.
			case DragEvent.ACTION_DRAG_ENDED:
				// DRAG_ENDED reaches every card, so each one restores its own background and hides
				// the floating copy.
				mGroupTableLayout.setBackgroundResource(R.drawable.bg_group_normal_r);
				dragedGroupMemberView.setSelectedView(false);
				mDNDMemberLayout.setVisibility(View.GONE);

				if (event.getResult() == true) {
					// The source card removes the student only after the drop succeeded, because
					// the student's ID now names the target group.
					if (!dragedGroupMemberView.getStudentInfoData().getEditGroupId().equals(mGroupID)) {
						removeStudentData(dragedGroupMemberView.getStudentInfoData());
					}
				}
				break;

			default:
				break;
			}
		} else {
			// Top Layout의 이벤트 발생한 경우와 그밖의 ViewObject의 경우 처리
			MLog.e("GroupView - " + mGroupName + " => onDrag() : It is not GroupMemberView!");
			// Any other local state reports the event as not handled.
			isDispatched = false;
		}

		return isDispatched;
	}

	/**
	 * The first student dropped into an empty group becomes its leader. Any later student is
	 * explicitly marked as not a leader before it is appended.
	 */
	public void droppedStudentData(ImsStudentInfo droppedStudentData) {
		if (droppedStudentData == null) {
			return;
		}

		// -- set leader, if not exist...
		if (mGroupStudentInfoData.size() == 0) {
			droppedStudentData.setLeader(true);
			mGroupInfoData.setGroupLeader(droppedStudentData.getID());
		} else {
			droppedStudentData.setLeader(false);
		}

		addStudentInfoData(droppedStudentData);
	}

	/**
	 * A student not in this group gives index -1, which the positional overload ignores.
	 */
	public void removeStudentData(ImsStudentInfo removeStudentData) {
		// 데이터에서 삭제..
		removeStudentData(mGroupStudentInfoData.indexOf(removeStudentData));
	}

	/**
	 * Removes the student at pos and shifts every later student up one slot. With members at 0, 1
	 * and 2, removing 1 leaves a list of size 2; the loop copies view 2's data into view 1, stops
	 * at index 2, and view 2 is then cleared.
	 */
	public void removeStudentData(int pos) {
		// index validate check
		if (pos == -1) {
			return;
		}

		int index = pos;
		// The list shrinks first, so the loop bound is the new size and view index+1 still holds
		// the data being shifted forward.
		mGroupStudentInfoData.remove(index);

		// remove 후, 뒷쪽 데이터가 존재한다면, 데이터를 앞으로 땡겨주자.
		for ( ; index < mGroupStudentInfoData.size(); index++) {
			// Each shifted slot reloads its photo with the same name-or-LMS-ID key used when
			// adding.
			mGroupMemberView.get(index).recycleStudents();
			mGroupMemberView.get(index).setStudentData(mGroupMemberView.get(index + 1).getStudentInfoData());
			mGroupMemberView.get(index).refreshStudents();
			// set student Photo if student Exist Server!!
			if (mIsStandAlone) {
				getStudentImage(mGroupMemberView.get(index + 1).getStudentInfoData().getName(),
						mGroupMemberView.get(index + 1).getStudentInfoData().getPhotoUrl());
			} else {
				getStudentImage(mGroupMemberView.get(index + 1).getStudentInfoData().getLmsId(),
						mGroupMemberView.get(index + 1).getStudentInfoData().getPhotoUrl());
			}
		}

		// 데이터를 전부 땡겼으면 현재 index의 groupmemberView를 reset하자.-> 이미지 데이터를 release한다.
		mGroupMemberView.get(index).recycleStudents();
		// After the loop, index equals the new member count, which is the last previously occupied
		// slot that is now empty.
		mGroupMemberView.get(index).refreshStudents();

		// 유효성 체크
		validCheckLeader();

		// -- Remove Tablerow when it's not necessary
		if (mGroupStudentInfoData.size() <= mGroupDefaultMemberCount && mGroupDefaultMemberCount == 4 && mGroupMemberTableRows.size() == 3) {
			//-- remove GroupMemberview
			mGroupMemberView.remove(mGroupMemberView.size() - 1);
			// With 4 default members and a third row present, this second removal drops the last
			// two slots; the lines below detach that row from both the tracking list and the
			// table.
			mGroupMemberView.remove(mGroupMemberView.size() - 1);
			TableRow removeTableRow = mGroupMemberTableRows.get(mGroupMemberTableRows.size() - 1);
			removeTableRow.removeAllViews();
			mGroupMemberTableRows.remove(removeTableRow);
			mGroupTable.removeView(removeTableRow);
		}
	}

	/**
	 * Makes the first member the group leader when no member of this group is marked as leader.
	 */
	private void validCheckLeader() {
		if (!mGroupStudentInfoData.isEmpty()) {
			boolean findLeader = false;
            for (ImsStudentInfo iGroupMemberData : mGroupStudentInfoData) {
                if (iGroupMemberData.isLeader()) {
                    findLeader = true;
                }
            }

            // -- 리더가 없으면 맨처음 멤버가 leader가 된다.
            if (!findLeader) {
                try {
                    // Marks only the first slot's view. getGroupStudentInfoData also rewrites
                    // every member's group name, and any exception here is printed rather than
                    // thrown.
                    mGroupMemberView.get(0).setLearder();
                    mGroupInfoData.setGroupLeader(getGroupStudentInfoData().get(0).getID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
	}

	/**
	 * Returns the group object the card was built from; name edits and leader changes are written
	 * into it.
	 */
	public ImsGroupInfo getImsGroupInfo() {
		return mGroupInfoData;
	}

	/**
	 * Returns the live member list in slot order, with each member's group name first set to the
	 * card's current name.
	 */
	public List<ImsStudentInfo> getGroupStudentInfoData() {
		refreshStudentGroupName();
		return mGroupStudentInfoData;
	}

	/**
	 * Copies the trimmed card name onto every member record.
	 */
	public void refreshStudentGroupName() {
        for (ImsStudentInfo iGroupMemberData : mGroupStudentInfoData) {
            iGroupMemberData.setGroupName(mGroupName);
        }
	}

	/**
	 * Redraws every slot, including the empty ones.
	 */
	public void refreshStudentStatus() {
        for (GroupMemberView iGroupMemberView : mGroupMemberView) {
            iGroupMemberView.refreshStudents();// 데이터, 썸네일(비트맵)
        }
	}

	/**
	 * Passes the current member list to the group info and returns what setStudentList returns.
	 */
	public ImsGroupInfo getGroupStudentData() {
		return mGroupInfoData.setStudentList(mGroupStudentInfoData);
	}

	/**
	 * IOnGroupItemClickedListener implements method
	 */
	@Override
	public void itemClicked(View view, GroupMemberView groupMemberView, ImsStudentInfo data) {
		// -- process leader check box.
		switch (view.getId()) {
		// Only clicks on an occupied slot's leader box are handled. The leader box of each
		// occupied slot is cleared, then the clicked slot is marked, so at most one slot among the
		// occupied ones shows as leader.
		case R.id.group_member_view_check_leader:
			if (data != null) {
				// -- learder check
				GroupMemberView gmView;
				for (int i = 0; i < mGroupStudentInfoData.size(); i ++) {
					gmView = mGroupMemberView.get(i);
					if (gmView != null) gmView.resetLearder();
				}
				groupMemberView.setLearder();
			}
			break;
		}

	}

	@Override
	public void itemLongClicked(View view, GroupMemberView groupMemberView, ImsStudentInfo data) {
		if (data != null) {
			groupMemberView.setSelectedView(true);
			// The floating layout copies the member's photo, leader state, status icon and name;
			// it then serves as the drag shadow, and drops and drag ends hide it again.
			mDNDMemberPhoto.setImageDrawable(groupMemberView.getStudentPhoto());
			mDNDMemberLeader.setChecked(groupMemberView.isGroupLeader());
			mDNDMemberStatus.setBackgroundDrawable(groupMemberView.getStudentStatusImage());
			mDNDMemberName.setText(groupMemberView.getStudentName(), TextView.BufferType.SPANNABLE);
			mDNDMemberLayout.setVisibility(View.VISIBLE);

			// The member view becomes the drag's local state, which is what dispatchDragEvent
			// reads on every card.
			final GroupMemberView dragMemberView = groupMemberView;
			// The drag is started from a posted message, not inside the long-click callback, after
			// the floating layout has been made visible.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Instantiates the drag shadow builder.
					View.DragShadowBuilder dragViewBuilder = new View.DragShadowBuilder(mDNDMemberLayout);
					// Starts the drag
			        mDNDMemberLayout.startDrag(ClipData.newPlainText("", ""),
			        	dragViewBuilder,        // the drag shadow builder
			        	dragMemberView,         // local state: the dragged member view
			        	0);         // flags (not currently used, set to 0)
				}
			});
		}
	}

	/**
	 * Implements Group clicked listener.
	 */
	public void setOnGroupClickedListener(IOnGroupClickedListener onGroupClickedListener) {
		// Only one owner is kept; a later call replaces it, and null disables the delete callback.
		mGroupClickedListener = onGroupClickedListener;
	}

	/*
	 * Load student thumbnail.
	 */
	private void getStudentImage(String id, String photoUrl) {
		MLog.d("[getStudentImage] studentLmsID : " + id);
		// The branch is chosen by the class manager's stand-alone flag, while callers pick the key
		// (name or LMS ID) from mIsStandAlone.
		if (mCoreMgr.getClassMgr().isStandAlone()) {
			// Stand-alone photos come from a received profile-image file keyed by the given id.
			String photoPath = ImsStandAloneData.getInstance(null).getReceivedProfileImageFilePath(id);
			File file = new File(photoPath);
			// A missing or empty file has length 0, so nothing is loaded and the slot keeps its
			// current image.
			if (file != null && file.length() != 0) {
				BitmapDrawable photoImg = FileManager.getImageFromLocal(file);
				// The bitmap goes through mUpdateHandler, which finds the member's ImageView and
				// sets the drawable there.
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(MSGINFO_STUDENT_PHOTO_UPDATE, new PhotoInfo(id, photoImg)));
			}
		} else {
			PhotoInfo pho = new PhotoInfo(id, null);
			String tag = pho.getTag();
			ImageView v = getPhotoView(tag);
            // The fetcher loads the image from the contents-download URL with photoUrl appended,
            // straight into the member's photo view found by LMS ID.
            mImageFetcher.loadImage(RequestURL.getURL(RequestURL.CONTENTS_DOWNLOAD) + photoUrl, v);
		}
	}

	/**
	 * Finds the photo ImageView of the member matching the key, using the same index in
	 * mGroupMemberView, and returns null when no member matches.
	 */
	private ImageView getPhotoView(String studentInfo) {
		ImageView retView = null;
		ImsStudentInfo student = null;
		int index = -1;
		for (int i = 0; i < mGroupStudentInfoData.size(); i++) {
			student = mGroupStudentInfoData.get(i);
			if (student != null) {
				MLog.d("[getPhotoView] student.getLmsId() : " + student.getLmsId() + ", studentLmsId : " + studentInfo);
				if (mIsStandAlone) {
					// Stand-alone keys are names, compared without case; the first matching member
					// wins.
					if (student.getName().equalsIgnoreCase(studentInfo)) {
						index = i;
						break;
					}
				} else {
					// Server keys are LMS IDs, compared exactly.
					if (student.getLmsId().equals(studentInfo)) {
						index = i;
						break;
					}
				}
			}
		}

		MLog.d("[getPhotoView] index: " + index);
		if (index >= 0) {
			GroupMemberView groupMemberView = mGroupMemberView.get(index);
			if (groupMemberView != null) {
				// The photo is looked up inside the member view by its layout ID.
				retView = (ImageView)groupMemberView.findViewById(R.id.group_member_view_photo);
			} else {
				MLog.e("[getPhotoView] groupMemberView is null!!");
			}
		}

		return retView;
	}

    /**
     * Pairs a member key with a loaded drawable, so one message to mUpdateHandler carries both.
     */
    class PhotoInfo {
        private String mTag = null;
        private BitmapDrawable mImage = null;

        public PhotoInfo(String tag, BitmapDrawable image) {
            setTag(tag);
            setImage(image);
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String mTag) {
            this.mTag = mTag;
        }

        public BitmapDrawable getImage() {
            return mImage;
        }

        public void setImage(BitmapDrawable mImage) {
            this.mImage = mImage;
        }
    }

}
