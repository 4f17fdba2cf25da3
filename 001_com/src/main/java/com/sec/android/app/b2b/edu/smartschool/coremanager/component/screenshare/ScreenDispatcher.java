/*
 * Reassembles image frames that arrive as numbered fragments, checks each assembled frame against
 * its CRC32 value, and passes the frame to a listener. Callers push fragments with putSplitQueue
 * into an unbounded blocking queue. A single daemon thread started by start() takes them one by
 * one and builds partial frames in a map keyed by cmd, id, captureTime and frameNo. A finished
 * frame that passes the checksum goes to IScreenShareDispatcherListener.onData on that thread. Any
 * sequence, bounds or checksum error drops every partial frame. Call start() before pushing
 * fragments: before start or after stop the queue is null, so putSplitQueue only logs the
 * resulting exception.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import com.sec.android.app.imsutils.MLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

public class ScreenDispatcher {
	private final String TAG = ScreenDispatcher.class.getSimpleName();

	/**
	 * Backlog limit. When more than this many fragments are waiting, the worker throws away all of
	 * them and every partial frame before its next take, so it stays close to live.
	 */
	private final int MAX_SPLIT_Q_LEN = 5;

	/**
	 * One fragment as received: total is the byte size of the whole frame, offset is where this
	 * fragment's bytes go in it, and seq counts fragments from 0.
	 */
	private static class SplitImage {
		public String id = "";
		public int cmd = -1;
		public long checksum = 0;
		public long captureTime = -1;
		public int total = 0;
		public int seq = 0;
		public int offset = 0;
		public int frameNo = 0;
		public byte[] image = null;
	};

	/**
	 * A frame under assembly: image is allocated at full size, remain counts the bytes still
	 * missing, and seq is the last fragment accepted.
	 */
	private static class CompleteImage {
		public String id = "";
		public int cmd = -1;
		public long checksum = 0;
		public long captureTime = -1;
		public int total = 0;
		public int remain = 0;
		public int seq = 0;
		public int offset = 0;
		public int frameNo = 0;
		public byte[] image = null;
	}

	private Map<String, CompleteImage> mCompleteTable = null;

	private BlockingQueue<SplitImage> mSplitQ = null;

	private DispatcherRunnable mDispatcherRunnable = null;
	private Thread mDispatcher = null;

	/**
	 * Shared by both checksum paths and used only on the dispatcher thread, so it is reset before
	 * each use.
	 */
	private CRC32 mCRC32 = null;

	public ScreenDispatcher() {
		mCRC32 = new CRC32();
	}

	private IScreenShareDispatcherListener mDispatcherListener = null;
	/**
	 * True while no dispatcher runs; start() checks it to tear down a running dispatcher before
	 * building a new one.
	 */
	private boolean mIsInterrupted = true;

	/**
	 * Always returns true, even if setup throws. Because stop() nulls mDispatcher, each start
	 * creates a fresh thread with a new queue and map.
	 */
	public boolean start() {
		if (!mIsInterrupted) {
			stop();
		}

		try {
			mCompleteTable = Collections.synchronizedMap(new HashMap<String, CompleteImage>());
			mSplitQ = new LinkedBlockingQueue<SplitImage>();

			mDispatcherRunnable = new DispatcherRunnable();

			if (mDispatcher == null) {
				mDispatcher = new Thread(mDispatcherRunnable);
				mDispatcher.setDaemon(true);
				mDispatcher.setName("ScreenShareDispatcher");
				mDispatcher.start();
			}

			mIsInterrupted = false;

		} catch (Exception e) {
			MLog.e(e);
		}

		return true;
	}

	public void stop() {

		try {
			// Interrupting makes the worker's take() or sleep() throw InterruptedException, which
			// ends its loop.
			if (mDispatcher != null) {
				mDispatcher.interrupt();
			}

			clearDispatchQueue();

		} catch (Exception e) {
			MLog.e(e);

		} finally {
			// Nulled in finally so the next start() rebuilds everything even if clearing failed.
			mDispatcher = null;
			mCompleteTable = null;
			mSplitQ = null;

			mIsInterrupted = true;
		}
	}

	public void setEventListener(IScreenShareDispatcherListener listener) {
		mDispatcherListener = listener;
	}

	/**
	 * The image array is queued by reference. put() does not block, because the
	 * LinkedBlockingQueue has no capacity bound.
	 */
	public void putSplitQueue(String id, int cmd, long captureTime, int total, int seq, int offset, int frameNo,
			byte[] image, long checksum) {

		SplitImage splitImage = new SplitImage();
		splitImage.id = id;
		splitImage.cmd = cmd;
		splitImage.checksum = checksum;
		splitImage.captureTime = captureTime;
		splitImage.total = total;
		splitImage.seq = seq;
		splitImage.offset = offset;
		splitImage.frameNo = frameNo;
		splitImage.image = image;

		try {
			mSplitQ.put(splitImage);

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Drops all partial frames and all fragments still waiting. It is called from stop() and also
	 * from the worker when the backlog is too large.
	 */
	public void clearDispatchQueue() {
		try {
			clearAllCompleteImage(true);

			if (mSplitQ != null) {
				mSplitQ.clear();
			}

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private class DispatcherRunnable implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					if (mSplitQ != null) {
						// Example: with 6 fragments waiting (limit 5), all 6 and every partial
						// frame are discarded, and take() then blocks until the next fragment
						// arrives.
						if (mSplitQ.size() > MAX_SPLIT_Q_LEN) {
							// Remove old packet
							MLog.w("Screen Dispatcher - Too much Q-Size:" + mSplitQ.size() + ", data delete");
							clearDispatchQueue();
						}

						SplitImage splitImage = mSplitQ.take();
						if (splitImage != null) {
							// Example: cmd 3, id "A", captureTime 100, frameNo 7 gives the key
							// "3A1007".
							String key = getKeyCompleteImage(splitImage.cmd, splitImage.id, splitImage.captureTime,
									splitImage.frameNo);
							CompleteImage completeImg = null;
							completeImg = mCompleteTable.get(key);

							if (completeImg == null) {
								// A frame that fits in one fragment (seq 0 and length equal to
								// total) is verified and delivered without entering the table.
								// Other partial frames are then dropped.
								if (splitImage.seq == 0 && splitImage.total == splitImage.image.length) {
									mCRC32.reset();
									mCRC32.update(splitImage.image);
									long calcChecksum = mCRC32.getValue();
									if (calcChecksum != splitImage.checksum) {
										MLog.e(TAG
												+ " [1] Complete Checksum Error SEQ:"
												+ splitImage.seq
												+ ", frameNo:"
												+ splitImage.frameNo
												+ ", checksum:"
												+ splitImage.checksum
												+ "/"
												+ calcChecksum
												+ ", capture time:"
												+ splitImage.captureTime
												+ ", size:"
												+ splitImage.image.length
												+ ", total:"
												+ splitImage.total
												+ ", offset:"
												+ splitImage.offset
												+ ", Split Q-size:"
												+ mSplitQ.size()
												+ ", Complete Q-size:"
												+ mCompleteTable.size());
										splitImage.image = null;
									} else {
										MLog.i(TAG + " [1] Complete SEQ:" + splitImage.seq + ", frameNo:"
												+ splitImage.frameNo + ", checksum:" + splitImage.checksum
												+ ", capture time:" + splitImage.captureTime + ", size:"
												+ splitImage.image.length + ", total:" + splitImage.total + ", offset:"
												+ splitImage.offset + ", Split Q-size:" + mSplitQ.size()
												+ ", Complete Q-size:" + mCompleteTable.size());

										sendDispatcherListener(splitImage.cmd, splitImage.id, splitImage.image);
										clearAllCompleteImage(true);
									}

								} else {
									// First fragment of a multi-part frame: offset and length must
									// fit inside total before a buffer of total bytes is
									// allocated.
									if (splitImage.seq == 0
											&& !isValidSegment(splitImage.total, splitImage.offset, splitImage.image.length)) {
										MLog.e(TAG + " Segment error, SEQ:" + splitImage.seq + ", total:"
												+ splitImage.total + ", offset:" + splitImage.offset + ", size:"
												+ splitImage.image.length + ", FrameNo:" + splitImage.frameNo);
										clearAllCompleteImage(true);

									} else if (splitImage.seq == 0) {

										completeImg = new CompleteImage();
										completeImg.cmd = splitImage.cmd;
										completeImg.id = splitImage.id;
										completeImg.checksum = splitImage.checksum;
										completeImg.captureTime = splitImage.captureTime;
										completeImg.seq = splitImage.seq;
										completeImg.total = splitImage.total;
										// Example: total 1000 with a first fragment of 400 bytes
										// leaves remain 600.
										completeImg.remain = completeImg.total - splitImage.image.length;
										completeImg.offset = 0;
										completeImg.frameNo = splitImage.frameNo;
										completeImg.image = new byte[splitImage.total];

										System.arraycopy(splitImage.image, 0, completeImg.image, splitImage.offset,
												splitImage.image.length);

										mCompleteTable.put(key, completeImg);

									} else {
										// A fragment for an unknown frame with seq other than 0
										// has no partial frame to continue, so everything in
										// progress is discarded.
										MLog.e(TAG + " SEQ error (Start SEQ != 0), SEQ:" + splitImage.seq
												+ ", FrameNo:" + splitImage.frameNo);
										clearAllCompleteImage(true);
									}

									splitImage.image = null;
								}
							} else {
								int curSeq = completeImg.seq;
								int recvSeq = splitImage.seq;
								// Fragments must arrive with consecutive seq values. A gap or a
								// repeat falls to the SEQ error branch and discards all partial
								// frames.
								if (curSeq + 1 == recvSeq
										&& !isValidSegment(completeImg.image.length, splitImage.offset,
												splitImage.image.length)) {
									MLog.e(TAG + " Segment error, SEQ:" + recvSeq + ", total:"
											+ completeImg.image.length + ", offset:" + splitImage.offset + ", size:"
											+ splitImage.image.length + ", FrameNo:" + completeImg.frameNo);
									clearAllCompleteImage(true);

								} else if (curSeq + 1 == recvSeq) {
									completeImg.seq = splitImage.seq;
									// Example: remain 600 and a 600-byte fragment give 0, so the
									// checksum is computed. A 700-byte fragment would give -100
									// and take the error branch.
									completeImg.remain -= splitImage.image.length;

									System.arraycopy(splitImage.image, 0, completeImg.image, splitImage.offset,
											splitImage.image.length);

									if (completeImg.remain == 0) {
										mCRC32.reset();
										mCRC32.update(completeImg.image);
										long calcChecksum = mCRC32.getValue();
										if (calcChecksum != completeImg.checksum) {
											MLog.e(TAG
													+ " [2] Complete Checksum Error SEQ:"
													+ splitImage.seq
													+ ", frameNo:"
													+ splitImage.frameNo
													+ ", checksum:"
													+ splitImage.checksum
													+ "/"
													+ calcChecksum
													+ ", capture time:"
													+ splitImage.captureTime
													+ ", size:"
													+ splitImage.image.length
													+ ", total:"
													+ splitImage.total
													+ ", offset:"
													+ splitImage.offset
													+ ", Split Q-size:"
													+ mSplitQ.size()
													+ ", Complete Q-size:" + mCompleteTable.size());
										} else {
											MLog.i(TAG + " [2] Complete SEQ:" + splitImage.seq + ", frameNo:"
													+ splitImage.frameNo + ", checksum:" + splitImage.checksum
													+ ", capture time:" + splitImage.captureTime + ", size:"
													+ splitImage.image.length + ", total:" + splitImage.total
													+ ", offset:" + splitImage.offset + ", Split Q-size:"
													+ mSplitQ.size() + ", Complete Q-size:" + mCompleteTable.size());

											sendDispatcherListener(completeImg.cmd, completeImg.id, completeImg.image);
										}

										// Removing without recycling keeps the image array that
										// was just handed to the listener intact. The following
										// clear then recycles only the other partial frames.
										clearCompleteImage(key, false);
										clearAllCompleteImage(true);

									} else if (completeImg.remain < 0) {
										MLog.e(TAG + " Error(Remain < 0), Remain:" + completeImg.remain + ", SEQ:"
												+ completeImg.seq + ", FrameNo:" + completeImg.frameNo
												+ ", capture time:" + completeImg.captureTime + ", size:"
												+ completeImg.image.length + ", total:" + completeImg.total
												+ ", offset:" + completeImg.offset + ", split Q-size:" + mSplitQ.size()
												+ ", Complete map-size:" + mCompleteTable.size());
										clearAllCompleteImage(true);

									} else {
										mCompleteTable.put(key, completeImg);
									}

								} else {
									MLog.e(TAG + " SEQ error, CurrentSEQ:" + curSeq + ", NextSEQ:" + recvSeq
											+ ", FrameNo:" + completeImg.frameNo);
									clearAllCompleteImage(true);
								}

								splitImage.image = null;
							}

						} else {
							MLog.e(TAG + " Error splitImage is null");
						}
					}

					// Waits briefly only while there is no queue, so fragments are taken as they
					// arrive. A backlog above the queue limit is cleared on the next pass.
					if (mSplitQ == null) {
						Thread.sleep(10);
					}

				} catch (Exception e) {
					// Only an interrupt (from stop) ends the thread. Other exceptions are logged
					// and the loop carries on with the next fragment.
					if (e instanceof InterruptedException) {
						MLog.d(TAG + " IMS ScreenShareDispatcher is stopped");
						return;
					} else {
						MLog.e(TAG + " IMS ScreenShareDispatcher processing exception", e);
					}
				}
			}
		}
	}

	/**
	 * Runs on the dispatcher thread. Nothing is delivered when no listener is set or when data is
	 * null.
	 */
	private void sendDispatcherListener(int cmd, String id, byte[] data) {
		if (mDispatcherListener != null && data != null) {
			mDispatcherListener.onData(cmd, id, data);
		}
	}

	private String getKeyCompleteImage(int cmd, String id, long captureTime, int frameNo) {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(cmd)).append(id).append(String.valueOf(captureTime)).append(String.valueOf(frameNo));
		return sb.toString();
	}

	/**
	 * Checks that [offset, offset+length) lies inside [0, total). It compares against total -
	 * length, so offset + length never has to be computed. Example: total 1000, length 400 accepts
	 * offset 600 but rejects 700.
	 */
	private boolean isValidSegment(int total, int offset, int length) {
		return total >= 0 && length >= 0 && offset >= 0 && offset <= total - length;
	}

	/**
	 * With isRecycle the removed frame's buffer reference is also cleared. A missing key does
	 * nothing.
	 */
	private void clearCompleteImage(String key, boolean isRecycle) {
		try {
			if (mCompleteTable != null) {
				if (mCompleteTable.containsKey(key)) {
					CompleteImage completeImg = mCompleteTable.remove(key);
					if (completeImg != null) {
						if (isRecycle) {
							completeImg.image = null;
						}
					} else {
						MLog.e("removeCompleteImage() - Not found complete image ");
					}
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * With isRecycle every buffer reference is cleared before the map is emptied.
	 */
	private void clearAllCompleteImage(boolean isRecycle) {
		try {
			if (mCompleteTable != null && !mCompleteTable.isEmpty()) {
				if (isRecycle) {
					for (CompleteImage completeImage : mCompleteTable.values()) {
						if (completeImage != null) {
							completeImage.image = null;
						}
					}
				}

				mCompleteTable.clear();
			}

		} catch (Exception e) {
			MLog.e(e);
		}
	}

	/**
	 * Receives each verified frame as a full byte array together with the cmd and id of its
	 * fragments.
	 */
	public interface IScreenShareDispatcherListener {
		public void onData(int cmd, String id, byte[] data);
	}
}
