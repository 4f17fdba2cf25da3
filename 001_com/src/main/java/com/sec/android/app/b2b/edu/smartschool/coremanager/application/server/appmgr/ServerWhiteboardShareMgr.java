/*
 * Shares a live whiteboard from the teacher side with students over TCP, encoding outgoing pen,
 * text, pointer, matrix and page events into count-prefixed binary packets and decoding incoming
 * ones. Callers push events through whiteboardShareData into a send queue; a daemon sender thread
 * drains it, groups consecutive events of one type and broadcasts each group. Incoming packets
 * arrive through onUpdate, wait in a receive queue for a daemon receiver thread, are parsed record
 * by record, and are posted through mHandler to the registered IServerWhiteboardMgrInterface.
 * whiteboardShareStart must run before data flows, because it starts both threads;
 * whiteboardShareStop or onStop interrupts them and clears both queues.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.base.ITeacherStudentStatusChangedListener;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.ServerCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsStudentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsTeacherInfo;
import com.sec.android.app.imsutils.ByteUtil;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher-side share manager; each public share call returns 0 on success and 100000 when an
 * exception or refusal occurs, and the shared flags and writer map are read and written by caller
 * threads without locking.
 */
public class ServerWhiteboardShareMgr extends ServerCoreApplicationBase implements IServerWhiteboardShareMgr,
		ITeacherStudentStatusChangedListener {
	/**
	 * Fixed touch record size: three ints, three floats, one int, two longs, four ints and one
	 * float, so 12 + 12 + 4 + 16 + 16 + 4 = 64 bytes.
	 */
	private static final int WHITEBOARD_DATASIZE_TOUCH = 64;
	/**
	 * Fixed part of a text record: four ints, four rect floats, four style ints and the two length
	 * prefixes, 14 × 4 = 56 bytes; the UTF-8 text and font bytes come on top of this.
	 */
	private static final int WHITEBOARD_DATASIZE_TEXT = 56;
	/**
	 * Background, change-page and delete-page records hold one, two and one int respectively,
	 * hence 4, 8 and 4 bytes.
	 */
	private static final int WHITEBOARD_DATASIZE_CHANGEBG = 4;
	private static final int WHITEBOARD_DATASIZE_CHANGEPAGE  = 8;
	private static final int WHITEBOARD_DATASIZE_DELETEPAGE = 4;
	/**
	 * Matrix records carry nine floats, 9 × 4 = 36 bytes.
	 */
	private static final int WHITEBOARD_DATASIZE_MATRIX = 36;
	/**
	 * Pointer records are two floats and four ints, 6 × 4 = 24 bytes.
	 */
	private static final int WHITEBOARD_DATASIZE_POINT = 24;
	/**
	 * Records that carry only a multi-user id are a single 4-byte int.
	 */
	private static final int WHITEBOARD_DATASIZE_SINGLEMSG = 4;

	/**
	 * Milliseconds the sender waits after each packet; events that arrive during this pause are
	 * sent together in the next batch if they share a type.
	 */
	private static final int mSenderSleepTime = 200;

	/**
	 * Outgoing events; filled by whiteboardShareData, drained only by the sender thread and
	 * cleared on stop.
	 */
	private BlockingQueue<IDataQueue> mSPenSendQ = null;
	/**
	 * Incoming raw packets; filled by onUpdate and drained only by the receiver thread, so packets
	 * that arrive before the receiver starts stay queued until it starts or until stop clears
	 * them.
	 */
	private BlockingQueue<WhiteboardRecvInfo> mSPenRecvQ = null;

	private WhiteboardDataSender mWhiteboardDataSender = null;
	private WhiteboardDataReceiver mWhiteboardDataReceiver = null;

	private Thread mWhiteboardSenderThread = null;
	private Thread mWhiteboardReceiverThread = null;

	/**
	 * Target for decoded incoming records; when null, mHandler logs and drops each record.
	 */
	private IServerWhiteboardMgrInterface mWhiteboardMgrInterface = null;

	/**
	 * Flag set from outside through setFileShareProcForWhiteboardShare and reset to false by every
	 * start, content change, writer change and stop.
	 */
	private boolean mStartFileShare = false;
	/**
	 * True between a successful start and stop; whiteboardShareData refuses events while it is
	 * false.
	 */
	private boolean mShareStatus = false;

	/**
	 * Student IDs that currently have write permission, stored with the ID as both key and value
	 * so a repeated grant is detected with containsKey.
	 */
	private HashMap<String, String> mWriterStudentsList = new HashMap<String, String>();

	/**
	 * One received packet as handed from onUpdate to the receiver thread: command code, raw
	 * payload and sender address.
	 */
	private class WhiteboardRecvInfo {
		private int cmd = 0;
		private byte[] data = null;
		private String ip = "";

		public WhiteboardRecvInfo() {
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public int getCmd() {
			return cmd;
		}

		public void setCmd(int cmd) {
			this.cmd = cmd;
		}
	}

	/**
	 * Sender loop: blocks on the queue, turns a run of same-type events into one packet and
	 * broadcasts it, until interrupted.
	 */
	private class WhiteboardDataSender implements Runnable {
		private BlockingQueue<IDataQueue> mSendQ = null;

		public WhiteboardDataSender(BlockingQueue<IDataQueue> sendQ) {
			mSendQ = sendQ;
		}

		@Override
		public void run() {
			while (true) {
				try {
					if (mSendQ != null) {

						// take blocks while the queue is empty, so the thread idles here between
						// strokes; an interrupt raised here ends the loop through the catch below.
						IDataQueue spenInfo = mSendQ.take();
						if (spenInfo != null) {

							int nowSendType = spenInfo.getType();
							// A type with no mapping yields 0; that event is logged and dropped,
							// and continue skips the sleep so the next event is handled at once.
							int cmd = convertSPenTypetoNetCommandType(nowSendType);
							if (cmd == 0) {
								MLog.e("[WhiteboardDataSender] ===== Not used command : " + nowSendType);
								continue;
							}

							// 전송할 패킷을 선별
							ArrayList<IDataQueue> sendDataList = new ArrayList<IDataQueue>();
							sendDataList.add(spenInfo);
							// Only this thread removes items, so the element seen by peek is the
							// one the following take returns; batching stops at the first event of
							// a different type, keeping queue order across packets. For example,
							// queue touch, touch, text gives one packet of two touch records, then
							// one text packet.
							IDataQueue nextSpenInfo = mSendQ.peek();
							while ((nextSpenInfo != null) && (nowSendType == nextSpenInfo.getType())) {
								IDataQueue insSpenInfo = mSendQ.take();
								sendDataList.add(insSpenInfo);
								nextSpenInfo = mSendQ.peek();
							}
							MLog.d("[WhiteboardDataSender] ========== Send Data Count : " + sendDataList.size());
							MLog.d("[WhiteboardDataSender] ========== Remain Data Count : " + mSendQ.size());

							// The batch is packed as a 4-byte count followed by the records in the
							// layout that makeWhiteboardSendData chooses for cmd.
							byte[] sendData = makeWhiteboardSendData(cmd, sendDataList);

							ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
							networkUtil.sendDataTCPBroadcast(cmd, sendData);

							sendDataList.clear();
						}
					}

					// Also wakes on interrupt: an interrupt that lands during the network send
					// leaves the flag set, so this sleep throws and the thread exits.
					Thread.sleep(mSenderSleepTime);
				} catch (Exception e) {
					// Only an interrupt stops the thread; any other exception, such as a failed
					// send, is logged and the loop keeps serving the queue.
					if (e instanceof InterruptedException) {
						mSendQ.clear();
						MLog.d("WhiteboardDataSender operation is stopped");
						return;
					}
					MLog.e("WhiteboardDataSender processing exception", e);
				}
			}
		}
	}

	/**
	 * Receiver loop: parses each queued packet by command and posts every decoded record to the UI
	 * handler, until interrupted.
	 */
	private class WhiteboardDataReceiver implements Runnable {
		private BlockingQueue<WhiteboardRecvInfo> mRecvQ = null;

		public WhiteboardDataReceiver(BlockingQueue<WhiteboardRecvInfo> recvQ) {
			mRecvQ = recvQ;
		}

		@Override
		public void run() {
			while (true) {
				try {
					if (mRecvQ != null) {
						WhiteboardRecvInfo revInfo = mRecvQ.take();
						if (revInfo != null) {
							// offset walks through revData; every packet except 211 begins with a
							// 4-byte record count at offset 0.
							int i = 0, offset = 0;
							int revDataSize = 0;
							byte[] revData = revInfo.getData();

							switch (revInfo.getCmd()) {
								case 203:
									// The count is checked against the bytes left before the loop:
									// with a 132-byte touch packet, (132 - 4) / 64 = 2, so a count
									// of 2 passes and 3 throws IllegalArgumentException, which the
									// outer catch logs, dropping the packet.
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Field order below matches convertTouchDatatoByteArray:
									// action, ids, x, y, pressure, meta state, two longs, four pen
									// ints, then width.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_TOUCH);

									for (i=0; i<revDataSize; i++) {
										int act = ByteUtil.getint(revData, offset);
										offset += 4;
										int multiUserID = ByteUtil.getint(revData, offset);
										offset += 4;
										int multiObjectID = ByteUtil.getint(revData, offset);
										offset += 4;
										float x = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float y = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float pressure = ByteUtil.getfloat(revData, offset);
										offset += 4;
										int meta_state = ByteUtil.getint(revData, offset);
										offset += 4;
										long down_time = ByteUtil.getlong(revData, offset);
										offset += 8;
										long event_time = ByteUtil.getlong(revData, offset);
										offset += 8;
										int PenMode = ByteUtil.getint(revData, offset);
										offset += 4;
										int PenType = ByteUtil.getint(revData, offset);
										offset += 4;
										int PenAlpha = ByteUtil.getint(revData, offset);
										offset += 4;
										int PenColor = ByteUtil.getint(revData, offset);
										offset += 4;
										float PenWidth = ByteUtil.getfloat(revData, offset);
										offset += 4;
										DataQueue interfaceData = new DataQueue(act, multiUserID, multiObjectID, x, y, pressure, meta_state,
												down_time, event_time, PenMode, PenType, PenAlpha, PenColor, PenWidth);

										// Each record is dispatched as soon as it is built, so if
										// a later record in the same packet throws, the earlier
										// ones have already reached the handler.
										sendUIInterface(revInfo.getCmd(), interfaceData);

									}
									break;
								case 204:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// The count is checked only against the 56-byte fixed size, so
									// the variable text and font lengths are checked one by one
									// below.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_TEXT);

									for (i=0; i<revDataSize; i++) {
										int multiUserID = ByteUtil.getint(revData, offset);
										offset += 4;
										int multiObjectID = ByteUtil.getint(revData, offset);
										offset += 4;
										int color = ByteUtil.getint(revData, offset);
										offset += 4;
										int size = ByteUtil.getint(revData, offset);
										offset += 4;
										float left = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float top = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float right = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float bottom = ByteUtil.getfloat(revData, offset);
										offset += 4;
										RectF rect = new RectF(left, top, right, bottom);
										int objectID = ByteUtil.getint(revData, offset);
										offset += 4;
										int textStyle = ByteUtil.getint(revData, offset);
										offset += 4;
										int textHAlign = ByteUtil.getint(revData, offset);
										offset += 4;
										int textVAlign = ByteUtil.getint(revData, offset);
										offset += 4;
										int textSize = ByteUtil.getint(revData, offset);
										offset += 4;
										// Rejects a negative text length or one that runs past the
										// end of the buffer before the array is allocated and
										// copied.
										checkFieldLength(revData, offset, textSize);
										byte[] btext = new byte[textSize];
										System.arraycopy(revData, offset, btext, 0, textSize);
										offset += textSize;
										// Text and font are decoded as UTF-8, the same charset
										// convertTextDatatoByteArray encodes with.
										String text = new String(btext, Charset.forName("UTF-8"));
										int textFontSize = ByteUtil.getint(revData, offset);
										offset += 4;
										checkFieldLength(revData, offset, textFontSize);
										byte[] btextFont = new byte[textFontSize];
										System.arraycopy(revData, offset, btextFont, 0, textFontSize);
										offset += textFontSize;
										String textFont = new String(btextFont, Charset.forName("UTF-8"));
										DataQueue interfaceData = new DataQueue(multiUserID, multiObjectID, color, size, text, rect,
												objectID, textStyle, textFont, textHAlign, textVAlign);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}
									break;
								case 205:
								case 206:
								case 207:
								case 213:
								case 218:
									// These five commands share one layout: each record is just a
									// multi-user id, and the DataQueue type is recovered from the
									// command.
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_SINGLEMSG);

									for (i=0; i<revDataSize; i++) {
										int multiUserID = ByteUtil.getint(revData, offset);
										offset += 4;

										// convertNetCommandTypetoSPenType maps the command back to
										// the local event type, for example 205 to 102.
										DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
										interfaceData.setMulti_userid(multiUserID);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}
									break;
								case 208:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Pointer records: x and y floats, then action, width, height
									// and pointer ints, as written by convertPointDatatoByteArray.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_POINT);

									for (i=0; i<revDataSize; i++) {
										float x = ByteUtil.getfloat(revData, offset);
										offset += 4;
										float y = ByteUtil.getfloat(revData, offset);
										offset += 4;
										int act = ByteUtil.getint(revData, offset);
										offset += 4;
										int sWidth = ByteUtil.getint(revData, offset);
										offset += 4;
										int sHeight = ByteUtil.getint(revData, offset);
										offset += 4;
										int sPointer = ByteUtil.getint(revData, offset);
										offset += 4;
										DataQueue interfaceData = new DataQueue(x, y, act, sWidth, sHeight, sPointer);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}
									break;
								case 209:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Each matrix record is nine floats, read in order into a new
									// array per record.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_MATRIX);

									for (i=0; i<revDataSize; i++) {
										float getMatrixData[] = new float[9];

										for (int j=0; j<getMatrixData.length; j++) {
											float getFloat = ByteUtil.getfloat(revData, offset);
											offset += 4;
											getMatrixData[j] = getFloat;
										}
										DataQueue interfaceData = new DataQueue(getMatrixData);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}
									break;
								case 212:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Background records hold one index each, wrapped with the
									// local type from the command mapping.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_CHANGEBG);

									for (i=0; i<revDataSize; i++) {
										int getBGIndex = ByteUtil.getint(revData, offset);
										offset += 4;

										DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()),
												getBGIndex);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}
									break;
								case 214:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Change-page records carry source then target page, 8 bytes
									// each.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_CHANGEPAGE);

									for (i=0; i<revDataSize; i++) {
										int getSourcePage = ByteUtil.getint(revData, offset);
										offset += 4;

										int getTargetPage = ByteUtil.getint(revData, offset);
										offset += 4;

										DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
										interfaceData.setSourcePageNum(getSourcePage);
										interfaceData.setTargetPageNum(getTargetPage);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}

									break;
								case 215:
									revDataSize = ByteUtil.getint(revData, offset);
									offset += 4;
									// Delete-page records carry one page number, stored in the
									// source page field.
									checkRecordCount(revData, offset, revDataSize, WHITEBOARD_DATASIZE_DELETEPAGE);

									for (i=0; i<revDataSize; i++) {
										int getDeletePage = ByteUtil.getint(revData, offset);
										offset += 4;

										DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
										interfaceData.setSourcePageNum(getDeletePage);

										sendUIInterface(revInfo.getCmd(), interfaceData);
									}

									break;
								case 211:
									// Add page carries a single page number without a record count
									int movePageNum = ByteUtil.getint(revData, offset);

									DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
									interfaceData.setMovePageNum(movePageNum);

									sendUIInterface(revInfo.getCmd(), interfaceData);
									break;
								default:
									MLog.e("WhiteboardDataReceiver[run] - Default : Not used command!!");
									break;
							}
						}
					}
					// Short pause between packets; like take above, it throws on interrupt and
					// ends the thread.
					Thread.sleep(10);
				} catch (Exception e) {
					// An interrupt clears the receive queue and ends the thread; other exceptions,
					// including the bounds-check failures above, only drop the current packet.
					if (e instanceof InterruptedException) {
						mRecvQ.clear();
						MLog.d("WhiteboardDataReceiver operation is stopped");
						return;
					}
					MLog.e("WhiteboardDataReceiver processing exception", e);
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that built
	 * this manager; sendUIInterface uses it to move decoded records off the receiver thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 203:
				case 204:
				case 205:
				case 206:
				case 207:
				case 208:
				case 209:
				case 211:
				case 212:
				case 213:
				case 214:
				case 215:
				case 218:
					// msg.obj is always the DataQueue built by the receiver for one of these
					// commands, so the cast matches what sendUIInterface posts.
					if (mWhiteboardMgrInterface != null)
						mWhiteboardMgrInterface.onWhiteboardShareData((DataQueue) msg.obj);
					else
						MLog.e("[WhiteboardShareMgr - mHandler] onWhiteboardShareData -> Interface pointer is null!!");
					break;
				default:
					MLog.e("[WhiteboardShareMgr - mHandler] Unknown Message : " + msg.what);
					break;
			}
		}
	};

	/**
	 * Only builds the queues and runnables; the threads themselves are started later by
	 * whiteboardShareStart.
	 */
	public ServerWhiteboardShareMgr(Context context, IServerCoreAppMediator mediatorCallback) {
		super(context, mediatorCallback);
		mCoreMediator = mediatorCallback;
		mSPenSendQ = new LinkedBlockingQueue<IDataQueue>();
		mSPenRecvQ = new LinkedBlockingQueue<WhiteboardRecvInfo>();
		mWhiteboardDataSender = new WhiteboardDataSender(mSPenSendQ);
		mWhiteboardDataReceiver = new WhiteboardDataReceiver(mSPenRecvQ);
	}

	/**
	 * Starts sharing a content item: starts the worker threads, sends command 201 with a JSON
	 * description to one student or to all, and marks the note-share status in the class manager.
	 */
	@Override
	public int whiteboardShareStart(String contentID, String contentName, int contentPageNum, String password, String studentIP) {
		int result = 0;

		try {
			// Threads start first, so incoming packets can be parsed even if the start message
			// later fails; a repeated start reuses the running threads.
			startWhiteboardDataQueue();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", false);
			jsonObj.put("isContent", true);
			// Null strings and a page number of 0 or less are left out of the JSON rather than
			// sent as empty values.
			if (contentID != null)
				jsonObj.put("contentID", contentID);
			if (contentName != null)
				jsonObj.put("contentName",contentName);
			if (contentPageNum  > 0)
				jsonObj.put("pageNum", contentPageNum);
			if (password != null)
				jsonObj.put("password", password);

			// The content stroke file path is only added under "SAMM" if the file already exists
			// on disk; otherwise the start still goes out without it.
			String saveSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			MLog.i("[whiteboardShareStart - Content] saveSAMMFilePath : " + saveSAMMFilePath);
			boolean isExistFile = FileUtil.isExistFile(saveSAMMFilePath);
			if (isExistFile == true) {
				MLog.i("[whiteboardShareStart - Content] saveSAMMFilePath is exist");
				try {
					jsonObj.put("SAMM", saveSAMMFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				MLog.e("[whiteboardShareStart - Content] saveSAMMFilePath is not exist -> Stroke is not exist!! ");
			}

			notifyToMonitoringDevice(true);

			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			// A null studentIP means broadcast to every student; otherwise the message goes only
			// to that address.
			if (studentIP == null)
				networkUtil.sendDataTCPBroadcast(201, jsonObj);
			else
				networkUtil.sendDataTCPToNet(201, jsonObj, studentIP);

			// Status changes only after the send returned without throwing, so a failed send
			// leaves mShareStatus as it was and returns 100000.
			mShareStatus = true;
			mStartFileShare = false;

			// Class-manager status follows the same choice: all students for a broadcast, or the
			// one student resolved from the IP.
			if (studentIP == null)
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteShareStatusAll(true);
			else
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteShare(networkUtil.getStudentId(studentIP), true);

		} catch (Exception e) {
			MLog.e("whiteboardShareStart - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	/**
	 * Switches the shared content during an active share with command 217; unlike start it neither
	 * starts threads, notifies the monitoring device nor updates class status.
	 */
	@Override
	public int whiteboardShareChangeContent(String contentID, String contentName, int contentPageNum, String password, String studentIP) {
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", false);
			jsonObj.put("isContent", true);
			if (contentID != null)
				jsonObj.put("contentID", contentID);
			if (contentName != null)
				jsonObj.put("contentName",contentName);
			if (contentPageNum  > 0)
				jsonObj.put("pageNum", contentPageNum);
			if (password != null)
				jsonObj.put("password", password);

			String saveSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			MLog.i("[whiteboardShareChangeContent - Content] saveSAMMFilePath : " + saveSAMMFilePath);
			boolean isExistFile = FileUtil.isExistFile(saveSAMMFilePath);
			if (isExistFile == true) {
				MLog.i("[whiteboardShareChangeContent - Content] saveSAMMFilePath is exist");
				try {
					jsonObj.put("SAMM", saveSAMMFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				MLog.e("[whiteboardShareChangeContent - Content] saveSAMMFilePath is not exist -> Stroke is not exist!! ");
			}

			// Same addressing rule as the start call: null studentIP broadcasts, otherwise only
			// that address receives 217.
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			if (studentIP == null)
				networkUtil.sendDataTCPBroadcast(217, jsonObj);
			else
				networkUtil.sendDataTCPToNet(217, jsonObj, studentIP);

			mShareStatus = true;
			mStartFileShare = false;

		} catch (Exception e) {
			MLog.e("whiteboardShareChangeContent - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	/**
	 * Starts sharing a note document: the JSON lists every page from 1 to totalPage with the same
	 * document path and its background type, and is sent as command 201.
	 */
	@Override
	public int whiteboardShareStart(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, String studentIP) {
		int result = 0;

		try {
			// As with the content start, the threads are started before anything is sent.
			startWhiteboardDataQueue();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", false);
			jsonObj.put("isContent", false);
			jsonObj.put("currentPage", currentPage);
			jsonObj.put("totalPage", totalPage);

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonSubObj = null;

			// Pages are numbered from 1; a totalPage of 0 or less gives an empty pageInfo array.
			for (int i=1; i <= totalPage; i++)
			{
				jsonSubObj = new JSONObject();
				jsonSubObj.put("pageNum", i);
				jsonSubObj.put("SAMM", spenNoteDocSaveFilePath);
				// Pages missing from the map get background type 0; with totalPage 3 and a map
				// holding only {2: 5}, the types sent are 0, 5, 0.
				Integer bgType = pageBGTypeList.get(i);
				if (bgType == null)
					bgType = 0;
				jsonSubObj.put("bgType", bgType);

				jsonArray.put(jsonSubObj);
			}
			jsonObj.put("pageInfo", jsonArray);

			notifyToMonitoringDevice(true);

			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			if (studentIP == null)
				networkUtil.sendDataTCPBroadcast(201, jsonObj);
			else
				networkUtil.sendDataTCPToNet(201, jsonObj, studentIP);

			mShareStatus = true;
			mStartFileShare = false;

			if (studentIP == null)
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteShareStatusAll(true);
			else
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteShare(networkUtil.getStudentId(studentIP), true);

		} catch (Exception e) {
			MLog.e("whiteboardShareStart - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	@Override
	public int whiteboardShareChangeContent(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList, String studentIP) {
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", false);
			jsonObj.put("isContent", false);
			jsonObj.put("currentPage", currentPage);
			jsonObj.put("totalPage", totalPage);

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonSubObj = null;

			for (int i=1; i <= totalPage; i++)
			{
				jsonSubObj = new JSONObject();
				jsonSubObj.put("pageNum", i);
				jsonSubObj.put("SAMM", spenNoteDocSaveFilePath);
				Integer bgType = pageBGTypeList.get(i);
				if (bgType == null)
					bgType = 0;
				jsonSubObj.put("bgType", bgType);

				jsonArray.put(jsonSubObj);
			}
			jsonObj.put("pageInfo", jsonArray);

			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			if (studentIP == null)
				networkUtil.sendDataTCPBroadcast(217, jsonObj);
			else
				networkUtil.sendDataTCPToNet(217, jsonObj, studentIP);

			mShareStatus = true;
			mStartFileShare = false;

		} catch (Exception e) {
			MLog.e("whiteboardShareChangeContent - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	/**
	 * Ends sharing for everyone: broadcasts 202, drops all writers, tells the monitoring device,
	 * stops both threads and clears class-wide note-share status.
	 */
	@Override
	public int whiteboardShareStop() {
		int result = 0;

		try {
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);

			// The stop message is sent first; if it throws, none of the later cleanup runs and
			// 100000 is returned.
			networkUtil.sendDataTCPBroadcast(202);

			mShareStatus = false;
			mStartFileShare = false;

			mWriterStudentsList.clear();

			notifyToMonitoringDevice(false);

			// Interrupts both threads and empties both queues, so events still waiting to be sent
			// are discarded.
			stopWhiteboardDataQueue();

			ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteShareStatusAll(false);
		} catch (Exception e) {
			MLog.e("whiteboardShareStop - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	/**
	 * Broadcasts 219 when the whiteboard view is chosen and 220 otherwise.
	 */
	@Override
	public int switchScreenShareMode(boolean isWhiteboardView) {
		int result = 0;
		try {
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);

			if (isWhiteboardView) {
				networkUtil.sendDataTCPBroadcast(219);
			}
			else {
				networkUtil.sendDataTCPBroadcast(220);
			}

		} catch (Exception e) {
			MLog.e("switchScreenShareMode - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	@Override
	public boolean isWhiteboardShareEnabled() {
		return mShareStatus;
	}

	@Override
	public boolean isFileShareProcForWhiteboardShare() {
		return mStartFileShare;
	}

	@Override
	public void setFileShareProcForWhiteboardShare(boolean started) {
		mStartFileShare = started;
	}

	/**
	 * Queues one outgoing event for the sender thread; it is refused with 100000 when no share is
	 * active.
	 */
	@Override
	public int whiteboardShareData(IDataQueue shareData) {
		int result = 0;
		// offer on an unbounded LinkedBlockingQueue does not fail for lack of room, but a null
		// shareData makes it throw NullPointerException, which is not caught here.
		if (!mShareStatus || !mSPenSendQ.offer(shareData))
			result = 100000;
		return result;
	}

	@Override
	public void setWhiteboardShareMgrInterface(IServerWhiteboardMgrInterface whiteboardInterface) {
		mWhiteboardMgrInterface = whiteboardInterface;
	}

	/**
	 * Grants or revokes write permission for one student, updates the class manager and sends
	 * command 210 only to that student.
	 */
	@Override
	public int whiteboardChangeWriter(boolean isStudentWrite, String studentID) {
		int result = 0;

		try {
			if (isStudentWrite) {
				mStartFileShare = false;

				// A second grant for the same ID returns 0 without sending anything again.
				if (mWriterStudentsList.containsKey(studentID)) {
					MLog.e("[whiteboardChangeWriter] Already Writer - ID : " + studentID);
					return result;
				}
				mWriterStudentsList.put(studentID, studentID);
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteSharePresenter(studentID, true);
			}
			else {
				mStartFileShare = false;

				// Revoking an ID that holds no permission also returns 0 with nothing sent.
				if (!mWriterStudentsList.containsKey(studentID)) {
					MLog.e("[whiteboardChangeWriter] Not exist Writer - ID : " + studentID);
					return result;
				}
				MLog.i("[whiteboardChangeWriter] Remove Writer - ID : " + studentID);
				mWriterStudentsList.remove(studentID);
				ImsCoreServerMgr.getInstance(null).getClassMgr().setStatusNoteSharePresenter(studentID, false);
			}

			// The message carries the new permission state and the student ID it applies to.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("studentWrite", isStudentWrite);
			jsonObj.put("writerID", studentID);

			// sendData
			new ImsServerNetworkUtil(mContext).sendDataTCPToStudent(210, jsonObj,
					studentID);

		} catch (Exception e) {
			MLog.e("whiteboardChangeWriter - Exception : ", e);
			result = 100000;
		}
		return result;
	}

	/**
	 * Returns the writer IDs, or null rather than an empty list when no student holds write
	 * permission.
	 */
	@Override
	public List<String> getWhiteboardShareStudentWriter() {
		List<String> retList = null;
		if (mWriterStudentsList.size() > 0) {
			retList = new ArrayList<String>();
			Collection<String> mValues = mWriterStudentsList.values();
			if (mValues != null) {
				Iterator<String> valueIter = mValues.iterator();
				while(valueIter.hasNext()) {
					String obj = valueIter.next();
					if (obj != null)
						retList.add(obj);
				}
				return retList;
			}
		}
		return retList;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		// An active share goes through the full stop path, including the broadcast; otherwise
		// state is reset locally without any network message.
		if (isWhiteboardShareEnabled())
			whiteboardShareStop();
		else {
			mShareStatus = false;
			mStartFileShare = false;
			mWriterStudentsList.clear();
			// The UI interface is dropped only on this branch; after a full stop it stays
			// registered.
			mWhiteboardMgrInterface = null;
			stopWhiteboardDataQueue();
		}
	}

	/**
	 * Runs on the network caller's thread and only enqueues; parsing happens later on the receiver
	 * thread, so this call does not block on decoding.
	 */
	@Override
	public void onUpdate(int cmd, byte[] data, String ipAddr) {
		MLog.d("================================ WhiteboardShareMgr Command:" + cmd);
		try {
			switch (cmd) {
				case 203:
				case 204:
				case 205:
				case 206:
				case 207:
				case 208:
				case 209:
				case 211:
				case 212:
				case 213:
				case 214:
				case 215:
				case 218: {
					WhiteboardRecvInfo revInfo = new WhiteboardRecvInfo();
					revInfo.setCmd(cmd);
					revInfo.setData(data);
					revInfo.setIp(ipAddr);
					// offer succeeds on the unbounded queue, so packets pile up here if the
					// receiver thread is not running.
					mSPenRecvQ.offer(revInfo);
				}
				break;
				default:
					MLog.e("Unknown command:" + cmd + ", sender IP:" + ipAddr);
					break;
			}
		} catch (Exception e) {
			MLog.e("", e);
		}
	}

	@Override
	public void onStudentOnline(String studenId, String studentIp) {
	}

	@Override
	public void onStudentOffline(String StudenId, String studentIp) {
	}

	/**
	 * A monitoring teacher who comes online during an active share is sent 510 directly at their
	 * address.
	 */
	@Override
	public void onTeacherOnline(String teacherId, String teacherIp, boolean isMonitoring) {
		if (isWhiteboardShareEnabled()) {
			notifyToMonitoringDevice(true, teacherIp);
		}
	}

	/**
	 * Runs the full stop path when this teacher goes offline while no share is active.
	 */
	@Override
	public void onTeacherOffline(String teacherId, String teacherIp, boolean isMonitoring) {
		if (!isWhiteboardShareEnabled()) {
			whiteboardShareStop();
		}
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onRemoveStudent(List<ImsStudentInfo> studentList) {
	}

	/**
	 * Sends 510 for start or 513 for stop to the monitoring teacher, and sends nothing when no
	 * monitoring teacher or no address is known.
	 */
	private void notifyToMonitoringDevice(boolean start) {

		ImsTeacherInfo teacherInfo = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo().getTeacherMonitoringInfo();
		int cmd = start ? 510 : 513;

		if (teacherInfo != null && StringUtil.isNotNull(teacherInfo.getIPAddr())) {
			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			networkUtil.sendDataTCPToNet(cmd, teacherInfo.getIPAddr());
		}
	}

	/**
	 * Same start/stop commands, sent to one given address wrapped in a list, without checking the
	 * course info.
	 */
	private void notifyToMonitoringDevice(boolean start, String ip) {
		List<String> monitoringIpList = new ArrayList<String>();
		monitoringIpList.add(ip);
		int cmd = start ? 510 : 513;

		ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
		networkUtil.sendDataTCPToNet(cmd, monitoringIpList);
	}

	/**
	 * Message.obtain reuses a pooled Message carrying the command as what and the record as obj;
	 * mHandler then delivers it on its own thread.
	 */
	private void sendUIInterface(int cmd, Object obj) {
		Message msg = Message.obtain(mHandler, cmd, obj);
		mHandler.sendMessage(msg);
	}

	/**
	 * Throws unless count records of at least minRecordSize bytes fit after offset; dividing the
	 * remaining length avoids the int overflow that count * minRecordSize could produce for a
	 * large count.
	 */
	private static void checkRecordCount(byte[] data, int offset, int count, int minRecordSize) {
		if (data == null || count < 0 || offset < 0 || offset > data.length
				|| count > (data.length - offset) / minRecordSize) {
			throw new IllegalArgumentException("Invalid whiteboard record count : " + count);
		}
	}

	/**
	 * Throws unless length bytes starting at offset lie inside data; written as a subtraction so
	 * offset + length cannot overflow.
	 */
	private static void checkFieldLength(byte[] data, int offset, int length) {
		if (data == null || length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
			throw new IllegalArgumentException("Invalid whiteboard field length : " + length);
		}
	}

	/**
	 * Creates each worker thread only if none is recorded, so repeated starts keep one sender and
	 * one receiver; both reuse the runnables and queues built in the constructor.
	 */
	private void startWhiteboardDataQueue() {
		try {
			if (mWhiteboardSenderThread == null) {
				mWhiteboardSenderThread = new Thread(mWhiteboardDataSender);
				// Daemon threads do not keep the process alive if stop is never called.
				mWhiteboardSenderThread.setDaemon(true);
				mWhiteboardSenderThread.setName("Ims Whiteboard Data Sender");
				mWhiteboardSenderThread.start();
			}
			if (mWhiteboardReceiverThread == null) {
				mWhiteboardReceiverThread = new Thread(mWhiteboardDataReceiver);
				mWhiteboardReceiverThread.setDaemon(true);
				mWhiteboardReceiverThread.setName("Ims Whiteboard Data Receiver");
				mWhiteboardReceiverThread.start();
			}
		} catch (Exception e) {
			MLog.e("", e);
		}
	}

	/**
	 * Interrupts rather than joins, so an old thread may still be finishing while the fields are
	 * already null and a new start can create fresh threads.
	 */
	private void stopWhiteboardDataQueue() {
		try {
			if (mWhiteboardSenderThread != null)
				mWhiteboardSenderThread.interrupt();
		} catch (Exception e) {
			MLog.e("", e);
		} finally {
			// Cleared in finally so the next start creates a new thread and the queue is emptied
			// even if interrupt throws.
			mWhiteboardSenderThread = null;
			mSPenSendQ.clear();
		}
		try {
			if (mWhiteboardReceiverThread != null)
				mWhiteboardReceiverThread.interrupt();
		} catch (Exception e) {
			MLog.e("", e);
		} finally {
			mWhiteboardReceiverThread = null;
			mSPenRecvQ.clear();
		}
	}

	/**
	 * Maps local event types 100 to 112 onto network commands 203 to 218, skipping 210, 216 and
	 * 217; unknown types give 0, which the sender drops.
	 */
	private int convertSPenTypetoNetCommandType(int type) {
		int cmd = 0;
		switch (type) {
			case 100:
				cmd = 203;
				break;
			case 101:
				cmd = 204;
				break;
			case 102:
				cmd = 205;
				break;
			case 103:
				cmd = 206;
				break;
			case 104:
				cmd = 207;
				break;
			case 105:
				cmd = 208;
				break;
			case 106:
				cmd = 209;
				break;
			case 107:
				cmd = 211;
				break;
			case 108:
				cmd = 212;
				break;
			case 109:
				cmd = 213;
				break;
			case 110:
				cmd = 214;
				break;
			case 111:
				cmd = 215;
				break;
			case 112:
				cmd = 218;
				break;
			default:
				MLog.e("convertSPenTypetoNetCommandType - Default : Not used command!!");
				break;
		}
		return cmd;
	}

	/**
	 * Inverse of convertSPenTypetoNetCommandType; an unknown command gives type 0.
	 */
	private int convertNetCommandTypetoSPenType(int cmd) {
		int type = 0;
		switch (cmd) {
			case 203:
				type = 100;
				break;
			case 204:
				type = 101;
				break;
			case 205:
				type = 102;
				break;
			case 206:
				type = 103;
				break;
			case 207:
				type = 104;
				break;
			case 208:
				type = 105;
				break;
			case 209:
				type = 106;
				break;
			case 211:
				type = 107;
				break;
			case 212:
				type = 108;
				break;
			case 213:
				type = 109;
				break;
			case 214:
				type = 110;
				break;
			case 215:
				type = 111;
				break;
			case 218:
				type = 112;
				break;
			default:
				MLog.e("convertNetCommandTypetoSPenType - Default : Not used command!!");
				break;
		}
		return type;

	}

	/**
	 * Builds one packet for a batch: a 4-byte record count followed by each record in the layout
	 * the receiver expects for cmd. For three touch records that is 4 + 3 × 64 = 196 bytes.
	 */
	private byte[] makeWhiteboardSendData(int cmd, ArrayList<IDataQueue> sendDataList) {
		int i = 0;

		byte[] netSendData = null;
		// Starts at 4 to reserve room for the count prefix written at index 0.
		int netSendDataSize = 4;

		int sendCount = sendDataList.size();
		byte[] bufSendCount = ByteUtil.int2byte(sendCount);
		int bufferIndex = 0;

		// cmd always comes from convertSPenTypetoNetCommandType with 0 filtered out, so every
		// value reaching here has its own case and the default is not hit from the sender.
		switch (cmd) {
			case 203:
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_TOUCH)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = convertTouchDatatoByteArray(sendDataList.get(i));
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 204:
				// Text records vary in length, so each is encoded first and the sizes summed
				// before the packet buffer is allocated.
				ArrayList<byte[]> sendByteArrayList = new ArrayList<byte[]>();
				for (i=0; i<sendCount; i++) {
					byte[] srcData = convertTextDatatoByteArray(sendDataList.get(i));
					sendByteArrayList.add(srcData);
					netSendDataSize += srcData.length;
				}

				netSendData = new byte[netSendDataSize];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = sendByteArrayList.get(i);
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}

				sendByteArrayList.clear();
				break;
			//int multi_userid
			case 205:
			case 206:
			case 207:
			case 213:
			case 218:
				// One int per record: 4 + count × 4 bytes.
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_SINGLEMSG)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = convertSingleDatatoByteArray(sendDataList.get(i));
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 208:
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_POINT)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = convertPointDatatoByteArray(sendDataList.get(i));
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 209:
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_MATRIX)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = convertMatrixDatatoByteArray(sendDataList.get(i));
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 212:
				// Background index per record, written as one int.
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_CHANGEBG)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = ByteUtil.int2byte(sendDataList.get(i).getWhiteboardBG());
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 214:
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_CHANGEPAGE)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				// Each record is built in a scratch 8-byte array holding source page then target
				// page, then copied into the packet.
				for (i=0; i<sendCount; i++) {
					int offset = 0;
					byte[] srcData = new byte[8];
					byte[] bSource = ByteUtil.int2byte(sendDataList.get(i).getSourcePageNum());
					System.arraycopy(bSource, 0, srcData, offset, bSource.length);
					offset += bSource.length;
					byte[] bTarget = ByteUtil.int2byte(sendDataList.get(i).getTargetPageNum());
					System.arraycopy(bTarget, 0, srcData, offset, bTarget.length);
					offset += bTarget.length;
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 215:
				netSendData = new byte[netSendDataSize + sendCount * (WHITEBOARD_DATASIZE_DELETEPAGE)];
				System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
				bufferIndex += bufSendCount.length;

				for (i=0; i<sendCount; i++) {
					byte[] srcData = ByteUtil.int2byte(sendDataList.get(i).getSourcePageNum());
					System.arraycopy(srcData, 0, netSendData, bufferIndex, srcData.length);
					bufferIndex += srcData.length;
				}
				break;
			case 211:
				// Only the last queued page number is sent, without a record count
				netSendData = new byte[netSendDataSize];
				// Of a batch of move-page events only the last one is sent, so the receiver sees
				// just the newest page.
				byte[] bufSendPage = ByteUtil.int2byte(sendDataList.get(sendCount-1).getMovePageNum());
				System.arraycopy(bufSendPage, 0, netSendData, bufferIndex, bufSendPage.length);
				bufferIndex += bufSendCount.length;
				break;
			default:
				MLog.e("makeWhiteboardSendData - Default : Not used command!!");
				break;
		}

		// Returns null only for an unmapped cmd, which the sender path does not produce.
		return netSendData;
	}

	/**
	 * Writes one touch event into exactly 64 bytes in the field order the receiver's 203 case
	 * reads back.
	 */
	private byte[] convertTouchDatatoByteArray(IDataQueue shareData) {
		MLog.d("[Sender - convertTouchDatatoByteArray] X : " + shareData.getX() + ", Y : " + shareData.getY());
		int offset = 0;
		byte[] data = new byte[WHITEBOARD_DATASIZE_TOUCH];
		byte[] bAction = ByteUtil.int2byte(shareData.getAction());
		System.arraycopy(bAction, 0, data, offset, bAction.length);
		offset += bAction.length;
		byte[] bMUserID = ByteUtil.int2byte(shareData.getMulti_userid());
		System.arraycopy(bMUserID, 0, data, offset, bMUserID.length);
		offset += bMUserID.length;
		byte[] bMObjectID = ByteUtil.int2byte(shareData.getMulti_objectid());
		System.arraycopy(bMObjectID, 0, data, offset, bMObjectID.length);
		offset += bMObjectID.length;
		byte[] bX = ByteUtil.float2byte(shareData.getX());
		System.arraycopy(bX, 0, data, offset, bX.length);
		offset += bX.length;
		byte[] bY = ByteUtil.float2byte(shareData.getY());
		System.arraycopy(bY, 0, data, offset, bY.length);
		offset += bY.length;
		byte[] bPressureBits = ByteUtil.float2byte(shareData.getPressure());
		System.arraycopy(bPressureBits, 0, data, offset, bPressureBits.length);
		offset += bPressureBits.length;
		byte[] bMetaState = ByteUtil.int2byte(shareData.getMeta_state());
		System.arraycopy(bMetaState, 0, data, offset, bMetaState.length);
		offset += bMetaState.length;
		byte[] bDownTime = ByteUtil.long2byte(shareData.getDown_time());
		System.arraycopy(bDownTime, 0, data, offset, bDownTime.length);
		offset += bDownTime.length;
		byte[] bEventTime = ByteUtil.long2byte(shareData.getEvent_time());
		System.arraycopy(bEventTime, 0, data, offset, bEventTime.length);
		offset += bEventTime.length;
		byte[] bPenMode = ByteUtil.int2byte(shareData.getPenMode());
		System.arraycopy(bPenMode, 0, data, offset, bPenMode.length);
		offset += bPenMode.length;
		byte[] bPenType = ByteUtil.int2byte(shareData.getPenType());
		System.arraycopy(bPenType, 0, data, offset, bPenType.length);
		offset += bPenType.length;
		byte[] bPenIndex = ByteUtil.int2byte(shareData.getPenIndex());
		System.arraycopy(bPenIndex, 0, data, offset, bPenIndex.length);
		offset += bPenIndex.length;
		byte[] bPenColor = ByteUtil.int2byte(shareData.getPenColor());
		System.arraycopy(bPenColor, 0, data, offset, bPenColor.length);
		offset += bPenColor.length;
		byte[] bPenWidth = ByteUtil.float2byte(shareData.getPenWidth());
		System.arraycopy(bPenWidth, 0, data, offset, bPenWidth.length);
		offset += bPenWidth.length;
		return data;
	}

	/**
	 * Writes one pointer event as 24 bytes: x, y, action, width, height, pointer.
	 */
	private byte[] convertPointDatatoByteArray(IDataQueue shareData) {
		MLog.d("[Sender - convertPointDatatoByteArray] X : " + shareData.getX() + ", Y : " + shareData.getY());
		int offset = 0;
		byte[] data = new byte[WHITEBOARD_DATASIZE_POINT];
		byte[] bX = ByteUtil.float2byte(shareData.getX());
		System.arraycopy(bX, 0, data, offset, bX.length);
		offset += bX.length;
		byte[] bY = ByteUtil.float2byte(shareData.getY());
		System.arraycopy(bY, 0, data, offset, bY.length);
		offset += bY.length;
		byte[] bAction = ByteUtil.int2byte(shareData.getAction());
		System.arraycopy(bAction, 0, data, offset, bAction.length);
		offset += bAction.length;
		byte[] bWidth = ByteUtil.int2byte(shareData.getWidth());
		System.arraycopy(bWidth, 0, data, offset, bWidth.length);
		offset += bWidth.length;
		byte[] bHeight = ByteUtil.int2byte(shareData.getHeight());
		System.arraycopy(bHeight, 0, data, offset, bHeight.length);
		offset += bHeight.length;
		byte[] bPointer = ByteUtil.int2byte(shareData.getPointer());
		System.arraycopy(bPointer, 0, data, offset, bPointer.length);
		offset += bPointer.length;
		return data;
	}

	/**
	 * Copies the nine matrix floats into the 36-byte record.
	 */
	private byte[] convertMatrixDatatoByteArray(IDataQueue shareData) {
		int offset = 0;
		byte[] data = new byte[WHITEBOARD_DATASIZE_MATRIX];
		byte[] value;
		float[] matrixData = shareData.getMatrixValue();
		// The loop runs over the array's own length, so an array longer than nine floats would
		// overrun the 36-byte buffer and throw.
		for (int i=0; i<matrixData.length; i++) {
			value = ByteUtil.float2byte(matrixData[i]);
			System.arraycopy(value, 0, data, offset, value.length);
			offset += value.length;
		}
		return data;
	}

	/**
	 * Single-id records are just the 4-byte multi-user id.
	 */
	private byte[] convertSingleDatatoByteArray(IDataQueue shareData) {
		return ByteUtil.int2byte(shareData.getMulti_userid());
	}

	/**
	 * Encodes a text event as the 56-byte fixed fields plus length-prefixed UTF-8 text and font,
	 * matching the receiver's 204 case.
	 */
	private byte[] convertTextDatatoByteArray(IDataQueue shareData) {
		int offset = 0;
		int bufSize = WHITEBOARD_DATASIZE_TEXT;

		String sendText = shareData.getText();
		String sendTextFont = shareData.getTextFont();
		byte[] sendTextBytes = sendText.getBytes(Charset.forName("UTF-8"));
		byte[] sendTextFontBytes = sendTextFont.getBytes(Charset.forName("UTF-8"));
		// The buffer grows by both UTF-8 byte lengths; for example a 2-byte text and a 5-byte font
		// give 56 + 2 + 5 = 63 bytes.
		bufSize += sendTextBytes.length;
		bufSize += sendTextFontBytes.length;
		byte[] data = new byte[bufSize];

		byte[] bMUserID = ByteUtil.int2byte(shareData.getMulti_userid());
		System.arraycopy(bMUserID, 0, data, offset, bMUserID.length);
		offset += bMUserID.length;
		byte[] bMObjectID = ByteUtil.int2byte(shareData.getMulti_objectid());
		System.arraycopy(bMObjectID, 0, data, offset, bMObjectID.length);
		offset += bMObjectID.length;
		byte[] bColor = ByteUtil.int2byte(shareData.getColor());
		System.arraycopy(bColor, 0, data, offset, bColor.length);
		offset += bColor.length;
		byte[] bSize = ByteUtil.int2byte(shareData.getSize());
		System.arraycopy(bSize, 0, data, offset, bSize.length);
		offset += bSize.length;
		RectF rect = shareData.getRectf();
		byte[] bLeft = ByteUtil.float2byte(rect.left);
		System.arraycopy(bLeft, 0, data, offset, bLeft.length);
		offset += bLeft.length;
		byte[] bTop = ByteUtil.float2byte(rect.top);
		System.arraycopy(bTop, 0, data, offset, bTop.length);
		offset += bTop.length;
		byte[] bRight = ByteUtil.float2byte(rect.right);
		System.arraycopy(bRight, 0, data, offset, bRight.length);
		offset += bRight.length;
		byte[] bBottom = ByteUtil.float2byte(rect.bottom);
		System.arraycopy(bBottom, 0, data, offset, bBottom.length);
		offset += bBottom.length;
		byte[] bObjectID = ByteUtil.int2byte(shareData.getObjectID());
		System.arraycopy(bObjectID, 0, data, offset, bObjectID.length);
		offset += bObjectID.length;
		byte[] bTextStyle = ByteUtil.int2byte(shareData.getTextStyle());
		System.arraycopy(bTextStyle, 0, data, offset, bTextStyle.length);
		offset += bTextStyle.length;
		byte[] bTextHAlign = ByteUtil.int2byte(shareData.getTextHoriAlign());
		System.arraycopy(bTextHAlign, 0, data, offset, bTextHAlign.length);
		offset += bTextHAlign.length;
		byte[] bTextVAlign = ByteUtil.int2byte(shareData.getTextVerAlign());
		System.arraycopy(bTextVAlign, 0, data, offset, bTextVAlign.length);
		offset += bTextVAlign.length;
		//String
		byte[] bTextSize = ByteUtil.int2byte(sendTextBytes.length);
		// Each string is preceded by its UTF-8 byte length rather than its character count, which
		// the receiver needs to size its copy.
		System.arraycopy(bTextSize, 0, data, offset, bTextSize.length);
		offset += bTextSize.length;
		System.arraycopy(sendTextBytes, 0, data, offset, sendTextBytes.length);
		offset += sendTextBytes.length;
		byte[] bTextFontSize = ByteUtil.int2byte(sendTextFontBytes.length);
		System.arraycopy(bTextFontSize, 0, data, offset, bTextFontSize.length);
		offset += bTextFontSize.length;
		System.arraycopy(sendTextFontBytes, 0, data, offset, sendTextFontBytes.length);
		offset += sendTextFontBytes.length;
		return data;
	}
}
