package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.capture.ScreenCapture;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a screenshot of the app's screen and saves it as a JPEG in the course's capture folder
 * (FILE_SHARE_CONFIG.SCREENSHOT_DIR_PATH), named after the course and the time. The capture and
 * the file write run on a worker thread that start() creates and stop() ends; the listener is
 * called on the main thread.
 */
public class ScreenShot {
	private final String TAG = ScreenShot.class.getSimpleName();

	private static final int JPEG_QUALITY = 90;

	private Context mContext = null;
	private ScreenCapture mScreenCapture = null;
	private HandlerThread mWorkerThread = null;
	private Handler mWorkerHandler = null;
	private Handler mMainHandler = null;

	public ScreenShot(Context context) {
		mContext = context;
		mScreenCapture = new ScreenCapture(context);
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public synchronized void start() {
		if (mWorkerThread != null) {
			return;
		}
		mWorkerThread = new HandlerThread("IMS-ScreenShot");
		mWorkerThread.start();
		mWorkerHandler = new Handler(mWorkerThread.getLooper());
	}

	/**
	 * Shots queued and not yet taken are dropped without a callback.
	 */
	public synchronized void stop() {
		if (mWorkerThread != null) {
			mWorkerHandler.removeCallbacksAndMessages(null);
			mWorkerThread.quit();
		}
		mWorkerThread = null;
		mWorkerHandler = null;
	}

	/**
	 * Fails at once (onFailure) when start() has not run.
	 */
	public void shot(final String courseName, final IScreenShotListener listener) {
		Handler handler;
		synchronized (this) {
			handler = mWorkerHandler;
		}

		if (handler == null) {
			MLog.e(TAG + " shot() - not started");
			notifyResult(listener, null);
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyResult(listener, takeShot(courseName));
			}
		});
	}

	private String takeShot(String courseName) {
		Bitmap bitmap = null;
		try {
			String dirPath = ImsCommonUDM.FILE_SHARE_CONFIG.SCREENSHOT_DIR_PATH;
			if (dirPath == null) {
				dirPath = mContext.getExternalFilesDir(null) + File.separator
						+ ImsCommonUDM.FILE_SHARE_CONFIG.SCREENSHOT_DIR_NAME;
			}

			if (!FileUtil.mkFolder(dirPath)) {
				MLog.e(TAG + " shot() - cannot create folder:" + dirPath);
				return null;
			}

			bitmap = mScreenCapture.getScreenShot();
			if (bitmap == null) {
				MLog.e(TAG + " shot() - capture failed");
				return null;
			}

			File file = new File(dirPath, makeFileName(dirPath, courseName));
			if (!FileUtil.writeBitmapToJpeg(bitmap, file, JPEG_QUALITY)) {
				FileUtil.removeFile(file.getAbsolutePath());
				return null;
			}

			MLog.i(TAG + " shot() - saved:" + file.getAbsolutePath());
			return file.getAbsolutePath();
		} catch (Exception e) {
			MLog.e(TAG + " shot() exception", e);
			return null;
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * For example "Math_20240131_142501.jpg". Characters not allowed in file names are replaced
	 * by '_'; an empty course name gives "Screenshot_...".
	 */
	private String makeFileName(String dirPath, String courseName) {
		String prefix = (courseName == null || courseName.trim().length() == 0) ? "Screenshot"
				: courseName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

		String name = prefix + "_" + time;
		int index = 1;
		String fileName = name + ".jpg";
		while (new File(dirPath, fileName).exists()) {
			fileName = name + "(" + (index++) + ").jpg";
		}
		return fileName;
	}

	private void notifyResult(final IScreenShotListener listener, final String filePath) {
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (filePath != null) {
						listener.onSuccess(filePath);
					} else {
						listener.onFailure();
					}
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		});
	}
}
