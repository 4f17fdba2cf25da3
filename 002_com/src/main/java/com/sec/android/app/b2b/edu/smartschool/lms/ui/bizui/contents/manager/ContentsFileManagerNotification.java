/*
 * A lazily created singleton drives a single status-bar notification slot through a download. It
 * starts as an ongoing progress bar, is refreshed as bytes arrive, and is finally replaced by a
 * completion or failure notice. notificationManager and notification are shared between the calls;
 * lastPercent limits how often the progress view is redrawn.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.contents.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class ContentsFileManagerNotification
{
	private static ContentsFileManagerNotification mInstance = null;

	/**
	 * Every notice uses this one id, so each notify replaces whatever notice is showing.
	 */
	private final int STATUS_BAR_NOTIFICATION = 1;
	private NotificationManager notificationManager;
	private Notification notification;

	private DateFormat timeFormat;
	private DateFormat dateFormat;

	/**
	 * Not reset by registQuickPanelProgress, so on the singleton it carries over from one download
	 * to the next.
	 */
	private int lastPercent = 0;

	private ContentsFileManagerNotification()
	{
	}

	/**
	 * registQuickPanelProgress must run before the progress and completion notices, because it
	 * sets notificationManager and notification. A failure notice can come first (a download
	 * refused before it starts) and fetches the manager itself.
	 */
	public static ContentsFileManagerNotification getInstnace()
	{
		if (mInstance == null)
			mInstance = new ContentsFileManagerNotification();
		return mInstance;
	}

	public void registQuickPanelProgress(Context context)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification = new Notification(R.drawable.title_icon, context.getResources().getString(R.string.info_upgrade_download_ing), System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the progress notice from being cleared by the user.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// 상태바에 창이 떠 있는 상황을 설정한다.
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.upload_progress_bar);
		notification.contentIntent = contentIntent;

		// Starts with a maximum of 100 and progress 0; later updates replace the maximum with the
		// total byte count.
		notification.contentView.setProgressBar(R.id.download_progressBar, 100, 0, false);
		notificationManager.notify(STATUS_BAR_NOTIFICATION, notification);
	}

	public void notificationdownloadProgressMsg(int curr, int total, String fileName)
	{
		// For example, curr 5,242,880 and total 10,485,760 give 50. A total of zero gives NaN or
		// infinity in float, which the int cast turns into 0 or Integer.MAX_VALUE.
		int progressPercent = (int) (((float) curr / total) * 100);
		// Redraws only when the whole percentage changes, so a download causes at most about 101
		// progress posts.
		if(lastPercent != progressPercent)
		{
			notification.contentView.setProgressBar(R.id.download_progressBar, total, curr, false);

			String percent = ((int) (((float) curr / total) * 100)) + "%";
			notification.contentView.setTextViewText(R.id.download_percent, percent);
			notification.contentView.setTextViewText(R.id.download_fileName, fileName);

			// Integer division truncates: 1,572,864 bytes shows as 1, and anything under 1 MB
			// shows as 0.
			String size = (curr / 1024 / 1024) + "/" + (total / 1024 / 1024) + "MB";

			notification.contentView.setTextViewText(R.id.download_size, size);
			notificationManager.notify(STATUS_BAR_NOTIFICATION, notification);

			lastPercent = progressPercent;
		}
	}

	public void notificationDownloadComplete(Context context, String fileName)
	{

		// These formats follow the device locale and its 12- or 24-hour setting.
		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		dateFormat = android.text.format.DateFormat.getDateFormat(context);

		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		int mHourofDay = calendar.get(Calendar.HOUR_OF_DAY);

		int mHour = calendar.getTime().getHours();
		int mMin = calendar.getTime().getMinutes();

		// 0시는 12시로 AM 표시함
		if(mHour == 0)
			mHour = 12;

		String time;

		// The hour of day (0 to 23) chooses between the AM and PM strings; mHour and mMin are
		// filled into them.
		if(mHourofDay < 12)
		{
			time = context.getResources().getString(R.string.common_time_am, mHour, mMin);
		}else
		{
			time = context.getResources().getString(R.string.common_time_pm, mHour, mMin);

		}

		Intent completeNotificationIntent = new Intent();
		PendingIntent completeContentIntent = PendingIntent.getActivity(context, 0, completeNotificationIntent, 0);

		Notification completeNoti = new Notification(R.drawable.mainmenu_icon_72,
				context.getResources().getString(R.string.contents_quickPanel_download_completed), System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notice when it is tapped, and FLAG_ONLY_ALERT_ONCE prevents
		// a repeated alert on update.
		completeNoti.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		completeNoti.contentView = new RemoteViews(context.getPackageName(), R.layout.quickpanel_notification);
		completeNoti.contentIntent = completeContentIntent;
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_notification, fileName);
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_description, context.getResources().getString(R.string.contents_quickPanel_download_completed));
		// The completion notice shows the time formatted by timeFormat.
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_time, timeFormat.format(date));
		// Uses the same id as the progress notice, so it replaces that notice.
		notificationManager.notify(STATUS_BAR_NOTIFICATION, completeNoti);
	}

	public void notificationDownloadFailed(Context context, String fileName)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar calendar = Calendar.getInstance();
		int mHourofDay = calendar.get(Calendar.HOUR_OF_DAY);

		int mHour = calendar.getTime().getHours();
		int mMin = calendar.getTime().getMinutes();

		// 0시는 12시로 AM 표시함
		if(mHour == 0)
		{
			// For example, 00:30 gives hour of day 0, which is below 12, so the AM string is
			// filled with 12 and 30.
			mHour = 12;
		}

		String time;
		if(mHourofDay < 12)
		{
			time = context.getResources().getString(R.string.common_time_am, mHour, mMin);
		}
		else
		{
			time = context.getResources().getString(R.string.common_time_pm, mHour, mMin);
	
		}

		Intent completeNotificationIntent = new Intent();
		PendingIntent completeContentIntent = PendingIntent.getActivity(context, 0, completeNotificationIntent, 0);

		Notification completeNoti = new Notification(R.drawable.mainmenu_icon_72, context.getResources().getString(R.string.contents_quickPanel_download_fail), System.currentTimeMillis());
		completeNoti.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		completeNoti.contentView = new RemoteViews(context.getPackageName(), R.layout.quickpanel_notification);
		completeNoti.contentIntent = completeContentIntent;
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_notification, fileName);
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_description, context.getResources().getString(R.string.contents_quickPanel_download_fail));
		// Unlike the completion notice, this one shows the AM/PM string built above.
		completeNoti.contentView.setTextViewText(R.id.quickpandel_txt_time, time);

		// * 1. 다운로드 중에 cancel 하기 전에 창을 띄우고 있는 경우 progressbar 창을 갱신함.
		notificationManager.cancel(STATUS_BAR_NOTIFICATION);

		// * 다음 2. 실제 다운로드는 취소 했으므로 failed 창을 띄운다.
		notificationManager.notify(STATUS_BAR_NOTIFICATION, completeNoti);

	}

}
