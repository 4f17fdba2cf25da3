/*
 * Starting again replaces any running sender or receiver. The start methods stop the old thread
 * first and set the field under mSync; the stop methods take the thread out under mSync and
 * terminate it outside the lock. The sender works on a FRAME_INTERVAL_MS tick: capture, encode,
 * CRC32, and send only when the checksum changed or REPEAT_INTERVAL_MS has passed. The receiver
 * reads datagrams on its own thread, parses the header and hands fragments to ScreenDispatcher,
 * whose thread calls onData back with whole frames. Decoding is guarded by mDecodeSync, because
 * the receiver's finally block releases the decoder from another thread.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.Surface;

import com.samsung.dmc.ICONDecoder.ICONDecoder;
import com.samsung.dmc.ICONEncoder.ICONEncoder;
import com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare.capture.ScreenCapture;
import com.sec.android.app.imsutils.MLog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Screen broadcast over UDP multicast, bound in-process through ScreenBroadcasterBinder.
 * Sending: the app's screen is captured (ScreenCapture), coded with ICONEncoder and sent to the
 * multicast group and port in fragments of at most MAX_FRAGMENT bytes, each with the header below.
 * Receiving: the group is joined, fragments are put back together and checked by ScreenDispatcher,
 * decoded with ICONDecoder and drawn, scaled to fit, into the given Surface.
 *
 * Fragment header (big-endian): int MAGIC, int cmd, long captureTime, int total, int seq,
 * int offset, int frameNo, long checksum (CRC32 of the whole frame), short id length, id bytes
 * (UTF-8), then the fragment's bytes.
 */
public class ScreenBroadcaster extends Service implements IScreenBroadcaster {
	private static final String TAG = "ScreenBroadcaster";

	private static final int MAGIC = 0x494D5342; // "IMSB"
	private static final int CMD_SCREEN_FRAME = 503;
	/**
	 * Fixed header bytes before the id: 4+4+8+4+4+4+4+8+2 = 42.
	 */
	private static final int HEADER_SIZE = 42;
	/**
	 * Keeps header, id and data under MAX_PACKET. With a 13-byte id, a full fragment is
	 * 42+13+60000 = 60055 bytes.
	 */
	private static final int MAX_FRAGMENT = 60000;
	/**
	 * Largest UDP payload over IPv4: 65535 minus 8 UDP header bytes and 20 IP header bytes. The
	 * receive buffer has this size.
	 */
	private static final int MAX_PACKET = 65507;
	/**
	 * The encoder's width limit, and the size given to the decoder when it is created.
	 */
	private static final int MAX_VIDEO_WIDTH = 1280;
	private static final long FRAME_INTERVAL_MS = 250;
	// An unchanged screen is still sent this often, so a late receiver gets a picture.
	private static final long REPEAT_INTERVAL_MS = 2000;
	// Pause between the fragments of one frame, so the receiver's dispatcher keeps up.
	private static final long FRAGMENT_GAP_MS = 15;

	private ScreenBroadcasterBinder mBinder = null;

	private final Object mSync = new Object();
	private SenderThread mSender = null;
	private ReceiverThread mReceiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		// A single binder, made on the first bind, hands this service to in-process callers.
		if (mBinder == null) {
			mBinder = new ScreenBroadcasterBinder() {
				@Override
				public IScreenBroadcaster getIScreenBroadcaster() {
					return ScreenBroadcaster.this;
				}
			};
		}
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Both threads are stopped when the service is destroyed.
		stopScreenBroadcast();
		stopScreenReceive();
		super.onDestroy();
	}

	/**
	 * @param remoteIP multicast group, e.g. 239.255.1.20
	 * @param port     UDP port of the group
	 */
	@Override
	public void startScreenBroadcast(String remoteIP, int port) {
		// A running sender is stopped first, so a new start replaces the old stream. If the group
		// can't be resolved, no sender is left running.
		stopScreenBroadcast();
		try {
			SenderThread sender = new SenderThread(InetAddress.getByName(remoteIP), port);
			synchronized (mSync) {
				mSender = sender;
			}
			sender.start();
			MLog.i(TAG + " Start screen broadcast group:" + remoteIP + ", port:" + port);
		} catch (Exception e) {
			MLog.e(TAG + " Start screen broadcast failed group:" + remoteIP + ", port:" + port, e);
		}
	}

	@Override
	public void stopScreenBroadcast() {
		SenderThread sender;
		// The field is cleared under mSync and terminate runs outside it, as in stopScreenReceive.
		synchronized (mSync) {
			sender = mSender;
			mSender = null;
		}
		if (sender != null) {
			sender.terminate();
			MLog.i(TAG + " Stop screen broadcast");
		}
	}

	/**
	 * @param hostIP multicast group to join
	 * @param port   UDP port of the group
	 */
	@Override
	public void startScreenReceive(String hostIP, int port, Surface surface) {
		stopScreenReceive();
		try {
			ReceiverThread receiver = new ReceiverThread(InetAddress.getByName(hostIP), port, surface);
			synchronized (mSync) {
				mReceiver = receiver;
			}
			receiver.start();
			MLog.i(TAG + " Start screen receive group:" + hostIP + ", port:" + port);
		} catch (Exception e) {
			MLog.e(TAG + " Start screen receive failed group:" + hostIP + ", port:" + port, e);
		}
	}

	@Override
	public void stopScreenReceive() {
		ReceiverThread receiver;
		synchronized (mSync) {
			receiver = mReceiver;
			mReceiver = null;
		}
		if (receiver != null) {
			receiver.terminate();
			MLog.i(TAG + " Stop screen receive");
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	private class SenderThread extends Thread {
		private final InetAddress mGroup;
		private final int mPort;
		private volatile boolean mRunning = true;
		private MulticastSocket mSocket = null;
		private ScreenCapture mScreenCapture = null;
		private ICONEncoder mEncoder = null;
		private int mEncW = 0, mEncH = 0;
		private byte[] mEncodeBuf = null;
		/**
		 * Sent in every fragment as the stream id; each new sender thread gets a new value.
		 */
		private final String mStreamId = String.valueOf(System.currentTimeMillis());

		SenderThread(InetAddress group, int port) {
			super("IMS-ScreenBroadcastSender");
			mGroup = group;
			mPort = port;
			mScreenCapture = new ScreenCapture(ScreenBroadcaster.this);
		}

		void terminate() {
			mRunning = false;
			// The interrupt ends a sleep. Closing the socket makes a blocked send throw
			// SocketException, which run doesn't log once mRunning is false.
			interrupt();
			MulticastSocket socket = mSocket;
			if (socket != null) {
				socket.close();
			}
		}

		@Override
		public void run() {
			int frameNo = 0;
			long lastChecksum = -1;
			long lastSentTime = 0;
			try {
				mSocket = new MulticastSocket();
				// TTL 1 keeps the multicast on the local network segment.
				mSocket.setTimeToLive(1);
				// terminate may have run before the socket existed, when it had nothing to close.
				if (!mRunning) {
					return;
				}

				while (mRunning) {
					long start = System.currentTimeMillis();

					byte[] frame = captureFrame();
					if (frame != null) {
						CRC32 crc = new CRC32();
						crc.update(frame);
						long checksum = crc.getValue();

						// Example: an unchanged screen gives the same checksum, so it is sent
						// again only 2000 ms after the last send; any change goes out on the next
						// 250 ms tick. frameNo grows only when a frame is sent.
						if (checksum != lastChecksum || start - lastSentTime >= REPEAT_INTERVAL_MS) {
							sendFrame(frame, checksum, start, frameNo++);
							lastChecksum = checksum;
							lastSentTime = start;
						}
					}

					// Sleeps for the rest of the 250 ms tick. If capture plus send took longer,
					// the next tick starts at once.
					long wait = FRAME_INTERVAL_MS - (System.currentTimeMillis() - start);
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (SocketException e) {
				if (mRunning) {
					MLog.e(TAG + " Sender socket error", e);
				}
			} catch (Exception e) {
				MLog.e(TAG + " Sender exception", e);
			} finally {
				if (mSocket != null) {
					mSocket.close();
				}
				releaseEncoder();
			}
		}

		private byte[] captureFrame() {
			Bitmap screen = mScreenCapture.getScreenShot();
			if (screen == null) {
				return null;
			}
			try {
				int w = screen.getWidth();
				int h = screen.getHeight();
				// The encoder is rebuilt whenever the captured size differs from the size it was
				// made for.
				if (mEncoder == null || w != mEncW || h != mEncH) {
					releaseEncoder();
					mEncoder = new ICONEncoder();
					// A non-zero result means creation failed. The frame is skipped, and creation
					// is tried again on the next tick.
					if (mEncoder.createEncoder(w, h, w, h, 0, 0, Math.min(w, MAX_VIDEO_WIDTH)) != 0) {
						MLog.e(TAG + " createEncoder failed w:" + w + ", h:" + h);
						mEncoder = null;
						return null;
					}
					mEncW = w;
					mEncH = h;
					// Output buffer of two bytes per pixel, at least 512 KiB. For 1280x800 that is
					// 2,048,000 bytes.
					mEncodeBuf = new byte[Math.max(w * h * 2, 512 * 1024)];
				}

				int size = mEncoder.encodePicture(w, h, 0, 0, screen, mEncodeBuf);
				if (size <= 0) {
					MLog.w(TAG + " encodePicture failed result:" + size);
					return null;
				}
				// Only the used bytes are copied out, because mEncodeBuf is reused every tick.
				byte[] frame = new byte[size];
				System.arraycopy(mEncodeBuf, 0, frame, 0, size);
				return frame;
			} finally {
				// The captured bitmap is recycled whatever the result.
				screen.recycle();
			}
		}

		private void sendFrame(byte[] frame, long checksum, long captureTime, int frameNo) throws Exception {
			byte[] id = mStreamId.getBytes("UTF-8");
			int seq = 0;
			// Example: a 130,000-byte frame goes out as three fragments at offsets 0, 60000 and
			// 120000, with lengths 60000, 60000 and 10000 and seq 0 to 2; each carries 130000 as
			// total. terminate stops the loop between fragments.
			for (int offset = 0; offset < frame.length && mRunning; offset += MAX_FRAGMENT) {
				int len = Math.min(MAX_FRAGMENT, frame.length - offset);
				ByteBuffer buf = ByteBuffer.allocate(HEADER_SIZE + id.length + len);
				buf.putInt(MAGIC);
				buf.putInt(CMD_SCREEN_FRAME);
				buf.putLong(captureTime);
				buf.putInt(frame.length);
				buf.putInt(seq++);
				buf.putInt(offset);
				buf.putInt(frameNo);
				buf.putLong(checksum);
				buf.putShort((short) id.length);
				buf.put(id);
				buf.put(frame, offset, len);

				byte[] packet = buf.array();
				mSocket.send(new DatagramPacket(packet, packet.length, mGroup, mPort));
				// No gap after the last fragment.
				if (offset + len < frame.length) {
					Thread.sleep(FRAGMENT_GAP_MS);
				}
			}
		}

		private void releaseEncoder() {
			if (mEncoder != null) {
				mEncoder.releaseEncoder();
				mEncoder = null;
			}
		}
	}

	private class ReceiverThread extends Thread implements ScreenDispatcher.IScreenShareDispatcherListener {
		private final InetAddress mGroup;
		private final int mPort;
		private final Surface mSurface;
		private volatile boolean mRunning = true;
		private MulticastSocket mSocket = null;
		private WifiManager.MulticastLock mMulticastLock = null;
		private ScreenDispatcher mDispatcher = new ScreenDispatcher();
		private ICONDecoder mDecoder = null;
		private final Object mDecodeSync = new Object();

		ReceiverThread(InetAddress group, int port, Surface surface) {
			super("IMS-ScreenBroadcastReceiver");
			mGroup = group;
			mPort = port;
			mSurface = surface;
		}

		void terminate() {
			// Closing the socket ends the blocking receive, which is where this thread waits.
			mRunning = false;
			MulticastSocket socket = mSocket;
			if (socket != null) {
				socket.close();
			}
			interrupt();
		}

		@Override
		public void run() {
			try {
				// The lock and the dispatcher are ready before the socket opens, so the first
				// packet can be handled at once.
				acquireMulticastLock();
				mDispatcher.setEventListener(this);
				mDispatcher.start();

				// Bound to the group's port, then joined to the group.
				mSocket = new MulticastSocket(mPort);
				mSocket.joinGroup(mGroup);
				if (!mRunning) {
					return;
				}

				byte[] buf = new byte[MAX_PACKET];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				while (mRunning) {
					// Reset on every pass, because receive shrinks the packet's length to the last
					// datagram.
					packet.setLength(buf.length);
					mSocket.receive(packet);
					handlePacket(packet.getData(), packet.getLength());
				}
			} catch (SocketException e) {
				if (mRunning) {
					MLog.e(TAG + " Receiver socket error", e);
				}
			} catch (Exception e) {
				MLog.e(TAG + " Receiver exception", e);
			} finally {
				if (mSocket != null) {
					try {
						mSocket.leaveGroup(mGroup);
					} catch (Exception e) {
						// already closed
					}
					mSocket.close();
				}
				// The listener is removed before the dispatcher stops, and onData also checks
				// mRunning, so frames still in the dispatcher aren't drawn after a stop.
				mDispatcher.setEventListener(null);
				mDispatcher.stop();
				// The dispatcher thread may be inside decodePicture; the lock makes the release
				// wait for it.
				synchronized (mDecodeSync) {
					if (mDecoder != null) {
						mDecoder.releaseDecoder();
						mDecoder = null;
					}
				}
				releaseMulticastLock();
			}
		}

		private void handlePacket(byte[] data, int length) {
			// A packet shorter than the fixed header is dropped.
			if (length < HEADER_SIZE) {
				return;
			}
			ByteBuffer buf = ByteBuffer.wrap(data, 0, length);
			if (buf.getInt() != MAGIC) {
				return;
			}
			int cmd = buf.getInt();
			long captureTime = buf.getLong();
			int total = buf.getInt();
			int seq = buf.getInt();
			int offset = buf.getInt();
			int frameNo = buf.getInt();
			long checksum = buf.getLong();
			// Read as unsigned, 0 to 65535. An id longer than the rest of the packet causes the
			// packet to be dropped.
			int idLength = buf.getShort() & 0xFFFF;
			if (cmd != CMD_SCREEN_FRAME || idLength > buf.remaining()) {
				return;
			}
			byte[] id = new byte[idLength];
			buf.get(id);
			// Every byte after the id is the fragment's image data.
			byte[] image = new byte[buf.remaining()];
			buf.get(image);

			String streamId;
			try {
				streamId = new String(id, "UTF-8");
			} catch (Exception e) {
				return;
			}
			// Reassembly and the checksum test are left to the dispatcher.
			mDispatcher.putSplitQueue(streamId, cmd, captureTime, total, seq, offset, frameNo, image, checksum);
		}

		/**
		 * Called on the dispatcher thread with each whole, checked frame.
		 */
		@Override
		public void onData(int cmd, String id, byte[] data) {
			if (!mRunning) {
				return;
			}
			Bitmap bitmap = null;
			synchronized (mDecodeSync) {
				if (mDecoder == null) {
					mDecoder = new ICONDecoder();
					// Created on the first frame, with the maximum video size.
					mDecoder.createDecoder(MAX_VIDEO_WIDTH, MAX_VIDEO_WIDTH);
				}
				bitmap = mDecoder.decodePicture(data, data.length);
			}
			if (bitmap == null) {
				MLog.w(TAG + " Frame decode failed, size:" + data.length);
				return;
			}
			try {
				drawFrame(bitmap);
			} finally {
				bitmap.recycle();
			}
		}

		private void drawFrame(Bitmap bitmap) {
			if (mSurface == null || !mSurface.isValid()) {
				return;
			}
			Canvas canvas = null;
			try {
				canvas = mSurface.lockCanvas(null);
				int cw = canvas.getWidth();
				int ch = canvas.getHeight();
				// Fits the frame inside the canvas, keeping its aspect, centred. Example: a
				// 1280x800 frame on a 1920x1080 canvas gives scale min(1.5, 1.35) = 1.35, and is
				// drawn 1728x1080 at left 96, top 0.
				float scale = Math.min((float) cw / bitmap.getWidth(), (float) ch / bitmap.getHeight());
				int dw = Math.round(bitmap.getWidth() * scale);
				int dh = Math.round(bitmap.getHeight() * scale);
				int left = (cw - dw) / 2;
				int top = (ch - dh) / 2;

				// Black fills the bars around the picture.
				canvas.drawColor(Color.BLACK);
				canvas.drawBitmap(bitmap, null, new Rect(left, top, left + dw, top + dh), null);
			} catch (Exception e) {
				MLog.e(TAG + " Frame draw failed", e);
			} finally {
				if (canvas != null) {
					try {
						mSurface.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}
		}

		private void acquireMulticastLock() {
			try {
				WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifi != null) {
					mMulticastLock = wifi.createMulticastLock(TAG);
					// Not reference-counted, so a single release frees it however often acquire
					// was called.
					mMulticastLock.setReferenceCounted(false);
					mMulticastLock.acquire();
				}
			} catch (Exception e) {
				// Without the lock some devices filter multicast while the screen is off.
				MLog.w(TAG + " Multicast lock not acquired: " + e);
				mMulticastLock = null;
			}
		}

		private void releaseMulticastLock() {
			try {
				// Released only when held; the field is cleared either way.
				if (mMulticastLock != null && mMulticastLock.isHeld()) {
					mMulticastLock.release();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
			mMulticastLock = null;
		}
	}
}
