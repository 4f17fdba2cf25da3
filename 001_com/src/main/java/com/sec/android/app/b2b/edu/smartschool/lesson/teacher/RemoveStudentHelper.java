/*
 * Runs the teacher's remove-student mode. setLayout(true) checks the preconditions, registers a
 * receiver for the group, screen-share and whiteboard-share broadcasts, and switches the left view
 * into its selection layout. menuSelected either leaves the mode or shows a confirmation dialog
 * whose tag carries the checked student ids. Confirming hides the selection, shows progress and
 * calls requestRemoveStudents. The result is acted on 3000 ms after completion. A "started"
 * broadcast for any of the three actions ends the mode while it is enabled.
 */
package com.sec.android.app.b2b.edu.smartschool.lesson.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr.IRemoveStudentEventListener;
import com.sec.android.app.b2b.edu.smartschool.lesson.leftview.CourseTeacherLeftView;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.BasicMessageDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.basic.CustomProgressDialog;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoveStudentHelper {
    /**
     * Delay in milliseconds between the server's completion callback and the result handling.
     */
    private final int DELAY_TIME = 3000;
    private TeacherLessonFragment mFragment = null;
    private CourseTeacherLeftView mLeftView = null;
    private ImsCoreServerMgr mCoreMgr = null;
    /**
     * True only between a successful setLayout(true) and the next setLayout(false). The receiver
     * and the completion callback read it to decide whether to act.
     */
    private boolean mEnabled = false;
    /**
     * changeActionMenu only overwrites keys that are already in this map and never adds new ones.
     */
    private Map<Integer, Boolean> mMenuRestoreList = null;
    private CustomProgressDialog mProgressDlg = null;
    private BasicMessageDialog mMessageDlg = null;
    /**
     * Bound to the looper of the thread that builds the helper, so the delayed result runs on that
     * thread.
     */
    private Handler mPostHandler = new Handler();
    private Context mContext;
    private IntentFilter mIntentFilter = null;
    private LessonManager mLessonMgr = null;

    public RemoveStudentHelper(TeacherLessonFragment fragment, CourseTeacherLeftView leftView) {
        mFragment = fragment;
        // The application context is used for toasts and LessonManager. Dialogs and receiver
        // registration use the fragment's activity instead.
        mContext = mFragment.getActivity().getApplicationContext();
        mLeftView = leftView;
        mLessonMgr = LessonManager.getInstance(mContext);
        mCoreMgr = ImsCoreServerMgr.getInstance(fragment.getActivity());

        AppImageResourceUtil.setContext(mContext);
        mMenuRestoreList = new HashMap<Integer, Boolean>();
    }

    public void initialize() {
    }

    /**
     * Unregisters only while enabled, because unregisterBroadcastReceiver relies on mIntentFilter
     * to know whether a receiver is registered.
     */
    @Override
    public void finalize() {
        if (mEnabled)
            unregisterBroadcastReceiver();
        dismissMessageDlg();
        dismissProgressbar();
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns true for both handled ids, even when an exception is caught, and false for any other
     * id.
     */
    public boolean menuSelected(int menuId) {
        try {
            switch (menuId) {
                // Leaves remove mode and closes any dialog.
                case 115:
                    setLayout(false);
                    return true;
                // Collects the ids checked in the left view and asks for confirmation before
                // anything is removed.
                case 116:
                    Set<String> checkedItems = mLeftView.getRemoveStudentCheckedItems();
                    MLog.d("Remove student done applist:" + checkedItems.toString());
                    // An empty selection only warns with a toast; no dialog opens.
                    if (checkedItems == null || checkedItems.isEmpty()) {
                        ImsToast.show(mFragment.getActivity(), R.string.i_warn_choose_student,
                                Toast.LENGTH_SHORT);
                        return true;
                    } else {
                        int studentsCount = checkedItems.size();
                        String msgText;
                        // One student is named in the message, and more than one shows the count.
                        if (studentsCount < 2)
                            msgText = mFragment.getActivity().getResources().getString(R.string.i_will_be_removed_student, mCoreMgr.getStudentInfo((String) checkedItems.toArray()[0]).getName());
                        else
                            msgText = mFragment.getActivity().getResources().getString(R.string.i_will_be_removed_student_list, studentsCount);

                        // The set travels as the dialog's tag so the OK handler can read it later.
                        showMessageDlg(msgText, checkedItems);
                        return true;
                    }
            }
        } catch (Exception e) {
            MLog.e(e);
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a non-teacher. Enabling takes effect only if checkRemoveStudent passes, and
     * otherwise mEnabled is left unchanged. Disabling always unregisters and closes both dialogs.
     * The method is synchronized because menu clicks, the receiver and the delayed runnable all
     * call it, and it returns false in every case.
     */
    public synchronized boolean setLayout(boolean enabled) {
        if (mLessonMgr.isTeacher()) {
            if (enabled == true) {
                if (checkRemoveStudent()) {
                    mEnabled = enabled;
                    registerBroadcastReceiver();
                    mLeftView.setRemoveStudentLayout(true);
                }
            } else {
                mEnabled = enabled;
                unregisterBroadcastReceiver();
                mLeftView.setRemoveStudentLayout(false);
                dismissMessageDlg();
                dismissProgressbar();
            }
        }
        return false;
    }

    /**
     * Updates the saved enabled state for a menu id only if that id is already tracked.
     */
    public void changeActionMenu(int menuId, boolean enabled) {
        if (mMenuRestoreList.containsKey(menuId))
            mMenuRestoreList.put(menuId, enabled);
    }

    /**
     * One dialog instance is reused, and a dialog that is still showing is closed before its
     * contents are replaced. Both buttons share mOnClickListener, which tells them apart by view
     * id.
     */
    public void showMessageDlg(final String text, Set<String> checkedItems) {
        if(mMessageDlg == null)
            mMessageDlg = new BasicMessageDialog(mFragment.getActivity());
        else
            dismissMessageDlg();
        mMessageDlg.setTitle(R.string.i_remove_student);
        mMessageDlg.setText(text);
        String cancel = mFragment.getActivity().getResources().getString(android.R.string.cancel);
        String ok = mFragment.getActivity().getResources().getString(android.R.string.ok);
        mMessageDlg.setTag(checkedItems);
        mMessageDlg.setButtonText(cancel, ok);
        mMessageDlg.setButtonListener(mOnClickListener, mOnClickListener);

        mMessageDlg.show();
    }

    private void dismissMessageDlg() {
        if (mMessageDlg != null && mMessageDlg.isShowing())
            mMessageDlg.dismiss();
    }

    /**
     * The checks run in order and the first one that fails shows its toast. For example, with zero
     * students only group_no_student appears, even if a group activity is running. An exception
     * leaves the result false.
     */
    private boolean checkRemoveStudent() {
        boolean bRtn = false;

        try {
            if (mCoreMgr.getStudentCount() == 0)
                ImsToast.show(mContext, R.string.group_no_student, Toast.LENGTH_SHORT);
            else if (mCoreMgr.isWhiteboardShareEnabled())
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
            else if (mCoreMgr.getScreenShareMgr().isTeacherScreenShare() || mCoreMgr.getScreenH264Mgr().isTeacherScreenShare())
                ImsToast.show(mContext, R.string.i_precondition_assing_presenter, Toast.LENGTH_SHORT);
            else if (mCoreMgr.isGroupActive())
                ImsToast.show(mContext, R.string.i_cannot_group_activity, Toast.LENGTH_SHORT);
            else
                bRtn = true;

        } catch (Exception e) {
            MLog.e(e);
        }

        return bRtn;
    }

    /**
     * One id gives a message with that student's name; any other count gives the count. Any
     * exception yields an empty string.
     */
    private String getRequestResultMsg(Set<String> studentIds) {
        String msg = "";
        try {
            if (studentIds.size() == 1) {
                msg = mFragment.getActivity().getResources().getString(R.string.i_removed_student,
                        mCoreMgr.getStudentInfo(studentIds.iterator().next()).getName());
            } else {
                msg = mFragment.getActivity().getResources().getString(R.string.i_removed_student_list, studentIds.size());
            }
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * Reuses one dialog. If it is already showing, it is dismissed before show is called again.
     */
    private void showProgressbar() {
        if (mProgressDlg == null)
            mProgressDlg = new CustomProgressDialog(mFragment.getActivity(), R.style.Theme_IMS);
        else
            dismissProgressbar();
        mProgressDlg.show(R.string.i_send_contents_progress_bar_sending);
        mProgressDlg.applyDimBehind();
    }

    private void dismissProgressbar() {
        if (null != mProgressDlg && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
    }

    /**
     * resultMsg is built by the caller before the request is sent, and the callback only shows it.
     */
    private void requestRemoveStudents(Set<String> studentIds, final String resultMsg) {
        mCoreMgr.requestRemoveStudents(studentIds, new IRemoveStudentEventListener() {
            @Override
            public void onComplete(final boolean isSuccess) {
                // The result appears DELAY_TIME (3000 ms) after completion. On failure no removal
                // message is shown and the remove layout returns. The progress dialog stays up until then.
                mPostHandler.postDelayed(new Runnable() {
                    public void run() {
                        dismissProgressbar();
                        if (isSuccess) {
                            ImsToast.show(mFragment.getActivity(), resultMsg, Toast.LENGTH_SHORT);
                            setLayout(false);
                        } else if (isEnabled()) {
                            // On failure the selection layout comes back only if the mode is still
                            // enabled, so it does not reappear after the mode has been left.
                            mLeftView.setRemoveStudentLayout(true);
                        }
                    }
                }, DELAY_TIME);
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_left:
                    MLog.d("RemoveStudentHelper OnClickListener - CustomMessageDialog.cancel");
                    // Clearing the tag drops the pending ids, so a later OK cannot act on a
                    // cancelled selection.
                    mMessageDlg.setTag(null);
                    dismissMessageDlg();
                    break;
                case R.id.bt_right:
                    MLog.d("RemoveStudentHelper OnClickListener - CustomMessageDialog.ok");
                    dismissMessageDlg();
                    showProgressbar();

                    // This unchecked cast relies on showMessageDlg always storing a Set<String> as
                    // the tag.
                    Set<String> studentIds = (Set<String>)mMessageDlg.getTag();
                    // With no ids the progress dialog closes at once and the mode ends.
                    if(studentIds == null || studentIds.isEmpty()) {
                        MLog.e("Remove stduent message dialog tag is null or empty");
                        dismissProgressbar();
                        mMessageDlg.setTag(null);
                        setLayout(false);
                    } else {
                        // Hides the selection while the request is pending; requestRemoveStudents
                        // either ends the mode on success or restores the selection on failure.
                        mLeftView.setRemoveStudentLayout(false);
                        requestRemoveStudents(studentIds, getRequestResultMsg(studentIds));
                    }
                    break;
            }
        }
    };

    /**
     * Clears any earlier registration first, so repeated enables register one receiver. A non-null
     * mIntentFilter marks that a receiver is registered.
     */
    private void registerBroadcastReceiver() {
        try {
            if (mIntentFilter != null)
                unregisterBroadcastReceiver();

            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity");
            mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity");
            mIntentFilter.addAction("com.sec.android.app.b2b.edu.smartschool.ims.action.whiteboardshare.activity");
            mFragment.getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void unregisterBroadcastReceiver() {
        try {
            if (mIntentFilter != null)
                mFragment.getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            MLog.e(e);
        }
        // Reset even if unregistering threw, so a later call does not try to unregister the same
        // receiver again.
        mIntentFilter = null;
    }

    /**
     * Ignores null input, empty actions and non-teacher devices. It reacts only when the
     * "isStarted" extra is true, and a missing extra counts as false.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (context == null || intent == null) {
                    MLog.e("Broadcast receive failed, context, intent is null");
                    return;
                }

                String action = intent.getAction();
                boolean isStarted = intent.getBooleanExtra("isStarted", false);
                boolean isTeacher = mLessonMgr.isTeacher();

                if (action == null || action.length() == 0 || isTeacher == false) {
                    MLog.e("Broadcast receive failed, action is empty");
                    return;
                }

                MLog.d("Teacher course left view broadcast listener action:" + action + ", isStarted:" + isStarted + ", isTeacher:" + isTeacher);
                if (isStarted) {
                    if ("com.sec.android.app.b2b.edu.smartschool.ims.action.group.activity".equals(action)
                            || "com.sec.android.app.b2b.edu.smartschool.ims.action.screenshare.activity".equals(action)
                            || "com.sec.android.app.b2b.edu.smartschool.ims.action.whiteboardshare.activity".equals(action)) {
                        // Leaving the mode is the only reaction, and it happens only while the
                        // mode is enabled.
                        if (isEnabled())
                            setLayout(false);
                    } else
                        MLog.e("Not found action:" + action);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    };
}
