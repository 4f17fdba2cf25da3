/*
 * Base for the ongoing lesson notification. registerNotification builds a non-clearable
 * Notification with a custom RemoteViews layout and a broadcast PendingIntent, then has the
 * subclass register a receiver for that broadcast. registerNotification does not post the
 * notification itself; callers obtain it through getNotification. unregisterNotification cancels
 * the notification id, recycles the icon bitmap and has the subclass unregister its receiver.
 */
package com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.imsutils.MLog;

abstract class LessonNotification {
    protected Context            mContext              = null;
    /**
     * Serves both as the id given to cancel and as the PendingIntent request code.
     */
    protected final int          NOTIFY_LESSON         = 1006;
    /**
     * Built from the runtime class's package name plus .ACTION_LAUNCH, so subclasses in this
     * package share the same action string.
     */
    protected final String       NOTIFICATION_LAUNCH_ACTION = getClass().getPackage().getName()
                                                           .trim() + ".ACTION_LAUNCH";
    protected NotificationManager mNotificationManager;
    protected Notification       mLessonNotification;
    protected RemoteViews        mLessonInfoView;
    protected PendingIntent      mLessonPendingIntent;
    /**
     * Kept only so unregisterNotification can recycle it.
     */
    private Bitmap               mIconBitmap;

    public static final int DEFAULT_NOTIFICATION_ICON = R.drawable.quickpanel_icon_samsungschool;

    public LessonNotification(Context context) {
        mContext = context;
    }

    public void registerNotification(String courseTitle, String contentMsg, Drawable image, int smallIcon) {
        try {
            mNotificationManager = (NotificationManager) (mContext.getSystemService(Context.NOTIFICATION_SERVICE));
            mLessonNotification = new Notification(smallIcon, courseTitle, System.currentTimeMillis());
            // The ongoing and no-clear flags stop the user from swiping the notification away.
            mLessonNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            Intent intent = new Intent();
            intent.setAction(NOTIFICATION_LAUNCH_ACTION);
            // A tap sends a broadcast instead of opening an activity, and the subclass receiver
            // decides what happens; flags 0 reuse an existing matching PendingIntent.
            mLessonPendingIntent = PendingIntent.getBroadcast(mContext, NOTIFY_LESSON, intent, 0);

            // image must be a BitmapDrawable; any other Drawable throws ClassCastException, which
            // is logged, leaving a notification with no custom view and no receiver registered.
            mIconBitmap = ((BitmapDrawable) image).getBitmap();
            RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.ims_notification_layout);
            contentView.setImageViewBitmap(R.id.ims_notification_icon, mIconBitmap);
            contentView.setTextViewText(R.id.ims_notification_title, courseTitle);
            contentView.setTextViewText(R.id.ims_notification_text, contentMsg);
            // Sets the standard content and the tap intent; the next line then swaps the default
            // content view for the custom layout.
            mLessonNotification.setLatestEventInfo(mContext, courseTitle, contentMsg, mLessonPendingIntent);
            mLessonNotification.contentView = contentView;
            // The receiver is registered only after every earlier step succeeded.
            registerBroadcastReceiver();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    protected abstract void registerBroadcastReceiver();

    public void unregisterNotification() {
        try {
            // If registerNotification never ran, mNotificationManager is null; the exception is
            // logged and the receiver is not unregistered.
            mNotificationManager.cancel(NOTIFY_LESSON);
            // The recycled check stops a repeated unregister from recycling twice.
            if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
                mIconBitmap.recycle();
                mIconBitmap = null;
            }
            unregisterBroadcastReceiver();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public Notification getNotification() {
        return mLessonNotification;
    }

    protected abstract void unregisterBroadcastReceiver();

    public abstract ILessonInfoChangedListener getLessonInfoChangedListener();

    protected abstract <T> void registerListener(T listener);

    protected abstract <T> void unregisterListener(T listener);
}
