/*
 * Runs the client side of whiteboard sharing. Control commands (start, change content, stop,
 * switch view) go out as JSON over TCP, and S Pen drawing data flows both ways through two
 * blocking queues. Outgoing IDataQueue items are taken by a daemon sender thread, which batches
 * neighbouring items of one type into a count-prefixed byte packet and sends it to the group or to
 * everyone, depending on mShareMode. Incoming commands pass through updateQueue into
 * onUpdateInner. Control commands change the share state and post to mHandler, while drawing
 * packets are queued for a receiver thread that waits for isDrawable, parses each record into a
 * DataQueue and posts it to mHandler. mHandler then calls the registered whiteboard interface on
 * its own looper thread.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.appmgr;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.client.ImsCoreClientMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsApplicationUpdateQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsClientNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.ClientCoreApplicationBase;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.client.IClientCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImsJsonUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.DataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.IDataQueue;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsSharedContentInfo;
import com.sec.android.app.imsutils.ByteUtil;
import com.sec.android.app.imsutils.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by the caller's thread, the two worker threads and mHandler's thread.
 * mShareMode, mIsWriter and isDrawable are written on one thread and read on another.
 */
public class ClientWhiteboardShareMgr extends ClientCoreApplicationBase implements IClientWhiteboardShareMgr
{
	private final String TAG = "WhiteboardShareMgr";
	/**
	 * Used on the handler thread to open a whiteboard screen when a start arrives and no
	 * whiteboard interface is registered. It also gets the missing-content code, with a null
	 * content info.
	 */
	private IClientWhiteboardLaunchListener mLaunchListener;
	/**
	 * Non-null while a whiteboard UI has registered. The handler uses this to choose between
	 * terminating the current screen and launching a new one. onStop sets it back to null.
	 */
	private IClientWhiteboardMgrInterface mWhiteboardMgrInterface = null;
	/**
	 * Gates the receiver thread. While false, it polls every 10 ms and leaves incoming packets
	 * queued. A received stop command and onStop both set it to false.
	 */
	private boolean isDrawable = false;

	/**
	 * Unbounded LinkedBlockingQueue, so offer only returns false at Integer.MAX_VALUE items.
	 * whiteboardShareData fills it and the sender thread drains it.
	 */
	private BlockingQueue<IDataQueue> mSPenSendQ = null;
	/**
	 * Filled by onUpdateInner with raw drawing packets in arrival order, and drained by the
	 * receiver thread.
	 */
	private BlockingQueue<WhiteboardRecvInfo> mSPenRecvQ = null;

	private WhiteboardDataSender mWhiteboardDataSender = null;
	private WhiteboardDataReceiver mWhiteboardDataReceiver = null;
	/**
	 * Null means no worker is running. startWhiteboardDataQueue only creates a thread for a null
	 * field, and stopWhiteboardDataQueue interrupts and nulls it, so a restart wraps the same
	 * runnable and queue in a fresh thread.
	 */
	private Thread mWhiteboardSenderThread = null;
	private Thread mWhiteboardReceiverThread = null;

	/**
	 * GROUP_SHARE is set by every local start or change and by incoming group shares, and
	 * ALL_SHARE by incoming non-group shares. The sender thread broadcasts in ALL_SHARE, sends to
	 * group members in GROUP_SHARE and sends nothing in NONE.
	 */
	public enum WHITEBOARD_MODE
	{
		NONE, ALL_SHARE, GROUP_SHARE
	};

	private WHITEBOARD_MODE mShareMode = WHITEBOARD_MODE.NONE;
	/**
	 * True while this client may draw for the others. Set by local start or change, by an incoming
	 * group share, and by a writer-change naming this student.
	 */
	private boolean mIsWriter = false;

	/**
	 * Posted to mHandler as a message code. Its value lies outside the 201–220 command codes that
	 * share the same switch, so the two cannot collide.
	 */
	private static final int WHITEBOARDSHARE_ERR_NOTEXIST_LOCALCONTENT = 100;

	/**
	 * Pause in milliseconds after each packet. Items queued during the pause are batched into the
	 * next packet.
	 */
	private static final int mSenderSleepTime = 200;

	/**
	 * Gets the first chance at each incoming command, and is also told of onStarted and onStop.
	 */
	private ImsApplicationUpdateQueue updateQueue = null;

	public ClientWhiteboardShareMgr(Context context, IClientCoreAppMediator mediatorCallback)
	{
		// The queues and runnables are created once here and kept for the object's life. No thread
		// runs until startWhiteboardDataQueue is called.
		super(context, mediatorCallback);
		MLog.d("[WhiteboardShareMgr] ========== [Client Create]");

		mSPenSendQ = new LinkedBlockingQueue<IDataQueue>();
		mSPenRecvQ = new LinkedBlockingQueue<WhiteboardRecvInfo>();

		mWhiteboardDataSender = new WhiteboardDataSender(mSPenSendQ);
		mWhiteboardDataReceiver = new WhiteboardDataReceiver(mSPenRecvQ);

		updateQueue = new ImsApplicationUpdateQueue(this);
	}

	@Override
	public int whiteboardShareStart(String contentID, String contentName, int contentPageNum, String password)
	{
		int errorCode = 0;
		try
		{
			// Workers are started before the start command goes out, so drawing data offered right
			// after this call has a thread to send it.
			startWhiteboardDataQueue();

			// getSharedContentInfo on the receiving side reads contentID, contentName, password
			// and pageNum unconditionally when isContent is true. Any field left out below makes
			// that parse throw JSONException.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", true);
			jsonObj.put("isContent", true);
			if (contentID != null) jsonObj.put("contentID", contentID);
			if (contentName != null) jsonObj.put("contentName", contentName);
			if (contentPageNum > 0) jsonObj.put("pageNum", contentPageNum);
			if (password != null) jsonObj.put("password", password);
			// The annotation file always lives at this fixed name under the contents directory.
			String saveSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			jsonObj.put("SAMM", saveSAMMFilePath);

			mIsWriter = true;

			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			imsNet.sendDataTCPToGroupMembers(201, jsonObj);
			// The mode is set only after the send returns. If the send throws, the old mode stays
			// and 100000 is returned.
			mShareMode = WHITEBOARD_MODE.GROUP_SHARE;

			ImsCoreClientMgr clientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
			// Marks note sharing as active in the group for the class manager. whiteboardShareStop
			// clears it again.
			clientCoreMgr.getClassMgr().setNoteShareStatusInMyGroup(true);
		}
		catch (Exception e)
		{
			MLog.e("whiteboardShareStart - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public int whiteboardShareChangeContent(String contentID, String contentName, int contentPageNum, String password)
	{
		int errorCode = 0;
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", true);
			jsonObj.put("isContent", true);
			if (contentID != null) jsonObj.put("contentID", contentID);
			if (contentName != null) jsonObj.put("contentName", contentName);
			if (contentPageNum > 0) jsonObj.put("pageNum", contentPageNum);
			if (password != null) jsonObj.put("password", password);
			String saveSAMMFilePath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			jsonObj.put("SAMM", saveSAMMFilePath);

			mIsWriter = true;

			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			imsNet.sendDataTCPToGroupMembers(217, jsonObj);
			mShareMode = WHITEBOARD_MODE.GROUP_SHARE;
		}
		catch (Exception e)
		{
			MLog.e("whiteboardShareChangeContent - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public int whiteboardShareStart(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList)
	{
		int errorCode = 0;
		try
		{
			startWhiteboardDataQueue();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", true);
			jsonObj.put("isContent", false);
			jsonObj.put("currentPage", currentPage);
			jsonObj.put("totalPage", totalPage);

			JSONArray jsonArray = new JSONArray();
			for (int page = 1; page <= totalPage; page++)
			{
				JSONObject jsonSubObj = new JSONObject();
				jsonSubObj.put("pageNum", page);
				jsonSubObj.put("SAMM", spenNoteDocSaveFilePath);
				// Pages missing from the map get background 0. A null map throws
				// NullPointerException on the first page, and the catch turns it into 100000.
				Integer bgType = pageBGTypeList.get(page);
				if (bgType == null) bgType = 0;
				jsonSubObj.put("bgType", bgType);
				jsonArray.put(jsonSubObj);
			}
			jsonObj.put("pageInfo", jsonArray);

			mIsWriter = true;

			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			imsNet.sendDataTCPToGroupMembers(201, jsonObj);
			mShareMode = WHITEBOARD_MODE.GROUP_SHARE;

			ImsCoreClientMgr clientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
			clientCoreMgr.getClassMgr().setNoteShareStatusInMyGroup(true);
		}
		catch (Exception e)
		{
			MLog.e("whiteboardShareStart - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public int whiteboardShareChangeContent(int currentPage, int totalPage, String spenNoteDocSaveFilePath, HashMap<Integer, Integer> pageBGTypeList)
	{
		int errorCode = 0;
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("isGroupShare", true);
			jsonObj.put("isContent", false);
			jsonObj.put("currentPage", currentPage);
			jsonObj.put("totalPage", totalPage);

			JSONArray jsonArray = new JSONArray();
			for (int page = 1; page <= totalPage; page++)
			{
				JSONObject jsonSubObj = new JSONObject();
				jsonSubObj.put("pageNum", page);
				jsonSubObj.put("SAMM", spenNoteDocSaveFilePath);
				Integer bgType = pageBGTypeList.get(page);
				if (bgType == null) bgType = 0;
				jsonSubObj.put("bgType", bgType);
				jsonArray.put(jsonSubObj);
			}
			jsonObj.put("pageInfo", jsonArray);

			mIsWriter = true;

			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			imsNet.sendDataTCPToGroupMembers(217, jsonObj);
			mShareMode = WHITEBOARD_MODE.GROUP_SHARE;
		}
		catch (Exception e)
		{
			MLog.e("whiteboardShareChangeContent - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public int whiteboardShareStop()
	{
		int errorCode = 0;
		try
		{
			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			imsNet.sendDataTCPToGroupMembers(202);
			mShareMode = WHITEBOARD_MODE.NONE;

			stopWhiteboardDataQueue();
			mIsWriter = false;

			ImsCoreClientMgr clientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
			clientCoreMgr.getClassMgr().setNoteShareStatusInMyGroup(false);
		}
		catch (Exception e)
		{
			MLog.e("whiteboardShareStop - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public int switchScreenShareMode(boolean isWhiteboardView)
	{
		int errorCode = 0;
		try
		{
			ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
			if (isWhiteboardView)
			{
				imsNet.sendDataTCPBroadcast(219);
			}
			else
			{
				imsNet.sendDataTCPBroadcast(220);
			}
		}
		catch (Exception e)
		{
			MLog.e("switchScreenShareMode - Exception : ", e);
			errorCode = 100000;
		}

		return errorCode;
	}

	@Override
	public boolean isWhiteboardShareEnabled()
	{
		return (mShareMode != WHITEBOARD_MODE.NONE);
	}

	@Override
	public WHITEBOARD_MODE getWhiteboardShareMode()
	{
		return mShareMode;
	}

	@Override
	public int whiteboardShareData(IDataQueue shareData)
	{
		if (mShareMode != WHITEBOARD_MODE.NONE)
		{
			if (mSPenSendQ.offer(shareData) == true)
			{
				return 0;
			}
			else
			{
				return 100000;
			}
		}
		else
		{
			return 100000;
		}
	}

	@Override
	public void setWhiteboardShareMgrInterface(IClientWhiteboardMgrInterface whiteboardInterface)
	{
		mWhiteboardMgrInterface = whiteboardInterface;
	}

	@Override
	public int whiteboardChangeWriter(boolean isStudentWrite, String studentID)
	{
		// Returns 0 and changes no state. Writer changes only take effect when command 210 arrives
		// from the network.
		int errorCode = 0;
		return errorCode;
	}

	@Override
	public void setWhiteboardLaunchListener(IClientWhiteboardLaunchListener listener)
	{
		mLaunchListener = listener;
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onStop()
	{
		stopWhiteboardDataQueue();
		mShareMode = WHITEBOARD_MODE.NONE;
		mIsWriter = false;
		mWhiteboardMgrInterface = null;
		setIsDrawable(false);
		updateQueue.onStop();
	}

	@Override
	public void onUpdate(int cmd, byte[] data, String ipAddr)
	{
		// The command is handled here right away only when updateQueue.onUpdate returns false.
		// When it returns true, the command is left to updateQueue.
		if (updateQueue.onUpdate(cmd, data, ipAddr) == false)
		{
			onUpdateInner(cmd, data, ipAddr);
		}
	}

	private void onUpdateInner(int cmd, byte[] data, String ipAddr)
	{
		try
		{
			JSONObject jsonObj = null;
			switch (cmd)
			{
			case 201:
				// A start received while already sharing is logged and ignored, so the current
				// share keeps its content and writer.
				if (mShareMode == WHITEBOARD_MODE.ALL_SHARE || mShareMode == WHITEBOARD_MODE.GROUP_SHARE)
				{
					MLog.e("[onUpdate] ===== IMS_WHITEBOARD_SHARE_START : Now Start Share Mode!!");
				}
				else
				{
					MLog.i("[onUpdate] ===== IMS_WHITEBOARD_SHARE_START");

					try
					{
						jsonObj = ImsJsonUtil.getJSONObject(data);
						if (jsonObj != null)
						{
							// Throws when required JSON fields are missing. The inner catch logs
							// it, and no mode, thread or UI change happens in that case.
							ImsSharedContentInfo contentInfo = getSharedContentInfo(jsonObj);

							// Workers start before the mode is set, so the sender exists once the
							// mode makes whiteboardShareData accept data.
							startWhiteboardDataQueue();

							// In a group share every member writes at once. In an all-share this
							// client writes only if a writer-change received while idle named it;
							// that flag is used once and then cleared.
							if (contentInfo.isGroupShare())
							{
								mShareMode = WHITEBOARD_MODE.GROUP_SHARE;
								mIsWriter = true;
							}
							else
							{
								mShareMode = WHITEBOARD_MODE.ALL_SHARE;

								if (mPrevWriter == true)
								{
									mIsWriter = true;
									mPrevWriter = false;
								}
							}

							// contentName already holds the local path built by
							// getSharedContentInfo. A missing file aborts the share only for IDs
							// starting with "IMSCONTENT"; otherwise the UI still gets the content
							// info.
							if (contentInfo.hasContent())
							{
								String contentPath = contentInfo.getContentName();
								if (FileUtil.isExistFile(contentPath))
								{
									sendUIInterface(cmd, contentInfo);
								}
								else
								{
									if ((contentInfo.getContentID()).startsWith("IMSCONTENT"))
									{
										// Posts the code-100 message with a null object, so the
										// launch listener is called with null. The share is then
										// torn down locally.
										sendUIInterface(WHITEBOARDSHARE_ERR_NOTEXIST_LOCALCONTENT, null);
										stopWhiteboardDataQueue();
										mShareMode = WHITEBOARD_MODE.NONE;
									}
									else
									{
										sendUIInterface(cmd, contentInfo);
									}
								}
							}
							else
							{
								sendUIInterface(cmd, contentInfo);
							}
						}
					}
					catch (Exception e)
					{
						MLog.e("", e);
					}
				}
				break;

			case 202:
				MLog.d("[onUpdate] ===== IMS_WHITEBOARD_SHARE_STOP");
				// The gate is closed before the queues are cleared, so the receiver stops taking
				// packets. The mode itself is left to the handler, which resets it when it handles
				// 202.
				setIsDrawable(false);
				try
				{
					sendUIInterface(cmd, null);
					stopWhiteboardDataQueue();
					mPrevWriter = false;
					mIsWriter = false;
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			// Drawing packets (203–215 except 210, plus 218) are wrapped and queued unparsed, in
			// arrival order. The receiver thread decodes them later, once isDrawable is true.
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
				MLog.d(TAG, "Received data Command:" + cmd + ", sender IP:" + ipAddr);

				WhiteboardRecvInfo revInfo = new WhiteboardRecvInfo();
				revInfo.setCmd(cmd);
				revInfo.setData(data);
				revInfo.setIp(ipAddr);
				mSPenRecvQ.offer(revInfo);
				break;

			// In ALL_SHARE the writer change applies at once through the JSON overload. In NONE it
			// is only remembered in mPrevWriter for the next all-share start. In GROUP_SHARE it is
			// logged and dropped.
			case 210:
				MLog.i("[onUpdate] IMS_WHITEBOARD_SHARE_CHANGEWRITER - mShareMode : " + mShareMode);
				try
				{
					jsonObj = ImsJsonUtil.getJSONObject(data);
					if (jsonObj != null)
					{
						if (mShareMode == WHITEBOARD_MODE.ALL_SHARE)
						{
							onUpdateInner(cmd, jsonObj, ipAddr);
						}
						else if (mShareMode == WHITEBOARD_MODE.NONE)
						{
							// Cleared first so that a later change naming another writer removes
							// an earlier claim. For example, a 210 naming this student sets the
							// flag, and a second 210 naming someone else clears it again.
							mPrevWriter = false;

							if (jsonObj.getBoolean("studentWrite"))
							{
								String studentID = jsonObj.getString("writerID");
								MLog.i("[onUpdate] IMS_WHITEBOARD_SHARE_CHANGEWRITER : Writer is student - ID : " + studentID);

								ImsCoreClientMgr clientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
								if (studentID.equals(clientCoreMgr.getClientCourseInfo().getMyStudentID()))
								{
									MLog.i("[onUpdate] IMS_WHITEBOARD_SHARE_CHANGEWRITER : Writer is me!!!");
									mPrevWriter = true;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			case 217:
				// Content changes are ignored unless a share is active. Unlike a start, this path
				// starts no workers and leaves mPrevWriter alone. A switch to all-share keeps
				// mIsWriter as it was.
				if (mShareMode == WHITEBOARD_MODE.NONE)
				{
					MLog.e("[onUpdate] ===== IMS_WHITEBOARD_SHARE_CHANGECONTENTS : Not started whiteboard share mode!!");
				}
				else
				{
					MLog.i("[onUpdate] ===== IMS_WHITEBOARD_SHARE_CHANGECONTENTS");
					try
					{
						jsonObj = ImsJsonUtil.getJSONObject(data);
						if (jsonObj != null)
						{
							ImsSharedContentInfo contentInfo = getSharedContentInfo(jsonObj);

							if (contentInfo.isGroupShare())
							{
								mShareMode = WHITEBOARD_MODE.GROUP_SHARE;
								mIsWriter = true;
							}
							else
							{
								mShareMode = WHITEBOARD_MODE.ALL_SHARE;
							}

							// Uses the same missing-file rule as a start: only an "IMSCONTENT" ID
							// aborts the share; any other ID still reaches the UI.
							if (contentInfo.hasContent())
							{
								String contentPath = contentInfo.getContentName();
								if (FileUtil.isExistFile(contentPath))
								{
									sendUIInterface(cmd, contentInfo);
								}
								else
								{
									if ((contentInfo.getContentID()).startsWith("IMSCONTENT"))
									{
										sendUIInterface(WHITEBOARDSHARE_ERR_NOTEXIST_LOCALCONTENT, null);
										stopWhiteboardDataQueue();
										mShareMode = WHITEBOARD_MODE.NONE;
									}
									else
									{
										sendUIInterface(cmd, contentInfo);
									}
								}
							}
							else
							{
								String spenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";
								FileUtil.isExistFile(spenNoteDocFile);
								sendUIInterface(cmd, contentInfo);
							}
						}
						else
						{
							MLog.e("[onUpdate] ===== IMS_WHITEBOARD_SHARE_CHANGECONTENTS : JSON Data is null!!");
						}
					}
					catch (Exception e)
					{
						MLog.e("", e);
					}
				}
				break;

			// Both view switches just forward to the handler, which tells the interface true for
			// whiteboard view and false for content view.
			case 219:
				MLog.d("[onUpdate] ===== IMS_WHITEBOARD_SHARE_SWITCH_TO_WHITEBOARDVIEW");
				try
				{
					sendUIInterface(cmd, null);
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			case 220:
				MLog.d("[onUpdate] ===== IMS_WHITEBOARD_SHARE_SWITCH_TO_CONTENTVIEW");
				try
				{
					sendUIInterface(cmd, null);
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			default:
				MLog.e("Unknown command:" + cmd + ", sender IP:" + ipAddr);
				break;
			}
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
	}

	private ImsSharedContentInfo getSharedContentInfo(JSONObject jsonObj) throws JSONException, IOException
	{
		ImsSharedContentInfo contentInfo = null;

		boolean isGroupShare = jsonObj.getBoolean("isGroupShare");
		boolean isContent = jsonObj.getBoolean("isContent");
		if (isContent)
		{
			String contentID = jsonObj.getString("contentID");
			String contentName = jsonObj.getString("contentName");
			String password = jsonObj.getString("password");
			int pageNum = jsonObj.getInt("pageNum");
			if (isGroupShare)
			{
				contentName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_RECEIVED_DIR_PATH + File.separator + FileUtil.getFileName(contentName);
			}
			else
			{
				contentName = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + FileUtil.getFileName(contentName);
			}
			MLog.i("[IMS_WHITEBOARD_SHARE_START] contentID : " + contentID);
			MLog.i("[IMS_WHITEBOARD_SHARE_START] contentName : " + contentName);
			MLog.i("[IMS_WHITEBOARD_SHARE_START] pageNum : " + pageNum);
			// The password is masked in the log.
			MLog.i("[IMS_WHITEBOARD_SHARE_START] password : ****");

			// Content shares always use the content annotation file, whatever the sender put under
			// SAMM.
			String spenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "contentViewFile.ams";
			FileUtil.isExistFile(spenNoteDocFile);

			contentInfo = new ImsSharedContentInfo();
			contentInfo.setGroupShare(isGroupShare);
			contentInfo.setHasContent(true);
			contentInfo.setContentID(contentID);
			contentInfo.setContentName(contentName);
			contentInfo.setPassword(password);
			contentInfo.setPageNum(pageNum);
			contentInfo.setSamm(spenNoteDocFile);
		}
		else
		{
			String spenNoteDocFile = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH + File.separator + "whiteboardViewFile.ams";

			contentInfo = new ImsSharedContentInfo();
			contentInfo.setGroupShare(isGroupShare);
			contentInfo.setSamm(spenNoteDocFile);
			contentInfo.setJsonString(jsonObj.toString());
		}

		return contentInfo;
	}

	/**
	 * Records a writer change received while no share was active. The next all-share start reads
	 * it and clears it. A received stop and every idle writer change also reset it.
	 */
	private boolean mPrevWriter = false;

	private void onUpdateInner(int cmd, JSONObject data, String ipAddr)
	{
		switch (cmd)
		{
		case 210:
			try
			{
				mIsWriter = false;

				if (data.getBoolean("studentWrite"))
				{
					String studentID = data.getString("writerID");
					MLog.i("[onUpdate] IMS_WHITEBOARD_SHARE_CHANGEWRITER : Writer is student - ID : " + studentID);

					ImsCoreClientMgr clientCoreMgr = ImsCoreClientMgr.getInstance(mContext);
					if (studentID.equals(clientCoreMgr.getClientCourseInfo().getMyStudentID()))
					{
						MLog.i("[onUpdate] IMS_WHITEBOARD_SHARE_CHANGEWRITER : Writer is me!!!");
						mIsWriter = true;
					}
				}
				else
				{
					MLog.d("[onUpdate] ===== IMS_WHITEBOARD_SHARE_CHANGEWRITER : Writer is teacher or Leader!!!");
				}

				sendUIInterface(cmd, null);
			}
			catch (Exception e)
			{
				MLog.e("", e);
			}
			break;
		}
	}

	/**
	 * Only forwards to updateQueue; no whiteboard state changes here.
	 */
	@Override
	public void onStarted()
	{
		updateQueue.onStarted();
	}

	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the Looper of the thread that constructs this object. Every interface and listener
	 * callback below runs on that thread, whichever thread posted the message.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// msg.obj is null for this code, as posted when local content is missing.
			case WHITEBOARDSHARE_ERR_NOTEXIST_LOCALCONTENT:
				if (mLaunchListener != null) mLaunchListener.onWhiteboardLaunch((ImsSharedContentInfo) msg.obj);
				break;

			// If a whiteboard UI is still registered, it is asked to terminate and the new content
			// is parked in nextSharedContent. The terminate flow then re-enters through message
			// 216, which re-posts this 201 a second later. If the interface is gone by then, the
			// launch branch runs and clears the parked content; otherwise the cycle repeats.
			case 201:
				try
				{
					if (mWhiteboardMgrInterface != null)
					{
						MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_START -> mWhiteboardMgrInterface is not null! Wait Terminate a previous activity!");

						mWhiteboardMgrInterface.onWhiteboardShareTerminate(mHandler);
						nextSharedContent = (ImsSharedContentInfo) msg.obj;
					}
					else
					{
						MLog.i("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_START -> mWhiteboardMgrInterface is null! Start an activity!");
						if (mLaunchListener != null) mLaunchListener.onWhiteboardLaunch((ImsSharedContentInfo) msg.obj);
						nextSharedContent = null;
					}
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			case 202:
				// The share mode is reset here on the handler thread, whether or not an interface
				// is registered.
				mShareMode = WHITEBOARD_MODE.NONE;
				if (mWhiteboardMgrInterface != null)
				{
					mWhiteboardMgrInterface.onWhiteboardShareStop();
				}
				else
				{
					MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_STOP -> Interface pointer is null!!");
				}
				break;

			// msg.obj is one DataQueue decoded by the receiver thread. One message is posted per
			// record, and mHandler keeps their order.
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
				if (mWhiteboardMgrInterface != null)
				{
					mWhiteboardMgrInterface.onWhiteboardShareData((IDataQueue) msg.obj);
				}
				else
				{
					MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_STOP -> Interface pointer is null!!");
				}
				break;

			// Passes mIsWriter as it is when the message is handled, which already reflects the
			// writer-change processing that posted it.
			case 210:
				if (mWhiteboardMgrInterface != null)
				{
					mWhiteboardMgrInterface.onWhiteboardShareChangeWriter(mIsWriter);
				}
				else
				{
					MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_CHANGEWRITER -> Interface pointer is null!!");
				}
				break;

			// No code in this class posts 216. It can only arrive through mHandler, which is
			// handed to onWhiteboardShareTerminate.
			case 216:
				if (nextSharedContent != null)
				{
					MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_TERMINATE -> nextShareIntent Send!!");
					// The parked content is not cleared here. It stays set until a later 201 takes
					// the launch branch.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(201, nextSharedContent), 1000);
				}
				else
				{
					MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_TERMINATE -> nextShareIntent is null!!");
				}
				break;

			case 217:
				try
				{
					MLog.i("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_CHANGECONTENTS");
					if (mWhiteboardMgrInterface != null)
					{
						mWhiteboardMgrInterface.onWhiteboardShareChangeContents((ImsSharedContentInfo) msg.obj);
					}
					else
					{
						MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_CHANGECONTENTS -> mWhiteboardMgrInterface is null! Do not change contents!!");
					}
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			case 219:
				try
				{
					MLog.i("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_SWITCH_TO_WHITEBOARDVIEW");
					if (mWhiteboardMgrInterface != null)
					{
						mWhiteboardMgrInterface.onWhiteboardShareSwitchScreenShareMode(true);
					}
					else
					{
						MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_SWITCH_TO_WHITEBOARDVIEW -> mWhiteboardMgrInterface is null! Do not change contents!!");
					}
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			case 220:
				try
				{
					MLog.i("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_SWITCH_TO_CONTENTVIEW");
					if (mWhiteboardMgrInterface != null)
					{
						mWhiteboardMgrInterface.onWhiteboardShareSwitchScreenShareMode(false);
					}
					else
					{
						MLog.e("[WhiteboardShareMgr - mHandler] IMS_WHITEBOARD_SHARE_SWITCH_TO_CONTENTVIEW -> mWhiteboardMgrInterface is null! Do not change contents!!");
					}
				}
				catch (Exception e)
				{
					MLog.e("", e);
				}
				break;

			default:
				MLog.e("[WhiteboardShareMgr - mHandler] Unknown Message : " + msg.what);
				break;
			}
		}
	};

	private void sendUIInterface(int cmd, Object obj)
	{
		Message msg = Message.obtain(mHandler, cmd, obj);
		mHandler.sendMessage(msg);
	}

	private void startWhiteboardDataQueue()
	{
		try
		{
			if (mWhiteboardSenderThread == null)
			{
				mWhiteboardSenderThread = new Thread(mWhiteboardDataSender);
				mWhiteboardSenderThread.setDaemon(true);
				mWhiteboardSenderThread.setName("Ims Whiteboard Data Sender");
				mWhiteboardSenderThread.start();
			}

			if (mWhiteboardReceiverThread == null)
			{
				mWhiteboardReceiverThread = new Thread(mWhiteboardDataReceiver);
				mWhiteboardReceiverThread.setDaemon(true);
				mWhiteboardReceiverThread.setName("Ims Whiteboard Data Receiver");
				mWhiteboardReceiverThread.start();
			}
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
	}

	private void stopWhiteboardDataQueue()
	{
		try
		{
			if (mWhiteboardSenderThread != null)
			{
				mWhiteboardSenderThread.interrupt();
			}
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
		finally
		{
			mWhiteboardSenderThread = null;
			mSPenSendQ.clear();
		}

		try
		{
			if (mWhiteboardReceiverThread != null)
			{
				mWhiteboardReceiverThread.interrupt();
			}
		}
		catch (Exception e)
		{
			MLog.e("", e);
		}
		finally
		{
			mWhiteboardReceiverThread = null;
			mSPenRecvQ.clear();
		}
	}

	private int convertSPenTypetoNetCommandType(int type)
	{
		int cmd = 0;

		switch (type)
		{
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

	private int convertNetCommandTypetoSPenType(int cmd)
	{
		int type = 0;

		switch (cmd)
		{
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
	 * Per-record byte sizes. They are the sum of 4 bytes per int or float and 8 per long, which is
	 * how far the receiver advances for each field.
	 */
	private static final int WHITEBOARD_DATASIZE_SINGLEMSG = 4; // int
	private static final int WHITEBOARD_DATASIZE_CHANGEPAGE = 8; // 2int
	private static final int WHITEBOARD_DATASIZE_CHANGEBG = 4; // int
	private static final int WHITEBOARD_DATASIZE_DELETEPAGE = 4; // int
	private static final int WHITEBOARD_DATASIZE_MATRIX = 36; // 9float
	private static final int WHITEBOARD_DATASIZE_POINT = 24; // 2float + 4int
	/**
	 * 3 ints + 3 floats + 1 int + 2 longs + 4 ints + 1 float: 32 + 16 + 16 = 64 bytes, in the
	 * order convertTouchDatatoByteArray writes them.
	 */
	private static final int WHITEBOARD_DATASIZE_TOUCH = 64; // 8int + 4float +
																// 2long
	private static final int WHITEBOARD_DATASIZE_TEXT = 56; // 8int + 4float +
															// 2String(length)

	private byte[] makeWhiteboardSendData(int cmd, ArrayList<IDataQueue> sendDataList)
	{
		// Packs a batch of same-type items into one packet: a 4-byte record count, then the
		// records. For example, 3 pointer items make 4 + 24 × 3 = 76 bytes. The sender never
		// passes an empty list. An unmapped command falls to default and returns null.
		byte[] netSendData = null;

		int netSendDataSize = 4; // int size

		int sendCount = sendDataList.size();

		byte[] bufSendCount = ByteUtil.int2byte(sendCount);

		int bufferIndex = 0;
		IDataQueue srcData = null;
		switch (cmd)
		{
		case 205:
		case 206:
		case 207:
		case 213:
		case 218:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_SINGLEMSG * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = convertSingleDatatoByteArray(srcData);
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		case 203:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_TOUCH * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = convertTouchDatatoByteArray(srcData);
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		// Text records have variable length, so each is serialised first and the sizes summed
		// before the packet is allocated.
		case 204:
			ArrayList<byte[]> sendByteArrayList = new ArrayList<byte[]>();
			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = convertTextDatatoByteArray(srcData);
				sendByteArrayList.add(tmp); // Must insert byte[] to a byte list
											// for size next loop!!
				netSendDataSize += tmp.length;
			}

			netSendData = new byte[netSendDataSize];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				byte[] tmp = sendByteArrayList.get(i);
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			sendByteArrayList.clear();
			break;

		// Pointer records are 24 bytes each, built by convertPointDatatoByteArray.
		case 208:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_POINT * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = convertPointDatatoByteArray(srcData);
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		case 211:
		{
			// Only the last requested page is sent, without a count prefix
			netSendData = new byte[netSendDataSize + (0)];

			// For example, a batch of page moves to 3, 5 and 7 sends just the 4 bytes for 7. The
			// receiver reads a single int for this command.
			srcData = sendDataList.get(sendCount - 1);

			byte[] tmp = ByteUtil.int2byte(srcData.getMovePageNum());
			System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
			bufferIndex += bufSendCount.length;
			break;
		}

		// Background changes send the background index as a 4-byte record per item.
		case 212:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_CHANGEBG * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = ByteUtil.int2byte(srcData.getWhiteboardBG());
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		// Page deletions reuse the source page number as the page to delete, one int per item.
		case 215:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_DELETEPAGE * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = ByteUtil.int2byte(srcData.getSourcePageNum());
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		// Each matrix record is the 36 bytes built by convertMatrixDatatoByteArray.
		case 209:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_MATRIX * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				srcData = sendDataList.get(i);

				byte[] tmp = convertMatrixDatatoByteArray(srcData);
				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		// Each page-move record is the source page followed by the target page, 8 bytes. The
		// receiver reads them back in that order.
		case 214:
			netSendData = new byte[netSendDataSize + (WHITEBOARD_DATASIZE_CHANGEPAGE * sendCount)];

			System.arraycopy(bufSendCount, 0, netSendData, bufferIndex, bufSendCount.length);
			bufferIndex += bufSendCount.length;

			for (int i = 0; i < sendCount; i++)
			{
				byte[] tmp = new byte[WHITEBOARD_DATASIZE_CHANGEPAGE];
				int bufTempIndex = 0;

				srcData = sendDataList.get(i);

				byte[] sourcePage = ByteUtil.int2byte(srcData.getSourcePageNum());
				System.arraycopy(sourcePage, 0, tmp, bufTempIndex, sourcePage.length);
				bufTempIndex += sourcePage.length;

				byte[] targetPage = ByteUtil.int2byte(srcData.getTargetPageNum());
				System.arraycopy(targetPage, 0, tmp, bufTempIndex, targetPage.length);
				bufTempIndex += targetPage.length;

				System.arraycopy(tmp, 0, netSendData, bufferIndex, tmp.length);
				bufferIndex += tmp.length;
			}
			break;

		default:
			MLog.e("makeWhiteboardSendData - Default : Not used command!!");
			break;
		}

		return netSendData;
	}

	private byte[] convertTouchDatatoByteArray(IDataQueue shareData)
	{
		byte[] data = new byte[WHITEBOARD_DATASIZE_TOUCH];

		int buffIndex = 0;

		byte[] bAction = ByteUtil.int2byte(shareData.getAction());
		System.arraycopy(bAction, 0, data, buffIndex, bAction.length);
		buffIndex += bAction.length;

		byte[] bMUserID = ByteUtil.int2byte(shareData.getMulti_userid());
		System.arraycopy(bMUserID, 0, data, buffIndex, bMUserID.length);
		buffIndex += bMUserID.length;

		byte[] bMObjectID = ByteUtil.int2byte(shareData.getMulti_objectid());
		System.arraycopy(bMObjectID, 0, data, buffIndex, bMObjectID.length);
		buffIndex += bMObjectID.length;

		byte[] bX = ByteUtil.float2byte(shareData.getX());
		System.arraycopy(bX, 0, data, buffIndex, bX.length);
		buffIndex += bX.length;

		byte[] bY = ByteUtil.float2byte(shareData.getY());
		System.arraycopy(bY, 0, data, buffIndex, bY.length);
		buffIndex += bY.length;

		byte[] bPressureBits = ByteUtil.float2byte(shareData.getPressure());
		System.arraycopy(bPressureBits, 0, data, buffIndex, bPressureBits.length);
		buffIndex += bPressureBits.length;

		byte[] bMetaState = ByteUtil.int2byte(shareData.getMeta_state());
		System.arraycopy(bMetaState, 0, data, buffIndex, bMetaState.length);
		buffIndex += bMetaState.length;

		byte[] bDownTime = ByteUtil.long2byte(shareData.getDown_time());
		System.arraycopy(bDownTime, 0, data, buffIndex, bDownTime.length);
		buffIndex += bDownTime.length;

		byte[] bEventTime = ByteUtil.long2byte(shareData.getEvent_time());
		System.arraycopy(bEventTime, 0, data, buffIndex, bEventTime.length);
		buffIndex += bEventTime.length;

		byte[] bPenMode = ByteUtil.int2byte(shareData.getPenMode());
		System.arraycopy(bPenMode, 0, data, buffIndex, bPenMode.length);
		buffIndex += bPenMode.length;

		byte[] bPenType = ByteUtil.int2byte(shareData.getPenType());
		System.arraycopy(bPenType, 0, data, buffIndex, bPenType.length);
		buffIndex += bPenType.length;

		byte[] bPenIndex = ByteUtil.int2byte(shareData.getPenIndex());
		System.arraycopy(bPenIndex, 0, data, buffIndex, bPenIndex.length);
		buffIndex += bPenIndex.length;

		byte[] bPenColor = ByteUtil.int2byte(shareData.getPenColor());
		System.arraycopy(bPenColor, 0, data, buffIndex, bPenColor.length);
		buffIndex += bPenColor.length;

		byte[] bPenWidth = ByteUtil.float2byte(shareData.getPenWidth());
		System.arraycopy(bPenWidth, 0, data, buffIndex, bPenWidth.length);
		buffIndex += bPenWidth.length;

		return data;
	}

	private byte[] convertPointDatatoByteArray(IDataQueue shareData)
	{
		byte[] data = new byte[WHITEBOARD_DATASIZE_POINT];

		int buffIndex = 0;

		byte[] bX = ByteUtil.float2byte(shareData.getX());
		System.arraycopy(bX, 0, data, buffIndex, bX.length);
		buffIndex += bX.length;

		byte[] bY = ByteUtil.float2byte(shareData.getY());
		System.arraycopy(bY, 0, data, buffIndex, bY.length);
		buffIndex += bY.length;

		byte[] bAction = ByteUtil.int2byte(shareData.getAction());
		System.arraycopy(bAction, 0, data, buffIndex, bAction.length);
		buffIndex += bAction.length;

		byte[] bWidth = ByteUtil.int2byte(shareData.getWidth());
		System.arraycopy(bWidth, 0, data, buffIndex, bWidth.length);
		buffIndex += bWidth.length;

		byte[] bHeight = ByteUtil.int2byte(shareData.getHeight());
		System.arraycopy(bHeight, 0, data, buffIndex, bHeight.length);
		buffIndex += bHeight.length;

		byte[] bPointer = ByteUtil.int2byte(shareData.getPointer());
		System.arraycopy(bPointer, 0, data, buffIndex, bPointer.length);
		buffIndex += bPointer.length;

		return data;
	}

	private byte[] convertMatrixDatatoByteArray(IDataQueue shareData)
	{
		byte[] data = new byte[WHITEBOARD_DATASIZE_MATRIX];

		int buffIndex = 0;

		float[] matrixData = shareData.getMatrixValue();
		for (int i = 0; i < matrixData.length; i++)
		{
			byte[] tmp = ByteUtil.float2byte(matrixData[i]);
			System.arraycopy(tmp, 0, data, buffIndex, tmp.length);
			buffIndex += tmp.length;
		}

		return data;
	}

	private byte[] convertSingleDatatoByteArray(IDataQueue shareData)
	{
		byte[] data = ByteUtil.int2byte(shareData.getMulti_userid());
		return data;
	}

	private byte[] convertTextDatatoByteArray(IDataQueue shareData)
	{
		int buffSize = WHITEBOARD_DATASIZE_TEXT;

		String sendText = shareData.getText();
		String sendTextFont = shareData.getTextFont();

		byte[] sendTextBytes = sendText.getBytes(Charset.forName("UTF-8"));
		byte[] sendTextFontBytes = sendTextFont.getBytes(Charset.forName("UTF-8"));

		buffSize += sendTextBytes.length;
		buffSize += sendTextFontBytes.length;

		byte[] data = new byte[buffSize];

		int buffIndex = 0;

		byte[] bMUserID = ByteUtil.int2byte(shareData.getMulti_userid());
		System.arraycopy(bMUserID, 0, data, buffIndex, bMUserID.length);
		buffIndex += bMUserID.length;

		byte[] bMObjectID = ByteUtil.int2byte(shareData.getMulti_objectid());
		System.arraycopy(bMObjectID, 0, data, buffIndex, bMObjectID.length);
		buffIndex += bMObjectID.length;

		byte[] bColor = ByteUtil.int2byte(shareData.getColor());
		System.arraycopy(bColor, 0, data, buffIndex, bColor.length);
		buffIndex += bColor.length;

		byte[] bSize = ByteUtil.int2byte(shareData.getSize());
		System.arraycopy(bSize, 0, data, buffIndex, bSize.length);
		buffIndex += bSize.length;

		RectF rect = shareData.getRectf();
		byte[] bLeft = ByteUtil.float2byte(rect.left);
		System.arraycopy(bLeft, 0, data, buffIndex, bLeft.length);
		buffIndex += bLeft.length;
		byte[] bTop = ByteUtil.float2byte(rect.top);
		System.arraycopy(bTop, 0, data, buffIndex, bTop.length);
		buffIndex += bTop.length;
		byte[] bRight = ByteUtil.float2byte(rect.right);
		System.arraycopy(bRight, 0, data, buffIndex, bRight.length);
		buffIndex += bRight.length;
		byte[] bBottom = ByteUtil.float2byte(rect.bottom);
		System.arraycopy(bBottom, 0, data, buffIndex, bBottom.length);
		buffIndex += bBottom.length;

		byte[] bObjectID = ByteUtil.int2byte(shareData.getObjectID());
		System.arraycopy(bObjectID, 0, data, buffIndex, bObjectID.length);
		buffIndex += bObjectID.length;

		byte[] bTextStyle = ByteUtil.int2byte(shareData.getTextStyle());
		System.arraycopy(bTextStyle, 0, data, buffIndex, bTextStyle.length);
		buffIndex += bTextStyle.length;

		byte[] bTextHAlign = ByteUtil.int2byte(shareData.getTextHoriAlign());
		System.arraycopy(bTextHAlign, 0, data, buffIndex, bTextHAlign.length);
		buffIndex += bTextHAlign.length;

		byte[] bTextVAlign = ByteUtil.int2byte(shareData.getTextVerAlign());
		System.arraycopy(bTextVAlign, 0, data, buffIndex, bTextVAlign.length);
		buffIndex += bTextVAlign.length;

		// The prefix is the UTF-8 byte count, not the character count. For example, "é" is one
		// character but 2 bytes.
		byte[] bTextSize = ByteUtil.int2byte(sendTextBytes.length);
		System.arraycopy(bTextSize, 0, data, buffIndex, bTextSize.length);
		buffIndex += bTextSize.length;

		System.arraycopy(sendTextBytes, 0, data, buffIndex, sendTextBytes.length);
		buffIndex += sendTextBytes.length;

		byte[] bTextFontSize = ByteUtil.int2byte(sendTextFontBytes.length);
		System.arraycopy(bTextFontSize, 0, data, buffIndex, bTextFontSize.length);
		buffIndex += bTextFontSize.length;

		System.arraycopy(sendTextFontBytes, 0, data, buffIndex, sendTextFontBytes.length);
		buffIndex += sendTextFontBytes.length;

		return data;
	}

	/**
	 * Carries one raw drawing packet from onUpdateInner to the receiver thread. setData keeps the
	 * caller's array reference rather than a copy.
	 */
	private class WhiteboardRecvInfo
	{
		private int cmd = 0;
		private byte[] data = null;
		private String ip = "";

		public WhiteboardRecvInfo()
		{
			;
		}

		public byte[] getData()
		{
			return data;
		}

		public void setData(byte[] data)
		{
			this.data = data;
		}

		public String getIp()
		{
			return ip;
		}

		public void setIp(String ip)
		{
			this.ip = ip;
		}

		public int getCmd()
		{
			return cmd;
		}

		public void setCmd(int cmd)
		{
			this.cmd = cmd;
		}
	}

	/**
	 * Drains the send queue on its own thread. It blocks in take, sends one packet per batch, then
	 * sleeps mSenderSleepTime.
	 */
	private class WhiteboardDataSender implements Runnable
	{
		private BlockingQueue<IDataQueue> mSendQ = null;

		public WhiteboardDataSender(BlockingQueue<IDataQueue> sendQ)
		{
			mSendQ = sendQ;
		}

		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					if (mSendQ != null)
					{
						IDataQueue spenInfo = mSendQ.take();
						if (spenInfo != null)
						{
							int nowSendType = spenInfo.getType();
							int cmd = convertSPenTypetoNetCommandType(nowSendType);
							// An item whose type has no command is logged and dropped. continue
							// skips the sleep, so the loop goes straight back to take.
							if (cmd == 0)
							{
								MLog.e("[WhiteboardDataSender] ===== Not used command : " + nowSendType);
								continue;
							}

							// Batch the following queued items of the same type into one packet
							ArrayList<IDataQueue> sendDataList = new ArrayList<IDataQueue>();
							sendDataList.add(spenInfo);
							// Keeps taking while the head of the queue has the same type. For
							// example, a queue of touch, touch, text, touch goes out as three
							// packets: two touches, one text, one touch.
							IDataQueue nextSpenInfo = mSendQ.peek();
							while (nextSpenInfo != null)
							{
								if (nowSendType == nextSpenInfo.getType())
								{
									IDataQueue insSpenInfo = mSendQ.take();
									sendDataList.add(insSpenInfo);
								}
								else
									break;

								nextSpenInfo = mSendQ.peek();
							}

							MLog.d("[WhiteboardDataSender] ========== Send Data Count : " + sendDataList.size());
							MLog.d("[WhiteboardDataSender] ========== Remain Data Count : " + mSendQ.size());

							byte[] sendData = makeWhiteboardSendData(cmd, sendDataList);

							// The mode is read at send time. A packet built after the mode became
							// NONE is dropped without being sent.
							if (mShareMode == WHITEBOARD_MODE.ALL_SHARE)
							{
								MLog.d("[WhiteboardDataSender] ===== Send Broadcast All!!");
								ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
								imsNet.sendDataTCPBroadcast(cmd, sendData);
							}
							else if (mShareMode == WHITEBOARD_MODE.GROUP_SHARE)
							{
								MLog.d("[WhiteboardDataSender] ===== Send Group!!");
								ImsClientNetworkUtil imsNet = new ImsClientNetworkUtil(mContext);
								imsNet.sendDataTCPToGroupMembers(cmd, sendData);
							}

							sendDataList.clear();
						}
					}

					Thread.sleep(mSenderSleepTime);
				}
				catch (Exception e)
				{
					// Interruption from stopWhiteboardDataQueue ends the thread after clearing the
					// queue. Any other exception is logged and the loop carries on, losing only
					// the batch in hand.
					if (e instanceof InterruptedException)
					{
						mSendQ.clear();
						MLog.d("WhiteboardDataSender operation is stopped");
						break;
					}

					MLog.e("WhiteboardDataSender processing exception", e);
				}
			}
		}
	}

	/**
	 * Decodes drawing packets on its own thread and posts one DataQueue per record to mHandler.
	 * Each packet starts with a 4-byte record count, except command 211.
	 */
	private class WhiteboardDataReceiver implements Runnable
	{
		private BlockingQueue<WhiteboardRecvInfo> mRecvQ = null;

		public WhiteboardDataReceiver(BlockingQueue<WhiteboardRecvInfo> recvQ)
		{
			mRecvQ = recvQ;
		}

		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					// Until the UI sets isDrawable, packets pile up in the queue unread. An
					// interrupt during this sleep also ends the thread.
					while (!isDrawable)
					{
						Thread.sleep(10);
					}

					if (mRecvQ != null)
					{
						WhiteboardRecvInfo revInfo = mRecvQ.take();
						if (revInfo != null)
						{
							int buffIndex = 0;
							byte[] revData = revInfo.getData();
							int revDataSize = 0;
							switch (revInfo.getCmd())
							{
							// Reads the same 64-byte layout that convertTouchDatatoByteArray
							// writes.
							case 203:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int act = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int multi_userid = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int multi_objectid = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									float x = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float y = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float pressure = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									int meta_state = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									long down_time = ByteUtil.getlong(revData, buffIndex);
									buffIndex += 8;
									long event_time = ByteUtil.getlong(revData, buffIndex);
									buffIndex += 8;
									int PenMode = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int PenType = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int PenAlpha = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int PenColor = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									float PenWidth = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;

									DataQueue interfaceData = new DataQueue(act, multi_userid, multi_objectid, x, y, pressure, meta_state, down_time, event_time, PenMode,
											PenType, PenAlpha, PenColor, PenWidth);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							// Reads the layout of convertTextDatatoByteArray. The two strings are
							// length-prefixed, so each length is checked before it is used.
							case 204:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int multi_userid = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int multi_objectid = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int color = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int size = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									float left = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float top = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float right = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float bottom = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									RectF rect = new RectF(left, top, right, bottom);
									int objectID = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int textStyle = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int textHAlign = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int textVAlign = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									int textSize = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									// The length must fit in the bytes left. For example, with a
									// 100-byte packet and the index at 60, a length of 50 exceeds
									// the 40 remaining and throws. The catch logs it and drops the
									// rest of the packet; records already posted stay posted.
									if (textSize < 0 || textSize > revData.length - buffIndex)
									{
										throw new IOException("Invalid text length : " + textSize);
									}
									byte[] btext = new byte[textSize];
									System.arraycopy(revData, buffIndex, btext, 0, textSize);
									buffIndex += textSize;
									String text = new String(btext, Charset.forName("UTF-8"));

									int textFontSize = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									if (textFontSize < 0 || textFontSize > revData.length - buffIndex)
									{
										throw new IOException("Invalid text font length : " + textFontSize);
									}
									byte[] btextFont = new byte[textFontSize];
									System.arraycopy(revData, buffIndex, btextFont, 0, textFontSize);
									buffIndex += textFontSize;
									String textFont = new String(btextFont, Charset.forName("UTF-8"));

									DataQueue interfaceData = new DataQueue(multi_userid, multi_objectid, color, size, text, rect, objectID, textStyle, textFont,
											textHAlign, textVAlign);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							case 208:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									float x = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									float y = ByteUtil.getfloat(revData, buffIndex);
									buffIndex += 4;
									int act = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int sWidth = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int sHeight = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;
									int sPointer = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									MLog.d("[Receiver - IMS_WHITEBOARD_SHARE_POINTER] X : " + x + ", Y : " + y);

									DataQueue interfaceData = new DataQueue(x, y, act, sWidth, sHeight, sPointer);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							// Each matrix record is always read as 9 floats, 36 bytes.
							case 209:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									float[] matrixData = new float[9];
									for (int j = 0; j < matrixData.length; j++)
									{
										float value = ByteUtil.getfloat(revData, buffIndex);
										buffIndex += 4;
										matrixData[j] = value;
									}

									DataQueue interfaceData = new DataQueue(matrixData);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							// One int per record, stored as the multi-user ID on a DataQueue
							// tagged with the matching S Pen type.
							case 205:
							case 206:
							case 207:
							case 213:
							case 218:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int data = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
									interfaceData.setMulti_userid(data);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							case 211:
								// This command has no count prefix; the sender puts only the last
								// page number in the packet.
								int movePageNum = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;
								DataQueue interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
								interfaceData.setMovePageNum(movePageNum);
								sendUIInterface(revInfo.getCmd(), interfaceData);
								break;

							case 212:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int getBGIndex = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									// interfaceData here is the variable declared under case 211.
									// Declarations in a switch share one block scope, so bracing
									// or moving case 211 would stop cases 212, 214 and 215 from
									// compiling.
									interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()), getBGIndex);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							case 214:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int getSourcePage = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									int getTargetPage = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
									interfaceData.setSourcePageNum(getSourcePage);
									interfaceData.setTargetPageNum(getTargetPage);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							case 215:
								revDataSize = ByteUtil.getint(revData, buffIndex);
								buffIndex += 4;

								for (int i = 0; i < revDataSize; i++)
								{
									int getDeletePage = ByteUtil.getint(revData, buffIndex);
									buffIndex += 4;

									interfaceData = new DataQueue(convertNetCommandTypetoSPenType(revInfo.getCmd()));
									interfaceData.setSourcePageNum(getDeletePage);
									sendUIInterface(revInfo.getCmd(), interfaceData);
								}
								break;

							default:
								MLog.e("WhiteboardDataReceiver[run] - Default : Not used command!!");
								break;
							}
						}
					}

					// Short pause between packets, after which the isDrawable gate is checked
					// again.
					Thread.sleep(10);
				}
				catch (Exception e)
				{
					// As with the sender, only an interrupt ends the loop. Parse errors are logged
					// and the next packet is processed.
					if (e instanceof InterruptedException)
					{
						mRecvQ.clear();
						MLog.d("WhiteboardDataReceiver operation is stopped");
						break;
					}

					MLog.e("WhiteboardDataReceiver processing exception", e);
				}
			}
		}
	}

	/**
	 * Content waiting for the previous whiteboard screen to close. It is set and read only on
	 * mHandler's thread.
	 */
	private ImsSharedContentInfo nextSharedContent = null;

	@Override
	public boolean isWriter()
	{
		return mIsWriter;
	}

	@Override
	public void setIsDrawable(boolean isDrawable)
	{
		this.isDrawable = isDrawable;
	}
}
