/*
 * Downloads one file over HTTP on a background thread and reports progress both in an ongoing
 * status-bar notification and as a broadcast. A same-process client binds, gets the service from
 * LocalBinder and calls startThread; stopdownload asks the running thread to stop. The thread and
 * the service share mRunning, fileName and the single notification id. The 0% progress
 * notification is posted from onCreate. When the download ends, the thread swaps it for a
 * completion or cancel notification under the same id.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.LoginActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;

public class DownloadService extends Service {
	/**
	 * Broadcast action whose "current" and "total" int extras are byte counts; total is whatever
	 * getContentLength returned, so it can be -1 when the length is unknown.
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS_STATUS = "com.sec.android.app.b2b.edu.smartschool.ACTION_DOWNLOAD_PROGRESS_STATUS";
	
	/**
	 * Set true just before the read loop and cleared by stopdownload. The loop checks it once per
	 * chunk, so a stop takes effect only after the current read of up to 1 MB finishes.
	 */
	private boolean mRunning;
	/**
	 * The progress, complete and cancel notifications all use this id, so each one replaces the
	 * one before it in the status bar.
	 */
	private final int STATUS_BAR_NOTIFICATION = 1;

	private NotificationManager notificationManager;
	private Notification notification;
	private final IBinder mBinder = new LocalBinder();

	/**
	 * The full server path given to startThread, not only its last segment; it is the text shown
	 * in the progress and result notifications.
	 */
	private String fileName = null;

	/**
	 * Returned from onBind so that clients in the same process can reach the service object and
	 * call startThread or stopdownload on it directly.
	 */
	public class LocalBinder extends Binder {
		DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		// Posts the progress notification as soon as the service is created, before any download
		// starts. Tapping it opens LoginActivity with CallLoginView=true, and FLAG_ONGOING_EVENT
		// keeps the user from swiping it away.
		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, LoginActivity.class);
		notificationIntent.putExtra("CallLoginView", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification = new Notification(R.drawable.mainmenu_icon_72, getResources()
				.getString(R.string.info_upgrade_download_ing), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_progress_bar);
		notification.contentIntent = contentIntent;
		notification.contentView.setProgressBar(R.id.download_progressBar, 100, 0, false);
		notificationManager.notify(STATUS_BAR_NOTIFICATION, notification);
		super.onCreate();
	}

	/**
	 * Each call starts a new thread. Every such thread shares mRunning and this fileName field
	 * with the others.
	 */
	public void startThread(String fileName, String ip, int port) {
		this.fileName = fileName;
		Thread t = new Thread(new DownloadThread(this, fileName, ip, port));
		t.start();
	}

	/**
	 * Only clears the flag. The download thread itself posts the cancel notification and closes
	 * its streams when it sees the flag.
	 */
	public void stopdownload() {
		mRunning = false;
	}

	public void NotficationCancel() {
		notificationManager.cancel(STATUS_BAR_NOTIFICATION);
	}

	/**
	 * Called by the download thread after each chunk, with running totals in bytes.
	 */
	public void downloadProgressStatus(int curr, int total) {

		// notification
		notificationdownloadProgressMsg(curr, total);

		// broadcast
		sendBroadCastProgressMsg(curr, total);
	}

	private void sendBroadCastProgressMsg(int curr, int total) {

		Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS_STATUS);
		intent.putExtra("current", curr);
		intent.putExtra("total", total);

		sendBroadcast(intent);
	}

	private void notificationdownloadProgressMsg(int curr, int total) {

		notification.contentView.setProgressBar(R.id.download_progressBar, total, curr, false);

		// The float cast avoids integer division. For example, curr 3145728 and total 10485760
		// give 0.3 × 100, shown as "30%".
		CharSequence percent = "" + (int) (((float) (curr) / total) * 100.0) + "%";
		notification.contentView.setTextViewText(R.id.download_percent, percent);
		notification.contentView.setTextViewText(R.id.download_fileName, fileName);
		// Whole megabytes, truncated: 3145728 and 10485760 show "3/10MB", and anything under 1 MB
		// shows as 0.
		CharSequence size = "" + (curr / (1024 * 1024)) + "/" + (total / (1024 * 1024)) + "MB";
		notification.contentView.setTextViewText(R.id.download_size, size);

		notificationManager.notify(STATUS_BAR_NOTIFICATION, notification);
	}

	@Override
	public void onDestroy() {
		Log.d("===================Service", "onDestroy");
		// Removing this id also clears a completion or cancel notification that is still showing.
		notificationManager.cancel(STATUS_BAR_NOTIFICATION);
		super.onDestroy();
	}

	// Final notification for a completed or cancelled download
	public void notifyResult(int current, int total, boolean bComplete) {
		Calendar calendar = Calendar.getInstance();
		String time = calendar.getTime().getHours() + ":" + calendar.getTime().getMinutes();
		if (bComplete) {
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			Notification notificationComplete = new Notification(R.drawable.icon, getResources().getString(
					R.string.info_upgrade_download_finish), System.currentTimeMillis());
			// AUTO_CANCEL removes the notification when it is tapped. ONLY_ALERT_ONCE stops an
			// update to it from alerting again.
			notificationComplete.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
			notificationComplete.contentView = new RemoteViews(getApplicationContext().getPackageName(),
					R.layout.quickpanel_notification);
			notificationComplete.contentIntent = contentIntent;
			notificationComplete.contentView.setTextViewText(R.id.quickpandel_txt_notification, getResources().getString(
					R.string.info_upgrade_download_finish));
			notificationComplete.contentView.setTextViewText(R.id.quickpandel_txt_description, fileName);
			notificationComplete.contentView.setTextViewText(R.id.quickpandel_txt_time, time);
			notificationManager.notify(STATUS_BAR_NOTIFICATION, notificationComplete);
		} else {
			Intent notificationIntent = new Intent(this, LoginActivity.class);
			notificationIntent.putExtra("CallLoginView", true);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			Notification notificationCancel = new Notification(R.drawable.icon, getResources().getString(
					R.string.info_upgrade_download_cancel), System.currentTimeMillis());
			notificationCancel.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;
			notificationCancel.contentView = new RemoteViews(getApplicationContext().getPackageName(),
					R.layout.quickpanel_notification);
			notificationCancel.contentIntent = contentIntent;
			notificationCancel.contentView.setTextViewText(R.id.quickpandel_txt_notification, getResources().getString(
					R.string.info_upgrade_download_cancel));
			notificationCancel.contentView.setTextViewText(R.id.quickpandel_txt_description, fileName);
			notificationCancel.contentView.setTextViewText(R.id.quickpandel_txt_time, time);
			notificationManager.notify(STATUS_BAR_NOTIFICATION, notificationCancel);
		}
	}

	/**
	 * The context argument is ignored, and this class's fileName field hides the service's field
	 * of the same name.
	 */
	private class DownloadThread implements Runnable {
		String serverAddress = null, fileName = null;
		int serverPort = 0;

		public DownloadThread(Context context, String fileName, String ip, int port) {
			this.fileName = fileName;
			this.serverAddress = ip;
			this.serverPort = port;
		}

		/**
		 * apkFile is null when the failure happens before the local file is created, so there is
		 * nothing to delete.
		 */
		private void failDownload(File apkFile) {
			NotficationCancel();
			notifyResult(0, 0, false);
			if (apkFile != null) {
				apkFile.delete();
			}
		}

		@Override
		public void run() {
			String strURL = "http://" + serverAddress + ":" + serverPort + "/edu-ws" + fileName;
			Log.i("DownloadService", "download url is " + strURL);
			File apkFile = null;
			try {
				URL mURL = new URL(strURL);
				HttpURLConnection httpConn = (HttpURLConnection) mURL.openConnection();
				httpConn.setRequestMethod("GET");

				int resCode = httpConn.getResponseCode();

				// Any response other than 200 ends the thread with no result notification, leaving
				// the progress notification as it was.
				if (resCode == HttpURLConnection.HTTP_OK) {
					BufferedInputStream bufferedInputStream = new BufferedInputStream(httpConn.getInputStream()
							, 2 * 1024);

					// getContentLength returns -1 when the server sends no length; the loop then
					// runs until the stream ends.
					int contentLength = httpConn.getContentLength();

					// An empty body returns at once: no file is written and no result notification
					// is posted.
					if (contentLength == 0) {
						return;
					}

					String PATH = Environment.getExternalStorageDirectory() + "/Samsung School/.temp/";
					File file = new File(PATH);
					file.mkdirs();
					// Keeps only the last path segment: "/a/b.apk" becomes "b.apk", and a name
					// with no slash gives index -1, which keeps the whole name.
					int index = fileName.lastIndexOf("/");
					String realFileName = fileName.substring(index + 1);
					apkFile = new File(file, realFileName);
					// Deleting first means an earlier file with the same name is replaced rather
					// than reused.
					if (apkFile.isFile()) {
						apkFile.delete();
					}

					FileOutputStream fos = new FileOutputStream(apkFile);

					int chunkedSize = 1024 * 1024;
					byte[] data = new byte[chunkedSize];

					int readSize = 0;
					int totalReadSize = 0;
					boolean bCallBack = true;

					// Setting the flag here overrides any stopdownload call made before the loop
					// began.
					mRunning = true;
					// A negative contentLength makes this loop end only through the r == -1 break
					// or through cancellation.
					while (contentLength < 0 || totalReadSize < contentLength) {
						// The cancel path closes both streams and posts the cancel result. The
						// partly written file is not deleted here.
						if (!mRunning) {
							NotficationCancel();
							bCallBack = false;

							notifyResult(totalReadSize, contentLength, bCallBack);

							fos.close();
							bufferedInputStream.close();
							bufferedInputStream = null;

							return;
						}

						readSize = 0;
						int r;
						// A single read may return fewer bytes than asked for, so this loop keeps
						// reading until the 1 MB buffer is full or the stream ends.
						while (true) {
							r = bufferedInputStream.read(data, readSize, chunkedSize - readSize);
							if (r == -1) {
								break;
							}

							readSize = readSize + r;
							if (readSize >= chunkedSize) {
								break;
							}
						}
						totalReadSize = totalReadSize + readSize;

						// 用Broadcast传送下载进度
						downloadProgressStatus(totalReadSize, contentLength);

						fos.write(data, 0, readSize);

						// stream ended before the announced content length
						if (r == -1) {
							break;
						}
					}

					bufferedInputStream.close();
					bufferedInputStream = null;

					fos.close();
					fos = null;

					NotficationCancel();
					bCallBack = true;

					// This success result is also reached when the stream ended before the
					// announced length, because that case breaks out of the loop to here.
					notifyResult(totalReadSize, contentLength, bCallBack);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				failDownload(apkFile);
			} catch (IOException e) {
				e.printStackTrace();
				failDownload(apkFile);
			}
		}
	}
}
