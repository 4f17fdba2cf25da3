/*
 * Builds and maintains the card for one student group. The card has a name header, a selection
 * check box, a lucky stamp button and a received-result marker, plus a table that places the
 * group's students two per row. Each cell shows a status icon, a thumbnail or offline overlay, and
 * a leader mark. Construction registers the view with the core server manager for group start/stop
 * and result events, inflates the layout chosen by the layout level, and fills the table. Each
 * cell is cached by its student, so a later status or online change redraws only that cell.
 * Touches and check changes go out through IOnGroupViewClickedListener and lucky stamp requests
 * through IOnGroupActionListener, while recycleGroupMemberView unregisters the events and clears
 * the cache, after which the draw methods do nothing.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupActiveObserver;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IGroupResultEventListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsGroupInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupStudentView extends FrameLayout implements ILessonInfoChangedListener, IGroupActiveObserver,
        IGroupResultEventListener {

    /**
     * When the lucky stamp label wraps to this many lines or more, its text is shrunk to one of
     * the two sizes below, given in dip.
     */
    private static final int TWO_LINES = 2;
    private static final int TEXTSIZE_2LINES = 15;
    private static final int TEXTSIZE_2LINES_SMALL = 13;
    private Context mContext = null;

    private View mRootView = null;
    private TextView mGroupName = null;
    private ImageView mReceiveGroupResultCheck = null;
    private ImageView mReceiveGroupResultLine = null;
    private Button mGroupLuckyStamp = null;
    private CheckBox mGroupCheck = null;
    private TableLayout mGroupStudentsTable = null;
    private ImsGroupInfo mGroupInfo = null;
    private IOnGroupViewClickedListener mGroupCheckClickedListener = null;
    private List<TableRow> mTableRows = new ArrayList<TableRow>();
    /**
     * Maps each displayed student to its inflated cell; the draw methods and isContainMember find
     * cells only through this map, so a student missing from it cannot be redrawn.
     */
    private Map<ImsStudentInfo, View> mCacheStudentMap = new HashMap<ImsStudentInfo, View>();
    /**
     * Position in the group's student list of the next student to place; it carries across
     * addTableRow calls and is reset to 0 once the table is built.
     */
    private int mStudentIndex = 0;

    private int mViewLayoutLevel = GroupScrollView.VIEW_LAYOUTLEVEL1;
    /**
     * Number of student cells per table row.
     */
    private int mStudentRowCount = 2;
    /**
     * Set by recycleGroupMemberView; once true, membership checks report false and draw calls
     * return without touching any view.
     */
    private boolean mIsRecycled = false;

    private ImsCoreServerMgr mCoreMgr = null;
    private IServerClassMgr mClassMgr = null;
    private LessonManager mLessonManager;

    private IOnGroupActionListener mOnGroupActionListener;
    /**
     * Holds this view so the check box callback can hand the whole group card to the listener.
     */
    private GroupStudentView mGroupStudentView;

    public GroupStudentView(Context context, ImsGroupInfo ImsGroupInfo, int iViewLayoutLevel,
            IOnGroupViewClickedListener iCheckClickedListener, final IOnGroupActionListener iOnGroupActionListener) {
        super(context);

        mContext = context;

        // Registers for group start/stop and group result events; recycleGroupMemberView removes
        // both registrations.
        mCoreMgr = ImsCoreServerMgr.getInstance(mContext);
        mCoreMgr.addGroupActiveEventListener(this);
        mCoreMgr.addGroupResultEventListener(this);
        mClassMgr = mCoreMgr.getClassMgr();

        mLessonManager = LessonManager.getInstance(mContext);

        mGroupInfo = ImsGroupInfo;
        mGroupCheckClickedListener = iCheckClickedListener;
        mOnGroupActionListener = iOnGroupActionListener;
        mViewLayoutLevel = iViewLayoutLevel;

        // Runs only after the group info, listeners and layout level are stored, because inflation
        // reads the group name and students and picks layouts by level.
        loadLayout();

        mGroupStudentView = this;
        mIsRecycled = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops lesson change callbacks for this view.
        mLessonManager.unregisterILessonInfoChangedListener(this);
        super.onDetachedFromWindow();
    }

    private void loadLayout() {

        int rootLayoutID = 0;

        // Level 1 uses the regular layout and level 2 the small one.
        switch (mViewLayoutLevel) {

            case GroupScrollView.VIEW_LAYOUTLEVEL1:
                rootLayoutID = R.layout.ims_t_group_table_layout;
                break;

            case GroupScrollView.VIEW_LAYOUTLEVEL2:
                rootLayoutID = R.layout.ims_t_group_table_layout_small;
                break;

            default:
                break;
        }

        mRootView = LayoutInflater.from(mContext).inflate(rootLayoutID, null);

        mGroupName = (TextView) mRootView.findViewById(R.id.ims_t_group_table_name);
        mGroupName.setText(StringUtil.replaceNull(mGroupInfo.getName()));

        mReceiveGroupResultCheck = (ImageView) mRootView.findViewById(R.id.ims_t_group_table_receive_result_check);
        mReceiveGroupResultLine = (ImageView) mRootView.findViewById(R.id.ims_t_group_table_receive_result_line);

        mGroupLuckyStamp = (Button) mRootView.findViewById(R.id.ims_t_group_table_lucky_stamp);

        mGroupCheck = (CheckBox) mRootView.findViewById(R.id.ims_t_group_table_check);
        mGroupStudentsTable = (TableLayout) mRootView.findViewById(R.id.ims_t_group_table_content);

        mGroupCheck.setOnCheckedChangeListener(mGroupCheckChangeListener);
        mGroupLuckyStamp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Collects the IDs of the group's students; if there are none, a toast is
                    // shown instead of calling the action listener.
                    ArrayList<String> studentIdSet = new ArrayList<String>();

                    if (mGroupInfo != null) {
                        ArrayList<ImsStudentInfo> studentList = mGroupInfo.getGroupStudentList(false);
                        if (studentList != null && !studentList.isEmpty()) {
                            for (ImsStudentInfo studentInfo : studentList) {
                                studentIdSet.add(studentInfo.getID());
                            }
                        }
                    }

                    if (studentIdSet.isEmpty())
                        ImsToast.show(mContext, R.string.group_no_student, Toast.LENGTH_SHORT);
                    else
                        mOnGroupActionListener.onSendLuckyStamp(studentIdSet);

                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });

        // The student table and the result marker are filled only after the root view has been
        // added.
        addView(mRootView);
        makeTableRow();
        refreshGroupResultIcon();

        // Posted so it runs after layout, when getLineCount reflects the wrapped label; a label of
        // two or more lines is shrunk to 15 dip at level 1 or 13 dip at level 2.
        mGroupLuckyStamp.post(new Runnable() {

            @Override
            public void run() {

                if (mGroupLuckyStamp.getLineCount() >= TWO_LINES) {

                    if (mViewLayoutLevel == GroupScrollView.VIEW_LAYOUTLEVEL1) {
                        mGroupLuckyStamp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2LINES);
                    } else if (mViewLayoutLevel == GroupScrollView.VIEW_LAYOUTLEVEL2) {
                        mGroupLuckyStamp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2LINES_SMALL);
                    }
                }

            }
        });
    }

    private void makeTableRow() {

        try {

            // A group with no students gets no rows.
            if (mGroupInfo.getStudentCountInGroup() == 0) {
                return;
            }

            double studentCount = mGroupInfo.getStudentCountInGroup();

            // Rows are the student count divided by the cells per row, rounded up; for example, 5
            // students at 2 per row gives 2.5, which becomes 3 rows, the last holding one cell.
            int rowCount = (int) Math.ceil((studentCount / mStudentRowCount) * 100 / 100);

            for (int i = 0; i < rowCount; i++) {
                addTableRow();
            }

        } catch (Exception e) {
            MLog.e(e);
        }

        // Resets the shared index once the rows are built, including when an exception stopped the
        // loop early.
        mStudentIndex = 0;
    }

    private void addTableRow() {

        int groupMemberRootLayoutID = 0;
        switch (mViewLayoutLevel) {

            case GroupScrollView.VIEW_LAYOUTLEVEL1:
                groupMemberRootLayoutID = R.layout.ims_t_group_table_student_view;
                break;

            case GroupScrollView.VIEW_LAYOUTLEVEL2:
                groupMemberRootLayoutID = R.layout.ims_t_group_table_student_view_small;
                break;

            default:
                break;
        }

        // Fills one row with up to mStudentRowCount cells, stopping early once every student is
        // placed, which leaves the last row short for an odd count.
        TableRow tableRow = new TableRow(getContext());

        for (int j = 0; j < mStudentRowCount; j++) {

            if (mStudentIndex == mGroupInfo.getStudentCountInGroup()) {
                break;
            }

            View groupMemberRootView = LayoutInflater.from(getContext()).inflate(groupMemberRootLayoutID, null);

            ImageView studentStatus = (ImageView) groupMemberRootView.findViewById(R.id.ims_t_group_member_status);
            TextView studentName = (TextView) groupMemberRootView.findViewById(R.id.ims_t_group_member_name);
            TextView studentID = (TextView) groupMemberRootView.findViewById(R.id.ims_t_group_member_id);
            ImageView leaderMark = (ImageView) groupMemberRootView.findViewById(R.id.ims_t_group_leader_mark);

            ImsStudentInfo studentInfo = mGroupInfo.getGroupStudentList(true).get(mStudentIndex);

            if (studentInfo != null) {
                studentName.setSelected(true);
                studentName.setText(StringUtil.replaceNull(studentInfo.getName()));

                // The student ID is filled in only when another student shares the same name, so
                // same-named students can be told apart.
                if (studentInfo.isExistSameName()) {
                    studentID.setText(StringUtil.replaceNull(studentInfo.getID()));
                }

                setStatusImage(studentInfo.getStatus(), studentStatus);

                if (studentInfo.isLeader()) {
                    leaderMark.setVisibility(View.VISIBLE);
                }

                // The student must be cached before drawGroupMemberView is called, since that
                // method finds the cell through the cache and returns false without it.
                mCacheStudentMap.put(studentInfo, groupMemberRootView);
                drawGroupMemberView(studentInfo);

            } else {
                continue;
            }

            tableRow.addView(groupMemberRootView);

            // The tag lets the touch handler recover the student from whichever cell was touched.
            groupMemberRootView.setTag(studentInfo);
            groupMemberRootView.setFocusableInTouchMode(true);

            groupMemberRootView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        boolean consumed = false;

                        ImsStudentInfo studentInfo = (ImsStudentInfo) view.getTag();
                        ImageView ivThumbSelect = (ImageView) view
                                .findViewById(R.id.ims_t_group_member_thumbnail_select);

                        if (studentInfo == null || ivThumbSelect == null) {
                            return false;
                        }

                        // Every handled action returns true so the cell keeps receiving the rest
                        // of the gesture. DOWN shows the thumbnail selection as pressed, and UP
                        // reports the member click and releases it. MOVE changes nothing, and any
                        // other action, such as cancel, just releases it.
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                consumed = true;
                                ivThumbSelect.setPressed(true);
                                break;

                            case MotionEvent.ACTION_UP:
                                consumed = true;
                                mGroupCheckClickedListener.groupViewMemberClicked(studentInfo);
                                ivThumbSelect.setPressed(false);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                consumed = true;
                                break;

                            default:
                                consumed = true;
                                ivThumbSelect.setPressed(false);
                                break;

                        }

                        return consumed;

                    } catch (Exception e) {
                        MLog.e(e);
                    }

                    return false;
                }
            });

            // Advanced only after a cell has been added, so the next cell takes the next student.
            mStudentIndex++;

        }

        mTableRows.add(tableRow);
        mGroupStudentsTable.addView(tableRow);
    }

    public boolean isCheckItem() {
        return mGroupCheck.isChecked();
    }

    public void setCheckItem(boolean flag) {
        mGroupCheck.setChecked(flag);
    }

    public void setCheckBoxVisible(boolean flag) {
        if (flag) {
            mGroupCheck.setVisibility(View.VISIBLE);
        } else {
            mGroupCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set the new state on the check box and then report it to the group listener,
     * passing this card along.
     */
    private CompoundButton.OnCheckedChangeListener mGroupCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                mGroupCheck.setChecked(true);

                mGroupCheckClickedListener.groupViewCheckClicked(buttonView, isChecked, mGroupStudentView);
            } else {
                mGroupCheck.setChecked(false);

                mGroupCheckClickedListener.groupViewCheckClicked(buttonView, isChecked, mGroupStudentView);
            }
        }

    };

    public ImsGroupInfo getGroupInfo() {
        return mGroupInfo;
    }

    public boolean isContainMember(ImsStudentInfo student) {
        // After recycling this reports false regardless of the cache contents.
        return mIsRecycled ? false : mCacheStudentMap.containsKey(student);
    }

    /**
     * Updates only the status icon of a cached student's cell; a student without a cell is logged
     * and ignored.
     */
    public void drawGroupMemberState(ImsStudentInfo student) {
        try {
            if (!mIsRecycled && student != null) {

                View groupMemberView = mCacheStudentMap.get(student);

                if (groupMemberView == null) {
                    MLog.e("Draw group member view - change student state failed because group member view is null");
                    return;
                } else {
                    setStatusImage(student.getStatus(),
                            (ImageView) groupMemberView.findViewById(R.id.ims_t_group_member_status));
                }

            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The icon is chosen by status from the app's image resources and set as the image view's
     * background.
     */
    private void setStatusImage(ImsStudentInfo.STATUS status, ImageView image) {
        image.setBackgroundDrawable(AppImageResourceUtil.getStudentStatusDrawableIcon(getContext(), status));
    }

    /**
     * Redraws the status icon of every cached student, but not thumbnails or online state. Returns
     * true unless the view is recycled or an exception is caught.
     */
    public boolean drawGroupMemberView() {

        try {

            if (!mIsRecycled) {

                Set<Map.Entry<ImsStudentInfo, View>> entrySet = mCacheStudentMap.entrySet();
                Iterator<Map.Entry<ImsStudentInfo, View>> entrySetIter = entrySet.iterator();

                while (entrySetIter.hasNext()) {

                    Map.Entry<ImsStudentInfo, View> entry = entrySetIter.next();

                    if (entry == null) {
                        continue;
                    }

                    ImsStudentInfo studentInfo = entry.getKey();

                    if (studentInfo == null) {
                        continue;
                    }

                    drawGroupMemberState(studentInfo);
                }

                return true;
            }

        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

    /**
     * Redraws a student's whole cell. An online student gets the offline overlay hidden and their
     * thumbnail shown, or the default large thumbnail when the bitmap is null or already recycled.
     * An offline student gets the overlay and an empty image. Returns true only when the cell was
     * found and drawn.
     */
    public boolean drawGroupMemberView(ImsStudentInfo student) {

        try {
            if (!mIsRecycled && student != null) {

                View groupMemberView = mCacheStudentMap.get(student);

                if (groupMemberView == null) {
                    MLog.e("Draw group member view - group member view is null");
                    return false;

                } else {
                    ImageView ivThumb = (ImageView) groupMemberView.findViewById(R.id.ims_t_group_member_thumbnail);
                    LinearLayout OfflineLayout = (LinearLayout) groupMemberView
                            .findViewById(R.id.ims_t_group_member_offline_layout);

                    if (student.isOnline()) {
                        OfflineLayout.setVisibility(View.GONE);

                        Bitmap memberThumnail = student.getThumbnailBitmap();

                        if (memberThumnail == null || memberThumnail.isRecycled()) {
                            ivThumb.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.students_group_thumbnail_default_large));
                        } else {
                            ivThumb.setImageBitmap(memberThumnail);
                        }
                    } else {
                        OfflineLayout.setVisibility(View.VISIBLE);
                        ivThumb.setImageBitmap(null);
                    }

                    setStatusImage(student.getStatus(),
                            (ImageView) groupMemberView.findViewById(R.id.ims_t_group_member_status));

                    return true;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return false;
    }

    public void recycleGroupMemberView() {

        // The flag is set before cleanup, so draw calls made meanwhile already return early.
        mIsRecycled = true;

        try {

            // Removing the two registrations made in the constructor stops further group events
            // from reaching this card.
            if (mCoreMgr != null) {
                mCoreMgr.removeGroupActiveEventListener(this);
                mCoreMgr.removeGroupResultEventListener(this);
            }

            if (mCacheStudentMap != null) {
                mCacheStudentMap.clear();
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public boolean isRecycleGroupMemberView() {
        return mIsRecycled;
    }

    /************ ILessonInfoChangedListener Implements ***********************/

    @Override
    public void onChangeContent(String connectId, ImsContentInfo contentInfo) {
    }

    @Override
    public void onChangeContentList() {
    }

    /**
     * A single student change redraws only that student's cell; a student outside this group has
     * no cached cell, so the call logs and returns false.
     */
    @Override
    public void onChangeStudent(String connectId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS state) {
        drawGroupMemberView(studentInfo);
    }

    /**
     * A list-wide change refreshes the status icon of every cached cell.
     */
    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS state) {
        drawGroupMemberView();
    }

    @Override
    public void onChangeGroupList() {
    }

    @Override
    public void onChangeModule(String moduleId, String moduleName) {
    }

    @Override
    public void onChangeContentList(String serverId, String serverAddress, List<ImsContentInfo> moduleContentList) {
    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> studentList) {
    }

    /**
     * Shows the check mark and line only when the class manager reports a result for this group's
     * ID; any exception is dropped and leaves the icons as they were.
     */
    public void refreshGroupResultIcon() {
        try {
            boolean isShow = false;
            if (mGroupInfo != null) {
                isShow = mClassMgr.hasGroupResult(mGroupInfo.getID());
            }

            if (isShow) {
                mReceiveGroupResultCheck.setVisibility(VISIBLE);
                mReceiveGroupResultLine.setVisibility(VISIBLE);
            } else {
                mReceiveGroupResultCheck.setVisibility(GONE);
                mReceiveGroupResultLine.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
    }

    /********* IGroupActiveObserver IMPLEMENTS ****************/

    @Override
    public void onStarting() {
    }

    /**
     * Group start and stop both re-check whether a result exists for this group.
     */
    @Override
    public void onStarted() {
        refreshGroupResultIcon();
    }

    @Override
    public void onStopped() {
        refreshGroupResultIcon();
    }

    /**************** IGroupResultEventListener IMPLEMENTS ********************/
    @Override
    public void onRemoteGroupEditEnabled(boolean enableEditing) {
    }

    @Override
    public void onGroupResultReceived(String groupId) {
        // Result events for other groups are ignored.
        if (mGroupInfo != null) {
            if (groupId.equals(mGroupInfo.getID())) {
                refreshGroupResultIcon();
            }
        }
    }
}
