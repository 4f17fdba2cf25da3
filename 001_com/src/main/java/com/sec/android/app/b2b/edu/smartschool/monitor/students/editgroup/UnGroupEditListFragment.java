/*
 * Shows the students that belong to no group as a list sorted by name, and lets them be dragged
 * out to groups or dropped back in. mUnGroupStudentInfoData is the source list. Every change goes
 * through refreshUnGroupStudentEditListData, which sorts that list, rebuilds the row list the
 * adapter shares, and switches the empty-state view. A long press copies the row into a hidden
 * dummy layout and starts a drag whose local state is a GroupMemberView carrying the student. The
 * frame's drag listener adds students dropped here; when a drag ends it removes a student whose
 * edit group id is no longer "-1", or otherwise rebuilds the list. Lesson-manager student changes
 * also rebuild the list while the view exists.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students.editgroup;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.ILessonInfoChangedListener;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.RecycleUtils;
import com.sec.android.app.imsutils.MLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnGroupEditListFragment extends Fragment  implements IUnGroupEditList, ILessonInfoChangedListener {

    /**
     * Set only by the Context constructor. onCreateView and onDestroyView call mLessonManager, so
     * the fragment must be built through that constructor.
     */
    private Context                         mContext                         = null;
    private LessonManager                   mLessonManager                   = null;

    private FrameLayout                     mFrameContent                    = null;
    private LinearLayout                    mNoStudent                       = null;
    private ListView                        mUnGroupEditList                 = null;
    private UnGroupEditListAdapter          mUnGroupEditListAdapter          = null;
    private View                            mRootView;
    private LinearLayout                    mDragNDropDummyLayout            = null;
    private ImageView                       mDragNDropDummyStatus            = null;
    private TextView                        mDragNDropDummyName              = null;
    private TextView                        mDragNDropDummyID                = null;

    /**
     * The source of truth for ungrouped students. Refreshing sorts it in place, so callers of
     * getUnGroupStudentInfoData see the live, sorted list.
     */
    ArrayList<ImsStudentInfo> mUnGroupStudentInfoData  = new ArrayList<ImsStudentInfo>();
    /**
     * The rows handed to the adapter, rebuilt from mUnGroupStudentInfoData on each refresh. It is
     * cleared and refilled in place because the adapter keeps this same instance.
     */
    ArrayList<UnGroupEditListData> mCategoryUnGroupStudentEditList   = new ArrayList<UnGroupEditListData>();

    /**
     * Created with the fragment and used only to post the drag start after the long-click callback
     * returns.
     */
    private Handler                         mHandler                         = new Handler();

    /**
     * Orders students by name using the default-locale Collator, so accented and mixed-case names
     * sort as people expect rather than by raw char codes.
     */
    private final static Comparator<ImsStudentInfo> stComparator = new Comparator<ImsStudentInfo>() {

        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(ImsStudentInfo map1, ImsStudentInfo map2) {
            return collator.compare(map1.getName(), map2.getName());
        }
     };

    public UnGroupEditListFragment() {

    }

    public UnGroupEditListFragment(Context context) {
        mContext = context;

        mLessonManager = LessonManager.getInstance(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle saved) {
        mRootView = inflater.inflate(R.layout.students_ungroup_edit_list_fragment, null);

        mRootView.setDrawingCacheEnabled(false);

        /////// initialize UI //////////////////////
        mFrameContent = (FrameLayout)mRootView.findViewById(R.id.ungroup_edit_list_frame_content);
        mFrameContent.setOnDragListener(mOnListDragListener);
        mNoStudent = (LinearLayout)mRootView.findViewById(R.id.ungroup_edit_list_text_empty);
        mUnGroupEditList = (ListView)mRootView.findViewById(R.id.ungroup_edit_list);
        mDragNDropDummyLayout = (LinearLayout)mRootView.findViewById(R.id.students_drag_n_drop_base_layout);
        mDragNDropDummyStatus = (ImageView)mRootView.findViewById(R.id.students_drag_n_drop_base_item_status);
        mDragNDropDummyName = (TextView)mRootView.findViewById(R.id.students_drag_n_drop_base_item_name);
        mDragNDropDummyID = (TextView)mRootView.findViewById(R.id.students_drag_n_drop_base_item_id);

        // set student info item bg
        mDragNDropDummyLayout.setBackgroundResource(R.drawable.students_new_group_list_add_bg);

        mUnGroupEditList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mUnGroupEditList.setCacheColorHint(Color.TRANSPARENT);
        mUnGroupEditList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UnGroupEditListAdapter.UngroupViewHolder holder = null;
                ImsStudentInfo groupMemberData = null;

                try {
                    // The row's view holder carries the row data. Any failure reading it leaves
                    // groupMemberData null, so the long press is not consumed.
                    holder = (UnGroupEditListAdapter.UngroupViewHolder) view.getTag();
                    if (holder != null) {
                        groupMemberData = holder.getData().getStudentInfoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (groupMemberData != null) {
                    ImageView baseStatusImage = (ImageView) view.findViewById(R.id.students_ungroup_edit_list_item_status);
                    TextView baseStudentName = (TextView) view.findViewById(R.id.students_ungroup_edit_list_item_name);
                    TextView baseStudentID = (TextView) view.findViewById(R.id.students_ungroup_edit_list_item_id);

                    //set data to drag item
                    mDragNDropDummyStatus.setBackgroundDrawable(baseStatusImage.getBackground());
                    mDragNDropDummyName.setText(baseStudentName.getText());
                    mDragNDropDummyID.setVisibility(baseStudentID.getVisibility());
                    mDragNDropDummyID.setText(baseStudentID.getText());
                    mDragNDropDummyLayout.setVisibility(View.VISIBLE);
                    // This view is never shown. It is the drag's local state, and it is how every
                    // drop target gets the student being moved.
                    final GroupMemberView groupMemberView = new GroupMemberView(mContext);
                    groupMemberView.setStudentData(groupMemberData);

                    // Posted so that startDrag runs on a later message-loop turn, after this
                    // callback has returned and the dummy layout has been made visible.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDragNDropDummyLayout.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(mDragNDropDummyLayout), groupMemberView, 0);
                        }
                    });

                    // Returning true consumes the long press. Rows without student data return
                    // false and start no drag.
                    return true;
                }

                return false;
            }
        });

        mUnGroupEditListAdapter = new UnGroupEditListAdapter(mContext, mCategoryUnGroupStudentEditList);
        mUnGroupEditList.setAdapter(mUnGroupEditListAdapter);

        /////////////////////////////////////////////

        mLessonManager.registerILessonInfoChangedListener(this);

        if (mCategoryUnGroupStudentEditList.size() <= 0) {
            mNoStudent.setVisibility(View.VISIBLE);
        } else {
            mNoStudent.setVisibility(View.GONE);
        }

        return mRootView;
    }

    private View.OnDragListener mOnListDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            View dragedView = (View) event.getLocalState();
            // Drags whose local state is not a GroupMemberView are refused here, so this listener
            // gets no further events for that drag.
            if (dragedView instanceof GroupMemberView == false) {
                return false;
            }

            GroupMemberView dragedGroupMemberView = (GroupMemberView) dragedView;
            // A drag carrying no student is accepted but does nothing, which keeps the
            // getEditGroupId calls below from running on null.
            if (dragedGroupMemberView.getStudentInfoData() == null) {
                return true;
            }

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    MLog.d("*UnGroup* ACTION_DRAG_STARTED");
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    MLog.d("*UnGroup* ACTION_DRAG_ENTERED");
                    // Highlights the frame while a drag hovers over it. The EXITED, ENDED and DROP
                    // cases clear the highlight again.
                    mFrameContent.setBackgroundResource(R.drawable.bg_group_press_r);
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    // auto-scroll the list while dragging near its top or bottom edge
                    try {
                        // The guard covers an empty list. A list with items but no child views
                        // makes getChildAt(0) null, and that exception is logged below.
                        if (mUnGroupEditList.getCount() > 0) {
                            int visibleItemPos = mUnGroupEditList.getFirstVisiblePosition();
                         // The offset of the first visible child from the list's top. Passing it
                         // back, shifted by speed, to setSelectionFromTop moves the list 30 px per
                         // event.
                         int distance = mUnGroupEditList.getChildAt(0).getTop() - mUnGroupEditList.getTop();
                            int speed = 30;
                            int y = Math.round(event.getY());
                            // Converts y to the list's coordinates. For example, an event at y=120
                            // over a list whose top is 100 gives 20, which is below 50, so the
                            // list shifts down by 30 and reveals earlier rows.
                            y = y - mUnGroupEditList.getTop();
                            if (y < 50) {
                                mUnGroupEditList.setSelectionFromTop(visibleItemPos, distance + speed);
                            }

                            // Scrolls toward later rows once y exceeds 450. The 500 is a fixed
                            // height and does not depend on the list's actual size.
                            if ((y + 50) > 500) {
                            mUnGroupEditList.setSelectionFromTop(visibleItemPos, distance - speed);
                        }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    MLog.d("*UnGroup* ACTION_DRAG_EXITED");
                    mFrameContent.setBackgroundDrawable(null);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    MLog.d("*UnGroup* ACTION_DRAG_ENDED");
                    // A drag that was not dropped anywhere removes nothing. Rebuilding the rows
                    // restores the list as it was.
                    if (event.getResult() == false) {
                        refreshUnGroupStudentEditListData();
                    } else {
                        // A successful drop elsewhere leaves the student with another group's id,
                        // so the student is taken off this list. An id still "-1" means the
                        // student stayed ungrouped, and the list is only rebuilt.
                        if (dragedGroupMemberView.getStudentInfoData().getEditGroupId().equals("-1") == false) {
                            removeUnGroupStudentMemberData(dragedGroupMemberView.getStudentInfoData());
                        } else {
                            refreshUnGroupStudentEditListData();
                        }
                    }
                    mDragNDropDummyLayout.setVisibility(View.GONE);
                    mFrameContent.setBackgroundDrawable(null);
                    break;

                case DragEvent.ACTION_DROP:
                    MLog.d("*UnGroup* ACTION_DROP");
                    // Only students coming from a group (id other than "-1") are added. Dropping
                    // an ungrouped student back here adds nothing, so no duplicate appears. The
                    // add resets the id to "-1", so the ENDED step then rebuilds instead of
                    // removing.
                    if (dragedGroupMemberView.getStudentInfoData().getEditGroupId().equals("-1") == false) {
                        addUnGroupStudentInfoData(dragedGroupMemberView.getStudentInfoData());
                    }
                    mDragNDropDummyLayout.setVisibility(View.GONE);
                    mFrameContent.setBackgroundDrawable(null);
                    break;

            }
            return true;

        }
    };

    private void removeUnGroupStudentMemberData(ImsStudentInfo unGroupMemberData) {
        if (unGroupMemberData != null) {
            if (mUnGroupStudentInfoData != null) {
                // indexOf and remove rely on ImsStudentInfo equality. Students not in the list
                // leave it and the rows untouched.
                int selectedIndex = mUnGroupStudentInfoData.indexOf(unGroupMemberData);
                if (selectedIndex != -1) {
                mUnGroupStudentInfoData.remove(unGroupMemberData);
                refreshUnGroupStudentEditListData();
            }
        }
        }
    }

    public void removeAllUnGroupStudents() {
        if (mUnGroupStudentInfoData != null) {
            // Only the source list is emptied. The shown rows stay until
            // refreshUnGroupStudentEditListData runs.
            mUnGroupStudentInfoData.clear();
        }
    }

    /**
     * Needs the adapter created in onCreateView; mNoStudent is null-checked, but the adapter is
     * not. A null source list is replaced by an empty one, so the rebuild then yields no rows and
     * shows the empty-state view.
     */
    public void refreshUnGroupStudentEditListData() {
        if (mCategoryUnGroupStudentEditList.size() > 0) {
            mCategoryUnGroupStudentEditList.clear();
        }

        if (mUnGroupStudentInfoData == null) {
            mUnGroupStudentInfoData  = new ArrayList<ImsStudentInfo>();
        }

        Collections.sort(mUnGroupStudentInfoData, stComparator);

        for(int i = 0; i < mUnGroupStudentInfoData.size(); i++) {
            UnGroupEditListData unGroupEditlistData = new UnGroupEditListData();
            // Every row here is a plain student row, with the flag false and no category label.
            unGroupEditlistData.withIsCategory(false)
            .withIsCategory((String)null)
            .withStudentInfoData(mUnGroupStudentInfoData.get(i));

            mCategoryUnGroupStudentEditList.add(unGroupEditlistData);
        }

        mUnGroupEditListAdapter.notifyDataSetChanged();
        if (mNoStudent != null) {
            if (mCategoryUnGroupStudentEditList.size() <= 0) {
                mNoStudent.setVisibility(View.VISIBLE);
            } else {
                mNoStudent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null) {
            try {
                // Releases the view tree's resources. A failure is only printed, so the listener
                // below is always unregistered.
                RecycleUtils.recursiveRecycle(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pairs with the registration in onCreateView, so lesson changes stop reaching views that
        // are gone.
        mLessonManager.unregisterILessonInfoChangedListener(this);

        super.onDestroyView();
    }

    @Override
    public void addUnGroupStudentInfoData(List<ImsStudentInfo> unGroupMemberData) {

        if (mUnGroupStudentInfoData == null) {
            mUnGroupStudentInfoData  = new ArrayList<ImsStudentInfo>();
        }

        // Each student is marked ungrouped (id "-1", group name "UnGroup") before being appended.
        // Duplicates are not checked. A null list still rebuilds the rows.
        if (unGroupMemberData != null) {
            for (final ImsStudentInfo iUnGroupMemberData : unGroupMemberData) {
                iUnGroupMemberData.setEditGroupId("-1");
                iUnGroupMemberData.setEditGroupName("UnGroup");
                mUnGroupStudentInfoData.add(iUnGroupMemberData);
            }
        }

        refreshUnGroupStudentEditListData();
    }

    /**
     * The single-student form also clears the leader flag and sets id "-1", but leaves the group
     * name as it was. A null student is ignored and causes no rebuild.
     */
    public void addUnGroupStudentInfoData(ImsStudentInfo unGroupMemberData) {
        if (mUnGroupStudentInfoData == null) {
            mUnGroupStudentInfoData  = new ArrayList<ImsStudentInfo>();
        }

        if (unGroupMemberData != null) {
            unGroupMemberData.setLeader(false);
            unGroupMemberData.setEditGroupId("-1");
            mUnGroupStudentInfoData.add(unGroupMemberData);
            refreshUnGroupStudentEditListData();
        }
    }

    /**
     * Assumes mUnGroupStudentInfoData is non-null. Every path that replaces it sets a new
     * ArrayList.
     */
    public boolean isExistUngroupMember(){
        return mUnGroupStudentInfoData.size() > 0 ? true : false;
    }

    @Override
    public List<ImsStudentInfo> getUnGroupStudentInfoData() {
        return mUnGroupStudentInfoData;
    }

    @Override
    public void setUnGroupStudentInfoData(List<ImsStudentInfo> unGroupMemberData) {
        // Replaces the list rather than clearing it, so earlier entries are dropped and the
        // caller's list object is not kept. The students it holds are kept, though, and are
        // relabelled by the add.
        mUnGroupStudentInfoData = new ArrayList<ImsStudentInfo>();
        addUnGroupStudentInfoData(unGroupMemberData);
    }

    /**
     * Student changes from the lesson manager rebuild the rows, so the list redraws from the
     * current student data.
     */
    @Override
    public void onChangeStudent(String studentId, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS state) {
        refreshUnGroupStudentEditListData();
    }

    @Override
    public void onChangeStudentList(ImsStudentInfo.STATUS state) {
        refreshUnGroupStudentEditListData();
    }

    @Override
    public void onChangeContentList() {

    }

    @Override
    public void onChangeContent(String studentId, ImsContentInfo contentInfo) {

    }

    @Override
    public void onRemoveStudents(List<ImsStudentInfo> studentList) {

    }

    @Override
    public void onChangeGroupList() {
    }

    @Override
    public void onChangeModule(String moduleId, String moduleInfo) {

    }

    @Override
    public void onChangeContentList(final String topicId, final String subModuleId,
            final List<ImsContentInfo> contentInfoList) {

    }
}
