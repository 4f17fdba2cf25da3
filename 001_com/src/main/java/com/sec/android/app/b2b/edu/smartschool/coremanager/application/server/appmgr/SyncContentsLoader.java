/*
 * One loader works in both directions. sendSync builds and sends sync messages on the caller's
 * thread. exectue only queues a task, which the single worker thread made by start takes from
 * mTaskQueue and runs in queue order. start clears the queue, so tasks queued before it are
 * dropped. Each task reads the current course from ImsCoreServerMgr, matches contents through the
 * course's synchronization-ID map, and reports to its own observer; the task ID from mTaskId lets
 * the caller pair onComplete with its call.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.content.Context;

import com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.ImsCoreServerMgr;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ContentsUtils;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.util.ImsServerNetworkUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.server.IServerCoreAppMediator;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsContentInfo;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.info.ImsServerCourseInfo;
import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the course files of the main and the monitoring teacher device the same (cmds 10 and 13).
 * Contents are matched by their synchronization ID. The sending side (requestAdd/requestDelete)
 * sends cmd 13 {"contents":[content JSON with isDeleted]}. The receiving side (exectue) runs on one
 * worker thread, in order: a deleted content is removed from the course, a new one is fetched by
 * FTP from the sending device into the course folder and added to the course; each is then handed
 * to the observer's onDownload, and onComplete ends the task.
 */
public class SyncContentsLoader {
	private static final String TAG = "[SyncContentsLoader]";

	private static final int SYNC_CMD = 13;
	/**
	 * 15 s, used for both the connect and the data phases of an FTP transfer.
	 */
	private static final int FTP_TIMEOUT = 15 * 1000;

	private Context mContext = null;
	private IServerCoreAppMediator mCoreMediator = null;
	/**
	 * Unbounded (capacity Integer.MAX_VALUE), so the offer in exectue doesn't fail for lack of
	 * room in normal use.
	 */
	private BlockingQueue<SyncTask> mTaskQueue = new LinkedBlockingQueue<SyncTask>();
	private Thread mWorker = null;
	/**
	 * Task IDs start at 1 and grow by one per exectue call.
	 */
	private AtomicLong mTaskId = new AtomicLong(0);

	/**
	 * One queued sync: where to fetch from, what to apply and whom to tell. tag is handed back
	 * unchanged in onComplete.
	 */
	private static class SyncTask {
		public long id;
		public String ipAddr;
		public JSONArray contents;
		public ISyncObserver observer;
		public String tag;
	}

	public SyncContentsLoader(Context context, IServerCoreAppMediator mediator) {
		mContext = context;
		mCoreMediator = mediator;
	}

	public synchronized void start() {
		// A second start while a worker is set does nothing.
		if (mWorker != null) {
			return;
		}
		mTaskQueue.clear();
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						execute(mTaskQueue.take());
					} catch (InterruptedException e) {
						MLog.d(TAG + " stopped");
						return;
					} catch (Exception e) {
						MLog.e(TAG + " task exception", e);
					}
				}
			}
		}, "IMS-SyncContentsLoader");
		// A daemon thread, so the worker doesn't keep the process alive.
		mWorker.setDaemon(true);
		mWorker.start();
	}

	/**
	 * Tasks not yet run are dropped without onComplete. A running download is ended at its next
	 * check.
	 */
	public synchronized void stop() {
		mTaskQueue.clear();
		if (mWorker != null) {
			// The interrupt wakes take() or is caught by execute's check before each content.
			// mWorker is cleared so a later start can make a new thread.
			mWorker.interrupt();
			mWorker = null;
		}
	}

	/**
	 * Contents of the monitoring join response (cmd 10): every content not deleted and not known
	 * here is fetched from ipAddr. Returns the task ID passed to onComplete.
	 */
	public long exectue(String ipAddr, JSONArray contents, ISyncObserver observer, String tag) {
		SyncTask task = new SyncTask();
		// The ID is taken before queueing, so it is valid for onComplete even if the offer fails.
		task.id = mTaskId.incrementAndGet();
		task.ipAddr = ipAddr;
		// A null array becomes empty. Such a task still gets onComplete, with true if the course
		// exists.
		task.contents = (contents == null) ? new JSONArray() : contents;
		task.observer = observer;
		task.tag = tag;

		if (!mTaskQueue.offer(task)) {
			notifyComplete(task, false);
		}
		return task.id;
	}

	/**
	 * A contents sync message (cmd 13).
	 */
	public long exectue(String ipAddr, JSONObject jsonObj, ISyncObserver observer, String tag) {
		// A null message, or one without a "contents" array, runs as an empty task.
		return exectue(ipAddr, (jsonObj == null) ? null : jsonObj.optJSONArray("contents"), observer, tag);
	}

	public void requestAdd(String ipAddr, List<ImsContentInfo> contentList) {
		sendSync(ipAddr, contentList, false);
	}

	public void requestDelete(String ipAddr, List<ImsContentInfo> contentList) {
		sendSync(ipAddr, contentList, true);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Module contents (category 0) come to both devices from the LMS and are not synced. A content
	 * without a synchronization ID gets one here when added; a delete needs one already.
	 */
	private void sendSync(String ipAddr, List<ImsContentInfo> contentList, boolean isDelete) {
		// Nothing is sent for a missing address or an empty list.
		if (StringUtil.isNull(ipAddr) || contentList == null || contentList.isEmpty()) {
			MLog.w(TAG + " sendSync() - nothing to send, IP:" + ipAddr);
			return;
		}

		try {
			JSONArray array = new JSONArray();
			for (ImsContentInfo info : contentList) {
				if (info == null || info.getCategoryType() == ImsContentInfo.COURSE_MODULE) {
					continue;
				}

				// The new ID is written into the caller's ImsContentInfo, so a later delete of the
				// same object carries it.
				if (StringUtil.isNull(info.getSynchronizationId())) {
					if (isDelete) {
						continue;
					}
					info.setSynchronizationId(mCoreMediator.createMultiDeviceContentSyncId());
				}

				JSONObject obj = info.toJSONObject();
				if (obj == null) {
					continue;
				}
				// The receiving side's execute reads this flag to choose between removing and
				// downloading.
				obj.put("isDeleted", isDelete);
				array.put(obj);
			}

			// If every item was skipped, no message is sent.
			if (array.length() == 0) {
				MLog.w(TAG + " sendSync() - no content to sync, delete:" + isDelete);
				return;
			}

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("contents", array);

			ImsServerNetworkUtil networkUtil = new ImsServerNetworkUtil(mContext);
			// The send result isn't checked; only exceptions are logged.
			networkUtil.sendDataTCPToNet(SYNC_CMD, jsonObj, ipAddr);
			MLog.i(TAG + " sendSync() cmd:" + SYNC_CMD + ", IP:" + ipAddr + ", json:" + jsonObj.toString());
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void execute(SyncTask task) throws InterruptedException {
		boolean result = true;

		// The course is read once per task. Without one, the whole task fails at once.
		ImsServerCourseInfo courseInfo = ImsCoreServerMgr.getInstance(mContext).getServerCourseInfo();
		if (courseInfo == null) {
			MLog.e(TAG + " execute() - no course info, task:" + task.id);
			notifyComplete(task, false);
			return;
		}

		for (int i = 0; i < task.contents.length(); i++) {
			// Checked before each content, so stop ends a task between items. The exception leaves
			// without calling onComplete.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}

			JSONObject obj = task.contents.optJSONObject(i);
			if (obj == null) {
				continue;
			}

			// An entry without a synchronization ID can't be matched, so it is skipped without
			// failing the task.
			String syncId = obj.optString("synchronizationId", null);
			if (StringUtil.isNull(syncId)) {
				MLog.w(TAG + " content without synchronization ID skipped:" + obj.toString());
				continue;
			}

			Map<String, ImsContentInfo> localMap = courseInfo.getContentForSyncronize();
			// Matching uses the synchronization ID only; names and paths are not compared.
			ImsContentInfo local = localMap.get(syncId);

			if (obj.optBoolean("isDeleted", false)) {
				// A delete for an unknown ID is ignored. A known content is marked deleted,
				// removed by its local ID, and also reported through onDownload.
				if (local != null) {
					local.setDelete(true);
					courseInfo.removeContentsInfo(local.getID());
					notifyDownload(task, local);
				}
				continue;
			}

			// A content already known here is not fetched again.
			if (local != null) {
				continue;
			}

			ImsContentInfo info = download(task.ipAddr, obj, syncId);
			if (info == null) {
				// A failed download marks the task as failed, but the remaining contents are still
				// processed.
				result = false;
				continue;
			}

			courseInfo.addContentInfo(info);
			notifyDownload(task, info);
		}

		notifyComplete(task, result);
	}

	/**
	 * Fetches the content's file into the course folder under its own name, unless a file of that
	 * name and size is there already. Only the name of the remote path is used locally.
	 */
	private ImsContentInfo download(String ipAddr, JSONObject obj, String syncId) {
		String remotePath = obj.optString("path", null);
		// Size defaults to 0 and is used only to decide whether an existing file can be reused.
		long size = obj.optLong("size", 0);
		if (StringUtil.isNull(remotePath)) {
			return null;
		}

		// Only the last path part is kept. Example: a remote path /x/y/report.pdf is stored as
		// report.pdf in CONTENTS_DIR_PATH. The checks below reject names such as "..".
		String fileName = new File(remotePath).getName();
		String dirPath = ImsCommonUDM.FILE_SHARE_CONFIG.CONTENTS_DIR_PATH;
		if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")
				|| !FileUtil.isValidFileName(fileName) || !FileUtil.mkFolder(dirPath)) {
			MLog.e(TAG + " download() - invalid target, name:" + fileName + ", dir:" + dirPath);
			return null;
		}

		File target = new File(dirPath, fileName);
		// Example: an existing report.pdf of 2048 bytes with a size of 2048 is reused without FTP.
		// Any other length, or no file at all, starts a download that replaces it.
		if (!(target.isFile() && target.length() == size) && !ftpDownload(ipAddr, remotePath, target)) {
			return null;
		}

		String name = obj.optString("name", fileName);
		// The new info gets a fresh local ID and uses the local path and length, not the sender's.
		// Name and category fall back to the file name and COURSE_NEW.
		ImsContentInfo info = new ImsContentInfo(ContentsUtils.getLocalContentId(), name, target.getAbsolutePath(),
				target.length(), true, 1, obj.optInt("category", ImsContentInfo.COURSE_NEW), false, 0,
				obj.optString("senderId", null));
		// Keeps the sender's synchronization ID, so later deletes and repeated syncs match this
		// content.
		info.setSynchronizationId(syncId);
		if (obj.has("password")) {
			info.setPassword(obj.optString("password", null));
		}
		return info;
	}

	private boolean ftpDownload(String ipAddr, String remotePath, File target) {
		FTPClient ftpClient = new FTPClient();
		// Data goes to a .temp file beside the target and is renamed only after a successful
		// transfer, so an interrupted transfer leaves the target untouched.
		File tempFile = new File(target.getAbsolutePath() + ".temp");
		OutputStream os = null;
		boolean result = false;

		try {
			ftpClient.setConnectTimeout(FTP_TIMEOUT);
			ftpClient.setDataTimeout(FTP_TIMEOUT);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.connect(ipAddr, ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PORT);

			// A connect with a non-positive reply fails; the finally block still disconnects.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				MLog.e(TAG + " FTP connect failed IP:" + ipAddr + ", reply:" + ftpClient.getReplyString());
				return false;
			}

			if (!ftpClient.login(ImsCommonUDM.FILE_SHARE_CONFIG.FTP_ID, ImsCommonUDM.FILE_SHARE_CONFIG.FTP_PW)) {
				MLog.e(TAG + " FTP login failed IP:" + ipAddr);
				return false;
			}

			// In passive mode the client opens the data connection to the server.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			os = new BufferedOutputStream(new FileOutputStream(tempFile), ImsCommonUDM.FILE_SHARE_CONFIG.FTP_IO_BUF_SIZE);
			result = ftpClient.retrieveFile(remotePath, os);
			// Closed before the rename so all buffered bytes are written. os is nulled so the
			// finally block doesn't close it a second time.
			os.close();
			os = null;

			if (result) {
				// The old target is removed first, because File.renameTo may not replace an
				// existing file.
				FileUtil.removeFile(target.getAbsolutePath());
				result = tempFile.renameTo(target);
			}
			MLog.i(TAG + " FTP download result:" + result + ", " + ipAddr + ":" + remotePath + " -> " + target.getAbsolutePath());
		} catch (Exception e) {
			MLog.e(TAG + " FTP download exception IP:" + ipAddr + ", path:" + remotePath, e);
			result = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					MLog.e(e);
				}
			}
			// After any failure, including a failed rename, the temp file is deleted.
			if (!result) {
				FileUtil.removeFile(tempFile.getAbsolutePath());
			}
			try {
				// Logs out and disconnects only when connected. Errors here don't change result.
				if (ftpClient.isConnected()) {
					ftpClient.logout();
					ftpClient.disconnect();
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}

		return result;
	}

	private void notifyDownload(SyncTask task, ImsContentInfo info) {
		// Observer errors are logged, so one bad callback doesn't stop the task or the worker.
		if (task.observer == null) {
			return;
		}
		try {
			task.observer.onDownload(info);
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private void notifyComplete(SyncTask task, boolean result) {
		// onComplete is guarded in the same way. Without an observer the task ends silently.
		if (task.observer == null) {
			return;
		}
		try {
			task.observer.onComplete(task.id, result, task.tag);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
}
