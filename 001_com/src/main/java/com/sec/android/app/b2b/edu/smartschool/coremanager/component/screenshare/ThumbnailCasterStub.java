package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.content.Context;
import android.graphics.Bitmap;

import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.capture.ScreenCapture;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.IImsNetCallback;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.net.ImsNetworkMessageFactory;
import com.sec.android.app.imsutils.MLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Singleton thumbnail caster. While at least one device asked for thumbnails (startThumbnailCaster,
 * on cmd 601), the app's screen is captured every THUMB_INTERVAL_MS, scaled to fit the asked size,
 * coded as JPEG and sent over TCP to each asking device with the asked command (602). A frame
 * equal to the one a device last got is not sent again. It listens to the net callbacks to drop
 * devices that leave and to resend to devices that come back.
 */
public class ThumbnailCasterStub implements IImsNetCallback {
	private final String TAG = ThumbnailCasterStub.class.getSimpleName();

	private static final long THUMB_INTERVAL_MS = 2000;
	private static final int JPEG_QUALITY = 70;
	private static final int MAX_PAYLOAD = 262144;

	private static ThumbnailCasterStub mInstance = null;

	private Context mContext = null;
	private ScreenCapture mScreenCapture = null;
	private ScreenRecipients mRecipients = new ScreenRecipients();
	// CRC32 of the last frame sent to each recipient IP.
	private Map<String, Long> mLastSent = new HashMap<String, Long>();
	private int mThumbWidth = 528;
	private int mThumbHeight = 330;

	private Thread mCasterThread = null;
	private volatile boolean mServiceEnabled = false;
	private final Object mSync = new Object();

	private ThumbnailCasterStub(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mScreenCapture = new ScreenCapture(context);
	}

	public synchronized static ThumbnailCasterStub getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ThumbnailCasterStub(context);
		}
		return mInstance;
	}

	/**
	 * Starts the caster thread. Returns 0, also when it already runs.
	 */
	public int startScreenCaster() {
		synchronized (mSync) {
			if (mCasterThread == null) {
				mServiceEnabled = true;
				mCasterThread = new Thread(new CasterRunnable(), "IMS-ThumbnailCaster");
				mCasterThread.setDaemon(true);
				mCasterThread.start();
				MLog.i(TAG + " Thumbnail caster started");
			}
		}
		return 0;
	}

	/**
	 * Forgets every recipient and ends the caster thread.
	 */
	public void stopScreenCaster() {
		Thread thread;
		synchronized (mSync) {
			mServiceEnabled = false;
			mRecipients.removeAllThumbRecipients();
			mRecipients.setBroadcastOperation(-1, false, "");
			mLastSent.clear();
			thread = mCasterThread;
			mCasterThread = null;
			mSync.notifyAll();
		}
		if (thread != null) {
			thread.interrupt();
		}
		MLog.i(TAG + " Thumbnail caster stopped");
	}

	/**
	 * Adds the device to the recipients and sends it a frame soon. The width and height are the
	 * largest thumbnail size; the last asked size applies to every recipient.
	 */
	public boolean startThumbnailCaster(int cmd, int w, int h, String ipAddr) {
		if (ipAddr == null || ipAddr.length() == 0 || w <= 0 || h <= 0) {
			MLog.e(TAG + " startThumbnailCaster() - invalid param, w:" + w + ", h:" + h + ", IP:" + ipAddr);
			return false;
		}

		startScreenCaster();
		synchronized (mSync) {
			mThumbWidth = w;
			mThumbHeight = h;
			mRecipients.addThumbRecipients(cmd, ipAddr);
			mRecipients.setBroadcastOperation(cmd, true, ipAddr);
			mLastSent.remove(ipAddr);
			mSync.notifyAll();
		}
		MLog.i(TAG + " startThumbnailCaster() cmd:" + cmd + ", w:" + w + ", h:" + h + ", IP:" + ipAddr);
		return true;
	}

	public void stopThumbnailCaster(String ipAddr) {
		synchronized (mSync) {
			mRecipients.removeThumbRecipients(ipAddr);
			mLastSent.remove(ipAddr);
			if (ipAddr != null && ipAddr.equals(mRecipients.getInvokerIPBroadcast())) {
				mRecipients.setBroadcastOperation(-1, false, "");
			}
		}
		MLog.i(TAG + " stopThumbnailCaster() IP:" + ipAddr);
	}

	/**
	 * IP of the device that last started the thumbnail caster and has not stopped it; "" if none.
	 */
	public String getInvokerIPBroadcast() {
		return mRecipients.getInvokerIPBroadcast();
	}

	/**
	 * A device (re)announced: if it is a recipient, it gets the next frame even if unchanged.
	 */
	public void notifyAppChangeAdd(String ipAddr, String appName, boolean isLocalDevice) {
		if (isLocalDevice || ipAddr == null) {
			return;
		}
		synchronized (mSync) {
			if (mLastSent.remove(ipAddr) != null) {
				mSync.notifyAll();
			}
		}
	}

	private class CasterRunnable implements Runnable {
		@Override
		public void run() {
			while (mServiceEnabled) {
				try {
					synchronized (mSync) {
						while (mServiceEnabled && mRecipients.isEmptyThumbRecipients()) {
							mSync.wait();
						}
					}
					if (!mServiceEnabled) {
						break;
					}

					castOnce();

					synchronized (mSync) {
						// A new recipient wakes the thread early.
						mSync.wait(THUMB_INTERVAL_MS);
					}
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					MLog.e(TAG + " Thumbnail caster exception", e);
				}
			}
		}
	}

	private void castOnce() {
		int w, h;
		synchronized (mSync) {
			w = mThumbWidth;
			h = mThumbHeight;
		}

		byte[] jpeg = makeThumbnail(w, h);
		if (jpeg == null) {
			return;
		}

		CRC32 crc = new CRC32();
		crc.update(jpeg);
		long checksum = crc.getValue();

		for (ScreenRecipients.RecipientsInfo info : mRecipients.getThumbRecipientsList()) {
			synchronized (mSync) {
				Long last = mLastSent.get(info.ipAddr);
				if (last != null && last.longValue() == checksum) {
					continue;
				}
				mLastSent.put(info.ipAddr, checksum);
			}

			int result = ImsNetMgr.getInstance(mContext).sendData(
					ImsNetworkMessageFactory.getSendingNetworkMessageTCPUnicast(info.cmd, jpeg, info.ipAddr));
			if (result != 0) {
				MLog.w(TAG + " Thumbnail send failed result:" + result + ", IP:" + info.ipAddr);
			}
		}
	}

	/**
	 * JPEG bytes of the screen scaled to fit inside w x h, keeping the aspect ratio, or null.
	 */
	private byte[] makeThumbnail(int w, int h) {
		Bitmap screen = mScreenCapture.getScreenShot();
		if (screen == null) {
			return null;
		}

		Bitmap thumb = null;
		try {
			float scale = Math.min((float) w / screen.getWidth(), (float) h / screen.getHeight());
			if (scale > 1.0f) {
				scale = 1.0f;
			}
			int tw = Math.max(1, Math.round(screen.getWidth() * scale));
			int th = Math.max(1, Math.round(screen.getHeight() * scale));
			thumb = Bitmap.createScaledBitmap(screen, tw, th, true);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			if (out.size() == 0 || out.size() > MAX_PAYLOAD) {
				MLog.w(TAG + " Thumbnail size out of range:" + out.size());
				return null;
			}
			return out.toByteArray();
		} finally {
			if (thumb != null && thumb != screen) {
				thumb.recycle();
			}
			screen.recycle();
		}
	}

	@Override
	public void onSendDataResult(int nRealSend, boolean bResult, int cmd, byte[] data) {
	}

	@Override
	public void onServiceStarted() {
	}

	@Override
	public void onServiceStartError(int errCode) {
	}

	@Override
	public void onReceiveData(int cmd, byte[] data, String ipAddr) {
	}

	@Override
	public void onReceiveData(int cmd, String ipAddr) {
	}

	@Override
	public void onAppStatusChangeAdd(String ipAddr, String appName, boolean isLocalDevice) {
		notifyAppChangeAdd(ipAddr, appName, isLocalDevice);
	}

	/**
	 * A device that left the class gets no more thumbnails.
	 */
	@Override
	public void onAppStatusChangeRemove(String ipAddr, String appName, boolean isLocalDevice) {
		if (!isLocalDevice) {
			stopThumbnailCaster(ipAddr);
		}
	}

	@Override
	public void onAppStatusChangeReconfigured(String ipAddr, String appName, int port) {
	}

	@Override
	public void onAppStatusChangeReconnected(String ipAddr, String appName, boolean isLocalDevice) {
		notifyAppChangeAdd(ipAddr, appName, isLocalDevice);
	}

	@Override
	public void onAppStatusChangeDisconnected(String ipAddr, String appName, boolean isLocalDevice) {
	}

	@Override
	public void onWifiChanged(int state) {
	}

	@Override
	public void onNetworkStatusChanged(boolean networkReady) {
	}
}
