/*
 * Shows an ongoing notification with a progress bar and raises its progress as FileDownloadUtil
 * reports percentages. onHandleIntent stores the NotificationManager in a field and starts
 * BackgroundThread. That thread builds and posts the notification, then registers itself with
 * FileDownloadUtil. onChange redraws the shared notification under the same id.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.sec.android.app.b2b.edu.smartschool.lms.R;

public class DownloadNotiService extends IntentService {

	private NotificationManager notificationManager;
	private Notification notification;

	public DownloadNotiService(String name) {
		super(name);
	}

	
	/**
	 * Android creates the service through this no-argument constructor.
	 */
	public DownloadNotiService() {
		super("DownloadNotiService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Uri uri = intent.getData();
		// The intent must carry data; a null Uri throws here.
		Log.i("FOO", uri.toString());

		Thread thread = new Thread(new BackgroundThread(this, uri));
		thread.start();

	}

	private class BackgroundThread implements Runnable,
			FileDownloadUtil.DownloadNotiService {
		int lastPercent = 0;
		Context context;

		public BackgroundThread(Context context, Uri uri) {
			this.context = context;

		}

		public void run() {

			// the intent has no content
			Intent notificationIntent = new Intent();

			// represents an action to take while the user is outside your
			// application
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			// set the notification attributes
			// the status bar message
			// and the time when the event occurred
			notification = new Notification(R.drawable.icon,
					"Uploading file", System.currentTimeMillis());
			// An ongoing notification cannot be cleared by the user.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			RemoteViews view = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.upload_progress_bar);
			notification.contentView = view;
			notification.contentIntent = contentIntent;

			// assign the progress control.
			notification.contentView.setProgressBar(R.id.download_progressBar,
					100, 0, false);

			// issue the notification
			notificationManager.notify(1, notification);

			// Registration comes after notification is assigned, because onChange dereferences it.
			FileDownloadUtil entity = new FileDownloadUtil();
			entity.setUploadListener(this);
			
		}

		/**
		 * Reuses id 1 from run, so the posted entry is replaced rather than duplicated. Values at
		 * or below lastPercent are ignored, so 30 then 20 leaves 30.
		 */
		public void onChange(int percent) {
			if (percent > lastPercent) {
				notification.contentView.setProgressBar(
						R.id.download_progressBar, 100, percent, false);
				notificationManager.notify(1, notification);
				lastPercent = percent;
			}
		}
	}

}
