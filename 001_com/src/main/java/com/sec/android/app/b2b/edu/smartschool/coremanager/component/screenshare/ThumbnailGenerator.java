package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.imsutils.MLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the thumbnail images students send (cmd 602, JPEG bytes) into each student's thumbnail
 * bitmap on a worker thread, then tells the listener. Only the newest image of each student is
 * kept while the worker is busy, so a slow decoder skips frames instead of falling behind.
 */
public class ThumbnailGenerator {
	private final String TAG = ThumbnailGenerator.class.getSimpleName();

	public interface IThumbnailGenerator {
		void onComplete(ImsStudentInfo studentInfo);
	}

	private static class ThumbData {
		public ImsStudentInfo studentInfo = null;
		public byte[] data = null;
		public String ipAddr = null;
	}

	// Keyed by sender IP, oldest first.
	private final Map<String, ThumbData> mPending = new LinkedHashMap<String, ThumbData>();
	private IThumbnailGenerator mListener = null;
	private Thread mWorker = null;
	private volatile boolean mRunning = false;

	public ThumbnailGenerator() {
	}

	public void initialize() {
		synchronized (mPending) {
			if (mRunning) {
				return;
			}
			mPending.clear();
			mRunning = true;
			mWorker = new Thread(new GeneratorRunnable(), "IMS-ThumbnailGenerator");
			mWorker.setDaemon(true);
			mWorker.start();
		}
		MLog.i(TAG + " initialize");
	}

	/**
	 * Stops the worker and drops pending images. The listener is kept.
	 */
	@Override
	public void finalize() {
		synchronized (mPending) {
			mRunning = false;
			mPending.clear();
			mPending.notifyAll();
		}
		if (mWorker != null) {
			mWorker.interrupt();
			mWorker = null;
		}
		MLog.i(TAG + " finalize");
	}

	public void setEventListener(IThumbnailGenerator listener) {
		mListener = listener;
	}

	/**
	 * Data from an unknown student (null info) or empty data is dropped. The array is kept as
	 * given, so the caller must not reuse it.
	 */
	public void putData(ImsStudentInfo studentInfo, byte[] data, String ipAddr) {
		if (studentInfo == null || data == null || data.length == 0) {
			MLog.w(TAG + " putData() - invalid param, student:" + studentInfo + ", IP:" + ipAddr);
			return;
		}

		ThumbData thumb = new ThumbData();
		thumb.studentInfo = studentInfo;
		thumb.data = data;
		thumb.ipAddr = ipAddr;

		String key = (ipAddr != null) ? ipAddr : studentInfo.getID();
		synchronized (mPending) {
			if (!mRunning) {
				MLog.w(TAG + " putData() - not initialized, IP:" + ipAddr);
				return;
			}
			// Re-inserting moves the student to the end, behind students who waited longer.
			mPending.remove(key);
			mPending.put(key, thumb);
			mPending.notifyAll();
		}
	}

	private class GeneratorRunnable implements Runnable {
		@Override
		public void run() {
			while (true) {
				ThumbData thumb = null;
				try {
					synchronized (mPending) {
						while (mRunning && mPending.isEmpty()) {
							mPending.wait();
						}
						if (!mRunning) {
							return;
						}
						String key = mPending.keySet().iterator().next();
						thumb = mPending.remove(key);
					}

					thumb.studentInfo.setThumbnailBitmap(thumb.data);
					if (thumb.studentInfo.getThumbnailBitmap() == null) {
						MLog.w(TAG + " Thumbnail decode failed, IP:" + thumb.ipAddr + ", size:" + thumb.data.length);
						continue;
					}

					IThumbnailGenerator listener = mListener;
					if (listener != null) {
						listener.onComplete(thumb.studentInfo);
					}
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					MLog.e(TAG + " Thumbnail generate exception", e);
				}
			}
		}
	}
}
