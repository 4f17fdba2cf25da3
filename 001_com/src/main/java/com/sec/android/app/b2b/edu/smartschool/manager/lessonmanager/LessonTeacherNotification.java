/*
 * Tracks which students are offline during a lesson and keeps one status-bar notification
 * summarizing them. Lesson change callbacks reach the StudentStatusChangedListener returned by
 * getLessonInfoChangedListener. It updates an ID-to-name map and reposts the notification from the
 * map's values through notifyOfflineStudentsInfo. Tapping the notification broadcasts
 * NOTIFICATION_OFFLINE_ACTION, which mLessonNotificationReceiver handles only after
 * registerBroadcastReceiver, by opening MonitorMainActivity and clearing the map. The same
 * receiver handles NOTIFICATION_LAUNCH_ACTION, and one optional
 * ILessonStudentStatusChangedListener is told of each student going offline.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm.ImsCoreUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.monitor.MonitorMainActivity;
import com.sec.android.app.b2b.edu.smartschool.utils.ActivityUtils;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*package*/class LessonTeacherNotification extends LessonNotification {
    /**
     * Serves as both the notification ID and the PendingIntent request code, so each cancel and
     * notify call in this class targets the same single offline notification.
     */
    private static final int NOTIFY_OFFLINE = 1007;
    /**
     * Built as the package name plus ".ACTION_OFFLINE"; the same string goes into the
     * PendingIntent and the IntentFilter, which is what routes a tap on the notification back to
     * mLessonNotificationReceiver.
     */
    private final String NOTIFICATION_OFFLINE_ACTION = new StringBuilder(getClass().getPackage().getName().trim()).append(
            ".ACTION_OFFLINE").toString();

    private PendingIntent mOfflinePendingIntent;
    private RemoteViews mOfflineInfoView;
    private Notification mOfflineNotification;

    /**
     * Single slot for an external listener; registerListener overwrites it, unregisterListener
     * clears it, and while it is null nobody is told.
     */
    private ILessonStudentStatusChangedListener mILessonStudentStatusChangedListener;

    public LessonTeacherNotification(Context context)
    {
        super(context);
    }

    /**
     * Rebuilds the offline notification from scratch on every call, and the old one is cancelled
     * first, so a null or empty list leaves no notification. One name gives the singular text with
     * that name. Two or more give the plural text with the count, e.g. three offline students
     * produce the plural string formatted with 3.
     */
    private void notifyOfflineStudentsInfo(List<String> offlineStudentsList)
    {
        mNotificationManager.cancel(NOTIFY_OFFLINE);

        if (offlineStudentsList == null || offlineStudentsList.size() == 0)
        {
            return;
        }

        String studentsName = "";

        int nOfflineStudents = offlineStudentsList.size();

        if (nOfflineStudents == 1)
        {
            studentsName = mContext.getResources().getString(R.string.i_notification_is_offline_now,
                    offlineStudentsList.get(0));
        }
        else
        {
            studentsName = mContext.getResources().getString(R.string.i_notification_are_offline_now,
                    offlineStudentsList.size());
        }

        Intent viewStudentsIntent = new Intent();
        viewStudentsIntent.setAction(NOTIFICATION_OFFLINE_ACTION);
        mOfflinePendingIntent = PendingIntent.getBroadcast(mContext, NOTIFY_OFFLINE, viewStudentsIntent, 0);

        mOfflineInfoView = new RemoteViews(mContext.getPackageName(), R.layout.ims_notification_students_offline);
        mOfflineInfoView.setTextViewText(R.id.ims_notification_students_offline_text, studentsName);

        mOfflineNotification = new Notification(R.drawable.quickpanel_icon_samsungschool, // icon
                studentsName, // tickerText
                System.currentTimeMillis()); // when

        // Auto-cancel removes the notification when the user taps it, so the receiver does not
        // have to cancel it.
        mOfflineNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        mOfflineNotification.setLatestEventInfo(mContext,
                studentsName, // contentTitle
                studentsName, // contentText
                mOfflinePendingIntent); // contentIntent

        // Replaces the content view set by setLatestEventInfo with the custom layout, while the
        // content intent set there stays in place.
        mOfflineNotification.contentView = mOfflineInfoView;

        mNotificationManager.notify(NOTIFY_OFFLINE, mOfflineNotification);
    }

    /**
     * Receives lesson change callbacks and reacts only to student connection changes and student
     * removals; every other callback has an empty body.
     */
    private class StudentStatusChangedListener implements ILessonInfoChangedListener
    {
        /**
         * Maps student ID to name, so a student reported offline twice is counted once; it is
         * emptied when the notification is tapped.
         */
        private HashMap<String, String> mOfflineStudents = new HashMap<String, String>();

        public void clearOfflineStudentsList()
        {
            mOfflineStudents.clear();
        }

        @Override
        public void onChangeStudent(String studentID, ImsStudentInfo studentInfo, ImsStudentInfo.STATUS connectionStatus)
        {
            // An offline student is added, or its name refreshed, and the notification is reposted
            // from a copy of all current names.
            if (connectionStatus == ImsStudentInfo.STATUS.STATUS_OFFLINE)
            {
                mOfflineStudents.put(studentID, studentInfo.getName());
                notifyOfflineStudentsInfo(new ArrayList<String>(mOfflineStudents.values()));

                // Report the student who went offline to the registered listener, if any.
                if (mILessonStudentStatusChangedListener != null) {
                    mILessonStudentStatusChangedListener.onStudentStatusChanged(studentID, false);
                }
            }
            else if (connectionStatus == ImsStudentInfo.STATUS.STATUS_ONLINE)
            {
                // Coming online reposts only when the student was being tracked, so online events
                // for other students leave the notification untouched.
                if (mOfflineStudents.containsKey(studentID))
                {
                    mOfflineStudents.remove(studentID);
                    notifyOfflineStudentsInfo(new ArrayList<String>(mOfflineStudents.values()));
                }
            }
        }

        @Override
        public void onChangeContent(String contentID, ImsContentInfo contentInfo)
        {
        }

        @Override
        public void onRemoveStudents(List<ImsStudentInfo> studentInfoList)
        {
            ImsStudentInfo studentInfo;
            // Size is taken before removal so the notification is reposted only if at least one
            // removed student was offline, e.g. 3 tracked, the list removes one of them, the size
            // drops to 2 and the text then covers the two left.
            int nOfflineStudents = mOfflineStudents.size();

            for (Iterator<ImsStudentInfo> iterator = studentInfoList.iterator(); iterator.hasNext();) {
                studentInfo = iterator.next();

                if (mOfflineStudents.containsKey(studentInfo.getID()))
                {
                    mOfflineStudents.remove(studentInfo.getID());
                }
            }

            if (mOfflineStudents.size() < nOfflineStudents)
            {
                notifyOfflineStudentsInfo(new ArrayList<String>(mOfflineStudents.values()));
            }
        }

        @Override
        public void onChangeStudentList(ImsStudentInfo.STATUS connectionStatus) {

        }

        @Override
        public void onChangeContentList() {

        }

        @Override
        public void onChangeGroupList() {

        }

        @Override
        public void onChangeModule(String moduleID, String moduleName) {

        }

        @Override
        public void onChangeContentList(String contentsID, String contentsName, List<ImsContentInfo> imsModulelist) {

        }

    }

    /**
     * One instance is handed out by getLessonInfoChangedListener and also cleared by the receiver,
     * so both share the same offline map.
     */
    private StudentStatusChangedListener mStudentStatusChangedListener = new StudentStatusChangedListener();

    @Override
    public ILessonInfoChangedListener getLessonInfoChangedListener() {
        return mStudentStatusChangedListener;
    }

    private BroadcastReceiver mLessonNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // The launch action acts only when the core server reports STARTED. If this app's
                // package owns the top task, a toast says it is already running; otherwise the app
                // is launched.
                if (NOTIFICATION_LAUNCH_ACTION.equals(intent.getAction()))
                {
                    ImsCoreUDM.CORE_STATE coreState = ImsCoreServerMgr.getInstance(mContext).getServerCoreState();

                    if (coreState == ImsCoreUDM.CORE_STATE.STARTED)
                    {
                        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                        // Asks for just the top running task; any exception on this path,
                        // including one from an empty result, is caught and logged below.
                        List<ActivityManager.RunningTaskInfo> mRuningTasks = activityManager.getRunningTasks(1);

                        String topActivity = null;
                        if (mRuningTasks != null)
                        {
                            topActivity = StringUtil.replaceNull(mRuningTasks.get(0).topActivity.getPackageName());
                            if (topActivity.equals(context.getPackageName()))
                            {
                                String appName = context.getResources().getString(R.string.app_name);
                                ImsToast.show(context, context.getResources().getString(R.string.i_notification_smartschool_is_running, appName), Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                ActivityUtils.executePackage(context, context.getPackageName());
                            }
                        }
                    }
                }
                else if (NOTIFICATION_OFFLINE_ACTION.equals(intent.getAction()))
                {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // non-activity context; the map is cleared afterwards so the next offline
                    // student starts a fresh list.
                    Intent notifyIntent = new Intent(mContext, MonitorMainActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(notifyIntent);
                    mStudentStatusChangedListener.clearOfflineStudentsList();
                }
            }
            catch (Exception e)
            {
                MLog.e(e);
            }
        }
    };

    /**
     * Must run before a tap on the offline notification can do anything, since
     * mLessonNotificationReceiver handles that action; failures are logged, not thrown.
     */
    protected void registerBroadcastReceiver()
    {
        try
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NOTIFICATION_LAUNCH_ACTION);
            intentFilter.addAction(NOTIFICATION_OFFLINE_ACTION);
            mContext.registerReceiver(mLessonNotificationReceiver, intentFilter);
        }
        catch (Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     * Also cancels the offline notification so none is left whose tap would go unhandled;
     * unregistering a receiver that is not registered throws, and that is caught and logged here.
     */
    protected void unregisterBroadcastReceiver()
    {
        try
        {
            mNotificationManager.cancel(NOTIFY_OFFLINE);
            mContext.unregisterReceiver(mLessonNotificationReceiver);
        }
        catch (Exception e)
        {
            MLog.e(e);
        }
    }

    /**
     * Accepts any object but stores it only if it implements ILessonStudentStatusChangedListener,
     * replacing any previous one; other types are ignored.
     */
    protected <T> void registerListener (T listener)
    {
        if (listener instanceof ILessonStudentStatusChangedListener)
        {
            mILessonStudentStatusChangedListener = (ILessonStudentStatusChangedListener) listener;
        }
    }

    /**
     * Clears the slot only when the given object equals the stored listener, so unregistering a
     * different listener leaves the current one in place.
     */
    protected <T> void unregisterListener (T listener)
    {
        if (listener instanceof ILessonStudentStatusChangedListener
                && listener.equals(mILessonStudentStatusChangedListener))
        {
            mILessonStudentStatusChangedListener = null;
        }
    }
}
