/*
 * Keeps student thumbnails on a group monitoring screen up to date. Thumbnail-change callbacks
 * from the thumbnail share manager queue each online student with the group view that contains
 * them. When a caller finds isUpdate() true and calls execute(), a background task walks that
 * queue and the visible ungrouped grid cells, skipping any student whose thumbnail creation time
 * matches the last one drawn. Redraws reach the UI thread as progress updates. A shared
 * interrupted flag, set by the lifecycle calls and by scrolling touches on the table, stops both
 * the background walk and the drawing.
 */
package com.sec.android.app.b2b.edu.smartschool.monitor.students;

import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerClassMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.ServerThumbnailShareMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.widget.adapter.UnGroupViewAdapter;
import com.sec.android.app.b2b.edu.smartschool.widget.group.GroupStudentView;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 그룹 단위의 썸네일 처리에 대한 구현
 */
class GroupThumbUpdater implements IThumbUpdater {
    /**
     * Progress type codes passed as values[0] to publishProgress; onProgressUpdate switches on
     * them to choose how to draw.
     */
    private static final int THUMB_GROUP_UPDATE = 1;
    private static final int THUMB_UNGROUP_UPDATE = 2;

    private Context mContext = null;
    private GroupMonitorFragment mFragment = null;
    private ScrollView mFragmentTableScrollView = null;
    private IServerThumbnailShareMgr mThumbnailShareMgr = null;
    private IServerClassMgr mClassMgr = null;

    /**
     * Pending redraws keyed by student, so repeated change events for one student collapse into
     * one entry; filled by onChangeThumbnail and emptied by the background task.
     */
    private Map<ImsStudentInfo, GroupStudentView> mUpdateItems =
            Collections.synchronizedMap(new HashMap<ImsStudentInfo, GroupStudentView>());
    /**
     * Student ID to the thumbnail creation time last posted for drawing; a missing ID reads as 0.
     * Example: with 1000 stored, a student reporting 1000 is skipped, while one reporting 1500 is
     * drawn and the stored value becomes 1500.
     */
    private Map<String, Long> mUpdateHistory = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Starts true, so nothing runs until notifyResume, notifyInterruped(false) or a touch release
     * clears it.
     */
    private boolean mIsUpdateInterrupted = true;

    private boolean isDebug = false;

    public GroupThumbUpdater(GroupMonitorFragment fragment) {
        this.mFragment = fragment;
        // The fragment must already be attached to an activity, or getActivity() returns null and
        // this throws.
        this.mContext = this.mFragment.getActivity().getBaseContext();
    }

    @Override
    public void notifyCreate() {
        try {
            // Must run before isUpdate; until then the managers are null, and isUpdate catches the
            // resulting exception and returns false.
            this.mThumbnailShareMgr = ImsCoreServerMgr.getInstance(this.mContext).getThumbnailShareMgr();
            this.mThumbnailShareMgr.registryScreenShareEventCallback(this.mThumbnailShareEventCallback);

            this.mClassMgr = ImsCoreServerMgr.getInstance(this.mContext).getClassMgr();

            this.mFragmentTableScrollView = this.mFragment.getTableContentsScrollView();
            // Routes table touches to the monitor so that scrolling pauses updates.
            this.mFragmentTableScrollView.setOnTouchListener(this.mTableTouchMonitor);
        } catch(Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void notifyResume() {
        this.mIsUpdateInterrupted = false;
    }

    @Override
    public void notifyPause() {
        this.mIsUpdateInterrupted = true;
    }

    @Override
    public void notifyDestory() {
        try {
            this.mIsUpdateInterrupted = true;

            if(this.mThumbnailShareMgr != null)
                this.mThumbnailShareMgr.unregistryScreenShareEventCallback(this.mThumbnailShareEventCallback);

            // Clears only the pending queue; the history survives, so a student is redrawn only
            // after their creation time changes.
            removeUpdateStudents();
        } catch(Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void notifyInterruped(boolean isInterrupted) {
        this.mIsUpdateInterrupted = isInterrupted;
    }

    @Override
    public void reloadData(Object data) {
        // The data argument is ignored; queued entries are dropped because their group views may
        // no longer match.
        removeUpdateStudents();
    }

    @Override
    public boolean isUpdate() {
        // Checks run in order and the first one that fails leaves the result false; any exception
        // also yields false.
        boolean isUpdatable = false;

        try {
            // 썸네일 수신 모드 여부 검사
            if(!this.mThumbnailShareMgr.isThumbnailEnabled()) {
                if(this.isDebug)
                    MLog.w("ThumbUpdater - Check thumbnail mode(false)");
            }

            // 프래그먼트 상태 검사
            else if(this.mFragment == null || this.mFragment.isHidden()) {
                if(this.isDebug)
                    MLog.w("ThumbUpdater -  Check parent fragment life-cycle");
            }

            // 테이블 스크롤 검사
            else if(this.mIsUpdateInterrupted) {
                if(this.isDebug)
                    MLog.w("ThumbUpdater -  Check scrolling");

            }

            // 현재 학생이 0명인 경우는 무조건 pass
            else if(this.mClassMgr.getServerCourseInfo().getOnlineStudentCount() == 0) {
                if(this.isDebug)
                    MLog.w("ThumbUpdater -  Check student online count");
            }

            // 그룹이 없거나 활성화된 미그룹 모드가 아닐 경우 업데이트 할 학생이 없음
            else if(!this.isUnGroupEnabled()
                    && (this.mFragment.getGroupViewList() == null || this.mFragment.getGroupViewList().isEmpty())
                ) {
                if(this.isDebug)
                    MLog.w("ThumbUpdater -  Check group view");

            } else {
                isUpdatable = true;
            }
        } catch(Exception e) {
            MLog.e(e);
        }

        return isUpdatable;
    }

    @Override
    public void execute() {
        // Only the flag is checked here, not isUpdate; each call starts a new task on the shared
        // thread pool, so runs can overlap.
        if(!this.mIsUpdateInterrupted)
            new ThumbnailUpdater().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void removeUpdateStudents() {
        try {
            this.mUpdateItems.clear();
        } catch(Exception e) {
            MLog.e(e);
        }
    }

    /**
     * A move sets the interrupted flag, while an up or cancel clears it and a down leaves it
     * unchanged; it returns false so the scroll view still handles the touch.
     */
    private View.OnTouchListener mTableTouchMonitor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isDebug)
                        MLog.d("Group table scroll touch event - ACTION_DOWN");
                    break;

                case MotionEvent.ACTION_UP:
                    if (isDebug)
                        MLog.d("Group table scroll touch event - ACTION_UP");

                    mIsUpdateInterrupted = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isDebug)
                        MLog.d("Group table scroll touch event - ACTION_MOVE");

                    mIsUpdateInterrupted = true;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (isDebug)
                        MLog.d("Group table scroll touch event - ACTION_CANCEL");

                    mIsUpdateInterrupted = false;
                    break;
            }

            // onTouch() 이벤트 후속의 touch event를 계속 받아야 하므로 false 전달!!!
            return false;
        }
    };

    private ServerThumbnailShareMgr.IServerThumbnailShareEventCallback mThumbnailShareEventCallback =
            new ServerThumbnailShareMgr.IServerThumbnailShareEventCallback() {
            // Detail events are ignored; only change events feed the queue.
            @Override
            public void onThumbnailDetail(int cmd, String from, byte[] data) {
            }

            @Override
            public void onChangeThumbnail(ImsStudentInfo student) {
                // Locks the map so the remove and put form one step for other code holding the
                // same lock; a student with no matching group view ends up with no entry.
                synchronized(mUpdateItems) {
                    if(mUpdateItems.containsKey(student)) {
                        mUpdateItems.remove(student);
                    }

                    GroupStudentView memberView = findGroupView(student);
                    if(memberView != null) {
                        mUpdateItems.put(student, memberView);
                    }
                }
            }
        };

    private GroupStudentView findGroupView(ImsStudentInfo student) {
        try {
            // Null, offline and ID-less students never match a view.
            if(student == null || !student.isOnline() || StringUtil.isNull(student.getID()))
                return null;

            // 방어코드 추가
            List<GroupStudentView> updateGroupViews = new ArrayList<>();
            // Iterates a copy of the fragment's list; if that list is null, addAll throws, the
            // exception is caught, and null is returned.
            updateGroupViews.addAll(this.mFragment.getGroupViewList());

            // The first view containing the student wins; null entries are skipped.
            for(GroupStudentView groupView: updateGroupViews) {
                if(groupView == null) {
                    if(this.isDebug)
                        MLog.w("Group thumbnail findGroupView - group view is null");

                } else if(groupView.isContainMember(student)) {
                    return groupView;
                }
            }
        } catch(Exception e) {
            MLog.e(e);
        }

        return null;
    }

    private boolean isUnGroupEnabled() {
        try {
            // True only when the grid exists, has an adapter and its layout is shown; any
            // exception, such as a failed adapter cast, gives false.
            GridView gridView = this.mFragment.getUnGroupGridView();
            if(gridView == null) {
                MLog.e("isUnGroupEnabled() - grid view is null");
                return false;
            }

            UnGroupViewAdapter adapter = ((UnGroupViewAdapter)gridView.getAdapter());

            if(this.isDebug)
                MLog.d("isUnGroupEnabled() - adapter is null(" + Boolean.toString(adapter == null)
                        + "), isUnGroupLayoutVisible(" + this.mFragment.isShowUnGroupLayout() + ")");

            return (adapter != null && this.mFragment.isShowUnGroupLayout());
        } catch(Exception e) {}

        return false;
    }

    /**
     * Runs one update pass off the UI thread and posts each redraw back through onProgressUpdate.
     */
    private class ThumbnailUpdater  extends AsyncTask<Object, Object, Void> {

        @Override
        protected Void doInBackground(Object... objects) {
            try {
                long startTime = 0;
                if(MLog.DEBUG) {
                    startTime = System.currentTimeMillis();
                }

                if(!mUpdateItems.isEmpty()) {
                    // Iterates a snapshot of the entries rather than the live map.
                    List<Map.Entry<ImsStudentInfo, GroupStudentView>> list =
                            new ArrayList<>(mUpdateItems.entrySet());

                    ImsStudentInfo student;
                    long updateTime;
                    GroupStudentView groupView;
                    for(Map.Entry<ImsStudentInfo, GroupStudentView> entry: list) {
                        // On interruption the task cancels and returns before the clear below
                        // runs, so the remaining entries stay queued for the next run.
                        if(mIsUpdateInterrupted) {
                            super.cancel(true);
                            return null;
                        }

                        if(entry != null) {
                            student = entry.getKey();
                            groupView = entry.getValue();

                            if(student != null && student.isOnline()) {
                                updateTime = 0;
                                if(mUpdateHistory.containsKey(student.getID())) {
                                    updateTime = mUpdateHistory.get(student.getID());
                                }

                                // 썸네일 생성 시간이 바뀐 경우에만 다시 그림
                                if (updateTime != student.getThumbnailCreateTime()) {
                                    // History is written only when a draw is posted; entries
                                    // skipped here are dropped by the clear and wait for another
                                    // change event.
                                    if(groupView != null && !groupView.isRecycleGroupMemberView()) {
                                        publishProgress(THUMB_GROUP_UPDATE, student, groupView);

                                        mUpdateHistory.put(student.getID(), student.getThumbnailCreateTime());
                                    } else {
                                        MLog.w("Group thumbnail execute - group view is null or recycle");
                                    }
                                }
                            } else {
                                MLog.w("Group thumbnail execute - student is null or offline");
                            }
                        }
                    }

                    // 일부 클리어
                    mUpdateItems.clear();
                }

                // 미그룹 지원 모드에서 썸네일 업데이트 처리
                if(isUnGroupEnabled()) {
                    // Repeats the history check for ungrouped students, limited to the grid cells
                    // now on screen.
                    GridView gridView = mFragment.getUnGroupGridView();
                    UnGroupViewAdapter adapter = ((UnGroupViewAdapter)gridView.getAdapter());

                    int firstPos = gridView.getFirstVisiblePosition();
                    int lastPos = gridView.getLastVisiblePosition();
                    ImsStudentInfo student;
                    long updateTime;
                    View view;
                    UnGroupViewAdapter.UnGroupViewHolder viewHolder;

                    // Only visible positions are scanned; for example, firstPos 4 and lastPos 9
                    // give six cells. Each step also rechecks isUpdate, so a mode or fragment
                    // change stops the scan.
                    for(int position = firstPos; position <= lastPos; position++) {
                        if(mIsUpdateInterrupted || !isUpdate()) {
                            super.cancel(true);
                            return null;
                        }

                        student = adapter.getItem(position);
                        // A group ID of "-1" marks an ungrouped student; grouped ones are handled
                        // through the queue above.
                        if(student != null && student.isOnline() && "-1".equals(student.getGroupId())) {
                            updateTime = 0;

                            if (mUpdateHistory.containsKey(student.getID())) {
                                updateTime = mUpdateHistory.get(student.getID());
                            }

                            // 썸네일 생성 시간이 바뀐 경우에만 다시 그림
                            if (updateTime != student.getThumbnailCreateTime()) {
                                view = adapter.getViewContainer(position);
                                if (view != null) {
                                    viewHolder = (UnGroupViewAdapter.UnGroupViewHolder) view.getTag();

                                    // The cell's stored ID must equal the student's ID, so a
                                    // recycled cell that now shows someone else is not drawn over.
                                    if (viewHolder != null && student.getID().equals(StringUtil.replaceNull(
                                            (String) viewHolder.mId.getTag()))) {
                                        publishProgress(THUMB_UNGROUP_UPDATE, student, view);

                                        mUpdateHistory.put(student.getID(), student.getThumbnailCreateTime());
                                    }
                                }
                            }
                        }
                    }
                }

                if(MLog.DEBUG) {
                    long delayTime = (System.currentTimeMillis() - startTime);
                    if(isDebug)
                        MLog.d("Group fragment thumbnail update delay time:" + delayTime);
                }
            } catch(Exception e) {
                MLog.e(e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            try {
                Integer type = (Integer) values[0];

                // 스크롤 중에는 그리지 않음
                if (!mIsUpdateInterrupted) {
                    switch (type) {
                        case THUMB_GROUP_UPDATE:
                            ImsStudentInfo student = (ImsStudentInfo) values[1];
                            GroupStudentView groupView = (GroupStudentView) values[2];

                            // For group updates, the group view draws the member itself.
                            groupView.drawGroupMemberView(student);
                            break;

                        case THUMB_UNGROUP_UPDATE:
                            student = (ImsStudentInfo) values[1];
                            View view = (View) values[2];

                            UnGroupViewAdapter.UnGroupViewHolder viewHolder =
                                    (UnGroupViewAdapter.UnGroupViewHolder) view.getTag();
                            GridView gridView = mFragment.getUnGroupGridView();
                            UnGroupViewAdapter adapter = ((UnGroupViewAdapter)gridView.getAdapter());

                            // For ungrouped updates, the adapter redraws the holder and the cell
                            // is invalidated to repaint.
                            adapter.drawViewHolder(student, viewHolder);
                            view.invalidate();
                            break;
                    }
                }
            } catch(Exception e) {
                MLog.e(e);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
