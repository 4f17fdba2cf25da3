package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.capture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sec.android.app.imsutils.MLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Captures the app's own screen: the decor view of the activity in front is drawn into a Bitmap.
 * No privileged API is used, so windows of other apps are not captured.
 * The activity in front is the one last resumed, tracked through the Application's lifecycle
 * callbacks from the first ScreenCapture on. When the context is itself an activity and no other
 * one was resumed since, that activity is drawn.
 */
public class ScreenCapture {
	private static final String TAG = "ScreenCapture";

	/**
	 * A capture called off the main thread waits at most this long for the main thread to draw.
	 */
	private static final long CAPTURE_TIMEOUT_MS = 2000;

	private static ActivityTracker sTracker = null;

	private Context mContext = null;
	private Handler mMainHandler = null;

	public ScreenCapture(Context context) {
		mContext = context;
		mMainHandler = new Handler(Looper.getMainLooper());
		registerTracker(context);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the front activity's window, or null if no activity is
	 * showing or drawing failed. The caller owns the bitmap.
	 */
	public Bitmap getScreenShot() {
		final Activity activity = getFrontActivity();
		if (activity == null) {
			MLog.w(TAG + " getScreenShot() - no activity in front");
			return null;
		}

		if (Looper.myLooper() == Looper.getMainLooper()) {
			return drawActivity(activity);
		}

		final Bitmap[] result = new Bitmap[1];
		final CountDownLatch latch = new CountDownLatch(1);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = drawActivity(activity);
				} finally {
					latch.countDown();
				}
			}
		});

		try {
			if (!latch.await(CAPTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
				MLog.w(TAG + " getScreenShot() - main thread did not draw in time");
				return null;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return result[0];
	}

	private Activity getFrontActivity() {
		Activity activity = null;
		synchronized (ScreenCapture.class) {
			if (sTracker != null) {
				activity = sTracker.getResumed();
			}
		}
		if (activity == null && mContext instanceof Activity) {
			activity = (Activity) mContext;
		}
		if (activity != null && activity.isFinishing()) {
			return null;
		}
		return activity;
	}

	private Bitmap drawActivity(Activity activity) {
		try {
			if (activity.getWindow() == null) {
				return null;
			}
			View decorView = activity.getWindow().getDecorView();
			int w = decorView.getWidth();
			int h = decorView.getHeight();
			if (w <= 0 || h <= 0) {
				MLog.w(TAG + " drawActivity() - window not laid out, w:" + w + ", h:" + h);
				return null;
			}

			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decorView.draw(canvas);
			return bitmap;
		} catch (Throwable e) {
			// An OutOfMemoryError while allocating the frame is treated like any failed capture.
			MLog.e(TAG + " drawActivity() failed", e);
			return null;
		}
	}

	private static void registerTracker(Context context) {
		if (context == null) {
			return;
		}
		synchronized (ScreenCapture.class) {
			if (sTracker != null) {
				return;
			}
			Context appContext = context.getApplicationContext();
			if (appContext instanceof Application) {
				sTracker = new ActivityTracker();
				((Application) appContext).registerActivityLifecycleCallbacks(sTracker);
			}
		}
	}

	private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		private WeakReference<Activity> mResumed = null;

		synchronized Activity getResumed() {
			return (mResumed == null) ? null : mResumed.get();
		}

		@Override
		public synchronized void onActivityResumed(Activity activity) {
			mResumed = new WeakReference<Activity>(activity);
		}

		@Override
		public synchronized void onActivityPaused(Activity activity) {
			// The paused activity stays the one drawn until another resumes, since a dialog-like
			// activity in front may be translucent. It is dropped when it stops.
		}

		@Override
		public synchronized void onActivityStopped(Activity activity) {
			if (mResumed != null && mResumed.get() == activity) {
				mResumed = null;
			}
		}

		@Override
		public synchronized void onActivityDestroyed(Activity activity) {
			if (mResumed != null && mResumed.get() == activity) {
				mResumed = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
